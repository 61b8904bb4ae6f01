/*
 * Base record holding a data version number, an ID, a name, creation and modification dates, a
 * creator ID and a group ID. getData writes these as one comma-delimited line, and setData parses
 * such a line by token position. The disk methods only delegate to them, so a subclass overriding
 * getData or setData changes the disk format too. Helpers encode ID and string arrays as a count
 * followed by elements split by SUB_FIELD_DELIMITER, convert between Vectors and arrays, and
 * supply a case-insensitive name comparator.
 */
package com.belritia.nboard.common;

import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

public class NbData
{
   // compares name case-insensitive
   static class NameComparator implements Comparator
   {
      /**
       * Both objects must be NbData with a non-null name, or the compare throws. Case is ignored,
       * so "alpha" sorts before "Beta".
       */
      public int compare(Object o1, Object o2)
      {
         return ((NbData)o1).getName().compareToIgnoreCase(((NbData)o2).getName());
      }
   }

   // ----- static vars -----
   public static int DATA_VERSION_NUM = 6; // increment by 1 if data struct changes

   // ----- member vars -----
   protected int m_iDataVersionNum;
   protected long m_iID;
   protected String m_strName;
   protected NbDateTime m_creationDate;
   protected NbDateTime m_modificationDate;
   protected long m_iCreatorID;
   protected long m_iGroupID;

   /**
    * getNameComparator returns this one shared instance, which holds no state.
    */
   private static NameComparator m_nameComparator = new NameComparator();

   public NbData()
   {
      init();
   }

   public NbData(NbData other)
   {
      init();
      copy(other);
   }

   /**
    * Does not call init itself; setData does that before parsing, so fields without a token still
    * get their defaults.
    */
   public NbData(String strDiskData)
   {
      setDiskData(strDiskData);
   }

   public void copy(NbData other)
   {
      // Dates are rebuilt as new NbDateTime objects from the other's dates instead of sharing the
      // references. other must not be null.
      m_iDataVersionNum = other.m_iDataVersionNum;
      m_iID = other.getID();
      m_strName = other.getName();
      m_creationDate = new NbDateTime(other.getCreationDate());
      m_modificationDate = new NbDateTime(other.getModificationDate());
      m_iCreatorID = other.getCreatorID();
      m_iGroupID = other.getGroupID();
   }

   protected void init()
   {
      // -1 marks an unset ID, creator or group. The modification date is built from the creation
      // date, and isModified compares the two.
      m_iDataVersionNum = DATA_VERSION_NUM;
      m_iID = -1;
      m_strName = "";
      m_creationDate = new NbDateTime();
      m_modificationDate = new NbDateTime(m_creationDate);
      m_iCreatorID = -1;
      m_iGroupID = -1;
   }

   public boolean setData(String strData)
   {
      // Resetting first means a field whose token is missing keeps its default rather than a value
      // from an earlier parse.
      init();
      String str;
      StringTokenizer tok = new StringTokenizer(strData,NbConstants.FIELD_DELIMITER);
      int i = 1;
      
      while (tok.hasMoreTokens())
      {
         str = tok.nextToken();
         // Tokens count from 1, and the first token is never stored; tokens 2 to 8 fill version,
         // ID, name, creation date, modification date, creator and group. Empty fields are skipped
         // by the tokenizer, which shifts every later field down one position. The name token must
         // keep its surrounding quotes, because substring drops its first and last character:
         // 'abc' becomes abc before decoding. A name token shorter than two characters throws. A
         // malformed number throws NumberFormatException and leaves the fields parsed so far in
         // place.
         if (i == 2)
            m_iDataVersionNum = Integer.valueOf(str).intValue();
         else if (i == 3)
            m_iID = Long.valueOf(str).longValue();
         else if (i == 4)
            // remove quotes around name
            m_strName = Utils.decodeChars(str.substring(1,str.length() - 1));
         else if (i == 5)
            m_creationDate = new NbDateTime(str);
         else if (i == 6)
            m_modificationDate = new NbDateTime(str);
         else if (i == 7)
            m_iCreatorID = Long.valueOf(str.trim()).longValue();
         else if (i == 8)
            m_iGroupID = Long.valueOf(str.trim()).longValue();
         i++;
      }
      
      // Always true when the method returns normally; parse errors surface as exceptions, not as
      // false.
      return true;
   }   

   public boolean setDiskData(String strData)
   {
      return setData(strData);
   }

