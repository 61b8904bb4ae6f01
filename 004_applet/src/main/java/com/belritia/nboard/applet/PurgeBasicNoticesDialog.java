package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.DateChooser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

/**
 * Which notices to purge
 */
public class PurgeBasicNoticesDialog extends BaseDialog implements ActionListener
{
	DateChooser m_startDate;
	private DateChooser m_endDate;


    /**
     * Fixed-size modal dialog with a null layout. Every component is placed with setBounds, so the
     * fixed size and the non-resizable flag keep those positions valid.
     */
    public PurgeBasicNoticesDialog(Frame parent)
    {
        super(parent, "Purge Calendar Only Notices", true);

        m_parent = parent;
        setSize(350, 290);
        setResizable(false);
        setVisible(false);

        getContentPane().setLayout(null);

        // icon
        JLabel lab = new JLabel(AppletResource.deleteNoticeIcon);
        getContentPane().add(lab);
        lab.setBounds(15, 15, 24, 24);

        JLabel lbPurge = new JLabel("<html>Notices that have a Calendar Entry Date and do not appear on any noticeboard will be purged.<br><br>You can also purge notices by noticeboard or by user. This can be done under the 'Noticeboards' and 'Users' tabs.</html>");
        getContentPane().add(lbPurge);
        lbPurge.setBounds(50, 15, 285, 80);
        lbPurge.setIconTextGap(10);
    
        JPanel pan = new JPanel();
        pan.setLayout(null);
        pan.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        JLabel lbPurge2 = new JLabel("Select the date range:");
        pan.add(lbPurge2);
        lbPurge2.setBounds(15, 10, 300, 24);

        JLabel lbStartDate = new JLabel("From:");
        pan.add(lbStartDate);
        lbStartDate.setBounds(25, 40, 40, 24);

        m_startDate = new DateChooser(AppletResource.calendarIcon, m_parent, "start", "Purge Start Date");
		pan.add(m_startDate);
		m_startDate.setBounds(65, 40, 100, 24);
		m_startDate.setEnabled(true);

        JLabel lbEndDate = new JLabel("To:");
        pan.add(lbEndDate);
        lbEndDate.setBounds(180, 40, 40, 24);

        // end date
        m_endDate = new DateChooser(AppletResource.calendarIcon, m_parent, "end", "Purge End Date");
		pan.add(m_endDate);
		m_endDate.setBounds(205, 40, 100, 24);
		m_endDate.setEnabled(true);

        getContentPane().add(pan);
        pan.setBounds(10, 110, 320, 85);

        JPanel buttonPanel = getOkCancelButtons(null, null);
        getContentPane().add(buttonPanel);
        buttonPanel.setBounds(160, 225, 170, 24);

        // recast button one label
        m_bnOne.setText("Purge");

		// focus
        this.addComponentListener(new ComponentAdapter()
        {
			// This runs each time the dialog is shown, so every opening starts with focus on the
			// From date.
			public void componentShown(ComponentEvent e)
			{
				m_startDate.requestFocus();
			}
		});

        // handle Return keys: purge if the date range is ok, otherwise cancel
        // the RETURN key on the Cancel button MUST cancel the dialog
		ActionListener actionListener = new ActionListener()
		{
            public void actionPerformed(ActionEvent actionEvent)
            {
				// Focus is tested first, so Return on Cancel neither validates nor shows the date
				// warning. Return elsewhere with a bad range shows the warning and then also
				// closes the dialog.
				if (!m_bnTwo.isFocusOwner() &&
					doOK())
                {
                    doOkEvent();
                }
                else
                { 
                    doCancelEvent();
                }
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes Return fire from any component in the dialog, including the
        // date choosers and the Purge button.
        getRootPane().registerKeyboardAction(actionListener,
                                             KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Display dialog
	 */
	public int showDialog()
	{
		// center the dialog on the parent frame
		centreDialog();

		return super.showDialog();
	}
	
	/**
	 * Get the start date
	 */
	public NbDateTime getStartDate()
	{
		// get the date and set the time to the beginning of the day
		NbDateTime dateTime = new NbDateTime(m_startDate.getDate());
		// Example: a From date of the 3rd becomes the 3rd at 00:00:00.
		dateTime.set(Calendar.HOUR_OF_DAY, 0);
		dateTime.set(Calendar.MINUTE, 0);
		dateTime.set(Calendar.SECOND, 0);
		return dateTime;
	}
	
	/**
	 * Get the end date
	 */
	public NbDateTime getEndDate()
	{
		// get the date and set the time to the end of the day
		NbDateTime dateTime = new NbDateTime(m_endDate.getDate());
		// Together with getStartDate this makes the range inclusive. From the 3rd to the 5th
		// covers the 3rd 00:00:00 through the 5th 23:59:59.
		dateTime.set(Calendar.HOUR_OF_DAY, 23);
		dateTime.set(Calendar.MINUTE, 59);
		dateTime.set(Calendar.SECOND, 59);
		return dateTime;
	}

	/**
	 * Action listener to process buttons
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();
		// An invalid range leaves the dialog open so the dates can be corrected.
		if (obj.equals(m_bnOne))
		{
			// check date range is ok before doing anything
			if (doOK())
                doOkEvent();
		}
		else
		{
			super.actionPerformed(event);
		}
	}
	
	/**
	 * Do OK
	 */
	private boolean doOK()
	{
        // ensure ok is pressed only when date range is ok
		if (!m_endDate.getDate().onOrAfter(m_startDate.getDate()))
		{
			JOptionPane.showMessageDialog(
				m_parent,
				"The 'To' Date must come on or after the 'From' Date.",
				"Date Error",
				JOptionPane.WARNING_MESSAGE);
			// A false result stops both the Purge button and the Return key from purging.
			return false;
		}

		// Equal From and To dates reach here, giving a one-day range.
		return true;
	}

}
