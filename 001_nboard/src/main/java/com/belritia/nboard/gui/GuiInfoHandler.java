/*
 * Builds an HTML snippet listing the noticeboards a notice appears on. It takes board names from
 * the shared NoticeDocument and checks the current user's write rights to colour each board.
 * Boards without a display name are folded into one trailing "..." row.
 */
package com.belritia.nboard.gui;

import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.User;

public class GuiInfoHandler
{
	private String BOARD_READ_COLOR = "#FF0000";
	private String BOARD_WRITE_COLOR = "#009900";
	
	private NoticeDocument m_noticeDoc = null;


	public GuiInfoHandler(NoticeDocument noticeDoc)
	{
		m_noticeDoc = noticeDoc;
	}

	
	/**
	 * Returns null when there is nothing to list. With bIgnoreIfOnOneBoard true, a notice on
	 * exactly one board gives null, because 1 is not greater than 1. With it false, only a notice
	 * on no boards gives null. For example, boards named A and B plus one unnamed board give two
	 * coloured rows and one "..." row.
	 */
	public String getBoardsTextForNotice(Notice notice, boolean bIgnoreIfOnOneBoard)
	{
		int iCount = notice.getBoardIDCount();
		if ( (bIgnoreIfOnOneBoard && iCount > 1) ||
			 (!bIgnoreIfOnOneBoard && iCount > 0) )
		{
			User user = m_noticeDoc.getCurrentUser();
			StringBuffer buf = new StringBuffer(500);
			boolean bOnOtherBoards = false;
			buf.append("<html><table cellSpacing=1 cellPadding=1>");
			buf.append("<tr><td><b>Appears on noticeboards:</b></td></tr>");
			for (int i = 0; i < iCount; i++)
			{
				String strBoardName = m_noticeDoc.getFullDisplayBoardName(notice.getBoardID(i));
				if (strBoardName.length() > 0)
				{
					buf.append("<tr><td><font color=\"");
					if (user.canWriteToBoard(notice.getBoardID(i)))
						buf.append(BOARD_WRITE_COLOR);
					else
						buf.append(BOARD_READ_COLOR);
					buf.append("\">");
					buf.append(strBoardName);
					buf.append("</font></td></tr>");
				}
				else 
					bOnOtherBoards = true;
			}
			if (bOnOtherBoards)
				buf.append("<tr><td>...</td></tr>");

			buf.append("</table></html>");
			return buf.toString();
		}
		return null;
	}
}
