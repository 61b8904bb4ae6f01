/*
 * Shows the noticeboard groups and their boards as an editable tree, and lets the current user
 * add, edit, delete, reorder and purge them through right-click menus. Mouse callbacks from the
 * tree record the clicked node in m_currentNode and enable each menu item according to the user's
 * permissions. actionPerformed then reads that node and opens the matching dialog. Each action
 * writes through NoticeDocument, tells NoticeController about the change and updates the tree. The
 * tree update is either a small in-place change or a full reload from the server when cached
 * timestamps turn out to be stale. Two dirty flags record whether boards or notices changed since
 * the last setData call.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Listens to its own popup menu items through ActionListener, and to tree mouse events through
 * GroupPanelListener.
 */
public class ConfigBoardsPanel extends TabPanel implements ActionListener, GroupPanelListener
{
	public static int BTN_ADD_BOARD = 100;
	public static int BTN_EDIT_BOARD = 101;
	public static int BTN_DELETE_BOARD = 102;
	public static int BTN_ORDER_BOARD = 103;

	public static int BTN_ADD_GROUP = 104;
	public static int BTN_EDIT_GROUP = 105;
	public static int BTN_DELETE_GROUP = 106;
	
	/**
	 * Owner frame for every dialog and message box this panel opens.
	 */
	private Frame m_parent;
	private NoticeController m_noticeController;
	private NoticeDocument m_noticeDoc;
	private NoticeViewRules m_noticeViewRules;
	
	/**
	 * Tree of groups and boards. It is created with this panel as its listener, so right and left
	 * clicks come back to rightMouseClick and leftMouseClick.
	 */
	private EditTree m_boardPanel;
	
    /**
     * Each dialog field stays null until first needed, and the one instance is then reused for
     * later calls.
     */
    private EditBoardGroupDialog m_editBoardGroupDlg = null;
    private EditBoardDialog m_editBoardDlg = null;
                      
    private OrderDialog m_groupOrderDialog = null;
    private OrderDialog m_boardOrderDialog = null;

    private PurgeNoticesDialog m_purgeDlg = null;
    
    private User m_currentUser = null;

    // Popup menu for root node
    private JPopupMenu m_popupMenuRoot = null;
    private JMenuItem m_mnAddGroup;
    private JMenuItem m_mnGroupOrder;

    // Popup menu for board group
    private JPopupMenu m_popupMenuGroup = null;
    private JMenuItem m_mnEditGroup;
    private JMenuItem m_mnDeleteGroup;
    private JMenuItem m_mnAddBoard;
    private JMenuItem m_mnBoardOrder;
    private JMenuItem m_mnPurgeNoticesForGroup;

    // Popup menu for board leaf
    private JPopupMenu m_popupMenuBoard = null;
    private JMenuItem m_mnEditBoard;
    private JMenuItem m_mnDeleteBoard;
    private JMenuItem m_mnPurgeNoticesForBoard;
    
    // Holds the current selected node
    private CheckBoxNode m_currentNode = null;
    
    /**
     * Cleared by setData and set by successful board or group changes and by purges that remove
     * notices. Callers read them through isBoardsDirty and isNoticesDirty.
     */
    private boolean m_bIsBoardsDirty = false;
    private boolean m_bIsNoticesDirty = false;
    
	/**
	 * Builds the fixed layout and the three popup menus (root, group, board). Every menu item
	 * registers this panel as its listener, so actionPerformed can tell the items apart by their
	 * source object.
	 */
	public ConfigBoardsPanel(Frame parent, NoticeController noticeController, 
                             NoticeDocument noticeDoc)
	{
		setSize(380, 400);
		
		m_parent = parent;
		m_noticeController = noticeController;
		m_noticeDoc = noticeDoc;
        m_currentUser = m_noticeDoc.getCurrentUser();
        m_noticeViewRules = m_noticeController.getNoticeViewRules();

		// With a null layout nothing is placed automatically, so each child needs the explicit
		// setBounds call that follows its add.
		setLayout(null);
		
		JLabel lab = new JLabel("<html>Right click in the list to add, edit or delete noticeboards etc:</html>");
		add(lab);
		lab.setBounds(14, 5, 315, 24);
		
    	m_boardPanel = new EditTree(EditTree.TYPE_BOARD, "All Noticeboard Groups", null, this, false, false, false);
		add(m_boardPanel);
		m_boardPanel.setBounds(14, 30, 315, 275);
        
        // Create root popup menu
        m_popupMenuRoot = new JPopupMenu();
        m_mnAddGroup = new JMenuItem("Add Group");
        m_mnAddGroup.addActionListener(this);
        m_popupMenuRoot.add(m_mnAddGroup);
        m_mnGroupOrder = new JMenuItem("Group Order");
        m_mnGroupOrder.addActionListener(this);
        m_popupMenuRoot.add(m_mnGroupOrder); 

        // Create group popup menu
        m_popupMenuGroup = new JPopupMenu();
        m_mnEditGroup = new JMenuItem("Edit Group");
        m_mnEditGroup.addActionListener(this);
        m_popupMenuGroup.add(m_mnEditGroup);
        m_mnDeleteGroup = new JMenuItem("Delete Group");
        m_mnDeleteGroup.addActionListener(this);
        m_popupMenuGroup.add(m_mnDeleteGroup);
        m_popupMenuGroup.add(new JSeparator());
        m_mnPurgeNoticesForGroup = new JMenuItem("Purge Notices for Group");
        m_mnPurgeNoticesForGroup.addActionListener(this);
        m_popupMenuGroup.add(m_mnPurgeNoticesForGroup);
        m_popupMenuGroup.add(new JSeparator());
        m_mnAddBoard = new JMenuItem("Add Noticeboard");
        m_mnAddBoard.addActionListener(this);
        m_popupMenuGroup.add(m_mnAddBoard);  
        m_mnBoardOrder = new JMenuItem("Noticeboard Order");
        m_mnBoardOrder.addActionListener(this);
        m_popupMenuGroup.add(m_mnBoardOrder);
      
        // Create board popup menu
        m_popupMenuBoard = new JPopupMenu();
        m_mnEditBoard = new JMenuItem("Edit Noticeboard");
        m_mnEditBoard.addActionListener(this);
        m_popupMenuBoard.add(m_mnEditBoard);
        m_mnDeleteBoard = new JMenuItem("Delete Noticeboard");
        m_mnDeleteBoard.addActionListener(this);
        m_popupMenuBoard.add(m_mnDeleteBoard); 
        m_popupMenuBoard.add(new JSeparator());
        m_mnPurgeNoticesForBoard = new JMenuItem("Purge Notices for Noticeboard");
        m_mnPurgeNoticesForBoard.addActionListener(this);
        m_popupMenuBoard.add(m_mnPurgeNoticesForBoard);        
	}

