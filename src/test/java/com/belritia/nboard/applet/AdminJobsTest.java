package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.MultiUserData;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.servlet.WebAppServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The admin dialog's jobs as its panels send them through the document of a client logged in
 * through the login page, to the server running in Jetty, and the rules the jobs rest on.
 */
public class AdminJobsTest
{
	/**
	 * Holds the server's files for the whole class; JUnit deletes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	private static WebAppServer m_server;
	private static NoticeDocument m_admin;
	/**
	 * The number of logins made so far; it picks the host name of the next one.
	 */
	private static int m_iLogins;

	@BeforeClass
	public static void startServer() throws Exception
	{
		m_server = new WebAppServer(m_tmp.getRoot().toPath());
		// The first login, so the admin's client is always "localhost"; it stays logged in for
		// every test.
		m_admin = login("admin", "admin", "Admins");
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		m_server.stop();
	}

	/**
	 * Logs in through the login page and returns the client's document; the clients stay logged
	 * in, so each has a host name of its own: "localhost", "127.0.0.2", ...
	 */
	private static NoticeDocument login(String strUser, String strPwd, String strGroup) throws Exception
	{
		String strHost = m_iLogins++ == 0 ? "localhost" : "127.0.0." + m_iLogins;
		return ClientSteps.document(ClientSteps.start(m_server, strHost, strUser, strPwd, strGroup));
	}

	private static Board addBoard(NoticeDocument doc, BoardGroup group, String strName)
	{
		// The board goes in with ID -1; the tests then read its ID from the same object.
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
		// The event runs from 9:00 to 10:00.
		notice.getEventDate().setTime(9, 0);
		notice.getEndEventDate().setTime(10, 0);
		notice.setCreatorID(doc.getCurrentUser().getID());
		assertEquals(0, doc.addNotice(notice, iBoardID, null));
		return notice;
	}

