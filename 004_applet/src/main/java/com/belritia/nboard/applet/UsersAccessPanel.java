package com.belritia.nboard.applet;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * What the Edit User dialog's "Noticeboards" and "Users" tabs share: a tree of what a user can see
 * and write to, with help text above it, and a right click menu that sets a node's access.
 */
public abstract class UsersAccessPanel extends JPanel implements ActionListener, GroupPanelListener
{
	protected EditUserDialog m_parentDlg;
	private JLabel m_lbMultiUser;
	/**
	 * Package visible, like the two menu items, so the subclasses can change the tree and tell the
	 * items apart by event source.
	 */
	ReadWriteChooserTree m_tree;

	private JPopupMenu m_popupMenu;
	JMenuItem m_mnReadAccess;
	JMenuItem m_mnWriteAccess;
	protected CheckBoxNode m_currentNode = null;

	/**
	 * bCanSelectLeaf is passed to the tree: the board tab passes true and the user group tab
	 * passes false.
	 */
	protected UsersAccessPanel(EditUserDialog parentDlg, String strText, int iType, String strRootName, boolean bCanSelectLeaf)
	{
		super();
		m_parentDlg = parentDlg;

		setLayout(null);

		m_lbMultiUser = new JLabel(strText);
		add(m_lbMultiUser);
		m_lbMultiUser.setBounds(15, 5, 295, 36);

		m_tree = new ReadWriteChooserTree(iType, strRootName, null, this, true, true, bCanSelectLeaf);
		add(m_tree);
		m_tree.setBounds(10, 45, 305, 230);

		JLabel lab = new JLabel("Right click to set write access.");
		add(lab);
		lab.setBounds(15, 280, 295, 20);

		// popup menu to set the access of a node
		m_popupMenu = new JPopupMenu();
		m_mnReadAccess = new JMenuItem("Read Only Access");
		// Both items report to this panel. The subclass's actionPerformed applies the choice to
		// m_currentNode.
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
	 * The access that groups get when they are chosen.
	 */
	public void setDefaultGroupAccess(int iAccessType)
	{
		m_tree.setDefaultGroupAccess(iAccessType);
		m_tree.repaintTree();
	}

	public void enableAutoSelect(boolean bEnable)
	{
		m_tree.enableAutoSelect(bEnable);
	}

	public void rightMouseClick(MouseEvent evt, CheckBoxNode node)
	{
		// Remembered because the menu item is chosen later, in a separate event. Each right click
		// replaces it.
		m_currentNode = node;
		m_popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
	}
}
