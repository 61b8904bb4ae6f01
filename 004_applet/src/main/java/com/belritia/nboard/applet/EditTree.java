/*
 * Specialises the group panel's tree to draw every node with a CheckRenderer, use fixed 18-pixel
 * rows, and handle clicks through a NodeSelectionListener. It also clears node highlighting after
 * each data load.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbData;

import java.awt.event.MouseListener;

import javax.swing.event.TreeSelectionListener;

/**
 * Group tree whose nodes are drawn with check boxes.
 *
 */
public class EditTree extends GroupPanel implements MouseListener {
	
	public EditTree(int iType, String strRootName, TreeSelectionListener treeListener,
					GroupPanelListener listener, boolean bCanSelectRoot,
					boolean bCanSelectGroup, boolean bCanSelectLeaf) {
		super(iType, strRootName, treeListener, listener, bCanSelectRoot, 
				bCanSelectGroup, bCanSelectLeaf);
		// Fixed row height so every row gives its check box the same space.
		m_tree.setRowHeight(18);	
	}
	
	protected void setCellRenderer() {
		m_tree.setCellRenderer(new CheckRenderer(m_iType,true));
	}

	public void setData(NbData[] groupArray, NbData[] leafArray,
							long[] groupIDArray, long[] leafIDArray) {
		super.setData(groupArray, leafArray, groupIDArray, leafIDArray);
		// Runs after the base load so any highlighting that load applied is cleared.
		unHighlightAllNodes();
	}
	
	protected void addListeners() {
		 // Installed as a mouse listener, so clicks on the tree reach it. The caller's tree
		 // selection listener is added as well when one was given.
		 m_nodeSelectionListener = new NodeSelectionListener(m_tree, true, false);
		 m_tree.addMouseListener(m_nodeSelectionListener);
		 if(m_treeListener != null)
			 m_tree.addTreeSelectionListener(m_treeListener);
	}


}
