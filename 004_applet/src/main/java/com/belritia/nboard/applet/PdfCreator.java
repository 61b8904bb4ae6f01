package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDateSorter;
import com.belritia.nboard.common.Utils;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Graphic;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

/**
 * Renders the current board or calendar view into an in-memory PDF. Call createPDF() once, then
 * getPDF() to get the bytes. Lengths from PdfPageSize are in millimetres and go through mmToPoint
 * before reaching iText, which works in points.
 */
public class PdfCreator
{
	/**
	 * Layout codes for iLayout. LAYOUT_SCREEN draws one fixed grid per page, like the on-screen
	 * view. LAYOUT_CONTINUOUS lets iText flow text down portrait pages.
	 */
	public static int LAYOUT_SCREEN = 1;
	public static int LAYOUT_CONTINUOUS = 2;

    private NoticeController m_noticeController;
    private NoticeView m_currentView;
    private Board m_board = null;
    private int m_iLayout;

    private ByteArrayOutputStream m_byteArray;
    private PdfPageSize m_pdfPageSize;
    
    private PdfWriter m_writer;
    private Document m_document;
    /**
     * Height in millimetres taken off the top of the client area for the per-page title and page
     * count in screen layouts.
     */
    private float PAGE_HEADER_HEIGHT = 6f;
    private String BULLET_CHAR = "\u2022";

    /**
     * One flag and one ColumnText per box or column, indexed the same way. A flag stays true until
     * its column's text has been fully placed. The ColumnText keeps the unplaced remainder, so a
     * later page can continue it.
     */
    private boolean []m_bMoreText;    
    private ColumnText []m_colText;

    /**
     * Stands in for the body of a sensitive notice when sensitive content is excluded.
     */
    private String STR_SENS_CONTENT = "*** SENSITIVE ***";
    private boolean m_bIncludeContent;
    private boolean m_bIncludeSensContent;

    /**
     * Page size is fixed at A4. The screen layout rotates it to landscape to fit the wide grid,
     * and the continuous layout keeps it portrait.
     */
    public PdfCreator(
            NoticeController nc,
            NoticeView currentView,
            Board brd,
            boolean bIncludeContent,
            boolean bIncludeSensContent,
            int iLayout)
    {
        super();
        m_noticeController = nc;
        m_currentView = currentView;
        m_board = brd;
        m_bIncludeContent = bIncludeContent;
        m_bIncludeSensContent = bIncludeSensContent;
        m_iLayout = iLayout;
        m_byteArray = null;
        
        // Setup Page Size
        m_pdfPageSize = new PdfPageSize();
        m_pdfPageSize.setA4Size();
        if (iLayout == LAYOUT_SCREEN) m_pdfPageSize.rotate();
        
    }

    /**
     * Builds the whole document into m_byteArray. If the writer cannot be created, or the board is
     * none of the handled types or calendar IDs, the method returns early. In those cases the
     * document is never closed, so the PDF bytes are incomplete or empty.
     */
    public void createPDF()
    {
        // Main Document
        Rectangle pageSize = new Rectangle(
                mmToPoint(m_pdfPageSize.getWidth()),
                mmToPoint(m_pdfPageSize.getHeight()));
        m_document = new Document(
                pageSize,
                mmToPoint(m_pdfPageSize.getMarginL()),
                mmToPoint(m_pdfPageSize.getMarginR()),
                mmToPoint(m_pdfPageSize.getMarginT()),
                mmToPoint(m_pdfPageSize.getMarginB()));
                
        // Byte Array for PDF
        m_byteArray = new ByteArrayOutputStream(50000);
        // Kept null until getInstance succeeds, so no drawing runs against a writer that failed to
        // attach.
        m_writer = null;
        try
        {
        	m_writer = PdfWriter.getInstance(m_document, m_byteArray);
        }
        catch (DocumentException e)
        {
            ErrorHandler.showError("PdfFileSaver.createPDF() DocumentException: " + e);
            return;
        }

        // Main Creation Routine
        if (m_board.getType() == Board.TYPE_BOARD)
            doBoardView(m_board.getName());
        else if (m_board.getType() == Board.TYPE_FIND_RESULTS)
            doBoardView(m_board.getName() + ": " + m_noticeController.getSearchString());
        else if (m_board.getID() == Board.ID_CAL_MONTH)
            doMonthView();
        else if (m_board.getID() == Board.ID_CAL_WEEK)
            doWeekView();
        else if (m_board.getID() == Board.ID_CAL_DAY)
            doDayView();
        else return;
            
        // Closing the document flushes the final page and the PDF trailer into m_byteArray.
        // getPDF() only returns a complete file after this has run.
        m_document.close();
        
    } // end createPDF()
    
    /**
     * Returns a copy of the bytes written so far. Calling it before createPDF() has set up the
     * byte stream would dereference null.
     */
    public byte[] getPDF()
    {
    	return(m_byteArray.toByteArray());
    }
    
    /**
     * The screen layout opens the document itself, because it draws on the direct content. The
     * continuous path opens it later, after setting the header and footer, which iText only
     * applies when they are set before open().
     */
    private void doBoardView(String strBoardName)
    {
        if (m_iLayout == LAYOUT_SCREEN)
        {
            m_document.open();
            PdfContentByte cb = m_writer.getDirectContent(); // Need to use a content byte
            int iPageNum = 1;
            boolean bMoreNotices = true; // Assume at least one
            // Each pass draws one page. drawBoardPage returns true while any column still
            // overflowed, so the loop keeps adding pages until every column is fully placed.
            while (bMoreNotices == true)
            {
                bMoreNotices = drawBoardPage(cb, iPageNum, strBoardName);
                ++iPageNum;
            }
        }
        else
            doDrawContinuousBoardPage(strBoardName);

    } // end doBoardView()

    private void doMonthView()
    {
        if (m_iLayout == LAYOUT_SCREEN)
        {
            m_document.open();
            PdfContentByte cb = m_writer.getDirectContent(); // Need to use a content byte
            // 31 slots cover the most days a month can have, giving one box per day. The week and
            // day screen views reuse the same size. Their box count must therefore not exceed 31,
            // or indexing m_colText and m_bMoreText would go out of range.
            setupBoxArray(31);
            int iPageNum = 1;
            boolean bMoreNotices = true; // Assume at least one
            while (bMoreNotices == true)
            {
                bMoreNotices = doDrawScreenMonthPage(cb, iPageNum);
                ++iPageNum;
            }
        }
        else if (m_iLayout == LAYOUT_CONTINUOUS)
        {
            // Get the month view controller class
            CalMonthView view = (CalMonthView)m_currentView;
            
            // Create starting date of month
            NbDateTime startDate = new NbDateTime(view.getCalDateTime());
            // The day names are indexed from 0 with the maximum at 6, labelled Sat. So the first
            // weekday from the view is treated as 1-based, and subtracting 1 gives the name index
            // of the 1st of the month.
            startDate.setToFirstDayOfMonth(true);
            
            doDrawContinuousCalPage(
            		view.getCalBoxes(),
                    NbDateTime.m_longDays,
                    view.getFirstWeekDayOfMonth()-1,
            		6, // Sat
            		view.getDaysInMonth(),
            		startDate,
                    view.getCalDateTime().getMonthString(true),
                    true,
                    true);        	
        }
        
    } // end doMonthView()
    
