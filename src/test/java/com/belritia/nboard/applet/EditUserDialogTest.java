package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.junit.Test;

/**
 * The user that the Edit User dialogs' tabs give back, as ConfigUsersPanel and
 * EditMultiUserConfigDialog save it.
 */
public class EditUserDialogTest
{
	private final NoticeDocument m_doc = document(new RecordServer());

	@Test
	public void tabsGiveBackTheUser() throws Exception
	{
		User user = new User();
		user.setGroupID(11);
		EditUserDialog dlg = new EditUserDialog(null, m_doc, null);

		int iResult = show(dlg, () -> {
			dlg.setData(user, m_doc.getUserGroupRecipients(), m_doc.getBoardGroups(), m_doc.getNormalBoards(), BaseDialog.ADD, m_doc.getCurrentUser());
			UsersAttributePanel attr = dlg.getAttributePanel();
			attr.m_tfUsername.setText("jsmith");
			attr.m_tfAliasName.setText("John");
			attr.m_tfPassword.setText("secret1");
			attr.m_tfConfirmPwd.setText("secret1");

			UsersRolesPanel roles = dlg.getRolesPanel();
			roles.m_cbEditUserGroups.doClick();   // user groups now chosen get write access
			roles.m_cbEditPubCalNotices.doClick();
			roles.m_cbSendToOwnGroup.doClick();   // unticks receive only

			dlg.m_tabPane.setSelectedIndex(dlg.TAB_BOARDS);   // shown, for its popup menu
			JTree boards = dlg.getBoardPanel().m_tree.m_tree;
			boards.expandRow(1);
			click(boards, 2, false);              // the board Notices (30), write as its owner can
			click(boards, 3, false);              // Sports (31), then made read only
			click(boards, 3, true);
			dlg.getBoardPanel().m_mnReadAccess.doClick();

			click(dlg.getUsersPanel().m_tree.m_tree, 1, false);   // Pupils (11)
			dlg.doOK();
		});
		assertEquals(BaseDialog.BTN_OK, iResult);
		dlg.getData();

		assertEquals("jsmith", user.getUsername());
		assertEquals("John", user.getAliasName());
		assertEquals(11, user.getGroupID());
		assertEquals(1, user.getCreatorID());
		assertTrue(user.passwordMatch(md5("secret1")));
		assertFalse(user.isAdmin());
		assertTrue(user.canEditUserGroups());
		assertFalse(user.canEditBoardGroups());
		assertTrue(user.canEditPublicCalNotices());
		assertTrue(user.isMessagingSendOwnGroup());
		assertArrayEquals(new long[] {20}, user.getBoardGroupIDs());
		assertArrayEquals(new long[] {30, 31}, user.getBoardIDs());
		assertNull("no write access to the board group", user.getWriteBoardGroupIDs());
		assertArrayEquals(new long[] {30}, user.getWriteBoardIDs());
		assertArrayEquals(new long[] {11}, user.getUserGroupIDs());
		assertArrayEquals(new long[] {11}, user.getWriteUserGroupIDs());
	}

	@Test
	public void multiUserEditAndMove() throws Exception
	{
		EditMultiUserDialog dlg = new EditMultiUserDialog(null, m_doc, null);
		User edit = new User();
		show(dlg, () -> {
			dlg.setData(edit, NbConstants.MULTI_USER_EDIT, m_doc.getCurrentUser());
			dlg.getAttributePanel().m_tfPassword.setText("common1");
			dlg.getAttributePanel().m_tfConfirmPwd.setText("common1");
			dlg.getRolesPanel().m_cbReceiveOnly.doClick();   // no messaging box ticked
			click(dlg.getBoardPanel().m_tree.m_tree, 1, false);   // School and its boards
			dlg.doOK();
		});
		dlg.getData();
		assertTrue(edit.passwordMatch(md5("common1")));
		assertTrue(edit.isMessagingOff());
		assertArrayEquals(new long[] {30, 31}, edit.getBoardIDs());
		assertEquals("the users' group is not changed", -1, edit.getGroupID());

		User move = new User();
		show(dlg, () -> {
			dlg.setData(move, NbConstants.MULTI_USER_MOVE, m_doc.getCurrentUser());
			assertFalse(dlg.getAttributePanel().m_tfPassword.isEnabled());
			dlg.getAttributePanel().m_cbUserGroup.setSelectedItem("Staff");
			dlg.doOK();
		});
		dlg.getData();
		assertEquals(10, move.getGroupID());
		assertEquals("", move.getPassword());
	}

	/**
	 * The document of an admin (1) of the user groups Staff (10) and Pupils (11) and the board
	 * group School (20), whose boards Notices (30) and Sports (31) are chosen one by one. The
	 * page's calcMD5 is a plain MD5.
	 */
	static NoticeDocument document(RecordServer server)
	{
		NbApplet.m_browserWin = new JSObject() {
			public Object call(String strName, Object[] args) { return md5((String)args[0]); }
		};
		User admin = new User("admin", "");
		admin.setID(1);
		admin.setGroupID(10);
		admin.setAdmin(true);
		NoticeDocument doc = server.loadDocument(admin);

		UserGroup staff = new UserGroup();
		staff.setID(10);
		staff.setName("Staff");
		UserGroup pupils = new UserGroup();
		pupils.setID(11);
		pupils.setName("Pupils");
		server.answer("getusergroups", new NbData[] { staff, pupils });
		BoardGroup school = new BoardGroup();
		school.setID(20);
		school.setName("School");
		school.setCanSeeAllBoards(false);
		server.answer("getboardgroups", new NbData[] { school });
		Board[] boards = { new Board(30, "Notices"), new Board(31, "Sports") };
		boards[0].setGroupID(20);
		boards[1].setGroupID(20);
		server.answer("getboards", boards);

		doc.loadAllUserGroups();
		doc.loadBoardGroups();
		doc.loadBoards();
		return doc;
	}

	static String md5(String str)
	{
		try
		{
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(str.getBytes())));
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * Shows the modal dialog, takes the steps on the event thread while it is up and returns what
	 * showDialog returned.
	 */
	static int show(BaseDialog dlg, Runnable steps) throws Exception
	{
		AtomicInteger iResult = new AtomicInteger(-1);
		SwingUtilities.invokeLater(() -> iResult.set(dlg.showDialog()));
		while (!dlg.isShowing())
			Thread.sleep(20);
		SwingUtilities.invokeAndWait(steps);
		while (iResult.get() == -1)
			Thread.sleep(20);
		return iResult.get();
	}

	/** A left click, or a right click (popup trigger), on a row of the tree */
	static void click(JTree tree, int iRow, boolean bRight)
	{
		Rectangle rect = tree.getRowBounds(iRow);
		int iButton = bRight ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, rect.x + 5, rect.y + 5, 1, false, iButton));
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, rect.x + 5, rect.y + 5, 1, bRight, iButton));
	}
}
