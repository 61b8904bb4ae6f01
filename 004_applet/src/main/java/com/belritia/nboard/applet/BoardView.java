/*
 * Lays out the current notices as fixed-width boxes stacked in columns and paints them on a Swing
 * component, with clickable hyperlinks in the body text. When NoticeView's resync, recalc or
 * redraw flag is set, paintComponent rebuilds an offscreen image. setupView rebuilds the notice
 * data on resync, measures every box with calcNoticeBox, asks NoticeOrderHandler for a column
 * order and places the boxes with calculateNoticeLocation. drawView then paints each box, adds its
 * icon labels and records the on-screen bounds of every wrapped body line. Heights must be
 * measured before placement, and drawing must happen before mouseMoved can hit-test links, because
 * it scans the recorded line bounds. Each paint copies the clipped part of the offscreen image and
 * then draws the selection border straight onto the screen.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbHyperlink;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.FontLayoutData;
import com.belritia.nboard.gui.ImageDrawer;
import com.belritia.nboard.gui.NbTextInfo;
import com.belritia.nboard.gui.WordWrappedText;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * View that shows the notices as boards
 *
 */
public class BoardView extends NoticeView implements MouseMotionListener {
    private NoticeOrderHandler m_noticeOrderHandler;
    private ImageDrawer m_imageDrawer;
    /**
     * Last content height set by setupView: the biggest column rounded up, plus a 30 pixel margin.
     * It is reset to 0 on every resync and recalc.
     */
    private int m_iMaxColHeight;
    /**
     * Viewport size, taken on the first paint or set through setViewSize. The view is never made
     * shorter than this, and revertToMinimumSize restores it.
     */
    private Dimension m_iParentSize = null;
    /**
     * Space from a box's top edge to where heading text starts. It is also added into every box
     * height in calcNoticeBox.
     */
    private float NOTICE_TOP_GAP = 13f;
    /**
     * Component width divided by the notice width at the last recalc; 0 before then. It is only
     * reported through getNumOfColumns, because placement takes its column count from the order
     * array.
     */
    private int m_iNumOfCols = 0;

    /**
     * True until the first paint has copied the component's real size into m_iParentSize.
     */
    private boolean m_bFirstRun;

    private int m_iNoticeCount;

    /**
     * Reused on every paint to receive the clip bounds.
     */
    private Rectangle m_clipRect;

    /**
     * URL of the hyperlink currently under the pointer, or null. mouseMoved sets it and
     * mouseReleased opens it on a left-button release.
     */
    private String m_strStatusText = null;

    Cursor m_defaultCursor;
    Cursor m_handCursor = new Cursor(Cursor.HAND_CURSOR);

    /**
     * Constructor
     */
    public BoardView(NoticeDocument noticeDoc, NoticeController noticeController, int iViewType) {
        super(noticeDoc, noticeController, iViewType);
        m_noticeOrderHandler = new NoticeOrderHandler();
        // No background image until setBgImage supplies one.
        m_imageDrawer = new ImageDrawer(null);
        m_iMaxColHeight = 0;
        m_iParentSize = new Dimension(0,0);
        m_bFirstRun = true;
        m_clipRect = new Rectangle();
        // The view listens to its own motion events so that mouseMoved can track hyperlinks.
        addMouseMotionListener(this);

        // Kept so the cursor can be restored when the pointer leaves a hyperlink.
        m_defaultCursor = getCursor();
    }

    public void setBgImage(Image img) {
        m_imageDrawer.setImage(img);
    }

    public void setBgImagePlacement(int iPlacement) {
        m_imageDrawer.setImagePlacement(iPlacement);
    }

    /**
     * Records the viewport size and forces the component to it. A later recalc can still make the
     * component taller if the columns need more room.
     */
    public void setViewSize(int w, int h) {
        m_iParentSize.width = w;
        m_iParentSize.height = h;
        setPreferredSize(m_iParentSize);
        setMinimumSize(m_iParentSize);
        setSize(m_iParentSize);
    }

    /**
     * Shrinks the component back to the recorded viewport size, used when there is nothing to lay
     * out.
     */
    public void revertToMinimumSize() {
        setPreferredSize(m_iParentSize);
        setMinimumSize(m_iParentSize);
        setSize(m_iParentSize);
    }

