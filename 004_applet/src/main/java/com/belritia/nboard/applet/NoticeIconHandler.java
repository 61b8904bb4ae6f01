package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.GuiInfoHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A notice icon handler creates notice icons.
 */

public class NoticeIconHandler
{
	/**
	 * An index into the list of labels to specify which label.
	 */
	public static int ICON_REMINDER = 0;

	/**
	 * An index.
	 */
	public static int ICON_SENSITIVE = 1;

	/**
	 * An index.
	 */
	public static int ICON_ATTACHMENT = 2;

	/**
	 * An index.
	 */
	public static int ICON_URGENT = 3;

	/**
	 * An index.
	 */
	public static int ICON_EVENTDATE = 4;

	/**
	 * An index.
	 */
	public static int ICON_PRIVATE = 5;

	/**
	 * An index.
	 */
	public static int ICON_NEW = 6;

	/**
	 * An index - information.
	 */
	public static int ICON_INFO = 7;

	/**
	 * An index - read acknowledge icon.
	 */
	public static int ICON_READ_ACK = 8;

	/**
	 * An index - boards icon.
	 */
	public static int ICON_BOARDS = 9;

	/**
	 * This is the colour we show
	 */
	private String BOARD_READ_COLOR = "#FF0000";

	/**
	 * This is the colour we show
	 */
	private String BOARD_WRITE_COLOR = "#009900";

	/**
	 * The number of icons.
	 */
	int ICON_COUNT = 10;

	/**
	 * The labels which are held. There is an index for each label defined as
	 * ICON_xxx
	 */
	JLabel[] m_label;

	/**
	 * Is each label added to the list or not
	 */
	private boolean[] m_bAdded;

	/**
	 * The notice ID into the view
	 */
	long m_iNoticeID;

	/**
	 * The notice view rules
	 */
	private NoticeViewRules m_noticeViewRules;

	/**
	 * This is the notice document
	 */
	private NoticeDocument m_noticeDoc;

	/**
	 * Handles the boards which are defined
	 */
	private GuiInfoHandler m_guiInfoHandler;

	/**
	 * Listener for mouse clicks
	 */
	NoticeIconListener m_iconListener = null;

	/**
	 * A string buffer to create status tooltips.
	 */
	private StringBuffer m_statusBuf;

	/**
	 * Create a handler for the icons in the notice list.
	 * 
	 * @param noticeViewRules
	 *            The rules for viewing notices.
	 * @param noticeDoc
	 *            The notice document.
	 * @param l
	 *            The iconListener.
	 * @param iNoticeID
	 *            The noticeID for which these icons are drawn.
	 */
	public NoticeIconHandler(NoticeViewRules noticeViewRules,
			NoticeDocument noticeDoc, NoticeIconListener l, long iNoticeID) {
		m_noticeViewRules = noticeViewRules;
		m_noticeDoc = noticeDoc;
		m_iconListener = l;
		m_iNoticeID = iNoticeID;

		// Tooltip text for boards comes from this handler; it is built once per icon handler from
		// the same notice document.
		m_guiInfoHandler = new GuiInfoHandler(noticeDoc);

		// Both arrays are sized by ICON_COUNT, so every ICON_xxx index must stay below it; adding
		// an icon means raising ICON_COUNT too.
		m_label = new JLabel[ICON_COUNT];
		m_bAdded = new boolean[ICON_COUNT];
		m_statusBuf = new StringBuffer();

		// Create a listener to manage mouse clicks.
		MouseAdapter mouseAdapter = null;
		// With no listener the labels get no mouse listener at all, so clicks on the icons are
		// ignored.
		if (l != null)
			mouseAdapter = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// The icon index passed to the listener is the ICON_xxx slot whose label was
					// the event source.
					for (int i = 0; i < ICON_COUNT; i++)
						if (e.getSource().equals(m_label[i]))
							m_iconListener.iconMousePressed(m_iNoticeID, i,
									translateCoords(i, e));
				}

