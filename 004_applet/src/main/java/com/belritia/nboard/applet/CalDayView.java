package com.belritia.nboard.applet;

import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.Vector;

/**
 * Day view laid out as 14 boxes: indices 0 to 12 hold the hours 8:00 to 20:00 and index 13 holds
 * all-day and out-of-range notices.
 */
public class CalDayView extends CalendarView
{
	/**
	 * One height per box, filled by calculateCompressedGrid so the layout loop can stack boxes of
	 * different heights.
	 */
	private float fCellHeightArray[] = new float[14];

	public CalDayView(NoticeDocument noticeDoc, NoticeController noticeController, DateHandler dateHandler) 
	{
		super(noticeDoc, noticeController, dateHandler, NoticeView.VIEW_TYPE_CAL_DAY);

		m_iHeaderWidth = 60;
		m_iNumOfColumns = 2;
		m_iNumOfRows = 4;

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
		// The parent size is stored before clamping so the compressed grid can stretch to the real
		// visible height, not the 520x300 minimum.
		this.m_iParentSize.width = w;
		this.m_iParentSize.height = h;

		if (w < 520)
			w = 520;
		if (h < 300)
			h = 300;

		Dimension d = new Dimension(w, h);
		this.setPreferredSize(d);
		this.setMinimumSize(d);
		this.setSize(d);
	}


	protected void findSelectedCalBox()
	{
		if (m_dateHandler.isCalBoxSelected())
		{
			if (m_dateHandler.isUnTimedBoxSelected() == false)
			{
				// Maps the selected hour to a box index, e.g. 14:00 gives box 6; hours outside 8
				// to 20 leave the selection at -1.
				int iCurrentHour = m_dateHandler.getCurrentDate().get(Calendar.HOUR_OF_DAY);
				m_iCurrentCalBox = -1;

				for (int h=8; h<21; h++)
				{
					if (h == iCurrentHour)
					{
						m_iCurrentCalBox = h - 8;
						// Setting h to the loop bound ends the search once the hour is found.
						h = 21;
					}
				}
			}
			else
				m_iCurrentCalBox = 13;
		}
		else
			m_iCurrentCalBox = -1;
	}


	/**
	assign each notice to the appropriate Cal Box
	*/

	protected void setupCalBoxes()
	{
		// A null notice list leaves the boxes untouched, including notices from the previous pass.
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

		int iHour = -1;
		int iNoticeInstanceCount = 0;
		for (int i=0; i<vec.size(); i++)
		{
			notice = (Notice)vec.elementAt(i);
			// Timed notices from 8:00 up to but not including 21:00 go to box hour minus 8, e.g.
			// 9:30 goes to box 1; anything else, including all-day notices, goes to box 13.
			iHour = notice.getEventDate().getHourField();

			if (notice.isAllDay() == false && (iHour >= 8 && iHour < 21))
				calBox = (CalBox)m_vecCalBox.elementAt(iHour - 8);
			else
				calBox = (CalBox)m_vecCalBox.elementAt(13);

			// store the notice in the calendar box
			calBox.addNotice(notice);
			// Icon slots are numbered in notice order, so this count must advance exactly once per
			// added notice.
			m_iconArray.addIcon(iNoticeInstanceCount, notice.getID());
			iNoticeInstanceCount++;
		}
	}

	/**
	calculate the position for each notice.
	*/

	protected void calculateNoticePosition()
	{
		Notice notice = null;
		Rectangle2D.Float noticeRect;
		int iNoticeY;

		for (int i=0; i<m_vecCalBox.size() && i<=13; i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);

			for (int n=0; n<calBox.getNoticeCount(); n++)
			{
				notice = calBox.getNotice(n);

				// A zero last position marks an empty box, so the first notice starts one pixel
				// below the box top; later ones stack one font height plus the vertical gap lower.
				if (calBox.getLastNoticeYPos() == 0f)
				{
					iNoticeY = Math.round(calBox.m_rect.y + 1);
				}
				else
				{
					iNoticeY = Math.round(calBox.getLastNoticeYPos()) + m_noticeFont.getSize() + m_iNoticeVGap;
				}
				noticeRect = new Rectangle2D.Float((float)(calBox.m_rect.x + m_iNoticeHGap), iNoticeY, (float)(calBox.m_rect.width - m_iNoticeHGap),
													m_noticeFont.getSize() + m_iNoticeVGap);

				// set the rectangle for the current notice
				calBox.setNoticePosition(notice, noticeRect);

			}	// for
		}	// for