    /**
     * Overridden to stop standard java.awt.Container component painting calling
     * our background erase/paint code twice (and thus flashing the display).
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Overridden to draw the View's, uses an offscreen image to reduce
     * flashing. Draws background pattern on the offscreen image then draws
     * the icons (JLabels).
     */
    public void paintComponent(Graphics gfx) {
        super.paintComponent(gfx);
        boolean bNoBoards = false;

        // On the first paint, the component's current size becomes the viewport size used as the
        // lower height bound.
        if(m_bFirstRun) {
            // Get the current size of the view
            m_bFirstRun = false;
            m_iParentSize.width = getWidth();
            m_iParentSize.height = getHeight();
        }

        // The offscreen image is rebuilt only when a flag is set. Otherwise the cached image is
        // copied as it stands, so the highlight can change with a plain repaint.
        if(m_bResyncView || m_bRecalcView || m_bRedrawView) {
            // Remove all the icons from the icon array and from the components in this view
            m_iconArray.removeAllIcons();

            // The find-results view lays out its notices even when the current board group has no
            // normal boards.
            if((m_noticeDoc.getNormalBoardCount(m_noticeController.getCurrentBoardGroupID()) > 0) ||
                    (m_iViewType == VIEW_TYPE_FIND_RESULTS)) {
                setupView();
            } else {
                bNoBoards = true;
            }

            Graphics2D g2 = getOffscreenImageGraphics();
            g2.setColor(Color.lightGray);
            // clearRect fills with the Graphics background colour, not the lightGray just set. The
            // background image is then drawn over it.
            g2.clearRect(0, 0, getWidth(), getHeight());

            //fill in the background
            m_imageDrawer.drawBGImage(g2, 0, 0, getWidth(), getHeight());

            if (bNoBoards) {
                g2.setColor(Color.lightGray);
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.setColor(Color.black);
                g2.setFont(AppletResource.msgFont);
                g2.drawString("There are no noticeboards to show in this group.", 40, 40);
                // Emptying the data array leaves mouseMoved with no link bounds to find and makes
                // the highlight lookup below return nothing.
                m_noticeDataArray.removeAllElements();
                revertToMinimumSize();
            } else {
                drawView(g2);
            }
        }

        // Only the clip region is copied, with source and target rectangles the same. For example,
        // a clip of (50,100,200,80) copies pixels 50..250 by 100..180 of the offscreen image to
        // the same place.
        gfx.getClipBounds(m_clipRect);
        gfx.drawImage(getOffscreenImage(), m_clipRect.x, m_clipRect.y,
                                           m_clipRect.x+m_clipRect.width,
                                           m_clipRect.y+m_clipRect.height,
                                           m_clipRect.x, m_clipRect.y,
                                           m_clipRect.x+m_clipRect.width,
                                           m_clipRect.y+m_clipRect.height, null);

        // Highlight the selected/highlighted notice.
        long iSelectedNoticeID = m_noticeController.getHighlightedNotice();
        // The highlight is drawn on the screen Graphics, not the offscreen image, so it never
        // becomes part of the cached picture.
        if (iSelectedNoticeID != -1) {
            NoticeData noticeData = m_noticeDataArray.getNoticeDataByID(iSelectedNoticeID);
            if (noticeData != null) {
                gfx.setColor(Color.blue);
                int ix = Math.round(noticeData.m_rect.x);
                int iy = Math.round(noticeData.m_rect.y);
                int iw = Math.round(noticeData.m_rect.width);
                int ih = Math.round(noticeData.m_rect.height);
                // Three nested rectangles make a three-pixel border. For a box at (10,10,200,100)
                // they are (9,9,202,102), (10,10,200,100) and (11,11,198,98).
                gfx.drawRect(ix-1, iy-1, iw+2, ih+2);
                gfx.drawRect(ix, iy, iw, ih);
                gfx.drawRect(ix+1, iy+1, iw-2, ih-2);
            }
        }
    }