	/**
	 * Public entry point: resets both dirty flags before filling the tree. Internal refreshes call
	 * doSetData instead, so they keep flags already set during the session.
	 */
	public void setData(boolean bLoadData)
	{
		setBoardsDirty(false);
		setNoticesDirty(false);
		doSetData(bLoadData);
	}
	
	/**
	 * Optionally reloads groups and boards from the server, then rebuilds the tree from whatever
	 * the document holds.
	 */
	private void doSetData(boolean bLoadData)
	{
		if (bLoadData)
		{
			m_noticeDoc.loadBoardGroups();
			m_noticeDoc.loadBoards();
		}
		m_boardPanel.setData(m_noticeDoc.getBoardGroups(), m_noticeDoc.getNormalBoards(), null, null);
		// Passing NONE skips the root and group branches of configureControls. Any menu state is
		// set again on the next right click.
		configureControls(CheckBoxNode.NONE);	
	}
	
    public boolean isBoardsDirty()
    {
        return m_bIsBoardsDirty;
    }

    protected void setBoardsDirty(boolean b)
    {
        m_bIsBoardsDirty = b;
    }

    public boolean isNoticesDirty()
    {
        return m_bIsNoticesDirty;
    }

    protected void setNoticesDirty(boolean b)
    {
        m_bIsNoticesDirty = b;
    }
    