   public String getData()
   {
      StringBuffer buf = new StringBuffer(500);
      buf.append(m_iDataVersionNum);
      buf.append(NbConstants.FIELD_DELIMITER);
      buf.append(m_iID);
      buf.append(NbConstants.FIELD_DELIMITER);
      buf.append("'"); // surround str data with quotes in case it contains the delimiter symbol
      buf.append(Utils.encodeChars(m_strName));
      buf.append("'");
      buf.append(NbConstants.FIELD_DELIMITER);
      buf.append(m_creationDate.getDate());
      buf.append(NbConstants.FIELD_DELIMITER);
      buf.append(m_modificationDate.getDate());
      buf.append(NbConstants.FIELD_DELIMITER);
      buf.append(m_iCreatorID);
      buf.append(NbConstants.FIELD_DELIMITER);
      buf.append(m_iGroupID);
      return buf.toString();
   }

   public String getDiskData()
   {
      return getData();
   }

   public boolean equals(NbData other)
   {
      // Compares all seven stored fields and stops at the first difference. Dates are compared
      // with NbDateTime.equals. other must not be null.
      if (m_iDataVersionNum != other.m_iDataVersionNum)
         return false;
      if (m_iID != other.m_iID)
         return false;
      if (!m_strName.equals(other.m_strName))
         return false;
      if (!m_creationDate.equals(other.m_creationDate))
         return false;
      if (!m_modificationDate.equals(other.m_modificationDate))
         return false;
      if (m_iCreatorID != other.m_iCreatorID)
         return false;
      if (m_iGroupID != other.m_iGroupID)
         return false;
      return true;
   }

   public void setVersionNum(int iVersion)
   {
      m_iDataVersionNum = iVersion;
   }

   public int getVersionNum()
   {
      return m_iDataVersionNum;
   }

   public void setID(long iID)
   {
      m_iID = iID;
   }

   public long getID()
   {
      return m_iID;
   }

   public String getName()
   {
      return m_strName;
   }

   public String getDisplayName()
   {
      return m_strName;
   }

   public String getTreeDisplayName()
   {
      return m_strName;
   }

   public void setName(String strName)
   {
      m_strName = strName;
   }

   public NbDateTime getCreationDate()
   {
      return m_creationDate;
   }

   public NbDateTime getModificationDate()
   {
      return m_modificationDate;
   }

   public boolean isModified()
   {
      // True whenever the two dates differ under NbDateTime.equals.
      if (!m_creationDate.equals(m_modificationDate))
         return true;
      else
         return false;
   }

   // resets date and time only, not milliseconds
   public void resetCreationDate()
   {
      m_creationDate.setToTodayNoMilliseconds();
      // Copies the new creation date into the modification date, which isModified compares
      // against.
      m_modificationDate.setDate(m_creationDate);
   }

   public void resetModificationDate()
   {
      m_modificationDate.setToTodayNoMilliseconds();
   }

   public long getCreatorID()
   {
      return m_iCreatorID;
   }

   public void setCreatorID(long iID)
   {
      m_iCreatorID = iID;
   }

   public long getGroupID()
   {
      return m_iGroupID;
   }

   public void setGroupID(long iID)
   {
      m_iGroupID = iID;
   }   

   public boolean isInGroup(long iGroupID)
   {
      if (m_iGroupID == iGroupID)
         return true;
      else
         return false;
   }

   // ----- IO functions -----

   public String getDiskIDArray(long[] theArray)
   {
      // Writes the element count, then the elements, with SUB_FIELD_DELIMITER between them and no
      // trailing delimiter. For example, {5, 7} becomes 2{5{7, and null or an empty array both
      // become just 0.
      StringBuffer strBuf = new StringBuffer(100);
      if (theArray == null || theArray.length == 0)
         strBuf.append("0"); // length of array is 0
      else
      {
         strBuf.append(theArray.length);
         strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
         for (int i = 0; i < theArray.length; i++)
         {
            strBuf.append(theArray[i]);
            // don't add trailing delimeter
            if (i < theArray.length - 1)
               strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
         }
      }
      return strBuf.toString();
   }

   public String getDiskIDArray(int[] theArray)
   {
      StringBuffer strBuf = new StringBuffer(100);
      if (theArray == null || theArray.length == 0)
         strBuf.append("0"); // length of array is 0
      else
      {
         strBuf.append(theArray.length);
         strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
         for (int i = 0; i < theArray.length; i++)
         {
            strBuf.append(theArray[i]);
            // don't add trailing delimeter
            if (i < theArray.length - 1)
               strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
         }
      }
      return strBuf.toString();
   }

