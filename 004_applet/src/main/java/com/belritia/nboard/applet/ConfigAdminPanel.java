/*
 * An administrator's settings panel for notice display, timeout and purge options. It lays out
 * fixed-position fields for the new and updated icon durations, the inactivity timeout, the body
 * line count and the message box warn limit, plus two checkboxes and three buttons that open the
 * password, purge and advanced dialogs. Callers first use setData to fill the fields from the
 * notice document, then checkInput to validate them, then getData to write changed values back.
 * The two dirty flags record whether notices or other settings changed, so callers can tell what
 * needs refreshing. Controls marked full edition only are created and used only when
 * NbConstants.isFull() is true.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Duration;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.DecimalField;
import com.belritia.nboard.gui.UpdatePwdDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * A panel for configuring the purge settings etc, used
 * by the admin user
 */
public class ConfigAdminPanel extends TabPanel implements ActionListener {

  /** 
   * The number of days the new notice symbol should be displayed for 
   */
  DecimalField m_tfNewDay;
    
  /** 
   * The number of hours the new notice symbol should be displayed for 
   */
  private DecimalField m_tfNewHour;
    
  /** 
   * The number of days the updated notice symbol should be displayed for 
   */
  private DecimalField m_tfUpdatedDay;
    
  /** 
   * The number of hours the updated notice symbol should be displayed for 
   */
  private DecimalField m_tfUpdatedHour;
  
  /** 
   * The number of minutes to timeout the program after no activity from the user
   */
  private DecimalField m_tfTimeoutMins;
 
  /** 
   * The number of lines of notice body text to show when notices are shown reduced in size
   */
  private DecimalField m_tfNumOfBodyLines;
  
  /**
   * The message box warn limit.  Total number of messages a user may have
   * in their message boxes before a warning is shown.
   */
  private DecimalField m_tfMsgBoxLimit;
  
  /**
   * A checkbox for whether expired calendar only notices should be deleted.
   */
  private JCheckBox m_chAutoDeleteCal;
  
  /**
   * A checkbox for whether replies from instant messages from outside users who
   * cannot send you instant messages will be allowed.  Only applicable
   * to the full edition.
   */
  private JCheckBox m_chBlockOutsideReplies = null;
  
  /**
   * A button to update the sensitive content password.
   */
  private JButton m_bnUpdateSens;
  
  /**
   * A button to purge the notices.
   */
  private JButton m_bnPurgeByDate;
  
  /**
   * A button to show the advanced dialog.
   */
  private JButton m_bnAdvanced;
 
  /**
   * The main frame, used as a parent when showing message dialogs
   */
  private Frame m_parent;

  /**
   * The corresponding notice controller
   */
  private NoticeController m_noticeController;

  /**
   * The notice document containing this admin's notice details
   */
  private NoticeDocument m_noticeDoc = null; 
  
  /**
   * The dialog for updating the sensitive content password
   */
  private UpdatePwdDialog m_updatePwdDlg = null;

  /**
   * The advanced dialog.
   */
  private AdvancedAdminDialog m_advancedDlg = null;
  
  /**
   * The purge dialog.
   */
  private PurgeBasicNoticesDialog m_purgeDlg = null;
  
  /**
   * Whether notices are dirty.
   */
  private boolean m_bIsNoticesDirty = false;
  
  /**
   * Whether the password etc data is dirty.
   */
  private boolean m_bIsMiscDataDirty = false;
  
