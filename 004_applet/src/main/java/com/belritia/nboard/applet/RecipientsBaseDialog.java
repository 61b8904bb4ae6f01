/*
 * Supplies recipient dialogs with the group and user arrays their trees show. It reads them from a
 * NoticeDocument into two protected fields, which getTreeData fills and subclasses pass on to
 * their trees. If the current user may not message everyone, the original sender of a sent message
 * is added when missing, so that sender still appears in the tree.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

public class RecipientsBaseDialog extends BaseDialog implements ActionListener
{
   /**
    * Both fields are null until getTreeData runs, and it resets them at its start.
    */
   protected UserGroup[] m_finalUserGroupArray = null;
   protected User[] m_finalUserArray = null;

   public RecipientsBaseDialog(
      Frame parent, String strTitle, boolean bModal)
   {
      super(parent, strTitle, bModal);
   }
   
   protected void getTreeData(NoticeDocument noticeDoc, Message msg)
   {
      UserGroup[] userGroupArray = noticeDoc.getUserGroupRecipients();
      User[] userArray = noticeDoc.getUserRecipients();
      m_finalUserGroupArray = null;
      m_finalUserArray = null;

      // a user who cannot send to everyone still gets the original sender
      // of a sent message added to the recipients if not already present
      if(!noticeDoc.getCurrentUser().isMessagingSendEveryone())
      {
         // -1 means there is no sender to add; it stays -1 unless msg is a sent message.
         long iUnseenUserID = -1;
         boolean bGotUnseenID = false;
         if(msg != null && msg.getSubType() == Message.SUB_TYPE_SENT)
            iUnseenUserID = msg.getOrigSenderID();
         
         // The current user is never added to their own recipients. msg is non-null past this
         // test, because the ID is only ever set from it.
         if(iUnseenUserID != -1 && 
            iUnseenUserID != noticeDoc.getCurrentUser().getID())
         {
            for(int i = 0; i < userArray.length; i++)
            {
               if(iUnseenUserID == userArray[i].getID())
               {
                  bGotUnseenID = true;
                  i = userArray.length;
               }
            }
            if(!bGotUnseenID)
            {
               // Nothing is added if the sender or the sender's group cannot be found. For
               // example, if sender 42 is missing from three users, the result is four users and
               // one more group, each array sorted again by name.
               User user = noticeDoc.getUserByID(msg.getOrigSenderID());
               UserGroup group = null;
               if(user != null)
                  group = noticeDoc.getUserGroupByID(user.getGroupID());
               if(group != null)
               {
                  Vector vecUserGroups = new Vector(userGroupArray.length + 1);
                  Vector vecUsers = new Vector(userArray.length + 1);
      
                  for(int i = 0; i < userGroupArray.length; i++)
                     vecUserGroups.add(userGroupArray[i]);
                  vecUserGroups.add(group);
      
                  for(int i = 0; i < userArray.length; i++)
                     vecUsers.add(userArray[i]);
                  vecUsers.add(user);
      
                  Collections.sort(vecUserGroups, UserGroup.getNameComparator());
                  Collections.sort(vecUsers, User.getNameComparator());
      
                  m_finalUserGroupArray = new UserGroup[vecUserGroups.size()];
                  vecUserGroups.toArray(m_finalUserGroupArray);
                  m_finalUserArray = new User[vecUsers.size()];
                  vecUsers.toArray(m_finalUserArray);
               }
            }
         }
         // If nothing was added, the fields fall back to the document's own arrays.
         if(m_finalUserGroupArray == null)
            m_finalUserGroupArray = userGroupArray;
         if(m_finalUserArray == null)
            m_finalUserArray = userArray;
      }
      else
      {
         m_finalUserGroupArray = userGroupArray;
         m_finalUserArray = userArray;
      }
   }
}
