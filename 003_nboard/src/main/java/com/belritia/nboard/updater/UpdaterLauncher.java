/*
 * Launcher window that prepares an update and hands it off. The constructor only builds the
 * window, with both buttons disabled. Once the frame is shown, componentShown runs the startup
 * checks, enabling Load and Cancel only if all of them pass and exiting otherwise. Pressing Load
 * runs a fixed pipeline through UpdaterUtils: choose a file, validate it, delete old update files,
 * copy and unzip the new one, and run the version check. It then writes the log, starts the update
 * and exits. A failure at any step shows an error, logs it and returns, leaving the window open
 * for another try.
 */
package com.belritia.nboard.updater;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbUpdater;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.installdata.InstallDataHandler;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/*
* Main frame of the iNoticeboard Updater Launcher
*/
public class UpdaterLauncher extends JFrame
                             implements ActionListener, ComponentListener
  {
  /**
   * Shown in the window title and written to the log when the launcher starts.
   */
  private String APP_VERSION = "1.1";

  private javax.swing.JButton m_bnOK;
  private javax.swing.JButton m_bnCancel;
  private javax.swing.JLabel m_lbMainText;

  private UpdaterUtils m_updaterUtils = null;

  //--------------------------------------------------------------------------

  public UpdaterLauncher(String[] args)
    {
    // Set the look and feel to the same as the native operating system
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      } catch(Exception e) {}

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { doExit(); }
      });

    // Window image
    ImageIcon winIcon = Utils.loadImage(this, "/Icons/BoardSpanner.gif");
    // Utils.loadImage is expected to find the icon; a null result would fail here.
    setIconImage(winIcon.getImage());

    setTitle("iNoticeboard Updater v"+APP_VERSION);
    setSize(400, 280);
    setResizable(false);
    getContentPane().setLayout(null);

    m_lbMainText = new JLabel();
    getContentPane().add(m_lbMainText);
    m_lbMainText.setBounds(20, 20, 360, 160);

    m_bnOK = new JButton("Load");
    getContentPane().add(m_bnOK);
    m_bnOK.setBounds(200, 210, 80, 24);
    m_bnOK.setEnabled(false);

    m_bnCancel = new JButton("Cancel");
    getContentPane().add(m_bnCancel);
    m_bnCancel.setBounds(290, 210, 80, 24);
    m_bnCancel.setEnabled(false);

    m_bnOK.addActionListener(this);
    m_bnCancel.addActionListener(this);
    // componentShown runs the startup checks once the frame is visible, so their warning dialogs
    // have a shown parent window.
    addComponentListener(this);

    // Change to button gray background
    getContentPane().setBackground(m_bnOK.getBackground());

    // Center frame on screen
    Rectangle rect = new Rectangle( 0, 0,
                                    getToolkit().getScreenSize().width,
                                    getToolkit().getScreenSize().height);
    setLocation(rect.x + rect.width/2 - getBounds().width/2,
                rect.y + rect.height/2 - getBounds().height/2);
    }

  //--------------------------------------------------------------------------

  public void componentShown(ComponentEvent e)
    {
    String strInstallPath = null;

    // An UnsatisfiedLinkError from the lookup is treated like a missing value, so both lead to the
    // warning below.
    try { strInstallPath = NbUpdater.getVal(NbUpdater.HKEY_LOCAL_MACHINE,
                                            NbUpdater.APP_REG_PATH,
                                            "InstallDir"); }
    catch (UnsatisfiedLinkError ex) { strInstallPath = null; }

    if (strInstallPath == null) {
      JOptionPane.showMessageDialog(this,
          "Cannot read the iNoticeboard install folder",
          "Updater Error", JOptionPane.WARNING_MESSAGE);
      // Exits before UpdaterUtils exists, so this is the one exit path that writes no log.
      System.exit(0);
      }
    else
      m_updaterUtils = new UpdaterUtils(strInstallPath);

    m_updaterUtils.logUpdateMsg("Updater Launcher v"+APP_VERSION+" started");

    // See if the licence has expired
    InstallDataHandler installData = new InstallDataHandler(false);
    // A false result shows the expiry warning, logs it and exits through doExit.
    if (!installData.ic()) {
      JOptionPane.showMessageDialog(this,
         "iNoticeboard cannot be updated because the licence has expired.\n"+
         "Please contact iNoticeboard to obtain a new licence:\n\n"+
         "web:   www.product-site.example\n"+
         "email: support@product-site.example\n\n",
         "iNoticeboard Has Expired", JOptionPane.WARNING_MESSAGE);
      m_updaterUtils.logUpdateMsg("Licence has expired");
      doExit();
      }

    // See if we can get to the JRE folder
    File jreDir = new File(".." + Utils.FILE_SEPARATOR + ".." + Utils.FILE_SEPARATOR + ".." + Utils.FILE_SEPARATOR + "jre");
    if (!jreDir.exists()) {
      JOptionPane.showMessageDialog(this,
           "The Updater program must be run from the main iNoticeboard folder",
           "Updater Error", JOptionPane.WARNING_MESSAGE);
      m_updaterUtils.logUpdateMsg("Updater is not being run from the "+
                                  "main iNoticeboard folder");
      doExit();
      }

    // See if update is already running
    if (m_updaterUtils.isUpdateRunning()) {
      JOptionPane.showMessageDialog(
          this,
          "It appears the iNoticeboard Updater is already running.\n"+
          "Please only run it once and allow it to finish what it is doing",
          "Updater Already Running", JOptionPane.WARNING_MESSAGE);
      m_updaterUtils.logUpdateMsg("Updater is already running");
      doExit();
      }

    else {
      showMessage(
          "Welcome to the iNoticeboard Updater.<br><br>"+
          "This program will update iNoticeboard to a newer version.<br>"+
          "You will need an update file (.zip) to do this.<br><br>"+
          "If you have such a file, press the 'Load' button to load it.<br><br>"+
          "Nobody should be using iNoticeboard while the update is<br>"+
          "taking place. You can use the messaging system to tell<br>"+
          "everyone to logout.");
      // The buttons are enabled only here, so Load cannot be pressed before every startup check
      // has passed.
      m_bnOK.setEnabled(true);
      m_bnCancel.setEnabled(true);
      }

    }

  //--------------------------------------------------------------------------

  public void componentResized(ComponentEvent e)
    { }

  //--------------------------------------------------------------------------

  public void componentHidden(ComponentEvent e)
    { }

  //--------------------------------------------------------------------------

  public void componentMoved(ComponentEvent e)
    { }

  //--------------------------------------------------------------------------

  public void actionPerformed(ActionEvent evt)
    {
    // Load button
    if (evt.getSource().equals(m_bnOK)) {

      // Prompt for update filename
      if (!m_updaterUtils.promptForUpdateFilename(this)) return;

      String strFilename = m_updaterUtils.getUpdateFilename();
      String strFilepath = m_updaterUtils.getUpdateFilepath();
      // Both the bare name and the full path are needed: the path for validating and copying, the
      // name for the copy target and for unzipping.
      if ((strFilename == null) || (strFilepath == null)) {
        ErrorHandler.showErrorMsg(this, ErrorHandler.ERROR_GETTING_UPDATE_FILENAME);
        m_updaterUtils.logUpdateMsg("Error getting update filename");
        return;
        }

      m_updaterUtils.logUpdateMsg("Update filename: "+strFilepath);

      // Check the update file is valid
      if (!m_updaterUtils.isValidUpdateFile(strFilepath)) {
        ErrorHandler.showErrorMsg(this, ErrorHandler.ERROR_INVALID_UPDATE_FILE);
        m_updaterUtils.logUpdateMsg("Update file is not valid");
        return;
        }

      // Delete any old update files
      if (!m_updaterUtils.deleteOldUpdateFiles()) {
        ErrorHandler.showErrorMsg(this, ErrorHandler.ERROR_DELETING_UPDATE_FILES);
        m_updaterUtils.logUpdateMsg("Error deleting old update files");
        return;
        }

      m_updaterUtils.logUpdateMsg("Deleted old update files");

      // Copy the file into the installation path
      if (!m_updaterUtils.copyUpdateFile(strFilepath, strFilename)) {
        ErrorHandler.showErrorMsg(this, ErrorHandler.ERROR_COPYING_UPDATE_FILE);
        m_updaterUtils.logUpdateMsg("Error copying new update file");
        return;
        }

      m_updaterUtils.logUpdateMsg("Copied new update file");

      // Unzip update files
      if (!m_updaterUtils.unzipUpdateFile(strFilename)) {
        ErrorHandler.showErrorMsg(this, ErrorHandler.ERROR_UNPACKING_UPDATE_FILE);
        m_updaterUtils.logUpdateMsg("Error unpacking update file");
        return;
        }

      m_updaterUtils.logUpdateMsg("Unpacked update file");

      // See if is OK to run update
      String strCheckResult = m_updaterUtils.doUpdateCheck();
      // Null means the check produced no result at all, which is reported separately from a
      // refusal.
      if (strCheckResult == null) {
        ErrorHandler.showErrorMsg(this, ErrorHandler.ERROR_RUNNING_UPDATE_CHECK);
        m_updaterUtils.logUpdateMsg("Error running the update version check");
        return;
        }

      // If not then display reason
      if ((strCheckResult.length() > 0) && (strCheckResult.charAt(0) == '1')) {
        String strErrorMsg = strCheckResult.substring(1, strCheckResult.length());
        JOptionPane.showMessageDialog(this, strErrorMsg,
                                      "Updater Cannot Be Run",
                                      JOptionPane.WARNING_MESSAGE);
        m_updaterUtils.logUpdateMsg(strErrorMsg);
        return;
        }

      m_updaterUtils.logUpdateMsg("Update check successful");

      // Exit, launch update and then terminate
      m_updaterUtils.logUpdateMsg("Updater Launcher exiting");
      // The log is written before runUpdate and the exit, so the launcher's messages reach disk
      // before the process ends.
      m_updaterUtils.writeLogToDisk();
      m_updaterUtils.runUpdate(true);
      // The launcher ends as soon as runUpdate returns.
      System.exit(0);
      }

    // Cancel button
    else if (evt.getSource().equals(m_bnCancel))
      doExit();
    }

  //--------------------------------------------------------------------------

  public void showMessage(String strMsg)
    {
    // Same html wrapping as the updater frame, so the welcome text's <br> tags break lines.
    m_lbMainText.setText("<html><table cellspacing=0 cellpadding=0>"+
                         "<tr valign=\"TOP\"><td>"+strMsg+"</td></tr></table></html>");
    }

  //--------------------------------------------------------------------------

  final void doExit()
    {
    // Every call ends the process with status 0 after flushing the log, whether it follows a
    // failed check or Cancel.
    m_updaterUtils.logUpdateMsg("Updater Launcher exiting");
    m_updaterUtils.writeLogToDisk();
    System.exit(0);
    }

  //--------------------------------------------------------------------------

  public static void main(String[] args)
    {
    // Any first argument other than exactly "start", compared case-sensitively, or no argument at
    // all, exits without showing a window.
    if ((args.length > 0) && (args[0].equals("start")))
      {
      UpdaterLauncher app = new UpdaterLauncher(args);
      app.show();
      }
    else System.exit(0);
    }

  //--------------------------------------------------------------------------

  }
