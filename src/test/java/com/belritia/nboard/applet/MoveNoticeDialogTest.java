/*
 * Sets up, as the seed admin, a Staff board group with three boards, a Staff user group, and a
 * user jsmith who reads all three boards but posts only to Rota and News. It also posts a notice
 * on Rota and Fees. jsmith's own client then opens that notice from his first view, opens its
 * Noticeboards dialog, unticks Rota, ticks News and saves. Reading the notice back through the
 * admin's document checks that it left Rota for News, while Fees, which jsmith cannot post to,
 * still holds it.
 */
package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.servlet.WebAppServer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The notice being edited is put on the noticeboards ticked in its Noticeboards dialog; a board
 * the user cannot post to keeps the notice.
 */
public class MoveNoticeDialogTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void theServerHoldsTheNoticeOnTheTickedBoardsAndTheKeptOne() throws Exception
	{
		WebAppServer server = new WebAppServer(m_tmp.getRoot().toPath());
		try
		{
			NoticeDocument admin = ClientSteps.document(ClientSteps.start(server, "localhost", "admin", "admin", "Admins"));
			BoardGroup group = new BoardGroup();
			group.setName("Staff");
			// 0 means success, and the group's ID is set for the user and boards below.
			assertEquals(0, admin.addBoardGroup(group));
			UserGroup staff = new UserGroup();
			staff.setName("Staff");
			assertEquals(0, admin.addUserGroup(staff));
			// The password is stored as its MD5 digest; jsmith logs in below with the plain
			// 'secret'.
			User user = new User("jsmith", Browser.calcMD5("secret"));
			user.setGroupID(staff.getID());
			user.addBoardGroupID(group.getID());
			// jsmith reads Rota, News and Fees, and posts to Rota and News
			Board[] boards = { new Board(-1, "Rota"), new Board(-1, "News"), new Board(-1, "Fees") };
			for (int i = 0; i < boards.length; i++)
			{
				boards[i].setGroupID(group.getID());
				assertEquals(0, admin.addBoard(boards[i]));
				user.addBoardID(boards[i].getID());
				// i below 2 picks Rota and News for write access; Fees stays read-only.
				if (i < 2)
					user.addWriteBoardID(boards[i].getID());
			}
			assertEquals(0, admin.addUser(user));
			Notice notice = new Notice();
			notice.setHeadingText("Fire drill");
			// On Rota, which jsmith may change, and Fees, which he may not.
			notice.setBoardIDs(new long[] { boards[0].getID(), boards[2].getID() });
			notice.setCreatorID(1);
			assertEquals(0, admin.addNotice(notice, boards[0].getID(), null));

			// jsmith's first view is Rota: a double click on the notice opens it
			MainFrame frame = ClientSteps.start(server, "127.0.0.2", "jsmith", "secret", "Staff");
			BoardView view = (BoardView)frame.getNoticeController().getViewHandler().getCurrentView();
			// The view lays the notice out after loading, so the poll waits until the single
			// notice has a drawn rectangle to click.
			ClientSteps.waitFor(() -> view.getNoticeData().size() == 1 && view.getNoticeData().getNoticeData(0).m_rect != null);
			Rectangle rect = view.getNoticeData().getNoticeData(0).m_rect.getBounds();
			// A press with a click count of 2 inside the notice's rectangle; it is posted without
			// waiting because the dialog it opens is waited for here.
			SwingUtilities.invokeLater(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0,
				MouseEvent.BUTTON1_DOWN_MASK, rect.x + 5, rect.y + 5, 2, false, MouseEvent.BUTTON1)));
			EditNoticeDialog editDlg = (EditNoticeDialog)ClientSteps.waitForWindow(EditNoticeDialog.class);
			SwingUtilities.invokeLater(() -> ClientSteps.press(editDlg.getContentPane(), "Noticeboards"));
			MoveNoticeDialog moveDlg = (MoveNoticeDialog)ClientSteps.waitForWindow(MoveNoticeDialog.class);
			SwingUtilities.invokeAndWait(() -> {
				// the boards jsmith posts to, Staff open with Rota ticked: untick Rota, tick News
				JTree tree = (JTree)ClientSteps.find(moveDlg.getContentPane(), JTree.class, null);
				// Four rows are the root, Staff, Rota and News, since Fees is not offered;
				// clicking row 2 unticks Rota and row 3 ticks News.
				assertEquals(4, tree.getRowCount());
				ClientSteps.click(tree, 2, false);
				ClientSteps.click(tree, 3, false);
				ClientSteps.press(moveDlg.getContentPane(), "OK");
			});
			// The notice dialog's OK is what sends the changed boards to the server.
			SwingUtilities.invokeAndWait(() -> ClientSteps.press(editDlg.getContentPane(), "OK"));

			Notice[] saved = new Notice[1];
			// Loading News through the admin's document and finding the notice among its notices
			// shows the move reached the server.
			ClientSteps.waitFor(() -> admin.loadNoticesByBoardID(boards[1].getID()) == 0
				&& (saved[0] = admin.getNoticeByID(notice.getID())) != null);
			assertFalse(saved[0].isOnBoard(boards[0].getID()));
			assertTrue("kept on Fees", saved[0].isOnBoard(boards[2].getID()));
			// Two boards in all: News and the kept Fees.
			assertEquals(2, saved[0].getBoardIDCount());
		}
		finally
		{
			server.stop();
		}
	}
}