    protected void setupView() {
        // Text is measured on a temporary offscreen Graphics, so measuring leaves the drawn image
        // alone.
        Graphics2D g = getTmpOffscreenImageGraphics();
        int iBoxWidth = 0;
        int iLayoutType = 0;

        int iFontSize = m_noticeController.getNoticeFontSize();
        int iNumOfBodyLines = m_noticeController.getNumOfBodyLines();

        if (m_bResyncView) {
            // Recreate the array of NoticeData's
            createNoticeData();
            // New notice data has no sizes or positions yet, so a resync always forces a recalc.
            m_bRecalcView = true;
            m_iMaxColHeight = 0;
        }

        // RecalcView must run when the frame is resized so we can calc the size of
        // the notice icons.
        if(m_bRecalcView) {
            m_bRecalcView = false;

            m_iMaxColHeight = 0;
            iBoxWidth = m_noticeController.getNoticeWidth();
            iLayoutType = m_noticeController.getLayoutType();

            // Integer division, so partial columns are dropped: a width of 700 with boxes 220 wide
            // gives 3. The notice width must be nonzero here.
            m_iNumOfCols = (getSize().width / iBoxWidth);

            // Adjust all the notice box sizes. This must be the first thing done.
            calcNoticeBoxes(g, iBoxWidth, iFontSize, iNumOfBodyLines);

            // Now we can calculate the position of all the notices
            if(m_noticeDataArray.size() > 0) {
                // Cleared so the order is built fresh by whichever layout branch matches.
                m_noticeOrder = null;

                if (iLayoutType == ToolBarPanel.LAYOUT_BEST_FIT) {
                    // Try to fit the notices in an individual order, shifting up wherever possible.
                    m_noticeOrder = m_noticeOrderHandler.calculateBestFitOrder(m_noticeDataArray,
                                                                               iBoxWidth,
                                                                               getSize().width,
                                                                               getSize().height);

                } else if (iLayoutType == ToolBarPanel.LAYOUT_OLD_TO_NEW) {
                    // Best fit but first sort the notices by date so the oldest notices appear first.
                    m_noticeOrder = m_noticeOrderHandler.calculateOldToNewOrder(m_noticeDataArray,
                                                                                iBoxWidth,
                                                                                getSize().width,
                                                                                getSize().height);
                } else if (iLayoutType == ToolBarPanel.LAYOUT_NEW_TO_OLD) {
                    // Best fit but first sort the notices by date so the newest notices appear first.
                    m_noticeOrder = m_noticeOrderHandler.calculateNewToOldOrder(m_noticeDataArray,
                                                                                iBoxWidth,
                                                                                getSize().width,
                                                                                getSize().height);

                } else if (iLayoutType == ToolBarPanel.LAYOUT_CUSTOM) {
                    // The user has moved the notices manually so we void calculating the order
                    // and use their order & location on the view.
                    m_noticeOrder = m_noticeOrderHandler.calculateCustomOrder(m_noticeDataArray,
                                                                              iBoxWidth,
                                                                              getSize().width,
                                                                              getSize().height,
                                                                              m_noticeDoc.getBoardByID(m_noticeController.getCurrentBoardID()));
                }

                // Example: a tallest column of 812.4 gives ceil 813 plus 30, which is 843.
                int iMaxColH = ((int) Math.ceil(m_noticeOrderHandler.getBiggestColumn())) + 30;
                if (iMaxColH != m_iMaxColHeight) {
                    // the view height changed so resize the component
                    m_iMaxColHeight = iMaxColH;
                    int h = m_iMaxColHeight;
                    // The view never ends up shorter than the viewport. A height of 843 against a
                    // viewport of 600 stays 843, while 400 becomes 600. The width is left at the
                    // current width.
                    if (m_iMaxColHeight < m_iParentSize.height) {
                        h = m_iParentSize.height;
                    }
                    Dimension d = new Dimension(getWidth(), h);
                    setPreferredSize(d);
                    setMinimumSize(d);
                    setSize(d);
                }
                // Positions are assigned only after the size change, using the order just
                // computed.
                calculateNoticeLocation(m_noticeOrder, iBoxWidth);

            } else {
                // No notices to lay out, so revert to our minimum size that
                // corresponds with the size of the container's viewport.
                revertToMinimumSize();
            }
        }
    }

    protected void drawView(Graphics g) {
        int iFontSize = m_noticeController.getNoticeFontSize();
        int iNumOfBodyLines = m_noticeController.getNumOfBodyLines();

        // The recalc flag was already cleared in setupView. Only resync and redraw are cleared
        // here, once drawing is done.
        drawTheNotices(g, iFontSize, iNumOfBodyLines);

        if (m_bResyncView) {
            m_bResyncView = false;
        }

        if (m_bRedrawView) {
            m_bRedrawView = false;
        }
    }

    protected void drawTheNotices(Graphics g, int iFontSize, int iNumOfBodyLines) {
        NoticeData noticeBox = null;
        // Passed down as the padding on each side of the body wrapping width.
        final int HGAP = 6;// pixel padding on left and right

        for(int i=0; i < m_noticeDataArray.size(); i++) {
            noticeBox = m_noticeDataArray.getNoticeData(i);
            drawFullNotice(g, i, noticeBox, iFontSize, HGAP, iNumOfBodyLines);
        }
    }

