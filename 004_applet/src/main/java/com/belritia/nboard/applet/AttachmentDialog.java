/*
 * Shows a notice's attachments in a modal list and lets the user add, delete and view them. Each
 * entry is an AttachmentItem. Its strPath is null for an attachment the notice already holds, and
 * it holds a local canonical path for a file added in this dialog that is still awaiting upload.
 * setData must run before any button is used, because the handlers read m_notice. Every change
 * re-sorts m_vecAttachments case-insensitively and hands that same Vector back to the JList, so
 * list indices and vector indices stay aligned. getFilenames, getFilepaths and anyDeletes then
 * report the pending additions and whether a delete happened.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AttachmentDialog extends BaseDialog implements ActionListener, ListSelectionListener
{
	/**
	 * Builds a fixed 400 by 440 layout with absolute bounds; Delete and View start disabled until
	 * configureControls runs from setData or a selection change.
	 */
	public AttachmentDialog(Frame parent, NoticeController noticeController, NoticeDocument noticeDoc)
	{
		super(parent, "Attachments", true);

		int	iLeft = 20;
		m_parent = parent;
		m_noticeController = noticeController;
		m_noticeDoc = noticeDoc;
		// Starts with room for 20 items and grows by 20 at a time.
		m_vecAttachments = new Vector(20,20);
		
		setSize(400, 440);
		setResizable(false);
		setVisible(false);
		getContentPane().setLayout(null);

		JLabel lab1 = new JLabel(AppletResource.attachmentIcon2);
		getContentPane().add(lab1);
		lab1.setBounds(iLeft, 10, 24, 24);

		m_bnAdd = new JButton("Add...");
		m_bnAdd.setToolTipText("Add an attachment");
		m_bnAdd.addActionListener(this);
		getContentPane().add(m_bnAdd);
		m_bnAdd.setBounds(iLeft + 30, 10, 70, 24);

		m_bnDelete = new JButton("Delete");
		m_bnDelete.setToolTipText("Delete an attachment");
		m_bnDelete.addActionListener(this);
		getContentPane().add(m_bnDelete);
		m_bnDelete.setBounds(iLeft + 110, 10, 70, 24);
		m_bnDelete.setEnabled(false);

		m_bnView = new JButton("View...");
		m_bnView.setToolTipText("View an attachment that has been uploaded to the server");
		m_bnView.addActionListener(this);
		getContentPane().add(m_bnView);
		m_bnView.setBounds(iLeft + 285, 10, 70, 24);
		m_bnView.setEnabled(false);

		m_fileList = new JList();
		m_fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_fileList.addListSelectionListener(this);
		m_fileList.setCellRenderer(new AttachmentRenderer(this));

		JScrollPane scrollPane = new JScrollPane(m_fileList);
		getContentPane().add(scrollPane);
		scrollPane.setBounds(iLeft, 45, 355, 305);

		JPanel buttonPanel = getOkButton(null);
		getContentPane().add(buttonPanel);
		buttonPanel.setBounds(295, 370, 80, 24);
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				doOkEvent();
			}
		};
		// Enter anywhere in the window runs the dialog's OK handling, even when focus is on the
		// list or a button.
		getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// locationToIndex gives -1 on an empty list, which viewAttachment ignores; on
					// a non-empty list a click below the last row maps to the nearest row.
					viewAttachment(m_fileList.locationToIndex(e.getPoint()));
				}
			}
		};
		m_fileList.addMouseListener(mouseListener);
	}

	/**
	 * Clears the delete flag and reloads every attachment name as a stored item with a null path.
	 * A null array from the notice leaves the list empty.
	 */
	public void setData(Notice notice, boolean bWriteAccess)
	{
		m_bDeleted = false;
		m_notice = notice;
		m_bWriteAccess = bWriteAccess;

		m_vecAttachments.removeAllElements();
		String str[] = notice.getAllAttachments();
		for (int i=0; str!=null && i<str.length; i++)
		{
			m_vecAttachments.add(new AttachmentItem(str[i]));
		}
		// The shared comparator ignores case, so "b.txt" lists after "A.doc".
		Collections.sort(m_vecAttachments, m_attachmentSorter);
		m_fileList.setListData(m_vecAttachments);

		configureControls();
	}

	public void clearData()
	{
		// Empties only the backing Vector; the notice and both flags are left untouched.
		m_vecAttachments.removeAllElements();
	}
	
	/**
	 * Removes from the notice every name added in this session (non-null path); the local list
	 * itself is not changed.
	 */
	public void removeNewAttachments()
	{
		for (int i=0; i<m_vecAttachments.size(); i++)
		{
			if (((AttachmentItem)m_vecAttachments.elementAt(i)).strPath != null)
			{
				m_notice.removeAttachment(((AttachmentItem)m_vecAttachments.elementAt(i)).strFilename);
			}
		}
	}

	public boolean hasAttachmentsForUpload()
	{
		for (int i=0; i<m_vecAttachments.size(); i++)
		{
			if (((AttachmentItem)m_vecAttachments.elementAt(i)).strPath != null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Pending items come back in current sorted order; getFilepaths uses the same filter and
	 * order, so index i in both Vectors refers to the same file.
	 */
	public Vector getFilenames()
	{
		Vector vec = new Vector(m_vecAttachments.size());
		for (int i=0; i<m_vecAttachments.size(); i++)
		{
			if (((AttachmentItem)m_vecAttachments.elementAt(i)).strPath != null)
			{
				vec.add(((AttachmentItem)m_vecAttachments.elementAt(i)).strFilename);
			}
		}
		return vec;
	}

	public Vector getFilepaths()
	{
		Vector vec = new Vector(m_vecAttachments.size());
		for (int i=0; i<m_vecAttachments.size(); i++)
		{
			if (((AttachmentItem)m_vecAttachments.elementAt(i)).strPath != null)
			{
				vec.add(((AttachmentItem)m_vecAttachments.elementAt(i)).strPath);
			}
		}
		return vec;
	}

	/**
	 * True once any delete has been confirmed since the last setData, whether the item was stored
	 * or pending.
	 */
	public boolean anyDeletes()
	{
		return m_bDeleted;
	}

	//////////
	//// button handlers
	//////////
	public int showDialog()
	{
		centreDialog();
		return super.showDialog();
	}

	/**
	 * Add, Delete and View are handled here, m_bnOne closes with BTN_OK through doOK, and any
	 * other source goes to the base dialog.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		Object obj = evt.getSource();
		if (obj.equals(m_bnAdd))
		{
			int				result;
			String			strFilename;
	
			if (m_openFileChooser == null)
			{
				// The chooser is fetched from the controller once and then reused on later Adds.
				m_openFileChooser = m_noticeController.getAttachmentChooser();
			}
			result = m_openFileChooser.showOpenDialog(m_parent);
			if (result == JFileChooser.APPROVE_OPTION)
			{
				strFilename = m_openFileChooser.getSelectedFile().getName();
	
				// The check asks the notice, so it covers both stored and pending names; answering
				// No leaves everything unchanged.
				if (m_notice.hasAttachment(strFilename))
				{
					result = JOptionPane.showConfirmDialog(
						m_parent,
						new StringBuffer("This notice already has an attachment called ").append(strFilename).append(". Do you want to overwrite it?").toString(),
						"Attachment Already Exists",
						JOptionPane.YES_NO_OPTION);
					if (result != JOptionPane.YES_OPTION)
					{
						return;
					}
					// Drops the old entry from the local list by a case-insensitive match so it is
					// not shown twice; the notice entry is not touched here.
					removeFilename(strFilename);
				}
	
				//// add to memory list
				try
				{
					// getCanonicalPath is evaluated before either add, so if it throws, nothing is
					// added to the list or to the notice.
					m_vecAttachments.add(new AttachmentItem(strFilename, m_openFileChooser.getSelectedFile().getCanonicalPath()));
					m_notice.addAttachment(strFilename);
					Collections.sort(m_vecAttachments, m_attachmentSorter);
					m_fileList.setListData(m_vecAttachments);
				}
				catch (IOException e)
				{
					System.err.println(new StringBuffer("AttachmentDialog add error: ").append(e).toString());
					JOptionPane.showMessageDialog(m_parent,
						"Unable to get attachment filename, please try again.",
						"Error getting attachment filename",
						JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	
		else if (obj.equals(m_bnDelete))
		{
			int result;
			AttachmentItem	item;
	
			item = getSelectedItem();
			if (item != null)
			{
				// After a confirmed delete the item leaves the local list. A stored item (null
				// path) is also deleted on the server, and in both cases the name is then removed
				// from the notice.
				result = JOptionPane.showConfirmDialog(
					m_parent,
					new StringBuffer("Delete attachment: ").append(item.strFilename).append(" ?").toString(),
					"Confirm Delete Attachment",
					JOptionPane.YES_NO_OPTION);
	
				if (result != JOptionPane.YES_OPTION)
				{
					return;
				}
	
				//// remember there has been a delete
				m_bDeleted = true;
	
				//// remove from memory display
				m_vecAttachments.remove(item);
				m_fileList.setListData(m_vecAttachments);
	
				//// remove from server
				if (item.strPath == null)
				{
					// Pending items exist only locally, so only stored ones go through
					// deleteAttachment.
					deleteAttachment(item.strFilename);
				}
	
				//// remove from notice
				m_notice.removeAttachment(item.strFilename);
			}
		}
		else if (obj.equals(m_bnView))
		{
			// With no selection getSelectedIndex gives -1, which viewAttachment ignores.
			viewAttachment(m_fileList.getSelectedIndex());
		}
		else if (obj.equals(m_bnOne))
		{
			doOK();
		}
		else
		{
			super.actionPerformed(evt);
		}
	}

	public void valueChanged(ListSelectionEvent evt)
	{
		if (evt.getSource() == m_fileList)
		{
			configureControls();
		}
	}

	private void doOK()
	{
		m_iButton = BaseDialog.BTN_OK;
		setVisible(false);
	}

	/**
	 * Calls the server only when the notice's ID is not -1. iResult starts at 0, so for ID -1 the
	 * call is skipped and the name is removed as if the delete succeeded.
	 * ERROR_DELETING_ATTACHMENT shows a warning, and any other nonzero code neither warns nor
	 * removes.
	 */
	private void deleteAttachment(String strFilename)
	{
		int	iResult = 0;

		//// remove from server
		if (m_notice.getID() != -1)
		{
			//// notice exists on the server
			iResult = m_noticeDoc.deleteAttachment(m_notice.getID(), strFilename);
		}

		//// delete problem
		if (iResult == ErrorHandler.ERROR_DELETING_ATTACHMENT)
		{
			JOptionPane.showMessageDialog(
				m_parent,
				new StringBuffer("Error. Unable to delete attachment file: ").append(strFilename).append(" from the server. Please try again.").toString(),
				"Error Deleting Attachment From Server",
				JOptionPane.WARNING_MESSAGE);
		}

		//// all is OK
		if (iResult == 0)
		{
			m_notice.removeAttachment(strFilename);
		}
	}

	/**
	 * Opens a stored item through the controller; pending items (non-null path) do nothing.
	 */
	final void viewAttachment(int index)
	{
		if (index != -1)
		{
			AttachmentItem item = (AttachmentItem)m_vecAttachments.elementAt(index);
			if (item.strPath == null)
			{
				m_noticeController.showExistingAttachment(m_notice.getID(), item.strFilename, false);
			}
		}
	}

	/**
	 * Removes only the first name that matches ignoring case, so "Report.DOC" removes
	 * "report.doc", and it returns whether a match was found.
	 */
	private boolean removeFilename(String strFilename)
	{
		boolean bRemoved = false;
		String	strOldFilename;
	
		for (int i=0; i<m_vecAttachments.size(); i++)
		{
			strOldFilename = ((AttachmentItem)m_vecAttachments.elementAt(i)).strFilename;
			if (strOldFilename.equalsIgnoreCase(strFilename))
			{
				m_vecAttachments.removeElementAt(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * A selected row index is also the vector index, because every setListData call passes
	 * m_vecAttachments itself.
	 */
	private AttachmentItem getSelectedItem()
	{
		int index = m_fileList.getSelectedIndex();
		if (index != -1)
		{
			return (AttachmentItem)m_vecAttachments.elementAt(index);
		}
		return null;
	}

	/**
	 * Add needs write access, and Delete needs write access plus a selection. View needs a
	 * selected stored item (null path) and ignores write access.
	 */
	private void configureControls()
	{
		m_bnAdd.setEnabled(m_bWriteAccess);
		m_bnDelete.setEnabled(m_bWriteAccess && m_fileList.getSelectedIndex() != -1);
		AttachmentItem item = getSelectedItem();
		if (item != null)
		{
			if (item.strPath == null)
			{
				m_bnView.setEnabled(true);				
			}
			else
			{
				m_bnView.setEnabled(false);				
			}		
		}
		else
		{
			m_bnView.setEnabled(false);
		}
	}

	/**
	 * Also serves as the Comparator for sorting; m_attachmentSorter, whose own fields stay null,
	 * is used only for that, and compare needs both items to have a non-null strFilename.
	 */
	public class AttachmentItem implements Comparator
	{
		public AttachmentItem()
		{
			init(null, null);
		}

		public AttachmentItem(String filename)
		{
			init(filename, null);
		}

		public AttachmentItem(String filename, String path)
		{
			init(filename, path);
		}

		private void init(String filename, String path)
		{
			strFilename = filename;
			strPath = path;
		}

		public int compare(Object o1, Object o2)
		{
			return ((AttachmentItem)o1).strFilename.compareToIgnoreCase(((AttachmentItem)o2).strFilename);
		}

		public String strFilename;
		public String strPath;
	}

	/**
	 * Draws each item as its file name, adding " (awaiting upload)" for pending items;
	 * String.valueOf renders a null name as "null".
	 */
	public static class AttachmentRenderer extends JLabel implements ListCellRenderer
	{
		public AttachmentRenderer(AttachmentDialog dialog)
		{
			this.dialog = dialog;
			STR_AWAITING_UPLOAD = " (awaiting upload)";

			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/**
		 * The same label is returned for every row, so colours and font are reset on each call
		 * rather than carried over from the previous row.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			//// get the value to render
			AttachmentItem item = (AttachmentItem) value;

			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			//// set the font
			setFont(list.getFont());

			//// select the text to view
			setText(new StringBuffer(String.valueOf(item.strFilename)).append((item.strPath != null) ? STR_AWAITING_UPLOAD : "").toString());

			return this;
		}

		final AttachmentDialog dialog;

		private String STR_AWAITING_UPLOAD;
	}

	private JButton					m_bnAdd;
	private JButton					m_bnDelete;
	private JButton					m_bnView;

	private JFileChooser			m_openFileChooser = null;

	private Vector					m_vecAttachments;

	private AttachmentItem			m_attachmentSorter = new AttachmentItem();
	private NoticeController		m_noticeController;
	private NoticeDocument			m_noticeDoc;
	private Notice					m_notice;

	private boolean					m_bWriteAccess = false;
	private boolean					m_bDeleted = false;

	//
	// accessed by the list's mouse listener
	//
	JList   						m_fileList;
} // end class AttachmentDialog
