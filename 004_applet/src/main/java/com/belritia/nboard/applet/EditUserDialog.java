package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//
// Edit User dialog
//
public class EditUserDialog extends BaseDialog implements ActionListener, ChangeListener {

   // Indexes of tabs in dialog
   protected int TAB_NAME          = 0;
   /**
    * Tab indexes must follow the order of the addTab calls in the constructor; tool tips, colours
    * and enabling all address tabs by these positions.
    */
   protected int TAB_ROLES         = 1;
   protected int TAB_BOARDS        = 2;
   protected int TAB_USERS         = 3;

   // Tool tips for tabs
   protected String STR_TIP_BOARDS_NORMAL = "Set which noticesboards and noticeboard groups a user can view or administer";
   protected String STR_TIP_USERS_NORMAL  = "Set which user groups a user can view or administer";
   protected String STR_TIP_BOARDS_ADMIN  = "Admin users can administer all noticesboards and noticeboard groups";
   protected String STR_TIP_USERS_ADMIN   = "Admin users can administer all users and user groups";

   // Tabs on the dialog
   protected JTabbedPane     m_tabPane;
   protected UsersAttributePanel m_usersAttributePanel;
   protected UsersRolesPanel     m_usersRolesPanel;
   protected UsersBoardPanel     m_usersBoardPanel;
   protected UsersGroupPanel     m_usersGroupPanel;

   protected NoticeDocument  m_noticeDoc;
   protected User         m_user;
   protected int          m_iType;

   // used to check format of username
   protected static final String USERNAME_CHARS  = " _-";
   protected static final String ALIASNAME_CHARS = " _-";


   //
   // construct the dialog
   //
   public EditUserDialog( Frame parent, NoticeDocument noticeDoc, UsersRolesPanel usersRolesPanel) {

      super( parent, "", true);

      m_parent = parent;
      m_noticeDoc = noticeDoc;

         // basic dialog setup
         setSize( 360, 440);
         setResizable( false);
         setVisible( false);

         // create the components
         getContentPane().setLayout( null);
         m_tabPane = new JTabbedPane();

         if ( usersRolesPanel == null)
         {
            // A fresh roles panel is only wired back to this dialog when no shared panel is passed
            // in; a panel supplied by the caller keeps whatever parent it already has.
            m_usersRolesPanel = new UsersRolesPanel();
            m_usersRolesPanel.setParentDlg( this);
         }
         else
         {
            m_usersRolesPanel = usersRolesPanel;
         }

         m_usersAttributePanel = new UsersAttributePanel( this);
         m_usersBoardPanel   = new UsersBoardPanel( this);
         m_usersGroupPanel     = new UsersGroupPanel( this);

         m_tabPane.addTab( "Login Details", m_usersAttributePanel);
         m_tabPane.addTab( "Roles", m_usersRolesPanel);
         m_tabPane.addTab( "Noticeboards", m_usersBoardPanel);
         m_tabPane.addTab( "Users", m_usersGroupPanel);

         // Tool tips can only be set after all four tabs are added, since setToolTipTextAt throws
         // for an index that does not exist yet.
         m_tabPane.setToolTipTextAt( TAB_NAME, "Edit the users login details");
         m_tabPane.setToolTipTextAt( TAB_ROLES,  "Edit the users roles");
         m_tabPane.setToolTipTextAt( TAB_BOARDS, STR_TIP_BOARDS_NORMAL);
         m_tabPane.setToolTipTextAt( TAB_USERS,    STR_TIP_USERS_NORMAL);

         getContentPane().add( m_tabPane);
         m_tabPane.setBounds( 10, 10, 330, 350);
         m_tabPane.addChangeListener( this);


         // event handler for the buttons
         JPanel buttonPanel = getOkCancelButtons( null, null);

         // add the buttons
         getContentPane().add( buttonPanel);
         buttonPanel.setBounds( 170, 375, 170, 24);

      // enter acts as OK unless the cancel button has the focus
      ActionListener listener = new ActionListener() {
         public void actionPerformed( ActionEvent e) {
            // Enter goes to the window, so it would also fire while Cancel has focus; checking the
            // focus lets Enter on Cancel cancel instead of save.
            if ( m_bnTwo.isFocusOwner() == false)
            {
               doOK();
            }
            else
            if ( m_bnTwo.isFocusOwner() == true)
            {
               doCancelEvent();
            }
         }
      };
      KeyStroke enterKey = KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0);
      getRootPane().registerKeyboardAction( listener, enterKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

   }

