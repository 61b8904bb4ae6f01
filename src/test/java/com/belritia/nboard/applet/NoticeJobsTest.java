package com.belritia.nboard.applet;

import static org.junit.Assert.*;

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
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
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
 * The main window's jobs against the server in Jetty, through NoticeController and its dialogs:
 * client A listens on its message socket, client B is a second login of the seed admin.
 */
public class NoticeJobsTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	private static WebAppServer m_server;
	private static NoticeDocument m_doc;
	private static NoticeDocument m_docB;
	private static MainFrame m_frame;
	private static NoticeController m_ctrl;
	private static NoticeController m_ctrlB;
	private static long m_iRota;
	private static long m_iNews;

	@BeforeClass
	public static void openClients() throws Exception
	{
		m_server = new WebAppServer(m_tmp.newFolder().toPath());
		TestPage page = new TestPage(m_server);
		TestPage pageB = new TestPage(m_server);
		// the code base, cookie and window of A's page, as the applet takes them in init
		NbApplet applet = new NbApplet();
		applet.setStub(page);
		applet.init();
		// uploads go by URLConnection, with the cookie that the browser keeps
		CookieManager cookies = new CookieManager();
		HttpCookie cookie = new HttpCookie("JSESSIONID", page.m_strSessionID);
		cookie.setPath("/");
		cookie.setVersion(0);
		cookies.getCookieStore().add(new URI(m_server.url("/")), cookie);
		CookieHandler.setDefault(cookies);

		m_doc = page.loadDocument();
		m_docB = pageB.loadDocument();
		// as the admin dialog's Boards tab adds them
		BoardGroup group = new BoardGroup();
		group.setName("Staff");
		assertEquals(0, m_doc.addBoardGroup(group));
		m_iRota = addBoard(group, "Rota");
		m_iNews = addBoard(group, "News");

		SocketThread socket = new SocketThread(new MainApplet(), m_doc, "localhost", 1, page.m_strSessionID);
		socket.startThread();
		SwingUtilities.invokeAndWait(() -> {
			m_frame = page.openMainFrame(m_doc, socket);
			m_ctrl = m_frame.getNoticeController();
			m_ctrlB = pageB.openMainFrame(m_docB, null).getNoticeController();
		});
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		CookieHandler.setDefault(null);
		m_server.stop();
	}

	private static long addBoard(BoardGroup group, String strName)
	{
		Board board = new Board();
		board.setName(strName);
		board.setGroupID(group.getID());
		assertEquals(0, m_doc.addBoard(board));
		return board.getID();
	}

	/** Posts a notice on the boards, as the controller does once the notice dialog is closed */
	private static Notice post(NoticeDocument doc, String strHeading, long iBoardID, Message reminder)
	{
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
		JList list = (JList)RecordServer.find(dlg.getContentPane(), JList.class, null);
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (((Notice)list.getModel().getElementAt(i)).getID() == notice.getID())
				list.setSelectedIndex(i);
		return list.getSelectedIndex();
	}

	private static String read(String strURL) throws Exception
	{
		try (InputStream in = new URL(strURL).openStream())
		{
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	@Test
	public void boardsGetNormalIDsAndShowOnTheDefaultBackground() throws Exception
	{
		// the IDs below Board.FIRST_NORMAL_BOARD_ID are the calendar's and the find results'
		assertTrue(Board.isNormalBoardID(m_iRota) && Board.isNormalBoardID(m_iNews));
		onEventThread(() -> m_ctrl.boardChanged(m_iNews));
		assertEquals(NoticeView.VIEW_TYPE_BOARD, m_ctrl.getViewHandler().getCurrentView().getViewType());
		assertEquals(MediaTracker.COMPLETE, m_frame.getBoardBgImage(m_iNews).getImageLoadStatus());
	}

	@Test
	public void theCalendarLoadsTheNoticesOfTheDatesItGoesTo() throws Exception
	{
		Notice notice = new Notice();
		notice.setHeadingText("Staff meeting");
		notice.setIsInCalendar(true);
		notice.setAllDay(true);
		notice.setEventDate(new NbDateTime());
		notice.setEndEventDate(new NbDateTime());
		notice.setCreatorID(1);
		assertEquals(0, m_doc.addNotice(notice, Board.ID_CAL_MONTH, null));
		Container pane = m_frame.getContentPane();
		onEventThread(() -> {
			m_ctrl.boardChanged(m_iRota);
			TestPage.press(pane, "Calendar view");
			TestPage.press(pane, "Month View");
			assertNotNull(m_doc.getNoticeByID(notice.getID()));
			TestPage.press(pane, "Next month");
			assertNull(m_doc.getNoticeByID(notice.getID()));
			TestPage.press(pane, "Goto today");
			assertNotNull(m_doc.getNoticeByID(notice.getID()));
			// private notices only: this one is public
			TestPage.press(pane, "Showing private and public notices");
			assertNull(m_doc.getNoticeByID(notice.getID()));
		});
	}

	@Test
	public void theToolBarsDisplaySettingsAreTheControllers() throws Exception
	{
		Container pane = m_frame.getContentPane();
		onEventThread(() -> {
			m_ctrl.boardChanged(m_iRota);
			JComboBox width = (JComboBox)TestPage.tip(pane, "Width");
			assertEquals(String.valueOf(m_ctrl.getNoticeWidth()), width.getSelectedItem());
			width.setSelectedItem("300");
			((JSpinner)TestPage.tip(pane, "Font size")).setValue(16);
			assertEquals(300, m_ctrl.getNoticeWidth());
			assertEquals(16, m_ctrl.getNoticeFontSize());
			// the order and compact buttons beside the width
			int iLayout = m_ctrl.getLayoutType();
			int iLines = m_ctrl.getNumOfBodyLines();
			((AbstractButton)width.getParent().getComponent(2)).doClick();
			((AbstractButton)width.getParent().getComponent(3)).doClick();
			assertNotEquals(iLayout, m_ctrl.getLayoutType());
			assertNotEquals(iLines, m_ctrl.getNumOfBodyLines());
		});
	}

	@Test
	public void aNoticeWithBoardsReadersAndReminderIsPostedEditedCopiedAndDeleted() throws Exception
	{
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
		copy.setReminderID(-1);
		assertEquals(0, m_doc.addNotice(copy, m_iRota, null));
		assertEquals(0, m_doc.deleteNotice(notice));

		assertEquals(0, m_docB.loadNoticesByBoardID(m_iNews));
		assertNull(m_docB.getNoticeByID(notice.getID()));
		assertEquals("Fire drill moved", m_docB.getNoticeByID(copy.getID()).getHeadingText());
		assertTrue(m_docB.getNoticeByID(copy.getID()).isReadAcknowledge());
	}

	@Test
	public void theNoticeListSetsTheCustomOrderAndDeletes() throws Exception
	{
		Notice first = post(m_doc, "First", m_iNews, null);
		post(m_doc, "Second", m_iNews, null);
		onEventThread(() -> m_ctrl.boardChanged(m_iNews));

		// the last notice of the list up to the top
		SwingUtilities.invokeLater(() -> m_ctrl.setCutomNoticeOrder());
		NoticeListDialog order = (NoticeListDialog)RecordServer.waitForWindow(NoticeListDialog.class);
		Notice[] last = new Notice[1];
		onEventThread(() -> {
			JList list = (JList)RecordServer.find(order.getContentPane(), JList.class, null);
			last[0] = (Notice)list.getModel().getElementAt(list.getModel().getSize() - 1);
			for (int i = select(order, last[0]); i > 0; i--)
				TestPage.press(order.getContentPane(), "Move selected notice up the list");
			RecordServer.press(order.getContentPane(), "OK");
		});
		// as the other client sees it
		TestPage.waitFor(() -> m_docB.loadBoards() && m_docB.getBoardByID(m_iNews).getNoticeID(0) == last[0].getID());

		SwingUtilities.invokeLater(() -> m_ctrl.viewNotices(true));
		NoticeListDialog list = (NoticeListDialog)RecordServer.waitForWindow(NoticeListDialog.class);
		SwingUtilities.invokeLater(() -> {
			select(list, first);
			RecordServer.press(list.getContentPane(), "Delete");
		});
		TestPage.pressWhenShown("Yes");
		TestPage.waitFor(() -> m_docB.loadNoticesByBoardID(m_iNews) == 0 && m_docB.getNoticeByID(first.getID()) == null);
		onEventThread(() -> RecordServer.press(list.getContentPane(), "OK"));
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
		assertEquals("Lunch duty\nUrgent:     No\nIn the hall.\n",
			Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void foundNoticesArePagedThrough() throws Exception
	{
		for (int i = 0; i <= m_doc.getFindResultsSize(); i++)
			post(m_doc, "Zebra " + i, m_iRota, null);
		onEventThread(() -> m_ctrl.boardChanged(m_iRota));
		SwingUtilities.invokeLater(() -> m_ctrl.doFind());
		FindDialog find = (FindDialog)RecordServer.waitForWindow(FindDialog.class);
		onEventThread(() -> {
			((JTextField)RecordServer.find(find.getContentPane(), JTextField.class, null)).setText("zebra");
			RecordServer.press(find.getContentPane(), "Find");
		});
		TestPage.waitFor(() -> m_doc.getFindResultsCount() == m_doc.getFindResultsSize() + 1);
		assertEquals(m_doc.getFindResultsSize(), m_doc.getNoticeCount());
		assertFalse(m_doc.isLastFindResults());

		onEventThread(() -> m_ctrl.doFindNext());
		TestPage.waitFor(() -> m_ctrl.getFindPage() == 2 && m_doc.isLastFindResults());
		assertEquals(1, m_doc.getNoticeCount());
	}

	@Test
	public void refreshLoadsTheOtherClientsNotice() throws Exception
	{
		onEventThread(() -> m_ctrlB.boardChanged(m_iRota));
		Notice notice = post(m_doc, "Trips", m_iRota, null);
		assertNull(m_docB.getNoticeByID(notice.getID()));
		onEventThread(() -> m_ctrlB.fullRefresh());
		assertNotNull(m_docB.getNoticeByID(notice.getID()));
	}

	@Test
	public void theOtherClientsNewEditedAndDeletedNoticesComeOverTheSocket() throws Exception
	{
		onEventThread(() -> m_ctrl.boardChanged(m_iRota));
		Notice notice = post(m_docB, "Clubs", m_iRota, null);
		TestPage.waitFor(() -> m_doc.getNoticeByID(notice.getID()) != null);
		notice.setHeadingText("Clubs moved");
		assertEquals(0, m_docB.updateNotice(notice, m_iRota, null, false, null, false));
		TestPage.waitFor(() -> "Clubs moved".equals(m_doc.getNoticeByID(notice.getID()).getHeadingText()));
		assertEquals(0, m_docB.deleteNotice(notice));
		TestPage.waitFor(() -> m_doc.getNoticeByID(notice.getID()) == null);
	}

	@Test
	public void aBoardIsExportedToPdfAndOpenedFromTmp() throws Exception
	{
		post(m_doc, "Rota for May", m_iNews, null);
		onEventThread(() -> {
			m_ctrl.boardChanged(m_iNews);
			// laid out as on the screen
			NoticeView view = m_ctrl.getViewHandler().getCurrentView();
			view.setSize(900, 600);
			view.paint(new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		});
		int iOpened = TestPage.m_vecOpened.size();
		SwingUtilities.invokeLater(() -> m_ctrl.doPDF(m_iNews));
		PdfDialog pdf = (PdfDialog)RecordServer.waitForWindow(PdfDialog.class);
		onEventThread(() -> RecordServer.press(pdf.getContentPane(), "Print"));
		TestPage.waitFor(() -> TestPage.m_vecOpened.size() > iOpened);
		String strURL = (String)TestPage.m_vecOpened.lastElement();
		assertTrue(strURL, strURL.startsWith(m_server.url("/Tmp/")) && strURL.endsWith(".pdf"));
		assertTrue(read(strURL).startsWith("%PDF"));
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
		assertEquals(0, m_doc.uploadAttachment(notice.getID(), file.getPath(), "plan.txt"));

		onEventThread(() -> m_ctrl.showExistingAttachment(notice.getID(), "plan.txt", false));
		String strURL = m_server.url("/Tmp/n" + notice.getID() + "/plan.txt");
		assertEquals(strURL, TestPage.m_vecOpened.lastElement());
		assertEquals("Term plan", read(strURL));
	}
}
