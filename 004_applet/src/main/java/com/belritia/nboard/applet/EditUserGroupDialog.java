package com.belritia.nboard.applet;

import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//
// Dialog to edit a new or existing name user group
//
public class EditUserGroupDialog extends BaseDialog implements ActionListener {

   //
   // variables
   //

   private   JLabel        m_lbHeading;
   /**
    * Package-private so other classes in this package can read the name field directly.
    */
   JTextField     m_tfName;

   private   UserGroup m_currentUserGroup = null;
   private   NoticeDocument            m_noticeDoc = null;

   //
   // construct the dialog
   //
   public EditUserGroupDialog( Frame parent, NoticeDocument noticeDoc) {

      super( parent, "", true);

      m_parent = parent;
      m_noticeDoc = noticeDoc;

         // basic dialog setup
         setSize( 350, 140);
         setResizable( false);
         setVisible( false);

         // create the components
         getContentPane().setLayout( null);
         m_lbHeading = new JLabel("Name:");
         m_lbHeading.setToolTipText("The name of the group");

         getContentPane().add( m_lbHeading);
         m_lbHeading.setBounds( 15, 10, 40, 24);

         m_tfName     = new JTextField();
         getContentPane().add( m_tfName);
         m_tfName.setBounds( 60, 10, 215, 24);


         // event handler for the buttons
         JPanel buttonPanel = getOkCancelButtons( null, null);

         // add the buttons
         getContentPane().add( buttonPanel);
         buttonPanel.setBounds( 156, 70, 170, 24);

         // check the name box for input and activate the ok button
         m_tfName.getDocument().addDocumentListener( new DocumentListener() {
            // Attribute changes do not alter the text, so only inserts and removals need to update
            // the OK button.
            public void changedUpdate( DocumentEvent e) {
            }
            public void insertUpdate( DocumentEvent e) {
               configOkButton();
            }
            public void removeUpdate( DocumentEvent e) {
               configOkButton();
            }
         });

         addComponentListener( new ComponentAdapter() {
            // Focus is requested once the dialog is shown, since a request made before then has no
            // visible window to go to.
            public void componentShown( ComponentEvent e) {
               m_tfName.requestFocus();
            }
         });

      // return key acts as the OK button unless the cancel button has the focus
      ActionListener listener = new ActionListener() {
         public void actionPerformed( ActionEvent e) {
            // perform the ok button event, but ignore if cancel button is selected - in this case like cancel event
            if ( m_bnTwo.isFocusOwner() == false && doOK() == true)
            {
               doOkEvent();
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
   // enable the ok button based on the name text box
   //
   public void configOkButton() {
      // OK stays disabled while the name is empty, so an empty name can normally only reach doOK
      // through the Enter key.
      m_bnOne.setEnabled( m_tfName.getText().length() > 0);
   }

   //
   // display the dialog
   //
   public int showDialog() {
      centreDialog();
      // The button state is refreshed on every show because setData's setText may have left it out
      // of date.
      configOkButton();
      return super.showDialog();
   }

   //
   // set data to the dialog
   //
   public void setData( UserGroup userGroup, int iType) {

      // Any type other than ADD or EDIT keeps the title from the previous use of the dialog.
      if ( iType == ADD)
      {
         // new user group
         setTitle( "Add User Group");
      }
      else
      if ( iType == EDIT)
      {
         // edit user group
         setTitle( "Edit User Group");
      }

      m_currentUserGroup = userGroup;

      //show user group name
      m_tfName.setText( m_currentUserGroup.getName());
      // The caret goes back to the start so a long name shows its beginning rather than its end.
      m_tfName.setCaretPosition( 0);
   }

   //
   // get data from the dialog
   //
   public void getData() {

      // As for users, -1 means no creator yet, and the current user is recorded; an existing
      // creator is kept.
      if ( m_currentUserGroup.getCreatorID() == -1)
      {
         m_currentUserGroup.setCreatorID( m_noticeDoc.getCurrentUser().getID());
      }

      //   set the name
      m_currentUserGroup.setName( m_tfName.getText());
   }
   //
   // handle the buttons
   //
   public void actionPerformed( ActionEvent event) {

      Object obj = event.getSource();

      if ( obj.equals( m_bnOne) == true)
      {
         //no name present?
         if ( doOK() == true)
         {
            doOkEvent();
         }
      }
      else
      {
         super.actionPerformed( event);
      }
   }

   //
   // check fields and valid before allowing the OK
   //
   private boolean doOK() {

      //    no name present?
      if ( m_tfName.getText().length() == 0)
      {
         // The name is not trimmed, so a name of only spaces passes this check.
         JOptionPane.showMessageDialog( m_parent, "Please enter a name for the new user group", "Cannot Add New User Group", JOptionPane.WARNING_MESSAGE);
         return false;
      }
      return true;
   }
}