   public String getDiskStringArray(String[] theArray)
   {
      // Unlike the ID writers, this runs each element through Utils.encodeChars and always ends
      // with FIELD_DELIMITER. Two strings give 2{e1{e2 followed by the field delimiter, where e1
      // and e2 are the encoded strings. An empty array gives 0, the sub-delimiter and the field
      // delimiter; null gives 0 and the field delimiter only.
      StringBuffer strBuf = new StringBuffer(256);
      if (theArray != null)
      {
         strBuf.append(theArray.length);
         strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
         for (int i = 0; i < theArray.length; i++)
         {
            strBuf.append(Utils.encodeChars(theArray[i]));
            // don't add trailing delimeter
            if (i < theArray.length - 1)
               strBuf.append(NbConstants.SUB_FIELD_DELIMITER);
            else
               // always put FIELD_DELIMITER at end
               strBuf.append(NbConstants.FIELD_DELIMITER);
         }
         if (theArray.length == 0)
            strBuf.append(NbConstants.FIELD_DELIMITER);
      }
      else
      {
         strBuf.append("0");
         // always put FIELD_DELIMITER at end
         strBuf.append(NbConstants.FIELD_DELIMITER);
      }
               
      return strBuf.toString();
   }   

   public long[] getIDArray(Vector vec)
   {
      // Every element must be a Long, or a ClassCastException is thrown. Null or empty input gives
      // null rather than an empty array, so callers must check for null.
      if (vec == null || vec.size() == 0)
         return null;
      else
      {
         long[] theArray = new long[vec.size()];
         for (int i = 0; i < vec.size(); i++)
            theArray[i] = ((Long)(vec.elementAt(i))).longValue();
         return theArray;
      }
   }

   public int[] getIntegerIDArray(Vector vec)
   {
      // Integer counterpart of getIDArray; it also returns null for null or empty input.
      if (vec == null || vec.size() == 0)
         return null;
      else
      {
         int[] theArray = new int[vec.size()];
         for (int i = 0; i < vec.size(); i++)
            theArray[i] = ((Integer)(vec.elementAt(i))).intValue();
         return theArray;
      }
   }   

   // ----- utility functions -----

   protected void populateVectorFromArray(Vector vec, long[] iArray)
   {
      // make sure vec is empty first
      vec.removeAllElements();
      
      // A null array leaves vec empty, which mirrors the null that getIDArray returns for an empty
      // vector.
      if (iArray == null)
         return;
      // Each value is boxed as a Long, the type that getIDArray and containsEqualOrGreaterIDs cast
      // to.
      for (int i = 0; i < iArray.length; i++)
         vec.add(new Long(iArray[i]));
   }

   // check that vector of own IDs (vecOwn) contains every ID of the other set
   protected boolean containsEqualOrGreaterIDs(Vector vecOwn, Vector vecOther)
   {
      // Vector.contains uses Long.equals, so IDs match by value. An empty vecOther gives true, and
      // a duplicate in vecOther needs only one match in vecOwn.
      for (int i = 0; i < vecOther.size(); i++)
      {
         if (!vecOwn.contains((Long)(vecOther.elementAt(i))))
            return false;
      }
      return true;
   }

   public static Comparator getNameComparator()
   {
      return m_nameComparator;
   }

   // conversion to latest data version
   public void updateDataFileVersion()
   {
      // Only stamps the current version number; no other field changes here.
      m_iDataVersionNum = DATA_VERSION_NUM;
   }

   public String toString()
   {
      StringBuffer buf = new StringBuffer(500);
      buf.append(" m_iDataVersionNum=");
      buf.append(m_iDataVersionNum);
      buf.append("\n");
      buf.append(" m_iID=");
      buf.append(m_iID);
      buf.append("\n");
      buf.append(" m_strName=");
      buf.append(m_strName);
      buf.append("\n");
      buf.append(" m_creationDate=");
      buf.append(m_creationDate.toString());
      buf.append("\n");
      buf.append(" m_modificationDate=");
      buf.append(m_modificationDate.toString());
      buf.append("\n");
      buf.append(" m_iCreatorID=");
      buf.append(m_iCreatorID);
      buf.append("\n");
      buf.append(" m_iGroupID=");
      buf.append(m_iGroupID);
      buf.append("\n");
      return buf.toString();
   }   
}
