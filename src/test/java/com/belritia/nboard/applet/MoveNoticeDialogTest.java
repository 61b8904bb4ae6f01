package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The notice being edited is put on the noticeboards ticked in the Noticeboards dialog; a board
 * the user cannot post to keeps the notice.
 */
public class MoveNoticeDialogTest
{
	@Test
	public void noticeIsOnTheTickedBoardsAfterOk() throws Exception
	{
		RecordServer server = new RecordServer();
		User user = new User("jsmith", "");
		user.setID(7);
		user.setWriteBoardIDs(new long[] { 101, 102 });
		NoticeDocument doc = server.loadDocument(user);
		server.loadBoards(doc);
		Notice notice = new Notice();
		notice.setBoardIDs(new long[] { 101, 201 });

		EditNoticeDialog[] editDlg = new EditNoticeDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			MainFrame frame = server.openMainFrame(doc);
			editDlg[0] = new EditNoticeDialog(frame, doc, frame.getNoticeController());
			editDlg[0].setData(notice, null, true, true, false);
		});
		SwingUtilities.invokeLater(() -> RecordServer.press(editDlg[0].getContentPane(), "Noticeboards"));
		MoveNoticeDialog moveDlg = (MoveNoticeDialog)RecordServer.waitForWindow(MoveNoticeDialog.class);

		SwingUtilities.invokeAndWait(() -> {
			// Staff is open with Rota ticked: untick Rota, tick News
			JTree tree = (JTree)RecordServer.find(moveDlg.getContentPane(), JTree.class, null);
			for (int iRow = 2; iRow <= 3; iRow++)
			{
				Rectangle rect = tree.getRowBounds(iRow);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
					rect.x + 5, rect.y + 5, 1, false, MouseEvent.BUTTON1));
			}
			RecordServer.press(moveDlg.getContentPane(), "OK");
		});
		SwingUtilities.invokeAndWait(() -> { });

		assertFalse(moveDlg.isVisible());
		assertArrayEquals(new long[] { 201, 102 }, notice.getBoardIDs());
	}
}
