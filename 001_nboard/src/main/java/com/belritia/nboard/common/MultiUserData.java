/*
 * Holds three messaging permission flags and converts them to and from a text record of three "1"
 * or "0" tokens split by the common field delimiter. setData always clears the flags first, so a
 * short or empty record leaves the missing flags false.
 */
package com.belritia.nboard.common;

import java.util.StringTokenizer;

public class MultiUserData
{
   public boolean bMsgRecvOnly;
   public boolean bMsgSendOwnGroup;
   public boolean bMsgSendEveryone;

   public MultiUserData()
   {
      init();
   }

   public MultiUserData(String strData)
   {
      setData(strData);
   }

   public MultiUserData(boolean isNoMessaging)
   {
      init();
   }

   private void init()
   {
      bMsgRecvOnly = false;
      bMsgSendOwnGroup = false;
      bMsgSendEveryone = false;
   }

   public void setData(String strData)
   {
      String str;
      init();
      // StringTokenizer skips empty tokens, so "1,,1" yields only two tokens: the first and second
      // flags become true and the third stays false.
      StringTokenizer tok = new StringTokenizer(strData,NbConstants.FIELD_DELIMITER);
      int i = 1;
      while (tok.hasMoreTokens())
      {
         str = tok.nextToken();
         str = str.trim();
         // Only a token that is exactly "1" after trimming gives true; tokens after the third are
         // ignored.
         if (i == 1)
            bMsgRecvOnly = str.equals("1");
         else if (i == 2)
            bMsgSendOwnGroup = str.equals("1");
         else if (i == 3)
            bMsgSendEveryone = str.equals("1");
         i++;
      }         
   }

   public String getData()
   {
      StringBuffer buf = new StringBuffer(10);
      // Writes the flags in the same order setData reads them, so true, false, true becomes
      // "1,0,1" and reads back unchanged.
      buf.append(bMsgRecvOnly ? "1":"0");
      buf.append(NbConstants.FIELD_DELIMITER);
      buf.append(bMsgSendOwnGroup ? "1":"0");
      buf.append(NbConstants.FIELD_DELIMITER);
      buf.append(bMsgSendEveryone ? "1":"0");
      return buf.toString();
   }

   public String toString()
   {
      StringBuffer buf = new StringBuffer(100);
      buf.append("MultiUserData: bMsgRecvOnly=");
      buf.append(bMsgRecvOnly);
      buf.append(",bMsgSendOwnGroup=");
      buf.append(bMsgSendOwnGroup);
      buf.append(",bMsgSendEveryone=");
      buf.append(bMsgSendEveryone);
      return buf.toString();
   }   
}