   //
   // enable the ok button if data provided
   //
   public void enableOKButton( boolean enable) {
      m_bnOne.setEnabled( enable);
   }

   //
   // add a new user or modify existing user
   //
   public void setData( User user, UserGroup[] userGroups, BoardGroup[] boardGroups, Board[] boards, int iType, User currentUser) {

      m_user = user;
      m_iType   = iType;

      // An iType other than ADD, EDIT or COPY leaves the title and help text unchanged from the
      // previous use of the dialog.
      if ( iType == ADD)
      {
         // add a new user
         setTitle( "Add User");

         m_usersAttributePanel.setMultiUserText( "");
      }
      else
      if ( iType == EDIT)
      {
         // modify user user
         setTitle( new StringBuffer( "Edit User - ").append( user.getName()).toString());

         m_usersAttributePanel.setMultiUserText( "<html>Leave the password field empty if it is not to be changed.</html>");
      }
      else
      if ( iType == COPY)
      {
         // copy of user user
         setTitle( new StringBuffer( "Copy User - ").append( user.getName()).toString());

         m_usersAttributePanel.setMultiUserText( "");
      }

      // The panels are filled before the tab colours and default access are set below, so those
      // later calls act on the loaded user.
      m_usersAttributePanel.setData( user, userGroups, iType, currentUser);
      m_usersRolesPanel.setData( user, iType, currentUser);
      m_usersBoardPanel.setData( user, boardGroups, boards, currentUser);
      m_usersGroupPanel.setData( user, userGroups, currentUser);

      // Each call reopens on the first tab, whichever tab was showing when the dialog last closed.
      m_tabPane.setSelectedIndex( TAB_NAME);

      // red text if board is unselected
      boardsSelected( user.hasBoardsToView());
      userGroupsSelected  ( user.hasUserGroupsToEdit());

      // if user can edit board groups and user groups, then set the initial permissions
      if ( user.canEditBoardGroups() == true)
      {
         m_usersBoardPanel.setDefaultGroupAccess( User.ACCESS_WRITE);
      }
      if ( user.canEditUserGroups() == true)
      {
         m_usersGroupPanel.setDefaultGroupAccess( User.ACCESS_WRITE);
      }

   }
   //
   // get the user details
   //
   public void getData() {

      // A creator ID of -1 marks a record that has none yet, so the current user becomes its
      // creator; an existing creator is never replaced.
      if ( m_user.getCreatorID() == -1)
      {
         m_user.setCreatorID( m_noticeDoc.getCurrentUser().getID());
      }

      m_usersAttributePanel.getData( m_user);
      m_usersRolesPanel.getData( m_user);
      m_usersBoardPanel.getData( m_user);
      m_usersGroupPanel.getData( m_user);

   }

   //
   // return attribute panel
   //
   public UsersAttributePanel getAttributePanel() {
      return m_usersAttributePanel;
   }

   //
   // return roles panel
   //
   public UsersRolesPanel getRolesPanel() {
      return m_usersRolesPanel;
   }

   //
   // return boards panel
   //
   public UsersBoardPanel getBoardPanel() {
      return m_usersBoardPanel;
   }

   //
   // return usergroup panel
   //
   public UsersGroupPanel getUsersPanel() {
      return m_usersGroupPanel;
   }

   //
   // color the text of the tab with no boards
   //
   public void boardsSelected( boolean bSelected) {

      if ( bSelected == false)
      {
         m_tabPane.setForegroundAt( TAB_BOARDS, Color.RED);
      }
      else
      {
         m_tabPane.setForegroundAt( TAB_BOARDS, Color.BLACK);
      }
   }


   //
   // color the text of the tab with no user groups
   //
   public void userGroupsSelected( boolean bSelected) {

      if ( bSelected == false)
      {
         m_tabPane.setForegroundAt( TAB_USERS, Color.RED);
      }
      else
      {
         m_tabPane.setForegroundAt( TAB_USERS, Color.BLACK);
      }
   }

   //
   // central the dialog before displaying it
   //
   public int showDialog() {
      centreDialog();
      return super.showDialog();
   }

