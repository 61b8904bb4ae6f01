/*
 * A modal Swing dialog for composing, viewing or setting instant and reminder messages. The
 * constructor lays out controls at fixed pixel positions, and the message type decides which extra
 * controls exist: non-reminder types get a block-reply checkbox, reminders get a send-date
 * chooser, and non-instant types get OK and Delete buttons in place of Send. Callers load a
 * message with setData, open the dialog with showDialog, then copy edits back into a message with
 * getData. Recipients live in one of two recipient dialogs, an editable one or a show-only one
 * chosen by the read-only flag, and the recipients text area is rebuilt from that dialog's group
 * panel. Send/OK stays disabled while the subject or recipients text is empty, and doOK repeats
 * those checks before the OK event fires.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.DateTimeChooser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to edit or view a message
 */
public class EditMsgDialog extends BaseDialog implements ActionListener, ComponentListener
{
  /**
   * Placed between display names by populateRecipientsField; as a public non-final static,
   * changing it affects every instance.
   */
  public static String RECIPIENT_DELIMITER = "; ";

  /**
   * Any value other than TYPE_REMINDER gets the block-reply checkbox, and any value other than
   * TYPE_INSTANT gets the OK and Delete buttons.
   */
  protected int m_iType; // Instant or Reminder message
  
  protected NoticeDocument m_noticeDoc;
  protected NoticeController m_noticeController;

  protected JTextField m_tfSender;
  protected JTextField m_tfSubject;
  protected JTextArea m_taBody;
  protected JTextArea m_taRecipients;
  protected JCheckBox m_chUrgent;
  /**
   * Created only when the type is not TYPE_REMINDER, so every use checks for null.
   */
  protected JCheckBox m_chBlockReply = null;
  protected JLabel m_lbBlockReply;
  /**
   * Created only for reminder dialogs; doOK reads it without a null check when the type is
   * TYPE_REMINDER.
   */
  protected DateTimeChooser m_sendDate = null;
  protected JButton m_bnSend;
  protected JButton m_bnRecipients;
  protected JButton m_bnCancel;
  /**
   * Created only when the type is not TYPE_INSTANT.
   */
  protected JButton m_bnDelete = null;
  
  /**
   * setData loads only the one of these two dialogs that matches the read-only flag, and the other
   * keeps whatever it held before.
   */
  protected RecipientsDialog m_recipientsDlg = null;
  protected RecipientsShowDialog m_recipientsShowDlg = null;

  /**
   * Reused buffer that populateRecipientsField clears and refills on each call; 5000 is only the
   * starting capacity.
   */
  protected StringBuffer m_strBuf = new StringBuffer(5000);
  
  /**
   * Also makes getData hand back the message untouched and picks the show-only recipients dialog.
   */
  protected boolean m_bReadOnly = false;
  protected boolean m_bReplying = false;
  /**
   * Set apart from m_iType; it chooses the merge behaviour in getData and gates the Delete button
   * check in setData.
   */
  protected boolean m_bReminder = false;

  /** Constructor 
   * @param     parent  The parent frame
   * @param     strTitle    The dialog title
   * @param     bModal      True if the dialog is modal
   */
  public EditMsgDialog(Frame parent, String strTitle,
      boolean bModal)
  {
    // Builds no controls, so every control field stays null; only the other constructor lays them
    // out.
    super(parent, strTitle, bModal);
  }

