package com.belritia.nboard.applet;

import com.belritia.nboard.common.Notice;
import com.belritia.nboard.gui.ScrollButton;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * This class represents a box that displays Notices within a calendar day.
 * Cal boxes can be used in month, week and day views.
 *
 * @see NoticeView
 */
public class CalBox 
{
	/** Rectangle of this box. */
	public Rectangle2D.Float m_rect;
	/** Rectangle of this box on its navigation pane. */
	public Rectangle2D.Float m_navRect;
	
	private int m_iViewType;
	/**
	 * The two vectors are parallel: element i of m_vecNoticeRect is the rectangle of notice i.
	 * addNotice and clearNotices keep their sizes equal.
	 */
	private Vector m_vecNotices;		// Vector of Notice objects
	private Vector m_vecNoticeRect;		// Vector of Notice rectangles
	private float m_fLastYPos = 0;		// y position of last Notice in the box
	
	private int m_iFirstNotice = 0;			// Index of first notice to be displayed
	private ScrollButton m_bnScrollUp;		// scroll up button
	private ScrollButton m_bnScrollDown;
	private boolean m_bShowScrollButtons;	// whether the scroll buttons should be displayed
	
	private int BN_H_OFFSET = 5;	// horizontal offset of scroll buttons from the box's border
	private int BN_V_OFFSET = 5;	// vertical offset of scroll buttons from the box's border

	
	public CalBox(int iViewType)
	{
		m_iViewType = iViewType;
		// Month boxes push the up button 24 px down, while week and day boxes use 5. Other view
		// types keep the field defaults of 5 and 5.
		if (m_iViewType == NoticeView.VIEW_TYPE_CAL_MONTH) {
			BN_H_OFFSET = 5;
			BN_V_OFFSET = 24;
		}
		else if (m_iViewType == NoticeView.VIEW_TYPE_CAL_WEEK
				|| m_iViewType == NoticeView.VIEW_TYPE_CAL_DAY) {
			BN_H_OFFSET = 5;
			BN_V_OFFSET = 5;
		}
		m_rect = new Rectangle2D.Float(0, 0, 0, 0);
		m_navRect = new Rectangle2D.Float(0, 0, 0, 0);
		m_vecNotices = new Vector(50, 20);
		m_vecNoticeRect = new Vector(50, 20);
		
		m_bnScrollUp = new ScrollButton(ScrollButton.TYPE_UP);
		m_bnScrollDown = new ScrollButton(ScrollButton.TYPE_DOWN);
		m_bShowScrollButtons = false;
	}
	
	/**
	* Set the rectangle of this box and its navigation rectangle
	*
	* @param x			the x position for the top left corner of the box			
	* @param y			the y position for the top left corner of the box
	* @param w			the width of the box
	* @param h			the height of the box
	* @param navX		the x position for the top left corner of the navigation rectangle of the box
	* @param navY		the y position for the top left corner of the navigation rectangle of the box
	* @param navW		the width of the navigation rectangle
	* @param navH		the height of the navigation rectangle
	*/
	public void setData(float x, float y, float w, float h, 
						 float navX, float navY, float navW, float navH)
	{
		// New rectangle objects are created rather than mutated. Any reference obtained earlier
		// from m_rect or m_navRect keeps its old bounds.
		m_rect = new Rectangle2D.Float(x, y, w, h);
		m_navRect = new Rectangle2D.Float(navX, navY, navW, navH);
	}
	

	/** Clear all Notices. */
	public void clearNotices()
	{
		m_vecNotices.removeAllElements();
		m_vecNoticeRect.removeAllElements();
		m_fLastYPos = 0;
		m_iFirstNotice = 0;
		m_bShowScrollButtons = false;
	}
	
	/**
	* Add a new Notice.
	* The default position for the notice is (0, 0).
	* The setNoticePosition() method should be called after this method to set the
	* position of this notice.
	*
	* @param notice		the <code>Notice</code> to add
	*/
	public void addNotice(Notice notice)
	{
		m_vecNotices.add(notice);
		// This placeholder keeps the two vectors aligned until setNoticePosition replaces it.
		m_vecNoticeRect.add(new Rectangle2D.Float(0, 0, 0, 0));
	}	
	
	/**
	* Set the rectangle of a Notice in this box.
	*
	* @param notice		the Notice
	* @param rect		the rectangle of the Notice
	*/
	public void setNoticePosition(Notice notice, Rectangle2D.Float rect)
	{
		// Matching is by ID, and the loop does not stop early. If a notice was added twice, every
		// copy gets the same rectangle object.
		for (int i = 0; i < m_vecNotices.size(); ++i) {
			Notice theNotice = (Notice) m_vecNotices.elementAt(i);
			if (theNotice.getID() == notice.getID()) {
				m_vecNoticeRect.setElementAt(rect, i);
				// Records the y of the most recently positioned notice. This is not necessarily
				// the lowest one.
				m_fLastYPos = rect.y;
			}
		}
	}
	
