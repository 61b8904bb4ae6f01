package com.belritia.nboard.gui;

/**
 * Interface to listen to mouse events on a hyperlink.
 */
public interface NbHyperlinkListener
{
	public void showHyperlinkText(String strText);
	public void clearHyperlinkText();
	public void openHyperlinkLocation(String strURL);
}
