package com.belritia.nboard.applet;

import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;

/**
 * Tree of the user groups and users of the messaging window, showing who is logged in
 */
public class WhoIsOnlineTree extends EditTree
{
	/**
	 * Cell renderer showing logged in users, and the groups holding any, in blue
	 */
	private static class WhoIsOnlineRenderer extends CheckRenderer
	{
		private static Color LOGGED_IN_COLOR = new Color(0, 0, 200);

		public WhoIsOnlineRenderer(int iType, boolean bHighlightSelection)
		{
			super(iType, bHighlightSelection);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			Component comp = super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

			// values that are not check box nodes are shown as plain labels
			if (!(value instanceof CheckBoxNode))
				return comp;

			CheckBoxNode node = (CheckBoxNode)value;
			// The count is 1 for a logged in leaf and, for a group or the root, the number of
			// logged in leaves below it, as updateUserStatus keeps it.
			if (node.getLoggedInCount() > 0)
			{
				m_panel.label.setForeground(LOGGED_IN_COLOR);
				// Leaves show a bare "Logged in"; groups and the root show their count, e.g. "3
				// logged in".
				if (node.getType() == CheckBoxNode.LEAF_NODE)
					m_panel.label.setToolTipText("Logged in");
				else
					m_panel.label.setToolTipText(node.getLoggedInCount() + " logged in");
			}
			return m_panel;
		}
	}

	public WhoIsOnlineTree( String strRootName, TreeSelectionListener treeListener,
							GroupPanelListener listener, boolean bCanSelectRoot,
							boolean bCanSelectGroup, boolean bCanSelectLeaf )
	{
		super( GroupPanel.TYPE_USERS, strRootName, treeListener, listener, bCanSelectRoot,
				bCanSelectGroup, bCanSelectLeaf );
	}

	protected void setCellRenderer()
	{
		m_tree.setCellRenderer(new WhoIsOnlineRenderer( GroupPanel.TYPE_USERS, true ));
	}

	/**
	 * Builds the tree and marks the users in iLoggedInUserIDs, their groups and the root as
	 * logged in
	 */
	public void setData( UserGroup[] userGroupArray, User[] userArray, long[] iLoggedInUserIDs )
	{
		super.setData( userGroupArray, userArray, null, null );

		// A null array marks nobody. Each ID goes through updateUserStatus, so a duplicate ID
		// counts once.
		for( int i=0; iLoggedInUserIDs != null && i<iLoggedInUserIDs.length; i++ )
			updateUserStatus( iLoggedInUserIDs[ i ], true );
	}

	/**
	 * Sets the login count of the first leaf with this user ID and adjusts its group and the root
	 * by one, if the user's state changes
	 */
	public void updateUserStatus( long iUserID, boolean bLoggedIn )
	{
		TreeModel model = m_tree.getModel();
		CheckBoxNode root = (CheckBoxNode)model.getRoot();

		// Only two levels are searched: the root's children as groups, and their children as
		// users.
		for( int i=0; i<model.getChildCount(root); i++ )
		{
			CheckBoxNode group = (CheckBoxNode)model.getChild( root, i );

			for( int j=0; j<group.getChildCount(); j++ )
			{
				CheckBoxNode leaf = (CheckBoxNode)group.getChildAt( j );

				// Only the first leaf with the ID is changed, so a user listed in two groups is
				// marked in the first only. An unknown ID changes nothing.
				if( leaf.getID() == iUserID )
				{
					// Counts move only when the state changes, so a repeated login or logout
					// leaves the group and root counts as they are.
					if( bLoggedIn && leaf.getLoggedInCount() == 0 )
					{
						leaf.setLoggedInCount( 1 );
						group.incrementLoggedInCount();
						root.incrementLoggedInCount();
					}
					else if( !bLoggedIn && leaf.getLoggedInCount() > 0 )
					{
						leaf.setLoggedInCount( 0 );
						group.decrementLoggedInCount();
						root.decrementLoggedInCount();
					}
					// Returns on the first match, even when the state was already as asked.
					return;
				}
			}
		}
	}

}
