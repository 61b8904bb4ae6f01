package com.belritia.nboard.applet;

import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Cell renderer for the group trees: each CheckBoxNode is drawn as a check box, an icon and its
 * name
 */
public class CheckRenderer implements TreeCellRenderer
{
	/**
	 * The component returned for each node: the check box with the label beside it
	 */
	protected static class CheckPanel extends JPanel
	{
		public JCheckBox check;
		public JLabel label;

		public CheckPanel()
		{
			super(new BorderLayout());
			setOpaque(false);

			check = new JCheckBox();
			check.setOpaque(false);
			add(check, BorderLayout.WEST);

			label = new JLabel();
			label.setIconTextGap(4);
			add(label, BorderLayout.CENTER);
		}

		/**
		 * The tree asks the renderer component for its tool tip, so pass on the label's
		 */
		public String getToolTipText()
		{
			return label.getToolTipText();
		}
	}

	protected int m_iType;
	protected CheckPanel m_panel;

	/**
	 * True if the selected node is drawn selected and recorded as the highlighted node
	 */
	private boolean m_bHighlightSelection;

	private Color m_selectionForeground;
	private Color m_selectionBackground;
	private Color m_textForeground;

	/**
	 * Constructor with type (GroupList or UserList) so can tell which is using it
	 */
	public CheckRenderer(
		int iType,
		boolean bHighlightSelection)
	{
		m_iType = iType;
		m_bHighlightSelection = bHighlightSelection;
		// One panel is shared by every cell, so each call must reset every property it sets, or
		// values from the last node painted show through.
		m_panel = new CheckPanel();

		m_selectionForeground = UIManager.getColor("Tree.selectionForeground");
		m_selectionBackground = UIManager.getColor("Tree.selectionBackground");
		m_textForeground = UIManager.getColor("Tree.textForeground");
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
		// values that are not check box nodes (the tree's default model) are shown as plain labels
		if (!(value instanceof CheckBoxNode))
			return new JLabel(String.valueOf(value));

		CheckBoxNode node = (CheckBoxNode)value;

		// the panels find the group or leaf an action applies to from the highlighted node
		if (m_bHighlightSelection)
			setHighlighted(node, isSelected);

		// check box: shown, enabled and ticked from the node; part selected is drawn pressed
		JCheckBox check = m_panel.check;
		ButtonModel model = check.getModel();
		// Cleared first because a partly selected node painted earlier leaves the model armed and
		// pressed.
		model.setArmed(false);
		model.setPressed(false);
		check.setVisible(node.hasCheckBox());
		check.setEnabled(node.isCheckBoxEnabled() && tree.isEnabled());
		if (node.isPartiallySelected())
		{
			// Armed and pressed together draw the box as held down, which marks a part-selected
			// group.
			model.setArmed(true);
			model.setPressed(true);
		}
		check.setSelected(node.isSelected());

		// text and icon
		JLabel label = m_panel.label;
		label.setFont(tree.getFont());
		label.setText(node.toString());
		label.setIcon(getIcon(node, expanded));
		// Cleared each time so a tool tip set elsewhere for another node is not shown for this
		// one.
		label.setToolTipText(null);
		label.setEnabled(tree.isEnabled());

		// selection
		boolean bShowSelected = isSelected && m_bHighlightSelection;
		label.setOpaque(bShowSelected);
		// Always set, but only painted while the label is opaque, that is, when the selection is
		// shown.
		label.setBackground(m_selectionBackground);
		label.setForeground(bShowSelected ? m_selectionForeground : m_textForeground);

		// check if we have to make the text red
		if (node.highlightText())
			label.setForeground(Color.red);

		return m_panel;
	}

	//-------------------------------------------------------------------------
	/**
	 * Group icons open or closed by tree type, a face for users (admins have their own) and a
	 * board for boards
	 */
	private Icon getIcon(CheckBoxNode node, boolean bExpanded)
	{
		if (node.getType() == CheckBoxNode.LEAF_NODE)
		{
			// Every leaf of a tree that is not a user tree is drawn as a board.
			if (m_iType != GroupPanel.TYPE_USERS)
				return AppletResource.boardIcon;
			// The instanceof check lets leaves without a User behind them fall back to the plain
			// face.
			if (node.getDataObject() instanceof User && ((User)node.getDataObject()).isAdmin())
				return AppletResource.faceAdminIcon;
			return AppletResource.faceIcon;
		}

		if (m_iType == GroupPanel.TYPE_USERS)
			return bExpanded ? AppletResource.userGroupOpen : AppletResource.userGroupClosed;
		return bExpanded ? AppletResource.boardGroupOpen : AppletResource.boardGroupClosed;
	}

	//-------------------------------------------------------------------------
	/**
	 * Records the node's selection as its highlight; a newly selected node takes the highlight
	 * from every other node of its tree, painted or not
	 */
	private void setHighlighted(CheckBoxNode node, boolean isSelected)
	{
		// The whole tree is walked only when a node becomes newly selected, not on every repaint
		// of it. The casts need a DefaultMutableTreeNode root and only CheckBoxNodes in the tree.
		if (isSelected && !node.isHighlighted())
		{
			Enumeration en = ((DefaultMutableTreeNode)node.getRoot()).breadthFirstEnumeration();
			while (en.hasMoreElements())
				((CheckBoxNode)en.nextElement()).setIsHighlighted(false);
		}
		// An unselected node loses its highlight whenever it is painted.
		node.setIsHighlighted(isSelected);
	}
}
