package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Utils;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

//-----------------------------------------------------------------------------
// NbApplet
//
// Methods and variables common to all noticeboard applets
//
//-----------------------------------------------------------------------------
public class NbApplet extends JApplet
{
	/**
	 * Static, so every noticeboard applet in the same JVM shares these values. The last applet to
	 * run init() overwrites them.
	 */
	public static String m_appTitle = "iNoticeboard Lite";

	public static String m_strBaseURL;				// code base URL of the applet
	public static String m_strContextBaseURL;		// URL of the NoticeServlet
	public static String m_strServerName;
	public static int    m_iServerPort;
	public static String COOKIE_NAME = "JSESSIONID";
	public static String COOKIE_VAL = null;

	protected static JSObject m_browserWin;

	protected long m_iID = -1;						// notice board ID


	//-------------------------------------------------------------------------
	// init()		<<Override>>
	//-------------------------------------------------------------------------
	public void init()
	{
		m_strBaseURL = this.getCodeBase().toString();
		// getCodeBase() ends with a slash, so the servlet name is appended directly. The trailing
		// "?" lets callers add query parameters straight after it.
		m_strContextBaseURL = this.getCodeBase() + "NoticeServlet" + "?";

		String strID = getParameter("UID");
		if (strID != null && strID.length() > 0)
		{
			// A UID that is not a number throws NumberFormatException out of init(). If UID is
			// missing or empty, the ID stays -1.
			m_iID = Long.valueOf(strID).longValue();
		}

		// get the browser window
		try
		{
			m_browserWin = JSObject.getWindow(this);
		}
		catch (JSException e)
		{
			ErrorHandler.showError("getWindow() JSException " + e);
			// Leaving this null sends init() to the empty-cookie branch. Later callJavaScript()
			// calls will still dereference it.
			m_browserWin = null;
		}

		// get the cookie value
		String[] args = new String[1];
		args[0] = COOKIE_NAME;

		try
		{
			if (m_browserWin != null)
			{
				// Needs a GetCookie function in the host page. A failure here leaves COOKIE_VAL at
				// its previous value, which is null on the first run.
				COOKIE_VAL = (String)m_browserWin.call("GetCookie", args);
			}
			else
			{
				// With no browser window, the cookie becomes empty rather than null, so doShowURL
				// sends "JSESSIONID=".
				COOKIE_VAL = "";
			}
		}
		catch (JSException e)
		{
			ErrorHandler.showError("get cookie JSException " + e);
		}
        
        // set the server name and port
		try
		{
			URL url = new URL(this.getCodeBase().toString());
			m_strServerName = url.getHost();
			// getPort() returns -1 when the code base URL has no explicit port.
			m_iServerPort = url.getPort();
		}
		catch (MalformedURLException e)
		{
			ErrorHandler.showError("init() error: " + e);
		}
	}


	//-------------------------------------------------------------------------
	// getParentFrame()
	//
	// Returns the Frame that contains this applet
	//-------------------------------------------------------------------------
	public Frame getParentFrame()
	{
		// First locate the frame (there might be other windows between us and the frame)
		Container parent = this.getParent();
		// Assumes some ancestor is a Frame. If there is none, parent eventually becomes null and
		// the loop throws NullPointerException.
		while (!(parent instanceof Frame))
		{
			parent = parent.getParent();
		}
		Frame dialogFrame = (Frame)parent;


		// Set the owner's location to be the same as this applet
		Point p = this.getLocationOnScreen();
		// Side effect: the browser's frame is moved to the applet's screen position, so dialogs
		// owned by it appear near the applet.
		dialogFrame.setLocation(p.x, p.y);

		return dialogFrame;
	}

	//-------------------------------------------------------------------------
	// callJavaScript()
	//
	// Passes the specified function name and string array to JavaScript
	// running in the browser. Returns the result returned from the JavaScript
	// function.
	//-------------------------------------------------------------------------
	public static String callJavaScript(String strFuncName, String[] argv)
	{
		String strReturnVal = null;

		try
		{
			// Throws NullPointerException rather than JSException if the browser window could not
			// be obtained in init().
			strReturnVal = (String)m_browserWin.call(strFuncName, argv);
		}
		catch (JSException e)
		{
			ErrorHandler.showError("Error communicating with JavaScript: " + e);
		}
		// Null when the JavaScript call failed or the function returned a non-string null.
		return strReturnVal;
	}


	//-------------------------------------------------------------------------
	// showURL()
	//
	// Shows the specified URL in a browser window.
	// This platform-independent method works by sending the call
	// to JavaScript running in the browser.
	//
	// If bSimpleWindow is set, the URL will be opened in a simple window
	// without any controls, menus or buttons.
	//-------------------------------------------------------------------------
	public void showURL(String strURL, boolean bSimpleWindow)
	{
		doShowURL(strURL, bSimpleWindow);
	}

	//-------------------------------------------------------------------------
	// showRelativeURL()
	//
	// Shows the specified URL relative to the applet's code base in
	// a browser window.
	// This platform-independent method works by sending the call
	// to JavaScript running in the browser. If bSimpleWindow is true then
	// open a simple browser window. Otherwise open a standard window.
	//-------------------------------------------------------------------------
	public void showRelativeURL(String strURL, boolean bSimpleWindow)
	{
		// m_strBaseURL ends in a slash, so strURL should not start with one. For example,
		// "help.html" gives the code base followed by "help.html".
		doShowURL(m_strBaseURL + strURL, bSimpleWindow);
	}


	//-------------------------------------------------------------------------
	// doShowURL()
	//
	// Shows the specified URL in a browser window. If bSimpleWindow is true
	// the URL will be opened in a simple window without any controls, menus
	// or buttons.
	//-------------------------------------------------------------------------
	private void doShowURL(String strURL, boolean bSimpleWindow)
	{
		// Each call gets a fresh window name, so a URL never reuses an existing browser window.
		String strWinName = Utils.generateRandomName();
		String strFunc = "openNormalWin";
		if (bSimpleWindow)
		{
			strFunc = "openWin";
		}
		
		String[] strURLArray = new String[3];
		strURLArray[0] = strWinName;
		strURLArray[1] = strURL;
		// Passes the session cookie in name=value form, for example "JSESSIONID=abc", so the
		// JavaScript can carry the session into the new window.
		strURLArray[2] = COOKIE_NAME + "=" + COOKIE_VAL;
		callJavaScript(strFunc, strURLArray);
	}

}
