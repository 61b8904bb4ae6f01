package com.belritia.nboard.applet;

import com.belritia.nboard.common.User;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

//---------------------------------------------------------------------------
/**
 * The "Roles" tab of the Edit User dialog: the roles a user has and whom
 * the user may send messages to.
 */
public class UsersRolesPanel extends JPanel

implements ActionListener
{
	/**
	 * Null until setParentDlg is called. setData, the admin box and the group role boxes all call
	 * into it, so it must be set first.
	 */
	protected EditUserDialog m_parentDlg = null;
	protected int m_iType;
	/**
	 * Kept from setData for configAdminRole, which runs again each time the admin box is clicked.
	 */
	protected User m_currentUser;

	protected JLabel m_lbMultiUser;

	// roles
	protected JCheckBox m_cbAdmin;
	protected JCheckBox m_cbEditUserGroups;
	protected JCheckBox m_cbEditBoardGroups;
	protected JCheckBox m_cbEditPubCalNotices;
	protected JCheckBox m_cbEditPrivCalNotices;

	// messaging
	protected JCheckBox m_cbSendToEveryone;
	protected JCheckBox m_cbSendToOwnGroup;
	protected JCheckBox m_cbReceiveOnly;

	//--------------------------------------------------------
	public UsersRolesPanel ()
		{
		setLayout ( null );

		// help text for the multi user operations
		m_lbMultiUser = new JLabel ();
		add ( m_lbMultiUser );
		m_lbMultiUser.setBounds ( 15, 5, 295, 36 );

		JPanel rolesPanel = new JPanel ();
		rolesPanel.setLayout ( null );
		rolesPanel.setBorder ( new EtchedBorder ( EtchedBorder.LOWERED ) );
		JLabel lbRoles = new JLabel ( "Roles:" );
		rolesPanel.add ( lbRoles );
		lbRoles.setBounds ( 10, 5, 200, 20 );

		m_cbAdmin = addCheckBox ( rolesPanel, "Admin (all roles and access)", 28 );
		m_cbEditUserGroups = addCheckBox ( rolesPanel, "Add and edit user groups", 52 );
		m_cbEditBoardGroups = addCheckBox ( rolesPanel, "Add and edit noticeboard groups", 76 );
		m_cbEditPubCalNotices = addCheckBox ( rolesPanel, "Edit public calendar notices", 100 );
		m_cbEditPrivCalNotices = addCheckBox ( rolesPanel, "Edit private calendar notices", 124 );
		add ( rolesPanel );
		rolesPanel.setBounds ( 10, 45, 305, 152 );

		JPanel msgPanel = new JPanel ();
		msgPanel.setLayout ( null );
		msgPanel.setBorder ( new EtchedBorder ( EtchedBorder.LOWERED ) );
		JLabel lbMsg = new JLabel ( "Messaging:" );
		msgPanel.add ( lbMsg );
		lbMsg.setBounds ( 10, 5, 200, 20 );

		m_cbSendToEveryone = addCheckBox ( msgPanel, "Send messages to everyone", 28 );
		m_cbSendToOwnGroup = addCheckBox ( msgPanel, "Send messages to own user group", 52 );
		m_cbReceiveOnly = addCheckBox ( msgPanel, "Receive messages only", 76 );
		add ( msgPanel );
		msgPanel.setBounds ( 10, 202, 305, 104 );
		} // UsersRolesPanel

	//--------------------------------------------------------
	// a check box on the given panel at the given height
	private JCheckBox addCheckBox ( JPanel panel, String strText, int y )
		{
		JCheckBox cb = new JCheckBox ( strText );
		panel.add ( cb );
		cb.setBounds ( 15, y, 280, 22 );
		// Every box reports here, but actionPerformed acts on none of the calendar boxes. Those
		// are only read by getData.
		cb.addActionListener ( this );
		return cb;
		} // addCheckBox

	//--------------------------------------------------------
	// the dialog told of role changes
	public void setParentDlg ( EditUserDialog parentDlg )
		{
		m_parentDlg = parentDlg;
		} // setParentDlg

	//--------------------------------------------------------
	// help text shown above the roles
	public void setMultiUserText ( String strText )
		{
		m_lbMultiUser.setText ( strText );
		} // setMultiUserText

	//--------------------------------------------------------
	public void setData ( User user, int iType, User currentUser )
		{
		m_iType = iType;
		m_currentUser = currentUser;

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
		configAdminRole ( user.isAdmin() );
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
		else if ( m_cbSendToOwnGroup.isSelected() )
			{
			user.setMessagingSendOwnGroup();
			}
		else if ( m_cbSendToEveryone.isSelected() )
			{
			user.setMessagingSendEveryone();
			}
		else
			{
			user.setMessagingOff();
			}
		} // getData

	//--------------------------------------------------------
	// the current user can only give or take away the roles
	// they have themselves; an admin user has all roles
	protected void configControls ( User currentUser, User user )
		{
		boolean bAdmin = user.isAdmin();

		// Only an admin current user can make or unmake an admin.
		m_cbAdmin.setEnabled ( currentUser.isAdmin() );
		m_cbEditUserGroups.setEnabled ( !bAdmin && currentUser.canEditUserGroups() );
		m_cbEditBoardGroups.setEnabled ( !bAdmin && currentUser.canEditBoardGroups() );
		m_cbEditPubCalNotices.setEnabled ( !bAdmin && currentUser.canEditPublicCalNotices() );
		m_cbEditPrivCalNotices.setEnabled ( !bAdmin && currentUser.canEditPrivateCalNotices() );

		m_cbSendToEveryone.setEnabled ( !bAdmin && currentUser.isMessagingSendEveryone() );
		// Own group needs only that the current user can send messages. Receive only needs no
		// role.
		m_cbSendToOwnGroup.setEnabled ( !bAdmin && currentUser.canSendMessages() );
		m_cbReceiveOnly.setEnabled ( !bAdmin );
		} // configControls

	//--------------------------------------------------------
	// handle the check boxes
	public void actionPerformed ( ActionEvent evt )
		{
		Object obj = evt.getSource();

		if ( obj.equals ( m_cbAdmin ) )
			{
			configAdminRole ( m_cbAdmin.isSelected() );
			// configAdminRole runs first, so the role boxes are already set when the dialog hears
			// of the change.
			userAttributeChange ( User.ATRB_ADMIN, m_cbAdmin.isSelected() );
			}
		else if ( obj.equals ( m_cbEditUserGroups ) )
			{
			userAttributeChange ( User.ATRB_EDIT_USER_GROUPS, m_cbEditUserGroups.isSelected() );
			}
		else if ( obj.equals ( m_cbEditBoardGroups ) )
			{
			userAttributeChange ( User.ATRB_EDIT_BOARD_GROUPS, m_cbEditBoardGroups.isSelected() );
			}
		else if ( obj.equals ( m_cbSendToEveryone ) || obj.equals ( m_cbSendToOwnGroup )
					|| obj.equals ( m_cbReceiveOnly ) )
			{
			// The cast holds because obj is one of the three boxes tested above.
			msgCheckBoxPressed ( (JCheckBox)obj );
			}
		} // actionPerformed

	//--------------------------------------------------------
	// the dialog sets the default access of the boards and
	// user groups from the roles
	protected void userAttributeChange ( int iType, boolean bIsSelected )
		{
		m_parentDlg.userAttributeChange ( iType, bIsSelected );
		} // userAttributeChange

	//---------------------------------------------------------
	// the messaging check boxes are mutually exclusive:
	// un-check all but the one pressed
	protected void msgCheckBoxPressed ( JCheckBox cb )
		{
		// The pressed box is left as it is, so unticking it leaves all three unticked. getData
		// saves that as messaging off.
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
		} // msgCheckBoxPressed

	//--------------------------------------------------------
	// an admin has every role and messages everyone, so those
	// boxes are ticked and fixed while admin is ticked
	protected void configAdminRole ( boolean bAdmin )
		{
		// Unticking admin leaves the role boxes ticked. configControls then re-enables only those
		// the current user holds.
		if ( bAdmin )
			{
			m_cbEditUserGroups.setSelected ( true );
			m_cbEditBoardGroups.setSelected ( true );
			m_cbEditPubCalNotices.setSelected ( true );
			m_cbEditPrivCalNotices.setSelected ( true );
			m_cbSendToEveryone.setSelected ( true );
			// Needed because setSelected fires no action event, so the other two messaging boxes
			// would not be cleared by the tick above.
			msgCheckBoxPressed ( m_cbSendToEveryone );
			}

		// configControls reads only isAdmin from this user, so a blank User with the admin flag is
		// enough to set the boxes.
		User user = new User ();
		user.setAdmin ( bAdmin );
		configControls ( m_currentUser, user );

		// Called after the boxes are set, and also from setData, so the dialog hears of the admin
		// state on load as well as on a click.
		m_parentDlg.adminSelected ( bAdmin );
		} // configAdminRole
	} // class UsersRolesPanel
