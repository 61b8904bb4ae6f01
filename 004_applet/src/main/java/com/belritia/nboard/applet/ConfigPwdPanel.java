/*
 * Lets the logged-in user change their own password. The tab shows the current user's name, alias
 * and group read-only, and enables Update only while the old, new and confirmation fields all have
 * enough characters. On Update, the old password is verified through the notice controller before
 * the new pair is validated and sent. setData refreshes the read-only fields and disables the
 * button; the document listeners then keep the button state in step with typing.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.UpdatePwdDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 
 * This class manages the password tab.
 */
public class ConfigPwdPanel extends TabPanel implements ActionListener
{
	private JTextField m_tfUsername;
	private JTextField m_tfAliasName;
	private JTextField m_tfUserGroup;
	JPasswordField m_tfOldPassword;
	private JPasswordField m_tfPassword;
	private JPasswordField m_tfConfirmPwd;	

	private JButton m_bnUpdatePwd;
	private UpdatePwdDialog m_updatePwdDlg = null;

	private Frame m_parent;
	private NoticeController m_noticeController;
	private NoticeDocument m_noticeDoc;

	public ConfigPwdPanel(Frame parent,
		NoticeController noticeContoller, NoticeDocument noticeDoc)
	{
		super();

		setSize(380, 400);

		m_parent = parent;
		m_noticeController = noticeContoller;
		m_noticeDoc = noticeDoc;

		setLayout(null);

		// Add the user details first
		JPanel firstPanel = new JPanel();
		firstPanel.setLayout(null);
		firstPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		JLabel lab = new JLabel("Change your login password:");
		firstPanel.add(lab);
		lab.setBounds(15, 5, 200, 24);

		JLabel lbUsername = new JLabel("Username:");
		firstPanel.add(lbUsername);
		lbUsername.setBounds(30, 40, 140, 24);

		m_tfUsername = new JTextField();
		firstPanel.add(m_tfUsername);
		m_tfUsername.setBounds(95, 40, 200, 24);
		m_tfUsername.setEditable(false);

		JLabel lbAliasName = new JLabel("Alias Name:");
		firstPanel.add(lbAliasName);
		lbAliasName.setBounds(30, 70, 140, 24);

		m_tfAliasName = new JTextField();
		firstPanel.add(m_tfAliasName);
		m_tfAliasName.setBounds(95, 70, 200, 24);
		m_tfAliasName.setEditable(false);

		JLabel lbUserGroup = new JLabel("User Group:");
		firstPanel.add(lbUserGroup);
		lbUserGroup.setBounds(30, 100, 140, 24);

		m_tfUserGroup = new JTextField();
		firstPanel.add(m_tfUserGroup);
		m_tfUserGroup.setBounds(95, 100, 200, 24);
		m_tfUserGroup.setEditable(false);

		JLabel lbOldPassword = new JLabel("Old Password:");		
		lbOldPassword.setToolTipText("Enter your current password here");
		firstPanel.add(lbOldPassword);
		lbOldPassword.setBounds(30, 145, 125, 24);

		m_tfOldPassword = new JPasswordField();
		firstPanel.add(m_tfOldPassword);
		m_tfOldPassword.setBounds(155, 145, 140, 24);


		JLabel lbPassword = new JLabel("New Password:");		
		lbPassword.setToolTipText("Enter your new password here");
		firstPanel.add(lbPassword);
		lbPassword.setBounds(30, 175, 125, 24);

		m_tfPassword = new JPasswordField();
		firstPanel.add(m_tfPassword);
		m_tfPassword.setBounds(155, 175, 140, 24);

		JLabel lbConfirmPwd = new JLabel("Confirm New Password:");		
		lbConfirmPwd.setToolTipText("Enter your new password again here to confirm it");
		firstPanel.add(lbConfirmPwd);
		lbConfirmPwd.setBounds(30, 205, 125, 24);

		m_tfConfirmPwd = new JPasswordField();
		firstPanel.add(m_tfConfirmPwd);
		m_tfConfirmPwd.setBounds(155, 205, 140, 24);

		m_bnUpdatePwd = new JButton("Update");
		m_bnUpdatePwd.setToolTipText("Update your password");
		m_bnUpdatePwd.setMargin(AppletResource.bnInsets);
		m_bnUpdatePwd.addActionListener(this);
		firstPanel.add(m_bnUpdatePwd);
		m_bnUpdatePwd.setBounds(235, 235, 60, 24);

		add(firstPanel);
		firstPanel.setBounds(10, 15, 320,  275);
                
		// Each of the three password fields re-evaluates the button on every insert or delete, so
		// typing in or clearing any one of them can enable or disable Update.
		m_tfOldPassword.getDocument().addDocumentListener(new DocumentListener()
            {
			    public void changedUpdate(DocumentEvent e)
			    {
				// not called
			    }
			    public void insertUpdate(DocumentEvent e)
			    {
			        configUpdateButton();
			    }
			    public void removeUpdate(DocumentEvent e)
			    {
			        configUpdateButton();
			    }
		    });
            	m_tfPassword.getDocument().addDocumentListener(new DocumentListener()
            	{
			    public void changedUpdate(DocumentEvent e)
			    {
				// not called
			    }
			    public void insertUpdate(DocumentEvent e)
			    {
			        configUpdateButton();
			    }
			    public void removeUpdate(DocumentEvent e)
			    {
			        configUpdateButton();
			    }
		    });
		    m_tfConfirmPwd.getDocument().addDocumentListener(new DocumentListener()
		    {
			    public void changedUpdate(DocumentEvent e)
			    {
				// not called
			    }
			    public void insertUpdate(DocumentEvent e)
			    {
			        configUpdateButton();
			    }
			    public void removeUpdate(DocumentEvent e)
			    {
			        configUpdateButton();
			    }
		    });

		    // Put the focus on the old password field when the panel is shown
		    addComponentListener(new ComponentAdapter()
		    {
			    public void componentShown(ComponentEvent e)
			    {
				    m_tfOldPassword.requestFocus();
			    }
		    });
	}

