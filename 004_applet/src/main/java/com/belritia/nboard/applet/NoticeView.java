/*
 * A Swing panel base for noticeboard and calendar views. It holds the document, the controller,
 * the view rules taken from the controller and an array of per-notice layout data, plus three
 * dirty flags (resync, recalc, redraw) that start set and that the code here only ever sets. A
 * mouse release with the popup trigger or right button opens the controller's notice menu, Delete
 * asks the controller to delete, and icon events come back through the same handlers. Drawing goes
 * through an off-screen image that grows as needed and never shrinks.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 *  Base display area for noticeboard/calendar.
 */
public class NoticeView extends JPanel implements MouseListener, KeyListener, NoticeIconListener {

   /**
    * Selection codes run from -2 down to -8, below the -1 that highlightNotice and
    * m_iHighlightNoticeID use for no notice.
    */
   public static int NONE_SELECTED = -2;  // default, nothing selected
   public static int BOX_SELECTED = -3;   // empty space in box (pseudo notice)
   public static int NOTICE_SELECTED = -4;
   public static int NOTICE_SCROLL_UP = -5;
   public static int NOTICE_SCROLL_DOWN = -6;
   public static int NAVIGATION_SELECTED = -7;
   public static int SECONDARY_NAV_SELECTED = -8;

   /**
    * View type codes 0 to 5; m_iViewType holds the one passed to the constructor, and getViewType
    * returns it unchanged.
    */
   public static int VIEW_TYPE_BOARD = 0;
   public static int VIEW_TYPE_CAL_MONTH = 1;
   public static int VIEW_TYPE_CAL_WEEK = 2;
   public static int VIEW_TYPE_CAL_DAY = 3;
   public static int VIEW_TYPE_FIND_RESULTS = 4;
   public static int VIEW_TYPE_CAL_YEAR = 5;
   
   protected int m_iViewType;   // from above

   protected NoticeDocument m_noticeDoc;
   protected NoticeController m_noticeController;

   protected long m_iHighlightNoticeID;

   // notices/order/resources
   protected NoticeDataArray m_noticeDataArray;
   protected NoticeOrder[] m_noticeOrder;
   protected NoticeData m_currentData;
   protected long m_currentNoticeID;
   
   protected NoticeViewRules m_noticeViewRules;

   // dirty flags
   protected boolean m_bResyncView;
   protected boolean m_bRecalcView;
   protected boolean m_bRedrawView;

   protected NoticeIconArray m_iconArray;

   protected int ICON_WIDTH = 10;
   protected int ICON_HEIGHT = 10;

   /**
    * Created on the first call to getOffscreenImageGraphics, so getOffscreenImage returns null
    * before that call.
    */
   protected BufferedImage m_memImage;

   protected BufferedImage m_tmpMemImage;
   protected Dimension m_lastViewSize;

   // Constructor
   public NoticeView(NoticeDocument noticeDoc, NoticeController noticeController, int iViewType) {
      // set the layout manager to null
      setLayout(null);
      m_noticeDoc = noticeDoc;
      m_noticeController = noticeController;
      m_iViewType = iViewType;
      
      // The controller must be non-null, because its view rules are fetched at once.
      m_noticeViewRules = noticeController.getNoticeViewRules();
      m_noticeDataArray = new NoticeDataArray();
      // The icon array is given this view, which implements NoticeIconListener, so it can report
      // icon presses and releases back to iconMousePressed and iconMouseReleased.
      m_iconArray = new NoticeIconArray(m_noticeDoc ,this);
      m_iHighlightNoticeID = -1;
      m_bResyncView = true;
      m_bRecalcView = true;
      m_bRedrawView = true;
      addMouseListener(this);
      // Key events reach keyPressed only while the panel has focus, which addNotify requests once
      // the panel becomes displayable.
      addKeyListener(this);
      m_lastViewSize = new Dimension(0, 0);
      // The temporary buffer is fixed at 100 by 100 pixels and is never resized.
      m_tmpMemImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
      
   }

   public int getViewType() {
      return m_iViewType;
   }
   
   public void setResyncView() {
      m_bResyncView = true;
   }

   public void setRecalcView() {
      m_bRecalcView = true;
   }

   public void setRedrawView() {
      m_bRedrawView = true;
   }

   public void setBgImage(Image img) {
   }
   
   public void setBgImagePlacement(int iPlacement) {
      
   }
   
   protected void drawView(Graphics g) {
         
   }
   
