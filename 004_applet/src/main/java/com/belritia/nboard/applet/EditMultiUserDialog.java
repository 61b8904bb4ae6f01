/*
 * Reuses the user-editing dialog to apply one change to several users at once. setData picks a
 * mode from iType and enables only the tabs that mode needs. It loads those panels from the notice
 * document and relabels the buttons. getData later copies the same panels back into the single
 * User object that holds the combined values. The mode is kept in m_iType, so getData must follow
 * setData on the same instance. In the board and user-group add/remove modes a second Add button
 * sits beside the one-button, which then reads Remove. The caller learns which was pressed from
 * m_iButton.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.MultiUserData;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * Dialog used for multiple user editing.
 *
 */
public class EditMultiUserDialog extends EditUserDialog implements ActionListener, ChangeListener {
	/**
	 * Result code left in m_iButton when the extra Add button closes the dialog.
	 */
	public static int BTN_ADD = 200;
	/**
	 * Remove is the relabelled one-button, which closes through doOK and so leaves
	 * BaseDialog.BTN_OK in m_iButton. This alias gives callers a Remove name for that same value.
	 */
	public static int BTN_REMOVE = BaseDialog.BTN_OK;
	/**
	 * Created lazily by configureAddRemButtons the first time an add/remove list mode is shown,
	 * and afterwards only shown or hidden, so repeated setData calls reuse one button.
	 */
	private JButton m_bnAdd = null;

	public EditMultiUserDialog(Frame parent, NoticeDocument noticeDoc, 
			UsersAddRemRolesPanel rolesPanel) {
		super(parent, noticeDoc, rolesPanel);
		// Gives the roles panel a reference back to this dialog. It is skipped when no panel is
		// passed.
		if(rolesPanel != null)
			rolesPanel.setParentDlg(this);
	}

	public void enableOKButton(boolean bEnable) {
		m_bnOne.setEnabled(true);
	}

