package com.belritia.nboard.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The QuickHelpDialog class displays the quick help tips dialog.
 */
public class QuickHelpDialog extends BaseDialog implements ActionListener {
  private JTextArea m_taInfo;
  
  JButton m_bnOK;
  
  /**
   *  The constructor creates and initalizes the main GUI layout.
   */
  public QuickHelpDialog(Frame parent) {
    super(parent, "Quick Help", true);
    m_parent = parent;
    setSize(500, 400);
    setResizable(false);
    setVisible(false);
    getContentPane().setLayout(null);

    m_taInfo = new JTextArea();
    m_taInfo.setEditable(false);
    JScrollPane sp = new JScrollPane(m_taInfo);

    getContentPane().add(sp);
    sp.setBounds(10, 10, 470, 310);
    
    // force correct font to be used in quick help page
    JTextField tf = new JTextField();
    // The font is taken from a fresh JTextField, so the help text uses the same look-and-feel font
    // as text fields, not the text area's default.
    m_taInfo.setFont(tf.getFont());

    m_bnOK = new JButton("OK");
    m_bnOK.setToolTipText("Close this dialog");
    m_bnOK.addActionListener(this);
    getContentPane().add(m_bnOK);
    m_bnOK.setBounds(420, 335, 60, 24);

    addComponentListener(new ComponentAdapter() {

        public void componentShown(ComponentEvent e) {
          m_bnOK.requestFocus();
        }

      });

    // This listener is never registered with any component, so nothing invokes it.
    ActionListener actionListenerOK = new ActionListener() {

        public void actionPerformed(ActionEvent actionEvent) {
          doOkEvent();
        }
      };
  }

  /**
   * Sets the help text to be displayed.
   */
  public void setHelpText(String text) {
    m_taInfo.setText(text);
  }

  /**
   * Shows the dialog as a modal window after centering it on the screen.
   */
  public int showDialog() {
    centreDialog();
    return(super.showDialog());
  }
  
  public void actionPerformed(ActionEvent event) {
    Object obj = event.getSource();
    // Events from any other source are passed on to BaseDialog's handler.
    if (obj.equals(m_bnOK))
      doOkEvent();
    else
      super.actionPerformed(event);
  }
}
