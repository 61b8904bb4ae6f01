package com.belritia.nboard.applet;

import com.belritia.nboard.common.Notice;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A NoticeItemRenderer is the LookAndFeel for a notice in the list. It holds
 * the various Ui parments which compromise the notice.
 */

public class NoticeItemRenderer extends JPanel implements
		ListCellRenderer
{
	/**
	 * The panel for an icon. The label it shows can be replaced.
	 */
	static class IconPanel extends JPanel
	{
		/**
		 * The current label that the panel owns.
		 */
		public JLabel lab;

		/**
		 * The renderer that owns this panel.
		 */
		final NoticeItemRenderer owner;

		/**
		 * Create an IconPanel
		 */
		public IconPanel(NoticeItemRenderer nr) {
			// Each panel is 14x14 and holds a 12x12 label at (2,1), leaving a 2 pixel margin on
			// the left.
			owner = nr;
			lab = null;

			// No layout manager; the label is positioned directly
			setLayout(null);
			Dimension d = new Dimension(14, 14);
			setSize(d);
			setPreferredSize(d);
			setMinimumSize(d);
		}

		public void setLabel(JLabel l) {
			// The previous label is removed first, since a label handed in from another handler
			// may still be a child here.
			if (lab != null)
				remove(lab);
			lab = l;
			add(lab);
			lab.setBounds(2, 1, 12, 12);
		}

		public void copyLabel(JLabel l) {
			lab.setIcon(l.getIcon());
			lab.setToolTipText(l.getToolTipText());
		}

		public String getToolTipText() {
			return lab.getToolTipText();
		}

	}

	/**
	 * The label showing the event date
	 */
	private JLabel m_lbDate;

	/**
	 * The label showing the notice heading
	 */
	private JLabel m_lbSubject;

	private IconPanel[] m_icons;

	/**
	 * Object to pull icons for this notice.
	 */
	private NoticeIconArray m_iconArray;

	/**
	 * Number of icons we create.
	 */
	private int NUM_ICONS = 10;

	/**
	 * This is the current notice that is showing.
	 */
	private Notice m_currentNotice = null;

	/**
	 * The selected status
	 */
	private boolean m_isSelected = false;

	/**
	 * Whether we have the focus or not
	 */
	private boolean m_cellHasFocus = false;

	/**
	 * Create the notice item renderer.
	 */
	public NoticeItemRenderer() {
		super();
		setLayout(null);

		m_icons = new IconPanel[NUM_ICONS];
		// The info icon sits at the far left, before the subject and date; the other nine follow
		// after the date.
		m_icons[0] = new IconPanel(this);
		add(m_icons[0]);
		m_icons[0].setLocation(5, 1);

		m_lbSubject = new JLabel("");
		add(m_lbSubject);
		m_lbSubject.setBounds(25, 0, 190, 16);

		m_lbDate = new JLabel("");
		add(m_lbDate);
		m_lbDate.setBounds(225, 0, 80, 16);

		// Icons 1 to 9 start at x=305 and step 14 pixels, ending at 305+8*14=417, so the last one
		// fits inside the 430 wide panel.
		int x = 305;
		for (int i = 1; i < NUM_ICONS; i++) {
			m_icons[i] = new IconPanel(this);
			add(m_icons[i]);
			m_icons[i].setLocation(x, 1);
			x = x + 14;
		}

		Dimension d = new Dimension(430, 16);
		setSize(d);
		setPreferredSize(d);
		setMinimumSize(d);
	}

	/**
	 * Set the array from which we can get the real icons.
	 * 
	 * @param noticeIconArray
	 */
	public void setNoticeIconArray(NoticeIconArray noticeIconArray) {
		m_iconArray = noticeIconArray;
	}

	/**
	 * Get the component that paints the list item.
	 */
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		Notice n = (Notice) value;

		// The cell is rebuilt only when notice ID, selection or focus change; otherwise the last
		// rendering is reused, so changes to the same notice are not shown until one of these
		// changes.
		if (
		// If no notice has been created
		m_currentNotice == null
		// or the selected status of the notice has changed
				|| m_isSelected != isSelected
				// It has a different focus
				|| m_cellHasFocus != cellHasFocus
				// or it is no longer the same notice that we shoed before
				|| m_currentNotice.getID() != n.getID()) {
			m_currentNotice = n;
			m_isSelected = isSelected;
			m_cellHasFocus = cellHasFocus;

			return doGetComponent(list, n, index, isSelected, cellHasFocus);
		} else {
			return this;
		}
	}

	/**
	 * Do the implementation of creating the notice list item for a notice.
	 * 
	 * @param list
	 * @param n
	 * @param index
	 * @param isSelected
	 * @param cellHasFocus
	 * @return
	 */
	private Component doGetComponent(JList list, Notice n, int index,
			boolean isSelected, boolean cellHasFocus) {

		// The icon handler for the notice ID supplies the labels; setNoticeIconArray must be
		// called before the first render.
		NoticeIconHandler iconHandler = m_iconArray
				.getIconHandlerByNoticeID(n.getID());

		// Show the event date for calendar notices
		if (n.isInCalendar()) {
			if (!n.isAllDay())
				m_lbDate.setText(n.getEventDate().getLocalDateTimeString());
			else
				m_lbDate.setText(n.getEventDate().getLocalDateString());
		} else {
			m_lbDate.setText("");
		}
		m_lbSubject.setText(n.getHeadingText());

		// The information icon
		m_icons[0].setLabel(iconHandler.getInfoLabel(n));

		// Show which boards the notice is on
		m_icons[1].setLabel(iconHandler.getBoardsLabel(n));

		// Create the correct view for all icons shown on a notice
		m_icons[2].setLabel(iconHandler.getReadAcknowledgeLabel(n));
		m_icons[3].setLabel(iconHandler.getReminderLabel(n));
		m_icons[4].setLabel(iconHandler.getSensitiveLabel(n));
		m_icons[5].setLabel(iconHandler.getAttachmentLabel(n));
		m_icons[6].setLabel(iconHandler.getUrgentLabel(n, false));
		m_icons[7].setLabel(iconHandler.getEventDateLabel(n));
		m_icons[8].setLabel(iconHandler.getPrivateLabel(n));
		m_icons[9].setLabel(iconHandler.getNewLabel(n));

		// Set the colors
		if (isSelected) {
			// The icon panels get their own background so they match the row when selected.
			for (int i = 0; i < NUM_ICONS; i++)
				m_icons[i].setBackground(list.getSelectionBackground());
			m_lbDate.setForeground(list.getSelectionForeground());
			m_lbSubject.setForeground(list.getSelectionForeground());
			setForeground(list.getSelectionForeground());
			setBackground(list.getSelectionBackground());
		} else {
			for (int i = 0; i < NUM_ICONS; i++)
				m_icons[i].setBackground(list.getBackground());

			// Urgent is in red
			if (n.isUrgent()) {
				m_lbDate.setForeground(Color.RED);
				m_lbSubject.setForeground(Color.RED);
			} else {
				// Otherwise use the list colour
				m_lbDate.setForeground(list.getForeground());
				m_lbSubject.setForeground(list.getForeground());
			}

			setForeground(list.getForeground());
			setBackground(list.getBackground());
		}

		m_lbSubject.setBackground(Color.BLUE);
		setOpaque(true);
		return this;
	}

	/**
	 * The overall notice view handles the appearance of the tool tip text.
	 */
	public String getToolTipText(MouseEvent e) {
		// Find out which component it is over
		Point loc = e.getPoint();
		Component[] components = getComponents();
		// Each row component's own tooltip is returned for the first child whose bounds contain
		// the point.
		synchronized (components) {
			for (int i = 0; i < components.length; i++) {
				if (components[i] instanceof JComponent) {
					if (components[i].getBounds().contains(loc)) {
						return ((JComponent) components[i])
								.getToolTipText();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Return the point at which the attachment icon has been hit.
	 * 
	 * @param p
	 * @return
	 */
	public Point isAttachmentIconHit(Point p) {
		// Only the x range is tested; the row height is taken as already hit.
		if (p.x >= m_icons[5].getX()&& p.x <= m_icons[5].getX() + m_icons[5].getWidth()) {
			return m_icons[5].getLocation();
		}
		return null;
	}

}