		// now make sure each box knows if it will need scroll buttons to display all of the notices in the box.
		for (int i=0; i<m_vecCalBox.size() && i<=13; i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);
			// Runs only after every notice in every box has a position, since the scroll check
			// depends on the finished stack.
			calBox.checkScrollButtons();
		}
	}


	protected void calculateCompressedGrid(int iClientW, int iClientH)
	{
		// With 2 columns this gives ceil(14/2) = 7 rows per column.
		m_iNumOfRows = (int)Math.ceil(14.0f / m_iNumOfColumns);

		m_fCellWidth = (iClientW / m_iNumOfColumns) - m_iHeaderWidth;

		float fFirstColHeight = 0f;
		float fSecondColHeight = 0f;
		float fNewH = 0f;

		// calculate height for each cal box based on how many notices appear in the current box.
		// determine which is taller - col one or col two.
		for (int c=0; c<=13; c++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(c);
			// Boxes with more than 3 notices get 15 pixels per notice, e.g. 5 notices give 75;
			// otherwise a fixed 45.
			if (calBox.getNoticeCount() > 3)
				fCellHeightArray[c] = calBox.getNoticeCount() * 15;
			else
				fCellHeightArray[c] = 45;	// enough room to display 3 notices
			
			// Boxes 0 to 6 fill the first column and 7 to 13 the second, matching 7 rows per
			// column.
			if (c < 7)
				fFirstColHeight = fFirstColHeight + fCellHeightArray[c];
			else
				fSecondColHeight = fSecondColHeight + fCellHeightArray[c];
		}

		// now set the components size relative to col one and col two.
		if (fFirstColHeight >= fSecondColHeight)
			fNewH = fFirstColHeight;
		else
			fNewH = fSecondColHeight;

		// if the height of each column is smaller then the parents view, set the preferred size to be that of the view.
		if (fNewH < (float)m_iParentSize.height)
			fNewH = (float)m_iParentSize.height;

		// set the parents container based on the height and width of the columns.
		Dimension d = new Dimension(this.getWidth(), Math.round(fNewH));
		this.setPreferredSize(d);
		this.setMinimumSize(d);
		this.setSize(d);

		float x = m_iHeaderWidth, y = 0;
		int iCalBoxIndex = 0;
		for (int i=0; i<m_iNumOfColumns; i++)
		{	
			// The column changes after m_iNumOfRows boxes, so box heights here must follow the
			// same 7-per-column split used above.
			for (int j=0; j<m_iNumOfRows && iCalBoxIndex <= 13; iCalBoxIndex++, j++)
			{	
				CalBox calBox = (CalBox)m_vecCalBox.elementAt(iCalBoxIndex);

				if (calBox != null)
				{
					calBox.setData(	x, y, m_fCellWidth, fCellHeightArray[iCalBoxIndex],
									x - m_iHeaderWidth, y, m_iHeaderWidth, fCellHeightArray[iCalBoxIndex]);
				}

				y = y+fCellHeightArray[iCalBoxIndex];
			}

			y = 0;

			x = x + m_fCellWidth + m_iHeaderWidth;
		}	// for
	}

	/*
	@ override from calendar base class
	calculate the grid in which we will draw the calendar in.
	*/

	protected void calculateGrid(int iClientW, int iClientH)
	{
		m_iNumOfRows = (int)Math.ceil(14.0f / m_iNumOfColumns);

 		// Integer division: with a width of 601 and 2 columns, each cell is 300 - 60 = 240 pixels
 		// wide.
 		m_fCellWidth = (iClientW / m_iNumOfColumns) - m_iHeaderWidth;
		m_fCellHeight = (float)iClientH / m_iNumOfRows;

		float x = m_iHeaderWidth, y = 0;
		float fCurrentCellH = 0, fCurrentColH = 0;
		int iCalBoxIndex = 0;

		/*
		since integer division will not be exact all the time, we have to compensate for this
		*/
		for (int i=0; i<m_iNumOfColumns; i++)
		{	
			fCurrentColH = 0;
			// Only the 13 hour boxes are laid out here; the all-day box at index 13 is handled
			// after the loop.
			for (int j=0; j<m_iNumOfRows && iCalBoxIndex < 13; j++)
			{
				// Rounding the running total rather than each cell keeps the column sum within a
				// pixel of the exact height, e.g. a height of 100 over 7 rows gives cells of 14,
				// 15, 14, 14, 14, 15, 14.
				fCurrentCellH = Math.round((j+1)*m_fCellHeight - fCurrentColH);

				fCurrentColH = fCurrentColH + fCurrentCellH;
			    CalBox calBox = (CalBox)m_vecCalBox.elementAt(iCalBoxIndex);

				if (calBox != null)
				{
					calBox.setData(	x, y, m_fCellWidth, fCurrentCellH,
									x - m_iHeaderWidth, y, m_iHeaderWidth, fCurrentCellH);
				}

				iCalBoxIndex++;
				y = y + fCurrentCellH;	// for the next row in the current column

			}

			// x and y are only reset between columns, so after the loop they point just below the
			// last hour box of the final column.
			if (i < m_iNumOfColumns-1)
			{
				y = 0;
				x = x + m_fCellWidth + m_iHeaderWidth;	// for the next column
			}
		}

		// the last cal box (all day) takes the remaining height of the last column
		CalBox calBox = (CalBox)m_vecCalBox.elementAt(iCalBoxIndex);
		if (calBox != null)
		{
			// The all-day box takes whatever height is left below the last hour box in that
			// column.
			float h = iClientH - y;
			calBox.setData(	x, y, m_fCellWidth, h,
							x - m_iHeaderWidth, y, m_iHeaderWidth, h);
		}	
	}


	/*
	Draw the compressed grid
	*/

	protected void drawCompressedGrid(Graphics g, int iClientW, int iClientH)
	{
		m_iNumOfRows = (int)Math.ceil(14.0f / m_iNumOfColumns);
		
		int iColOneH = 0, iColTwoH = 0, iTotalColW = 0;
		float fColOneH = 0, fColTwoH = 0;
		float x = 0, y = 0;

		/*
		fill the background of each box with white.
		*/
		g.setColor(Color.WHITE);
		for (int i=0; i<m_vecCalBox.size() && i<=13; i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);

			// set the height of each column
			if (i < m_iNumOfRows)
				fColOneH = fColOneH + calBox.m_rect.height;
			else
				fColTwoH = fColTwoH + calBox.m_rect.height;
		
			g.fillRect(Math.round(calBox.m_rect.x), Math.round(calBox.m_rect.y), Math.round(calBox.m_rect.width), Math.round(calBox.m_rect.height));
		}

		x = m_iHeaderWidth; y = 0;
		iColOneH = Math.round(fColOneH);
		iColTwoH = Math.round(fColTwoH);

		g.setColor(Color.BLACK);

		// draw main vertical lines
		g.fillRect(Math.round(x), Math.round(y), 2, iColOneH);
		x = x + m_fCellWidth;
		// The middle line spans the taller of the two columns because it borders both.
		g.fillRect(Math.round(x), Math.round(y), 2, ((iColOneH > iColTwoH) ? iColOneH : iColTwoH));
		x = x + m_iHeaderWidth;
		g.fillRect(Math.round(x), Math.round(y), 2, iColTwoH);

		/*
		keep track of the current hour
		*/
		int iTimePad = 14, iHour = 8;
		x = 0;
		y = 0;

		iTotalColW = Math.round(m_fCellWidth + m_iHeaderWidth + 2);
		iHour = 8;

		int		iDateOffset = 0;
		float	fDayY = 0;

		// set the font before we begin to draw the labels
		g.setFont(m_headerFont); 

		for (int i=0; i<m_vecCalBox.size() && i<=13; i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);
			// At box 7 the labels move to the second column and restart at the top.
			if (i == m_iNumOfRows)
			{
				x = x + iTotalColW;
				y = 0;
				fDayY = 0;
			}

			y = y + calBox.m_rect.height;
			// Each label sits vertically centered in its box, with 6 pixels added for the text
			// baseline.
			fDayY = y - (calBox.m_rect.height / 2) + 6;

			// draw the line below the current box
			g.fillRect(Math.round(x), Math.round(y), iTotalColW, 1);

			String strHour;

			if (i < 13)
			{
				strHour = (iHour < 10 ? "0" : "") + Integer.toString(iHour) + ":00";
				iTimePad = 14;
			}
			else
			{
				strHour = "All Day";
				// The smaller pad for "All Day" keeps the wider text inside the 60-pixel header.
				iTimePad = 9;
			}

			g.drawString(strHour, Math.round(x + iTimePad), Math.round(fDayY));

			m_tmpDateTime.incrementDay();
			iHour++;

		}	// for
	}

	protected void drawGrid(Graphics g, int iClientW, int iClientH)
	{
		/*
		fill the background of each box with white.
		*/

		g.setColor(Color.WHITE);
		for (int i=0; i<m_vecCalBox.size() && i<=13; i++)
		{
			CalBox calBox = (CalBox)m_vecCalBox.elementAt(i);
			g.fillRect(Math.round(calBox.m_rect.x), Math.round(calBox.m_rect.y), Math.round(calBox.m_rect.width), Math.round(calBox.m_rect.height));
		}
		
		float x = m_iHeaderWidth, y = 0;

		// draw the vertical lines
		for (int i=0; i<m_iNumOfColumns; i++)
		{
			g.setColor(Color.BLACK);
			g.fillRect(Math.round(x), Math.round(y), 2, iClientH);
			x = x + m_fCellWidth;
			// Only the first column gets the extra line at its right edge, because that line also
			// separates it from the second column's header.
			if (i == 0)
				g.fillRect(Math.round(x), Math.round(y), 2, iClientH);
			x = x + m_iHeaderWidth;
		}

		// horizontal lines
		x = 0;
		y = m_fCellHeight;
		for (int i=0; i<m_iNumOfRows-1; i++)
		{
			g.fillRect(Math.round(x), Math.round(y), iClientW, 1);
			y = y + m_fCellHeight;
		}

		// draw the hour text
		x = 14;
		y = (m_fCellHeight / 2) + 6;

		int iHour = 8;
		g.setFont(m_headerFont);

		for (int i=0; i<m_iNumOfColumns; i++)
		{
			// Hours stop at 20:00, so the final column ends with its hour labels and leaves the
			// last row for "All Day".
			for (int j=0; j<m_iNumOfRows && iHour < 21; iHour++, j++)
			{
				String str;
				if (iHour < 10)
					str = "0";
				else
					str = "";

				g.drawString(str + Integer.toString(iHour) + ":00", Math.round(x), Math.round(y));

				y = y + m_fCellHeight;
			}

			// the all day label goes after the hours of the last column
			if (i == m_iNumOfColumns-1)
				g.drawString("All Day", Math.round(x) - 5, Math.round(y));

			y = (m_fCellHeight / 2) + 6;
			x = x + m_fCellWidth + m_iHeaderWidth;

		}
	}

	public boolean isUnTimedBox()
	{
		return m_dateHandler.isUnTimedBoxSelected();
	}

	public int getHoursInDay()
	{
		// 13 hour boxes, 8:00 through 20:00, matching the range used in setupCalBoxes.
		return 13;
	}

	public int getFirstHour()
	{
		return 8;
	}

	public int getRightIconGap()
	{
		return 18;
	}

	public int getLeftIconGap(Notice notice)
	{
		return 114;
	}

	public void addNoticeIcons(Graphics g, Notice notice, CalBox calBox, int iNoticeInBox, int iNotice)
	{
		Rectangle2D.Float noticeRect = calBox.getNoticeRect(iNoticeInBox);
		addAllNoticeIcons(g, notice, noticeRect, iNoticeInBox, iNotice);
	}
}
