package com.belritia.nboard.applet;

import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.servlet.WebAppServer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * Test helper: the applet page that the server sends after the seed admin logs in through the
 * login page, shown to the applet as a browser with the Java Plug-in shows it: its parameters, its
 * code base, the session cookie, and the page's window, which keeps the URLs it is asked to open.
 */
class TestPage extends JSObject implements AppletStub, AppletContext
{
	// MD5 hex of "admin", as the login page's calcMD5 posts it
	static final String ADMIN_PWD_MD5 = "21232f297a57a5a743894a0e4a801fc3";

	/** The URLs that openWin, openNormalWin and showDocument were given, on every page */
	static Vector m_vecOpened = new Vector();

	WebAppServer m_server;
	String m_strSessionID;
	private String m_strPage;

	TestPage(WebAppServer server) throws Exception
	{
		m_server = server;
		HttpURLConnection con = (HttpURLConnection)new URL(server.url("/NoticeServlet?request=start")).openConnection();
		String strCookie = con.getHeaderField("Set-Cookie");
		con.getInputStream().close();
		m_strSessionID = strCookie.substring("JSESSIONID=".length(), strCookie.indexOf(';'));
		m_strPage = server.communicator(m_strSessionID)
			.talkToServer("uid=admin&pwd=" + ADMIN_PWD_MD5 + "&group=Admins&request=start").getResponse();
	}

	/** The page's applet, initialised in a window of its own as the plug-in does */
	MainApplet startApplet()
	{
		MainApplet applet = new MainApplet();
		applet.setStub(this);
		JFrame frame = new JFrame();
		frame.getContentPane().add(applet);
		frame.setSize(400, 140);
		frame.setVisible(true);
		applet.init();
		return applet;
	}

	/** The document of the page's user, loaded as MainApplet.init loads it */
	NoticeDocument loadDocument()
	{
		NoticeDocument doc = new NoticeDocument(m_server.communicator(m_strSessionID));
		long iID = Long.parseLong(getParameter("UID"));
		doc.loadCurrentUser(iID);
		doc.loadCurrentUserContext(iID);
		doc.checkCurrent();
		doc.loadMiscData();
		doc.loadAllUserGroups();
		doc.loadAllUsers();
		return doc;
	}

	/** The main window of the document, made displayable as when MainApplet shows it */
	MainFrame openMainFrame(NoticeDocument doc, SocketThread socketThread)
	{
		MainApplet applet = new MainApplet();
		applet.setStub(this);
		new AppletResource(applet);
		MainFrame frame = new MainFrame(applet, doc, socketThread);
		frame.addNotify();
		return frame;
	}

	/** The first component with this tool tip */
	static JComponent tip(Container cont, String strTip)
	{
		Component[] comps = cont.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JComponent && strTip.equals(((JComponent)comps[i]).getToolTipText()))
				return (JComponent)comps[i];
			JComponent comp = comps[i] instanceof Container ? tip((Container)comps[i], strTip) : null;
			if (comp != null)
				return comp;
		}
		return null;
	}

	/** Presses the button with this tool tip */
	static void press(Container cont, String strTip)
	{
		((AbstractButton)tip(cont, strTip)).doClick();
	}

	/** Waits until the condition, tested on the event thread, holds */
	static void waitFor(BooleanSupplier condition) throws Exception
	{
		boolean[] bHolds = new boolean[1];
		for (int i = 0; i < 200 && !bHolds[0]; i++)
		{
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> bHolds[0] = condition.getAsBoolean());
		}
		if (!bHolds[0])
			throw new AssertionError("timed out");
	}

	/** Presses the button with this text once a window shows it, as in a message box */
	static void pressWhenShown(String strText) throws Exception
	{
		AbstractButton[] button = new AbstractButton[1];
		waitFor(() -> {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length && button[0] == null; i++)
				if (windows[i].isShowing())
					button[0] = (AbstractButton)RecordServer.find(windows[i], AbstractButton.class, strText);
			return button[0] != null;
		});
		SwingUtilities.invokeLater(() -> button[0].doClick());
	}

	//-------------------------------------------------------------------------
	// The page's window
	//-------------------------------------------------------------------------
	public Object call(String strName, Object[] args)
	{
		if (strName.equals("GetCookie"))
			return m_strSessionID;
		m_vecOpened.add(args[1]);
		return null;
	}

	//-------------------------------------------------------------------------
	// AppletStub
	//-------------------------------------------------------------------------
	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return getCodeBase();
	}

	public URL getCodeBase()
	{
		try
		{
			return new URL(m_server.url("/"));
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	public String getParameter(String strName)
	{
		Matcher m = Pattern.compile("<param name=\"" + strName + "\" value=\"([^\"]*)\">").matcher(m_strPage);
		return m.find() ? m.group(1) : null;
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int iWidth, int iHeight)
	{
	}

	//-------------------------------------------------------------------------
	// AppletContext
	//-------------------------------------------------------------------------
	public AudioClip getAudioClip(URL url)
	{
		return null;
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public Applet getApplet(String strName)
	{
		return null;
	}

	public Enumeration getApplets()
	{
		return null;
	}

	public void showDocument(URL url)
	{
		m_vecOpened.add(url.toString());
	}

	public void showDocument(URL url, String strTarget)
	{
		showDocument(url);
	}

	public void showStatus(String strStatus)
	{
	}

	public void setStream(String strKey, InputStream stream)
	{
	}

	public InputStream getStream(String strKey)
	{
		return null;
	}

	public Iterator getStreamKeys()
	{
		return null;
	}
}
