/*
 * Keeps a list of Notice objects on a Vector. Lookup by ID, removal by ID and the board filter
 * scan the list from the start. Sorting reorders the list in place with NoticeDateSorter. That
 * comparator puts calendar notices first, by date, then timed before all-day, then by time.
 * Notices outside the calendar come after, and remaining ties go by heading, ignoring case.
 */
package com.belritia.nboard.common;

import java.util.Collections;
import java.util.Vector;

/**
* List of notices.
*/
public class NoticeArray extends Vector
{
   /**
    * Created once in the constructor and reused by every sort.
    */
   NoticeDateSorter m_noticeDateSorter = null;
   
   
   /**
   * constructor for NoticeArray class.
   */
   public NoticeArray()
   {
      // Capacity grows by 10 elements at a time instead of doubling.
      super(10 /*initial size*/, 10 /*increment*/);
      m_noticeDateSorter = new NoticeDateSorter();
   }
   
   
   
   /**
    * Get notice count
    */
   public int getNoticeCount()
   {
      return size();
   }


   
   /**
   * Get Notice by index
   */
   public Notice getNotice(int index)
   {
   Notice notice;
      // An index outside 0 to size()-1 returns null instead of throwing.
      if ( (index >= 0) && (index < size()) )
      {
         notice = (Notice)elementAt(index);
         return notice;
      }
      return null;
   }
   

   

   
   /**
   * Get Notice by ID
   */
   public Notice getNoticeByID(long iID)
   {
   Notice notice;
      // When IDs repeat, the notice nearest the start is returned.
      for (int i=0; i < size(); i++)
      {
         notice = (Notice)elementAt(i);
         if ( notice.getID() == iID ) 
         {
            return notice;
         }
      }
      return null;
   }

   
   

   /**
   * Remove Notice by ID
   */
   public boolean removeNoticeByID( long iID )
   {
   Notice notice;
      for (int i=0; i < size(); i++)
      {
         notice = (Notice)elementAt(i);
         if ( notice.getID() == iID ) 
         {
            // Only the first notice with this ID is removed; later duplicates stay.
            removeElementAt(i);
            return true;
         }
      }
      return false;
   }

   

   
   /**
   * Check if contains Notice with specified ID
   */
   public boolean containsNotice(long iID)
   {
   Notice notice;
      for (int i=0; i < size(); i++)
      {
         notice = (Notice)elementAt(i);
         if ( notice.getID() == iID ) 
         {
            return true;
         }
      }
      return false;
   }

   
   

   /**
   * Enumerate notices of the specific boardID.
   * return Vector 
   */
   public Vector getNoticesByBoardID(long iBoardID)
   {
   int iCount = 0;
   Notice notice;
   int v_initsize = 500; 	
   int v_incrsize = 100; 	
   Vector vec = new Vector(v_initsize, v_incrsize);

      for (int i=0; i < size(); i++)
      {
         notice = (Notice)elementAt(i);
         if ( notice.isOnBoard(iBoardID) )
         {
             iCount++;
             vec.add(notice);
         }
      }
      vec.setSize(iCount);
      return vec;
   }   

   
   

   /**
   * Sort by date
   */
   public void sortNoticesByDate()
   {
      // Collections.sort keeps notices that compare as equal in their current order, and every
      // element must be a Notice.
      Collections.sort(this, m_noticeDateSorter); 
   }

      
   
   
   /**
   * String presentation
   */
   public String toString()
   {
      StringBuffer strBuf = new StringBuffer(512);
      
      strBuf.append("NoticeArray (");
      strBuf.append(size());
      strBuf.append(" elements)\n");
      
      for (int i=0; i <size(); i++)
      {
         strBuf.append(" ");
         strBuf.append( ((Notice)elementAt(i)).toString() );
         strBuf.append("\n");
      }
      
      return strBuf.toString(); 
   }

}
