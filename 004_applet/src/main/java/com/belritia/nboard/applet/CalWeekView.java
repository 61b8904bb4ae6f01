package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class CalWeekView extends CalendarView
{
	private float[]	fCellHeightArray;			// Used for calculating the variable cell height grid

	
	/**
	 * The grid starts as 2 columns by 4 rows. The calculate methods later recompute the rows and
	 * cell sizes from the client area.
	 */
	public CalWeekView(NoticeDocument noticeDoc, NoticeController noticeController, DateHandler dateHandler)
	{
		super( noticeDoc, noticeController, dateHandler, VIEW_TYPE_CAL_WEEK );	
		
		// One height per day. The compressed grid fills it in before any cell is placed.
		fCellHeightArray = new float[m_iDaysInWeek];
		
		m_iHeaderWidth		= 60;
		m_iNumOfColumns		= 2;
		m_iNumOfRows		= 4;

		m_iNoticeVGap		= 4;
		m_iNoticeHGap		= 20;
	}

	
	/****************************************************************************
	 * Sets the size of the component based on the given window area.
	 * 
	 * @param 	w The parent width.
	 * @param 	h The parent height.
	 *  
	 ****************************************************************************/	
	public void setViewSize(int w, int h)
	{
		// The requested size is kept unclamped. calculateCompressedGrid uses this height as the
		// floor for the calendar.
		m_iParentSize.width 	= w;
		m_iParentSize.height 	= h;

		// Enforce minimum calendar size.
		if( w < 520)
			w = 520;
		
		if( h < 200)
			h = 200;
		
		Dimension d = new Dimension(w, h);
		
		setPreferredSize(d);
		setMinimumSize( d );		
		setSize(d);

	}
	
	
	
	/****************************************************************************
	 * Method is responsible for setting up the notices in each of the calendar boxes.
	 * 
	 ****************************************************************************/	
	protected void setupCalBoxes()
	{
	  	Vector 			vec 				= m_noticeDoc.getAllNotices();
	  	CalBox 			calBox				= null;
		Notice			notice				= null;
	  	int				iNoticeInstanceCount= 0;

	  	if ( vec == null )
	    	return;
	  	
	  	// first, empty out all of the calendar boxes
	  	for ( int i = 0; i < m_vecCalBox.size(); i++ )
		{
			calBox = (CalBox) m_vecCalBox.elementAt(i);
			calBox.clearNotices();
		}

	  	// The walk starts at the first day of the week of the current date, and box i holds day i
	  	// of that week.
	  	m_tmpDateTime.setDate(m_dateHandler.getCurrentDate());
	  	m_tmpDateTime.setToFirstDayOfWeek(false);
	  	
	  	// For each day of the week
	  	for ( int i = 0; i < m_vecCalBox.size() && i < m_iDaysInWeek; i++ )
	    {
			calBox = (CalBox) m_vecCalBox.elementAt(i);
			
			for ( int n = 0; n < vec.size(); n++ )
			{

				notice = (Notice)vec.elementAt( n );
				
				// This is the method that can check if the notice needs to be shown on this day
				if ( m_noticeViewRules.showOnThisDay(notice, m_tmpDateTime) )
		  		{
					calBox.addNotice( notice );		
					
					// The count runs across the whole week, not per box, so each notice instance
					// shown gets its own icon slot even when one notice shows on several days.
					m_iconArray.addIcon(iNoticeInstanceCount, notice.getID());
					
					iNoticeInstanceCount++;
				}
			}
			
			// Get next date
			m_tmpDateTime.incrementDay();
		 }	  	

	}

	
	
	/****************************************************************************
	 * This is a variation of the base class implementation.
	 * 
	 ****************************************************************************/	
	protected void calculateNoticePosition()
	{
		CalBox			calBox			= null;
		Notice			notice			= null;
		Rectangle2D.Float	fNoticeRect;
		
		// For each day of the week
		for ( int i = 0; i < m_vecCalBox.size() && i < m_iDaysInWeek; i++ )
		{
			
			calBox = (CalBox) m_vecCalBox.elementAt(i);
			
			for ( int n = 0; n < calBox.getNoticeCount(); n++ )
			{
				
				notice = calBox.getNotice( n );
				
				int iNoticeY = 0;
				
		  		// A last Y position of 0 is read as "no notice placed yet", so the first notice
		  		// goes just under the top of the box and each later one goes one font height plus
		  		// the vertical gap below the one before.
		  		if (calBox.getLastNoticeYPos() == 0)
		    		iNoticeY =  Math.round(calBox.m_rect.y + 1); 
		  		else
		  			iNoticeY =  Math.round(calBox.getLastNoticeYPos()) + m_noticeFont.getSize() + m_iNoticeVGap;
		  		
		  		fNoticeRect= new Rectangle2D.Float(calBox.m_rect.x + m_iNoticeHGap, iNoticeY, calBox.m_rect.width - m_iNoticeHGap, m_noticeFont.getSize() + m_iNoticeVGap);

		  		calBox.setNoticePosition(notice, fNoticeRect);
						  		
			}

		}
		
		// Scroll buttons are checked only after every notice has a position, because they depend
		// on the full stack of notices.
		for ( int i = 0; i < m_vecCalBox.size() && i < m_iDaysInWeek; i++ )
		{
			
			calBox = (CalBox) m_vecCalBox.elementAt(i);
			
			calBox.checkScrollButtons();			  		
		}
		

	}

	
	/****************************************************************************
	 * This method calculates the grid coordinates based on the client area dimensions.
	 * 
	 * Using a 2 column grid with 4 rows per column, each cell height depends
	 * on the number of notices in the cell.
	 * 
	 ****************************************************************************/	
	protected void calculateCompressedGrid(int iClientW, int iClientH)
  	{
		m_iNumOfRows	= 4;
		// Columns are laid out side by side, each with its own day header strip, so the notice
		// area of one column is its share of the width minus the header. With a width of 1000 and
		// a header of 60, each cell is 440 wide.
		m_fCellWidth	= iClientW / m_iNumOfColumns - m_iHeaderWidth;
		m_fCellHeight	= iClientH / (float)m_iNumOfRows;
		
		float			x				= m_iHeaderWidth;
		float			y				= 0.0f;
		float			fCurrentColH	= 0.0f;
		int				iCalBoxIndex	= 0;
		CalBox			calBox			= null;
		float 			fFirstColHeight = 0.0f;
		float 			fSecondColHeight = 0.0f;
			
		// Compute each CalBox height from its notice count
		for ( int i = 0; i < m_iDaysInWeek; i++ )
		{
			// The index runs to m_iDaysInWeek with no size check, so m_vecCalBox must hold at
			// least that many boxes or elementAt throws.
			calBox = (CalBox) m_vecCalBox.elementAt(i);

			// Four or more notices grow the cell by 15 per notice. Three or fewer keep a 45 floor,
			// so a day with 5 notices is 75 high and an empty day is 45.
			if (calBox.getNoticeCount() > 3)
				fCellHeightArray[i] = calBox.getNoticeCount() * 15;
			else 
				fCellHeightArray[i] = 45.0f;	    
			
			// The first four days go in the left column and the rest in the right, which matches
			// the four rows per column set above.
			if (i < 4)
				fFirstColHeight += fCellHeightArray[i];
			else 
				fSecondColHeight += fCellHeightArray[i];
		}

		float fNewH = 0.0f;
		
		// The component must be as tall as the taller column so that neither column is clipped.
		if (fFirstColHeight >= fSecondColHeight)
			fNewH = fFirstColHeight;
		else 
			fNewH = fSecondColHeight;
		
		
		// Make sure calendar is the minimum size
		if (fNewH < m_iParentSize.height)
			fNewH = m_iParentSize.height;
		
    	// The width is kept and only the height grows with the content.
    	Dimension d = new Dimension(getWidth(), Math.round(fNewH));

		// Set the new calendar size.
    	setPreferredSize(d);
		setMinimumSize( d );		
		setSize(d);		

		for ( int i = 0; i < m_iNumOfColumns; i++ )
		{
			
  			fCurrentColH = 0.0f;
			 
  			// setthe CalBox positions/sizes
  			for ( int j = 0; j < m_iNumOfRows && iCalBoxIndex < m_iDaysInWeek; j++, iCalBoxIndex++ )
  			{

  				// fCurrentColH is summed but never read in this method.
  				fCurrentColH += fCellHeightArray[iCalBoxIndex];
  				
	  			calBox = (CalBox) m_vecCalBox.elementAt(iCalBoxIndex);
	  			
	  			if ( calBox != null )
	  			{
				
		    		// The header cell sits to the left of the notice cell and shares its top and
		    		// height.
		    		calBox.setData(x,y, m_fCellWidth, fCellHeightArray[iCalBoxIndex], x - m_iHeaderWidth, y, m_iHeaderWidth, fCellHeightArray[iCalBoxIndex] );
		  		}
		  		y += fCellHeightArray[iCalBoxIndex];  				
  			}
			
  			// Each new column starts again at the top, one header width plus one cell width to the
  			// right.
  			y = 0.0f;
  			x += m_fCellWidth + m_iHeaderWidth;
		}
		

  	}
	
  	
	/****************************************************************************
	 * This method calculates the grid coordinates based on the client area dimensions.
	 * 
	 ****************************************************************************/	
	protected void calculateGrid(int iClientW, int iClientH)
  	{
		// With seven days over two columns this gives ceil(3.5) = 4 rows, and the second column
		// holds only three days.
		m_iNumOfRows	= (int) Math.ceil((float)m_iDaysInWeek / (float)m_iNumOfColumns);
		m_fCellWidth	= iClientW / m_iNumOfColumns - m_iHeaderWidth;
		m_fCellHeight	= iClientH / (float)m_iNumOfRows;
		float			x				= m_iHeaderWidth;
		float			y				= 0.0f;
		float			fCurrentCellH 	= 0.0f;
		float			fCurrentColH	= 0.0f;
		int				iCalBoxIndex	= 0;
		CalBox			calBox			= null;
		
		for ( int i = 0; i < m_iNumOfColumns; i++ )
		{
			
  			fCurrentColH = 0.0f;
			  
  			for ( int j = 0; j < m_iNumOfRows && iCalBoxIndex < m_iDaysInWeek; j++ )
  			{
		  		// This is used to fix the rounding errors caused when dividiing widths/heights 
  				fCurrentCellH = Math.round( (j + 1) * m_fCellHeight - fCurrentColH);
  				fCurrentColH += fCurrentCellH;
  				
	  			calBox = (CalBox) m_vecCalBox.elementAt(iCalBoxIndex);
	  			
	  			if ( calBox != null )
	  			{
				
		    		calBox.setData(x, y, m_fCellWidth, fCurrentCellH, x - m_iHeaderWidth, y, m_iHeaderWidth, fCurrentCellH);
		  		}
		  		iCalBoxIndex++;
		  		y += fCurrentCellH;  				
  			}
			
  			y = 0;
  			x += m_fCellWidth + m_iHeaderWidth;
		}
		

  	}
	

	
	/****************************************************************************
	 * This method is responsible for drawing the grid lines for 2 column grid .
	 * 
	 ****************************************************************************/	
	protected void drawCompressedGrid(Graphics g, int iClientW, int iClientH)
	{
		float					x, y;
		CalBox					calBox;
		int						iTotalColW;
		int						iColOneH;
		int						iColTwoH;
		int						iDay 		= 0;
		int						iDate 		= 0;
		int						iDateOffset = 0;
		float					fDayY		= 0;
		float					fColOneH	= 0.0f;
		float					fColTwoH	= 0.0f;
		
		// Draw the white cal boxes first before drawing the gridlines
		g.setColor(Color.WHITE);
		
		// Paint calboxes with white to fill in anti-aliasing
		for ( int i = 0; i < m_vecCalBox.size() && i < m_iDaysInWeek; i++ )		
		{
			calBox = (CalBox) m_vecCalBox.elementAt(i);
			
			// The column heights are summed here, first four days on the left and the rest on the
			// right, so the borders match the variable cell heights.
			if (i < 4)
				fColOneH += calBox.m_rect.height;
			else 
				fColTwoH += calBox.m_rect.height;				
			
			g.fillRect(Math.round(calBox.m_rect.x), Math.round(calBox.m_rect.y), Math.round(calBox.m_rect.width), Math.round(calBox.m_rect.height));			
		}
		
		
		x = m_iHeaderWidth;		
		y = 0;
		iColOneH = Math.round(fColOneH);
		iColTwoH = Math.round(fColTwoH);
		
		// Draw vertical borders with width of 2
		g.setColor(Color.BLACK);
		g.fillRect(Math.round(x), Math.round(y), 2, iColOneH);
		x += m_fCellWidth;
		// The middle border is shared by both columns, so it spans the taller one.
		g.fillRect(Math.round(x), Math.round(y), 2, iColOneH > iColTwoH ? iColOneH : iColTwoH);
		x += m_iHeaderWidth;
		g.fillRect(Math.round(x), Math.round(y), 2, iColTwoH);				

		// End drawing vertical borders
		
		x = 0;
		y = 0;
		iTotalColW = Math.round(m_fCellWidth + m_iHeaderWidth + 2);
		iDay 		= 0;
		iDate 		= 0;
		iDateOffset = 0;
		fDayY		= 0;
		g.setFont( m_headerFont );
		
		m_tmpDateTime.setDate(m_dateHandler.getCurrentDate());
		// The header walk passes true here while setupCalBoxes passes false. The dates shown
		// depend on both starting on the same day.
		m_tmpDateTime.setToFirstDayOfWeek(true); 		
		
		for ( int i = 0; i < m_vecCalBox.size() && i < m_iDaysInWeek; i++ )			
		{
			calBox = (CalBox) m_vecCalBox.elementAt(i);					
			
			// Day 4 starts the second column, so x moves one column width right and y goes back to
			// the top.
			if (i == 4)
			{
				x += iTotalColW;
				y = 0;
				fDayY = 0;
			}
			
			y += calBox.m_rect.height;			
			

			// The day name is drawn about mid-cell, and the date number goes 18 pixels lower.
			fDayY = y - (calBox.m_rect.height / 2) - 4;
			
			// Draw horizontal gridline
			g.fillRect(Math.round(x), Math.round(y), iTotalColW, 1);				

			// Draw day of the week
			g.drawString( NbDateTime.m_shortDays[iDay], Math.round( x ) + 18, Math.round( fDayY ) );
			iDate = m_tmpDateTime.getDayField();

			// Single-digit dates are pushed further right so that one- and two-digit numbers stay
			// roughly centred under the day name.
			if (iDate > 9)
				iDateOffset = 4;
			else 
				iDateOffset = 10;
			
			// Draw date of the month
			g.drawString( Integer.toString( m_tmpDateTime.getDayField() ), Math.round( x ) + 18 + iDateOffset, Math.round( fDayY ) + 18);

			m_tmpDateTime.incrementDay();
			iDay++;
		}
	}
	
	
	
	
	/****************************************************************************
	 * This method is responsible for drawing the grid lines for the view.
	 * 
	 ****************************************************************************/	
	protected void drawGrid(Graphics g, int iClientW, int iClientH)
	{
		float					x, y;
		CalBox					calBox;
		
		// Draw the white cal boxes first before drawing the gridlines
		g.setColor(Color.WHITE);
		
		// Paint calboxes with white to fill in anti-aliasing
		for ( int i = 0; i < m_vecCalBox.size() && i < m_iDaysInWeek; i++ )		
		{
			calBox = (CalBox) m_vecCalBox.elementAt(i);
			g.fillRect(Math.round(calBox.m_rect.x), Math.round(calBox.m_rect.y), Math.round(calBox.m_rect.width), Math.round(calBox.m_rect.height));			
		}
		
		x = m_iHeaderWidth;
		y = 0;
		
		// Draw vertical gridlines
		for ( int i = 0; i < m_iNumOfColumns; i++ )
		{
			g.setColor(Color.BLACK);
			g.fillRect(Math.round(x), Math.round(y), 2, iClientH);
			x += m_fCellWidth;
			
			// We skip drawing a line if it's the last line, so we don't have to subtract a pixel
			// when calculating the cell width.
			if (i == 0)
				g.fillRect(Math.round(x), Math.round(y), 2, iClientH);
			
			x += m_iHeaderWidth;
		}
		
		// Draw horizontal gridlines
		x = 0;
		y = m_fCellHeight;
		
		for ( int i = 0; i < m_iNumOfRows - 1; i++ )
		{
			g.fillRect(Math.round(x), Math.round(y), iClientW, 1);
			y += m_fCellHeight;
		}
		
		
		x = 18.0f;		// 18 x co-ordinate must be changed to align with header
		y = (m_fCellHeight / 2.0f) + 6;
		g.setFont( m_headerFont );
		
		m_tmpDateTime.setDate(m_dateHandler.getCurrentDate());
		m_tmpDateTime.setToFirstDayOfWeek(true); 		
		
		int		iDay 		= 0;
		int		iDate 		= 0;
		int		iDateOffset	= 0;
		
		for ( int i = 0; i < m_iNumOfColumns; i++ )
		{
			for ( int j = 0; j < m_iNumOfRows && iDay < m_iDaysInWeek; j++ )
			{
				
				// Draw day of the week
				g.drawString( NbDateTime.m_shortDays[iDay], Math.round( x ), Math.round( y ) );
				iDate = m_tmpDateTime.getDayField();

				if (iDate > 9)
					iDateOffset = 4;
				else 
					iDateOffset = 10;
				
				
				// Draw date of the month
				g.drawString( Integer.toString( iDate ), Math.round( x ) + iDateOffset, Math.round( y ) + 18);
				
				m_tmpDateTime.incrementDay();
				iDay++;
				
				y += m_fCellHeight;
			}
			
			y = (m_fCellHeight / 2.0f) + 6;
			x += m_fCellWidth + m_iHeaderWidth;
		}
	}

	
	
	/***************************************************************************************
	 * Get padding from right edge of cell to graphic icons. 
	 * 
	 * @return 	Number of pixels
	 ***************************************************************************************/	
	public int getRightIconGap()
	{
		return 18;
	}

	
	
	/***************************************************************************************
	 * Get padding from left edge of cell to graphic icons. 
	 * 
	 * @return 	Number of pixels
	 ***************************************************************************************/
	public int getLeftIconGap(Notice notice)
	{
		// Reserves space in the front of the notices for the notice graphics.
		return 114;
	}
	
	
	/***************************************************************************************
	 * Draws all icons of the given notice into its notice rectangle.
	 ***************************************************************************************/
	public void addNoticeIcons(Graphics g, Notice notice, CalBox calBox, int iNoticeInBox, int iNotice)
	{
		// The notice rectangle is the box's own, by the notice's index in the box; iNotice only picks
		// the icon handler.
		Rectangle2D.Float	noticeRect	= calBox.getNoticeRect(iNoticeInBox);		
		
		addAllNoticeIcons(g, notice, noticeRect, iNoticeInBox, iNotice);
	}
}
