package com.belritia.nboard.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The ScrollButton class defines buttons that can be used to scroll through
 * a browser list.
 */
public class ScrollButton {
  public static int TYPE_UP = 0;
  public static int TYPE_DOWN = 1;
  
  /**
   * These fields fix the button size. The rectangle is built from them in the constructor.
   */
  private int WIDTH = 11;
  private int HEIGHT = 12;
  
  private int m_iType;
  private boolean m_bPressed;
  private Rectangle m_rect;

  /**
   * The only constructor that initialises the type of button (up or down).
   * 
   * @param iType The type of button.
   */
  public ScrollButton(int iType) {
    m_iType = iType;
    m_bPressed = false;
    
    m_rect = new Rectangle(0, 0, WIDTH, HEIGHT);
  }
  
  public void setLocation(float x, float y) {
    // Positions are rounded to the nearest whole pixel.
    m_rect.x = Math.round(x);
    m_rect.y = Math.round(y);
  }
  
  public int getHeight() {
    return(m_rect.height);
  }
  
  public boolean contains(int x, int y) {
    return(m_rect.contains(x, y));
  }
  
  public void pressed(boolean isPressed) {
    m_bPressed = isPressed;
  }
  
  public void draw(Graphics g) {
    g.setColor(Color.gray);
    
    int x = m_rect.x;
    int y = m_rect.y;
    
    // When pressed, the whole button is drawn one pixel down and to the right, which looks like a
    // press.
    if (m_bPressed) {
      x++;
      y++;
    }
    g.drawRect(x, y, m_rect.width, m_rect.height);
    
    // (x, y) is used to be the top left pixel of the button
    int center = (int)Math.floor(WIDTH/2.0f);
    if (m_iType == TYPE_UP) {
      // draw up arrow
      for (int i = 0; i < WIDTH; i++) {
        g.drawRect(x + center, y + 2, 1, 1);
        g.drawRect(x + center, y + 3, 1, 1);
        g.drawRect(x + center-1, y + 4, 3, 1);
        g.drawRect(x + center-1, y + 5, 3, 1);
        g.drawRect(x + center-2, y + 6, 5, 1);
        g.drawRect(x + center-2, y + 7, 5, 1);
        g.drawRect(x + center-3, y + 8, 7, 1);
        g.drawRect(x + center-3, y + 9, 7, 1);
      }
    } else if (m_iType == TYPE_DOWN) {
      // draw down arrow
      for (int i = 0; i < WIDTH; i++) {
        g.drawRect(x + center-3, y + 2, 7, 1);
        g.drawRect(x + center-3, y + 3, 7, 1);
        g.drawRect(x + center-2, y + 4, 5, 1);
        g.drawRect(x + center-2, y + 5, 5, 1);
        g.drawRect(x + center-1, y + 6, 3, 1);
        g.drawRect(x + center-1, y + 7, 3, 1);
        g.drawRect(x + center, y + 8, 1, 1);
        g.drawRect(x + center, y + 9, 1, 1);
      }
    }
  }
}
