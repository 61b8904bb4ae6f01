package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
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
 * This panel administers user groups and users through a tree with per-node popup menus. It
 * records whether users changed or notices were purged so the caller can react after the tab
 * closes.
 */
public class ConfigUsersPanel extends TabPanel implements ActionListener, GroupPanelListener 
{
    private EditTree m_userPanel;

    //Dialogs to edit users and user groups in
    private EditUserDialog m_editUserDlg = null;
    private EditUserGroupDialog m_editUserGroupDlg = null;
    private PurgeNoticesDialog m_purgeDlg = null;
    private ImportUsersWizard m_importUsersWizard = null;
    private EditMultiUserConfigDialog m_editMultiUserConfigDialog = null;

    private Frame m_parent;
    private NoticeController m_noticeController = null;
    private NoticeDocument m_noticeDoc = null;
    private NoticeViewRules m_noticeViewRules = null;
    private User m_currentUser = null;

    private long m_nNewUserIndex = 1;

    private JPopupMenu m_popupMenuRoot = null;
    private JMenuItem m_mnAddGroup;
    private JMenuItem m_mnAllMultiUserEdit;

    private JPopupMenu m_popupMenuGroup = null;
    private JMenuItem m_mnEditGroup;
    private JMenuItem m_mnDeleteGroup;
    private JMenuItem m_mnAddUser;
    private JMenuItem m_mnImportUsers;
    private JMenuItem m_mnPurgeNoticesForGroup;

    private JPopupMenu m_popupMenuUser = null;
    private JMenuItem m_mnEditUser;
    private JMenuItem m_mnDeleteUser;
    private JMenuItem m_mnPurgeNoticesForUser;

    private CheckBoxNode m_currentNode = null;

    private boolean m_bIsUsersDirty = false;
    private boolean m_bIsNoticesDirty = false;

    public ConfigUsersPanel(Frame parent, NoticeController noticeContoller, NoticeDocument noticeDoc) 
    {	      
        //Set the width & height of the panel
        this.setSize(380,400);
        m_parent = parent;
        m_noticeController = noticeContoller;
        m_noticeDoc = noticeDoc;
        m_currentUser = m_noticeDoc.getCurrentUser();
        m_noticeViewRules = m_noticeController.getNoticeViewRules();

        // The absolute layout relies on the setBounds calls below.
        setLayout(null);

        //Add the instruction label at the top of the panel
        JLabel lab = new JLabel("<html>Right click in the list to add, edit or delete users etc:</html>");		
        add(lab);
        lab.setBounds(14,5,315,24);

        //Create the panel to show the user list. 
        m_userPanel = new EditTree(EditTree.TYPE_USERS, "All User Groups", null, this, false, false, false);
        add(m_userPanel);
        m_userPanel.setBounds(14,30,315,275);

        //create the popup menu for the root
        m_popupMenuRoot = new JPopupMenu();
        m_mnAddGroup = new JMenuItem("Add Group");
        m_mnAddGroup.addActionListener(this);
        m_popupMenuRoot.add(m_mnAddGroup);
        m_popupMenuRoot.add(new JSeparator());
        m_mnAllMultiUserEdit = new JMenuItem("Multi User Edit");
        m_mnAllMultiUserEdit.addActionListener(this);
        m_popupMenuRoot.add(m_mnAllMultiUserEdit);

        //create the popup menu for a group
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
        m_mnAddUser = new JMenuItem("Add User");
        m_mnAddUser.addActionListener(this);
        m_popupMenuGroup.add(m_mnAddUser);
        m_mnImportUsers = new JMenuItem("Import Users");
        m_mnImportUsers.addActionListener(this);
        m_popupMenuGroup.add(m_mnImportUsers);

        //create the popup menu for a user
        m_popupMenuUser = new JPopupMenu();
        m_mnEditUser = new JMenuItem("Edit User");
        m_mnEditUser.addActionListener(this);
        m_popupMenuUser.add(m_mnEditUser);
        m_mnDeleteUser = new JMenuItem("Delete User");
        m_mnDeleteUser.addActionListener(this);
        m_popupMenuUser.add(m_mnDeleteUser);
        m_popupMenuUser.add(new JSeparator());
        m_mnPurgeNoticesForUser = new JMenuItem("Purge Notices for User");
        m_mnPurgeNoticesForUser.addActionListener(this);
        m_popupMenuUser.add(m_mnPurgeNoticesForUser);
    }   		

