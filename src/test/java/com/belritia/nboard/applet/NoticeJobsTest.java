/*
 * Runs one server and two clients of the seed admin, B and then A. It exercises A's main window
 * and controller, while B shows what reached the server or came over its socket. openClients has B
 * create the Staff board group with the Rota and News boards. The tests share these boards and
 * both clients, so notices posted by one test stay on the boards for the others, and no test
 * assumes a board is empty. Swing state is changed through onEventThread, and dialogs are opened
 * with invokeLater so the test thread can find them with ClientSteps.waitForWindow. post and
 * addBoard assert that each server call returned 0.
 */
package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.servlet.WebAppServer;

import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's jobs against the server in Jetty, in two clients of the seed admin logged in
 * through the login page: B makes the boards, A (started last, so the page's window is its
 * browser's) makes PDFs and opens attachments; each hears the other on its message socket.
 */
public class NoticeJobsTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	private static WebAppServer m_server;
	private static MainFrame m_frame;
	/**
	 * A's document, used to post and check most notices; m_docB is B's, used to see each change
	 * from the other client.
	 */
	private static NoticeDocument m_doc;
	private static NoticeDocument m_docB;
	private static NoticeController m_ctrl;
	private static MainFrame m_frameB;
	/**
	 * Set once by openClients; addBoard reads its ID for every new board.
	 */
	private static BoardGroup m_group;
	private static long m_iRota;
	private static long m_iNews;

	@BeforeClass
	public static void openClients() throws Exception
	{
		m_server = new WebAppServer(m_tmp.newFolder().toPath());
		m_frameB = ClientSteps.start(m_server, "127.0.0.2", "admin", "admin", "Admins");
		m_docB = ClientSteps.document(m_frameB);
		// as the admin dialog's Boards tab adds them
		m_group = new BoardGroup();
		m_group.setName("Staff");
		// addBoardGroup sets the group's ID, which addBoard then reads from m_group.
		assertEquals(0, m_docB.addBoardGroup(m_group));
		m_iRota = addBoard(m_docB, "Rota");
		m_iNews = addBoard(m_docB, "News");
		m_frame = ClientSteps.start(m_server, "localhost", "admin", "admin", "Admins");
		m_doc = ClientSteps.document(m_frame);
		m_ctrl = m_frame.getNoticeController();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		m_server.stop();
	}

	/**
	 * Returns the ID the server gave the board; the -1 passed in is replaced once addBoard returns
	 * 0.
	 */
	private static long addBoard(NoticeDocument doc, String strName)
	{
		Board board = new Board(-1, strName);
		board.setGroupID(m_group.getID());
		assertEquals(0, doc.addBoard(board));
		return board.getID();
	}

	/** Posts a notice on the board, as the controller does once the notice dialog is closed */
	private static Notice post(NoticeDocument doc, String strHeading, long iBoardID, Message reminder)
	{
		// The body text is fixed, and the clipboard test below relies on it.
		Notice notice = new Notice();
		notice.setHeadingText(strHeading);
		notice.setBodyText("In the hall.");
		notice.addBoardID(iBoardID);
		notice.setCreatorID(doc.getCurrentUser().getID());
		assertEquals(0, doc.addNotice(notice, iBoardID, reminder));
		return notice;
	}

	private static void onEventThread(Runnable run) throws Exception
	{
		SwingUtilities.invokeAndWait(run);
	}

	/** Selects the notice in the list dialog, and returns its index */
	private static int select(NoticeListDialog dlg, Notice notice)
	{
		// If several rows matched, the last one would stay selected; with no match, the list keeps
		// its earlier selection, or -1.
		JList list = (JList)ClientSteps.find(dlg.getContentPane(), JList.class, null);
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (((Notice)list.getModel().getElementAt(i)).getID() == notice.getID())
				list.setSelectedIndex(i);
		return list.getSelectedIndex();
	}

	/** The URL that the page's openWin was last given, read from the server */
	private static String readOpened() throws Exception
	{
		// The content is decoded as ISO-8859-1, so each byte becomes one char and the '%PDF'
		// header and plain text compare exactly.
		try (InputStream in = ((Browser)m_frame.getApplet().getAppletContext()).getOpenedURL().openStream())
		{
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	@Test
	public void boardsGetNormalIDsAndShowOnTheDefaultBackground() throws Exception
	{
		// the IDs below Board.FIRST_NORMAL_BOARD_ID are the calendar's and the find results'
		assertTrue(Board.isNormalBoardID(m_iRota) && Board.isNormalBoardID(m_iNews));
		// MediaTracker.COMPLETE means the default background image finished loading.
		assertEquals(MediaTracker.COMPLETE, m_frame.getBoardBgImage(m_iNews).getImageLoadStatus());
	}

	@Test
	public void theCalendarLoadsTheNoticesOfTheDatesItGoesTo() throws Exception
	{
		Notice notice = new Notice();
		notice.setHeadingText("Staff meeting");
		notice.setIsInCalendar(true);
		notice.setAllDay(true);
		notice.setCreatorID(1);
		// Board.ID_CAL_MONTH puts this all-day notice in the calendar for the default date a new
		// Notice has.
		assertEquals(0, m_doc.addNotice(notice, Board.ID_CAL_MONTH, null));
		Container pane = m_frame.getContentPane();
		onEventThread(() -> {
			// The test starts from Rota's board view before switching to the calendar.
			m_ctrl.boardChanged(m_iRota);
			ClientSteps.pressTip(pane, "Calendar view");
			ClientSteps.pressTip(pane, "Month View");
			// getNoticeByID sees only what the document last loaded, so the notice's presence
			// tracks the month, and then the filter, the view last loaded.
			assertNotNull(m_doc.getNoticeByID(notice.getID()));
			ClientSteps.pressTip(pane, "Next month");
			assertNull(m_doc.getNoticeByID(notice.getID()));
			ClientSteps.pressTip(pane, "Goto today");
			assertNotNull(m_doc.getNoticeByID(notice.getID()));
			// private notices only: this one is public
			ClientSteps.pressTip(pane, "Showing private and public notices");
			assertNull(m_doc.getNoticeByID(notice.getID()));
		});
	}

	@Test
	public void theYearViewShowsTheLastDayOfALeapYear() throws Exception
	{
		Container pane = m_frame.getContentPane();
		onEventThread(() -> {
			ClientSteps.pressTip(pane, "Calendar view");
			ClientSteps.pressTip(pane, "Month View");
			// as a click on the box of the 31st of December 2024 in the month view picks it
			DateHandler dates = ((CalendarView)m_ctrl.getViewHandler().getCurrentView()).m_dateHandler;
			// Month 12 with day 31 is the last day of 2024, a leap year, as the comment above
			// says.
			dates.getCurrentDate().setDate(2024, 12, 31, 0, 0, 0);
			dates.setCalBoxSelected(true);
			ClientSteps.pressTip(pane, "Year View");
			// Painting the year view into an 800 by 600 image draws the selected 366th day; the
			// test passes if drawing it does not throw.
			m_ctrl.getViewHandler().getCurrentView().paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
			// Goto today moves the date handler back from the set day to today.
			ClientSteps.pressTip(pane, "Goto today");
		});
	}

	@Test
	public void theToolBarsDisplaySettingsAreTheControllers() throws Exception
	{
		Container pane = m_frame.getContentPane();
		onEventThread(() -> {
			m_ctrl.boardChanged(m_iRota);
			JComboBox width = (JComboBox)ClientSteps.tip(pane, "Width");
			// The combo holds widths as strings, so the controller's width is compared as a
			// string.
			assertEquals(String.valueOf(m_ctrl.getNoticeWidth()), width.getSelectedItem());
			width.setSelectedItem("300");
			((JSpinner)ClientSteps.tip(pane, "Font size")).setValue(16);
			assertEquals(300, m_ctrl.getNoticeWidth());
			assertEquals(16, m_ctrl.getNoticeFontSize());
			// the order and compact buttons beside the width
			int iLayout = m_ctrl.getLayoutType();
			int iLines = m_ctrl.getNumOfBodyLines();
			((AbstractButton)width.getParent().getComponent(2)).doClick();
			((AbstractButton)width.getParent().getComponent(3)).doClick();
			// Each click must change the controller's value, whichever way it toggles.
			assertNotEquals(iLayout, m_ctrl.getLayoutType());
			assertNotEquals(iLines, m_ctrl.getNumOfBodyLines());
		});
	}

	@Test
	public void aNoticeWithBoardsReadersAndReminderIsPostedEditedCopiedAndDeleted() throws Exception
	{
		// A reminder to user 1 from user 1, due now.
		Message reminder = new Message();
		reminder.setSenderID(1);
		reminder.addUserID(1);
		reminder.setSubject("Drill");
		reminder.setSendDate(new NbDateTime());
		Notice notice = new Notice();
		notice.setHeadingText("Fire drill");
		notice.setBoardIDs(new long[] { m_iRota, m_iNews });
		notice.setReadAcknowledge(true);
		notice.setCreatorID(1);
		assertEquals(0, m_doc.addNotice(notice, m_iRota, reminder));
		assertTrue(notice.hasReminder());

		notice.setHeadingText("Fire drill moved");
		assertEquals(0, m_doc.updateNotice(notice, m_iRota, null, false, null, false));
		Notice copy = new Notice(notice);
		// -1 clears the reminder ID copied from the original, so the copy is added with no
		// reminder of its own.
		copy.setReminderID(-1);
		assertEquals(0, m_doc.addNotice(copy, m_iRota, null));
		assertEquals(0, m_doc.deleteNotice(notice));

		onEventThread(() -> {
			// B loads News from the server: the deleted original is gone, while the copy kept the
			// edited heading and the read-acknowledge flag.
			assertEquals(0, m_docB.loadNoticesByBoardID(m_iNews));
			assertNull(m_docB.getNoticeByID(notice.getID()));
			assertEquals("Fire drill moved", m_docB.getNoticeByID(copy.getID()).getHeadingText());
			assertTrue(m_docB.getNoticeByID(copy.getID()).isReadAcknowledge());
		});
	}

	@Test
	public void theNoticeListSetsTheCustomOrderAndDeletes() throws Exception
	{
		Notice first = post(m_doc, "First", m_iNews, null);
		post(m_doc, "Second", m_iNews, null);
		onEventThread(() -> m_ctrl.boardChanged(m_iNews));

		// the last notice of the list up to the top
		SwingUtilities.invokeLater(() -> m_ctrl.setCutomNoticeOrder());
		NoticeListDialog order = (NoticeListDialog)ClientSteps.waitForWindow(NoticeListDialog.class);
		Notice[] last = new Notice[1];
		onEventThread(() -> {
			JList list = (JList)ClientSteps.find(order.getContentPane(), JList.class, null);
			last[0] = (Notice)list.getModel().getElementAt(list.getModel().getSize() - 1);
			// One Move up press for each position above, so the last notice ends at index 0.
			for (int i = select(order, last[0]); i > 0; i--)
				ClientSteps.pressTip(order.getContentPane(), "Move selected notice up the list");
			ClientSteps.press(order.getContentPane(), "OK");
		});
		// as the other client sees it
		ClientSteps.waitFor(() -> m_docB.loadBoards() && m_docB.getBoardByID(m_iNews).getNoticeID(0) == last[0].getID());

		// viewNotices opens another NoticeListDialog, awaited the same way.
		SwingUtilities.invokeLater(() -> m_ctrl.viewNotices(true));
		NoticeListDialog list = (NoticeListDialog)ClientSteps.waitForWindow(NoticeListDialog.class);
		SwingUtilities.invokeLater(() -> {
			select(list, first);
			ClientSteps.press(list.getContentPane(), "Delete");
		});
		// Yes answers the delete confirmation.
		ClientSteps.pressWhenShown("Yes");
		// B reloads News until the deleted notice is gone from the server.
		ClientSteps.waitFor(() -> m_docB.loadNoticesByBoardID(m_iNews) == 0 && m_docB.getNoticeByID(first.getID()) == null);
		onEventThread(() -> ClientSteps.press(list.getContentPane(), "OK"));
	}

	@Test
	public void aNoticeIsCopiedToTheClipboard() throws Exception
	{
		Notice notice = post(m_doc, "Lunch duty", m_iRota, null);
		onEventThread(() -> {
			m_ctrl.boardChanged(m_iRota);
			m_ctrl.setHighlightedNotice(notice.getID());
			m_ctrl.copyNoticeToClipboard();
		});
		// The clipboard text is the heading, an Urgent line padded to a fixed label width, and the
		// body, each ending in a newline.
		assertEquals("Lunch duty\nUrgent:     No\nIn the hall.\n",
			Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void foundNoticesArePagedThrough() throws Exception
	{
		// Posts one more matching notice than a page of find results holds, so the search spills
		// onto a second page with one notice.
		for (int i = 0; i <= m_doc.getFindResultsSize(); i++)
			post(m_doc, "Zebra " + i, m_iRota, null);
		onEventThread(() -> m_ctrl.boardChanged(m_iRota));
		SwingUtilities.invokeLater(() -> ClientSteps.pressTip(m_frame.getContentPane(), "Find"));
		FindDialog find = (FindDialog)ClientSteps.waitForWindow(FindDialog.class);
		onEventThread(() -> {
			((JTextField)ClientSteps.find(find.getContentPane(), JTextField.class, null)).setText("zebra");
			ClientSteps.press(find.getContentPane(), "Find");
		});
		// The results count is the total number of matches, while the document holds only the
		// first page's notices.
		ClientSteps.waitFor(() -> m_doc.getFindResultsCount() == m_doc.getFindResultsSize() + 1);
		assertEquals(m_doc.getFindResultsSize(), m_doc.getNoticeCount());
		assertFalse(m_doc.isLastFindResults());

		onEventThread(() -> m_ctrl.doFindNext());
		// doFindNext moves to page 2, which is the last page and holds the one remaining notice.
		ClientSteps.waitFor(() -> m_ctrl.getFindPage() == 2 && m_doc.isLastFindResults());
		assertEquals(1, m_doc.getNoticeCount());
	}

	/** A new board reaches the other client by no socket notice, only by its Refresh */
	@Test
	public void refreshLoadsTheOtherClientsNewBoard() throws Exception
	{
		// B's view is on Rota before A adds the new board.
		onEventThread(() -> m_frameB.getNoticeController().boardChanged(m_iRota));
		// A adds Trips; B is then checked before and after its Refresh within one event-thread
		// task.
		long iTrips = addBoard(m_doc, "Trips");
		onEventThread(() -> {
			assertNull(m_docB.getBoardByID(iTrips));
			ClientSteps.pressTip(m_frameB.getContentPane(), "Refresh");
			assertNotNull(m_docB.getBoardByID(iTrips));
		});
	}

	@Test
	public void theOtherClientsNewEditedAndDeletedNoticesComeOverTheSocket() throws Exception
	{
		// A views Rota, the board B posts to below, so A's document picks up B's changes.
		onEventThread(() -> m_ctrl.boardChanged(m_iRota));
		Notice notice = post(m_docB, "Clubs", m_iRota, null);
		// Each change by B is waited for in A's document, since it arrives over A's socket.
		ClientSteps.waitFor(() -> m_doc.getNoticeByID(notice.getID()) != null);
		notice.setHeadingText("Clubs moved");
		assertEquals(0, m_docB.updateNotice(notice, m_iRota, null, false, null, false));
		ClientSteps.waitFor(() -> "Clubs moved".equals(m_doc.getNoticeByID(notice.getID()).getHeadingText()));
		assertEquals(0, m_docB.deleteNotice(notice));
		ClientSteps.waitFor(() -> m_doc.getNoticeByID(notice.getID()) == null);
	}

	@Test
	public void aBoardIsExportedToPdfAndOpenedFromTmp() throws Exception
	{
		post(m_doc, "Rota for May", m_iNews, null);
		onEventThread(() -> m_ctrl.boardChanged(m_iNews));
		SwingUtilities.invokeLater(() -> ClientSteps.pressTip(m_frame.getContentPane(), "View as PDF"));
		PdfDialog pdf = (PdfDialog)ClientSteps.waitForWindow(PdfDialog.class);
		Browser browser = (Browser)m_frame.getApplet().getAppletContext();
		// The URL before printing; a different URL object shows the page was handed the PDF.
		URL before = browser.getOpenedURL();
		onEventThread(() -> ClientSteps.press(pdf.getContentPane(), "Print"));
		ClientSteps.waitFor(() -> browser.getOpenedURL() != before);
		String strURL = browser.getOpenedURL().toString();
		// The PDF is served from the server's /Tmp/ path and ends in .pdf.
		assertTrue(strURL, strURL.startsWith(m_server.url("/Tmp/")) && strURL.endsWith(".pdf"));
		assertTrue(readOpened().startsWith("%PDF"));
	}

	@Test
	public void anAttachmentIsUploadedThenOpenedFromItsNotice() throws Exception
	{
		File file = m_tmp.newFile("plan.txt");
		Files.write(file.toPath(), "Term plan".getBytes("ISO-8859-1"));
		Notice notice = new Notice();
		notice.setHeadingText("Plan");
		notice.addBoardID(m_iRota);
		notice.addAttachment("plan.txt");
		notice.setCreatorID(1);
		assertEquals(0, m_doc.addNotice(notice, m_iRota, null));
		// The notice names the attachment first, then the file is uploaded under the notice's ID.
		assertEquals(0, m_doc.uploadAttachment(notice.getID(), file.getPath(), "plan.txt"));

		onEventThread(() -> m_ctrl.showExistingAttachment(notice.getID(), "plan.txt", false));
		// The attachment opens from /Tmp/, under a folder named n followed by the notice ID.
		assertEquals(m_server.url("/Tmp/n" + notice.getID() + "/plan.txt"),
			((Browser)m_frame.getApplet().getAppletContext()).getOpenedURL().toString());
		// The opened URL serves the exact text the file was written with.
		assertEquals("Term plan", readOpened());
	}
}
