package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.CustomFileFilter;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NbHashMap;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.SearchCriteria;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserContext;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.common.ViewType;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.NbHyperlinkListener;
import com.belritia.nboard.gui.PwdLoginDialog;
import com.belritia.nboard.gui.ScrollingMessageDialog;
import com.belritia.nboard.updater.UpdateFileFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

public class NoticeController
        implements ActionListener, SocketThreadListener, ClipboardOwner,
		   WindowFocusListener, NbHyperlinkListener {

    private MainFrame			m_parentFrame;
    private NoticeDocument		m_noticeDoc;
    private DateHandler			m_dateHandler;
    private ToolBarPanel		m_toolBarPanel;
    private ViewHandler			m_viewHandler;
    private NoticeViewRules		m_noticeViewRules;

    private AdminDialog			m_adminDialog = null;
    private EditNoticeDialog		m_editNoticeDialog = null;
    private DeleteSingleNoticeDialog	m_deleteSingleNoticeDlg = null;
    private CopyNoticeDialog		m_copyNoticeDialog = null;
    private FindDialog			m_findDialog = null;
    private PdfDialog			m_pdfDialog = null;
    private PwdLoginDialog		m_pwdLoginDialog = null;
    private NoticeListDialog		m_noticeListDlg = null;
    private MsgWindow			m_msgWin = null;

    private JFileChooser		m_attachmentFileChooser = null;
    private JFileChooser		m_boardBGFileChooser = null;
    private JFileChooser		m_importUsersFileChooser = null;
    private JFileChooser		m_updateFileChooser = null;

    private MoveCalNoticesDialog	m_moveCalNoticesDlg = null;

    private long			m_iCurrentBoardGroupID = -1L;
    private long			m_iCurrentBoardID = -1L;
    private long			m_iLastBoardGroupID = -1L;
    private long			m_iLastBoardID = -1L;
    private long			m_iCurrentNoticeID = -1L;
    private int				m_iCurrentNoticeAccess =
				   NbConstants.EDIT_NONE;
    private long			m_iBoardIDBeforeFind = -1L;
    /**
     * Calendar views reopen at the last calendar type used, starting with the month view.
     */
    private long			m_iLastCalID = Board.ID_CAL_MONTH;

    /**
     * Maps each Board Group ID to the last Board viewed in it.
     */
    private NbHashMap		        m_lastViewedBoard = null;

    private int				m_iNoticeLayout = ToolBarPanel.LAYOUT_CUSTOM;
    private int				m_iCalendarLayout =
				   ToolBarPanel.CAL_LAYOUT_BESTFIT;
    private int				m_iNoticeFontSize = 12;
    private int				m_iNoticeWidth = 150;
    /**
     * -1 shows full Notice bodies.
     */
    private int				m_iNumOfBodyLines = -1;
    private SearchCriteria		m_searchCriteria = null;
    private int				m_iFindType = NoticeViewRules.FIND_ALL;
    private int				m_iCalFilterType =
				   NoticeViewRules.FIND_ALL;

    private boolean			m_bEditing = false;
    /**
     * Package-private flag, also cleared by the PDF worker when it finishes.
     */
    boolean				m_bPDFing = false;
    private boolean			m_bClosing = false;
    private boolean			m_bMainWinClosed = false;

    private JPopupMenu			m_attachmentPopupMenu = null;

    private User		        m_currentUser;
    private boolean			m_bIsCurrent = true;
    private boolean			m_bBeepForNewMessage = true;

    public NoticeController(MainFrame parent, NoticeDocument noticeDoc,
			    DateHandler dateHandler) {
	super();

	m_parentFrame = parent;
	m_noticeDoc = noticeDoc;
	m_dateHandler = dateHandler;
	m_noticeViewRules = noticeDoc.getNoticeViewRules();

	// Both are set by MainFrame after construction and must be set before any view change, since
	// boardChanged and configureUI use them unguarded.
	m_toolBarPanel = null;   // Updated from MainFrame later
	m_viewHandler = null;    // Updated from MainFrame later
	m_lastViewedBoard = new NbHashMap();
	m_attachmentPopupMenu = new JPopupMenu("Attachments");
	m_searchCriteria = new SearchCriteria();

	// A document that is not current is read-only: the title says so, and bCanEdit and
	// deleteNotice refuse changes.
	m_bIsCurrent = noticeDoc.isCurrent();
	if (!m_bIsCurrent) {
	    String strTitle = parent.getTitle();
	    parent.setTitle(strTitle + " - (Read Only)");
	}
	m_currentUser = noticeDoc.getCurrentUser();
    }


    public void setToolBarPanel(ToolBarPanel toolBarPanel) {
	m_toolBarPanel = toolBarPanel;
    }

    public void setViewHandler(ViewHandler viewHandler) {
	m_viewHandler = viewHandler;
    }

    public ViewHandler getViewHandler() {
	return m_viewHandler;
    }

    public Frame getMainFrame() {
	return m_parentFrame;
    }


    /**
     * Only the Board view is saved, using the last normal Board and Group, never a Calendar or
     * Find view.
     */
    public void doClose() {
	if (m_msgWin != null) {
	    m_msgWin.dispose();
	    // Marks closing so that background refreshes stop once the message window has gone.
	    setClosing(true);
	}

	UserContext uc = m_noticeDoc.getCurrentUserContext();
	uc.setLastView(ViewType.TYPE_BOARD, m_iLastBoardGroupID,
	  	       m_iLastBoardID);
    }


    public void logout() {
	// Closing is flagged before exit so that refreshes arriving during shutdown are skipped.
	setClosing(true);
	m_parentFrame.getApplet().doExit();
    }


    public void stopWorkerThreads() {
	m_parentFrame.getApplet().stopWorkerThreads();
    }


    synchronized public void setMainWinClosed() {
        m_bMainWinClosed = true;
    }

    synchronized public boolean isMainWinClosed() {
        return m_bMainWinClosed;
    }


    synchronized public void setClosing(boolean bClosing) {
	m_bClosing = bClosing;
    }

    synchronized public boolean isClosing() {
	return m_bClosing;
    }


    /**
     * Show the first view when logging in
     */
    public void showFirstView() {
	// Login view: use the last Board saved in the user context if it and its Group still exist.
	// Otherwise use the first normal Board of the first Group, or -1 when there is none.
	boolean			bGotoVeryFirstBoard = true;

        loadBoardsAndGroups();

	// Get the last Board viewed
	UserContext uc = m_noticeDoc.getCurrentUserContext();

	if (uc.getLastViewID() != -1) {
	    Board			board;
	    BoardGroup         	group = null;

	    board = m_noticeDoc.getBoardByID(uc.getLastViewID());
	    if (board != null) {
		group = m_noticeDoc.getBoardGroupByID(board.getGroupID());
		if (group != null) {
		    // Use the last Board viewed
		    m_iCurrentBoardGroupID = group.getID();
		    m_iCurrentBoardID = board.getID();
		    bGotoVeryFirstBoard = false;
		}
	    }
	}

	// Remember last Board viewed is no longer valid so get the very first Board
	if (bGotoVeryFirstBoard) {
	    BoardGroup		group = m_noticeDoc.getFirstBoardGroup();

	    // Use the first in the list
	    if (group != null)
		m_iCurrentBoardGroupID = group.getID();
	    else
		m_iCurrentBoardGroupID = -1;

	    if (m_iCurrentBoardGroupID != -1) {
		Board		board;

		board = m_noticeDoc.getFirstNormalBoard(m_iCurrentBoardGroupID);
		if (board != null)
		    m_iCurrentBoardID = board.getID();
		else
		    m_iCurrentBoardID = -1;
	    }
	    else
		m_iCurrentBoardID = -1;
	}

	// With -1, boardChanged clears the Notices instead of loading.
	boardChanged(m_iCurrentBoardID);

	// Check for New messages
	if (NbConstants.isFull() && m_noticeDoc.isMsgOn()) {

	    checkForNewMessages();
	}

	// Bring this window to the front
	m_parentFrame.toFront();
    }


    public void viewChanged(int iViewType) {
	// Update last Calendar viewed
	if (Board.isCalViewBoardID(m_iCurrentBoardID))
	    m_iLastCalID = m_iCurrentBoardID;

	// Remember last Board viewed
        else {
	    // Do Not remember a Find Results view
	    if (m_iCurrentBoardID != Board.ID_FIND_RESULTS) {
		m_lastViewedBoard.putValue(m_iCurrentBoardGroupID,
					   m_iCurrentBoardID);
	    }
	}

	// Check that we are not viewing an invalid Board.
	long				iBoardID;

	// Handle Board View
	if (iViewType == Board.TYPE_BOARD) {
	    BoardGroup g = m_noticeDoc.getBoardGroupByID(m_iCurrentBoardGroupID);
	    if (g == null) {
		gotoFirstBoardGroup();
		return;
	    }

	    // The map returns the last Board seen in this Group. It may be stale, which the check
	    // below catches.
	    iBoardID = m_lastViewedBoard.getValue(m_iCurrentBoardGroupID);
	}

	// Handle Find View
	else if (iViewType == Board.TYPE_FIND_RESULTS)
	    iBoardID = Board.ID_FIND_RESULTS;

	// Handle Calendar View
	else
	    iBoardID = m_iLastCalID;


	// A remembered Board that no longer exists, or that now belongs to another Group, is replaced
	// by the first normal Board of the current Group.
	if (Board.isNormalBoardID(iBoardID)) {
	    Board b = m_noticeDoc.getBoardByID(iBoardID);
	    BoardGroup g =
		m_noticeDoc.getBoardGroupByID(m_iCurrentBoardGroupID);

	    if (b == null ||
		(b != null && g != null &&
		 b.getGroupID() != g.getID())) {

		gotoFirstNormalBoard();
		return;
	    }
	}

	boardChanged(iBoardID);
    }


    /**
     * Runs viewChanged from SwingWorker.construct so that loading Boards and Notices does not
     * block the caller, for example the Find dialog.
     */
    private void delayedViewChanged(final int iViewType) {
        SwingWorker		viewChangedThread = new SwingWorker() {
	    public Object construct() {
		//
		// Do the work (load boards/groups and notices) in a
		// separate thread
		//
		viewChanged(iViewType);
		return null;
	    }
	};

	viewChangedThread.start();
    }


    public void boardGroupChanged(long iBoardGroupID) {
	loadBoardsAndGroups();

	// Save state of old Board Group
	m_lastViewedBoard.putValue(m_iCurrentBoardGroupID, m_iCurrentBoardID);

        // Change to the one selected
	m_iCurrentBoardGroupID = iBoardGroupID;

        // Load last Board viewed for this new Board Group
        boardChanged(m_lastViewedBoard.getValue(iBoardGroupID));
    }


    public boolean boardChanged(long iBoardID) {
	boolean		bSuccess = true;

	// Set the current Board ID
	m_iCurrentBoardID = iBoardID;
	// Only normal Boards are remembered as the last view. doClose saves these, so a Calendar or
	// Find view is never restored at the next login.
	if (Board.isNormalBoardID(iBoardID)) {
	    m_iLastBoardGroupID = m_iCurrentBoardGroupID;
	    m_iLastBoardID = m_iCurrentBoardID;
	}

	// -1 means no Board is available, for example an empty Group. The cache is cleared instead of
	// loaded.
	if (m_iCurrentBoardID == -1) {
	    m_noticeDoc.removeNotices();
	}
	else {
	    int		iResult = loadNotices(iBoardID);

	    // On ERROR_BOARD_DOES_NOT_EXIST, loadNotices has already moved to the first normal Board
	    // through a nested boardChanged. This call then returns false without changing the view.
	    if (iResult != 0) {
		if (iResult != ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST)
		    showServerError();
		bSuccess = false;
	    }
	}

	if (bSuccess) {
	    m_viewHandler.changeView(iBoardID);

	    // Set the background image if this Board has one
	    // Don't set bg image for Calendar Views or Find Views
	    if (!Board.isCalViewBoardID(iBoardID) &&
		!Board.isFindViewBoardID(iBoardID))
		setBoardBgImage(iBoardID);

	    m_parentFrame.changeView();
	    Notice notice = m_noticeDoc.getNoticeByID(m_iCurrentNoticeID);
	    m_toolBarPanel.viewHasChanged(m_iCurrentBoardGroupID,
		m_iCurrentBoardID, notice, true);
	    configureUI();
	}

	return bSuccess;
    }


    private int loadNotices(long iBoardID) {
	// Distinguish between NB and CAL View
	int			iResult = 0;

	if (Board.isNormalBoardID(iBoardID))
	    iResult = m_noticeDoc.loadNoticesByBoardID(iBoardID);

	else if (Board.isCalViewBoardID(iBoardID)) {
	    // The Year view loads the whole year of the current date. The other calendar views load
	    // the start-to-end range that DateHandler gives for the current calendar ID.
	    if (iBoardID == Board.ID_CAL_YEAR)
		iResult = m_noticeDoc.loadNoticesByYear(
		    m_dateHandler.getCurrentDate().get(Calendar.YEAR),
		    m_iCalFilterType);
	    else {
		iResult = m_noticeDoc.loadNoticesByDate(
		   m_dateHandler.getStartDate(m_iCurrentBoardID),
		   m_dateHandler.getEndDate(m_iCurrentBoardID),
		   m_iCalFilterType);
	    }
	}

	else if (Board.isFindViewBoardID(iBoardID)) {
	    iResult = m_noticeDoc.loadNoticesByFindString(m_searchCriteria,
							  m_iFindType);
	}

	if (iResult != 0) {
	    // A Board deleted on the server is not reported as an error here. The user is moved to the
	    // first normal Board of the current Group instead.
	    if (iResult == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST) {   // Board no longer exists

		// Goto first normal Board
		gotoFirstNormalBoard();
	    }
	    else
		ErrorHandler.showErrorMsg(m_parentFrame, iResult);
	}

	return iResult;
    }


    private boolean loadBoardsAndGroups() {
        if (!m_noticeDoc.loadBoardGroups())
	    return false;

        if (!m_noticeDoc.loadBoards())
	    return false;

	// The map of last-viewed Boards is rebuilt against the freshly loaded Boards so it does not
	// keep IDs of deleted Boards.
	m_lastViewedBoard = m_noticeDoc.updateBoardHashMap(m_lastViewedBoard);
	return true;
    }


    private void gotoFirstBoardGroup() {
	loadBoardsAndGroups();

	BoardGroup		group = m_noticeDoc.getFirstBoardGroup();

	// Use the first in the list
	if (group != null) {
	    m_iCurrentBoardGroupID = group.getID();
	    m_iCurrentBoardID = m_lastViewedBoard.getValue(group.getID());
	}
	else {
	    m_iCurrentBoardGroupID = -1;
	    m_iCurrentBoardID = -1;
	}

	boardChanged(m_iCurrentBoardID);
    }


    private void gotoFirstNormalBoard() {
	loadBoardsAndGroups();

	BoardGroup		group =
	    m_noticeDoc.getBoardGroupByID(m_iCurrentBoardGroupID);
	if (group == null) {
	    gotoFirstBoardGroup();
	}

	else {
	    Board				board;

	    // Use the first normal Board in the list
	    board = m_noticeDoc.getFirstNormalBoard(m_iCurrentBoardGroupID);

	    if (board != null)
		m_iCurrentBoardID = board.getID();
	    else
		m_iCurrentBoardID = -1;

	    boardChanged(m_iCurrentBoardID);
	}
    }


    /**
     * Set the ToolBar items to reflect what is/isn't
     * available and get the proper edit access icon.
     */
    private void configureUI() {
        // If current Notice ID is invalid, show an empty one
        long			iNoticeID = m_iCurrentNoticeID;

        if (!m_noticeDoc.noticeExists(m_iCurrentNoticeID))
            iNoticeID = -1;

	// Check for a selected calendar box in the Year view
	if (m_iCurrentBoardID == Board.ID_CAL_YEAR) {
	    // The Year view can have a calendar box selected with no Notice highlighted. The cast
	    // assumes the Year board is always shown by a CalendarView.
	    boolean bSelected = ((CalendarView)(m_viewHandler.getCurrentView())).
		isCalBoxSelected();
	    if (bSelected)
		iNoticeID = 0;
	}

	// Update ToolBar
	Notice notice = m_noticeDoc.getNoticeByID(m_iCurrentNoticeID);
	m_toolBarPanel.updateControls(m_iCurrentBoardID, notice,
            m_dateHandler.isCalBoxSelected());

	// Set read icon
	if ((notice == null) || (m_iCurrentBoardID == -1)) {
	    m_parentFrame.getStatusBar().
		setWritableIcon(NbConstants.EDIT_NONE);
            m_iCurrentNoticeAccess = NbConstants.EDIT_NONE;
        }
	else {
	    int			iEditState;

	    // The edit state is kept in m_iCurrentNoticeAccess because deleteNotice checks it.
	    // configureUI must therefore run after every change of highlighted Notice or Board.
	    iEditState = m_noticeViewRules.getNoticeEditState(m_currentUser,
							      notice,
							      m_iCurrentBoardID);
	    m_parentFrame.getStatusBar().setWritableIcon(iEditState);
            m_iCurrentNoticeAccess = iEditState;
	}
    }


    public boolean refreshNotices() {
        return refreshNotices(false);
    }


    public boolean refreshNotices(boolean bForceRefresh) {
	// After the main window has closed, nothing is reloaded, and the call reports success.
	if (isMainWinClosed())
	    return true;
    
	boolean		bSuccess = true;

	// A forced refresh, for example after a purge, runs even while closing.
	if (!bForceRefresh)
	    if (isClosing())
	        return bSuccess;

	// Handle Notices
	if (m_iCurrentBoardID != -1) {
	    int		iResult = loadNotices(m_iCurrentBoardID);

	    if (iResult != 0) {
		if (iResult == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST) {
		    ErrorHandler.showErrorMsg(m_parentFrame, iResult);
		    bSuccess = false;
		}
		else {
		    showServerError();
		    bSuccess = false;
		}
	    }
	}

	// Refresh the view even on error
	m_viewHandler.resyncCurrentView();
	m_viewHandler.repaintCurrentView();

	// Update icons on ToolBar
	configureUI();

	return bSuccess;
    }


    /**
     * Perform a total refresh of all data.
     */
    public void fullRefresh() {
	if (isMainWinClosed())
	    return;

	// Load Boards and Groups
	loadBoardsAndGroups();

	// Load Users and UserGroups
	m_noticeDoc.loadAllUserGroups();
	m_noticeDoc.loadAllUsers();

	// Load MiscData
	m_noticeDoc.loadMiscData();

	boardChanged(m_iCurrentBoardID);

	// Check for new messages
	if (NbConstants.isFull() && m_noticeDoc.isMsgOn()) {

	    // Refresh messages
	    m_noticeDoc.loadMessages(NbConstants.MSG_TYPE_RECV);
	    m_noticeDoc.loadMessages(NbConstants.MSG_TYPE_SENT);

	    checkForNewMessages();
	    if (m_msgWin != null && m_msgWin.isVisible())
		m_msgWin.refreshMsgList();
	}
    }


    public void doFind() {
	// The Board before Find is remembered only when leaving a non-Find view. Repeated searches
	// therefore still return to the original Board.
	if (!Board.isFindViewBoardID(m_iCurrentBoardID))
	    m_iBoardIDBeforeFind = m_iCurrentBoardID;

	if (m_findDialog == null)
	    m_findDialog = new FindDialog(m_parentFrame);

	// Get Board Group ID to pass to Find if we are on a Board
	long		iBoardGroupID = -1;

	if (Board.isNormalBoardID(m_iCurrentBoardID))
	    iBoardGroupID = m_iCurrentBoardGroupID;

	m_findDialog.setData(m_noticeDoc, iBoardGroupID);
	if (m_findDialog.showDialog() == FindDialog.BTN_FIND) {

	    // Set string and page
	    m_findDialog.getData(m_searchCriteria);
	    // An empty search string is ignored. A new search always starts at page 1.
	    if (m_searchCriteria.strSearchStr != null &&
		m_searchCriteria.strSearchStr.length() > 0) {

		m_searchCriteria.iPage = 1;
		delayedViewChanged(Board.TYPE_FIND_RESULTS);
	    }
	}
    }


    public void doFindPrev() {
	// Pages start at 1, so there is no previous page before page 1.
	if (m_searchCriteria.iPage > 1) {
	    m_searchCriteria.iPage--;
	    delayedViewChanged(Board.TYPE_FIND_RESULTS);
	}
    }


    public void doFindNext() {
	// The document reports whether the last load was the final page of results.
	if (!m_noticeDoc.isLastFindResults()) {
	    m_searchCriteria.iPage++;
	    delayedViewChanged(Board.TYPE_FIND_RESULTS);
	}
    }


    public int getFindPage() {
	return m_searchCriteria.iPage;
    }


    public void returnFromFind() {
	// Show previous Board before Find
	boardChanged(m_iBoardIDBeforeFind);
    }


    public boolean isOwnGroupsNotice(long iNoticeID) {
	long		iUserGroupID =
	    m_noticeDoc.getNoticeCreatorGroupID(iNoticeID);

	// Compares the creator's Group with the current user's Group.
	if (iUserGroupID == m_currentUser.getGroupID())
	    return true;

	return false;
    }


    /**
     * Do an Add notice.
     * If we're in a Calendar view then set the dates to this view. We
     * need a default EventDate and an EndEventDate that sets the All
     * Day checkbox on unless there is a selected time box.
     */
    public void addNotice() {
	showEditNoticeDlg(BaseDialog.ADD);
    }


    public void editNotice() {
	showEditNoticeDlg(BaseDialog.EDIT);
    }

    public void cloneNotice() {
	showEditNoticeDlg(BaseDialog.COPY);
    }


    private void showEditNoticeDlg(int iType) {
        if (m_iCurrentBoardID == -1)
            return;

        // Check if Board/Calendar View is valid
        if (Board.isNormalBoardID(m_iCurrentBoardID)) {
            if (!m_noticeDoc.doesBoardExist(m_iCurrentBoardID)) {
                if (!m_noticeDoc.isServerAlive()) {
                    showServerError();
                    return;
                }
                else {
                    ErrorHandler.showErrorMsg(m_parentFrame, ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);
                    // Go to first normal Board
                    gotoFirstNormalBoard();
                    return;
                }
            }
        }
        else {
            if (!m_noticeDoc.isServerAlive()) {
                showServerError();
                return;
            }
        }

        // The cached modification date is taken before loadSingleNotice replaces the cached
        // Notice. Comparing it later shows a server-side change even when the user changed
        // nothing.
        NbDateTime      oldNoticeModDate = null;
        Notice          oldNotice = null;
        Notice          newNotice = null;

        boolean         bCopyAttachments = false;
        boolean         bCopyReminder = false;
	boolean		bCanEdit = false;
	boolean		bCanMove = false;

        // A new dialog is created on every call, so no state carries over from a previous Notice.
        m_editNoticeDialog = new EditNoticeDialog(m_parentFrame, m_noticeDoc,
            this);

        if (iType == BaseDialog.ADD) {
	    bCanEdit = m_bIsCurrent;
	    // Moving a new Notice between Boards requires the board-notice edit right, while adding
	    // itself only requires a current (not read-only) document.
	    bCanMove = m_bIsCurrent &&
		m_noticeDoc.getCurrentUser().canEditBoardNotices();

            newNotice = new Notice();

            // Set Board ID from currently viewed Board
            if (Board.isNormalBoardID(m_iCurrentBoardID))
                newNotice.addBoardID(m_iCurrentBoardID);

            // Set Event date from currently viewed date
            else if (Board.isCalViewBoardID(m_iCurrentBoardID)) {
                NbDateTime currentDate = m_dateHandler.getCurrentDate();
		// Calendar adds start at the current hour of the viewed date. The same value seeds the
		// event start, event end and show-from date.
		currentDate.setToCurrentHour();

                newNotice.setIsInCalendar(true);

                // Assume All Day will initially be set
                // except in Day Cal View if a Time Box is Selected
                newNotice.setAllDay(true);
                newNotice.setEventDate(currentDate);
                newNotice.setEndEventDate(currentDate);
		newNotice.setShowFromDate(currentDate);

                // Check if in Day Cal View
                NoticeView  noticeView = m_viewHandler.getCurrentView();
                if (noticeView.getViewType() == NoticeView.VIEW_TYPE_CAL_DAY){
                    try {
                        CalDayView  dayView = (CalDayView)noticeView;
                        // dayView should not be null here
                        if (dayView != null) {
                            if (dayView.isUnTimedBox())
				newNotice.setAllDay(true);
                            else
				newNotice.setAllDay(false);
                        }
                    }
                    catch (ClassCastException e) {
			ErrorHandler.showError("addNotice() from DayView: " + e);

			newNotice.setAllDay(true);  // Fall back to All Day
		    }
                }
		else {
		    // Outside the Day view, the time defaults to 9:00 while All Day stays set, so a time
		    // is ready if the user clears All Day.
		    newNotice.getEventDate().setTime(9, 0);
		    newNotice.getEndEventDate().setTime(9, 0);

		    // Assume view uses All Day boxes
		    newNotice.setAllDay(true);
		}
            }

            newNotice.setCreatorID(m_noticeDoc.getCurrentUser().getID());
            newNotice.setKeepWhenExpired(!m_noticeDoc.isAutoDeleteCalNotices());
            newNotice.setDeleteDays(m_noticeDoc.getBoardDeleteDays());
            m_editNoticeDialog.setTitle("Add New Notice");
        }
        else if (iType == BaseDialog.EDIT || iType == BaseDialog.COPY) {
            // Check to see if notice has been modified since we
            // loaded it
            Notice      cachedNotice = m_noticeDoc.getNoticeByID(
                m_iCurrentNoticeID);

            if (cachedNotice != null)
                oldNoticeModDate = cachedNotice.getModificationDate();

            // Always load the current data
            if (!m_noticeDoc.loadSingleNotice(m_iCurrentNoticeID)) {
                if (!m_noticeDoc.isServerAlive()) {
                    showServerError();
                    return;
                }
                else {
                    // Notice could not be loaded so don't show dialog
                    ErrorHandler.showErrorMsg(m_parentFrame, ErrorHandler.ERROR_NOTICE_DOES_NOT_EXIST);
                    refreshNotices();    // Kill the old Notice display
                    return;
                }
            }

            oldNotice = m_noticeDoc.getNoticeByID(m_iCurrentNoticeID);
            // newNotice is a copy, so the dialog edits it while oldNotice keeps the loaded values
            // for the equals() check and the permission checks.
            newNotice = new Notice(oldNotice);

            // Check that this Notice is still on the Board
            if (Board.isNormalBoardID(m_iCurrentBoardID))
                if (!newNotice.isOnBoard(m_iCurrentBoardID)) {
                    String		strMsg = "This notice has been moved.\n";

                    if (iType == BaseDialog.EDIT)
                        strMsg += ("It can still be edited from here, but when finished you will have\nto go to the new noticeboard or calendar view to see it.\n");
                    else
                        strMsg += ("A copy can still be made from here, but the new copy\nwill be set to the same board(s) as the original.");

                    JOptionPane.showMessageDialog(
			m_parentFrame,
                        strMsg,
                        "Notice moved",
                        JOptionPane.WARNING_MESSAGE);
		}

	    if (newNotice.isSensitiveContent()) {
		if (!authoriseSensitiveNotice(newNotice,
					      PwdLoginDialog.TYPE_READ))
		    return;
	    }

	    bCanEdit = m_bIsCurrent &&
		m_noticeViewRules.canEditNotice(m_noticeDoc.getCurrentUser(),
					   oldNotice,
					   m_iCurrentBoardID);
	    bCanMove = m_bIsCurrent && m_noticeViewRules.
		canMoveNotice(m_noticeDoc.getCurrentUser(), oldNotice);

	    if (iType == BaseDialog.EDIT) {
		if (bCanEdit)
		    m_editNoticeDialog.setTitle("Edit Notice");
		else
		    m_editNoticeDialog.setTitle("View Notice");
	    }
	    else {   // (iType == BaseDialog.COPY)
                // A copy belongs to the copying user and starts with no read history.
                newNotice.setCreatorID(m_noticeDoc.getCurrentUser().getID());
                newNotice.clearReadUserData();
                m_editNoticeDialog.setTitle("Copy Notice");
            }
        }

        // Show Copy options
        if (iType == BaseDialog.COPY &&
            (newNotice.hasAttachments() || newNotice.hasReminder())) {
            if (m_copyNoticeDialog == null)
                m_copyNoticeDialog = new CopyNoticeDialog(m_parentFrame);

            m_copyNoticeDialog.setData(newNotice);
            if (m_copyNoticeDialog.showDialog() !=
                BaseDialog.BTN_OK)
                return;  // Cancelled

            bCopyAttachments =
                m_copyNoticeDialog.isCopyAttachmentsSelected();
            bCopyReminder =
                m_copyNoticeDialog.isCopyReminderSelected();
            if (!bCopyAttachments)
                newNotice.removeAllAttachments();
        }

        if (iType == BaseDialog.COPY) {
            // -1 makes the server create a new reminder rather than share the original's.
            newNotice.setReminderID(-1);  // Set new reminder ID
        }

        // Retrieve the Reminder if this Notice has one and the user
        // has decided to copy or edit it
        Message         reminderMsg = null;

        if (iType == BaseDialog.EDIT ||
            (iType == BaseDialog.COPY && bCopyReminder))
            reminderMsg = m_noticeDoc.getNoticeReminderMsg();

        // Show Edit Notice dialog and do our Add/Edit here
        m_editNoticeDialog.setData(
            newNotice,
            reminderMsg,
	    bCanEdit,
	    bCanMove,
            Board.isCalViewBoardID(m_iCurrentBoardID));

        int iDlgResult = m_editNoticeDialog.showDialog();

        // If Ok or Delete button clicked then update the Notice
        if (bCanEdit &&
	    (iDlgResult == BaseDialog.BTN_OK ||
	     iDlgResult == BaseDialog.BTN_DELETE)) {

            m_editNoticeDialog.getData();

            // Check for any changes if doing an edit
            int                     iServerResult = 0;

            if (iType == BaseDialog.ADD || iType == BaseDialog.COPY) {
		if (iDlgResult == BaseDialog.BTN_OK) {
		    iServerResult = m_noticeDoc.addNotice(
			newNotice,
			m_iCurrentBoardID,
			m_editNoticeDialog.getReminderMsg());

		    String		strExtraInfo =
			m_noticeDoc.getExtraInfo();
		    if (strExtraInfo != null && strExtraInfo.length() > 0)
			showBoardsDeletedMsg(strExtraInfo, iType);
		}
	    }
            else if (iType == BaseDialog.EDIT) {
                // An unchanged Notice with no uploads and no reminder change skips the server
                // update. Only read-list changes are sent, and the view refreshes if the Notice
                // had changed since it was cached.
                if (newNotice.equals(oldNotice) &&
		    !m_editNoticeDialog.hasAttachmentsForUpload() &&
                    !m_editNoticeDialog.hasReminderMsgChanged() &&
		    !m_editNoticeDialog.isReminderMsgDeleted()) {

		    boolean		bRefreshNeeded = false;

		    // Check if read list of Notice needs clearing
		    if (m_editNoticeDialog.hasReadListBeenCleared()) {
			bRefreshNeeded = true;
			m_noticeDoc.clearNoticeReadList(newNotice);
		    }
		    // Check if marked as read but not cleared read list
		    else if (m_editNoticeDialog.hasJustBeenRead()) {
			bRefreshNeeded = true;
			m_noticeDoc.noticeRead(
			    newNotice,
			    m_editNoticeDialog.getReadDateTime());
		    }

		    if (!bRefreshNeeded) {
			// Check if modified since it was cached
			if (oldNoticeModDate != null &&
			    oldNoticeModDate.before(newNotice.getModificationDate()))
			    bRefreshNeeded = true;
		    }

		    // Refresh display if needed
		    if (bRefreshNeeded) {
			m_viewHandler.resyncCurrentView();
			m_viewHandler.repaintCurrentView();
			configureUI();
		    }

                    return;
                }

                // Notice, Reminder or Attachments have changed
                else {
                    NbDateTime           readDateTime = null;

                    if (m_editNoticeDialog.hasJustBeenRead())
                        readDateTime = m_editNoticeDialog.getReadDateTime();

                    iServerResult = m_noticeDoc.updateNotice(
			newNotice,
			m_iCurrentBoardID,
			m_editNoticeDialog.getReminderMsg(),
			m_editNoticeDialog.isReminderMsgDeleted(),
			readDateTime,
			m_editNoticeDialog.hasReadListBeenCleared());

		    String		strExtraInfo =
			m_noticeDoc.getExtraInfo();
		    if (strExtraInfo != null && strExtraInfo.length() > 0)
			showBoardsDeletedMsg(strExtraInfo, iType);
                }
            }

            if (iServerResult == 0) {   // Success updating
                // After a delete there is no current Notice left to configure the toolbar for.
                if (iDlgResult == BaseDialog.BTN_DELETE) {
                    m_viewHandler.resyncCurrentView();
                    m_viewHandler.repaintCurrentView();

                    // Don't call configureUI
                    return;
                }

                // Notice has changed so does it still match the Board
                // or the dates of the current view ?
                if (Board.isNormalBoardID(m_iCurrentBoardID)) {
                    if (!newNotice.isOnBoard(m_iCurrentBoardID))
                        m_noticeDoc.removeNoticeByID(newNotice.getID());
                    else if (newNotice.isInCalendar()) {
                        if (!m_noticeViewRules.checkDatesForBoard(
                                newNotice))
			    m_noticeDoc.removeNoticeByID(newNotice.getID());
                    }
                }
                else if (Board.isCalViewBoardID(m_iCurrentBoardID)) {
                    if (!m_noticeViewRules.eventDateMatches(
			newNotice,
                        m_dateHandler.getStartDate(m_iCurrentBoardID),
                        m_dateHandler.getEndDate(m_iCurrentBoardID)))
                        m_noticeDoc.removeNoticeByID(newNotice.getID());
                }

                // Notice could have been added in which case update
                // highlighted notice ID
                if (iType == BaseDialog.ADD)
                    m_iCurrentNoticeID = newNotice.getID();

                // Copy the attachments to the new Notice if requested
                if (iType == BaseDialog.COPY && bCopyAttachments)
                    m_noticeDoc.copyAttachments(oldNotice.getID(),
                                                newNotice.getID());

                // Uploads happen after a successful add or update, so they attach to a Notice that
                // exists on the server.
                m_editNoticeDialog.uploadAttachments();
            }

            // Board no longer exists
            else if (iServerResult == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST) {
                ErrorHandler.showErrorMsg(m_parentFrame, iServerResult);

                // Goto first normal Board
                gotoFirstNormalBoard();
            }

            else if (iServerResult == ErrorHandler.NOTICE_UPDATED_BOARD_GONE) {
                ErrorHandler.showErrorMsg(m_parentFrame, iServerResult);

                // Goto first normal Board
                gotoFirstNormalBoard();
            }

	    // Unknown error so show a general Error dialog
	    else
		ErrorHandler.showErrorMsg(m_parentFrame, iServerResult);

	    m_viewHandler.resyncCurrentView();
	    m_viewHandler.repaintCurrentView();
	    configureUI();  // Update edit icon and set enabled/disabled
        }

        // Otherwise check if mark as read or clear read (No edit)
        else {
            boolean             bRefreshNeeded = false;

	    if (iType == BaseDialog.EDIT) {
		if (m_editNoticeDialog.hasReadListBeenCleared()) {
		    bRefreshNeeded = true;
		    m_noticeDoc.clearNoticeReadList(newNotice);
		}
		// Check if marked as read but not cleared read list
		else if (m_editNoticeDialog.hasJustBeenRead()) {
		    bRefreshNeeded = true;
		    m_noticeDoc.noticeRead(
			newNotice,
			m_editNoticeDialog.getReadDateTime());
		}
	    }
	    if (!bRefreshNeeded) {
		// Check if modified since it was cached
		if (oldNoticeModDate != null &&
		    oldNoticeModDate.before(newNotice.getModificationDate()))
		    bRefreshNeeded = true;
            }

	    if (bRefreshNeeded) {
		m_viewHandler.resyncCurrentView();
		m_viewHandler.repaintCurrentView();
		configureUI();
	    }
        }
    }


    /**
     * Delete current Notice after confirmation.
     */
    public boolean deleteNotice() {
	if (m_iCurrentNoticeID != -1 && m_bIsCurrent) {
	    // Check if have edit permission
	    if (m_iCurrentNoticeAccess != NbConstants.EDIT_WRITE_HERE)
		return false;

	    boolean			bDeleted = false;
	    Notice      		notice =
                m_noticeDoc.getNoticeByID(m_iCurrentNoticeID);

	    if (notice != null) {  // Should not be null
		// Check that this Board still exists
		if (Board.isNormalBoardID(m_iCurrentBoardID)) {
		    if (!m_noticeDoc.doesBoardExist(m_iCurrentBoardID)) {
			if (!m_noticeDoc.isServerAlive()) {
			    showServerError();
			    return false;
			}
			else {
			    ErrorHandler.showErrorMsg(m_parentFrame, ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);
			    // Go to first normal Board
			    gotoFirstNormalBoard();
			    return false;
			}
		    }
		}

                // Check if appears on more than one Board
                String          strMsg = "";

                // The confirm text is built in paragraphs separated by a blank line. A multi-board
                // Notice with attachments gets both warnings followed by the question.
                if (notice.getBoardIDCount() > 1)
                    strMsg = ("This notice appears on more than one noticeboard.\nDeleting it will remove it from all of them.");

                // Mention if there are attachments involved
                if (notice.getAttachmentCount() > 0) {
                    if (strMsg.length() > 0)
                        strMsg += "\n\n";

                    strMsg += ("This notice has attachments.\nThese will be deleted as well.");
                }

                if (strMsg.length() > 0)
                    strMsg += "\n\n";

                strMsg += "Delete current notice ?";

		// Show a confirmation dialog
		int				iResult;

		iResult = JOptionPane.showConfirmDialog(
                    m_parentFrame,
                    strMsg,
		    "Confirm Delete Notice",
		    JOptionPane.YES_NO_OPTION);
		if (iResult == JOptionPane.YES_OPTION) {
		    iResult = m_noticeDoc.deleteNotice(notice);
		    if (iResult == 0) {
			m_iCurrentNoticeID = -1;
			m_viewHandler.resyncCurrentView();
			m_viewHandler.repaintCurrentView();
			configureUI();
			bDeleted = true;
		    }
		    else {
			if (!m_noticeDoc.isServerAlive())
			    showServerError();
			else
			    ErrorHandler.showErrorMsg(m_parentFrame,
						      iResult);
		    }
		}
	    }
	    return bDeleted;
	}
	else
	    return false;
    }


    public int purgeNotices(int iPurgeType,
			    boolean bPurgeAll,
			    NbDateTime startDate,
			    NbDateTime endDate,
			    long iUserGroupID,
			    long iUserID,
			    boolean bPrivate,
			    boolean bPublic) {

	int			iNumPurged;
	String			strMsg;

        iNumPurged = m_noticeDoc.purgeNotices(
	    iPurgeType, bPurgeAll, startDate, endDate,
	    iUserGroupID, iUserID, bPrivate, bPublic);

	// A negative count means the purge failed. The server check then decides between a connection
	// error and a general error.
	if (iNumPurged >= 0) {
            // Report on results
            strMsg = "A total of " + iNumPurged + " notices have been purged.";
	    JOptionPane.showMessageDialog(
                m_parentFrame,
                strMsg,
                "Purge Notices Finished",
		JOptionPane.WARNING_MESSAGE);

            // Redraw screen
            refreshNotices(true);
	}
        else {
            if (!m_noticeDoc.isServerAlive()) {
		showServerError();
            }
            else {
		// General error occurred purging notices
		strMsg = "There was an error purging the notices.\n" +
                    "Please try again.";
		JOptionPane.showMessageDialog(
                    m_parentFrame,
                    strMsg,
                    "Error Purging Notices",
		    JOptionPane.WARNING_MESSAGE);
            }
        }

	return iNumPurged;
    }


    public void setNoticeAsRead() {
        Notice		notice = m_noticeDoc.getNoticeByID(m_iCurrentNoticeID);

        if (notice != null) {
            m_noticeDoc.noticeRead(notice, new NbDateTime());
            m_viewHandler.redrawCurrentView();
	    m_viewHandler.repaintCurrentView();
            configureUI();
        }
    }


    public void viewNotices(boolean bShowAll) {
	m_noticeListDlg = new NoticeListDialog(m_parentFrame, m_noticeDoc,
	    this);
	m_noticeListDlg.setData(NoticeListDialog.TYPE_LIST,
	    m_iCurrentBoardID,
	    bShowAll,
	    m_dateHandler.getCurrentDate(),
	    (m_iCurrentBoardID == Board.ID_CAL_DAY),
	    m_dateHandler.isUnTimedBoxSelected());
	m_noticeListDlg.showDialog();

	// Resync and refresh display
	m_viewHandler.resyncCurrentView();
	m_viewHandler.repaintCurrentView();
    }


    public void setCutomNoticeOrder() {
	// The dialog is reused when it already exists, unlike viewNotices, which always creates a new
	// one.
	if (m_noticeListDlg == null)
	    m_noticeListDlg = new NoticeListDialog(m_parentFrame, m_noticeDoc,
		this);
	m_noticeListDlg.setData(NoticeListDialog.TYPE_CUSTOM_ORDER,
	    m_iCurrentBoardID,
	    true,
	    m_dateHandler.getCurrentDate(),
	    (m_iCurrentBoardID == Board.ID_CAL_DAY),
	    m_dateHandler.isUnTimedBoxSelected());
	m_noticeListDlg.showDialog();

	// Flag the Boards as changed if the notice order was changed
	if (m_noticeListDlg.getData())
	    m_noticeDoc.dataChanged("1000");

	// Resync and refresh display
	m_viewHandler.resyncCurrentView();
	m_viewHandler.repaintCurrentView();
    }


    /////////////////////////////////////////////////////////
    // Process specific data changes

    public void addBoardGroup(BoardGroup group) {
	// A first Group added while none existed becomes current.
	if (m_iCurrentBoardGroupID == -1)
	    gotoFirstBoardGroup();
    }

    public void editBoardGroup(BoardGroup group) {
	if (group.getID() == m_iCurrentBoardGroupID) {
	    loadBoardsAndGroups();
            m_toolBarPanel.updateBoardGroupLists();
	}
    }

    public void deleteBoardGroup(BoardGroup group) {
	if (Board.isNormalBoardID(m_iCurrentBoardID) &&
	    group.getID() == m_iCurrentBoardGroupID) {
	    gotoFirstBoardGroup();
	}
    }

    public void addBoard(Board board) {
	// A Board added to a Group that had no Board becomes current.
	if (m_iCurrentBoardID == -1 &&
	    board.getGroupID() == m_iCurrentBoardGroupID)
	    gotoFirstNormalBoard();
    }

    public void editBoard(Board board, boolean bGroupChanged) {
	if (board.getID() == m_iCurrentBoardID) {
	    // A Board that moved to another Group cannot stay current in this one.
	    if (bGroupChanged)
		gotoFirstNormalBoard();

	    m_toolBarPanel.updateBoardGroupLists();
	}
    }

    public void deleteBoard(Board board) {
	if (board.getID() == m_iCurrentBoardID)
	    gotoFirstNormalBoard();
    }


    /**
     * Set the background image of the current board
     */
    private void setBoardBgImage(long iBoardID) {
	// -1 means no Board, so there is no image to set.
	if (iBoardID == -1)
	    return;

	ImageIcon	img = m_parentFrame.getBoardBgImage(iBoardID);
	if (img != null) {
	    m_viewHandler.getCurrentView().setBgImage(img.getImage());

	    // Set bg image placement
	    Board	board = m_noticeDoc.getBoardByID(iBoardID);
	    if (board != null)
		m_viewHandler.getCurrentView().setBgImagePlacement(
		    board.getBgImagePlacement());
	}
	else
	    m_viewHandler.getCurrentView().setBgImage(null);

	m_viewHandler.redrawCurrentView();
	m_viewHandler.repaintCurrentView();
    }


    /**
     * Board Background Image has changed
     */
    public void boardBgChanged(long iBoardID) {
	// Refresh this Board only if it's displaying on the current View
	if (iBoardID == m_iCurrentBoardID) {
	    setBoardBgImage(iBoardID);
	    m_viewHandler.redrawCurrentView();
	    m_viewHandler.repaintCurrentView();
	}
    }


    ///////////////////////////////////////////////////////
    // User/UserGroup methods

    public void editUserGroup(UserGroup group) {
	// Check that we're updating the correct UserGroup
	if (m_msgWin != null) {
	    if (group.getID() == m_noticeDoc.getCurrentUser().getGroupID()) {
		m_parentFrame.setWinTitle();
		m_msgWin.setWinTitle();
	    }
	}
    }

    // We have been deleted
    public void userDeleted() {
	String			strMsg;

	strMsg = "Your user account has been deleted.\n" +
	    "Please see your iNoticeboard administrator about this.\n" +
	    "You will now be logged out.";
	// Urgent with a beep, shown before logout because the session is about to end.
	showPopupMessage(-1, "Message from iNoticeboard Server",
			 strMsg, true, true);

	logout();
    }


    // Everyone LOGOUT
    public void everyoneLogout(String strMsg) {

	// An empty server message is replaced with a default stop notice.
	if (strMsg == null || strMsg.length() == 0) {
	    strMsg = "The iNoticeboard server is being stopped.\n" +
		"You will now be logged out.\n" +
		"Please wait a few moments before trying to log back in.\n" +
		"If you have problems logging back in please contact\n" +
		"your iNoticeboard administrator.";
	}

	showPopupMessage(-1, "Message from iNoticeboard Server",
			 strMsg, true, true);

	logout();
    }


    /**
     * Check if the sensitive content password is needed for this
     * notice
     */
    private boolean authoriseSensitiveNotice(Notice notice, int iTitleType) {
	// Users who may edit the Notice see sensitive content without a password.
	if (m_noticeViewRules.canEditNotice(m_noticeDoc.getCurrentUser(),
					    notice, m_iCurrentBoardID))
	    return true;
	else
	    return showSensContentDialog(iTitleType);
    }


    /**
     * Check if the sensitive content password is needed for any
     * Notices in this current view.
     * Used when printing out the current view.
     */
    private boolean authoriseAllSensitiveNotices(int iTitleType) {
	// One successful password entry covers every sensitive Notice in the view. The first Notice
	// that needs it decides, and the loop stops there.
	for (int i = 0; i < m_noticeDoc.getNoticeCount(); i++) {
	    Notice		notice = m_noticeDoc.getNotice(i);
	    if (notice.isSensitiveContent()) {
		if (!m_noticeViewRules.canEditNotice(
		    m_noticeDoc.getCurrentUser(), notice,
		    m_iCurrentBoardID)) {

		    return showSensContentDialog(iTitleType);
		}
	    }
	}

	return true;
    }


    /**
     * Repeats the password prompt until the server accepts the digest or the user cancels. An
     * empty password prompts again without asking the server. Returns false only on cancel.
     */
    private boolean showSensContentDialog(int iTitleType) {
	// Sensitive Notice
	String			strArgs[] = new String[1];
	String			strHash;
	boolean			bAuth = true;
	boolean			bDone = false;

	if (m_pwdLoginDialog == null)
	    m_pwdLoginDialog = new PwdLoginDialog(m_parentFrame);

	m_pwdLoginDialog.setTitle(iTitleType);

	m_pwdLoginDialog.setData("");
	while (!bDone) {
	    // bAuth is reset on each pass so that a cancel after a failed attempt returns false.
	    bAuth = false;
	    if (m_pwdLoginDialog.showDialog() == BaseDialog.BTN_OK) {
		strArgs[0] = m_pwdLoginDialog.getPassword();

		// Call the JavaScript method to generate the hash
		if (strArgs[0].length() > 0) {
		    // The password goes through the page's calcMD5 script, and only its result is sent to
		    // the server for checking.
		    strHash = NbApplet.callJavaScript("calcMD5", strArgs);

		    // Check password with server
		    if (m_noticeDoc.ivSensitive(strHash)) {
			bAuth = true;
			bDone = true;
		    }
		}
	    }
	    else
		bDone = true;
	}

	return bAuth;
    }


    /**
     * Change the sensitive content password
     */
    public boolean updateSens(String strData) {
	String		strArgs[] = new String[1];

	strArgs[0] = strData;
	// Only the calcMD5 result of the new password is sent to the server.
	return m_noticeDoc.setSensitive(NbApplet.callJavaScript("calcMD5",
								strArgs));
    }


    /**
     * Change user's password
     */
    public int updateCurrentUser(String strData) {
	String		strArgs[] = new String[1];

	strArgs[0] = strData;

	User       user = m_noticeDoc.getCurrentUser();

	// The user record stores the calcMD5 result, not the typed password.
	user.setPassword(
	    NbApplet.callJavaScript("calcMD5", strArgs));

	return m_noticeDoc.updateUser(user);
    }


    /**
     * Calculate the user's digest from their cleartext password
     */
    static public String calcMD5(String strData) {
	String		strArgs[] = new String[1];

	strArgs[0] = strData;

	return NbApplet.callJavaScript("calcMD5", strArgs);
    }


    /**
     * Check if user's input password matches
     */
    public boolean userPwdMatch(String strData) {
	String		strArgs[] = new String[1];

	strArgs[0] = strData;

	String		strHash = NbApplet.callJavaScript("calcMD5", strArgs);

	// The typed password is compared as its calcMD5 result with the stored value.
	return m_noticeDoc.getCurrentUser().passwordMatch(strHash);
    }


    ///////////////////////////////////////////////////////
    // Display settings

    public void fontSizeChanged(int iSize) {
	m_iNoticeFontSize = iSize;

	m_viewHandler.setRecalcViews();
	m_viewHandler.repaintCurrentView();
    }


    public void boxWidthChanged(int iWidth) {
	m_iNoticeWidth = iWidth;

	m_viewHandler.setRecalcViews();
	m_viewHandler.repaintCurrentView();
    }


    public void bestFit(int iLayout) {
	// Values other than the four layouts leave the current layout unchanged.
	if (iLayout == ToolBarPanel.LAYOUT_BEST_FIT)
	    m_iNoticeLayout = ToolBarPanel.LAYOUT_BEST_FIT;
	else if (iLayout == ToolBarPanel.LAYOUT_OLD_TO_NEW)
	    m_iNoticeLayout = ToolBarPanel.LAYOUT_OLD_TO_NEW;
	else if (iLayout == ToolBarPanel.LAYOUT_NEW_TO_OLD)
	    m_iNoticeLayout = ToolBarPanel.LAYOUT_NEW_TO_OLD;
	else if (iLayout == ToolBarPanel.LAYOUT_CUSTOM)
	    m_iNoticeLayout = ToolBarPanel.LAYOUT_CUSTOM;

	m_viewHandler.setRecalcViews();
	m_viewHandler.repaintCurrentView();
    }


    public void setCalendarLayout(int iLayout) {
	// Values other than FIXED and BESTFIT leave the calendar layout unchanged.
	if (iLayout == ToolBarPanel.CAL_LAYOUT_FIXED)
	    m_iCalendarLayout = ToolBarPanel.CAL_LAYOUT_FIXED;
	else if (iLayout == ToolBarPanel.CAL_LAYOUT_BESTFIT)
	    m_iCalendarLayout = ToolBarPanel.CAL_LAYOUT_BESTFIT;

	m_viewHandler.recalcCurrentView();
	m_viewHandler.repaintCurrentView();
    }


    public void shrinkNotices(int iLayout) {
	// m_iNumOfBodyLines: -1 shows the full body, 0 shows the header only, and compact uses the
	// document's configured line count.
	if (iLayout == ToolBarPanel.NOTICE_SIZE_FULL)
	    m_iNumOfBodyLines = -1;
	else if (iLayout == ToolBarPanel.NOTICE_SIZE_COMPACT)
	    m_iNumOfBodyLines = m_noticeDoc.getNumOfBodyLines();
	else if (iLayout == ToolBarPanel.NOTICE_SIZE_HEADER)
	    m_iNumOfBodyLines = 0;

	m_viewHandler.setRecalcViews();
	m_viewHandler.repaintCurrentView();
    }


    public void filterCalNotices(int iFilterType) {
	m_iCalFilterType = iFilterType;

	// Refresh the current view
	refreshNotices();
    }


    public void uiTimeoutChanged() {
	m_parentFrame.getApplet().uiTimeoutChanged();
    }


    public void uiRefreshChanged() {
	m_parentFrame.getApplet().uiRefreshChanged();
    }


    public void showServerError() {
	JOptionPane.showMessageDialog(
                            m_parentFrame,
                            "Unable to contact the iNoticeboard server.\n" +
                            "Please check the server is running or try\n" +
                            "again later.",
                            "Server Error",
			    JOptionPane.WARNING_MESSAGE);
    }


    public void showNoticeMenu(int x, int y) {
	 // Show/Hide menu items
        Notice		notice = m_noticeDoc.getNoticeByID(m_iCurrentNoticeID);
        m_toolBarPanel.showNoticeMenu(m_viewHandler.getCurrentView(),
				      x, y, notice, m_iCurrentBoardID);
    }


    public void showAttachmentMenu(Component c, MouseEvent e) {
	if (m_iCurrentNoticeID == -1)
	    return;

	Notice notice = m_noticeDoc.getNoticeByID(m_iCurrentNoticeID);
	if (notice == null)
	    return;

	if (notice.getAttachmentCount() == 0)
	    return;

	// Clear all existing menu items
	int	count = m_attachmentPopupMenu.getComponentCount();
	for (int i = 0; i < count; i++)
	    m_attachmentPopupMenu.remove(0);

	JMenuItem	menuItem;

	// Add the menu items for this Notice
	for (int i = 0; i < notice.getAttachmentCount(); i++) {
	    // The item text is the attachment filename. actionPerformed reads it back from the item to
	    // fetch the file.
	    menuItem = new JMenuItem(notice.getAttachment(i));
	    menuItem.addActionListener(this);
	    menuItem.setActionCommand("ATTACH_MENUITEM");
	    m_attachmentPopupMenu.add(menuItem);
	}
	m_attachmentPopupMenu.show(c, e.getX(), e.getY());
    }


    private void showBoardsDeletedMsg(String strExtraInfo, int iType) {
	// Show message as a scrolling list of Boards not found
	StringTokenizer		tok =
	    new StringTokenizer(strExtraInfo, NbConstants.FIELD_DELIMITER);
	long			iID;
	StringBuffer		buf = new StringBuffer(2000);
	String			strTitle = "";
	String			strMsg = "";
	boolean			bFirst = true;

	if (iType == BaseDialog.ADD) {
	    strTitle = "Notice Added";
	    strMsg = "<html>The new notice has been added but the " +
		"following noticeboards have been deleted:</html>";
	}
	else if (iType == BaseDialog.COPY) {
	    strTitle = "Notice Copied";
	    strMsg = "<html>The notice has been copied but the following " +
		"noticeboards have been deleted:</html>";
	}
	else if (iType == BaseDialog.EDIT) {
	    strTitle = "Notice Updated";
	    strMsg = "<html>The notice has been updated but the " +
		"following noticeboards have been deleted:</html>";
	}

	while (tok.hasMoreTokens()) {
	    try {
		// A token that is not a number becomes -1, and the lookup for -1 still produces an entry,
		// so the list keeps one line per token.
		iID = Long.valueOf(tok.nextToken().trim()).longValue();
	    }
	    catch (NumberFormatException e) {
		iID = -1;
	    }

	    // A newline goes between entries only, with none after the last.
	    if (bFirst)
		bFirst = false;
	    else
		buf.append("\n");

	    buf.append(m_noticeDoc.getFullDisplayBoardName(iID));
	}

	ScrollingMessageDialog		dlg =
	    new ScrollingMessageDialog(m_parentFrame);
	dlg.showDialog(strTitle, strMsg, buf.toString());
    }


    /**
     * Set the current Notice ID saved so that if the next
     * operation is the Edit dialog the correct Notice can be
     * loaded from the Cache (if it hasn't changed on the server).
     * Always returns true.
     */
    public boolean setHighlightedNotice(long iID) {
	// configureUI runs only when the highlighted Notice changes, which avoids toolbar work on
	// repeated clicks of the same Notice.
	boolean			bDiff = false;

	if (iID != m_iCurrentNoticeID)
	    bDiff = true;

	// Set this Notice ID as current
	m_iCurrentNoticeID = iID;

	if (bDiff)
	    configureUI();

        return true;
    }


    public boolean unsetHighlightedNotice() {
	m_iCurrentNoticeID = -1;
	configureUI();

        return true;
    }


    public long getHighlightedNotice() {
        return m_iCurrentNoticeID;
    }


    public void setHighlightedCalBox() {
	m_iCurrentNoticeID = -1;
	configureUI();
    }


    /**
     * Create the file chooser when it's first needed.
     */
    public JFileChooser getAttachmentChooser() {
        if (m_attachmentFileChooser == null) {
	    m_attachmentFileChooser = new JFileChooser();
	    m_attachmentFileChooser.setDialogTitle("Add Attachment");
	}

	return m_attachmentFileChooser;
    }


    public MoveCalNoticesDialog getMoveCalNoticesDialog() {
	if (m_moveCalNoticesDlg == null)
	    m_moveCalNoticesDlg = new MoveCalNoticesDialog(m_parentFrame);

	return m_moveCalNoticesDlg;
    }


    public JFileChooser getBoardBGChooser() {
	if (m_boardBGFileChooser == null) {
	    m_boardBGFileChooser = new JFileChooser();
	    m_boardBGFileChooser.setDialogTitle("Select Background Image");

	    FileFilter		filter =
		m_boardBGFileChooser.getAcceptAllFileFilter();
	    m_boardBGFileChooser.removeChoosableFileFilter(filter);

	    m_boardBGFileChooser.setFileFilter(new CustomFileFilter());
	}

	return m_boardBGFileChooser;
    }


    public JFileChooser getImportUsersChooser() {
	if (m_importUsersFileChooser == null) {
	    m_importUsersFileChooser = new JFileChooser();
	    m_importUsersFileChooser.setDialogTitle("Choose Import File");
	}

	return m_importUsersFileChooser;
    }


    public JFileChooser getUpdateChooser() {
	if (m_updateFileChooser == null) {
	    m_updateFileChooser = new JFileChooser();
	    m_updateFileChooser.setDialogTitle("Choose Update File");

	    FileFilter		filter =
		m_updateFileChooser.getAcceptAllFileFilter();
	    m_updateFileChooser.removeChoosableFileFilter(filter);

	    m_updateFileChooser.setFileFilter(new UpdateFileFilter());
	}

	return m_updateFileChooser;
    }


    /////////////////////////////////////////////////////////////////
    //
    // ActionListener interface methods

    public void actionPerformed(ActionEvent e) {
	// Attachment popup menu item selected
	if (e.getActionCommand().equals("ATTACH_MENUITEM")) {
	    if (m_iCurrentNoticeID == -1)
		return;

	    showExistingAttachment(m_iCurrentNoticeID,
				   ((JMenuItem)(e.getSource())).getText(), true);
	}
    }


    ///////////////////////////////////////////////////////////////
    //
    // Clipboard Owner interface methods

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
	// Nothing to do here
    }


    public void showMessageWindow(Point p, Dimension d) {
	// Messages are loaded only when the window is first created. Later openings reuse what is
	// loaded.
	if (m_msgWin == null) {
	    m_msgWin = new MsgWindow(m_noticeDoc, this);

	    // Refresh all Messages
	    m_noticeDoc.loadMessages(NbConstants.MSG_TYPE_RECV);
	    m_noticeDoc.loadMessages(NbConstants.MSG_TYPE_SENT);
	}

	// Show Message Window
	if (!m_msgWin.isVisible())
	    m_msgWin.showWindow(p, d);
	else {
	    m_msgWin.toFront();
	    // Restores the window if it was minimised.
	    m_msgWin.setState(Frame.NORMAL);  // Expand the window
	}
    }


    public boolean isMsgWindowOpen() {
	if (m_msgWin != null)
	    if (m_msgWin.isVisible())
		return true;

	return false;
    }


    /**
     * Message Window has been closed - do shutdown if necessary
     */
    public void msgWinClosed() {
	// If the main window has already closed, closing the message window ends the session.
	if (isMainWinClosed())
	    logout();
    }


    public void checkForNewMessages() {
        // -1 asks for the latest message of any ID. A message is shown only if one exists.
        Message         msg = m_noticeDoc.getLatestMessage(-1);

        // Show Status Bar Msg if there is a new one
        if (msg != null) {
            m_parentFrame.getStatusBar().showMessage(msg);
            m_parentFrame.showingNewMessage(true);
        }
    }


    public void showMessageField(boolean show) {
	m_parentFrame.getStatusBar().showMessageField(show);
	m_parentFrame.getStatusBar().repaint();
    }


    public boolean isMessageFieldShowing() {
	return m_parentFrame.getStatusBar().isMessageFieldShowing();
    }


    public void setBeepForNewMessage(boolean b) {
	m_bBeepForNewMessage = b;
    }


    public boolean isBeepForNewMessage() {
	return m_bBeepForNewMessage;
    }


    public void messagesIsRead(long iMsgID) {
	m_parentFrame.getStatusBar().clearMessage(iMsgID);
	m_parentFrame.showingNewMessage(false);
    }


    public void allMessagesAreRead() {
	m_parentFrame.getStatusBar().clearMessage();
	m_parentFrame.getStatusBar().flashNewMessageIcon(false);
	m_parentFrame.showingNewMessage(false);
    }


    public void newInstantMessage(long iMsgID) {
	Message		msg = m_noticeDoc.getLatestMessage(iMsgID);

	// Show in Status Bar
	m_parentFrame.getStatusBar().showMessage(msg);
	m_parentFrame.showingNewMessage(true);

	// Notify Msg Window
	if (m_msgWin != null)
	    if (m_msgWin.isVisible())
		m_msgWin.newInstantMessage();

	// Play sound
	if (m_bBeepForNewMessage)
	    AppletResource.playAudioClip(AppletResource.newInstantMessageAudio);
    }


    /**
     * Fields in order: sender ID, encoded text, urgent flag, beep flag. "1" means true, and a
     * missing flag means false. An empty text shows nothing.
     */
    public void newPopupMessage(String strMsgData) {
	StringTokenizer         tok =
	    new StringTokenizer(strMsgData, NbConstants.FIELD_DELIMITER);

	long            iSenderID = -1;
	String          strMsgText = null;
	boolean		bUrgent = false;
	boolean		bBeep = false;

	// Sender
	if (tok.hasMoreTokens())
	    iSenderID = Long.valueOf(tok.nextToken()).longValue();

	// Msg Text
	if (tok.hasMoreTokens())
	    strMsgText = Utils.decodeChars(tok.nextToken());

	// Urgent flag
	if (tok.hasMoreTokens())
	    bUrgent = tok.nextToken().equals("1");

	// Beep flag
	if (tok.hasMoreTokens())
	    bBeep = tok.nextToken().equals("1");

	if (strMsgText != null && strMsgText.length() > 0)
	    showPopupMessage(iSenderID, "Message from iNoticeboard Administrator",
			     strMsgText, bUrgent, bBeep);
    }


    public void showPopupMessage(long iSenderID, String strTitle,
				 String strMsg, boolean bUrgent, boolean bBeep) {
	StringBuffer            strBuf = new StringBuffer(strMsg.length()+200);
	String                  strSender =
	    m_noticeDoc.getFullDisplayUsername(iSenderID);
	NbDateTime		currentTime = new NbDateTime();

	// Sender
	if (strSender != null && strSender.length() > 0) {
	    strBuf.append("From: ");
	    strBuf.append(strSender);
	    strBuf.append("\n");
	}

	// Time
	strBuf.append("Sent: ");
	strBuf.append(currentTime.getLongDateString(true));
	strBuf.append("\n\n");

	// Msg Text
	strBuf.append(strMsg);

	// Play sound
	if (bBeep)
	    AppletResource.playAudioClip(AppletResource.newPopupMessageAudio);

	// Show a popup dialog and wait
	JOptionPane	pane = new JOptionPane(strBuf.toString(),
					       JOptionPane.WARNING_MESSAGE);

	// Add  big URGENT icon
	if (bUrgent)
	    pane.setIcon(AppletResource.indicatorUrgentBig);

	// The dialog is kept in a field so windowLostFocus can bring it back to the front while it is
	// open.
	m_popupMsgDlg = pane.createDialog(m_parentFrame, strTitle);
	m_popupMsgDlg.addWindowFocusListener(this);

	// Get screen boundaries
	Rectangle               rect = null;

	rect = new Rectangle(0, 0,
                             Toolkit.getDefaultToolkit().getScreenSize().width,
                             Toolkit.getDefaultToolkit().getScreenSize().height);

	// Position dialog box in middle of screen
	m_popupMsgDlg.setLocation(rect.x+(rect.width/2)-
				  (m_popupMsgDlg.getBounds().width/2),
				  rect.y+(rect.height/2)-
				  (m_popupMsgDlg.getBounds().height/2));
	// JOptionPane.createDialog returns a modal dialog, so this call waits for the user.
	m_popupMsgDlg.setVisible(true);     // Blocks until closed
	// Cleared after closing so windowLostFocus stops raising a dialog that has gone.
	m_popupMsgDlg = null;
    }


    public void messageRead(long iMsgID) {

	if (m_msgWin != null)
	    if (m_msgWin.isVisible())
		m_msgWin.messageRead(iMsgID);
    }


    /**
     * Server change notifications are ignored once the main window has closed.
     */
    public void dataHasChanged(String strData) {
	// If we are closing then ignore all of these updates
	if (isMainWinClosed())
	    return;

	boolean			bSuccess = true;
	boolean			bBoardsChanged = false;
	boolean			bRepaint = false;

	// strData holds one '0'/'1' flag per data kind: index 0 Boards, 1 Users/UserGroups, 2 misc
	// data, 3 Notices. For example "0101" reloads users and notices only. Shorter strings are
	// ignored because every index up to 3 is read below.
	if (strData.length() < 4)
	    return;

	// Users or UserGroups changed
        if (strData.charAt(1) == '1') {
	    if (bSuccess && !m_noticeDoc.loadAllUserGroups())
		bSuccess = false;

	    if (bSuccess && !m_noticeDoc.loadAllUsers())
		bSuccess = false;

	    // If the current user has changed then also flag the
	    // Boards as changed
	    if (bSuccess) {

		// Copy the current user before refreshing so its modification date can be compared with
		// the reloaded one.
		User		oldUser = new User(m_noticeDoc.getCurrentUser());

		// Get latest value for current user
		bSuccess = m_noticeDoc.refreshCurrentUser();

		if (bSuccess &&
		    !oldUser.getModificationDate().equals(m_noticeDoc.
							  getCurrentUser().
							  getModificationDate()))

		    strData = "1" + strData.substring(1, strData.length());
	    }

	}

        if (strData.charAt(2) == '1') {
	    if (bSuccess && !m_noticeDoc.loadMiscData())
		bSuccess = false;

	    else
		bRepaint = true;
	}

        if (strData.charAt(3) == '1') {
	    if (bSuccess && !refreshNotices())
		bSuccess = false;

	    else
		bRepaint = true;
	}

        // Boards are handled after the other flags because the branches below may switch Board and
        // return early, which would skip any later work.
        if (strData.charAt(0) == '1') {
	    if (!loadBoardsAndGroups())
		bSuccess = false;

	    else {
		// Reload all Board Bg Images
		m_noticeDoc.reloadAllBoardBgImages();

		// Check that we are still looking at a valid Board
		if (Board.isNormalBoardID(m_iCurrentBoardID)) {

		    // The current Group may have been deleted, or never set (-1). Either way fall back to
		    // the first Group, which reloads everything itself.
		    if (m_iCurrentBoardGroupID == -1 ||
			m_noticeDoc.getBoardGroupByID(m_iCurrentBoardGroupID) ==
			null) {

			gotoFirstBoardGroup();
			return;
		    }
		    else {
			m_toolBarPanel.updateBoardGroupLists();
			bBoardsChanged = true;

			// Check that Board is in same Group as before
			Board           board = null;

			if (m_iCurrentBoardID != -1)
			    board = m_noticeDoc.getBoardByID(m_iCurrentBoardID);

			// A Board that has gone, or moved to another Group, cannot stay current within this
			// Group.
			if (board == null ||
			    board.getGroupID() != m_iCurrentBoardGroupID) {
			    gotoFirstNormalBoard();
			    return;
			}
		    }
		}
		else {
		    // Only have to update control bar
		    m_toolBarPanel.updateBoardGroupLists();
		    bBoardsChanged = true;
		}
	    }
	}

	// boardChanged reloads the Notices and the view, so the lighter resync below is needed only
	// when Boards did not change.
	if (bBoardsChanged) {
	    // This does a full reload of the Notices too
	    boardChanged(m_iCurrentBoardID);
	    configureUI();
	}
	else if (bRepaint) {
	    m_viewHandler.resyncCurrentView();
	    m_viewHandler.repaintCurrentView();
	    configureUI();
	}
    }


    /**
     * Incremental update for a single added or edited Notice, which avoids reloading the whole
     * Board.
     */
    public void noticeChanged(String str) {
	// If we are closing then ignore all of these updates
	if (isMainWinClosed())
	    return;

	// Record layout in order: Notice ID, Board IDs, creator ID, public flag, event date, end event
	// date. Missing trailing fields keep their defaults. The numeric fields must parse, because
	// Long.valueOf throws otherwise.
	StringTokenizer		tok =
	    new StringTokenizer(str, NbConstants.RECORD_DELIMITER);

	long			iNoticeID = -1;
	String			strBoardIDs = null;
	Vector			vecBoardIDs = new Vector(20, 10);
	long			iCreatorID = -1;
	boolean			bPublic = true;
	NbDateTime		startDate = null;
	NbDateTime		endDate = null;

	// Fields in order: Notice ID, Board IDs, creator ID, public flag,
	// event date, end event date
	int			i = 1;

	while (tok.hasMoreTokens()) {
	    if (i == 1)
		iNoticeID = Long.valueOf(tok.nextToken()).longValue();

	    else if (i == 2)
		strBoardIDs = tok.nextToken();

	    else if (i == 3)
		iCreatorID = Long.valueOf(tok.nextToken()).longValue();

	    else if (i == 4)
		bPublic = (tok.nextToken().equals("1") ? true : false);

	    else if (i == 5)
		startDate = new NbDateTime(tok.nextToken());

	    else if (i == 6)
		endDate = new NbDateTime(tok.nextToken());

	    i++;
	}

	// Get all Boards
	tok = new StringTokenizer(strBoardIDs, NbConstants.SUB_FIELD_DELIMITER);
	while (tok.hasMoreTokens())
	    vecBoardIDs.add(Long.valueOf(tok.nextToken()));

	// Process change to Notice (Add/Edit) and check if we still have
	// permission to view this Notice
	boolean                 bRepaint = false;

        // If it's private to another user then remove it only
	// if we have it currently
	if (!bPublic && iCreatorID != m_noticeDoc.getCurrentUser().getID()) {

	    if (m_noticeDoc.getNoticeByID(iNoticeID) != null) {
		m_noticeDoc.removeNoticeByID(iNoticeID);
		bRepaint = true;
	    }
	}
	// This could be add, edit new, edit deleted or edit untouched
	else {
	    if (Board.isNormalBoardID(m_iCurrentBoardID)) {
		// contains() compares Long values with equals(), so a new Long of the same ID matches.
		if (vecBoardIDs.contains(new Long(m_iCurrentBoardID))) {
		    // Download the changed Notice
		    m_noticeDoc.loadSingleNotice(iNoticeID);
		    bRepaint = true;
		}
		else {
		    // Remove it
		    if (m_noticeDoc.getNoticeByID(iNoticeID) != null) {
			m_noticeDoc.removeNoticeByID(iNoticeID);
			bRepaint = true;
		    }
		}
	    }
	    else if (Board.isCalViewBoardID(m_iCurrentBoardID)) {
		// If the Notice doesn't fit the current cal view
		// dates then remove it
		boolean         bRemoveNotice = false;
		// A calendar change without an event date cannot belong to a calendar view, so the Notice
		// is removed.
		if (startDate != null) {
		    if (m_noticeViewRules.eventDateMatches(
			startDate, endDate,
			m_dateHandler.getStartDate(m_iCurrentBoardID),
			m_dateHandler.getEndDate(m_iCurrentBoardID))) {

			m_noticeDoc.loadSingleNotice(iNoticeID);
			bRepaint = true;
		    }
		    else {
			// Remove it only if we have it currently
			if (m_noticeDoc.getNoticeByID(iNoticeID) != null)
			    bRemoveNotice = true;
		    }
		}
		else
		    bRemoveNotice = true;

		if (bRemoveNotice) {
		    m_noticeDoc.removeNoticeByID(iNoticeID);
		    bRepaint = true;
		}
	    }
	}

	if (bRepaint) {
	    m_viewHandler.resyncCurrentView();
	    m_viewHandler.repaintCurrentView();

	    // Update ToolBar Edit state since we might have lost
	    // permission to edit this Notice
	    configureUI();
	}
    }


    public void noticeDeleted(String str) {
	// If we are closing then ignore all of these updates
	if (isMainWinClosed())
	    return;

	// Get Notice ID
	long			iNoticeID = Long.valueOf(str).longValue();

	// The view refreshes only when the deleted Notice was actually in the cache.
	if (m_noticeDoc.removeNoticeByID(iNoticeID)) {
	    m_viewHandler.resyncCurrentView();
	    m_viewHandler.repaintCurrentView();

	    // Update state of ToolBar since this Notice could be
	    // currently highlighted
	    configureUI();
	}
    }


    public void userLoggedIn(long iUserID) {
	m_noticeDoc.userLoggedIn(iUserID);

	// Forward to Msg Window if open
	if (m_msgWin != null)
	    m_msgWin.userLoggedIn(iUserID);
    }


    public void userLoggedOut(long iUserID) {
	m_noticeDoc.userLoggedOut(iUserID);

	// Forward to Msg Window if open
	if (m_msgWin != null)
	    m_msgWin.userLoggedOut(iUserID);
    }


    public void doAdmin() {
	// Check if we're still up
	if (!m_noticeDoc.isServerAlive()) {
	    showServerError();
	    return;
	}

	// Load all the data the admin dialog needs
	loadBoardsAndGroups();
	// The admin dialog needs every Board, user and misc data item loaded before it opens.
	m_noticeDoc.loadAllUserGroups();
	m_noticeDoc.loadAllUsers();
	m_noticeDoc.loadMiscData();

	m_adminDialog = new AdminDialog(m_parentFrame, this, m_noticeDoc);
	m_adminDialog.setData(m_noticeDoc);

	// Get result
	int			iResult = m_adminDialog.showDialog();

	// Skip the update if we are closing
	if (!isClosing()) {

	    if (iResult == BaseDialog.BTN_OK) {
		m_adminDialog.getData(m_noticeDoc);
	    }
	    String		strChanged =
		m_adminDialog.getDataChangedFlags(iResult);

	    // The dialog returns the same four-flag string as dataHasChanged. A Boards flag also
	    // requires the last-viewed map and toolbar lists to be rebuilt.
	    if (strChanged != null) {
		m_noticeDoc.dataChanged(strChanged);

		// Boards changed so update the Board lists
		if (strChanged.charAt(0) == '1') {
		    m_lastViewedBoard = m_noticeDoc.
			updateBoardHashMap(m_lastViewedBoard);
		    m_toolBarPanel.updateBoardGroupLists();
		}
	    }

	    m_viewHandler.resyncCurrentView();
	    m_viewHandler.repaintCurrentView();
	    configureUI();
	}
    }


    public void doPDF(long iBoardID) {
	// Protection against Key repeat rate
	if (m_bPDFing)
	    return;
	
	m_bPDFing = true;

	// Check if Board / Calendar View is valid
	if (Board.isNormalBoardID(iBoardID)) {
	    if (!m_noticeDoc.doesBoardExist(iBoardID)) {
		if (!m_noticeDoc.isServerAlive())
		    showServerError();
		else {
		    ErrorHandler.showErrorMsg(m_parentFrame, ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);

                    // Go to first normal Board if this one no longer exists
		    gotoFirstNormalBoard();
		}

		m_bPDFing = false;
		return;
	    }
	}

	// Reload the Notices first
	if (!refreshNotices()) {
            m_bPDFing = false;
	    return;
        }

	// Show Parameters Dialog
	if (m_pdfDialog == null)
	    m_pdfDialog = new PdfDialog(m_parentFrame);

	final Board board = m_noticeDoc.getBoardByID(iBoardID);

	boolean     bHasSensContent = false;

        bHasSensContent = m_viewHandler.getCurrentView().
            hasSensitiveContent();

	boolean		bDone = false;
	boolean		bShowContent = true;
	boolean		bShowSensContent = true;
	int		iPageLayout = PdfCreator.LAYOUT_CONTINUOUS;
	boolean		bCancelled = false;

	while (!bDone) {
	    bCancelled = false;

	    // The dialog repeats until the user confirms or cancels. A failed sensitive-content
	    // password still ends the loop without producing a PDF.
	    int		iResult = m_pdfDialog.showDialog(
                Board.isCalViewBoardID(iBoardID), bHasSensContent);

	    if (iResult == PdfDialog.BTN_OK) {
		bShowContent = m_pdfDialog.isIncludeSelected();
		bShowSensContent = m_pdfDialog.isIncludeSensSelected();
		iPageLayout = m_pdfDialog.getPageLayout();
	    }
	    else {
		bDone = true;
		bCancelled = true;
		m_bPDFing = false;
	    }

	    if (!bCancelled) {
		boolean             bAuth = true;

                // The password is asked only when the view has sensitive content and the user
                // chose to include it.
                if (bHasSensContent && bShowSensContent)
                    bAuth = authoriseAllSensitiveNotices(
                        PwdLoginDialog.TYPE_PRINT);

                if (bAuth) {
                    final boolean           bShow = bShowContent;
                    final boolean           bShowSens = bShowSensContent;
		    final int               iLayout = iPageLayout;

		    // PDF creation and upload run on the SwingWorker thread. The options are copied into
		    // final locals for the anonymous class.
		    SwingWorker pdfThread = new SwingWorker() {
			public Object construct() {
			    startPDF(board, bShow, bShowSens, iLayout);
			    return null;
			}

			public void finished() {
			    m_bPDFing = false;
			}
		    };

		    pdfThread.start();
		}

		bDone = true;
		m_bPDFing = false;
	    }
	}
    }


    /**
     * Create PDF document based on the current View (not necessarily
     * displayed) and the parameters selected.
     */
    final void startPDF(Board board, boolean bShowContent,
			boolean bShowSensContent, int iLayout) {

	// Uses whichever view is current, whether or not it is on screen.
	NoticeView               noticeView = m_viewHandler.getCurrentView();

	// Create PDF
	PdfCreator      pdf = new PdfCreator(this,
					     noticeView,
					     board,
					     bShowContent,
					     bShowSensContent,
					     iLayout);
        pdf.createPDF();

	// Get PDF as a byte array
	byte[]      byteArray = pdf.getPDF();

	// Upload it to server and get filename back in string
	String      strFilename = m_noticeDoc.uploadPdfToServer(byteArray);
	if (strFilename != null) {

	    // Show PDF in current Browser
	    m_parentFrame.getApplet().showRelativeURL("Tmp/" + strFilename,true);
	}
	else
	    ErrorHandler.showErrorMsg(m_parentFrame, ErrorHandler.ERROR_SAVING_PDF);
    }


    ////////////////////////////////////////////////////////////////
    // Notice menu action methods

    /**
     * Copy a Notice's contents to the clipboard
     */
    public void copyNoticeToClipboard() {
	Notice		notice = m_noticeDoc.getNoticeByID(m_iCurrentNoticeID);

	if (notice == null)
	    return;

	// Check if have permission to view this Notice
	if (notice.isSensitiveContent()) {
	    if (!authoriseSensitiveNotice(notice, PwdLoginDialog.TYPE_READ))
		return;
	}

	// Copy text to clipboard
	StringSelection		stringSelection =
	    new StringSelection(formatNotice(notice));
	Clipboard		clipboard =
	    Toolkit.getDefaultToolkit().getSystemClipboard();
	clipboard.setContents(stringSelection, this);
    }


    /**
     * Return a formatted Notice with heading,
     * dates and whether Urgent or not followed by body text
     */
    public String formatNotice(Notice notice) {
	if (notice == null)
	    return "";

	StringBuffer		strBuf = new StringBuffer(10000);

	// Get Heading
	strBuf.append(notice.getHeadingText());

	// Get Start Date
	if (notice.isInCalendar()) {
	    strBuf.append("\nStart Date: ");
	    strBuf.append(notice.getEventDate().getLongDateString(true));
	}

	// Get End Date
	if (notice.isInCalendar()) {
	    strBuf.append("\nEnd Date:   ");
	    strBuf.append(notice.getRealEndEventDate().getLongDateString(true));
	}

	// Urgent
	strBuf.append("\nUrgent:     ");
	strBuf.append(notice.isUrgent() ? "Yes" : "No");

	// Body text
	strBuf.append("\n");
	strBuf.append(notice.getBodyText());
	strBuf.append("\n");

	return strBuf.toString();
    }


    /**
     * Request an attachment from the server and show in current browser
     */
    public void showExistingAttachment(long iNoticeID, String strFilename,
				       boolean bPromptForSens) {
	// Check if the password is needed for a sensitive Notice
	Notice               notice = m_noticeDoc.getNoticeByID(iNoticeID);
	if (notice == null)
	    return;

	// Callers that have already checked the password pass false to avoid a second prompt.
	if (bPromptForSens)
	    if (notice.isSensitiveContent())

		if (!authoriseSensitiveNotice(notice,
					      PwdLoginDialog.TYPE_READ))
		    return;

	// Only show doc once it's been downloaded from server
	if (m_noticeDoc.getAttachment(iNoticeID, strFilename) == 0)
	    m_parentFrame.getApplet().showRelativeURL(
		"Tmp/n" + iNoticeID + "/" + strFilename, true);
	else {
	    JOptionPane.showMessageDialog(
		m_parentFrame,
		"The attachment '" + strFilename + "' cannot be found on the server.",
		"Cannot Find Attachment Error",
		JOptionPane.WARNING_MESSAGE);
	}
    }


    /**
     * Show a local file in the current browser
     */
    public void showNewAttachment(String strFilePath) {
	// Replace all DOS style \'s with /'s
	String		strPath = Utils.strReplace(strFilePath, "\\", "/");

	// Show doc
	m_parentFrame.getApplet().showURL("file:///" + strPath, true);
    }


    /////////////////////////////////////////////////////////////////////
    // Data Retrieval methods

    public String getSearchString() {
	return m_searchCriteria.strSearchStr;
    }


    public String getDisplaySearchString() {
	// Only return the string in a Find view
	if (Board.isFindViewBoardID(m_iCurrentBoardID))
	    return m_searchCriteria.strSearchStr;
	else
	    return "";
    }


    public int getLayoutType() {
	return m_iNoticeLayout;
    }


    public int getNoticeWidth() {
	return m_iNoticeWidth;
    }


    public int getNoticeFontSize() {
	return m_iNoticeFontSize;
    }


    public int getNumOfBodyLines() {
	return m_iNumOfBodyLines;
    }


    public boolean showCompressedCalView() {
	if (m_iCalendarLayout == ToolBarPanel.CAL_LAYOUT_BESTFIT)
	    return true;

	return false;
    }


    public long getCurrentBoardGroupID() {
        return m_iCurrentBoardGroupID;
    }


    public long getCurrentBoardID() {
        return m_iCurrentBoardID;
    }


    public NoticeViewRules getNoticeViewRules() {
        return m_noticeViewRules;
    }


    ///////////////////////////////////////////////////////////////
    //
    // WindowFocusListener interface methods.
    // For keeping the popup message dialog on top.

    public void windowGainedFocus(WindowEvent e) {
    }


    public void windowLostFocus(WindowEvent e) {

        // Keeps an open popup message above other windows whenever it loses focus.
        if (m_popupMsgDlg != null) {
	    // Put our popup message dialog on top again
	    m_popupMsgDlg.toFront();
	    m_popupMsgDlg.requestFocus();
	}
    }


    /////////////////////////////////////////////////////////////////////
    // Hyperlink hovering methods

    public void showHyperlinkText(String strURL) {
	m_parentFrame.getStatusBar().showStatusText(strURL, true);
    }

    public void clearHyperlinkText() {
	m_parentFrame.getStatusBar().clearStatusText();
    }


    public void openHyperlinkLocation(String strURL) {
	m_parentFrame.getApplet().showURL(strURL, false);
    }


    /**
     * Set only while a popup message is showing.
     */
    JDialog			m_popupMsgDlg = null;

}