	@Test
	public void boardsGroupsOrderAndBackground() throws Exception
	{
		BoardGroup group = addGroup(m_admin, "School");
		Board notices = addBoard(m_admin, group, "Notices");
		Board sports = addBoard(m_admin, group, "Sports");
		assertTrue(m_admin.loadBoards());
		assertEquals("Notices", m_admin.getBoardByID(notices.getID()).getName());

		m_admin.loadSingleBoardGroup(group.getID());
		BoardGroup order = new BoardGroup();
		// The group is reloaded and copied so that the update carries everything but the new
		// order, Sports before Notices.
		order.copy(m_admin.getBoardGroupByID(group.getID()));
		order.replaceBoardIDs(new long[] { sports.getID(), notices.getID() });
		assertEquals(0, m_admin.updateBoardGroup(order));
		// Reloaded, so the order compared is the one the server holds.
		m_admin.loadSingleBoardGroup(group.getID());
		assertArrayEquals(order.getBoardIDs(), m_admin.getBoardGroupByID(group.getID()).getBoardIDs());

		File image = m_tmp.newFile("bg.jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		assertEquals(0, m_admin.uploadBoardBgImage(notices.getID(), image.getPath(), "bg.jpg"));
		// Up to 50 polls 100 ms apart, about 5 seconds.
		for (int i = 0; i < 50 && !m_admin.doesBoardBgExist(notices.getID(), "bg.jpg"); i++)
			Thread.sleep(100);   // the server's file daemon writes it
		assertTrue(m_admin.doesBoardBgExist(notices.getID(), "bg.jpg"));

		// Deleting the group takes its boards with it, as the null for Sports checks.
		assertEquals(0, m_admin.deleteBoardGroup(m_admin.getBoardGroupByID(group.getID())));
		assertTrue(m_admin.loadBoards());
		assertNull(m_admin.getBoardByID(sports.getID()));
	}

	/**
	 * A user added with read access to one board and write access to another, a calendar role and
	 * no user groups logs in with the password given, gets the rights the roles give, and changes
	 * his own password.
	 */
	@Test
	public void newUserLogsInWithTheRightsGiven() throws Exception
	{
		UserGroup staff = new UserGroup();
		staff.setName("Staff");
		assertEquals(0, m_admin.addUserGroup(staff));
		BoardGroup group = addGroup(m_admin, "Rights");
		Board read = addBoard(m_admin, group, "Read");
		Board write = addBoard(m_admin, group, "Write");
		User user = new User("jsmith", Browser.calcMD5("secret1"));
		user.setGroupID(staff.getID());
		user.addBoardID(read.getID());
		user.addBoardID(write.getID());
		user.addWriteBoardID(write.getID());
		user.setEditPublicCalNotices(true);
		assertEquals(0, m_admin.addUser(user));

		NoticeDocument doc = login("jsmith", "secret1", "Staff");
		User jsmith = doc.getCurrentUser();
		assertFalse(jsmith.isAdmin());
		assertFalse(jsmith.canEditUsers());
		Notice both = addNotice(m_admin, read.getID(), false, true);
		// The write board is added only to this local notice after it was sent; the edit states
		// below are worked out on the local objects.
		both.addBoardID(write.getID());
		Notice onRead = addNotice(m_admin, read.getID(), false, true);
		Notice calendar = new Notice();
		calendar.setIsInCalendar(true);
		// Write access here gives WRITE_HERE; the same notice seen on the read-only board gives
		// WRITE_ELSEWHERE because it is also on a writable board.
		assertEquals(NbConstants.EDIT_WRITE_HERE, doc.getNoticeViewRules().getNoticeEditState(jsmith, both, write.getID()));
		assertEquals(NbConstants.EDIT_WRITE_ELSEWHERE, doc.getNoticeViewRules().getNoticeEditState(jsmith, both, read.getID()));
		assertEquals(NbConstants.EDIT_READ_ONLY, doc.getNoticeViewRules().getNoticeEditState(jsmith, onRead, read.getID()));
		// The public calendar role alone gives write access to a calendar notice on the calendar
		// day board.
		assertEquals(NbConstants.EDIT_WRITE_HERE, doc.getNoticeViewRules().getNoticeEditState(jsmith, calendar, Board.ID_CAL_DAY));

		// My Login Details: the own password, as NoticeController.updateCurrentUser sends it
		jsmith.setPassword(Browser.calcMD5("secret2"));
		// Sent through the user's own client, not the admin's.
		assertEquals(0, doc.updateUser(jsmith));
		assertEquals("the rights copied back, not added to", 2, jsmith.getBoardIDCount());
		assertEquals(jsmith.getID(), login("jsmith", "secret2", "Staff").getCurrentUser().getID());
	}

	@Test
	public void importedUsersAreMovedAndGivenARole() throws Exception
	{
		UserGroup pupils = new UserGroup();
		pupils.setName("Pupils");
		assertEquals(0, m_admin.addUserGroup(pupils));
		UserGroup leavers = new UserGroup();
		leavers.setName("Leavers");
		assertEquals(0, m_admin.addUserGroup(leavers));
		StringBuffer strData = new StringBuffer();
		for (String strName : new String[] { "amyp", "bobp" })
		{
			User user = new User(strName, Browser.calcMD5(strName));
			user.setGroupID(pupils.getID());
			// Records are joined by RECORD_DELIMITER; importUsers answers with a string that
			// starts with "0" on success.
			strData.append(user.getData()).append(NbConstants.RECORD_DELIMITER);
		}
		assertTrue(m_admin.importUsers(strData.toString()).startsWith("0"));
		assertTrue(m_admin.loadAllUsers());
		User amy = null;
		for (User user : m_admin.getUsersToAdminister())
			if (user.getUsername().equals("amyp"))
				amy = user;
		assertEquals(pupils.getID(), amy.getGroupID());

		User move = new User();
		move.setGroupID(leavers.getID());
		// The users to edit go as a string of IDs; here just one.
		assertEquals(0, m_admin.multiUserEdit(NbConstants.MULTI_USER_MOVE, Long.toString(amy.getID()), move, new MultiUserData()));
		User role = new User();
		role.setEditUserGroups(true);
		assertEquals(0, m_admin.multiUserEdit(NbConstants.MULTI_USER_ADD_ROLE, Long.toString(amy.getID()), role, new MultiUserData()));
		assertEquals(leavers.getID(), m_admin.getUserByID(amy.getID()).getGroupID());
		assertTrue(m_admin.getUserByID(amy.getID()).canEditUserGroups());
	}

	/**
	 * A purge by board and dates takes only the calendar notices of those dates; a purge of a
	 * user's public notices keeps the private ones.
	 */
	@Test
	public void purgeKeepsWhatItIsNotAskedFor() throws Exception
	{
		UserGroup group = new UserGroup();
		group.setName("Purged");
		assertEquals(0, m_admin.addUserGroup(group));
		User poster = new User("poster", Browser.calcMD5("poster"));
		poster.setGroupID(group.getID());
		poster.setAdmin(true);
		assertEquals(0, m_admin.addUser(poster));
		NoticeDocument doc = login("poster", "poster", "Purged");
		long iBoardID = addBoard(m_admin, addGroup(m_admin, "Purge"), "Old").getID();
		addNotice(doc, iBoardID, false, true);
		addNotice(doc, iBoardID, true, true);
		Notice kept = addNotice(doc, iBoardID, false, false);

		NbDateTime start = new NbDateTime();
		start.setTime(0, 0, 0);
		NbDateTime end = new NbDateTime();
		end.setTime(23, 59, 59);
		// Today from 00:00:00 to 23:59:59; of the three notices only the calendar one goes.
		assertEquals(1, m_admin.purgeNotices(NbConstants.PURGE_BY_BOARD, false, start, end, -1, iBoardID, true, true));
		// The purge by user takes the public non-calendar notice and keeps the private one, so one
		// notice is left.
		assertEquals(1, m_admin.purgeNotices(NbConstants.PURGE_BY_USER, true, start, end, -1, poster.getID(), false, true));
		// on the event thread, beside the client's own reloads
		ClientSteps.waitFor(() -> doc.loadNoticesByBoardID(iBoardID) == 0 && doc.getNoticeCount() == 1 && doc.getNotice(0).getID() == kept.getID());
	}

	/**
	 * The Options tab, the sensitive-content password and the advanced settings are kept by the
	 * server and read back at the next start; system information comes back.
	 */
	@Test
	public void optionsSensitivePasswordAndAdvancedSettings() throws Exception
	{
		assertTrue(m_admin.setUITimeout(20));
		assertTrue(m_admin.setNumOfBodyLines(5));
		assertTrue(m_admin.setBlockOutsideReplies(true));
		assertTrue(m_admin.setRefreshTime(6));
		assertTrue(m_admin.setDebugLevel(ErrorHandler.DEBUG_LEV_1));
		assertTrue(m_admin.setSensitive(Browser.calcMD5("sens1")));

		// A new login, so the values come from the server, not from the admin's document.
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
		String strTrial = m_admin.getInstallData();
		String[] fields = strTrial.split("}");
		// The first argument is the message shown when the field differs.
		assertEquals("demo", "0", fields[1]);
		assertEquals("current", "1", fields[3]);

		int iResult = m_admin.setInstallData("AAAAA-BBBBB-CCCCC-DDDDD-EEEEE");
		// Any code from -605 to -602 is accepted.
		assertTrue(Integer.toString(iResult), iResult <= -602 && iResult >= -605);
		// A refused key leaves the install data unchanged.
		assertEquals(strTrial, m_admin.getInstallData());
	}
}
