package com.belritia.nboard.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * A class used to display a grid of colours and return which one was chosen.
 *
 */
public class SimpleColorChooser extends JPanel implements MouseListener {
  // Data
  private Color[] m_colorArray;
  private int m_iNumOfCols;
  private int m_iBoxW;
  private int m_iBoxH;
  private int BOX_GAP = 5;
  private int OFFSET = 8;
  
  // Variables
  private int m_iNumRows = 0;
  private boolean m_bFirstDraw = true;
  private Rectangle[] m_boxes = null;
  private int m_iCurrBox = -1;
  private boolean m_bEnabled = true;
  private ActionListener m_parent;
  
  /**
   * Constructor.
   * @param parent The parent which should be tied into this control so that it receives action
   * events when a colour is chosen.
   * @param colorArray Each colour to be used to customize the grid
   * @param iNumOfCols The number of columns required in the grid
   * @param iBoxW The required width of each displayed colour box
   * @param iBoxH The required height of each displayed colour box
   * @param iSelectedIndex The index of the initially chosen colour
   */
  public SimpleColorChooser(ActionListener parent ,Color[] colorArray ,int iNumOfCols ,int iBoxW ,int iBoxH,int iSelectedIndex) {
	m_parent = parent;
	m_colorArray = colorArray;
	m_iNumOfCols =iNumOfCols;
	m_iBoxW = iBoxW;
	m_iBoxH = iBoxH;
	m_iCurrBox = iSelectedIndex;
	
	// Rows are rounded up so a partly filled column still gets its cells; for example, 5 colours
	// in 2 columns gives 3 rows.
	m_iNumRows = (int)Math.ceil((float)m_colorArray.length / (float)m_iNumOfCols);
	// Calc width, height
	int w = (iNumOfCols*iBoxW) + ((iNumOfCols-1)*BOX_GAP) + (OFFSET*2);
	int h = (m_iNumRows*iBoxH) + ((m_iNumRows-1)*BOX_GAP) + (OFFSET*2);

	setSize(w,h);
	// The preferred size is set as well so layout managers keep the grid at its computed size.
	setPreferredSize(new Dimension(w,h));

	// Register mouse click
	addMouseListener(this);
	
	// Set border
	setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	
	// Set all the box rectangles
	m_boxes = new Rectangle[m_colorArray.length];
	int x = OFFSET;
	int y = OFFSET;
	int iRowCount = 1;
	// Boxes are laid out column by column: y advances down a column until m_iNumRows boxes are
	// placed, then x moves to the next column and y resets.
	for(int i=0; i < m_colorArray.length; ++i) {
	  m_boxes[i] = new Rectangle(x,y,m_iBoxW,m_iBoxH);
	  
      // Update x ,y for next obj
	  if(iRowCount < m_iNumRows) {
		++iRowCount;
	    y += m_iBoxH + BOX_GAP;
	  }
	  else {
	    iRowCount = 1;
		x += m_iBoxW  + BOX_GAP;
		y = OFFSET;
	  }
	}
  }
  
  /**
   * Paint this instance.
   */
  public void paintComponent(Graphics g) {
	super.paintComponent(g);
	
	// Paint each box
	for(int i=0; i < m_colorArray.length; i++) {
	  g.setColor(m_colorArray[i]);
	  g.fill3DRect(m_boxes[i].x, m_boxes[i].y, m_boxes[i].width, m_boxes[i].height,true);
	  
	  // Highlight the selected colour, if there is one
	  if(m_iCurrBox != -1) {
	    g.setColor(Color.darkGray);
	    // Three nested rectangles draw a frame 3 px thick around the selected box, inside the 5 px
	    // gap.
	    g.drawRect(m_boxes[m_iCurrBox].x-3, m_boxes[m_iCurrBox].y-3, m_boxes[m_iCurrBox].width+5, m_boxes[m_iCurrBox].height+5);
	    g.drawRect(m_boxes[m_iCurrBox].x-2, m_boxes[m_iCurrBox].y-2, m_boxes[m_iCurrBox].width+3, m_boxes[m_iCurrBox].height+3);
	    g.drawRect(m_boxes[m_iCurrBox].x-1, m_boxes[m_iCurrBox].y-1, m_boxes[m_iCurrBox].width+1, m_boxes[m_iCurrBox].height+1);
	  }
	}//i
  }
  
  /**
   * Get the colour chosen by the user from this widget.
   * @return The colour the user chose, if no change in colour is detected returns the previous colour
   */
  public Color getSelectedColor() {
    // Needs a selection; m_iCurrBox of -1 indexes outside the array.
    return(m_colorArray[m_iCurrBox]);
  }

  /**
   * Set the selected colour.
   * @param newColor The colour value to set in this chooser
   */
  public void setSelectedColor(Color newColor) {
	// Update the selected colour
	for(int i=0;i < m_colorArray.length; ++i) {
	  // The first equal colour wins. If no colour matches, the selection is left unchanged.
	  if(m_colorArray[i].equals(newColor)) {
		m_iCurrBox = i;
		i=m_colorArray.length; // End loop
		
		repaint();
	  }
	}//i  
  }
  
  /**
   * Set whether this control should be enabled or disabled.
   * @param enable Pass true to enable the control or false to disable it.
   */
  public void setEnabled(boolean enable) {
	// This only gates mouse selection; the panel's own enabled state is not changed.
	m_bEnabled = enable;  
  }
  
  // MouseListener Overrides
  public void mouseClicked(MouseEvent event) {
  }
  public void mousePressed(MouseEvent event) {
	if (!m_bEnabled) return;
	
	// Find clicked box
	for(int i=0; i < m_boxes.length; ++i) {
	  // Only presses inside a box count; presses in the gaps or margin are ignored.
	  if(m_boxes[i].contains(event.getX(), event.getY())) {
		// Make sure something is in focus
		requestFocus();
	    m_iCurrBox = i;
	    // Setting i past the end stops the loop after the first hit.
	    i=m_boxes.length; // Stop loop
		repaint();
		
		// Signal to the parent that a new colour has been selected
		ActionEvent actionEvent = new ActionEvent(this, 100, "Colour selected");
		// The parent is told after every hit, even when the same colour is chosen again.
		m_parent.actionPerformed(actionEvent);
	  }
	}//i
  }
  public void mouseReleased(MouseEvent event) {
  }
  public void mouseEntered(MouseEvent event) {
  }
  public void mouseExited(MouseEvent event) {
  }

}
