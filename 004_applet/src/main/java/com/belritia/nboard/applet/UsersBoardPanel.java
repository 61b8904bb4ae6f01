package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The "Noticeboards" tab of the Edit User dialog: the noticeboard groups and noticeboards a user
 * can see, and those the user can write to. A right click on a node sets its access.
 */
public class UsersBoardPanel extends JPanel implements ActionListener, GroupPanelListener
{
	private EditUserDialog m_parentDlg;
	private JLabel m_lbMultiUser;
	ReadWriteChooserTree m_boardTree;

	private JPopupMenu m_popupMenu;
	JMenuItem m_mnReadAccess;
	JMenuItem m_mnWriteAccess;
	private CheckBoxNode m_currentNode = null;

	public UsersBoardPanel(EditUserDialog parentDlg)
	{
		super();
		m_parentDlg = parentDlg;

		setLayout(null);

		m_lbMultiUser = new JLabel("<html>Select which noticeboards this user can view and have write access to:</html>");
		add(m_lbMultiUser);
		m_lbMultiUser.setBounds(15, 5, 295, 36);

		m_boardTree = new ReadWriteChooserTree(GroupPanel.TYPE_CONFIG_USERS_BOARD, "All Noticeboard Groups", null, this, true, true, true);
		add(m_boardTree);
		m_boardTree.setBounds(10, 45, 305, 230);

		JLabel lab = new JLabel("Right click to set write access.");
		add(lab);
		lab.setBounds(15, 280, 295, 20);

		// popup menu to set the access of a node
		m_popupMenu = new JPopupMenu();
		m_mnReadAccess = new JMenuItem("Read Only Access");
		m_mnReadAccess.addActionListener(this);
		m_popupMenu.add(m_mnReadAccess);
		m_mnWriteAccess = new JMenuItem("Write Access");
		m_mnWriteAccess.addActionListener(this);
		m_popupMenu.add(m_mnWriteAccess);
	}

	/**
	 * Help text shown above the tree.
	 */
	public void setMultiUserText(String strText)
	{
		m_lbMultiUser.setText(strText);
	}

	/**
	 * Shows the boards the user can see and write to; write access can only be given where the
	 * current user has it.
	 */
	public void setData(User user, BoardGroup[] boardGroups, Board[] boards, User currentUser)
	{
		m_boardTree.setData(boardGroups, boards,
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
		user.setBoardGroupIDs(m_boardTree.getAllSelectedGroupIDs());
		user.setBoardIDs(m_boardTree.getAllSelectedLeafIDs());
		user.setWriteBoardGroupIDs(m_boardTree.getSelectedWriteGroupIDs());
		user.setWriteBoardIDs(m_boardTree.getSelectedWriteLeafIDs());
	}

	/**
	 * The access that board groups get when they are chosen.
	 */
	public void setDefaultGroupAccess(int iAccessType)
	{
		m_boardTree.setDefaultGroupAccess(iAccessType);
		m_boardTree.repaintTree();
	}

	public void enableAutoSelect(boolean bEnable)
	{
		m_boardTree.enableAutoSelect(bEnable);
	}

	/**
	 * Sets the access of the node last right clicked (of all nodes for the root). Write access is
	 * only given where the current user has it.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		boolean bWrite = evt.getSource().equals(m_mnWriteAccess);

		if (m_currentNode.getType() == CheckBoxNode.ROOT_NODE)
		{
			m_boardTree.setAccessOnAllNodes(bWrite);
		}
		else
		{
			if (bWrite && m_currentNode.getOwnerAccessType() == User.ACCESS_WRITE)
				m_currentNode.setAccessType(User.ACCESS_WRITE);
			else
				m_currentNode.setAccessType(User.ACCESS_READ);

			// the boards of a group follow it
			m_boardTree.setAccessOnSingleNode(m_currentNode, bWrite);
		}
		m_boardTree.repaintTree();
	}

	public void rightMouseClick(MouseEvent evt, CheckBoxNode node)
	{
		m_currentNode = node;
		m_popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
	}

	/**
	 * A click may have changed the chosen boards; the dialog marks the tab when there are none.
	 */
	public void leftMouseClick(MouseEvent evt, CheckBoxNode node)
	{
		m_parentDlg.boardsSelected(m_boardTree.getSelectedLeafCount() > 0);
	}
}