    // All action messages from popupmenu arrive here
    public void actionPerformed(ActionEvent event)
    {
        // Identity of the clicked menu item picks the action. Edit, delete and order actions use
        // m_currentNode, which rightMouseClick stored just before showing the menu.
        Object obj = event.getSource();
        
        if (obj.equals(m_mnAddGroup))
        {
        	showEditBoardGroupDlg(BaseDialog.ADD, -1);
        }
        else if (obj.equals(m_mnEditGroup))
        {
        	showEditBoardGroupDlg(BaseDialog.EDIT, m_currentNode.getID());
        }
        else if (obj.equals(m_mnDeleteGroup))
        {
            deleteBoardGroup(m_currentNode.getID());
        }
        else if (obj.equals(m_mnGroupOrder))
        {
            // Dialog created on first use only.
            if (m_groupOrderDialog == null)
            	m_groupOrderDialog = new OrderDialog(m_parent, OrderDialog.TYPE_GROUP);
            
            // Reloads groups first so the order dialog starts from the server's current order, not
            // a stale cached one.
            m_noticeDoc.loadBoardGroups();
            m_groupOrderDialog.setData(m_noticeDoc.getBoardGroups(), 
                                       m_noticeDoc.getBoardGroupOrder().getAllIDs());
            if (m_groupOrderDialog.showDialog() == BaseDialog.BTN_OK)
            {
                // Update group order in database
                m_noticeDoc.updateBoardGroupOrder(m_groupOrderDialog.getData());
                // After a saved order the tree is rebuilt from the cached document, without
                // another server load.
                setBoardsDirty(true);
                doSetData(false);
            }
        }
        else if (obj.equals(m_mnPurgeNoticesForGroup))
        {
            // Purge notices
            if (m_purgeDlg == null)
               m_purgeDlg = new PurgeNoticesDialog(m_parent);

            // Purge targets come from the tree's highlighted group, not from m_currentNode. A
            // missing group silently does nothing.
            long iGroupID = m_boardPanel.getHighlightedGroupID();
            BoardGroup group = m_noticeDoc.getBoardGroupByID(iGroupID);
            if (group != null)
            {
                m_purgeDlg.setData(NbConstants.PURGE_BY_BOARD_GROUP, group.getName());
                if (m_purgeDlg.showDialog() == BaseDialog.BTN_OK)
                {
	                int iNum = m_noticeController.purgeNotices(NbConstants.PURGE_BY_BOARD, 
                                                               m_purgeDlg.purgeAllNotices(), 
                                                               m_purgeDlg.getStartDate(), 
                                                               m_purgeDlg.getEndDate(),
                                                               iGroupID, -1L,
                                                               m_purgeDlg.isPrivateSelected(), 
                                                               m_purgeDlg.isPublicSelected());
	                // Notices are only marked dirty when the purge reported at least one removed
	                // notice. A count of zero leaves the flag unchanged.
	                if (iNum > 0)
	                   setNoticesDirty(true);
                }
            }
        }
        else if (obj.equals(m_mnAddBoard))
        {
        	// The group is the one the right click highlighted (GroupPanel selects the row first).
        	// Nothing happens when no group is highlighted.
        	long iGroupID = m_boardPanel.getExpandedGroupID();
        	// -1 means no group is expanded, so there is no group to add a board to.
        	if (iGroupID ==  -1)
        	   return;
        	   
        	showEditBoardDlg(BaseDialog.ADD, iGroupID);
        }
        else if (obj.equals(m_mnEditBoard))
        {
        	showEditBoardDlg(BaseDialog.EDIT, m_currentNode.getID());
        }
         else if (obj.equals(m_mnDeleteBoard))
        {
        	deleteBoard(m_currentNode.getID());
        }
        else if (obj.equals(m_mnBoardOrder))
        {
            // This item lives only in the group menu, so m_currentNode is a group node and its ID
            // is a group ID.
            changeBoardOrder(m_currentNode.getID());
        }
        else if (obj.equals(m_mnPurgeNoticesForBoard))
        {
            // Purge notices
            if (m_purgeDlg == null)
               m_purgeDlg = new PurgeNoticesDialog(m_parent);
            
            // Board purges read the highlighted leaf ID. If no cached board has that ID, no dialog
            // is shown.
            long iBoardID = m_boardPanel.getHighlightedLeafID();
            Board board = m_noticeDoc.getBoardByID(iBoardID);
            if (board != null)
            {
                m_purgeDlg.setData(NbConstants.PURGE_BY_BOARD, board.getName());
                if (m_purgeDlg.showDialog() == BaseDialog.BTN_OK)
                {
                    int iNum = m_noticeController.purgeNotices(NbConstants.PURGE_BY_BOARD, m_purgeDlg.purgeAllNotices(), 
                                                               m_purgeDlg.getStartDate(), m_purgeDlg.getEndDate(),
                                                               -1L, iBoardID,
                                                               m_purgeDlg.isPrivateSelected(), 
                                                               m_purgeDlg.isPublicSelected());
                    if (iNum > 0)
                        setNoticesDirty(true);
                }
            }
            
        }
    }
    
    // GroupPanelListener interface
    public void rightMouseClick(MouseEvent event, CheckBoxNode node)
    {
        // Bring up menu
        m_currentNode = node;
        
        // A null node shows no menu, but m_currentNode has already been cleared, so later menu
        // actions have no node to work on.
        if (node != null)
        {  
         	if (node.getType() == CheckBoxNode.ROOT_NODE)
                {
                configureControls(CheckBoxNode.ROOT_NODE);
                m_popupMenuRoot.show(event.getComponent(), event.getX(), event.getY()); 
            }
            else if (node.getType() == CheckBoxNode.GROUP_NODE)
            {
                configureControls(CheckBoxNode.GROUP_NODE);
                m_popupMenuGroup.show(event.getComponent(), event.getX(), event.getY()); 
            }
            else if (node.getType() == CheckBoxNode.LEAF_NODE)
            {
                configureControls(CheckBoxNode.LEAF_NODE);
                m_popupMenuBoard.show(event.getComponent(), event.getX(), event.getY()); 
            }
        }    
    }
    
    public void leftMouseClick(MouseEvent event, CheckBoxNode node)
    {
    	if (event.getClickCount() > 1)
    	{
        	// Taken together, these tests require a non-null node that is the same object as the
        	// node of the previous click. A double click on a new node does nothing until the next
        	// double click on it.
        	if (((node == null) || (node == m_currentNode)) &&
        		(node != null))
        	{
        		// Double-clicking a board opens its edit dialog only when the user may write to
        		// the board's parent group. The same rule enables the Edit Noticeboard menu item.
        		if ((node.getType() == CheckBoxNode.LEAF_NODE) &&
        			(m_currentUser.canWriteToBoardGroup(m_currentNode.getParentID())))
        		{
                    showEditBoardDlg(BaseDialog.EDIT, m_currentNode.getID());
        		}
        	}
    	}
        // Stored after the check, so the comparison above always sees the node from the previous
        // click.
        m_currentNode = node;
    }
    
