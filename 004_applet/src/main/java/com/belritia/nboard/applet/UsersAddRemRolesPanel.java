package com.belritia.nboard.applet;

import com.belritia.nboard.common.MultiUserData;
import com.belritia.nboard.common.User;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

//---------------------------------------------------------------------------
public class UsersAddRemRolesPanel extends UsersRolesPanel

implements ActionListener
{	
	/**
	 * Records whether roles are being added (true) or removed (false); only adding makes the
	 * messaging boxes mutually exclusive.
	 */
	private boolean m_bAddRoles = true;
	
	//--------------------------------------------------------
	public UsersAddRemRolesPanel ()
		{
		super ();
		} // UsersAddRemRolesPanel

	//--------------------------------------------------------
	public void setData ( User user, int iType,
	                      User currentUser, boolean bAddRoles )
		{
		m_iType = iType;
		m_currentUser = currentUser;
		m_bAddRoles = bAddRoles;

		// These values are cleared again by the configureAddRemove call at the end of this method.
		m_cbAdmin.setSelected ( user.isAdmin() );
		m_cbEditUserGroups.setSelected( user.canEditUserGroups() );
		m_cbEditBoardGroups.setSelected( user.canEditBoardGroups() );
		m_cbEditPubCalNotices.setSelected( user.canEditPublicCalNotices() );
		m_cbEditPrivCalNotices.setSelected ( user.canEditPrivateCalNotices() );
		
		// messaging
		m_cbSendToEveryone.setSelected ( user.isMessagingSendEveryone() );
		m_cbSendToOwnGroup.setSelected( user.isMessagingSendOwnGroup() );
		m_cbReceiveOnly.setSelected( user.isMessagingRecvOnly() );
		
		// setup the various controls for this user details
		configControls ( currentUser, user ); 
		
		// configure radio/check boxes
		configureAddRemove ( bAddRoles );
		} // setData

	//--------------------------------------------------------
	// gets the data from the dialog and populates the
	// user object - used by save
	public void getData ( User user )
		{
		user.setAdmin ( m_cbAdmin.isSelected () );
		user.setEditUserGroups( m_cbEditUserGroups.isSelected() );
		user.setEditBoardGroups( m_cbEditBoardGroups.isSelected() );
		user.setEditPublicCalNotices( m_cbEditPubCalNotices.isSelected() ); 
		user.setEditPrivateCalNotices ( m_cbEditPrivCalNotices.isSelected() );
		
		// messaging
		if ( m_cbReceiveOnly.isSelected() )
			{
			user.setMessagingRecvOnly();
			}
		else if (m_cbSendToOwnGroup.isSelected())
			{
			user.setMessagingSendOwnGroup();
			}
		else if (m_cbSendToEveryone.isSelected())
			{
			user.setMessagingSendEveryone();
			} 
		} // getData

	//--------------------------------------------------------
	// gets the data from the dialog and populates the
    // MultiUserData object - used by saveMulti
	public void getMultiUserData ( MultiUserData mltiUserData )
		{
		mltiUserData.bMsgRecvOnly = m_cbReceiveOnly.isSelected();
		mltiUserData.bMsgSendOwnGroup = m_cbSendToOwnGroup.isSelected();
		mltiUserData.bMsgSendEveryone = m_cbSendToEveryone.isSelected();
		} // getMultiUserData
	//--------------------------------------------------------
	// rules for what user attribute settings can and cannot be
	// set - no rules apply when adding/removing roles.
	protected void userAttributeChange ( int iType, boolean bIsSelected )
		{
		}
	
	//--------------------------------------------------------
	// set the various controls for adding/removing roles
	public void configureAddRemove ( boolean bAdd )
		{
        // Every box starts cleared, so only roles the operator ticks are added or removed.
        m_cbAdmin.setSelected( false );
		m_cbEditUserGroups.setSelected( false );
		m_cbEditBoardGroups.setSelected( false );
		m_cbEditPubCalNotices.setSelected( false );
		m_cbEditPrivCalNotices.setSelected ( false );
        
		// messaging

		m_cbSendToEveryone.setSelected ( false );
		m_cbSendToOwnGroup.setSelected( false );

		m_cbReceiveOnly.setSelected( false );
		// Receive-only can be ticked only when adding roles.
		m_cbReceiveOnly.setEnabled ( bAdd );

		} // configureAddRemove

	//---------------------------------------------------------
	// rules for the messaging check boxes
	protected void msgCheckBoxPressed ( JCheckBox cb )
		{
		// this rule only applies in ADD_ROLES operation
		if ( m_bAddRoles )
			{
			// the messaging check boxes are mutually exclusive:
			// un-check all but the one pressed
			if ( !cb.equals ( m_cbSendToEveryone ) )
				{
				m_cbSendToEveryone.setSelected( false );
				}
			if ( !cb.equals( m_cbSendToOwnGroup ) )
				{
				m_cbSendToOwnGroup.setSelected ( false );
				}
			if ( !cb.equals( m_cbReceiveOnly ) )
				{
				m_cbReceiveOnly.setSelected( false );
				}
			}
		} // msgCheckBoxPressed

	//--------------------------------------------------------
	// no admin role rules apply when adding/removing roles
	protected void configAdminRole ( boolean bAdmin )
		{
		} // configAdminRole
	} // class UsersAddRemRolesPanel
