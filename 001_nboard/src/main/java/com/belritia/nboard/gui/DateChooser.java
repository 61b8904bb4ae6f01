/*
 * A compact date field: a read-only text box showing the date, plus an icon button that opens a
 * CalendarDialog. The chosen date lives in one NbDateTime owned by this panel. setDate and a
 * confirmed dialog both update it and refresh the text. Only a confirmed dialog fires a property
 * change named by strName. The panel starts disabled, and setEnabled switches the field colours
 * between the standard enabled and disabled text-field looks captured at construction.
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
public class DateChooser extends JPanel implements ActionListener
{
    private JTextField       m_textField;
    private JButton          m_button;

    /**
     * Created on the first click and reused after that, so the dialog keeps its size and position
     * state between openings.
     */
    private CalendarDialog   m_calDlg         = null;
    
    private Frame            m_parent;

    private boolean          m_bIsEnabled     = false;

    /**
     * Created here and kept for the panel's lifetime. Updates copy into it and never replace it.
     */
    private NbDateTime       m_dateTime;
    private String           m_strName;
    private String           m_strDlgTitle;
    
    /**
     * These are captured from a scratch text field because the real field is non-editable, and it
     * gets these colours explicitly in setEnabled.
     */
    private Color            m_enabledBackground;
    private Color            m_disabledBackground;
    private Color            m_enabledForeground;
    private Color            m_disabledForeground;

    //-------------------------------------------------------------------------
    public DateChooser(ImageIcon					bnIcon,
                                Frame 				parent,
                                String				strName,
                                String				strDlgTitle)
    {
        m_parent          = parent;
        m_strName         = strName;
        m_strDlgTitle     = strDlgTitle;
        m_dateTime        = new NbDateTime();

        setLayout(null);

        // The scratch field is read once while enabled and once after being disabled, which gives
        // the look-and-feel's colours for each state.
        JTextField tfDummy = new JTextField();
        m_enabledBackground  = tfDummy.getBackground();
        m_enabledForeground  = tfDummy.getForeground();
        tfDummy.setEnabled(false);
        m_disabledBackground = tfDummy.getBackground();
        m_disabledForeground = tfDummy.getForeground();

        m_textField = new JTextField();
        add(m_textField);
        // The 74-pixel field and the button placed at x = 73 overlap by one pixel.
        m_textField.setBounds(0, 0, 74, 24);
        
        m_button = new JButton(bnIcon);
        add(m_button);
        m_button.setBounds(73, 0, 25, 25);
        m_button.addActionListener(this);

        // The field is display only; the date changes through the button. The selection colour is
        // removed so selected text does not highlight.
        m_textField.setEditable(false);
        m_textField.setSelectionColor(null);
        
        // This must come after both components exist and the colours are captured, since
        // setEnabled uses all of them.
        setEnabled(false);
        setDateString();
    }

    //-------------------------------------------------------------------------
    public void setDate(NbDateTime dateTime)
    {
        // The value is copied into the panel's own instance via setDate, so the caller's object is
        // not kept. No property change fires here.
        m_dateTime.setDate(dateTime);
        setDateString();
    }

    //-------------------------------------------------------------------------
    public NbDateTime getDate()
    {
        // This returns the panel's own instance, not a copy, so a caller that changes it changes
        // what the panel holds.
        return m_dateTime;
    }    

    //-------------------------------------------------------------------------
    public void setEnabled(boolean bEnable)
    {
        // The button and field are enabled together. The colour pair from the constructor is then
        // applied, because the non-editable field would otherwise keep its current colours.
        m_bIsEnabled = bEnable;
        m_button.setEnabled(bEnable);
        m_textField.setEnabled(bEnable);
        if(bEnable == true)
        {
            m_textField.setSelectedTextColor(m_enabledForeground);
            m_textField.setForeground(m_enabledForeground);
            m_textField.setBackground(m_enabledBackground);
        }
        else
        {
            m_textField.setSelectedTextColor(m_disabledForeground);
            m_textField.setForeground(m_disabledForeground);
            m_textField.setBackground(m_disabledBackground);
        }
    }
    
    //-------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event)
    {
        Object obj = event.getSource();
        if(obj.equals(m_button) == true)
        {
            // The dialog is built with the frame and title given at construction.
            if(m_calDlg == null)
                m_calDlg = new CalendarDialog(m_parent, m_strDlgTitle);

            // The dialog is seeded with the current value each time, so a cancelled choice from an
            // earlier opening does not carry over.
            m_calDlg.setDate(m_dateTime);
            if(m_calDlg.showDialog() == BaseDialog.BTN_OK)
            {
                m_dateTime.setDate(m_calDlg.getDate());
                setDateString();
                // The null old value makes the event fire even though the same NbDateTime instance
                // is passed each time. PropertyChangeSupport suppresses events only when old and
                // new are equal and non-null.
                firePropertyChange(m_strName, null, m_dateTime);
            }
        }
    }
    
    /* Private Methods
     ************************************************************************************************/
    private void setDateString()
    {
        // The leading space pads the text away from the field's left border.
        m_textField.setText(new StringBuffer(" ").append(m_dateTime.getDateString()).toString());
    }
}
