package com.belritia.nboard.applet;

import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.gui.AppletResource;

import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The "Login Details" tab of the Edit User dialog: username, alias name, user group and password.
 * In the multi user dialog it holds only the password (edit) or the user group (move).
 */
public class UsersAttributePanel extends JPanel
{
	private EditUserDialog m_parentDlg;

	private JLabel m_lbIcon;
	private JLabel m_lbMultiUser;
	JTextField m_tfUsername;
	JTextField m_tfAliasName;
	JComboBox m_cbUserGroup;
	JPasswordField m_tfPassword;
	JPasswordField m_tfConfirmPwd;

	// the groups listed in m_cbUserGroup, in the same order
	private UserGroup[] m_userGroups = null;

	public UsersAttributePanel(EditUserDialog parentDlg)
	{
		super();
		m_parentDlg = parentDlg;

		setLayout(null);

		m_lbIcon = new JLabel(AppletResource.faceIcon);
		add(m_lbIcon);
		m_lbIcon.setBounds(15, 10, 24, 24);

		// help text for the dialog's modes
		m_lbMultiUser = new JLabel();
		add(m_lbMultiUser);
		m_lbMultiUser.setBounds(50, 5, 265, 36);

		JPanel firstPanel = new JPanel();
		firstPanel.setLayout(null);
		firstPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		m_tfUsername = new JTextField();
		addField(firstPanel, "Username:", "The name the user logs in with", m_tfUsername, 15);

		m_tfAliasName = new JTextField();
		addField(firstPanel, "Alias Name:", "Another name to show for the user", m_tfAliasName, 45);

		m_cbUserGroup = new JComboBox();
		addField(firstPanel, "User Group:", "The user group the user belongs to", m_cbUserGroup, 75);

		m_tfPassword = new JPasswordField();
		addField(firstPanel, "Password:", "Enter the user's password here", m_tfPassword, 120);

		m_tfConfirmPwd = new JPasswordField();
		addField(firstPanel, "Confirm:", "Enter the password again here to confirm it", m_tfConfirmPwd, 150);

		add(firstPanel);
		firstPanel.setBounds(10, 45, 305, 190);

		// The OK button is only enabled while there is a username.
		m_tfUsername.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				// not called
			}
			public void insertUpdate(DocumentEvent e)
			{
				// Runs on every character typed or deleted, so the OK button follows the field as
				// it changes.
				configOKButton();
			}
			public void removeUpdate(DocumentEvent e)
			{
				configOKButton();
			}
		});
	}

	/**
	 * Adds a label and its field to the panel at the given height.
	 */
	private void addField(JPanel panel, String strLabel, String strToolTip, JComponent field, int y)
	{
		JLabel lab = new JLabel(strLabel);
		lab.setToolTipText(strToolTip);
		panel.add(lab);
		lab.setBounds(15, y, 120, 24);

		panel.add(field);
		field.setBounds(135, y, 155, 24);
	}

	/**
	 * Help text shown at the top of the tab.
	 */
	public void setMultiUserText(String strText)
	{
		m_lbMultiUser.setText(strText);
	}

	/**
	 * Fills the fields from the user. The password fields start empty; userGroups may be null when
	 * the user group is not to be changed.
	 */
	public void setData(User user, UserGroup[] userGroups, int iType, User currentUser)
	{
		m_tfUsername.setText(user.getUsername());
		m_tfUsername.setCaretPosition(0);
		m_tfAliasName.setText(user.getAliasName());
		m_tfAliasName.setCaretPosition(0);
		// Cleared so a password typed for a user shown earlier is not applied to this one.
		m_tfPassword.setText("");
		m_tfConfirmPwd.setText("");

		// Groups are added in array order, so a combo index matches the same index in
		// m_userGroups.
		m_userGroups = userGroups;
		m_cbUserGroup.removeAllItems();
		// A null array adds nothing. The combo then stays empty, its selected index is -1, and
		// getMultiUserMove leaves the group alone.
		for (int i = 0; userGroups != null && i < userGroups.length; i++)
		{
			m_cbUserGroup.addItem(userGroups[i].getName());
			// With the combo's default model the first item added becomes selected. So if no
			// listed group has the user's group ID, the first group is shown and would be saved.
			if (userGroups[i].getID() == user.getGroupID())
				m_cbUserGroup.setSelectedIndex(i);
		}

		// Called directly as well, because setting an empty name on an already empty field fires
		// no document event.
		configOKButton();
	}

	/**
	 * Copies the fields into the user. The password is stored as its digest and only when one was
	 * entered, since the server keeps the old password otherwise.
	 */
	public void getData(User user)
	{
		user.setUsername(m_tfUsername.getText());
		user.setAliasName(m_tfAliasName.getText());
		// the user group and the password are read as in the multi user operations
		getMultiUserMove(user);
		getMultiUserEdit(user);
	}

	/**
	 * Shows the admin face for an admin user.
	 */
	public void setAdminIcon(boolean bIsAdmin)
	{
		if (bIsAdmin)
			m_lbIcon.setIcon(AppletResource.faceAdminIcon);
		else
			m_lbIcon.setIcon(AppletResource.faceIcon);
	}

	/**
	 * Checks the fields, warning the user of the first one that is wrong.
	 */
	public boolean checkInput(Frame parent, boolean bNewUser)
	{
		return EditUserDialog.checkInput(bNewUser, m_tfUsername.getText(), m_tfAliasName.getText(),
			new String(m_tfPassword.getPassword()), new String(m_tfConfirmPwd.getPassword()), parent);
	}

	/**
	 * Multi user edit: only the password, which is given to all the users, can be entered.
	 */
	public void configureForMultiUserEdit()
	{
		m_tfUsername.setEnabled(false);
		m_tfAliasName.setEnabled(false);
		m_cbUserGroup.setEnabled(false);
		m_tfPassword.setEnabled(true);
		m_tfConfirmPwd.setEnabled(true);
	}

	/**
	 * Multi user move: only the user group can be chosen.
	 */
	public void configureForMultiUserMove()
	{
		m_tfUsername.setEnabled(false);
		m_tfAliasName.setEnabled(false);
		m_cbUserGroup.setEnabled(true);
		m_tfPassword.setEnabled(false);
		m_tfConfirmPwd.setEnabled(false);
		// Disabled fields keep their text, so they are cleared here. Otherwise getMultiUserEdit
		// could still set a password typed before the switch.
		m_tfPassword.setText("");
		m_tfConfirmPwd.setText("");
	}

	/**
	 * The password digest, if a password was entered.
	 */
	public void getMultiUserEdit(User user)
	{
		// getPassword gives a char array. An empty one means no new password.
		String strPwd = new String(m_tfPassword.getPassword());
		if (strPwd.length() > 0)
			user.setPassword(NoticeController.calcMD5(strPwd));
	}

	/**
	 * The chosen user group; with no group chosen the user keeps its group.
	 */
	public void getMultiUserMove(User user)
	{
		int index = m_cbUserGroup.getSelectedIndex();
		if (index != -1)
			user.setGroupID(m_userGroups[index].getID());
	}

	/**
	 * Checks the password of a multi user edit; an empty one leaves the passwords unchanged.
	 */
	public boolean checkMulitUserInput(Frame parent)
	{
		return EditUserDialog.isPwdOK(new String(m_tfPassword.getPassword()),
			new String(m_tfConfirmPwd.getPassword()), parent);
	}

	/**
	 * The dialog can be OK'd only once there is a username.
	 */
	private void configOKButton()
	{
		// Only the username is checked here. The other fields are left to checkInput.
		m_parentDlg.enableOKButton(m_tfUsername.getText().length() > 0);
	}
}
