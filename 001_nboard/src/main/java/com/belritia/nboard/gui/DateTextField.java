/*
 * Provides a date spinner whose editor shows dd/MM/yyyy. setDate writes text into its formatted
 * field, and getDay, getMonth and getYear read the numbers back by fixed character positions in
 * that text.
 */
package com.belritia.nboard.gui;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;

public class DateTextField extends JSpinner {
	private JFormattedTextField m_fTextField;
	
	public DateTextField() {
		Calendar calendar = Calendar.getInstance();
		Date initDate = calendar.getTime();
		// The allowed range runs from 100 years before now to 100 years after. The second add is
		// 200 because the calendar has already been moved back 100 years.
		calendar.add(Calendar.YEAR, -100);
		Date earliestDate = calendar.getTime();
		calendar.add(Calendar.YEAR, 200);
		Date latestDate = calendar.getTime();
		
		SpinnerModel dateModel = new SpinnerDateModel(initDate, earliestDate, latestDate, Calendar.YEAR);
		setModel(dateModel);
		setEditor(new JSpinner.DateEditor(this, "dd/MM/yyyy"));
		JComponent editor = getEditor();
		// This cast holds because the DateEditor set just above extends JSpinner.DefaultEditor.
		m_fTextField = ((JSpinner.DefaultEditor) editor).getTextField();
		if(m_fTextField != null) {
			m_fTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			m_fTextField.setBorder(BorderFactory.createEmptyBorder(1,1,1,3));
		}
	}
	
	public void setDate(GregorianCalendar cal) {
		StringBuffer buf  = new StringBuffer(100);
		String       str;
		
		// Day and month are zero-padded to two digits to match the dd/MM/yyyy editor. For example,
		// day 5 with Calendar.MONTH 2 (zero-based, hence +1) gives "05/03/", followed by the year.
		str = (Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
		if(str.length() == 1) buf.append("0");
		buf.append(str); buf.append("/");
		
		str = (Integer.toString(cal.get(Calendar.MONTH)+1));
		if(str.length() == 1) buf.append("0");
		buf.append(str); buf.append("/");

		buf.append(Integer.toString(cal.get(Calendar.YEAR)));
		m_fTextField.setText(buf.toString());
	}
	
	/**
	 * These getters depend on the dd/MM/yyyy layout: day in characters 0 to 1, month in 3 to 4,
	 * and the year in everything from 6 on. Text that is not digits at those places makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public int getDay() { return Integer.valueOf(m_fTextField.getText().substring(0,2)); }
	public int getMonth() { return Integer.valueOf(m_fTextField.getText().substring(3, 5)); }
	public int getYear() { return Integer.valueOf(m_fTextField.getText().substring(6)); }
}