    /**
     * Clears the dirty flags and sets the user group data, optionally reloading it first.
     */
    public void setData(boolean bLoadData) 
    {
        // Both flags are cleared on every outside call. doSetData is used for internal reloads so
        // that changes made in this session stay marked.
        setUsersDirty(false);
        setNoticesDirty(false);
        doSetData(bLoadData);
    }

    /**
     * Loads the user group/user tree from data in the NoticeDocument.
     */
    private void doSetData(boolean bLoadData) 
    {
        // When false, the tree is rebuilt from data already cached in the document, with no server
        // round trip.
        if (bLoadData)
        {
            //Refresh them from the server
            m_noticeDoc.loadAllUserGroups();
            m_noticeDoc.loadAllUsers();
        }

        //Set the user groups and users onto the panel
        m_userPanel.setData(m_noticeDoc.getUserGroupsToAdminister(), m_noticeDoc.getUsersToAdminister(), null, null);
        // NONE with no node picked leaves the menu states unchanged, because configureControls
        // returns early.
        configureControls(CheckBoxNode.NONE); 
    }

    /**
     * Returns whether user groups or users have changed or not.
     * @return true if they have changed
     */
    public boolean isUsersDirty() 
    {
        return m_bIsUsersDirty;
    }

    /**
     * Sets the users dirty flag
     * @param b
     */
    protected void setUsersDirty(boolean b)
    {
        m_bIsUsersDirty = b;
    }

    /**
     * Returns whether notices have been purged or not.
     * @return true if they have
     */
    public boolean isNoticesDirty() 
    {
        return m_bIsNoticesDirty;
    }

    /**
     * Sets the notices dirty flag
     * @param b
     */
    protected void setNoticesDirty(boolean b)
    {
        m_bIsNoticesDirty = b;
    }