   //
   // this user is an admin
   //
   public void adminSelected( boolean bIsAdmin) {

      // Admins administer every board and user group, so the per-item tabs are disabled and their
      // tool tips explain why.
      m_tabPane.setEnabledAt( TAB_BOARDS, !bIsAdmin);
      m_tabPane.setEnabledAt( TAB_USERS, !bIsAdmin);

      if ( bIsAdmin)
      {
         m_tabPane.setToolTipTextAt( TAB_BOARDS, STR_TIP_BOARDS_ADMIN);
         m_tabPane.setToolTipTextAt( TAB_USERS, STR_TIP_USERS_ADMIN);
      }
      else
      {
         m_tabPane.setToolTipTextAt( TAB_BOARDS, STR_TIP_BOARDS_NORMAL);
         m_tabPane.setToolTipTextAt( TAB_USERS, STR_TIP_USERS_NORMAL);
      }
      m_usersAttributePanel.setAdminIcon( bIsAdmin);
   }

   //
   // a user attribute has been changed
   //
   public void userAttributeChange( int iAttrib, boolean bIsSelected) {

      // Only the two group-editing rights change anything here; admin, edit-users and edit-boards
      // are accepted but need no tab update.
      if ( iAttrib == User.ATRB_ADMIN)
      {
      }
      else
      if ( iAttrib == User.ATRB_EDIT_USERS)
      {
      }
      else
      if ( iAttrib == User.ATRB_EDIT_USER_GROUPS)
      {
         // Ticking the right gives write access by default and unticking drops back to read, for
         // example ATRB_EDIT_USER_GROUPS ticked gives ACCESS_WRITE.
         int iAccess = User.ACCESS_READ;
         if ( bIsSelected == true)
         {
            iAccess = User.ACCESS_WRITE;
         }
         m_usersGroupPanel.setDefaultGroupAccess( iAccess);
      }
      else
      if ( iAttrib == User.ATRB_EDIT_BOARD_GROUPS)
      {
         int iAccess = User.ACCESS_READ;
         if ( bIsSelected == true)
         {
            iAccess = User.ACCESS_WRITE;
         }
         m_usersBoardPanel.setDefaultGroupAccess( iAccess);
      }
      else
      if ( iAttrib == User.ATRB_EDIT_BOARDS)
      {
      }
   }

   //
   // handle the buttons
   //
   public void actionPerformed( ActionEvent evt) {

      Object obj = evt.getSource();
      if ( obj.equals( m_bnOne))
      {
         doOK();
      }
      else
      {
         super.actionPerformed(evt);
      }
   }

   //
   // tab changes need no handling
   //
   public void stateChanged( ChangeEvent e) {
   }

   //
   // check fields and valid before allowing the OK
   //
   protected void doOK() {

      // The OK state is only set when the login details pass; on failure the dialog stays open on
      // the login tab so the warned field is in view.
      if ( m_usersAttributePanel.checkInput( m_parent, m_iType == ADD) == true)
      {
         // OK
         m_iButton = BTN_OK;
         setVisible( false);
      }
      else
      {
         // select first tab
         m_tabPane.setSelectedIndex( TAB_NAME);
      }
   }

   //
   // check that the user details entered are valid
   //
   public static boolean checkInput( boolean bNewUser, String strUsername, String strAliasname, String strPWD, String strConfirmPWD, Frame parent) {

      if ( isUsernameOK( strUsername, parent) == false)
      {
         return false;
      }

      if ( isAliasNameOK( strAliasname, parent) == false)
      {
         return false;
      }

      // A password is required only for a new user; when editing, an empty password skips the
      // length and character checks and only has to match an empty confirmation.
      if ( bNewUser == true && new String( strPWD).length() == 0)
      {
         // enter password if new user
         JOptionPane.showMessageDialog( parent, "Please enter a password.", "Missing Password", JOptionPane.WARNING_MESSAGE);
         return false;
      }
      else
      {
         // if password provided then in case valid
         if ( isPwdOK( strPWD, strConfirmPWD, parent) == false)
         {
            return false;
         }
      }

      return true;
   }

   //
   // check that the username is OK
   //
   public static boolean isUsernameOK( String strValue, Frame parent) {

      // Unlike the alias name, the username may not be empty; the rules after this are shared with
      // the alias name, though the alias name also allows spaces.
      if ( strValue.length() == 0)
      {
         // enter username
         JOptionPane.showMessageDialog( parent, "Please enter a username.", "Invalid Username", JOptionPane.WARNING_MESSAGE);
         return false;
      }
      else
      {
         // if username provided then in case valid
         if ( checkLength( "Username", strValue, parent) == true && checkUsernameChars( strValue, parent) == true)
         {
            return true;
         }
         else
         {
            return false;
         }
      }
   }

