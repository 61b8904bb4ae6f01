package com.belritia.nboard.gui;

import com.belritia.nboard.applet.NbApplet;
import com.belritia.nboard.applet.NoticeController;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.SystemProperties;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/*********************************************************************
Integrated Noticeboard - Dialog to display system info.
*********************************************************************/
public class SystemInfoDialog extends BaseDialog implements ActionListener, ClipboardOwner {

    /**
     * Holds either the system info report or the server logs; each show or set call replaces the
     * whole text.
     */
    private JTextArea m_taInfo;              // Display server version/logs

    private JButton m_bnCopy;                // Copy text to clipboard
    JButton m_bnOK;                          // OK button


/*********************************************************************
constructor - setup the gui components
*********************************************************************/
public SystemInfoDialog(Frame parent) {
    // Passing true makes the dialog modal.
    super(parent, "iNoticeboard System Info", true);
    m_parent = parent;

    // Configure dialog
    setSize(500, 400);
    setResizable(false);
    setVisible(false);
    // With a null layout, every component needs explicit bounds, and these bounds are sized to fit
    // inside the 500 by 400 dialog.
    getContentPane().setLayout(null);


    // System info text area
    m_taInfo = new JTextArea();
    // The area is read-only, but its text can still be selected and copied.
    m_taInfo.setEditable(false);

    JScrollPane sp = new JScrollPane(m_taInfo);
    getContentPane().add( sp );
    sp.setBounds(10, 10, 470, 310);

    // Set text area font to match text box font
    JTextField tf = new JTextField();
    // This text field is never added to the dialog; it exists only to read the font a text box
    // would use.
    m_taInfo.setFont( tf.getFont() );

    // Copy button
    m_bnCopy = new JButton("Copy to Clipboard");
    m_bnCopy.setToolTipText("Copy the system info text to the clipboard");
    m_bnCopy.addActionListener(this);
    getContentPane().add( m_bnCopy );
    m_bnCopy.setBounds(10, 335, 140, 24);

    // OK button
    m_bnOK = new JButton("OK");
    m_bnOK.setToolTipText("Close this dialog");
    m_bnOK.addActionListener(this);
    getContentPane().add( m_bnOK );
    m_bnOK.setBounds(420, 335, 60, 24);

    // register component listener - only called when dialog is visible
    addComponentListener( new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                // Focus goes to OK when the dialog appears, so Space activates OK straight away.
                m_bnOK.requestFocus();
            }   // end componentShown()
        } );

    // Register for Enter key & call default button
    ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                doOkEvent();
            }
        };
    // WHEN_IN_FOCUSED_WINDOW makes Enter run the OK action even while the text area has focus.
    getRootPane().registerKeyboardAction(actionListener,
                                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
                                JComponent.WHEN_IN_FOCUSED_WINDOW);
}   // end SystemInfoDialog( )


/*********************************************************************
Show this dialog, centred on the parent.
*********************************************************************/
public int showDialog( ) {
    // The dialog is centred before the base class shows it, and the return value is passed through
    // unchanged.
    centreDialog();
    return super.showDialog();
}   // end showDialog()


/*********************************************************************
Set the data in the system info text area.
*********************************************************************/
public void setData(String strInfo) {
    m_taInfo.setText(strInfo);
    // Moving the caret to the start scrolls the view to the top, not to the end of the newly set
    // text.
    m_taInfo.setCaretPosition(0);
}   // end setData()


