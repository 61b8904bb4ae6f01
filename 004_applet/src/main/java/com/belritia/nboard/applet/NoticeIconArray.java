/*
 * Keeps an index-ordered pool of NoticeIconHandler objects, each bound to one notice ID. addIcon
 * reuses the handler already at an index by switching its notice ID, and creates one only when the
 * index is at or past the end. removeAllIcons tells each handler to remove its labels but leaves
 * the handlers in the pool, so a later round of addIcon calls reuses them.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;

import java.util.Vector;

public class NoticeIconArray
{
	private NoticeViewRules m_noticeViewRules;
	private NoticeDocument m_noticeDoc;
	private NoticeIconListener m_iconListener;
	private Vector m_vec;
	
	
	//----------------------------------------------------------------------------------------
	// NoticeIconArray - Constructor
	//
	//----------------------------------------------------------------------------------------
	public NoticeIconArray(NoticeDocument noticeDoc, NoticeIconListener iconListener)
	{
		m_noticeDoc = noticeDoc;
		m_iconListener = iconListener;
		// The rules are fetched once and handed to every handler this array creates.
		m_noticeViewRules = noticeDoc.getNoticeViewRules();
        
		m_vec = new Vector(500, 50);
	}
	
	
	//----------------------------------------------------------------------------------------
	// addIcon()
	//
	//----------------------------------------------------------------------------------------
	public void addIcon(int index, long iNoticeID)
	{
		// An index at or past the end appends, so addIcon(7, id) on a pool of 3 adds a handler at
		// position 3, not 7.
		if (index < m_vec.size())
		{
			NoticeIconHandler iconHandler = (NoticeIconHandler)m_vec.elementAt(index);
			iconHandler.setNoticeID(iNoticeID);
		}
		else
		{
			m_vec.add(new NoticeIconHandler(m_noticeViewRules, m_noticeDoc, m_iconListener, iNoticeID));
		}
	}
	
	//----------------------------------------------------------------------------------------
	// removeAllIcons()
	//
	//----------------------------------------------------------------------------------------
	public void removeAllIcons()
	{
		// Visits every pooled handler, including any that were not refilled by addIcon since the
		// last round.
		for (int i = 0; i < m_vec.size(); i++)
		{
			((NoticeIconHandler)m_vec.elementAt(i)).removeLabels();
		}
	}
	
	//----------------------------------------------------------------------------------------
	// getIconHandler()
	//
	//----------------------------------------------------------------------------------------
	public NoticeIconHandler getIconHandler(int index)
	{
		// A negative or too-large index returns null.
		if (index >= 0 && index < m_vec.size())
		{
			return (NoticeIconHandler)m_vec.elementAt(index);
		}
		else
		{
			return null;
		}
	}
        
	//----------------------------------------------------------------------------------------
	// getIconHandlerByNoticeID()
	//
	//----------------------------------------------------------------------------------------
	public NoticeIconHandler getIconHandlerByNoticeID(long iNoticeID)
	{
		NoticeIconHandler iconHandler;
		// A linear search that returns the first handler with that ID, or null if none has it.
		for (int i = 0; i < m_vec.size(); i++)
		{
			iconHandler = (NoticeIconHandler)m_vec.elementAt(i);
			if (iconHandler.getNoticeID() == iNoticeID)
			{
				return iconHandler;
			}
		}
		return null;
	}
}