    protected void drawFullNotice(Graphics g, int index, NoticeData noticeData, int iFontSize, int H_PAD, int iNumOfBodyLines) {
        Graphics2D g2 = (Graphics2D) g;
        int ix, iy;
        float x = noticeData.m_rect.x;
        float y = noticeData.m_rect.y;
        float w = noticeData.m_rect.width;
        float h = noticeData.m_rect.height;
        // Line height from the FontLayoutData filled in when this box was measured in
        // calcNoticeBox.
        float fTextH = noticeData.m_fontLayoutData.getLineHeight();
        float fTextY = y + NOTICE_TOP_GAP;

        // Draw the background and border
        g2.setColor(noticeData.m_notice.getBgColor());
        // Fractional coordinates are rounded up to whole pixels for the raised box.
        g2.fill3DRect((int) Math.ceil(x), (int) Math.ceil(y),
                      (int) Math.ceil(w), (int) Math.ceil(h), true);

        g2.setColor(Color.black);

        // Draw the header text
        g2.setFont(new Font("Arial", Font.BOLD, iFontSize));
        // drawTextBlock returns the baseline one line past the last heading line. Subtracting a
        // line and adding 6 puts the bar just under the heading. With y=10, line height 15 and one
        // heading line, the heading baseline is 38, the return is 53, and the bar sits at 44.
        fTextY = drawTextBlock(g2, x+5, fTextY, noticeData.m_headingText.strText, iFontSize, fTextH);
        fTextY -= fTextH;
        fTextY += 6;

        // Draw the heading bar
        g2.fill3DRect((int) Math.ceil(x+3), (int) Math.ceil(fTextY),
                      (int) Math.ceil(w-8), 1, true);

        // Setup the icons.
        NoticeIconHandler iconHandler = m_iconArray.getIconHandler(index);
        // The status icons run left to right from x+w-110, each 12 pixels further right: boards
        // 110, read-acknowledge 98, reminder 86, sensitive 74, attachment 62, urgent 50, event
        // date 38, private 26, new 14. The info icon alone sits at the top left.
        int iRightCorner = 110;

        // Draw the icons
        JLabel lab = null;
        ix = Math.round(x+4);
        iy = Math.round(y+4);
        lab = iconHandler.getInfoLabel(noticeData.m_notice);
        // Labels are added as child components on every draw. paintComponent clears the icon array
        // before each rebuild.
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getBoardsLabel(noticeData.m_notice);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        iRightCorner -= 12;
        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getReadAcknowledgeLabel(noticeData.m_notice);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        iRightCorner -= 12;
        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getReminderLabel(noticeData.m_notice);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        iRightCorner -= 12;
        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getSensitiveLabel(noticeData.m_notice);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        iRightCorner -= 12;
        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getAttachmentLabel(noticeData.m_notice);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        iRightCorner -= 12;
        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getUrgentLabel(noticeData.m_notice, true);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        iRightCorner -= 12;
        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getEventDateLabel(noticeData.m_notice);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        iRightCorner -= 12;
        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getPrivateLabel(noticeData.m_notice);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        iRightCorner -= 12;
        ix = Math.round((x+w)-iRightCorner);
        lab = iconHandler.getNewLabel(noticeData.m_notice);
        add(lab);
        lab.setBounds(ix, iy, ICON_WIDTH, ICON_HEIGHT);

        // Switch to the body font and leave a gap below the heading bar.
        g2.setFont(new Font("Arial", Font.PLAIN, iFontSize));
        // With the heading example above, the body starts at 50 and its first baseline is 65.
        fTextY += 6;

        // Draw the main body text
        fTextY = drawBodyTextBlock(g2, x+5, fTextY, noticeData, iFontSize, fTextH, iNumOfBodyLines, H_PAD);

        // Draw the elipsies to indicate that the text has been cut off.
        if (iNumOfBodyLines != -1 && iNumOfBodyLines != 0 &&
                               iNumOfBodyLines < noticeData.m_bodyText.iNumOfLines) {
            g2.setFont(new Font("Arial", Font.PLAIN, 10));
            g2.setColor(Color.black);
            // drawTextBlock adds one line height, so the "..." baseline lands at y+h-8, near the
            // box's bottom-right corner.
            drawTextBlock(g2, x+w-20, y+h-fTextH-8, "...", iFontSize, fTextH);
        }
    }

    protected float drawTextBlock(Graphics2D g2, float x, float y, String strText, int iFontSize, float fLineHeight) {
        return drawTextBlock(g2, x, y, strText, iFontSize, fLineHeight, -1);
    }

    /**
     * Draws one line per newline-separated piece, starting one line height below y. It returns the
     * baseline one line past the last line drawn, and -1 for iNumOfLines means no limit.
     */
    protected float drawTextBlock(Graphics2D g2, float x, float y, String strText,
                                                int iFontSize, float fLineHeight, int iNumOfLines) {
        String DELIMITER = "\n";
        String strLine = null;
        float fTextY = y+fLineHeight;
        StringTokenizer tok;
        boolean bFirstTok = true;
        boolean bGotDelim = false;
        int iRowCounter = 0;


        // TODO: use the LineBreakMeasurer class to do a better job
        // of breaking and wrapping text.

        // Break the notice text into lines and draw each
        tok = new StringTokenizer(strText, DELIMITER, true);
        while(tok.hasMoreTokens() && (iNumOfLines == -1 || iRowCounter < iNumOfLines)) {
            strLine = (String) tok.nextElement();
            if (bFirstTok) {
                bFirstTok = false;
                if (strLine.equals(DELIMITER)) {
                    bGotDelim = true;
                    strLine = " ";
                }
            } else if (strLine.equals(DELIMITER)) {
                if (bGotDelim) {
                    strLine = " ";
                }
                bGotDelim = true;
            } else {
                bGotDelim = false;
            }

            // Newline tokens themselves are never drawn and never count as rows.
            if (!strLine.equals(DELIMITER)) {
                g2.drawString(strLine, x, fTextY);
                fTextY += fLineHeight;
                iRowCounter++;
            }
        }

        return fTextY;
    }

