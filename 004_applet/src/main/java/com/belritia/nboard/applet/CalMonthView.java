package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Month view with one box per day of the month; box index i holds day i + 1.
 */
public class CalMonthView extends CalendarView
{
	private Font m_dateNumFont = new Font("Arial", Font.PLAIN, 10);

	/**
	 * Per-weekday pixel shifts that center each day name, indexed the same way as
	 * NbDateTime.m_longDays.
	 */
	private int m_iDayNameOffset[] = {10, 11, 13, 24, 16, 4, 15};

	public CalMonthView(NoticeDocument noticeDoc, NoticeController noticeController, DateHandler dateHandler)
	{
		super(noticeDoc, noticeController, dateHandler, NoticeView.VIEW_TYPE_CAL_MONTH);
		m_headerFont = new Font("Arial", Font.BOLD, 16);

		m_iHeaderHeight = 30;
		m_iNoticeVGap = 4;
		m_iNoticeHGap = 20;
	}

	/**
	This is used by the container of the view, ie. a scroll panel,
	to set size of this view. The container is trying to set the size.
	We need to set the preferred size of this component to be what our
	parent advises.
	*/

	public void setViewSize(int w, int h)
	{
		if (w < 700)
			w = 700;
		if (h < 340)
			h = 340;
		Dimension d = new Dimension(w, h);
		this.setPreferredSize(d);
		this.setMinimumSize(d);
		this.setSize(d);
	}

	/**
	assign each notice to the appropriate position
	in the grid.
	*/

	protected void setupCalBoxes()
	{
		Vector	vec = m_noticeDoc.getAllNotices();
		if (vec == null)
			return;

		Notice notice = null;
		CalBox calBox;

		// clear previous notices that were stored in the boxes
		for (int i=0; i<m_vecCalBox.size(); i++)
		{
			calBox = (CalBox)m_vecCalBox.elementAt(i);
			calBox.clearNotices();
		}

		/*
		Each day of the month, loop through the notices and see if it should be displayed on that day
		*/
		m_tmpDateTime.setDate(m_dateHandler.getCurrentDate());
		// Box 0 is the first day of the month, so the date walk must start there and advance once
		// per box.
		m_tmpDateTime.setToFirstDayOfMonth(false);

		// The box count follows the real length of the current month, so 28 to 31 boxes are used.
		m_iDaysInMonth = m_dateHandler.getCurrentDate().getActualMaximum(Calendar.DAY_OF_MONTH);

		int iNoticeInstanceCount = 0;

		for (int i=0; i<m_vecCalBox.size() && i<m_iDaysInMonth; i++)
		{	
			calBox = (CalBox)m_vecCalBox.elementAt(i);

			// check each notice
			for (int n=0; n<vec.size(); n++)
			{
				notice = (Notice)vec.elementAt(n);

				// A notice can match several days and is then added to each of their boxes; each
				// copy gets its own icon slot.
				if (m_noticeViewRules.showOnThisDay(notice, m_tmpDateTime))
				{
					// store the notice in the calendar box
					calBox.addNotice(notice);
					m_iconArray.addIcon(iNoticeInstanceCount, notice.getID());
					iNoticeInstanceCount++;
				}
			}	// for

			m_tmpDateTime.incrementDay();

		}	// for
	}

	/**
	calculate the position for each notice.
	*/

	protected void calculateNoticePosition()
	{
		Notice notice = null;
		Rectangle2D.Float noticeRect;
		int iNoticeY;

		for (int i=0; i<m_vecCalBox.size() && i<m_iDaysInMonth; i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);

			for (int n=0; n<calBox.getNoticeCount(); n++)
			{
				notice = calBox.getNotice(n);

				if (calBox.getLastNoticeYPos() == 0f)
				{
					iNoticeY = Math.round(calBox.m_rect.y + 1);
				}
				else
				{
					iNoticeY = Math.round(calBox.getLastNoticeYPos()) + m_noticeFont.getSize() + m_iNoticeVGap;
				}
				noticeRect = new Rectangle2D.Float((float)(calBox.m_rect.x + m_iNoticeHGap), iNoticeY,
													(float)(calBox.m_rect.width - m_iNoticeHGap),
													m_noticeFont.getSize() + m_iNoticeVGap);

				// set the rectangle for the current notice
				calBox.setNoticePosition(notice, noticeRect);

			}	// for
		}	// for