    /**
     * Handles popup menu selection
     */
    public void actionPerformed(ActionEvent evt) 
    {
        Object obj = evt.getSource();

        if (obj.equals(m_mnAddGroup)) 
        {
            showEditUserGroupDlg(BaseDialog.ADD, -1);
        }
        else if (obj.equals(m_mnEditGroup)) 
        {
            long iGroupID = m_userPanel.getHighlightedGroupID();
            // -1 means no group is highlighted, so there is nothing to edit.
            if (iGroupID != -1) 
                showEditUserGroupDlg(BaseDialog.EDIT, iGroupID);
        }
        else if (obj.equals(m_mnDeleteGroup)) 
        {
            long iGroupID = m_userPanel.getHighlightedGroupID();
            // -1 means no group is highlighted, so there is nothing to delete.
            if (iGroupID != -1) 
                deleteUserGroup(iGroupID);
        }
        else if (obj.equals(m_mnPurgeNoticesForGroup))
        {
            //prompt the user for the start and end dates
            if (m_purgeDlg == null)
                m_purgeDlg = new PurgeNoticesDialog(m_parent);

            long iGroupID = m_userPanel.getHighlightedGroupID();
            UserGroup group = m_noticeDoc.getUserGroupByID(iGroupID);
            // The purge runs only when the highlighted ID matches a cached group. The notices flag
            // is set only if at least one notice was removed.
            if (group != null)
            {
                m_purgeDlg.setData(NbConstants.PURGE_BY_USER_GROUP, group.getName());
                if (m_purgeDlg.showDialog() == BaseDialog.BTN_OK)
                {
                    //do the purge
                    int iNum = m_noticeController.purgeNotices(NbConstants.PURGE_BY_USER, m_purgeDlg.purgeAllNotices(), m_purgeDlg.getStartDate(), m_purgeDlg.getEndDate(), iGroupID, -1, m_purgeDlg.isPrivateSelected(), m_purgeDlg.isPublicSelected()); 
                    if (iNum > 0)
                        setNoticesDirty(true);
                }
            }		
        }
        else if (obj.equals(m_mnImportUsers))
        {
            if (m_importUsersWizard == null)
                m_importUsersWizard = new ImportUsersWizard(m_parent, m_noticeController, m_noticeDoc);

            UserGroup group = m_noticeDoc.getUserGroupByID(m_userPanel.getHighlightedGroupID()); 
            if (group == null)
                return;

            m_importUsersWizard.setData(group.getID(), group.getName());
            m_importUsersWizard.showDialog();

            if (m_importUsersWizard.isDirty())
                setUsersDirty(true);
            // The tree is reloaded from the server after the wizard closes, even if nothing was
            // imported.
            doSetData(true);
        }
        else if (obj.equals(m_mnAddUser)) 
        {
            long iGroupID = m_userPanel.getHighlightedGroupID();
            showEditUserDlg(BaseDialog.ADD, iGroupID);
        }
        else if (obj.equals(m_mnEditUser)) 
        {
            long iUserID = m_userPanel.getHighlightedLeafID();
            // -1 means no user is highlighted.
            if (iUserID != -1) 
                showEditUserDlg(BaseDialog.EDIT, iUserID);
        }
        else if (obj.equals(m_mnDeleteUser)) 
        {
            long iUserID = m_userPanel.getHighlightedLeafID();
            // -1 means no user is highlighted.
            if (iUserID != -1) 
                deleteUser(iUserID);
        }
        else if (obj.equals(m_mnPurgeNoticesForUser))
        {
            //prompt the user for the start and end dates
            if (m_purgeDlg == null)
                m_purgeDlg = new PurgeNoticesDialog(m_parent);

            long iUserID = m_userPanel.getHighlightedLeafID();
            User user = m_noticeDoc.getUserByID(iUserID);
            // The purge runs only when the highlighted ID matches a cached user. The notices flag
            // is set only if at least one notice was removed.
            if (user != null)
            {
                m_purgeDlg.setData(NbConstants.PURGE_BY_USER, user.getName());
                if (m_purgeDlg.showDialog() == BaseDialog.BTN_OK)
                {
                    //do the purge
                    int iNum = m_noticeController.purgeNotices(NbConstants.PURGE_BY_USER, m_purgeDlg.purgeAllNotices(), m_purgeDlg.getStartDate(), m_purgeDlg.getEndDate(), -1, iUserID, m_purgeDlg.isPrivateSelected(), m_purgeDlg.isPublicSelected()); 
                    if (iNum > 0)
                        setNoticesDirty(true);
                }
            }		
        }
        else if (obj.equals(m_mnAllMultiUserEdit)) 
        {
            // -1 is passed so the dialog covers all groups rather than one.
            long iGroupID = -1;
            if (m_editMultiUserConfigDialog == null)
                m_editMultiUserConfigDialog = new EditMultiUserConfigDialog(m_parent, m_noticeDoc);

            m_editMultiUserConfigDialog.setData(iGroupID);
            m_editMultiUserConfigDialog.showDialog();
            if (m_editMultiUserConfigDialog.isDirty())
            {
                // The reload runs only when the dialog reports a change.
                doSetData(true);
                setUsersDirty(true);
            }
        }
    }


