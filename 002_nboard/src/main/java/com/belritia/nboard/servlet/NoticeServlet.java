package com.belritia.nboard.servlet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NbUpdater;
import com.belritia.nboard.common.NbUtils;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.installdata.JavaRg;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Servlet entry point for all notice board requests, and also the session listener that drops a
 * session's login count when it ends.
 */
public class NoticeServlet extends HttpServlet implements HttpSessionListener {
	public static String INSTALL_PATH = "";
	public static String HTML_PATH = "";
	public static String TMP_PATH = "";
	public static String JRE_PATH = "";

	private boolean m_bServerError = false;
	private StringBuffer m_strErrorMsg = null;
	private boolean m_bCleaningUp = false;
	private Date m_lastCleanup = null;
	private int m_iCleanupDelay = 0;
	int m_iCleanupFileAge = 0;

	// data store
	private static DataStore m_dataStore = null;
	// scheduled message handler
	private SchedMessageHandler m_schedMessageHandler;
	private static boolean m_bMessagingOn = false;
	private static boolean m_bAutoLogout = true; // if false, don't logout users
													// from DB

	public void init() {
		// initialise last cleanup date to current date
		m_lastCleanup = new Date(System.currentTimeMillis());

		// initialise the error string
		m_strErrorMsg = new StringBuffer(4000);

		ServletContext con = getServletConfig().getServletContext();
		String strPath = con.getRealPath("/WEB_INF"); // installation path
		// Strips the trailing 8 characters of the real path of "/WEB_INF" (a separator plus
		// "WEB_INF") so INSTALL_PATH is the web application root; a path of 8 characters or fewer
		// is kept whole.
		if (strPath.length() > 8)
			strPath = strPath.substring(0, strPath.length() - 8);
		INSTALL_PATH = strPath;
		HTML_PATH = new StringBuffer().append(INSTALL_PATH)
				.append(Utils.FILE_SEPARATOR).append("Html").toString();
		TMP_PATH = new StringBuffer().append(INSTALL_PATH)
				.append(Utils.FILE_SEPARATOR).append("Tmp").toString();

		// go up three folders from the install path
		int iPos = INSTALL_PATH.lastIndexOf(Utils.FILE_SEPARATOR);
		// Walks back over separators so JRE_PATH sits two folders above the install path; if no
		// separator is found iPos stays -1 and the substring call below throws.
		if (iPos != -1 && iPos > 0)
			iPos = INSTALL_PATH.lastIndexOf(Utils.FILE_SEPARATOR, iPos - 1);
		if (iPos != -1 && iPos > 0)
			iPos = INSTALL_PATH.lastIndexOf(Utils.FILE_SEPARATOR, iPos - 1);
		// The "\\jre" suffix and the backslash paths elsewhere assume a Windows layout regardless
		// of Utils.FILE_SEPARATOR.
		JRE_PATH = new StringBuffer().append(INSTALL_PATH.substring(0, iPos))
				.append("\\jre").toString();

		m_dataStore = new DataStore();

		m_bMessagingOn = false;
		// Messaging is only enabled in the full build, and only when the stored value is exactly
		// "1" after trimming.
		if (NbConstants.isFull()) {
			String str = m_dataStore.readString("Messaging", "On");
			if (str != null && str.trim().equals("1"))
				m_bMessagingOn = true;
		}

		// check to see if we need to log debug information
		String str = m_dataStore.readString("Debug", "Debug");
		ErrorHandler.setDebug(str);

		// get the cleanup delay
		str = m_dataStore.readString("Data", "TmpCleanUpFreq");
		// A stored value that is not a whole number makes Integer.valueOf throw and aborts init.
		if (str != null) {
			m_iCleanupDelay = Integer.valueOf(str);
		} else
			m_iCleanupDelay = 30; // default to 30 minutes

		// get the cleanup file age
		str = m_dataStore.readString("Data", "TmpCleanUpAge");
		if (str != null) {
			m_iCleanupFileAge = Integer.valueOf(str);
		} else
			m_iCleanupFileAge = 5; // default to 5 minutes

		// create the scheduled messages handler and check for due messages
		if (NbConstants.isFull()) {
			// Delivers any reminders already due at startup and arms the timer for the next one;
			// in other builds m_schedMessageHandler stays null and is passed on as null.
			m_schedMessageHandler = new SchedMessageHandler(m_dataStore);
			m_schedMessageHandler.checkMessages(null);
		}

		// check for usual server errors
		doServerChecks();
	}

	/**
	 * Logs everyone out on shutdown unless auto logout was turned off through setAutoLogout.
	 */
	public void destroy() {
		if (m_dataStore != null && isAutoLogout())
			m_dataStore.notifyEveryoneLogout("-1", "");
	}

