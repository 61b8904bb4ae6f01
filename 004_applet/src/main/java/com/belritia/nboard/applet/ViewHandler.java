package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NoticeDocument;

/**
 * Holds the views of the main window (the noticeboard, the search results and the calendar
 * year, month, week and day), chooses the one shown for a board ID and passes size and redraw
 * requests on to them.
 */
public class ViewHandler
{
	private NoticeDocument m_noticeDoc;
	private NoticeController m_noticeController;
	private DateHandler m_dateHandler;
	private MainApplet m_theApplet;

	private NoticeView m_boardView;
	private NoticeView m_findResultsView;
	private NoticeView m_calYearView;
	private NoticeView m_calMonthView;
	private NoticeView m_calWeekView;
	private NoticeView m_calDayView;

	/** All the views above */
	private NoticeView[] m_views;

	private NoticeView m_currentView;

	/** True when changeView has swapped the current view for another one */
	private boolean m_bViewChanged;

	public ViewHandler(NoticeDocument noticeDoc, NoticeController noticeController, DateHandler dateHandler,
		MainApplet theApplet)
	{
		m_noticeDoc = noticeDoc;
		m_noticeController = noticeController;
		m_dateHandler = dateHandler;
		m_theApplet = theApplet;

		m_boardView = new BoardView(m_noticeDoc, m_noticeController, NoticeView.VIEW_TYPE_BOARD);
		m_findResultsView = new BoardView(m_noticeDoc, m_noticeController, NoticeView.VIEW_TYPE_FIND_RESULTS);
		m_calYearView = new CalYearView(m_noticeDoc, m_noticeController, m_dateHandler);
		m_calMonthView = new CalMonthView(m_noticeDoc, m_noticeController, m_dateHandler);
		m_calWeekView = new CalWeekView(m_noticeDoc, m_noticeController, m_dateHandler);
		m_calDayView = new CalDayView(m_noticeDoc, m_noticeController, m_dateHandler);
		// setViewSize and setRecalcViews go through this array, so a new view must be added here
		// too.
		m_views = new NoticeView[] { m_boardView, m_findResultsView, m_calYearView, m_calMonthView,
			m_calWeekView, m_calDayView };

		// Starts on the noticeboard view with no change pending, the same as after changeView(-1).
		m_currentView = m_boardView;
		m_bViewChanged = false;
	}

	//-------------------------------------------------------------------------
	/**
	 * Makes the view for the board ID the current one: a calendar view for a calendar ID, the
	 * search results view for the search results ID and the noticeboard view for any other board
	 * (and for -1, no board yet)
	 */
	public void changeView(long iBoardID)
	{
		// The default for any ID that is neither a calendar nor a search results ID, including -1.
		NoticeView view = m_boardView;

		if (Board.isCalViewBoardID(iBoardID))
		{
			if (iBoardID == Board.ID_CAL_YEAR)
				view = m_calYearView;
			else if (iBoardID == Board.ID_CAL_MONTH)
				view = m_calMonthView;
			else if (iBoardID == Board.ID_CAL_WEEK)
				view = m_calWeekView;
			else
				view = m_calDayView;
		}
		else if (Board.isFindViewBoardID(iBoardID))
		{
			view = m_findResultsView;
		}

		// The flag is only ever set here, never cleared. Choosing the same view again keeps an
		// earlier change pending until setViewNotChanged.
		if (view != m_currentView)
		{
			m_currentView = view;
			m_bViewChanged = true;
		}
	}

	public NoticeView getCurrentView()
	{
		return m_currentView;
	}

	public boolean hasViewChanged()
	{
		return m_bViewChanged;
	}

	public void setViewNotChanged()
	{
		m_bViewChanged = false;
	}

	//-------------------------------------------------------------------------
	/**
	 * Sizes every view, so a view shown later already has the window's size
	 */
	public void setViewSize(int w, int h)
	{
		for (int i = 0; i < m_views.length; i++)
			m_views[i].setViewSize(w, h);
	}

	/**
	 * Every view recalculates its layout when next painted
	 */
	public void setRecalcViews()
	{
		for (int i = 0; i < m_views.length; i++)
			m_views[i].setRecalcView();
	}

	public void recalcCurrentView()
	{
		// Only the current view is marked. The others keep their layout until setRecalcViews.
		m_currentView.setRecalcView();
	}

	public void resyncCurrentView()
	{
		m_currentView.setResyncView();
	}

	public void redrawCurrentView()
	{
		m_currentView.setRedrawView();
	}

	public void repaintCurrentView()
	{
		m_currentView.repaint();
	}
}
