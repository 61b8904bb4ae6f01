/*
 * Drives the admin client's own windows against a server started in a temporary folder: the class
 * setup logs the seed admin in and adds a user group, two users and a board group with two boards
 * through the document, each test opens the Admin dialog's Users tab with openUsersTab, works the
 * dialogs through ClientSteps and cancels the Admin dialog with closeAdmin, then reads users back
 * from the server with user(). Component steps run on the event thread through invokeAndWait,
 * while a press that opens a modal dialog goes through invokeLater, because the modal dialog would
 * block the call until closed. Both tests share the static server, frame and document.
 */
package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.servlet.WebAppServer;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The seed admin's user jobs in the Admin dialog's Users tab: Add User through the Edit User
 * dialog's tabs, and Multi User Edit's Replace and Move, checked in what the server then holds.
 */
public class EditUserDialogTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	static WebAppServer m_server;
	static MainFrame m_frame;
	static NoticeDocument m_doc;
	static UserGroup m_pupils;
	static AdminDialog m_admin;
	static long[] m_iBoardIDs;   // Notices and Sports of the board group School

	/** The server, the seed admin logged in, the user group Pupils of amy1 and tom1, the boards */
	@BeforeClass
	public static void startAsAdmin() throws Exception
	{
		m_server = new WebAppServer(m_tmp.newFolder().toPath());
		m_frame = ClientSteps.start(m_server, "localhost", "admin", "admin", "Admins");
		m_doc = ClientSteps.document(m_frame);
		String strPwd = Browser.calcMD5("pupil1");
		// The setup uses the document on the event thread, as the client's own reloads do.
		SwingUtilities.invokeAndWait(() -> {
			m_pupils = new UserGroup();
			m_pupils.setName("Pupils");
			assertEquals(0, m_doc.addUserGroup(m_pupils));
			for (String strName : new String[] { "amy1", "tom1" })
			{
				// Both pupils get the same MD5 of "pupil1" as their password.
				User user = new User(strName, strPwd);
				user.setGroupID(m_pupils.getID());
				assertEquals(0, m_doc.addUser(user));
			}
			BoardGroup school = new BoardGroup();
			school.setName("School");
			school.setCanSeeAllBoards(false);
			assertEquals(0, m_doc.addBoardGroup(school));
			m_iBoardIDs = new long[2];
			for (int i = 0; i < 2; i++)
			{
				Board board = new Board(-1, i == 0 ? "Notices" : "Sports");
				board.setGroupID(school.getID());
				assertEquals(0, m_doc.addBoard(board));
				// The IDs read after addBoard, in the order Notices then Sports, are what the
				// tests compare with each user's board IDs.
				m_iBoardIDs[i] = board.getID();
			}
		});
	}

	@Test
	public void addUserThroughItsTabs() throws Exception
	{
		// Right-clicking the Pupils row brings up the tree's menu, whose Add User item opens the
		// modal Edit User dialog.
		ClientSteps.rightClick(openUsersTab(), "Pupils", "Add User");
		EditUserDialog dlg = (EditUserDialog)ClientSteps.waitForWindow(EditUserDialog.class);
		JTree boards = (JTree)ClientSteps.find(dlg.getBoardPanel(), JTree.class, null);
		SwingUtilities.invokeAndWait(() -> {
			dlg.getAttributePanel().m_tfUsername.setText("jsmith");
			dlg.getAttributePanel().m_tfAliasName.setText("John");
			dlg.getAttributePanel().m_tfPassword.setText("secret1");
			dlg.getAttributePanel().m_tfConfirmPwd.setText("secret1");
			ClientSteps.press(dlg, "Add and edit user groups");   // user groups now chosen get write access
			ClientSteps.press(dlg, "Edit public calendar notices");
			ClientSteps.press(dlg, "Send messages to own user group");
			dlg.m_tabPane.setSelectedIndex(dlg.TAB_BOARDS);   // shown, for its menu
			ClientSteps.click(boards, ClientSteps.row(boards, "Notices"), false);   // write, as the admin can
			ClientSteps.click(boards, ClientSteps.row(boards, "Sports"), false);
		});
		// Called off the event thread, since rightClick waits for the popup to show; Sports then
		// drops to read access, so only Notices stays writable.
		ClientSteps.rightClick(boards, "Sports", "Read Only Access");
		SwingUtilities.invokeAndWait(() -> {
			dlg.m_tabPane.setSelectedIndex(dlg.TAB_USERS);
			JTree groups = (JTree)ClientSteps.find(dlg.getUsersPanel(), JTree.class, null);
			ClientSteps.click(groups, ClientSteps.row(groups, "Pupils"), false);
			// OK saves the user and closes the Edit User dialog, so the Admin dialog can be
			// cancelled next.
			ClientSteps.press(dlg, "OK");
		});
		closeAdmin();

		User user = user("jsmith");
		assertEquals("John", user.getAliasName());
		assertEquals(m_pupils.getID(), user.getGroupID());
		assertTrue("roles", user.canEditUserGroups() && user.canEditPublicCalNotices() && user.isMessagingSendOwnGroup());
		assertFalse("roles", user.isAdmin() || user.canEditBoardGroups());
		// Both boards are readable, but the write list holds only Notices after the Read Only
		// Access step.
		assertArrayEquals(m_iBoardIDs, user.getBoardIDs());
		assertArrayEquals(new long[] { m_iBoardIDs[0] }, user.getWriteBoardIDs());
		assertArrayEquals(new long[] { m_pupils.getID() }, user.getUserGroupIDs());
		// Pupils is writable because it was chosen after "Add and edit user groups" was ticked.
		assertArrayEquals(new long[] { m_pupils.getID() }, user.getWriteUserGroupIDs());
		MainFrame frame = ClientSteps.start(m_server, "127.0.0.2", "jsmith", "secret1", "Pupils");
		assertEquals("logged in with the password", user.getID(), ClientSteps.document(frame).getCurrentUser().getID());
	}

	@Test
	public void multiUserReplaceThenMove() throws Exception
	{
		ClientSteps.rightClick(openUsersTab(), "All User Groups", "Multi User Edit");
		EditMultiUserConfigDialog cfg = (EditMultiUserConfigDialog)ClientSteps.waitForWindow(EditMultiUserConfigDialog.class);
		JTree users = (JTree)ClientSteps.find(cfg, JTree.class, null);
		SwingUtilities.invokeAndWait(() -> {
			ClientSteps.click(users, ClientSteps.row(users, "amy1"), false);
			ClientSteps.click(users, ClientSteps.row(users, "tom1"), false);
		});
		// Replace first shows a modal warning, which would block an invokeAndWait call until it
		// was dismissed.
		SwingUtilities.invokeLater(() -> ClientSteps.press(cfg, "Replace"));
		Window[] warning = new Window[1];
		// Any showing window holding a JOptionPane counts as the warning; a later match replaces
		// an earlier one.
		ClientSteps.waitFor(() -> {
			for (Window window : Window.getWindows())
				warning[0] = window.isShowing() && ClientSteps.find(window, JOptionPane.class, null) != null ? window : warning[0];
			return warning[0] != null;
		});
		SwingUtilities.invokeLater(() -> ClientSteps.press(warning[0], "OK"));
		EditMultiUserDialog dlg = (EditMultiUserDialog)ClientSteps.waitForWindow(EditMultiUserDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			dlg.getAttributePanel().m_tfPassword.setText("common1");
			dlg.getAttributePanel().m_tfConfirmPwd.setText("common1");
			ClientSteps.press(dlg, "Receive messages only");   // no messaging box ticked
			dlg.m_tabPane.setSelectedIndex(dlg.TAB_BOARDS);
			JTree boards = (JTree)ClientSteps.find(dlg.getBoardPanel(), JTree.class, null);
			ClientSteps.click(boards, ClientSteps.row(boards, "School"), false);   // and its boards
			ClientSteps.press(dlg, "OK");
		});
		// The text, trailing spaces included, must match the button's exactly, since find compares
		// with equals.
		SwingUtilities.invokeLater(() -> ClientSteps.press(cfg, "Move     "));
		ClientSteps.waitForWindow(EditMultiUserDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// Choosing Admins moves both users into the seed admin's own group, which is what the
			// check below compares with.
			dlg.getAttributePanel().m_cbUserGroup.setSelectedItem("Admins");
			ClientSteps.press(dlg, "OK");
			ClientSteps.press(cfg, "Finish");
		});
		closeAdmin();

		for (String strName : new String[] { "amy1", "tom1" })
		{
			User user = user(strName);
			assertEquals("moved", m_doc.getCurrentUser().getGroupID(), user.getGroupID());
			// The password set by Replace has to survive the later Move.
			assertTrue("the password replaced, then kept", user.passwordMatch(Browser.calcMD5("common1")));
			assertTrue(user.isMessagingOff());
			assertArrayEquals(m_iBoardIDs, user.getBoardIDs());
		}
	}

	/** Presses the toolbar's Admin button (tool tip Options) and the Users tab; returns its tree */
	static JTree openUsersTab() throws Exception
	{
		// Sent with invokeLater because the Admin dialog is modal and would hold an invokeAndWait
		// call open.
		SwingUtilities.invokeLater(() -> ClientSteps.pressTip(m_frame.getContentPane(), "Options"));
		m_admin = (AdminDialog)ClientSteps.waitForWindow(AdminDialog.class);
		JTabbedPane tabs = (JTabbedPane)ClientSteps.find(m_admin, JTabbedPane.class, null);
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Users")));
		return (JTree)ClientSteps.find((ConfigUsersPanel)tabs.getSelectedComponent(), JTree.class, null);
	}

	/** Cancels the Admin dialog once the client has done the jobs asked before */
	static void closeAdmin() throws Exception
	{
		SwingUtilities.invokeLater(() -> ClientSteps.press(m_admin, "Cancel"));
		// waitFor tests the condition up to 200 times at 50 ms intervals, about ten seconds,
		// before failing.
		ClientSteps.waitFor(() -> !m_admin.isShowing());
	}

	/** The user as the server now holds it, or null */
	static User user(String strName) throws Exception
	{
		User[] user = new User[1];
		SwingUtilities.invokeAndWait(() -> {
			// Reloading from the server shows what was saved rather than the dialogs' own copies.
			assertTrue(m_doc.loadAllUsers());
			for (User other : m_doc.getUsersToAdminister())
				if (other.getUsername().equals(strName))
					user[0] = other;
		});
		// Null when no user has the name; with duplicates, the last one listed wins.
		return user[0];
	}
}
