package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.DateTimeChooser;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Lets the user choose a new calendar entry start and end for the chosen calendar notices: the
 * dates and times, all day or not, or only the dates, keeping each notice's own times
 */
public class MoveCalNoticesDialog extends BaseDialog
{
	private DateTimeChooser m_startDate;
	private DateTimeChooser m_endDate;
	private JCheckBox m_chAllDay;
	private JLabel m_lbAllDay;
	private JCheckBox m_chDateOnly;

	public MoveCalNoticesDialog(Frame parent)
	{
		super(parent, "Move Calendar Notices", true);

		m_parent = parent;
		setSize(320, 260);
		setResizable(false);
		setVisible(false);

		getContentPane().setLayout(null);

		JLabel lab1 = new JLabel(AppletResource.indicatorEventOn);
		getContentPane().add(lab1);
		lab1.setBounds(10, 10, 24, 24);

		JLabel lab2 = new JLabel("<html>Choose the new Calendar Entry Date for the selected notices</html>");
		getContentPane().add(lab2);
		lab2.setBounds(40, 10, 260, 32);

		JLabel lbStart = new JLabel("Start");
		getContentPane().add(lbStart);
		lbStart.setToolTipText("New calendar entry start date");
		lbStart.setBounds(15, 55, 38, 24);

		// start and end default to today at 9:00
		NbDateTime date = new NbDateTime();
		// Start and end share this value as their default: today at 9:00.
		date.setTime(9, 0);

		m_startDate = new DateTimeChooser(AppletResource.calendarIcon, m_parent, "start", "Start Date");
		getContentPane().add(m_startDate);
		m_startDate.setBounds(55, 55, 145, 25);
		m_startDate.setEnabled(true);
		m_startDate.setDate(date);

		m_chAllDay = new JCheckBox();
		getContentPane().add(m_chAllDay);
		m_chAllDay.addActionListener(this);
		m_chAllDay.setToolTipText("Notices occur all day");
		m_chAllDay.setBounds(205, 55, 24, 24);

		m_lbAllDay = new JLabel("All Day(s)");
		getContentPane().add(m_lbAllDay);
		m_lbAllDay.setToolTipText("Notices occur all day");
		m_lbAllDay.setBounds(230, 55, 80, 24);

		JLabel lbEnd = new JLabel("End");
		getContentPane().add(lbEnd);
		lbEnd.setToolTipText("New calendar entry end date");
		lbEnd.setBounds(15, 85, 38, 24);

		m_endDate = new DateTimeChooser(AppletResource.calendarIcon, m_parent, "end", "End Date");
		getContentPane().add(m_endDate);
		m_endDate.setBounds(55, 85, 145, 25);
		m_endDate.setEnabled(true);
		m_endDate.setDate(date);

		m_chDateOnly = new JCheckBox();
		getContentPane().add(m_chDateOnly);
		m_chDateOnly.addActionListener(this);
		m_chDateOnly.setToolTipText("Keep each notice's own times and all day setting");
		m_chDateOnly.setBounds(15, 125, 24, 24);
		// only the dates change by default
		m_chDateOnly.setSelected(true);

		JLabel lbDateOnly = new JLabel("<html>Change the dates only, keeping each notice's own times</html>");
		getContentPane().add(lbDateOnly);
		lbDateOnly.setToolTipText("Keep each notice's own times and all day setting");
		lbDateOnly.setBounds(45, 125, 255, 32);

		JPanel buttonPanel = getOkCancelButtons(null, null);
		getContentPane().add(buttonPanel);
		buttonPanel.setBounds(130, 185, 170, 24);

		configureControls();
	}

	public int showDialog()
	{
		centreDialog();
		return super.showDialog();
	}

	/**
	 * The start date, at the first second of the day if all day is chosen
	 */
	public NbDateTime getStartDateTime()
	{
		NbDateTime startDate = new NbDateTime(m_startDate.getDate());
		// The all day box is read even in date-only mode, though doOkEvent then compares days
		// only.
		if (isAllDay())
			startDate.setToFirstHourOfDay();
		return startDate;
	}

	/**
	 * The end date, at the last second of the day if all day is chosen
	 */
	public NbDateTime getEndDateTime()
	{
		NbDateTime endDate = new NbDateTime(m_endDate.getDate());
		if (isAllDay())
			endDate.setToLastHourOfDay();
		return endDate;
	}

	public boolean isAllDay()
	{
		return m_chAllDay.isSelected();
	}

	public boolean isChangeDateOnly()
	{
		return m_chDateOnly.isSelected();
	}

	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();

		// The check boxes share the dialog's listener with OK and Cancel, so they are caught
		// before super.
		if (obj.equals(m_chAllDay) || obj.equals(m_chDateOnly))
			configureControls();
		else
			super.actionPerformed(event);
	}

	/**
	 * Refuses an end before the start
	 */
	protected void doOkEvent()
	{
		NbDateTime startDate = getStartDateTime();
		NbDateTime endDate = getEndDateTime();

		// only the days count when the times are kept
		if (isChangeDateOnly())
		{
			// With the times kept, only the days are compared. A start of 10 March 17:00 and an
			// end of 10 March 9:00 are then the same day and accepted.
			startDate.setToFirstHourOfDay();
			endDate.setToFirstHourOfDay();
		}

		// onOrAfter accepts equal values, so an all day move on a single date, first to last
		// second, passes.
		if (!endDate.onOrAfter(startDate))
		{
			JOptionPane.showMessageDialog(m_parent,
				"The End Calendar Entry Date must come on or after the Start Calendar Entry Date.",
				"Calendar Date Error", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Reached only when the end is not before the start.
		super.doOkEvent();
	}

	//-------------------------------------------------------------------------
	/**
	 * Times and all day only apply when more than the date changes
	 */
	private void configureControls()
	{
		boolean bDateOnly = m_chDateOnly.isSelected();

		m_chAllDay.setEnabled(!bDateOnly);
		m_lbAllDay.setEnabled(!bDateOnly);

		// Applied even while all day is disabled, so the choosers follow the box's last state.
		m_startDate.setAllDay(m_chAllDay.isSelected());
		m_endDate.setAllDay(m_chAllDay.isSelected());
		if (bDateOnly)
		{
			// Only turned off here. Turning date-only off leaves the time fields to what setAllDay
			// does.
			m_startDate.enabledTimeField(false);
			m_endDate.enabledTimeField(false);
		}
	}
}