  /**
   * Creates the config admin panel
   * 
   * @param parent The parent frame
   * @param noticeController The corresponding noticeController
   * @param noticeDoc The notice document containing this admin's notice details
   */
  public ConfigAdminPanel(Frame parent,
                     NoticeController noticeController,
                     NoticeDocument noticeDoc) {

    // Fixed pixel size, because the null layout below means every child is placed with absolute
    // setBounds coordinates.
    setSize(380, 400);
    
    m_parent = parent;
    m_noticeController = noticeController;
    m_noticeDoc = noticeDoc;
    
    // With no layout manager, each component must be given bounds with setBounds, otherwise it has
    // zero size and does not appear.
    setLayout(null);
    
    // Groups the numeric fields and checkboxes; its own null layout makes the child bounds below
    // relative to this sub-panel rather than to the whole tab.
    JPanel durationsPanel = new JPanel();
    durationsPanel.setLayout(null);
    durationsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    
    JLabel       lbNewDuration = new JLabel("New Notice duration:");
    lbNewDuration.setToolTipText("<html><table cellspaceing=0 cellpadding=1>" +
    		"<tr><td>How long the new notice symbol is shown for." +
    		"<br>0 means it won't be shown.</td></tr></table></html>");
    durationsPanel.add(lbNewDuration);
    lbNewDuration.setBounds(25, 10, 130, 24);
    
    // Day and hour fields sit side by side in one row, and getNewDuration later combines them into
    // a single Duration.
    m_tfNewDay = new DecimalField(3);
    durationsPanel.add(m_tfNewDay);
    m_tfNewDay.setBounds(155, 10, 30, 24);
    
    m_tfNewHour = new DecimalField(3);
    durationsPanel.add(m_tfNewHour);
    m_tfNewHour.setBounds(190, 10, 30, 24);

    JLabel lab1 = new JLabel("(Days/Hours)");
    lab1.setToolTipText("<html><table cellspaceing=0 cellpadding=1>" +
        "<tr><td>How long the new notice symbol is shown for." +
        "<br>0 means it won't be shown.</td></tr></table></html>");
    durationsPanel.add(lab1);
    lab1.setBounds(230, 10, 120, 24);

    JLabel       lbUpdatedDuration = new JLabel("Updated Notice duration:");
    lbUpdatedDuration.setToolTipText("<html><table cellspaceing=0 cellpadding=1>" +
        "<tr><td>How long the updated notice symbol is shown for." +
        "<br>0 means it won't be shown.</td></tr></table></html>");
    durationsPanel.add(lbUpdatedDuration);
    lbUpdatedDuration.setBounds(25, 40, 130, 24);
        
    m_tfUpdatedDay = new DecimalField(3);
    durationsPanel.add(m_tfUpdatedDay);
    m_tfUpdatedDay.setBounds(155, 40, 30, 24);
    
    m_tfUpdatedHour = new DecimalField(3);
    durationsPanel.add(m_tfUpdatedHour);
    m_tfUpdatedHour.setBounds(190, 40, 30, 24);

    JLabel lab2 = new JLabel("(Days/Hours)");
    lab2.setToolTipText("<html><table cellspaceing=0 cellpadding=1>" +
        "<tr><td>How long the updated notice symbol is shown for." +
        "<br>0 means it won't be shown.</td></tr></table></html>");
    durationsPanel.add(lab2);
    lab2.setBounds(230, 40, 120, 24);
        
    JLabel       lbTimeout = new JLabel("Inactivity Timeout:");
    lbTimeout.setToolTipText("<html><table cellspaceing=0 cellpadding=1>" +
            "<tr><td>How long before the program times out after no activity from the user." +
            "<br>0 means no timeout.</td></tr></table></html>");
    durationsPanel.add(lbTimeout);
    lbTimeout.setBounds(25, 70, 140, 24);
        
    // Created with a width of 4, unlike the other fields, matching the 0 to 9999 minute range that
    // doCheckInput allows.
    m_tfTimeoutMins = new DecimalField(4);
    durationsPanel.add(m_tfTimeoutMins);
    m_tfTimeoutMins.setBounds(190, 70, 30, 24);

    JLabel labMins = new JLabel("(Minutes)");
    labMins.setToolTipText("<html><table cellspaceing=0 cellpadding=1>" +
            "<tr><td>How long before the program times out after no activity from the user." +
            "<br>0 means no timeout.</td></tr></table></html>");
    durationsPanel.add(labMins);
    labMins.setBounds(230, 70, 80, 24);

    JLabel       lbNumOfBodyLines = new JLabel("Number of notice body lines:");
    lbNumOfBodyLines.setToolTipText("<html><table cellspaceing=0 cellpadding=1><tr><td>How many lines of body text" +
    		" to show when notices are shown reduced in size");
    durationsPanel.add(lbNumOfBodyLines);
    lbNumOfBodyLines.setBounds(25, 100, 165, 24);
        
    m_tfNumOfBodyLines = new DecimalField(3);
    durationsPanel.add(m_tfNumOfBodyLines);
    m_tfNumOfBodyLines.setBounds(190, 100, 30, 24);

    // The empty-field check in doCheckInput reads this field in every edition, so its text of "0"
    // lets that check pass when the field is never added to the panel.
    m_tfMsgBoxLimit = new DecimalField(3); //must always be created, even if not shown
    m_tfMsgBoxLimit.setText("0");
    
    if (NbConstants.isFull()) {
      JLabel lbMsgBoxLimit = new JLabel("Message box warn limit:");
      lbMsgBoxLimit.setToolTipText("<html><table cellspacing=0 cellpadding=1><tr><td>The total number of messages a user is allowed to have in their" +
      		"<br>message boxes, before a warning is shown to delete some.<br>" +
      		"A value of 0 means there is no limit.</td></tr></table></html>");
      durationsPanel.add(lbMsgBoxLimit);
      lbMsgBoxLimit.setBounds(25, 130, 165, 24);
      durationsPanel.add(m_tfMsgBoxLimit);
      m_tfMsgBoxLimit.setBounds(190, 130, 30, 24);
    }
    JLabel lbAutoDelete;
    m_chAutoDeleteCal = new JCheckBox();
    durationsPanel.add(m_chAutoDeleteCal);
    m_chAutoDeleteCal.setBounds(10, 170, 24, 24);
    lbAutoDelete = new JLabel("Automatically deleted expired calendar notices");
    lbAutoDelete.setToolTipText("<html><table cellspaceing=0 cellpadding=1>" +
            "<tr><td>Causes calendar notices to be deleted when they expire." +
            "<br>Can be turned on/off for each notice.</td></tr></table></html>");
    durationsPanel.add(lbAutoDelete);
    lbAutoDelete.setBounds(35, 170, 230, 24);
    
    // Outside the full edition m_chBlockOutsideReplies stays null, so every later use of it is
    // guarded by NbConstants.isFull(), as setData and getData do.
    if (NbConstants.isFull()) {
      JLabel lbBlockReplies;
      m_chBlockOutsideReplies = new JCheckBox();
      durationsPanel.add(m_chBlockOutsideReplies);
      m_chBlockOutsideReplies.setBounds(10, 190, 24, 24);
      lbBlockReplies = new JLabel("Allow replies from users who cannot send you messages");
      lbBlockReplies.setToolTipText("<html><table cellspacing=0 cellpadding=1>" +
              "<tr><td>Sets the default value for this setting." +
              "<br>It is used when replying to an instant message.</td></tr></table></html>");
      durationsPanel.add(lbBlockReplies);
      lbBlockReplies.setBounds(35, 190, 270, 24);
    }

    add(durationsPanel);
    // The height of 240 leaves room for the lowest checkbox row at y 190 plus its 24 pixel height.
    durationsPanel.setBounds(10, 15, 320, 240);
    
    
    JPanel otherPanel = new JPanel();
    otherPanel.setLayout(null);
    otherPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    
    m_bnUpdateSens = new JButton("Passwords...");
    m_bnUpdateSens.setToolTipText("Change the password a user must enter to view a sensitive content notice");
    m_bnUpdateSens.setMargin(AppletResource.bnInsets);
    m_bnUpdateSens.addActionListener(this);
    otherPanel.add(m_bnUpdateSens);
    m_bnUpdateSens.setBounds(15, 15, 85, 24);
    
    m_bnPurgeByDate = new JButton("Purge Notices...");
    m_bnPurgeByDate.setToolTipText("Purge calendar only notices within a date range");
    m_bnPurgeByDate.setMargin(AppletResource.bnInsets);
    m_bnPurgeByDate.addActionListener(this);
    otherPanel.add(m_bnPurgeByDate);
    m_bnPurgeByDate.setBounds(110, 15, 100, 24);
    
    m_bnAdvanced = new JButton("Advanced...");
    m_bnAdvanced.setToolTipText("Show the advanced options");
    m_bnAdvanced.setMargin(AppletResource.bnInsets);
    m_bnAdvanced.addActionListener(this);
    otherPanel.add(m_bnAdvanced);
    m_bnAdvanced.setBounds(220, 15, 85, 24);
    
    add(otherPanel);
    // Placed just below the durations panel: 15 + 240 = 255, plus a 10 pixel gap, gives y 265.
    otherPanel.setBounds(10, 265, 320, 50);
    
    
    // Each time the panel becomes visible, focus moves to the first day field so the admin can
    // type straight away.
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        m_tfNewDay.requestFocus();
      }
    });
  }

  /** 
   * Sets the initial data to get stored
   */
  public void setData() {
    
    // Both flags are cleared before loading, so afterwards they report only changes made since
    // this call.
    setNoticesDirty(false);
    setMiscDataDirty(false);
    
    // Each duration is split across two fields, days in one and hours in the other, and
    // getNewDuration and getUpdatedDuration reassemble them.
    m_tfNewDay.setText(Integer.toString(m_noticeDoc.getNewIconDuration().days));
    m_tfNewHour.setText(Integer.toString(m_noticeDoc.getNewIconDuration().hours));
    m_tfUpdatedDay.setText(Integer.toString(m_noticeDoc.getUpdatedIconDuration().days));
    m_tfUpdatedHour.setText(Integer.toString(m_noticeDoc.getUpdatedIconDuration().hours));
    m_tfTimeoutMins.setText(Integer.toString(m_noticeDoc.getUITimeout()));
    m_tfNumOfBodyLines.setText(Integer.toString(m_noticeDoc.getNumOfBodyLines()));
    // The message limit and block-replies settings are only loaded in the full edition; elsewhere
    // the limit field keeps its "0" from the constructor.
    if (NbConstants.isFull()) {
      m_tfMsgBoxLimit.setText(Integer.toString(m_noticeDoc.getMsgBoxSizeLimit()));
      //m_chBlockOutsideReplies is inverted so it can be named in a positive way
      m_chBlockOutsideReplies.setSelected(!m_noticeDoc.isBlockOutsideReplies());
    }
    m_chAutoDeleteCal.setSelected(m_noticeDoc.isAutoDeleteCalNotices());
  }
  
  /**
   * Returns whether the notices are dirty
   */
  public boolean isNoticesDirty() {
    return m_bIsNoticesDirty;
  }
  
  /**
   * Sets whether notices are dirty
   */
  protected void setNoticesDirty(boolean b) {
    // Set by actionPerformed when a purge removes at least one notice, and cleared by setData.
    m_bIsNoticesDirty = b;
  }

  /**
   * Returns whether non-notice data is dirty
   */
  public boolean isMiscDataDirty() {
    return m_bIsMiscDataDirty;
  }
  
  /**
   * Sets whether non-notice data is dirty
   */
  protected void setMiscDataDirty(boolean b) {
    // Set by getData when any stored value changes, and by actionPerformed after a password or
    // advanced settings update.
    m_bIsMiscDataDirty = b;
  }

  /** 
   * Gets the user input data we are responsible for
   * 
   * @param noticeDoc The notice document to get the data
   */
  public void getData(NoticeDocument noticeDoc) {
    
    // Both durations are compared first, and setIconDurations is called with both of them if
    // either differs, so changing only the updated hour still sends the new duration too.
    Duration dNew = getNewDuration();
    Duration dUp = getUpdatedDuration();
    if (!dNew.equals(noticeDoc.getNewIconDuration()) ||
        !dUp.equals(noticeDoc.getUpdatedIconDuration())) {
      // A false return is treated as a server failure; returning here leaves every later setting
      // unsaved, while earlier successful changes keep the dirty flag already set.
      if (noticeDoc.setIconDurations(dNew, dUp) == false) {
        m_noticeController.showServerError();
        return;
      }
      setMiscDataDirty(true);
    }
    
    // Integer.valueOf throws NumberFormatException on empty or non-numeric text, so getData relies
    // on checkInput having returned true first.
    int iVal = Integer.valueOf(m_tfTimeoutMins.getText());
    if (iVal != noticeDoc.getUITimeout()) {
      if (noticeDoc.setUITimeout(iVal) == false) {
        m_noticeController.showServerError();
        return;
      }
      setMiscDataDirty(true);
      // The controller is told only after the document accepted the new value, so it sees the
      // timeout that was actually stored.
      m_noticeController.uiTimeoutChanged();
    }
    
    iVal = Integer.valueOf(m_tfNumOfBodyLines.getText());
    if (iVal != noticeDoc.getNumOfBodyLines()) {
      if (noticeDoc.setNumOfBodyLines(iVal) == false) {
        m_noticeController.showServerError();
        return;
      }
      setMiscDataDirty(true);
    }

    // The limit is only written in the full edition, matching setData, which only loads it there.
    if (NbConstants.isFull()) {
      iVal = Integer.valueOf(m_tfMsgBoxLimit.getText());
      if (iVal != noticeDoc.getMsgBoxSizeLimit()) { 
        if (noticeDoc.setMsgBoxSizeLimit(iVal) == false) {
          m_noticeController.showServerError();
          return;
        }
        setMiscDataDirty(true);
      }
    }

    // The checkbox is compared with the value held by m_noticeDoc, the document given to the
    // constructor, while the new value goes to the noticeDoc argument.
    if (m_chAutoDeleteCal.isSelected() != m_noticeDoc.isAutoDeleteCalNotices()) {
      if (noticeDoc.setAutoDeleteCalNotices(m_chAutoDeleteCal.isSelected()) == false) {
        m_noticeController.showServerError();
        return;
      }
      setMiscDataDirty(true);
    }
    
    // The checkbox shows the inverse of the stored flag, so equal values mean the user changed it.
    // For example, if replies are blocked (true), the box was loaded unchecked; checking it makes
    // selected true equal to true, and setBlockOutsideReplies(false) is sent.
    if (NbConstants.isFull() &&
        m_chBlockOutsideReplies.isSelected() == m_noticeDoc.isBlockOutsideReplies()) {
      if (noticeDoc.setBlockOutsideReplies(!m_chBlockOutsideReplies.isSelected()) == false) {
        m_noticeController.showServerError();
        return;
      }
      setMiscDataDirty(true);
    }
  }
  
  /** 
   * Check that the user input data we are responsible for was OK
   * 
   * @return whether the input was OK
   */
  public boolean checkInput() {
    // Public entry point for the containing dialog; all the checks live in doCheckInput.
    return doCheckInput();
  }

  /**
   * The checks run in order, and each runs only if the previous ones passed, so the user sees at
   * most one warning per call and the first failing field is reported.
   */
  private boolean doCheckInput() {

    boolean bOK = true;
    
    // The limit field is checked in every edition, which is why the constructor always gives it
    // text. Passing this check also keeps empty text away from the Integer.valueOf calls below.
    if ((m_tfNewDay.getText().length() == 0) ||
            (m_tfNewHour.getText().length() == 0) ||
            (m_tfUpdatedDay.getText().length() == 0) ||
            (m_tfUpdatedHour.getText().length() == 0) ||
            (m_tfTimeoutMins.getText().length() == 0) ||
            (m_tfNumOfBodyLines.getText().length() == 0) ||
            (m_tfMsgBoxLimit.getText().length() == 0)) {
      bOK = false;
      JOptionPane.showMessageDialog(m_parent,
          "Please ensure all the option values are filled in.",
          "Invalid values", JOptionPane.WARNING_MESSAGE);
    }
    
    if (bOK) {
      // Days and hours are each limited to 0 to 999, so, for example, 2 days with 1000 hours is
      // rejected even though the days are in range.
      Duration d = getNewDuration();
      if ((d.days < 0) || (d.days > 999) ||
          (d.hours < 0) || (d.hours > 999)) {
        bOK = false;
        JOptionPane.showMessageDialog(m_parent,
            "The new notice duration day and hour values must be between 0 and 999.",
            "Invalid values", JOptionPane.WARNING_MESSAGE);
      }  
    }

    if (bOK) {
      Duration d = getUpdatedDuration();
      if ((d.days < 0) || (d.days > 999) ||
          (d.hours < 0) || (d.hours > 999)) {
        bOK = false;
        JOptionPane.showMessageDialog(m_parent,
            "The updated notice duration day and hour values must be between 0 and 999.",
            "Invalid values", JOptionPane.WARNING_MESSAGE);
      }  
    }

    if (bOK) {
      // The upper limit of 9999 minutes matches the four-column field; 0 is allowed and, per the
      // label tooltip, means no timeout.
      int iTimeout = Integer.valueOf(m_tfTimeoutMins.getText());
      if ((iTimeout < 0) || (iTimeout > 9999)) {
        bOK = false;
        JOptionPane.showMessageDialog(m_parent,
            "The Timeout value must be between 0 and 9999 minutes.",
            "Invalid value", JOptionPane.WARNING_MESSAGE);
      }  
    }
    
    if (bOK) {
      int iNumOfLines = Integer.valueOf(m_tfNumOfBodyLines.getText());
      if ((iNumOfLines < 0) || (iNumOfLines > 999)) {
        bOK = false;
        JOptionPane.showMessageDialog(m_parent,
            "The Number of body lines value must be between 0 and 999.",
            "Invalid value", JOptionPane.WARNING_MESSAGE);
      }  
    }
    
    // Only the full edition validates the limit, since elsewhere the field is hidden and always
    // holds "0".
    if (bOK && NbConstants.isFull()) {
      int iSize = Integer.valueOf(m_tfMsgBoxLimit.getText());
      if ((iSize < 0) || (iSize > 999)) {
        bOK = false;
        JOptionPane.showMessageDialog(m_parent,
            "The message box warm limit must be between 0 and 999.",
            "Invalid value", JOptionPane.WARNING_MESSAGE);
      }  
    }
    
    return bOK;
  }
  
  /**
   * Builds a new Duration from the two new-icon fields on each call. It does no range checking
   * itself, so callers rely on doCheckInput for the 0 to 999 limits.
   */
  private Duration getNewDuration() {
    
    Duration d = new Duration();
    d.days = Integer.valueOf(m_tfNewDay.getText());
    d.hours = Integer.valueOf(m_tfNewHour.getText());
    return d;
  }

  private Duration getUpdatedDuration() {
    
    Duration d = new Duration();
    d.days = Integer.valueOf(m_tfUpdatedDay.getText());
    d.hours = Integer.valueOf(m_tfUpdatedHour.getText());
    return d;
  }

  /**
   * Called if an action is performed
   */
  public void actionPerformed(ActionEvent event) {
    
    // The event source is compared with each button. Each dialog is created on its first use and
    // reused on later clicks.
    Object obj = event.getSource();
    if (obj.equals(m_bnUpdateSens)) {
      if (m_updatePwdDlg == null) {
        m_updatePwdDlg = new UpdatePwdDialog(m_parent);
        m_updatePwdDlg.setTitle("Update Sensitive Content Password");
      }
      boolean bDone = false;
      // The password dialog is shown again while OK is pressed with an empty password or one that
      // EditUserDialog.isPwdOK rejects. The loop ends on cancel, after any update attempt, or once
      // the controller reports that it is closing.
      while (bDone == false && !m_noticeController.isClosing()) {
        if (m_updatePwdDlg.showDialog() == BaseDialog.BTN_OK) {
            // isClosing is checked again because the controller may have started closing while the
            // modal dialog was open.
            if (m_noticeController.isClosing() == false &&
                    m_updatePwdDlg.getPassword().length() > 0 &&
                    EditUserDialog.isPwdOK(m_updatePwdDlg.getPassword(), m_updatePwdDlg.getConfirmPwd(), 
                            m_parent)) {
              // Only a successful update marks the misc data dirty; a failed attempt changes no
              // flags.
              if (m_noticeController.updateSens(m_updatePwdDlg.getPassword())) {
                JOptionPane.showMessageDialog(m_parent,
                    "The sensitive content password has been updated.",
                    "Password Updated", JOptionPane.INFORMATION_MESSAGE);
                setMiscDataDirty(true);
              }
              else {
                // A failed update is split in two cases: a lost server connection shows the
                // controller's server error and leaves at once, while any other failure shows a
                // warning and ends the loop through bDone below.
                if (!m_noticeDoc.isServerAlive()) {
                  m_noticeController.showServerError();
                  return;
                }
                else {
                  JOptionPane.showMessageDialog(m_parent,
                      "There was an error updating the sensitive content password\nPlease try again.",
                      "Error Updating Password", JOptionPane.WARNING_MESSAGE);
                }
              }
              // Any update attempt, successful or not, ends the loop, so the dialog is not shown
              // again after a failure.
              bDone = true;
            }
          }
          else {
            bDone = true;  	//cancelled
          }
      }
    }
    else if (obj.equals(m_bnAdvanced)) {
      if (m_advancedDlg == null) {
        m_advancedDlg = new AdvancedAdminDialog(m_parent, m_noticeDoc, m_noticeController);
      }
      // The dialog is refreshed with the current debug level each time it opens, so it never shows
      // a value left over from an earlier showing.
      m_advancedDlg.setData(ErrorHandler.getDebugLevel());
      if (m_advancedDlg.showDialog() == BaseDialog.BTN_OK) {
        // Only a true result from the dialog's getData marks the misc data dirty; a cancel or a
        // false result leaves the flag unchanged.
        if (m_advancedDlg.getData()) {
          setMiscDataDirty(true);
        }
      }
    }
    else if (obj.equals(m_bnPurgeByDate)) {
      if (m_purgeDlg == null) {
        m_purgeDlg = new PurgeBasicNoticesDialog(m_parent);
      }
      if (m_purgeDlg.showDialog() == BaseDialog.BTN_OK) {
        // Purges calendar-only notices between the start and end dates chosen in the dialog. Both
        // id arguments are passed as -1, and the call is flagged as coming from the UI with its
        // result shown.
        int iNum = m_noticeController.purgeNotices(
                NbConstants.PURGE_BY_DATE_CAL_ONLY,
                false,  //bOnlyIfHasRead
                m_purgeDlg.getStartDate(),
                m_purgeDlg.getEndDate(),
                -1, -1, //startId/endId
                true, true); //bFromUI/bShowResult
        // Only a positive count marks the notices dirty, so a purge that removed nothing does not
        // set the flag.
        if (iNum > 0) {
          setNoticesDirty(true);
        }
      }
    }
  }
}
