/*
 * JLabel whose tooltip appears 16 pixels above the mouse pointer rather than at the default place.
 */
package com.belritia.nboard.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Simple label with re-specified tool tip position.
 */
public class NbLabel extends JLabel
{
	public NbLabel(ImageIcon imgIcon)
	{
		super(imgIcon);
	}
	
	public Point getToolTipLocation(MouseEvent e)
	{
		return new Point(e.getX(), e.getY() - 16);
	}
}
