package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.DateChooser;
import com.belritia.nboard.gui.DateTimeChooser;
import com.belritia.nboard.gui.DecimalField;
import com.belritia.nboard.gui.GuiInfoHandler;
import com.belritia.nboard.gui.NbStyledDocument;
import com.belritia.nboard.gui.NbTextPane;
import com.belritia.nboard.gui.SimpleColorChooser;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.StyleContext;

/**
 * Dialog for adding or editing a notice
 */
public class EditNoticeDialog extends BaseDialog implements ActionListener
{
	public static Color HIGHLIGHT_COLOR = new Color(192,0,0);
	
	/** Default background colour's index in the list of colours */
	private int m_iDefaultColor = 7;

	// GUI components
	JTextField m_tfHeading;
	private NbTextPane m_taBody;
	private NbStyledDocument m_bodyDoc;
	private JScrollPane m_bodyScrollPane;
	private JButton m_bnMove;
	private JButton m_bnReadAck;
	private JButton m_bnAttachment;
	private JButton m_bnReminder;
	
	private JLabel m_lbCreator;
	private JLabel m_lbModifier;
	private SimpleColorChooser m_colorChooser;
	
	private NoticeAttributePanel m_attributePanel;
	private ShowInCalPanel m_showInCalPanel;
	
	private ShowOnBoardPanel m_showOnBoardPanel;
	private JTabbedPane m_showWhenTabPane;
	
	private NoticeViewRules m_noticeViewRules;
	
	// Other dialogs
	private MoveNoticeDialog m_moveNoticeDlg = null;
	private AttachmentDialog m_attachDlg = null;
	private AttachmentUploadDialog m_attachUploadDlg = null;
	private ShowWhenDialog m_showWhenDlg = null;
	private EditMsgDialog m_editMsgDlg = null;
	private NoticeReaderDialog m_readerDlg = null;

	/** Notice to edit */
	private Notice m_currentNotice;
	
	/** Current reminder message */
	private Message m_currentMsg;
	
	/** Reminder message that was created or set */
	private Message m_editedMsg;
	
	/** Reminder was changed */
	private boolean m_bReminderChanged;
	
	/** Reminder was deleted */
	private boolean m_bReminderDeleted;
	
	/** Read date time that was set for this user */
	private NbDateTime m_readDateTime;
	
	private NoticeDocument m_noticeDoc;
	private NoticeController m_noticeController;
	private GuiInfoHandler m_guiInfoHandler;
	
	private boolean m_bFirstShow = true;
	private boolean m_bAttachmentsDeleted = false;
	
	private boolean m_bDontGetData = false;

	/** Write access to notice and its attributes */
	private boolean m_bWriteAccess = false;
	
	private boolean m_bCanSetPubCal = false; 
	private boolean m_bCanSetPrivCal = false;
	
	/** Does this user have permission to send messages? */
	private boolean m_bCanSendMsg = false;
	
	/** Does this user have permission to move this notice? */
	private boolean m_bCanMoveNotice = false;
	