    /**
     * Re-wraps and draws the body with LineBreakMeasurer. It rebuilds the notice's
     * m_vecBodyTextInfo with view-space bounds for each line and returns the baseline of the last
     * line drawn. iIndex follows each line's character offset into the body text, so hyperlink
     * indices can be matched against it.
     */
    protected float drawBodyTextBlock(Graphics2D g2, float x, float y, NoticeData noticeData,
                                            int iFontSize, float fLineHeight, int iNumOfLines, int H_PAD) {
        String strParagraph;
        String strText = noticeData.m_bodyText.strText;
        int iTextLen = strText.length();
        int iIndex;
        float drawPosY = y;
        float drawPosX = x;
        // Wrapping width is the box width less H_PAD on each side, for example 220 - 6 - 6 = 208.
        float wrappingWidth = noticeData.m_rect.width - H_PAD - H_PAD;
        Vector vecLinks = noticeData.m_notice.getBodyHyperlinks();

        FontRenderContext frc = g2.getFontRenderContext();
        iIndex = 0;
        // Starts true, so a leading newline produces an empty row.
        boolean bLastWasNewline = true; // deals with multiple consecutive newlines
        boolean bDrawEmptyLine = false;

        int iRowCounter = 0;
        // Break the notice text into lines and draw each
        noticeData.m_vecBodyTextInfo.removeAllElements();
        StringTokenizer tok = new StringTokenizer(noticeData.m_bodyText.strText, "\r\n", true);
        while(tok.hasMoreTokens() && (iNumOfLines == -1 || iRowCounter < iNumOfLines)) {
            strParagraph = tok.nextToken();
            // A \r is skipped without advancing iIndex. Each \n advances iIndex by one, and a \n
            // that follows another \n adds an empty row. For "Hi\n\nThere", "Hi" covers offsets
            // 0-1, the second \n adds a blank row, and "There" starts at iIndex 4.
            if (strParagraph.equals("\r") || strParagraph.equals("\n")) {
                if (strParagraph.equals("\n")) {
                    if (bLastWasNewline) {
                        drawPosY += fLineHeight;
                        iRowCounter++;
                    }
                    iIndex++;
                    bLastWasNewline = true;
                }
                continue;
            }
            bLastWasNewline = false;

            AttributedString as = new AttributedString(strParagraph);
            // Real body text gets normal weight and link styling. Placeholder text, such as the
            // click-to-read or sensitive message, is drawn bold with no links.
            if (noticeData.m_bShowingBodyText) {
                as.addAttribute(TextAttribute.FONT, new Font("Sans-serif", Font.PLAIN, iFontSize));
                addHyperlinkStyles(as, strParagraph.length(), iIndex, iIndex+strParagraph.length(), vecLinks);
            } else {
                as.addAttribute(TextAttribute.FONT, new Font("Sans-serif", Font.BOLD, iFontSize));
            }

            LineBreakMeasurer measurer = new LineBreakMeasurer(as.getIterator(), frc);

            // Lay out all paragraphs.
            while (measurer.getPosition() < strParagraph.length()
                    && (iNumOfLines == -1 || iRowCounter < iNumOfLines)) {
                TextLayout layout = measurer.nextLayout(wrappingWidth);

                drawPosY += fLineHeight;

                // Layout bounds are relative to the baseline origin. Offsetting them by the draw
                // position turns them into view coordinates that mouseMoved can test against the
                // pointer.
                Rectangle2D.Float rect = (Rectangle2D.Float) layout.getBounds();
                rect.x += drawPosX;
                rect.y += drawPosY;
                NbTextInfo textInfo = new NbTextInfo(layout, rect);
                if (noticeData.m_bShowingBodyText) {
                    addHyperlinks(textInfo, iIndex, iIndex+layout.getCharacterCount(), vecLinks);
                }
                noticeData.m_vecBodyTextInfo.add(textInfo);
                layout.draw(g2, drawPosX, drawPosY);
                iRowCounter++;
                // Advancing by the layout's character count keeps iIndex aligned with the body
                // string for the next line's link matching.
                iIndex += layout.getCharacterCount();
            }
        }

        return drawPosY;
    }

    /**
     * Registers on a drawn line each link that NbHyperlink.fallsBetweenChars matches for the
     * line's character range, with offsets relative to the line's first character. For example, a
     * link at 30..40 on a line starting at 25 is stored as 5..15.
     */
    private void addHyperlinks(NbTextInfo textInfo, int iStart, int iEnd, Vector vecLinks) {
        NbHyperlink link;

        for (int i = 0; i < vecLinks.size(); i++) {
            link = (NbHyperlink) vecLinks.elementAt(i);
            if (link.fallsBetweenChars(iStart, iEnd)) {
                textInfo.addHyperlink(link.getURL(), link.getToolTipText(),
                                      link.getStartIndex()-iStart, link.getEndIndex()-iStart);
            }
        }
    }

    /**
     * Colours and underlines the links in a paragraph starting at body offset iStart. The end gets
     * one added because AttributedString takes an exclusive end. Clamping keeps the range within
     * 0..iLen, since AttributedString rejects ranges outside the text. Example: a link at 10..14
     * in a paragraph starting at 8 is styled over 2..7.
     */
    private void addHyperlinkStyles(AttributedString as, int iLen, int iStart, int iEnd, Vector vecLinks) {
        int iStyleStart, iStyleEnd;
        NbHyperlink link;

        for (int i = 0; i < vecLinks.size(); i++) {
            link = (NbHyperlink) vecLinks.elementAt(i);
            if (link.fallsBetweenChars(iStart, iEnd)) {
                iStyleStart = link.getStartIndex() - iStart;
                if (iStyleStart < 0) {
                    iStyleStart = 0;
                }
                iStyleEnd = (link.getEndIndex()+1) - iStart;
                if (iStyleEnd > iLen) {
                    iStyleEnd = iLen;
                }
                as.addAttribute(TextAttribute.FOREGROUND, Color.BLUE, iStyleStart, iStyleEnd);
                as.addAttribute(TextAttribute.UNDERLINE,
                                TextAttribute.UNDERLINE_LOW_ONE_PIXEL, iStyleStart, iStyleEnd);
            }
        }
    }