    public void rightMouseClick(MouseEvent event, CheckBoxNode node) 
    {
        // The right-clicked node becomes the current one, and configureControls and the leaf
        // double-click check both read it.
        m_currentNode = node;
        
        if (node != null) 
        {
            // The popup is chosen by node type, and the item states are set first so that the menu
            // opens with the current user's rights. Clicks on empty space, with a null node, show
            // nothing.
            if (node.getType() == CheckBoxNode.ROOT_NODE)
            {
                configureControls(CheckBoxNode.ROOT_NODE);
                m_popupMenuRoot.show(event.getComponent(), event.getX(), event.getY() );               
            }
            else if (node.getType() == CheckBoxNode.GROUP_NODE) 
            {
                configureControls(CheckBoxNode.GROUP_NODE);
                m_popupMenuGroup.show(event.getComponent(), event.getX(), event.getY() );

            }
            else if (node.getType() == CheckBoxNode.LEAF_NODE)
            {
                configureControls(CheckBoxNode.LEAF_NODE);
                m_popupMenuUser.show(event.getComponent(), event.getX(), event.getY() );               
            }
        }
    }


    public void leftMouseClick(MouseEvent event, CheckBoxNode node) 
    {
        // check for a double click
        if (event.getClickCount() > 1) 
        {
            //Ensure that this node line up with the node that was selected before (or null)
            if (node == null || node == m_currentNode) 
            {
                // Only users open on double click. It checks the same two rules configureControls
                // uses for the user menu: write access to the parent group, then canEditUser.
                if (node != null && node.getType() == CheckBoxNode.LEAF_NODE) 
                {
                    //Check the rule on editing the user
                    boolean bCanEdit = m_currentUser.canWriteToUserGroup(m_currentNode.getParentID());
                    if (bCanEdit)
                    {
                        User editedUser = m_noticeDoc.getUserByID(m_currentNode.getID());
                        if (editedUser != null)
                        {
                            if (m_noticeViewRules.canEditUser(m_currentUser, editedUser, m_noticeDoc))
                                showEditUserDlg(BaseDialog.EDIT, m_currentNode.getID());
                        }
                    }
                }
            }
        }
        // The node is stored after the check so that the next click can be compared with this one.
        m_currentNode = node;
    }

    /**
     * Enable or disable the popup menu items for the given node type.
     */
    private void configureControls(int iType) 
    {
        // With nothing picked there is no node to test rights against, so the menu items keep
        // their last state.
        if (m_currentNode == null)
            return;

        if (iType == CheckBoxNode.ROOT_NODE)
        {
            //Groups can only be added by users allowed to edit user groups
            m_mnAddGroup.setEnabled(m_currentUser.canEditUserGroups());      

            //Default rules for multi user edit
            m_mnAllMultiUserEdit.setEnabled(m_currentUser.canEditUsers());
        }
        else if (iType == CheckBoxNode.GROUP_NODE)
        {
            boolean bCanWriteToUG = m_currentUser.canWriteToUserGroup(m_currentNode.getID());
            
            //Editing and deleting groups needs the right to edit user groups
            m_mnEditGroup.setEnabled(m_currentUser.canEditUserGroups());
            m_mnDeleteGroup.setEnabled(m_currentUser.canEditUserGroups());

            // default rule: can perform this function if we can write to the user group
            m_mnPurgeNoticesForGroup.setEnabled(bCanWriteToUG);
            m_mnAddUser.setEnabled(bCanWriteToUG);
            // Importing needs both write access to the group and the general right to edit users.
            m_mnImportUsers.setEnabled(bCanWriteToUG && m_currentUser.canEditUsers());
        }
        else // a leaf node
        {
            // Edit, delete and purge for a user all need write access to the user's parent group
            // and then passing canEditUser. A user missing from the cache is treated as not
            // editable.
            boolean bCanEdit = m_currentUser.canWriteToUserGroup(m_currentNode.getParentID());
            if (bCanEdit)
            {
                User editedUser = m_noticeDoc.getUserByID(m_currentNode.getID());
                if (editedUser != null)
                    bCanEdit = m_noticeViewRules.canEditUser(m_currentUser, editedUser, m_noticeDoc);
                else
                    bCanEdit = false;

                // A user this admin may not edit is shown highlighted so the restriction is
                // visible in the tree.
                if (!bCanEdit)
                {
                    m_currentNode.setHighlightText(true);
                    m_userPanel.repaintTree();
                }
            }
            
            //Default rules for editing, deleting and purging notices
            m_mnEditUser.setEnabled(bCanEdit);
            m_mnDeleteUser.setEnabled(bCanEdit);
            m_mnPurgeNoticesForUser.setEnabled(bCanEdit);
        }
    }

