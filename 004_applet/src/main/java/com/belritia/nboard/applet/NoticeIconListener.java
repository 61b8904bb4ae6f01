package com.belritia.nboard.applet;

import java.awt.event.MouseEvent;

/**
 * This interface is a listener for a mouse press on a notice icon.
 */

public interface NoticeIconListener
{
	/**
	 * The mouse has been pressed.
	 * 
	 * @param iNoticeID
	 * @param iIcon
	 * @param e
	 */
	public void iconMousePressed(long iNoticeID, int iIcon, MouseEvent e);

	/**
	 * The mouse has been released over an icon.
	 * 
	 * @param iNoticeID
	 * @param iIcon
	 * @param e
	 */
	public void iconMouseReleased(long iNoticeID, int iIcon, MouseEvent e);

}