	/** 
	* Get the y position of the last Notice in this box.
	*
	* @return the y position of the last Notice
	*/
	public float getLastNoticeYPos()
	{
		return m_fLastYPos;
	}
	
	/** Return the number of Notices on this day. */
	public int getNoticeCount()
	{
		return m_vecNotices.size();
	}
	
	/** Get the index of the first Notice displayed in this Cal Box. */
	public int getFirstNoticeIndex()
	{
		return m_iFirstNotice;
	}
	
	/** Get the Notice with the given index. */
	public Notice getNotice(int index)
	{
		if (index >= 0 && index < m_vecNotices.size())
			return (Notice) m_vecNotices.elementAt(index);
		else
			return null;
	}
	
	/** Get the rectangle of a Notice. 
	*
	* @param index		the index of the notice
	* @return the rectangle of the notice whose index is given
	*/
	public Rectangle2D.Float getNoticeRect(int index)
	{
		if (index >= 0 && index < m_vecNoticeRect.size())
			return (Rectangle2D.Float) m_vecNoticeRect.elementAt(index);
		else
			return null;
	}
	
	/** 
	* Meant to show a vertical scroll bar for Notices that do not fit in the Cal Box;
	* currently does nothing.
	*
	* @param bSet		true to show a scroll bar, false to hide it
	*/
	public void setScollbars(boolean bSet)
	{
		
	}
	
	/** Check if scroll buttons are needed. */
	public void checkScrollButtons()
	{
		// calculate height of visible notices
		float fTotalHeight = 0;
		for (int i = 0; i < m_vecNoticeRect.size(); ++i) {
			fTotalHeight += ((Rectangle2D.Float) m_vecNoticeRect.elementAt(i)).height;
		}
		// enable scroll buttons?
		if (fTotalHeight > 0 && fTotalHeight >= m_rect.height) {
			m_bShowScrollButtons = true;
			// move scroll buttons base on view and box size
			m_bnScrollUp.setLocation(m_rect.x + BN_H_OFFSET, m_rect.y + BN_V_OFFSET);
			// The down button sits 4 px above the box bottom. It is pushed down so it always stays
			// at least 2 px below the up button, even if it then falls outside a short box.
			float y = m_rect.y + m_rect.height - m_bnScrollUp.getHeight() - 4;
			if (y < (m_rect.y + BN_V_OFFSET + m_bnScrollUp.getHeight() + 2)) {
				y = m_rect.y + BN_V_OFFSET + m_bnScrollUp.getHeight() + 2;
			}
			m_bnScrollDown.setLocation(m_rect.x + BN_H_OFFSET, y);
		} else {
			// reset the first notice index
			m_iFirstNotice = 0;
			m_bShowScrollButtons = false;
		}
	}
	
	/** Reset the state of the scroll buttons. */
	public void mouseUp()
	{
		m_bnScrollUp.pressed(false);
		m_bnScrollDown.pressed(false);
	}
	
	/** 
	* Check if a specified location is within the box. 
	*
	* @param x		x co-ordinate
	* @param y 		y co-ordinate
	* @return 		true if the co-ordinate is within the box
	*/
	public boolean checkBoxHit(int x, int y)
	{
		return m_rect.contains(x, y);
	}
	
	/** 
	* Check if a specified location is within the navigation box. 
	*
	* @param x		x co-ordinate
	* @param y 		y co-ordinate
	* @return 		true if the co-ordinate is within the navigation box
	*/	
	public boolean checkNavBoxHit(int x, int y)
	{
		return m_navRect.contains(x, y);
	}
	
	/** 
	* Check if a specified location is within the specified notice. 
	*
	* @param index		index of notice to check
	* @param x			x co-ordinate
	* @param y 			y co-ordinate
	* @return 			true if the co-ordinate is within the notice's area
	*/
	public boolean checkNoticeHit(int index, int x, int y)
	{
		if (index >= 0 && index < m_vecNoticeRect.size())
			return ((Rectangle2D.Float) m_vecNoticeRect.elementAt(index)).contains(x, y);
		else
			return false;
	}
	
	/**
	* Check and handle scroll up action. 
	* This method scrolls up notices if the up button is clicked.
	*
	* @param x			x co-ordinate
	* @param y 			y co-ordinate
	* @return 			true if the co-ordinate is within the scroll button
	*/
	public boolean scrollUp(int x, int y)
	{
		if (scrollUpHit(x, y)) {
			// scroll notices
			if (m_iFirstNotice > 0) {
				--m_iFirstNotice;
				doScrollUp();
			}
			m_bnScrollUp.pressed(true);
			return true;
		}
		m_bnScrollUp.pressed(false);
		return false;
	}
	
