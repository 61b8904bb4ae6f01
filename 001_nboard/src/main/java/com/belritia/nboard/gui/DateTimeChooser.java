/*
 * Combines a read-only date field, a read-only time field and an icon button that opens a
 * DateTimeDialog, all editing one NbDateTime owned by the panel. An all-day flag disables the time
 * field, shows " 00:00" there, and makes the dialog open without its time picker. Enabling is
 * split so the time field's state always combines the panel's enabled flag with the all-day flag.
 * A confirmed dialog copies its value back, refreshes both fields, and fires a property change
 * named by strName.
 */
package com.belritia.nboard.gui;

import com.belritia.nboard.common.NbDateTime;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

//=============================================================================
public class DateTimeChooser extends JPanel implements ActionListener
{
    private JTextField       m_tfDate;
    private JTextField       m_tfTime;
    private JButton          m_button;

    private DateTimeDialog   m_dateTimeDlg         = null;
    
    private Frame            m_parent;

    /**
     * Remembers the last setEnabled value so setAllDay can recompute the time field's state
     * without the caller repeating it.
     */
    private boolean          m_bIsEnabled     = false;

    private NbDateTime       m_dateTime;
    /**
     * When true, the time field stays disabled and shows " 00:00" whatever the panel's enabled
     * state is.
     */
    private boolean          m_bAllDay        = false;
    private String           m_strName;
    private String           m_strDlgTitle;
    
    private Color            m_enabledBackground;
    private Color            m_disabledBackground;
    private Color            m_enabledForeground;
    private Color            m_disabledForeground;

    //-------------------------------------------------------------------------
    public DateTimeChooser(ImageIcon				bnIcon,
                            Frame 					parent,
                            String					strName,
                            String					strDlgTitle)
    {
        m_parent          = parent;
        m_strName         = strName;
        m_strDlgTitle     = strDlgTitle;
        m_dateTime        = new NbDateTime();

        setLayout(null);

        // A scratch text field is used once while enabled and once after being disabled, which
        // gives the standard colours for each state. The read-only fields below are given these
        // colours explicitly.
        JTextField tfDummy = new JTextField();
        m_enabledBackground  = tfDummy.getBackground();
        m_enabledForeground  = tfDummy.getForeground();
        tfDummy.setEnabled(false);
        m_disabledBackground = tfDummy.getBackground();
        m_disabledForeground = tfDummy.getForeground();

        m_tfDate = new JTextField();
        add(m_tfDate);
        m_tfDate.setBounds(0, 0, 74, 24);
        m_tfDate.setEditable(false);
        m_tfDate.setSelectionColor(null);
        
        m_tfTime = new JTextField();
        add(m_tfTime);
        // The three components sit side by side at x = 0 (74 wide), x = 76 (40 wide) and x = 118
        // (25 wide).
        m_tfTime.setBounds(76, 0, 40, 24);
        m_tfTime.setEditable(false);
        m_tfTime.setSelectionColor(null);
        
        m_button = new JButton(bnIcon);
        add(m_button);
        m_button.setBounds(118, 0, 25, 25);
        m_button.addActionListener(this);

        // This must come after both fields and the button exist and after the colours are
        // captured, since setEnabled touches all of them.
        setEnabled(false);
        setDateString();
    }

    //-------------------------------------------------------------------------
    public void setDate(NbDateTime dateTime)
    {
        // The value is copied into the panel's own instance; the caller's object is not kept. Both
        // fields are refreshed, and no property change fires.
        m_dateTime.setDate(dateTime);
        setDateString();
    }

    //-------------------------------------------------------------------------
    public NbDateTime getDate()
    {
        // This returns the panel's own instance, not a copy.
        return m_dateTime;
    }

    //-------------------------------------------------------------------------
    public void setEnabled(boolean bEnable)
    {
        // The flag is stored before the field calls so that a later setAllDay sees the current
        // state.
        m_bIsEnabled = bEnable;
        m_button.setEnabled(bEnable);
        enabledDateField(bEnable);
        enabledTimeField(bEnable);
    }

    //-------------------------------------------------------------------------
    public void enabledDateField(boolean bEnable)
    {
        m_tfDate.setEnabled(bEnable);
        if(bEnable == true)
        {
            m_tfDate.setSelectedTextColor(m_enabledForeground);
            m_tfDate.setForeground(m_enabledForeground);
            m_tfDate.setBackground(m_enabledBackground);
        }
        else
        {
            m_tfDate.setSelectedTextColor(m_disabledForeground);
            m_tfDate.setForeground(m_disabledForeground);
            m_tfDate.setBackground(m_disabledBackground);
        }
    }

    //-------------------------------------------------------------------------
    public void enabledTimeField(boolean bEnable)
    {
        // The time field is enabled only when both conditions hold. Example: enabled with all-day
        // set gives a disabled, grey time field, while the date field and button stay enabled.
        m_tfTime.setEnabled(bEnable && !m_bAllDay);
        if(bEnable == true && !m_bAllDay)
        {
            m_tfTime.setSelectedTextColor(m_enabledForeground);
            m_tfTime.setForeground(m_enabledForeground);
            m_tfTime.setBackground(m_enabledBackground);
        }
        else
        {
            m_tfTime.setSelectedTextColor(m_disabledForeground);
            m_tfTime.setForeground(m_disabledForeground);
            m_tfTime.setBackground(m_disabledBackground);
        }
    }

    //-------------------------------------------------------------------------
    public void setAllDay(boolean bAllDay)
    {
        m_bAllDay = bAllDay;
        // enabledTimeField already ANDs with !m_bAllDay, so this call passes the stored enabled
        // flag. setDateString then swaps the time text between the real time and " 00:00".
        enabledTimeField(m_bIsEnabled && !m_bAllDay);
        setDateString();
    }
    
    //-------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event)
    {
        Object obj = event.getSource();
        if(obj.equals(m_button) == true)
        {
            if(m_dateTimeDlg == null)
                m_dateTimeDlg = new DateTimeDialog(m_parent, m_strDlgTitle);

            m_dateTimeDlg.setDate(m_dateTime);
            // The time field's enabled state decides whether the dialog shows its time picker.
            // That state is false whenever all-day is set, so all-day values are picked as dates
            // only.
            if(m_dateTimeDlg.showDialog(m_tfTime.isEnabled()) == BaseDialog.BTN_OK)
            {
                m_dateTime.setDate(m_dateTimeDlg.getDate());
                setDateString();
                // The null old value makes the event fire even though the same NbDateTime instance
                // is passed each time.
                firePropertyChange(m_strName, null, m_dateTime);
            }
        }
    }
    
    /* Private Methods
     ************************************************************************************************/
    private void setDateString()
    {
        m_tfDate.setText(new StringBuffer(" ").append(m_dateTime.getDateString()).toString());
        // Both fields are padded with a leading space. All-day entries show a fixed midnight
        // instead of the stored time.
        if(m_bAllDay == false)
            m_tfTime.setText(new StringBuffer(" ").append(m_dateTime.getTimeString()).toString());
        else
            m_tfTime.setText(" 00:00");
    }
}
