package com.belritia.nboard.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog that edits a 24-hour time as separate hour and minute fields.
 */
public class SetTimeDialog extends BaseDialog {
	private Frame m_parent;
	// Time text controls
	private JTextField m_tfHour;
	private JTextField m_tfMinute;
	
	/**
	 * Constructor
	 */
	public SetTimeDialog(final Frame parent, final String strTitle) {
		super(parent ,strTitle ,true);
		
		m_parent = parent;
		
		setSize(200, 120);
		setResizable(false);
		setVisible(false);

		// Absolute positioning: every component below is placed by its setBounds call.
		getContentPane().setLayout(null);

		// Add the date icon
		JLabel labImg = new JLabel(AppletResource.indicatorEventOn);
		getContentPane().add(labImg);
		labImg.setBounds(10,10,20,20);

		// Add the label
		JLabel labHours = new JLabel("H:M");
		getContentPane().add(labHours);
		labHours.setBounds(60,10,30,20);

		// Add the text field
		m_tfHour = new JTextField();
		getContentPane().add(m_tfHour);
		m_tfHour.setBounds(85, 10, 25, 20);
		
		// Add the label
		JLabel labColon = new JLabel(" :");
		getContentPane().add(labColon);
		labColon.setBounds(112,10,8,20);

		// Add the text field
		m_tfMinute = new JTextField();
		getContentPane().add(m_tfMinute);
		m_tfMinute.setBounds(120, 10, 25, 20);
		
		// Make hour only accept numbers up to 23 and minute up to 59, right justified
		NumberFormat decimalFormat = new DecimalFormat("0");
		// At most 2 digits and a maximum of 23, so the hour stays within 0-23.
		m_tfHour.setDocument(new MaxValueFormattedDoc(decimalFormat,2,23));
		m_tfHour.setHorizontalAlignment(JTextField.RIGHT);
		// At most 2 digits and a maximum of 59 for minutes.
		m_tfMinute.setDocument(new MaxValueFormattedDoc(decimalFormat,2,59));
		m_tfMinute.setHorizontalAlignment(JTextField.RIGHT);

		
		// Add ok and cancel button panel					
		JPanel p = getOkCancelButtons(null ,null);
		getContentPane().add(p);
		p.setBounds(10,50,170,24);			
		
		// Register enter key press (same as ok button press)
		ActionListener keyListener = new ActionListener() {
			// Enter means OK unless the second button has focus, in which case it acts as that
			// button.
			public void actionPerformed(ActionEvent e) {
				// Check if button 2 isn't in focus (a normal enter)
				if (!m_bnTwo.isFocusOwner()) doOkEvent();
				// Check if button 2 is in focus (an enter equivalent of a space)
				else doCancelEvent();
			}
		};
		// Registered on the root pane so Enter works from inside either text field.
		getRootPane().registerKeyboardAction(keyListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), JComponent.WHEN_IN_FOCUSED_WINDOW);

	}
	
	/**
	 * Shows the dialog to the user.
	 * @return  <a href="com.belritia.nboard.gui.BaseDialog.html#m_iResultCode">m_iResultCode</a>
	 * which will be <a href="com.belritia.nboard.gui.BaseDialog.html#CANCEL">CANCEL</a> 
	 * if cancel was pressed and <a href="com.belritia.nboard.gui.BaseDialog.html#OK">OK</a> 
	 * if ok was pressed.
	 */
	public int showDialog() {
		// Call the method in the superclass to show the dialog
		centreDialog();
		return super.showDialog();
	}
	
	// Set the time
	public void setDate(Calendar cal) {
		// Set the time
		m_tfHour.setText(Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
		// No zero padding is added, so 9:05 shows as "9" and "5". Only hour and minute are used;
		// the date part of cal is ignored.
		m_tfMinute.setText(Integer.toString(cal.get(Calendar.MINUTE)));
	}
	
	// Get the time
	public int getHour() {
		// Integer.valueOf throws NumberFormatException if the field is empty, so callers should
		// read the value only after the field has been filled.
		return Integer.valueOf(m_tfHour.getText()).intValue();
	}
	public int getMinute() {
		return Integer.valueOf(m_tfMinute.getText()).intValue();
	}

}
