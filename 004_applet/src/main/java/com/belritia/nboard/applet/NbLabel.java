/*
 * An image label whose tooltip appears at the mouse position, shifted 16 pixels up.
 */
package com.belritia.nboard.applet;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class NbLabel extends JLabel
{
	public NbLabel(ImageIcon imgIcon)
	{
		super(imgIcon);
	}
	
	///// Event Handlers /////
	
	//-------------------------------------------------------------------------
	// NbLabel.getToolTipLocation()		<<Override>>
	//-------------------------------------------------------------------------
	@Override
	public Point getToolTipLocation(MouseEvent event)
	{
		// Coordinates are relative to the label, so a pointer at (10, 30) puts the tooltip at (10,
		// 14).
		return (new Point(event.getX(), event.getY() - 16));
	}
	
}
