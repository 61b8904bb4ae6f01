package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.User;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * The "Noticeboards" tab of the Edit User dialog: the noticeboard groups and noticeboards a user
 * can see, and those the user can write to. A right click on a node sets its access.
 */
public class UsersBoardPanel extends UsersAccessPanel
{
	public UsersBoardPanel(EditUserDialog parentDlg)
	{
		// true lets boards (leaves) be chosen as well as groups.
		super(parentDlg, "<html>Select which noticeboards this user can view and have write access to:</html>",
			GroupPanel.TYPE_CONFIG_USERS_BOARD, "All Noticeboard Groups", true);
	}

	/**
	 * Shows the boards the user can see and write to; write access can only be given where the
	 * current user has it.
	 */
	public void setData(User user, BoardGroup[] boardGroups, Board[] boards, User currentUser)
	{
		// The order is groups and boards, then pairs of group and board IDs: first the current
		// user's write access (the most that can be given), then the user's visible ones, then the
		// user's write ones. The admin flag of the current user comes last.
		m_tree.setData(boardGroups, boards,
			currentUser.getWriteBoardGroupIDs(), currentUser.getWriteBoardIDs(),
			user.getBoardGroupIDs(), user.getBoardIDs(),
			user.getWriteBoardGroupIDs(), user.getWriteBoardIDs(),
			currentUser.isAdmin());
	}

	/**
	 * Copies the chosen board groups and boards, and those with write access, into the user.
	 */
	public void getData(User user)
	{
		user.setBoardGroupIDs(m_tree.getAllSelectedGroupIDs());
		user.setBoardIDs(m_tree.getAllSelectedLeafIDs());
		user.setWriteBoardGroupIDs(m_tree.getSelectedWriteGroupIDs());
		user.setWriteBoardIDs(m_tree.getSelectedWriteLeafIDs());
	}

	/**
	 * Sets the access of the node last right clicked (of all nodes for the root). Write access is
	 * only given where the current user has it.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		boolean bWrite = evt.getSource().equals(m_mnWriteAccess);

		// The root stands for everything, so the choice goes to every node.
		if (m_currentNode.getType() == CheckBoxNode.ROOT_NODE)
		{
			m_tree.setAccessOnAllNodes(bWrite);
		}
		else
		{
			// Write is given only where the node's owner access is write. Asking for write on any
			// other node sets read.
			if (bWrite && m_currentNode.getOwnerAccessType() == User.ACCESS_WRITE)
				m_currentNode.setAccessType(User.ACCESS_WRITE);
			else
				m_currentNode.setAccessType(User.ACCESS_READ);

			// the boards of a group follow it
			m_tree.setAccessOnSingleNode(m_currentNode, bWrite);
		}
		m_tree.repaintTree();
	}

	/**
	 * A click may have changed the chosen boards; the dialog marks the tab when there are none.
	 */
	public void leftMouseClick(MouseEvent evt, CheckBoxNode node)
	{
		// Only chosen boards are counted, not chosen groups.
		m_parentDlg.boardsSelected(m_tree.getSelectedLeafCount() > 0);
	}
}
