package com.belritia.nboard.applet;

import com.belritia.nboard.gui.AppletResource;

import java.awt.Component;

import javax.swing.JTree;

/**
 * Cell renderer for the recipients tree of a sent message: recipients who have read it, and
 * groups whose recipients have all read it, are shown in green
 */
public class WhoHasRepliedCheckRenderer extends CheckRenderer
{
	/**
	 * Constructor with type (GroupList or UserList) so can tell which is using it
	 */
	public WhoHasRepliedCheckRenderer(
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
		// Called for every value, so plain values still get the base renderer's component; only
		// check box nodes go on to m_panel below.
		Component comp = super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

		// values that are not check box nodes are shown as plain labels
		if (!(value instanceof CheckBoxNode))
			return comp;

		CheckBoxNode node = (CheckBoxNode)value;
		if (node.getHasRead())
		{
			// Only read nodes are recoloured; a read node without a read date, such as a group,
			// gets no tool tip from here.
			m_panel.label.setForeground(AppletResource.ACCESS_WRITE);

			// the read date of a recipient as its tooltip
			if (node.getReadDateTime() != null)
				m_panel.label.setToolTipText("Read " + node.getReadDateTime().getLongDateString(true));
		}
		// Check box nodes are drawn with m_panel, not with comp.
		return m_panel;
	}

}
