/*
 * Panel that paints a line of text in blue and underlines it while the mouse is over it. A click
 * sends an ActionEvent, with this label as the source, to the listener given at construction. The
 * listener can then read getURL or getDisplayName.
 */
package com.belritia.nboard.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class HyperlinkLabel extends JPanel implements MouseListener
{
	private String m_strDisplay = null;
	private String m_strURL = null;
	/**
	 * Pixel width of the display text, used for the underline. Zero means not yet measured; it is
	 * measured once on the first paint with the font render context of that Graphics.
	 */
	private int m_iDisplayWidth = 0;
	private Font m_font = null;
	private boolean m_bHighlight = false;
	private ActionListener m_listener = null;


	public HyperlinkLabel(String strDisplay, Font font, ActionListener listener) 
	{
		// With no separate URL, the display text doubles as the URL.
		this(strDisplay, strDisplay, font, listener);
	}

	
	public HyperlinkLabel(String strDisplay, String strURL, Font font, ActionListener listener) 
	{
		m_strDisplay = strDisplay;
		m_strURL = strURL;
		m_font = font;
		m_listener = listener;

		addMouseListener(this);       
	}


	public String getDisplayName()
	{
		return m_strDisplay;
	}


	public String getURL()
	{
		return m_strURL;
	}


	public void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
        g.setColor(Color.blue);
		g.setFont(m_font);
		// The text baseline sits at y 10 and the underline at y 11, both starting at x 5. For
		// example, a measured width of 40 draws the underline from x 5 to x 45.
		g.drawString(m_strDisplay, 5, 10);

		if (m_iDisplayWidth == 0)
		{
		    m_iDisplayWidth = (int) Math.ceil(m_font.getStringBounds(m_strDisplay, ((Graphics2D)g).getFontRenderContext()).getWidth());
		}
		if (m_bHighlight)
		{
			g.drawLine(5, 11, m_iDisplayWidth + 5, 11);
		}
	}
    
	
	public void mousePressed(MouseEvent event) {}
    public void mouseReleased(MouseEvent event){}
    /**
     * The ActionEvent carries a null command string. m_listener must be non-null, since it is
     * called without a check.
     */
    public void mouseClicked(MouseEvent event) 
    {
    	m_listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
    }
   
        
	public void mouseEntered(MouseEvent event) 
	{
		m_bHighlight = true;
		repaint();
	}

    
	public void mouseExited(MouseEvent event) 
	{
		m_bHighlight = false;
		repaint();
	}
}
