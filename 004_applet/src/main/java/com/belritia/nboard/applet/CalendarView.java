/*
 * Abstract base for calendar notice views that start with 31 CalBox cells, paint notices into them
 * through an offscreen image, and map mouse clicks back to dates, notices, scroll buttons or
 * navigation cells. paintComponent calls drawView only while a resync, recalc or redraw flag is
 * set; a resync becomes a recalc, which runs the subclass hooks for boxes, grid and notice
 * positions before the grid and notices are drawn. Clicks go through highlightBox, which updates
 * the shared DateHandler's current date and selection flags and returns a notice ID or a status
 * code that mousePressed turns into controller calls and repaints.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * This class represents a calendar view (day, week, month and year).
 */

public abstract class CalendarView extends NoticeView
{
	/**
	 * In the day view, box i below this count stands for hour i + m_iFirstHour, so boxes 0 to 12
	 * cover hours 8 to 20 (box 5 is 13:00); any higher box index is treated as the untimed box.
	 */
	public static final int m_iHoursInDay = 13;
	public static final int m_iFirstHour = 8;

	protected DateHandler m_dateHandler;
	protected NoticeViewRules m_noticeViewRules;

	protected int m_iDaysInMonth = 0;
	protected int m_iWeeksInMonth = 0;
	protected int m_iDaysInWeek = 7;

	/**
	 * Box index means a month index in the year view, day of month minus one in the month view,
	 * days after the first day of the week in the week view, and an hour offset in the day view,
	 * as highlightBox applies it; m_iCurrentCalBox and m_iCurrentNoticeBox use -1 for none.
	 */
	protected Vector m_vecCalBox;
	protected int m_iCurrentCalBox;
	protected int m_iCurrentNoticeBox;
	protected float m_fCellWidth = 0;
	protected float m_fCellHeight = 0;
	protected int m_iHeaderWidth = 60;
	protected int m_iHeaderHeight = 30;
	protected int m_iNumOfColumns = 2;
	protected int m_iNumOfRows = 4;
	protected int m_iNoticeVGap = 3;
	protected int m_iNoticeHGap = 20;
	protected Dimension m_iParentSize = null;
	protected boolean m_bFirstRun = true;
	protected Font m_headerFont = new Font("Arial", Font.PLAIN, 14);
	protected Font m_noticeFont = new Font("Arial", Font.PLAIN, 10);
	/**
	 * Scratch date shared by findSelectedCalBox and highlightBox; each overwrites it before use,
	 * so its value means nothing between calls.
	 */
	protected NbDateTime m_tmpDateTime;

	/** Calendar View constructor. */
	public CalendarView(NoticeDocument noticeDoc, NoticeController noticeController, DateHandler dateHandler, int iViewType)
	{
		super(noticeDoc, noticeController, iViewType);

		m_dateHandler = dateHandler;
		m_noticeViewRules = noticeController.getNoticeViewRules();

		// Thirty-one boxes cover the longest month, one per day.
		m_vecCalBox = new Vector(31);

		for(int i = 0; i < 31; i++)
		{
			CalBox calBox = new CalBox(iViewType);
			m_vecCalBox.add(calBox);
		}

		m_iCurrentCalBox = -1;
		m_iCurrentNoticeBox = -1;

		m_tmpDateTime = new NbDateTime();
		m_iParentSize = new Dimension(0, 0);
	}

	public void paintComponent(Graphics gfx)
	{
		super.paintComponent(gfx);

		// The size is recorded on the first paint only; later resizes do not update m_iParentSize
		// here.
		if(m_bFirstRun)
		{
			m_bFirstRun = false;
			m_iParentSize.width = this.getWidth();
			m_iParentSize.height  = this.getHeight();
		}

		// With no flag set, the cached offscreen image is copied to the screen without rebuilding
		// it.
		if(m_bResyncView || m_bRecalcView || m_bRedrawView)
		{
			Graphics2D g2 = getOffscreenImageGraphics();
			drawView(g2);
		}

		gfx.drawImage(getOffscreenImage(), 0, 0, null);
	}

