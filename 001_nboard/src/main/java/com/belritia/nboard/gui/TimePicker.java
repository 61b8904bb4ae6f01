package com.belritia.nboard.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
*
* TimePicker is a user interface component for choosing a time by specifying the hour and minute. The component is composed of two JLists, one to choose hour the other for minute.
*
*/

public class TimePicker extends JPanel {

    /**
     * In both lists the selected index equals the value, so hour 0..23 and minute 0..59.
     */
    private JList m_listHour;
    private JList m_listMinute;


/*********************************************************************
* constructor
*********************************************************************/
public TimePicker() {
    // Null layout on a black panel. The 1 to 2 pixel gaps between child panels show through as
    // dark grid lines.
    setSize(186, 246);
    setLayout( null );
    setBackground( Color.BLACK );
        
    // Pancontainer for top row of GUI
    JPanel pan0 = new JPanel();
    pan0.setLayout(null);
    add( pan0 );
    pan0.setBounds( 1,1, 184,26 );
        JLabel lab0 = new JLabel("Time");
        pan0.add( lab0 );
        lab0.setBounds(10,6, 40,14);
        JLabel lab3 = new JLabel( AppletResource.timeNoticeIcon );
        pan0.add( lab3 );
        lab3.setBounds(160,3, 20,20);

    // Label for Hour
    JPanel pan1 = new JPanel();
    pan1.setLayout(null);
    add( pan1 );
    pan1.setBounds( 1,28, 52,20 );
        JLabel lab1 = new JLabel("Hour");
        pan1.add( lab1 );
        lab1.setBounds(10,3, 40,14);

    // Label for Min
    JPanel pan2 = new JPanel();
    pan2.setLayout(null);
    add( pan2 );
    pan2.setBounds( 55,28, 130,20 );
        JLabel lab2 = new JLabel("Minute");
        pan2.add( lab2 );
        lab2.setBounds(10,3, 40,14);

    // The bold font is derived from a label's font and applied only to the "Time" heading.
    Font font = lab1.getFont();
    font = font.deriveFont(Font.BOLD);
    lab0.setFont( font );

    // Hour selector
    m_listHour = new JList();
    add( m_listHour );
    m_listHour.setBounds(1, 49, 52, 196);
    // VERTICAL_WRAP with 12 rows puts the 24 hours in two columns, 0..11 on the left and 12..23 on
    // the right.
    m_listHour.setLayoutOrientation(JList.VERTICAL_WRAP);
    m_listHour.setVisibleRowCount(12);
    m_listHour.setSelectionBackground(new Color(160, 160, 160));
    m_listHour.setSelectionForeground(Color.BLACK);
    
    // Setup contents of hour list - 0..23
    Vector vec = new Vector(24);
    // Values under 10 get one extra space so one- and two-digit entries line up, e.g. 5 becomes "
    // 5  " and 12 becomes "  12  ".
    for (int i=0; i < 24; i++) {
        String strPad;
        if (i < 10)
            strPad = " ";
        else
            strPad = "";
            
        vec.add("  "+strPad+Integer.toString(i)+"  ");
    }
    m_listHour.setListData(vec);


    // Minute selector
    m_listMinute = new JList();
    add( m_listMinute );
    m_listMinute.setBounds(55, 49, 130, 196);
    // HORIZONTAL_WRAP with 12 rows gives 5 columns filled row by row, so the first row shows
    // minutes 0..4.
    m_listMinute.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    m_listMinute.setVisibleRowCount(12);
    m_listMinute.setSelectionBackground(new Color(160, 160, 160));
    m_listMinute.setSelectionForeground(Color.BLACK);
    
    // Setup contents of minute list - 0..59
    vec = new Vector(60);
    for (int i=0; i < 60; i++) {
        String strPad;
        if (i < 10)
            strPad = " ";
        else
            strPad = "";
            
        vec.add("  "+strPad+Integer.toString(i)+"  ");
    }
    m_listMinute.setListData(vec);
    
    // Initialise value to 9am
    m_listHour.setSelectedIndex(9);
    m_listMinute.setSelectedIndex(0);
}   // end TimePicker()


/*********************************************************************
* set the time selected
*********************************************************************/
public void setTime(int hour, int min)
{
    // Out-of-range values are ignored, and the previous selection stays.
    if (hour >= 0 && hour <= 23)
        m_listHour.setSelectedIndex(hour);
 
    if (min >= 0 && min <= 59)
        m_listMinute.setSelectedIndex(min);
}   // end setTime()


/*********************************************************************
* get the hour selected
*********************************************************************/

public int getHour()
{
    // With no selection, this returns 0 rather than -1.
    return((m_listHour.getSelectedIndex() != -1) ?  m_listHour.getSelectedIndex() : 0);
}   // end getHour()

/*********************************************************************
* get the minute selected
*********************************************************************/

public int getMinute()
{
    return((m_listMinute.getSelectedIndex() != -1) ?  m_listMinute.getSelectedIndex() : 0);
}   // end getMinute()

}   // end TimePicker
