package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.gui.AppletResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
* This class represents the main iNoticeboard window in the client application. This Frame
* contains all of the main window classes. Essentially, this class represents the view for
* the MVC architecture. The main functions performed are to create, instantiate and show all
* other objects required in the view, as well as set up the basic outer window. The MainApplet
* class represents the main applet window, and the Frame is used as a separate window so that users
* can maximise it if necessary.
*
*/
public class MainFrame extends JFrame implements ComponentListener  {

   /**
    * Starting size; the constructor replaces it according to the build type, and the borders are
    * sized from it.
    */
   private int m_width = 900;
   private int m_height = 600;
   private int m_iBorderWidth = 24;

/**
*  Reference to the main applet
*/
   private MainApplet m_theApplet;
/**
*  The main toolbar across the top of the main window
*/
   private ToolBarPanel m_ToolBarPanel;
/**
*  Scroll pane behing the main central panel
*/
   private JScrollPane m_scrollPane;
/**
*  The central panel on top of the scroll pane
*/
   private JPanel m_contentPanel;

/**
*  The top border/panel of the content panel
*/
   private BoardBorder borderTop = null;
/**
*   The bottom border/panel of the content panel, which also serves as
*  the status bar panel
*/
   private BoardBorder borderBottom = null;
   /**
   *  The right border/panel of the content panel
   */
   private BoardBorder borderRight = null;
   /**
   *  The left border/panel of the content panel
   */
   private BoardBorder borderLeft = null;
   /*
   * We only want to show the demo startup screen once when we initially log in
   * Set to true once the startup dialog is shown (ie if it applies)
   */
   private boolean m_bWarningShown = false;
   /**
    * Makes addNotify do its setup only once even if the frame is re-added to the display.
    */
   private boolean m_bFirstCall = true;

/**
*  Main data store for all iNoticeboard data
*/
   private NoticeDocument m_noticeDoc;
/**
*  View handler for which view will currently be shown
*/
   private ViewHandler m_viewHandler;
/**
*  Controller for all user actions and for socket updates from server
*/
   private NoticeController m_controller;
/**
*  Date handler used by the views and the toolbar
*/
   private DateHandler m_dateHandler;



/**
*  Default constructor. Create all required other objects in the view
*  section of the application, as well as the top level frame and set
*  properties that apply to the entire frame
*/
   public MainFrame(MainApplet theApplet, NoticeDocument noticeDoc,
      SocketThread socketThread)  {
      m_theApplet = theApplet;
      m_noticeDoc = noticeDoc;

      setIconImage(AppletResource.mainWindowIcon.getImage());

      // on close, hide the frame and let the applet decide whether to exit
      addWindowListener(new WindowAdapter()  {
         public void windowClosing(WindowEvent event)  {
            // The frame is hidden first; the applet then decides whether to keep it hidden or
            // exit.
            setVisible(false);
            theApplet.closeMainFrame();
         }
      });


      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      if (NbConstants.isReleaseBuild())  {
         // Release builds size the frame to the screen less a margin, then maximise; this size is
         // also used for the borders.
         m_width = d.width - 100;
         m_height = d.height - 110;
         setSize(m_width, m_height);
         setLocation(50, 50);
         setExtendedState(MAXIMIZED_BOTH);
      }
      else  {
         m_width = 900;
         m_height = 600;
         setSize(m_width, m_height);
         setLocation(100, 100);
      }
      setWinTitle();
      getContentPane().setBackground(Color.lightGray);

      // the date handler to check view changes and calculate the right days
      m_dateHandler = new DateHandler(13, 8);

      // create the controller so we can respond to events
      m_controller = new NoticeController(this, noticeDoc, m_dateHandler);
      // create the handler for which view is being shown

      m_viewHandler = new ViewHandler(noticeDoc, m_controller,  m_dateHandler, m_theApplet);

      // get the current view and add it to the scroll pane
      // -1 indicates value hasn't been set yet
      m_viewHandler.changeView(-1);
      m_scrollPane = new JScrollPane(m_viewHandler.getCurrentView(),
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

      m_ToolBarPanel = new ToolBarPanel(noticeDoc, m_controller, m_dateHandler);

      // The controller needs the toolbar and view handler, which are created after it, so they are
      // set here.
      m_controller.setToolBarPanel(m_ToolBarPanel);
      m_controller.setViewHandler(m_viewHandler);

      // route socket updates from the server to the controller
      if (socketThread != null)  {
         // With no socket thread, server updates never reach the controller.
         socketThread.setListener(m_controller);
      }
      //set up the main panel
      m_contentPanel = new JPanel(new BorderLayout());
      m_contentPanel.setBackground(AppletResource.boardBgColor);

      // Top and bottom borders take the frame width; left and right take its height, each with a
      // 24-pixel thickness.
      borderTop = new BoardBorder(m_width, m_iBorderWidth, BoardBorder.BORDER_TOP,
         noticeDoc, m_controller);
      borderBottom = new BoardBorder(m_width, m_iBorderWidth, BoardBorder.BORDER_BOTTOM,
         noticeDoc, m_controller);
      borderRight = new BoardBorder(m_iBorderWidth, m_height, BoardBorder.BORDER_RIGHT,
         noticeDoc, m_controller);
      borderLeft = new BoardBorder(m_iBorderWidth, m_height, BoardBorder.BORDER_LEFT,
         noticeDoc, m_controller);
      m_contentPanel.add(borderTop, BorderLayout.NORTH);
      m_contentPanel.add(borderBottom, BorderLayout.SOUTH);
      m_contentPanel.add(borderRight, BorderLayout.EAST);
      m_contentPanel.add(borderLeft, BorderLayout.WEST);
      m_contentPanel.add(m_scrollPane, BorderLayout.CENTER);

      getContentPane().add(m_ToolBarPanel, BorderLayout.NORTH);
      getContentPane().add(m_contentPanel, BorderLayout.CENTER);
   }

   public void componentShown(ComponentEvent e)  {
      // only show the warning if we haven't shown it yet
      if (!m_bWarningShown)  {
         m_bWarningShown = true;
         m_theApplet.showDemoDialog(this);
      }

      // The window is not raised while the controller is closing.
      if (!m_controller.isClosing())  {
         toFront();
      }
   }

   public void componentResized(ComponentEvent e)  {
      // called when the scroll pane size changes
      // useful after the maximise button is used on the main window
      // set the new view size in the view handler
      m_viewHandler.setViewSize(m_scrollPane.getWidth(), m_scrollPane.getHeight());
      m_viewHandler.setRecalcViews();
      m_viewHandler.repaintCurrentView();
   }

   public void componentHidden(ComponentEvent e)  {}

   public void componentMoved(ComponentEvent e)  {}

/**
* The first call registers the resize listener and shows the first view, once the
* window has been added to the display. This ensures that the first notice board is shown
* correctly below the main toolbar on the top
*/
   public void addNotify()  {
      super.addNotify();
      // called when the component has been added
      // means that the ToolBarHeight is set so show the current view properly
      // make sure it is only called once
      if (m_bFirstCall)  {
         // The resize listener is added only after the frame is displayable, so resizes before
         // that do not reach the view handler.
         m_bFirstCall = false;
         // now add the resize listener
         addComponentListener(this);
         m_controller.showFirstView();
      }
   }

/**
*  Set the window title of the JFrame to the name of the application,
*  followed by the display name of the current user
*/
   public void setWinTitle()  {
      // Expects a logged-in current user.
      setTitle(MainApplet.m_appTitle + " - " + m_noticeDoc.getFullDisplayUsername(
         m_noticeDoc.getCurrentUser().getID()));
   }
/**
*  Set the current view type. This may be called from a selection menu, or
*  from the toolbar buttons. Set the new view in the scroll pane and repaint
*/
   public void changeView()  {
      // The viewport is swapped only when the view actually changed, but the view is always
      // resynced and repainted.
      if (m_viewHandler.hasViewChanged())  {
         // set the new view as this may have changed if the user chose a different view
         m_scrollPane.getViewport().setView(m_viewHandler.getCurrentView());
         m_viewHandler.setViewNotChanged();
      }
      // don't always need to set scrollPane, but always recalculate size as glue between scrollPane
      // and viewHandler
      m_viewHandler.getCurrentView().setResyncView();
      m_viewHandler.repaintCurrentView();
   }

   public void fullRefresh()  {
      m_controller.fullRefresh();
   }

   public MainApplet getApplet()  {
      return m_theApplet;
   }
   public NoticeController getNoticeController()  { return m_controller; }

   public BoardBorder getStatusBar()  { return borderBottom; }

   public void showingNewMessage(boolean bShow)  {
      if (bShow)  {
         setIconImage(AppletResource.mainWindowMsgRecvIcon.getImage());
      }
      else  {
         setIconImage(AppletResource.mainWindowIcon.getImage());
      }
   }
   /**
   * get the background image for the passed board
   */
   public ImageIcon getBoardBgImage(long iBoardID)  {
      // -1 means no board, so no image is returned.
      if (iBoardID == -1)  {
         return null;
      }
      ImageIcon img = m_noticeDoc.getCachedBoardBGImage(iBoardID);
      if (img == null)  {
         String strImageURL;
         Board board = m_noticeDoc.getBoardByID(iBoardID);
         Image theImage = null;
         // Falls back to the default image when the board uses it or its own image does not exist.
         // Spaces become %20 so the URL resolves.
         if (board.isDefaultBgImage() || !m_noticeDoc.doesBoardBgExist(iBoardID, board.getBgImageName()))  {
            strImageURL = m_noticeDoc.getDefaultBgImageName();
            strImageURL = Utils.strReplace(strImageURL, " ", "%20");
            theImage = m_theApplet.getImage(m_theApplet.getDocumentBase(), strImageURL);
            img = new ImageIcon(theImage);
         }
         else  {
            strImageURL = m_noticeDoc.getBoardBgImageURL(iBoardID);
            // need to replace spaces with %20 if found
            strImageURL = Utils.strReplace(strImageURL, " ", "%20");
            theImage = m_theApplet.getImage(m_theApplet.getDocumentBase(), strImageURL);
            img = new ImageIcon(theImage);
         }
         // The image is cached per board, so later calls skip the lookup.
         m_noticeDoc.setCachedBoardBgImage(iBoardID, img);
      }
      return img;
   }


/**
*  Perform some shutdown operations, release all resources, ie stop the
*  controller thread.
*/
   public void doClose()  {
      m_controller.doClose();
   }

}
