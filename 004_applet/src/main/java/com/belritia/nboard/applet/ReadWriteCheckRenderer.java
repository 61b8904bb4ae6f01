package com.belritia.nboard.applet;

import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;

/**
 * Cell renderer for ReadWrite check tree
 */
public class ReadWriteCheckRenderer extends CheckRenderer
{
	/**
	 * Constructor with type (GroupList or UserList) so can tell which is using it
	 */
	public ReadWriteCheckRenderer(
		int iType,
		boolean bHighlightSelection)
	{
		super(iType, bHighlightSelection);
	}
	/**
	 * Get the tree cell renderer component...
	 * @param tree the JTree we're painting
	 * @param value the node's value
	 * @param isSelected is node selected
	 * @param expanded is node expanded
	 * @param leaf is node a leaf node
	 * @param row row number of this node
	 * @param hasFocus true if tree has focus
	 * @return the <code>Component</code> that the renderer uses to draw the value
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean isSelected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
	{
		// The base renderer runs first. This method only adjusts the icon, tooltip and text colour
		// on m_panel.
		super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

		// values that are not check box nodes are shown as plain labels
		if (!(value instanceof CheckBoxNode))
			return new JLabel(value.toString());
		
		// set the tooltip text to null in case it got changed for a group node
		m_panel.label.setToolTipText(null);
		if (m_panel != null)
		{			
			// set the icon for the group or leaf
			CheckBoxNode node = (CheckBoxNode)value;
			// The access type only counts for selected nodes. An unselected node always gets the
			// no-access icon.
			if (node.getType() == CheckBoxNode.GROUP_NODE) 
			{ 
				// group nodes
				if (node.isSelected() && node.getAccessType() == User.ACCESS_READ)
				{
					// read only
					m_panel.label.setIcon(AppletResource.nodeReadAccess);

					// add tooltip
					if (m_iType == GroupPanel.TYPE_CONFIG_USERS_BOARD)
						m_panel.label.setToolTipText("Cannot create noticeboards in this group");

					// add tooltip
					else if (m_iType == GroupPanel.TYPE_USERS)
						m_panel.label.setToolTipText("Cannot create users in this group");
				}
				else if (node.isSelected() && node.getAccessType() == User.ACCESS_WRITE)
				{
					// read write
					m_panel.label.setIcon(AppletResource.nodeWriteAccess);

					// add tooltip
					if (m_iType == GroupPanel.TYPE_CONFIG_USERS_BOARD)
						m_panel.label.setToolTipText("Can create noticeboards in this group");

					// add tooltip
					else if (m_iType == GroupPanel.TYPE_USERS)
						m_panel.label.setToolTipText("Can create users in this group");
				}
				else
				{
					// no access
					m_panel.label.setIcon(AppletResource.nodeNoAccess);
					// Tooltips are set only for TYPE_CONFIG_USERS_BOARD and TYPE_USERS. Other
					// types keep the null tooltip set above.
					if (m_iType == GroupPanel.TYPE_CONFIG_USERS_BOARD)
						m_panel.label.setToolTipText("Cannot see this noticeboard group");
					else if (m_iType == GroupPanel.TYPE_USERS)
						m_panel.label.setToolTipText("Cannot see this user group");
				}
			}
			else if (node.getType() == CheckBoxNode.LEAF_NODE) 
			{
				// leaf nodes, so don't add tooltip for user list
				if (node.isSelected() && node.getAccessType() == User.ACCESS_READ)
				{
					// read only
					m_panel.label.setIcon(AppletResource.nodeReadAccess);

					// add tooltip
					if (m_iType == GroupPanel.TYPE_CONFIG_USERS_BOARD)
						m_panel.label.setToolTipText("Cannot create notices on this noticeboard");
				}
				else if (node.isSelected() && node.getAccessType() == User.ACCESS_WRITE)
				{
					// read write
					m_panel.label.setIcon(AppletResource.nodeWriteAccess);
					// Leaf tooltips appear only for TYPE_CONFIG_USERS_BOARD, so user leaves stay
					// without one.
					if (m_iType == GroupPanel.TYPE_CONFIG_USERS_BOARD)
						m_panel.label.setToolTipText("Can create notices on this noticeboard");
				}
				else
				{
					// no access
					m_panel.label.setIcon(AppletResource.nodeNoAccess);
					if (m_iType == GroupPanel.TYPE_CONFIG_USERS_BOARD)
						m_panel.label.setToolTipText("Cannot see this noticeboard");
				}
			}
			else
			{
				// other nodes get no icon or tooltip
				m_panel.label.setIcon(null);
				m_panel.label.setToolTipText(null);
			}

			// check if we have to make the text red
			if (node.highlightText())
				m_panel.label.setForeground(Color.red);
		}
		// The same m_panel field is returned for every check box node, which is why the tooltip is
		// cleared at the start of each call.
		return m_panel;
	}

}
