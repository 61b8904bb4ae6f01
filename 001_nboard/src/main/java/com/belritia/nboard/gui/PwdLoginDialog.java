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

/**
 * The PwdLoginDialog class displays a dialog to prompt a user for a password.
 */
public class PwdLoginDialog extends BaseDialog {
  public static int TYPE_READ = 0;
  public static int TYPE_PRINT = 1;
  
  JPasswordField m_tfPassword;
  
  /**
   *  The constructor creates and initalizes the main GUI layout.
   */
  public PwdLoginDialog(Frame parent) {
    super(parent, "Enter password", true);
    m_parent = parent;
    setSize(260, 130);
    setResizable(false);
    setVisible(false);
    getContentPane().setLayout(null);

    // Password
    JLabel lbUsername = new JLabel("Password:");
    getContentPane().add(lbUsername);
    lbUsername.setBounds(15, 15, 80, 24);

    m_tfPassword = new JPasswordField();
    getContentPane().add(m_tfPassword);
    m_tfPassword.setBounds(100, 15, 130, 24);

    // OK & Cancel buttons
    JPanel buttonPanel = getOkCancelButtons(null, null);
    getContentPane().add(buttonPanel);
    buttonPanel.setBounds(42, 60, 170, 24);

    addComponentListener(new ComponentAdapter() {

        // The password field gets focus each time the dialog is shown, so the user can type right
        // away.
        public void componentShown(ComponentEvent e) {
          m_tfPassword.requestFocus();
        }

      });

    ActionListener actionListener = new ActionListener() {

        public void actionPerformed(ActionEvent actionEvent) {
          // When the second button has focus, Enter cancels the dialog. Everywhere else, Enter
          // confirms it.
          if (!m_bnTwo.isFocusOwner())
            doOkEvent();
          else
            doCancelEvent();
        }
      };
      
    // The Enter binding is on the root pane with WHEN_IN_FOCUSED_WINDOW, so it fires whichever
    // field has focus.
    getRootPane().registerKeyboardAction(
      actionListener,
      KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
      JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  
  /**
   * Set the title string for the dialog depending on use.
   */
  public void setTitle(int iType) {
    if (iType == TYPE_READ)
      setTitle("Enter password to view content");
    else if (iType == TYPE_PRINT)
      setTitle("Enter password to print content");
    else
      setTitle("Enter password");
  }
  
  /**
   * Shows the dialog as a modal window after centering it on the screen.
   */
  public int showDialog() {
    centreDialog();
    return(super.showDialog());
  }

  /**
   * Intialises the field with the current value if necessary.
   */
  public void setData(String strPWD) {
    m_tfPassword.setText(strPWD);
  }
  
  /**
   * Returns the password currently in the field.
   */
  public String getPassword() {
    // The password is copied out of its char array into a String.
    return(new String(m_tfPassword.getPassword()));
  }
  
  /**
   * Checks the given string to make sure that it only contains alpha-numeric chars.
   */
  private boolean checkLoginString(String text) {
    // Null or empty text counts as valid. Any character that is not a letter or digit fails the
    // check.
    if ((text == null) || (text.length() == 0))
      return(true);
    
    for (int i = 0; i < text.length(); i++)
      if (!Character.isLetterOrDigit(text.charAt(i)))
        return(false);

    return(true);
  }
  
}
