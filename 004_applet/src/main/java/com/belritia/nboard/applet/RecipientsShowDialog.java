/*
 * Shows the recipients of an existing message in a RecipientsWhoHaveReadTree, using the same fixed
 * layout, focus and Enter handling as RecipientsDialog. setData loads the tree from the message
 * and the current user, then rewrites the heading. For the user's own sent message the heading
 * says green recipients have read it; otherwise it only states who the message was sent to.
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

public class RecipientsShowDialog extends RecipientsBaseDialog implements ActionListener
{
   private RecipientsWhoHaveReadTree m_usersPanel;
   /**
    * This label is kept as a field, unlike the icon label, because setData replaces its text.
    */
   private JLabel m_label;
   
   public RecipientsShowDialog(Frame parent)
   {
      super(parent, "Message Recipients", true);
      m_parent = parent;
   
      setSize(365, 420);
      setResizable(false);
      setVisible(false);
   
      getContentPane().setLayout(null);
      JLabel lab1 = new JLabel(AppletResource.contacts);
      getContentPane().add(lab1);
      lab1.setBounds(20, 10, 24, 24);

      // This text shows only until setData runs, because setData always sets one of its two
      // headings.
      m_label = new JLabel("Choose the message recipient(s):");
      getContentPane().add(m_label);
      m_label.setBounds(50, 10, 250, 24);

		m_usersPanel = new RecipientsWhoHaveReadTree("All Users");
		getContentPane().add(m_usersPanel);
		m_usersPanel.setBounds(20, 40, 315, 290);
      JPanel buttonPanel = getOkCancelButtons(null, null);
      getContentPane().add(buttonPanel);
      buttonPanel.setBounds(165, 350, 170, 24);
     
      this.addComponentListener(new ComponentAdapter() {
         //invoked when the dialog is shown
         public void componentShown(ComponentEvent e)
         {   
            // Focus starts on the second button each time the dialog is shown, so Enter then takes
            // the cancel branch.
            m_bnTwo.requestFocus();   
         }
      });
      
      ActionListener actionListener = new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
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
      // The current user ID is read once and used both by the tree and to choose the heading.
      long iCurrentUserID = noticeDoc.getCurrentUser().getID();
      getTreeData(noticeDoc, msg);
      m_usersPanel.setData(
		   m_finalUserGroupArray, 
		   m_finalUserArray, 
		   msg, iCurrentUserID);
		
	   // msg must not be null here, because it is dereferenced without a check.
	   if(msg.isOwnSentMessage(iCurrentUserID))
	   {
	      m_label.setText("The recipient(s) in green have read this message:");	
	   }
	   else
	   {
	      m_label.setText("This message was sent to the following recipient(s):");	   
	   }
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
      // As in RecipientsDialog, doOK always returns true, so the first button always triggers
      // doOkEvent and other sources go to BaseDialog.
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