    /**
     * Enables the items of the menu about to be shown from the user's rights on the current node.
     * Root and group types have their own branches, and every other type uses the leaf branch.
     */
    private void configureControls(int iType)
    {
    	if (m_currentNode == null)
    	{
    		return;
    	}
    	
    	if (iType == CheckBoxNode.ROOT_NODE)
    	{
    		m_mnAddGroup.setEnabled(m_currentUser.canEditBoardGroups());
    		// Group order needs admin rights and at least two groups. For example, with one group
    		// the item stays disabled even for an admin.
    		m_mnGroupOrder.setEnabled(m_currentUser.isAdmin() && (m_noticeDoc.getBoardGroupCount() > 1));
    	}
    	else if (iType == CheckBoxNode.GROUP_NODE)
        {
    		BoardGroup group = m_noticeDoc.getBoardGroupByID(m_currentNode.getID());
    		
    		// Stays false when the group is not in the cache, which disables purge, add-board and
    		// order for that node.
    		boolean bCanWriteToBG = false;   // True if user can add boards to board group
    		if (group != null)
    		    bCanWriteToBG = m_currentUser.canWriteToBoardGroup(group.getID());
    		
        	m_mnEditGroup.setEnabled(m_currentUser.canEditBoardGroups());
        	m_mnDeleteGroup.setEnabled(m_currentUser.canEditBoardGroups());
    		m_mnPurgeNoticesForGroup.setEnabled(bCanWriteToBG);
    		m_mnAddBoard.setEnabled(bCanWriteToBG);
    		
            // Can only order noticeboards if there are more than one
    		// and all boards in the group can be seen
        	if (bCanWriteToBG && 
        		(group != null) &&
        		(group.getBoardIDCount() > 1))
        	{
                // With write access and two or more boards, ordering also needs every board in the
                // group to be visible to this user under the view rules.
                m_mnBoardOrder.setEnabled(m_noticeViewRules.canSeeAllBoards(m_currentUser, group));
        	}
        	else
        	   m_mnBoardOrder.setEnabled(false);
        }
        else    // Leaf node
        {
     		// Edit and delete depend on the parent group's write right, while purge depends on the
     		// board's own write right.
     		boolean bCanEditGroup = m_currentUser.canWriteToBoardGroup(m_currentNode.getParentID());
     		m_mnEditBoard.setEnabled(bCanEditGroup);
     		m_mnDeleteBoard.setEnabled(bCanEditGroup);
            m_mnPurgeNoticesForBoard.setEnabled(m_currentUser.canWriteToBoard(m_currentNode.getID()));
         }
    }
    