	/**
	 * Each missing native library adds a line to the error text; once any is missing, every
	 * request except "png" gets the error page instead of normal handling.
	 */
	private boolean doServerChecks() {
		// check for nbupdater.dll
		try {
			NbUpdater.getDLLVersion(); // testing
		} catch (UnsatisfiedLinkError e) {
			m_bServerError = true;
			m_strErrorMsg.append("Missing NbUpdater.dll<br>");
		}

		// check for nbutils
		try {
			NbUtils.getDLLVersion(); // testing
		} catch (UnsatisfiedLinkError e) {
			m_bServerError = true;
			m_strErrorMsg.append("Missing NbUtils.dll<br>");
		}

		// check for javarg dll
		try {
			JavaRg.getDLLVersion(); // testing
		} catch (UnsatisfiedLinkError e) {
			m_bServerError = true;
			m_strErrorMsg.append("Missing Server Component 1<br>");
		}

		return m_bServerError;
	}

	public static boolean isMessagingOn() {
		return m_bMessagingOn;
	}

	// set to false to not log anyone out
	public static synchronized void setAutoLogout(boolean bAutoLogout) {
		m_bAutoLogout = bAutoLogout;
	}

	public static synchronized boolean isAutoLogout() {
		return m_bAutoLogout;
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		doGet(request, response);
	}

