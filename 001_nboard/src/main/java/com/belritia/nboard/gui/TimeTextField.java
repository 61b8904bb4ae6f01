/*
 * Shows and edits a time of day as "HH:mm" in a spinner backed by a date model. The model spans
 * 100 years either side of the current moment. setTime writes zero-padded text straight into the
 * editor's text field, and getHour and getMinute parse that same text back by splitting it at the
 * colon.
 */
package com.belritia.nboard.gui;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;

/*********************************************************************
Derived from JSpinner - Allows user to choose time for notice event.
*********************************************************************/
public class TimeTextField extends JSpinner {
    private JFormattedTextField m_fTextField;

public TimeTextField() {
    // Initialise to the current time
    Calendar calendar = Calendar.getInstance();
    Date initDate = calendar.getTime();

    // -/+ 100 years
    calendar.add(Calendar.YEAR, -100);
    Date earliestDate = calendar.getTime();
    // The calendar already sits 100 years back, so adding 200 lands 100 years after the starting
    // time.
    calendar.add(Calendar.YEAR, 200);
    Date latestDate = calendar.getTime();

    // Using HOUR_OF_DAY as the step field makes the spinner arrows move the time by one hour.
    SpinnerModel dateModel = new SpinnerDateModel( initDate, earliestDate, latestDate, Calendar.HOUR_OF_DAY);

    setModel( dateModel );

    setEditor(new JSpinner.DateEditor(this, "HH:mm"));

    JComponent editor = getEditor();
    // The cast holds because the DateEditor set just above is a DefaultEditor.
    m_fTextField = ((JSpinner.DefaultEditor)editor).getTextField();
    if (m_fTextField != null) {
        // Right align the text
        m_fTextField.setHorizontalAlignment(JTextField.RIGHT);
        m_fTextField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 3));
        m_fTextField.setBackground(Color.WHITE);
    }
}   // end TimeTextField()


/*********************************************************************
set the time to display 
*********************************************************************/
public void setTime(GregorianCalendar cal) {
    StringBuffer buf = new StringBuffer(50);
    
    // Hour
    String strPart = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
    // Single digits get a leading zero, so 7:05 becomes "07:05" while 12 stays as "12".
    if (strPart.length() == 1) {
        buf.append("0");
    }
    buf.append(strPart);
    buf.append(":");
    
    // Minute
    strPart = Integer.toString(cal.get(Calendar.MINUTE));
    if (strPart.length() == 1) {
        buf.append("0");
    }
    buf.append(strPart);

    m_fTextField.setText(buf.toString());
}   // end setTime(


/*********************************************************************
Get the time's hour.
*********************************************************************/
public int getHour() {
    String strText = m_fTextField.getText();
    int iPos = strText.indexOf(":");
    // The hour is the text before the colon, so "07:05" gives "07", which parses to 7. Text with
    // no colon makes substring throw.
    int h = Integer.valueOf(strText.substring(0,iPos)).intValue();

    return(h);
}   // end getHour()


/*********************************************************************
Get the time's minute.
*********************************************************************/
public int getMinute() {
    String strText = m_fTextField.getText();
    int iPos = strText.indexOf(":");
    // The minute is the text after the colon, so "07:05" gives "05", which parses to 5.
    int m = Integer.valueOf(strText.substring(iPos + 1)).intValue();

    return(m);
}   // end getMinute()

}   // end TimeTextField