    /**
     * Adds or edits a board group in a dialog that repeats while the name is taken. It also
     * detects when the server's copy is newer than the cache, so the tree must be fully reloaded.
     * iGroupID is ignored for ADD, which passes -1.
     */
    private void showEditBoardGroupDlg(int iType, long iGroupID)
    {
    	if (!m_currentUser.canEditBoardGroups() )
    		return;
    	
        if (m_editBoardGroupDlg == null)
            m_editBoardGroupDlg = new EditBoardGroupDialog(m_parent, m_noticeDoc);
        
        // Get up-to-date copy of group
        NbDateTime oldGroupModDate = null;
        BoardGroup tmpGroup = null;
        BoardGroup oldGroup = null;
        boolean bRefreshNeeded = false;
      
        // The cached modification date is read before loadSingleBoardGroup replaces the cached
        // group, so the two dates can be compared.
        BoardGroup cachedGroup = m_noticeDoc.getBoardGroupByID(iGroupID);
        if (cachedGroup != null)
        	oldGroupModDate = cachedGroup.getModificationDate();
          
        if (iType == BaseDialog.ADD)
        {
        	tmpGroup = new BoardGroup();
        }
        else if (iType == BaseDialog.EDIT)
        {
            // Any non-zero result from the load shows the error, reloads the whole tree and ends
            // the edit.
            int iResult = m_noticeDoc.loadSingleBoardGroup(iGroupID);
            if (iResult != 0)
            {
    	        ErrorHandler.showErrorMsg(m_parent, iResult);
    	        doSetData(true);
    	        return;
            }
            oldGroup = m_noticeDoc.getBoardGroupByID(iGroupID);
            
            // If the server's group was modified after the cached copy, for example cached 10:00
            // against server 10:05, the tree is reloaded at the end even when the user changes
            // nothing.
            if ((oldGroupModDate != null) &&
            	oldGroupModDate.before(oldGroup.getModificationDate()))
            {
            	bRefreshNeeded = true;
            }
        	tmpGroup = new BoardGroup();
        	// The dialog edits a copy, so oldGroup keeps the server values for the equality check
        	// after OK.
        	tmpGroup.copy(oldGroup);
        }
    
    	// Set data and give user chance to change it
    	m_editBoardGroupDlg.setData(tmpGroup, m_noticeDoc.getNormalBoards(tmpGroup.getID()), iType); 
    	
    	// Loop runs until the user cancels, the save succeeds or a non-recoverable error occurs.
    	// Only a duplicate name shows the dialog again with the user's values kept.
    	int iResult = 0;
    	boolean bDone = false;
        while (!bDone)
        {
        	// Show dialog
        	if (m_editBoardGroupDlg.showDialog() == BaseDialog.BTN_OK)
        	{
        		// Save changed data and update database
        		m_editBoardGroupDlg.getData();
        		
        		iResult = 0;
        		if (iType == BaseDialog.ADD)
        		{
        			// Add new group
    	      	    iResult = m_noticeDoc.addBoardGroup(tmpGroup);
        		}
        		else if (iType == BaseDialog.EDIT)
        		{
        			// An unchanged group sends nothing to the server and leaves iResult at 0.
        			if (!oldGroup.equals(tmpGroup))
        			{
        				// Update group
        				iResult = m_noticeDoc.updateBoardGroup(tmpGroup);
        			}
        			else
        			{
        				// Returns without any UI update when nothing changed locally or on the
        				// server. A stale cache falls through to the refresh below.
        				if (!bRefreshNeeded)
        					return;
        			}
        		}
        			
        		if (iResult == 0)
        		{
        			// OK
                    bDone = true;
                    // The controller hears only about saves that succeeded. This also runs for an
                    // unchanged edit with a refresh pending, because iResult is still 0.
                    if (iType == BaseDialog.ADD)
                        m_noticeController.addBoardGroup(tmpGroup);
                    else if (iType == BaseDialog.EDIT)
                        m_noticeController.editBoardGroup(tmpGroup);
                    setBoardsDirty(true);
        		}
    	        else if (iResult == ErrorHandler.ERROR_BOARDGROUP_NAME_EXISTS)
    	        {
        			// Show the error and go round loop again
    	        	ErrorHandler.showErrorMsg(m_parent, iResult, tmpGroup.getName());
    	        }
    	        else
    	        {
    	        	// Something bad has happened
    	        	if (!m_noticeDoc.isServerAlive())
    	        		m_noticeController.showServerError();
    	        	else
                        ErrorHandler.showErrorMsg(m_parent, iResult);
    	        	
                    bDone = true;
    	        }
        	}
        	else
        	{
        		bDone = true;
        		// Cancel leaves a non-zero result, so the in-place tree update below is skipped.
        		iResult = -999;
        	}
        }
        
        // Update UI
        if (bRefreshNeeded)
        {
        	// Expand group if it is expanded now.  Need to do this
        	// as the tree will be reloaded over the network
        	boolean bGroupExpanded = m_boardPanel.isGroupExpanded(iGroupID);
        	
            // UI needs to be refreshed from server
    	    doSetData(true);
           
            // The expansion state was read before the reload, because doSetData(true) rebuilds the
            // tree and collapses it.
            if (bGroupExpanded)
            	m_boardPanel.expandedGroup(iGroupID);
            }
            else
            {
                // Without a server refresh only this group's node is added or updated, and only
                // after a successful save.
                if ((iResult == 0) &&
        	        (tmpGroup != null))
        	    {
                   if (iType == BaseDialog.ADD)
                      m_boardPanel.addGroup(tmpGroup, false);
                   else if (iType == BaseDialog.EDIT)
        	          m_boardPanel.updateGroup(tmpGroup);
                }
            }
        }

