package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NbDateTime;

import java.util.Calendar;

/**
 * Date handler to help calculate and return the Start and End date
 * 
 */
public class DateHandler 
{
    // The number of hours shown in a day
    private int HOURS_IN_DAY = 13;
    
    // First hour of the day
    private int FIRST_HOUR = 8;
    
    // last hour of the day
    private int LAST_HOUR = 20;
    
    // private data members
    private static NbDateTime m_currentDateTime;
    private boolean m_bCalBoxSelected;
    private boolean m_bUnTimedBoxSelected;
    
    
    /**
     * Construct date handler
     * 
     *@param iHoursInDay number of hours shown in a day
     *@param iFirstHour first hour of the day
     */
    public DateHandler(int iHoursInDay, int iFirstHour) 
    {
        HOURS_IN_DAY = iHoursInDay;
        FIRST_HOUR = iFirstHour;
        // The last hour is inclusive: 13 hours starting at 8 gives 8 + 13 - 1 = 20.
        LAST_HOUR = FIRST_HOUR + HOURS_IN_DAY - 1;
        
        // Initialise date to current date
        m_currentDateTime = new NbDateTime();
        
        m_bCalBoxSelected = false;
        
        // set the un-timed calendar selected flag
        if (m_currentDateTime.get(Calendar.HOUR_OF_DAY) >= FIRST_HOUR &&
                m_currentDateTime.get(Calendar.HOUR_OF_DAY) <= LAST_HOUR) 
        {
            // current time is within visible hours
            m_bUnTimedBoxSelected = false;
        }
        else 
        {
            // outside visible hours
            m_bUnTimedBoxSelected = true;
        }
    }
    
    /**
     * Return the current date 
     *  
     */
    public NbDateTime getCurrentDate() 
    {
        return m_currentDateTime;
    }
    
    
    /**
     * Set the calendar confirm box selected flag
     *  
     *@param bSelected new state
     */
    public void setCalBoxSelected(boolean bSelected) 
    {
        m_bCalBoxSelected = bSelected;
    }
    
    
    /**
     * Is calendar confirm box checked? 
     */
    public boolean isCalBoxSelected() 
    {
        return m_bCalBoxSelected;
    }
    
    
    /**
     * Set the un-timed calendar box selected flag
     *  
     *@param bSelected new state
     */
    public void setUnTimedBoxSelected(boolean bSelected) 
    {
        m_bUnTimedBoxSelected = bSelected;
    }
    
    
    /**
     * Is un-timed calendar box checked? 
     */
    public boolean isUnTimedBoxSelected() 
    {
        return m_bUnTimedBoxSelected;
    }
    
    
    /**
     * Return the start date depending on the noticeboard type
     *  
     *@param iBoardID noticeboard id
     */
    public NbDateTime getStartDate(long iBoardID) 
    {
        // copy just the date portion of current date
        NbDateTime startDateTime = new NbDateTime(m_currentDateTime.get(Calendar.YEAR), 
                                                  m_currentDateTime.get(Calendar.MONTH) + 1,
                                                  m_currentDateTime.get(Calendar.DATE), 
                                                  0, 0, 0);
        
        // check for Month or Weeks calendar
        if (iBoardID == Board.ID_CAL_MONTH) 
        {
            // this is the start of the month
            startDateTime.setToFirstDayOfMonth(false);
        }
        else if (iBoardID == Board.ID_CAL_WEEK) 
        {
            // move back to the first day in the week
            startDateTime.setToFirstDayOfWeek(false);
        }

        // Other board ids keep today at midnight unchanged.
        return startDateTime;
    }
    
    
    /**
     * Return the End date depending on the noticeboard type
     *  
     *@param iBoardID noticeboard id
     */
    public NbDateTime getEndDate(long iBoardID) 
    {
        // copy just the date portion of current date
        NbDateTime endDateTime = new NbDateTime(m_currentDateTime.get(Calendar.YEAR), 
                                                    m_currentDateTime.get(Calendar.MONTH) + 1,
                                                    m_currentDateTime.get(Calendar.DATE), 
                                                    0, 0, 0);
        
        // For any other board the range is one day: midnight today to midnight tomorrow.
        int iDaysToAdd = 1;
        
        // check for Month or Weeks calendar
        if (iBoardID == Board.ID_CAL_MONTH) 
        {
            // move to the month's first day
            endDateTime.setToFirstDayOfMonth(false);
            // Counted from day 1, so adding the month length ends on the first of the next month,
            // e.g. 29 days in a leap February.
            iDaysToAdd = endDateTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        else if (iBoardID == Board.ID_CAL_WEEK) 
        {
            // move to the week's first day and add a week's worth of days
            endDateTime.setToFirstDayOfWeek(false);
            // Counted from the week's first day, so the end is the same weekday one week later.
            iDaysToAdd = 7;
        }
        
        // add the calculated number of days
        endDateTime.add(Calendar.DATE, iDaysToAdd);
        
        // The result is midnight of the day after the range's last shown day.
        return endDateTime;
    }    
}
