package com.belritia.nboard.gui;

import com.belritia.nboard.common.Board;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * General purpose class to draw an image in a component.
 */
public class ImageDrawer
{
    private Image m_img = null;
    private int m_iImagePlacement = Board.BG_TILE_IMAGE;

  
    public ImageDrawer(Image img)
    {
    	m_img = img;
    }


  	/**
  	 * Draws image at x,y with size = size of image.
  	 */ 
    public void drawImage(Graphics g, int x, int y)
    {
    	if (m_img == null)
    		return;
	    Graphics2D g2 = (Graphics2D) g;
		int imgW = m_img.getWidth(null);
		int imgH = m_img.getHeight(null);
	   	g2.drawImage(m_img, x, y, imgW, imgH, null);
	}    	    


	public void setImage(Image img)
	{
		m_img = img;
	}


	public void setImagePlacement(int iPlacement)
	{
		m_iImagePlacement = iPlacement;
	}
	
	
	/**
	 * Draws the background image.
	 */
	public void drawBGImage(Graphics g, int x, int y, int w, int h)
	{
		if (m_iImagePlacement == Board.BG_TILE_IMAGE)
			tileImage(g, x, y, w, h);
		else
			bestFitImage(g, x, y, w, h);
	}


  	/**
  	 * @param w width of area to fit image to
  	 * @param h height of area to fit image to
  	 */
    public void tileImage(Graphics g, int x, int y, int w, int h)
    {
    	if (m_img == null)
    		return;

	    Graphics2D g2 = (Graphics2D) g;
		int imgW = m_img.getWidth(null);
		int imgH = m_img.getHeight(null);

    	// Tiles row by row; the size guard stops an endless loop while the image is not yet loaded
    	// and reports a width or height of 0 or less. Each new row restarts at x 0, not at the
    	// given x.
    	while (imgW > 0 && imgH > 0 && x < w && y < h)
    	{
			g2.drawImage(m_img, x, y, imgW, imgH, null);
			x += imgW;
			if (x >= w) 
			{
				x = 0;
				y += imgH;
			}
    	}
    }
	

  	/**
  	 * @param w width of area to fit image to
  	 * @param h height of area to fit image to
  	 */
    public void bestFitImage(Graphics g, int x, int y, int w, int h)
    {
    	if (m_img == null)
    		return;

	    Graphics2D g2 = (Graphics2D) g;
		int imgW = m_img.getWidth(null);
		int imgH = m_img.getHeight(null);

		// Scales the image to the area width, keeping its aspect ratio, and repeats it down the
		// area. A 200x100 image in a 400-wide area becomes 400x200.
		float scale = (float)w/(float)imgW;
        imgW = Math.round(imgW * scale);
        imgH = Math.round(imgH * scale);
    	while (imgH > 0 && y < h)
    	{
			g2.drawImage(m_img, x, y, imgW, imgH, null);
			y += imgH;
    	}
    }
}