/*********************************************************************
Show system info.
*********************************************************************/
public void showSystemInfo(NoticeDocument noticeDoc, NoticeController noticeController) {
    SystemProperties props = new SystemProperties();

    // Add server headings returned from server
    props.add( noticeDoc.getSystemInfo() );
    props.addNewLine();
    props.addSeparator();

    // Add client properties
    props.addHeading("CLIENT PROPERTIES");
    props.add("Applet Version", NbConstants.getVersionString());
    props.addDateTime();
    props.addJavaProperties();
    props.addNewLine();
    props.addSeparator();

    // Add application properties
    props.addHeading("APPLICATION PROPERTIES");
    // These values come from static fields on NbApplet, not from the notice document.
    props.add("Applet Codebase", NbApplet.m_strBaseURL);
    props.add("Servlet Context", NbApplet.m_strContextBaseURL);
    props.add("Server Name", NbApplet.m_strServerName);
    props.add("Server Port", NbApplet.m_iServerPort);
    props.add("New Notice Duration", noticeDoc.getNewIconDuration());
    props.add("Updated Notice Duration", noticeDoc.getUpdatedIconDuration());
    props.add("UI Timeout", noticeDoc.getUITimeout());
    props.add("Refresh Time", noticeDoc.getRefreshTime());
    props.add("Number of Body Lines", noticeDoc.getNumOfBodyLines());
    props.add("Find Results Size", noticeDoc.getFindResultsSize());
    props.add("Messaging On", noticeDoc.isMsgOn());
    props.add("Messaging Port", noticeDoc.getMsgPort());
    props.add("Message Box Size Limit", noticeDoc.getMsgBoxSizeLimit());
    props.add("Ping Interval", noticeDoc.getPingInterval());
    props.add("Ping Extra", noticeDoc.getPingExtra());

    props.addNewLine();
    props.addSeparator();

    // Add current data
    props.addHeading("DATA CURRENTLY LOADED");
    // Adds current board and group IDs, loaded item counts and the reminder ID.
    doCurrentData(props,noticeDoc,noticeController);
    props.addNewLine();
    props.add("END");

    // The built report replaces any logs shown earlier.
    m_taInfo.setText(props.toString());
    m_taInfo.setCaretPosition(0);
}   // end showSystemInfo()


/*********************************************************************
Show server logs - they come as one big string.
*********************************************************************/
public void showServerLogs(NoticeDocument noticeDoc) {
    SystemProperties props = new SystemProperties();

    // Add server logs returned from server
    props.add( noticeDoc.getServerLogs() );

    m_taInfo.setText(props.toString());
    m_taInfo.setCaretPosition(0);
}   // end showServerLogs()


/*********************************************************************
Current data loaded from server: IDs, size & number of.
*********************************************************************/
private void doCurrentData(SystemProperties props, NoticeDocument noticeDoc, NoticeController noticeController) {
    // Current BoardGroup & Board
    NbData obj;
    // The ID comes from the controller and the name from the document, so an ID with no loaded
    // entry is shown as "NULL" rather than failing.
    long iID = noticeController.getCurrentBoardGroupID();
    obj = noticeDoc.getBoardGroupByID(iID);
    props.add("Current BoardGroup ID", iID);
    props.add("Current BoardGroup Name", (obj != null ? obj.getName() : "NULL"));

    iID = noticeController.getCurrentBoardID();
    obj = noticeDoc.getBoardByID(iID);
    props.add("Current Board ID", iID);
    props.add("Current Board Name", (obj != null ? obj.getName() : "NULL"));

    // Board Groups, Boards & Notices loaded
    props.add("BoardGroups loaded", noticeDoc.getBoardGroupCount());
    props.add("Boards loaded", noticeDoc.getNormalBoardCount());
    props.add("Notices loaded", noticeDoc.getNoticeCount());

    // User Groups & Users loaded
    props.add("UserGroups loaded", noticeDoc.getUserGroupCount());
    props.add("Users loaded", noticeDoc.getUserCount());

    // Messages loaded
    props.add("Recv Messages", noticeDoc.getRecvMsgCount());
    props.add("Sent Messages", noticeDoc.getSentMsgCount());

    // Reminder message
    NbData msg = noticeDoc.getNoticeReminderMsg();
    // When no reminder message is loaded, the line reads "Not loaded" instead of an ID.
    props.add("Current Reminder ID", (msg != null ? Long.toString(msg.getID()) : "Not loaded"));
}   // end doCurrentData()


/*********************************************************************
Handles action events for buttons being pressed.
@param   event        Action performed to process.
*********************************************************************/
public void actionPerformed(ActionEvent event) {
    Object obj = event.getSource();

    // Buttons have no equals override, so this compares by identity. Any other source goes to the
    // base class.
    if ( obj.equals(m_bnOK) ) {                // OK button
        doOkEvent();
    } else if ( obj.equals(m_bnCopy) ) {       // Copy to clipboard
        StringSelection stringSelection = new StringSelection(m_taInfo.getText());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The dialog registers itself as owner. lostOwnership is empty, so nothing needs doing
        // when another program takes the clipboard.
        clipboard.setContents(stringSelection, this);
    } else {
        // Pass on unknown source to super class
        super.actionPerformed(event);
    }
}   // end actionPerformed()


/**
* Empty implementation of the Clipboardowner interface.
*/
public void lostOwnership( Clipboard aClipboard, Transferable aContents) { 
}    // end lostOwnership()

}   // end SystemInfoDialog
