package com.belritia.nboard.applet;

import com.belritia.nboard.common.Communicator;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.gui.AppExpiredDialog;
import com.belritia.nboard.gui.AppletResource;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
* The main applet class for the client. This displays two buttons that the user can use to
* show the main window again (in case the user has hit the close button on the main window),
* while it is running; or to exit the client application.
*
*{@link com.belritia.nboard.applet.MainFrame } Frame for client
*/
public class MainApplet extends NbApplet
   implements ActionListener, SocketThreadRefreshListener {

/**
*  Button for showing the main windows again
*/
   private JButton m_bnStart;
/**
*  Button for exiting the application
*/
   private JButton m_bnExit;


   private AppletResource m_appletResource;

/**
*  Reference to main client window
*/
   private MainFrame m_mainFrame;
/**
*  Communication class for talking to the servlets
*/
   private Communicator m_communicator;


/**
*  Class storing all notice data
*/
   private NoticeDocument m_noticeDoc;
/**
*  Thread to handle socket communication with the server
*/
   private SocketThread m_socketThread = null;
/**
*  Thread to ping the server occasionally
*/
   private ServerPingThread m_serverPingThread = null;
/**
*  The current user that has logged in
*/
   private User m_currentUser;

/**
*  Kept so that the chooser remembers the last selected directory
*/
   private JFileChooser m_fileChooser = null;
/**
*  Timer to cause a timeout if there is no user activity for a certain period
*/
   private static UITimer m_uiTimer = null;
/**
*  Timer to trigger a refresh of the iNoticeboard screen
*/
   private static RefreshTimer m_refreshTimer = null;
   private boolean m_bExited = false;
   private DemoStartupDialog m_demoDlg = null;
   private StartupIntroDialog m_introDlg = null;
   private StartupFullDialog m_fullAppDlg = null;

/**
*  Parse installation data and compare with current data if necessary
*/
   private InstDataParser m_instDataParser = null;


/**
*  Initialise the applet
*  Initialise top level objects, included initialising the Communicator class
*  Load all required notice document data
*  Display buttons for exiting or showing the main window (ie redisplay if it is closed)
*/
   public void init()  {
      super.init();
      try  {
         // A failure to set this look and feel is ignored, leaving the default.
         UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

      }
      catch(Exception e)  {
      }

      // keep this window small with not much shown
      setSize(400, 100);
      // Created only for its side effects; the reference is not kept.
      new AppletResource(this);

      m_communicator = new Communicator(m_strServerName, m_iServerPort,
         m_strContextBaseURL, COOKIE_NAME, COOKIE_VAL);

      // setup NoticeDocument and load data
      m_noticeDoc = new NoticeDocument(m_communicator);


      // load user, current usercontext, see if user is currently logged in or not
      m_noticeDoc.loadCurrentUser(m_iID);
      // The user context must be loaded here because doExit reads it to build the logout request.
      m_noticeDoc.loadCurrentUserContext(m_iID);
      // see if user is allowed to log in or not
      m_noticeDoc.checkCurrent();
      // load tables containing miscellaneous data
      m_noticeDoc.loadMiscData();
      m_noticeDoc.loadAllUserGroups();
      // User data must be loaded after UserGroup data for user group info to be added into User objects
      m_noticeDoc.loadAllUsers();
      // Unauthorised or unknown users leave at once, so no threads, timers or buttons are created
      // for them.
      m_currentUser = m_noticeDoc.getCurrentUser();
      if (!m_noticeDoc.isAuthorised() || m_currentUser == null)  {
         // exit the applet
        doExit();
      }
      else  {
         // create the socket thread, with this applet as the refresh listener
         m_socketThread = new SocketThread(this,  m_noticeDoc, m_strServerName,
            m_iID, COOKIE_VAL);
         // The ping thread uses its own Communicator so it does not share the main one with this
         // thread.
         m_socketThread.startThread();

         // start the server pinging thread
         Communicator pingComms = new Communicator(m_strServerName, m_iServerPort,
            m_strContextBaseURL, COOKIE_NAME, COOKIE_VAL);
         m_serverPingThread = new ServerPingThread();
         m_serverPingThread.startThread(pingComms, m_iID, m_noticeDoc.getAppletToServletPing());

         // Null layout, so the buttons rely on their explicit bounds.
         getContentPane().setLayout(null);
         getContentPane().setBackground(Color.WHITE);

         m_bnStart = new JButton("Show Noticeboard");
         getContentPane().add(m_bnStart);
         m_bnStart.setBounds(90, 40, 120, 24);
         m_bnStart.setMargin(AppletResource.bnInsets);
         m_bnStart.addActionListener(this);
         m_bnStart.setToolTipText("Show the main iNoticeboard window if it is hidden");


         m_bnExit = new JButton("Exit");
         getContentPane().add(m_bnExit);
         m_bnExit.setBounds(230, 40, 80, 24);
         m_bnExit.setMargin(AppletResource.bnInsets);
         m_bnExit.addActionListener(this);
         m_bnExit.setToolTipText("Exit from iNoticeboard back to the login screen");

         // start the timer for ui timeout time
         startUITimeoutTimer();
         // start the timer to refresh the ui
         startUIRefreshTimer();

         // Showing the applet again also brings the main window back.
         addComponentListener(new ComponentAdapter()  {
            public void componentShown(ComponentEvent e)  {
               showMainFrame();
            }
         });

      }
   }

/**
*  When destroyed, exit the applet.
*/
   public void destroy()  {
      // doExit is guarded by a flag, so calling it here after an earlier exit does nothing.
      doExit();
   }

/**
* Parse the installation data and show the startup dialogs if they apply
*/
   public void showDemoDialog(Frame parentFrame)   {
      // Install data is parsed once and reused on later calls.
      if (m_instDataParser == null)  {
         // parse the data
         m_instDataParser = new InstDataParser(m_noticeDoc.getInstallData());
      }
      System.out.println(m_instDataParser);
      if (m_instDataParser.showStartupDialog())  { // demo version, or not the current version
         if (m_introDlg == null)  {
            m_introDlg = new StartupIntroDialog(parentFrame, this);
         }
         m_introDlg.setData(m_instDataParser, m_noticeDoc);
         // The full-version dialog only follows when the user picks that button in the intro
         // dialog.
         if (m_introDlg.showDialog() == StartupIntroDialog.BTN_VIEW_FULL_VERSION)  {
            if (m_fullAppDlg == null)  {
               m_fullAppDlg = new StartupFullDialog(parentFrame, this);
            }
            m_fullAppDlg.setData(m_instDataParser);
            m_fullAppDlg.showDialog();
         }
      }
   }

   /**
* Check the licence, and warn if it is invalid, expired or about to expire.
*/
   public void showDaysLeftOLD(Frame parentFrame)   {
      boolean b = m_noticeDoc.iv();
      // An invalid licence shows a warning and returns, skipping the days check.
      if (!b)  {
         JOptionPane.showMessageDialog(parentFrame,
"Warning: the current licence key is not valid for this installation of iNoticeboard Lite.\n"
+ "This could be due to a different version being installed over an older one.\n\n"
+ "Please contact the supplier of iNoticeboard for a new licence key.\n"
+ "iNoticeboard Lite will continue to run in read only mode.",
             "Invalid Licence", JOptionPane.WARNING_MESSAGE);
         return;
      }
      long d = m_noticeDoc.getDNum();
      // Zero or negative days remaining shows the expired dialog for every user.
      if (d <= 0)  {
         AppExpiredDialog dlg = new AppExpiredDialog(parentFrame, this);
         dlg.setData(-607);
         dlg.showDialog();
      }
      // only warn if at most 10 days remain and current user is admin
      else if (d <= 10 && m_currentUser.isAdmin())  {
         JOptionPane.showMessageDialog(parentFrame,
         "Warning: the iNoticeboard Lite licence will expire in " + d + " days.",
             "Licence Expiry Warning", JOptionPane.WARNING_MESSAGE);
      }

      repaint();
   }

   public void uiTimeoutChanged()  {
      // start the ui timeout timer again after the timeout setting has changed
      startUITimeoutTimer();
   }
   public void uiRefreshChanged()  {
      // start the ui refresh timer again after the refresh setting has changed
      startUIRefreshTimer();
   }


// flag that a refresh of the ui is due
   public void triggerRefresh()  {
      if (ErrorHandler.isDebugLevel_3())  {
         Utils.printDebug("MainApplet triggerRefresh() called");
      }
      // set the timer to trigger a refresh
      if (m_refreshTimer != null)  {
         m_refreshTimer.setRefreshDue(true);
      }
   }


   private void startUITimeoutTimer()  {
      // A positive timeout creates and starts the timer on first use, otherwise restarts it with
      // the new value; 0 stops any running timer. Negative values change nothing.
      if (m_noticeDoc.getUITimeout() > 0)  {
         if (m_uiTimer == null)  {
            m_uiTimer = new UITimer(m_noticeDoc.getUITimeout(), this);
            m_uiTimer.startTimer();
         }
         // only restart timer if not 0
         else  {
            m_uiTimer.restartTimer(m_noticeDoc.getUITimeout());
         }
      }
      // if it is 0, then don't have a timer, unless this value changes to non zero
      if (m_noticeDoc.getUITimeout() == 0)  {
         if (m_uiTimer != null && m_uiTimer.isRunning())  {
            m_uiTimer.stopTimer();
         }
      }
   }

   private void startUIRefreshTimer()  {
      // Same rules as the timeout timer: positive starts or restarts, 0 stops, negative is left
      // alone.
      if (m_noticeDoc.getRefreshTime() > 0)  {
         if (m_refreshTimer == null)  {
            m_refreshTimer = new RefreshTimer(m_noticeDoc.getRefreshTime(), this);
            m_refreshTimer.startTimer();
         }
         // only restart timer if not 0
         else  {
            m_refreshTimer.restartTimer(m_noticeDoc.getRefreshTime());
         }
      }
      // if it is 0, then don't have a timer, unless this value changes to non zero
      if (m_noticeDoc.getRefreshTime() == 0)  {
         if (m_refreshTimer != null && m_refreshTimer.isRunning())  {
            m_refreshTimer.stopTimer();
         }
      }
   }





/**
*  Either show the main window again from the start button, or exit when the exit button is
*  pushed.
*
*@param   event  Event object
*/
   public void actionPerformed(ActionEvent event)  {
      Object obj = event.getSource();
      // Events come only from the two buttons; any other source is ignored.
      if (obj.equals(m_bnStart))  {
         showMainFrame();
      }
      else if (obj.equals(m_bnExit))  {
         doExit();
      }
   }

   final void showMainFrame()  {
      // The frame is built lazily on first show and reused; setState restores it if it was
      // minimised.
      if (m_mainFrame == null)  {
         m_mainFrame = new MainFrame(this, m_noticeDoc, m_socketThread);
      }
      m_mainFrame.setVisible(true);
      m_mainFrame.setState(Frame.NORMAL);
      m_mainFrame.toFront();
   }

   public void closeMainFrame()  {
      // While a message window is open the main window is only hidden and the timeout timer is
      // dropped; otherwise closing the window logs the user out.
      if (m_mainFrame.getNoticeController().isMsgWindowOpen())  {
         // stop the ui timeout timer
         if (m_uiTimer != null && m_uiTimer.isRunning())  {
            m_uiTimer.stopTimer();
            m_uiTimer = null;
         }
         if (m_mainFrame != null)  {
            m_mainFrame.setVisible(false);
            m_mainFrame.getNoticeController().setMainWinClosed();
         }
         // With the main window closed this way, only Exit remains usable.
         m_bnStart.setEnabled(false);
         m_bnStart.setToolTipText("Press the 'Exit' button to log back into iNoticeboard");
      }
      else  {
         doExit();
      }
   }

   /**
    * Stops the threads and timers and clears them so they are not stopped twice. Timers that are
    * not running are left referenced.
    */
   public void stopWorkerThreads()  {
      if (m_socketThread != null)  {
         m_socketThread.close();
         m_socketThread = null;
      }
      if (m_serverPingThread != null)  {
         m_serverPingThread.stopThread();
         m_serverPingThread = null;
      }
      if (m_refreshTimer != null && m_refreshTimer.isRunning())  {
         m_refreshTimer.stopTimer();
         m_refreshTimer = null;
      }
      if (m_uiTimer != null && m_uiTimer.isRunning())  {
         m_uiTimer.stopTimer();
         m_uiTimer = null;
      }
   }


/**
*  Cause the client to exit from the noticeboard software, and log the current user out.
*<br>
*  Stop the socket communication thread
*<br>
*  Tell the server that the user is logging out.
*<br>
*  Dispose of the main window.
*<br>
*  Go back to the start page for the applet.
*/
   public void doExit()  {
      // Guards against a second exit from the button, window close, timeout or destroy.
      if (m_bExited)  {
         return;
      }
      m_bExited = true;
      if (m_socketThread != null)  {
         m_socketThread.close();
         m_socketThread = null;
      }
      if (m_serverPingThread != null)  {
         m_serverPingThread.stopThread();
         m_serverPingThread = null;
      }
      if (m_refreshTimer != null)  {
         if (m_refreshTimer.isRunning())  {
            m_refreshTimer.stopTimer();
         }
         m_refreshTimer = null;
      }
      if (m_uiTimer != null)  {
         if (m_uiTimer.isRunning())  {
            m_uiTimer.stopTimer();
         }
         m_uiTimer = null;
      }
      // The main frame is closed before the logout request is sent to the server.
      if (m_mainFrame != null)  {
         // do some tidying up
         m_mainFrame.doClose();
         m_mainFrame.dispose();
         m_mainFrame.setVisible(false);
      }
      // Relies on the user context loaded in init.
      String strRequest = "request=logout&usercontext=" + m_noticeDoc.getCurrentUserContext().getData();
      m_communicator.talkToServer(strRequest);
      try  {
         // Navigating the browser away replaces this applet page with the start page.
         URL url = new URL(getCodeBase() + "NoticeServlet?request=start");
         getAppletContext().showDocument(url, "_self");
      }
      catch (MalformedURLException e)  {
         ErrorHandler.showError("URL error: " + e);
      }

   }

/**
*  Do a full refresh on all objects in the client, reload data from the server.
*/
   public void doRefresh()  {
      if (m_mainFrame != null)  {
         m_mainFrame.fullRefresh();
      }
   }

/**
*  Show the file chooser dialog so that the user can choose a file.
*<br>
*  If the user cancels the dialog with no selection made, then do nothing.
*
*@return  the name of the file selected, null if cancelled
*/
   public String showFileChooser()  {
      // The chooser is reused so it keeps the last directory. Only the bare file name is returned,
      // not its path.
      if (m_fileChooser == null)  {
         m_fileChooser = new JFileChooser();
      }
      int result = m_fileChooser.showOpenDialog(getParentFrame());
      if (result == JFileChooser.APPROVE_OPTION)  {
         return m_fileChooser.getSelectedFile().getName();
      }
      return null;
   }

}
