/*
 * Modal dialog that edits the debug level and the notice refresh interval, opens a system
 * information view, and drives the install of a program update file. setData fills the two numeric
 * fields from the given debug level and the document's refresh time. doOK validates them when OK
 * or Enter is pressed, and getData writes any changed values back to the document. The update path
 * confirms with the user, takes a file from the controller's chooser, checks it with UpdaterUtils
 * and uploads it through UpdateUploadDialog; on success it stops the controller's worker threads
 * and logs out. The helper dialogs and the updater are created on first use and then reused.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.DecimalField;
import com.belritia.nboard.gui.SystemInfoDialog;
import com.belritia.nboard.updater.UpdaterUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Advanced admin options, such as verbose debug output settings and program update
 *
 */
public class AdvancedAdminDialog extends BaseDialog implements ActionListener
{
    private JButton m_bnSystemInfo;
    private JButton m_bnUpdate;

    /**
     * Both values are kept as text; doOK and getData parse them with Integer.valueOf, so getData
     * relies on doOK having already rejected empty fields.
     */
    private DecimalField    m_tfDebugLevel;
    private DecimalField    m_tfRefreshMins;

    // dialog to show system information
    private SystemInfoDialog m_systemInfoDlg = null;

    /**
     * The document supplies the current refresh time and receives both edited settings.
     */
    private NoticeDocument      m_noticeDoc;
    private NoticeController    m_noticeController;

    /**
     * Built lazily on the first confirmed update attempt and kept for later ones.
     */
    private UpdaterUtils        m_updaterUtils = null;

    // update upload dialog
    private UpdateUploadDialog  m_updateUploadDlg = null;


