/*
 * Posts a calendar notice set to run from 9 to 10 on the default date a new Notice has. It then
 * moves the notice forty days ahead through the month view's right-click menu, the notice list and
 * the Move Calendar Notices dialog. Dialogs are opened with invokeLater and found from the test
 * thread with waitForWindow, while settings and presses run in invokeAndWait tasks. The result is
 * read back from the server by loading the new date range until the notice appears there as an
 * all-day notice spanning one day.
 */
package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.gui.DateTimeChooser;
import com.belritia.nboard.servlet.WebAppServer;

import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The calendar notices chosen in the notice list are moved to the dates chosen in the Move
 * Calendar Notices dialog.
 */
public class MoveCalNoticesDialogTest
{
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void theListMovesTheChosenNoticeToTheNewDates() throws Exception
	{
		WebAppServer server = new WebAppServer(m_tmp.getRoot().toPath());
		try
		{
			MainFrame frame = ClientSteps.start(server, "localhost", "admin", "admin", "Admins");
			NoticeDocument doc = ClientSteps.document(frame);
			Notice notice = new Notice();
			notice.setHeadingText("Staff meeting");
			notice.setIsInCalendar(true);
			// Only the times are set; the date stays as the new Notice has it, which is the month
			// the view below lists.
			notice.getEventDate().setTime(9, 0);
			notice.getEndEventDate().setTime(10, 0);
			notice.setCreatorID(1);
			// Board.ID_CAL_MONTH places the notice in the calendar rather than on a normal board.
			assertEquals(0, doc.addNotice(notice, Board.ID_CAL_MONTH, null));
			// Forty days ahead always falls outside the current month, so finding the notice there
			// shows it moved; end is the day after start.
			NbDateTime start = new NbDateTime();
			start.incrementDay(40);
			NbDateTime end = new NbDateTime(start);
			end.incrementDay(1);

			// a right click on the month view: List Notices For Month
			SwingUtilities.invokeAndWait(() -> {
				ClientSteps.pressTip(frame.getContentPane(), "Calendar view");
				NoticeView view = frame.getNoticeController().getViewHandler().getCurrentView();
				// The popup trigger flag is set on the press, as on platforms that pop up on the
				// press.
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
			});
			// The menu item is pressed as soon as its popup is shown.
			ClientSteps.pressWhenShown("List Notices For Month");
			NoticeListDialog listDlg = (NoticeListDialog)ClientSteps.waitForWindow(NoticeListDialog.class);
			// Move opens a dialog, so this task is posted without waiting and the dialog is found
			// from the test thread.
			SwingUtilities.invokeLater(() -> {
				((JList)ClientSteps.find(listDlg.getContentPane(), JList.class, null)).setSelectedIndex(0);
				ClientSteps.press(listDlg.getContentPane(), "Move");
			});
			MoveCalNoticesDialog moveDlg = (MoveCalNoticesDialog)ClientSteps.waitForWindow(MoveCalNoticesDialog.class);
			SwingUtilities.invokeAndWait(() -> {
				// the start and end choosers as the dialog adds them; all day, not the dates only
				Container pane = moveDlg.getContentPane();
				((DateTimeChooser)pane.getComponent(3)).setDate(start);
				((DateTimeChooser)pane.getComponent(7)).setDate(end);
				((AbstractButton)ClientSteps.tip(pane, "Keep each notice's own times and all day setting")).doClick();
				((AbstractButton)ClientSteps.tip(pane, "Notices occur all day")).doClick();
				ClientSteps.press(pane, "OK");
			});
			// The list dialog is closed with OK before the server is checked.
			SwingUtilities.invokeAndWait(() -> ClientSteps.press(listDlg.getContentPane(), "OK"));

			Notice[] moved = new Notice[1];
			// loadNoticesByDate returns 0 on success; the poll repeats until the moved notice is
			// among those loaded for the new range.
			ClientSteps.waitFor(() -> doc.loadNoticesByDate(start, end, NoticeViewRules.FIND_ALL) == 0
				&& (moved[0] = doc.getNoticeByID(notice.getID())) != null);
			// The all-day setting comes from the dialog, because the keep-own-times box was
			// cleared.
			assertTrue(moved[0].isAllDay());
			assertTrue(moved[0].getEventDate().isSameDate(start));
			assertTrue(moved[0].getEndEventDate().isSameDate(end));
		}
		finally
		{
			server.stop();
		}
	}
}