    /**
     * Adds a board to group iID or edits board iID. It reloads the affected group and board from
     * the server first and compares timestamps to decide between a full reload and an in-place
     * tree update.
     */
    private void showEditBoardDlg(int iType, long iID)
    {
    	if (!m_currentUser.canEditBoards() )
    		return;
    			
        if (m_editBoardDlg == null)
            m_editBoardDlg = new EditBoardDialog(m_parent, m_noticeDoc, m_noticeController);
                                                 
        // Get up-to-date copy of board group and board from server
        boolean bRefreshNeeded = false;
        NbDateTime oldGroupModDate = null;
        NbDateTime oldBoardModDate = null;
        BoardGroup boardGroup = null;
        Board tmpBoard = null;
        Board oldBoard = null;
        long iOldGroupID = -1;
        
        // Need to create object as it will show data in the dialog
        if (iType == BaseDialog.ADD)
        {
        	tmpBoard = new Board();
        	// A new board starts in the group chosen from the menu. The user may pick another
        	// group in the dialog, which lists all groups.
        	tmpBoard.setGroupID(iID);
        	
            // Check if time stamp of board group has changed
            BoardGroup cachedGroup = m_noticeDoc.getBoardGroupByID(iID);
            
            if (cachedGroup != null)
            	oldGroupModDate = cachedGroup.getModificationDate();
            
            // Load most up-to-date copy of group from server
            int iResult = m_noticeDoc.loadSingleBoardGroup(iID);
            // If the group cannot be reloaded, the error is shown and the whole tree is reloaded
            // from the server instead of opening the dialog.
            if (iResult != 0)
            {
            	// Something nasty has happened
    	        ErrorHandler.showErrorMsg(m_parent, iResult);
    	        doSetData(true);
    	        return;
            }
            boardGroup = m_noticeDoc.getBoardGroupByID(iID);
        }
        else if (iType == BaseDialog.EDIT)
        {
            // Check if time stamp of board has changed
            Board cachedBoard = m_noticeDoc.getBoardByID(iID);
            
            if (cachedBoard != null)
            	oldBoardModDate = cachedBoard.getModificationDate();
            
            // Load up-to-date copy from the server
            int iResult = m_noticeDoc.loadSingleBoard(iID);
            if (iResult != 0)
            {
        	   // Something wrong has happened.
    	      ErrorHandler.showErrorMsg(m_parent, iResult);
    	      doSetData(true);
    	      return;
            }
         
            oldBoard = m_noticeDoc.getBoardByID(iID);
            // The board's group before editing. It stays -1 for ADD, which later keeps
            // bGroupChanged false for new boards.
            iOldGroupID = oldBoard.getGroupID();

            // Check if time stamp of old group has changed
            BoardGroup cachedGroup = m_noticeDoc.getBoardGroupByID(iOldGroupID);
            
            if (cachedGroup != null)
            	oldGroupModDate = cachedGroup.getModificationDate();
          
            // Load current version of group from server
            m_noticeDoc.loadSingleBoardGroup(iOldGroupID);
            // The result of this group reload is not checked. A missing group leaves boardGroup
            // null, and the group timestamp test below is then skipped.
            boardGroup = m_noticeDoc.getBoardGroupByID(iOldGroupID);

            tmpBoard = new Board();
            tmpBoard.copy(oldBoard);
        }
        
        // Either a stale group or a stale board sets bRefreshNeeded. An older cached date than the
        // server's means another change happened since the tree was built.
        if (oldGroupModDate != null)
        {
        	// A group exists and is not a new one
    		if (boardGroup != null)
    		{ 
        		if (oldGroupModDate.before(boardGroup.getModificationDate()))
        		{
        		    bRefreshNeeded = true;
        	    }
    		}
        }
        
        if (oldBoardModDate != null)
        {
    		if (tmpBoard != null)
    		{ 
        		if (oldBoardModDate.before(tmpBoard.getModificationDate()))
        		{
        			bRefreshNeeded = true;
        		}
        	}
        }
        
    	// Set data and give user chance to change it
    	m_editBoardDlg.setData(tmpBoard, m_noticeDoc.getBoardGroups(), iType); 
    	
    	// Same retry loop as for groups. A duplicate board name re-shows the dialog, and cancel
    	// sets -999 so no in-place update follows.
    	int iResult = 0;
    	boolean bDone = false;
        while (!bDone)
        {
          // Show dialog
          if (m_editBoardDlg.showDialog() == BaseDialog.BTN_OK)
          {
        	  // Save changed data and update database
        	  m_editBoardDlg.getData();
        		
        	  iResult = 0;
        	  if (iType == BaseDialog.ADD)
        	  {
        	  	  // Add new board
                  iResult = m_noticeDoc.addBoard(tmpBoard);
        	  }
            else if (iType == BaseDialog.EDIT)
            {
        	  	  // Update database if anything has changed
                  if (!oldBoard.equals(tmpBoard))
                  {
                      // Update board
        	  	      iResult = m_noticeDoc.updateBoard(tmpBoard);
                  }
                  else
                  {
                      // Nothing CHANGED to UI.
                      // If something has CHANGED on server, need to do full UI refresh
                      if (!bRefreshNeeded)
                          return;
                  }
            }
          		
            if (iResult == 0)
            {
        			// OK
            	bDone = true;

            	// Background image
                String strFilePath = m_editBoardDlg.getBgFilePath();
                
                // A null path means the image was left alone. An empty image name with a path
                // means the user removed the image, so the server copy is cleared.
                if (strFilePath != null)
                {
                    // FilePath is only set if user deleted or selected a file
                    String strFilename = tmpBoard.getBgImageName();
                    
                    if (strFilename.length() > 0)
                    {
                        // Upload/update new background image
                        m_noticeDoc.uploadBoardBgImage(tmpBoard.getID(), strFilePath, m_editBoardDlg.getBgFilename());
                    }
                    else
                    {
                        // Delete background image
                        m_noticeDoc.clearBoardBgImage(tmpBoard.getID());
                    }
                }

                // Read changed group(s) into document
                boolean bGroupChanged = ((iOldGroupID != -1) && (iOldGroupID != tmpBoard.getGroupID()));
                // For a board moved from group 5 to group 7, bGroupChanged is true and both 7 and
                // 5 are reloaded, because each group's board ID list changed. An edit within one
                // group reloads neither.
                if (iType == BaseDialog.ADD)
                {
                    m_noticeDoc.loadSingleBoardGroup(tmpBoard.getGroupID());
                }
                else if (iType == BaseDialog.EDIT)
                {
                  // Read changed old and new groups back into document if board moved group
                  if (bGroupChanged)
                  {
                      m_noticeDoc.loadSingleBoardGroup(tmpBoard.getGroupID());
                      m_noticeDoc.loadSingleBoardGroup(iOldGroupID);
                  }
                }
                
                // Post back to UI
            	if (iType == BaseDialog.ADD)
                    m_noticeController.addBoard(tmpBoard);
                else if (iType == BaseDialog.EDIT)
                    m_noticeController.editBoard(tmpBoard, bGroupChanged);
                
                // Runs after every successful save, even when the background image was not
                // touched.
                m_noticeController.boardBgChanged(tmpBoard.getID());
                setBoardsDirty(true);
            }
    	    else if (iResult == ErrorHandler.ERROR_BOARD_NAME_EXISTS)
    	    {
    	  	    // Show the error and go round loop again
    	  	    ErrorHandler.showErrorMsg(m_parent, iResult, tmpBoard.getName());
            }
    	    else 
    	    {
    	  	    // Something wrong has happened
    	  	    if (!m_noticeDoc.isServerAlive())
    	  	  	    m_noticeController.showServerError();
                else
                    ErrorHandler.showErrorMsg(m_parent, iResult);
             	  	
    	  	    bDone = true;
              }
          }
          else
          {
        	  bDone = true;
        	  iResult = -999;
          }
      	}
        
        // Update UI
        if (bRefreshNeeded)
        {
            // UI needs to be refreshed from server
    	      doSetData(true);
    	      // Looks better with group expanded
    	      if (tmpBoard != null)
    	          m_boardPanel.expandedGroup(tmpBoard.getGroupID());
        }
        else
        {
        	// Make a small change to the UI so user can see what happens
            if ((iResult == 0) &&
        	    (tmpBoard != null))
        	{    
                // For a new board the leaf is added and group iID is expanded. If the user chose
                // another group in the dialog, this is still the group from the menu.
                if (iType == BaseDialog.ADD)
                {
                    m_boardPanel.addLeaf(tmpBoard, false);
                    m_boardPanel.expandedGroup(iID);
                }
                else if (iType == BaseDialog.EDIT)
                    m_boardPanel.updateLeaf(tmpBoard, false);
        	}
       }
    }

