package com.belritia.nboard.common;

import java.util.Comparator;

/**
* Orders notices by event date and time, then by heading.
*/
public class NoticeDateSorter implements Comparator
{


   /**
   * constructor for NoticeDateSorter class.
   */
   public NoticeDateSorter()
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
      
      if (n1.isInCalendar() && n2.isInCalendar()) 
      {
         // Only the day is compared here; times of day are compared further down.
         if ( n1.getEventDate().isBeforeDate(n2.getEventDate()) ) 
         {
            return -1;
         }
         if ( n2.getEventDate().isBeforeDate(n1.getEventDate()) ) 
         {
            return 1;
         }
         // two events on the same day
         ////////////////////////////////////
         if (!n1.isAllDay() && n2.isAllDay()) 
         {
            return -1;
         }
         if (n1.isAllDay() && !n2.isAllDay()) 
         {
            return 1;
         }
         //both notices are timed notices
         ////////////////////////////////////
         if  (!n1.isAllDay() || !n2.isAllDay())
         {
            if ( n1.getEventDate().isBeforeHourAndMinute(n2.getEventDate()) ) 
            {
               return -1;
            }
            if ( n2.getEventDate().isBeforeHourAndMinute(n1.getEventDate()) ) 
            {
               return 1;
            }
         }
         //same day and same start time (or both all day)
         ////////////////////////////////////
      }
      else
      {
         // Calendar notices come before non-calendar ones; two non-calendar notices go straight to
         // heading order.
         if (n1.isInCalendar()) return -1;
         if (n2.isInCalendar()) return 1;
      }
      
      // Final tie-break, ignoring case; getHeadingText must not return null.
      return n1.getHeadingText().compareToIgnoreCase(n2.getHeadingText());
   }
   

}
