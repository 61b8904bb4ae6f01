/*
 * Presents a modal dialog that picks a date and time. A JCalendar sits inside a framed box on the
 * left, a TimePicker is on the right, and an OK/Cancel panel sits below. setDate splits a Calendar
 * into the calendar's date and the picker's hour and minute, and getDate merges them back.
 * showDialog(false) narrows the window to the date half, moves the buttons under it, and zeroes
 * the picker so a confirmed result carries 00:00.
 */
package com.belritia.nboard.gui;

import com.toedter.calendar.JCalendar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

//=================================================================================================
public class DateTimeDialog extends BaseDialog
{
    private Frame     m_parent;

    private JCalendar m_jCalendar;
    private TimePicker m_timerPicker;
    
    private JPanel    m_buttonPanel;
    
    //-------------------------------------------------------------------------
    public DateTimeDialog(Frame parent, String strTitle)
    {
        super(parent, strTitle, true);
        m_parent = parent;

        // This is the full two-column size. showDialog sets the size again on every show, since
        // each call may switch between the wide and narrow forms.
        setSize(480, 350);
        setResizable(false);
        setVisible(false);
        getContentPane().setLayout(null);

        // Date
        JPanel pan1 = new JPanel();
        pan1.setLayout(null);
        getContentPane().add(pan1);
        // The header strip sits one pixel inside the black frame drawn below, between the top line
        // at y = 15 and the separator at y = 42.
        pan1.setBounds(16, 16, 230, 26);
        
        JLabel lab1 = new JLabel("Date");
        pan1.add(lab1);
        lab1.setBounds(10, 6, 40, 14);
        Font font = lab1.getFont();
        font = font.deriveFont(Font.BOLD);
        lab1.setFont(font);
    
        // The icon comes from AppletResource.calendarIcon and sits at the right end of the header
        // strip.
        JLabel lab2 = new JLabel(AppletResource.calendarIcon);
        pan1.add(lab2);
        lab2.setBounds(204, 3, 20, 20);

        m_jCalendar = new JCalendar();
        getContentPane().add(m_jCalendar);
        m_jCalendar.setBounds(26, 53, 210, 197);

        m_timerPicker = new TimePicker();
        getContentPane().add(m_timerPicker);
        m_timerPicker.setBounds(270, 15, 186, 246);

        // One-pixel black panels draw a box from (15, 15) to (248, 261) around the header and
        // calendar, with a separator under the header. Changing the calendar's bounds means moving
        // these lines to match.
        addBlackLine(15, 15, 232, 1);
        addBlackLine(15, 42, 232, 1);
        addBlackLine(15, 260, 232, 1);
        addBlackLine(15, 15, 1, 246);
        addBlackLine(247, 15, 1, 246);

        // The button panel is kept in a field so showDialog can move it. Building it here also
        // sets m_bnTwo before the ENTER handler below reads it.
        m_buttonPanel = getOkCancelButtons(null, null);
        getContentPane().add(m_buttonPanel);
        m_buttonPanel.setBounds(286, 280, 170, 24);

        // Register an ENTER action
        ActionListener actionListener = new ActionListener()
        {
            // Pressing ENTER while Cancel has the focus cancels. From anywhere else in the window
            // it confirms.
            public void actionPerformed(ActionEvent actionEvent)
            {
                // Ok unless the Cancel button has the focus
                if(!m_bnTwo.isFocusOwner())
                    doOkEvent();
                else
                    doCancelEvent();
            }
        };
        getRootPane().registerKeyboardAction(actionListener,
                                             KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    //-------------------------------------------------------------------------
    public void addBlackLine(int x, int y, int w, int h)
    {
        // The panel is sized exactly to the given rectangle. With a width or height of 1, it draws
        // as a black line.
        JPanel pan = new JPanel();
        getContentPane().add(pan);
        pan.setBackground(Color.BLACK);
        pan.setBounds(x, y, w, h);
    }

    //-------------------------------------------------------------------------
    public int showDialog(boolean bShowTime)
    {
        // Both branches set the size before centreDialog, because centring uses the dialog's
        // current bounds.
        if(bShowTime == true)
        {
            setSize(480, 350);
            m_buttonPanel.setLocation(286, 280);
        }
        else
        {
            // At 275 wide the window ends just past x = 270, where the time picker starts. The
            // buttons move to x = 76 to stay under the calendar.
            setSize(275, 350);
            m_buttonPanel.setLocation(76, 280);
            // The hidden picker is zeroed so that getDate on a date-only confirm returns hour 0
            // and minute 0.
            m_timerPicker.setTime(0, 0);
        }
        centreDialog();
        return super.showDialog();
    }

    //--------------------------------------------------------------------------
    public void setDate(Calendar cal)
    {
        m_jCalendar.setCalendar(cal);
        // The picker takes the 24-hour HOUR_OF_DAY value (0 to 23), not the 12-hour HOUR field.
        m_timerPicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }
    
    //--------------------------------------------------------------------------
    public Calendar getDate()
    {
        // The date comes from the calendar and the hour and minute from the picker. The other
        // fields, such as seconds, stay as the calendar holds them.
        Calendar cal = m_jCalendar.getCalendar();
        cal.set(Calendar.HOUR_OF_DAY, m_timerPicker.getHour());
        cal.set(Calendar.MINUTE, m_timerPicker.getMinute());
        return cal;
    }
}
