package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.MultiUserData;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.QuickHelpDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Modal dialog for applying one change to many non-admin users at once; isDirty tells the caller
 * whether any operation was attempted.
 */
public class EditMultiUserConfigDialog extends BaseDialog implements ActionListener, TreeSelectionListener
{

	private ChooserTree m_userPanel;
	
	// User properties panel
	private JButton m_bnEdit;
	private JButton m_bnMove;
	
	// Roles panel
	private JButton m_bnAddRole;
	private JButton m_bnRemRole;
	
	// Add / Remove panel
	private JButton m_bnAddBG;
	private JButton m_bnAddUG;

	// Buttonbar
	private JButton m_bnQuickHelp;    // Quick Help
	
	// Dialogs for edit and add / remove
	private EditMultiUserDialog m_editMultiUserDlg = null;
	private EditMultiUserDialog m_addRemMultiUserDlg = null;
	
	// The noticeboard document
	private NoticeDocument m_noticeDoc;
	
	// Multi user data
	private MultiUserData m_multiUserData = null;
	
	// Board IDs
	private Vector m_vecBoardIDs;
	
	// Flag to determine whether any changes were made.
	private boolean m_bDirty;
	
	// Flag to indicate whether the multi-user edit warning dialog has already been shown
	private boolean m_bMultiEditWarningShown = false;

	// Quick Help Dialog
	private QuickHelpDialog m_quickHelpDlg = null;
	