    /**
     * Shows the Edit User Group dialog for adding or editing, and updates the tree.
     * @param iType BaseDialog.ADD or BaseDialog.EDIT
     */
    private void showEditUserGroupDlg(int iType, long iGroupID) 
    {
        // This check runs again here, not only in the menu state, because the method is called
        // directly from the action handler.
        if (!m_currentUser.canEditUserGroups())
            return;
        
        //Create the dialog if it doesn't yet exist.
        if (m_editUserGroupDlg == null)
            m_editUserGroupDlg = new EditUserGroupDialog(m_parent, m_noticeDoc);

        //show the edit user group dialog
        int iResult = 0;
        NbDateTime oldGroupModDate = null;
        UserGroup oldGroup = null;
        UserGroup tmpGroup = null;
        boolean bRefreshNeeded = false;
        
        //If the group exists in the cache get its current modification date to compare against the edited group if refreshed
        UserGroup cachedGroup = m_noticeDoc.getUserGroupByID(iGroupID);
        if (cachedGroup != null)
            oldGroupModDate = cachedGroup.getModificationDate();

        if (iType == BaseDialog.ADD) 
            tmpGroup = new UserGroup();
        else if (iType == BaseDialog.EDIT) 
        {
            // The group is loaded again from the server before editing, so the dialog starts from
            // current data. If the load fails, the whole tree is reloaded to resync.
            iResult = m_noticeDoc.loadSingleUserGroup(iGroupID);	
            if (iResult != 0)
            {
                ErrorHandler.showErrorMsg(m_parent, iResult);
                doSetData(true);    // something happened, just do a reset
                return;
            }
            else
            {
                //Get the freshly loaded user group
                oldGroup = m_noticeDoc.getUserGroupByID(iGroupID);

                // A date older than the freshly loaded one means someone else changed the group
                // since the tree was filled, so the whole tree is reloaded after the dialog closes
                // and the local add or update is skipped.
                if (oldGroupModDate != null)
                {
                    //See if the group has been modified and do a refresh from the server if needed (disregarding the changes)
                    if (oldGroupModDate.before(oldGroup.getModificationDate()))
                        bRefreshNeeded = true;
                }

                //Copy the current group object and pass the copy to the dialog
                tmpGroup = new UserGroup();
                tmpGroup.copy(oldGroup);
            }
        }

        m_editUserGroupDlg.setData(tmpGroup, iType);

        //Wait until the user cancels or successfully adds/edits the group
        iResult = 0;
        boolean bDone = false;

        // The dialog is shown again until the save succeeds, a non-retryable error ends the loop,
        // or the user cancels.
        while (!bDone) 
        {
            if (m_editUserGroupDlg.showDialog() == BaseDialog.BTN_OK) 
            {
                m_editUserGroupDlg.getData();
                iResult = 0;

                if (iType == BaseDialog.ADD) 
                    iResult = m_noticeDoc.addUserGroup(tmpGroup);
                else if (iType == BaseDialog.EDIT) 
                {
                    // if the user didn't change anything, don't bother updating
                    if (!oldGroup.equals(tmpGroup))
                    {
                        iResult = m_noticeDoc.updateUserGroup(tmpGroup);
                        // let the controller know about the changed group
                        m_noticeController.editUserGroup(tmpGroup);
                    }
                    else if (!bRefreshNeeded)   //nothing changed
                        return;
                }

                if (iResult == 0) 
                {
                    bDone = true;
                    setUsersDirty(true);
                }
                else if (iResult == ErrorHandler.ERROR_USERGROUP_NAME_EXISTS)
                    ErrorHandler.showErrorMsg(m_parent, iResult, tmpGroup.getName());
                else
                {
                    // For any other error, a dead server gets the controller's server error and a
                    // live one gets the coded message. The loop then ends.
                    if (!m_noticeDoc.isServerAlive())
                        m_noticeController.showServerError();
                    else
                        ErrorHandler.showErrorMsg(m_parent, iResult);
                    bDone = true;
                }
            } 
            else          //dialog cancelled
            {
                bDone = true;
                // -999 is not 0, so after a cancel the tree is not updated unless a refresh is
                // already needed.
                iResult = -999;   
            }
        }

        // A reload already includes the edited group, so the tree is not also updated by hand.
        if (bRefreshNeeded)
            doSetData(true);
        else if (iResult == 0 && tmpGroup != null)
        {
            if (iType == BaseDialog.ADD) 
                m_userPanel.addGroup(tmpGroup, true);
            else if (iType == BaseDialog.EDIT) 
                m_userPanel.updateGroup(tmpGroup);
        }
    }