	/**
	 * Refreshes the read-only fields from the document's current user and disables Update. The
	 * password fields keep whatever they held, and the button stays off until the next edit in one
	 * of them fires a listener.
	 */
	public void setData()
	{
		m_tfUsername.setText(m_noticeDoc.getCurrentUser().getName());
		// Moving the caret to 0 keeps the start of a long value visible in the narrow field.
		m_tfUsername.setCaretPosition(0);

		m_tfAliasName.setText(m_noticeDoc.getCurrentUser().getAliasName());
		m_tfAliasName.setCaretPosition(0);

		// When the current user's group ID has no matching group, the field is cleared instead of
		// keeping text from an earlier call.
		UserGroup group = m_noticeDoc.getUserGroupByID(
			m_noticeDoc.getCurrentUser().getGroupID());

		if (group != null)
		{
			m_tfUserGroup.setText(group.getName());
		}
		else
		{
			m_tfUserGroup.setText("");
		}

		m_tfUserGroup.setCaretPosition(0);

		m_bnUpdatePwd.setEnabled(false);
	}

	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();

		if (obj.equals(m_bnUpdatePwd))
		{		
			// A mismatch stops here, before the new pair is validated or anything is sent to the
			// server.
			if (!m_noticeController.userPwdMatch(new String(m_tfOldPassword.getPassword())))
			{
				JOptionPane.showMessageDialog(m_parent,
					"The old password does not match.",
					"Old Password Does Not Match", JOptionPane.WARNING_MESSAGE);
				return;
			}

			if (EditUserDialog.isPwdOK(new String(m_tfPassword.getPassword()),
				new String(m_tfConfirmPwd.getPassword()), m_parent))
			{
				// 0 means success. Any other result is shown as an ErrorHandler message, unless
				// the server is found to be down.
				int iResult = m_noticeController.updateCurrentUser(new String(m_tfPassword.getPassword()));
				if (iResult == 0)
				{
					JOptionPane.showMessageDialog(m_parent,
						"Your password has been updated.",
						"Password Updated", JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					if (!m_noticeDoc.isServerAlive())
					{
						m_noticeController.showServerError();
						return;
					}
					else
					{
						ErrorHandler.showErrorMsg(m_parent, iResult);
					}
				}
			}
		}
	}
	
	// Enables the update button only when all three password fields hold more than 3 characters
	public void configUpdateButton()
	{
	    // For example, if the old and new fields hold "abcd" and the confirmation holds "abc", the
	    // confirmation length of 3 fails the check and the button stays disabled.
	    m_bnUpdatePwd.setEnabled(m_tfOldPassword.getPassword().length > 3 &&
	        m_tfPassword.getPassword().length > 3 &&
	            m_tfConfirmPwd.getPassword().length > 3);
	}
}
