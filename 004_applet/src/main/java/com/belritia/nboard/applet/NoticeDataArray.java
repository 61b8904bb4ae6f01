/*
 * A growable list of NoticeData entries with bounds-checked access, lookup by notice ID, and the
 * summed height of all notice rectangles.
 */
package com.belritia.nboard.applet;

import java.util.Vector;

// NoticeDataArray
public class NoticeDataArray extends Vector
{
	public NoticeDataArray()
	{
		// Starts with room for 30 entries and grows by 10 when full.
		super(30, 10);
	}
    
	public NoticeData getNoticeData(int index)
	{
		// An out-of-range index, including a negative one, returns null instead of throwing.
		if (index >= 0 && index < size())
		{
			return (NoticeData)elementAt(index);
		}
		else
		{
			return null;
		}
	}
	
	public NoticeData getNoticeDataByID(long iNoticeID)
	{
		for (int i = 0; i < size(); i++)
		{
			// Returns the first entry with a matching ID, or null if none matches.
			if (((NoticeData)elementAt(i)).getNoticeID() == iNoticeID)
			{
				return (NoticeData)elementAt(i);
			}
		}
		
		return null;
	}
        
	public float getTotalHeight()
	{
		float height = 0;
		for (int i = 0; i < size(); i++)
		{
			height += ((NoticeData)elementAt(i)).m_rect.height;
		}
		return height;
	}

        
	// toString
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer(512);
		strBuf.append("NoticeDataArray");
		strBuf.append(" (");
		strBuf.append(size());
		strBuf.append(" elements)");
		strBuf.append("\n");
		
		for (int i = 0; i < size(); i++)
		{
			strBuf.append(" ");
			strBuf.append(((NoticeData)elementAt(i)).toString());
			strBuf.append("\n");
		}
        
		return strBuf.toString();
	}
}