    /**
     * Lets the user reorder the boards of one group. It reloads the group first, blocks non-admins
     * who cannot see every board in it, and saves only when the order really changed.
     */
    private void changeBoardOrder(long iGroupID)
    {
    	if (!m_currentUser.canEditBoards() )
    		return;
    	
        BoardGroup tmpGroup = null;
        BoardGroup oldGroup = null;
    	
        // Refresh UI and get most up-to-date order on server
        int iResult = m_noticeDoc.loadSingleBoardGroup(iGroupID);
        if (iResult != 0)
        {
    	   // THis should never happen
           ErrorHandler.showErrorMsg(m_parent, iResult);
           doSetData(true);
           return;
        }
        // The permission check runs on the freshly loaded group. A board added by someone else and
        // hidden from this user therefore blocks reordering here, even if the menu item was
        // enabled.
        oldGroup = m_noticeDoc.getBoardGroupByID(iGroupID);
        
        // Non-admins can only change the order when all boards in the group can be seen
        if (!m_currentUser.isAdmin() && 
        	!m_noticeViewRules.canSeeAllBoards(m_currentUser, oldGroup))
        {
    	    JOptionPane.showMessageDialog(m_parent, 
  	         "The noticeboard order cannot be changed at the moment.\n"+
  	         "This is because new noticeboards, which you cannot see,\n"+
  	         "have been added to the current noticeboard group.\n"+
  	         "You can only set the noticeboard order when all noticeboards\n"+
  	         "in a group can be seen.", 
  	         "Cannot Change Noticeboard Order", JOptionPane.WARNING_MESSAGE);
  	
       	    return;
        }
         
        // OK to change board order.  Create new temp copy
        tmpGroup = new BoardGroup();
        // Reordering works on a copy, so oldGroup keeps the server order for the comparison after
        // OK.
        tmpGroup.copy(oldGroup);
        
        // Show  dialog
        if (m_boardOrderDialog == null)
            m_boardOrderDialog = new OrderDialog(m_parent, OrderDialog.TYPE_BOARD);
            
        // The dialog gets the group's visible boards and its current ID order, and returns the new
        // ID order through getIDs.
        m_boardOrderDialog.setData(m_noticeDoc.getNormalBoards(tmpGroup.getID()), 
            		                   tmpGroup.getBoardIDs());
     	
        if (m_boardOrderDialog.showDialog() == BaseDialog.BTN_OK)
        {
            // Update group and database
        	tmpGroup.replaceBoardIDs(m_boardOrderDialog.getIDs());
      	
        	// Returning the same order ends the method without a server call or tree update.
        	if (oldGroup.equals(tmpGroup))
        	{
              	// Nothing has changed
        		return;
        	}
        	
        	// Write back to database
        	iResult = m_noticeDoc.updateBoardGroup(tmpGroup);
       	    if (iResult == 0)   
        	{
        		// OK
        		m_noticeController.editBoardGroup(tmpGroup);
        		setBoardsDirty(true);       		
            }
        	else
        	{
        		// Something wrong has happened.
        		if (!m_noticeDoc.isServerAlive())
        			m_noticeController.showServerError();
        		else
                    ErrorHandler.showErrorMsg(m_parent, iResult);
        	}
        	// So user is aware of changes
            m_boardPanel.updateGroup(tmpGroup);
        	// Runs on both success and failure, so the tree shows the document's current state
        	// either way.
        	doSetData(false);
        }
    }
    
