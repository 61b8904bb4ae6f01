package com.belritia.nboard.applet;

import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Gives the user a dialog in which they can enter the message they want to search for. */
public class FindMsgDialog extends BaseDialog {
    public static int BTN_FIND = 200;
    public static int BTN_FIND_NEXT = 201;

    // controls
    JTextField m_tfFind;
    private JButton m_bnFind;
    private JButton m_bnFindNext;
    private JButton m_bnCancel;


    // construct the dialog
    public FindMsgDialog(Frame parent) {
        super (parent, "Find Message", true);
        m_parent = parent;
        setSize(360, 135);
        setResizable(false);
        setVisible(false);

        getContentPane().setLayout(null);
        // add find what controls
        JLabel lbHeading = new JLabel("Find what:");
        getContentPane().add(lbHeading);
        lbHeading.setBounds(15, 10, 60, 24);
        m_tfFind = new JTextField();
        getContentPane().add(m_tfFind);
        m_tfFind.setBounds(85, 10, 160, 24);

        // command buttons - add
        m_bnFind = new JButton("Find First");
        getContentPane().add(m_bnFind);
        m_bnFind.setMargin(AppletResource.bnInsets);
        m_bnFind.setBounds(260, 10, 80, 24);
        m_bnFind.addActionListener(this);

        m_bnFindNext = new JButton("Find Next");
        getContentPane().add(m_bnFindNext);
        m_bnFindNext.setMargin(AppletResource.bnInsets);
        m_bnFindNext.setBounds(260, 40, 80, 24);
        m_bnFindNext.addActionListener(this);

        m_bnCancel = new JButton("Cancel");
        getContentPane().add(m_bnCancel);
        m_bnCancel.setMargin(AppletResource.bnInsets);
        m_bnCancel.setBounds(260, 70, 80, 24);
        m_bnCancel.addActionListener(this);

        // trap when the dialog is shown and focus on the input field
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                m_tfFind.requestFocus();
                m_tfFind.selectAll();
            }
        });

        // trap when the input field changes
        m_tfFind.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent arg) {
                // this is called when the style of the document changes but we don't need to know
                // about that.
            }
            public void insertUpdate(DocumentEvent arg) {
                // text has been entered into the field
                configureFindButton();
            }
            public void removeUpdate(DocumentEvent arg) {
                // text has been removed from the field
                configureFindButton();
            }                
        });
        
        // create an action listener to handle keyboard selection
        ActionListener actListener = new ActionListener() {
            public void actionPerformed(ActionEvent actEvent) {
                // Enter always finds unless Cancel has focus, even with an empty field, because
                // doFindEvent does not check the text.
                if (! m_bnCancel.isFocusOwner()) {
                    // the cancel button doesn't have focus - simulate a click on find.
                    doFindEvent();
                }                
                else if (m_bnCancel.isFocusOwner()) {
                    // simulate a click on the cancel button
                    doCancelEvent();
                }
            }
        };
        
        // register the listener for VK_ENTER.
        getRootPane().registerKeyboardAction(actListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);            
    }

    // show the dialog
    public int showDialog() {
        // Button state is not refreshed here, so it keeps whatever the last text change set;
        // before any typing both buttons stay enabled.
        centreDialog();
        return super.showDialog();
    }

    // return the text to find
    public String getData() {
        return m_tfFind.getText();
    }

    // user has clicked on a button
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();

        if (obj.equals(m_bnFind)) {
            // user wants to find the first match
            doFindEvent();
        }
        else if (obj.equals(m_bnFindNext)) {
            // user wants to find the next match
            m_iButton = BTN_FIND_NEXT;
            setVisible(false);
        }
        else if (obj.equals(m_bnCancel)) {
            // Cancel button pressed
            m_iButton = BTN_CANCEL;
            setVisible(false);
        }
    }

    // enable/disable the find buttons
    private void configureFindButton() {
        // Both find buttons follow the same rule, so they are always enabled or disabled together.
        if (m_tfFind.getText().length() == 0) {
            // no text entered
            m_bnFind.setEnabled(false);
            m_bnFindNext.setEnabled(false);
        }
        else {
            m_bnFind.setEnabled(true);
            m_bnFindNext.setEnabled(true);
        }
    }
    
    // user has clicked on the find button
    public void doFindEvent() {
        m_iButton = BTN_FIND;
        setVisible(false);
    }    
    
}
