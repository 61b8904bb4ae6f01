package com.belritia.nboard.gui;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * A class that provides a spinning integer field that can also suport values within a range.
 */
public class SpinIntegerRangeField extends SpinIntegerField 
						           implements ActionListener, FocusListener {
  // Data members
  private int[] m_iValueRange; 	// List of acceptable values

  /**
   * Constructor.
   * @param listener The listener to signal the change of value to
   * @param leftIcon A small icon to be used as the spin arrow button that points left
   * @param rightIcon A small icon to be used as the spin arrow button that points right
   * @param iFieldWidth The sie in characters of the text field width
   * @param iMinValue The minimum integer value to accept
   * @param iMaxValue The maximum integer value to accept
   * @param iValueRange An array of integers from which valid values are read.
   * @param bgColor The background colour of the buttons
   */
  public SpinIntegerRangeField(SpinIntegerFieldListener listener, Image leftIcon, Image rightIcon, int iFieldWidth, int iMinValue, int iMaxValue, int[] iValueRange ,Color bgColor) {
      // m_iMinValue and m_iMaxValue are stored by the base class but not consulted here; valid
      // values come only from m_iValueRange.
      super(listener, leftIcon, rightIcon, iFieldWidth, iMinValue, iMaxValue, bgColor);
  
      // Add ourself to recieve change notifications - for when the range field value is updated.
      m_textField.addActionListener(this);
      // Focus loss also validates, so a value typed without pressing Enter is checked and
      // reported.
      m_textField.addFocusListener(this);
      
      // Save values for later ranging
	  m_iValueRange = iValueRange;
  }
  
  // Button/enter key event
  public void actionPerformed(ActionEvent event) {
    Object obj = event.getSource();
	
	// Get the current value
	int iCurrentVal = getFieldValue();

	// Decide which component is sending notification
	// Down
	if (obj.equals(m_buttonDown)) {
	  // getNextValue returns the current value at either end of the list, so no change is reported
	  // there.
	  int iNextVal = getNextValue(iCurrentVal ,false);
	  if (iNextVal != iCurrentVal) {
		  m_textField.setText(Integer.toString(iNextVal));
		  m_listener.valueChanged(iNextVal);
  	  }
  	  m_iLastVal = iNextVal;
	}
	// Up
	else if (obj.equals(m_buttonUp)) {
	  int iNextVal = getNextValue(iCurrentVal ,true);
	  if (iNextVal != iCurrentVal) {
		  iCurrentVal++;
		  m_textField.setText(Integer.toString(iNextVal));
		  m_listener.valueChanged(iNextVal);
	  }
	  m_iLastVal = iNextVal;
	}
	else if (obj.equals(m_textField)) {
	  // Make sure the new value is in range
	  if (isValidValue(iCurrentVal)) {
  	    m_listener.valueChanged(iCurrentVal);
  	    m_iLastVal = iCurrentVal;
	  }
	  else {
	    // Go back to the last accepted value
		m_textField.setText(Integer.toString(m_iLastVal));
		// Unlike the base class, a rejected entry still notifies the listener with the restored
		// value.
		m_listener.valueChanged(m_iLastVal);
      }
	}
  }

  // FocusListener
  public void focusGained(FocusEvent e) {
  }
  /**
   * Runs on every focus loss, so the listener is notified even if the value did not change.
   */
  public void focusLost(FocusEvent e) {
	// Get the current value
	int iCurrentVal = getFieldValue();

	// Make sure the new value is in range
    if (isValidValue(iCurrentVal)) {
  	  m_listener.valueChanged(iCurrentVal);
  	  m_iLastVal = iCurrentVal;
	}
    else {
	  // Go back to the last accepted value
	  m_textField.setText(Integer.toString(m_iLastVal));
      m_listener.valueChanged(m_iLastVal);
    }
  }
  
  // Get the next higher or lower value in the range list
  private int getNextValue(int iCurrentVal ,boolean bGreaterThan) {
	// Assumes m_iValueRange is sorted ascending; the end checks and the search below rely on it.
	if (m_iValueRange.length == 0) return(iCurrentVal);

	// Check if we have reached the end (and return the current value if this is the case
	if (bGreaterThan && iCurrentVal >= m_iValueRange[m_iValueRange.length-1]) {
	   return(iCurrentVal);
	}
	if (!bGreaterThan && iCurrentVal <= m_iValueRange[0]) {
	   return(iCurrentVal);
	}
	
	// Find which value in the set we are movign from
	int i=0;
	// i ends at the first entry not below the current value; for {5,10,15} and a current value of
	// 10, i = 1.
	for(; (i < m_iValueRange.length) && (iCurrentVal > m_iValueRange[i]); ++i);
	
	// Get the next value
	if (bGreaterThan) {
	  // For {5,10,15}: a current value of 10 steps up to 15, while 7 (not in the list) steps up to
	  // 10.
	  if (iCurrentVal == m_iValueRange[i]) {
		return(m_iValueRange[i+1]);
	  }
	  else {
		return(m_iValueRange[i]);  
	  }
	}
	else {
	  // Going down, 7 gives i = 1 and returns 5. The end check above ensures i >= 1 here.
	  if (iCurrentVal == m_iValueRange[i-1]) {
		return(m_iValueRange[i-2]);
	  }
	  else {
		return(m_iValueRange[i-1]);  
	  }
	}
  }
  // Check if value is in the list of acceptable values
  private boolean isValidValue(int iValue) {
	// A linear scan, so the list need not be sorted for this check alone.
	for(int i=0; i < m_iValueRange.length; ++i) {
		if (iValue == m_iValueRange[i]) return(true);
	}//i
	return(false);
  }
}