	/**
	 * Order matters: ping is answered even on server error, the error page comes before any login
	 * check, and cleanup runs before authorisation.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		String strRequest = request.getParameter("request");
		if (ErrorHandler.isDebugLevel_1()) {
			System.out.println(getParams(request));
		}

		// ping request, let the client know we can connect
		if (strRequest != null && strRequest.equals("png")) {
			sendSuccessResponse(response, "ok");
			return;
		}

		// Both checks are needed: the flag can only be set together with the text, but an empty
		// message would otherwise produce a blank error page.
		if (m_bServerError && m_strErrorMsg.length() > 0) {
			// error message request handler
			ErrorRequestHandler handler = new ErrorRequestHandler(m_dataStore);
			// send server error message back to user
			handler.handleErrorResponse(request, response,
					"iNoticeboard Server Error", m_strErrorMsg.toString());
			return;
		}

		// clean up tmp files
		if (strRequest != null && strRequest.equals("getmiscdata"))
			doCleanup();

		// check session is okay and application is logged in
		LoginRequestHandler loginHandler = new LoginRequestHandler(
				m_dataStore, HTML_PATH);
		// "isauthorised" is answered by the login handler alone; all other requests reach the data
		// handler only when handleRequest returns true.
		if (strRequest != null && strRequest.equals("isauthorised")) {
			loginHandler.isAuthorised(request, response, strRequest);
			return;
		} else if (loginHandler.handleRequest(request, response, strRequest)) {
			// handle the notice board data request
			NbDataRequestHandler nbHandler = new NbDataRequestHandler(
					m_dataStore, INSTALL_PATH, m_schedMessageHandler);
			nbHandler.handleRequest(request, response, strRequest);
		}
	} // end doGet

	public void sendSuccessResponse(HttpServletResponse response,
			String strResponse) {
		try {
			new NbDateTime();

			// The reply is "1" then the payload on separate lines, the same success format
			// RequestHandler uses.
			PrintWriter out = response.getWriter();
			response.setContentType("text/plain");
			out.println("1");
			out.println(strResponse);
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("NoticeServlet.sendSuccessResponse() error: ")
					.append(e).toString());
		}
	}

	// cleanup any files in the tmp dir that are older than m_iCleanupFileAge
	private void doCleanup() {
		// if a cleanup is not already running and it is at
		// least <m_iCleanupDelay> mins since last cleanup
		if (!isCleaningUp()
				&& System.currentTimeMillis()
						- getLastCleanupDate().getTime() > (getCleanupDelay()
						* 60 * 1000)) {
			// Set before the worker starts so concurrent "getmiscdata" requests skip cleanup until
			// finished() clears it.
			setCleaningUp(true);
			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					File tmpFolder = new File(TMP_PATH);
					String[] strFilenames = tmpFolder.list();
					for (int i = 0; strFilenames != null
							&& i < strFilenames.length; i++) {
						File theFile = new File(new StringBuffer()
								.append(TMP_PATH).append(Utils.FILE_SEPARATOR)
								.append(strFilenames[i]).toString());
						// Entries older than m_iCleanupFileAge minutes are removed, e.g. 5 minutes
						// means older than 300,000 ms.
						if (System.currentTimeMillis() - theFile.lastModified() > (m_iCleanupFileAge * 60 * 1000)) {
							if (theFile.isDirectory()) {
								// if there are files in dir, delete them
								String[] strOtherFiles = theFile.list();
								for (int j = 0; strOtherFiles != null
										&& j < strOtherFiles.length; j++) {
									File otherFile = new File(
											new StringBuffer()
													.append(TMP_PATH)
													.append(Utils.FILE_SEPARATOR)
													.append(strFilenames[i])
													.append(Utils.FILE_SEPARATOR)
													.append(strOtherFiles[j])
													.toString());
									otherFile.delete();
								}
							}
							theFile.delete();
						} // end if

					}
					return null;
				}

				public void finished() {
					setCleaningUp(false);
					// The next interval is timed from the end of this run, not its start.
					setLastCleanupDate();
				}
			}; // end of SwingWorker class
			worker.start();
		} // end if cleanup is required
	}

	// return if cleaning up
	private synchronized boolean isCleaningUp() {
		return m_bCleaningUp;
	}

	// set to true if starting cleaning up, false if finished cleaning up
	final synchronized void setCleaningUp(boolean set) {
		m_bCleaningUp = set;
	}

	// return the last time we cleaned up
	private synchronized Date getLastCleanupDate() {
		return m_lastCleanup;
	}

	// set the date to the last time we cleaned up
	final synchronized void setLastCleanupDate() {
		m_lastCleanup.setTime(System.currentTimeMillis());
	}

	// return how often we cleanup files
	private synchronized int getCleanupDelay() {
		return m_iCleanupDelay;
	}

	// if debugging show the request contents
	private String getParams(HttpServletRequest request) {
		StringBuffer strBuf = new StringBuffer(2000);
		strBuf.append(Utils.getCurrentDateTime());
		strBuf.append(" Request: ");
		strBuf.append(request.getParameter("request"));
		strBuf.append("\r\n");

		// show the session id if required
		if (ErrorHandler.isDebugLevel_2()) {
			strBuf.append("Session: ");
			strBuf.append(request.getSession().getId());
			strBuf.append("\r\n");
		}

		Enumeration en = request.getParameterNames();
		while (en.hasMoreElements()) {
			String strName = (String) en.nextElement();
			// don't show password or notice data, only its length
			if (!strName.equals("request") && !strName.equals("ldval")) {
				// The password length is always logged instead of its value; the data fields are
				// masked only in release builds.
				if (strName.equals("pwd")
						|| (NbConstants.RELEASE_BUILD && strName
								.equals("noticedata"))
						|| (NbConstants.RELEASE_BUILD && strName
								.equals("userdata"))
						|| (NbConstants.RELEASE_BUILD && strName.equals("msg"))) {
					strBuf.append(" ");
					strBuf.append(strName);
					strBuf.append(" PLEN = ");
					// Throws if a masked parameter name is present with no value.
					strBuf.append(request.getParameter(strName).length());
					strBuf.append("\r\n");
				} else {
					strBuf.append(" ");
					strBuf.append(strName);
					strBuf.append(" = ");
					strBuf.append(request.getParameter(strName));
					strBuf.append("\r\n");
				}
			}
		}

		return strBuf.toString();
	} // end getParams

	public void sessionCreated(HttpSessionEvent se) {
	}

	/**
	 * Assumes init() has run; m_dataStore is static and set there.
	 */
	public void sessionDestroyed(HttpSessionEvent se) {
		// remove login count for this session
		m_dataStore.decrementLoginCount(se.getSession().getId());
	}

	// starts BackRestore Tool in Backup mode with the given filename
	public void startDatabaseBackup(String strFilename) {
		try {
			StringBuffer buf = new StringBuffer(1024);
			buf.append(JRE_PATH);
			// Runs the backup tool from INSTALL_PATH with the bundled JRE; the file name is quoted
			// so spaces are kept.
			buf.append("\\bin\\javaw -jar BRTool.jar b \"");
			buf.append(INSTALL_PATH);
			buf.append("\\Backup\\");
			buf.append(strFilename);
			buf.append("\" 0");

			// make sure "install_path\\Backup" exists
			File backupDir = new File(new StringBuffer().append(INSTALL_PATH)
					.append("\\Backup").toString());
			// Only the last folder level is created; mkdir fails if INSTALL_PATH itself is
			// missing.
			if (!backupDir.exists())
				backupDir.mkdir();

			// the working directory
			File workingDir = new File(INSTALL_PATH);
			// get the runtime and run it
			Runtime rt = Runtime.getRuntime();
			// Starts the process without waiting for it, so backup errors are not reported here.
			rt.exec(buf.toString(), null, workingDir);

		} catch (IOException e) {
			System.err.println(new StringBuffer()
					.append("Error running DB backup: ").append(e).toString());
		}
	}

} // end NoticeServlet