    /**
     * Asks for confirmation and deletes the group together with its boards. The warning is
     * stronger when notices exist only on this group's boards and would be lost with them.
     */
    private void deleteBoardGroup(long iBoardGroupID)
    {
        if (!m_currentUser.canEditBoardGroups())
    	   return;
    	
        int iResult;   
        // The group is looked up in the cache only, and its ID and name are used directly for the
        // messages.
        BoardGroup group = m_noticeDoc.getBoardGroupByID(iBoardGroupID);
        
        // See if there are any posted-only notices on this board group
        int iLoneCount = m_noticeDoc.getGroupLoneNoticeCount(group.getID());
            
        // For example, with three notices found only on this group's boards, the dialog reports
        // that 3 notices will be deleted along with the boards.
        if (iLoneCount > 0)
	    {
            iResult = JOptionPane.showConfirmDialog(m_parent,
                new StringBuffer("There are ").append(iLoneCount).
                              append(" notices found only on noticeboards within ").
                              append("this group.\nDeleting the group will delete these notices and all ").
                              append("noticeboards within the group.\nDo you wish to proceed?").toString(),
                "Confirm Delete Noticeboard Group", JOptionPane.YES_NO_OPTION);
	    }
	    else
	    {
		    iResult = JOptionPane.showConfirmDialog(m_parent,
			    new StringBuffer("Delete current noticeboard group: ").
                                 append(group.getName()).append("?\n").
                                 append("All noticeboards within this group will also be deleted").toString(),
	            "Confirm Delete Noticeboard Group", JOptionPane.YES_NO_OPTION);
	    }
	
	    // Any answer other than Yes, including closing the dialog, leaves everything unchanged.
	    if (iResult == JOptionPane.YES_OPTION)
	    {
		    iResult = m_noticeDoc.deleteBoardGroup(group); 
            if (iResult == 0)
            {
            	// OK
            	m_boardPanel.deleteGroup(group);
         	    m_noticeController.deleteBoardGroup(group);
			    setBoardsDirty(true);
            }
    	    else if (iResult == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST)
            {
            	// Treat as a cancelled deletion; no error shown
            }
            else
            {
            	// Something wrong has happened
            	if (!m_noticeDoc.isServerAlive())
            		m_noticeController.showServerError();
            	else
				    ErrorHandler.showErrorMsg(m_parent, iResult);
            }
		
			// The tree is rebuilt from the cache after every confirmed attempt, whatever the
			// result.
			doSetData(false);
	    }
    }
    
    /**
     * Deletes one board after confirmation, warning about notices that exist only on that board.
     * It then rebuilds the tree and keeps the board's former group open.
     */
    private void deleteBoard(long iBoardID)
    {
        int iResult;
        if (!m_currentUser.canEditBoards() )
            return;
    	
        Board board = m_noticeDoc.getBoardByID(iBoardID);
        // The group ID is read before deletion so the group can be expanded again after the tree
        // rebuild.
        long iGroupID = board.getGroupID();
        
        // See if there are any posted-only notices on this board
        int iLoneCount = m_noticeDoc.getLoneNoticeCount(board.getID());
        
        if (iLoneCount > 0)
	    {
	    	iResult = JOptionPane.showConfirmDialog(m_parent,
	        	new StringBuffer("There are ").append(iLoneCount).append(" notices found only on ").
	        	                 append("this noticeboard.\nDeleting this noticeboard will ").
			                     append("also delete these notices.\nDo you wish to proceed?").toString(),
	    		"Confirm Delete Noticeboard", JOptionPane.YES_NO_OPTION);
	    }
	    else
	    {
		    iResult = JOptionPane.showConfirmDialog(m_parent,
			    new StringBuffer("Delete current noticeboard: ").append(board.getName()).append("?").toString(),
			    "Confirm Delete Noticeboard", JOptionPane.YES_NO_OPTION);
	    }
        
        if (iResult == JOptionPane.YES_OPTION)
	    {
		    iResult = m_noticeDoc.deleteBoard(board);  
            if (iResult == 0)
            {
            	// OK
        	    m_boardPanel.deleteLeaf(board);
         	    m_noticeController.deleteBoard(board);
                setBoardsDirty(true);
            }
        	else if (iResult == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST)
            {
        		// Treat as a cancelled deletion; no error shown
            }
            else
        	{
        		// Something wrong has happened
        		if (!m_noticeDoc.isServerAlive())
        			m_noticeController.showServerError();
        		else
                    ErrorHandler.showErrorMsg(m_parent, iResult);
        	}
		
		    doSetData(false);
		    // doSetData collapses the tree, so the board's former group is expanded again to keep
		    // the user's place.
		    m_boardPanel.expandedGroup(iGroupID);
	    }
    }
}
