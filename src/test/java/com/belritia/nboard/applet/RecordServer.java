package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.Communicator;
import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.OrderArray;
import com.belritia.nboard.common.ServerResponse;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserContext;
import com.belritia.nboard.gui.AppletResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * Test helper: answers the client's requests with the record strings given for each request
 * name, as the servlet would, and keeps the requests; a request with no answer fails. The install
 * check (request ic) is not answered, so the client runs as a copy whose install is not current.
 * Also builds the client's objects on it as MainApplet does.
 */
class RecordServer extends Communicator
{
	HashMap m_answers = new HashMap();
	Vector m_vecRequests = new Vector();

	RecordServer()
	{
		super("localhost", 0, "", "", "");
	}

	public ServerResponse talkToServer(String strRequest, boolean bShowDebug)
	{
		m_vecRequests.add(strRequest);
		String strAnswer = (String)m_answers.get(strRequest.replaceFirst("^request=([a-z]*).*$", "$1"));
		ServerResponse response = new ServerResponse();
		if (strAnswer == null)
			response.setErrorResponse("-400");
		else
			response.setSuccessResponse(strAnswer);
		return response;
	}

	/** The form with the request's name apart, which posts user records */
	public ServerResponse talkToServer(String strRequest, String strParams, boolean bShowDebug)
	{
		return talkToServer("request=" + strRequest + "&" + strParams, bShowDebug);
	}

	/** Answers a request with the records of the objects */
	void answer(String strRequest, NbData[] records)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < records.length; i++)
			buf.append(records[i].getData()).append(NbConstants.RECORD_DELIMITER);
		m_answers.put(strRequest, buf.toString());
	}

	/** The document of the user logged in, as MainApplet loads it */
	NoticeDocument loadDocument(User user)
	{
		answer("getuserbyid", new NbData[] { user });
		answer("getusercontext", new NbData[] { new UserContext() });
		// no debug output, notices new and updated for a day
		m_answers.put("getmiscdata", "0}1,0}1,0");
		NoticeDocument doc = new NoticeDocument(this);
		doc.loadCurrentUser(user.getID());
		doc.loadCurrentUserContext(user.getID());
		doc.loadMiscData();
		return doc;
	}

	/**
	 * Loads the groups Staff (3) with the boards Rota (101) and News (102), and Pupils (4) with
	 * Clubs (201)
	 */
	void loadBoards(NoticeDocument doc)
	{
		BoardGroup staff = new BoardGroup();
		staff.setID(3);
		staff.setName("Staff");
		BoardGroup pupils = new BoardGroup();
		pupils.setID(4);
		pupils.setName("Pupils");
		answer("getboardgroups", new NbData[] { staff, pupils });
		OrderArray order = new OrderArray();
		order.addID(3);
		order.addID(4);
		m_answers.put("getboardgrouporder", order.getDiskData());
		Board[] boards = { new Board(101, "Rota"), new Board(102, "News"), new Board(201, "Clubs") };
		for (int i = 0; i < boards.length; i++)
			boards[i].setGroupID(boards[i].getID() / 100 + 2);
		answer("getboards", boards);
		doc.loadBoardGroups();
		doc.loadBoards();
	}

	/**
	 * The main window with its controller and views, as MainApplet opens it, on noticeboards with
	 * no notices whose backgrounds were loaded before
	 */
	MainFrame openMainFrame(NoticeDocument doc)
	{
		m_answers.put("loadnoticesbyboardid", "");
		m_answers.put("loadnoticesbyyear", "");
		m_answers.put("loadnoticesbydate", "");
		for (long iID = 101; iID <= 201; iID += iID == 102 ? 99 : 1)
			doc.setCachedBoardBgImage(iID, new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)));

		// blank images in place of the applet's icons
		java.lang.reflect.Field[] fields = AppletResource.class.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			try
			{
				if (fields[i].getType() == ImageIcon.class)
					fields[i].set(null, new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
			}
			catch (IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
		}
		MainFrame frame = new MainFrame(new MainApplet(), doc, null);
		// made displayable as when shown: the first noticeboard is shown
		frame.addNotify();
		return frame;
	}

	/** The first component of the class in the container, a button also by its text */
	static Component find(Container cont, Class type, String strText)
	{
		Component[] comps = cont.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (type.isInstance(comps[i]) && (strText == null || strText.equals(((AbstractButton)comps[i]).getText())))
				return comps[i];
			Component comp = comps[i] instanceof Container ? find((Container)comps[i], type, strText) : null;
			if (comp != null)
				return comp;
		}
		return null;
	}

	/** Presses the button with this text, on the event thread */
	static void press(Container cont, String strText)
	{
		((AbstractButton)find(cont, AbstractButton.class, strText)).doClick();
	}

	/** Waits for a window of this class to be shown, as a modal dialog is */
	static Window waitForWindow(Class windowClass) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
				if (windowClass.isInstance(windows[w]) && windows[w].isShowing())
					return windows[w];
			Thread.sleep(50);
		}
		throw new AssertionError(windowClass.getName() + " not shown");
	}
}
