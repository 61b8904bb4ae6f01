/*
 * Builds and drives a fixed-size message window with three stacked views: a received list, a sent
 * list and a contacts panel. Only one view is visible at a time, chosen by m_iCurrentView. The
 * window is its own listener for buttons, popup menu items, checkboxes, list selection, mouse and
 * keys. Each handler finds its target through getCurrentMsgPanel and getSelectedMessage, then
 * calls configControls so enablement follows the view and selection. Reads, deletions, sends and
 * searches go through the shared NoticeDocument, while NoticeController is told about read state,
 * window closing and display preferences. Users whose messaging is receive-only get no sent or
 * contacts panel, so those fields stay null and every use of them is guarded.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.gui.AppletResource;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements the message viewing window and holds the controls
 * and methods to enable messages to be viewed, sent, replied to, replied to
 * all, and deleted.
 */
public class MsgWindow extends JFrame
                       implements ActionListener, ComponentListener,
                                  ListSelectionListener, MouseListener,
                                  KeyListener, ClipboardOwner {

    /**
     * View identifiers compared against m_iCurrentView; the handlers act on the received list, the
     * sent list or the contacts panel depending on which of these values is current.
     */
    public static int VIEW_RECV   = 0;
    public static int VIEW_SENT   = 1;
    public static int VIEW_USERS  = 2;
    
    /**
     * Starts on the received view, which matches the constructor leaving only the received panel
     * visible.
     */
    private int m_iCurrentView = VIEW_RECV;
    private NoticeDocument    m_noticeDoc;
    private NoticeController  m_noticeController;
    private NoticeViewRules   m_noticeViewRules;
    
    private JButton m_bnRecvView;
    private JButton m_bnSentView;
    private JButton m_bnUsersView;
    /**
     * The unselected font is the view buttons' default font and the selected font is a bold copy
     * of it, so the current view's button is shown in bold by configViewControls.
     */
    private Font    m_selectedFont   = null;
    private Font    m_unselectedFont = null; 
    private JButton m_bnCompose;
    private JButton m_bnDelete;
    private JButton m_bnDeleteAll;
    private JButton m_bnReply;
    private JButton m_bnReplyToAll;
    private JButton m_bnFind;
    private JCheckBox m_chShowLatestMsg;
    private JCheckBox m_chBeepForNewMsg;
    
    /**
     * These stay null for receive-only users because the constructor never creates them, which is
     * why later code null-checks them before use.
     */
    private MsgListPanel
        m_msgRecvPanel = null,
        m_msgSentPanel = null;
    private MsgRecipientsPanel 
        m_recipientsPanel = null;
    
    /**
     * Dialogs are created lazily on first use and then reused, so the find dialog keeps its last
     * search text for Find Next and F3.
     */
    private EditMsgDialog      m_editMsgDlg = null;
    private EditPopupMsgDialog m_editPopupMsgDlg = null;
    private FindMsgDialog      m_findMsgDlg = null;

    /**
     * Menu component indices, separators included: 0 Compose, 2 View, 3 Reply, 4 Reply To All, 6
     * Delete, 7 Delete All, 9 Find, 10 Copy; configureMsgPopupMenu depends on this order.
     */
    private JPopupMenu m_popupMsgMenu = null;
    /**
     * Ensures the message box size warning in showWindow appears only on the first showing.
     */
    private boolean m_bFirstShown = false;
    

    /**
     * Lays out every control with absolute bounds on a null layout, wires them all to this window
     * as listener, and creates the sent and contacts panels only when the current user may send.
     */
    public MsgWindow(NoticeDocument  noticeDoc,
                     NoticeController noticeController) {

        super("");
    
        // Closing only hides the window and informs the controller, so the same instance and its
        // panels can be shown again later through showWindow.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                setVisible(false);
                noticeController.msgWinClosed();
            }
        });

    
        m_noticeDoc = noticeDoc;
        m_noticeController = noticeController;    
        // The view rules come from the controller once and are kept for the window's lifetime;
        // they gate sending, replying and deleting in configControls and keyPressed.
        m_noticeViewRules = noticeController.getNoticeViewRules();        
    
        setWinTitle();
        setResizable(false);
        setIconImage(AppletResource.msgWindowIcon.getImage());
        setSize(500, 355);
        // With a null layout each child needs explicit setBounds; the window is 500 by 355 and not
        // resizable, so these coordinates stay valid.
        getContentPane().setLayout(null);

        JLabel lab1;
        
        //**************************************************
        // Create a panel to hold the view buttons.
        // ***************************************************
        JPanel pan1 = new JPanel();
        pan1.setLayout(null);

        m_bnRecvView = new JButton("Inbox", AppletResource.indicatorMsg);
        pan1.add(m_bnRecvView);
        m_bnRecvView.setMargin(AppletResource.bnInsets);
        m_bnRecvView.setBounds(10, 10, 70, 28);
        m_bnRecvView.setToolTipText("Show received messages");
        m_bnRecvView.addActionListener(this);            

        m_bnSentView = new JButton("Sent", AppletResource.indicatorMsg);
        pan1.add(m_bnSentView);
        m_bnSentView.setMargin(AppletResource.bnInsets);
        m_bnSentView.setBounds(85, 10, 70, 28);
        m_bnSentView.setToolTipText("Show sent messages");
        m_bnSentView.addActionListener(this);            

        m_bnUsersView = new JButton("Contacts", AppletResource.contacts);
        pan1.add(m_bnUsersView);
        m_bnUsersView.setMargin(AppletResource.bnInsets);
        m_bnUsersView.setBounds(160, 10, 85, 28);
        m_bnUsersView.setToolTipText("Show users who are online");
        m_bnUsersView.addActionListener(this);

        // Fonts are captured from an existing button after creation so the bold variant matches
        // the look and feel's default button font.
        m_unselectedFont = m_bnRecvView.getFont();
        m_selectedFont = m_unselectedFont.deriveFont(Font.BOLD);

        // Add a dummy label to just offset the button bar slightly.
        lab1 = new JLabel(AppletResource.spacerIcon);
        pan1.add(lab1);
        lab1.setBounds(247, 10, 12, 28);

        m_bnCompose = new JButton(AppletResource.msgCompose);
        pan1.add(m_bnCompose);
        m_bnCompose.setBounds(262, 10, 28, 28);
        m_bnCompose.setToolTipText("Write a new message");
        m_bnCompose.addActionListener(this);            

        m_bnReply = new JButton(AppletResource.msgReply);
        pan1.add(m_bnReply);
        m_bnReply.setBounds(292, 10, 28, 28);
        m_bnReply.setToolTipText("Send reply to message sender");
        m_bnReply.addActionListener(this);            

        m_bnReplyToAll = new JButton(AppletResource.msgReplyToAll);
        pan1.add(m_bnReplyToAll);
        m_bnReplyToAll.setBounds(322, 10, 28, 28);
        m_bnReplyToAll.setToolTipText("Send reply to message sender and all recipients");
        m_bnReplyToAll.addActionListener(this);            

        // Add a dummy label to just offset the button bar slightly.
        JLabel lab2 = new JLabel(AppletResource.spacerIcon);
        pan1.add(lab2);
        lab2.setBounds(351, 10, 12, 28);
        
        m_bnDelete = new JButton(AppletResource.msgDelete);
        pan1.add(m_bnDelete);
        m_bnDelete.setBounds(364, 10, 28, 28);
        m_bnDelete.setToolTipText("Delete message");
        m_bnDelete.addActionListener(this);            

        m_bnDeleteAll = new JButton(AppletResource.msgDeleteAll);
        pan1.add(m_bnDeleteAll);
        m_bnDeleteAll.setBounds(394, 10, 28, 28);
        m_bnDeleteAll.setToolTipText("Delete all messages");
        m_bnDeleteAll.addActionListener(this);                    

        // Add a dummy label to just offset the button bar slightly.
        JLabel lab3 = new JLabel(AppletResource.spacerIcon);
        pan1.add(lab3);
        lab3.setBounds(424, 10, 12, 28);

        m_bnFind = new JButton(AppletResource.findIcon);
        pan1.add(m_bnFind);
        m_bnFind.setBounds(437, 10, 28, 28);
        m_bnFind.setToolTipText("Find messages");
        m_bnFind.addActionListener(this);                    

        getContentPane().add(pan1);
        pan1.setBounds(0, 0, 500, 40);



        // ****************************************************
        // Create the message panel views.
        // ****************************************************
        if (!m_noticeDoc.getCurrentUser().isMessagingRecvOnly()) {
           m_msgSentPanel = new MsgListPanel(NbConstants.MSG_TYPE_SENT,
                                             noticeDoc, this, this, this);
           getContentPane().add(m_msgSentPanel);
           m_msgSentPanel.setBounds(10, 45, 470, 250);
           m_msgSentPanel.setVisible(false);

           m_recipientsPanel = new MsgRecipientsPanel(noticeDoc, noticeController,
                                                      m_noticeViewRules, this);
           getContentPane().add(m_recipientsPanel);
           m_recipientsPanel.setBounds(10, 45, 470, 250);
           m_recipientsPanel.setVisible(false);
        } else {
            // For receive-only users the Sent and Contacts buttons are hidden and disabled, so
            // VIEW_SENT and VIEW_USERS can't be chosen from the toolbar.
            m_bnSentView.setVisible(false);
            m_bnSentView.setEnabled(false);
            m_bnUsersView.setVisible(false);
            m_bnUsersView.setEnabled(false);
        }

        // The received panel is created without a setVisible(false) call, so it is the visible
        // view at start, matching m_iCurrentView.
        m_msgRecvPanel = new MsgListPanel(NbConstants.MSG_TYPE_RECV,
                                          noticeDoc, this, this, this);
        getContentPane().add(m_msgRecvPanel);
        m_msgRecvPanel.setBounds(10, 45, 470, 250);

        // ***************************************************
        // Create the indicator bar.
        // ***************************************************
        JPanel pan2 = new JPanel();
        pan2.setLayout(null);
        
        m_chShowLatestMsg = new JCheckBox();
        m_chShowLatestMsg.setToolTipText("Should the latest message received be shown in the statusbar");
        m_chShowLatestMsg.addActionListener(this);            
        pan2.add(m_chShowLatestMsg);
        m_chShowLatestMsg.setBounds(10, 0, 17, 14);

        JLabel lab11 = new JLabel("Show latest message in statusbar");
        lab11.setToolTipText("Should the latest message received be shown in the statusbar");
        pan2.add(lab11);
        lab11.setBounds(35, 0, 170, 15);
        
        m_chBeepForNewMsg = new JCheckBox();
        m_chBeepForNewMsg.setToolTipText("Should a sound be played to indicate a new message has been received");
        m_chBeepForNewMsg.addActionListener(this);            
        pan2.add(m_chBeepForNewMsg);
        m_chBeepForNewMsg.setBounds(230, 0, 17, 14);
        
        JLabel lab10 = new JLabel("Play sound when new message received");
        lab10.setToolTipText("Should a sound be played to indicate a new message has been received");
        pan2.add(lab10);
        lab10.setBounds(255, 0, 220, 15);

        getContentPane().add(pan2);
        pan2.setBounds(0, 300, 500, 20);

        // The window registers itself for component events, but all four ComponentListener
        // callbacks below are empty.
        addComponentListener(this);

        // Create the message context menu.
        m_popupMsgMenu  = new JPopupMenu();
        // Each menu item carries an action command that actionPerformed matches by string, because
        // the menu items are not stored in fields to compare against the event source.
        JMenuItem menuItem = new JMenuItem("Compose New Message");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("COMPOSE");
        m_popupMsgMenu.add(menuItem);
        m_popupMsgMenu.addSeparator();
        menuItem = new JMenuItem("View Message");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("VIEW_MESSAGE");
        m_popupMsgMenu.add(menuItem);
        menuItem = new JMenuItem("Reply");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("REPLY");
        m_popupMsgMenu.add(menuItem);
        menuItem = new JMenuItem("Reply To All");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("REPLY_TO_ALL");
        m_popupMsgMenu.add(menuItem);
        m_popupMsgMenu.addSeparator();
        menuItem = new JMenuItem("Delete");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("DELETE");
        m_popupMsgMenu.add(menuItem);
        menuItem = new JMenuItem("Delete All");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("DELETE_ALL");
        m_popupMsgMenu.add(menuItem);
        m_popupMsgMenu.addSeparator();
        menuItem = new JMenuItem("Find Message");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("FIND_MESSAGE");
        m_popupMsgMenu.add(menuItem);
        menuItem = new JMenuItem("Copy To Clipboard");
        menuItem.addActionListener(this);
        menuItem.setActionCommand("COPY_TO_CLIPBOARD");
        m_popupMsgMenu.add(menuItem);
    }

    
    
    /**
     * Places the window above the caller's position, shifted right by the parent width. Example:
     * position (300, 400), parent width 200, window 500 by 355 gives x = 300 - 500 + 200 + 10 = 10
     * and y = 400 - 355 = 45. It then reloads the lists and checkbox states, and makes the window
     * visible last.
     */
    public void showWindow(Point position, Dimension dimParent) {

        // Make sure the window can be seen - even if the main window is stuck
        // off the top or left of the screen.
        int x = (int)position.getX() - (int)getWidth() + (int)dimParent.getWidth() + 10;
        int y = (int)position.getY() - (int)getHeight();
        // Clamping to zero: a position of (100, 200) would give x = -190 and y = -155, both reset
        // to 0 so the window stays on screen.
        if (x < 0)  x = 0;
        if (y < 0)  y = 0;
        setLocation(x, y);

        // Clearing and refreshing the received list before showLatestRecvMessage means the latest
        // message is chosen from current data, and the icon reflects the refreshed read state.
        m_msgRecvPanel.clearMessage();
        m_msgRecvPanel.refreshMsgList();
        showLatestRecvMessage();
        setWindowIcon(m_msgRecvPanel.isAllRead());

        if (m_msgSentPanel != null) {
            m_msgSentPanel.clearMessage();
            m_msgSentPanel.refreshMsgList();
        }

        // The checkboxes are synced from the controller on every showing, because the preferences
        // may have changed since the window was last open.
        m_chShowLatestMsg.setSelected(m_noticeController.isMessageFieldShowing());
        m_chBeepForNewMsg.setSelected(m_noticeController.isBeepForNewMessage());

        if (!m_bFirstShown) {
            m_bFirstShown = true;
            // A limit of zero or less disables the check. Example: limit 100 with 70 received and
            // 40 sent gives 110 > 100 and shows the notice. Receive-only users have only the inbox
            // counted.
            int iLimit = m_noticeDoc.getMsgBoxSizeLimit();
            if (iLimit > 0) {
                int iSize = m_msgRecvPanel.getVector().size();
                if (m_msgSentPanel != null)
                    iSize += m_msgSentPanel.getVector().size();
                if (iSize > iLimit) {
                    String strMsg = "The total number of messages in the sent and received messages boxes has exceeded\n" +
                                    "the current limit.\n\n" +
                                    "Please consider deleting old messages that are no longer needed to free up space.";
                    JOptionPane.showMessageDialog(m_noticeController.getMainFrame(),
                                                  strMsg, "Clean Out Message Box",
                                                  JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

        // View buttons and action buttons are configured after the lists are refreshed so
        // enablement matches the loaded messages; the contacts panel is loaded just before the
        // window appears.
        configViewControls();
        configControls();
        if (m_recipientsPanel != null)
           m_recipientsPanel.setData();
        
        setVisible(true);
    }


    /**
     * Builds the title as "Messages - " followed by the current user's full display name from the
     * document.
     */
    public void setWinTitle() {
		setTitle(new StringBuffer("Messages - ").
        append(m_noticeDoc.getFullDisplayUsername(m_noticeDoc.getCurrentUser().getID())).
        toString());
    }
 

    /**
     * Refreshes both lists and sets the unread icon without checking read state, since a new
     * message has just arrived.
     */
    public void newInstantMessage() {
        refreshMsgList();
        setWindowIcon(false);
    }



    public void refreshMsgList() {
        m_msgRecvPanel.refreshMsgList();
        if (m_msgSentPanel != null)
            m_msgSentPanel.refreshMsgList();
    }


    
    /**
     * Does nothing unless the received view is showing. When showLatestMessage returns false, the
     * currently selected message is marked read and both the document and the controller are told
     * its ID.
     */
    public void showLatestRecvMessage() {
        if (m_iCurrentView != VIEW_RECV)
            return;
        // If the list currently has some messages, set the currently selected
        // message to show.
        if (!m_msgRecvPanel.showLatestMessage()) {
           Message msg = m_msgRecvPanel.getSelectedMessage();
           if (msg != null) {
               msg.setRead(true);
               m_noticeDoc.messageRead(msg);
               m_noticeController.messagesIsRead(msg.getID());
           }
        }
    }



    /**
     * Despite the name, this only asks the document to reload the sent message with that ID.
     */
    public void messageRead(long iMsgID) {
        // Reload the sent message with the given ID.
        m_noticeDoc.loadSingleSentMessage(iMsgID);
    }



    /**
     * Swaps which stacked panel is visible, then updates the current view and reconfigures
     * buttons. Asking for the current view is a no-op. Asking for VIEW_SENT without a sent panel
     * returns before m_iCurrentView changes, so the received view stays current.
     */
    public void changeView(int iNewView) {
        if (iNewView == m_iCurrentView)
           return;
           
        if (iNewView == VIEW_RECV) {
            m_msgRecvPanel.setVisible(true);
            if (m_msgSentPanel != null) m_msgSentPanel.setVisible(false);
            if (m_recipientsPanel != null) m_recipientsPanel.setVisible(false);
        }
        else if (iNewView == VIEW_SENT) {
            if (m_msgSentPanel == null)
                return;
            m_msgRecvPanel.setVisible(false);
            if (m_msgSentPanel != null) m_msgSentPanel.setVisible(true);
            if (m_recipientsPanel != null) m_recipientsPanel.setVisible(false);
        }
        else if (iNewView == VIEW_USERS && m_recipientsPanel != null) {
            m_msgRecvPanel.setVisible(false);
            if (m_msgSentPanel != null) m_msgSentPanel.setVisible(false);
            if (m_recipientsPanel != null) m_recipientsPanel.setVisible(true);
        }
        
        m_iCurrentView = iNewView;
        configViewControls();
        configControls();
    }



    /**
     * Uses the plain window icon when everything is read and the received-message icon otherwise;
     * callers pass isAllRead or false.
     */
    private void setWindowIcon(boolean bAllRead) {
       if (bAllRead)
          setIconImage(AppletResource.msgWindowIcon.getImage());
       else
          setIconImage(AppletResource.msgRecvWindowIcon.getImage());
    }



    // *********************************************
    // ******** Implement ComponentListener ********
    // *********************************************
    public void componentShown(ComponentEvent event) {
    }
    /**
     * Required by ComponentListener; no component event changes this window's state.
     */
    public void componentResized(ComponentEvent event) {
    }
    public void componentHidden(ComponentEvent event) {
    }
    public void componentMoved(ComponentEvent event) {
    }



    // **********************************************
    // ******** Implement ActionListener ************
    // **********************************************
    public void actionPerformed(ActionEvent event) {
        // Sources are tested before action commands, so toolbar buttons and checkboxes are matched
        // by identity and popup items by the command strings set in the constructor.
        // configControls runs after every branch so enablement follows any view, selection or list
        // change.
        Object obj = event.getSource();
        if (obj.equals(m_bnRecvView))
           changeView(VIEW_RECV);
        else if (obj.equals(m_bnSentView))
           changeView(VIEW_SENT);
        else if (obj.equals(m_bnUsersView))
           changeView(VIEW_USERS);
        else if (obj.equals(m_bnCompose) || event.getActionCommand().equals("COMPOSE"))
           prepairSendMessage(false, false);
        else if (event.getActionCommand().equals("VIEW_MESSAGE"))
           showMessageInFull(this, getSelectedMessage());
        else if (obj.equals(m_bnReply) || event.getActionCommand().equals("REPLY"))
           prepairSendMessage(true, false);
        else if (obj.equals(m_bnReplyToAll) || event.getActionCommand().equals("REPLY_TO_ALL"))
           prepairSendMessage(true, true);
        else if (obj.equals(m_bnDelete) || event.getActionCommand().equals("DELETE"))
           deleteMessage();
        else if (obj.equals(m_bnDeleteAll) || event.getActionCommand().equals("DELETE_ALL"))
           deleteAllMessages();
        else if (obj.equals(m_chShowLatestMsg))
           m_noticeController.showMessageField(m_chShowLatestMsg.isSelected());
        else if (obj.equals(m_chBeepForNewMsg))
           m_noticeController.setBeepForNewMessage(m_chBeepForNewMsg.isSelected());
        else if (event.getActionCommand().equals("COPY_TO_CLIPBOARD")) {
           // Copying needs a selection in a list view; the formatted text is placed on the system
           // clipboard with this window as owner, whose lostOwnership does nothing.
           Message msg = getSelectedMessage();
           if (msg == null)
               return;
           StringSelection stringSelection = new StringSelection(formatMessage(msg));
           Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
           clipboard.setContents(stringSelection, this);
        }
        else if (obj.equals(m_bnFind) || event.getActionCommand().equals("FIND_MESSAGE")) {
            // BTN_FIND searches from the top of the current list and BTN_FIND_NEXT from just after
            // the current selection; focus is then returned to the list so arrow keys and Enter
            // act on the found row.
            if (m_findMsgDlg == null)
               m_findMsgDlg = new FindMsgDialog(this);
            int res = m_findMsgDlg.showDialog();
            if (res == FindMsgDialog.BTN_FIND) {
               doFind(m_findMsgDlg.getData(), true);
               MsgListPanel msgPan = getCurrentMsgPanel();
               if (msgPan != null)
                  msgPan.getList().requestFocus();
            }
             else if (res == FindMsgDialog.BTN_FIND_NEXT) {
               doFind(m_findMsgDlg.getData(), false);
               MsgListPanel msgPan = getCurrentMsgPanel();
               if (msgPan != null)
                  msgPan.getList().requestFocus();
            }
       }
       configControls();
    }


    // ****************************************************
    // ******** Implement ListSelectionListener ***********
    // ****************************************************
    public void valueChanged(ListSelectionEvent evt) {

        // Only the received view changes read state: the selected message is shown and marked
        // read, the controller is told its ID, and when no unread messages remain the controller
        // is also told everything is read. In the sent view the message is only shown; the
        // contacts view is ignored.
        if (m_iCurrentView == VIEW_RECV) {
            Message msg = m_msgRecvPanel.getSelectedMessage();
        
            if (msg != null) {
                showMessage(msg);
                m_noticeController.messagesIsRead(msg.getID());
                boolean bAllRead = m_msgRecvPanel.isAllRead();
                setWindowIcon(bAllRead);
                if (bAllRead)
                   m_noticeController.allMessagesAreRead();
            }
        }
        else if (m_iCurrentView == VIEW_SENT) {
            // Guards against the sent view being current without a sent panel, since
            // getSelectedMessage would then have nothing to query.
            if (m_msgSentPanel == null)
            	return;
            
            Message msg = m_msgSentPanel.getSelectedMessage();
            
            if (msg != null)
            	showMessage(msg);
        }
    }



    // ****************************************************
    // ******** Implement MouseListener *******************
    // ****************************************************
    public void mouseReleased(MouseEvent event) {
        // The context menu opens on a right button release, and only in the two list views.
        // When the click lands on the list, the row under the pointer is selected first so that
        // the enabled menu items describe that row.
        if ((event.isPopupTrigger() || event.getButton() == MouseEvent.BUTTON3) && 
            (m_iCurrentView == VIEW_RECV || m_iCurrentView == VIEW_SENT)) {
            // getCurrentMsgPanel returns null only when no list panel backs the view, in which
            // case no menu is shown.
            MsgListPanel msgPan = getCurrentMsgPanel();
            if (msgPan == null)
            	return;
            if (event.getSource().equals(msgPan.getList()))
                msgPan.selectMessage(event);
            configureMsgPopupMenu();
            m_popupMsgMenu.show( (JComponent)event.getSource(), event.getX(), event.getY());
        }
   }


    /**
     * A press with a click count above one is taken as a double-click and opens the selected
     * message in the full view dialog; this applies only in the two list views.
     */
    public void mousePressed(MouseEvent event) {
        if (event.getClickCount() > 1 && 
            (m_iCurrentView == VIEW_RECV || m_iCurrentView == VIEW_SENT)) 
           showMessageInFull(this, getSelectedMessage());
    }


    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
   }

    public void mouseExited(MouseEvent event) {
   }

   

    // ****************************************************
    // ******** Implement KeyListener *********************
    // ****************************************************
    public void keyPressed(KeyEvent event) {
    
        // Delete is allowed only when the view rules report isCurrent, the same condition that
        // enables the Delete button. Enter opens the selection in full, and does nothing when
        // there is no selection. F3 repeats the last search from after the selection, but only
        // once the find dialog has been created.
        if (event.getKeyCode() == KeyEvent.VK_DELETE && m_noticeViewRules.isCurrent())
            deleteMessage();
        else if (event.getKeyCode() == KeyEvent.VK_ENTER) 
            showMessageInFull(this, getSelectedMessage());
        else if (event.getKeyCode() == KeyEvent.VK_F3 && m_findMsgDlg != null)
            doFind(m_findMsgDlg.getData(), false);
   }

    public void keyReleased(KeyEvent event) {
   }

    public void keyTyped(KeyEvent event) {
   }
   

    // ****************************************************
    // ******** Implement ClipboardOwner ******************
    // ****************************************************
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
   

    
    // *************************************************
    // ***         Configure the view buttons         ***
    // *************************************************

    private void configViewControls() {
        // The current view's button gets the bold font and its primary icon; the other two get the
        // default font and their alternate icons.
        if (m_iCurrentView == VIEW_RECV) {
           m_bnRecvView.setFont(m_selectedFont);
           m_bnSentView.setFont(m_unselectedFont);
           m_bnUsersView.setFont(m_unselectedFont);
           m_bnRecvView.setIcon(AppletResource.indicatorMsg);
           m_bnSentView.setIcon(AppletResource.indicatorMsg2);
           m_bnUsersView.setIcon(AppletResource.contacts2);
        }
        else if (m_iCurrentView == VIEW_SENT) {
           m_bnRecvView.setFont(m_unselectedFont);
           m_bnSentView.setFont(m_selectedFont);
           m_bnUsersView.setFont(m_unselectedFont);
           m_bnRecvView.setIcon(AppletResource.indicatorMsg2);
           m_bnSentView.setIcon(AppletResource.indicatorMsg);
           m_bnUsersView.setIcon(AppletResource.contacts2);
        }
        else if (m_iCurrentView == VIEW_USERS) {
           m_bnRecvView.setFont(m_unselectedFont);
           m_bnSentView.setFont(m_unselectedFont);
           m_bnUsersView.setFont(m_selectedFont);
           m_bnRecvView.setIcon(AppletResource.indicatorMsg2);
           m_bnSentView.setIcon(AppletResource.indicatorMsg2);
           m_bnUsersView.setIcon(AppletResource.contacts);
        }
    }

   

    // *************************************************
    // ***         Configure the controls            ***
    // *************************************************
    private void configControls() {

        // Derives every toolbar enablement from the current panel, its selection and the view
        // rules. Sending needs isCurrent and a user who is not receive-only. Reply buttons also
        // need the received view and a selected message. Reply-to-all is checked only when a plain
        // reply is allowed.
        MsgListPanel msgPan = getCurrentMsgPanel();
        Message msg = getSelectedMessage();

        int iMsgCount = 0;
        if (msgPan != null)
            iMsgCount = msgPan.getVector().size();
        
        boolean bMsg    = (msg != null);
        boolean bRecv   = (m_iCurrentView == VIEW_RECV);
        boolean bCanSend = (m_noticeViewRules.isCurrent() && 
                           !m_noticeDoc.getCurrentUser().isMessagingRecvOnly());
        boolean bCanReply = false;
        if (bMsg && bCanSend)
            bCanReply = 
               m_noticeViewRules.canReplyToMessage(m_noticeDoc.getCurrentUser(),
                                                   msg, m_noticeDoc);
        boolean bCanReplyToAll = false;
        if (bMsg && bCanSend && bCanReply)
            bCanReplyToAll = 
               m_noticeViewRules.canReplyToAllMessage(m_noticeDoc.getCurrentUser(),
                                                      msg, m_noticeDoc);

        m_bnCompose.setEnabled(bCanSend);
        m_bnReply.setEnabled(bMsg && bRecv && bCanReply);
        m_bnReplyToAll.setEnabled(bMsg && bRecv && bCanReplyToAll);
        m_bnDelete.setEnabled(bMsg && m_noticeViewRules.isCurrent());
        // Delete All and Find depend on the list having entries rather than on a selection, so
        // they stay enabled with nothing selected; in the contacts view the count is 0 and both
        // are disabled.
        m_bnDeleteAll.setEnabled(iMsgCount > 0 && m_noticeViewRules.isCurrent());
        m_bnFind.setEnabled(iMsgCount > 0);
    }


    
    // The menu items are referred to by their index in the popupMenu.
    private void configureMsgPopupMenu() {

        // Applies the same rules as configControls to the popup items, indexed as listed at
        // m_popupMsgMenu. View and Copy additionally need a selected message.
        MsgListPanel msgPan = getCurrentMsgPanel();
        Message msg = getSelectedMessage();

        int iMsgCount = 0;
        if (msgPan != null)
            iMsgCount = msgPan.getVector().size();
        
        boolean bMsg    = (msg != null);
        boolean bRecv   = (m_iCurrentView == VIEW_RECV);
        boolean bCanSend = (m_noticeViewRules.isCurrent() && 
                           !m_noticeDoc.getCurrentUser().isMessagingRecvOnly());
        boolean bCanReply = false;
        if (bCanSend)
            bCanReply = 
               m_noticeViewRules.canReplyToMessage(m_noticeDoc.getCurrentUser(),
                                                   msg, m_noticeDoc);
        boolean bCanReplyToAll = false;
        if (bCanSend && bCanReply)
            bCanReplyToAll = 
               m_noticeViewRules.canReplyToAllMessage(m_noticeDoc.getCurrentUser(),
                                                      msg, m_noticeDoc);

        m_popupMsgMenu.getComponent( 0).setEnabled(bCanSend);
        m_popupMsgMenu.getComponent( 2).setEnabled(bMsg);
        m_popupMsgMenu.getComponent( 3).setEnabled(bMsg && bRecv && bCanReply);
        m_popupMsgMenu.getComponent( 4).setEnabled(bMsg && bRecv && bCanReplyToAll);
        m_popupMsgMenu.getComponent( 6).setEnabled(bMsg && m_noticeViewRules.isCurrent());
        m_popupMsgMenu.getComponent( 7).setEnabled(iMsgCount > 0 && m_noticeViewRules.isCurrent());
        m_popupMsgMenu.getComponent( 9).setEnabled(iMsgCount > 0);
        m_popupMsgMenu.getComponent(10).setEnabled(bMsg);
    }
    

    
    /**
     * Returns the received panel, the sent panel when it exists, or null for the contacts view and
     * for a missing sent panel; callers treat null as having no list to act on.
     */
    private MsgListPanel getCurrentMsgPanel() {
        if (m_iCurrentView == VIEW_RECV) 
            return m_msgRecvPanel;
        else if (m_iCurrentView == VIEW_SENT) {
            if (m_msgSentPanel != null) 
                return m_msgSentPanel;
        }
        return null;
    }



    /**
     * Null whenever no list panel is current or nothing is selected, so selection-based actions
     * become no-ops in the contacts view.
     */
    private Message getSelectedMessage() {
        MsgListPanel msgPan = getCurrentMsgPanel();
        if (msgPan != null)
            return msgPan.getSelectedMessage();
        return null;
    }


    
    /**
     * Opens the message read-only in the shared edit dialog; the first setData flag is true here
     * and false in doSendMessage. The dialog is built with the parent given on the first call and
     * reused afterwards. In the received view the title gains the sender, for example "View
     * Message from" plus the display name.
     */
    public void showMessageInFull(Frame  parent,
                                  Message msg) {

        if (msg == null)
            return;

        if (m_editMsgDlg == null)
            m_editMsgDlg = new EditMsgDialog (parent, m_noticeDoc, Message.TYPE_INSTANT);

        String strWho = "";
        if (m_iCurrentView == VIEW_RECV)
            strWho = new StringBuffer(" from ").
                         append(m_noticeDoc.getFullDisplayUsername(msg.getSenderID())).toString();
        
        m_editMsgDlg.setData(msg, true, false, false);
        m_editMsgDlg.showDialog(new StringBuffer("View Message").append(strWho).toString());
    }


    
    // ****************************************************
    // ******** Show a selected message from either view ***
    // ****************************************************
    private void showMessage(Message msg) {

        // Marks an unread received message read and reports it to the document before displaying
        // it. Sent messages are displayed without any read-state change.
        if (msg == null)
            return;
    
        // If the message has not been read then set it to read and
        // immediately notify the document.
        if (m_iCurrentView == VIEW_RECV && !msg.isRead()) {
           msg.setRead(true);
           m_noticeDoc.messageRead(msg);
        }

        MsgListPanel msgPan = getCurrentMsgPanel();
        if (msgPan != null)
           msgPan.showMessage(msg);           
        configControls();
    }

   

    // ****************************************************
    // ******** Delete a selected message ****************
    // ****************************************************
    private void deleteMessage() {

        // Deletes every selected row in the current list. More than one row needs a Yes from a
        // confirmation dialog, and a single row is deleted without asking.
        MsgListPanel msgPan = getCurrentMsgPanel();
        if (msgPan == null)
            return;

        Vector vec = msgPan.getVector();
        int[] indices = msgPan.getList().getSelectedIndices();
        if (indices == null || indices.length == 0)
            return;

        // If more than one is selected then before doing anything, confirm
        // the deletion.
        if (indices.length > 1) {
            int iUnread = 0;
            for (int i=0; i<indices.length; i++) {
                // Counts unread rows among the selection so the prompt can warn about them, for
                // example "There are 2 unread messages selected." when 2 of 3 selected rows are
                // unread.
                if (!((Message)vec.elementAt(indices[i])).isRead())
                    iUnread++;
            }
            String strTitle = "Confirm Delete Messages";
            String strMsg = "Delete Messages?";
            if (iUnread > 0) {
                strTitle = "Confirm Delete Unread Messages";
                strMsg = new StringBuffer("There are ").append(iUnread).
                         append(" unread messages selected.\n").
                         append("Confirm you wish to delete them along with any others selected.").toString();
            }
            int iResult = JOptionPane.showConfirmDialog(this, strMsg,  strTitle,
                                                        JOptionPane.YES_NO_OPTION);
            if (iResult != JOptionPane.YES_OPTION)
               return;
        }



        // The document deletion is told which box the message came from, matching the view that is
        // showing.
        int iMsgType = NbConstants.MSG_TYPE_RECV;
        if (m_iCurrentView == VIEW_SENT)
            iMsgType = NbConstants.MSG_TYPE_SENT;

        // Walking the indices from last to first keeps the lower indices pointing at the same
        // messages while removals shrink the vector. For selection {1, 3}, index 3 goes first, so
        // index 1 still names the intended message; a forward walk would make index 3 refer to the
        // former element 4.
        for (int i=indices.length-1; i>=0; i--) {
            Message msg = (Message)vec.elementAt(indices[i]);
            m_noticeDoc.deleteMessage(msg, iMsgType);
            vec.remove(msg);
        }
        
        // After the vector is edited, the panel's list is repopulated from it and the message
        // display is cleared because the shown message may have been deleted.
        msgPan.repopulateMsgList();
        msgPan.clearMessage();
        configControls();
    }


    
    // ************************************************************
    // ******** Delete all messages from the current view *********
    // ************************************************************
    private void deleteAllMessages() {

        // Always asks for confirmation and words the prompt by the number of unread messages:
        // exactly 1 gives singular wording, more than 1 gives plural wording with the count, and 0
        // gives a plain "Delete all ... Messages?".
        MsgListPanel msgPan = getCurrentMsgPanel();
        if (msgPan == null)
            return;

        Vector vec = msgPan.getVector();
        if (vec.size() <= 0)
            return;

        int iUnread = 0;
        for (int i=0; i<vec.size(); i++) {
            if (!((Message)vec.elementAt(i)).isRead())
                iUnread++;
        }

        // Create a confirmation message.
        String strType = "Received";
        if (m_iCurrentView == VIEW_SENT)
            strType = "Sent";
            
        StringBuffer strTitleBuf = new StringBuffer(200);
        StringBuffer strMsgBuf = new StringBuffer(1000);
        if (iUnread == 1) {
            strTitleBuf.append("Confirm Delete All Unread ").
                        append(strType).append(" Messages");
            strMsgBuf.append("There is 1 unread ").append(strType).
                      append(" message.\n").
                      append("Confirm you wish to delete it along with ").
                      append("all other ").append(strType).append(" messages.");
        } else if (iUnread > 1) {
            strTitleBuf.append("Confirm Delete All Unread ").
                        append(strType).append(" Messages");
            strMsgBuf.append("There are ").append(iUnread).
                      append(" unread ").append(strType).append(" messages.\n").
                      append("Confirm you wish to delete them along with ").
                      append("all other ").append(strType).append(" messages.");
        } else {
            strTitleBuf.append("Confirm Delete All ").
                        append(strType).append(" Messages");
            strMsgBuf.append("Delete all ").append(strType).append(" Messages?");        
        }

        int iResult = JOptionPane.showConfirmDialog(this,
                                                    strMsgBuf.toString(),
                                                    strTitleBuf.toString(),
                                                    JOptionPane.YES_NO_OPTION);
        if (iResult == JOptionPane.YES_OPTION) {
            int iMsgType = NbConstants.MSG_TYPE_RECV;
            if (m_iCurrentView == VIEW_SENT)
                iMsgType = NbConstants.MSG_TYPE_SENT;

            // On Yes the document deletes the whole box of the current type and the local vector
            // is emptied to match, then the list is repopulated and the display cleared.
            m_noticeDoc.deleteAllMessages(iMsgType);
            vec.removeAllElements();
            msgPan.repopulateMsgList();
            msgPan.clearMessage();
        }
        // In the received view the controller is told that all messages are read once the user
        // has confirmed the deletion.
        if (iResult == JOptionPane.YES_OPTION && m_iCurrentView == VIEW_RECV)
            m_noticeController.allMessagesAreRead();
    }
 

 
   // ****************************************************
   // ******** Send a popup message to the specified    ***
   // ******** user or Vector of user IDs.              ***
   // ****************************************************
    public void sendPopupMessageToUsers(Vector vecUserIDs, long iUserID) {

       // The popup message is non-urgent and blocks outside replies. A non-null vector of user IDs
       // sets the recipients and iUserID is ignored; otherwise the single iUserID is the only
       // recipient.
       Message msg = new Message();
       msg.setSenderID(m_noticeDoc.getCurrentUser().getID());
       msg.setUrgent(false);
       msg.setBlockOutsideReplies(true);

       if (vecUserIDs != null)
          msg.replaceUserIDs(vecUserIDs);
       else
          msg.addUserID(iUserID);
       
       doSendPopupMessage(msg);
   }



   /**
    * Shows the lazily created popup dialog preloaded with msg. On OK, the edited fields are read
    * back into the same Message and sent; any non-zero result is shown through ErrorHandler.
    */
   private void  doSendPopupMessage(Message msg) {

       if (m_editPopupMsgDlg == null)
           m_editPopupMsgDlg = new EditPopupMsgDialog(this, m_noticeDoc);

       m_editPopupMsgDlg.setData(msg);

       if (m_editPopupMsgDlg.showDialog() == EditMsgDialog.BTN_OK) {
          m_editPopupMsgDlg.getData(msg);
          int iResult = m_noticeDoc.sendPopupMessage(msg);
          if (iResult != 0)
             ErrorHandler.showErrorMsg(this, iResult); 
       }
    }

    

   // ****************************************************
   // ******** Send a instant message to the specified  ***
   // ******** group and/or user ID.                    ***
   // ****************************************************
   public void sendInstMessageToUsers(long iUserGroupID, long iUserID) {

      // Receive-only users have no contacts panel and so can't send from here. The value -1 marks
      // an absent ID: both -1 sends to every leaf in the online tree, a group ID sends to that
      // group's leaves with iUserID ignored (for example (5, 12) goes to group 5), and otherwise
      // the single user is addressed.
      if (m_recipientsPanel == null)
          return;

      Message msg = new Message();
      // Outside-reply blocking comes from the document's setting rather than being fixed as it is
      // for popup messages.
      msg.setBlockOutsideReplies(m_noticeDoc.isBlockOutsideReplies());
      msg.setSenderID(m_noticeDoc.getCurrentUser().getID());

      if (iUserGroupID == -1 && iUserID == -1) {
          WhoIsOnlineTree userTree = m_recipientsPanel.getUserTree();
          msg.replaceUserIDs(userTree.getAllLeafIDs());
      } else if (iUserGroupID != -1) {
          WhoIsOnlineTree userTree = m_recipientsPanel.getUserTree();
          msg.replaceUserIDs(userTree.getLeafIDsForGroup(iUserGroupID));              
      } else if (iUserID != -1)
          msg.addUserID(iUserID);

      doSendMessage(this, msg, false, false);
   }



    /**
     * A reply copies the selected message through the Message copy constructor; with no selection,
     * even a reply starts from a blank message. Reply-to-all takes precedence over reply when
     * preparing the copy, and a new message only gets the sender ID.
     */
    public void prepairSendMessage(boolean bReply, boolean bReplyToAll) {

        Message oldMsg = null, msg = null;

        if (bReply)
            oldMsg = getSelectedMessage();
        
        if (bReply && oldMsg != null) {
            // If the message has not been replied to then mark it as replied to and save it.
            if (m_iCurrentView == VIEW_RECV && !oldMsg.haveReplied()) {
               oldMsg.setReplied(true);
               m_noticeDoc.updateMessage(oldMsg, NbConstants.MSG_TYPE_RECV);
            }
        
            msg = new Message(oldMsg);
        } else {
            msg = new Message();
        }
    
        if (bReplyToAll)
            msg.prepareForReplyToAll(m_noticeDoc.getCurrentUser().getID());
        else if (bReply)
            msg.prepareForReply(m_noticeDoc.getCurrentUser().getID());
        else
            msg.setSenderID(m_noticeDoc.getCurrentUser().getID());
        // Set after preparation so the document's outside-reply setting overrides whatever was
        // copied from the original.
        msg.setBlockOutsideReplies(m_noticeDoc.isBlockOutsideReplies());

        doSendMessage(this, msg, bReply, bReplyToAll);
    }


    
    /**
     * Uses the same lazily created dialog as showMessageInFull, titled "Reply to All", "Reply" or
     * "New Message". A result of 0 from sendInstantMessage is success and anything else goes to
     * ErrorHandler.
     */
    private void doSendMessage(Frame   parent,
                               Message msg,
                               boolean bReply, boolean bReplyToAll) {

        if (m_editMsgDlg == null)
            m_editMsgDlg = new EditMsgDialog (parent, m_noticeDoc, Message.TYPE_INSTANT);

        String strTitle = "New Message";
        if (bReplyToAll)  
            strTitle = "Reply to All";
        else if (bReply)  
            strTitle = "Reply";

        m_editMsgDlg.setData(msg, false, bReply, false);

        if (m_editMsgDlg.showDialog(strTitle) == EditMsgDialog.BTN_OK) {
           m_editMsgDlg.getData(msg);
           int iResult = m_noticeDoc.sendInstantMessage(msg);
           // When the sender is among the recipients, the controller is asked to check for new
           // messages so the copy arrives in the inbox. Otherwise both lists are refreshed here
           // and the icon recomputed.
           if (iResult == 0) {
              // For the moment just request another message refresh.
              if (msg.hasUser(m_noticeDoc.getCurrentUser().getID())) {
                  m_noticeController.checkForNewMessages();
              } else {
                  m_msgRecvPanel.refreshMsgList();
                  setWindowIcon(m_msgRecvPanel.isAllRead());
                  if (m_msgSentPanel != null)
                      m_msgSentPanel.refreshMsgList();
              }
           } else {
               ErrorHandler.showErrorMsg(this, iResult); 
           }
        }
    }


  
   /**
    * Selects the first message at or after the start index for which searchMessage matches; there
    * is no wrap-around. With 5 messages and row 4 selected, Find Next sets bEnd and reports Not
    * Found without searching.
    */
   public void doFind(String strSearch, boolean bFromStart) {

       // Loop through the messages in the current message list until
       // a message that includes the search string is found.
       MsgListPanel msgPan = getCurrentMsgPanel();
       if (msgPan == null)
           return;
       Vector vec = msgPan.getVector();
       JList theList = msgPan.getList();

       if (vec.size() == 0)
            return;

       if (theList == null)
           return;

       int iStart = 0;
       boolean bEnd = false;
       if (!bFromStart) {
          iStart = theList.getSelectedIndex();
          if (iStart == -1) {
              iStart = 0;
          } else {
              iStart++;
              if (iStart > (vec.size() - 1))
                  bEnd = true;
          }
       }

       // Clearing the selection first means a selected index of -1 after the loop shows that
       // nothing matched.
       theList.clearSelection();
       if (!bEnd) {
           for (int i=iStart; i < vec.size(); i++) {
               Message msg = (Message)vec.elementAt(i);
               if (searchMessage(msg, strSearch)) {
                   theList.setSelectedIndex(i);
                   theList.ensureIndexIsVisible(i);
                   showMessage(msg);
                   // Set the index so that the loop will end.
                   i = vec.size();
               }
           }
       }

       if (bEnd || theList.getSelectedIndex() == -1) {
          String strDisp = strSearch;
          // Long search strings are shortened for display: a 20-character string shows its first
          // 15 characters followed by "...".
          if (strSearch.length() > 15)
             strDisp = new StringBuffer(strSearch.substring(0, 15)).
                          append("...").toString();
          JOptionPane.showMessageDialog(this,
                        new StringBuffer("Cannot find \"").
                        append(strDisp).append("\"").toString(),
                        "Not Found",
                        JOptionPane.INFORMATION_MESSAGE);
          msgPan.clearMessage();
       }

       configControls();
   }


   
   /**
    * Matches case-insensitively by lower-casing both the search text and each field, then testing
    * for a substring in the subject, the body, the sender's display name (null becomes empty) and
    * the recipient string.
    */
   public boolean searchMessage(Message msg, String strSearch) {

       String str = strSearch.toLowerCase();
       String strSender = m_noticeDoc.getFullDisplayUsername(msg.getSenderID());
       if (strSender == null)     strSender = "";	
       String strRecipients = m_noticeDoc.getRecipientString(msg, false);

       if ( msg.getSubject().toLowerCase().indexOf(str) != -1 ||
            msg.getBody().toLowerCase().indexOf(str)    != -1 ||
            strSender.toLowerCase().indexOf(str)        != -1 ||
            strRecipients.toLowerCase().indexOf(str)    != -1)
          return true;
       else
          return false;
   }


   
   /**
    * Returns an empty string for null. Otherwise each label is padded to 10 characters so the
    * values line up in one column, one field per line, with the body last so a multi-line body
    * doesn't break the header alignment.
    */
   public String formatMessage(Message msg) {

       if (msg == null)
           return "";

       StringBuffer strBuf = new StringBuffer(2000);

       strBuf.append("From:     ").append(m_noticeDoc.getFullDisplayUsername(msg.getSenderID())).
              append("\nTo:       ").append(m_noticeDoc.getRecipientString(msg, true)).
              append("\nDate:     ").append(msg.getSendDateString()).
              append("\nUrgent:   ").append(msg.isUrgent() ? "Yes" : "No").
              append("\nSubject:  ").append(msg.getSubject()).
              append("\nBody:     ").append(msg.getBody());

       return strBuf.toString();
   }



   /**
    * Forwards login and logout notices to the contacts panel; when that panel is absent for
    * receive-only users, the notices are ignored.
    */
   public void userLoggedIn(long iUserID) {
      if (m_recipientsPanel != null)
         m_recipientsPanel.userLoggedIn(iUserID);
   }



   public void userLoggedOut(long iUserID) {
      if (m_recipientsPanel != null)
         m_recipientsPanel.userLoggedOut(iUserID);
   }

}