    private void doWeekView()
    {
        if (m_iLayout == LAYOUT_SCREEN)
        {
            m_document.open();
            PdfContentByte cb = m_writer.getDirectContent(); // Need to use a content byte
            setupBoxArray(31);
            int iPageNum = 1;
            boolean bMoreNotices = true; // Assume at least one
            while (bMoreNotices == true)
            {
                bMoreNotices = drawWeekPage(cb, iPageNum);
                ++iPageNum;
            }
        }
        else if (m_iLayout == LAYOUT_CONTINUOUS)
        {
            // Get the week view controller class
            CalWeekView view = (CalWeekView)m_currentView;

            // Create starting date of week
            NbDateTime startDate = new NbDateTime(view.getCalDateTime());
            // Moves to the start of the week, so the date numbers printed line up with the first
            // box.
            startDate.setToFirstDayOfWeek(true);

            doDrawContinuousCalPage(
                    view.getCalBoxes(),
                    NbDateTime.m_longDays,
                    startDate.getTheFirstDayOfWeek() - 1,
                    6, // Sat
                    7, // Days of week
                    startDate,
                    view.getCalDateTime().getWeekString(),
                    true,
                    true);
        }
        
    } // end doWeekView()
      
    private void doDayView()
    {
        if (m_iLayout == LAYOUT_SCREEN)
        {
            m_document.open();
            PdfContentByte cb = m_writer.getDirectContent(); // Need to use a content byte
            setupBoxArray(31);
            int iPageNum = 1;
            boolean bMoreNotices = true; // Assume at least one
            while (bMoreNotices == true)
            {
                bMoreNotices = drawDayPage(cb, iPageNum);
                ++iPageNum;
            }
        }
        else if (m_iLayout == LAYOUT_CONTINUOUS)
        {
            // Get the day view controller class
            CalDayView view = (CalDayView)m_currentView;

            // Set hours of day
            String []strHours = new String[14];
            // Builds the 14 row labels: 13 hourly labels from "8:00" to "20:00", then "All Day".
            // The max index of 13 makes the name index wrap back to "8:00" after "All Day".
            for (int i=0; i<13; i++)
                strHours[i] = Integer.toString(i+8) + ":00";
            strHours[13] = "All Day";

            // Create starting date of day
            NbDateTime startDate = new NbDateTime(view.getCalDateTime());
            
            doDrawContinuousCalPage(
                    view.getCalBoxes(),
                    strHours,
                    0,
                    13,
                    14,
                    startDate,
                    view.getCalDateTime().getDayString(true),
                    false,
                    false);
        }

    } // end doDayView()
    /**
     * Draws one screen-layout page of the board. On page 1 it loads each column's ColumnText with
     * all its notices. On every page it places as much remaining text as fits. Returns true if any
     * column still has text for another page. With no notices it draws only the frame and header
     * and returns false.
     */
    private boolean drawBoardPage(PdfContentByte cb, int iPageNum, String strBoardName)
    {
        BoardView boardView = (BoardView)m_currentView;
        
        addNewPage(iPageNum);
    	drawBorder(cb);
    
        // Work out the client area below the header
        float clientW = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginL() - m_pdfPageSize.getMarginR());
        float clientH = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - m_pdfPageSize.getMarginB());
        // Takes off the page title band, so the columns sit under the header and the border drawn
        // by drawBorder.
        clientH -= PAGE_HEADER_HEIGHT;
    
        float yTop = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - PAGE_HEADER_HEIGHT);
    
        int iNumOfNotices;
        
        // Set gap sizes between rows and columns
        int X_GAP = 3;
        int Y_GAP = 3;
        
        // Get number of columns
        int iNumOfColumns = boardView.getNumOfColumns();
    
        // Set column size
        float colWidth = (clientW-(X_GAP*iNumOfColumns)-X_GAP)/iNumOfColumns;
        float colHeight = clientH-Y_GAP-Y_GAP;    
    
        // Get the notice data
        NoticeDataArray noticeDataArray = boardView.getNoticeData();
        
        // Set the number of notices to display
        iNumOfNotices = noticeDataArray.size();
        
        // Flag to indicate not all text drawn. If a page is added, page must be drawn
        // Also looping around again to draw the next part of the words
        boolean bMoreNotices = false;
            
        // Reuse the string buffer for each notice
        StringBuffer buf = new StringBuffer(5000);

        // Get the different fonts
        BaseFont boldBaseFont = getBaseFont(true);
        BaseFont plainBaseFont = getBaseFont(false);
        Font headerFont = new Font(boldBaseFont, 10, Font.BOLD);
        Font contentFont = new Font(plainBaseFont, 8, Font.NORMAL);
        Font dateFont = new Font(boldBaseFont, 8, Font.BOLD);
    
        // Setup the columns on the first page
        if (iPageNum == 1 && iNumOfNotices > 0)
        {
            int iColumn;
    
            setupBoxArray(iNumOfColumns);
            
            // Create each column to hold notices
            for (iColumn = 0; iColumn < iNumOfColumns; iColumn++)
                m_colText[iColumn] = new ColumnText(cb); 
            
            // Order notices into columns
            NoticeOrder []noticeOrderArray = boardView.getNoticeOrder();
            
            for (int i=0; i<noticeOrderArray.length; i++)
            {
                NoticeOrder noticeOrder = (NoticeOrder)noticeOrderArray[i];

                // Get the notice data array entry
                NoticeData noticeData = noticeDataArray.getNoticeDataByID(noticeOrder.id);
                
                // Get reference to actual notice
                Notice notice = noticeData.m_notice;
                
                buf.delete(0, buf.length());
                
                // Notices whose stored column index is beyond the current column count are dropped
                // from the PDF rather than wrapping into another column.
                if (noticeOrder.column < iNumOfColumns) // Ensure not off view
                {
                    // Add notice heading
                    m_colText[noticeOrder.column].addText(new Phrase(10, notice.getName() + "\n", headerFont));
                    
                    // Add notice content if enabled
                    if (boardView.getNumOfBodyLines() != 0 && m_bIncludeContent)
                    {
                        if (notice.isSensitiveContent() == true && m_bIncludeSensContent == false)
                        {
                            buf.append(STR_SENS_CONTENT);
                            buf.append("\n");
                        }
                        else
                        {
                            buf.append(notice.getUnWrappedBodyText());
                            buf.append("\n");
                        }
                        
                        m_colText[noticeOrder.column].addText(new Phrase(10, buf.toString(), contentFont));
                    }
                    
                    // Add notice calendar times if set
                    if (notice.isInCalendar() == true)
                    {
                        String strStartDate = notice.getEventDate().getDateString();
                        String strEndDate = "";
                        String strStartTime = "";
                        if (notice.isAllDay() == false)
                            strStartTime = " " + notice.getEventDate().getTimeString();
                        m_colText[noticeOrder.column].addText(new Phrase(10, "\nStarts: ", dateFont));
                        m_colText[noticeOrder.column].addText(new Phrase(10, strStartDate + strStartTime + "\n", contentFont));
                        
                        if (notice.isEndEventDateSet())
                        {
                            strEndDate = notice.getEndEventDate().getDateString();
                            m_colText[noticeOrder.column].addText(new Phrase(10, "Ends: ", dateFont));
                            m_colText[noticeOrder.column].addText(new Phrase(10, strEndDate + "\n", contentFont));
                        }
                        
                        m_colText[noticeOrder.column].addText(new Phrase(10, "\n", contentFont));
                    }
                    else
                        m_colText[noticeOrder.column].addText(new Phrase(10, "\n", contentFont));
                }
            }
        }
    
        // Draw notices down columns
        float x = (float)(m_pdfPageSize.getMarginL() + X_GAP);
        // The top of the columns in millimetres. It is converted to points only when passed to
        // setSimpleColumn.
        float y = (float)(m_pdfPageSize.getMarginB() + clientH - Y_GAP);
        for (int i=0; iNumOfNotices>0 && i<iNumOfColumns; i++)
        {
            // Only columns with text left are redrawn. A column that finished on an earlier page
            // stays empty on later pages.
            if (m_bMoreText[i] == true)
            {
                m_colText[i].setSimpleColumn(mmToPoint(x), mmToPoint(y-colHeight), mmToPoint(x+colWidth), mmToPoint(y), 10, Element.ALIGN_LEFT);
                
                try
                {
                    // NO_MORE_COLUMN means the rectangle filled before the text ran out. The
                    // remainder stays in the ColumnText for the next page. Any other result means
                    // the column is done.
                    if (m_colText[i].go() == ColumnText.NO_MORE_COLUMN) // Col Full
                        bMoreNotices = true;
                    else
                        m_bMoreText[i] = false;
                }
                catch (DocumentException e)
                {
                    ErrorHandler.showError("PdfCreator.drawMonthPage(): " + e);
                }
            }
            
            x = (float)(x + colWidth + X_GAP);
        } // end for loop
     
        // Draw page header text
        addPageHeader(cb, boldBaseFont, yTop, strBoardName, iPageNum);
    
        return bMoreNotices;
    } // end drawBoardPage()

    /**
     * Draws one screen-layout month page: the grid, day names, day numbers, and then each day's
     * notices. On page 1 it loads each day's ColumnText. Returns true while any day box still
     * overflows.
     */
    private boolean doDrawScreenMonthPage(PdfContentByte cb, int iPageNum)
    {
        // Get a reference to the month view controller class
        CalMonthView monthView = (CalMonthView)m_currentView;

        addNewPage(iPageNum);

        // PDF border rectangle
        drawBorder(cb);
        
        float x;
        float y;
    
        float xRight = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginR());
        float yTop = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - PAGE_HEADER_HEIGHT);
        
        // Month properties
        int iDaysInMonth = monthView.getDaysInMonth();
        int iWeeksInMonth = monthView.getWeeksInMonth();
        int iDaysInWeek = monthView.getDaysInWeek();
        
        float COL_HEADER_HEIGHT = 8f;
        // Divides the page width into one column per weekday, and the height below the title and
        // day-name band into one row per week.
        float fColWidth = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginL() - m_pdfPageSize.getMarginR())/iDaysInWeek;
        float fRowHeight = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - m_pdfPageSize.getMarginB() - PAGE_HEADER_HEIGHT - COL_HEADER_HEIGHT)/iWeeksInMonth;
    
        // Draw vertical lines
        cb.setColorStroke(Color.BLACK);
        cb.setLineWidth(1f);
    
        x = (float)(m_pdfPageSize.getMarginL() + fColWidth);
        y = (float)(m_pdfPageSize.getMarginB()); 
        for (int i=0; i<(iDaysInWeek-1); i++)
        {
            cb.moveTo(mmToPoint(x), mmToPoint(y));
            cb.lineTo(mmToPoint(x), mmToPoint(yTop));
            cb.stroke();   
            x += fColWidth; // Shift to next vertical line
        }
    
        // Draw horizontal lines
        x = m_pdfPageSize.getMarginL();
        y = (float)(yTop - COL_HEADER_HEIGHT);
        
        // The first horizontal line, under the day-name band, is drawn at 2pt. The line width
        // drops to 1 after the first pass, so the row separators are thin.
        cb.setLineWidth(2f);
        
        for (int i=0; i<iWeeksInMonth; i++) // Rows
        {
            cb.moveTo(mmToPoint(x), mmToPoint(y));
            cb.lineTo(mmToPoint(xRight), mmToPoint(y));
            cb.stroke(); 
    
            y -= fRowHeight; // Shift to next horizontal line down the page
    
            if (i == 0)
                cb.setLineWidth(1f);
        }
    
        BaseFont baseFont = getBaseFont(false);
        cb.setColorFill(Color.BLACK);
    
        // Draw day of week headings
        cb.beginText();
        cb.setFontAndSize(baseFont, 14f);
    
        x = m_pdfPageSize.getMarginL();
        y = (float)(yTop - COL_HEADER_HEIGHT + 2.0f);
    
        for (int i=0; i<iDaysInWeek; i++)
        {
            // The day names are shifted 5 mm left of each column's centre.
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, NbDateTime.m_shortDays[i], mmToPoint(x+(fColWidth/2f)-5f), mmToPoint(y), 0);
            x += fColWidth;
        }
        cb.endText();
    
        cb.beginText();
        cb.setFontAndSize(baseFont, 8f);
    
        // Draw day indexs
        x = (float)(m_pdfPageSize.getMarginL() + 1.0f);
        y = (float)(yTop - COL_HEADER_HEIGHT - 4.0f);
    
        // Grid cells before the 1st of the month get a day value of 0 or less, and cells after the
        // month end get a value above iDaysInMonth. Only values from 1 to iDaysInMonth are
        // printed. For example, if the first weekday is 4, the first cell is day -2, so day 1
        // falls in the fourth column.
        int iDay = 2-monthView.getFirstWeekDayOfMonth();
        for (int i=0; i<iWeeksInMonth; i++) // Rows
        {
            for (int j=0; j<iDaysInWeek; j++) // Cols
            {
                if (iDay > 0 && iDay <= iDaysInMonth)
                    cb.showTextAligned(PdfContentByte.ALIGN_CENTER, Integer.toString(iDay), mmToPoint(x), mmToPoint(y), 0);
    
                ++iDay;
                x += fColWidth; // Shift to next vertical line
            }
            x = (float)(m_pdfPageSize.getMarginL() + 1.0f);
            y -= fRowHeight; // Shift to next horizontal line down the page
        }
        cb.endText();
        
        CalBox []calBoxArray = monthView.getCalBoxes();
    
        // If month size 0 then stop
        if (calBoxArray == null || calBoxArray.length == 0)
            return false;
        
        x = m_pdfPageSize.getMarginL();
        y = (float)(yTop - COL_HEADER_HEIGHT);
        
        int XOFFSET = 6;
        int iCalBox;

        // Get the text font
        Font textFont = new Font(baseFont, 8, Font.NORMAL);
    
        // Draw notices in box
    
        // Flag to indicate not all text drawn. If a page is added, page must be drawn
        // Also looping around again to draw the next part of the words
        boolean bMoreNotices = false;
            
        // The same day arithmetic is used again, so notice boxes land in the same cells as the
        // printed day numbers.
        iDay = 2-monthView.getFirstWeekDayOfMonth();
        iCalBox = 0;

        // Reuse the string buffer for each notice
        Notice notice;
        StringBuffer buf = new StringBuffer(5000);

        for (int i=0; i<iWeeksInMonth; i++) // Rows
        {
            for (int j=0; j<iDaysInWeek; j++) // Cols
            {
                // Add text for day if in range
                if (iDay > 0 && iDay <= iDaysInMonth && iCalBox>=0 && iCalBox < calBoxArray.length &&
                    m_bMoreText[iCalBox] == true)
                {
                    boolean bFirstLine;
                
                    // Add text if on first page of table
                    if (iPageNum == 1)
                    {
                        // Create column to hold notices
                        m_colText[iCalBox] = new ColumnText(cb);
    
                        bFirstLine = true;
    
                        for (int n=0; n<calBoxArray[iCalBox].getNoticeCount(); n++)
                        {
                            notice = calBoxArray[iCalBox].getNotice(n);
    
                            buf.delete(0, buf.length());
    
                            // A newline goes before every notice except the first, so the box has
                            // no leading blank line.
                            if (bFirstLine == true)
                                bFirstLine = false;
                            else
                                buf.append("\n");
                                
                            // Add bullet
                            buf.append(BULLET_CHAR);
    
                            // Add space
                            buf.append(" ");
         
                            // Add time if not all day
                            if (notice.isAllDay() == false)
                            {
                                buf.append(notice.getEventDate().getTimeString());
                                buf.append(" ");
                            }
                            
                            // Add notice heading
                            buf.append(notice.getHeadingText());
    
                            // Add notice content if enabled
                            if (m_bIncludeContent == true)
                            {
                                // Add text if text is not sensitive, or bIncluceSens is checked
                                if (notice.isSensitiveContent() == true && m_bIncludeSensContent == false)
                                {
                                    buf.append(". ");
                                    buf.append(STR_SENS_CONTENT);
                                }
                                else
                                {
                                    buf.append(". ");
                                    buf.append(notice.getUnWrappedBodyText());
                                }
                            }
                           
                            m_colText[iCalBox].addText(new Phrase(10, buf.toString(), textFont));
                        } // end for next notice loop
                    } // end if iPageNum == 1
                     
                    // XOFFSET leaves room at the left of the box for the day number drawn earlier.
                    m_colText[iCalBox].setSimpleColumn(mmToPoint(x+XOFFSET), mmToPoint(y-fRowHeight), mmToPoint(x+fColWidth), mmToPoint(y), 10, Element.ALIGN_LEFT);
    
                    try
                    {
                        if (m_colText[iCalBox].go() == ColumnText.NO_MORE_COLUMN)
                            bMoreNotices = true;
                        else
                            m_bMoreText[iCalBox] = false;
                    }
                    catch (DocumentException e)
                    {
                        ErrorHandler.showError("PdfCreator.drawMonthPage(): " + e);
                    }
    
                    ++iCalBox;
                }
                else if (iDay > 0)
                {
                    ++iCalBox; // Suppress marginal day
                }
    
                ++iDay;
                x += fColWidth; // Shift to next vertical line
            }
            x = m_pdfPageSize.getMarginL();
            y -= fRowHeight; // Shift to next horizontal line down the page
        } 
    
        // Draw page header text
        addPageHeader(cb, baseFont, yTop, monthView.getCalDateTime().getMonthString(true), iPageNum);
    
        return bMoreNotices;
    } // end doDrawScreenMonthPage()

    /**
     * Draws one screen-layout week page. Days run down each column and then across to the next.
     * Each column has a COL_HEADER_WIDTH strip for the day name and date, beside the box for
     * notices. Returns true while any day box still overflows.
     */
    private boolean drawWeekPage(PdfContentByte cb, int iPageNum)
    {
        // Get a reference to the week view controller class
        CalWeekView weekView = (CalWeekView)m_currentView;

        addNewPage(iPageNum);

        // PDF border rectangle
        drawBorder(cb);
        
        float x;
        float y;
    
        float xRight = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginR());
        float yTop = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - PAGE_HEADER_HEIGHT);
        
        // Week properties
        int iDaysInWeek = weekView.getDaysInWeek();
        int iNumOfColumns = weekView.getNumOfColumns();
        int iNumOfRows = weekView.getNumOfRows();
        
        float COL_HEADER_WIDTH = 20f;
        float fColWidth = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginL() - m_pdfPageSize.getMarginR() - (COL_HEADER_WIDTH*iNumOfColumns))/iNumOfColumns;
        float fRowHeight = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - m_pdfPageSize.getMarginB() - PAGE_HEADER_HEIGHT)/iNumOfRows;
    
        // Draw vertical lines
        cb.setColorStroke(Color.BLACK);
        cb.setLineWidth(2f);
    
        x = m_pdfPageSize.getMarginL(); 
        y = (float)(m_pdfPageSize.getMarginB());
        
        for (int i=0; i<iNumOfColumns; i++)
        {
            // The first column's left edge is the page border, so it gets no line of its own.
            if (i != 0) // Dont draw further as lines will either side of day box
            {
                cb.moveTo(mmToPoint(x), mmToPoint(y));
                cb.lineTo(mmToPoint(x), mmToPoint(yTop));
                cb.stroke();
            }
            
            x += COL_HEADER_WIDTH; // Shift to other side of day box
            cb.moveTo(mmToPoint(x), mmToPoint(y));
            cb.lineTo(mmToPoint(x), mmToPoint(yTop));
            cb.stroke();
            
            x += fColWidth; // Shift to next day box
        }
    
        // Draw horizontal lines
        x = m_pdfPageSize.getMarginL();
        y = yTop-fRowHeight;
        
        cb.setLineWidth(1f);
    
        for (int i=0; i<iNumOfRows; i++)
        {
            cb.moveTo(mmToPoint(x), mmToPoint(y));
            cb.lineTo(mmToPoint(xRight), mmToPoint(y));
            cb.stroke(); 
    
            y -= fRowHeight; // Shift to next horizontal line down the page
        }
    
        BaseFont baseFont = getBaseFont(false);
        cb.setColorFill(Color.BLACK);
    
        // Draw day names and dates
        cb.beginText();
        cb.setFontAndSize(baseFont, 14f);
        
        x = m_pdfPageSize.getMarginL();
        y = yTop-fRowHeight;

        NbDateTime calDateTime = weekView.getCalDateTime();
        // getCalDateTime gives a copy of the view's date: it is moved to the week start and then
        // advanced day by day while labelling, and the view keeps its own date.
        calDateTime.setToFirstDayOfWeek(true);
    
        int iDay = 0;
        int iDate = 0;
        int iDateOffset = 0;
        
        for (int i=0; i<iNumOfColumns; i++)
        {
            for (int j=0; j<iNumOfRows && iDay<iDaysInWeek; j++) // Rows
            {
                cb.showTextAligned(PdfContentByte.ALIGN_CENTER, NbDateTime.m_shortDays[iDay], mmToPoint(x+5f), mmToPoint(y+fRowHeight/2f+1f), 0);
    
                iDate = calDateTime.getDayField();
                // Two-digit dates are drawn 4 mm further left, so both widths sit roughly centred
                // in the header strip.
                if (iDate > 9)
                    iDateOffset = 4;
                else
                    iDateOffset = 8;
                    
                cb.showTextAligned(PdfContentByte.ALIGN_CENTER, Integer.toString(iDate), mmToPoint(x+iDateOffset), mmToPoint(y+fRowHeight/2.0f-5f), 0);
                
                calDateTime.incrementDay();
                ++iDay;
                
                y -= fRowHeight;
            }
            y = yTop-fRowHeight;
            x += fColWidth + COL_HEADER_WIDTH;
        }
        
        cb.endText();
            
        CalBox []calBoxArray = weekView.getCalBoxes();
    
        // If week size 0 then stop
        if (calBoxArray == null || calBoxArray.length == 0)
            return false;
        
        x = m_pdfPageSize.getMarginL() + COL_HEADER_WIDTH;
        y = yTop;
        
        int XOFFSET = 6;
        int iCalBox;

        // Get the text font
        Font textFont = new Font(baseFont, 8, Font.NORMAL);
    
        // Draw notices in box
    
        // Flag to indicate not all text drawn. If a page is added, page must be drawn
        // Also looping around again to draw the next part of the words
        boolean bMoreNotices = false;
            
        iCalBox = 0;

        // Reuse the string buffer for each notice
        Notice notice;
        StringBuffer buf = new StringBuffer(5000);

        // Loop to check for notices to add
        for (int i=0; i<iNumOfColumns; i++)
        {
            // Every grid cell gets a CalBox here, with no check on the array length or on
            // m_bMoreText. The number of rows times columns must not exceed the box count or 31.
            for (int j=0; j<iNumOfRows; j++) // Rows
            {
                boolean bFirstLine;
                {
                    // Add text if on first page of table
                    if (iPageNum == 1)
                    {
                        // Create column to hold notices
                        m_colText[iCalBox] = new ColumnText(cb);
    
                        bFirstLine = true;
    
                        for (int n=0; n<calBoxArray[iCalBox].getNoticeCount(); n++)
                        {
                            notice = calBoxArray[iCalBox].getNotice(n);
    
                            buf.delete(0, buf.length());
    
                            if (bFirstLine == true)
                                bFirstLine = false;
                            else
                                buf.append("\n");
                                
                            // Add bullet
                            buf.append(BULLET_CHAR);
    
                            // Add space
                            buf.append(" ");
         
                            // Add time if not all day
                            if (notice.isAllDay() == false)
                            {
                                buf.append(notice.getEventDate().getTimeString());
                                buf.append(" ");
                            }
                            
                            // Add notice heading
                            buf.append(notice.getHeadingText());
    
                            // Add notice content if enabled
                            if (m_bIncludeContent == true)
                            {
                                // Add text if text is not sensitive, or bIncluceSens is checked
                                if (notice.isSensitiveContent() == true && m_bIncludeSensContent == false)
                                {
                                    buf.append(". ");
                                    buf.append(STR_SENS_CONTENT);
                                }
                                else
                                {
                                    buf.append(". ");
                                    buf.append(notice.getUnWrappedBodyText());
                                }
                            }
                           
                            m_colText[iCalBox].addText(new Phrase(10, buf.toString(), textFont));
                        } // end for next notice loop
                    } // end if iPageNum == 1
                     
                    m_colText[iCalBox].setSimpleColumn(mmToPoint(x+XOFFSET), mmToPoint(y-fRowHeight), mmToPoint(x+fColWidth), mmToPoint(y), 10, Element.ALIGN_LEFT);
    
                    try
                    {
                        if (m_colText[iCalBox].go() == ColumnText.NO_MORE_COLUMN)
                            bMoreNotices = true;
                        else
                            m_bMoreText[iCalBox] = false;
                    }
                    catch (DocumentException e)
                    {
                        ErrorHandler.showError("PdfCreator.drawMonthPage(): " + e);
                    }
    
                    ++iCalBox;
                }
    
                ++iDay;
                
                y -= fRowHeight;
            }
            
            y = yTop;
            x += fColWidth + COL_HEADER_WIDTH;
        }
    
        // Draw page header text
        addPageHeader(cb, baseFont, yTop, weekView.getCalDateTime().getWeekString(), iPageNum);
    
        return bMoreNotices;
    } // end drawWeekPage()

    /**
     * Draws one screen-layout day page. Hours run down each column and continue in the next, each
     * with a time strip on the left. Returns true while any hour box still overflows.
     */
    private boolean drawDayPage(PdfContentByte cb, int iPageNum)
    {
        // Get a reference to the day view controller class
        CalDayView dayView = (CalDayView)m_currentView;
        
        addNewPage(iPageNum);

        // PDF border rectangle
        drawBorder(cb);
        
        float x;
        float y;
    
        float xRight = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginR());
        float yTop = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - PAGE_HEADER_HEIGHT);
        
        // Day properties
        int iHoursInDay = dayView.getHoursInDay();
        int iNumOfColumns = dayView.getNumOfColumns();
        int iNumOfRows = dayView.getNumOfRows();
        
        float COL_HEADER_WIDTH = 20f;
        float fColWidth = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginL() - m_pdfPageSize.getMarginR() - (COL_HEADER_WIDTH*iNumOfColumns))/iNumOfColumns;
        float fRowHeight = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - m_pdfPageSize.getMarginB() - PAGE_HEADER_HEIGHT)/iNumOfRows;
    
        // Draw vertical lines
        cb.setColorStroke(Color.BLACK);
        cb.setLineWidth(2f);
    
        x = m_pdfPageSize.getMarginL(); 
        y = (float)(m_pdfPageSize.getMarginB());
        
        for (int i=0; i<iNumOfColumns; i++)
        {
            if (i != 0) // Dont draw further as lines will either side of day box
            {
                cb.moveTo(mmToPoint(x), mmToPoint(y));
                cb.lineTo(mmToPoint(x), mmToPoint(yTop));
                cb.stroke();
            }
            
            x += COL_HEADER_WIDTH; // Shift to other side of hours box
            cb.moveTo(mmToPoint(x), mmToPoint(y));
            cb.lineTo(mmToPoint(x), mmToPoint(yTop));
            cb.stroke();
            
            x += fColWidth; // Shift to next hour box
        }
    
        // Draw horizontal lines
        x = m_pdfPageSize.getMarginL();
        y = yTop-fRowHeight;
        
        float fBoxTop;
        
        cb.setLineWidth(1f);
    
        for (int i=0; i<iNumOfRows; i++)
        {
            cb.moveTo(mmToPoint(x), mmToPoint(y));
            cb.lineTo(mmToPoint(xRight), mmToPoint(y));
            cb.stroke(); 
    
            y -= fRowHeight; // Shift to next horizontal line down the page
        }
    
        BaseFont baseFont = getBaseFont(false);
        cb.setColorFill(Color.BLACK);
    
        // Draw hour indexs
        cb.beginText();
        cb.setFontAndSize(baseFont, 14f);
        
        x = m_pdfPageSize.getMarginL();
        y = yTop-fRowHeight;

        String str;
        int iHour;
        int iFirstHour = dayView.getFirstHour();
        iHour = iFirstHour;
        
        for (int i=0; i<iNumOfColumns; i++)
        {
            for (int j=0; j<iNumOfRows && iHour<(iFirstHour+iHoursInDay); j++) // Rows
            {
                // Pads single-digit hours to two digits, for example 8 becomes "08:00".
                if (iHour < 10) str = "0"; else str = "";
                
                cb.showTextAligned(PdfContentByte.ALIGN_CENTER, str + Integer.toString(iHour) + ":00", mmToPoint(x+4f), mmToPoint(y+fRowHeight/2.0f-2f), 0);
                
                ++iHour;
                
                y -= fRowHeight;
            }
            y = yTop-fRowHeight;
            x += fColWidth + COL_HEADER_WIDTH;
        }
        
        cb.endText();

        CalBox []calBoxArray = dayView.getCalBoxes();
    
        // If day size 0 then stop
        if (calBoxArray == null || calBoxArray.length == 0)
            return false;
        
        x = m_pdfPageSize.getMarginL() + COL_HEADER_WIDTH;
        y = yTop;
        
        int XOFFSET = 2;
        int iCalBox;

        // Get the text font
        Font textFont = new Font(baseFont, 8, Font.NORMAL);
    
        // Draw notices in box
    
        // Flag to indicate not all text drawn. If a page is added, page must be drawn
        // Also looping around again to draw the next part of the words
        boolean bMoreNotices = false;
            
        iCalBox = 0;

        // Reuse the string buffer for each notice
        Notice notice;
        StringBuffer buf = new StringBuffer(5000);

        // Loop to check for notices to add
        for (int i=0; i<iNumOfColumns; i++)
        {
            for (int j=0; j<iNumOfRows; j++) // Rows
            {
                boolean bFirstLine;
                {
                    // Add text if on first page of table
                    if (iPageNum == 1)
                    {
                        // Create column to hold notices
                        m_colText[iCalBox] = new ColumnText(cb);
    
                        bFirstLine = true;
    
                        for (int n=0; n<calBoxArray[iCalBox].getNoticeCount(); n++)
                        {
                            notice = calBoxArray[iCalBox].getNotice(n);
    
                            buf.delete(0, buf.length());
    
                            if (bFirstLine == true)
                                bFirstLine = false;
                            else
                                buf.append("\n");
                                
                            // Add bullet
                            buf.append(BULLET_CHAR);
    
                            // Add space
                            buf.append(" ");
         
                            // Add time if not all day
                            if (notice.isAllDay() == false)
                            {
                                buf.append(notice.getEventDate().getTimeString());
                                buf.append(" ");
                            }
                            
                            // Add notice heading
                            buf.append(notice.getHeadingText());
    
                            // Add notice content if enabled
                            if (m_bIncludeContent == true)
                            {
                                // Add text if text is not sensitive, or bIncluceSens is checked
                                if (notice.isSensitiveContent() == true && m_bIncludeSensContent == false)
                                {
                                    buf.append(". ");
                                    buf.append(STR_SENS_CONTENT);
                                }
                                else
                                {
                                    buf.append(". ");
                                    buf.append(notice.getUnWrappedBodyText());
                                }
                            }
                           
                            m_colText[iCalBox].addText(new Phrase(10, buf.toString(), textFont));
                        } // end for next notice loop
                    } // end if iPageNum == 1
                     
                    // Records the top of the current box. The value is not read afterwards.
                    fBoxTop = y;
                    
                    m_colText[iCalBox].setSimpleColumn(mmToPoint(x+XOFFSET), mmToPoint(y-fRowHeight), mmToPoint(x+fColWidth), mmToPoint(y), 10, Element.ALIGN_LEFT);
    
                    try
                    {
                        if (m_colText[iCalBox].go() == ColumnText.NO_MORE_COLUMN)
                            bMoreNotices = true;
                        else
                            m_bMoreText[iCalBox] = false;
                    }
                    catch (DocumentException e)
                    {
                        ErrorHandler.showError("PdfCreator.drawMonthPage(): " + e);
                    }
    
                    ++iCalBox;
                }
    
                y -= fRowHeight;
            }
            
            y = yTop;
            x += fColWidth + COL_HEADER_WIDTH;
        }

        // Draw page header text
        addPageHeader(cb, baseFont, yTop, dayView.getCalDateTime().getDayString(true), iPageNum);
    
        return bMoreNotices;
    } // end drawDayPage()
    
    /**
     * Continuous board layout. It writes every notice in view order as flowing text, and iText
     * breaks pages and adds the header and footer. Notices are not split by column.
     */
    private void doDrawContinuousBoardPage(String strBoardName)
    {
        BoardView boardView = (BoardView)m_currentView;

        // Reuse the string buffers for each notice
        StringBuffer bufHeading = new StringBuffer(1000);
        StringBuffer bufBody = new StringBuffer(5000);
        
        // Get the notice order and data
        NoticeOrder []noticeOrderArray = boardView.getNoticeOrder();
        NoticeDataArray noticeDataArray = boardView.getNoticeData();
        Notice notice = null;
        NoticeData noticeData;
        
        // Set different fonts to use
        Font noticeFont = new Font(getBaseFont(false), 8);
        Font noticeBoldFont = new Font(getBaseFont(true), 8);
        Font spacerFont = new Font(getBaseFont(false), 4);
        
        // Add document header
        HeaderFooter header = new HeaderFooter(new Phrase(strBoardName), false);
        header.setBorder(Rectangle.BOTTOM);
        m_document.setHeader(header);

        // Add page numbers
        HeaderFooter footer = new HeaderFooter(new Phrase("Page ", noticeFont), true);
        footer.setBorder(Rectangle.TOP);
        m_document.setFooter(footer);
        
        // Open document
        m_document.open();
                
        // Add each notice
        try
        {
            for (int i=0; i<noticeOrderArray.length; i++)
            {
                NoticeOrder noticeOrder = (NoticeOrder)noticeOrderArray[i];
    
                // Get the notice data array entry
                noticeData = noticeDataArray.getNoticeDataByID(noticeOrder.id);
                
                // Get reference to actual notice
                notice = noticeData.m_notice;
                
                bufHeading.delete(0, bufHeading.length());
                
                // Add bullet
                bufHeading.append(BULLET_CHAR);
                
                // Add space
                bufHeading.append(" ");
                
                // Add notice calendar times, if set
                if (notice.isInCalendar() == true)
                {
                    bufHeading.append(notice.getEventDate().getDateString());
                    
                    if (notice.isAllDay() == false)
                    {
                        bufHeading.append(" ");
                        bufHeading.append(notice.getEventDate().getTimeString());
                    }
                    
                    // If end date enabled then show datetime range
                    if (notice.isEndEventDateSet())
                    {
                        bufHeading.append(" > ");
                        bufHeading.append(notice.getEndEventDate().getDateString());
                    }
                    
                    bufHeading.append(" - ");
                }
                    
                // Add notice heading
                bufHeading.append(Utils.strReplace(notice.getHeadingText(), "\r\n", "\n"));
                
                // Add notice content if enabled
                if (m_bIncludeContent)
                {
                    // bufBody is cleared only when content is enabled. When content is disabled it
                    // stays empty, so no body is added.
                    bufBody.delete(0, bufBody.length());
        
                    // Add text if text is not sensitive, or bIncluceSens is checked
                    if (notice.isSensitiveContent() && m_bIncludeSensContent == false)
                    {
                        bufBody.append(" - ");
                        bufBody.append(STR_SENS_CONTENT);
                    }
                    else
                    {
                        bufBody.append(" - ");
                        bufBody.append(Utils.strReplace(notice.getUnWrappedBodyText(), "\r\n", "\n"));
                    }
                }
                
                // Add text to document
                m_document.add(new Phrase(bufHeading.toString(), noticeBoldFont));
                
                // Add body text if exists
                if (bufBody.length() > 0)
                    m_document.add(new Phrase(bufBody.toString(), noticeFont));
                
                // Add spacing between notices
                m_document.add(new Phrase("\n\n", spacerFont));
            }
        
        }
        catch (DocumentException e)
        {
            System.err.println(e);
        }
    }
    
    /**
     * Continuous calendar layout. It writes one section per cell: a name and optional date line,
     * the cell's notices sorted by date, and a rule. iNameStartIndex is the name for the first
     * cell. The index counts up to iNameMaxIndex and then wraps to 0. At most iNumOfCalCells cells
     * are written. startDate is moved forward one day per cell, so the caller's object is changed.
     */
    private void doDrawContinuousCalPage(
            CalBox []calBoxArray,
            String []strNames,
            int iNameStartIndex,
            int iNameMaxIndex,
            int iNumOfCalCells,
            NbDateTime startDate,
            String strHeading,
            boolean bShowDayNum,
            boolean bShowNoticeTime)
    {
        int iNameIndex = iNameStartIndex;
        
        // For sorting notices in calendar boxes
        NoticeDateSorter noticeDateSorter = new NoticeDateSorter();
        Vector vecNotices = new Vector(500);
    
        // Reuse the string buffers for each notice
        StringBuffer bufHeading = new StringBuffer(1000);
        StringBuffer bufBody = new StringBuffer(5000);
        Notice notice = null;
        
        // Track page numbers to see when new page added for date header
        int iCurrentPage = 1;
    
        // Set different fonts to use
        Font noticeFont = new Font(getBaseFont(false), 8);
        Font noticeBoldFont = new Font(getBaseFont(true), 8);
        Font dateFont = new Font(getBaseFont(true), 10);
        Font spacerFont = new Font(getBaseFont(false), 4);
        
        // Add document header
        HeaderFooter header = new HeaderFooter(new Phrase(strHeading), false);
        header.setBorder(Rectangle.BOTTOM);
        m_document.setHeader(header);
    
        // Add page numbers
        HeaderFooter footer = new HeaderFooter(new Phrase("Page ", noticeFont), true);
        footer.setBorder(Rectangle.TOP);
        m_document.setFooter(footer);
        
        // Open document
        m_document.open();
    
        // Add each box
        try
        {
            for (int i=0; i<calBoxArray.length && i<iNumOfCalCells; i++)
            {
                int iDate = startDate.getDayField();
                
                // Add day name and date header
                m_document.add(new Phrase(strNames[iNameIndex] + (bShowDayNum?(" " + iDate):""), dateFont));
    
                // If the header started a new page then just track the page number
                if (m_writer.getPageNumber() > iCurrentPage)
                    iCurrentPage = m_writer.getPageNumber();
                
                // Copy notices to vector in sorted order
                vecNotices.removeAllElements();
                
                for (int n=0; n<calBoxArray[i].getNoticeCount(); n++)
                    vecNotices.add(calBoxArray[i].getNotice(n));
    
                // CalBox order is not relied on. Notices are sorted with NoticeDateSorter so each
                // day reads in date order.
                Collections.sort(vecNotices, noticeDateSorter);
                
                // Add each notice
                for (int n=0; n<vecNotices.size(); n++)
                {
                    notice = (Notice)vecNotices.elementAt(n);
    
                    m_document.add(new Phrase("\n", noticeFont));
                    
                    // If a new page was added then repeat the date header on it
                    if (m_writer.getPageNumber() > iCurrentPage)
                    {
                        iCurrentPage = m_writer.getPageNumber();
                        m_document.add(new Phrase(strNames[iNameIndex] + (bShowDayNum?(" " + iDate):"") + "\n", dateFont));
                    }
                    
                    bufHeading.delete(0, bufHeading.length());
                    
                    // Add bullet
                    bufHeading.append(BULLET_CHAR);
                    
                    // Add space
                    bufHeading.append(" ");
                    
                    // Add notice time and/or heading
                    {
                        // Add time if not all day
                        if (bShowNoticeTime == true)
                        {
                            if (notice.isAllDay() == false)
                            {
                                bufHeading.append(notice.getEventDate().getTimeString());
                                bufHeading.append(" ");
                            }
                            else // Pad border with spaces
                            {
                                // All-day notices get spaces where the time would go, so their
                                // headings line up roughly with timed ones.
                                bufHeading.append("          ");
                            }
                        }
                        
                        // Add notice heading
                        bufHeading.append(Utils.strReplace(notice.getHeadingText(), "\r\n", "\n"));
                    }
                    
                    // Add notice content if enabled
                    if (m_bIncludeContent)
                    {
                        bufBody.delete(0, bufBody.length());
            
                        // Add text if text is not sensitive, or bIncluceSens is checked
                        if (notice.isSensitiveContent() && m_bIncludeSensContent == false)
                        {
                            bufBody.append(" - ");
                            bufBody.append(STR_SENS_CONTENT);
                        }
                        else
                        {
                            bufBody.append(" - ");
                            bufBody.append(Utils.strReplace(notice.getUnWrappedBodyText(), "\r\n", "\n"));
                        }
                    }
                    
                    m_document.add(new Phrase(bufHeading.toString(), noticeBoldFont));
                    
                    if (bufBody.length() > 0)
                        m_document.add(new Phrase(bufBody.toString(), noticeFont));
                    
                } // end for next notice loop
    
                // Add spacing before the line
                m_document.add(new Phrase("\n\n\n", spacerFont));
                
                // Add line
                Graphic g = new Graphic();
                // A 1pt rule spanning the full text width separates one day from the next.
                g.setHorizontalLine(1f, 100f); // Line width and percentage of page width
                m_document.add(g);
                
                // Add spacing after the line
                m_document.add(new Phrase("\n", spacerFont));
    
                // Move to next day name
                if (iNameIndex < iNameMaxIndex)
                    iNameIndex += 1;
                else
                    iNameIndex = 0;
                
                // Move to next date
                startDate.incrementDay();
            }
            
        }
        catch (DocumentException e)
        {
            System.err.println(e);
        }
    }
    
    /**
     * Page 1 already exists once the document is open. Only later pages need newPage(), otherwise
     * a blank first page would appear.
     */
    private void addNewPage(int iCurrentPageNum)
    {
        // Add new page if not first page
        if (iCurrentPageNum > 1)
        {
            try
            {
                m_document.newPage();
            } 
            catch (DocumentException e)
            {
                ErrorHandler.showError("PdfCreator: " + e);
            }
        }
    }
    /**
     * Draws the frame around the client area below the title band, 2pt wide. The title and page
     * number are drawn above it.
     */
    private void drawBorder(PdfContentByte cb)
    {
        float w = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginL() - m_pdfPageSize.getMarginR());
        float h = (float)(m_pdfPageSize.getHeight() - m_pdfPageSize.getMarginT() - m_pdfPageSize.getMarginB());
        h -= PAGE_HEADER_HEIGHT;
    
        cb.setColorStroke(Color.BLACK);
        cb.setLineWidth(2f);
        cb.rectangle(mmToPoint(m_pdfPageSize.getMarginL()), mmToPoint(m_pdfPageSize.getMarginB()), mmToPoint(w), mmToPoint(h));
        cb.stroke();
    }
    /**
     * Draws the screen-layout title starting at the horizontal centre of the page and the page
     * count right-aligned at the right margin, both 2 mm above yTop. These sit inside the band
     * that PAGE_HEADER_HEIGHT reserves.
     */
    private void addPageHeader(
            PdfContentByte cb,
            BaseFont baseFont,
            float yTop,
            String strHeader,
            int iPageNum)
    {
        float x;
        float y;
    
        x = (float)(m_pdfPageSize.getWidth()/2.0f);
    
        y = (float)(yTop+2.0f);
    
        cb.beginText();
        cb.setFontAndSize(baseFont, 14f);
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT, strHeader, mmToPoint(x), mmToPoint(y), 0);
    
        // Draw heading page count number
        cb.setFontAndSize(baseFont, 10f);
    
        x = (float)(m_pdfPageSize.getWidth() - m_pdfPageSize.getMarginR());
        
        String strPageNum = "Page " + iPageNum;
        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, strPageNum, mmToPoint(x), mmToPoint(y), 0);
        cb.endText();
    
    }
    /**
     * Uses the built-in Helvetica fonts with CP1252 encoding. The bullet character is in that code
     * page. Returns null after reporting an error, and a null font would then fail in the callers.
     */
    private BaseFont getBaseFont(boolean bBold)
    {
        String strFont = "Helvetica";
        if (bBold == true)
            strFont = "Helvetica-Bold";
        
        try
        {
            return(BaseFont.createFont(strFont, BaseFont.CP1252, true));
        }
        catch (DocumentException e)
        {
            ErrorHandler.showError("PdfCreator.getBaseFont(): " + e);
            return(null);
        }
        catch (IOException e)
        {
            ErrorHandler.showError("PdfCreator.getBaseFont(): " + e);
            return(null);
        }
    }
    public float mmToPoint(float mmValue)
    {
        // 1 inch is 25.4 mm and 72 points. For example, A4's 210 mm width gives 210 / 25.4 * 72 ≈
        // 595.3 pt.
        return(mmValue / 25.4f * 72f);
    }
    /**
     * Resets every box to "has text" and clears its column, for a fresh screen-layout run. The
     * number of slots sets the highest usable box index.
     */
    private void setupBoxArray(int iNum)
    {
        m_bMoreText = new boolean[iNum];
        for (int i=0; i<iNum; i++)
            m_bMoreText[i] = true;
        
        m_colText = new ColumnText[iNum];
        for (int i=0; i<iNum; i++)
            m_colText[i] = null;
    }

}