	/** Check if the up scroll button is clicked. */
	public boolean scrollUpHit(int x, int y)
	{
		if (m_bnScrollUp.contains(x, y))
			return true;
		else
			return false;	
	}

	/**
	* Check and handle scroll down action. 
	* This method scrolls down notices if the down button is clicked.
	*
	* @param x			x co-ordinate
	* @param y 			y co-ordinate
	* @return 			true if the co-ordinate is within the scroll button
	*/
	public boolean scrollDown(int x, int y)
	{
		if (m_vecNoticeRect.size() == 0)
			return false;
		
		if (scrollDownHit(x, y)) {
			// scroll notices
			float fNoticeH = ((Rectangle2D.Float) m_vecNoticeRect.elementAt(0)).height;
			// For example, a box 100 high with 24-high notices fits ceil(4.17) = 5 notices. With 8
			// notices, the first index can then go up to 8 - 5 + 1 = 4.
			int iMaxNotices = (int) java.lang.Math.ceil(m_rect.height/fNoticeH);
			if (iMaxNotices < 1)
				iMaxNotices = 1;
			// Never scrolls past the last notice. It also stops once the remaining notices fit in
			// the box.
			if (m_iFirstNotice < m_vecNotices.size() - 1 
					&& m_iFirstNotice < m_vecNotices.size() - iMaxNotices + 1) {
				++m_iFirstNotice;
				doScrollDown();
			}
			m_bnScrollDown.pressed(true);
			return true;
		}
		m_bnScrollDown.pressed(false);
		return false;
	}
	
	/** Check if the down scroll button is clicked. */
	public boolean scrollDownHit(int x, int y)
	{
		if (m_bnScrollDown.contains(x, y))
			return true;
		else
			return false;	
	}
	
	/** Draw the scroll buttons. */
	public void drawScrollButtons(Graphics g)
	{
		if (m_bShowScrollButtons) {
			m_bnScrollUp.draw(g);
			m_bnScrollDown.draw(g);
		}
	}
	
	/** Perform the scroll up action. */
	private void doScrollUp()
	{
		if (m_vecNoticeRect.size() == 0)
			return;
			
		float fNoticeH = ((Rectangle2D.Float) m_vecNoticeRect.elementAt(0)).height;
		for (int i = 0; i < m_vecNoticeRect.size(); ++i) {
			((Rectangle2D.Float) m_vecNoticeRect.elementAt(i)).y += fNoticeH;
		}
	}
	
	/** Perform the scroll down action. */
	private void doScrollDown()
	{
		if (m_vecNoticeRect.size() == 0)
			return;
			
		float fNoticeH = ((Rectangle2D.Float) m_vecNoticeRect.elementAt(0)).height;
		for (int i = 0; i < m_vecNoticeRect.size(); ++i) {
			((Rectangle2D.Float) m_vecNoticeRect.elementAt(i)).y -= fNoticeH;
		}
	}
	
	/** 
	* Return the index of the newest Notice in the Cal Box. 
	* -1 if not found.
	*/
	public int getNewestNoticeIndex()
	{
		// Starts at 0, so with no notices the bounds check below returns -1. Ties keep the
		// earliest index.
		int iNewest = 0;
		for (int i = 0; i < m_vecNotices.size(); ++i) {
			if (((Notice) m_vecNotices.elementAt(i)).getID()
				 > ((Notice) m_vecNotices.elementAt(iNewest)).getID()) {
				iNewest = i;
			}
		}
		if (iNewest >= 0 && iNewest < m_vecNotices.size())
			return iNewest;
		else
			return -1;
	}
	
	/** Return a string representation of this CalBox. */
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer(512);
		strBuf.append("CalBox\n");
		strBuf.append(" m_rect=");	strBuf.append(m_rect);
		strBuf.append(", m_navRect="); strBuf.append(m_navRect); strBuf.append("\n");
		strBuf.append(" m_iViewType="); strBuf.append(m_iViewType);
		strBuf.append(", size of m_vecNotices="); strBuf.append(m_vecNotices.size());
		strBuf.append(", size of m_vecNoticeRect="); strBuf.append(m_vecNoticeRect.size());
		strBuf.append("\n");
		strBuf.append(" m_fLastYPos="); strBuf.append(m_fLastYPos);
		strBuf.append(", m_iFirstNotice="); strBuf.append(m_iFirstNotice);
		strBuf.append(", m_bShowScrollButtons="); strBuf.append(m_bShowScrollButtons);
		strBuf.append("\n");
		return strBuf.toString();
	}
	
}
