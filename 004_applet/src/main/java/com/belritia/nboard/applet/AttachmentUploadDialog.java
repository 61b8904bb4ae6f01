package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Modal progress dialog that uploads pending attachments in the background once it becomes
 * visible. It closes itself with BTN_OK whether or not any upload failed.
 */
public class AttachmentUploadDialog extends BaseDialog
{
	public AttachmentUploadDialog(Frame parent)
	{
		super(parent, "Uploading Notice Attachments", true);

		m_parent = parent;
	   	
		setSize(340, 115);
		setResizable(false);
		setVisible(false);
		getContentPane().setLayout(null);

		//// 2 labels (one for "uploading attachment (3 of 5):" and one for "c:\work\work.doc"
		m_labProgress = new JLabel("Uploading attachment 1 of 3:");
		getContentPane().add(m_labProgress);
		m_labProgress.setBounds(15, 10, 310, 24);
		m_labFilePath = new JLabel("work.doc");
		getContentPane().add(m_labFilePath);
		m_labFilePath.setBounds(15, 40, 310, 24);

		//// make sure uploading starts when the dialog is shown
		addComponentListener(new ComponentAdapter()
		{
			// Starting the upload from componentShown avoids blocking, because the modal
			// showDialog does not return until setVisible(false) is called.
			public void componentShown(ComponentEvent event)
			{
				startUpload();
			}
		});
	}
	
	/**
	 * vecFilepaths and vecFilenames must be the same length and index-aligned, as produced by
	 * AttachmentDialog.getFilepaths and getFilenames. A null vecFilepaths uploads nothing.
	 */
	public void setData(NoticeDocument noticeDoc, Notice notice, Vector vecFilepaths, Vector vecFilenames, Vector vecFilenamesToDelete)
	{
		m_noticeDoc = noticeDoc;
		m_notice = notice;
		m_vecFilepaths = vecFilepaths;
		m_vecFilenames = vecFilenames;
		m_vecFilenamesToDelete = vecFilenamesToDelete;
	}
	
	public int showDialog()
	{
		centreDialog();
		return super.showDialog();
	}
	
	final void startUpload()
	{
		// Create a SwingWorker to run the time-consuming upload
		//   (the 'construct' method) on a separate thread

		final SwingWorker worker = new SwingWorker()
		{
			// Runs off the event thread, so the label updates and message dialogs here are passed
			// to the event thread. Each file is tried in turn, and one failure does not stop the
			// rest.
			public Object construct()
			{
				int					iResult;
				for (int i=0; m_vecFilepaths!=null && i<m_vecFilepaths.size(); i++)
				{
					final int iFile = i;
					showOnEventThread(new Runnable()
					{
						public void run()
						{
							// Counter is 1-based for display. For example, with 5 paths the third
							// pass shows "3 of 5".
							m_labProgress.setText(new StringBuffer("Uploading attachment ").append(iFile+1).append(" of ").append(m_vecFilepaths.size()).append(" to the server:").toString());
							m_labFilePath.setText(new StringBuffer(String.valueOf((String)m_vecFilepaths.elementAt(iFile))).append(Utils.FILE_SEPARATOR).append((String)m_vecFilenames.elementAt(iFile)).toString());
						}
					});
					iResult = m_noticeDoc.uploadAttachment(m_notice.getID(), (String)m_vecFilepaths.elementAt(i), (String)m_vecFilenames.elementAt(i));

					final int iError = iResult;
					showOnEventThread(new Runnable()
					{
						public void run()
						{
							//// problem loading
							if (iError == ErrorHandler.ERROR_LOADING_ATTACHMENT)
							{
								JOptionPane.showMessageDialog(
									m_parent,
									new StringBuffer("Error. Unable to load attachment file: ").append((String)m_vecFilepaths.elementAt(iFile)).append(" from disk. Please try again.").toString(),
									"Error Loading Attachment From Disk",
									JOptionPane.WARNING_MESSAGE);
							}
							//// problem uploading
							else if (iError == ErrorHandler.ERROR_UPLOADING_ATTACHMENT)
							{
								JOptionPane.showMessageDialog(
									m_parent,
									new StringBuffer("Error. Unable to upload attachment file: ").append((String)m_vecFilepaths.elementAt(iFile)).append(" to the server. Please try again.").toString(),
									"Error Uploading Attachment To Server",
									JOptionPane.WARNING_MESSAGE);
							}
						}
					});

					//// remove one that didn't make it
					if (iResult != 0)
					{
						m_notice.removeAttachment((String)m_vecFilenames.elementAt(i));
					}
				}
				return null;
			}
			
			// Runs after construct returns, whatever the results were. It closes the dialog so
			// showDialog returns BTN_OK.
			public void finished()
			{
				m_iButton = BaseDialog.BTN_OK;
				setVisible(false);
			}
		};
		worker.start();
	
	} // end method startUpload

	/**
	 * Runs a label update or message dialog on the event thread, and waits for it.
	 */
	private static void showOnEventThread(Runnable run)
	{
		try
		{
			SwingUtilities.invokeAndWait(run);
		}
		catch (Exception e)
		{
			ErrorHandler.showError("AttachmentUploadDialog.showOnEventThread(): " + e);
		}
	}

	NoticeDocument				m_noticeDoc;
	Notice  					m_notice;

	Vector						m_vecFilepaths;
	Vector						m_vecFilenames;
	private Vector				m_vecFilenamesToDelete;

	// upload progress labels
	JLabel  					m_labProgress;
	JLabel  					m_labFilePath;
} // end class AttachmentUploadDialog