    /**
     * Shows the Edit User dialog for adding or editing a user, and updates the tree.
     * @param iType BaseDialog.ADD or BaseDialog.EDIT
     * @param iID The ID of the user group (ADD) or user (EDIT)
     */
    private void showEditUserDlg(int iType, long iID) 
    {
        // This check runs again here because a double click reaches this method without going
        // through the menus.
        if (!m_currentUser.canEditUsers())
            return;
        
        int iResult = 0;
        NbDateTime oldUserModDate = null;
        User oldUser = null;
        User tmpUser = null;
        boolean bRefreshNeeded = false;

        if (iType == BaseDialog.ADD) 
        {
            tmpUser = new User();
            tmpUser.setGroupID(iID);
            
            //Load the user group the new user goes into from the server
            iResult = m_noticeDoc.loadSingleUserGroup(iID);	
            if (iResult != 0)
            {
                ErrorHandler.showErrorMsg(m_parent, iResult);
                doSetData(true);    // something happened, just do a reset
                return;
            }
        }
        else if (iType == BaseDialog.EDIT) 
        {
            //If the user exists in the cache get its current modification date
            User cachedUser = m_noticeDoc.getUserByID(iID);
            if (cachedUser != null)
                oldUserModDate = cachedUser.getModificationDate();

            //Get the user from the server
            iResult = m_noticeDoc.loadSingleUser(iID);	
            if (iResult != 0)
            {
                ErrorHandler.showErrorMsg(m_parent, iResult);
                doSetData(true);    // something happened, just do a reset
                return;
            }
            else
            {
                //Get the freshly loaded user
                oldUser = m_noticeDoc.getUserByID(iID);
                oldUser.getGroupID();

                //Create a copy of the user and pass this to the Edit User Dialog
                tmpUser = new User();
                tmpUser.copy(oldUser);
            }
        }

        // Only EDIT sets oldUserModDate, so this staleness check never runs for ADD.
        if (oldUserModDate != null && tmpUser != null)
        {
            //See if the user has been modified and do a refresh from the server if needed (disregarding the changes)
            if (oldUserModDate.before(tmpUser.getModificationDate()))
                bRefreshNeeded = true;
        }
        
        //Provide the dialog with an instance of the NoticeDocument upon creation
        if (m_editUserDlg == null)
            m_editUserDlg = new EditUserDialog(m_parent, m_noticeDoc, null);
        
        m_editUserDlg.setData(tmpUser, m_noticeDoc.getUserGroupRecipients(), m_noticeDoc.getBoardGroups(), 
                m_noticeDoc.getNormalBoards(), iType, m_currentUser);

        //Wait until the user cancels or successfully adds/edits the user
        iResult = 0;
        boolean bDone = false;

        // The dialog is shown again until the save succeeds, a non-retryable error ends the loop,
        // or the user cancels.
        while (!bDone) 
        {
            if (m_editUserDlg.showDialog() == BaseDialog.BTN_OK) 
            {
                m_editUserDlg.getData();
                iResult = 0;

                if (iType == BaseDialog.ADD) 
                {
                    iResult = m_noticeDoc.addUser(tmpUser);
                }
                else if (iType == BaseDialog.EDIT) 
                {
                    // if the user didn't change anything, don't bother updating
                    if (!oldUser.equals(tmpUser))
                    {
                        // Is this the last admin???
                        if (oldUser.isAdmin() && !tmpUser.isAdmin())
                        {
                            // is this the last admin
                            int iAdminCount = m_noticeDoc.getAdminCount();	
                            // A count below 2 means the edited user is the only admin left, so
                            // removing the role would leave no admin at all.
                            if (iAdminCount < 2)
    		                {
                                JOptionPane.showMessageDialog(m_parent, "This is the last admin user. "
                                        + "The admin role cannot be turned off.", "Cannot Edit User", 
                                        JOptionPane.WARNING_MESSAGE);
                                // Going back to the top of the loop shows the dialog again with
                                // the user's edits still in the copy, so the admin flag can be
                                // restored or the dialog cancelled; nothing is sent to the server.
                                continue;
    		                }
                        }
                        iResult = m_noticeDoc.updateUser(tmpUser);
                    }
                    else if (!bRefreshNeeded)   //nothing changed
                        return;
                }

                if (iResult == 0) 
                {
                    bDone = true;
                    setUsersDirty(true);
                }
                else if (iResult == ErrorHandler.ERROR_USER_OR_ALIAS_NAME_EXISTS)
                    ErrorHandler.showErrorMsg(m_parent, iResult);
                else
                {
                    if (!m_noticeDoc.isServerAlive())
                        m_noticeController.showServerError();
                    else
                        ErrorHandler.showErrorMsg(m_parent, iResult);
                    bDone = true;
                }
            } 
            else          //dialog cancelled
            {
                bDone = true;
                // -999 is not 0, so after a cancel the tree is not updated unless a refresh is
                // already needed.
                iResult = -999;   
            }
        }

        // A reload collapses the tree, so the user's group is expanded again to keep the edited
        // user in view.
        if (bRefreshNeeded)
        {
            doSetData(true);
            if (tmpUser != null)
                m_userPanel.expandedGroup(tmpUser.getGroupID());
        }
        else if (iResult == 0 && tmpUser != null) 
        {
            if (iType == BaseDialog.ADD) 
            {
                m_userPanel.addLeaf(tmpUser, true);
                // make sure this user group is expanded
                m_userPanel.expandedGroup(iID);
            }
            else if (iType == BaseDialog.EDIT) 
                m_userPanel.updateLeaf(tmpUser, true);
        }
    }

