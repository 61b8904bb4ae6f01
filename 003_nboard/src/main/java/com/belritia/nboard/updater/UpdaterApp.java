/*
 * Reads the install folder from the registry value "InstallDir", then acts on two command-line
 * arguments. In run mode it applies the update through UpdaterRunner, optionally showing an
 * UpdaterAppFrame for progress. Otherwise it checks version compatibility and prints one stdout
 * line: "0OK" on success, or "1" followed by the reason. A synchronized RUNNING flag, set for the
 * whole run, makes doExit ignore exit requests from the frame's Finish button or close box until
 * the work is done. With the GUI the process stays alive after the run until the user presses
 * Finish; without it, the process exits on its own.
 */
package com.belritia.nboard.updater;

import com.belritia.nboard.common.NbUpdater;
import com.belritia.nboard.common.NbVersion;

import javax.swing.UIManager;

/*
* Runs an update, or checks whether an update can be applied
*/
public class UpdaterApp
  {
  private UpdaterAppFrame m_mainFrame = null;
  private UpdaterUtils m_updaterUtils = null;
  private UpdaterRunner m_updaterRunner = null;
  /**
   * True when the first argument is "run" in any case; any other value selects check mode.
   */
  private boolean m_bRunMode = false;
  /**
   * True when the second argument is "showgui" in any case, but a frame is only created in run
   * mode.
   */
  private boolean m_bShowGUI = false;
  /**
   * Written on the main thread during a run and read from the Swing event thread through doExit,
   * which is why both accessors are synchronized.
   */
  private boolean RUNNING = false;

  //--------------------------------------------------------------------------

  public UpdaterApp(String[] args)
    {
    // Set the look and feel to the same as the native operating system
    try {
      // If this look and feel cannot be loaded, the exception is ignored and the default look
      // stays.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      } catch(Exception e) {}

    String strInstallPath = NbUpdater.getVal(NbUpdater.HKEY_LOCAL_MACHINE,
                                             NbUpdater.APP_REG_PATH,
                                             "InstallDir");
    if (strInstallPath == null) returnError("Cannot get install path");
    else m_updaterUtils = new UpdaterUtils(strInstallPath);
    m_updaterRunner = new UpdaterRunner(m_updaterUtils);

    // Traces: {"RUN","showgui"} runs with a frame; {"run","quiet"} runs without one, pauses five
    // seconds, then exits; {"check","showgui"} only checks and shows no frame.
    if (args.length < 2) returnError("Missing parameters");
    else {
      // Get command line parameters
      m_bRunMode = (args[0].compareToIgnoreCase("run") == 0);
      m_bShowGUI = (args[1].compareToIgnoreCase("showgui") == 0);
      m_updaterUtils.logUpdateMsg("Updater starting: "+
                                  "RunMode="+(m_bRunMode?"T":"F")+", "+
                                  "ShowGUI="+(m_bShowGUI?"T":"F"));

      // Show the GUI
      if (m_bShowGUI && m_bRunMode) {
        m_mainFrame = new UpdaterAppFrame(this);
        m_mainFrame.show();
        m_updaterRunner.setMainFrame(m_mainFrame);
        }

      // Run updater in run mode
      if (m_bRunMode) {
        // Set before any work starts, so a Finish or close request made during the run is ignored
        // by doExit.
        setRunning(true);
        m_updaterUtils.createRunningFile();
        try {
          // Only the headless run waits five seconds before starting.
          if (!m_bShowGUI)
            Thread.currentThread().sleep(5000);
        } catch (InterruptedException e)
          { m_updaterUtils.logUpdateMsg("InterruptedException: "+e); }
        doRun();
        m_updaterUtils.removeRunningFile();
        setRunning(false);
        // With the GUI the process keeps going until the user presses Finish, which
        // showMessage(..., true) enables.
        if (!m_bShowGUI) doExit();
        }
      // or run in check compatability mode
      else doCheck();
      }
   }

  //--------------------------------------------------------------------------

  private void showMessage(String str)
    { showMessage(str, false); }

  /**
   * Does nothing without a frame, so in headless run mode messages reach only the log. With
   * bFinished the frame enables Finish, changes its title and is brought forward.
   */
  private void showMessage(String str, boolean bFinished)
    {
    if (m_mainFrame != null) {
      m_mainFrame.showMessage(str);
      if (bFinished) {
        m_mainFrame.enableFinishButton(true);
        m_mainFrame.setTitle("Noticeboard Update Finished");
        m_mainFrame.toFront();
        m_mainFrame.requestFocus();
        }
      }
    }

  //--------------------------------------------------------------------------

  private void doRun()
    {
    // Each failure below reports with bFinished true, so the user can still leave through Finish,
    // and returns, skipping the later steps.
    String strCurrentVer = m_updaterUtils.getCurrentAppVersion();
    if (strCurrentVer == null) {
      String strMsg = "Cannot read iNoticeboards current version number";
      showMessage(strMsg, true);
      m_updaterUtils.logUpdateMsg(strMsg, true);
      return;
      }

    String strUpdateVersion = m_updaterUtils.getUpdateValue("Version");
    if (strUpdateVersion == null) {
      String strMsg = "Cannot load update data file";
      showMessage(strMsg, true);
      m_updaterUtils.logUpdateMsg(strMsg, true);
      return;
      }

    showMessage("Running iNoticeboard Update version "+strUpdateVersion+
                " please wait...");

    m_updaterUtils.logUpdateMsg("Running iNoticeboard Update");
    m_updaterUtils.logUpdateMsg("Current version = "+strCurrentVer);
    m_updaterUtils.logUpdateMsg("Update version = "+strUpdateVersion);

    if (!m_updaterRunner.run()) {
      String strMsg = "Cannot copy the new files, iNoticeboard has not been updated";
      showMessage(strMsg, true);
      m_updaterUtils.logUpdateMsg(strMsg, true);
      return;
      }

    // The text is HTML because the frame's label renders it inside an html table; the &nbsp;
    // entities keep the spacing around "to".
    showMessage("Update finished.<br><br>iNoticeboard has been updated from<br>"+
           strCurrentVer+"&nbsp; to &nbsp;"+strUpdateVersion+"<br><br>"+
           "Please <b>open a new browser window</b> to log back into iNoticeboard<br>",
           true);
    m_updaterUtils.logUpdateMsg("Update finished");
    }

  //--------------------------------------------------------------------------

  private void doCheck()
    {
    // Get current version of application
    String strCurrentVer = m_updaterUtils.getCurrentAppVersion();
    if (strCurrentVer == null) {
      returnError("Cannot read iNoticeboards current version number");
      return;
      }

    // Get update data
    String strUpdateVersion = m_updaterUtils.getUpdateValue("Version");
    String strMinVersion = m_updaterUtils.getUpdateValue("MinVersion");
    if ((strUpdateVersion == null) || (strMinVersion == null)) {
      returnError("Cannot load update data file");
      return;
      }

    // Compare version numbers
    NbVersion currentVer = new NbVersion(strCurrentVer);
    NbVersion updateVer = new NbVersion(strUpdateVersion);
    NbVersion minVer = new NbVersion(strMinVersion);

    // Tests run in a fixed order and the first failure decides the message: different application,
    // below the minimum version, then newer than the update. Only when all three pass is success
    // reported.
    if (!currentVer.sameApp(updateVer))
      returnError("This update is for a different version of iNoticeboard "+
                  "and cannot be applied.");
    else if (currentVer.lessThan(minVer))
      returnError("The current version of iNoticeboard is too old for this "+
                  "update to be applied.");
    else if (currentVer.greaterThan(updateVer))
      returnError("The current version of iNoticeboard is newer than this update.");
    else
      returnSuccess();
    }

  //--------------------------------------------------------------------------

  public static void main(String[] args)
    {
    new UpdaterApp(args);
    }

  //--------------------------------------------------------------------------

  public void doExit()
    {
    // Only exit when the update is not running
    if (!isRunning()) {
      m_updaterUtils.logUpdateMsg("Updater exiting\r\n");
      m_updaterUtils.writeLogToDisk();
      // The exit status is 0 in every case, so a caller learns the check result only from the
      // stdout line.
      System.exit(0);
      }
    }

  //--------------------------------------------------------------------------

  private void returnSuccess()
    {
    // A leading '0' marks success, and a leading '1' marks failure with the reason after it.
    // UpdaterLauncher reads the first character of a check result the same way.
    System.out.println("0OK");
    doExit();
    }

  //--------------------------------------------------------------------------

  private void returnError(String strError)
    {
    System.out.println("1"+strError);
    doExit();
    }

  //--------------------------------------------------------------------------

  private synchronized boolean isRunning()
    { return RUNNING; }

  //--------------------------------------------------------------------------

  private synchronized void setRunning(boolean bRunning)
    { RUNNING = bRunning; }

  //--------------------------------------------------------------------------

  }
