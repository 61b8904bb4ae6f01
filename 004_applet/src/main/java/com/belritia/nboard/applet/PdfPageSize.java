/*
 * A mutable holder for a page size in millimetres plus four margins, defaulting to A4 portrait
 * with margins of 25 top and bottom and 32 left and right. rotate switches orientation by
 * exchanging width and height and turning the margins a quarter turn. getMargin packs all four
 * margins into one rectangle.
 */
package com.belritia.nboard.applet;

import java.awt.geom.Rectangle2D;

/**
 *  Class to hold page size parameters for PDF page layout.
 */
public class PdfPageSize {
   
   public static final int SIZE_A4 = 0;
   public static final int SIZE_A3 = 1;
   
   /**
    * The margins use the same units, and nothing checks that they fit inside the page.
    */
   private float m_fWidth;  // in mm
   private float m_fHeight;  // in mm
   
   private float m_fMarginT;
   private float m_fMarginB;
   private float m_fMarginL;
   private float m_fMarginR;
   
   public PdfPageSize() {
      setA4Size();
      setDefaultMargin();
   }
   
   /**
    * Changes only the page size; the margins stay as they were, including any rotation already
    * applied.
    */
   public void setSize(float w, float h) {
      m_fWidth = w;
      m_fHeight = h;
   }
   
   public void setA4Size() {
      m_fWidth = 210;
      m_fHeight = 297;
   }
   
   public void setA3Size() {
      m_fWidth = 297;
      m_fHeight = 420;
   }
   
   public float getWidth() {
      return m_fWidth;
   }
   
   public float getHeight() {
      return m_fHeight;
   }
   
   public void setMargin(float mt, float mb, float ml, float mr) {
      m_fMarginT = mt;
      m_fMarginB = mb;
      m_fMarginL = ml;
      m_fMarginR = mr;
   }
   
   /**
    * Packs top, bottom, left and right into the rectangle's x, y, width and height in that order,
    * so the fields must be read that way rather than as a geometric box.
    */
   public Rectangle2D.Float getMargin(){
      return new Rectangle2D.Float(m_fMarginT, m_fMarginB, m_fMarginL, m_fMarginR);
   }
   
   public float getMarginT() {
      return m_fMarginT;
   }
   
   public float getMarginB() {
      return m_fMarginB;
   }
   
   public float getMarginL() {
      return m_fMarginL;
   }
   
   public float getMarginR() {
      return m_fMarginR;
   }
   
   /**
    * Applied to the defaults, 210 by 297 with margins T25 B25 L32 R32 becomes 297 by 210 with T32
    * B32 L25 R25: top takes left, left takes bottom, bottom takes right, and right takes the old
    * top. Two calls restore the size, but restoring uneven margins takes four calls.
    */
   public void rotate() {
      float tmp = m_fWidth;
      m_fWidth = m_fHeight;
      m_fHeight = tmp;
      
      tmp = m_fMarginT;
      m_fMarginT = m_fMarginL;
      m_fMarginL = m_fMarginB;
      m_fMarginB = m_fMarginR;
      m_fMarginR = tmp;
   }
   
   private void setDefaultMargin() {
      m_fMarginT = 25;
      m_fMarginB = 25;
      m_fMarginL = 32;
      m_fMarginR = 32;
   }

   public String toString(){
      return new StringBuffer().append("PdfPageSize")
              .append("\n")
              .append(" Width=")
              .append(m_fWidth)
              .append(", Height=")
              .append(m_fHeight)
              .append(", MarginT=")
              .append(m_fMarginT)
              .append(", MarginB=")
              .append(m_fMarginB)
              .append(", MarginL=")
              .append(m_fMarginL)
              .append(", MarginR=")
              .append(m_fMarginR)
              .append("\n")
              .toString();
   }
}
