/*
 * Builds and runs the applet's top toolbar: Swing panels placed at fixed pixel positions for board
 * navigation, calendar navigation, find-result paging, notice display settings and calendar
 * controls, plus notice action buttons and a right-click popup menu. The panel listens to all of
 * its own controls, and actionPerformed turns each event source into a NoticeController call. The
 * controller, in turn, calls viewHasChanged and updateControls to choose which panels show and
 * which buttons are enabled. Fields for the view type, the current group and board IDs, and the
 * layout, size and filter modes are shared by these methods. Each toggle moves its mode field on
 * and updates the icon and tooltip before notifying the controller. The group and board arrays are
 * cached and are fetched from NoticeDocument again only after they are cleared.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.SpinIntegerFieldListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// This class handles all the control menus on the toolbar at the top of the applet
// Note that private and public calendar notice viewing filtering takes place here. 
public class ToolBarPanel extends JPanel implements ActionListener,SpinIntegerFieldListener, ChangeListener {
	// Notice layout modes
	public static int LAYOUT_BEST_FIT 		= 0;
	/**
	 * toggleNoticeLayout cycles these values in the order custom, best fit, old to new, new to
	 * old, and each is passed unchanged to NoticeController.bestFit.
	 */
	public static int LAYOUT_OLD_TO_NEW 	= 1;
	public static int LAYOUT_NEW_TO_OLD 	= 2;
	public static int LAYOUT_CUSTOM		 	= 3;
	
	// Notice sizes
	public static int NOTICE_SIZE_FULL		= 3;
	/**
	 * The shrink button cycles these values full, compact, header, back to full, and passes each
	 * one to NoticeController.shrinkNotices.
	 */
	public static int NOTICE_SIZE_COMPACT	= 4;
	public static int NOTICE_SIZE_HEADER	= 5;
	
	// Calendar layout mode
	public static int CAL_LAYOUT_FIXED     = 10;
	/**
	 * The calendar layout button flips between these two values and passes the new one to
	 * NoticeController.setCalendarLayout.
	 */
	public static int CAL_LAYOUT_BESTFIT   = 11;
	
	/**
	 * Set on the PDF button at startup and again whenever a non-year calendar view is shown; year
	 * view clears the tooltip.
	 */
	public String STR_PDF_TOOLTIP = "View as PDF";

	/**
	 * The controller receives every user action, and the document supplies boards, groups, notice
	 * counts and find results; both are set once in the constructor.
	 */
	private NoticeController	m_noticeController	= null;
	private NoticeDocument 		m_noticeDoc 		= null;
	private DateHandler			m_dateHandler		= null;
	private NoticeViewRules		m_noticeViewRules	= null;
	
	//These have the calender/noticeboard icons when viewing notices
	private JButton m_bnViewType;
	/**
	 * Holds Board.TYPE_BOARD, TYPE_CALENDAR or TYPE_FIND_RESULTS; it picks the branch in
	 * updateControls and what the view-type button does.
	 */
	private int m_iCurrentView = Board.TYPE_BOARD;
	
	//These provide the group/board viewing menu's
	private JPanel 	m_pnBoardNav;
	private JComboBox m_cbGroup;
	private JComboBox m_cbBoard;	
	/**
	 * A null array means populateBoardGroupList or populateBoardList will fetch it from the
	 * document; combo box index i always corresponds to array element i.
	 */
	private BoardGroup[] m_boardGroups = null;
	private Board[] 	m_normalBoards = null;
	/**
	 * -1 means nothing is selected; actionPerformed compares new selections with these so that the
	 * controller is not told about a choice that is already current.
	 */
	private long 	m_iCurrentGroupID = -1;
	private long 	m_iCurrentBoardID = -1;
	
	// These provide the calendar year month menu options
	private JPanel 	m_pnCalNav;
	private JButton m_bnCalYear;
	private JButton m_bnCalMonth;
	private JButton m_bnCalWeek;
	private JButton m_bnCalDay;
	
	// These are for showing/browsing through find results
	private JPanel 	m_pnFindNav;
	private JLabel	m_lbFind;
	private JButton m_bnFindPrev;
	private JButton m_bnFindNext;

	// These are also for notice board viewing
	private JPanel 	m_pnBoardControls;
	private JComboBox m_cbBoxWidth;
	private JSpinner  m_spinFontSize = null;
	/**
	 * Backs the spinner's SpinnerListModel, so only these sizes can be chosen and every value read
	 * back is an Integer.
	 */
	private Vector	  m_vecFontSizes = null;
	private JButton m_bnNoticeLayout;
	/**
	 * Starts as custom, which matches the initial noticeOrder4Icon and "Custom Order" tooltip set
	 * in the constructor.
	 */
	private int   m_iNoticeLayout = LAYOUT_CUSTOM;
	private JButton m_bnShrinkNotice;
	private int   m_iNoticeSizeState = NOTICE_SIZE_FULL;
	
	//This gets used to remember the selection when moving between board and notice viewing	
	private int   m_iLastBoardNoticeLayout = LAYOUT_CUSTOM;
	
	// These are calendar date menus to left and right of date textfield.
	private JPanel 		m_pnCalendarControls;
	private JButton			m_bnLeft;
	private JButton 		m_bnRight;
	private JTextField		m_tfCalViewName;  
	private JButton 		m_bnGotoToday;
	private JButton			m_bnRefresh;
	// This shifts between public & private news filtering
	private JButton			m_bnNoticeFilter;
	/**
	 * Starts as FIND_ALL; the constructor narrows it to FIND_PUBLIC for users who cannot edit
	 * private calendar notices.
	 */
	private int		      	m_iCurrentNoticeFilter = NoticeViewRules.FIND_ALL;
	private JButton			m_bnCalLayout;
	private int   			m_iCalLayoutState = CAL_LAYOUT_BESTFIT;
	
	// These buttons are also to do with notices
	private JButton	m_bnAdmin;  
	private JButton	m_bnNewNotice;
	private JButton	m_bnEditNotice;
	private JButton	m_bnCloneNotice;
	private JButton	m_bnDeleteNotice;
	private JButton	m_bnPDF;
	private JButton	m_bnFind;
	
	// These deal with the right-click menu pop-up on the main board and calendar area
	private JPopupMenu	m_noticePopupMenu = null;
	private JMenuItem m_miNewNotice;
	private JMenuItem m_miEditNotice;
	private JMenuItem m_miCopyNotice;
	private JMenuItem m_miDeleteNotice;
	private JMenuItem m_miCopyToClipboard;
	private JMenuItem m_miFind;
	private JMenuItem m_miListSomeNotices;
	private JMenuItem m_miListAllNotices;
	private JMenuItem m_miSetCustomOrder;
	
	// Remember who we are on the noticeboard and whether are we viewing current or historical
	private User	m_currentUser = null;
	/**
	 * When false, every add and edit permission worked out in this class comes out false.
	 */
	private boolean       m_bIsCurrent = true;

	//______________________________________________________________
	
	public ToolBarPanel(NoticeDocument noticeDoc, NoticeController noticeController, DateHandler dateHandler) {
		m_noticeDoc = noticeDoc;
		m_noticeController = noticeController;
		m_dateHandler = dateHandler;
		// The view rules come from the controller and the user from the document; the user is
		// dereferenced below unless NbConstants.isBasic() is true.
		m_noticeViewRules = noticeController.getNoticeViewRules();
		m_currentUser = noticeDoc.getCurrentUser();
		
		// With a null layout, each child's position comes from setBounds; the preferred width of
		// 790 leaves room for the admin button, which ends at 760 + 28 = 788.
		setLayout(null);
		setBackground(AppletResource.boardBgColor); 
		setPreferredSize(new Dimension(790, 38));
		
		// Read only here, so the current-or-historical state is fixed for the life of the toolbar.
		m_bIsCurrent = m_noticeDoc.isCurrent();
		
		// Add in the little calendar icon to switch between board and calendar views
		m_bnViewType = new JButton();
		m_bnViewType.setIcon(AppletResource.viewCalIcon);
		m_bnViewType.setToolTipText("Calendar view");
		m_bnViewType.addActionListener(this);
		add(m_bnViewType);
		m_bnViewType.setBounds(5, 4, 32, 28);
		

		// Add in the noticeboard group and board menu's
		m_pnBoardNav = new JPanel(null);
		m_pnBoardNav.setBackground(AppletResource.boardBgColor);				// BACKGROUND COLOR
		
		m_cbGroup = new JComboBox();
		m_cbGroup.setToolTipText("Select Group");
		m_cbGroup.addActionListener(this);
		m_pnBoardNav.add(m_cbGroup);
		m_cbGroup.setBounds(0, 0, 119, 28);		
		
		m_cbBoard = new JComboBox();
		m_cbBoard.setToolTipText("Select Noticeboard");
		m_cbBoard.addActionListener(this);
		m_pnBoardNav.add(m_cbBoard);
		m_cbBoard.setBounds(123, 0, 183, 28);
		m_cbBoard.setMaximumRowCount(20);											

		// Add in a spacer
		JLabel lab20 = new JLabel(AppletResource.spacerIcon);
			m_pnBoardNav.add(lab20);
			lab20.setBounds(306, 0, 12, 28);

		add(m_pnBoardNav);
		m_pnBoardNav.setBounds(42, 4, 318, 28);
		
		// Add in the calendar view menu's
		m_pnCalNav = new JPanel(null);
		m_pnCalNav.setBackground(AppletResource.boardBgColor);					// BACKGROUND COLOR
		
		m_bnCalYear = new JButton(AppletResource.calYearIcon);
		m_bnCalYear.setToolTipText("Year View");
		m_bnCalYear.setMargin(AppletResource.bnInsets);  
		m_bnCalYear.addActionListener(this);
		m_pnCalNav.add(m_bnCalYear);
		m_bnCalYear.setBounds(0, 0, 28, 28);

		m_bnCalMonth = new JButton(AppletResource.calMonthIcon);
		m_bnCalMonth.setToolTipText("Month View");
		m_bnCalMonth.setMargin(AppletResource.bnInsets);  
		m_bnCalMonth.addActionListener(this);
		m_pnCalNav.add(m_bnCalMonth);
		m_bnCalMonth.setBounds(30, 0, 28, 28);

		m_bnCalWeek = new JButton(AppletResource.calWeekIcon);
		m_bnCalWeek.setToolTipText("Week View");
		m_bnCalWeek.setMargin(AppletResource.bnInsets);  
		m_bnCalWeek.addActionListener(this);
		m_pnCalNav.add(m_bnCalWeek);
		m_bnCalWeek.setBounds(60, 0, 28, 28);

		m_bnCalDay = new JButton(AppletResource.calDayIcon);
		m_bnCalDay.setToolTipText("Day View");
		m_bnCalDay.setMargin(AppletResource.bnInsets);  
		m_bnCalDay.addActionListener(this);
		m_pnCalNav.add(m_bnCalDay);
		m_bnCalDay.setBounds(90, 0, 28, 28);
		
		add(m_pnCalNav);
		// The calendar navigation panel overlaps the board navigation area; it starts hidden
		// because the initial view is the board view.
		m_pnCalNav.setBounds(52, 4, 120, 28);
		m_pnCalNav.setVisible(false);
		
		// Add in the find menu's
		m_pnFindNav = new JPanel(null);
		m_pnFindNav.setBackground(AppletResource.boardBgColor);
		
		// The HTML non-breaking space keeps the label non-empty until viewHasChanged writes the
		// match summary.
		m_lbFind  = new JLabel("<html>&nbsp;</html>");
		m_pnFindNav.add(m_lbFind);
		m_lbFind.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		m_lbFind.setBounds(0, 0, 254, 28);	
		
		m_bnFindPrev = new JButton(AppletResource.backIcon);
		m_bnFindPrev.addActionListener(this);
			m_pnFindNav.add(m_bnFindPrev);
		m_bnFindPrev.setMargin(AppletResource.bnInsets);
		m_bnFindPrev.setBounds(260, 0, 22, 28);	
		
		m_bnFindNext = new JButton(AppletResource.forwardIcon);
		m_bnFindNext.addActionListener(this);
			m_pnFindNav.add(m_bnFindNext);
		m_bnFindNext.setMargin(AppletResource.bnInsets);
		m_bnFindNext.setBounds(284, 0, 22, 28);	
		
		// Add in a spacer
		JLabel lab30 = new JLabel(AppletResource.spacerIcon);
			m_pnFindNav.add(lab30);
			lab30.setBounds(306, 0, 12, 28);

		add(m_pnFindNav);
		m_pnFindNav.setBounds(42, 4, 318, 28);
		m_pnFindNav.setVisible(false);
		
		//Add in the notice display controls
		m_pnBoardControls = new JPanel(null);
		m_pnBoardControls.setBackground(AppletResource.boardBgColor);
		
		//Add in the font size controls
		int[] iFontSize 
					   = {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36};
		// Integer objects are stored so that the cast in stateChanged holds.
		m_vecFontSizes  = new Vector(iFontSize.length);
		for (int i=0; i < iFontSize.length; i++) m_vecFontSizes.add(new Integer(iFontSize[i]));
		
		m_spinFontSize  = new JSpinner(new SpinnerListModel(m_vecFontSizes));
		
		m_spinFontSize.setToolTipText("Font size");
		// SpinnerListModel rejects a value that is not in its list, so this starting size must
		// stay one of the entries above.
		m_spinFontSize.setValue(new Integer(12));
		// The listener is added after the starting value is set, so initialisation does not call
		// fontSizeChanged.
		m_spinFontSize.addChangeListener(this);
		m_pnBoardControls.add(m_spinFontSize);
		m_spinFontSize.setBounds(0, 0, 40, 28);
		((JSpinner.DefaultEditor)m_spinFontSize.getEditor()).getTextField().getCaret().setVisible(false);
		
		m_cbBoxWidth = new JComboBox();
		m_cbBoxWidth.setToolTipText("Width");
		// actionPerformed converts the selected entry with new Integer(String), so every entry
		// must be a plain number, e.g. "175" becomes 175.
		String[] strWidths = {"125","150","175","200","225","250","275","300","325","350","375","400"};
		for (int i = 0; i < strWidths.length; i++) m_cbBoxWidth.addItem(strWidths[i]);
		// Index 1 selects "150", the controller's starting notice width.
		m_cbBoxWidth.setSelectedIndex(1);
		// The listener is added after the starting selection is made, so construction does not
		// trigger boxWidthChanged.
		m_cbBoxWidth.addActionListener(this);
		m_pnBoardControls.add(m_cbBoxWidth);
		m_cbBoxWidth.setBounds(45, 0, 50, 28);
		
		// Make the spinner text read-only and give it the combo box background
		JFormattedTextField tf = 
			((JSpinner.DefaultEditor)m_spinFontSize.getEditor()).getTextField();
		tf.setEditable(false);
		tf.setBackground(m_cbBoxWidth.getBackground());	
		
		m_bnNoticeLayout = new JButton(AppletResource.noticeOrder4Icon); 
		m_bnNoticeLayout.setToolTipText("Custom Order");
		m_bnNoticeLayout.addActionListener(this);
			m_pnBoardControls.add(m_bnNoticeLayout);
		m_bnNoticeLayout.setBounds(100, 0, 28, 28);
			
		m_bnShrinkNotice = new JButton(AppletResource.noticeFullIcon); 
		m_bnShrinkNotice.setToolTipText("Notices shown in full");
		m_bnShrinkNotice.addActionListener(this);
			m_pnBoardControls.add(m_bnShrinkNotice);
		m_bnShrinkNotice.setBounds(130, 0, 28, 28);

		add(m_pnBoardControls);
		// The board controls (x 360 to 520) and the calendar controls (x 175 to 440) overlap; each
		// branch of viewHasChanged makes exactly one of the two visible.
		m_pnBoardControls.setBounds(360, 4, 160, 28);
		
		//Add in the calendar controls
		m_pnCalendarControls = new JPanel(null);
		m_pnCalendarControls.setBackground(AppletResource.boardBgColor);
		
		// The arrow buttons have no border and use the board background, so only the icon shows;
		// m_bnRight is built the same way.
		m_bnLeft = new JButton(new ImageIcon(AppletResource.arrowLeftIcon.getImage())); 
		m_bnLeft.setBackground(AppletResource.boardBgColor); 
		m_bnLeft.setBorder(new EmptyBorder(0,0,0,0));
		m_bnLeft.addActionListener(this);
		m_pnCalendarControls.add(m_bnLeft);
		m_bnLeft.setBounds(0, 0, 24, 24);

		m_tfCalViewName  = new JTextField();
		m_tfCalViewName.setFont(new Font("Monospaced", Font.PLAIN, 12));
		m_pnCalendarControls.add(m_tfCalViewName);
		m_tfCalViewName.setBounds(25, 0, 110, 28);
		// Read-only; its text is written only by setCurrentCalDate.
		m_tfCalViewName.setEditable(false);
		m_tfCalViewName.setHorizontalAlignment(SwingConstants.CENTER);		   

		m_bnRight = new JButton(new ImageIcon(AppletResource.arrowRightIcon.getImage())); 
		m_bnRight.setBackground(AppletResource.boardBgColor); 
		m_bnRight.setBorder(new EmptyBorder(0,0,0,0));
		m_bnRight.addActionListener(this);
		m_pnCalendarControls.add(m_bnRight);
		m_bnRight.setBounds(135, 0, 24, 24);

		m_bnGotoToday = new JButton(AppletResource.gotoTodayIcon);
		m_bnGotoToday.setToolTipText("Goto today");
		m_bnGotoToday.addActionListener(this);
			m_pnCalendarControls.add(m_bnGotoToday);
		m_bnGotoToday.setBounds(165, 0, 28, 28);

		m_bnNoticeFilter = new JButton(AppletResource.filterPrivPub);
		m_bnNoticeFilter.setToolTipText("Showing private and public notices");
		m_bnNoticeFilter.setMargin(AppletResource.bnInsets);  
		m_bnNoticeFilter.addActionListener(this);
			m_pnCalendarControls.add(m_bnNoticeFilter);
		m_bnNoticeFilter.setBounds(200, 0, 28, 28);
		
		m_bnCalLayout = new JButton(AppletResource.calLayoutBestFitIcon);
		m_bnCalLayout.setToolTipText("Best fit calendar layout");
		m_bnCalLayout.setMargin(AppletResource.bnInsets);  
		m_bnCalLayout.addActionListener(this);
			m_pnCalendarControls.add(m_bnCalLayout);
		m_bnCalLayout.setBounds(235, 0, 28, 28);
		
		// The basic edition hides the filter button and leaves the filter at FIND_ALL.
		if (NbConstants.isBasic()) {
			m_bnNoticeFilter.setVisible(false);
		}
		else if (m_currentUser.canEditPrivateCalNotices() == false) {
			// A user without private-edit rights starts on public, and the filter cycle in
			// actionPerformed cannot leave FIND_PUBLIC for such a user.
			m_iCurrentNoticeFilter = NoticeViewRules.FIND_PUBLIC;	
			m_bnNoticeFilter.setIcon(AppletResource.filterPub);
			m_bnNoticeFilter.setToolTipText("Showing public notices");
		}

		add(m_pnCalendarControls);
		m_pnCalendarControls.setBounds(175, 4, 265, 28);	
		m_pnCalendarControls.setVisible(false);
		
		// Add in a spacer
		JLabel lab1 = new JLabel(AppletResource.spacerIcon);
		add(lab1);
		lab1.setBounds(517, 4, 15, 28);
		
		//Add in the new, delete... etc buttons
		m_bnNewNotice = new JButton(AppletResource.newNoticeIcon);
		m_bnNewNotice.setToolTipText("New notice");
		m_bnNewNotice.addActionListener(this);
		add(m_bnNewNotice);
		m_bnNewNotice.setBounds(530, 4, 28, 28);

		// No tooltip is set here; updateControls sets "Edit notice" or "View notice" depending on
		// edit rights.
		m_bnEditNotice = new JButton(AppletResource.editNoticeIcon);
		m_bnEditNotice.addActionListener(this);
		add(m_bnEditNotice);
		m_bnEditNotice.setBounds(560, 4, 28, 28);

		m_bnCloneNotice = new JButton(AppletResource.cloneNoticeIcon);
		m_bnCloneNotice.setToolTipText("Copy notice");
		m_bnCloneNotice.addActionListener(this);
		add(m_bnCloneNotice);
		m_bnCloneNotice.setBounds(590, 4, 28, 28);

		m_bnDeleteNotice = new JButton(AppletResource.deleteNoticeIcon);
		m_bnDeleteNotice.setToolTipText("Delete notice");
		m_bnDeleteNotice.addActionListener(this);
		add(m_bnDeleteNotice);
		m_bnDeleteNotice.setBounds(620, 4, 28, 28);
		
		// Add in a spacer
		JLabel lab3 = new JLabel(AppletResource.spacerIcon);
		add(lab3);
		lab3.setBounds(647, 4, 15, 28);
		
		m_bnRefresh = new JButton(AppletResource.refreshIcon);
		m_bnRefresh.setToolTipText("Refresh");
		m_bnRefresh.addActionListener(this);
		add(m_bnRefresh);  
		m_bnRefresh.setBounds(660, 4, 28, 28);

		m_bnFind = new JButton(AppletResource.findIcon);
		m_bnFind.setToolTipText("Find");
		m_bnFind.addActionListener(this);
		add(m_bnFind);
		m_bnFind.setBounds(690, 4, 28, 28);

		m_bnPDF = new JButton(AppletResource.pdfIcon);
		m_bnPDF.setToolTipText(STR_PDF_TOOLTIP);
		m_bnPDF.addActionListener(this);
		add(m_bnPDF);
		m_bnPDF.setBounds(720, 4, 28, 28);
		
		// Add in a spacer
		JLabel lab4 = new JLabel(AppletResource.spacerIcon);
		add(lab4);
		lab4.setBounds(747, 4, 15, 28);
		
		// Add in the admin button
		m_bnAdmin = new JButton(AppletResource.editBoardIcon);
		m_bnAdmin.setToolTipText("Options");
		m_bnAdmin.addActionListener(this);
		add(m_bnAdmin);
		m_bnAdmin.setBounds(760, 4, 28, 28);
		
		// Now add a bit of pop-up menu for when you right clicking on the board or calendar 
		// area.
		m_noticePopupMenu = new JPopupMenu("Notices");  
		
		m_miNewNotice = new JMenuItem("New Notice");
		m_miNewNotice.addActionListener(this);	  
		m_miNewNotice.setActionCommand("ADD_NOTICE"); 
		m_noticePopupMenu.add(m_miNewNotice);	
		
		m_miEditNotice = new JMenuItem("Edit");
		m_miEditNotice.addActionListener(this);	  
		m_miEditNotice.setActionCommand("EDIT_NOTICE"); 
		m_noticePopupMenu.add(m_miEditNotice);
		
		m_miCopyNotice = new JMenuItem("Copy");
		m_miCopyNotice.addActionListener(this);	  
		m_miCopyNotice.setActionCommand("COPY_NOTICE"); 
		m_noticePopupMenu.add(m_miCopyNotice);
	
		m_miDeleteNotice = new JMenuItem("Delete");
		m_miDeleteNotice.addActionListener(this);
		m_miDeleteNotice.setActionCommand("DELETE_NOTICE");
		m_noticePopupMenu.add(m_miDeleteNotice);  
		
		m_noticePopupMenu.addSeparator(); 
	
		m_miCopyToClipboard = new JMenuItem("Copy To Clipboard");
		m_miCopyToClipboard.addActionListener(this);	  
		m_miCopyToClipboard.setActionCommand("COPY_TO_CLIPBOARD");
		m_noticePopupMenu.add(m_miCopyToClipboard);

		m_noticePopupMenu.addSeparator(); 

		m_miFind = new JMenuItem("Find Notices");
		m_miFind.addActionListener(this);	  
		m_miFind.setActionCommand("FIND_NOTICE");
		m_noticePopupMenu.add(m_miFind);
		
		// The two "List Notices" items are told apart by configurePopupMenu, which hides the first
		// in board and find views and relabels both for calendar views.
		m_miListSomeNotices = new JMenuItem("List Notices");
		m_miListSomeNotices.addActionListener(this);	  
		m_miListSomeNotices.setActionCommand("VIEW_SOME_NOTICES");
		m_noticePopupMenu.add(m_miListSomeNotices);

		m_miListAllNotices = new JMenuItem("List Notices");
		m_miListAllNotices.addActionListener(this);	  
		m_miListAllNotices.setActionCommand("VIEW_ALL_NOTICES");
		m_noticePopupMenu.add(m_miListAllNotices);

		m_miSetCustomOrder = new JMenuItem("Set Custom Notice Order");
		m_miSetCustomOrder.addActionListener(this);	  
		m_miSetCustomOrder.setActionCommand("SET_CUSTOM_ORDER");
		m_noticePopupMenu.add(m_miSetCustomOrder);
		
	}


	//______________________________________________________________
	
	// Shows the menu on board and calendar area as appropriate.
	public void showNoticeMenu(JComponent c, int x, int y, Notice notice, long iBoardID) {
		// The menu is configured first so that its enabled states and labels match the clicked
		// notice and board at the moment it opens.
		configurePopupMenu(notice, iBoardID);
		m_noticePopupMenu.show(c, x, y);		
	}
	
	//______________________________________________________________
	
	// This works out what type of menu will apply
	private void configurePopupMenu(Notice notice, long iBoardID) {
		
		// Most states copy the enabled state of the matching toolbar buttons, as last set by
		// updateControls or viewHasChanged, so the popup and the toolbar agree.
		boolean bAdd = m_bnNewNotice.isEnabled();
		// Edit rights are worked out afresh for the clicked notice; they choose between the "Edit"
		// and "View" labels and also gate Copy.
		boolean bEdit = m_bIsCurrent 
							&& m_noticeViewRules.canEditNotice(m_currentUser, notice, iBoardID);
		boolean bView = m_bnEditNotice.isEnabled();
		boolean bDelete = m_bnDeleteNotice.isEnabled(); 
		// The "list all" item is enabled only when the document holds at least one notice.
		boolean bViewNotices = (m_noticeDoc.getNoticeCount() > 0);		
		boolean bTick = (Board.isNormalBoardID(iBoardID) 
							|| Board.isFindViewBoardID(iBoardID))  
							&& m_iNoticeSizeState != NOTICE_SIZE_HEADER
							&& notice != null 
							&& notice.userNeedsToAcknowledge(m_currentUser.getID())
							&& notice.isSensitiveContent() == false;

		m_miNewNotice.setEnabled(bAdd);
		m_miEditNotice.setEnabled(bView);  
		m_miEditNotice.setText(bEdit?"Edit":"View");
		// Copying makes a new notice, so it needs the add right as well as edit rights on the
		// source notice.
		m_miCopyNotice.setEnabled(bAdd && bEdit); 
		m_miDeleteNotice.setEnabled(bDelete);
		m_miCopyToClipboard.setEnabled(bView);
		m_miFind.setEnabled(m_bnFind.isEnabled());	// use prev calc
		m_miListAllNotices.setEnabled(bViewNotices);
		
		// The "list all" label is reset here because the calendar branches below rename it.
		if (Board.isNormalBoardID(iBoardID) 
			|| Board.isFindViewBoardID(iBoardID)) {
			m_miListSomeNotices.setVisible(false);		
			m_miListAllNotices.setText("List Notices");	// Necessary if user switches views
		}
		else if (Board.isCalViewBoardID(iBoardID)) {
			  // The cell count comes from the view handler's current view; an empty cell disables
			  // the partial list item.
			  int iCellCount = m_noticeController.getViewHandler().getCurrentView().getCurrentCellNoticeCount();
			  m_miListSomeNotices.setVisible(true);
			  m_miListSomeNotices.setEnabled(iCellCount > 0);
		}
		
		// Year view matches none of these branches, so in year view both items keep the text they
		// last had.
		if (iBoardID == Board.ID_CAL_MONTH) { 
			m_miListSomeNotices.setText("List Notices For Day");
			m_miListAllNotices.setText("List Notices For Month");
		}
		else if (iBoardID == Board.ID_CAL_WEEK) { 
			m_miListSomeNotices.setText("List Notices For Day");
			m_miListAllNotices.setText("List Notices For Week");
		}
		else if (iBoardID == Board.ID_CAL_DAY) {
			// The current view may not be a day view
			try {
				// If the current view is not a CalDayView, the cast throws and the catch falls
				// back to the hour label.
				CalDayView view = (CalDayView)
					m_noticeController.getViewHandler().getCurrentView();
				if (view.isUnTimedBox()) {
					m_miListSomeNotices.setText("List the 'All Day' Notices");
				}
				else {
					m_miListSomeNotices.setText("List Notices For Hour");
				}
			}
			catch (ClassCastException cce) {
				m_miListSomeNotices.setText("List Notices For Hour");
			}
			m_miListAllNotices.setText("List Notices For Day");
		}
		
		if (Board.isNormalBoardID(iBoardID) ) {
			m_miSetCustomOrder.setVisible(true);
			// Only enable custom order if there's more than one notice
			m_miSetCustomOrder.setEnabled((m_iNoticeLayout==LAYOUT_CUSTOM 
											&& bAdd
											&& m_noticeDoc.getNoticeCount() > 1));		
		}
		else { 
			m_miSetCustomOrder.setVisible(false);
		}
 
	}
	//______________________________________________________________
	
	// This just adjust the look if we switch from the board view to the calendar view
	// or what group/board is in the list, etc. Plus disables things according to whether 
	// the noticeboard is historical or the current board
	public void viewHasChanged(long iBoardGroupID, long iBoardID, Notice notice, boolean bBoardsHaveChanged) { 
		
		// Both rights are false for a historical board, whatever the view rules say.
		boolean bAdd = (m_bIsCurrent ? m_noticeViewRules.canAddNotice(m_currentUser, iBoardID) : false);
		boolean bEdit = (m_bIsCurrent 
					  ? m_noticeViewRules.canEditNotice(m_currentUser, notice, iBoardID) : false);

		// Its a calendar view if its any of the calendar boardID's
		if (Board.isCalViewBoardID(iBoardID ) ) {	
			m_iCurrentView = Board.TYPE_CALENDAR;
			
			// Enable various noticeboard controls
	
			enableNoticeControls(true, bAdd, bEdit);
			m_pnBoardNav.setVisible(false);
			m_pnCalNav.setVisible(true);
			m_pnFindNav.setVisible(false);
			m_pnBoardControls.setVisible(false);
			m_pnCalendarControls.setVisible(true);
			m_bnViewType.setIcon(AppletResource.viewBoardIcon);
			m_bnViewType.setToolTipText("Noticeboard view");
			// This overrides the PDF state just set by enableNoticeControls: year view disables
			// it, and other calendar views enable it only when the view rules report current.
			if (iBoardID == Board.ID_CAL_YEAR ) {
				m_bnPDF.setEnabled(false);
				m_bnPDF.setToolTipText(null);
			}
			else {
				m_bnPDF.setEnabled(m_noticeViewRules.isCurrent());
				m_bnPDF.setToolTipText(STR_PDF_TOOLTIP);
			}
			
			// Only show this button on week and day views
			if (iBoardID == Board.ID_CAL_WEEK || iBoardID == Board.ID_CAL_DAY) {
				m_bnCalLayout.setVisible(true);
			}
			else {
				m_bnCalLayout.setVisible(false);	
			}
			
			// Both helpers branch on the calendar board ID: the first sets tooltips and the
			// active-view icons, the second writes the date text.
			setupCalViewControls(iBoardID);
			setCurrentCalDate(iBoardID);
		}
		else if (Board.isFindViewBoardID(iBoardID) ) {
			// m_iCurrentView still holds the previous view here, so the icon shows the view the
			// user goes back to via returnFromFind; this must run before the assignment below.
			if (m_iCurrentView == Board.TYPE_CALENDAR ) {
				m_bnViewType.setIcon(AppletResource.viewCalIcon);
				m_bnViewType.setToolTipText("Calendar view");
			}
			else if (m_iCurrentView == Board.TYPE_BOARD) {
				m_bnViewType.setIcon(AppletResource.viewBoardIcon);
				m_bnViewType.setToolTipText("Noticeboard view");
			}
			
			m_iCurrentView = Board.TYPE_FIND_RESULTS;

			enableNoticeControls(true, bAdd, bEdit);

			m_pnBoardNav.setVisible(false);
			m_pnCalNav.setVisible(false);
			m_pnFindNav.setVisible(true);
			m_pnBoardControls.setVisible(true);
			m_pnCalendarControls.setVisible(false);
			// Adding is never offered from find results, even when bAdd is true.
			m_bnNewNotice.setEnabled(false);
			
			// Previous is enabled only from page 2 onward, and Next is enabled until the document
			// reports that these are the last results.
			m_bnFindPrev.setEnabled(m_noticeController.getFindPage() > 1);
			m_bnFindNext.setEnabled(!m_noticeDoc.isLastFindResults());

			// Show which range of the results is on the current page
			String str = "";
			int iTotal = m_noticeDoc.getFindResultsCount();
			if (iTotal > 0) {
				// Pages start at 1; e.g. page 3, page size 20 and 45 results give first 41, last
				// 60, which is clipped to 45 and shown as " showing 41 to 45".
				int iFirst = (m_noticeController.getFindPage()-1)*m_noticeDoc.getFindResultsSize()+1;
				int iLast = iFirst+m_noticeDoc.getFindResultsSize()-1;
				if (iLast > iTotal) iLast = iTotal;
				str = new StringBuffer(" showing ").append(iFirst).append(" to ").append(iLast).toString();
			}
			
			// With zero results the range part is empty, giving e.g. "Found 0 matches for "term"".
			m_lbFind.setText( 
			  		new StringBuffer("<html>&nbsp;Found ").append(m_noticeDoc.getFindResultsCount())
				  	.append(" matches for \"").append(m_noticeController.getSearchString()).append("\"")
			  		.append(str)
				  	.append("</html>").toString()
			  );

			// The default value for no results is custom order so on the first found results, 
			// switch to best fit layout.
			if (m_iCurrentView == Board.TYPE_FIND_RESULTS && m_iNoticeLayout == LAYOUT_CUSTOM) {
				switchToBestFitLayout();
			}
 
		}
		else {
			m_iCurrentView = Board.TYPE_BOARD;
		 
			m_pnBoardNav.setVisible(true);
			m_pnCalNav.setVisible(false);
			m_pnFindNav.setVisible(false);
			m_pnBoardControls.setVisible(true);
			m_pnCalendarControls.setVisible(false);
			m_bnViewType.setIcon(AppletResource.viewCalIcon);
			m_bnViewType.setToolTipText("Calendar view");
			m_bnNewNotice.setEnabled(m_bIsCurrent 
									  ? m_noticeViewRules.canAddNotice(m_currentUser, iBoardID) : false);
	
			// Reload the group and board lists only if the boards have changed
			if (bBoardsHaveChanged) {
				// Clearing both caches makes setupBoardGroupLists fetch fresh lists from the
				// document.
				m_boardGroups = null;
				m_normalBoards = null;
			}		

			setupBoardGroupLists(iBoardGroupID, iBoardID);
			// A board ID of -1 means there is no board, and then all notice controls are disabled,
			// including refresh and PDF.
			enableNoticeControls(iBoardID != -1, bAdd, bEdit);
			
			// If switching into a board from calendar view we want to switch to custom order as default
			// when first loaded unless we've already been in this board and used a different ordering
			if (m_iLastBoardNoticeLayout == LAYOUT_CUSTOM 
				&& m_iNoticeLayout != LAYOUT_CUSTOM ) {
				switchToCustomLayout();	 
			}
			
		}

		// Stored for all three branches so that later combo and calendar button actions compare
		// against the view now on screen.
		m_iCurrentGroupID = iBoardGroupID;
		m_iCurrentBoardID = iBoardID;
	}
	
	//______________________________________________________________
	
	// This turns the notice controls on and off
	public void updateControls(long iBoardID, Notice notice, boolean bCalCelSelected) {
		// With no board (-1) the buttons keep their current states.
		if (iBoardID == -1) return;
		boolean   bAdd = (m_bIsCurrent ? m_noticeViewRules.canAddNotice(m_currentUser, iBoardID) : false);
		
		boolean bEdit = (m_bIsCurrent ? m_noticeViewRules.canEditNotice(m_currentUser, notice, iBoardID) : false);
		
		// Do the calendar adds
		if (m_iCurrentView == Board.TYPE_CALENDAR ) { 
			// In a calendar, a new notice needs both a selected cell and add rights.
			if (bCalCelSelected) m_bnNewNotice.setEnabled(bAdd);
			else				 m_bnNewNotice.setEnabled(false);
				

			// We can still view things, when in the calendar
			if (notice != null && iBoardID != Board.ID_CAL_YEAR) {
				m_bnEditNotice.setEnabled(true);  
				m_bnCloneNotice.setEnabled(bEdit); 
				m_bnDeleteNotice.setEnabled(bEdit); 
			}
			else { 
				m_bnEditNotice.setEnabled(false); 
				m_bnCloneNotice.setEnabled(false); 
				m_bnDeleteNotice.setEnabled(false); 
			}
		}
		// Do the find result adds
		else if (m_iCurrentView == Board.TYPE_FIND_RESULTS ) {

			// Viewing needs only a selected notice; clone and delete also need edit rights. The
			// board branch below applies the same rule.
			if (notice != null) {   
				m_bnEditNotice.setEnabled(true); 
				m_bnCloneNotice.setEnabled(bEdit);				
				m_bnDeleteNotice.setEnabled(bEdit); 
			}
			else { 
				m_bnEditNotice.setEnabled(false);
				m_bnCloneNotice.setEnabled(false); 
				m_bnDeleteNotice.setEnabled(false); 
			}			
		}
		// Do the noticeboard notice adds
		else {
			if (notice != null) {   
				m_bnEditNotice.setEnabled(true); 
				m_bnCloneNotice.setEnabled(bEdit); 
				m_bnDeleteNotice.setEnabled(bEdit); 
			}
			else { 
				m_bnEditNotice.setEnabled(false);
				m_bnCloneNotice.setEnabled(false); 
				m_bnDeleteNotice.setEnabled(false); 
			}
		}	
		//Change edit button tip if editable
		if (bEdit) 	m_bnEditNotice.setToolTipText("Edit notice");
		else		m_bnEditNotice.setToolTipText("View notice");
	}
	
	//______________________________________________________________
	
	// Goes and gets the list of board groups and individual boards in those groups for
	// the combo box.
	public void updateBoardGroupLists() {
		// Just in case it has changed
		m_boardGroups = null;
		m_normalBoards = null;
		// Rebuilds the lists with the group and board IDs stored by the last viewHasChanged or
		// combo selection.
		setupBoardGroupLists(m_iCurrentGroupID, m_iCurrentBoardID);
	}

	//______________________________________________________________
	
	private void setupCalViewControls(long iBoardID) {		
		// The icon ending in 2 marks the active view's button, and the others get their plain
		// icon; an ID that is not a calendar board changes nothing.
		if (iBoardID == Board.ID_CAL_DAY ) {			
			m_bnLeft.setToolTipText("Previous day");
			m_bnRight.setToolTipText("Next day");
			m_tfCalViewName.setToolTipText("Current day");
			m_bnCalYear.setIcon(AppletResource.calYearIcon);
			m_bnCalMonth.setIcon(AppletResource.calMonthIcon);
			m_bnCalWeek.setIcon(AppletResource.calWeekIcon);
			m_bnCalDay.setIcon(AppletResource.calDayIcon2);		
		}
		else if (iBoardID == Board.ID_CAL_WEEK ) {
			m_bnLeft.setToolTipText("Previous week");
			m_bnRight.setToolTipText("Next week");
			m_tfCalViewName.setToolTipText("Current week");
			m_bnCalYear.setIcon(AppletResource.calYearIcon);
			m_bnCalMonth.setIcon(AppletResource.calMonthIcon);
			m_bnCalWeek.setIcon(AppletResource.calWeekIcon2);
			m_bnCalDay.setIcon(AppletResource.calDayIcon);
		}
		else if (iBoardID == Board.ID_CAL_MONTH ) {
			m_bnLeft.setToolTipText("Previous month");
			m_bnRight.setToolTipText("Next month");
			m_tfCalViewName.setToolTipText("Current month");
			m_bnCalYear.setIcon(AppletResource.calYearIcon);
			m_bnCalMonth.setIcon(AppletResource.calMonthIcon2);
			m_bnCalWeek.setIcon(AppletResource.calWeekIcon);
			m_bnCalDay.setIcon(AppletResource.calDayIcon);
		}
		else if (iBoardID == Board.ID_CAL_YEAR ) {
			m_bnLeft.setToolTipText("Previous year");
			m_bnRight.setToolTipText("Next year");
			m_tfCalViewName.setToolTipText("Current year");
			m_bnCalYear.setIcon(AppletResource.calYearIcon2);		
			m_bnCalMonth.setIcon(AppletResource.calMonthIcon);
			m_bnCalWeek.setIcon(AppletResource.calWeekIcon);
			m_bnCalDay.setIcon(AppletResource.calDayIcon); 		
		}
	}	
	
	//______________________________________________________________
	
	private void setCurrentCalDate(long iBoardID) {
		// The text comes from the DateHandler's current date, which the arrow and today buttons
		// change; an ID that is not a calendar board leaves the text unchanged.
		if (iBoardID == Board.ID_CAL_DAY ) {
		   m_tfCalViewName.setText(m_dateHandler.getCurrentDate().getDayString(false));
		}
		else if (iBoardID == Board.ID_CAL_WEEK ) {
			m_tfCalViewName.setText(m_dateHandler.getCurrentDate().getWeekString());
		}
		else if (iBoardID == Board.ID_CAL_MONTH ) { 
			m_tfCalViewName.setText(m_dateHandler.getCurrentDate().getMonthString(false));
		}
		else if (iBoardID == Board.ID_CAL_YEAR ) {
			m_tfCalViewName.setText(m_dateHandler.getCurrentDate().getYearString());		
		}
	}

	//______________________________________________________________
	
	// This deals with the interaction between notice enabled-ness and whether 
	// you have edit or add rights
	private void enableNoticeControls(boolean bEnable, boolean bAdd, boolean bEdit) {
		// The edit button needs only bEnable because it also serves for viewing; new, clone and
		// delete also need the matching right, and PDF needs the view rules to report current.
		m_cbBoxWidth.setEnabled(bEnable);
		m_spinFontSize.setEnabled(bEnable);
		m_bnNoticeLayout.setEnabled(bEnable);
		m_bnShrinkNotice.setEnabled(bEnable); 
		m_bnNewNotice.setEnabled(bEnable && bAdd);
		m_bnEditNotice.setEnabled(bEnable);  
		m_bnCloneNotice.setEnabled(bEnable && bEdit); 
		m_bnDeleteNotice.setEnabled(bEnable && bEdit); 
		m_bnRefresh.setEnabled(bEnable); 
		m_bnPDF.setEnabled(bEnable && m_noticeViewRules.isCurrent()); 
	}
	
	//______________________________________________________________
	
	// Makes sure the lists of of boards and groups gets sorted out 
	private void setupBoardGroupLists(long iBoardGroupID, long iBoardID) {
		// The group list is filled first, then the board list for the given group, before the
		// matching entries are selected.
		populateBoardGroupList();
		populateBoardList(iBoardGroupID);
		
		// JComboBox.setSelectedIndex fires an action event, so the listener is removed around it
		// to keep a programmatic selection from reaching the controller; the loop does not stop
		// early, so with duplicate IDs the last match wins.
		for(int i = 0; m_boardGroups != null && i < m_boardGroups.length; i++) {
			if (m_boardGroups[i].getID() == iBoardGroupID) {
					m_cbGroup.removeActionListener(this);
					m_cbGroup.setSelectedIndex(i);
				 	m_cbGroup.addActionListener(this);
			}					 
		}	
		// Hunt for the selected board
		for(int i = 0; m_normalBoards != null && i < m_normalBoards.length; i++) {
			if (m_normalBoards[i].getID() == iBoardID) {
					m_cbBoard.removeActionListener(this); 
					m_cbBoard.setSelectedIndex(i);
				 	m_cbBoard.addActionListener(this);
			}				 
		}  
		
		// Disable the menu's if there's no boards
		if ( m_boardGroups == null || m_boardGroups.length == 0) {
			m_cbGroup.setEnabled(false);
		}
		else {
			m_cbGroup.setEnabled(true);
		}
		
		if ( m_normalBoards == null || m_normalBoards.length == 0) {
			m_cbBoard.setEnabled(false); 
		}
		else {
			m_cbBoard.setEnabled(true); 
		}
	}

	//______________________________________________________________
	
	private void populateBoardGroupList() {
		// A non-null cache is reused; only updateBoardGroupLists and viewHasChanged with
		// bBoardsHaveChanged clear it.
		if (m_boardGroups == null) m_boardGroups = m_noticeDoc.getBoardGroups();

		// removeAllItems and addItem can change the selection and fire action events, so the
		// listener is detached until the list is rebuilt.
		m_cbGroup.removeActionListener(this);
		m_cbGroup.removeAllItems();		// In case it changes
		for (int i=0; m_boardGroups != null && i < m_boardGroups.length; i++) { 
			m_cbGroup.addItem(
				new StringBuffer(" ").append(m_boardGroups[i].getName()).toString()
			);
		}    
		// Make room for all the groups up to a certain number
		if (m_boardGroups != null) {
			// The visible row count is capped at 20; e.g. 7 groups show 7 rows and 35 groups show
			// 20 with a scrollbar.
			m_cbGroup.setMaximumRowCount(
				m_boardGroups.length < 20 
				? m_boardGroups.length : 20 ); 												
		}	
		m_cbGroup.addActionListener(this);
	}
	
	//______________________________________________________________
	
	private void populateBoardList(long iBoardGroupID) {				
		// Only boards of TYPE_BOARD are fetched, and a non-null cache is reused whatever group ID
		// is passed, so callers clear it to get another group's boards.
		if (m_normalBoards == null) m_normalBoards = m_noticeDoc.getBoardsByType(iBoardGroupID,
														 							Board.TYPE_BOARD);
		m_cbBoard.removeActionListener(this);
		m_cbBoard.removeAllItems();		// In case it changes
		for (int i=0; m_normalBoards != null && i < m_normalBoards.length; i++) {
			m_cbBoard.addItem(new StringBuffer(" ").append(m_normalBoards[i].getName()).toString());
		} 
		// Make room for all the boards up to a certain number
		if (m_normalBoards != null) {
			// Capped in the same way as the group list, at 20 rows.
			m_cbBoard.setMaximumRowCount(
				m_normalBoards.length < 20 
				? m_normalBoards.length : 20);
		}
		m_cbBoard.addActionListener(this);
	}
	
	//______________________________________________________________
	
	public void actionPerformed(ActionEvent event) {
		// Dispatch is by source object; the view-type test is a separate if, and everything from
		// the group combo down is one else-if chain.
		Object obj = event.getSource();
		if (obj.equals(m_bnViewType) ) {			
			// The local view type is updated before the controller is told; from find results the
			// button instead returns to the previous view.
			if (m_iCurrentView == Board.TYPE_BOARD ) {
				m_iCurrentView = Board.TYPE_CALENDAR;
				m_noticeController.viewChanged(Board.TYPE_CALENDAR);
			}
			else if (m_iCurrentView == Board.TYPE_CALENDAR ) {
				m_iCurrentView = Board.TYPE_BOARD;
				m_noticeController.viewChanged(Board.TYPE_BOARD);
			}
			else {
				//If you're in find view then go back to proper view
				m_noticeController.returnFromFind();
			}
		}			
		
		if (obj.equals(m_cbGroup) ) {			 
			long iGroupID = -1;
			if (m_boardGroups != null && m_boardGroups.length > 0) {
				// The selected combo index is used directly as an index into m_boardGroups, which
				// relies on the two being filled in the same order.
				iGroupID = m_boardGroups[m_cbGroup.getSelectedIndex()].getID(); 
			}
			if (m_iCurrentGroupID != iGroupID) {
				m_noticeController.boardGroupChanged(iGroupID);
				m_iCurrentGroupID = iGroupID;
			}
		}
		else if (obj.equals(m_cbBoard) ) {
			long iBoardID = -1;
			if (m_normalBoards != null && m_normalBoards.length > 0) {
				// The board combo maps by index into m_normalBoards in the same way, giving -1
				// when the list is empty.
				iBoardID = m_normalBoards[m_cbBoard.getSelectedIndex()].getID(); 
			}
			if (m_iCurrentBoardID != iBoardID) {
				m_noticeController.boardChanged(iBoardID);
				m_iCurrentBoardID = iBoardID;
			}
		}
		else if (obj.equals(m_bnCalYear) ) {
			// Clicking the calendar view that is already shown does nothing; this holds for all
			// four view buttons.
			if (m_iCurrentBoardID != Board.ID_CAL_YEAR) {
				m_iCurrentBoardID = Board.ID_CAL_YEAR;
				m_noticeController.boardChanged(m_iCurrentBoardID);
			}
		}
		else if (obj.equals(m_bnCalMonth) ) {
			if (m_iCurrentBoardID != Board.ID_CAL_MONTH) {
				m_iCurrentBoardID = Board.ID_CAL_MONTH;
				m_noticeController.boardChanged(m_iCurrentBoardID);
			}
		}
		else if (obj.equals(m_bnCalWeek) ) {
			if (m_iCurrentBoardID != Board.ID_CAL_WEEK) {
				m_iCurrentBoardID = Board.ID_CAL_WEEK;
				m_noticeController.boardChanged(m_iCurrentBoardID);
			}
		}
		else if (obj.equals(m_bnCalDay)) {
			if (m_iCurrentBoardID != Board.ID_CAL_DAY) {
				m_iCurrentBoardID = Board.ID_CAL_DAY;
				m_noticeController.boardChanged(m_iCurrentBoardID);
			}
		}
		else if (obj.equals(m_bnLeft) ) {
			// The date moves back one unit of the current calendar view and the same board is
			// reloaded; outside a calendar view the handler returns without reloading.
			if (m_iCurrentBoardID == Board.ID_CAL_YEAR) {
				m_dateHandler.getCurrentDate().decrementYear();
			}
			else if (m_iCurrentBoardID == Board.ID_CAL_MONTH) {
				m_dateHandler.getCurrentDate().decrementMonth();
			}
			else if (m_iCurrentBoardID == Board.ID_CAL_WEEK) {
				m_dateHandler.getCurrentDate().decrementWeek();
			}
			else if (m_iCurrentBoardID == Board.ID_CAL_DAY) {
				m_dateHandler.getCurrentDate().decrementDay();
			}
			else return;	 
			m_noticeController.boardChanged(m_iCurrentBoardID);
		}
		else if (obj.equals(m_bnRight) ) {
			// Mirrors the left arrow, moving forward one year, month, week or day.
			if (m_iCurrentBoardID == Board.ID_CAL_YEAR) {
				m_dateHandler.getCurrentDate().incrementYear();
			}
			else if (m_iCurrentBoardID == Board.ID_CAL_MONTH) {
				m_dateHandler.getCurrentDate().incrementMonth();
			}
			else if (m_iCurrentBoardID == Board.ID_CAL_WEEK) {
				m_dateHandler.getCurrentDate().incrementWeek();
			}
			else if (m_iCurrentBoardID == Board.ID_CAL_DAY) {
				m_dateHandler.getCurrentDate().incrementDay();
			}
			else return;
			m_noticeController.boardChanged(m_iCurrentBoardID);
		}
		else if (obj.equals(m_bnGotoToday) ) {
			// The date is set to today, the calendar box is marked as selected, and the current
			// calendar view is reloaded around it.
			m_dateHandler.getCurrentDate().setToTodayNoMilliseconds();
			m_dateHandler.setCalBoxSelected(true);
			m_noticeController.boardChanged(m_iCurrentBoardID);
		}
		else if (obj.equals(m_bnAdmin) ) { 
			m_noticeController.doAdmin();
		}
		else if (obj.equals(m_cbBoxWidth) ) {			
			// The selected string is converted to a number, e.g. "225" gives 225.
			m_noticeController.boxWidthChanged(
				new Integer((String)m_cbBoxWidth.getSelectedItem()));
		}
		else if (obj.equals(m_bnNoticeLayout) ) {
			toggleNoticeLayout();
			// Store as the last mode if we are in board view. We use this to decide 
			// what mode we should switch into if we flip from calendar to board view
			if (m_iCurrentView == Board.TYPE_BOARD) {
				m_iLastBoardNoticeLayout = m_iNoticeLayout; 
			}
		}
		else if (obj.equals(m_bnShrinkNotice) ) {
			// Step through compact and header modes for diff button pushes	
			if (m_iNoticeSizeState == NOTICE_SIZE_FULL ) {
				// Each press moves one step through full, compact, header and back to full,
				// updating the icon and tooltip before telling the controller.
				m_iNoticeSizeState = NOTICE_SIZE_COMPACT;
				m_bnShrinkNotice.setIcon(AppletResource.noticeCompactIcon);
				m_bnShrinkNotice.setToolTipText("Notices shown condensed");
				m_noticeController.shrinkNotices(NOTICE_SIZE_COMPACT);
			}
			else if (m_iNoticeSizeState == NOTICE_SIZE_COMPACT ) {
				 m_iNoticeSizeState = NOTICE_SIZE_HEADER;
				 m_bnShrinkNotice.setIcon(AppletResource.noticeHeaderOnlyIcon);
				 m_bnShrinkNotice.setToolTipText("Notice heading only");
				 m_noticeController.shrinkNotices(NOTICE_SIZE_HEADER);
			}
			else if (m_iNoticeSizeState == NOTICE_SIZE_HEADER ) {
				m_iNoticeSizeState = NOTICE_SIZE_FULL;
				m_bnShrinkNotice.setIcon(AppletResource.noticeFullIcon);
				m_bnShrinkNotice.setToolTipText("Notices shown in full");
				m_noticeController.shrinkNotices(NOTICE_SIZE_FULL);
			}
		}
		else if (obj.equals(m_bnNoticeFilter) ) {
			// The cycle is all, private, public, then all again; the last step happens only for
			// users who can edit private calendar notices.
			if (m_iCurrentNoticeFilter == NoticeViewRules.FIND_ALL) {
				// Show private notices only
				showPrivateNotices();
			}
			else if (m_iCurrentNoticeFilter == NoticeViewRules.FIND_PRIVATE) {
				// Show public notices only
				showPublicNotices();
			}
			else if (m_iCurrentNoticeFilter == NoticeViewRules.FIND_PUBLIC
					&& m_currentUser.canEditPrivateCalNotices()) {
				// Show both types of notice
				showAllNotices();
			}
		}		
		else if (obj.equals(m_bnCalLayout) ) {
			
			// A two-state toggle between fixed and best-fit calendar layout.
			if (m_iCalLayoutState == CAL_LAYOUT_FIXED ) {
				m_iCalLayoutState = CAL_LAYOUT_BESTFIT;
				m_bnCalLayout.setIcon(AppletResource.calLayoutBestFitIcon);
				m_bnCalLayout.setToolTipText("Best fit calendar layout");
				m_noticeController.setCalendarLayout(CAL_LAYOUT_BESTFIT);
			}
			else if (m_iCalLayoutState == CAL_LAYOUT_BESTFIT ) {
				m_iCalLayoutState = CAL_LAYOUT_FIXED;
				m_bnCalLayout.setIcon(AppletResource.calLayoutFixedIcon);
				m_bnCalLayout.setToolTipText("Fixed calendar layout");
				m_noticeController.setCalendarLayout(CAL_LAYOUT_FIXED);		
			}		
		}	
		else if (obj.equals(m_bnNewNotice)||obj.equals(m_miNewNotice)) {
			// Each toolbar button and its popup menu item share one handler.
			m_noticeController.addNotice();
		}
		else if (obj.equals(m_bnEditNotice) ||obj.equals(m_miEditNotice)) {
			m_noticeController.editNotice();
		}
		else if (obj.equals(m_bnCloneNotice)||obj.equals(m_miCopyNotice)) {
			m_noticeController.cloneNotice();
		}
		else if (obj.equals(m_bnDeleteNotice) ||obj.equals(m_miDeleteNotice)) {
			m_noticeController.deleteNotice();
		}
		else if (obj.equals(m_bnRefresh)) {
			m_noticeController.fullRefresh();
		}
		else if (obj.equals(m_bnPDF)) { 
			// The PDF request is given the current board ID, which is a calendar ID in calendar
			// views.
			m_noticeController.doPDF(m_iCurrentBoardID);
		}
		else if (obj.equals(m_bnFind) ||obj.equals(m_miFind) ) {
			m_noticeController.doFind();
		}
		else if (obj.equals(m_bnFindPrev)) {
			m_noticeController.doFindPrev();
		}
		else if (obj.equals(m_bnFindNext)) {
			m_noticeController.doFindNext();
		}
		else if (obj.equals(m_miCopyToClipboard)) { 
			m_noticeController.copyNoticeToClipboard();
		}
 		else if (obj.equals(m_miListSomeNotices)) { 
			// false asks for the subset named by the relabelled item (day, hour or all-day), and
			// true asks for the whole current period.
			m_noticeController.viewNotices(false);
		}
	  	else if (obj.equals(m_miListAllNotices)) { 
			m_noticeController.viewNotices(true);
		}
		else if (obj.equals(m_miSetCustomOrder)) { 
			m_noticeController.setCutomNoticeOrder();
		}
}	
	//______________________________________________________________
	
	// Passes a new font size on to the controller
	public void valueChanged(int iValue) { m_noticeController.fontSizeChanged(iValue);}

	public void stateChanged(ChangeEvent e) {

		if (e.getSource().equals(m_spinFontSize) ) {
			((JSpinner.DefaultEditor)m_spinFontSize.getEditor()).getTextField().getCaret().setVisible(false);
			// The caret is hidden again after each change, as in the constructor, and the Integer
			// cast holds because the model list contains only Integers.
			m_noticeController.fontSizeChanged(((Integer)m_spinFontSize.getValue()).intValue());
		}	
	}

	//______________________________________________________________
	
	// Shows just private notices
	private void showPrivateNotices() {
		// Each of the three filter methods sets the field, icon and tooltip, then passes the new
		// filter value to filterCalNotices.
		m_iCurrentNoticeFilter = NoticeViewRules.FIND_PRIVATE;
		m_bnNoticeFilter.setIcon(AppletResource.filterPriv);
		m_bnNoticeFilter.setToolTipText("Showing private notices");
		m_noticeController.filterCalNotices(m_iCurrentNoticeFilter);
	}
	//______________________________________________________________
	
	// Shows just public notices
	private void showPublicNotices() {
		m_iCurrentNoticeFilter = NoticeViewRules.FIND_PUBLIC;
		m_bnNoticeFilter.setIcon(AppletResource.filterPub);
		m_bnNoticeFilter.setToolTipText("Showing public notices");
		m_noticeController.filterCalNotices(m_iCurrentNoticeFilter);
	}
	
	//______________________________________________________________
	
	// Shows all notices
	private void showAllNotices() {
		m_iCurrentNoticeFilter = NoticeViewRules.FIND_ALL;
		m_bnNoticeFilter.setIcon(AppletResource.filterPrivPub);
		m_bnNoticeFilter.setToolTipText("Showing private and public notices");
		m_noticeController.filterCalNotices(m_iCurrentNoticeFilter);
	} 
	 
	//______________________________________________________________
	
	// Manage the switching in of the different notice layouts
	private void toggleNoticeLayout() {

		// The order is custom, best fit, old to new, new to old, then back to custom; in find
		// results the last step goes to best fit, so custom is never chosen there.
		if ( m_iNoticeLayout == LAYOUT_CUSTOM ) {
			switchToBestFitLayout();
		}
		else if (m_iNoticeLayout == LAYOUT_BEST_FIT) {
			switchToOldToNewLayout();
		}
		else if (m_iNoticeLayout == LAYOUT_OLD_TO_NEW) {
			switchToNewToOldLayout();
		}
		else if (m_iNoticeLayout == LAYOUT_NEW_TO_OLD) {
			if (m_iCurrentView == Board.TYPE_FIND_RESULTS) {
				switchToBestFitLayout();
			}
			else { 
				switchToCustomLayout();
			}	
		}
	}
	//______________________________________________________________
	
	private void switchToCustomLayout() {
		// Each switch method sets the mode field, icon and tooltip, then calls bestFit with its
		// constant; custom order is passed the same way.
		m_iNoticeLayout = LAYOUT_CUSTOM;
		m_bnNoticeLayout.setIcon(AppletResource.noticeOrder4Icon);
		m_bnNoticeLayout.setToolTipText("Custom Order");
		m_noticeController.bestFit(LAYOUT_CUSTOM);
	}
	//______________________________________________________________
	
	private void switchToBestFitLayout() {
		m_iNoticeLayout = LAYOUT_BEST_FIT;
		m_bnNoticeLayout.setIcon(AppletResource.noticeOrder1Icon);
		m_bnNoticeLayout.setToolTipText("Best Fit");
		m_noticeController.bestFit(LAYOUT_BEST_FIT);
	}
	//______________________________________________________________
	
	private void switchToNewToOldLayout() {
		m_iNoticeLayout = LAYOUT_NEW_TO_OLD;
		m_bnNoticeLayout.setIcon(AppletResource.noticeOrder3Icon);
		m_bnNoticeLayout.setToolTipText("Newest to Oldest");
		m_noticeController.bestFit(LAYOUT_NEW_TO_OLD);
	}
	//______________________________________________________________
	
	private void switchToOldToNewLayout() {
		m_iNoticeLayout = LAYOUT_OLD_TO_NEW;
		m_bnNoticeLayout.setIcon(AppletResource.noticeOrder2Icon);
		m_bnNoticeLayout.setToolTipText("Oldest to Newest");
		m_noticeController.bestFit(LAYOUT_OLD_TO_NEW);
	}



}// End Class
