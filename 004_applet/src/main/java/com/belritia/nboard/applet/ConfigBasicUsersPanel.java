/*
 * Lets an administrator in basic security mode edit the login details of the fixed users, change
 * the sensitive content password and purge notices by date. Each button press goes through
 * actionPerformed, which either opens the reused login editor for a user ID from the notice
 * document or drives a modal dialog and then calls the notice controller. Each server update that
 * succeeds raises one of three change flags, which setData clears and the public getters report.
 * The dialogs are created on first use and kept for later presses.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.UpdateLoginDialog;
import com.belritia.nboard.gui.UpdatePwdDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 *
 * This Panel is used when the basic security mode is set.
 */
public class ConfigBasicUsersPanel extends TabPanel implements ActionListener
{
    /**
     * Each of the four user buttons opens the login editor for one fixed user ID, chosen in
     * actionPerformed: admin 1, create 2, read 3, write 4.
     */
    private JButton m_bnAdmin;
    private JButton m_bnCreate;
    private JButton m_bnWrite;

    private JButton m_bnRead;

    private JButton m_bnUpdateSens;

    private JButton m_bnPurgeNotices;

    private Frame m_parent;
    private NoticeController m_noticeController = null;
    private NoticeDocument m_noticeDoc = null;

    /**
     * Both dialogs are built lazily on first use and then reused, so changeLoginDetails resets the
     * shown username through setData before each display.
     */
    private UpdateLoginDialog m_updateLoginDialog = null;
    private UpdatePwdDialog   m_updatePwdDlg      = null;

    private PurgeBasicNoticesDialog m_purgeDlg = null;

    private User m_currentUser = null;

    /**
     * In this class each flag is raised only after a server update succeeds: users after a login
     * change, notices when a purge removes at least one notice, and misc data after a sensitive
     * password change.
     */
    private boolean m_bIsUsersDirty = false;
    private boolean m_bIsNoticesDirty = false;
    private boolean m_bIsMiscDataDirty = false;

    public ConfigBasicUsersPanel(Frame parent, NoticeController noticeContoller, 
            NoticeDocument noticeDoc)
    {
        super();

        setSize(380, 400);

        m_parent = parent;
        m_noticeController = noticeContoller;
        m_noticeDoc = noticeDoc;

        m_currentUser = noticeDoc.getCurrentUser();

        // With a null layout every child is placed by its own setBounds call, so moving or
        // resizing a control means editing those coordinates; the two bordered panels sit at y 10
        // and y 220.
        setLayout(null);

        JPanel usersPanel = new JPanel();
        usersPanel.setLayout(null);
        usersPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        JLabel lab = new JLabel("Change login details:");
        usersPanel.add(lab);
        lab.setBounds(20, 10, 200, 24);

        m_bnAdmin = new JButton("admin...");
        m_bnAdmin.setMargin(AppletResource.bnInsets);
        m_bnAdmin.setHorizontalTextPosition(SwingConstants.LEFT);
        m_bnAdmin.setToolTipText("Configure the admin users login details");
        m_bnAdmin.addActionListener(this);
        usersPanel.add(m_bnAdmin);
        m_bnAdmin.setBounds(20, 40, 60, 24);
        JLabel lab2 = new JLabel("The admin user can do anything.");
        usersPanel.add(lab2);
        lab2.setBounds(90, 40, 200, 24);

        m_bnCreate = new JButton("create...");
        m_bnCreate.setMargin(AppletResource.bnInsets);
        m_bnCreate.setHorizontalTextPosition(SwingConstants.LEFT);
        m_bnCreate.setToolTipText("Configure the create users login details. This user can create noticeboards and notices");
        m_bnCreate.addActionListener(this);
        usersPanel.add(m_bnCreate);
        m_bnCreate.setBounds(20, 80, 60, 24);
        JLabel lab3 = new JLabel("This user can create noticeboards and notices.");
        usersPanel.add(lab3);
        lab3.setBounds(90, 80, 260, 24);

        m_bnWrite = new JButton("write...");
        m_bnWrite.setMargin(AppletResource.bnInsets);
        m_bnWrite.setHorizontalTextPosition(SwingConstants.LEFT);
        m_bnWrite.setToolTipText("Configure the write access users login details. This user can create notices only");
        m_bnWrite.addActionListener(this);
        usersPanel.add(m_bnWrite);
        m_bnWrite.setBounds(20, 120, 60, 24);
        JLabel lab4 = new JLabel("This user can create notices only.");
        usersPanel.add(lab4);
        lab4.setBounds(90, 120, 260, 24);

        m_bnRead = new JButton("read...");
        m_bnRead.setMargin(AppletResource.bnInsets);
        m_bnRead.setHorizontalTextPosition(SwingConstants.LEFT);
        m_bnRead.setToolTipText("Configure the read only users login details");
        m_bnRead.addActionListener(this);
        usersPanel.add(m_bnRead);
        m_bnRead.setBounds(20, 160, 60, 24);
        JLabel lab5 = new JLabel("This user can read exisiting notices only.");
        usersPanel.add(lab5);
        lab5.setBounds(90, 160, 260, 24);

        add(usersPanel);
        usersPanel.setBounds(10, 10, 320, 200);


        JPanel pan2 = new JPanel();
        pan2.setLayout(null);
        pan2.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        JLabel lab21 = new JLabel("Purge Notices:");
        pan2.add(lab21);
        lab21.setBounds(20, 15, 190, 24);

        m_bnPurgeNotices = new JButton("Purge...");
        m_bnPurgeNotices.setMargin(AppletResource.bnInsets);
        m_bnPurgeNotices.setToolTipText("Purge notices from a selected date range");
        m_bnPurgeNotices.addActionListener(this);
        pan2.add(m_bnPurgeNotices);
        m_bnPurgeNotices.setBounds(220, 15, 70, 24);

        add(pan2);
        pan2.setBounds(10, 220, 320, 55);
    }