  // Constructor
  public EditMsgDialog(Frame parent, NoticeDocument noticeDoc, int iType)
  {
    // The fixed title is replaced by whatever showDialog is given.
    super(parent, "Compose Message", true);

    m_parent = parent;
    m_noticeDoc = noticeDoc;
    m_iType = iType;

    // Create the recipients dialogs
    m_recipientsDlg = new RecipientsDialog(m_parent);
    m_recipientsShowDlg = new RecipientsShowDialog(m_parent);

    setSize(400, 400);
    setResizable(false);
    setVisible(false);
    // With no layout manager, each control is placed by setBounds in pixels to fit the fixed
    // 400x400 size, so moving one control means adjusting its neighbours by hand.
    getContentPane().setLayout(null);

    // From
    JLabel lbSender = new JLabel("From:");
    getContentPane().add(lbSender);
    lbSender.setToolTipText("Who the message is from");
    lbSender.setBounds(15, 10, 55, 24);

    m_tfSender = new JTextField();
    getContentPane().add(m_tfSender);
    m_tfSender.setToolTipText("Who the message is from");
    m_tfSender.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    m_tfSender.setBounds(70, 10, 310, 24);
    m_tfSender.setEnabled(false);

    // To
    JLabel lbRecipients = new JLabel("To:");
    getContentPane().add(lbRecipients);
    lbRecipients.setToolTipText("The message recipient(s)");
    lbRecipients.setBounds(15, 40, 25, 24);

    m_bnRecipients = new JButton(AppletResource.contacts);
    m_bnRecipients.addActionListener(this);
    getContentPane().add(m_bnRecipients);
    m_bnRecipients.setBounds(40, 42, 24, 24);

    m_taRecipients = new JTextArea();
    m_taRecipients.setToolTipText("The message recipient(s)");
    // Recipients cannot be typed in; the text only changes through populateRecipientsField after a
    // choice in the recipients dialog.
    m_taRecipients.setEditable(false);
    m_taRecipients.setLineWrap(true);
    m_taRecipients.setWrapStyleWord(true);
    m_taRecipients.setTabSize(0);
    m_taRecipients.setFont(m_tfSender.getFont());
    JScrollPane scrollpane1 = new JScrollPane(m_taRecipients);
    getContentPane().add(scrollpane1);
    scrollpane1.setBounds(70, 40, 310, 34);
    scrollpane1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    // A ticked checkbox means replies are allowed, the inverse of the message's
    // block-outside-replies flag, which setData and getData both flip.
    if (iType != Message.TYPE_REMINDER)
    {
      m_chBlockReply = new JCheckBox();
      m_chBlockReply.setToolTipText(
          "Untick if you do not want replies from users who cannot send you messages");
      getContentPane().add(m_chBlockReply);
      m_chBlockReply.setBounds(66, 79, 24, 24);

      m_lbBlockReply = new JLabel("Allow replies from users who cannot send you messages");
      m_lbBlockReply.setToolTipText(
  	      "Untick if you do not want replies from users who cannot send you messages");
      getContentPane().add(m_lbBlockReply);
      m_lbBlockReply.setBounds(92, 80, 280, 24);
    }

    JLabel lab1 = new JLabel(AppletResource.horizontalSeparatorIcon);
    getContentPane().add(lab1);
    lab1.setBounds(15, 109, 365, 5);

    // Subject
    JLabel lbSubject = new JLabel("Subject:");
    getContentPane().add(lbSubject);
    lbSubject.setToolTipText("The message subject");
    lbSubject.setBounds(15, 120, 55, 24);

    m_tfSubject = new JTextField();
    getContentPane().add(m_tfSubject);
    m_tfSubject.setToolTipText("The message subject");
    m_tfSubject.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    m_tfSubject.setBounds(70, 120, 310, 24);

    // Body
    m_taBody = new JTextArea();
    m_taBody.setToolTipText("The message body");
    m_taBody.setLineWrap(true);
    m_taBody.setWrapStyleWord(true);
    m_taBody.setTabSize(0);
    m_taBody.setFont(m_tfSubject.getFont());
    JScrollPane scrollpane2 = new JScrollPane(m_taBody);
    getContentPane().add(scrollpane2);
    scrollpane2.setBounds(15, 150, 365, 110);
    scrollpane2.setBorder(new EtchedBorder(EtchedBorder.LOWERED));


    JPanel pan1 = new JPanel();
    pan1.setLayout(null);
    pan1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    JLabel lbUrgentIcon = new JLabel(AppletResource.indicatorUrgent);
    lbUrgentIcon.setToolTipText("Mark as Urgent");
    pan1.add(lbUrgentIcon);
    lbUrgentIcon.setBounds(8, 6, 10, 10);

    m_chUrgent = new JCheckBox();
    m_chUrgent.setToolTipText("Mark as Urgent");
    pan1.add(m_chUrgent);
    m_chUrgent.setBounds(20, 10, 22, 24);

    JLabel lbUrgent = new JLabel("Urgent");
    lbUrgent.setToolTipText("Mark as Urgent");
    pan1.add(lbUrgent);
    lbUrgent.setBounds(45, 10, 40, 24);

    getContentPane().add(pan1);
    pan1.setBounds(15, 270, 90, 44);

    JPanel pan2 = new JPanel();
    pan2.setLayout(null);
    pan2.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    if (iType == Message.TYPE_REMINDER)
    {
      JLabel lbClockIcon = new JLabel(AppletResource.indicatorEventOn);
      lbClockIcon.setToolTipText("Set the date and time to send the reminder"); 
      pan2.add(lbClockIcon);
      lbClockIcon.setBounds(8, 6, 10, 10);

      JLabel lbSendDate = new JLabel("Send when:");
      pan2.add(lbSendDate);
      lbSendDate.setBounds(25, 10, 60, 24);
      lbSendDate.setToolTipText("Set the date and time to send the reminder"); 

      m_sendDate = new DateTimeChooser(AppletResource.calendarIcon,
          m_parent, "start", "Reminder Send Date");
      pan2.add(m_sendDate);
      m_sendDate.setToolTipText("The date when the message is to be sent"); 
      m_sendDate.setBounds(90, 10, 160, 24);
      m_sendDate.setEnabled(true);  
    }

    getContentPane().add(pan2);
   pan2.setBounds(110, 270, 270, 44);


    // Instant gets Send; any other type gets OK and Delete, so a type that is neither instant nor
    // reminder still gets the reminder buttons.
    if (iType == Message.TYPE_INSTANT)
    {
      m_bnSend = new JButton("Send", AppletResource.msgSend);
      m_bnSend.setMargin(AppletResource.bnInsets);
      m_bnSend.setHorizontalTextPosition(SwingConstants.LEFT);
      m_bnSend.setToolTipText("Send the message to all recipients");  
      m_bnSend.addActionListener(this);
      getContentPane().add(m_bnSend);
      m_bnSend.setBounds(200, 330, 80, 24);
    }
    else
    {
      m_bnSend = new JButton("OK");
      m_bnSend.setMargin(AppletResource.bnInsets);
      m_bnSend.setToolTipText("Set the reminder message");  
      m_bnSend.addActionListener(this);
      getContentPane().add(m_bnSend);
      m_bnSend.setBounds(210, 330, 80, 24);

      m_bnDelete = new JButton("Delete Reminder");
      m_bnDelete.setMargin(AppletResource.bnInsets);
      m_bnDelete.setHorizontalTextPosition(SwingConstants.LEFT);
      m_bnDelete.setToolTipText("Delete the reminder message from the notice");  
      m_bnDelete.addActionListener(this);
      getContentPane().add(m_bnDelete);
      m_bnDelete.setBounds(15, 330, 120, 24); 
    }

    // Cancel button
    m_bnCancel = new JButton("Cancel");
    m_bnCancel.addActionListener(this);
    // The strCancel command lets BaseDialog's handler deal with Cancel, reached through the final
    // else in actionPerformed.
    m_bnCancel.setActionCommand(strCancel);
    getContentPane().add(m_bnCancel);
    m_bnCancel.setBounds(300, 330, 80, 24); 

    // Re-enables or disables Send/OK on every insert or removal; changedUpdate is left empty
    // because attribute changes do not alter the text length.
    m_tfSubject.getDocument().addDocumentListener(new DocumentListener()
    {
      public void changedUpdate(DocumentEvent e) {}
      public void insertUpdate(DocumentEvent e) {configOkButton();}
      public void removeUpdate(DocumentEvent e) {configOkButton();}
    });

    // This fires when populateRecipientsField calls setText too, so picking recipients updates
    // Send/OK without an explicit call.
    m_taRecipients.getDocument().addDocumentListener(new DocumentListener()
    {
      public void changedUpdate(DocumentEvent e) {}
      public void insertUpdate(DocumentEvent e) {configOkButton();}
      public void removeUpdate(DocumentEvent e) {configOkButton();}
    });

    addComponentListener(this);
    
    // Register the Enter key to act like the Send/OK button
    // unless the Cancel focus is active (when Enter should be the same as Cancel)
    ActionListener actionListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        // When Cancel lacks focus, doOK runs first and may show a warning; if it fails, the else
        // branch finds Cancel still unfocused and does nothing, so the dialog stays open.
        if (!m_bnCancel.isFocusOwner() && doOK())
        {	  
          doOkEvent();
        }
        else if (m_bnCancel.isFocusOwner())
        {
          doCancelEvent();
        }
      }
    };
    getRootPane().registerKeyboardAction(
        actionListener,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

  }

  public void configOkButton()
  {
    // Text length alone is tested, so a subject of a single space counts as filled in; for example
    // subject "Hi" with empty recipients leaves the button disabled.
    m_bnSend.setEnabled((m_tfSubject.getText().length() > 0) && (m_taRecipients.getText().length() > 0));
  }
  
  // Focus the body when replying, otherwise the subject
  public void componentShown(ComponentEvent e)
  {
    // Runs each time the dialog becomes visible, so focus is reset on every showing.
    if (m_bReplying)
    {
      m_taBody.requestFocus();
    }
    else
    {
      m_tfSubject.requestFocus();
    }
  }
  
  /**
   * Required by ComponentListener and deliberately empty.
   */
  public void componentResized(ComponentEvent e) {}
  public void componentHidden(ComponentEvent e) {}
  public void componentMoved(ComponentEvent e) {}
  
  /**
   * Centre the dialog, set its title and show it
   */
  public int showDialog (String strTitle)
  {
    centreDialog();
    setTitle(strTitle);
    // Brings the button state in line with whatever setData last loaded before the dialog opens;
    // the return value is BaseDialog's button code.
    configOkButton();
    
    return super.showDialog();
  }

  // Configure all controls whenever readonly state changes
  private void configureControls(boolean bReadOnly, boolean bSentMsg)
  {
    m_tfSubject.setEnabled(!bReadOnly);
    m_taBody.setEnabled(!bReadOnly);

    m_taRecipients.setEnabled(!bReadOnly);
    // The recipients tooltip depends on both read-only state and whether the current user sent the
    // message.
    if (bReadOnly && bSentMsg)
    {
      m_bnRecipients.setToolTipText("View which recipients have read the message");
    }
    else if (bReadOnly)
    {
      m_bnRecipients.setToolTipText("View message recipients");
    }
    else
    {
      m_bnRecipients.setToolTipText("Choose message recipient(s)");
    }

    m_chUrgent.setEnabled(!bReadOnly);
    // Kept enabled in every mode so the recipient list can still be opened when the rest is
    // read-only.
    m_bnRecipients.setEnabled(true);

    if ((m_iType != Message.TYPE_REMINDER)
        && (m_chBlockReply != null))
    {
      m_chBlockReply.setEnabled(!bReadOnly);
    }

    if (m_iType == Message.TYPE_REMINDER)
    {
      if (m_sendDate != null)
      {
        m_sendDate.setEnabled(!bReadOnly);
      }
      if (m_bnDelete != null)
      {
        m_bnDelete.setVisible(!bReadOnly);
      }
    }

    // In read-only mode Send/OK is hidden and Cancel becomes "OK", leaving it as the way to close.
    m_bnCancel.setText(bReadOnly? "OK" : "Cancel");
    m_bnSend.setVisible(!bReadOnly);
  }

  // Put the data in the controls
  public void setData(Message msg, boolean bReadOnly, boolean bReplying, boolean bReminder)
  {
    // The flags are stored first because populateRecipientsField and the later steps read
    // m_bReadOnly; msg must be non-null since it is read straight away.
    m_bReadOnly = bReadOnly;
    m_bReplying = bReplying;
    m_bReminder = bReminder;

    boolean bIsSentMsg = msg.isOwnSentMessage(m_noticeDoc.getCurrentUser().getID());

    m_tfSender.setText(m_noticeDoc.getFullDisplayUsername(msg.getSenderID()));
    m_tfSubject.setText(msg.getSubject());
    // Puts the caret at the start so long text is shown from its beginning.
    m_tfSubject.setCaretPosition(0);
    m_taBody.setText(msg.getBody());
    m_taBody.setCaretPosition(0);
    m_chUrgent.setSelected(msg.isUrgent());

    if ((m_iType != Message.TYPE_REMINDER)
        && (m_chBlockReply != null))
    {
      m_chBlockReply.setSelected(!msg.getBlockOutsideReplies());
    }

    if ((m_iType == Message.TYPE_REMINDER) && (m_sendDate != null))
    {
      m_sendDate.setDate(msg.getSendDate());
    }

    // Load the recipients into the matching recipients dialog
    if (bReadOnly)
    {
      // The recipients dialog is loaded before populateRecipientsField so the text area reflects
      // this message's recipients.
      m_recipientsShowDlg.setData(m_noticeDoc, msg);
    }
    else
    {
      m_recipientsDlg.setData(m_noticeDoc, msg);
    }

    populateRecipientsField();
    m_taRecipients.setCaretPosition(0);

    // Configure all controls whenever readonly state changes
    configureControls(bReadOnly, bIsSentMsg);

    // Can only delete reminders if they have an id or have recipients
    if (bReminder && (m_bnDelete != null))
    {
      // Delete is enabled when the message has a stored id (not -1) or at least one user ID; a new
      // reminder with id -1 and no users gets a disabled Delete.
      m_bnDelete.setEnabled(msg != null && (msg.getID() != -1 || msg.getUserIDCount() > 0));
    }

  }

  // Retrieve data from controls and put in the message
  public Message getData(Message msg)
  {
    // message is unchanged so pointless putting it into the msg
    if (m_bReadOnly)
    {
      // The same message object is filled in and returned, never a copy made here.
      return msg;
    }

    msg.setSubject(m_tfSubject.getText());
    msg.setBody(m_taBody.getText());
    msg.setUrgent(m_chUrgent.isSelected());

    // Always the editable dialog, which is the one in use once the read-only case has returned.
    GroupPanel gp = m_recipientsDlg.getGroupPanel();

    // For a reminder message, set any selected IDs
    // and remove any unselected IDs
    if (m_bReminder)
    {
      // Reminders merge: selected leaves are added and unselected ones removed, so IDs not in the
      // panel survive. If msg holds 1, 2, 9 and the panel shows 1, 2, 3 with 2 and 3 ticked, 3 is
      // added, 1 removed and 9 left alone; the else branch would replace the list with just 2 and
      // 3.
      Vector vec = gp.getAllSelectedLeafIDs(false);
      for (int i = 0; (vec != null) && (i < vec.size()) ; i++)
      {
        msg.addUserID((Long) vec.elementAt(i));
      }
      vec = gp.getAllUnSelectedLeafIDs();
      for (int i = 0; (vec != null) && (i < vec.size()) ; i++)
      {
        msg.removeUserID((Long) vec.elementAt(i));
      }
    }
    else
    {
      msg.replaceUserIDs(gp.getAllSelectedLeafIDs(false));
    }
    
    if ((m_iType != Message.TYPE_REMINDER)
        && (m_chBlockReply != null))
    {
      // Unticked means outside replies are blocked.
      msg.setBlockOutsideReplies(!m_chBlockReply.isSelected());
    }

    if ((m_iType == Message.TYPE_REMINDER) && (m_sendDate != null))
    {
      NbDateTime dateTime = m_sendDate.getDate();
      msg.setSendDate(dateTime);
      msg.setSendDelay(true);  // Hold the message until the send date
    }

    return msg;
  }

  /** 
   * To satisfy ActionListenter interface
   */
  public void actionPerformed(ActionEvent event)
  {
    Object obj = event.getSource();
    // For instant dialogs m_bnDelete is null and equals(null) is false, so that branch simply
    // never matches.
    if (obj.equals(m_bnRecipients))
    {
      if (m_bReadOnly)
      {
        // The recipients text is rebuilt only when the recipients dialog closes with OK.
        if (m_recipientsShowDlg.showDialog() == BaseDialog.BTN_OK)
        {
          populateRecipientsField();
        }    
      }
      else
      {
        if (m_recipientsDlg.showDialog() == BaseDialog.BTN_OK)
        {
          populateRecipientsField();
        }
      }
    }
    else if (obj.equals(m_bnDelete))
    {
      int iResult = JOptionPane.showConfirmDialog(m_parent, "Delete reminder message?",
          "Confirm Delete Reminder Message", JOptionPane.YES_NO_OPTION);
  
      if (iResult == JOptionPane.YES_OPTION)
      {
        // Records BTN_DELETE in the inherited button field before hiding, so the delete choice is
        // what the caller can read back.
        m_iButton = BaseDialog.BTN_DELETE;
        setVisible(false);
      }
    }
    else if (obj.equals(m_bnSend))
    {
      // Same validation path as the Enter key.
      if (doOK())
      {
        doOkEvent();
      }
    }
    else
    {
      super.actionPerformed(event);
    }
  }

  /**
   * Set the display names of the recipients into the recipients field,
   * or the all users text when everyone is selected
   */
  protected void populateRecipientsField()
  {
    Vector userIdVec = null;

    GroupPanel gp = null;
    // Read-only lists every leaf in the show-only panel; editable mode lists only the selected
    // leaves.
    if (m_bReadOnly)
    {
    	gp = m_recipientsShowDlg.getGroupPanel();
    	userIdVec = gp.getAllLeafIDs();
    }
    else
    {
    	gp = m_recipientsDlg.getGroupPanel();
    	userIdVec = gp.getAllSelectedLeafIDs(false);
    }

    // If all users are selected, put that in instead of a long list
    if (!(m_noticeDoc.getCurrentUser().isMessagingSendEveryone()
        && gp.isRootFullySelected()))
    {
      // Emptied first because the buffer is shared across calls.
      m_strBuf.delete(0, m_strBuf.length());
      for (int i = 0; i < userIdVec.size(); i++)
      {
        // The delimiter goes only between names, never before the first; an empty ID list leaves
        // empty text, which disables Send/OK.
        if (m_strBuf.length() > 0)
        {
          m_strBuf.append(RECIPIENT_DELIMITER);
        }
        m_strBuf.append(m_noticeDoc.getFullDisplayUsername(((Long) userIdVec.elementAt(i)).longValue()));
      }
      m_taRecipients.setText(m_strBuf.toString());
    }
    else
    {
       m_taRecipients.setText(Message.STR_ALL_USERS);
    }
  }

  // Check mandatory fields and popup error message if anything wrong
  private boolean doOK()
  {
    // The checks run in order: subject, recipients, then the reminder date, and the first failure
    // shows a warning and returns false.
    if (m_tfSubject.getText().length() == 0)
    {
      JOptionPane.showMessageDialog(m_parent, "Please enter a subject for the message",
          "Message Subject Missing", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    else if (m_taRecipients.getText().length() == 0)
    {
      JOptionPane.showMessageDialog(m_parent, "Please choose at least one recipient for the message",
          "Message Recipient Missing", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    else if (m_iType == Message.TYPE_REMINDER)
    {
      // m_sendDate exists here because the constructor creates it for every reminder dialog.
      NbDateTime sendDate = m_sendDate.getDate();
      NbDateTime now = new NbDateTime();
      // A send date even a minute before now triggers the confirmation; OK accepts it and the
      // reminder goes out at once, while Cancel returns false so the date can be changed.
      if (sendDate.before(now))
      {
        int iResult = JOptionPane.showConfirmDialog(m_parent,
            "The reminder send date is in the past.\nIf you leave it like that, the reminder will be sent straight away.\nPress OK to go ahead or Cancel to change the send date.",
            "Reminder Will Be Sent Now", JOptionPane.OK_CANCEL_OPTION);
  
        if (iResult == JOptionPane.OK_OPTION)
        {
          return true;
        }
        else
        {
          return false;
        }
      }
    }

    // Instant messages and reminders whose date is not before now pass without a prompt.
    return true;
  }
  
}