				public void mouseReleased(MouseEvent e) {
					// Only a right button (popup trigger) release is forwarded; ordinary releases are dropped,
					// while every press is forwarded.
					if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
						for (int i = 0; i < ICON_COUNT; i++)
							if (e.getSource().equals(m_label[i]))
								m_iconListener.iconMouseReleased(m_iNoticeID,
										i, translateCoords(i, e));
						return;
					}
				}
			};

		// One label per slot is created up front and reused for every later notice, so each getter
		// only changes icon and tooltip.
		for (int i = 0; i < ICON_COUNT; i++) {
			m_label[i] = new JLabel();
			if (mouseAdapter != null)
				m_label[i].addMouseListener(mouseAdapter);
			m_bAdded[i] = false;
		}
	}

	/**
	 * Attach this icon handler to a new notice ID.
	 * 
	 * @param iNoticeID
	 */
	public void setNoticeID(long iNoticeID) {
		// The labels keep their mouse listener, so later clicks report this new ID.
		m_iNoticeID = iNoticeID;
	}

	/**
	 * Get the noticeID of the notice.
	 * 
	 * @return
	 */
	public long getNoticeID() {
		return m_iNoticeID;
	}

	/**
	 * Get an information label
	 * 
	 * @return
	 */
	public JLabel getInfoLabel(Notice n) {
		m_label[ICON_INFO].setIcon(AppletResource.indicatorInfo);
		// getCreationString reuses one shared buffer, so the tooltip must be taken as a String
		// before the next call.
		m_label[ICON_INFO].setToolTipText(getCreationString(n));
		// Marking the slot as added lets removeLabels detach it from whatever parent it was given.
		m_bAdded[ICON_INFO] = true;
		return m_label[ICON_INFO];
	}

	/**
	 * Get a read acknowledge label
	 * 
	 * @return
	 */
	public JLabel getReadAcknowledgeLabel(Notice n) {
		long iUserID = m_noticeDoc.getCurrentUser().getID();
		if (n.isReadAcknowledge()) {
			// The creator always sees the acknowledged icon, whether or not the creator is in the
			// read list.
			if (iUserID == n.getCreatorID()) {
				m_label[ICON_READ_ACK]
						.setIcon(AppletResource.indicatorReadAcknowledge2);
				m_label[ICON_READ_ACK]
						.setToolTipText("Read acknowledgement is on");
			} else if (n.hasReadUserID(iUserID)) {
				m_label[ICON_READ_ACK]
						.setIcon(AppletResource.indicatorReadAcknowledge2);
				m_label[ICON_READ_ACK]
						.setToolTipText("You have acknowledged reading this notice");
			} else {
				m_label[ICON_READ_ACK]
						.setIcon(AppletResource.indicatorReadAcknowledge1);
				m_label[ICON_READ_ACK]
						.setToolTipText("Please read and acknowledge this notice");
			}
		} else {
			// The label is still returned and marked added even when empty, so its slot stays in
			// place with no icon.
			m_label[ICON_READ_ACK].setIcon(null);
			m_label[ICON_READ_ACK].setToolTipText(null);
		}
		m_bAdded[ICON_READ_ACK] = true;
		return m_label[ICON_READ_ACK];
	}

	/**
	 * Get a reminder label
	 * 
	 * @param n
	 * @return
	 */
	public JLabel getReminderLabel(Notice n) {
		if (n.hasReminder()) {
			m_label[ICON_REMINDER].setIcon(AppletResource.indicatorMsg);
			m_label[ICON_REMINDER].setToolTipText("Reminder message is set");
		} else {
			m_label[ICON_REMINDER].setIcon(null);
			m_label[ICON_REMINDER].setToolTipText(null);
		}

		m_bAdded[ICON_REMINDER] = true;
		return m_label[ICON_REMINDER];
	}

	/**
	 * Get a sensitve icon label
	 * 
	 * @return
	 */
	public JLabel getSensitiveLabel(Notice n) {
		if (n.isSensitiveContent()) {
			m_label[ICON_SENSITIVE].setIcon(AppletResource.indicatorSens);
			m_label[ICON_SENSITIVE].setToolTipText("Contains sensitive content");
		} else {
			m_label[ICON_SENSITIVE].setIcon(null);
			m_label[ICON_SENSITIVE].setToolTipText(null);
		}

		m_bAdded[ICON_SENSITIVE] = true;
		return m_label[ICON_SENSITIVE];
	}

	/**
	 * Get an attachment label
	 * 
	 * @return
	 */
	public JLabel getAttachmentLabel(Notice n) {
		if (n.getAttachmentCount() > 0) {
			m_label[ICON_ATTACHMENT].setIcon(AppletResource.indicatorAttach);
			StringBuffer buf = new StringBuffer(60);
			buf.append("There ");
			// For example, a count of 1 gives "There is 1 attachment", and 3 gives "There are 3
			// attachments".
			buf.append((n.getAttachmentCount() == 1 ? "is " : "are "));
			buf.append(n.getAttachmentCount());
			buf.append(" attachment");
			buf.append((n.getAttachmentCount() == 1 ? "" : "s"));
			buf.append(" (Right click to view)");
			m_label[ICON_ATTACHMENT].setToolTipText(buf.toString());
		} else {
			m_label[ICON_ATTACHMENT].setIcon(null);
			m_label[ICON_ATTACHMENT].setToolTipText(null);
		}

		m_bAdded[ICON_ATTACHMENT] = true;
		return m_label[ICON_ATTACHMENT];
	}

	/**
	 * Get an urgency icon label
	 * 
	 * @return
	 */
	public JLabel getUrgentLabel(Notice n, boolean bFlashing) {
		// If there is an urgent notice
		if (n.isUrgent()) {
			m_label[ICON_URGENT]
					.setIcon((bFlashing == true ? AppletResource.indicatorUrgent3
							: AppletResource.indicatorUrgent));
			m_label[ICON_URGENT].setToolTipText("Urgent");
		} else {
			m_label[ICON_URGENT].setIcon(null);
			m_label[ICON_URGENT].setToolTipText(null);
		}

		m_bAdded[ICON_URGENT] = true;
		return m_label[ICON_URGENT];
	}

	/**
	 * Get event date
	 * 
	 * @param n
	 * @return
	 */
	public JLabel getEventDateLabel(Notice n) {
		// Order matters: "now" is tested before "future", and a calendar notice matching neither
		// is shown as past.
		if (m_noticeViewRules.isNoticeOnNow(n)) {
			m_label[ICON_EVENTDATE].setIcon(AppletResource.indicatorEventOn);
			m_label[ICON_EVENTDATE]
					.setToolTipText(new StringBuffer(
							"<html><table cellSpacing=1 cellPadding=1><tr><td>Calendar entry is now:</td></tr><tr><td>")
							.append(getNoticeEventDateString(n)).append(
									"</td></tr></table></html>").toString());
		} else if (m_noticeViewRules.isNoticeInFuture(n)) {
			m_label[ICON_EVENTDATE].setIcon(AppletResource.indicatorEventBefore);
			m_label[ICON_EVENTDATE]
					.setToolTipText(new StringBuffer(
							"<html><table cellSpacing=1 cellPadding=1><tr><td>Calendar entry is in the future:</td></tr><tr><td>")
							.append(getNoticeEventDateString(n)).append(
									"</td></tr></table></html>").toString());
		} else if (n.isInCalendar()) {
			m_label[ICON_EVENTDATE].setIcon(AppletResource.indicatorEventAfter);
			m_label[ICON_EVENTDATE]
					.setToolTipText(new StringBuffer(
							"<html><table cellSpacing=1 cellPadding=1><tr><td>Calendar entry is in the past:</td></tr><tr><td>")
							.append(getNoticeEventDateString(n)).append(
									"</td></tr></table></html>").toString());

		} else {
			m_label[ICON_EVENTDATE].setIcon(null);
			m_label[ICON_EVENTDATE].setToolTipText(null);
		}

		m_bAdded[ICON_EVENTDATE] = true;
		return m_label[ICON_EVENTDATE];
	}

	/**
	 * Set the private mark if the item is private
	 * 
	 * @return
	 */
	public JLabel getPrivateLabel(Notice n) {
		if (!n.isPublic()) {
			m_label[ICON_PRIVATE].setIcon(AppletResource.indicatorPrivate);
			m_label[ICON_PRIVATE].setToolTipText("Private");
		} else {
			m_label[ICON_PRIVATE].setIcon(null);
			m_label[ICON_PRIVATE].setToolTipText(null);
		}

		m_bAdded[ICON_PRIVATE] = true;
		return m_label[ICON_PRIVATE];
	}

	/**
	 * Set the new mark if the item is new enough
	 * 
	 * @return
	 */
	public JLabel getNewLabel(Notice n) {

		// Updated wins over new, so a notice that is both shows only the updated icon.
		if (m_noticeViewRules.isNoticeUpdated(n, m_noticeDoc
				.getUpdatedIconDuration())) {
			m_label[ICON_NEW].setIcon(AppletResource.indicatorUpdated);
			m_label[ICON_NEW].setToolTipText("Updated");
		} else if (m_noticeViewRules.isNoticeNew(n, m_noticeDoc
				.getNewIconDuration())) {
			m_label[ICON_NEW].setIcon(AppletResource.indicatorNew);
			m_label[ICON_NEW].setToolTipText("New");
		} else {
			m_label[ICON_NEW].setIcon(null);
			m_label[ICON_NEW].setToolTipText(null);
		}

		m_bAdded[ICON_NEW] = true;
		return m_label[ICON_NEW];
	}

	/**
	 * Sets the boards icon if there are boards set
	 * 
	 * @param n
	 * @return
	 */
	public JLabel getBoardsLabel(Notice n) {
		String str = m_guiInfoHandler.getBoardsTextForNotice(n, true);
		// A null text means no boards are set, and the icon is cleared.
		if (str != null) {
			m_label[ICON_BOARDS].setIcon(AppletResource.indicatorMoveNotice2);
			m_label[ICON_BOARDS].setToolTipText(str.toString());
		} else {
			m_label[ICON_BOARDS].setIcon(null);
			m_label[ICON_BOARDS].setToolTipText(null);
		}

		m_bAdded[ICON_BOARDS] = true;
		return m_label[ICON_BOARDS];
	}

	/**
	 * Remove all added labels from their parents
	 */
	public void removeLabels() {
		for (int i = 0; i < ICON_COUNT; i++) {
			// Only labels handed out since the last call are detached; each flag is cleared
			// whether or not a parent was found.
			if (m_bAdded[i] == true) {
				Container p = m_label[i].getParent();
				if (p != null)
					p.remove(m_label[i]);
				m_bAdded[i] = false;
			}
		}
	}

	/**
	 * Translate the coordinates of a mouse event on a label by the label's
	 * location.
	 */
	final MouseEvent translateCoords(int index, MouseEvent e) {
		Point p = m_label[index].getLocation();
		// The point is shifted by the label's location so the listener gets coordinates in the
		// label's parent, e.g. a click at (3,4) on a label at (305,1) becomes (308,5).
		return new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers(),
				p.x + e.getX(), p.y + e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
	}

	/**
	 * Get the notice date string
	 * 
	 * @param n
	 * @return
	 */
	private String getNoticeEventDateString(Notice n) {
		// Non-calendar notices give an empty string; times are shown only when the notice is not
		// all day.
		if (!n.isInCalendar())
			return "";
		else
			return new StringBuffer(String.valueOf(n.getEventDate()
					.getLongDateString(!n.isAllDay())))
					.append(" to ")
					.append(
							n.getRealEndEventDate().getLongDateString(
									!n.isAllDay()))
					.append(n.isAllDay() ? " (All Day)" : "").toString();
	}

	/**
	 * Create string for the status info string
	 * 
	 * @return
	 */
	private String getCreationString(Notice n) {

		// The buffer is cleared first because it is shared across calls.
		m_statusBuf.delete(0, m_statusBuf.length());
		m_statusBuf
				.append("<html><table cellSpacing=1 cellPadding=1><tr><td>");

		String strAuthor = n.getAuthor();
		// In the full edition an empty author falls back to the creator's display name, then to "
		// UNKNOWN".
		if (NbConstants.isFull() && strAuthor.length() == 0)
			strAuthor = m_noticeDoc.getFullDisplayUsername(n.getCreatorID());

		if (NbConstants.isFull() && strAuthor.length() == 0)
			strAuthor = " UNKNOWN";

		m_statusBuf.append("Created: </td><td>");
		m_statusBuf.append(n.getCreationDate().getLongDateString(true));
		m_statusBuf.append("</td></tr>");

		if (NbConstants.isFull()) {
			m_statusBuf.append("<tr><td align=\"RIGHT\">");
			m_statusBuf.append("by: </td><td>");
			m_statusBuf.append(strAuthor);
			m_statusBuf.append("</td></tr>");
		}

		if (n.isModified()) {
			m_statusBuf.append("<tr><td>");
			String strModDate = n.getModificationDate().getLongDateString(true);
			String strLastModifier;

			// if basic, use the Author
			if (NbConstants.isBasic()) {
				strLastModifier = n.getAuthor();
			} else if (n.getModifierUserID() == n.getCreatorID()
					&& n.getModifierUserID() != -1) {
				strLastModifier = strAuthor;
			} else
				strLastModifier = m_noticeDoc.getFullDisplayUsername(n
						.getModifierUserID());

			// Last modifier is unknown
			if (NbConstants.isFull() && strLastModifier.length() == 0)
				strLastModifier = " UNKNOWN";

			m_statusBuf.append("Modified: </td><td>");
			m_statusBuf.append(strModDate);
			m_statusBuf.append("</td></tr>");
			// In the basic edition an empty author leaves out the "by:" row for the modification.
			if (strLastModifier.length() > 0) {
				m_statusBuf.append("<tr><td align=\"RIGHT\">");
				m_statusBuf.append("by: </td><td>");
				m_statusBuf.append(strLastModifier);
			}
		}
		m_statusBuf.append("</td></tr></table></html>");
		return m_statusBuf.toString();
	}
}
