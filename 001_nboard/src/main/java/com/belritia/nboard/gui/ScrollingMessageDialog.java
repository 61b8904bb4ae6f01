package com.belritia.nboard.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

public class ScrollingMessageDialog extends BaseDialog {
	// Label controls
	private JLabel m_lab;
	private JTextArea m_ta;

	/**
	 * Constructor
	 */
	public ScrollingMessageDialog(final Frame parent) {
		super(parent, "", true);
		
		m_parent = parent;
		
		// Fixed size because the content pane uses absolute positioning, so the bounds below
		// assume exactly this client area.
		setSize(360,335);
		setResizable(false);
		setVisible(false);
		
		// With a null layout every child needs explicit setBounds, or it is not shown.
		getContentPane().setLayout(null);
			
		// Add a label
		m_lab = new JLabel("");
		getContentPane().add(m_lab);
		m_lab.setBounds(15,10,330,50);
		
		JTextField tf = new JTextField();
		// Read-only, word-wrapped text area so a long message scrolls vertically instead of
		// widening the dialog.
		m_ta = new JTextArea();
		m_ta.setEditable(false);
		m_ta.setLineWrap(true);
		m_ta.setWrapStyleWord(true);
		m_ta.setTabSize(0);
		// Borrows a text field's font so the message matches the look of editable fields, not the
		// text area default.
		m_ta.setFont(tf.getFont());
		JScrollPane scrollPane = new JScrollPane(m_ta);
		getContentPane().add(scrollPane);
		scrollPane.setBounds(15, 70, 330, 182);
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		
		// Add the ok button panel - with one button
		JPanel p = getOkButton(null);
		getContentPane().add(p);
		p.setBounds(265,270,170,24);			
		
		// Register enter key press (same as ok button press)
		ActionListener keyListener = new ActionListener() {
			// Enter normally means OK. When the second button has focus, Enter presses that button
			// instead, just as Space would.
			public void actionPerformed(ActionEvent e) {
				// Check if button 2 isn't in focus (a normal enter)
				if (!m_bnTwo.isFocusOwner()) doOkEvent();
				// Check if button 2 is in focus (an enter equivalent of a space)
				else if (m_bnTwo.isFocusOwner()) doCancelEvent();
			}
		};
		// Bound on the root pane with WHEN_IN_FOCUSED_WINDOW so Enter works whichever child has
		// focus.
		getRootPane().registerKeyboardAction(keyListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Shows the dialog to the user.
	 * @param strTitle The title of the dialog
	 * @param strMsg The prompt to show the user
	 * @param strScrollMsg The message to show the user in the text area
	 * @return BaseDialog.CANCEL if the cancel button was pressed, BaseDialog.OK is the 
	 *         ok button was pressed.
	 */
	public int showDialog(String strTitle, String strMsg, String strScrollMsg) {
		// Call the method in the superclass to show the dialog
		centreDialog();
		// Title and texts are set on every call, so one instance can be reused for different
		// messages.
		setTitle(strTitle);
		m_lab.setText(strMsg);
		m_ta.setText(strScrollMsg);
		// Blocks until the user closes the modal dialog and returns the base dialog's result code.
		return super.showDialog();
	}


}
