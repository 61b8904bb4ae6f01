package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbConstants;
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

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

/**
 * Which notices to purge
 */
public class PurgeNoticesDialog extends BaseDialog implements ActionListener
{
	private JLabel m_lbPurge = null;
	private JLabel m_lbAll = null;
	private JRadioButton m_rdPurgeAll;
	private JRadioButton m_rdPurgeByDate;
	private JLabel m_lbStartDate;
	private JLabel m_lbEndDate;
	DateChooser m_startDate;
	private DateChooser m_endDate;
	private JCheckBox m_cbPrivate;
	private JCheckBox m_cbPublic;
	
	// flag indicating if we are purging for users
	private boolean m_bPurgeForUser;
	
	// name of group, user, noticeboard being purged
	private String m_strName;

	// what we are purging - noticeboard etc
	private int m_iPurgeType;

    /**
     * Fixed-size modal dialog with a null layout, so every component needs setBounds and the
     * dialog must not be resized.
     */
    public PurgeNoticesDialog(Frame parent)
    {
        super(parent, "Purge Notices", true);

        m_parent = parent;
        setSize(350, 330);
        setResizable(false);
        setVisible(false);

        getContentPane().setLayout(null);

        // icon
        JLabel lab = new JLabel(AppletResource.deleteNoticeIcon);
        getContentPane().add(lab);
        lab.setBounds(15, 15, 24, 24);

        // explanation of which notices will be purged
        m_lbPurge = new JLabel("Choose which notices to purge:");
        getContentPane().add(m_lbPurge);
        m_lbPurge.setBounds(50, 10, 285, 40);
        m_lbPurge.setIconTextGap(10);
    
        JPanel pan = new JPanel();
        pan.setLayout(null);
        pan.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        m_rdPurgeByDate = new JRadioButton();
        pan.add(m_rdPurgeByDate);
        m_rdPurgeByDate.setSelected(true);
        m_rdPurgeByDate.setBounds(15, 10, 24, 24);
        m_rdPurgeByDate.addActionListener(this);

        JLabel lab2 = new JLabel("Purge by date range:");
        pan.add(lab2);
        lab2.setBounds(40, 10, 200, 24);


        m_lbStartDate = new JLabel("From:");
        pan.add(m_lbStartDate);
        m_lbStartDate.setBounds(25, 40, 40, 24);

        m_startDate = new DateChooser(AppletResource.calendarIcon, m_parent, "start", "Purge Start Date");
		pan.add(m_startDate);
		m_startDate.setBounds(65, 40, 100, 24);
		m_startDate.setEnabled(true);

        m_lbEndDate = new JLabel("To:");
        pan.add(m_lbEndDate);
        m_lbEndDate.setBounds(180, 40, 40, 24);

        // end date
        m_endDate = new DateChooser(AppletResource.calendarIcon, m_parent, "end", "Purge End Date");
		pan.add(m_endDate);
		m_endDate.setBounds(205, 40, 100, 24);
		m_endDate.setEnabled(true);

        m_rdPurgeAll = new JRadioButton();
        pan.add(m_rdPurgeAll);
        // Both radio buttons are selected at this point, until the group below is built.
        m_rdPurgeAll.setSelected(true);
        m_rdPurgeAll.setBounds(15, 80, 24, 24);
        m_rdPurgeAll.addActionListener(this);

        m_lbAll = new JLabel("Purge all notices");
        pan.add(m_lbAll);
        m_lbAll.setBounds(40, 80, 200, 24);
        
        // group so can't select both
        ButtonGroup bnGroup = new ButtonGroup();
        // ButtonGroup keeps the first selected button added and clears any later one, so adding
        // the by-date button first leaves Purge all cleared.
        bnGroup.add(m_rdPurgeByDate);
        bnGroup.add(m_rdPurgeAll);

        getContentPane().add(pan);
        pan.setBounds(10, 60, 320, 115);

		// panel showing Public and Private checkboxes
		JPanel pan2 = new JPanel();
        pan2.setLayout(null);
        pan2.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        JLabel lbWhich = new JLabel("Notice type:");
        pan2.add(lbWhich);
        lbWhich.setBounds(15, 10, 90, 24);

        JLabel lbPrivate = new JLabel("Private");
        pan2.add(lbPrivate);
        lbPrivate.setBounds(110, 10, 40, 24);

        m_cbPrivate = new JCheckBox();
		pan2.add(m_cbPrivate);
		// Both types start ticked, and the handlers in actionPerformed never let both be cleared.
		m_cbPrivate.setSelected(true);
		m_cbPrivate.setBounds(148, 10, 24, 24);
		m_cbPrivate.addActionListener(this);

        JLabel lbPublic = new JLabel("Public");
        pan2.add(lbPublic);
        lbPublic.setBounds(180, 10, 40, 24);

        m_cbPublic = new JCheckBox();
		pan2.add(m_cbPublic);
		m_cbPublic.setSelected(true);
		m_cbPublic.setBounds(214, 10, 24, 24);
		m_cbPublic.addActionListener(this);
		
		getContentPane().add(pan2);
        pan2.setBounds(10, 190, 320, 45);

        JPanel buttonPanel = getOkCancelButtons(null, null);
        getContentPane().add(buttonPanel);
        buttonPanel.setBounds(160, 255, 170, 24);

        // recast button one label
        m_bnOne.setText("Purge");

		// default to purging by date
        m_rdPurgeByDate.setSelected(true);
        // Enables the date labels and choosers to match the by-date default.
        configureControls(true);

		// focus
        this.addComponentListener(new ComponentAdapter()
        {
			public void componentShown(ComponentEvent e)
			{
				// Runs on every show, so each opening starts on the From date.
				m_startDate.requestFocus();
			}
		});

        // handle Return keys: purge if the date range is ok, otherwise cancel
        // the RETURN key on the Cancel button MUST cancel the dialog
		ActionListener actionListener = new ActionListener()
		{
            public void actionPerformed(ActionEvent actionEvent)
            {
				// Cancel focus is checked before validation. If the user answers No to the
				// confirmation, nothing happens and the dialog stays open. Only Cancel focus or a
				// failed date check closes it here.
				if (!m_bnTwo.isFocusOwner() &&
					doOK())
                {
                    // check the user really wants to do this
                    if (doConfirm())
                        doOkEvent();
                }
                else
                { 
                    doCancelEvent();
                }
            }
        };
        // Return fires from any component in the dialog, not only from the buttons.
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
	 * Set the data
	 */
	public void setData(
		int iPurgeType,
		String strName)
	{
		// Call this before showDialog, because the name and type feed the title, the labels and
		// the confirmation text.
		m_iPurgeType = iPurgeType;
		m_strName = strName;
		
		// set the dialog Title and labels according to what we are purging - noticeboard etc
		if (iPurgeType == NbConstants.PURGE_BY_BOARD_GROUP)
		{
			setTitle("Purge Notices for Noticeboard Group");
			m_lbPurge.setText("<html>Only notices appearing in the selected Noticeboard Group will be purged.</html>");
			m_lbAll.setText("Purge all notices from Noticeboard Group");
		}
		else if (iPurgeType == NbConstants.PURGE_BY_BOARD)
		{
			setTitle("Purge Notices for Noticeboard");
			m_lbPurge.setText("<html>Only notices appearing on the selected Noticeboard will be purged.</html>");
			m_lbAll.setText("Purge all notices from Noticeboard");
		}
		else if (iPurgeType == NbConstants.PURGE_BY_USER_GROUP)
		{
			setTitle("Purge Notices for User Group");
			m_lbPurge.setText("<html>Only notices created by users in the selected User Group will be purged.</html>");
			m_lbAll.setText("Purge all notices for User Group");
		}
		else if (iPurgeType == NbConstants.PURGE_BY_USER)
		{
			setTitle("Purge Notices for User");
			m_lbPurge.setText("<html>Only notices created by the selected User will be purged.</html>");
			m_lbAll.setText("Purge all notices for User");
		}
		else
		{
			// Any other purge type gets the generic texts.
			setTitle("Purge Notices");
			m_lbPurge.setText("<html>Purge Notices</html>");
			m_lbAll.setText("Purge all notices");
		}
		
		// default to purging by date
        m_rdPurgeByDate.setSelected(true);
		
		// default to private and public
		m_cbPrivate.setSelected(true);
		// Resetting on each call stops a reused dialog from keeping the previous choices.
		m_cbPublic.setSelected(true);

		// default to 'by date' so enable date controls
		m_startDate.setEnabled(true);
		m_endDate.setEnabled(true);
	}
	
	/**
	 * Get the start date
	 */
	public NbDateTime getStartDate()
	{
		// get the date and set the time to the beginning of the day
		NbDateTime dateTime = new NbDateTime(m_startDate.getDate());
		dateTime.set(Calendar.HOUR_OF_DAY, 0);
		dateTime.set(Calendar.MINUTE, 0);
		dateTime.set(Calendar.SECOND, 0);
		// Example: a From date of the 3rd becomes the 3rd at 00:00:00.
		return dateTime;
	}
	
	/**
	 * Get the end date
	 */
	public NbDateTime getEndDate()
	{
		// get the date and set the time to the end of the day
		NbDateTime dateTime = new NbDateTime(m_endDate.getDate());
		dateTime.set(Calendar.HOUR_OF_DAY, 23);
		dateTime.set(Calendar.MINUTE, 59);
		dateTime.set(Calendar.SECOND, 59);
		// Paired with getStartDate the range is inclusive. From the 3rd to the 5th ends at the 5th
		// 23:59:59.
		return dateTime;
	}
	
	/**
	 * See if all notices are being purged
	 */
	public boolean purgeAllNotices()
	{
		// The two radio buttons are grouped, so false means purging by date.
		return m_rdPurgeAll.isSelected();
	}
	
	/**
	 * See if private notices have been selected
	 */
	public boolean isPrivateSelected()
	{
		// A checkbox that has not been created counts as selected, matching the ticked default.
		if (m_cbPrivate == null)
			return true;

		return m_cbPrivate.isSelected();
	}

	/**
	 * See if public notices have been selected
	 */
	public boolean isPublicSelected()
	{
		if (m_cbPublic == null)
			return true;

		return m_cbPublic.isSelected();
	}

	/**
	 * Enable or disable the date fields based on the flag
	 */
	private void configureControls(boolean bPurgeByDate)
	{
		// The labels are greyed along with the choosers so the disabled state is visible.
		m_lbStartDate.setEnabled(bPurgeByDate);
		m_lbEndDate.setEnabled(bPurgeByDate);
		m_startDate.setEnabled(bPurgeByDate);
		m_endDate.setEnabled(bPurgeByDate);
	}

	/**
	 * Action listener to process buttons
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();

        // Unticking the last ticked type re-ticks it, so at least one of Private and Public always
        // stays selected.
        if (obj.equals(m_cbPrivate) && m_cbPrivate != null)
        {
			// reselect private if both are unselected
			if (!m_cbPrivate.isSelected() && 
				!m_cbPublic.isSelected())
			{
				m_cbPrivate.setSelected(true);
			}
		}
  		else if (obj.equals(m_cbPublic) && m_cbPublic != null)
        {
			// reselect public if both are unselected
			if (!m_cbPrivate.isSelected() && 
				!m_cbPublic.isSelected())
			{
				m_cbPublic.setSelected(true);
			}
		}
		else if (obj.equals(m_rdPurgeAll) || 
				 obj.equals(m_rdPurgeByDate))
        {
			// purge mode changed so enable or disable the date fields
            configureControls(m_rdPurgeByDate.isSelected());
		}
		else if (obj.equals(m_bnOne))
        {
			// check date range is ok before doing anything                                             
			if (doOK())
			{
				// check the user really wants to do this
				if (doConfirm())
	                doOkEvent();
			}
		}
		else
		{
			// The remaining sources, including Cancel, go to the base dialog.
			super.actionPerformed(event);
		}
	}

	/**
	 * Do 'are you sure' checking
	 */
	private boolean doConfirm()
	{
		// work out what type(s) were selected
		String strType = null;
		// Each type string ends in a space, so the empty case still reads "Purge all notices for
		// ...".
		if (m_cbPrivate.isSelected() &&
			m_cbPublic.isSelected())
		{
			// do private and public notices
			strType = "private and public ";
		}
		else if (m_cbPrivate.isSelected())
		{
			// only do private
			strType = "private ";
		}
		else if (m_cbPublic.isSelected())
		{
			// only do public
			strType = "public ";
		}
		else
		{
			// neither selected
			strType = "";
		}

        // Example: private only, by date, name "Sales" gives "Purge all private notices for Sales"
        // with "within the specified date range?" on a second line.
        StringBuffer buf = new StringBuffer(512);
		buf.append("Purge all ");
		buf.append(strType);
		buf.append("notices for ");
		buf.append(m_strName);
        if (m_rdPurgeByDate.isSelected())
		{
			// doing date range
			buf.append("\nwithin the specified date range?");
		}
		else
		{
			// purging all
			buf.append("?");

			// add warning if doing everything
			if (m_cbPrivate.isSelected() &&
				m_cbPublic.isSelected())
			{
				// check if by board or user
				if (m_iPurgeType == NbConstants.PURGE_BY_USER)
				{
					// Only PURGE_BY_USER gets this wording. User groups and both board types get
					// the noticeboard line.
					buf.append("\nThis will delete every single notice they created.");
				}
				else
				{
					buf.append("\nThis will delete every single notice on the noticeboard(s).");
				}
			}
		}

		// Closing the box without answering counts as No.
		int iResult = JOptionPane.showConfirmDialog(
			m_parent,
			buf.toString(),
			new StringBuffer("Confirm Purge Notices for ").append(m_strName).toString(),
			JOptionPane.YES_NO_OPTION);

		// if No or Cancel selected return
		if (iResult == JOptionPane.YES_OPTION)
			return true;

		return false;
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
			// A false result blocks both the confirmation and the purge.
			return false;
		}

		// Equal dates pass, allowing a single-day range.
		return true;
	}

}
