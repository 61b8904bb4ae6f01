/*
 * Provides the base for the application's modal and modeless dialogs: a close-on-Escape key
 * binding, ready-made button panels, centring over a parent or the screen, and a result code for
 * the button that closed the dialog. showDialog resets the result to BTN_CANCEL and shows the
 * dialog. The button handlers write m_iButton and then hide the dialog, which is what lets a modal
 * showDialog return that value. Subclasses build their content and then ask for a button panel;
 * they can override doOkEvent or doCancelEvent to change what OK and Cancel do.
 */
package com.belritia.nboard.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

//==============================================================================
public class BaseDialog extends JDialog implements ActionListener
{
    /**
     * Distinct codes 0 to 2. The BTN_ codes below reuse the same numbers, so a mode code and a
     * button code cannot be told apart by value alone.
     */
    public static int ADD           = 0;
    public static int EDIT          = 1;
    public static int COPY          = 2;
    
    /**
     * These are the values showDialog returns. BTN_CANCEL is the fallback whenever the dialog
     * closes without going through a handler that sets another code.
     */
    public static int BTN_CANCEL	= 0;
    public static int BTN_OK        = 1;
    public static int BTN_YES       = 2;
    public static int BTN_NO        = 3;
    public static int BTN_DELETE    = 4;

    /**
     * Each get...Button method replaces these. getOkButton and getCancelButton assign only m_bnOne
     * and leave m_bnTwo as it was, which may be null. The ENTER handlers in subclasses read
     * m_bnTwo, so they depend on getOkCancelButtons or getYesNoButtons having run first.
     */
    protected JButton m_bnOne     = null;
    protected JButton m_bnTwo     = null;

    /**
     * Written by the button handlers before they hide the dialog, and read by showDialog once
     * setVisible(true) returns.
     */
    protected int     m_iButton   = BTN_CANCEL;
    /**
     * These labels also serve as the action commands, and actionPerformed matches on them.
     * Changing one text changes both the caption and the dispatch key, and the two stay
     * consistent.
     */
    protected String  strOK       = "OK";
    protected String  strCancel   = "Cancel";
    protected String  strYes      = "Yes";
    protected String  strNo       = "No";

    /**
     * May be null. centreDialog then centres on the screen instead.
     */
    protected Frame   m_parent;
    