	/**
	 * Each branch enables only the tabs its mode edits, selects the first of them, fills those
	 * panels and sets the button labels. user is the object that getData later writes into. Only
	 * the board add/remove branch uses the currentUser argument; the others read the current user
	 * from m_noticeDoc. The two role branches leave the title to configureRoleAddRemButtons.
	 */
	public void setData(User user, int iType, User currentUser)  {
		m_user=user;
		m_iType = iType;
		if(iType == NbConstants.MULTI_USER_EDIT) {
			setTitle("Replace User Properties");
			getAttributePanel().configureForMultiUserEdit();
			m_tabPane.setEnabledAt(TAB_NAME,true);
			m_tabPane.setEnabledAt(TAB_ROLES,true);
			m_tabPane.setEnabledAt(TAB_BOARDS,true);
			m_tabPane.setEnabledAt(TAB_USERS,true);
			m_tabPane.setSelectedIndex(TAB_NAME);

			// No group list is passed here, unlike the move branch, which passes the groups the
			// current user may administer so a destination group can be chosen.
			m_usersAttributePanel.setData(user, null, BaseDialog.EDIT, m_noticeDoc.getCurrentUser());
			m_usersAttributePanel.setMultiUserText("<html>Leave the password field empty if it is not to be changed.<br>"+
					"If a password is entered it will be applied to all users being edited.</html>");

			m_usersRolesPanel.setData(user, BaseDialog.EDIT, m_noticeDoc.getCurrentUser());
			m_usersRolesPanel.setMultiUserText("<html>These are the roles the selected users will have.</html>");

			m_usersBoardPanel.setData(user, m_noticeDoc.getBoardGroups(), m_noticeDoc.getNormalBoards(), m_noticeDoc.getCurrentUser());
			m_usersBoardPanel.setMultiUserText("<html>Select which noticeboards these users can view and have write access to:<html>");
			
			m_usersGroupPanel.setData(user, m_noticeDoc.getUserGroupRecipients(), m_noticeDoc.getCurrentUser());
			m_usersGroupPanel.setMultiUserText("<html>Select which user groups these users can view and have write access to:<html>");
			// Hides any Add button left from an earlier add/remove use of this dialog and restores
			// the OK label.
			configureEditButtons();
		}
		else if(iType == NbConstants.MULTI_USER_MOVE) {
			setTitle("Move Users");
			getAttributePanel().configureForMultiUserMove();
			m_tabPane.setEnabledAt(TAB_NAME,true);
			m_tabPane.setEnabledAt(TAB_ROLES,false);
			m_tabPane.setEnabledAt(TAB_BOARDS,false);
			m_tabPane.setEnabledAt(TAB_USERS,false);
			m_tabPane.setSelectedIndex(TAB_NAME);

			m_usersAttributePanel.setData(user, m_noticeDoc.getUserGroupsToAdminister(),
												BaseDialog.EDIT, m_noticeDoc.getCurrentUser());
			m_usersAttributePanel.setMultiUserText("<html>Choose the new user group to move the selected users to.</html>");

			configureEditButtons();
		}
		else if(iType == NbConstants.MULTI_USER_ADD_ROLE) {
			m_tabPane.setEnabledAt(TAB_NAME,false);
			m_tabPane.setEnabledAt(TAB_ROLES,true);
			m_tabPane.setEnabledAt(TAB_BOARDS,false);
			m_tabPane.setEnabledAt(TAB_USERS,false);
			m_tabPane.setSelectedIndex(TAB_ROLES);

			((UsersAddRemRolesPanel)m_usersRolesPanel).setData(user, BaseDialog.EDIT, m_noticeDoc.getCurrentUser(), true);
			m_usersRolesPanel.setMultiUserText("<html>Choose which roles to add.<br>"+
					"Other roles the users have will be unaffected.</html>");
			configureRoleAddRemButtons(true);
		}
		else if(iType == NbConstants.MULTI_USER_REM_ROLE) {
			m_tabPane.setEnabledAt(TAB_NAME,false);
			m_tabPane.setEnabledAt(TAB_ROLES,true);
			m_tabPane.setEnabledAt(TAB_BOARDS,false);
			m_tabPane.setEnabledAt(TAB_USERS,false);
			m_tabPane.setSelectedIndex(TAB_ROLES);

			((UsersAddRemRolesPanel)m_usersRolesPanel).setData(user, BaseDialog.EDIT, m_noticeDoc.getCurrentUser(), false);
			m_usersRolesPanel.setMultiUserText("<html>Choose which roles to remove.<br>"+
					"Other roles the users have will be unaffected.</html>");
			configureRoleAddRemButtons(false);
		}
		else if(iType == NbConstants.MULTI_USER_ADD_BG) {
			setTitle("Add or Remove Noticeboards");
			m_tabPane.setEnabledAt(TAB_NAME,false);
			m_tabPane.setEnabledAt(TAB_ROLES,false);
			m_tabPane.setEnabledAt(TAB_BOARDS,true);
			m_tabPane.setEnabledAt(TAB_USERS,false);
			m_tabPane.setSelectedIndex(TAB_BOARDS);

			m_usersBoardPanel.setData(user, m_noticeDoc.getBoardGroups(), 
											m_noticeDoc.getNormalBoards(), 
											currentUser);
			m_usersBoardPanel.setMultiUserText("<html>Select which noticeboards to add or remove.<br>"+
					"Other noticeboards the users can see will be unaffected:</html>");
			// Auto-selection is switched off only in the board and user-group add/remove modes.
			m_usersBoardPanel.enableAutoSelect(false);
			// Shows the extra Add button and turns the one-button into Remove.
			configureAddRemButtons();
		}
		else if(iType == NbConstants.MULTI_USER_ADD_UG) {
			setTitle("Add or Remove User Groups");
			m_tabPane.setEnabledAt(TAB_NAME,false);
			m_tabPane.setEnabledAt(TAB_ROLES,false);
			m_tabPane.setEnabledAt(TAB_BOARDS,false);
			m_tabPane.setEnabledAt(TAB_USERS,true);
			m_tabPane.setSelectedIndex(TAB_USERS);

			m_usersGroupPanel.setData(user, m_noticeDoc.getUserGroupRecipients(), 
													m_noticeDoc.getCurrentUser());
			m_usersGroupPanel.setMultiUserText("<html>Select which user groups to add or remove.<br>"+
					"Other user groups the users can see will be unaffected:</html>");
			m_usersGroupPanel.enableAutoSelect(false);
			configureAddRemButtons();
		}
	}


