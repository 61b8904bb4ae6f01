package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;
import com.belritia.nboard.gui.DateTimeChooser;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The calendar notices chosen in the notice list are moved to the dates chosen in the Move
 * Calendar Notices dialog.
 */
public class MoveCalNoticesDialogTest
{
	@Test
	public void listSendsTheChosenDates() throws Exception
	{
		RecordServer server = new RecordServer();
		User user = new User("jsmith", "");
		user.setID(7);
		user.setWriteBoardIDs(new long[] { 101 });
		NoticeDocument doc = server.loadDocument(user);
		server.loadBoards(doc);
		NoticeController[] controller = new NoticeController[1];
		SwingUtilities.invokeAndWait(() -> controller[0] = server.openMainFrame(doc).getNoticeController());

		Notice notice = new Notice();
		notice.setID(55);
		notice.setCreatorID(7);
		notice.setIsInCalendar(true);
		notice.setBoardIDs(new long[] { 101 });
		server.answer("loadnoticesbydate", new NbData[] { notice });
		SwingUtilities.invokeAndWait(() -> controller[0].boardChanged(Board.ID_CAL_MONTH));

		SwingUtilities.invokeLater(() -> controller[0].viewNotices(true));
		NoticeListDialog listDlg = (NoticeListDialog)RecordServer.waitForWindow(NoticeListDialog.class);
		SwingUtilities.invokeLater(() -> {
			((JList)RecordServer.find(listDlg.getContentPane(), JList.class, null)).setSelectedIndex(0);
			// Move is off while the installation is not current (no licence here), so its handler
			// is called as the button would call it
			JButton bnMove = (JButton)RecordServer.find(listDlg.getContentPane(), JButton.class, "Move");
			listDlg.actionPerformed(new ActionEvent(bnMove, ActionEvent.ACTION_PERFORMED, "Move"));
		});
		MoveCalNoticesDialog moveDlg = (MoveCalNoticesDialog)RecordServer.waitForWindow(MoveCalNoticesDialog.class);

		SwingUtilities.invokeAndWait(() -> {
			// the start and end choosers, the all day and date only boxes, as the dialog adds them
			Container pane = moveDlg.getContentPane();
			((DateTimeChooser)pane.getComponent(3)).setDate(new NbDateTime(2031, 4, 2, 10, 30, 0));
			((DateTimeChooser)pane.getComponent(7)).setDate(new NbDateTime(2031, 4, 3, 11, 0, 0));
			((JCheckBox)pane.getComponent(8)).doClick();
			((JCheckBox)pane.getComponent(4)).doClick();
			RecordServer.press(pane, "OK");
		});
		SwingUtilities.invokeAndWait(() -> RecordServer.press(listDlg.getContentPane(), "OK"));

		String strRequest = null;
		for (int i = 0; i < server.m_vecRequests.size(); i++)
			if (((String)server.m_vecRequests.elementAt(i)).startsWith("request=movecalnotices"))
				strRequest = (String)server.m_vecRequests.elementAt(i);
		assertEquals("request=movecalnotices&noticeids=1{55&startdate=" + new NbDateTime(2031, 4, 2, 0, 0, 0).getDate()
			+ "&enddate=" + new NbDateTime(2031, 4, 3, 23, 59, 59).getDate() + "&allday=1&dateonly=0&currentuserid=7", strRequest);
	}
}
