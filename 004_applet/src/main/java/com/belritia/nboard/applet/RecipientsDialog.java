/*
 * Shows a fixed-size modal dialog in which the user picks message recipients from a ChooserTree of
 * users under the root "All Users", with OK and Cancel buttons. setData must be called before the
 * dialog is shown. It builds the arrays through getTreeData, passes them with the message's user
 * IDs to the tree, then calls removeEmptyGroups.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class RecipientsDialog extends RecipientsBaseDialog implements ActionListener
{
   private ChooserTree m_usersPanel;
   
   public RecipientsDialog(Frame parent)
   {
      super(parent, "Message Recipients", true);
      m_parent = parent;
   
      // The layout is absolute. The 315-pixel tree at x 20 ends at x 335, and the 170-pixel button
      // panel at x 165 also ends at x 335, so both line up on the right.
      setSize(365, 420);
      setResizable(false);
      setVisible(false);
   
      getContentPane().setLayout(null);
      JLabel lab1 = new JLabel(AppletResource.contacts);
      getContentPane().add(lab1);
      lab1.setBounds(20, 10, 24, 24);

      JLabel lab2 = new JLabel("Choose the message recipient(s):");
      getContentPane().add(lab2);
      lab2.setBounds(50, 10, 250, 24);

		m_usersPanel = new ChooserTree(ChooserTree.TYPE_USERS, "All Users", null, null, true, true, true);
		getContentPane().add(m_usersPanel);
		m_usersPanel.setBounds(20, 40, 315, 290);
      JPanel buttonPanel = getOkCancelButtons(null, null);
      getContentPane().add(buttonPanel);
      buttonPanel.setBounds(165, 350, 170, 24);
     
      this.addComponentListener(new ComponentAdapter() {
         //invoked when the dialog is shown
         public void componentShown(ComponentEvent e)
         {   
            // The second button gets focus every time the dialog is shown, so a bare Enter press
            // takes the cancel branch below.
            m_bnTwo.requestFocus();   
         }
      });
      
      ActionListener actionListener = new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            // Enter is handled for the whole window: it cancels when the second button has focus
            // and otherwise calls doOK, whose result is not used here.
            if(!m_bnTwo.isFocusOwner())
               doOK(m_parent);
            else
               doCancelEvent();
         }
      };
      getRootPane().registerKeyboardAction(actionListener, 
         KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 
         JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   public void setData(NoticeDocument noticeDoc, Message msg)
   {
      getTreeData(noticeDoc, msg);
      
		// msg may be null, and then no user IDs are passed.
		m_usersPanel.setData(
		   m_finalUserGroupArray, 
		   m_finalUserArray, 
		   null, 
         msg == null? null : msg.getUserIDs(), false);
		m_usersPanel.removeEmptyGroups();
   }
   
   public GroupPanel getGroupPanel()
   {
      return m_usersPanel;	
   }
   
   public int showDialog()
   {
      centreDialog();
      return super.showDialog();
   }
   
   public void actionPerformed(ActionEvent event)
   {
      Object obj = event.getSource();
      // doOK always returns true, so the first button always reaches doOkEvent; any other source
      // is handled by BaseDialog.
      if(obj.equals(m_bnOne))
      {
         boolean bSave = doOK(m_parent);
         if(bSave)
            doOkEvent();
         return;
      }
      super.actionPerformed(event);
   }
   
   private boolean doOK(Frame parent)
   {
      return true;
   }   
}