		// now make sure each box knows if it will need scroll buttons to display all of the notices in the box.
		for (int i=0; i<m_vecCalBox.size() && i<m_iDaysInMonth; i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);
			calBox.checkScrollButtons();
		}
	}

	/**
	@override from calendar base class
	calculate the grid in which we will draw the calendar in.
	*/

	protected void calculateGrid(int iClientW, int iClientH)
	{
		// Rows equal the weeks the month touches, so a month that spans 6 weeks gets six shorter
		// rows.
		m_iWeeksInMonth = m_dateHandler.getCurrentDate().getNumOfWeeksInMonth();

		m_fCellWidth = (float)iClientW / (float)m_iDaysInWeek;
		m_fCellHeight = (float)(iClientH - m_iHeaderHeight) / (float)m_iWeeksInMonth;

		float x = 0, y = m_iHeaderHeight;
		float fCurrentCellH = 0, fCurrentColH = 0;
		int iCalBoxIndex = 0;
		// iDay starts at or below 1 so the cells before the first weekday get no box, e.g. a month
		// starting on weekday 3 begins at iDay = -1.
		int iDay = 2 - m_dateHandler.getCurrentDate().getFirstWeekDayOfMonth();

		/*
		since integer division will not be exact all the time, we have to compensate for this
		*/
		for (int i=0; i<m_iWeeksInMonth; i++)
		{
			// Rounding the running total keeps the rows within a pixel of the full height even
			// when it does not divide evenly.
			fCurrentCellH = Math.round((i+1)*m_fCellHeight - fCurrentColH);
			fCurrentColH = fCurrentColH + fCurrentCellH;

			for (int j=0; j<7; j++)
			{
				if (iDay > 0 && iDay <= m_iDaysInMonth)
				{
					CalBox calBox = (CalBox)m_vecCalBox.elementAt(iCalBoxIndex);
					if (calBox != null)
					{
						calBox.setData(	x, y, Math.round(m_fCellWidth), fCurrentCellH,
										x, y, 24, 24);
					}
					// Boxes are only consumed for real days, so box index and day number stay in
					// step.
					iCalBoxIndex++;
				}

				iDay++;
				x = x + m_fCellWidth;	// for the next column
			}

			x = 0;
			y = y + fCurrentCellH;	// for the next row
		}
	}

	/*
	@override from calendar base class
	*/

	public void drawGrid(Graphics g, int iClientW, int iClientH)
	{
		/*
		fill the background of each box with white.
		*/
		g.setColor(Color.WHITE);
		for (int i=0; i<m_vecCalBox.size() && i<m_iDaysInMonth; i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);
			g.fillRect(Math.round(calBox.m_rect.x), Math.round(calBox.m_rect.y), Math.round(calBox.m_rect.width), Math.round(calBox.m_rect.height));
		}

		float x = m_fCellWidth, y = 0;
		int iLineWidth = 1;

		g.setColor(Color.BLACK);

		// draw the vertical lines
		for (int i=0; i<m_iDaysInWeek-1; i++)
		{
			g.fillRect(Math.round(x), Math.round(y), iLineWidth, iClientH);
			x = x + m_fCellWidth;
		}

		// horizontal lines
		x = 0;
		y = m_iHeaderHeight;
		// The top line under the header is drawn 2 pixels thick; every later line is 1 pixel.
		iLineWidth = 2;
		for (int i=0; i<m_iWeeksInMonth; i++)
		{
			g.fillRect(Math.round(x), Math.round(y), iClientW, iLineWidth);
			y = y + m_fCellHeight;
			iLineWidth = 1;
		}

		// draw all the week names across the header of the grid
		g.setFont(m_headerFont);

		x = (m_fCellWidth / 2) - 20;
		y = m_iHeaderHeight - 7;

		for (int i=0; i<m_iDaysInWeek; i++)
		{
			// centers the string for each box
			g.drawString(NbDateTime.m_longDays[i], Math.round(x) - m_iDayNameOffset[i], Math.round(y));
			x = x + m_fCellWidth;
		}

		/*
		Finally, draw all of the date numbers on the appropriate box.
		*/
		g.setFont(m_dateNumFont);

		x = 4;
		y = m_iHeaderHeight + 18;

		// Uses the same starting offset as calculateGrid so each day number lands in its own box.
		int iDay = 2 - m_dateHandler.getCurrentDate().getFirstWeekDayOfMonth();

		for (int i=0; i<m_iWeeksInMonth; i++)
		{
			for (int j=0; j<m_iDaysInWeek; j++)
			{
				if (iDay > 0 && iDay <= m_iDaysInMonth)
					g.drawString(Integer.toString(iDay), Math.round(x), Math.round(y));

				iDay++;
				x = x + m_fCellWidth;
			}

			// Later rows start at 6 pixels, while the first row starts at 4.
			x = 6;
			y = y + m_fCellHeight;
		}
	}

	public int getRightIconGap()
	{
		return 2;
	}

	public int getLeftIconGap(Notice notice)
	{
		if (	m_noticeViewRules.isNoticeUpdated(notice, m_noticeDoc.getUpdatedIconDuration()) ||
				m_noticeViewRules.isNoticeNew(notice, m_noticeDoc.getNewIconDuration())
			)
		{
			// Leaves room on the left for the new or updated icon; plain notices only need a small
			// margin.
			return 20;
		}

		return 4;
	}

	public void addNoticeIcons(Graphics g, Notice notice, CalBox calBox, int iNoticeInBox, int iNotice)
	{
		NoticeIconHandler iconHandler = m_iconArray.getIconHandler(iNotice);

		Rectangle2D.Float noticeRect = calBox.getNoticeRect(iNoticeInBox);

		// The icon sits 14 pixels in from the right edge of the notice rectangle.
		int ix = Math.round(noticeRect.x + noticeRect.width - 14);
		int iy = Math.round(noticeRect.y + 2);

		JLabel lab = iconHandler.getNewLabel(notice);
		add(lab);
		lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);
	}
}
