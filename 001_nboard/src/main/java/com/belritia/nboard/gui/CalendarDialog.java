/*
 * Builds a modal, fixed-size date picker dialog. A JCalendar sits above an OK/Cancel panel, all
 * placed at absolute positions. Callers seed it with setDate and call showDialog. When that
 * returns BTN_OK, they read getDate. OK can come from the button, from ENTER, or from a
 * "doubleclick" property change on the calendar.
 */
package com.belritia.nboard.gui;

import com.toedter.calendar.JCalendar;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

//==================================================================================================
public class CalendarDialog extends BaseDialog
{
    /**
     * Holds the same frame that was passed to the base constructor.
     */
    private Frame     m_parent;

    private JCalendar m_jCalendar;
    
    //-------------------------------------------------------------------------
    public CalendarDialog(Frame parent, String strTitle)
    {
        super(parent, strTitle, true);
        m_parent = parent;

        // With a null layout, every child below needs explicit bounds that fit inside this fixed
        // 230x290 window.
        setSize(230, 290);
        setResizable(false);
        setVisible(false);
        getContentPane().setLayout(null);

        m_jCalendar = new JCalendar();
        getContentPane().add(m_jCalendar);
        m_jCalendar.setBounds(6, 6, 210, 200);

        // This call must come before the ENTER handler is registered, because that handler reads
        // m_bnTwo, which this call sets. The Action arguments are passed as null.
        JPanel buttonPanel = getOkCancelButtons(null, null);
        getContentPane().add(buttonPanel);
        // The 170-pixel panel holds two 80-pixel buttons, leaving a 10-pixel gap between them.
        buttonPanel.setBounds(22, 223, 170, 24);

        m_jCalendar.addPropertyChangeListener(
                                             new PropertyChangeListener()
                                             {
                                                 public void propertyChange(PropertyChangeEvent e)
                                                 { calCalendar_propertyChange(e); }
                                             });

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
    public int showDialog()
    {
        // The dialog is centred on every show, so it follows the parent if the parent has moved
        // since the last time.
        centreDialog();
        return super.showDialog();
    }

    //--------------------------------------------------------------------------
    public void setDate(Calendar cal)
    {
        // DateChooser passes its NbDateTime here, so that type must be usable as a Calendar.
        m_jCalendar.setCalendar(cal);
    }
    
    //--------------------------------------------------------------------------
    public Calendar getDate()
    {
        return m_jCalendar.getCalendar();
    }
    
    //-------------------------------------------------------------------------
    protected void calCalendar_propertyChange(PropertyChangeEvent e)
    {
        String propertyName = e.getPropertyName();
        // Any property other than these two names is ignored.
        if(propertyName.equals("calendar") == true)
        {
            // Nothing to do on a plain date change
        }
        else if(propertyName.equals("doubleclick") == true)
        {
            // A "doubleclick" change confirms the dialog just as OK would.
            doOkEvent();
        }
    }
}