   public void addNotify() {
      super.addNotify();
      // Make initial keyboard focus.
      requestFocus();
   }

   /**
    * Returns the ID of the first notice in array order whose area contains the point, so
    * overlapping notices resolve to the earliest entry; returns -1 when no notice contains it.
    */
   protected long highlightNotice(int x, int y) {
      for (int i = 0; i < m_noticeDataArray.size(); i++) {
         if (m_noticeDataArray.getNoticeData(i).containsPoint(x, y)) {
            return m_noticeDataArray.getNoticeData(i).getNoticeID();
         }
      }
      return -1;
   }

   /**
    * Clamps to at least 660 by 160 and applies the result as preferred, minimum and actual size; a
    * call with 500 by 900 gives 660 by 900.
    */
   public void setViewSize(int w, int h) {

      if (w < 660) {
         w = 660;
      }

      if (h < 160) {
         h = 160;
      }

      Dimension d = new Dimension(w, h);

      setPreferredSize(d);
      setMinimumSize(d);
      setSize(d);
   }
   
   public void revertToMinimumSize() {
      
   }

   /* MouseListener methods */

   public void mousePressed(MouseEvent e) {
      /* Dummy */
   }

   public void mouseReleased(MouseEvent e) {
      // Context menu
      if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) { // on Linux the trigger comes with the press
         m_noticeController.showNoticeMenu(e.getX(), e.getY());
      }
   }

   public void mouseEntered(MouseEvent e) {
      /* Dummy */
   }

   public void mouseExited(MouseEvent e) {
      /* Dummy */
   }

   public void mouseClicked(MouseEvent e) {
      /* Dummy */
   }

   /* KeyListener Methods */

   public void keyPressed(KeyEvent event) {

      // Delete acts on whatever notice the controller holds as current; the view passes no ID.
      if (event.getKeyCode() == KeyEvent.VK_DELETE) {
         m_noticeController.deleteNotice();
      }
   }

   public void keyReleased(KeyEvent event) {
   }

   public void keyTyped(KeyEvent event) {
   }
   
   public boolean hasSensitiveContent() {
      return false;
   }
   
   public NoticeOrder[] getNoticeOrder() {
      return m_noticeOrder;
   }
   
   /**
    * Recreates the buffer only when the panel is wider or taller than any size seen before, using
    * the largest value on each axis. For example, after 800 by 600, a 700 by 650 panel gives an
    * 800 by 650 image. The old contents are lost when the buffer is recreated, and each call
    * returns a new Graphics2D.
    */
   protected Graphics2D getOffscreenImageGraphics(){
      if (m_memImage == null || getWidth() > m_lastViewSize.width || getHeight() > m_lastViewSize.height) {
         
         if (getWidth() > m_lastViewSize.width) {
            m_lastViewSize.width = getWidth();
         }
         if (getHeight() > m_lastViewSize.height) {
            m_lastViewSize.height = getHeight();
         }
         
         m_memImage = new BufferedImage(m_lastViewSize.width, m_lastViewSize.height, BufferedImage.TYPE_INT_RGB);
      }
      
      return m_memImage.createGraphics();
   }
   
   protected Graphics2D getTmpOffscreenImageGraphics(){
      return m_tmpMemImage.createGraphics();
   }
   
   protected BufferedImage getOffscreenImage(){
      return m_memImage;
   }
   
   /**
    * Forwards to mousePressed, so any override of it treats a press on an icon like a press on the
    * panel.
    */
   public void iconMousePressed(long iNoticeID, int iIcon, MouseEvent e) {
      mousePressed(e);
      
   }

   public void iconMouseReleased(long iNoticeID, int iIcon, MouseEvent e) {
      // Only the attachment icon reacts, and only to the popup trigger or right button, which
      // opens the controller's attachment menu for this view.
      if (iIcon == NoticeIconHandler.ICON_ATTACHMENT) {
         
         if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3){
            m_noticeController.showAttachmentMenu(this, e);
         }
      }
   }
   
   /**
    * Redraw is flagged only when the controller reports that the highlight changed, but repaint is
    * requested either way. A double click also opens the notice for editing after the highlight is
    * set.
    */
   protected void doNoticeSelected(long iNoticeID, boolean bDoubleClick) {

      if (m_noticeController.setHighlightedNotice(iNoticeID)) {
         setRedrawView();
      }

      // double click
      if (bDoubleClick) {
         m_noticeController.editNotice();
      }

      repaint();
   }

   public int getCurrentCellNoticeCount() {
      return 0;
   }
}
