/*
 * Holds Message objects in a raw Vector and adds typed access to them: lookup by position or ID,
 * an array snapshot, in-place sorting by the Message date comparator, and a text dump. Every read
 * casts elements to Message, so only Message instances may be added.
 */
package com.belritia.nboard.common;

import java.util.Collections;
import java.util.Vector;

public class MessageArray extends Vector
{
   public MessageArray()
   {
      // Starts with room for ten elements and grows by ten at a time.
      super(10,10);
   }

   public int getMessageCount()
   {
      return size();
   }

   public Message getMessage(int index)
   {
      if (index >= 0 && index < size())
         return (Message)elementAt(index);
      else
         return null;
   }

   public Message getMessageByID(long iID)
   {
      Message msg;

      for (int i = 0; i < size(); i++)
      {
         msg = (Message)elementAt(i);
         // Linear scan in which the first element with a matching ID wins; null means no element
         // matched.
         if (msg.getID() == iID)
            return msg;
      }
      
      return null;
   }

   public Message[] getAllMessages()
   {
      Message[] msgArray = new Message[size()];
      for (int i = 0; i < size(); i++)
         msgArray[i] = (Message)elementAt(i);
      return msgArray;
   }

   public void sortMessages()
   {
      // Sorts this vector in place, so indexes passed to getMessage afterwards refer to the new
      // order.
      Collections.sort(this,Message.getDateComparator());
   }

   public String toString()
   {
      StringBuffer strBuf = new StringBuffer(512);
      strBuf.append("MessageArray (");
      strBuf.append(size());
      strBuf.append(" elements)\n");
      for (int i = 0; i < size(); i++)
      {
         strBuf.append(" ");
         strBuf.append(((Message)elementAt(i)).toString());
         strBuf.append("\n");
      }
      return strBuf.toString();
   }
}
