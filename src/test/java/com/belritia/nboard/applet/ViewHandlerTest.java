/*
 * Starts the web application in a server of its own, logs the admin in, and adds a board group
 * with two boards through the client's document. It then presses each tool bar button by its
 * tooltip on the event thread and checks which view the view handler now shows, and that it is
 * showing in the main frame. Last, it checks which board is current and chooses the other one in
 * the tool bar's combo box. The server is stopped even when a check fails.
 */
package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.servlet.WebAppServer;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Going to a calendar view or a noticeboard with the tool bar shows its view in the main window.
 */
public class ViewHandlerTest
{
	/**
	 * One folder for the whole class; the server copies the web application into it.
	 */
	@ClassRule
	public static TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void theToolBarShowsEachCalendarViewAndTheBoards() throws Exception
	{
		WebAppServer server = new WebAppServer(m_tmp.getRoot().toPath());
		try
		{
			MainFrame frame = ClientSteps.start(server, "localhost", "admin", "admin", "Admins");
			NoticeDocument doc = ClientSteps.document(frame);
			// as the admin dialog's Noticeboards tab adds them
			BoardGroup group = new BoardGroup();
			group.setName("Staff");
			// The boards below take the group's ID, so the group is added first; the test expects
			// 0 from each add.
			assertEquals(0, doc.addBoardGroup(group));
			Board[] boards = { new Board(-1, "Rota"), new Board(-1, "News") };
			for (int i = 0; i < boards.length; i++)
			{
				boards[i].setGroupID(group.getID());
				assertEquals(0, doc.addBoard(boards[i]));
			}

			NoticeController controller = frame.getNoticeController();
			String[] strTips = { "Calendar view", "Year View", "Month View", "Week View", "Day View", "Noticeboard view" };
			// Paired with strTips by index: "Calendar view" is expected to give the month view,
			// the same type as "Month View".
			int[] iViewTypes = { NoticeView.VIEW_TYPE_CAL_MONTH, NoticeView.VIEW_TYPE_CAL_YEAR, NoticeView.VIEW_TYPE_CAL_MONTH,
				NoticeView.VIEW_TYPE_CAL_WEEK, NoticeView.VIEW_TYPE_CAL_DAY, NoticeView.VIEW_TYPE_BOARD };
			for (int i = 0; i < strTips.length; i++)
			{
				// The lambda needs an effectively final copy of the loop index.
				int iView = i;
				// The press and the checks run on the event thread; a failed assertion there comes
				// back from invokeAndWait as an exception, so the test still fails.
				SwingUtilities.invokeAndWait(() -> {
					ClientSteps.pressTip(frame.getContentPane(), strTips[iView]);
					NoticeView view = controller.getViewHandler().getCurrentView();
					assertEquals(strTips[iView], iViewTypes[iView], view.getViewType());
					assertTrue("shown in the main window", view.isShowing() && SwingUtilities.getWindowAncestor(view) == frame);
				});
			}
			// the first board of the group, then the other one chosen in the tool bar
			assertEquals(boards[0].getID(), controller.getCurrentBoardID());
			// The item must equal a combo entry exactly, leading space included; with no equal
			// entry, a non-editable JComboBox keeps its selection and the check below fails.
			SwingUtilities.invokeAndWait(() -> ((JComboBox)ClientSteps.tip(frame.getContentPane(), "Select Noticeboard")).setSelectedItem(" News"));
			assertEquals(boards[1].getID(), controller.getCurrentBoardID());
		}
		finally
		{
			server.stop();
		}
	}
}