    /**
     * Rebuilds the cached data from the document's notices. Each entry gets an icon entry under
     * the same index, which drawFullNotice later fetches through getIconHandler(index). A null
     * notice vector leaves both empty.
     */
    protected void createNoticeData() {
        Vector vec = m_noticeDoc.getAllNotices();
        int i;
        Notice notice = null;

        // Clear the existing, cached NoticeData array.
        m_noticeDataArray.removeAllElements();

        for(i=0; vec!=null && i < vec.size(); i++) {
            notice = (Notice) vec.elementAt(i);
            m_noticeDataArray.add(new NoticeData(notice));
            m_iconArray.addIcon(i, notice.getID());
        }
    }

    /**
     * Sizes every box at the origin. calculateNoticeLocation assigns the positions afterwards.
     */
    protected void calcNoticeBoxes(Graphics g, int iBoxWidth, int iFontSize, int iNumOfBodyLines) {
        for(int i=0; i < m_noticeDataArray.size(); i++) {
            calcNoticeBox(g, m_noticeDataArray.getNoticeData(i), iBoxWidth, iFontSize, iNumOfBodyLines);
        }
    }

    /**
     * Wraps the heading, body and author text at the box width to count lines, then sets the box
     * to the full width and a height of the top gap, plus the border allowance, plus heading and
     * body lines times the line height. All wrap calls share one FontLayoutData, so its metrics
     * come from the last call that recorded them.
     */
    protected void calcNoticeBox(Graphics g, NoticeData noticeData, int iBoxWidth, int iFontSize, int iNumOfBodyLines) {
        String strWrappedText;
        FontLayoutData fontLayoutData = new FontLayoutData();
        final int HGAP = 6;// pixel padding on left and right
        float fBoxH = 0;
        float fTextH;
        final int NOTICE_BOTTOM_GAP = 21;
        final int BORDER_HEIGHT = NOTICE_BOTTOM_GAP+3;

        int iTotalTextLines = 0;
        int iGap = 0;

        // Word wrap the heading text
        strWrappedText = this.wordWrapText(g,
                                           noticeData.m_notice.getHeadingText(),
                                           new Font("Arial", Font.BOLD, iFontSize),
                                           1f, iBoxWidth - iGap, HGAP, fontLayoutData, true);
        noticeData.m_headingText = new WordWrappedText(strWrappedText,
                                                       this.countLines(strWrappedText));

        // Word wrap the body text or just show the "Click To Read" text
        if (noticeData.m_notice.userNeedsToAcknowledge(m_noticeDoc.getCurrentUser().getID())) {
            strWrappedText = this.wordWrapText(g, "\n"+m_noticeDoc.getClickToReadText()+"\n",
                                               new Font("Arial", Font.BOLD, iFontSize),
                                               1f, iBoxWidth, HGAP, fontLayoutData, true);
            noticeData.m_bodyText = new WordWrappedText(strWrappedText,
                                                        this.countLines(strWrappedText));
            noticeData.m_bShowingBodyText = false;

        } else if (noticeData.m_notice.isSensitiveContent()) {
            strWrappedText = this.wordWrapText(g, "\n"+m_noticeDoc.getSensitiveText()+"\n",
                                               new Font("Arial", Font.BOLD, iFontSize),
                                               1f, iBoxWidth, HGAP, fontLayoutData, true);
            noticeData.m_bodyText = new WordWrappedText(strWrappedText,
                                                        this.countLines(strWrappedText));
            noticeData.m_bShowingBodyText = false;

        } else {
            strWrappedText = this.wordWrapText(g, noticeData.m_notice.getBodyText(),
                                               new Font("Arial", Font.PLAIN, iFontSize),
                                               1f, iBoxWidth, HGAP, fontLayoutData, true);
            // drawBodyTextBlock re-wraps this text itself, and its link offsets count characters
            // of the raw body. So the unwrapped text is stored, and only the line count comes from
            // the wrapped copy.
            noticeData.m_bodyText = new WordWrappedText(noticeData.m_notice.getBodyText(),
                                                        this.countLines(strWrappedText));
            noticeData.m_bShowingBodyText = true;
        }

        // Word wrap the author text
        strWrappedText = this.wordWrapText(g, noticeData.m_notice.getAuthor(),
                                           new Font("Arial", Font.BOLD, iFontSize),
                                           1f, iBoxWidth-iGap, HGAP, fontLayoutData, true);
        // The author text is wrapped and stored but does not enter the box height.
        noticeData.m_authorText = new WordWrappedText(strWrappedText,
                                                      this.countLines(strWrappedText));

        fTextH = fontLayoutData.getLineHeight();
        iTotalTextLines = noticeData.m_bodyText.iNumOfLines;
        // A non-negative limit caps the counted body lines; -1 counts them all.
        if (iNumOfBodyLines > -1) {
            if (noticeData.m_bodyText.iNumOfLines < iNumOfBodyLines) {
                iTotalTextLines = noticeData.m_bodyText.iNumOfLines;
            } else {
                iTotalTextLines = iNumOfBodyLines;
            }
        }
        // Example: 13 + 24 + (2 heading + 5 body lines) * 15 = 142 pixels.
        fBoxH = NOTICE_TOP_GAP + BORDER_HEIGHT +
                (float) (noticeData.m_headingText.iNumOfLines + iTotalTextLines) * (float) fTextH;

        noticeData.m_rect = new Rectangle2D.Float(0, 0, iBoxWidth, fBoxH);
        noticeData.m_fontLayoutData = fontLayoutData;
    }

