package com.belritia.nboard.applet;

import com.belritia.nboard.common.Notice;
import com.belritia.nboard.gui.FontLayoutData;
import com.belritia.nboard.gui.WordWrappedText;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

//------------------------------------------------------------------------------
// NoticeData
//
// The data used to display one notice in the notice board:
//
// - The bounding rectangle, defined as a Rectangle2D.Float.
// - The pre-laid-out text
// - The font layout info for fonts that have been used
// - The notice object
//------------------------------------------------------------------------------
public class NoticeData
{
	public Rectangle2D.Float m_rect;
	public Rectangle2D.Float m_rectMoreBn;			// the bounding rect of the MORE button
	public WordWrappedText m_headingText;
	public WordWrappedText m_bodyText;
	public WordWrappedText m_authorText;
	public FontLayoutData m_fontLayoutData;
	public Notice m_notice;
	public Vector m_vecBodyTextInfo;		// info about the word wrapped text
	public boolean m_bShowingBodyText;


	//------------------------------------------------------------------------------
	// NoticeData() - Constructor (from notice object)
	//------------------------------------------------------------------------------
	public NoticeData(Notice notice)
	{
		init();
		m_notice = notice;
	}

	//------------------------------------------------------------------------------
	// NoticeData() - Constructor (from data)
	//------------------------------------------------------------------------------
	public NoticeData(float x, float y, float w, float h, WordWrappedText headingText, WordWrappedText bodyText, WordWrappedText authorText,
					  FontLayoutData fontLayoutData, Notice notice)
	{
		init();
		m_rect = new Rectangle2D.Float(x, y, w, h);
		m_headingText = headingText;
		m_bodyText = bodyText;
		m_authorText = authorText;
		m_fontLayoutData = fontLayoutData;
		m_notice = notice;
	}


	//-----------------------------------------------------------------------
	// init()
	//-----------------------------------------------------------------------
	private void init()
	{
		// Resets every field, so each constructor starts from the same blank state before
		// assigning its own values.
		m_rect = null;
		m_rectMoreBn = null;
		m_headingText = null;
		m_bodyText = null;
		m_authorText = null;
		m_fontLayoutData = null;
		m_notice = null;

		// Starts with room for 60 entries and grows by 20 at a time.
		m_vecBodyTextInfo = new Vector(60, 20);
		// Body text is shown by default for every new notice.
		m_bShowingBodyText = true;
	}
	

	//-----------------------------------------------------------------------
	// setLocation()
	//
	// Sets the location of the bounding rect. This should also change the
	// location of the 'MORE' button rectangle.
	//-----------------------------------------------------------------------
	public void setLocation(float x, float y)
	{
		// m_rect must already be set; the notice-only constructor leaves it null, so calling this
		// then throws. Size is kept and only the position moves.
		m_rect.x = x;
		m_rect.y = y;
		// The MORE button is a 34x12 box, 4 px from the right edge and 8 px from the bottom. For
		// example, a rect at (0,0) of size 200x100 gives a button at (162,80).
		m_rectMoreBn = new Rectangle2D.Float((x + m_rect.width) - 38.0F,
											 (y + m_rect.height) - 20.0F,
											 34.0F,
											 12.0F);
	}

	//-----------------------------------------------------------------------
	// containsPoint()
	//
	// Returns true if the specified point is inside the bounds of this
	// notice object.
	//-----------------------------------------------------------------------
	public boolean containsPoint(int x, int y)
	{
		return m_rect.contains(x, y);
	}
	
	//-----------------------------------------------------------------------
	// getNoticeID()
	//
	// Returns the notice object's ID.
	//-----------------------------------------------------------------------
	public long getNoticeID()
	{
		// Throws NullPointerException if no notice was supplied.
		return m_notice.getID();
	}

	//-----------------------------------------------------------------------
	// getHeight()
	//
	// Returns the height of the bounding rect.
	//-----------------------------------------------------------------------
	public float getHeight()
	{
		return m_rect.height;
	}

	//-----------------------------------------------------------------------
	// toString()
	//
	// Returns a string representation of a NoticeData object
	//-----------------------------------------------------------------------
	public String toString()
	{
		StringBuffer buf  = new StringBuffer(10000);
		buf.append("NoticeData\n m_rect=");
		buf.append(m_rect);
		buf.append(", m_rectMoreBn=");
		buf.append(m_rectMoreBn);
		buf.append("\n m_headingText=\n");
		buf.append(m_headingText);
		buf.append(" m_bodyText=\n");
		buf.append(m_bodyText);
		buf.append(" m_authorText=\n");
		buf.append(m_authorText);
		buf.append(" m_fontLayoutData=");
		buf.append(m_fontLayoutData);
		buf.append(" m_notice=\n");
		buf.append(m_notice);
		buf.append("\n");		
		return buf.toString();
	}
}
