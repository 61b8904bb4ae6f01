package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NoticeDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class CalYearView extends CalendarView
{
  /**
   * One small day cell in the year overview. It holds the day of the month and where it is drawn.
   */
  class CalDay
  {
	  	public int 				iDate			= 1;			// Date number to draw in day cell
	  	public Rectangle2D.Float dayRect 		= new Rectangle2D.Float(0,0,0,0);

  		public CalDay()
  		{}
  }

  // Member variables
  private Font				m_dateNumFont		= new Font("Arial", Font.PLAIN, 10);
  private Font				m_dateNumFontBold	= new Font("Arial", Font.BOLD, 11);
  private Color				m_emptyDayColor 	= new Color(216, 216, 216);
  private Color				m_nonEmptyDayColor 	= new Color(144, 144, 144);
  /**
   * These are pixel tweaks applied to each month name's x position, indexed by month from 0 to 11.
   */
  private int [] 			m_iMonthNameOffset 	= { 11, 14, 3, -5, -4, -2, -5, 7, 21, 10, 11, 12 };
  
  private int				YEAR_ROWS 			= 3;
  private	int				YEAR_COLS			= 4;
  
  // Arrays used to save information about each month
  private int 				m_dayOffset[];								// offset of the first day of the month
  private int 				m_daysInMonth[];							// days in each month
  private int 				m_weeksInMonth[];							// number of weeks in each month
  private int 				m_maxWeeksInMonth;							// identifies which month has the most weeks
	
  /**
   * This holds exactly 365 CalDay entries, one per day of the year in order. A 366th day has no
   * cell.
   */
  private	Vector				m_vecCalDays;		

  private float				m_fDayWidth;		// width each "preview day" cell
  private float				m_fDayHeight;		// Height each "preview day" cell 
  
  /**
   * Index into m_vecCalDays of the selected day, or -1 when no day is selected.
   */
  private int				m_iCurrentDayCell;
    
    
  public CalYearView(NoticeDocument noticeDoc,NoticeController noticeController, DateHandler dateHandler)
  {
	this( noticeDoc, noticeController, dateHandler, VIEW_TYPE_CAL_YEAR );	
  }

  public CalYearView(NoticeDocument noticeDoc,NoticeController noticeController, DateHandler dateHandler, int iViewType)
  {
	  
  	super( noticeDoc, noticeController, dateHandler, iViewType );
  	
  	m_headerFont 		= new Font("Arial", Font.BOLD, 16);
  	m_iHeaderHeight		= 30;
  	m_iNoticeVGap 		= 3;
  	m_iNoticeHGap 		= 20;

  	m_dayOffset 		= new int[12];
    m_daysInMonth 		= new int[12];
    m_weeksInMonth 		= new int[12];
  	  	
  	m_vecCalDays 		= new Vector(365);
    
  	// The cells are created once here. calculateGrid only moves and renumbers them.
  	for (int i = 0; i < 365; i++)
    	m_vecCalDays.add(new CalDay());

    m_iCurrentDayCell 	= -1;
    
  }

  
	/****************************************************************************
	 * Sets the size of the component based on the given window area.
	 * 
	 * @param 	w The width.
	 * @param 	h The height.
	 *  
	 ****************************************************************************/	
  public void setViewSize( int w, int h)
  { 
	if (w < 520)
		w = 520;
	 
	if (h < 420)
		h = 420;
	
    Dimension d = new Dimension( w, h );
    setPreferredSize( d );
	setMinimumSize( d );    
    setSize(d);
  }

	/**
	 * When switching views we must check if we have to "cascade" the previous CalBox selection 
	 * for this instance of the new view.
	 */
	protected void findSelectedCalBox()
	{
		if (m_dateHandler.isCalBoxSelected())
		{
			// DAY_OF_YEAR is 1-based and the cell index is 0-based.
			m_iCurrentDayCell = m_dateHandler.getCurrentDate().get(NbDateTime.DAY_OF_YEAR) - 1;
			// A 366th day has no cell, so nothing is highlighted for it.
			if (m_iCurrentDayCell >= m_vecCalDays.size())
				m_iCurrentDayCell = -1;
		}
		else 
			m_iCurrentDayCell = -1;
	}
	
	

	
  public long highlightBox(int x, int y)
  {
	CalBox calBox;
	int	   iResult = NONE_SELECTED;

	
	// first unhighlight the current day cell
	m_iCurrentDayCell = -1;  
	m_dateHandler.setCalBoxSelected( false );
	
	// Check to see if a larger Calendar box was clicked.
	for ( int i = 0; i < m_vecCalBox.size(); i++ )
	{
		calBox = (CalBox) m_vecCalBox.elementAt( i );

		if ( calBox.checkBoxHit( x, y ) == true )
		{
			m_iCurrentCalBox = i;
			// A month box index doubles as the month number, 0 for January. The day goes to the
			// 1st first, so that a day the month lacks does not roll over into the next month.
			m_dateHandler.getCurrentDate().set( NbDateTime.DAY_OF_MONTH, 1 );
			m_dateHandler.getCurrentDate().set( NbDateTime.MONTH, i );
			iResult = BOX_SELECTED;
		}

		// A navigation hit is checked after the box hit, so it overrides BOX_SELECTED for the same
		// box.
		if ( calBox.checkNavBoxHit(x, y))
		{
			
			m_iCurrentCalBox = i;
			
			m_dateHandler.getCurrentDate().set(NbDateTime.DAY_OF_MONTH, 1);
			m_dateHandler.getCurrentDate().set(NbDateTime.MONTH, i);

			iResult = NAVIGATION_SELECTED;
		}

	}
	
	// Check to see if a smaller Calendar box was clicked.
	for (int i = 0; i < 365; i++)
	{
		CalDay day = (CalDay) m_vecCalDays.elementAt(i);
		if (day.dayRect.contains(x, y))
		{
			m_iCurrentDayCell = i;
			i = 365;                   // break from loop
			m_dateHandler.getCurrentDate().set(NbDateTime.DATE, day.iDate);
			m_dateHandler.setCalBoxSelected(true);
			iResult = SECONDARY_NAV_SELECTED;
		}
	}    
	
	
	return iResult;
	
  }

  public void unHighlightBox()
  {
	super.unHighlightBox();
	m_iCurrentDayCell = -1;
  }

  
  protected void setupCalBoxes()
  {
    
  }

  
  protected void calculateGrid(int iClientW, int iClientH)
  {
    int    iCalBoxIndex = 0;
    CalBox calBox;
    
    // The year grid is 4 months across by 3 rows.
    m_fCellWidth		= iClientW / (float)YEAR_COLS;
    m_fCellHeight 		= iClientH / (float)YEAR_ROWS;

    float fMonthX;	// also used for drawing the day rows
    float fMonthY;
    
    
  	m_tmpDateTime.setDate(m_dateHandler.getCurrentDate());
    m_tmpDateTime.setToFirstDayOfYear(false);
    m_maxWeeksInMonth = 0;
    
    for ( int i = 0; i < 12; i++ )
    {
      // One pass over the year stores each month's first weekday, length and week count before any
      // layout, because the day height depends on the month with the most weeks.
      m_dayOffset[i] = m_tmpDateTime.getFirstWeekDayOfMonth();
      m_daysInMonth[i] = m_tmpDateTime.getActualMaximum(NbDateTime.DATE);
      m_weeksInMonth[i] = m_tmpDateTime.getNumOfWeeksInMonth();
      m_tmpDateTime.incrementMonth();

      if ( m_weeksInMonth[i] > m_maxWeeksInMonth )
        m_maxWeeksInMonth = m_weeksInMonth[i];
    }    
    
	int    	iDayOffset	= 0;
	float 	x	= 0.0f;
	float 	y	= 0.0f;
	int   	iDayIndex 	= 0;
	int   	iDayOfYear 	= 0;
	
	// Seven day columns per month, each 1 pixel narrower to leave gaps.
	m_fDayWidth 	= m_fCellWidth / 7.0f - 1.0f;
	// One extra row is kept for the weekday names drawn above the dates.
	m_fDayHeight 	= (m_fCellHeight - m_iHeaderHeight) / (m_maxWeeksInMonth + 1);	

	fMonthX	= 0.0f;
    fMonthY	= 0.0f;	

    for ( int i = 0; i < 12; i++ )
    {
      calBox = (CalBox) m_vecCalBox.elementAt(iCalBoxIndex);

      if ( calBox != null )
      {
        calBox.setData(x, y + m_iHeaderHeight, m_fCellWidth, m_fCellHeight - m_iHeaderHeight, x, y, m_fCellWidth, m_iHeaderHeight);
      }

      fMonthX	= x + 4.0f;
      fMonthY	= y + m_iHeaderHeight + m_fDayHeight - 1.0f;
      // Starting at 1 minus the offset makes the first offset cells of the first week blank,
      // negative indices that get skipped.
      iDayIndex	= 1 - m_dayOffset[i];

      // Lay out the day cells of this month, one row per week
      for ( int r = 0; r < m_weeksInMonth[i]; r++ )
      {
        for ( int c = 0; c < 7; c++ )
        {
          // The iDayOfYear check stops a leap year's last day from running past the 365 cells.
          if ( iDayIndex >= 0 && iDayIndex < m_daysInMonth[i] && iDayOfYear < 365 )
          {
            // iDayOffset is set here but never used in this method.
            if ( iDayIndex + 1 < 10 )
              iDayOffset = 6;
            else
              iDayOffset = 0;

            CalDay day = (CalDay) m_vecCalDays.elementAt(iDayOfYear);
            day.iDate = iDayIndex + 1;
            day.dayRect.setRect(fMonthX, fMonthY, m_fDayWidth - 1.0f, m_fDayHeight - 1.0f);
            iDayOfYear++;
          }
          iDayIndex++;
          fMonthX += m_fDayWidth;
        }
        fMonthX = x + 4.0f;
        fMonthY += m_fDayHeight;
      }

      iCalBoxIndex++;

      // Four months per row
      if ( i != 3 && i != 7 )
        x += m_fCellWidth;
      else
      {
        x = 0.0f;
        y += m_fCellHeight;
      }
    }
    
  }

  
  public void drawGrid(Graphics g, int iClientW, int iClientH)
  {
    CalBox    calBox;

    float xOffset = (m_fCellWidth / 2.0f) - 20 ; 
    
    for (int i = 0; i < m_vecCalBox.size() && i < 12; i++)
    {
		
      calBox = (CalBox) m_vecCalBox.elementAt(i);
      
      g.setColor(Color.WHITE);
    	    
      // Paint calboxes with white to fill in anti-aliasing
      g.fillRect(Math.round(calBox.m_rect.x), Math.round(calBox.m_rect.y), Math.round(calBox.m_rect.width), Math.round(calBox.m_rect.height));    

      // Draw month name at the middle top
      g.setFont(m_headerFont);
      g.setColor(Color.BLACK);
      g.drawString(NbDateTime.m_longMonths[i], Math.round(calBox.m_rect.x + xOffset - m_iMonthNameOffset[i]) , Math.round(calBox.m_rect.y - 7));

      // The date of week position for each of the month
      float 	xDayPos 	= calBox.m_rect.x + ((m_fDayWidth / 2.0f) - 2.0f);
      float 	yDayPos 	= calBox.m_rect.y + m_fDayHeight - 6.0f;

      g.setFont(m_dateNumFontBold);
      
      for ( int c = 0; c < 7; c++ )
      {
	  	g.drawString( NbDateTime.m_vShortDays[c], Math.round( xDayPos ), Math.round( yDayPos ) );
		xDayPos += m_fDayWidth;
      }

    }
    
	float 	x	= m_fCellWidth;
	float 	y	= 0;

  	// Draw vertical gridlines
	int		iLineWidth = 2;
	g.setColor( Color.BLACK );
  	for ( int i = 0; i < this.YEAR_COLS - 1; i++ )
    {
		g.fillRect( Math.round( x ), Math.round( y ), iLineWidth, iClientH );
		x += m_fCellWidth;	  	
    }

  	x = 0.0f;
  	y = this.m_iHeaderHeight;
  	
  	//Draw horizontal gridlines
  	for ( int i = 0; i < YEAR_ROWS; i++ )
  	{
  		iLineWidth = 1;
  		g.fillRect( Math.round( x ), Math.round( y ), iClientW, iLineWidth );
  		y += m_fCellHeight - this.m_iHeaderHeight;
  		
  		iLineWidth = 2;
  		g.fillRect( Math.round( x ), Math.round( y ), iClientW, iLineWidth );
  		y += this.m_iHeaderHeight;			
  	}
  	
    g.setFont(m_dateNumFont);
    // Draw Day of the month
    String strNoticesByYear = m_noticeDoc.getNoticesByYear();
    
    // Each character of this string flags one day of the year. A string shorter than 365 is
    // ignored, and every day is drawn as empty.
    if (strNoticesByYear == null || strNoticesByYear.length() < 365)
    	strNoticesByYear = null;
        
    for (int i = 0; i < 365; i++)
    {
      // Draw the day of the month
      CalDay day = (CalDay) m_vecCalDays.elementAt(i);
      
      if (strNoticesByYear != null)
      {
    	  // '1' marks a day that has notices and is drawn darker.
    	  if (strNoticesByYear.charAt(i) == '1')
    		  g.setColor( m_nonEmptyDayColor );
    	  else 
    		  g.setColor( m_emptyDayColor );
      }
      else 
    	  g.setColor( m_emptyDayColor );
      
      g.fillRect(Math.round(day.dayRect.x), Math.round(day.dayRect.y), Math.round(day.dayRect.width), Math.round(day.dayRect.height));
      
      if (day.iDate < 10)
        xOffset = 12.0f;
      else 
    	  xOffset = 6.0f;
      
      g.setColor(Color.BLACK);
      g.drawString(Integer.toString(day.iDate), Math.round(day.dayRect.x + xOffset), Math.round(day.dayRect.y + day.dayRect.height - 4));
    }
    
  }

  
  protected void drawNotices(Graphics g)
  {
	// Highlight the selected day cell
	  
    if (m_iCurrentDayCell != -1)
    {
    	CalDay day = (CalDay) m_vecCalDays.elementAt( m_iCurrentDayCell );
		  
    	g.setColor(Color.blue);
    	int x = Math.round( day.dayRect.x );
		int y = Math.round( day.dayRect.y );
		int w = Math.round( day.dayRect.width );
		int h = Math.round( day.dayRect.height );

		g.drawRect( x, y, w, h );
		// The second, inset rectangle makes the selection outline 2 pixels thick.
		g.drawRect( x + 1, y + 1, w - 2, h - 2 );
	 }
    
  }  

  
/**
 * If there is any day cell selected.
 * 
 * @return true if there is a day cell selected, otherwise false.
 */
public boolean isCalBoxSelected() 
{ 
	if ( m_iCurrentDayCell != -1)
		return true;
	else 
		return false;
}
  
  
public int getCurrentCellNoticeCount()
{
	// The year view shows no notices per cell, so this always reports 0.
	return 0;
}  
}
