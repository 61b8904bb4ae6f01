/*
 * Tree panel that loads groups and leaves and then marks a starting selection, either every node
 * or only the nodes whose ids are passed in. setData calls setDataAdded first, then brackets
 * population and selection between removeListeners and addListeners.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbData;

import java.awt.event.MouseListener;

import javax.swing.event.TreeSelectionListener;

public class ChooserTree extends GroupPanel implements MouseListener 
{
	public ChooserTree( int iType, String strRootName,
					TreeSelectionListener treeListener, GroupPanelListener groupPanelListener,
					boolean bCanSelectRoot, boolean bCanSelectGroup, boolean bCanSelectLeaf )
	{
		super( iType, strRootName, treeListener, groupPanelListener, bCanSelectRoot, bCanSelectGroup, bCanSelectLeaf);
	}
	
	public void setData( NbData[] groupArray, NbData[] leafArray,
							long[] groupIDArray, long[] leafIDArray, boolean bSelectAll)
	{
		setDataAdded( true);
		removeListeners();
		populateTree( groupArray, leafArray);
		// When bSelectAll is true, both id arrays are ignored.
		if( bSelectAll) selectAllNodes();
		else selectNodes( groupIDArray, leafIDArray);
		addListeners();
	}
}