	// Constructor
	public EditMultiUserConfigDialog(Frame parent, NoticeDocument noticeDoc)
	{
		// The dialog is modal, so showDialog blocks until Finish, Escape or close.
		super(parent, "Edit Multiple Users", true);
		
		// Keep a copy of the parent window and noticeboard document
		m_parent = parent;
		m_noticeDoc = noticeDoc;
		
		// Create multi user data
		m_multiUserData = new MultiUserData();

		// Set the size of the dialog
		setSize(500, 430);
		setResizable(false);

		// Make sure the dialog isn't visible as yet
		setVisible(false);

		// Get the container pane
		getContentPane().setLayout(null);
		
		// Explanation text
		JLabel lab1 = new JLabel(AppletResource.faceIcon);
		getContentPane().add(lab1);
		lab1.setBounds(20, 10, 24, 24);
		JLabel lab2 = new JLabel("Choose which users to edit (Admin users are not shown here):");
		getContentPane().add(lab2);
		lab2.setBounds(50, 10, 340, 24);

		// User panel with all user groups
		m_userPanel = new ChooserTree(ChooserTree.TYPE_USERS, "All User Groups", this, null, true, true, true);
		getContentPane().add(m_userPanel);
		m_userPanel.setBounds(20, 40, 315, 295);
		
		JPanel pan1 = new JPanel();
		pan1.setLayout(null);
		pan1.setBorder(new TitledBorder(new EtchedBorder(), " Users Properties "));
		m_bnEdit = new JButton("Replace", AppletResource.faceIcon);
		m_bnEdit.setHorizontalTextPosition(SwingConstants.LEFT);
		m_bnEdit.setMargin(AppletResource.bnInsets);
		m_bnEdit.setToolTipText("Replace the selected users properties, overwriting all their previous properties");
		m_bnEdit.addActionListener(this);
		pan1.add(m_bnEdit);
		m_bnEdit.setBounds(15, 25, 105, 24);

		m_bnMove = new JButton("Move     ", AppletResource.faceIcon);
		m_bnMove.setHorizontalTextPosition(SwingConstants.LEFT);
		m_bnMove.setMargin(AppletResource.bnInsets);
		m_bnMove.setToolTipText("Move the selected users to a different user group");
		m_bnMove.addActionListener(this);
		pan1.add(m_bnMove);
		m_bnMove.setBounds(15, 55, 105, 24);
		
		getContentPane().add(pan1);
		pan1.setBounds(345, 40, 135, 95);
		
		JPanel pan3 = new JPanel();
		pan3.setLayout(null);
		pan3.setBorder(new TitledBorder(new EtchedBorder(), " Roles "));
		m_bnAddRole = new JButton("Add       ", AppletResource.attributeIcon);
		m_bnAddRole.setMargin(AppletResource.bnInsets);
		m_bnAddRole.setHorizontalTextPosition(SwingConstants.LEFT);
		m_bnAddRole.setToolTipText("Add roles to the selected users existing roles");
		m_bnAddRole.addActionListener(this);
		pan3.add(m_bnAddRole);
		m_bnAddRole.setBounds(15, 25, 105, 24);
		
		m_bnRemRole = new JButton("Remove", AppletResource.attributeIcon);
		m_bnRemRole.setMargin(AppletResource.bnInsets);
		m_bnRemRole.setHorizontalTextPosition(SwingConstants.LEFT);
		m_bnRemRole.setToolTipText("Remove roles from the selected users existing roles");
		m_bnRemRole.addActionListener(this);
		pan3.add(m_bnRemRole);
		m_bnRemRole.setBounds(15, 55, 105, 24);
		
		getContentPane().add(pan3);
		pan3.setBounds(345, 140, 135, 95);
		
		JPanel pan2 = new JPanel();
		pan2.setLayout(null);
		pan2.setBorder(new TitledBorder(new EtchedBorder(), " Add / Remove "));
		m_bnAddBG = new JButton("Noticeboards", AppletResource.boardGroupClosed);
		m_bnAddBG.setMargin(AppletResource.bnInsets);
		m_bnAddBG.setHorizontalTextPosition(SwingConstants.LEFT);
		m_bnAddBG.setToolTipText("Add or remove noticeboards and groups from the selected users " +
							"current list of noticeboards and groups");
		m_bnAddBG.addActionListener(this);
		pan2.add(m_bnAddBG);
		m_bnAddBG.setBounds(15, 25, 105, 24);

		m_bnAddUG = new JButton("User Groups ", AppletResource.userGroupClosed);
		m_bnAddUG.setMargin(AppletResource.bnInsets);
		m_bnAddUG.setHorizontalTextPosition(SwingConstants.LEFT);
		m_bnAddUG.setToolTipText("Add or remove user groups from the selected users " +
							"current list of user groups");
		m_bnAddUG.addActionListener(this);
		pan2.add(m_bnAddUG);
		m_bnAddUG.setBounds(15, 55, 105, 24);
		
		getContentPane().add(pan2);
		pan2.setBounds(345, 240, 135, 95);
		
		JPanel buttonPanel = getOkButton(null);
		getContentPane().add(buttonPanel);
		buttonPanel.setBounds(398, 360, 170, 24);
		
		// When the dialog is shown, give the Finish button the focus
		addComponentListener(new ComponentAdapter()
		{
		  public void componentShown(ComponentEvent e) 
		  {
		    // Focus goes to the Finish button each time the dialog is shown, since it is reused
		    // across showings.
		    m_bnOne.requestFocus();
		  }
		});

		// Modify the OK button type to say "Finish"
		m_bnOne.setText("Finish");
		m_bnOne.setToolTipText("Close the window");
		
	    // Add escape key event, to escape the window
	    ActionListener actionListener = new ActionListener()
	    {
	        public void actionPerformed(ActionEvent actionEvent)
	        {
	        	doCancelEvent();
	        }
	    };

	    // Escape is bound at the root pane for the whole focused window, so it cancels whichever
	    // control has focus.
	    getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
	    														JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	// Set data
	public void setData(long iUserGroupID)
	{
		// Reset dirty flag
		m_bDirty = false;
		
		// Get all usergroups and users in those usergroups which user has access to
		// Pass false into getUsersToAdminister() to indicate we want non-admin users
		m_userPanel.setData(m_noticeDoc.getUserGroupsToAdminister(), m_noticeDoc.getUsersToAdminister(false), 
															null, null, false);
		
		// Remove empty groups, i.e. those that have no users in them
		m_userPanel.removeEmptyGroups();
		
		// Select the group node with the given user group ID
		if (iUserGroupID != -1)
			m_userPanel.selectGroup(iUserGroupID, true);
		
		// Instantiate the edit multi user dialog
		if (m_editMultiUserDlg == null)
			m_editMultiUserDlg = new EditMultiUserDialog(m_parent, m_noticeDoc, null);
		
		// Instantiate the add / remove multi user dialog
		if (m_addRemMultiUserDlg == null)
		{
			UsersAddRemRolesPanel rolesPanel = new UsersAddRemRolesPanel();
			m_addRemMultiUserDlg = new EditMultiUserDialog(m_parent, m_noticeDoc, rolesPanel);
		}

		// Configure controls
		configureControls(true);
	}
		
	// Return dirty flag to caller
	public boolean isDirty()
	{
		return m_bDirty;
	}
	
	// Show dialog to user
	public int showDialog()
	{
		// Centre the dialog and display it
		centreDialog();
		// The dialog is centred before each show because showDialog blocks until it is closed.
		return super.showDialog();
	}

	// Event: Quick Help button pressed
	private void doQuickHelp()
	{
	}
	
	// Event: Button pressed
	public void actionPerformed(ActionEvent event)
	{
		
		// Identify the event source
		Object obj = event.getSource();
		// The source is cast to JButton unchecked, so this handler must only be registered on
		// buttons; any other source throws ClassCastException.
		JButton bn = (JButton)event.getSource();
		
		if (bn.getActionCommand().equals(strOK))				// OK button
		{
			// Process 'OK' event
			doOkEvent();
			return;
		}
		else if (bn.getActionCommand().equals(strCancel))		// Cancel button
		{
			// Process 'Cancel' event
			doCancelEvent();
			return;
		}
		else													// Multi user editing buttons
		{
			// Every button other than OK and Cancel requires at least one selected user; the check
			// runs before any dialog opens, so nothing is sent for an empty selection.
			boolean bAtLeastOneUserSel = m_userPanel.getSelectedLeafCount() >= 1;
			
			// Check that the user has chosen some users to edit
			if (!bAtLeastOneUserSel)
			{
				JOptionPane.showMessageDialog(m_parent, "Please select some users to edit.", "No Users Selected",
																			JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		// Handle the multi user editing buttons
		if (obj.equals(m_bnEdit))
		{
			// Result of the warning prompt, OK if it isn't shown
			int iResult = 0;
			
			// Ask the user if they're sure to proceed, only the first time
			if (m_bMultiEditWarningShown == false)
			{
				// The flag is set before the prompt, so pressing Cancel still counts as having
				// seen the warning and it is never asked again in this dialog's lifetime.
				m_bMultiEditWarningShown = true;
				iResult = JOptionPane.showConfirmDialog(m_parent, 
				"<html><b>Warning: </b>The 'Replace User Properties' operation will completely replace the " +
				"following properties:&nbsp;&nbsp;<br><br>" +
				"&nbsp;\u2022&nbsp;User Roles<br>" +
				"&nbsp;\u2022&nbsp;Noticeboards and Noticeboard Groups (which can be seen and which have write access)<br>" +
				"&nbsp;\u2022&nbsp;User Groups (which can be seen and which have write access)<br><br>" +
				"The following properties are the exception:<br><br>" +
				"&nbsp;\u2022&nbsp;The user group will not be changed (use the 'Move' operation to do that).<br>"+
				"&nbsp;\u2022&nbsp;The pasword will only be changed if a new one is entered but it will be " +
				"applied to all users.<br><br>" +
				"<b>This means you need to specify exactly which roles, noticeboards, noticeboard groups and<br>" +
				"user groups the users being edited will see and have write access to.</b><br><br>" +
				"If you just wish to add or remove one or more roles, or noticeboards etc, use the add/remove " +
				"buttons below.<br><br>Press 'OK' to proceed or 'Cancel' to go back.</html>", "Replace User Properties", 
																					JOptionPane.OK_CANCEL_OPTION);
			}
			// A Cancel or a closed prompt returns a value other than OK_OPTION, so no edit
			// happens.
			if (iResult == JOptionPane.OK_OPTION)
			{
				// Create new user
				User user = new User();
				
				// Set data
				m_editMultiUserDlg.setData(user, NbConstants.MULTI_USER_EDIT, m_noticeDoc.getCurrentUser());
				
				// Show the dialog
				if (m_editMultiUserDlg.showDialog() == BTN_OK)
				{
					// Get data
					m_editMultiUserDlg.getData();
					
					// Replace the users
					iResult = m_noticeDoc.multiUserEdit(NbConstants.MULTI_USER_EDIT, getUserIDs(), user, m_multiUserData);
					
					// Display failure
					if (iResult != 0)
						ErrorHandler.showErrorMsg(m_parent, iResult);
					
					// If the users were made admins, refresh the tree
					if (user.isAdmin())
						setData(-1);
					
					// Make our configuration dialog aware that we've made changes
					m_bDirty = true;
				}
			}
		}
		else if (obj.equals(m_bnMove))
		{
			// Create new user
			User user = new User();
			
			// Set data
			m_editMultiUserDlg.setData(user, NbConstants.MULTI_USER_MOVE, m_noticeDoc.getCurrentUser());
			
			// Show the dialog
			if (m_editMultiUserDlg.showDialog() == BTN_OK)
			{
				// Get data
				m_editMultiUserDlg.getData();
				
				// Move the users
				int iResult = m_noticeDoc.multiUserEdit(NbConstants.MULTI_USER_MOVE, getUserIDs(), user, m_multiUserData);
				
				// Display failure
				if (iResult != 0)
					ErrorHandler.showErrorMsg(m_parent, iResult);

				// Refresh the tree
				setData(-1);
				
				// Make our configuration dialog aware that we've made changes
				m_bDirty = true;
			}
		}
		else if (obj.equals(m_bnAddRole) || obj.equals(m_bnRemRole))
		{
			// Determine if we are adding the roles or removing the roles
			int iOp = NbConstants.MULTI_USER_ADD_ROLE;
			if (obj.equals(m_bnRemRole))
				iOp = NbConstants.MULTI_USER_REM_ROLE;
			
			// Create user
			User user = new User();

			// Set data
			m_addRemMultiUserDlg.setData(user, iOp, m_noticeDoc.getCurrentUser());
			
			// Show the dialog
			if (m_addRemMultiUserDlg.showDialog() == BTN_OK)
			{
				// Get dialog data
				m_addRemMultiUserDlg.getData();
				// Only the roles path copies the dialog's multi-user data into m_multiUserData;
				// the other operations pass whatever that shared object last held.
				m_addRemMultiUserDlg.getMultiUserData(m_multiUserData);
				
				// Add / Remove the roles
				int iResult = m_noticeDoc.multiUserEdit(iOp, getUserIDs(), user, m_multiUserData);
				
				// Display failure
				if (iResult != 0)
					ErrorHandler.showErrorMsg(m_parent, iResult);

				// If the users were made admins, refresh the tree
				if (iOp == NbConstants.MULTI_USER_ADD_ROLE && user.isAdmin())
					setData(-1);

				// Make our configuration dialog aware that we've made changes
				m_bDirty = true;
			}
		}
		else if (obj.equals(m_bnAddBG))
		{
			// Create user
			User user = new User();

			// Set data
			m_addRemMultiUserDlg.setData(user, NbConstants.MULTI_USER_ADD_BG, m_noticeDoc.getCurrentUser());
			
			// Show the dialog
			int iResult = m_addRemMultiUserDlg.showDialog(); 
			// The add / remove dialog reports which of its two buttons was pressed through its
			// return value; any other result, such as a cancel, does nothing.
			if (iResult == EditMultiUserDialog.BTN_ADD || iResult == EditMultiUserDialog.BTN_REMOVE)
			{
				// Work out which button was pressed
				int iOp = NbConstants.MULTI_USER_ADD_BG;
				// The dialog was opened for the add operation, and the final operation is chosen
				// from the button pressed, so one dialog serves both add and remove.
				if (iResult == EditMultiUserDialog.BTN_REMOVE)
					iOp = NbConstants.MULTI_USER_REM_BG;
				
				// Get dialog data
				m_addRemMultiUserDlg.getData();
				
				// Add / Remove all BoardGroup IDs
				iResult = m_noticeDoc.multiUserEdit(iOp, getUserIDs(), user, m_multiUserData);
				
				// Display failure
				if (iResult != 0)
					ErrorHandler.showErrorMsg(m_parent, iResult);
				
				// Make our configuration dialog aware that we've made changes
				m_bDirty = true;
			}
		}
		else if (obj.equals(m_bnAddUG))
		{
			// Create user
			User user = new User();

			// Set data
			m_addRemMultiUserDlg.setData(user, NbConstants.MULTI_USER_ADD_UG, m_noticeDoc.getCurrentUser());
			
			// Show the dialog
			int iResult = m_addRemMultiUserDlg.showDialog(); 
			// Same add / remove choice as for noticeboards, applied to user groups.
			if (iResult == EditMultiUserDialog.BTN_ADD || iResult == EditMultiUserDialog.BTN_REMOVE)
			{
				// Work out which button was pressed
				int iOp = NbConstants.MULTI_USER_ADD_UG;
				if (iResult == EditMultiUserDialog.BTN_REMOVE)
					iOp = NbConstants.MULTI_USER_REM_UG;
				
				// Get dialog data
				m_addRemMultiUserDlg.getData();
				
				// Add / Remove all UserGroup IDs
				iResult = m_noticeDoc.multiUserEdit(iOp, getUserIDs(), user, m_multiUserData);
				
				// Display failure
				if (iResult != 0)
					ErrorHandler.showErrorMsg(m_parent, iResult);
				
				// Make our configuration dialog aware that we've made changes
				m_bDirty = true;
			}
		}
		else super.actionPerformed(event);		// Pass up to parent for processing common buttons
	}
	
	// Event: User / Attribute selected / unselected
	public void valueChanged(TreeSelectionEvent event)
	{
	}
	
	// Configure controls to enable / disable as needed
	private void configureControls(boolean bUsersSelected)
	{
		// The remove-role button is not part of this enable set, so it keeps its current state.
		m_bnEdit.setEnabled(bUsersSelected);
		m_bnMove.setEnabled(bUsersSelected);
		m_bnAddRole.setEnabled(bUsersSelected);
		m_bnAddBG.setEnabled(bUsersSelected);
		m_bnAddUG.setEnabled(bUsersSelected);
	}
		
	// Return comma separated string of UserIDs
	private String getUserIDs()
	{
		Vector vec = m_userPanel.getAllSelectedLeafIDs(false);
		if (vec == null || vec.size() == 0)
			return null;
		
		// The 2000 is only an initial capacity; StringBuffer grows past it as needed.
		StringBuffer buf = new StringBuffer(2000);
		for (int i = 0; i < vec.size(); i++)
		{
			// A comma is added only between IDs, so there is neither a leading nor a trailing
			// separator.
			if (buf.length() > 0)
				buf.append(",");
			buf.append(vec.elementAt(i));
		}
		
		return buf.toString();
	}
}
