/*
 * Builds a fixed-size Swing window of grouped buttons for running the server: starting and
 * stopping its service, backing up and restoring the database through a separate jar, viewing and
 * clearing log files, and launching an updater. Every button reports to actionPerformed, which
 * picks the branch by comparing the event source with each button field. Log viewing joins the
 * contents of two log folders under an install path from NbUtils.getVal into one text block, which
 * is shown in a SystemInfoDialog that is created once and reused. Clearing asks for confirmation,
 * then hands a ClearServerLogs task to a LongTaskDialog, and a synchronized flag makes a second
 * clear return at once while the first is in progress. The window is only created when the first
 * argument is "start".
 */
package com.belritia.nboard.tools;

import com.belritia.nboard.common.NbUtils;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.gui.LongTaskDialog;
import com.belritia.nboard.gui.LongTaskListener;
import com.belritia.nboard.gui.SystemInfoDialog;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ServerTools extends JFrame implements ActionListener
{
  /**
   * Task given to the long-task dialog by clearServerLogs: run calls stopService, pauses three
   * seconds, calls delete on each entry directly inside the logs folder two levels above the
   * working directory, then calls startService.
   */
  public class ClearServerLogs implements LongTaskListener
  {
    public void run() 
    {
      NbUtils.stopService();
      try 
      {
        // An interrupt is swallowed, so the deletion simply goes ahead after a shorter wait.
        Thread.currentThread().sleep(3*1000);  // just to make sure server has stopped
      }
      catch (InterruptedException ie) {}      
      File dir = new File(".." + Utils.FILE_SEPARATOR + ".." + Utils.FILE_SEPARATOR + "logs");
      File[] fileArray = dir.listFiles();
      // listFiles gives null when the folder is missing or unreadable; the null test in the loop
      // condition then skips all deletion. The boolean from delete is ignored, so an entry that
      // cannot be removed stays without notice.
      for (int i=0; fileArray != null && i < fileArray.length; i++)
      {  
        fileArray[i].delete();
      }
      // Runs whether or not anything was deleted.
      NbUtils.startService();  // try to restart
    }
  }

  /**
   * Appended to the window title.
   */
  private String APP_VERSION   = "1.1";

  private JButton 
      m_bnBackup, 
      m_bnRestore, 
      m_bnStartServer, 
      m_bnStopServer, 
      m_bnShowServerLogs, 
      m_bnClearServerLogs, 
      m_bnUpdate,
      m_bnCancel;
  /**
   * Created on the first View click and reused afterwards.
   */
  private SystemInfoDialog m_systemInfoDlg = null;
  private LongTaskDialog  m_longTaskDlg = null;
  /**
   * Read and written only through the synchronized accessors at the end of the class.
   */
  private boolean m_bDoingLengthyTask = false;

  public ServerTools(String[] args)
  {
    try 
    {
      // A failure here is ignored and the default look and feel stays.
      UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
    }
    catch (Exception ex) {}

    // Closing the window ends the whole JVM, the same as the Finish button.
    addWindowListener(new WindowAdapter() 
    {
      public void windowClosing(WindowEvent e) { System.exit(0); }
    });
        
    ImageIcon winIcon = Utils.loadImage(this, "/Icons/BoardSpanner.gif");
    setIconImage(winIcon.getImage());
    setTitle(new StringBuffer().append("iNoticeboard Server Tools v").append(APP_VERSION).toString());
    setSize(340, 420);
    setResizable(false);
    // With no layout manager each component is placed by setBounds in pixels: the four 310x70
    // panels sit at y 10, 90, 170 and 250, leaving 10-pixel gaps, and Finish sits at y 350 in the
    // 420-high frame.
    getContentPane().setLayout(null);
        
    // The label is never added; its default foreground colour is read so the border titles match
    // normal label text.
    JLabel lbDummy = new JLabel(""); // just something to get the text colour!

    // Zero margins are applied only to the View button.
    Insets bnInsets = new Insets(0,0,0,0);

    // panels - titled border

    JPanel pan3 = new JPanel(); // SERVER
    pan3.setLayout(null);
    TitledBorder border3 = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "iNoticeboard Server");
    border3.setTitleColor(lbDummy.getForeground());
    pan3.setBorder(border3);
    m_bnStartServer = new JButton("Start");
    pan3.add(m_bnStartServer);
    m_bnStartServer.setBounds(20,25,90,24);
    m_bnStartServer.setToolTipText("Start the iNoticeboard server");
    m_bnStartServer.addActionListener(this);
    m_bnStopServer = new JButton("Stop");
    pan3.add(m_bnStopServer);
    m_bnStopServer.setBounds(130,25,90,24);
    m_bnStopServer.setToolTipText("Stop the iNoticeboard server");
    m_bnStopServer.addActionListener(this);
    getContentPane().add(pan3);
    pan3.setBounds(10,10,310,70);

    JPanel pan1 = new JPanel(); // DATABASE
    pan1.setLayout(null);
    TitledBorder border1 = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Database");
    border1.setTitleColor(lbDummy.getForeground());
    pan1.setBorder(border1);
    m_bnBackup = new JButton("Backup");
    pan1.add(m_bnBackup);
    m_bnBackup.setBounds(20,25,90,24);
    m_bnBackup.setToolTipText("Backup the iNoticeboard Database");
    m_bnBackup.addActionListener(this);
    m_bnRestore = new JButton("Restore");
    pan1.add(m_bnRestore);
    m_bnRestore.setBounds(130,25,90,24);
    m_bnRestore.setToolTipText("Restore the iNoticeboard Database");
    m_bnRestore.addActionListener(this);
    getContentPane().add(pan1);
    pan1.setBounds(10,90,310,70);

    JPanel pan2 = new JPanel(); // SERVER LOGS
    pan2.setLayout(null);
    TitledBorder border2 = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Server Logs");
    border2.setTitleColor(lbDummy.getForeground());
    pan2.setBorder(border2);
    m_bnShowServerLogs = new JButton("View");
    m_bnShowServerLogs.setMargin(bnInsets);
    pan2.add(m_bnShowServerLogs);
    m_bnShowServerLogs.setBounds(20,25,90,24);
    m_bnShowServerLogs.setToolTipText("View the iNoticeboard Server Logs");
    m_bnShowServerLogs.addActionListener(this);
    m_bnClearServerLogs = new JButton("Clear");
    pan2.add(m_bnClearServerLogs);
    m_bnClearServerLogs.setBounds(130,25,90,24);
    m_bnClearServerLogs.setToolTipText("Clear the iNoticeboard Server Logs");
    m_bnClearServerLogs.addActionListener(this);
    getContentPane().add(pan2);
    pan2.setBounds(10,170,310,70);
        
    JPanel pan4 = new JPanel(); // UPDATE (SERVER)
    pan4.setLayout(null);
    TitledBorder border4 = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Update");
    border4.setTitleColor(lbDummy.getForeground());
    pan4.setBorder(border4);
    m_bnUpdate = new JButton("Update");
    pan4.add(m_bnUpdate);
    m_bnUpdate.setBounds(20,25,90,24);
    m_bnUpdate.setToolTipText("Update iNoticeboard to a newer version");
    m_bnUpdate.addActionListener(this);
    getContentPane().add(pan4);
    pan4.setBounds(10,250,310,70);
        
    // bottom right button
    m_bnCancel = new JButton("Finish");
    getContentPane().add(m_bnCancel);
    m_bnCancel.setBounds(239,350,80,24);
    m_bnCancel.addActionListener(this);

    // set background of client to background colour of this dialog.
    getContentPane().setBackground(pan1.getBackground());

    // init the long task dialog
    m_longTaskDlg = new LongTaskDialog(this, Utils.loadImage(this, "/Icons/DotAnim.gif"));

    Rectangle rect = new Rectangle(0, 0, this.getToolkit().getScreenSize().width, this.getToolkit().getScreenSize().height);
    // Centres the frame on the screen: on a 1920x1080 screen the 340x420 frame goes to x = 960 -
    // 170 = 790 and y = 540 - 210 = 330.
    this.setLocation(rect.x+(rect.width/2)-((getBounds().width)/2), rect.y+(rect.height/2)-((getBounds().height)/2)); // centre client window
  }
   
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource().equals(m_bnBackup)) 
    {
      // The jar gets "b" for backup and "r" for restore; the returned boolean is ignored because
      // runJavaProcess has already shown any error.
      runJavaProcess("BRTool.jar", "b");
    }
    else if (evt.getSource().equals(m_bnRestore)) 
    {
      runJavaProcess("BRTool.jar", "r");
    }
    else if (evt.getSource().equals(m_bnStartServer)) 
    {
      NbUtils.startService();
      // The message is shown as soon as startService returns; the service state is not checked.
      JOptionPane.showMessageDialog(this, "The iNoticeboard Server has started", "Starting iNoticeboard Server", JOptionPane.INFORMATION_MESSAGE); 
    }
    else  if (evt.getSource().equals(m_bnStopServer)) 
    {
      // The phrase begins the warning sentence, giving "This will stop the ... server".
      if (showServerStopWarning("This"))
      {
        NbUtils.stopService();
      }
    }
    else if (evt.getSource().equals(m_bnShowServerLogs)) 
    {
      // Null means the install path was not found and a warning was already shown; missing log
      // folders still give a non-null string.
      String str = getServerLogs();
      if (str != null)
      {
        if (m_systemInfoDlg == null)
        {
          m_systemInfoDlg = new SystemInfoDialog(this);
        }
        m_systemInfoDlg.setTitle("iNoticeboard Server Logs");
        m_systemInfoDlg.setData(str);
        m_systemInfoDlg.showDialog();
      }

    }
    else  if (evt.getSource().equals(m_bnClearServerLogs)) 
    {
      if (showServerStopWarning("Clearing the server logs")) // warn users before the server is stopped
      {
        clearServerLogs();
      }
    }
    else  if (evt.getSource().equals(m_bnUpdate)) 
    {
      runProcess("UpdaterLauncher.exe", "");
    }
    else if (evt.getSource().equals(m_bnCancel)) 
    {
      System.exit(0);
    }
  }

  /**
   * Returns true only for OK; Cancel or closing the dialog returns false.
   */
  private boolean showServerStopWarning(String strWhat)
  {
    int res = JOptionPane.showConfirmDialog(
      this, 
      new StringBuffer().append("<html>").
          append(strWhat).append(" will stop the iNoticeboard server and automatically force everyone to log out.<br>").
          append("Please use the iNoticeboard Messaging System to warn everyone so they can save their work.<br><br>").
          append("Press 'OK' to continue and stop the server or 'Cancel' to return.<br></html>").toString(),
      "Confirm Stop iNoticeboard Server",
      JOptionPane.OK_CANCEL_OPTION);
    if (res == JOptionPane.OK_OPTION)
    {
        return true;
    }
    else
    {
        return false;
    }
  }

  public void clearServerLogs()
  {
    // A click while a clear is running returns here with nothing done.
    if (isDoingLengthyTask())  // only allow one lengthy task at a time
    {
      return;
    }
    setDoingLengthyTask(true);
    m_longTaskDlg.setData("Working", "Clearing server logs, please wait", new ClearServerLogs());
    m_longTaskDlg.showDialog();
    // The flag is cleared as soon as showDialog returns.
    setDoingLengthyTask(false);
  }

  /**
   * Starts javaw from jre/bin three levels above the working directory with "-jar", the app name
   * and the params; with a backslash separator, ("BRTool.jar", "b") gives "..\..\..\jre\bin\javaw
   * -jar BRTool.jar b". It returns true once the process is started, without waiting for it or
   * reading its output, and false after a warning if exec throws.
   */
  public boolean runJavaProcess(String strAppName, String strParams)
  {
    try
    {
      File workingDir = new File(".");
      Runtime rt = Runtime.getRuntime();
      // A null environment makes the child inherit this process's environment; exec(String) splits
      // the command on whitespace, so a path or param containing spaces becomes several arguments.
      rt.exec(new StringBuffer().append("..").append(Utils.FILE_SEPARATOR).append("..").append(Utils.FILE_SEPARATOR).append("..").append(Utils.FILE_SEPARATOR).append("jre").append(Utils.FILE_SEPARATOR).append("bin").append(Utils.FILE_SEPARATOR).append("javaw -jar ").append(strAppName).append(" ").append(strParams).toString(), null, workingDir);
    }
    catch (IOException ioe1)
    {
      JOptionPane.showMessageDialog(this, new StringBuffer().append("Cannot run the ").append(strAppName).append(" program").toString(), "Error Running Program", JOptionPane.WARNING_MESSAGE); 
      return false;
    }
    return true;        
  }

  /**
   * Same as runJavaProcess but runs the app name itself as the command; an empty param leaves a
   * trailing space, which the whitespace split drops.
   */
  public boolean runProcess(String strAppName, String strParams)
  {
    try
    {
      File workingDir = new File(".");
      Runtime rt = Runtime.getRuntime();
      rt.exec(new StringBuffer().append(strAppName).append(" ").append(strParams).toString(), null, workingDir); 
    }
    catch (IOException ioe1)
    {
      JOptionPane.showMessageDialog(this, new StringBuffer().append("Cannot run the ").append(strAppName).append(" program").toString(), "Error Running Program", JOptionPane.WARNING_MESSAGE); 
      return false;
    }
    return true;        
  }

  /**
   * Reads the InstallDir value, then appends a section for each entry of the install path's
   * Tomcat/Logs folder and of its webapp Logs folder, labelled by folder and file name.
   */
  private String getServerLogs()
  {
    // Starting capacity of one million characters; the buffer still grows past it.
    StringBuffer buf = new StringBuffer(1000*1000);

    String strInstallPath = NbUtils.getVal(NbUtils.HKEY_LOCAL_MACHINE, NbUtils.APP_REG_PATH, "InstallDir");
    // A null or empty value stops here with a warning and a null result.
    if (strInstallPath == null || strInstallPath.length() == 0)
    {
      JOptionPane.showMessageDialog(this, "Cannot find server log path", "Error Getting Server Log Path", JOptionPane.WARNING_MESSAGE); 
      return null;
    }

    File theDir = new File(new StringBuffer().append(strInstallPath).append(Utils.FILE_SEPARATOR).append("Tomcat").append(Utils.FILE_SEPARATOR).append("Logs").toString());
    File[] theFiles = theDir.listFiles();
    // A missing folder makes listFiles return null and the loop is skipped; subfolders are passed
    // to loadLogFile like files.
    for (int i=0; theFiles != null && i < theFiles.length; i++)
    {
      loadLogFile(buf, new StringBuffer().append("Tomcats ").append(theFiles[i].getName()).toString(), theFiles[i]);
    }

    theDir = new File(new StringBuffer().append(strInstallPath).append(Utils.FILE_SEPARATOR).append("Tomcat").append(Utils.FILE_SEPARATOR).append("webapps").append(Utils.FILE_SEPARATOR).append("iNoticeboard").append(Utils.FILE_SEPARATOR).append("Logs").toString());
    theFiles = theDir.listFiles();
    for (int i=0; theFiles != null && i < theFiles.length; i++)
    {
      loadLogFile(buf, new StringBuffer().append("iNoticeboards ").append(theFiles[i].getName()).toString(), theFiles[i]);
    }

    // Is an empty string when both folders are missing or empty.
    return buf.toString();
  }

  /**
   * Appends one section: the name between two ruled lines, then the file text, the exception text
   * or "LOG IS EMPTY", then a blank line.
   */
  private void loadLogFile(StringBuffer buf, String strLogName, File theFile)
  {
    buf.append("==================================================\n");
    buf.append(strLogName);
    buf.append("\n");
    buf.append("==================================================\n");
    byte[] fileData = null;
    try
    {
      fileData = Utils.loadFile(theFile);
    }
    catch (IOException e)
    {
      fileData = null;
      // On a read failure the exception text takes the place of the content, and the null array
      // skips the content branch below.
      buf.append(e);
    }
    if (fileData != null)
    {
      if (fileData.length > 0)
      {
        // Bytes are decoded with the platform default charset.
        buf.append(new String(fileData));
      }
      else
      {
        buf.append("LOG IS EMPTY");
      }
    }
    buf.append("\n\n");
  }

  public static void main(String[] args)
  {  if (args.length > 0 && args[0].equals("start"))
  {
    ServerTools app = new ServerTools(args);
    app.show();
  }
  else
  {
    System.exit(0);
  }
  }

  /**
   * Synchronized so that a value set on one thread is seen by the others.
   */
  public synchronized void setDoingLengthyTask(boolean b) 
  {
    m_bDoingLengthyTask = b;
  }

  public synchronized boolean isDoingLengthyTask() 
  {
    return m_bDoingLengthyTask;
  }
}
