package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbConstants;

import java.util.StringTokenizer;

/**
* this class parses the installation data
*/
public class InstDataParser  {

   public String m_strKey = "";
   public boolean m_bDemo = true;
   // default no of days (ie 0) to start with
   public int m_iDNum = 0;
   public int m_iUNum = 0;
   public boolean m_bCur = false;
   public int m_iRealDNum = 0;


/**
*  Parse the passed string into values which this class can manage
*/
   public InstDataParser(String strInstData)    {
      // Fields are positional: key, demo flag, user count, current flag, days, real days. Missing
      // trailing fields leave their defaults, and a non-numeric numeric field throws
      // NumberFormatException.
      StringTokenizer tok = new StringTokenizer(strInstData, NbConstants.RECORD_DELIMITER);
      int i = 0;
      String strLab = null;
      boolean bValid = false;
      while (tok.hasMoreElements())  {
         String str = (String)tok.nextElement();
         // first value is the key
         if (i == 0)  {
            m_strKey = str;
         }
         // second value is the int for demo/full version
         else if (i == 1)  {
            int val = Integer.valueOf(str).intValue();
            // Only 0 means demo; any other number, including negative, means full version.
            if (val == 0)  {
               // demo copy
               m_bDemo = true;
            }
            else  {
               // full version
               m_bDemo = false;
            }
         }

         // third value is user number
         else if (i == 2)  {
            m_iUNum = Integer.valueOf(str).intValue();
         }
         // fourth value is current version boolean
         else if (i == 3)  {
            // Only the exact string "0" means not current; any other text counts as current.
            if (str.equals("0"))  {
               m_bCur = false;
            }
            else  {
               m_bCur = true;
            }
         }
         // fifth value is the number of days remaining, as long as it is a valid version number
         else if (i == 4 && bValid == true)  {
            // days number
            m_iDNum = Integer.valueOf(str).intValue();
         }
         // sixth value is actual number of days remaining
         else if (i == 5)  {
            m_iRealDNum = Integer.valueOf(str).intValue();
         }
         // Tokens after the sixth are counted but ignored.
         i++;
      }
   }

/**
* Do we use this data to show the startup dialog? This occurs for demo versions,
* and for versions that are not current
*/
   public boolean showStartupDialog()  {
      // The dialog is skipped only for a full version that is also current; a demo or non-current
      // install always gets it.
      if (m_bCur && !m_bDemo)  {
         return false;
      }
      return true;
   }

/**
*  Dump data to string for debugging
*/
   public String toString()  {
      // Debug dump of every parsed field except the parse order, for example
      // "k=abc,dem=true,DNum=0,RealDNum=0,UNum=0,cur=false".
      StringBuffer buf = new StringBuffer(500);
      buf.append("k=");
      buf.append(m_strKey);
      buf.append(",dem=");
      buf.append(m_bDemo);
      buf.append(",DNum=");
      buf.append(m_iDNum);
      buf.append(",RealDNum=");
      buf.append(m_iRealDNum);
      buf.append(",UNum=");
      buf.append(m_iUNum);
      buf.append(",cur=");
      buf.append(m_bCur);
      return buf.toString();
   }
}