    /**
     * Prompts the user for confirmation and deletes the user group from the server and tree.
     * @param iUserGroupID
     */
    private void deleteUserGroup(long iUserGroupID)
    {
        UserGroup group = m_noticeDoc.getUserGroupByID(iUserGroupID);
        boolean bSelfDelete = false;

        //code 0 is Yes
        int iResult = JOptionPane.showConfirmDialog(m_parent, 
                "Delete user group: " + group.getName() + "?\n" + 
                "All users within this group will also be deleted.", 
                "Confirm Delete User Group", 
                JOptionPane.YES_NO_OPTION);

        if (iResult == 0)
        {
            // Deleting the group that holds the logged-in user also deletes that account, so a
            // second confirmation is needed. A No here leaves iResult non-zero and nothing is
            // deleted.
            if (group.getID() == m_noticeDoc.getCurrentUser().getGroupID())
            {
                iResult = JOptionPane.showConfirmDialog(m_parent, 
                        "You are deleting your own User Group which will also delete your User account.\n" +
                        "This will automatically log you out once complete.\n" +
                        "Please ensure you have some other way to login again.\n"+
                        "Do you want to proceed?", 
                        "Confirm Delete Your Own User Group", 
                        JOptionPane.YES_NO_OPTION);
                if (iResult == 0)
                    bSelfDelete = true;
            }
        }

        if (iResult == 0)
        {
            iResult = m_noticeDoc.deleteUserGroup(group);
            if (iResult == 0)
            {
                m_userPanel.deleteGroup(group);
                setUsersDirty(true);
            }
            else
            {
                // The server refuses to delete the only group with an admin. The warning is shown
                // and the method returns without reloading the tree.
                if (iResult == ErrorHandler.ERROR_CANNOT_DEL_LAST_ADMIN_UG)
                {
                    JOptionPane.showMessageDialog(m_parent, 
                            "This User Group is the only one to contain an admin person and cannot be deleted.", 
                            "Cannot Delete User Group", 
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }

                if (!m_noticeDoc.isServerAlive())
                    m_noticeController.showServerError();
                else
                    ErrorHandler.showErrorMsg(m_parent, iResult);
                // A failed delete leaves the account in place, so there must be no logout.
                bSelfDelete = false;
            }

            // Logout happens only after the server has confirmed the delete. Otherwise the tree is
            // redrawn from the cached data without a server load.
            if (bSelfDelete)
                m_noticeController.logout();
            else
                doSetData(false);
        }
    }

    /**
     * Prompts the user for confirmation and deletes the user from the server and tree.
     * @param iUserID
     */
    private void deleteUser(long iUserID)
    {
        User user = m_noticeDoc.getUserByID(iUserID);
        boolean bSelfDelete = false;

        // The group ID is read before the delete so that group can be expanded again afterwards.
        long iGroupID = user.getGroupID();

        //code 0 is Yes
        int iResult = JOptionPane.showConfirmDialog(m_parent, 
                "Delete user: " + user.getName() + "?", 
                "Confirm Delete User", 
                JOptionPane.YES_NO_OPTION);

        if (iResult == 0)
        {
            // Deleting one's own account ends the session, so a second confirmation is needed. A
            // No leaves iResult non-zero and nothing is deleted.
            if (user.getID() == m_noticeDoc.getCurrentUser().getID())
            {
                iResult = JOptionPane.showConfirmDialog(m_parent, 
                        "You are deleting your own User account which will automatically log you out once complete.\n" +
                        "Please ensure you have some other way to login again.\n"+
                        "Do you want to proceed?", 
                        "Confirm Delete Yourself", 
                        JOptionPane.YES_NO_OPTION);

                if (iResult == 0)
                    bSelfDelete = true;
            }
        }

        if (iResult == 0)
        {
            iResult = m_noticeDoc.deleteUser(user);
            if (iResult == 0)
            {
                m_userPanel.deleteLeaf(user);
                setUsersDirty(true);
            }
            else
            {
                // This refusal is reported and the method returns without logging out or
                // reloading.
                if (iResult == ErrorHandler.ERROR_CANNOT_DEL_LAST_ADMIN)
                {
                    ErrorHandler.showErrorMsg(m_parent, iResult);
                    return;
                }

                if (!m_noticeDoc.isServerAlive())
                    m_noticeController.showServerError();
                else
                    ErrorHandler.showErrorMsg(m_parent, iResult);
                // A failed delete leaves the account in place, so there must be no logout.
                bSelfDelete = false;
            }

            if (bSelfDelete)
                m_noticeController.logout();
            else
            {
                // The tree is redrawn from the cache, which collapses it, so the group of the
                // deleted user is expanded again.
                doSetData(false);
                m_userPanel.expandedGroup(iGroupID);
            }
        }
    }
}