	public EditNoticeDialog(Frame parent, NoticeDocument noticeDoc, NoticeController noticeController)
	{
		super(parent, "", true);
		m_parent = parent;
		m_noticeDoc = noticeDoc;
		m_noticeController = noticeController;
		m_guiInfoHandler = new GuiInfoHandler(noticeDoc);

		setSize(456, 460);
		setResizable(false);
		setVisible(false);

		getContentPane().setLayout(null);
		
		m_tfHeading = new JTextField();
		m_tfHeading.setToolTipText("A single line of text to identify this notice");
		m_tfHeading.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		getContentPane().add(m_tfHeading);
		m_tfHeading.setBounds(15, 10, 300, 24);
		
		StyleContext sc = new StyleContext();
		m_bodyDoc = new NbStyledDocument(sc);
		m_taBody = new NbTextPane(m_bodyDoc, sc, m_parent, m_noticeController);
		m_bodyScrollPane = new JScrollPane(m_taBody);
		getContentPane().add(m_bodyScrollPane);
		m_bodyScrollPane.setBounds(15, 45, 300, 190);
		m_bodyScrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		
		m_tfHeading.setFont(m_taBody.getFont());
		
		m_attributePanel = new NoticeAttributePanel(this, noticeDoc.getCurrentUser());
		getContentPane().add(m_attributePanel);
		m_attributePanel.setBounds(330, 10, 103, 98);
		
		m_colorChooser = new SimpleColorChooser(this, AppletResource.noticeColor,
			4, 18, 18, m_iDefaultColor);
		m_colorChooser.setToolTipText("Set notice background colour");
		getContentPane().add(m_colorChooser);
		m_colorChooser.setBounds(330, 113, 103, 58);
		
		// Move notices button
		m_bnMove = new JButton("Noticeboards", AppletResource.moveNoticeIcon);
		m_bnMove.setMargin(AppletResource.bnInsets);
		m_bnMove.setHorizontalTextPosition(JButton.LEFT);
		m_bnMove.addActionListener(this);
		getContentPane().add(m_bnMove);
		m_bnMove.setBounds(330, 180, 105, 30);

		// Attachment button for embedding objects into notice
		m_bnAttachment = new JButton("Attachments", AppletResource.attachmentIcon);
		m_bnAttachment.setMargin(AppletResource.bnInsets);
		m_bnAttachment.setHorizontalTextPosition(JButton.LEFT);
		m_bnAttachment.addActionListener(this);
		getContentPane().add(m_bnAttachment);
		m_bnAttachment.setBounds(330, 215, 105, 30);

		// Read acknowledgement button: configure and review
		m_bnReadAck = new JButton("Readers", AppletResource.indicatorReadAcknowledge1);
		m_bnReadAck.setMargin(AppletResource.bnInsets);
		m_bnReadAck.setHorizontalTextPosition(JButton.LEFT);
		m_bnReadAck.setToolTipText("Set if this notice requires read acknowledgement and see who has read it");
		m_bnReadAck.setIconTextGap(30);
		m_bnReadAck.addActionListener(this);
		getContentPane().add(m_bnReadAck);
		m_bnReadAck.setBounds(330, 250, 105, 30);

		m_bnReminder = new JButton("Reminder", AppletResource.msgIcon);
		m_bnReminder.setMargin(AppletResource.bnInsets);
		m_bnReminder.setHorizontalTextPosition(JButton.LEFT);
		m_bnReminder.setIconTextGap(16);
		m_bnReminder.addActionListener(this);
		getContentPane().add(m_bnReminder);
		m_bnReminder.setBounds(330, 285, 105, 30);
		if(NbConstants.isBasic())
		{	// Cannot send messages in Basic
			m_bnReminder.setVisible(false);
		}
		
		m_showInCalPanel = new ShowInCalPanel(this, this);
		m_showOnBoardPanel = new ShowOnBoardPanel(this, this);
		
		m_showWhenTabPane = new JTabbedPane();
		m_showWhenTabPane.addTab("   Calendar  ", AppletResource.indicatorEventOn, m_showInCalPanel);
		m_showWhenTabPane.addTab("  Noticeboard  ", AppletResource.moveNoticeIcon, m_showOnBoardPanel);
		getContentPane().add(m_showWhenTabPane);
		m_showWhenTabPane.setBounds(18, 240, 300, 130);
		
		// OK and cancel buttons
		JPanel buttonPanel = getOkCancelButtons(null, null);
		getContentPane().add(buttonPanel);
		buttonPanel.setBounds(265, 390, 170, 24);

		// Take focus away from 'OK' button and give it to 'Heading' field
		addComponentListener(new ComponentAdapter()
			{
				public void componentShown(ComponentEvent e)
				{
					// Runs on each show so typing starts in the heading.
					m_tfHeading.requestFocus();
				}
			} );

		m_tfHeading.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent e) {}
				public void insertUpdate(DocumentEvent e)
				{
					configOkButton();
				}
				public void removeUpdate(DocumentEvent e)
				{
					configOkButton();
				}
			} );
			
		// action listener for keyboard enter
		ActionListener actionListener = new ActionListener() 
			{
				public void actionPerformed(java.awt.event.ActionEvent actionEvent)
				{
					// Enter acts as OK unless Cancel has focus; with Cancel focused it cancels
					// instead. A failed doOK leaves the dialog open.
					if(!m_bnTwo.isFocusOwner() && doOK())
					{
						doOkEvent();
					}
					else if(m_bnTwo.isFocusOwner())
					{	// Cancel when the Cancel button has focus
						doCancelEvent();
					}
				}
			};

		// Enter key anywhere in the window triggers the action above
		getRootPane().registerKeyboardAction(actionListener,
											 KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
											 JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		m_tfHeading.setBackground(AppletResource.noticeColor[m_iDefaultColor]);
		m_taBody.setBackground(AppletResource.noticeColor[m_iDefaultColor]);
											
		m_noticeViewRules = m_noticeController.getNoticeViewRules();
	}
	
	/**
	 * Enable the 'OK' button if a heading string exists
	 */
	public void configOkButton()
	{
		// An empty heading disables OK; the document listener keeps this updated while typing.
		m_bnOne.setEnabled(m_tfHeading.getText().length() > 0);
	}
	
	/**
	 * Reset first show state, centre the dialog and configure the 'OK' button before showing
	 */
	public int showDialog()
	{
		// Makes the attachment dialog reload this notice the next time it is opened.
		m_bFirstShow = true;
		centreDialog();
		configOkButton();
		return super.showDialog();
	}
	
	/**
	 * Load the notice into the dialog
	 * @param reminderMsg Reminder message associated with this notice
	 */
	public void setData(Notice notice, Message reminderMsg, boolean bWriteAccess, boolean bCanMoveNotice,
		boolean bIsCalView)
	{
		m_bAttachmentsDeleted = false;
		m_bDontGetData = false;
		m_currentNotice = notice;
		m_currentMsg = reminderMsg;
		m_bWriteAccess = bWriteAccess;
		m_bCanMoveNotice = bCanMoveNotice;
		
		User currentUser = m_noticeDoc.getCurrentUser();
		m_bCanSetPubCal = currentUser.canEditPublicCalNotices();
		m_bCanSetPrivCal = currentUser.canEditPrivateCalNotices();
		
		m_bCanSendMsg = m_noticeDoc.getCurrentUser().canSendMessages();
		boolean bIsAuthor = notice.isAuthor(currentUser.getID());

		// This message will be edited if a new one has to be created
		m_editedMsg = new Message();
		if(m_currentMsg != null)
		{
			m_editedMsg.setData(m_currentMsg);
		}
		
		m_bReminderChanged = false;
		m_bReminderDeleted = false;
		
		// Set if new reminder message is created for existing notice
		if(reminderMsg != null && !notice.hasReminder())
		{
			m_bReminderChanged = true;
		}
		
		m_tfHeading.setText(m_currentNotice.getHeadingText());
        m_tfHeading.setCaretPosition(0);
		m_taBody.setText(m_currentNotice.getBodyText());
		m_taBody.setCanEdit(bWriteAccess);

		Vector vecLinks = notice.getBodyHyperlinks();
		if(vecLinks.size() > 0)
		{
			m_taBody.setHyperlinks(vecLinks);
		}
		m_taBody.moveCaretPosition(0);
		
		m_colorChooser.setSelectedColor(m_currentNotice.getBgColor());
		
		// Read-only views keep the default colours on the text fields.
		if(bWriteAccess)
		{
			m_tfHeading.setBackground(m_currentNotice.getBgColor());
			m_taBody.setBackground(m_currentNotice.getBgColor());
		}
		
		m_showInCalPanel.setData(m_currentNotice);
		m_showOnBoardPanel.setData(m_currentNotice);
		
		// Set attribute states
		m_attributePanel.m_chUrgent.setSelected(m_currentNotice.isUrgent());
		m_attributePanel.m_chSensitive.setSelected(m_currentNotice.isSensitiveContent());
		m_attributePanel.m_chReadOnly.setSelected(m_currentNotice.isReadOnly());
		m_attributePanel.m_chPrivate.setSelected(!m_currentNotice.isPublic());

		// Does this user not have permission to create public cal notices?
		if(notice.getID() == -1)
		{	// New notice
			if(!m_bCanSetPubCal && m_bCanSetPrivCal && notice.isInCalendar())
			{
				m_attributePanel.m_chPrivate.setSelected(true);
			}
		}
			
		// Enable or disable components depending on write access
		m_tfHeading.setEnabled(bWriteAccess);
		m_taBody.setEnabled(bWriteAccess);
		m_colorChooser.setEnabled(bWriteAccess);

		m_showInCalPanel.setEnabled(bWriteAccess);
		m_showOnBoardPanel.setEnabled(bWriteAccess);

		m_bnMove.setEnabled(bWriteAccess && m_bCanMoveNotice);
		
		// Read acknowledgement button needs write access
		m_bnReadAck.setEnabled(bWriteAccess);

		// Reminders need write access and permission to send messages
		m_bnReminder.setEnabled(bWriteAccess && m_bCanSendMsg);
		
		// Enable attachment button with write access or if there are any attachments
		if(!bWriteAccess && m_currentNotice.getAttachmentCount() == 0)
		{
			m_bnAttachment.setEnabled(false);
		}
		else
		{
			m_bnAttachment.setEnabled(true);
		}

		m_attributePanel.setEnabled(bWriteAccess, bIsAuthor, currentUser.isAdmin());
				
		m_readDateTime = null;

		// Automatically acknowledge if user is not the author and this is the first reading
		if(!bIsAuthor && notice.isReadAcknowledge() && !notice.hasReadUserID(currentUser.getID()))
		{
			m_readDateTime = new NbDateTime();
		}
		
		// Button icons are set after the notice fields, as they depend on board count, attachments
		// and reminder state.
		configureMoveButton();
		configureAttachmentButton();
		configureReadAckButton();
		configureReminderButton();

		// Clear any attachments from last instance
		if(m_attachDlg != null)
		{
			m_attachDlg.clearData();
		}
		
		// Set Show On Calendar first or Show On Noticeboard first
		if(bIsCalView)
		{
			m_showWhenTabPane.setSelectedIndex(0);
		}
		else
		{
			m_showWhenTabPane.setSelectedIndex(1);
		}
	}
	
	/** 
	 * No attachment path is used here
	 */
	public File getAttachmentPath()
	{
		return null;
	}
	
	/**
	 * Change the icon in response to the number of noticeboards set
	 */
	private void configureMoveButton()
	{
		// Zero boards disables the Noticeboard tab and selects the Calendar tab.
		if(m_currentNotice.getBoardIDCount() == 0)
		{
			m_bnMove.setIcon(AppletResource.moveNoticeIcon3);
			m_bnMove.setToolTipText("This notice is not on a noticeboard");
			m_showWhenTabPane.setIconAt(1, AppletResource.moveNoticeIcon3);
			m_showWhenTabPane.setEnabledAt(1, false);
			m_showWhenTabPane.setSelectedIndex(0);
			m_showWhenTabPane.setToolTipTextAt(1, "This notice is not on a noticeboard");
		}
		else if(m_currentNotice.getBoardIDCount() == 1)
		{
			m_bnMove.setIcon(AppletResource.moveNoticeIcon);
			m_bnMove.setToolTipText("This notice is on one noticeboard only");
			m_showWhenTabPane.setIconAt(1, AppletResource.moveNoticeIcon);
			m_showWhenTabPane.setEnabledAt(1, true);
			m_showWhenTabPane.setSelectedIndex(1);
			m_showWhenTabPane.setToolTipTextAt(1, m_guiInfoHandler.getBoardsTextForNotice(m_currentNotice, false));
		}
		else
		{
			m_bnMove.setIcon(AppletResource.moveNoticeIcon2);
			m_bnMove.setToolTipText("This notice is on multiple noticeboards");
			m_showWhenTabPane.setIconAt(1, AppletResource.moveNoticeIcon2);
			m_showWhenTabPane.setEnabledAt(1, true);
			m_showWhenTabPane.setSelectedIndex(1);
			m_showWhenTabPane.setToolTipTextAt(1, m_guiInfoHandler.getBoardsTextForNotice(m_currentNotice, false));
		}
	}
	
	/**
	 * Change icon and tool tip text depending on number of attachments
	 */
	private void configureAttachmentButton()
	{
		if(m_currentNotice.getAttachmentCount() == 0)
		{
			m_bnAttachment.setIcon(AppletResource.attachmentIcon);
			m_bnAttachment.setToolTipText("No attachments");
		}
		else
		{
			boolean bMoreThanOne = m_currentNotice.getAttachmentCount() > 1;
			m_bnAttachment.setIcon(AppletResource.attachmentIcon2);
			m_bnAttachment.setToolTipText(new StringBuffer("There ").append(bMoreThanOne ? "are " : "is ")
											.append(m_currentNotice.getAttachmentCount()).append(" attachment")
											.append(bMoreThanOne ? "s" : "").toString());
		}
	}
	
	/**
	 * Change icon in response to state of read acknowledgement option
	 */
	private void configureReadAckButton()
	{
		if(m_currentNotice.isReadAcknowledge())
		{
			m_bnReadAck.setIcon(AppletResource.readAckBigIcon1);
			m_bnReadAck.setToolTipText("Read Acknowledgement is On");
		}
		else
		{
			m_bnReadAck.setIcon(AppletResource.readAckBigIcon2);
			m_bnReadAck.setToolTipText("Read Acknowledgement is Off");
		}
	}
	
	/**
	 * Change icon to reflect whether there is a current message for this notice
	 */
	private void configureReminderButton()
	{
		if((m_currentNotice.hasReminder() || m_bReminderChanged) && !m_bReminderDeleted)
		{	// Reminder exists or was created and is not deleted, so draw ticked icon
			m_bnReminder.setIcon(AppletResource.msgIconTicked);
			m_bnReminder.setToolTipText("Reminder message is set");
		}
		else
		{	// No reminder for this notice
			m_bnReminder.setIcon(AppletResource.msgIcon);
			m_bnReminder.setToolTipText("No reminder message is set");
		}
	}
	
	/**
	 * Save new data
	 */
	public void getData()
	{
		// Do not save any changes
		if(m_bDontGetData)
		{
			return;
		}
		m_currentNotice.setHeadingText(m_tfHeading.getText());
		m_currentNotice.setBodyText(m_taBody.getText());

		// Clear old links and then save new ones
		m_currentNotice.clearBodyHyperlinks();
		Vector vecLinks = m_taBody.getHyperlinks();
		if(vecLinks.size() > 0)
		{
			m_currentNotice.setBodyHyperlinks(vecLinks);
		}
		
		// The author name is blanked on every save; the creator ID is only set once, for a notice
		// that has none (-1).
		m_currentNotice.setAuthor("");
		m_currentNotice.setBgColor(m_colorChooser.getSelectedColor());
		
		if(m_currentNotice.getCreatorID() == -1)
		{
			m_currentNotice.setCreatorID(m_noticeDoc.getCurrentUser().getID());
		}
		
		m_showInCalPanel.getData(m_currentNotice);
		m_showOnBoardPanel.getData(m_currentNotice);
		
		// Get attribute states
		m_currentNotice.setUrgent(m_attributePanel.m_chUrgent.isSelected());
		m_currentNotice.setSensitiveContent(m_attributePanel.m_chSensitive.isSelected());
		m_currentNotice.setReadOnly(m_attributePanel.m_chReadOnly.isSelected());
		m_currentNotice.setPublic(!m_attributePanel.m_chPrivate.isSelected());
	}
	
	/**
	 * Return whether the readers list has been cleared
	 */
	public boolean hasReadListBeenCleared()
	{
		if(m_readerDlg != null)
		{
			return m_readerDlg.hasListBeenCleared();
		}
		return false;
	}
	
	/**
	 * Return if current user marked notice as read (has read acknowledgement)
	 */
	public boolean hasJustBeenRead()
	{
		if(m_readDateTime != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Get read date time to save for this user
	 */
	public NbDateTime getReadDateTime()
	{
		return m_readDateTime;
	}
	
	/**
	 * Does this notice have any attachments that will be uploaded to Server?
	 */
	public boolean hasAttachmentsForUpload()
	{
		if(m_attachDlg == null)
		{
			return false;
		}
		return m_attachDlg.hasAttachmentsForUpload();
	}
	
	/**
	 * Shows dialog whilst uploading new attachments
	 */
	public void uploadAttachments()
	{
		if(m_attachDlg == null)
		{
			return;
		}
		
		Vector vecFilenames = m_attachDlg.getFilenames();
		Vector vecFilepaths = m_attachDlg.getFilepaths();
		// Always null here, so the upload dialog receives no files to delete.
		Vector vecFilenamesToDelete = null;

		// Perform any uploads if there are any
		if(vecFilenames.size() > 0)
		{
			if(m_attachUploadDlg == null)
			{
				m_attachUploadDlg = new AttachmentUploadDialog(m_parent);
			}
			m_attachUploadDlg.setData(m_noticeDoc, m_currentNotice,
				vecFilepaths, vecFilenames, vecFilenamesToDelete);

			m_attachUploadDlg.showDialog();
		}
	}
	
	/**
	 * Get a new message created or an old, edited message
	 */
	public Message getReminderMsg()
	{
		// Only a changed, not deleted reminder is returned; otherwise null.
		if(m_bReminderChanged && !m_bReminderDeleted)
		{	// A new message was edited or created for this notice
			return m_editedMsg;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Return whether the reminder message is different to given one
	 */
	public boolean hasReminderMsgChanged()
	{
		return m_bReminderChanged;
	}

	/**
	 * Whether current Reminder should be deleted from a notice in
	 * a save operation
	 */ 
	public boolean isReminderMsgDeleted()
	{
		return m_bReminderDeleted;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();

		if(obj.equals(m_colorChooser))
		{
			m_tfHeading.setBackground(m_colorChooser.getSelectedColor());
			m_taBody.setBackground(m_colorChooser.getSelectedColor());
		}
		else if(obj.equals(m_bnMove))
		{
			// Stores the current calendar state on the notice first, since the move dialog reads
			// it.
			m_showInCalPanel.getData(m_currentNotice);
			
			if(m_moveNoticeDlg == null)
			{
				m_moveNoticeDlg = new MoveNoticeDialog(m_parent);
			}
       
            m_moveNoticeDlg.setData(m_currentNotice, m_noticeDoc,
				m_attributePanel.m_chPrivate.isSelected(), m_bCanMoveNotice,
				m_bCanSetPubCal, m_bCanSetPrivCal);
				
            if(m_moveNoticeDlg.showDialog() == BTN_OK)
            {
                // Board count may change, so the noticeboard tab icon, state and tooltip are
                // refreshed.
                m_moveNoticeDlg.getData(m_currentNotice);
                configureMoveButton();
            }
        }
        else if(obj.equals(m_bnAttachment))
        {
			if(m_attachDlg == null)
			{
				m_attachDlg = new AttachmentDialog(m_parent, m_noticeController, m_noticeDoc);
			}
			
			// Attachment data is loaded only on the first open after showDialog, so edits made in
			// earlier opens of the attachment dialog are kept.
			if(m_bFirstShow)
			{	// First show
				m_bFirstShow = false;
				// Must do this before showing dialog
				m_attachDlg.setData(m_currentNotice, m_bWriteAccess);
			}
			if(m_attachDlg.showDialog() == BTN_OK)
			{
				configureAttachmentButton();
			}
			// Detect attachment deletions in a cancel event
			if(!m_bAttachmentsDeleted)
			{
				m_bAttachmentsDeleted = m_attachDlg.anyDeletes();
			}
        }
        else if(obj.equals(m_bnReadAck))
        {
			if(m_readerDlg == null)
			{
				m_readerDlg = new NoticeReaderDialog(m_parent);
			}
			m_readerDlg.setData(m_currentNotice, m_noticeDoc, m_readDateTime, m_bWriteAccess);
			
            if(m_readerDlg.showDialog() == BTN_OK)
            {
				// A cleared readers list also drops this user's pending automatic read date.
				m_currentNotice.setReadAcknowledge(m_readerDlg.isReadAcknowledgement());
				if(m_readerDlg.hasListBeenCleared())
				{	// Clear any new read date from this user as list has been cleared
					m_readDateTime = null;
					// Delete the read user data
					m_currentNotice.clearReadUserData();		
				}
				configureReadAckButton();
            }
        }
        else if(obj.equals(m_bnReminder))
        {
			if(m_editMsgDlg == null)
			{
				m_editMsgDlg = new EditMsgDialog(m_parent, m_noticeDoc, Message.TYPE_REMINDER);
			}
			// When sending reminder msg, always set current user as sender
			m_editedMsg.setSenderID(m_noticeDoc.getCurrentUser().getID());
			
			m_editMsgDlg.setData(m_editedMsg, false, false, true);
			int iResult = m_editMsgDlg.showDialog("Notice Reminder Message");

			if(iResult == BTN_OK)
			{
				m_bReminderDeleted = false;
				m_editMsgDlg.getData(m_editedMsg);
				
				// If the message was edited, then it will still be set as changed
				if(m_currentMsg != null && m_currentMsg.equals(m_editedMsg))
				{	// An existing reminder was saved without any changed to its text
					m_bReminderChanged = false;
				}
				else
				{	// The reminder message is new or has been changed
					m_bReminderChanged = true;
				}
				
				configureReminderButton();
			}
			else if(iResult == BTN_DELETE)
			{
				// A reminder with ID -1 was never stored, so deleting it just returns to no
				// reminder; a stored one is flagged for deletion on save.
				if(m_editedMsg != null && m_editedMsg.getID() == -1)
				{	// - new msg not deleted from server
					m_bReminderChanged = false;
					m_bReminderDeleted = false;
				}
				else
				{
					m_bReminderDeleted = true;
				}
				
				// Clearing the current message means a later OK with the same text counts as a
				// change.
				m_currentMsg = null;
				configureReminderButton();
			}
		}
		else if(obj.equals(m_bnOne))
		{	// OK button
			if(doOK())
			{
				doOkEvent();
			}
		}
		else
		{	// Cancel
			super.actionPerformed(event);
		}				
	}
	
	/**
	 * OK button was pressed
	 */
	private boolean doOK()
	{
		// Checks run in order and stop at the first failure, so only one warning is shown per OK
		// press.
		if(m_tfHeading.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(m_parent,
				"Please enter some notice heading text.",
				"Cannot Add New Notice", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if(!validateCalendarDates())
		{	// Error message gets displayed
			return false;
		}
		
		if(!validateNoticeboardDates())
		{	// Error message gets displayed
			return false;
		}

		return true;
	}
	
	/**
	 * Cancel button was pressed
	 */
	protected void doCancelEvent()
	{
		if(m_attachDlg != null)
		{
			// Remove any newly-added attachments
			m_attachDlg.removeNewAttachments();
		}

		// Attachments were deleted, so pass the Delete button ID to the parent
		if(m_bAttachmentsDeleted)
		{
			// Attachments deleted during this session cannot be restored, so the caller gets
			// BTN_DELETE and getData saves nothing from the fields.
			m_bDontGetData = true;
			m_iButton = BTN_DELETE;
		}
		else
		{
			m_iButton = BTN_CANCEL;
		}
		setVisible(false);
	}
	
	/**
	 * Ensure end calendar entry date is on or after the start date
	 */
	private boolean validateCalendarDates()
	{
		if(m_showInCalPanel.isInCalendar())
		{
			m_showInCalPanel.getStartDateTime();

			// Get current date/time and zero hours and minutes
			NbDateTime now = new NbDateTime();
			now.setTime(0,0);

			// Check the end date is on or after the start date
			if(!m_showInCalPanel.getEndDateTime().onOrAfter(m_showInCalPanel.getStartDateTime()))
			{
				JOptionPane.showMessageDialog(m_parent,
					"The End Calendar Entry Date must come on or after the Start Calendar Entry Date.",
					"Calendar Date Error", JOptionPane.WARNING_MESSAGE);
				// Switches to the Calendar tab so the user sees the dates in error.
				m_showWhenTabPane.setSelectedIndex(0);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Ensure the noticeboard show date is before the expiry date
	 */
	private boolean validateNoticeboardDates()
	{
		if(m_showOnBoardPanel.isShowFrom() && m_showOnBoardPanel.isDeleteOn())
		{
			NbDateTime showFromDate = m_showOnBoardPanel.getShowFromDate();
			NbDateTime deleteOnDate = m_showOnBoardPanel.getDeleteOnDate();

			// Equal dates are rejected too: the show date must be strictly before the expiry date.
			if(showFromDate.onOrAfter(deleteOnDate))
			{
				JOptionPane.showMessageDialog(m_parent,
					"The Noticeboard Show date must be before the Notice Expires date.",
					"Noticeboard Date Error", JOptionPane.WARNING_MESSAGE);
				// Switches to the Noticeboard tab so the user sees the dates in error.
				m_showWhenTabPane.setSelectedIndex(1);
				return false;
			}
		}
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////
	public static class NoticeAttributePanel extends JPanel implements ActionListener
	{
		final EditNoticeDialog dialog;
		public JCheckBox m_chUrgent;
		public JCheckBox m_chSensitive;
		public JCheckBox m_chReadOnly;
		public JCheckBox m_chPrivate;
		
		private JLabel m_lbUrgent;
		private JLabel m_lbUrgentIcon;
		private JLabel m_lbSens;
		private JLabel m_lbSensIcon;
		private JLabel m_lbReadOnly;
		private JLabel m_lbPrivate;
		private JLabel m_lbPrivIcon;	// privacy icon
		
		private String STR_URGENT_TIP = "Mark as urgent";
		private String STR_SENSITIVE_TIP = "Set this to hide the notice content from users who cannot edit the notice";
		private String STR_READ_ONLY_TIP = "Set this to prevent other users from editing the notice";
		private String STR_PRIVATE_TIP = "Set this to hide the notice from all other users";
		private String STR_ATTRIB_OFF_TIP = "This can only be set by the notice owner";
		
		public NoticeAttributePanel(EditNoticeDialog dialog, User currentUser)
		{
			this.dialog = dialog;
			setLayout(null);
			setBorder(new EtchedBorder(1));
		
			// urgent attribute
			m_chUrgent = new JCheckBox();
			m_chUrgent.setToolTipText(STR_URGENT_TIP);
			add(m_chUrgent);
			m_chUrgent.setBounds(5, 6, 24, 24);

			m_lbUrgent = new JLabel("Urgent");
			m_lbUrgent.setToolTipText(STR_URGENT_TIP);
			add(m_lbUrgent);
			m_lbUrgent.setBounds(30, 6, 50, 24);
	
			m_lbUrgentIcon = new JLabel(AppletResource.indicatorUrgent);
			m_lbUrgentIcon.setToolTipText(STR_URGENT_TIP);
			add(m_lbUrgentIcon);
			m_lbUrgentIcon.setBounds(80, 13, 10, 10);
	
			// sensitivity attribute
			m_chSensitive = new JCheckBox();
			m_chSensitive.setToolTipText(STR_SENSITIVE_TIP);
			add(m_chSensitive);
			m_chSensitive.setBounds(5, 26, 24, 24);
	
			m_lbSens = new JLabel("Sensitive");
			m_lbSens.setToolTipText(STR_SENSITIVE_TIP);
			add(m_lbSens);
			m_lbSens.setBounds(30, 26, 50, 24);
	
			m_lbSensIcon = new JLabel(AppletResource.indicatorSens);
			m_lbSensIcon.setToolTipText(STR_SENSITIVE_TIP);
			add(m_lbSensIcon);
			m_lbSensIcon.setBounds(80, 33, 10, 10);
	
			// read-only attribute
			m_lbReadOnly = new JLabel("Read Only");
			m_chReadOnly = new JCheckBox();
			// In Basic, non-admins never get the read-only box added; it still exists, so code
			// reading its state gets the value set in setData.
			if(NbConstants.isFull() || (NbConstants.isBasic() && currentUser.isAdmin()))
			{	// Full and Basic admin users can set read-only state, Basic non-admin users
				// cannot even see this option
				m_chReadOnly.setToolTipText(STR_READ_ONLY_TIP);
				add(m_chReadOnly);
				m_chReadOnly.setBounds(5, 46, 24, 24);
				m_lbReadOnly.setToolTipText(STR_READ_ONLY_TIP);
				add(m_lbReadOnly);
				m_lbReadOnly.setBounds(30, 46, 60, 24);
			}
	
			// privacy attribute
			m_lbPrivate = new JLabel("Private");
			m_lbPrivIcon = new JLabel(AppletResource.indicatorPrivate);
			m_chPrivate = new JCheckBox();
			// Private is only added in Full; in Basic the box exists but is hidden and has no
			// listener.
			if(NbConstants.isFull())
			{	// Cannot see or use Private attributes in Basic, so don't display or add listeners
				m_chPrivate.setToolTipText(STR_PRIVATE_TIP);
				add(m_chPrivate);
				m_chPrivate.setBounds(5, 66, 24, 24);
				m_chPrivate.addActionListener(this);
				
				m_lbPrivate.setToolTipText(STR_PRIVATE_TIP);
				add(m_lbPrivate);
				m_lbPrivate.setBounds(30, 66, 60, 24);
		
				m_lbPrivIcon.setToolTipText(STR_PRIVATE_TIP);
				add(m_lbPrivIcon);
				m_lbPrivIcon.setBounds(80, 73, 10, 10);
			}
		}
		
		/**
		 * Set enabled states of attribute components
		 */
		public void setEnabled(boolean bEnabled, boolean bIsAuthor, boolean bIsAdmin)
		{
			m_chUrgent.setEnabled(bEnabled);
			m_chSensitive.setEnabled(bEnabled);
			
			// Only author can set these attributes
			m_chReadOnly.setEnabled(bEnabled && bIsAuthor);
			m_chPrivate.setEnabled(bEnabled && bIsAuthor);
			
			// Full is the only version where normal users can change read-only and private attributes
			if((NbConstants.isFull() && bIsAuthor) || (NbConstants.isBasic() && bIsAdmin))
			{	// Author or admin can set these attributes, so give tool tips about privacy
				m_chReadOnly.setToolTipText(STR_READ_ONLY_TIP);
				m_chPrivate.setToolTipText(STR_PRIVATE_TIP);
				m_lbReadOnly.setToolTipText(STR_READ_ONLY_TIP);
				m_lbPrivate.setToolTipText(STR_PRIVATE_TIP);
			}
			else
			{	// Give tool tips telling user these attributes can only be set by notice owner			
				m_chReadOnly.setToolTipText(STR_ATTRIB_OFF_TIP);
				m_chPrivate.setToolTipText(STR_ATTRIB_OFF_TIP);
				m_lbReadOnly.setToolTipText(STR_ATTRIB_OFF_TIP);
				m_lbPrivate.setToolTipText(STR_ATTRIB_OFF_TIP);
				m_lbPrivIcon.setToolTipText(STR_ATTRIB_OFF_TIP);
			}
		}
		
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource().equals(m_chPrivate))
			{
				// Refuses to untick Private when the user lacks public-calendar rights and the
				// notice lives only in the calendar (no noticeboards), then re-ticks the box so
				// the notice stays private.
				if(!dialog.m_bCanSetPubCal && !m_chPrivate.isSelected() && dialog.m_currentNotice.getBoardIDCount() == 0  && dialog.m_showInCalPanel.isInCalendar())
				{
						JOptionPane.showMessageDialog(dialog.m_parent,
							"You do not have permission to create a Public Calendar Notice.",
							"Cannot Create Public Calendar Notice", JOptionPane.WARNING_MESSAGE);
						m_chPrivate.setSelected(true);
						return;
				}
				else if(!dialog.m_bCanSetPrivCal && m_chPrivate.isSelected() && dialog.m_currentNotice.getBoardIDCount() == 0  && dialog.m_showInCalPanel.isInCalendar())
				{
					String str = "\nor be a public notice.";
					if(!dialog.m_bCanSetPrivCal)
					{
						str = ".";
					}
					JOptionPane.showMessageDialog(dialog.m_parent,
						"You do not have permission to create a Private Calendar Notice.",
						"Cannot Create Private Calendar Notice", JOptionPane.WARNING_MESSAGE);
					m_chPrivate.setSelected(false);
					return;
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	public static class ShowInCalPanel extends JPanel implements ActionListener, PropertyChangeListener
	{
		final EditNoticeDialog dialog;
		
		JLabel m_lbShowInCal;
		JLabel m_lbAllDay;
		JLabel m_lbDeleteWhenExpired;

		JCheckBox m_chShowInCal;
		JCheckBox m_chAllDay;
		JCheckBox m_chDeleteWhenExpired;
		
		JLabel m_lbStart;
		JLabel m_lbEnd;
		
		DateTimeChooser m_startDate;
		DateTimeChooser m_endDate;
		long m_iTimeDiff;
		long MS_IN_DAY;
		
		/** Automatically set start and end times */
		boolean bSetDefaultTime;
		
		public ShowInCalPanel(EditNoticeDialog dialog, ActionListener listener)
		{
			super();
			this.dialog = dialog;
			
			m_iTimeDiff = 0;
			// 24 * 60 * 60 * 1000 = 86,400,000 ms; fits in an int before widening to long.
			MS_IN_DAY = 24 * 60 * 60 * 1000;
			bSetDefaultTime = false;
			setSize(290, 100);
			setLayout(null);
			
			JLabel dummy = new JLabel("");
			
			m_chShowInCal = new JCheckBox();
			m_chShowInCal.setToolTipText("Tick to show this notice in the calendar");
			m_chShowInCal.addActionListener(this);
			add(m_chShowInCal);
			m_chShowInCal.setBounds(15, 5, 24, 24);
			m_chShowInCal.setSelected(false);

			m_lbShowInCal = new JLabel("Show in Calendar");
			add(m_lbShowInCal);
			m_lbShowInCal.setToolTipText("Tick to show this notice in the calendar");
			m_lbShowInCal.setBounds(40, 5, 90, 24);
		
			m_chDeleteWhenExpired = new JCheckBox();
			m_chDeleteWhenExpired.setToolTipText("Automatically delete the notice from the calendar when it expires");
			m_chDeleteWhenExpired.addActionListener(this);
			add(m_chDeleteWhenExpired);
			m_chDeleteWhenExpired.setBounds(150, 5, 24, 24);
			m_chDeleteWhenExpired.setSelected(false);

			m_lbDeleteWhenExpired = new JLabel("Delete when expired");
			add(m_lbDeleteWhenExpired);
			m_lbDeleteWhenExpired.setToolTipText("Automatically delete the notice from the calendar when it expires");
			m_lbDeleteWhenExpired.setBounds(175, 5, 100, 24);
			
			m_lbStart = new JLabel("Start");
			add(m_lbStart);
			m_lbStart.setToolTipText("Calendar entry start date");
			m_lbStart.setBounds(20, 35, 30, 24);

			m_startDate = new DateTimeChooser(AppletResource.calendarIcon, dialog.m_parent, "start", "Start Date");
			add(m_startDate);
			m_startDate.setBounds(50, 35, 160, 24);
			m_startDate.addPropertyChangeListener(this);
			m_startDate.setEnabled(false);

			m_chAllDay = new JCheckBox();
			add(m_chAllDay);
			m_chAllDay.addActionListener(this);
			m_chAllDay.setToolTipText("Notice occurs all day");
			m_chAllDay.setBounds(210, 35, 24, 24);

			m_lbAllDay = new JLabel("All Day(s)");
			add(m_lbAllDay);
			m_lbAllDay.setToolTipText("Notice occurs all day");
			m_lbAllDay.setBounds(235, 35, 50, 24);

			m_lbEnd = new JLabel("End");
			add(m_lbEnd);
			m_lbEnd.setToolTipText("Calendar entry end date");
			m_lbEnd.setBounds(20, 65, 30, 24);

			m_endDate = new DateTimeChooser(AppletResource.calendarIcon, dialog.m_parent, "end", "End Date");
			add(m_endDate);
			m_endDate.setBounds(50, 65, 160, 24);
			m_endDate.addPropertyChangeListener(this);
			m_endDate.setEnabled(false);
		}
		
		public void setEnabled(boolean enable)
		{
			
			// Every calendar control except the Show in Calendar box itself also requires that box
			// to be ticked.
			m_chShowInCal.setEnabled(enable);
			m_lbShowInCal.setEnabled(enable);
			m_chAllDay.setEnabled(enable && m_chShowInCal.isSelected());
			m_lbAllDay.setEnabled(enable && m_chShowInCal.isSelected());
			m_chDeleteWhenExpired.setEnabled(enable && m_chShowInCal.isSelected());
			m_lbDeleteWhenExpired.setEnabled(enable && m_chShowInCal.isSelected());
			m_lbStart.setEnabled(enable && m_chShowInCal.isSelected());
			m_startDate.setEnabled(enable && m_chShowInCal.isSelected());
			m_lbEnd.setEnabled(enable && m_chShowInCal.isSelected());
			m_endDate.setEnabled(enable && m_chShowInCal.isSelected());
		}
		
		public void setData(Notice notice)
		{
			// Loads widgets only; the Show in Calendar enable states are set later by setEnabled
			// from the dialog's setData.
			m_chShowInCal.setSelected(notice.isInCalendar());
			m_chAllDay.setSelected(notice.isAllDay());
			m_startDate.setDate(notice.getEventDate());
			m_endDate.setDate(notice.getEndEventDate());
			
			// Set all day state on the date choosers
			m_startDate.setAllDay(notice.isAllDay());
			m_endDate.setAllDay(notice.isAllDay());
			
			m_chDeleteWhenExpired.setSelected(!notice.shouldKeepWhenExpired());
			
			// Records the loaded start-to-end interval so later start changes can preserve it.
			m_iTimeDiff = getDateDiff();
			
			// Start and end times were zero'd, so set defaults if box is unticked
			if(notice.isAllDay())
			{
				bSetDefaultTime = true;
			}
			else
			{
				bSetDefaultTime = false;
			}
		}
		
		public void getData(Notice notice)
		{
			notice.setIsInCalendar(m_chShowInCal.isSelected());
			notice.setAllDay(m_chAllDay.isSelected());
			
			// Zero hours if all day is chosen
			notice.setEventDate(getStartDateTime());
			notice.setEndEventDate(getEndDateTime());
			
		
			notice.setKeepWhenExpired(!m_chDeleteWhenExpired.isSelected());
		}	
		
		public NbDateTime getStartDateTime()
		{
			NbDateTime startDate = m_startDate.getDate();
			if(m_chAllDay.isSelected())
			{
				// With All Day ticked the start is pulled to the first hour and the end to the
				// last hour, so an all-day entry spans the whole day.
				startDate.setToFirstHourOfDay();
			}
			return startDate;
		}
		
		public NbDateTime getEndDateTime()
		{
			NbDateTime endDate = m_endDate.getDate();
			if(m_chAllDay.isSelected())
			{
				endDate.setToLastHourOfDay();
			}
			return endDate;
		}

		public boolean isInCalendar()
		{
			return m_chShowInCal.isSelected();
		}
		
		public boolean isAllDay()
		{
			return m_chAllDay.isSelected();
		}
		
		public void actionPerformed(ActionEvent event)
		{
			Object obj = event.getSource();

			if(obj.equals(m_chShowInCal))
			{
				// Ticking Show in Calendar is refused for a calendar-only notice whose current
				// privacy setting the user has no permission to create; the box is unticked again.
				if(!dialog.m_bCanSetPubCal && !dialog.m_attributePanel.m_chPrivate.isSelected() && dialog.m_currentNotice.getBoardIDCount() == 0  && m_chShowInCal.isSelected())
				{
						JOptionPane.showMessageDialog(dialog.m_parent,
							"You do not have permission to create a Public Calendar Notice.",
							"Cannot Create Public Calendar Notice", JOptionPane.WARNING_MESSAGE);
						m_chShowInCal.setSelected(false);
				}
				else if(!dialog.m_bCanSetPrivCal && dialog.m_attributePanel.m_chPrivate.isSelected() && dialog.m_currentNotice.getBoardIDCount() == 0  && m_chShowInCal.isSelected())
				{
						JOptionPane.showMessageDialog(dialog.m_parent,
							"You do not have permission to create a Private Calendar Notice.",
							"Cannot Create Private Calendar Notice", JOptionPane.WARNING_MESSAGE);
						m_chShowInCal.setSelected(false);
				}
				else if(dialog.m_currentNotice.getBoardIDCount() < 1)
				{
					JOptionPane.showMessageDialog(dialog.m_parent,
						"The notice must be on at least one noticeboard\nbefore the Calendar Entry Date can be turned off.",
						"Cannot Turn Calendar Entry Date Off", JOptionPane.WARNING_MESSAGE);
					m_chShowInCal.setSelected(true);
				}
				else
				{
					// Only reached when the tick change is allowed; the enable states and the tab
					// icon follow the new value.
					setShowInCalendar(m_chShowInCal.isSelected());
				}						
			}
			else if(obj.equals(m_chAllDay))
			{
				// Set all day state on the date choosers
				m_startDate.setAllDay(m_chAllDay.isSelected());
				m_endDate.setAllDay(m_chAllDay.isSelected());
				
				// Set defaults if box was just unticked
				if(!m_chAllDay.isSelected() && bSetDefaultTime)
				{
					NbDateTime start = getStartDateTime();
					NbDateTime end = getEndDateTime();
					
					start.setTime(9, 0, 0);
					end.setTime(9, 0, 0);
					m_startDate.setDate(start);
					m_endDate.setDate(end);
					
					// Take note of new interval between start and end dates
					m_iTimeDiff = getDateDiff();

					bSetDefaultTime = false;
				}
			}
		}
		
		/**
		 * Make any changes due to the Show in Calendar checkbox being turned
		 * on or off.
		 */
		public void setShowInCalendar(boolean showInCalendar)
		{
			m_chAllDay.setEnabled(showInCalendar);
			m_lbAllDay.setEnabled(showInCalendar);
			m_chDeleteWhenExpired.setEnabled(showInCalendar);
			m_lbDeleteWhenExpired.setEnabled(showInCalendar);
			m_lbStart.setEnabled(showInCalendar);
			m_startDate.setEnabled(showInCalendar);
			m_lbEnd.setEnabled(showInCalendar);
			m_endDate.setEnabled(showInCalendar);
			if(showInCalendar)
			{
				dialog.m_showWhenTabPane.setIconAt(0, AppletResource.indicatorEventOn);
			}
			else
			{
				dialog.m_showWhenTabPane.setIconAt(0, AppletResource.indicatorEventBefore);
			}
				
			// Ensure Show From controls are disabled if In Cal box is now un-ticked
			dialog.m_showOnBoardPanel.configShowFromControls();
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			// Calendar start date changed, so move the end date to keep the interval
			if(evt.getPropertyName().equals("start"))
			{
				// The end date is moved by the stored interval so the entry keeps its length, e.g.
				// start moved from 10:00 to 14:00 with a two hour interval gives an end of 16:00.
				NbDateTime startDate = (NbDateTime)evt.getNewValue();
				NbDateTime endDate = getEndDateTime();

				// Adjust new end time to maintain the old interval state
				long iStartDate = startDate.getTimeInMillis();
				iStartDate += m_iTimeDiff;
				endDate.setTimeInMillis(iStartDate);
				m_endDate.setDate(endDate);

				// Take note of new interval between start and end dates
				m_iTimeDiff = getDateDiff();

				// Update the 'Show from' date whenever the calendar start date changes
				dialog.m_currentNotice.setShowFromDate(startDate);
			}
			// Calendar end date changed, so re-calc time interval state
			else if(evt.getPropertyName().equals("end"))
			{
				// Shows the warning at once if the new end is before the start; the interval is
				// recalculated either way.
				dialog.validateCalendarDates();

				m_iTimeDiff = getDateDiff();
			}
		}
		
		/**
		 * Return the number of milliseconds between the start and end dates
		 */
		private long getDateDiff()
		{
			// A negative difference is replaced with one day (86,400,000 ms), so a start change
			// never pushes the end before the start.
			long iDiff = getEndDateTime().getTimeInMillis() - getStartDateTime().getTimeInMillis();
			if(iDiff < 0)
			{	// End is before start, use a default of one day difference
				iDiff = MS_IN_DAY;
			}
			return iDiff;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	public static class ShowOnBoardPanel extends JPanel implements ActionListener, PropertyChangeListener
	{
		final EditNoticeDialog dialog;
		JRadioButton m_rdShowNow;
		JRadioButton m_rdShowFrom;
		JRadioButton m_rdDeleteNever;
		JRadioButton m_rdDeleteInXDays;
		JRadioButton m_rdDeleteOn;
		
		DateChooser m_showFromDate;
		DateChooser m_deleteOnDate;
		
		DecimalField m_tfExpiryDays;
		
		JLabel m_lbShow;
		JLabel m_lbNow;
		JLabel m_lbFrom;
		
		JLabel m_lbExpires;
		JLabel m_lbAfter;
		JLabel m_lbDays;
		
		JLabel m_lbNever;
		JLabel m_lbOn;
		
		public ShowOnBoardPanel(EditNoticeDialog dialog, ActionListener listener)
		{
			super();
			this.dialog = dialog;
			
			setSize(290, 100);
			setLayout(null);
			
			JLabel dummy = new JLabel("");
			
			m_lbShow = new JLabel("Show:");
			add(m_lbShow);
			m_lbShow.setToolTipText("Select when to show this notice on the noticeboard(s)");
			m_lbShow.setBounds(15, 6, 40, 24);

			m_rdShowNow = new JRadioButton();
			m_rdShowNow.setToolTipText("Tick to show this notice straight away on the noticeboard(s)");
			m_rdShowNow.addActionListener(this);
			add(m_rdShowNow);
			m_rdShowNow.setBounds(60, 6, 24, 24);

			m_lbNow = new JLabel("Now");
			add(m_lbNow);
			m_lbNow.setToolTipText("This notice will be shown on the noticeboard(s) now");
			m_lbNow.setBounds(85, 6, 30, 24);
		
			
			m_rdShowFrom = new JRadioButton();
			m_rdShowFrom.setToolTipText("Tick to show this notice on the noticeboard(s) from a certain date");
			m_rdShowFrom.addActionListener(this);
			add(m_rdShowFrom);
			m_rdShowFrom.setBounds(125, 6, 24, 24);

			m_lbFrom = new JLabel("From");
			add(m_lbFrom);
			m_lbFrom.setToolTipText("This notice will be shown on the noticeboard(s) from the selected date");
			m_lbFrom.setBounds(150, 6, 30, 24);
			
			// Default is that the date chooser is disabled
			m_showFromDate = new DateChooser(AppletResource.calendarIcon, dialog.m_parent, "from", "Show From Date");
			add(m_showFromDate);
			m_showFromDate.setBounds(180, 6, 98, 24);
			m_showFromDate.addPropertyChangeListener(this);
			m_showFromDate.setEnabled(false);

			ButtonGroup bnGroup1 = new ButtonGroup();
			bnGroup1.add(m_rdShowNow);
			bnGroup1.add(m_rdShowFrom);
			m_rdShowNow.setSelected(true);

			m_lbExpires = new JLabel("Notice Expires:");
			add(m_lbExpires);
			m_lbExpires.setToolTipText("Select when to delete this notice from the noticeboard(s)");
			m_lbExpires.setBounds(15, 44, 90, 24);
		
			m_rdDeleteInXDays = new JRadioButton();
			m_rdDeleteInXDays.setToolTipText("Tick to delete this notice from the noticeboard(s) in a certain number of days");
			m_rdDeleteInXDays.addActionListener(this);
			add(m_rdDeleteInXDays);
			m_rdDeleteInXDays.setBounds(125, 44, 24, 24);

			m_lbAfter = new JLabel("After");
			add(m_lbAfter);
			m_lbAfter.setBounds(150, 44, 30, 24);
	
			m_tfExpiryDays = new DecimalField(3);
			add(m_tfExpiryDays);
			m_tfExpiryDays.setBounds(180, 44, 24, 24);
			m_tfExpiryDays.setText("7");
			
			m_lbDays = new JLabel("day(s)");
			add(m_lbDays);
			m_lbDays.setBounds(210, 44, 45, 24);
		
			m_rdDeleteNever = new JRadioButton();
			m_rdDeleteNever.setToolTipText("Tick to never delete this notice on the noticeboard(s)");
			m_rdDeleteNever.addActionListener(this);
			add(m_rdDeleteNever);
			m_rdDeleteNever.setBounds(60, 72, 24, 24);

			m_lbNever = new JLabel("Never");
			add(m_lbNever);
			m_lbNever.setBounds(85, 72, 30, 24);

			m_rdDeleteOn = new JRadioButton();
			m_rdDeleteOn.setToolTipText("Tick to delete this notice from the noticeboard(s) on a certain date");
			m_rdDeleteOn.addActionListener(this);
			add(m_rdDeleteOn);
			m_rdDeleteOn.setBounds(125, 72, 24, 24);

			m_lbOn = new JLabel("On");
			add(m_lbOn);
			m_lbOn.setBounds(150, 72, 20, 24);
			
			// Default is that the date chooser is disabled
			m_deleteOnDate = new DateChooser(AppletResource.calendarIcon, dialog.m_parent, "delete", "Delete From Date");
			add(m_deleteOnDate);
			m_deleteOnDate.setBounds(180, 72, 98, 24);
			m_deleteOnDate.addPropertyChangeListener(this);
			m_deleteOnDate.setEnabled(false);

			ButtonGroup bnGroup2 = new ButtonGroup();
			bnGroup2.add(m_rdDeleteInXDays);
			bnGroup2.add(m_rdDeleteNever);
			bnGroup2.add(m_rdDeleteOn);
			m_rdDeleteNever.setSelected(true);
		}
		
		public void setData(Notice notice)
		{
			// Any show-from type other than SHOW_FROM_DATE is treated as show now.
			if(notice.getShowFromType() == Notice.SHOW_FROM_DATE)
			{
				m_rdShowFrom.setSelected(true);
			}
			else
			{	// Consider it to be show from now (including an invalid value)
				m_rdShowNow.setSelected(true);
			}
			
			m_showFromDate.setDate(notice.getShowFromDate());	
			
			if(notice.getDeleteType() == Notice.DELETE_IN_X_DAYS)
			{
				m_rdDeleteInXDays.setSelected(true);
			}			
			else if(notice.getDeleteType() == Notice.DELETE_ON_DATE)
			{
				m_rdDeleteOn.setSelected(true);
			}
			else
			{	// Consider it to be delete never (including an invalid value)
				m_rdDeleteNever.setSelected(true);
			}
			
			// Expiry days are loaded even when another expiry option is chosen, so switching to
			// After shows the stored count.
			m_tfExpiryDays.setText(Integer.toString(notice.getDeleteDays()));
			m_deleteOnDate.setDate(notice.getDeleteDate());
			
			configShowFromControls();
			configDeleteWhenControls();
		}
		
		public void getData(Notice notice)
		{
			// Get the type of event for showing this notice on the boards
			if(m_rdShowFrom.isSelected())
			{
				notice.setShowFromType(Notice.SHOW_FROM_DATE);
			}
			else
			{	// Show now
				notice.setShowFromType(Notice.SHOW_FROM_NOW);
			}
			
			// Get the custom show from date when chosen
			notice.setShowFromDate(getShowFromDate());
			
			// Get the type of event for deleting this notice from the boards
			if(m_rdDeleteInXDays.isSelected())
			{
				notice.setDeleteType(Notice.DELETE_IN_X_DAYS);
			}
			else if(m_rdDeleteOn.isSelected())
			{
				notice.setDeleteType(Notice.DELETE_ON_DATE);
			}
			else
			{
				notice.setDeleteType(Notice.DELETE_NEVER);
			}
			
			// Get the number of days this notice should last on the board when chosen
			String strExpiryDays = m_tfExpiryDays.getText().trim();
			if(strExpiryDays.length() > 0)
			{
				notice.setDeleteDays(Integer.valueOf(strExpiryDays));
			}
		
			// Get the date that this notice should be deleted from the boards when chosen
			notice.setDeleteDate(getDeleteOnDate());
		}	
		
		public NbDateTime getShowFromDate()
		{
			NbDateTime showFrom = m_showFromDate.getDate();
			// Show-from and delete-on dates are compared at the first hour of their day, so the
			// check works on whole days.
			showFrom.setToFirstHourOfDay();
			return showFrom;
		}
		
		public NbDateTime getDeleteOnDate()
		{
			NbDateTime deleteOn = m_deleteOnDate.getDate();
			deleteOn.setToFirstHourOfDay();
			return deleteOn;
		}
		
		public boolean isShowFrom()
		{
			return m_rdShowFrom.isSelected();
		}
		
		public boolean isDeleteOn()
		{
			return m_rdDeleteOn.isSelected();
		}

		/**
		 * Enabling first turns every control on, then the config methods turn off those the
		 * current selection and calendar state do not allow; disabling leaves all off.
		 */
		public void setEnabled(boolean enable)
		{
			m_lbShow.setEnabled(enable);
			m_lbNow.setEnabled(enable);
			m_lbFrom.setEnabled(enable);
			
			m_rdShowNow.setEnabled(enable);
			m_rdShowFrom.setEnabled(enable);
			m_showFromDate.setEnabled(enable);
			
			m_lbExpires.setEnabled(enable);
			m_lbAfter.setEnabled(enable);
			m_lbDays.setEnabled(enable);
			m_lbNever.setEnabled(enable);
			m_lbOn.setEnabled(enable);
			
			m_rdDeleteNever.setEnabled(enable);
			m_rdDeleteInXDays.setEnabled(enable);
			m_rdDeleteOn.setEnabled(enable);
			m_deleteOnDate.setEnabled(enable);
			m_tfExpiryDays.setEnabled(enable);
			
			if(enable)
			{
				// Ensure show from date enabled only if In Calendar is ticked
				configShowFromControls();
				configDeleteWhenControls();
			}
		}
		
		public void actionPerformed(ActionEvent event)
		{
			Object obj = event.getSource();
			if(obj.equals(m_rdShowNow) || obj.equals(m_rdShowFrom))
			{
				configShowFromControls();
			}
			else if(obj.equals(m_rdDeleteNever) ||
					obj.equals(m_rdDeleteInXDays) ||
					obj.equals(m_rdDeleteOn))
			{
				configDeleteWhenControls();
			}
		}		

		public void propertyChange(PropertyChangeEvent evt)
		{
			if(evt.getPropertyName().equals("from") || evt.getPropertyName().equals("delete"))
			{
				// Warns at once on an invalid show/expiry pair; the result is not used here, doOK
				// checks again.
				dialog.validateNoticeboardDates();
			}
		}
		
		/**
		 * Configure the 'Show From' date chooser and tick box
		 */
		public void configShowFromControls()
		{
			// Get whether the notice is in the calendar
			boolean bInCal = dialog.m_showInCalPanel.isInCalendar();
			
			m_lbFrom.setEnabled(bInCal);
			// Show From is only offered for notices in the calendar; otherwise Show Now is forced.
			m_rdShowFrom.setEnabled(bInCal);

			
			// Force show now if notice is not in the calendar
			if(!bInCal)
			{
				m_rdShowNow.setSelected(true);
				m_showFromDate.setEnabled(false);
			}
			else if(m_rdShowFrom.isSelected())
			{
				// enable the 'Show From' date chooser only if the 'Show From'
				// button is ticked
				m_showFromDate.setEnabled(true);
			}
			else
			{
				m_showFromDate.setEnabled(false);
			}

		}
		
		/**
		 * Configure the 'Delete When' controls
		 */
		public void configDeleteWhenControls()
		{
			if(m_rdDeleteInXDays.isSelected())
			{
				m_deleteOnDate.setEnabled(false);
				m_tfExpiryDays.setEnabled(true);
			}
			else if(m_rdDeleteOn.isSelected())
			{
				m_deleteOnDate.setEnabled(true);
				m_tfExpiryDays.setEnabled(false);
			}
			else
			{
				m_deleteOnDate.setEnabled(false);
				m_tfExpiryDays.setEnabled(false);
			}
		}

		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Draw a separator line above delete options
			g.drawLine(15, 36, 280, 36);
		}
	}
}