    //--------------------------------------------------------------------------
    public BaseDialog(Frame parent, String strTitle, boolean bModal)
    {
        // The base class constructor stores the owner frame too. This copy is what centreDialog
        // checks for visibility.
        super(parent, strTitle, bModal);
        m_parent = parent;

        // Register an ESCAPE action
        ActionListener actionListener = new ActionListener()
        {
            // Escape only hides the dialog and leaves m_iButton alone, so showDialog returns the
            // BTN_CANCEL it set before showing.
            public void actionPerformed(ActionEvent actionEvent)
            {
                setVisible(false);
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child of the dialog has the focus.
        getRootPane().registerKeyboardAction(actionListener,
                                             KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    //--------------------------------------------------------------------------
    protected JPanel getOkCancelButtons(Action okAction, Action cancelAction)
    {
        // Both buttons get a fixed 80x24 preferred size, and this dialog is their listener, so
        // clicks go to actionPerformed.
        m_bnOne = new JButton(strOK);
        m_bnOne.setPreferredSize( new Dimension(80, 24) );
        m_bnOne.setActionCommand(strOK);
        m_bnOne.addActionListener(this);

        m_bnTwo = new JButton(strCancel);
        m_bnTwo.setPreferredSize( new Dimension(80, 24) );
        m_bnTwo.setActionCommand(strCancel);
        m_bnTwo.addActionListener(this);

        // WEST and EAST push the two buttons to opposite edges. In a panel 170 wide, the two
        // 80-pixel buttons leave a 10-pixel gap between them.
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(m_bnOne, BorderLayout.WEST);
        buttonPanel.add(m_bnTwo, BorderLayout.EAST);

        return buttonPanel;
    }

    //--------------------------------------------------------------------------
    protected JPanel getOkButton(Action okAction)
    {
        m_bnOne = new JButton(strOK);
        m_bnOne.setPreferredSize( new Dimension(80, 24) );
        m_bnOne.setActionCommand(strOK);
        m_bnOne.addActionListener(this);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(m_bnOne, BorderLayout.WEST);
        
        return buttonPanel;
    }

    //--------------------------------------------------------------------------
    protected JPanel getCancelButton(Action cancelAction)
    {
        // The Cancel-only panel puts its button in m_bnOne. Its action command is still strCancel,
        // so a click reaches doCancelEvent.
        m_bnOne = new JButton(strCancel);
        m_bnOne.setPreferredSize( new Dimension(80, 24) );
        m_bnOne.setActionCommand(strCancel);
        m_bnOne.addActionListener(this);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(m_bnOne, BorderLayout.WEST);

        return buttonPanel;
    }

    //--------------------------------------------------------------------------
    protected JPanel getYesNoButtons(Action yesAction, Action noAction)
    {
        m_bnOne = new JButton(strYes);
        m_bnOne.setPreferredSize( new Dimension(80, 24) );
        m_bnOne.setActionCommand(strYes);
        m_bnOne.addActionListener(this);

        m_bnTwo = new JButton(strNo);
        m_bnTwo.setPreferredSize( new Dimension(80, 24) );
        m_bnTwo.setActionCommand(strNo);
        m_bnTwo.addActionListener(this);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(m_bnOne, BorderLayout.WEST);
        // The one-space label takes the CENTER slot so the Yes and No buttons stay at the two
        // edges.
        buttonPanel.add(new JLabel(" "), BorderLayout.CENTER);
        buttonPanel.add(m_bnTwo, BorderLayout.EAST);

        return buttonPanel;
    }
    
    //--------------------------------------------------------------------------
    public void centreDialog()
    {
        // Centre ourself over our parent or the screen
        Rectangle rect = null;
        // Falls back to the full screen rectangle when there is no parent or the parent is hidden.
        // The dialog's size must already be set, since its own bounds give the offset.
        if(m_parent != null && m_parent.isVisible())
            rect = m_parent.getBounds();
        else
            rect = new Rectangle(0, 0,
                                 getToolkit().getScreenSize().width,
                                 getToolkit().getScreenSize().height);

        // Example: parent bounds (100, 50, 800, 600) and a 230x290 dialog give x = 100 + 400 - 115
        // = 385 and y = 50 + 300 - 145 = 205. Integer division drops odd half pixels.
        setLocation((rect.x + (rect.width / 2))   - (getBounds().width / 2),
                    (rect.y + (rect.height / 2))  - (getBounds().height / 2));
    }

    //--------------------------------------------------------------------------
    public int showDialog()
    {
        // The reset is needed because the dialog can be shown again. Otherwise a close by Escape
        // or the window frame would return the previous answer. For a modal dialog setVisible
        // blocks until it is hidden; a modeless one returns the reset value at once.
        m_iButton = BTN_CANCEL;
        setVisible(true);
        return m_iButton;
    }

    //-----------------------------------------------------------------------
    public void actionPerformed(ActionEvent event)
    {
        // The cast holds because only the buttons built above register this listener. Commands
        // that match none of the four labels are ignored.
        JButton bn = (JButton)event.getSource();
        if(bn.getActionCommand().equals(strOK))
            doOkEvent();
        else if(bn.getActionCommand().equals(strCancel))
            doCancelEvent();
        else if(bn.getActionCommand().equals(strYes))
        {
            // Yes and No set the result directly instead of going through an overridable hook, so
            // subclasses cannot intercept them the way they can intercept OK and Cancel.
            m_iButton = BTN_YES;
            setVisible(false);
        }
        else if(bn.getActionCommand().equals(strNo))
        {
            m_iButton = BTN_NO;
            setVisible(false);
        }
    }
    
    //-----------------------------------------------------------------------
    protected void doOkEvent()
    {
        // The result is set before hiding because hiding is what releases the waiting showDialog.
        // Subclasses override this method to read their fields before confirming.
        m_iButton = BTN_OK;
        setVisible(false);
    }

    //-----------------------------------------------------------------------
    protected void doCancelEvent()
    {
        // The Cancel button and the ENTER handlers in subclasses both end here, and they record
        // the same BTN_CANCEL that Escape leaves in place.
        m_iButton = BTN_CANCEL;
        setVisible(false);
    }
}