    /**
     * Places boxes column by column from the order array. Columns start 10 pixels from the left
     * and top, and notices in a column stack in the order their entries appear, with a 10 pixel
     * gap between them.
     */
    protected void calculateNoticeLocation(NoticeOrder[] noticeOrder, int iBoxWidth) {
        float x=10f, y=10f;
        NoticeData nData = null;
        final int HGAP = 6;// pixel padding on left and right
        final int VGAP = 10; // vertical gap between notice boxes

        int iNumOfColumns = 0;
        for(int i=0; i < noticeOrder.length; i++) {
            if(noticeOrder[i].column > iNumOfColumns) {
                iNumOfColumns = noticeOrder[i].column;
            }
        }
        // The column count is the highest column index plus one, so an order that only uses column
        // 3 still allocates four heights.
        iNumOfColumns++;

        float[] fColHeights = new float[iNumOfColumns];
        int iCurrentColumn = 0;
        int i, c;

        for(c=0; c < iNumOfColumns; c++) {
            fColHeights[c] = 10f;
        }

        for(i=0; i < noticeOrder.length; i++) {
            if(noticeOrder[i].column != iCurrentColumn) {
                iCurrentColumn = noticeOrder[i].column;
                x = 10f;
                for(c=0; c < noticeOrder[i].column; c++) {
                    // Column x is 10 + column * (box width + 6); column 2 with 220-wide boxes sits
                    // at 462.
                    x = x + iBoxWidth + HGAP;
                }
            }

            y = fColHeights[iCurrentColumn];

            nData = m_noticeDataArray.getNoticeDataByID(noticeOrder[i].id);
            // Order entries whose ID has no data entry are skipped and take no space.
            if (nData != null) {
                fColHeights[iCurrentColumn] += (nData.m_rect.height + VGAP);
                nData.setLocation(x, y);
            }
        }
    }

    // This does the word wrapping.
    protected String wordWrapText(Graphics g, String strText, Font textFont, float pixelLeading, int boxW, float H_PAD, FontLayoutData fontLayoutData, boolean bReturnWrappedText) {
        // Null or empty text is returned unchanged and records no font metrics.
        if (strText == null || strText.length() == 0) {
            return strText;
        }

        Graphics2D g2 = (Graphics2D) g;
        boolean bDone;
        StringBuffer buf = null;

        if (bReturnWrappedText) {
            buf = new StringBuffer(strText.length()+100);
        }

        AttributedString as = new AttributedString(strText);
        as.addAttribute(TextAttribute.FONT, textFont);
        FontRenderContext frc = g2.getFontRenderContext();
        LineBreakMeasurer measurer = new LineBreakMeasurer(as.getIterator(), frc);
        // The usable width is the box width less padding on both sides, clamped at zero so a
        // narrow box cannot give the measurer a negative width.
        float maxWidth = (float)(boxW) - H_PAD - H_PAD;

        if (maxWidth < 0) {
            maxWidth = 0;
        }

        int start, end, iNewLinePos;

        String strLine;

        while (measurer.getPosition() < strText.length()) {
            start = measurer.getPosition();
            // nextOffset only looks ahead; the measurer moves on when nextLayout is called further
            // down with the same width.
            end = measurer.nextOffset(maxWidth);

            // Using the LineBreakMeasurer class to break the text up into lines does not take
            // into consideration newlines so I should also check for newline characters in
            // the substring and set the iteration position at that point so that the newline
            // and text beyond the newline is excluded from this substring and rendered correctly.
            strLine = "";
            bDone = false;
            while (!bDone) {
                strLine = strText.substring(start, end);
                iNewLinePos = strLine.indexOf((int) '\n');
                // A newline inside the candidate line ends the line there. Text up to and
                // including the newline goes into the buffer, and measuring restarts just after
                // it, so explicit line breaks survive wrapping.
                if (iNewLinePos != -1 && iNewLinePos < (strText.length()-1)) {
                    if (bReturnWrappedText) {
                        if (buf.length() > 0 && buf.charAt(buf.length()-1) != '\n') {
                            buf.append("\n");
                        }
                        buf.append(strText.substring(start, start+iNewLinePos+1));
                    }
                    start = start+iNewLinePos+1;
                    measurer.setPosition(start);
                    end = measurer.nextOffset(maxWidth);
                } else {
                    bDone = true;
                }
            }

            // A separator is added before each wrapped line unless the buffer already ends with a
            // newline. Metrics are recorded only when no separator was added, for example on the
            // first line, which fills fontLayoutData for the caller.
            TextLayout layout = measurer.nextLayout(maxWidth);
            if (bReturnWrappedText && buf.length() > 0 && buf.charAt(buf.length()-1) != '\n') {
                buf.append("\n");
            } else {
                if (layout != null) {
                    fontLayoutData.fontAscent = layout.getAscent();
                    fontLayoutData.fontDescent = layout.getDescent();
                    fontLayoutData.fontLeading = layout.getLeading();
                    if (pixelLeading > 0f) {
                        // Holds how far the requested pixel leading differs from the font's own
                        // leading; callers here always ask for 1 pixel.
                        fontLayoutData.leadingDiff = pixelLeading - layout.getLeading();
                    } else {
                        fontLayoutData.leadingDiff = 0f;
                    }
                } 
            }
            if (bReturnWrappedText) {
                buf.append(strText.substring(start, end));
            }
        }

        if (bReturnWrappedText) {
            // Returns the text with a \n between wrapped lines: "Hello world" that only fits
            // "Hello " becomes "Hello \nworld".
            return buf.toString();
        } else {
            return strText;
        }
    }

