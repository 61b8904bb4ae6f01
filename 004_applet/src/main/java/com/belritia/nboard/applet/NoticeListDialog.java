package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDateSorter;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <P>A dialog for listing notices on a noticeboard or on a calendar view.</P>
 */

public class NoticeListDialog
    extends BaseDialog
    implements ActionListener, MouseListener, ListSelectionListener
{
  // types of list
  public static int TYPE_LIST = 0;
  public static int TYPE_CUSTOM_ORDER = 1;
  
  // components
  private JLabel m_lbHelp;
  private JList m_list;
  private JButton m_bnUp;
  private JButton m_bnDown;
  private JButton m_bnDelete;
  private JButton m_bnMove;
  private JButton m_bnSelectAll;
  private JButton m_bnSelectNone;
  private JButton m_bnInvertSelection;
  JButton m_bnOK;
  
  // logical attributes
  private Vector/*<Notice>*/ m_vecAllNotices;
  private NoticeDocument m_noticeDoc;
  private User m_currentUser;
  private long m_iBoardID;
  private boolean m_bShowAll;
  private NbDateTime m_showDate;
  private boolean m_bHourView;
  private boolean m_bUntimedHourBox;
  private NoticeController m_noticeController;
  private NoticeViewRules m_noticeViewRules;
  private NoticeIconArray m_iconArray;
  private NoticeItemRenderer m_noticeItemRenderer;  
  private JPopupMenu m_noticePopupMenu;
  private MoveCalNoticesDialog m_moveCalNoticesDlg = null;
  private int m_iType = TYPE_LIST;
  
  // state attributes
  /** Whether noticeboard is current or an old version. */
  private boolean m_bCurrent = true;
  
  /** 
   * Whether any notices can be edited from this list. If false then
   * they are not. 
   */
  private boolean m_bCanEditSomeNotices = false;
  
  /**
   * This flag is set by moveUp and moveDown, reset in setData, and read by getData.
   */
  private boolean m_bNoticeOrderChanged = false;
  
  /**
   * <P>A JList header panel to use as the column header for the notice list.</P>
   */
  public static class NoticeHeader extends JPanel
  {
    private Font boldFont;
    final NoticeListDialog dialog;
    
    public NoticeHeader(NoticeListDialog dialog)
    {
      this.dialog = dialog;
      boldFont = new Font("sansserif", Font.BOLD, 11);
      JLabel lab;
      
      // The header uses absolute positions within a fixed width of 390. The x offsets 24, 225 and
      // 305 place the heading, date and properties columns, with separators at 20, 220 and 300.
      setLayout(null);
      Dimension d = new Dimension(390, 18);
      setSize(d);
      setPreferredSize(d);
      
      // separator
      lab = new JLabel(AppletResource.listHeaderSeparatorIcon);
      this.add(lab);
      lab.setBounds(20, 1, 2, 16);
      
      // heading column
      lab = new JLabel("Notice Heading"); 
      lab.setToolTipText("Notice heading");
      lab.setFont(boldFont);
      this.add(lab);
      lab.setBounds(24, 0, 130, 16);
      
      // separator
      lab = new JLabel(AppletResource.listHeaderSeparatorIcon);
      this.add(lab);
      lab.setBounds(220, 1, 2, 16);
      
      // date column
      lab = new JLabel("Date");
      lab.setToolTipText("Shows the notices calendar entry date if set");
      lab.setFont(boldFont);
      this.add(lab);
      lab.setBounds(225, 0, 80, 16);
      
      // separator
      lab = new JLabel(AppletResource.listHeaderSeparatorIcon);
      this.add(lab);
      lab.setBounds(300, 1, 2, 16);
      
      // properties column
      lab = new JLabel("Notice Properties");
      lab.setToolTipText("Shows which properties are set for this notice");
      lab.setFont(boldFont);
      this.add(lab);
      lab.setBounds(305, 0, 240, 16);
  }
  } // NoticeHeader
  
  /**
   * <P>Creates a new <I>NoticeListDialog</I>.</P>
   */
  public NoticeListDialog(Frame parent, NoticeDocument noticeDoc, 
    NoticeController noticeController)
  {
		// The dialog is modal, so showDialog blocks until the dialog is closed.
		super(parent, "List Notices", true);

		m_parent = parent;
		m_noticeDoc = noticeDoc;
		m_currentUser = noticeDoc.getCurrentUser();
		m_noticeController = noticeController;
		m_noticeViewRules = noticeController.getNoticeViewRules();
		m_iconArray = new NoticeIconArray(noticeDoc, null);

		// set size
		setSize(500, 440);
		setResizable(false);
		setVisible(false);

		// set up the basic grid
		getContentPane().setLayout(null);
		
		// edit icon
		JLabel lab = new JLabel(AppletResource.editNoticeIcon);
		getContentPane().add(lab);
		lab.setBounds(20, 10, 24, 24); 
		
		// heading
		m_lbHelp = new JLabel("");
		getContentPane().add(m_lbHelp);
		m_lbHelp.setBounds(50, 3, 365, 40); 
		m_lbHelp.setVerticalAlignment(JLabel.CENTER); 
		
		// up
		m_bnUp = new JButton(new ImageIcon(AppletResource.upIcon.getImage()));
		m_bnUp.setToolTipText("Move selected notice up the list"); 
		m_bnUp.setActionCommand("MOVE_NOTICE_UP"); 
		getContentPane().add(m_bnUp);
		m_bnUp.setBounds(25, 320, 24, 24);
		m_bnUp.addActionListener(this);

		// down
		m_bnDown = new JButton(new ImageIcon(AppletResource.downIcon.getImage()));
		m_bnDown.setToolTipText("Move selected notice down the list"); 
		m_bnDown.setActionCommand("MOVE_NOTICE_DOWN"); 
		getContentPane().add(m_bnDown);
		m_bnDown.setBounds(55, 320, 24, 24);
		m_bnDown.addActionListener(this);

		// list
		m_list = new JList();
		m_list.addMouseListener(this);
		m_list.addListSelectionListener(this);
		
		// scroller
		JScrollPane sp = new JScrollPane(m_list);
		sp.setColumnHeaderView(new NoticeHeader(this));
		getContentPane().add(sp);
		sp.setBounds(20, 45, 455, 270);
		
		m_noticeItemRenderer = new NoticeItemRenderer();
		m_list.setCellRenderer(m_noticeItemRenderer);
	  
		// delete
		m_bnDelete = new JButton("Delete");
		m_bnDelete.setMargin(AppletResource.bnInsets);
		m_bnDelete.setToolTipText("Delete the selected notices"); 
		m_bnDelete.addActionListener(this);
		getContentPane().add(m_bnDelete);
		m_bnDelete.setBounds(20, 320, 60, 24); 
		
		// move
		m_bnMove = new JButton("Move");
		m_bnMove.setMargin(AppletResource.bnInsets);
		m_bnMove.setToolTipText("Move the selected notices to another date"); 
		m_bnMove.addActionListener(this);
		getContentPane().add(m_bnMove);
		m_bnMove.setBounds(95, 320, 60, 24); 
		
		// select all
		m_bnSelectAll = new JButton("Select All");
		m_bnSelectAll.setMargin(AppletResource.bnInsets);
		m_bnSelectAll.setToolTipText("Select all notices in the list"); 
		m_bnSelectAll.addActionListener(this);
		getContentPane().add(m_bnSelectAll);
		m_bnSelectAll.setBounds(195, 320, 90, 24); 
		
		// select none
		m_bnSelectNone = new JButton("Select None");
		m_bnSelectNone.setMargin(AppletResource.bnInsets);
		m_bnSelectNone.setToolTipText("Unselect all notices in the list"); 
		m_bnSelectNone.addActionListener(this);
		getContentPane().add(m_bnSelectNone);
		m_bnSelectNone.setBounds(290, 320, 90, 24); 
		
		// invert selection
		m_bnInvertSelection = new JButton("Invert Selection");
		m_bnInvertSelection.setMargin(AppletResource.bnInsets);
		m_bnInvertSelection.setToolTipText("Reverse which notices are selected and which are not"); 
		m_bnInvertSelection.addActionListener(this);
		getContentPane().add(m_bnInvertSelection);
		m_bnInvertSelection.setBounds(385, 320, 90, 24); 
		
		// OK
		m_bnOK = new JButton("OK");
		m_bnOK.setToolTipText("Close this dialog"); 
		m_bnOK.addActionListener(this); 
		getContentPane().add(m_bnOK);
		m_bnOK.setBounds(405, 370, 70, 24); 
		
		// Text
	  lab = new JLabel("Hold down the SHIFT or CTRL key to select multiple notices");
		getContentPane().add(lab);
		lab.setBounds(20, 380, 300, 40);
		lab.setVerticalAlignment(JLabel.CENTER); 
		
		// Focus goes to OK each time the dialog is shown, so Enter and Space close it at once.
		addComponentListener(new ComponentAdapter()
    { public void componentShown(ComponentEvent e) { m_bnOK.requestFocus(); } }); 
    
		// set the ENTER key to be the default button
		ActionListener actionListener = new ActionListener()
    {
		  public void actionPerformed(ActionEvent actionEvent) 
		  { doOkEvent(); }
 		};
 		// Enter triggers OK from anywhere in the window, not only when the OK button has focus.
 		getRootPane().registerKeyboardAction(actionListener, 
 		    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
 		    JComponent.WHEN_IN_FOCUSED_WINDOW);
		
    // The vector starts with room for 500 notices and grows by 100 at a time.
    m_vecAllNotices = new Vector(500, 100);
    
    // popup menu
		m_noticePopupMenu = new JPopupMenu("Notices");
		JMenuItem menuItem = new JMenuItem("Edit");
		menuItem.addActionListener(this);
		menuItem.setActionCommand("EDIT_NOTICE"); 
		m_noticePopupMenu.add(menuItem);
		menuItem = new JMenuItem("Delete");
		menuItem.addActionListener(this);
		menuItem.setActionCommand("DELETE_NOTICE"); 
		m_noticePopupMenu.add(menuItem);
		m_noticePopupMenu.addSeparator();
		
		menuItem = new JMenuItem("Copy To Clipboard");
		menuItem.addActionListener(this);
		menuItem.setActionCommand("COPY_TO_CLIPBOARD"); 
		m_noticePopupMenu.add(menuItem);
	} // NoticeListDialog
	
  /**
   * <P>Shows the dialog and contents of any notices.
   * The notices themselves are not modified by this action, to complete the
   * change of details the method <I>getData</I> must be called.</P>
   * 
   * @return the button used to close the dialog.
   */
  public int showDialog()
  {
    // The dialog is centred before the modal show, because the show blocks.
    centreDialog();
    return super.showDialog();
  } // showDialog

  /** 
   * <P>Sets up the dialog.</P>
   * 
   * @param iType either {@link #TYPE_LIST} or {@link #TYPE_CUSTOM_ORDER}.
   * @param iBoardID the board the notices are to be shown on.
   * @param bShowAll whether to show all the notices on the board or just
   *      those on the current calendar day.
   * @param showDate the day to show the notices for. Only used for the
   *      heading if bShowAll is true.
   * @param bHourView if true then showDate contains an hour, otherwise not.
   * @param bUntimedHourBox if true then showDate contains the hour for
   *      which untimed events are to be shown,
   *      otherwise not.
   */
  public void setData(int iType, long iBoardID, boolean bShowAll,
    NbDateTime showDate, boolean bHourView, boolean bUntimedHourBox)
  {
    m_iType = iType;
    m_iBoardID = iBoardID;
    m_bShowAll = bShowAll;
    m_showDate = showDate;
    m_bHourView = bHourView;
    m_bUntimedHourBox = bUntimedHourBox;
    // The order flag is reset for each use of the dialog, so a reorder from an earlier showing is
    // not applied again.
    m_bNoticeOrderChanged = false;
    
    // Custom ordering uses single selection because up and down act on one index only.
    if (iType == TYPE_CUSTOM_ORDER)
    {
      setTitle("Set Custom Notice Order");  
      m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    else
    {
      setTitle("List Notices");
      m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    // Set up the heading text, i.e. calendar day and board name.
    StringBuffer titleBuf = new StringBuffer(500);
    titleBuf.append("<html>Showing Notices for: <b>");
    if (Board.isNormalBoardID(iBoardID))
      titleBuf.append(m_noticeDoc.getFullDisplayBoardName(iBoardID));
    else if (Board.isFindViewBoardID(iBoardID))
      titleBuf.append(m_noticeController.getDisplaySearchString());
    else 
    if (Board.isCalViewBoardID(iBoardID))
    {
      // Calendar titles depend on the view. Month and week views show the whole period when
      // bShowAll is set, otherwise a single day. The day view shows the day, the untimed box with
      // "(All Day)", or a specific hour.
      if (iBoardID == Board.ID_CAL_MONTH)
      {
        if (bShowAll)
          titleBuf.append(showDate.getMonthString(false));
        else
          // show calendar day heading
          titleBuf.append(showDate.getDayString(false));  
      }
      else if (iBoardID == Board.ID_CAL_WEEK)
      {
        if (bShowAll)
          // show title for the week
          titleBuf.append(showDate.getWeekString());  
        else
          // show title for a calendar day
          titleBuf.append(showDate.getDayString(false));  
      }
      else if (iBoardID == Board.ID_CAL_DAY)
      {
        if (bShowAll)
          // show title for a calendar day
          titleBuf.append(showDate.getDayString(false));
        else if (bHourView && bUntimedHourBox)
        { 
          // show title for untimed events hour
          titleBuf.append(showDate.getLongDateString(false));
          titleBuf.append(" (All Day)");
        } 
        else if (bHourView)
        {
          // show title for a calendar hour
          titleBuf.append(showDate.getLongDateString(true)); 
        } 
      }
    }
    titleBuf.append("</b></html>");
    m_lbHelp.setText(titleBuf.toString()); 
    
    // setupButtons reads m_iType and m_iBoardID, so it must run after they are assigned above.
    // populateNoticeList ends by calling configureButtons, which also depends on m_iType.
    this.setupButtons();
    populateNoticeList(iBoardID, bShowAll, showDate, bHourView, bUntimedHourBox);
  } // setData

  /**
   * <P>Populates the list with notices for the specified hour, day or whole board.</P>
   * 
   * @param iBoardID the board the notices are to be shown on.
   * @param bShowAll whether to show all the notices on the board or just
   *      those on the current calendar day.
   * @param showDate the day to show the notices for. Ignored if
   *      bShowAll is true.
   * @param bHourView if true then showDate contains an hour, otherwise not.
   * @param bUntimedHourBox if true then showDate contains the hour for which
   *      untimed events are to be shown, otherwise not.
   */
  public void populateNoticeList(long iBoardID, boolean bShowAll,
    NbDateTime showDate, boolean bHourView, boolean bUntimedHourBox)
  {
    // Both collections are cleared before refilling, because this method is also called again
    // after notices are moved.
    m_vecAllNotices.removeAllElements();
    m_iconArray.removeAllIcons();

    // add appropriate notices
    if (bShowAll)
      m_bCanEditSomeNotices = getAllNotices();
    else
      m_bCanEditSomeNotices = getNoticesForDayOrHour(showDate, bHourView, bUntimedHourBox);
  
    // Both calendar branches sort by date and then hour.
    if (Board.isCalViewBoardID(iBoardID))
    {
      if (bShowAll && iBoardID != Board.ID_CAL_DAY)
      { 
        // sort on date then hour
        Collections.sort(m_vecAllNotices, new NoticeDateSorter());
      }
      else
      {
        // sort on date then hour
        Collections.sort(m_vecAllNotices, new NoticeDateSorter());
      }  
    }
    else if (Board.isNormalBoardID(iBoardID))
    {
      // if the board is a normal one then sort the notices by the order
      // they are stored in by the board, anyone not listed then goes to the end
      Board board = m_noticeDoc.getBoardByID(m_iBoardID);
      // The list is rebuilt in the order the board stores its notice IDs. Notices the board does
      // not list are appended afterwards, in the order they were gathered. For example, board
      // order {7,3} and gathered {3,5,7} give {7,3,5}.
      Vector vec = new Vector/*<Notice>*/(m_vecAllNotices.size());
      if (board != null && m_vecAllNotices.size() > 0)
      {
        int index = 0; 
        for (int i = 0; i < board.getNoticeIDCount(); i++)
        {
          long iNoticeID = board.getNoticeID(i);
          for (int n=0; n<m_vecAllNotices.size(); n++)
          {
            Notice notice = (Notice)m_vecAllNotices.elementAt(n);
            if (iNoticeID == notice.getID())
            {
              vec.add(notice);
              m_vecAllNotices.removeElementAt(n);
              // Setting n to the size ends the inner scan once the matching notice is found and
              // taken out. Each board entry claims at most one notice, and the removal cannot make
              // the loop skip an element.
              n = m_vecAllNotices.size();  
            }
          }
        }
      }
        
      // now copy over any remaining ones
      for (int n=0; n < m_vecAllNotices.size(); n++)
        vec.add(m_vecAllNotices.elementAt(n));
  
      // now replace the array with the sorted one
      m_vecAllNotices = vec;
    }
    // The renderer is given the icon array before the list data, so the cells can draw icons when
    // they are first painted.
    m_noticeItemRenderer.setNoticeIconArray(m_iconArray);
    m_list.setListData(m_vecAllNotices);

    // notices of an old version of the noticeboard cannot be edited
    m_bCurrent = m_noticeDoc.isCurrent();
    if (!m_bCurrent)
      m_bCanEditSomeNotices = false;
    this.configureButtons();
  } // populateNoticeList
  
  /** 
   * <P>Applies any change made to the notice order to the board.</P>
   * 
   * @return  whether any changes made.
   */
  public boolean getData()
  {
    boolean bChanged = false;
    
    // The flag is set only by moveUp and moveDown, so a dialog that was only viewed leaves the
    // board untouched.
    if (m_bNoticeOrderChanged)
    {
      // get the board associated with the list and set up the notice order
      // according to the list
      Board board = m_noticeDoc.getBoardByID(m_iBoardID);
      if (board != null)
      {
        // The board's stored order is replaced wholesale by the current list order. The board is
        // only sent to the document when at least one notice ID was added back.
        board.removeAllNoticeIDs();
        for (int i = 0; i < m_vecAllNotices.size(); i++)
        { 
          board.addNoticeID(((Notice)m_vecAllNotices.elementAt(i)).getID());
          bChanged = true;
        }
      }
      if (bChanged)
      {
        // now pass the change to the noticeboard to carry out
        m_noticeDoc.updateBoard(board);
      }
    }
    return bChanged;
  } // getData
  
  /**
   * <P>Adds all notices from the correspondong noticeboard to the
   * notices list.</P>
   * 
   * @return whether the user can edit at least one of the notices or not.
   */
  private boolean getAllNotices()
  {
    boolean bCanEdit = false;
    
    Notice notice;
    int index = 0;
    for (int i=0; i<m_noticeDoc.getNoticeCount(); i++)
    { 
      notice = m_noticeDoc.getNotice(i);
      m_vecAllNotices.add(notice);
      m_iconArray.addIcon(index++, notice.getID());
      if (m_noticeViewRules.canEditNotice(m_currentUser, notice, m_iBoardID))
        bCanEdit = true;
    }
    
    return bCanEdit;
  } // getAllNotices
  
  /**
   * <P>Adds the notices appearing on the specified day or hour of the
   * calendar to the notice collection. If the hour is the Untimed Events
   * box then the all day events of the day and those timed before 8:00 or
   * from 21:00 are added.</P>
   * 
   * @param showDate the day to show the notices for.
   * @param bHourView if true then showDate contains an hour, otherwise not.
   * @param bUntimedHourBox if true then showDate contains the hour for which
   *      untimed events are to be shown, otherwise not.
   * @return whether the user can edit at least one of the notices or not.
   */
  private boolean getNoticesForDayOrHour(NbDateTime showDate, boolean bHourView, 
    boolean bUntimedHourBox)
  {
    boolean bCanEdit = false;
    
    Notice notice;
    int index = 0;
    boolean bAdded = false;
    for (int i=0; i < m_noticeDoc.getNoticeCount(); i++)
    {    
      notice = m_noticeDoc.getNotice(i);
      bAdded = false;
      if (notice != null && notice.isInCalendar() 
        && m_noticeViewRules.showOnThisDay(notice, showDate))
      {
        if (bHourView)
        {
          if (bUntimedHourBox)
          {
            // The untimed box collects all-day notices plus those timed before 8:00 or from 21:00.
            // A notice at 07:30 or 21:00 is included; one at 20:59 is not.
            if (notice.isAllDay() 
              || (notice.getEventDate().getHourField() < 8)
              || (notice.getEventDate().getHourField() >= 21) )
            {
              m_vecAllNotices.add(notice);
              m_iconArray.addIcon(index++, notice.getID());
              bAdded = true;
            }
          }
          else
          {
            // A normal hour box excludes all-day notices and shows only those starting in the same
            // hour as showDate.
            if (!notice.isAllDay() && notice.getEventDate().isSameHour(showDate))
            {
              m_vecAllNotices.add(notice);
              m_iconArray.addIcon(index++, notice.getID());
              bAdded = true;
            }
          }
        }
        else
        {
          m_vecAllNotices.add(notice);
          m_iconArray.addIcon(index++, notice.getID());
          bAdded = true;
        }
        
        // Edit rights count only for notices actually added, so a notice filtered out by the hour
        // rules cannot enable the editing buttons.
        if (bAdded && m_noticeViewRules.canEditNotice(m_currentUser, notice, m_iBoardID))
          bCanEdit = true;
      }
    }
    
    return bCanEdit;
  } // getNoticesForDayOrHour

  /**
   * <P>Event handler for button presses and popup menu selections.</P>
   * 
   * @param event details of the action event.
   */
  public void actionPerformed(ActionEvent event)
  {
    Object obj = event.getSource();

    // The selection is cleared first so that the interval covers every row from 0 to size-1.
    if (obj.equals(m_bnSelectAll))
    {
      m_list.clearSelection();
      m_list.setSelectionInterval(0, m_list.getModel().getSize()-1);
    }  
    else if (obj.equals(m_bnSelectNone))
    {
      m_list.clearSelection();
    }  
    else if (obj.equals(m_bnInvertSelection))
    {
      //get array of currently selectred indicies
      int[] iSelected = m_list.getSelectedIndices();
      
      //create a virtual array
      Vector/*<Integer>*/ vec = new Vector(iSelected.length);
      for (int i = 0; i < iSelected.length; i++)
        vec.add(new Integer(iSelected[i]));
      
      //prepare new array
      int[] iNewSelection = new int[m_list.getModel().getSize()-iSelected.length];
      int k = 0;
      for (int i = 0; i < m_list.getModel().getSize(); i++)
        if (!vec.contains(new Integer(i)))
          iNewSelection[k++] = i;
        
      //selct array
      m_list.clearSelection();
      m_list.setSelectedIndices(iNewSelection);
    } 
    else if (obj.equals(m_bnDelete))
      deleteSelectedNotices();
    else if (obj.equals(m_bnMove))
      moveSelectedNotices();
    else if (obj.equals(m_bnOK))
      doOkEvent();

    //popup menu handlers
    else if (((AbstractButton)obj).getActionCommand().equals("EDIT_NOTICE"))
    {
      // Edit, delete and copy act through the controller on its highlighted notice, which was set
      // when this row was selected.
      Notice notice = getSelectedNotice();
      if (notice != null)
        m_noticeController.editNotice();
      m_list.repaint();
    }  
    else if (((AbstractButton)obj).getActionCommand().equals("DELETE_NOTICE"))
    {
      Notice notice = getSelectedNotice();
      if (notice != null)
      {
        if (m_noticeController.deleteNotice())
        {
          // A notice is removed from the list only when the controller reports that the deletion
          // took place.
          m_vecAllNotices.remove(notice);
          m_list.setListData(m_vecAllNotices);
        }
      }  
    }  
    else if (((AbstractButton)obj).getActionCommand().equals("COPY_TO_CLIPBOARD"))
    {
      Notice notice = getSelectedNotice();
      if (notice != null)
        m_noticeController.copyNoticeToClipboard();
    }  
    else if (((AbstractButton)obj).getActionCommand().equals("MOVE_NOTICE_UP"))
    {
      // Index 0 cannot move up, and -1 means nothing is selected.
      if (m_list.getSelectedIndex() != -1 && m_list.getSelectedIndex() != 0)
        moveUp(m_list.getSelectedIndex());
    }  
    else if (((AbstractButton)obj).getActionCommand().equals("MOVE_NOTICE_DOWN"))
    { 
      // moveDown itself rejects the last index, so only the lower bound and presence are checked
      // here.
      if (m_list.getSelectedIndex() != -1 && m_vecAllNotices != null 
        && m_list.getSelectedIndex() < m_vecAllNotices.size())
        moveDown(m_list.getSelectedIndex());
    }  
    else
      super.actionPerformed(event);

  } // actionPerformed

  /**
   * <P>Mouse handler for showing the popup menus of the list.</P>
   * 
   * @param e the event that characterizes the user action.
   */
  public void mouseReleased(MouseEvent e)
  {
    // The popup is shown on a right button release (the popup trigger on Windows). The row
    // under the pointer is selected first so that the menu items act on that notice.
    if ((e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) && e.getSource().equals(m_list))
    {
      Point p = new Point(e.getX(), e.getY());
      int index = m_list.locationToIndex(p);
      if (index == -1)
        return;
      m_list.setSelectedIndex(index);
      this.highlightNotice();
      
      //if hit on attach icon then show attachment menu else show notice menu
      Point attachIconLoc = m_noticeItemRenderer.isAttachmentIconHit(p);
      if (attachIconLoc != null)
      {
        Notice notice = this.getSelectedNotice();
        if (notice != null)
          if (notice.getAttachmentCount() > 0)
          {
            m_noticeController.showAttachmentMenu(m_list, e);
            // A notice with attachments gets the attachment menu instead of the notice menu.
            // Otherwise control falls through to the notice menu below.
            return; // otherwise drop through to standard menu 
          }  
      }
      m_noticePopupMenu.show((JComponent)e.getSource(), e.getX(), e.getY());
    }

  } // mouseReleased

  /**
   * <P>Handles the mouse clicking the list. If a notice has been selected then
   * it is highlighted so the user knows which is selcted, and a double click
   * edits it.</P>
   * 
   * @param e the event that characterizes the user action.
   */
  public void mousePressed(MouseEvent e)
  {
    if (e.getSource().equals(m_list))
    {
      // A double click edits only when a notice is selected. Every press highlights the selected
      // notice in the main view.
      long iNoticeID = this.highlightNotice();
      if (iNoticeID != -1L)
      {
        if (e.getClickCount() > 1)
          m_noticeController.editNotice();
      }  
        
    }  
  } // mousePressed

  /**
   * <P>Highlights the selected notice, if any.</P>
   * 
   * @return the ID of the notice, or -1 if none.
   */
  private long highlightNotice()
  {
    long iNoticeID = getSelectedNoticeID();
    if (iNoticeID != -1L)
    m_noticeController.setHighlightedNotice(iNoticeID);
    return iNoticeID;
  } // highlightNotice

  public void mouseClicked(MouseEvent e)
  { }
  
  public void mouseEntered(MouseEvent e)
  { }
  
  public void mouseExited(MouseEvent e)
  { }

  /**
   * <P>Sets up popup menu and button status when a different notice
   * is selected.</P>
   * 
   * @param evt the event that characterizes the user action.
   */
  public void valueChanged(ListSelectionEvent evt)
  {
    if (evt.getSource().equals(m_list))
    {
      // The popup is only reconfigured while a row is selected, but the buttons are updated on
      // every selection change, including when the selection is cleared.
      if (m_list.getSelectedIndex() != -1)
        configurePopupMenu(getSelectedNotice());
      this.configureButtons();
    }
  } // valueChanged
  
  /**
   * <P>Enables the popup menu items according to whether the notice can
   * be edited.</P>
   */
  private void configurePopupMenu(Notice notice)
  {
    if (notice != null)
    {
      // Edit rights for the popup are checked against the month calendar view rather than
      // m_iBoardID. An old version of the board always shows View and disables Delete.
      boolean bEdit = m_bCurrent 
        && m_noticeViewRules.canEditNotice(m_currentUser, notice, Board.ID_CAL_MONTH);
      // The component indices 0, 1 and 3 are Edit, Delete and Copy To Clipboard, with index 2
      // being the separator. They depend on the order in which the constructor adds the items.
      m_noticePopupMenu.getComponent(0).setEnabled(true);
      ((JMenuItem)m_noticePopupMenu.getComponent(0)).setText(
        bEdit ?  "Edit" : "View");
      m_noticePopupMenu.getComponent(1).setEnabled(bEdit);
      m_noticePopupMenu.getComponent(3).setEnabled(true);
    }  
  } // configurePopupMenu

  /**
   * <P>Configures the dialog buttons according the the current selection.</P>
   */
  private void configureButtons()
  {
    if (m_iType == TYPE_LIST)
    {
      m_bnDelete.setEnabled(m_bCanEditSomeNotices 
        && m_list.getSelectedIndex() != -1);
      m_bnMove.setEnabled(m_bCanEditSomeNotices
        && m_list.getSelectedIndex() != -1);
        m_bnSelectAll.setEnabled(m_bCanEditSomeNotices && m_vecAllNotices.size() > 0);
      m_bnSelectNone.setEnabled(m_bCanEditSomeNotices && m_vecAllNotices.size() > 0);
      m_bnInvertSelection.setEnabled(m_bCanEditSomeNotices && m_vecAllNotices.size() > 0);
    }  
    else if (m_iType == TYPE_CUSTOM_ORDER)
    {
      m_bnUp.setEnabled(m_list.getSelectedIndex() > 0);   
      m_bnDown.setEnabled(m_list.getSelectedIndex() != -1
        && m_list.getSelectedIndex() < m_list.getModel().getSize() - 1);   
    }
  } // configureButtons
  
  /**
   * <P>Makes the relevant buttons visible for the type of list being shown.
   * This method should be called as soon as the dialog type is known.</P> 
   */
  private void setupButtons()
  {
    // Up and Down appear only for custom ordering. Move also requires a calendar board.
    m_bnUp.setVisible(m_iType == TYPE_CUSTOM_ORDER);
    m_bnDown.setVisible(m_iType == TYPE_CUSTOM_ORDER);
    m_bnDelete.setVisible(m_iType != TYPE_CUSTOM_ORDER);
    m_bnMove.setVisible(m_iType != TYPE_CUSTOM_ORDER 
      && Board.isCalViewBoardID(m_iBoardID));
    m_bnSelectAll.setVisible(m_iType != TYPE_CUSTOM_ORDER);
    m_bnSelectNone.setVisible(m_iType != TYPE_CUSTOM_ORDER);
    m_bnInvertSelection.setVisible(m_iType != TYPE_CUSTOM_ORDER);
  } // setupButtons
  
  /**
   * <P>Returns the ID of the notice selected in the list, or
   * -1 if none are selected.</P>
   * 
   * @return the ID of the notice selected in the list, or
   * -1 if none are selected.
   */
  private long getSelectedNoticeID()
  {
    long iNoticeID = -1L;
    
    if (m_list.getSelectedIndex() != -1)
    {
      // List indices map straight into m_vecAllNotices, because every setListData call is given
      // this same vector. Any change to the vector must be followed by setListData to keep them
      // aligned.
      iNoticeID = ((Notice)m_vecAllNotices.elementAt(
        m_list.getSelectedIndex())).getID();
    }
    
    return iNoticeID;
  } // getSelectedNoticeID

  /**
   * <P>Returns the notice selected in the list, or null if none are selected.</P>
   * 
   * @return the notice selected in the list, or
   * null if none are selected.
   */
  private Notice getSelectedNotice()
  {
    if (m_list.getSelectedIndex() == -1)
    {
      return null;
    }
    else
    {
      return (Notice)m_vecAllNotices.elementAt(
        m_list.getSelectedIndex());
    }
  } // getSelectedNotice
  

  /**
   * <P>Deletes the notices selected in the list, if the user has permission
   * to do so.</P>
   */
  private void deleteSelectedNotices()
  {
    // Only notices the user may edit are collected. The confirmation is still shown when none
    // qualify, and the warnings afterwards compare the editable count with the selected count.
    Object[] arr = m_list.getSelectedValues();
    
    if (arr != null && arr.length > 0)
    {
      Vector vec = new Vector(arr.length);
      boolean bOnMultipleBoards = false;
      boolean bHasAttachments = false;
      for (int i=0; i<arr.length; i++)
      {
        if (m_noticeViewRules.canEditNotice(m_currentUser, (Notice)arr[i], m_iBoardID))
        {
          Notice notice = (Notice)arr[i]; 
          vec.add(notice);
          if (notice.getBoardIDCount() > 1)
            bOnMultipleBoards = true;
          if (notice.getAttachmentCount() > 0)
            bHasAttachments = true;
        }
      }  
      
      String strMsg = "";
      if (bOnMultipleBoards)
        strMsg = "Some notices appears on more than one noticeboard.\n"
          + "Deleting them will remove them from all the noticeboards they appear on.";
      if (bHasAttachments)
      {
        if (strMsg.length() > 0)
          strMsg += "\n\n";
        strMsg += "Some notices have attachments.\n"
          + "These will be deleted as well.";
      }
      if (strMsg.length() > 0)
        strMsg += "\n\n";
      strMsg += "Delete selected notices ?";
        
      int iResult = JOptionPane.showConfirmDialog(m_parent, 
        strMsg, "Confirm Delete Notices", JOptionPane.YES_NO_OPTION);
      
      // delete the selected notices, if allowed
      if (iResult == JOptionPane.YES_OPTION)
      {
        if (vec.size() > 0)
        {
          long[] iIDArray = new long[vec.size()];
          Notice notice;
          for (int i=0; i<vec.size(); i++)
          {
            notice = (Notice)vec.elementAt(i);
            iIDArray[i] = notice.getID();
            // Each notice is removed from the local list before the document deletes the IDs. The
            // list is then reset so its indices match the vector again.
            m_vecAllNotices.remove(notice);
          }  
          m_noticeDoc.deleteNoticesByID(iIDArray);
          m_noticeController.refreshNotices();
          m_list.setListData(m_vecAllNotices);
          this.configureButtons();
          // A shorter ID array than the selection means some selected notices were skipped for
          // lack of edit rights.
          if (iIDArray.length < arr.length)
            JOptionPane.showMessageDialog(m_parent, 
              "Some notices could not be deleted because of insufficent access rights", 
              "Some notices not deleted", JOptionPane.WARNING_MESSAGE);
        }
        else
          JOptionPane.showMessageDialog(m_parent, 
            "None of the notices could be deleted because of " 
            + "insufficent access rights", 
            "No notices deleted", JOptionPane.WARNING_MESSAGE);
      }
    }
  } // deleteSelectedNotices
  
  /**
   * <P>Moves the notices selected in the list to another date if possible.</P>
   */
  private void moveSelectedNotices()
  {
    // The move dialog is created on first use and reused afterwards, so it keeps its last
    // settings.
    if (m_moveCalNoticesDlg == null)
    {
      m_moveCalNoticesDlg = new MoveCalNoticesDialog(m_parent);
    }  
    // The selection is read only after the move dialog closes with OK, so cancelling leaves the
    // notices untouched.
    if (m_moveCalNoticesDlg.showDialog() == BTN_OK)
    {   
      Object[] arr = m_list.getSelectedValues();
    
      if (arr != null && arr.length > 0)
      {
        Vector vec = new Vector(arr.length);
        for (int i=0; i<arr.length; i++)
        {
          if (m_noticeViewRules.canEditNotice(m_currentUser, (Notice)arr[i], m_iBoardID))
          {
            Notice notice = (Notice)arr[i]; 
            vec.add(notice);
          }   
        }  
        
        if (vec.size() > 0)
        {
          long[] iIDArray = new long[vec.size()];
          Notice notice;
          for (int i=0; i<vec.size(); i++)
          {
            notice = (Notice)vec.elementAt(i);
            iIDArray[i] = notice.getID();
          }  
          
          m_noticeDoc.moveCalNotices(iIDArray, 
            m_moveCalNoticesDlg.getStartDateTime(),
            m_moveCalNoticesDlg.getEndDateTime(),
            m_moveCalNoticesDlg.isAllDay(),
            m_moveCalNoticesDlg.isChangeDateOnly());
          m_noticeController.refreshNotices();
          // The list is rebuilt rather than edited, since moved notices may no longer fall on the
          // shown day or hour.
          this.populateNoticeList(m_iBoardID, m_bShowAll, m_showDate, m_bHourView, m_bUntimedHourBox);
          this.configureButtons();
          if (iIDArray.length < arr.length)
            JOptionPane.showMessageDialog(m_parent, 
              "Some notices could not be moved because of insufficent access rights", 
              "Some notices not moved", JOptionPane.WARNING_MESSAGE);
        }
        else
          JOptionPane.showMessageDialog(m_parent, 
            "None of the notices could be moved because of " 
            + "insufficent access rights", 
            "No notices moved", JOptionPane.WARNING_MESSAGE);
      }
    }
  } // moveSelectedNotices

  /**
   * <P>Move a notice up one and place immediately above it.</P>
   * 
   * @param index the index to the notice.
   */
  private void moveUp(int index)
  {
    if (m_vecAllNotices == null || m_vecAllNotices.size() == 0)
      return;
    
    // Valid indices run from 1 to size-1. The notice swaps places with the one above it, and the
    // selection follows it.
    if (index < 1 || index >= m_vecAllNotices.size())
      return;

    Notice notice = (Notice)m_vecAllNotices.elementAt(index);
    m_vecAllNotices.removeElementAt(index);
    m_vecAllNotices.insertElementAt(notice, index-1);
    m_list.setListData(m_vecAllNotices);
    m_list.setSelectedIndex(index-1);
    // Marking the order as changed lets getData write the new order back to the board.
    m_bNoticeOrderChanged = true;
  } // moveUp
  
  /**
   * <P>Move a notice down one.</P>
   * 
   * @param index the index to the notice.
   */
  private void moveDown(int index)
  {
    if (m_vecAllNotices == null || m_vecAllNotices.size() == 0)
      return;
    
    // Valid indices run from 0 to size-2, since the last notice has nothing below it.
    if (index < 0 || index >= m_vecAllNotices.size()-1)
      return;

    Notice notice = (Notice)m_vecAllNotices.elementAt(index);
    m_vecAllNotices.removeElementAt(index);
    m_vecAllNotices.insertElementAt(notice, index+1);
    m_list.setListData(m_vecAllNotices);
    m_list.setSelectedIndex(index+1);
    m_bNoticeOrderChanged = true;
  } // moveDown
  
  
} // class NoticeListDialog
