package com.belritia.nboard.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*********************************************************************
Dialog for changing password.
*********************************************************************/
public class UpdatePwdDialog extends BaseDialog implements ActionListener {

    JPasswordField m_tfPassword;    // Password
    private JPasswordField m_tfConfirmPwd;  // Confirm password


/*********************************************************************
constructor - setup the gui components
*********************************************************************/
public UpdatePwdDialog(Frame parent) {
    // Passing true makes the dialog modal.
    super(parent, "Change Password", true);

    m_parent = parent;

    // Configure dialog & show labels, text fields etc.
    setSize(280, 170);
    setResizable(false);
    setVisible(false);
    getContentPane().setLayout(null);

    // Password
    JLabel lbPassword = new JLabel("Password:");
    getContentPane().add(lbPassword);
    lbPassword.setBounds(15, 15, 120, 24);
    m_tfPassword = new JPasswordField();
    getContentPane().add(m_tfPassword);
    m_tfPassword.setBounds(140, 15, 110, 24);

    // Confirm password
    JLabel lbConfirmPwd = new JLabel("Confirm password:");
    getContentPane().add(lbConfirmPwd);
    lbConfirmPwd.setBounds(15, 45, 120, 24);
    m_tfConfirmPwd = new JPasswordField();
    getContentPane().add(m_tfConfirmPwd);
    m_tfConfirmPwd.setBounds(140, 45, 110, 24);

    // Button panel
    JPanel buttonPanel = getOkCancelButtons(null, null);
    getContentPane().add( buttonPanel );
    buttonPanel.setBounds(52, 100, 170, 24);

    // register component listener - only called when dialog is visible
    addComponentListener( new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                // The cursor starts in the password field each time the dialog is shown.
                m_tfPassword.requestFocus();
            }   // end componentShown()
        } );

    // Listen to password changes
    m_tfPassword.getDocument().addDocumentListener(
        new DocumentListener() {
            // changedUpdate reports attribute changes only, which cannot alter the length, so it
            // does nothing.
            public void changedUpdate(DocumentEvent e) {
            }
            public void insertUpdate(DocumentEvent e) {
                // Re-checked on every insert or delete: OK is enabled only when both fields hold
                // at least 4 characters. Whether they match is not checked.
                configOkButton();
            }
            public void removeUpdate(DocumentEvent e) {
                configOkButton();
            }
        }
    );

    // Listen to Confirm-password changes
    m_tfConfirmPwd.getDocument().addDocumentListener(
        new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }
            public void insertUpdate(DocumentEvent e) {
                configOkButton();
            }
            public void removeUpdate(DocumentEvent e) {
                configOkButton();
            }
        }
    );

    // Register for Enter key & call default button
    ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Enter runs OK unless Cancel has focus.
                if (! m_bnTwo.isFocusOwner()) // If OK or other button than cancel
				    doOkEvent();
                else if (m_bnTwo.isFocusOwner()) // Else if Cancel
				    doCancelEvent();
            }
        };
    getRootPane().registerKeyboardAction(actionListener,
                                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
                                JComponent.WHEN_IN_FOCUSED_WINDOW);
}   // end UpdatePwdDialog( )


/*********************************************************************
Show this dialog, centred on the parent.
*********************************************************************/
public int showDialog( ) {
    // The dialog is centred before the base class shows it.
    centreDialog();

    // Make password & confirm empty & disable OK
    m_tfPassword.setText("");
    m_tfConfirmPwd.setText("");
    // Set explicitly because clearing an already empty field fires no document event, so
    // configOkButton would not run.
    m_bnOne.setEnabled(false);      // Default to disabled

    return super.showDialog();
}   // end showDialog()


/*********************************************************************
Get Password.
*********************************************************************/
public String getPassword() {
    // getPassword returns a char array, which is turned into a String here.
    return new String(m_tfPassword.getPassword());
}   // end getPassword()


/*********************************************************************
Get Confirm Password.
*********************************************************************/
public String getConfirmPwd() {
    return new String(m_tfConfirmPwd.getPassword());
}   // end getConfirmPwd()


/*********************************************************************
Change the Ok button's enabled state based on passwords.
*********************************************************************/
public void configOkButton( ) {
    // Minimum password is 4 characters
    m_bnOne.setEnabled(m_tfPassword.getPassword().length > 3
        && m_tfConfirmPwd.getPassword().length > 3);
}   // end configOkButton()

}   // end UpdatePwdDialog()