	/**
	 * Reads back only the panels that the mode in m_iType filled, writing into the User given to
	 * setData. Add and remove variants of a list share a branch because the panel contents are
	 * read the same way either way.
	 */
	public void getData() {
		if(m_iType == NbConstants.MULTI_USER_EDIT) {
			m_usersAttributePanel.getMultiUserEdit(m_user);
			m_usersRolesPanel.getData(m_user);
			m_usersGroupPanel.getData(m_user);
			m_usersBoardPanel.getData(m_user);
		}
		else if(m_iType == NbConstants.MULTI_USER_MOVE) {
			m_usersAttributePanel.getMultiUserMove(m_user);
		}
		else if(m_iType == NbConstants.MULTI_USER_ADD_ROLE
				|| m_iType == NbConstants.MULTI_USER_REM_ROLE) {
			m_usersRolesPanel.getData(m_user);
		}
		else if(m_iType == NbConstants.MULTI_USER_ADD_UG
				|| m_iType == NbConstants.MULTI_USER_REM_UG) {
			m_usersGroupPanel.getData(m_user);
		}
		else if(m_iType == NbConstants.MULTI_USER_ADD_BG
				|| m_iType == NbConstants.MULTI_USER_REM_BG) {
			m_usersBoardPanel.getData(m_user);
		}
	}
	
	/**
	 * The roles panel must be a UsersAddRemRolesPanel here, or the cast throws ClassCastException.
	 */
	public void getMultiUserData(MultiUserData multiUserData) {
		((UsersAddRemRolesPanel)m_usersRolesPanel).getMultiUserData(multiUserData);
	}

	/**
	 * Builds the Add button once at fixed coordinates in the null-layout content pane, to the left
	 * of the one-button. The one-button is then relabelled Remove with the remove icon.
	 */
	private void configureAddRemButtons() {
		if(m_bnAdd == null) {
			m_bnAdd = new JButton("Add", AppletResource.addIcon);
			m_bnAdd.setMargin(AppletResource.bnInsets);
			m_bnAdd.setHorizontalTextPosition(SwingConstants.LEFT);			
			m_bnAdd.addActionListener(this);
			getContentPane().add(m_bnAdd);
			m_bnAdd.setBounds(80,375,80,24);
		}
		m_bnAdd.setVisible(true);

		m_bnOne.setText("Remove");
		m_bnOne.setIcon(AppletResource.removeIcon);
		m_bnOne.setMargin(AppletResource.bnInsets);
		m_bnOne.setHorizontalTextPosition(SwingConstants.LEFT);
	}

	/**
	 * Hides the extra Add button because adding and removing roles each use only the one-button.
	 * Its label, icon and the dialog title follow bAdd.
	 */
	public void configureRoleAddRemButtons(boolean bAdd) {
		// Only called for multi-user role add-remove
		if(m_bnAdd != null)
			m_bnAdd.setVisible(false);
		if(bAdd) {
			m_bnOne.setText("Add");
			m_bnOne.setIcon(AppletResource.addIcon);
			m_bnOne.setMargin(AppletResource.bnInsets);
			m_bnOne.setHorizontalTextPosition(SwingConstants.LEFT);
			setTitle("Add Roles");
		}
		else {
			m_bnOne.setText("Remove");
			m_bnOne.setIcon(AppletResource.removeIcon);
			m_bnOne.setMargin(AppletResource.bnInsets);
			m_bnOne.setHorizontalTextPosition(SwingConstants.LEFT);
			setTitle("Remove Roles");
		}
	}

	private void configureEditButtons() {
		if(m_bnAdd != null)
			m_bnAdd.setVisible(false);
		m_bnOne.setText("OK");
	}

	/**
	 * The one-button runs the validation in doOK, while Add closes at once with BTN_ADD and no
	 * check. Any other source, such as Cancel, falls through to the base dialog.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object obj=evt.getSource();
		if(obj.equals(m_bnOne)) {
			doOK();
		}
		else if(obj.equals(m_bnAdd)) {
			m_iButton = BTN_ADD;
			setVisible(false);
		}
		else {
			super.actionPerformed(evt);
		}
	}

	/**
	 * Validation goes through the attribute panel in every mode. On failure the dialog stays open
	 * and switches to the name tab, which holds that panel.
	 */
	protected void doOK() {
		if(m_usersAttributePanel.checkMulitUserInput(m_parent)) {
			m_iButton = BaseDialog.BTN_OK;
			setVisible(false);
		}
		else {
			m_tabPane.setSelectedIndex(TAB_NAME);
		}		
	}
	
	/**
	 * Left empty, so selection changes in the board panel trigger nothing in this dialog.
	 */
	public void boardsSelected(boolean bSelected) { // Readonly in multi-user edit dlg
	}
	
	/**
	 * Left empty, so selection changes in the user-group panel trigger nothing in this dialog.
	 */
	public void userGroupsSelected(boolean bSelected) { // Readonly in multi-user edit dlg
	}
	
}
