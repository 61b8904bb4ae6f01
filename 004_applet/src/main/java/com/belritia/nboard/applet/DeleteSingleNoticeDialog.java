package com.belritia.nboard.applet;

import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * 'Are you sure' Delete single notice dialog.
 * 
 */
public class DeleteSingleNoticeDialog extends BaseDialog implements ActionListener 
{
    // private member data
    
    // radio buttons
    private JRadioButton m_rdRemove;
    private JRadioButton m_rdDelete;
    
    /**
     * Construct dialog
     * 
     *@param parent parent frame
     */
    public DeleteSingleNoticeDialog(Frame parent) 
    {
        super(parent, "Confirm Delete Notice", true);
        
        //=====================================
        // set up dialog's elements
        //=====================================
        
        // parent
        m_parent = parent;
        
        // set dialog size
        setSize(350, 230);
        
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
        JLabel lab = new JLabel("This notice appears on more than one noticeboard\n" + 
                            "Please choose to remove if from this board only or delete it completely:");
        // The content pane has a null layout, so each component must be given bounds to appear.
        getContentPane().add(lab);
        lab.setBounds(15, 15, 300, 24);
        
        m_rdRemove = new JRadioButton();
        getContentPane().add(m_rdRemove);
        m_rdRemove.setBounds(15, 40, 24, 24);
        
        lab = new JLabel("Remove from current noticeboard only.");
        getContentPane().add(lab);
        lab.setBounds(45, 40, 280, 24);
        
        m_rdDelete = new JRadioButton();
        getContentPane().add(m_rdDelete);
        m_rdDelete.setBounds(15, 75, 24, 24);
        
        ButtonGroup group = new ButtonGroup();
        group.add(m_rdRemove);
        group.add(m_rdDelete);
        
        lab = new JLabel("Delete notice completely.");
        getContentPane().add(lab);
        lab.setBounds(45, 75, 280, 24);

        
        // add ok and cancel buttons to a panel
        JPanel buttonPanel = getOkCancelButtons(null, null);
        getContentPane().add(buttonPanel);
        // Keeps the buttons inside the 350 by 230 window at its lower right.
        buttonPanel.setBounds(160, 165, 170, 24);

        //====================================
        // add local keypress event listeners
        //====================================
        
        // ** Component shown
        addComponentListener(new ComponentAdapter() 
        {
            // This runs only when the dialog becomes visible, not when it is built or hidden.
            public void componentShown(ComponentEvent e) 
            {
                // ***************************
                // NB: called when dialog made
                //     visible ONLY !!!
                // ***************************
            }
        });
        
        // ** Enter key pressed
        ActionListener actionListener = new ActionListener() 
        {
            public void actionPerformed(ActionEvent actionEvent) 
            {
                // Enter anywhere in the window lands here. It cancels only when m_bnTwo owns
                // focus; otherwise it confirms.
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
}
