/*
 * Builds a two-level tree of a message's recipients, grouped by user group, showing read state and
 * logged-in counts. setData filters the given users down to the message's recipients and finds
 * their groups. It passes both name-sorted arrays to the inherited EditTree setup, then marks read
 * state through showWhoHasRead for a message the current user sent. updateUserStatus later adjusts
 * logged-in counts on that same tree. Both tree walkers assume the shape root, then group nodes,
 * then user leaves, as setData builds it.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;

import java.util.Collections;
import java.util.Vector;

import javax.swing.tree.TreeModel;

public class RecipientsWhoHaveReadTree extends EditTree
{
	
	public RecipientsWhoHaveReadTree( String strRootName )
	{
		super( GroupPanel.TYPE_USERS, strRootName, null, null, false, false, false );
	}

	protected void setCellRenderer()
	{
		m_tree.setCellRenderer(new WhoHasRepliedCheckRenderer( GroupPanel.TYPE_USERS, true ));	
	}
	
	public void setData( NbData[] userGroupArray, NbData[] userArray, Message msg, long iCurrentUserID )
	{
		int u, g;
		NbData[] groupArray = (NbData[]) null;
		NbData[] leafArray = (NbData[]) null;

	        Vector vecGroups = new Vector( userGroupArray.length );
	        Vector vecUsers = new Vector( userArray.length );
        
        	// select appropriate groups and users
	        for( u=0; u<userArray.length; u++ )
	        { 
                	// Only users the message was addressed to go into the tree; contains() keeps a
                	// group from being added twice when several recipients share it.
                	if( msg.hasUser(userArray[ u ].getID()) )
                	{
                        	vecUsers.add( userArray[ u ] );

	                        for( g=0; g<userGroupArray.length; g++ )
        	                {
                	                if( userArray[ u ].getGroupID() == userGroupArray[ g ].getID() )
                        	        {
					if( !vecGroups.contains(userGroupArray[ g ]))
						vecGroups.add( userGroupArray[ g ] );					
                                	        // Forcing g to the end leaves the inner loop after the
                                	        // first group whose ID matches the user's group ID.
                                	        g = userGroupArray.length;
	                                }
        	                }
                	}
	        
			// Sorting and copying sit inside the user loop, so they repeat on each pass and the
			// last pass leaves the full sorted sets; if userArray is empty the loop never runs and
			// super.setData gets null for both arrays.
			Collections.sort( vecGroups, UserGroup.getNameComparator() );
	       		Collections.sort( vecUsers, User.getNameComparator() );

        		groupArray = new UserGroup[ vecGroups.size() ];
        		vecGroups.toArray( groupArray );
	        	leafArray = new User[ vecUsers.size() ];
        		vecUsers.toArray( leafArray );
	        }
	
	        super.setData( groupArray, leafArray, null, null );

		// Read marks are filled in only when the current user sent the message.
		if( msg.isOwnSentMessage(iCurrentUserID) )
			showWhoHasRead( msg );
		unHighlightAllNodes();
	}
	
	

	public void showWhoHasRead( Message msg )
        {
                TreeModel model = m_tree.getModel();
                CheckBoxNode root = (CheckBoxNode)model.getRoot();

                boolean bEveryoneRead = true;

                // A group counts as read only when every leaf in it is read, so an empty group
                // counts as read; the root counts as read only when every leaf in the tree is.
                // Example: group A with 2 of 2 read and group B with 1 of 3 read gives A read, B
                // unread and the root unread.
                for( int i=0; i<model.getChildCount(root); i++ )
                {
                        boolean bGroupRead = true;
                        CheckBoxNode group = (CheckBoxNode)model.getChild( root, i );

                        for( int j=0; j<group.getChildCount(); j++ )
                        {
                                CheckBoxNode leaf = (CheckBoxNode)group.getChildAt( j );

                                if( msg.hasReadUserID( leaf.getID()) )
                                {
                                        leaf.setHasRead( true );
                                        leaf.setReadDateTime( msg.getReadDateByUserID( leaf.getID()) );
                                }
                                else
                                {
                                        leaf.setHasRead( false );
					leaf.setReadDateTime( null );
                                        bEveryoneRead = false;
                                        bGroupRead = false;
                                }
                        }
                        if( bGroupRead ) group.setHasRead( true );
                        else group.setHasRead( false );
                }
                if( bEveryoneRead ) root.setHasRead( true );
                else root.setHasRead( false );
        }
	
	public void updateUserStatus( long iUserID, boolean bLoggedIn )
	{
		TreeModel model = m_tree.getModel();
		CheckBoxNode root = (CheckBoxNode)model.getRoot();

		for( int i=0; i<model.getChildCount(root); i++ )
		{
			CheckBoxNode group = (CheckBoxNode)model.getChild( root, i );

			for( int j=0; j<group.getChildCount(); j++ )
			{
				CheckBoxNode leaf = (CheckBoxNode)group.getChildAt( j );
				
				// Returns at the first leaf with this ID, so only that leaf's group and the root
				// change their counts.
				if( leaf.getID() == iUserID )
				{
					if( bLoggedIn )
					{
						leaf.setLoggedInCount( 1 );
						group.incrementLoggedInCount();
						root.incrementLoggedInCount();
					}
					else
					{
						leaf.setLoggedInCount( 0 );
						group.decrementLoggedInCount();
						root.decrementLoggedInCount();
					}
					return;
				}
			}
		}
	}
	
}