    /**
     * Returns newlines plus one, or 0 for an empty string. For example, "a\nb\n" gives 3, because
     * a trailing newline counts as a line.
     */
    protected int countLines(String str) {
        int iCount = 0;

        if(str.length() > 0) {
            iCount = 1;
            for(int i=0; i < str.length(); i++) {
                if(str.charAt(i) == '\n') {
                    iCount++;
                }
            }
            return iCount;
        }

        return iCount;
    }

    public void mousePressed(MouseEvent event) {
        requestFocus();
        // highlightNotice comes from NoticeView and returns -1 when no notice is under the point.
        long iNoticeID = highlightNotice(event.getX(), event.getY());
        if (iNoticeID != -1) {
            // A click count above one is treated as a double-click and opens the notice for
            // editing.
            doNoticeSelected(iNoticeID, (event.getClickCount()>1));
        } else {
            m_noticeController.unsetHighlightedNotice();
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        // A left-button release over a link opens the URL found by the last mouseMoved. Any other
        // release goes to NoticeView.
        if ((e.getButton() == MouseEvent.BUTTON1) && (m_strStatusText != null)) {
            m_noticeController.openHyperlinkLocation(m_strStatusText);
        } else {
            super.mouseReleased(e);
        }
    }

    /**
     * Required by MouseMotionListener; dragging does nothing here.
     */
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Hit-tests the pointer against every line bounds recorded by the last drawBodyTextBlock run,
     * and the first link found wins. It sets the hand cursor, the status text and the tooltip,
     * where an empty tooltip text becomes null so no tooltip shows. With no hit, everything is
     * restored.
     */
    public void mouseMoved(MouseEvent e) {
        m_strStatusText = null;
        NbTextInfo textInfo;
        NbHyperlink link;
        int i, n;
        String strToolTip;

        for (n = 0; n < m_noticeDataArray.size(); n++) {
            for (i = 0; i < m_noticeDataArray.getNoticeData(n).m_vecBodyTextInfo.size(); i++) {
                textInfo = (NbTextInfo) m_noticeDataArray.getNoticeData(n).m_vecBodyTextInfo.elementAt(i);
                link = textInfo.getHyperlinkFromHit(e.getX(), e.getY());
                if (link != null) {
                    m_strStatusText = link.getURL();
                    setCursor(m_handCursor);
                    m_noticeController.showHyperlinkText(m_strStatusText);
                    strToolTip = link.getToolTipText();
                    setToolTipText((strToolTip.length() > 0) ? strToolTip : null);
                    return;
                }
            }
        }
        setCursor(m_defaultCursor);
        m_noticeController.clearHyperlinkText();
        setToolTipText(null);
    }

    /**
     * Records the selection in the controller and repaints. Because the highlight is drawn over
     * the cached image, no rebuild flags are needed.
     */
    protected void doNoticeSelected(long iNoticeID, boolean bDoubleClick){
        // Call NoticeController.setHighlightedNotice(iNoticeID)
        m_noticeController.setHighlightedNotice(iNoticeID);

        if (bDoubleClick) {
            m_noticeController.editNotice();
        }

        // Call repaint()
        repaint();
    }

    public NoticeDataArray getNoticeData() {
        return m_noticeDataArray;
    }

    /**
     * Reports whether any currently laid-out notice is marked sensitive.
     */
    public boolean hasSensitiveContent() {
        NoticeData noticeData = null;

        for(int i=0; i < m_noticeDataArray.size(); i++) {
            noticeData = m_noticeDataArray.getNoticeData(i);
            if (noticeData != null) {
                if (noticeData.m_notice.isSensitiveContent())
                    return true;
            }
        }

        return false;
    }

    /**
     * Value from the last recalc, width divided by notice width; 0 before the first one.
     */
    public int getNumOfColumns() {
        return m_iNumOfCols;
    }

    public int getNumOfBodyLines() {
        return m_noticeController.getNumOfBodyLines();
    }
}
