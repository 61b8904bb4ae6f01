package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.Communicator;
import com.belritia.nboard.common.MultiUserData;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.servlet.WebAppServer;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The admin dialog's jobs as its panels send them through NoticeDocument, to the server running
 * in Jetty on a copy of the web application, and the rules the jobs rest on.
 */
public class AdminJobsTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	private static WebAppServer m_server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		m_server = new WebAppServer(m_tmp.getRoot().toPath());
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		CookieHandler.setDefault(null);
		m_server.stop();
	}

	/**
	 * Logs in through the login page as the browser stand-in does, its cookie kept for uploads,
	 * and returns the document of the user the page names.
	 */
	private static NoticeDocument login(String strUser, String strPwd, String strGroup) throws Exception
	{
		CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookies);
		HttpURLConnection con = (HttpURLConnection)new URL(m_server.url("/NoticeServlet?request=start")).openConnection();
		con.getInputStream().close();
		Communicator comm = m_server.communicator(cookies.getCookieStore().getCookies().get(0).getValue());
		String strPage = comm.talkToServer("uid=" + strUser + "&pwd=" + Browser.calcMD5(strPwd) + "&group=" + strGroup + "&request=start").getResponse();
		Matcher uid = Pattern.compile("name=\"UID\" value=\"(\\d+)\"").matcher(strPage);
		assertTrue(strPage, uid.find());
		NoticeDocument doc = new NoticeDocument(comm);
		doc.loadCurrentUser(Long.parseLong(uid.group(1)));
		doc.checkCurrent();
		return doc;
	}

	private static Board addBoard(NoticeDocument doc, BoardGroup group, String strName)
	{
		Board board = new Board(-1, strName);
		board.setGroupID(group.getID());
		assertEquals(0, doc.addBoard(board));
		return board;
	}

	private static BoardGroup addGroup(NoticeDocument doc, String strName)
	{
		BoardGroup group = new BoardGroup();
		group.setName(strName);
		assertEquals(0, doc.addBoardGroup(group));
		return group;
	}

	private static Notice addNotice(NoticeDocument doc, long iBoardID, boolean bInCalendar, boolean bPublic)
	{
		Notice notice = new Notice();
		notice.setHeadingText("Notice");
		notice.addBoardID(iBoardID);
		notice.setIsInCalendar(bInCalendar);
		notice.setPublic(bPublic);
		notice.getEventDate().setTime(9, 0);
		notice.getEndEventDate().setTime(10, 0);
		notice.setCreatorID(doc.getCurrentUser().getID());
		assertEquals(0, doc.addNotice(notice, iBoardID, null));
		return notice;
	}

	@Test
	public void boardsGroupsOrderAndBackground() throws Exception
	{
		NoticeDocument doc = login("admin", "admin", "Admins");
		BoardGroup group = addGroup(doc, "School");
		Board notices = addBoard(doc, group, "Notices");
		Board sports = addBoard(doc, group, "Sports");
		assertTrue("above the calendar boards' ids", notices.getID() > Board.ID_CAL_YEAR);
		assertTrue(doc.loadBoards());
		assertEquals("Notices", doc.getBoardByID(notices.getID()).getName());

		doc.loadSingleBoardGroup(group.getID());
		BoardGroup order = new BoardGroup();
		order.copy(doc.getBoardGroupByID(group.getID()));
		order.replaceBoardIDs(new long[] { sports.getID(), notices.getID() });
		assertEquals(0, doc.updateBoardGroup(order));
		doc.loadSingleBoardGroup(group.getID());
		assertArrayEquals(order.getBoardIDs(), doc.getBoardGroupByID(group.getID()).getBoardIDs());

		File image = m_tmp.newFile("bg.jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		assertEquals(0, doc.uploadBoardBgImage(notices.getID(), image.getPath(), "bg.jpg"));
		for (int i = 0; i < 50 && !doc.doesBoardBgExist(notices.getID(), "bg.jpg"); i++)
			Thread.sleep(100);   // the server's file daemon writes it
		assertTrue(doc.doesBoardBgExist(notices.getID(), "bg.jpg"));
		assertTrue("the default background is there", new File(m_tmp.getRoot(), doc.getBoardBgImageURL(sports.getID())).isFile());

		assertEquals(0, doc.deleteBoardGroup(doc.getBoardGroupByID(group.getID())));
		assertTrue(doc.loadBoards());
		assertNull(doc.getBoardByID(sports.getID()));
	}

	/**
	 * A user added with read access to one board and write access to another, a calendar role and
	 * no user groups logs in with the password given, gets the rights the roles give, and changes
	 * his own password.
	 */
	@Test
	public void newUserLogsInWithTheRightsGiven() throws Exception
	{
		NoticeDocument admin = login("admin", "admin", "Admins");
		UserGroup staff = new UserGroup();
		staff.setName("Staff");
		assertEquals(0, admin.addUserGroup(staff));
		BoardGroup group = addGroup(admin, "Rights");
		Board read = addBoard(admin, group, "Read");
		Board write = addBoard(admin, group, "Write");
		User user = new User("jsmith", Browser.calcMD5("secret1"));
		user.setGroupID(staff.getID());
		user.addBoardID(read.getID());
		user.addBoardID(write.getID());
		user.addWriteBoardID(write.getID());
		user.setEditPublicCalNotices(true);
		assertEquals(0, admin.addUser(user));

		NoticeDocument doc = login("jsmith", "secret1", "Staff");
		User jsmith = doc.getCurrentUser();
		assertFalse(jsmith.isAdmin());
		assertFalse(jsmith.canEditUsers());
		Notice both = addNotice(admin, read.getID(), false, true);
		both.addBoardID(write.getID());
		Notice onRead = addNotice(admin, read.getID(), false, true);
		Notice calendar = new Notice();
		calendar.setIsInCalendar(true);
		assertEquals(NbConstants.EDIT_WRITE_HERE, doc.getNoticeViewRules().getNoticeEditState(jsmith, both, write.getID()));
		assertEquals(NbConstants.EDIT_WRITE_ELSEWHERE, doc.getNoticeViewRules().getNoticeEditState(jsmith, both, read.getID()));
		assertEquals(NbConstants.EDIT_READ_ONLY, doc.getNoticeViewRules().getNoticeEditState(jsmith, onRead, read.getID()));
		assertEquals(NbConstants.EDIT_WRITE_HERE, doc.getNoticeViewRules().getNoticeEditState(jsmith, calendar, Board.ID_CAL_DAY));

		// My Login Details: the own password, as NoticeController.updateCurrentUser sends it
		jsmith.setPassword(Browser.calcMD5("secret2"));
		assertEquals(0, doc.updateUser(jsmith));
		assertEquals(jsmith.getID(), login("jsmith", "secret2", "Staff").getCurrentUser().getID());
	}

	@Test
	public void importedUsersAreMovedAndGivenARole() throws Exception
	{
		NoticeDocument admin = login("admin", "admin", "Admins");
		UserGroup pupils = new UserGroup();
		pupils.setName("Pupils");
		assertEquals(0, admin.addUserGroup(pupils));
		UserGroup leavers = new UserGroup();
		leavers.setName("Leavers");
		assertEquals(0, admin.addUserGroup(leavers));
		StringBuffer strData = new StringBuffer();
		for (String strName : new String[] { "amyp", "bobp" })
		{
			User user = new User(strName, Browser.calcMD5(strName));
			user.setGroupID(pupils.getID());
			strData.append(user.getData()).append(NbConstants.RECORD_DELIMITER);
		}
		assertTrue(admin.importUsers(strData.toString()).startsWith("0"));
		assertTrue(admin.loadAllUsers());
		User amy = null;
		for (User user : admin.getUsersToAdminister())
			if (user.getUsername().equals("amyp"))
				amy = user;
		assertEquals(pupils.getID(), amy.getGroupID());

		User move = new User();
		move.setGroupID(leavers.getID());
		assertEquals(0, admin.multiUserEdit(NbConstants.MULTI_USER_MOVE, Long.toString(amy.getID()), move, new MultiUserData()));
		User role = new User();
		role.setEditUserGroups(true);
		assertEquals(0, admin.multiUserEdit(NbConstants.MULTI_USER_ADD_ROLE, Long.toString(amy.getID()), role, new MultiUserData()));
		assertEquals(leavers.getID(), admin.getUserByID(amy.getID()).getGroupID());
		assertTrue(admin.getUserByID(amy.getID()).canEditUserGroups());
	}

	/**
	 * A purge by board and dates takes only the calendar notices of those dates; a purge of a
	 * user's public notices keeps the private ones.
	 */
	@Test
	public void purgeKeepsWhatItIsNotAskedFor() throws Exception
	{
		NoticeDocument admin = login("admin", "admin", "Admins");
		UserGroup group = new UserGroup();
		group.setName("Purged");
		assertEquals(0, admin.addUserGroup(group));
		User poster = new User("poster", Browser.calcMD5("poster"));
		poster.setGroupID(group.getID());
		poster.setAdmin(true);
		assertEquals(0, admin.addUser(poster));
		NoticeDocument doc = login("poster", "poster", "Purged");
		long iBoardID = addBoard(admin, addGroup(admin, "Purge"), "Old").getID();
		addNotice(doc, iBoardID, false, true);
		addNotice(doc, iBoardID, true, true);
		Notice kept = addNotice(doc, iBoardID, false, false);

		NbDateTime start = new NbDateTime();
		start.setTime(0, 0, 0);
		NbDateTime end = new NbDateTime();
		end.setTime(23, 59, 59);
		assertEquals(1, admin.purgeNotices(NbConstants.PURGE_BY_BOARD, false, start, end, -1, iBoardID, true, true));
		assertEquals(1, admin.purgeNotices(NbConstants.PURGE_BY_USER, true, start, end, -1, poster.getID(), false, true));
		assertEquals(0, doc.loadNoticesByBoardID(iBoardID));
		assertEquals(1, doc.getNoticeCount());
		assertEquals(kept.getID(), doc.getNotice(0).getID());
	}

	/**
	 * The Options tab, the sensitive-content password and the advanced settings are kept by the
	 * server and read back at the next start; system information comes back.
	 */
	@Test
	public void optionsSensitivePasswordAndAdvancedSettings() throws Exception
	{
		NoticeDocument admin = login("admin", "admin", "Admins");
		assertTrue(admin.setUITimeout(20));
		assertTrue(admin.setNumOfBodyLines(5));
		assertTrue(admin.setBlockOutsideReplies(true));
		assertTrue(admin.setRefreshTime(6));
		assertTrue(admin.setDebugLevel(1));
		assertTrue(admin.setSensitive(Browser.calcMD5("sens1")));

		NoticeDocument doc = login("admin", "admin", "Admins");
		assertTrue(doc.loadMiscData());
		assertEquals(20, doc.getUITimeout());
		assertEquals(5, doc.getNumOfBodyLines());
		assertTrue(doc.isBlockOutsideReplies());
		assertEquals(6, doc.getRefreshTime());
		assertTrue(doc.ivSensitive(Browser.calcMD5("sens1")));
		assertFalse(doc.ivSensitive(Browser.calcMD5("sens2")));
		assertTrue(doc.getSystemInfo(), doc.getSystemInfo().contains("Max users: 25"));
	}

	/**
	 * The About tab shows the trial as the server gives it; a made-up key is refused with one of
	 * the codes for which the tab shows AppExpiredDialog, and the trial stays.
	 */
	@Test
	public void madeUpKeyIsRefused() throws Exception
	{
		NoticeDocument admin = login("admin", "admin", "Admins");
		String strTrial = admin.getInstallData();
		String[] fields = strTrial.split("}");
		assertEquals("demo", "0", fields[1]);
		assertEquals("current", "1", fields[3]);

		int iResult = admin.setInstallData("AAAAA-BBBBB-CCCCC-DDDDD-EEEEE");
		assertTrue(Integer.toString(iResult), iResult <= -602 && iResult >= -605);
		assertEquals(strTrial, admin.getInstallData());
	}
}
