package com.belritia.nboard.applet;

import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * The "Users" tab of the Edit User dialog: the user groups a user can see, and those in which the
 * user can add and edit users (write access). A right click on a node sets its access.
 */
public class UsersGroupPanel extends UsersAccessPanel
{
	public UsersGroupPanel(EditUserDialog parentDlg)
	{
		// false: this tree has no leaves to choose, only user groups.
		super(parentDlg, "<html>Select which user groups this user can view and have write access to:</html>",
			GroupPanel.TYPE_USERS, "All User Groups", false);
	}

	/**
	 * Shows the user groups the user can see and write to; write access can only be given where the
	 * current user has it.
	 */
	public void setData(User user, UserGroup[] userGroups, User currentUser)
	{
		// The board slots are null since this tree holds only user groups. The current user's
		// write groups limit the write access that can be given.
		m_tree.setData(userGroups, null,
			currentUser.getWriteUserGroupIDs(), null,
			user.getUserGroupIDs(), null,
			user.getWriteUserGroupIDs(), null,
			currentUser.isAdmin());
	}

	/**
	 * Copies the chosen user groups, and those with write access, into the user.
	 */
	public void getData(User user)
	{
		user.setUserGroupIDs(m_tree.getAllSelectedGroupIDs());
		user.setWriteUserGroupIDs(m_tree.getSelectedWriteGroupIDs());
	}

	/**
	 * Sets the access of the group last right clicked (of all groups for the root). Write access
	 * is only given where the current user has it.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		boolean bWrite = evt.getSource().equals(m_mnWriteAccess);

		if (m_currentNode.getType() == CheckBoxNode.ROOT_NODE)
			m_tree.setAccessOnAllGroupNodes(bWrite);
		else if (bWrite && m_currentNode.getOwnerAccessType() == User.ACCESS_WRITE)
			m_currentNode.setAccessType(User.ACCESS_WRITE);
		else
			m_currentNode.setAccessType(User.ACCESS_READ);

		m_tree.repaintTree();
	}

	/**
	 * A click may have changed the chosen user groups; the dialog marks the tab when there are none.
	 */
	public void leftMouseClick(MouseEvent evt, CheckBoxNode node)
	{
		// Groups are counted, as this tree has no leaves.
		m_parentDlg.userGroupsSelected(m_tree.getAllSelectedGroupIDs().size() > 0);
	}
}
