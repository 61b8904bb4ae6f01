package com.belritia.nboard.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

//-----------------------------------------------------------------------------
// NodeSelectionListener
//-----------------------------------------------------------------------------
class NodeSelectionListener extends MouseAdapter
{
	private JTree m_tree;
	private boolean m_bSingleSelection;
	private boolean m_bAllowRightSelect;

	// constructor
	NodeSelectionListener(JTree tree, boolean bSingleSelection, boolean bAllowRightSelect)
	{
		m_tree = tree;
		m_bSingleSelection = bSingleSelection;
		m_bAllowRightSelect = bAllowRightSelect;
	}

	// Event Handlers
	public void mousePressed(MouseEvent e)
	{
		int nClickCount = e.getClickCount();

		// Only single clicks toggle. Presses that are part of a double click are ignored, so a
		// double click does not toggle twice.
		if (nClickCount == 1)	// if single click
		{
			// if right mouse button pressed and not allowed to select
			if (e.getButton() == MouseEvent.BUTTON3 && !m_bAllowRightSelect)
			{
				return;
			}
			
			int x = e.getX();
			int y = e.getY();
			
			// Returns -1 when the press is outside any row. getPathForRow(-1) then yields null,
			// which is caught below.
			int row = m_tree.getRowForLocation(x, y);
			TreePath path = m_tree.getPathForRow(row);
			
			if (path != null)
			{
				// Every node in this tree must be a CheckBoxNode, or this cast fails.
				CheckBoxNode node = (CheckBoxNode)path.getLastPathComponent();
				if (node.hasCheckBox())
					{
					// if this node's checkbox is not enabled
					if (!node.isCheckBoxEnabled())
					{
						return;
					}
					
					// if node already selected and only a single selection is allowed
					if (m_bSingleSelection && node.isSelected())
					{
						// In single-selection mode, clicking the selected node cannot clear it, so
						// one node always stays selected.
						return;
					}

					// The two-argument setSelected is given true only for the root node.
					boolean bSelected = !node.isSelected();

					// toggle the node's selected state
					node.setSelected(bSelected, (node.getType() == CheckBoxNode.ROOT_NODE));	// select or unselect

					((DefaultTreeModel)m_tree.getModel()).nodeChanged(node);

					// If this is a single-selection node then unselect all the
					// other nodes
					if (m_bSingleSelection)
					{
						// Runs after the node is selected. It only clears the root's direct
						// children, so the clicked node must be one of them. Cleared siblings are
						// not reported to the model.
						unselectOtherNodes(node);
					}
				}
			}

		}
	}

	// unselect all the nodes except excludeNode (which needs to be a sibling of other nodes)
	private void unselectOtherNodes(CheckBoxNode excludeNode)
	{
		// find the children of the root node and unselect any that aren't the
		// exclude node
		TreeModel mod = m_tree.getModel();
		CheckBoxNode root = (CheckBoxNode)mod.getRoot();

		for (int i = 0; i < root.getChildCount(); i++)
		{
			CheckBoxNode child = (CheckBoxNode)mod.getChild(root, i);
			
			if (child != excludeNode)
			{
				// unselect this node
				child.setSelected(false);
			}
		}
	}

}