	/**
	 * Starts a scratch date at the date shown in box 0 (first of the month or first day of the
	 * week, otherwise the current date itself) and steps one day per box until it matches the
	 * current date. Example: month view on the 14th starts at the 1st and matches at box 13.
	 */
	protected void findSelectedCalBox()
	{
		if (m_dateHandler.isCalBoxSelected())
		{
			m_tmpDateTime.setDate(m_dateHandler.getCurrentDate());
			if (m_iViewType == VIEW_TYPE_CAL_MONTH)
				m_tmpDateTime.setToFirstDayOfMonth(false);
			else if (m_iViewType == VIEW_TYPE_CAL_WEEK)
				m_tmpDateTime.setToFirstDayOfWeek(false);

			m_iCurrentCalBox = -1;
			for (int i=0; i < m_vecCalBox.size(); i++)
			{
				if (m_tmpDateTime.isSameDate(m_dateHandler.getCurrentDate()))
				{
					m_iCurrentCalBox = i;
					// Setting i to the size ends the loop; the extra incrementDay after the match
					// does not affect the stored index.
					i = m_vecCalBox.size();
				}
				m_tmpDateTime.incrementDay();
			}
		}
		else
		{
			m_iCurrentCalBox = -1;
		}
	}

	protected void setupCalBoxes()
	{
	}

	protected void drawView(Graphics g)
	{
		// The compressed layout applies only to the week and day views, and only when the
		// controller asks for it.
		boolean bCompressed = ((m_iViewType == CalendarView.VIEW_TYPE_CAL_WEEK || m_iViewType == CalendarView.VIEW_TYPE_CAL_DAY)
			&& m_noticeController.showCompressedCalView());

		// A resync always forces a full recalculation in the same pass.
		if (m_bResyncView)
		{
			m_bResyncView = false;
			m_bRecalcView = true;
		}

		Graphics2D g2 = (Graphics2D)g;
		if (m_bRecalcView)
		{
			m_bRecalcView = false;
			// Order matters: boxes are set up first, the grid gives them rectangles, notice
			// positions are placed inside those rectangles, and only then is the selected box
			// found.
			setupCalBoxes();
			if (bCompressed)
				calculateCompressedGrid(getSize().width, getSize().height);
			else
				calculateGrid(getSize().width, getSize().height);

			g2 = getOffscreenImageGraphics();
			calculateNoticePosition();

			findSelectedCalBox();
		}

		g2.setColor(Color.lightGray);
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());

		if (bCompressed)
			drawCompressedGrid(g2, getSize().width, getSize().height);
		else
			drawGrid(g2, getSize().width, getSize().height);

		drawNotices(g2);

