package com.belritia.nboard.applet;

import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The "Users" tab of the Edit User dialog: the user groups a user can see, and those in which the
 * user can add and edit users (write access). A right click on a node sets its access.
 */
public class UsersGroupPanel extends JPanel implements ActionListener, GroupPanelListener
{
	private EditUserDialog m_parentDlg;
	private JLabel m_lbMultiUser;
	ReadWriteChooserTree m_groupTree;

	private JPopupMenu m_popupMenu;
	JMenuItem m_mnReadAccess;
	JMenuItem m_mnWriteAccess;
	private CheckBoxNode m_currentNode = null;

	public UsersGroupPanel(EditUserDialog parentDlg)
	{
		super();
		m_parentDlg = parentDlg;

		setLayout(null);

		m_lbMultiUser = new JLabel("<html>Select which user groups this user can view and have write access to:</html>");
		add(m_lbMultiUser);
		m_lbMultiUser.setBounds(15, 5, 295, 36);

		m_groupTree = new ReadWriteChooserTree(GroupPanel.TYPE_USERS, "All User Groups", null, this, true, true, false);
		add(m_groupTree);
		m_groupTree.setBounds(10, 45, 305, 230);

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
	 * Shows the user groups the user can see and write to; write access can only be given where the
	 * current user has it.
	 */
	public void setData(User user, UserGroup[] userGroups, User currentUser)
	{
		m_groupTree.setData(userGroups, null,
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
		user.setUserGroupIDs(m_groupTree.getAllSelectedGroupIDs());
		user.setWriteUserGroupIDs(m_groupTree.getSelectedWriteGroupIDs());
	}

	/**
	 * The access that user groups get when they are chosen.
	 */
	public void setDefaultGroupAccess(int iAccessType)
	{
		m_groupTree.setDefaultGroupAccess(iAccessType);
		m_groupTree.repaintTree();
	}

	public void enableAutoSelect(boolean bEnable)
	{
		m_groupTree.enableAutoSelect(bEnable);
	}

	/**
	 * Sets the access of the group last right clicked (of all groups for the root). Write access
	 * is only given where the current user has it.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		boolean bWrite = evt.getSource().equals(m_mnWriteAccess);

		if (m_currentNode.getType() == CheckBoxNode.ROOT_NODE)
			m_groupTree.setAccessOnAllGroupNodes(bWrite);
		else if (bWrite && m_currentNode.getOwnerAccessType() == User.ACCESS_WRITE)
			m_currentNode.setAccessType(User.ACCESS_WRITE);
		else
			m_currentNode.setAccessType(User.ACCESS_READ);

		m_groupTree.repaintTree();
	}

	public void rightMouseClick(MouseEvent evt, CheckBoxNode node)
	{
		m_currentNode = node;
		m_popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
	}

	/**
	 * A click may have changed the chosen user groups; the dialog marks the tab when there are none.
	 */
	public void leftMouseClick(MouseEvent evt, CheckBoxNode node)
	{
		m_parentDlg.userGroupsSelected(m_groupTree.getAllSelectedGroupIDs().size() > 0);
	}
}
