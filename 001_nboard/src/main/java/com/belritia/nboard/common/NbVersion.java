/*
 * Holds a version of up to five numeric parts (major, minor, revision, build, app) parsed from a
 * dotted string, and compares two versions. Only digits in each part count: "2.1b.3" parses to 2,
 * 1, 3, with build 0 and app 1 by default. The order checks use the first four parts. toString
 * writes all five parts, so its output parses back to the same values.
 */
package com.belritia.nboard.common;

import java.util.StringTokenizer;

/**
* Prief NbVersion class is used on keeping different versions of nboard
*
*/
public class NbVersion
{
   
   /**
   * constructor for NbVersion class.
   */
   public NbVersion()
   {
      init();
   }

   
   
   
   /**
   * constructor for NbVersion class.
   * parse the version from a dotted string.
   */
   public NbVersion(String strData)
   {
      setData(strData);
   }

   
   

   /**
    * set current version
    */
   public void setData(String strData)
   {
      // Resets every field first, so parts missing from strData get their defaults rather than
      // values from an earlier call.
      init();

      StringTokenizer tok = new StringTokenizer(strData, ".");
      StringBuffer buf = new StringBuffer(50);
      
      for (int i=0; tok.hasMoreTokens(); i++) 
      {
         String str = tok.nextToken().trim();
         // Clears the buffer so each token starts with no digits from the token before it.
         buf.delete(0,buf.length());
         for (int k=0; k < str.length(); k++)
         {
            if ( Character.isDigit(str.charAt(k)) ) 
            {
               buf.append(str.charAt(k));
            }
         }
         if (0 == i) 
         {
            // A token with no digits, such as "x", gives an empty string here, and Integer.valueOf
            // throws NumberFormatException; fields set before that keep their values.
            iMaj = Integer.valueOf(buf.toString()).intValue();
         }
         else if (1 == i) 
         {
            iMin = Integer.valueOf(buf.toString()).intValue();
         }
         else if (2 == i) 
         {
            iRevision = Integer.valueOf(buf.toString()).intValue();
         }
         else if (3 == i) 
         {
            iBuild = Integer.valueOf(buf.toString()).intValue();
         }
         else if (4 == i) 
         {
            // Tokens after the fifth match no branch and are dropped.
            iApp = Integer.valueOf(buf.toString()).intValue();
         }
      } // end of for
   }

   
  
   
   /**
   * Initialize data memebers
   */
   private void init()
   {
      iMaj       = 0;
      iMin       = 0;
      iRevision  = 0;
      iBuild     = 0;
      // The app part defaults to 1, while the other parts default to 0.
      iApp       = 1;
   }
   
   
   
   
   /**
   * Compare version - check if the same "APP"
   */
   public boolean sameApp(NbVersion other)
   {
      // Only the app part is compared; the other four parts may differ.
      if (iApp == other.iApp) {
         return true;
      }
      return false;
   }
   
   
   
   
   /**
   * Compare versions
   */
   public boolean equals(NbVersion other)
   {
      // The app part is left out, so versions of different apps with the same four parts are equal
      // here.
      if ( (iMaj == other.iMaj) && 
           (iMin == other.iMin) && 
           (iRevision == other.iRevision) &&
           (iBuild == other.iBuild)  )
      {
          return true;
      }
      return false;
   }

   
   
   
   /**
   * Compare versions
   */
   public boolean greaterThan(NbVersion other)
   {
      // Parts are checked from major down to build, and the first one that differs decides the
      // result.
      if (iMaj < other.iMaj) return false;
      if (iMaj > other.iMaj) return true;
      
      if (iMin < other.iMin) return false;
      if (iMin > other.iMin) return true;
      
      if (iRevision < other.iRevision) return false;
      if (iRevision > other.iRevision) return true;
      
      if (iBuild < other.iBuild) return false;
      if (iBuild > other.iBuild) return true;
      
      // Equal versions reach this line, so greaterThan and lessThan both return false for them.
      return false;
   }

   
   
   
   /**
   * Compare versions
   */
   public boolean lessThan(NbVersion other)
   {
      if (iMaj < other.iMaj) return true;
      if (iMaj > other.iMaj) return false;
      
      if (iMin < other.iMin) return true;
      if (iMin > other.iMin) return false;
      
      if (iRevision < other.iRevision) return true;
      if (iRevision > other.iRevision) return false;
      
      if (iBuild < other.iBuild) return true;
      if (iBuild > other.iBuild) return false;
      
      return false;
   }

   
   
   
   /**
   * Get version string presentation
   */
   public String toString()
   {
      StringBuffer buf = new StringBuffer(200);
      buf.append(iMaj); buf.append(".");
      buf.append(iMin); buf.append(".");
      buf.append(iRevision); buf.append(".");
      buf.append(iBuild); buf.append(".");
      buf.append(iApp);
   
      return buf.toString();
   }

   
   

   private int iMaj;
   private int iMin;
   private int iRevision;
   private int iBuild;
   private int iApp;   
}
