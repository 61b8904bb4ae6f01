package com.belritia.nboard.applet;

import com.belritia.nboard.common.Notice;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Copy Notice Dialog.
 * 
 */
public class CopyNoticeDialog extends BaseDialog implements ActionListener 
{
    // private member data
    private JLabel m_lbAttach;
    private JLabel m_lbReminder;
    private JCheckBox m_cbAttach;
    private JCheckBox m_cbReminder;
    
    /**
     * Construct dialog
     * 
     *@param parent parent frame
     */
    public CopyNoticeDialog(Frame parent) 
    {
        super(parent, "Copy Notice", true);
        
        //=====================================
        // set up dialog's elements
        //=====================================
        
        // parent
        m_parent = parent;
        
        // set dialog size
        setSize(270, 250);
        
        // prevent resizing
        setResizable(false);
        
        // make initialy invisible
        setVisible(false);
        
        /*
         * NB: Content pane currently uses the default BorderLayout, but
         *     we will use null layout so that x/y positions can be set
         *     for each component.
         */
        getContentPane().setLayout(null);
        
        // dialog message
        JLabel lab = new JLabel("<html>Select the items to copy. The new notice<br>" +
                "will have its own separate copy of them.</html>",
                AppletResource.cloneNoticeIcon, SwingConstants.LEFT);
        // The content pane has a null layout, so every component needs explicit bounds or it has
        // zero size and does not show.
        getContentPane().add(lab);
        lab.setBounds(15, 5, 230, 50);
        lab.setIconTextGap(10);//reset from the default of 4
        
        // panel to hold check boxes
        JPanel pan = new JPanel();
        // The panel also has a null layout, so the bounds of its labels and checkboxes are
        // relative to the panel, not the dialog.
        pan.setLayout(null);
        pan.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        
        // Attachments checkbox
        m_lbAttach = new JLabel("Attachments");
        pan.add(m_lbAttach);
        m_lbAttach.setBounds(20, 10, 160, 24);
        
        m_cbAttach = new JCheckBox();
        pan.add(m_cbAttach);
        m_cbAttach.setBounds(200, 10, 24, 24);
        
        // Reminder checkbox
        m_lbReminder = new JLabel("Reminder message");
        pan.add(m_lbReminder);
        m_lbReminder.setBounds(20, 40, 160, 24);
        
        m_cbReminder = new JCheckBox();
        pan.add(m_cbReminder);
        m_cbReminder.setBounds(200, 40, 24, 24);

        // add the checkbox panel
        getContentPane().add(pan);
        // Panel offset plus child offset gives the final position, e.g. a checkbox at x 200 lands
        // at 210 in the content pane.
        pan.setBounds(10, 60, 240, 80);
        
        // add ok and cancel buttons to a panel
        JPanel buttonPanel = getOkCancelButtons(null, null);
        getContentPane().add(buttonPanel);
        buttonPanel.setBounds(80, 180, 170, 24);

        //====================================
        // add local keypress event listeners
        //====================================
        
        // ** Enter key pressed
        ActionListener actionListener = new ActionListener() 
        {
            // Enter anywhere in the window lands here. It cancels only when m_bnTwo owns focus;
            // any other focus owner confirms.
            public void actionPerformed(ActionEvent actionEvent) 
            {
                if (!m_bnTwo.isFocusOwner()) 
                {
                    doOkEvent(); // ok btn or text field has focus so fire OK action
                }
                else 
                {
                    doCancelEvent(); // cancel btn has focus so fire cancel action
                }
            }
        };
        
        // hook up the enter key to the listener for the root pane
        getRootPane().registerKeyboardAction(
                              actionListener,
                              KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                              JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    
    /**
     * Set dialog's data to an values in the Notice 
     *  
     *@param notice Notice to copy
     */
    public void setData(Notice notice) 
    {
        // Both boxes are cleared on every call, so reusing the dialog for another notice never
        // carries over earlier ticks.
        m_cbAttach.setSelected(false);
        m_cbReminder.setSelected(false);
        
        // With no attachments the label and box are disabled; the box was just cleared, so it
        // stays unticked and isCopyAttachmentsSelected returns false.
        if (notice.hasAttachments()) 
        {
            m_lbAttach.setEnabled(true);
            m_cbAttach.setEnabled(true);
        }
        else 
        {
            m_lbAttach.setEnabled(false);
            m_cbAttach.setEnabled(false);
        }
        
        // Same rule for the reminder: disabled and left unticked when the notice has none.
        if (notice.hasReminder()) 
        {
            m_lbReminder.setEnabled(true);
            m_cbReminder.setEnabled(true);
        }
        else 
        {
            m_lbReminder.setEnabled(false);
            m_cbReminder.setEnabled(false);
        }
    }
    
    
    /**
     * Show the dialog
     * 
     *@return dialogResult dialog's result
     */
    public int showDialog() 
    {
        // centre dialog
        centreDialog();
        
        // we must now call the base class's show method
        int dialogResult = super.showDialog();
        
        // return the dialog result
        return dialogResult;
    }
    
    
    /**
     * Is Attachments checkbox selected?
     *  
     *@return true if selected, false if not
     */
    public boolean isCopyAttachmentsSelected() 
    {
        // Reads the live box state. This is only meaningful after showDialog has returned.
        return m_cbAttach.isSelected();
    }
    
    /**
     * Is Reminder checkbox selected?
     *  
     *@return true if selected, false if not
     */
    public boolean isCopyReminderSelected() 
    {
        return m_cbReminder.isSelected();
    }
}
