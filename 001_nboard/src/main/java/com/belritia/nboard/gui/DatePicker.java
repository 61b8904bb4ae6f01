/*
 * Shows a JCalendar that fills a 250x260 AWT panel with absolute layout; setDate and getDate pass
 * the Calendar straight through to it.
 */
package com.belritia.nboard.gui;

import com.toedter.calendar.JCalendar;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Calendar;

//==================================================================================================
public class DatePicker extends Panel 
{
    private Frame    m_parent;

    private JCalendar m_jCalendar;

     //-------------------------------------------------------------------------
    public DatePicker()
    {
        setSize(250, 260);
        setLayout(null);
        // The black background shows only where the calendar does not cover the panel.
        setBackground(Color.BLACK);
        
        // Cal
        m_jCalendar = new JCalendar();
        add(m_jCalendar);
        // The calendar's bounds match the panel's size set above, so it covers the whole panel.
        m_jCalendar.setBounds(0, 0, 250, 260);
    }

    //--------------------------------------------------------------------------
    public void setDate(Calendar cal)
    {
        m_jCalendar.setCalendar(cal);
    }
    
    //--------------------------------------------------------------------------
    public Calendar getDate()
    {
        return m_jCalendar.getCalendar();
    }
}
