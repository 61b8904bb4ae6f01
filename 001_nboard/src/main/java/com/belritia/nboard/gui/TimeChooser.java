package com.belritia.nboard.gui;

import com.belritia.nboard.common.NbDateTime;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A read-only text field plus a button that opens a time dialog. Only the hour and minute are ever
 * changed; the other fields of the held date-time are kept.
 */
public class TimeChooser extends JPanel implements ActionListener {
    private JTextField  m_textField;
    private JButton m_button;            // The button that opens the time dialog
    /**
     * Created on the first button click and reused on later clicks.
     */
    private SetTimeDialog m_timeDlg = null;    // The remembered time dialog
    private Frame m_parent;

    private boolean m_bIsEnabled = false;

    private NbDateTime m_dateTime;      // Hours & Minutes

    private String m_strDlgTitle;



public TimeChooser(ImageIcon bnIcon, Frame parent, String strDlgTitle) {
    m_parent = parent;
    m_strDlgTitle = strDlgTitle;
    
    m_dateTime = new NbDateTime();

    // Construct all the pieces of the gui
    setLayout(null);
    m_textField = new JTextField();
    add(m_textField);
    // The field is 40 wide, so the button starts at x=40, right after it.
    m_textField.setBounds(0, 0, 40, 24);
    m_button = new JButton(bnIcon);
    add(m_button);
    m_button.setBounds(40, 0, 25, 25);
    m_button.addActionListener(this); 

    // Don't show selection when disabled
    m_textField.setEditable(false);
    // The field is never editable. A null selection colour keeps selected text from being
    // highlighted.
    m_textField.setSelectionColor( null );
    m_textField.setBackground( Color.WHITE );

    // Default to disabled
    setEnabled(false);

    // Default time
    setTimeString();
}   // end TimeChooser()


/*********************************************************************
Set time to display.
@param dateTime      Date & Time to set.
*********************************************************************/
public void setTime(NbDateTime dateTime) {
    // Updates the held date-time and then redraws the text.
    m_dateTime.setDate( dateTime );
    setTimeString();
}   // end setTime()


/*********************************************************************
Get chosen hour - 0..23.
@return         Hour value
*********************************************************************/
public int getHour() {
    return m_dateTime.get(GregorianCalendar.HOUR_OF_DAY);
}   // end getHour()


/*********************************************************************
Get chosen minute - 0..59.
@return         Minute value
*********************************************************************/
public int getMinute() {
    return m_dateTime.get(GregorianCalendar.MINUTE);
}   // end getMinute()


/*********************************************************************
Enable the time chooser, & to select a time. Disable to just display it.
@param bEnable     True=can select time, False=just display.
*********************************************************************/
public void setEnabled(boolean bEnable) {
    // Only the button is switched off. The field stays read-only in both states and only its text
    // colour changes.
    m_button.setEnabled(bEnable);
    m_bIsEnabled = bEnable;
    if (bEnable) {
        m_textField.setSelectedTextColor( Color.BLACK );
        m_textField.setForeground( Color.BLACK );
    } else {
        m_textField.setSelectedTextColor( Color.GRAY );
        m_textField.setForeground( Color.GRAY );
    }
}   // end setEnabled


/*********************************************************************
Handles the action event generated when the button is clicked
@param event        Action to be processed.
*********************************************************************/
public void actionPerformed(ActionEvent event) {
    Object obj = event.getSource();

    if ( obj.equals( m_button ) )  {
        if (m_timeDlg == null)
            m_timeDlg = new SetTimeDialog(m_parent, m_strDlgTitle);

        // The dialog is seeded with the current value on every open, so Cancel leaves the held
        // time as it was.
        m_timeDlg.setDate( m_dateTime );
        // Only OK applies the choice, and only hour and minute are copied back.
        if ( m_timeDlg.showDialog() == BaseDialog.BTN_OK ) {
            // User clicked 'OK' on dialog, 
            m_dateTime.set(Calendar.HOUR_OF_DAY, m_timeDlg.getHour());
            m_dateTime.set(Calendar.MINUTE, m_timeDlg.getMinute());
            setTimeString();
        }
    }
}   // end actionPerformed


/*********************************************************************
Show the current time on the gui.
*********************************************************************/
private void setTimeString() {
    // The leading space keeps the time off the field's left edge.
    m_textField.setText( new StringBuffer(" ").append(m_dateTime.getTimeString()).toString() );
}   // end setTimeString()

}   // end TimeChooser
