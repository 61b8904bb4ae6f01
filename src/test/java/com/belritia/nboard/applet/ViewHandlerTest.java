package com.belritia.nboard.applet;

import static org.junit.Assert.*;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Going to a noticeboard, the search results or a calendar view shows its view in the main window.
 */
public class ViewHandlerTest
{
	@Test
	public void eachBoardIdShowsItsView() throws Exception
	{
		RecordServer server = new RecordServer();
		User user = new User("jsmith", "");
		user.setID(7);
		NoticeDocument doc = server.loadDocument(user);
		server.loadBoards(doc);

		SwingUtilities.invokeAndWait(() -> {
			NoticeController controller = server.openMainFrame(doc).getNoticeController();
			long[] iBoardIDs = { Board.ID_CAL_YEAR, Board.ID_CAL_MONTH, Board.ID_CAL_WEEK, Board.ID_CAL_DAY, 101 };
			int[] iViewTypes = { NoticeView.VIEW_TYPE_CAL_YEAR, NoticeView.VIEW_TYPE_CAL_MONTH,
				NoticeView.VIEW_TYPE_CAL_WEEK, NoticeView.VIEW_TYPE_CAL_DAY, NoticeView.VIEW_TYPE_BOARD };
			for (int i = 0; i < iBoardIDs.length; i++)
			{
				assertTrue(controller.boardChanged(iBoardIDs[i]));
				NoticeView view = controller.getViewHandler().getCurrentView();
				assertEquals(iViewTypes[i], view.getViewType());
				assertTrue("shown in the main window", view.getParent() instanceof JViewport);
			}
		});
	}
}