    public AdvancedAdminDialog (Frame parent, NoticeDocument noticeDoc, NoticeController noticeController)
    {
        super (parent, "Advanced Options", true);
        m_parent = parent;
        m_noticeDoc = noticeDoc;
        m_noticeController = noticeController;

        setSize  (240, 350);
        setResizable (false);
        setVisible(false);

        getContentPane().setLayout (null);

        // Never added to the dialog; it is used only to read the default label foreground, so the
        // titled borders match ordinary label text.
        JLabel lbDummy = new JLabel("");

        //
        // top title bar of dialog
        //

        // Icon
        JLabel lab1 = new JLabel (AppletResource.attributeIcon);
        getContentPane().add (lab1);
        lab1.setBounds (15, 15, 24, 24);

        // title
        JLabel lab2 = new JLabel ("<html>Advanced Options</html>");
        lab2.setVerticalAlignment (SwingConstants.TOP);
        getContentPane().add (lab2);
        lab2.setBounds (45, 20, 180, 45);

        /////////////////////////////////////
        // DEBUG OPTIONS SECTION           //
        /////////////////////////////////////
        JPanel pan = new JPanel ();
        pan.setLayout (null);
        TitledBorder border1 = new TitledBorder (new EtchedBorder (EtchedBorder.LOWERED), "Debug Options");
        border1.setTitleColor (lbDummy.getForeground());
        pan.setBorder (border1);

            // System Info Button
            m_bnSystemInfo = new JButton ("System Info...");
            m_bnSystemInfo.setToolTipText ("Display system information");
            m_bnSystemInfo.setMargin (AppletResource.bnInsets);
            m_bnSystemInfo.addActionListener (this);
            pan.add (m_bnSystemInfo);
            m_bnSystemInfo.setBounds (30, 25, 110, 24);

            JLabel lab3 = new JLabel ("Debug Level");
            lab3.setToolTipText ("Please leave the Debug Level set to 0 unless instructed otherwise");
            pan.add (lab3);
            lab3.setBounds (30, 65, 65, 24);
            m_tfDebugLevel = new DecimalField (2);
            pan.add (m_tfDebugLevel);
            m_tfDebugLevel.setBounds (30+90, 65, 30, 24);

            JLabel lbRefresh = new JLabel ("Notice Refresh");
            lbRefresh.setToolTipText ("<html><table cellspacing=0 cellpadding=1><tr><td>This is a how often notices will be freshed if automatic updates are not being received.<br>This setting has no effect under normal use.</td></tr></table></html>");
            pan.add (lbRefresh);
            lbRefresh.setBounds (30, 100, 90, 24);
            m_tfRefreshMins = new DecimalField (4);
            pan.add (m_tfRefreshMins);
            m_tfRefreshMins.setBounds (30+90, 100, 30, 24);

        getContentPane().add (pan);
        pan.setBounds (10, 50, 210, 145);

        //////////////////////
        // Program Update   //
        //////////////////////
        JPanel pan2 = new JPanel ();
        pan2.setLayout (null);
        TitledBorder border2 = new TitledBorder (new EtchedBorder (EtchedBorder.LOWERED), "Program Update");
        border2.setTitleColor (lbDummy.getForeground());
        pan2.setBorder (border2);

            // Update Button
            m_bnUpdate = new JButton ("Install Update...");
            m_bnUpdate.setToolTipText ("Update iNoticeboard Lite to a newer version. Requires an update file");
            m_bnUpdate.setMargin (AppletResource.bnInsets);
            m_bnUpdate.addActionListener (this);
            pan2.add (m_bnUpdate);
            m_bnUpdate.setBounds (30, 25, 110, 24);

        getContentPane().add (pan2);
        pan2.setBounds (10, 200, 210, 65);


        // add the OK, Cancel buttons
        JPanel buttonPanel = getOkCancelButtons (null, null);
        getContentPane().add (buttonPanel);
        buttonPanel.setBounds (50, 285, 170, 24);


        addComponentListener (new ComponentAdapter()
        {
            public void componentShown (ComponentEvent e)
            {
            }
        });


        // Enter completes the dialog as OK only when the Cancel button does not have focus and
        // doOK validates the input. In every other case, including failed validation, it falls
        // through to doCancelEvent.
        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed (ActionEvent actionEvent)
            {
                if (!m_bnTwo.isFocusOwner() && doOK())
                    doOkEvent();
                else
                    doCancelEvent();

            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes Enter fire from whichever component in the dialog has
        // focus, not only from a button.
        getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    /**
     * Show the dialog and return the button pressed
     */
    public int showDialog ()
    {
        // Centres the dialog before handing over to BaseDialog, whose showDialog returns the
        // button that was pressed.
        centreDialog();
        return super.showDialog();
    }

    

    /**
     * The debug level comes from the caller, while the refresh minutes are read from the document,
     * so both fields show current values each time the dialog is prepared.
     */
    public void setData (int iDebugLevel)
    {
        m_tfDebugLevel.setText(Integer.toString(iDebugLevel));
        m_tfRefreshMins.setText(Integer.toString(m_noticeDoc.getRefreshTime()));
    }


    /**
     *
     * @return  true if data changed, false otherwise
     */
    public boolean getData ()
	{
		// The debug level is compared against ErrorHandler's live level rather than a document
		// value. For example, with the field at "3" and the current level 0, setDebugLevel(3) is
		// called and the method returns true.
		boolean bChanged = false;

        // get the debug level
        int iVal = Integer.valueOf(m_tfDebugLevel.getText());
        if (iVal != ErrorHandler.getDebugLevel())
        {
            m_noticeDoc.setDebugLevel(iVal);
            bChanged = true;
        }

        // get the notice refresh time in minutes
        iVal = Integer.valueOf(m_tfRefreshMins.getText());
        // Only a change in refresh time notifies the controller through uiRefreshChanged; a change
        // in debug level alone only updates the document.
        if (iVal != m_noticeDoc.getRefreshTime())
        {
            m_noticeDoc.setRefreshTime(iVal);
            bChanged = true;

            // inform the controller
            m_noticeController.uiRefreshChanged();
        }


        return (bChanged);
	}



    public void actionPerformed(ActionEvent event)
    {
        Object obj = event.getSource();

        // The system info dialog is created once and reused, but its title is set and its contents
        // are refreshed from the document and controller on every click.
        if (obj.equals(m_bnSystemInfo))
        {
            if (m_systemInfoDlg == null)
                m_systemInfoDlg = new SystemInfoDialog(m_parent);

            m_systemInfoDlg.setTitle("iNoticeboard Lite System Info");

            m_systemInfoDlg.showSystemInfo(m_noticeDoc, m_noticeController);
            m_systemInfoDlg.showDialog();
        }

        else if (obj.equals(m_bnUpdate))
        {
            doUpdate();
        }

        else if (obj.equals(m_bnOne))
        {
            // The OK button completes the dialog only when validation passes; otherwise the
            // warning from doOK is shown and the dialog stays open.
            if (doOK())
                doOkEvent();
        }

        else
        {
            // Any other source, such as the Cancel button, is handled by BaseDialog.
            super.actionPerformed(event);
        }

    }

    /**
     * Perform the update
     */
    private void doUpdate()
    {
        // confirm with user if they want to update
        int result = JOptionPane.showConfirmDialog(m_parent,
            "This will update iNoticeboard Lite to a newer version.\n" +
            "You will need an update file (.zip) to do this.\n" +
            "Once the file is loaded you will be logged out of iNoticeboard.\n" +
            "\n" +
            "Anyone else currently logged into iNoticeboard will be automatically\n" +
            "logged out as well. Please use the messaging system to tell everyone\n" +
            "to logout, before running the update.\n\n" +
            "If you have an update file and wish to proceed,\n" +
            "press the 'OK' button to load it.\n\n",
            "Confirm Install Update", JOptionPane.OK_CANCEL_OPTION);

        // Pressing Cancel or closing the confirmation box leaves everything unchanged.
        if (result != JOptionPane.OK_OPTION)
            return;

        if (m_updaterUtils == null)
            m_updaterUtils = new UpdaterUtils ();

        JFileChooser chooser = m_noticeController.getUpdateChooser();

        // show file chooser
        result = chooser.showOpenDialog(m_parent);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            String strFilename = null;
            String strFilepath = null;

            try
            {
                strFilename = chooser.getSelectedFile().getName();
                // getCanonicalPath can throw IOException. That error is shown prefixed with -700
                // and the update is abandoned before any validation or upload.
                strFilepath = chooser.getSelectedFile().getCanonicalPath();
            }
            catch (IOException e)
            {
                JOptionPane.showMessageDialog(m_parent,
                    "-700: " + e,
                    "Update Error", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // check update file
            if (!m_updaterUtils.isValidUpdateFile(strFilepath))
            {
                // The file is rejected here when UpdaterUtils does not accept its canonical path,
                // so nothing is sent to the server.
                JOptionPane.showMessageDialog(m_parent,
                    strFilename + " is not a valid Update file",
                    "Update Error", JOptionPane.WARNING_MESSAGE);
                return;
            }

            //
            // do the upload to the server
            //

            if (m_updateUploadDlg == null)
                m_updateUploadDlg = new UpdateUploadDialog (m_parent);

            // pass the document and the update file details
            m_updateUploadDlg.setData(m_noticeDoc, strFilepath, strFilename);
            // Upload details are passed through setData first because showDialog is where the
            // upload dialog runs; its result is read afterwards with getData.
            m_updateUploadDlg.showDialog();

            // A null result means success; otherwise the string is either an error code or a
            // readable message, and the branches below handle each case.
            String strResult = m_updateUploadDlg.getData();

            // Upload was successful if result was null
            if (strResult == null)
            {
                // IMPORTANT: stop all worker threads now
                m_noticeController.stopWorkerThreads();

                // Worker threads are stopped before the message is shown and before logout, so no
                // background activity continues against the updated server while the user reads
                // the notice.
                JOptionPane.showMessageDialog(m_parent,
                    "<html>The update file has been uploaded to the iNoticeboard server successfully.<br><br>" +
                    "You will now be logged out. Please <b>open a new browser window</b> to<br>" +
                    "log back into iNoticeboard and start using the new version.<br></html>",
                    "Upload Update Finished", JOptionPane.WARNING_MESSAGE);

                m_noticeController.logout();
            }
            else
            {
                // check if it was an error code we can convert
                if (ErrorHandler.isErrorCode(strResult))
                {
                    // A string that ErrorHandler recognises as an error code is parsed to an int
                    // so ErrorHandler can show its own message for that code.
                    ErrorHandler.showErrorMsg(m_parent,Integer.valueOf(strResult).intValue());
                }
                else
                {
                    // Any other result string is shown to the user as it is, under an "Update
                    // Error" title.
                    ErrorHandler.showErrorMsg(m_parent,strResult, "Update Error");
                }
            }
        }
    }

    /**
     * Validate the input - called when the OK button (or Enter) is pressed
     *
     * @return true if valid data set, false otherwise
     */
    private boolean doOK()
    {
        // An empty debug field fails at once. Otherwise the number must pass
        // ErrorHandler.isValidDebugLevel, and the warning quotes the allowed range from
        // getDebugLevelRange.
        boolean bSuccess = true;
        if (m_tfDebugLevel.getText().length() == 0)
            bSuccess = false;
        else
        {
            int i = Integer.valueOf(m_tfDebugLevel.getText()).intValue();
            bSuccess = ErrorHandler.isValidDebugLevel(i);
        }

        if (!bSuccess)
        {
            JOptionPane.showMessageDialog(m_parent,
                "Please enter a debug level in the range " + ErrorHandler.getDebugLevelRange(), "Invalid Debug Level",
                JOptionPane.WARNING_MESSAGE);
            // Returning here means the refresh field is checked only after the debug level is
            // valid, so at most one warning appears per attempt.
            return false;
        }

        // check the refresh value
        if (m_tfRefreshMins.getText().length() == 0)
            bSuccess = false;
        else
        {
            // The refresh value must lie within 0 to 9999 inclusive. For example, 10000 fails and
            // shows the warning, while 0 is accepted. An empty field also makes the method return
            // false.
            int iTimeout = Integer.valueOf(m_tfRefreshMins.getText()).intValue();
            if (iTimeout < 0 || iTimeout > 9999)
            {
                bSuccess = false;
                JOptionPane.showMessageDialog(m_parent,
                    "The Refresh value must be between 0 and 9999 minutes.", "Invalid Refresh Value",
                    JOptionPane.WARNING_MESSAGE);
            }
        }

        return bSuccess;
    }
}
