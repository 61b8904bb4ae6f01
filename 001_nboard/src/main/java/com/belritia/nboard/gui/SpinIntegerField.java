package com.belritia.nboard.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * An integer text field with left and right arrow buttons to step the value within a range.
 */
public class SpinIntegerField extends JPanel 
						      implements ActionListener {
  // Data
  protected DecimalField m_textField;
  protected JButton m_buttonUp, m_buttonDown;
  
  protected SpinIntegerFieldListener m_listener = null;
  
  protected int m_iMinValue;
  protected int m_iMaxValue;
  protected int m_iLastVal; // Last accepted value, restored when an entered value is out of range
  
  /**
   * Constructor.
   * @param listener The listener to signal the change of value to
   * @param leftIcon A small icon to be used as the spin arrow button that points left
   * @param rightIcon A small icon to be used as the spin arrow button that points right
   * @param iFieldWidth The sie in characters of the text field width
   * @param iMinValue The minimum integer value to accept
   * @param iMaxValue The maximum integer value to accept
   * @param bgColor The background colour of the buttons
   */
  public SpinIntegerField(SpinIntegerFieldListener listener, Image leftIcon, Image rightIcon, int iFieldWidth, int iMinValue, int iMaxValue ,Color bgColor) {
    // Set the listener
	m_listener = listener;
	
	// Set changes range
	m_iMinValue = iMinValue;
	m_iMaxValue = iMaxValue;
	// Starting value before any setValue call; it is not checked against the range.
	m_iLastVal = 12;
	
	// Create the text field
	m_textField = new DecimalField(iFieldWidth);
	m_textField.setFont(new Font("Arial", Font.PLAIN, 10));
	// Minimum, maximum and preferred sizes are all pinned so BorderLayout keeps the field at
	// 30x20.
	m_textField.setSize(new Dimension(30,20));
	m_textField.setMinimumSize(new Dimension(30,20));
	m_textField.setMaximumSize(new Dimension(30,20));
	m_textField.setPreferredSize(new Dimension(30,20));
	m_textField.setText(Integer.toString(m_iLastVal));
	
	m_textField.addActionListener(this);
	
	// Create the buttons
	Dimension bnDimension = new Dimension(20,20);
	// up
	m_buttonUp = new JButton(new ImageIcon(rightIcon));
	m_buttonUp.setBackground(bgColor);
	m_buttonUp.setBorder(new EmptyBorder(0, 0, 0, 0)); 
	m_buttonUp.setSize(bnDimension);
	m_buttonUp.setMinimumSize(bnDimension);
	m_buttonUp.setPreferredSize(bnDimension);
	m_buttonUp.addActionListener(this);
	// down
	m_buttonDown = new JButton(new ImageIcon(leftIcon));
	m_buttonDown.setBackground(bgColor);
	m_buttonDown.setBorder(new EmptyBorder(0, 0, 0, 0)); 
	m_buttonDown.setSize(bnDimension);
	m_buttonDown.setMinimumSize(bnDimension);
	m_buttonDown.setPreferredSize(bnDimension);
	m_buttonDown.addActionListener(this);

	// Set up the layout
	setLayout(new BorderLayout());
	// Left arrow lowers the value and right arrow raises it, matching the button handling in
	// actionPerformed.
	add(m_buttonDown, BorderLayout.WEST);
	add(m_textField, BorderLayout.CENTER);
	add(m_buttonUp, BorderLayout.EAST);
	
    setPreferredSize(new Dimension(70,25));
  }
  
  /**
   * Set the current value of this control
   * @param iValue The integer value to display
   */
  public void setValue(int iValue) {
	// Values out of range are silently ignored, and the display keeps its previous value.
	if (iValue >= m_iMinValue && iValue <= m_iMaxValue) {
	  m_textField.setText(Integer.toString(iValue));
	  m_iLastVal = iValue;
	}
  }
  
  /**
   * Get the current value of this control
   * @return  The integer value currently displayed
   */
  public int getValue(int iValue) {
	return(Integer.valueOf(m_textField.getText()).intValue());
  }
  
  /**
   * Get the value in the text field
   * @return  The number typed, or the last accepted value, shown again, when the text is not a number
   */
  protected int getFieldValue() {
	try {
	  return Integer.valueOf(m_textField.getText()).intValue();
	}
	catch (NumberFormatException e) {
	  // Go back to the last accepted value
	  m_textField.setText(Integer.toString(m_iLastVal));
	  return m_iLastVal;
	}
  }
  
  /**
   * Handle the notification of a button/enter key press
   */
  public void actionPerformed(ActionEvent event) {
    Object obj = event.getSource();
	
	// Get the current value
	int iCurrentVal = getFieldValue();

	// Check which object is being notified
	// Down
	if (obj.equals(m_buttonDown)) {
	  // Steps by 1 only while above the minimum. At the limit, the last accepted value is shown
	  // again and the listener is not told.
	  if (iCurrentVal > m_iMinValue) {
	    iCurrentVal -= 1;
	    m_textField.setText(Integer.toString(iCurrentVal));
	    m_iLastVal = iCurrentVal;

	    // Signal a change in value
		m_listener.valueChanged(iCurrentVal);
	  }
	  else {
	    // Go back to the last accepted value
	    m_textField.setText(Integer.toString(m_iLastVal));
      }
	}
	// Up
	else if (obj.equals(m_buttonUp)) {
	  if (iCurrentVal < m_iMaxValue) {
 	    iCurrentVal += 1;
	    m_textField.setText(Integer.toString(iCurrentVal));
	    m_iLastVal = iCurrentVal;

	    // Signal a change in value
		m_listener.valueChanged(iCurrentVal);
  	  }
	  else {
	    // Go back to the last accepted value
	    m_textField.setText(Integer.toString(m_iLastVal));
      }
	}
	else if (obj.equals(m_textField)) {
	  // Make sure the new value is in range
	  if (iCurrentVal >= m_iMinValue && iCurrentVal <= m_iMaxValue) {
  	    // Enter in the field reports a value only if it is in range; otherwise the text reverts
  	    // without a notification.
  	    m_listener.valueChanged(iCurrentVal);
  	    m_iLastVal = iCurrentVal;
	  }
	  else {
	    // Go back to the last accepted value
	    m_textField.setText(Integer.toString(m_iLastVal));
      }
	}
  }
  
  /**
   * Handle tooltips for this component (set to make sure all controls
   * share the same tooltip). 
   * @param str The tooltip string
   */
  public void setToolTipText(String str) {
    // Propagated to every child because the children cover the panel, so the panel's own tooltip
    // would rarely show.
    super.setToolTipText(str);
    m_textField.setToolTipText(str);
    m_buttonUp.setToolTipText(str);
    m_buttonDown.setToolTipText(str);
  }

  /**
   * Handle enabling/disabling of all sub components (overriding the default super class
   * implementation as it doesn't propagate the changes to the children).
   * @param enable Pass true to enabled all components, or false to disable them.
   */
  public void setEnabled(boolean enable) {
    // The children are enabled and disabled explicitly, since the panel's state does not pass down
    // to them.
    super.setEnabled(enable);
    
    m_textField.setEnabled(enable);
    m_buttonUp.setEnabled(enable);
    m_buttonDown.setEnabled(enable);
  }
}
