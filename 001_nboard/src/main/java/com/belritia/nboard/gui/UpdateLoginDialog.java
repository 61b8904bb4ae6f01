package com.belritia.nboard.gui;

import com.belritia.nboard.applet.NoticeController;
import com.belritia.nboard.common.User;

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
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/*********************************************************************
Dialog for changing username & password.
*********************************************************************/
public class UpdateLoginDialog extends BaseDialog implements ActionListener {

    JTextField m_tfUsername;                // Username
    private JPasswordField m_tfPassword;    // Password
    private JPasswordField m_tfConfirmPwd;  // Confirm password


/*********************************************************************
constructor - setup the gui components
*********************************************************************/
public UpdateLoginDialog(Frame parent) {
    // Passing true makes the dialog modal.
    super(parent, "Edit Login Details", true);

    m_parent = parent;

    // Configure dialog & show labels, text fields etc.
    setSize(280, 210);
    setResizable(false);
    setVisible(false);
    // Null layout, so every component below is placed by explicit bounds.
    getContentPane().setLayout(null);

    // Username
    JLabel lbUsername = new JLabel("Username:");
    getContentPane().add(lbUsername);
    lbUsername.setBounds(15, 15, 120, 24);
    m_tfUsername = new JTextField();
    getContentPane().add(m_tfUsername);
    m_tfUsername.setBounds(140, 15, 110, 24);

    // Password
    JLabel lbPassword = new JLabel("Password:");
    getContentPane().add(lbPassword);
    lbPassword.setBounds(15, 55, 120, 24);
    m_tfPassword = new JPasswordField();
    getContentPane().add(m_tfPassword);
    m_tfPassword.setBounds(140, 55, 110, 24);

    // Confirm password
    JLabel lbConfirmPwd = new JLabel("Confirm password:");
    getContentPane().add(lbConfirmPwd);
    lbConfirmPwd.setBounds(15, 85, 120, 24);
    m_tfConfirmPwd = new JPasswordField();
    getContentPane().add(m_tfConfirmPwd);
    m_tfConfirmPwd.setBounds(140, 85, 110, 24);

    // Button panel
    JPanel buttonPanel = getOkCancelButtons(null, null);
    getContentPane().add( buttonPanel );
    buttonPanel.setBounds(55, 140, 170, 24);

    // register component listener - only called when dialog is visible
    addComponentListener( new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                // The cursor starts in the username field each time the dialog is shown.
                m_tfUsername.requestFocus();
            }   // end componentShown()
        } );

    // Register for Enter key & call default button
    ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Enter runs OK unless Cancel has focus. Exactly one of the two branches runs.
                if (! m_bnTwo.isFocusOwner()) // If OK or other button than cancel
				    doOkEvent();
                else if (m_bnTwo.isFocusOwner()) // Else if Cancel
				    doCancelEvent();
            }
        };
    getRootPane().registerKeyboardAction(actionListener,
                                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
                                JComponent.WHEN_IN_FOCUSED_WINDOW);
}   // end UpdateLoginDialog( )


/*********************************************************************
Show this dialog, centred on the parent.
*********************************************************************/
public int showDialog( ) {
    // The dialog is centred before the base class shows it, and the result is passed through.
    centreDialog();
    return super.showDialog();
}   // end showDialog()


/*********************************************************************
Set the data in the edit boxes.
*********************************************************************/
public void setData(String strUsername) {
    m_tfUsername.setText(strUsername);
    // Caret at the start so a long username shows its beginning.
    m_tfUsername.setCaretPosition(0);
    // Both password fields are cleared on every call, so an earlier entry never carries over.
    m_tfPassword.setText("");
    m_tfConfirmPwd.setText("");
}   // end setData()


/*********************************************************************
Put the data from the edit boxes into the login object.
*********************************************************************/
public void getData(User user) {
    // The name is always copied. An empty password leaves the user's existing password untouched;
    // otherwise the MD5 value from NoticeController is stored, not the plain text. The confirm
    // field is not checked here.
    user.setName(m_tfUsername.getText());

    // getPassword returns a char array, which is turned into a String here.
    String strPassword = new String(m_tfPassword.getPassword());
    if ( strPassword.length() > 0 )
        user.setPassword(NoticeController.calcMD5(strPassword));
}   // end getData()


/*********************************************************************
Get Username.
*********************************************************************/
public String getUsername() {
    return m_tfUsername.getText();
}   // end getUsername()


/*********************************************************************
Get Password.
*********************************************************************/
public String getPassword() {
    // Returns the plain text, unlike getData, which stores the MD5 value.
    return new String(m_tfPassword.getPassword());
}   // end getPassword()


/*********************************************************************
Get Confirm Password.
*********************************************************************/
public String getConfirmPwd() {
    return new String(m_tfConfirmPwd.getPassword());
}   // end getConfirmPwd()

}   // end UpdateLoginDialog