    /**
     * Clears all three change flags so a new round of edits starts clean; it reads nothing from
     * the notice document.
     */
    public void setData()
    {
        setUsersDirty(false);
        setNoticesDirty(false);
        setMiscDataDirty(false);
    }

    public boolean isUsersDirty()
    {
        return m_bIsUsersDirty;
    }

    protected void setUsersDirty(boolean b)
    {
        m_bIsUsersDirty = b;
    }

    public boolean isNoticesDirty()
    {
        return m_bIsNoticesDirty;
    }

    protected void setNoticesDirty(boolean b)
    {
        m_bIsNoticesDirty = b;
    }

    public boolean isMiscDataDirty()
    {
        return m_bIsMiscDataDirty;
    }

    protected void setMiscDataDirty(boolean b)
    {
        m_bIsMiscDataDirty = b;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // The handler dispatches on the event source by equals, so each branch matches only its
        // own button instance.
        Object obj = evt.getSource();

        if(obj.equals(m_bnAdmin))
        {
            changeLoginDetails(m_noticeDoc.getUserByID(1L));
        }
        else if(obj.equals(m_bnCreate))
        {
            changeLoginDetails(m_noticeDoc.getUserByID(2L));
        }
        else if(obj.equals(m_bnRead))
        {
            // The read button maps to user 3 and the write button to user 4, which matches the
            // titles changeLoginDetails picks for those IDs.
            changeLoginDetails(m_noticeDoc.getUserByID(3L));
        }
        else if(obj.equals(m_bnWrite))
        {
            changeLoginDetails(m_noticeDoc.getUserByID(4L));
        }
        else if(obj.equals(m_bnUpdateSens))
        {
            if(m_updatePwdDlg == null)
            {
                m_updatePwdDlg = new UpdatePwdDialog(m_parent);
            }

            // bDone stays false when isPwdOK rejects the entry, so the password dialog is shown
            // again. The loop ends on cancel, after any update attempt, or once the controller
            // reports that it is closing.
            boolean bDone = false;
            while( !bDone && !m_noticeController.isClosing())
            {
                if(m_updatePwdDlg.showDialog() == BaseDialog.BTN_OK)
                {
                    if(!m_noticeController.isClosing() && EditUserDialog.
                        isPwdOK(m_updatePwdDlg.getPassword(), 
                            m_updatePwdDlg.getConfirmPwd(), m_parent))
                    {
                        if(m_noticeController.updateSens(m_updatePwdDlg.getPassword()))
                        {
                            JOptionPane.showMessageDialog(m_parent, 
                            "The sensitive content password has been updated.", 
                            "Password Updated", JOptionPane.INFORMATION_MESSAGE);

                            setMiscDataDirty(true);
                        }
                        else
                        {
                            // A failed update with the server gone shows the server error and
                            // leaves the handler at once. With the server alive, the request
                            // itself failed, so the user is asked to try again.
                            if(!m_noticeDoc.isServerAlive())
                            {
                                m_noticeController.showServerError();
                                return;
                            }
                            else
                            {
                                JOptionPane.showMessageDialog(m_parent, 
                                    "There was an error updating the sensitive content password\nPlease try again.", 
                                    "Error Updating Password", JOptionPane.WARNING_MESSAGE);
                            }
                        }
                        bDone = true;
                    }
                }
                else
                {
                    bDone = true;
                }
            }
        }
        else if(obj.equals(m_bnPurgeNotices))
        {
            if(m_purgeDlg == null)
            {
                m_purgeDlg = new PurgeBasicNoticesDialog(m_parent);
            }

            if(m_purgeDlg.showDialog() == BaseDialog.BTN_OK)
            {
                // The returned count decides whether the notices flag is raised, so a purge that
                // removes nothing leaves the flag false.
                int iNum = m_noticeController.purgeNotices(NbConstants.PURGE_BY_DATE_ALL, false, 
                    m_purgeDlg.getStartDate(), m_purgeDlg.getEndDate(), -1L, -1L, true, true);

                if(iNum > 0) setNoticesDirty(true);
            }
        }
        return;
    }