		// The recalc and resync flags are cleared above; the redraw flag is cleared only after a
		// full draw.
		if (m_bRedrawView)
			m_bRedrawView = false;
	}

	protected void calculateNoticePosition()
	{
	}

	protected void calculateGrid(int iClientW, int iClientH)
	{
	}

	protected void calculateCompressedGrid(int iClientW, int iClientH)
	{
	}

	protected void drawGrid(Graphics g, int iClientW, int iClientH)
	{
	}

	protected void drawCompressedGrid(Graphics g, int iClientW, int iClientH)
	{
	}

	protected void drawNotices(Graphics g)
	{
		CalBox calBox;
		Notice notice;
		Rectangle2D.Float noticeRect;
		String strTime;
		Shape oldClip = g.getClip();

		boolean bNoticeHighlighted = false;

		// Icon labels are rebuilt on every draw; addNoticeIcons adds them again for each notice
		// drawn.
		m_iconArray.removeAllIcons();
		g.setFont(new Font("Arial", Font.PLAIN, m_noticeFont.getSize()));
		long iSelectedNoticeID = m_noticeController.getHighlightedNotice();
		int iNoticeInstanceCount = 0;

		for(int i = 0; i < m_vecCalBox.size(); i++)
		{
			calBox = (CalBox)m_vecCalBox.elementAt(i);
			calBox.setScollbars(false);
			// Drawing starts at the box's first notice index, so notices scrolled above it are
			// skipped.
			for(int j = calBox.getFirstNoticeIndex(); j < calBox.getNoticeCount(); j++)
			{
				noticeRect = calBox.getNoticeRect(j);
				// A notice whose rectangle extends past the box bottom stops the loop for this
				// box, so it and every later notice stay undrawn.
				if(noticeRect.y >= calBox.m_rect.y && (noticeRect.y + noticeRect.height) <= (calBox.m_rect.y + calBox.m_rect.height))
				{
					notice = calBox.getNotice(j);
					int iLeftIconGap = getLeftIconGap(notice);
					// Shading needs the ID to match and the box to be the selected one, so a
					// notice listed in several boxes is shaded once only.
					if(iSelectedNoticeID != -1 && notice.getID() == iSelectedNoticeID && m_iCurrentCalBox == i)
					{
						bNoticeHighlighted = true;
						g.setClip((int)calBox.m_rect.x, (int)calBox.m_rect.y, (int)calBox.m_rect.width - 1, (int)calBox.m_rect.height);
						g.setColor(new Color(205, 205, 205));
						int x = Math.round(noticeRect.x);
						int y = Math.round(noticeRect.y);
						int w = Math.round(noticeRect.width);
						int h = Math.round(noticeRect.height);
						g.fillRect(x, y, w, h);
					}
					// The text clip is narrowed by both icon gaps so the heading does not run
					// under the icons; the baseline sits 4 pixels above the notice rectangle's
					// bottom.
					g.setClip((int)calBox.m_rect.x + getRightIconGap(), (int)calBox.m_rect.y, (int)calBox.m_rect.width - getRightIconGap() - iLeftIconGap, (int)calBox.m_rect.height);
					if(notice.isUrgent())
						g.setColor(Color.RED);
					else
						g.setColor(Color.BLACK);
					if(notice.isAllDay())
						strTime = "";
					else
						strTime = new StringBuffer(String.valueOf(notice.getEventDate().getTimeString())).append("  ").toString();
					g.drawString(new StringBuffer(strTime).append(notice.getHeadingText()).toString(), (int)noticeRect.x + getRightIconGap(), (int)noticeRect.y + (int)noticeRect.height - 4);
					g.setClip((int)calBox.m_rect.x, (int)calBox.m_rect.y, (int)calBox.m_rect.width - 2, (int)calBox.m_rect.height);
					// iNoticeInstanceCount counts notices drawn across all boxes and picks the
					// icon handler, so each drawn instance gets its own labels.
					addNoticeIcons(g, notice, calBox, j, iNoticeInstanceCount);
					iNoticeInstanceCount++;
				}
				else
					j = calBox.getNoticeCount();
			}
			calBox.drawScrollButtons(g);
		}

		g.setClip(oldClip);

		// The selected box is outlined by three nested rectangles, giving a three-pixel blue
		// border.
		if (m_iCurrentCalBox != -1)
		{
			calBox = (CalBox)m_vecCalBox.elementAt(m_iCurrentCalBox);
			g.setColor(java.awt.Color.blue);
			int x = Math.round(calBox.m_rect.x);
			int y = Math.round(calBox.m_rect.y);
			int w = Math.round(calBox.m_rect.width);
			int h = Math.round(calBox.m_rect.height);
			g.drawRect(x - 1, y - 1, w + 2, h + 2);
			g.drawRect(x, y, w, h);
			g.drawRect(x + 1, y + 1, w - 2, h - 2);
		}

		// When the highlighted notice was not drawn in the selected box, the controller's
		// highlight is cleared.
		if(!bNoticeHighlighted)
			m_noticeController.unsetHighlightedNotice();
	}

	public int getRightIconGap()
	{
		return 0;
	}

	public int getLeftIconGap(Notice notice)
	{
		return 4;
	}

	public void addNoticeIcons(Graphics g, Notice notice, CalBox calBox, int iNoticeInBox, int iNotice)
	{
	}

	/**
	 * Places the info label 4 pixels inside the left edge, then nine labels from 110 pixels left
	 * of the right edge, stepping 12 pixels right each time. Example: a rectangle from x 0 to 200
	 * puts the boards label at 90, the urgent label at 150 and the new label at 186, all 2 pixels
	 * below the top.
	 */
	public void addAllNoticeIcons(Graphics g, Notice notice, Rectangle2D.Float rect, int iNoticeInBox, int iNotice)
	{
		NoticeIconHandler iconHandler = m_iconArray.getIconHandler(iNotice);
		int x = Math.round(rect.x + rect.width);
		int iIconStart = 110;
		int ix = Math.round(rect.x + 4);
		int iy = Math.round(rect.y + 2);
		JLabel lab = iconHandler.getInfoLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getBoardsLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		iIconStart -= 12;
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getReadAcknowledgeLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		iIconStart -= 12;
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getReminderLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		iIconStart -= 12;
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getSensitiveLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		iIconStart -= 12;
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getAttachmentLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		iIconStart -= 12;
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getUrgentLabel(notice, true);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		iIconStart -= 12;
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getEventDateLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		iIconStart -= 12;
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getPrivateLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
		iIconStart -= 12;
		ix = Math.round(x - iIconStart);
		lab = iconHandler.getNewLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
	}

	/**
	 * Every box is tested and later hits override earlier ones. A box hit sets the current date
	 * from the box index and returns a notice ID, a scroll code or BOX_SELECTED; a navigation hit
	 * returns NAVIGATION_SELECTED.
	 */
	public long highlightBox(int x, int y)
	{
		int iResult = NONE_SELECTED;

		for(int i = 0; i < m_vecCalBox.size(); i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);
			if(calBox.checkBoxHit(x, y))
			{
				m_iCurrentCalBox = i;
				if(m_iViewType == VIEW_TYPE_CAL_YEAR)
				{
					// The day is reset to 1 before the month changes, so the day is valid in any
					// target month.
					m_dateHandler.getCurrentDate().set(Calendar.DAY_OF_MONTH, 1);
					m_dateHandler.getCurrentDate().set(Calendar.MONTH, i);
				}
				else if(m_iViewType == VIEW_TYPE_CAL_MONTH)
					m_dateHandler.getCurrentDate().set(Calendar.DAY_OF_MONTH, i + 1);
				else if (m_iViewType == VIEW_TYPE_CAL_WEEK)
				{
					m_tmpDateTime.setDate(m_dateHandler.getCurrentDate());
					m_tmpDateTime.setToFirstDayOfWeek(false);
					m_tmpDateTime.incrementDay(i);
					m_dateHandler.getCurrentDate().setDate(m_tmpDateTime);
				}
				else if(m_iViewType == VIEW_TYPE_CAL_DAY)
				{
					if (i < CalendarView.m_iHoursInDay)
					{
						m_dateHandler.getCurrentDate().set(Calendar.HOUR_OF_DAY, i+CalendarView.m_iFirstHour);
						m_dateHandler.getCurrentDate().set(Calendar.MINUTE, 0);
						m_dateHandler.setCalBoxSelected(true);
						m_dateHandler.setUnTimedBoxSelected(false);
					}
					else
					{
						m_dateHandler.setUnTimedBoxSelected(true);
					}
				}
				// Selection is marked for every view type here, including an untimed day-view box.
				m_dateHandler.setCalBoxSelected(true);
				for(int j = 0; j < calBox.getNoticeCount(); j++)
				{
					// A notice hit returns at once, so m_iCurrentNoticeBox keeps the hit index
					// instead of being reset below.
					if(calBox.checkNoticeHit(j, x, y))
					{
						m_iCurrentNoticeBox = j;
						return calBox.getNotice(j).getID();
					}
				}
				if(calBox.scrollUp(x, y))
					return NOTICE_SCROLL_UP;
				if(calBox.scrollDown(x, y))
					return NOTICE_SCROLL_DOWN;
				iResult = BOX_SELECTED;
			}
			if(calBox.checkNavBoxHit(x, y))
			{
				m_iCurrentCalBox = i;
				if(m_iViewType == VIEW_TYPE_CAL_YEAR)
				{
					m_dateHandler.getCurrentDate().set(Calendar.DAY_OF_MONTH, 1);
					m_dateHandler.getCurrentDate().set(Calendar.MONTH, i);
				}
				else if (m_iViewType == VIEW_TYPE_CAL_WEEK)
				{
					m_tmpDateTime.setDate(m_dateHandler.getCurrentDate());
					m_tmpDateTime.setToFirstDayOfWeek(false);
					m_tmpDateTime.incrementDay(i);
					m_dateHandler.getCurrentDate().setDate(m_tmpDateTime);
					m_dateHandler.setCalBoxSelected(true);
				}
				else if(m_iViewType == VIEW_TYPE_CAL_DAY)
				{
					if (i < CalendarView.m_iHoursInDay)
					{
						m_dateHandler.getCurrentDate().set(Calendar.HOUR_OF_DAY, i+CalendarView.m_iFirstHour);
						m_dateHandler.getCurrentDate().set(Calendar.MINUTE, 0);
						m_dateHandler.setCalBoxSelected(true);
						m_dateHandler.setUnTimedBoxSelected(false);
					}
					else
					{
						m_dateHandler.setUnTimedBoxSelected(true);
					}
				}
				iResult = NAVIGATION_SELECTED;
			}
		}

		m_iCurrentNoticeBox = -1;
		// The week view keeps its box selection even when the click hit nothing.
		if (m_iViewType != VIEW_TYPE_CAL_WEEK && iResult == NONE_SELECTED)
			m_dateHandler.setCalBoxSelected(false);
		return iResult;
	}

	public void unHighlightBox()
	{
		m_dateHandler.setCalBoxSelected(false);
		m_iCurrentCalBox = -1;
		m_iCurrentNoticeBox = -1;
	}

	/**
	 * Returns true only when the release lands on a scroll button of the selected box, after that
	 * box has handled the release.
	 */
	public boolean mouseUp(int x, int y)
	{
		if(m_iCurrentCalBox != -1)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(m_iCurrentCalBox);
			if(calBox != null)
			{
				if(calBox.scrollUpHit(x, y) || calBox.scrollDownHit(x, y))
				{
					calBox.mouseUp();
					return true;
				}
				else
					return false;
			}
			else
				return false;
		}
		else
			return false;
	}

	public void mousePressed(MouseEvent event)
	{
		requestFocus();
		long iResult = highlightBox(event.getX(), event.getY());
		// Positive results are notice IDs; the flag passed on tells whether this was a double
		// click.
		if(iResult > 0)
		{
			doNoticeSelected(iResult, (event.getClickCount() > 1));
		}
		else if (iResult == NoticeView.BOX_SELECTED)
		{
			m_noticeController.setHighlightedCalBox();
			setRedrawView();
			repaint();
		}
		else if (iResult == NoticeView.NOTICE_SCROLL_UP)
		{
			setRedrawView();
			repaint();
		}
		else if (iResult == NoticeView.NOTICE_SCROLL_DOWN)
		{
			setRedrawView();
			repaint();
		}
		else if (iResult == NoticeView.NAVIGATION_SELECTED)
		{
			if(event.getClickCount() > 1)
			{
				// Double-clicking a navigation cell drills down: month and week views switch to
				// the day board, the year view to the month board.
				if(m_iViewType == NoticeView.VIEW_TYPE_CAL_MONTH || m_iViewType == NoticeView.VIEW_TYPE_CAL_WEEK)
					m_noticeController.boardChanged(Board.ID_CAL_DAY);
				else if(m_iViewType == NoticeView.VIEW_TYPE_CAL_YEAR)
					m_noticeController.boardChanged(Board.ID_CAL_MONTH);
			}
			else
			{
				setRedrawView();
				m_noticeController.setHighlightedCalBox();
			}
			repaint();
		}
		else if (iResult == NoticeView.SECONDARY_NAV_SELECTED)
		{
			if (m_iViewType == NoticeView.VIEW_TYPE_CAL_YEAR)
			{
				if(event.getClickCount() > 1)
				{
					m_noticeController.boardChanged(Board.ID_CAL_DAY);
				}
				else
				{
					setRedrawView();
					m_noticeController.setHighlightedCalBox();
				}
			}
			repaint();
		}
		else
		{
			// A click outside every box clears both the box selection and the highlighted notice.
			unHighlightBox();
			m_noticeController.unsetHighlightedNotice();
			setRedrawView();
			repaint();
		}
	}

	public void mouseReleased(MouseEvent event)
	{
		// Only a scroll-button release forces a redraw; the base class still gets every release.
		if(mouseUp(event.getX(), event.getY()))
		{
			setRedrawView();
			repaint();
		}
		super.mouseReleased(event);
	}

	public int getDaysInWeek()
	{
		return m_iDaysInWeek;
	}

	public int getDaysInMonth()
	{
		return m_iDaysInMonth;
	}

	public int getWeeksInMonth()
	{
		return m_iWeeksInMonth;
	}

	public int getFirstWeekDayOfMonth()
	{
		return m_dateHandler.getCurrentDate().getFirstWeekDayOfMonth();
	}

	public int getTheFirstDayOfWeek()
	{
		return m_dateHandler.getCurrentDate().getTheFirstDayOfWeek();
	}

	public int getNumOfColumns()
	{
		return m_iNumOfColumns;
	}

	public int getNumOfRows()
	{
		return m_iNumOfRows;
	}

	public NbDateTime getCalDateTime()
	{
		// Returns a new NbDateTime built from the current date, so callers do not hold the
		// handler's own date object.
		return new NbDateTime(m_dateHandler.getCurrentDate());
	}

	public String getDateString()
	{
		return m_dateHandler.getCurrentDate().getMonthString(true);
	}

	public CalBox[] getCalBoxes()
	{
		// The array is new, but the CalBox objects in it are the ones this view draws.
		CalBox calboxes[] = new CalBox[m_vecCalBox.size()];
		for(int i = 0; i < m_vecCalBox.size(); i++)
			calboxes[i] = (CalBox)m_vecCalBox.elementAt(i);
		return calboxes;
	}

	public boolean hasSensitiveContent()
	{
		for(int i = 0; i < m_vecCalBox.size(); i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);
			// Every notice in every box is checked from index 0, including those scrolled out of
			// view.
			for(int j = 0; j < calBox.getNoticeCount(); j++)
			{
				Notice notice = calBox.getNotice(j);
				if(notice.isSensitiveContent())
					return true;
			}
		}
		return false;
	}

	public boolean isCalBoxSelected()
	{
		return false;
	}

	public int getCurrentCellNoticeCount()
	{
		// With no box selected the count is 0.
		if(m_iCurrentCalBox == -1)
			return 0;
		CalBox calBox = (CalBox)m_vecCalBox.elementAt(m_iCurrentCalBox);
		return calBox.getNoticeCount();
	}
}