   //
   // check that the aliasname is OK
   //
   public static boolean isAliasNameOK( String strValue, Frame parent) {

      // if alias name provided then in case valid
      if ( checkLength( "Alias Name", strValue, parent) == true && checkAliasnameChars( strValue, parent) == true)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   //
   // check the password length and characters and that it matches the confirmation pwd
   //
   public static boolean isPwdOK( String strValue, String strOtherValue, Frame parent) {

      // The checks run in order and stop at the first failure, so the user sees only one warning
      // at a time.
      if ( checkLength( "Password", strValue, parent) == true && checkPasswordChars( strValue, parent) == true && checkPwdsMatch( strValue, strOtherValue, parent) == true)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   //
   // return false if the string is not empty but shorter than 4 characters
   //
   public static boolean checkLength( String strName, String strValue, Frame parent) {

      // An empty or null value passes here; whether a field is required is decided by the caller.
      // For example "abc" fails and "abcd" passes.
      if ( strValue != null && strValue.length() > 0 && strValue.length() < 4)
      {
         // With a null parent the check runs silently and only returns the result.
         if ( parent != null)
         {
            JOptionPane.showMessageDialog( parent, new StringBuffer( "The ").append( strName).append( " must be 4 or more characters.").toString(), new StringBuffer( "Invalid ").append( strName).toString(), JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }
      return true;
   }

   //
   // user name is ok
   //
   public static boolean checkUsernameChars( String strValue, Frame parent) {

      if ( strValue != null && strValue.length() > 0 && isNameChar( strValue, USERNAME_CHARS) == false)
      {
         // validate username containing invalid charactoers
         if ( parent != null)
         {
            JOptionPane.showMessageDialog( parent, "Please use alphanumeric, '_' and '-' characters only for the username.", "Invalid Username", JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }
      return true;
   }

   //
   // alias name  is ok
   //
   public static boolean checkAliasnameChars( String strValue, Frame parent) {

      if ( strValue != null && strValue.length() > 0 && isNameChar( strValue, ALIASNAME_CHARS) == false)
      {
         // validate alias name containing invalid charactoers
         if ( parent != null)
         {
            JOptionPane.showMessageDialog( parent, "Please use alphanumeric, spaces, '_' and '-' characters only for the Alias Name.", "Invalid Alias Name", JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }
      return true;
   }
   //
   // password is ok
   //
   public static boolean checkPasswordChars( String strValue, Frame parent) {

      if ( strValue != null && strValue.length() > 0 && isLetterOrDigit( strValue) == false)
      {
         // validate password containing invalid charactoers
         if ( parent != null)
         {
            JOptionPane.showMessageDialog( parent, "Please use alphanumeric characters only for the password.", "Invalid Password", JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }
      return true;
   }

   //
   // return true if the two password strings match
   //
   public static boolean checkPwdsMatch( String strValue, String strOther, Frame parent) {

      // strValue must not be null; a null confirmation gives a mismatch rather than an exception.
      if ( strValue.equals( strOther) == false)
      {
         // match password and confirm password
         if ( parent != null)
         {
            JOptionPane.showMessageDialog( parent, "The two password fields do not match.", "Password does not match", JOptionPane.WARNING_MESSAGE);
         }
         return false;
      }
      return true;
   }

   //
   // check that the string contains only letters or digits
   //
   public static boolean isLetterOrDigit( String strValue) {
      // Letters and digits are taken from Character.isLetterOrDigit, so non-ASCII letters and
      // digits also pass.
      if ( strValue == null || strValue.length() == 0) return true;
      for ( int i = 0; i < strValue.length(); i++)
      {
         if ( Character.isLetterOrDigit( strValue.charAt( i)) == false)
         {
            return false;
         }
      }
      return true;
   }

   //
   // check that the string contains only letters, digits or the allowed characters
   //
   public static boolean isNameChar( String strValue, String strAllowedChars) {

      // A character passes if it is a letter or digit or appears in strAllowedChars, for example
      // "a_b" passes with " _-" and "a.b" fails.
      if ( strValue == null || strValue.length() == 0) return true;
      for ( int i = 0; i < strValue.length(); i++)
      {
         if ( Character.isLetterOrDigit( strValue.charAt( i)) == false)
         {
            if ( strAllowedChars.indexOf( strValue.charAt( i)) == -1)
            {
               // not a normal letter or digit - not in allowable character array
               return false;
            }
         }
      }
      return true;
   }
}
