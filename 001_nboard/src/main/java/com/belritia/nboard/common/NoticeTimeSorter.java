package com.belritia.nboard.common;

import java.util.Comparator;

/**
* Orders notices by start time, then by heading.
*/
public class NoticeTimeSorter implements Comparator
{


   /**
   * constructor for NoticeTimeSorter class.
   */
   public NoticeTimeSorter()
   {
      super();
   }
   
   
   /**
   * Compare 2 objects.
   */
   public int compare(Object o1, Object o2)  
   {
      Notice n1 = (Notice)o1;
      Notice n2 = (Notice)o2;
      
      ////////////////////////////////////
      if (!n1.isAllDay() && !n2.isAllDay()) 
      {
         if ( n1.getEventDate().isBeforeHourAndMinute(n2.getEventDate()) ) 
         {
            return -1;
         }
         if ( n2.getEventDate().isBeforeHourAndMinute(n1.getEventDate()) ) 
         {
            return 1;
         }
      }else{  // at least one notice is an all day notice
         // A timed notice comes before an all-day one; two all-day notices fall through to heading
         // order.
         if (!n1.isAllDay()) 
         {
            return -1;
         }
         if (!n2.isAllDay()) 
         {
            return 1;
         }     
      }// end of if
      //same start time (or both all day)
      ////////////////////////////////////
      return n1.getHeadingText().compareToIgnoreCase(n2.getHeadingText());
   }
   

}