    /**
     * Shows the login editor for the given user and repeats it until the user cancels, leaves the
     * details unchanged, or an update ends in success or in an error other than a duplicate name.
     */
    private void changeLoginDetails(User user)
    {
        if(m_updateLoginDialog == null)
        {
            m_updateLoginDialog = new UpdateLoginDialog(m_parent);
        }

        // The title follows the fixed IDs, and any ID outside 1 to 4 gets the generic title.
        if(user.getID() == 1L)
        {
            m_updateLoginDialog.setTitle("Edit Admin Login Details");
        }
        else if(user.getID() == 2L)
        {
            m_updateLoginDialog.setTitle("Edit Write1 Login Details");
        }
        else if(user.getID() == 3L)
        {
            m_updateLoginDialog.setTitle("Edit Read Login Details");
        }
        else if(user.getID() == 4L)
        {
            m_updateLoginDialog.setTitle("Edit Write2 Login Details");
        }
        else
        {
            m_updateLoginDialog.setTitle("Edit Login Details");
        }

        m_updateLoginDialog.setData(user.getName());

        boolean bDone = false;
        while( !bDone )
        {
            if(m_updateLoginDialog.showDialog() == BaseDialog.BTN_OK)
            {
                String strUID = m_updateLoginDialog.getUsername();
                String strPWD = m_updateLoginDialog.getPassword();
                String strConfirmPWD = m_updateLoginDialog.getConfirmPwd();

                // The same username with a blank password means nothing changed, so the dialog
                // closes without contacting the server. For example, admin is kept as admin and
                // the password fields are left empty.
                if(strUID.equals(user.getName()) && strPWD.length() == 0)
                {
                    bDone = true;
                }
                else if(EditUserDialog.checkInput(false, strUID, "", strPWD, strConfirmPWD, m_parent))
                {
                    // The dialog fields go into a copy, so the shared User object takes the new
                    // values only from the server's reply when the update succeeds.
                    User userEdited = new User(user);
                    m_updateLoginDialog.getData(userEdited);

                    // 0 signals success; any other value is passed to ErrorHandler as an error
                    // code.
                    int iResult = m_noticeDoc.updateUser(userEdited);

                    if(iResult == 0)
                    {
                        JOptionPane.showMessageDialog(m_parent, 
                            "The users login details have been updated.", 
                            "User Updated", JOptionPane.INFORMATION_MESSAGE);

                        setUsersDirty(true);
                        bDone = true;
                    }
                    else if(iResult == ErrorHandler.ERROR_USER_NAME_EXISTS)
                    {
                        // A name that is already taken leaves bDone false, so the dialog is shown
                        // again for another name.
                        ErrorHandler.showErrorMsg(m_parent, iResult, strUID);
                    }
                    else
                    {
                        // Any other failure ends the loop, after showing either the server error
                        // or the specific error message.
                        if(!m_noticeDoc.isServerAlive())
                        {
                            m_noticeController.showServerError();
                        }
                        else
                        {
                            ErrorHandler.showErrorMsg(m_parent, iResult);
                        }

                        bDone = true;
                    }
                }
            }
            else
            {
                bDone = true;
            }
        }
    }
}
