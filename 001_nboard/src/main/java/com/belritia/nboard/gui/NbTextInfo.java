/*
 * Pairs a laid-out line of text with its screen rectangle and the hyperlinks inside it. A mouse
 * position is mapped to a character index in that layout, then matched against the stored link
 * ranges.
 */
package com.belritia.nboard.gui;

import com.belritia.nboard.common.NbHyperlink;

import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Hold information about text.
 */
public class NbTextInfo
{
	private TextLayout m_layout;
	private Rectangle2D.Float m_rect;
	private Vector m_vecHyperLinks; /* NbHyperlinks */

	
	public NbTextInfo()
	{
		m_layout = null;
		m_rect = null;
		m_vecHyperLinks = new Vector(20);
	}

	
	public NbTextInfo(TextLayout layout, Rectangle2D.Float rect)
	{
		m_layout = layout;
		m_rect = rect;
		m_vecHyperLinks = new Vector(20);
	}
	
	
	public boolean hasHyperlinks()
	{
		if (m_vecHyperLinks.size() > 0)
			return true;
		return false;
	}
	
	
	/**
	 * iEnd is clamped to the layout's character count, but iStart is not. For example, a
	 * 10-character layout with iEnd 15 stores 10. This needs a non-null layout, which the
	 * no-argument constructor does not set.
	 */
	public void addHyperlink(String strURL, String strToolTip, int iStart, int iEnd)
	{
		if (iEnd > m_layout.getCharacterCount())
			iEnd = m_layout.getCharacterCount();
		m_vecHyperLinks.add(new NbHyperlink(strURL, strToolTip, iStart, iEnd));
	}
	
	
	/**
	 * The mouse point is made relative to the rectangle's origin before hit testing. Any call
	 * after a link is added needs m_rect to be set.
	 */
	public NbHyperlink getHyperlinkFromHit(int mouseX, int mouseY)
	{
		if (m_vecHyperLinks.size() == 0)
			return null;
		if (m_rect.contains(mouseX, mouseY))
		{
			TextHitInfo hit = m_layout.hitTestChar(mouseX - m_rect.x, mouseY - m_rect.y);
			return getHyperlinkByCharIndex(hit.getCharIndex());
		}
		return null;
	}
	
	
	/**
	 * Links are checked in the order they were added, and the first one containing the index wins
	 * when ranges overlap.
	 */
	public NbHyperlink getHyperlinkByCharIndex(int index)
	{
		for (int i = 0; i < m_vecHyperLinks.size(); i++)
		{
			NbHyperlink link = (NbHyperlink)m_vecHyperLinks.elementAt(i);
			if (link.containsCharIndex(index))
				return link;
		}
		return null;
	}
}
