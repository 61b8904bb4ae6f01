/*
 * Keeps the noticeboard server's data in memory and writes changes through DBFileHandler so that
 * the cache and the data folder stay in step. The data covers boards, board groups, notices,
 * users, user groups, user contexts and three message stores. The constructor reads the ini file
 * and fills in missing settings. It then loads the records from disk in loadDatabase and starts
 * the SocketCacher, which pushes change notifications to connected clients. Public methods take
 * m_lock for reading or for writing and release it in finally. The private do/finish helpers take
 * no lock and rely on a public caller that already holds the write lock. Many results are record
 * data strings joined with NbConstants.RECORD_DELIMITER, or an ErrorHandler code turned into a
 * string.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.IniFile;
import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.MultiUserData;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbCounter;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NbUpdater;
import com.belritia.nboard.common.NbUtils;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.NoticeViewRulesHelper;
import com.belritia.nboard.common.SearchCriteria;
import com.belritia.nboard.common.SystemProperties;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserContext;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.installdata.InstallData;
import com.belritia.nboard.installdata.InstallDataHandler;
import com.belritia.nboard.installdata.JavaRg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements NoticeViewRulesHelper so the store can pass itself as `this` to NoticeViewRules from
 * the calendar and find queries. Those calls run while the read lock is held.
 */
public class DataStore implements NoticeViewRulesHelper
{
	/**
	 * Average record sizes in characters. Within this class they only set the starting capacity of
	 * StringBuffers; for example, getAllBoardGroupData reserves 150 characters per board group.
	 */
	public static int AVG_BG_SIZE = 150;
	public static int AVG_B_SIZE = 110;
	public static int AVG_N_SIZE = 1500;
	public static int AVG_UG_SIZE = 110;
	public static int AVG_U_SIZE = 250;
	public static int AVG_M_SIZE = 600;
	/**
	 * Only feeds SEARCH_BUF_SIZE here. The number of search results per page comes from
	 * m_iFindResultsSize instead.
	 */
	public static int MAX_SEARCH_RESULTS = 50;

	/**
	 * Computed once at class load: 1500 * 50 = 75000 characters for a search page, and 600 * 200 =
	 * 120000 for a message listing. Changing the public averages later does not change these two
	 * values.
	 */
	private static int SEARCH_BUF_SIZE = (AVG_N_SIZE * MAX_SEARCH_RESULTS);
	private static int MSG_BUF_SIZE = (AVG_M_SIZE * 200);

	private String INIFILE = "iNoticeboard.ini";
	private String m_strIniFilePath = "";
	/**
	 * Resolved from the ini value Data/Path. File and folder names are appended straight onto it
	 * (getAttachmentPath, getBoardBgPath, the message paths, loadDatabase), so the path has to end
	 * with a separator, as the default "Data\\" does.
	 */
	private String m_strDataPath = "";
	/**
	 * Folder holding the last-ID files (id_b.dat, id_n.dat and so on) that loadDatabase reads to
	 * seed the caches.
	 */
	private String m_strDataIDPath = "";
	/**
	 * Folder under the install path where getAttachment places copies of notice attachments.
	 */
	private String m_strTmpAttachPath = "";
	private String m_strRecvMsgPath = "";
	private String m_strSentMsgPath = "";
	private String m_strSchedMsgPath = "";

	/**
	 * The in-memory caches, all created in loadDatabase. Each is handed its Sequence only after
	 * the existing records have been loaded.
	 */
	private BoardMap m_boardMap = null;
	private BoardGroupMap m_boardGroupMap = null;
	private NoticeMap m_noticeMap = null;
	private UserMap m_userMap = null;
	private UserGroupMap m_userGroupMap = null;
	private UserContextMap m_userContextMap = null;
	private MessageMap m_recvMsgMap = null;
	private MessageMap m_sentMsgMap = null;
	private MessageMap m_schedMsgMap = null;

	/**
	 * Board group display order as comma-separated IDs, such as "3,5,7". It is loaded from
	 * order_bg.dat, completed by checkBoardGroupOrder, and written back through the file handler
	 * after each change.
	 */
	private StringBuffer m_strBufBoardGroupOrder = null;

	/**
	 * Static, so every DataStore instance shares them. Each run of loadDatabase replaces them.
	 */
	private static Sequence m_seqBoard;
	private static Sequence m_seqBoardGroup;
	private static Sequence m_seqNotice;
	private static Sequence m_seqUser;
	private static Sequence m_seqUserGroup;
	private static Sequence m_seqRecvMsg;
	private static Sequence m_seqSentMsg;
	private static Sequence m_seqScheduledMsg;

	private DBFileHandler m_dbFileHandler = null;
	private IniFile m_iniFile;
	/**
	 * m_lock guards the caches, the ini data, the session array and the install data.
	 * m_fileWriterLock is used only by getAttachment, so copying an attachment to Tmp neither
	 * waits on nor blocks the data lock; concurrent getAttachment calls do run one at a time.
	 */
	private RWLock m_lock;
	private RWLock m_fileWriterLock;
	private SocketCacher m_sockCacher = null;
	private NoticeViewRules m_noticeViewRules = null;
	private InstallDataHandler m_installDataHandler;

	/**
	 * Page size for getNoticeBySearchCriteria. It stays 50 only until the constructor reads
	 * NoticeDefaults/FindResultsSize, which doIniFileCheck defaults to "30".
	 */
	private int m_iFindResultsSize = 50;

	/**
	 * Logged-in sessions, each holding a user ID and a session ID.
	 */
	private static SessionDataArray m_sessionArray;
	/**
	 * The licensed user count taken from the install data. loginLimitReached compares the number
	 * of open sessions against it.
	 */
	private static int m_iLoginLimit;
	/**
	 * Highest number of simultaneous sessions seen since this process started. incrementLoginCount
	 * copies it into Server/LCounter whenever it exceeds the stored value.
	 */
	private static int m_iMaxLoginCount = 0;


	/**
	 * Order matters here. Ini defaults must be in place before the Data/Path, FindResultsSize,
	 * Port and PingInterval lookups. m_lock must exist before getNumU() is called for the
	 * SocketCacher, because getNumU takes the read lock. The caches are loaded before the socket
	 * server starts.
	 */
	public DataStore()
	{
		m_strIniFilePath = new StringBuffer(String.valueOf(NoticeServlet.INSTALL_PATH)).append(Utils.FILE_SEPARATOR).append(INIFILE).toString();

		m_iniFile = new IniFile();

		// load ini data
		try
		{
			// If loadFile returns null or throws, the IniFile stays empty and doIniFileCheck below
			// fills it entirely with defaults.
			byte[] theFile = Utils.loadFile(m_strIniFilePath);
			if(theFile != null)
			{
				m_iniFile.setData(new String(theFile));
			}
		}
		catch(IOException e)
		{
			ErrorHandler.showError(new StringBuffer("DataStore: error loading ini file: ").append(e).toString());
		}
		// Missing keys are only added in memory here. They reach disk the next time the ini data
		// is saved, through doWriteString or finalize.
		doIniFileCheck(m_iniFile);

		m_installDataHandler = new InstallDataHandler(true);

		m_strDataPath = EnvVariables.resolvePath(m_iniFile.getValue("Data", "Path"), NoticeServlet.INSTALL_PATH);
		m_strDataIDPath = new StringBuffer(String.valueOf(m_strDataPath)).append(Utils.FILE_SEPARATOR).append("ids").toString();
		m_strTmpAttachPath = new StringBuffer(String.valueOf(NoticeServlet.INSTALL_PATH)).append(Utils.FILE_SEPARATOR).append("Tmp").toString();
		// No separator is added after the data path. For example, "Data\\" becomes
		// "Data\\Messages\\Received".
		m_strRecvMsgPath = new StringBuffer(String.valueOf(m_strDataPath)).append("Messages").append(Utils.FILE_SEPARATOR).append("Received").toString();
		m_strSentMsgPath = new StringBuffer(String.valueOf(m_strDataPath)).append("Messages").append(Utils.FILE_SEPARATOR).append("Sent").toString();
		m_strSchedMsgPath = new StringBuffer(String.valueOf(m_strDataPath)).append("Messages").append(Utils.FILE_SEPARATOR).append("Scheduled").toString();

		m_noticeViewRules = new NoticeViewRules();

		m_lock = new RWLock();
		m_fileWriterLock = new RWLock();

		m_dbFileHandler = new DBFileHandler(m_strIniFilePath, m_strDataPath, m_strDataIDPath,
			m_strRecvMsgPath, m_strSentMsgPath, m_strSchedMsgPath);

		m_strBufBoardGroupOrder = new StringBuffer(400);

		// cache all data
		loadDatabase();

		String strFindResults = m_iniFile.getValue("NoticeDefaults", "FindResultsSize");
		if(strFindResults != null)
		{
			// Unlike the port and ping values below, this parse has no fallback, so a non-numeric
			// value throws NumberFormatException out of the constructor.
			m_iFindResultsSize = Integer.valueOf(strFindResults);
		}

		String strPort = m_iniFile.getValue("Messaging", "Port");
		int iMsgPort = NbConstants.DEFAULT_MSG_PORT;
		try
		{
			// The value cannot be null because doIniFileCheck defaulted it to "8125". A value that
			// is not a number falls back to NbConstants.DEFAULT_MSG_PORT instead of failing
			// construction.
			iMsgPort = Integer.valueOf(strPort.trim());
		}
		catch(NumberFormatException e)
		{
			System.err.println("DataStore: Error getting messaging port");
			iMsgPort = NbConstants.DEFAULT_MSG_PORT;
		}

		String strPingInterval = m_iniFile.getValue("Messaging", "PingInterval");
		int iPingTime = NbConstants.DEFAULT_PING_TIME;
		try
		{
			iPingTime = Integer.valueOf(strPingInterval.trim());
		}
		catch(NumberFormatException e)
		{
			System.err.println("DataStore: Error getting ping time");
			iPingTime = NbConstants.DEFAULT_PING_TIME;
		}
		// The socket cacher is sized by the licensed user count and started only after the caches
		// are loaded. Notification calls made from then on therefore work on a populated store.
		m_sockCacher = new SocketCacher(iMsgPort, getNumU(), iPingTime);
		m_sockCacher.startServer();

		// Both fields are static, so constructing a second DataStore replaces the limit and the
		// session list shared by all instances. Example: 25 licensed users give room for 125
		// sessions.
		m_iLoginLimit = m_installDataHandler.getNumU();
		// allow an extra 100 login sessions
		m_sessionArray = new SessionDataArray(m_iLoginLimit + 100);
	}

	/**
	 * Saves the ini data and cleans up the file handler on finalization.
	 */
	protected void finalize()
	{
		// Saves the in-memory ini content, including any defaults added by doIniFileCheck, before
		// the file handler is cleaned up.
		m_dbFileHandler.saveIniData(m_iniFile.getData());

		m_dbFileHandler.cleanup();
	}

	/**
	 * Folder for a notice's attachments: the data path, then "n", then the ID, with no separator.
	 * With "Data\\" and ID 42 this gives "Data\\n42", the same name loadDatabase derives from
	 * "n42.dat". No lock is needed because only the constructor sets the path.
	 */
	public String getAttachmentPath(long iNoticeID)
	{
		StringBuffer buf = new StringBuffer(m_strDataPath.length() + 10);
		buf.append(m_strDataPath);
		buf.append("n");
		buf.append(iNoticeID);
		return buf.toString();
	}

	/**
	 * Unlike getAttachmentPath, this inserts a separator. ID 42 gives "<install>\\Tmp\\n42".
	 */
	public String getTmpAttachmentPath(long iNoticeID)
	{
		StringBuffer buf = new StringBuffer(m_strTmpAttachPath.length() + 12);
		buf.append(m_strTmpAttachPath);
		buf.append(Utils.FILE_SEPARATOR);
		buf.append("n");
		buf.append(iNoticeID);
		return buf.toString();
	}

	/**
	 * Board background folder built like the attachment folder. Board 7 gives "Data\\b7", which
	 * matches the board file "b7.dat".
	 */
	public String getBoardBgPath(long iBoardID)
	{
		StringBuffer buf = new StringBuffer(m_strDataPath.length() + 10);
		buf.append(m_strDataPath);
		buf.append("b");
		buf.append(iBoardID);
		return buf.toString();
	}

	/**
	 * Passes straight to the socket cacher without taking m_lock.
	 */
	public void notifyDataChanged(String strData, String strSessionID)
	{
		m_sockCacher.notifyDataChanged(strData, strSessionID);
	}

	public void notifyEveryoneLogout(String strSessionID, String strMsg)
	{
		m_sockCacher.notifyEveryoneLogout(strSessionID, strMsg);
	}

	public String getSystemInfo()
	{
		try
		{
			m_lock.lockRead();
			return doGetSystemInfo();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Runs under the read lock taken by getSystemInfo. It builds a text report: version, login
	 * figures, the size and last sequence value of each cache, server and registry values, library
	 * versions, disk figures and Java properties.
	 */
	private String doGetSystemInfo()
	{
		SystemProperties props = new SystemProperties();
		long iVal = 0;
		String strVersion = NbUtils.getVal(NbUtils.HKEY_LOCAL_MACHINE, NbUtils.APP_REG_PATH, "Version");
		props.add("iNoticeboard Lite Version", strVersion);
		props.addNewLine();
		props.addSeparator();
		props.addHeading("LOGINS");
		props.add("Total users logged in", m_sessionArray.size());
		props.add("Maximum user logins", m_iMaxLoginCount);
		props.add("Days to go", m_installDataHandler.getDNum());
		props.add("Max users", m_installDataHandler.getNumU());
		props.add("Valid", m_installDataHandler.iv());
		props.add("Current", m_installDataHandler.ic());

		props.addNewLine();
		props.addSeparator();
		props.addHeading("DATABASE");
		props.add("UserGroups Size", m_userGroupMap.size());
		props.add("UserGroups LastID", m_userGroupMap.getCurrentSeqVal());
		props.add("Users Size", m_userMap.size());
		props.add("Users LastID", m_userMap.getCurrentSeqVal());
		props.add("UserContext Size", m_userContextMap.size());
		props.add("BoardGroups Size", m_boardGroupMap.size());
		props.add("BoardGroups LastID", m_boardGroupMap.getCurrentSeqVal());
		props.add("Boards Size", m_boardMap.size());
		props.add("Boards LastID", m_boardMap.getCurrentSeqVal());
		props.add("Notices Size", m_noticeMap.size());
		props.add("Notices LastID", m_noticeMap.getCurrentSeqVal());
		props.add("Recv Messages Size", m_recvMsgMap.size());
		props.add("Recv Messages LastID", m_recvMsgMap.getCurrentSeqVal());
		props.add("Sent Messages Size", m_sentMsgMap.size());
		props.add("Sent Messages LastID", m_sentMsgMap.getCurrentSeqVal());
		props.add("Reminder Messages Size", m_schedMsgMap.size());
		props.add("Reminder Messages LastID", m_schedMsgMap.getCurrentSeqVal());

		props.addNewLine();
		props.addSeparator();
		props.addHeading("SERVER PROPERTIES");
		props.add("Servlet Version", NbConstants.getVersionString());
		props.addDateTime();

		props.addNewLine();
		String strInstallPath = NbUtils.getVal(NbUtils.HKEY_LOCAL_MACHINE, NbUtils.APP_REG_PATH, "InstallDir");
		props.add("Reg InstallDir", strInstallPath);
		props.add("Reg Version", strVersion);
		props.add("Reg Updated", NbUtils.getVal(NbUtils.HKEY_LOCAL_MACHINE, NbUtils.APP_REG_PATH, "Updated"));
		props.add("Updater", NbUpdater.getDLLVersion());
		props.add("Utils", NbUtils.getDLLVersion());
		props.add("Install", JavaRg.getDLLVersion());

		// Each getDiskInfo call is paired with the label added beside it. The first result is
		// turned into a disk type name; the later ones are shown both formatted and as raw byte
		// counts.
		iVal = NbUtils.getDiskInfo(strInstallPath, 0);
		props.add("Install Disk Type", NbUtils.getDiskType(iVal));

		iVal = NbUtils.getDiskInfo(strInstallPath, 1);
		props.add("Free Bytes", new StringBuffer(String.valueOf(Utils.formatBytes(iVal))).append(" (").append(iVal).append(" bytes)").toString());
		iVal = NbUtils.getDiskInfo(strInstallPath, 2);
		props.add("Total Bytes", new StringBuffer(String.valueOf(Utils.formatBytes(iVal))).append(" (").append(iVal).append(" bytes)").toString());
		iVal = NbUtils.getDiskInfo(strInstallPath, 3);
		props.add("Total Free Bytes", new StringBuffer(String.valueOf(Utils.formatBytes(iVal))).append(" (").append(iVal).append(" bytes)").toString());

		props.addNewLine();
		props.addJavaProperties();
		props.addNewLine();

		return props.toString();
	}

	/**
	 * Returns true once the number of open sessions reaches the licensed user count. For example,
	 * with a limit of 25, session 25 makes this true. The session array holds 100 more, so
	 * sessions still fit past the limit.
	 */
	public boolean loginLimitReached()
	{
		try
		{
			m_lock.lockRead();

			// Returning from inside try still runs the finally block, so the read lock is released
			// on both paths.
			if(m_sessionArray.size() < m_iLoginLimit)
			{
				return false;
			}
		}
		finally
		{
			m_lock.unlock();
		}

		return true;
	}

	public String getUserIDsLoggedIn()
	{
		try
		{
			m_lock.lockRead();
			return m_sessionArray.getUserIDs();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Records the session and tracks the peak under one write lock. Example: peak 4, stored
	 * LCounter "6", a fifth session arrives: m_iMaxLoginCount becomes 5 but nothing is written,
	 * because 6 > 5. LCounter only ever grows.
	 */
	public void incrementLoginCount(long iUserID, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();
			m_sessionArray.add(iUserID, strSessionID);

			if(m_sessionArray.size() > m_iMaxLoginCount)
			{
				m_iMaxLoginCount = m_sessionArray.size();

				// Uses the do* variants because the write lock is already held here. LCounter is
				// present thanks to the "0" default from doIniFileCheck.
				String strCount = doReadString("Server", "LCounter");
				if(Integer.valueOf(strCount).intValue() < m_iMaxLoginCount)
				{
					doWriteString("Server", "LCounter", Integer.toString(m_iMaxLoginCount));
				}
			}
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public void decrementLoginCount(String strSessionID)
	{
		// A null session ID returns before any lock is taken.
		if(strSessionID == null)
		{
			return;
		}

		try
		{
			m_lock.lockWrite();
			m_sessionArray.remove(strSessionID);
		}
		finally
		{
			m_lock.unlock();
		}
	}


	/**
	 * Install data queries go through m_lock so they exclude the write-locked updateInstallData
	 * and startInstallData.
	 */
	public boolean iv()
	{
		try
		{
			m_lock.lockRead();
			return m_installDataHandler.iv();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public boolean ic()
	{
		try
		{
			m_lock.lockRead();
			return m_installDataHandler.ic();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public long getDNum()
	{
		try
		{
			m_lock.lockRead();
			return m_installDataHandler.getDNum();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public int getNumU()
	{
		try
		{
			m_lock.lockRead();
			return m_installDataHandler.getNumU();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getGUIInstallDataString()
	{
		try
		{
			m_lock.lockRead();
			return m_installDataHandler.getGUIInstallDataString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Returns a new InstallData built from the handler's, not the handler's own object.
	 */
	public InstallData getInstallData()
	{
		try
		{
			m_lock.lockRead();
			return new InstallData(m_installDataHandler.getInstallData());
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Returns whatever code the install data handler reports for the update string.
	 */
	public int updateInstallData(String strInstallData)
	{
		try
		{
			m_lock.lockWrite();
			return m_installDataHandler.updateInstallData(strInstallData);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Compares the supplied key with a fixed pattern before starting install data. For each i, the
	 * key character at position order[i] is compared with expected.charAt(i). Any difference
	 * returns -400 without touching the handler; otherwise the handler is started and 0 is
	 * returned.
	 */
	public int startInstallData(String strKey)
	{
		try
		{
			m_lock.lockWrite();

			// the key character at position order[i] must equal expected.charAt(i)
			String expected = "INSTALL_KEY_PLACEHOLDER_32_CHARS";
			int[] order = {
				12, 26, 9, 4, 22, 17, 30, 27, 13, 8, 14, 25, 5, 3, 29, 16, 11,
				7, 31, 15, 28, 2, 10, 6, 20, 0, 24, 21, 1, 18, 23, 19
			};

			boolean bMatch = true;

			// loop and compare key value against expected
			for(int i = 0; strKey != null && strKey.length() >= expected.length() && i < order.length; i++)
			{
				if(strKey.charAt(order[i]) != expected.charAt(i))
				{
					bMatch = false;
				}
			}

			if(!bMatch)
			{
				return -400;
			}

			m_installDataHandler.startInstallData();
		}
		finally
		{
			m_lock.unlock();
		}

		return 0;
	}

	/**
	 * Sets one value and saves the whole ini content immediately, so each call costs a full ini
	 * write.
	 */
	public void writeString(String strSection, String strName, String strValue)
	{
		try
		{
			m_lock.lockWrite();
			doWriteString(strSection, strName, strValue);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * The caller must hold the write lock. The entire ini data is saved on each call, not just the
	 * changed key.
	 */
	private void doWriteString(String strSection, String strName, String strValue)
	{
		m_iniFile.setValue(strSection, strName, strValue);
		m_dbFileHandler.saveIniData(m_iniFile.getData());
	}

	public String readString(String strSection, String strName)
	{
		try
		{
			m_lock.lockRead();
			return doReadString(strSection, strName);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	private String doReadString(String strSection, String strName)
	{
		return m_iniFile.getValue(strSection, strName);
	}

	/**
	 * Lists every board group regardless of user, in the map's iteration order, each followed by a
	 * record delimiter.
	 */
	public String getAllBoardGroupData()
	{
		try
		{
			m_lock.lockRead();

			StringBuffer buf = new StringBuffer(AVG_BG_SIZE * m_boardGroupMap.size());

			Set set = m_boardGroupMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			BoardGroup group;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				group = (BoardGroup)me.getValue();

				buf.append(group.getData());
				buf.append(NbConstants.RECORD_DELIMITER);
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * A null user returns "" without locking. Otherwise only the groups the user can view are
	 * listed.
	 */
	public String getBoardGroupDataByUser(User user)
	{
		if(user == null)
		{
			return "";
		}

		try
		{
			m_lock.lockRead();

			StringBuffer buf = new StringBuffer(AVG_BG_SIZE * m_boardGroupMap.size());

			Set set = m_boardGroupMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			BoardGroup group;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				group = (BoardGroup)me.getValue();

				if(user.canViewBoardGroup(group.getID()))
				{
					buf.append(group.getData());
					buf.append(NbConstants.RECORD_DELIMITER);
				}
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Returns null for an unknown ID, unlike the notice queries, which return an error code
	 * string.
	 */
	public String getBoardGroupDataByID(long iID)
	{
		try
		{
			m_lock.lockRead();

			BoardGroup group = m_boardGroupMap.getByID(iID);

			if(group == null)
			{
				return null;
			}

			return group.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public boolean boardGroupExists(long iID)
	{
		try
		{
			m_lock.lockRead();

			BoardGroup group = m_boardGroupMap.getByID(iID);

			return group != null;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Checks for a duplicate name first. The group's file is written after addNew, but its ID is
	 * appended to the display order only when addNew returned a positive ID.
	 */
	public String addNewBoardGroup(BoardGroup boardGroup)
	{
		try
		{
			m_lock.lockWrite();

			if(m_boardGroupMap.alreadyExists(boardGroup))
			{
				return Integer.toString(ErrorHandler.ERROR_BOARDGROUP_NAME_EXISTS);
			}

			long iID = m_boardGroupMap.addNew(boardGroup);
			m_dbFileHandler.addBoardGroup(boardGroup);
			if(iID > 0)
			{
				addBoardGroupOrderID(iID);
			}

			return boardGroup.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * The name check runs before the existence check. A name clash therefore reports
	 * BOARDGROUP_NAME_EXISTS even when the ID is unknown.
	 */
	public String updateBoardGroup(BoardGroup boardGroup)
	{
		try
		{
			m_lock.lockWrite();

			if(m_boardGroupMap.alreadyExists(boardGroup))
			{
				return Integer.toString(ErrorHandler.ERROR_BOARDGROUP_NAME_EXISTS);
			}

			if(m_boardGroupMap.getByID(boardGroup.getID()) == null)
			{
				return Integer.toString(ErrorHandler.ERROR_BOARDGROUP_DOES_NOT_EXIST);
			}

			m_boardGroupMap.update(boardGroup);
			m_dbFileHandler.updateBoardGroup(boardGroup);

			return boardGroup.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Deletes a group in a fixed order. First, the group and its boards are stripped from every
	 * user's view lists. Next, each board is deleted along with its lone notices. Finally, the
	 * group record and its place in the display order are removed. The board list is read before
	 * any board is deleted.
	 */
	public int deleteBoardGroup(long iBoardGroupID)
	{
		try
		{
			m_lock.lockWrite();

			Board[] boardArray;
			BoardGroup group = m_boardGroupMap.getByID(iBoardGroupID);

			if(group != null)
			{
				Set set = m_userMap.entrySet();
				Iterator i = set.iterator();
				Map.Entry me = null;
				User user = null;

				boardArray = m_boardMap.getAllByGroupID(iBoardGroupID);

				while(i.hasNext())
				{
					me = (Map.Entry)i.next();
					user = (User)me.getValue();
					// Tracks whether this user lost anything, so only users that actually changed
					// are rewritten to disk.
					boolean found = false;

					if(user.canViewBoardGroup(iBoardGroupID))
					{
						found = true;
						user.removeBoardGroupID(iBoardGroupID);
					}

					for(int b = 0; b < boardArray.length; b ++)
					{
						if(user.canViewBoard(boardArray[b].getID()))
						{
							found = true;
							user.removeBoardID(boardArray[b].getID());
						}
					}

					if(found)
					{
						m_userMap.update(user);
						m_dbFileHandler.updateUser(user);
					}
				}

				for(int b = 0; b < boardArray.length; b ++)
				{
					doDeleteBoard(boardArray[b]);
				}

				m_boardGroupMap.remove(iBoardGroupID);
				m_dbFileHandler.deleteBoardGroup(iBoardGroupID);
				removeBoardGroupOrderID(iBoardGroupID);

				return 0;
			}
			else
			{
				return ErrorHandler.ERROR_BOARDGROUP_DOES_NOT_EXIST;
			}
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Appends an ID with a comma only when one is needed. "3,5" plus 7 gives "3,5,7", "3,5," plus
	 * 7 gives "3,5,7", and an empty order gives "7". The whole order string is then saved.
	 */
	private void addBoardGroupOrderID(long iBoardGroupID)
	{
		if(m_strBufBoardGroupOrder.length() > 0)
		{
			if(m_strBufBoardGroupOrder.charAt(m_strBufBoardGroupOrder.length() - 1) != ',')
			{
				m_strBufBoardGroupOrder.append(",");
			}
		}

		m_strBufBoardGroupOrder.append(Long.toString(iBoardGroupID));
		m_dbFileHandler.updateBoardGroupOrder(m_strBufBoardGroupOrder.toString());
	}

	/**
	 * Rebuilds the order without the given ID. Removing 5 from "3,5,7" gives "3,7". An empty order
	 * is left alone and not saved. Each token must parse as a long.
	 */
	private void removeBoardGroupOrderID(long iBoardGroupID)
	{
		if(m_strBufBoardGroupOrder.length() > 0)
		{
			StringBuffer buf = new StringBuffer(m_strBufBoardGroupOrder.length());
			StringTokenizer tok = new StringTokenizer(m_strBufBoardGroupOrder.toString(), ",");
			String str;
			while(tok.hasMoreTokens())
			{
				str = tok.nextToken().trim();

				if(Long.valueOf(str).longValue() != iBoardGroupID)
				{
					if(buf.length() > 0)
					{
						buf.append(",");
					}

					buf.append(str);
				}
			}

			m_strBufBoardGroupOrder = buf;
			m_dbFileHandler.updateBoardGroupOrder(m_strBufBoardGroupOrder.toString());
		}
	}

	public String getBoardGroupOrder()
	{
		try
		{
			m_lock.lockRead();
			return m_strBufBoardGroupOrder.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Replaces the order as given, without checking the IDs against existing groups, and always
	 * returns 0.
	 */
	public int updateBoardGroupOrder(String strNewOrder)
	{
		try
		{
			m_lock.lockWrite();
			m_strBufBoardGroupOrder.delete(0, m_strBufBoardGroupOrder.length());
			m_strBufBoardGroupOrder.append(strNewOrder);

			m_dbFileHandler.updateBoardGroupOrder(m_strBufBoardGroupOrder.toString());
		}
		finally
		{
			m_lock.unlock();
		}

		return 0;
	}

	/**
	 * Lists boards group by group, in getAll order, following each group's own board ID list. A
	 * board that is in no group's list, or an ID with no board, is skipped. A board is shown if
	 * any of these holds: the user can view its group and that group shows all boards; the edition
	 * is basic; the user can view the board itself; or the user is an admin. An unknown user gets
	 * "".
	 */
	public String getBoardDataByUserID(long iUserID)
	{
		try
		{
			m_lock.lockRead();

			User user = m_userMap.getByID(iUserID);

			if(user == null)
			{
				return "";
			}

			StringBuffer buf = new StringBuffer(AVG_B_SIZE * m_boardMap.size());

			BoardGroup[] groupArray = m_boardGroupMap.getAll();
			Board board = null;

			for(int g = 0; g < groupArray.length; g ++)
			{
				for(int b = 0; b < groupArray[g].getBoardIDCount(); b ++)
				{
					board = m_boardMap.getByID(groupArray[g].getBoardID(b));

					if(board != null)
					{
						if((user.canViewBoardGroup(board.getGroupID()) && groupArray[g].canSeeAllBoards()) ||
							(NbConstants.isBasic()) ||
//TODO: user should have read rights
							(user.canViewBoard(board.getID())) ||
							(user.isAdmin()))
						{
							buf.append(board.getData());
							buf.append(NbConstants.RECORD_DELIMITER);
						}
					}
				}
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getBoardDataByID(long iID)
	{
		try
		{
			m_lock.lockRead();

			Board board = m_boardMap.getByID(iID);

			if(board == null)
			{
				return null;
			}

			return board.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public boolean boardExists(long iID)
	{
		try
		{
			m_lock.lockRead();

			Board board = m_boardMap.getByID(iID);

			return board != null;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Adds the board, then appends its ID to its group's board list and saves the group. If the
	 * group is missing, the board is saved but not linked, so getBoardDataByUserID will not list
	 * it.
	 */
	public String addNewBoard(Board board)
	{
		try
		{
			m_lock.lockWrite();

			if(m_boardMap.alreadyExists(board))
			{
				return Integer.toString(ErrorHandler.ERROR_BOARD_NAME_EXISTS);
			}

			m_boardMap.addNew(board);
			m_dbFileHandler.addBoard(board);

			BoardGroup group = m_boardGroupMap.getByID(board.getGroupID());
			if(group != null)
			{
				group.addBoardID(board.getID());

				m_boardGroupMap.update(group);
				m_dbFileHandler.updateBoardGroup(group);
			}

			return board.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String updateBoard(Board board)
	{
		try
		{
			m_lock.lockWrite();

			if(m_boardMap.alreadyExists(board))
			{
				return Integer.toString(ErrorHandler.ERROR_BOARD_NAME_EXISTS);
			}

			if(m_boardMap.getByID(board.getID()) == null)
			{
				return Integer.toString(ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);
			}

			Board cachedBoard = m_boardMap.getByID(board.getID());

			if(cachedBoard != null)
			{
				// Only a change of group touches group records. For example, if board 9 moves from
				// group 2 to group 4, it is removed from group 2's list and added to group 4's,
				// and both groups are saved before the board itself.
				if(cachedBoard.getGroupID() != board.getGroupID())
				{
					BoardGroup group = m_boardGroupMap.getByID(cachedBoard.getGroupID());
					if(group != null)
					{
						group.removeBoardID(cachedBoard.getID());

						m_boardGroupMap.update(group);
						m_dbFileHandler.updateBoardGroup(group);
					}

					group = m_boardGroupMap.getByID(board.getGroupID());
					if(group != null)
					{
						group.addBoardID(board.getID());

						m_boardGroupMap.update(group);
						m_dbFileHandler.updateBoardGroup(group);
					}
				}
			}

			m_boardMap.update(board);
			m_dbFileHandler.updateBoard(board);

			return board.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Unlinks the board from its group and from each user's viewable boards, then calls
	 * doDeleteBoard for the folder, the notices and the record. Returns 0, or BOARD_DOES_NOT_EXIST
	 * for an unknown ID.
	 */
	public int deleteBoard(long iBoardID)
	{
		try
		{
			m_lock.lockWrite();

			Board board = m_boardMap.getByID(iBoardID);

			if(board != null)
			{
				BoardGroup group = m_boardGroupMap.getByID(board.getGroupID());
				if(group != null)
				{
					group.removeBoardID(iBoardID);

					m_boardGroupMap.update(group);
					m_dbFileHandler.updateBoardGroup(group);
				}

				Set set = m_userMap.entrySet();
				Iterator i = set.iterator();
				Map.Entry me = null;
				User user = null;

				while(i.hasNext())
				{
					me = (Map.Entry)i.next();
					user = (User)me.getValue();

					if(user.canViewBoard(iBoardID))
					{
						user.removeBoardID(iBoardID);

						m_userMap.update(user);
						m_dbFileHandler.updateUser(user);
					}
				}

				doDeleteBoard(board);

				return 0;
			}
			else
			{
				return ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST;
			}
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * The caller holds the write lock and handles the group and user links. A null board is
	 * ignored. The folder is deleted first, then notices that sit only on this board are deleted
	 * and other notices lose the board ID, and the board record goes last.
	 */
	private void doDeleteBoard(Board board)
	{
		if(board == null)
		{
			return;
		}

		long iBoardID = board.getID();

		// remove directory if created
		m_dbFileHandler.deleteBoardFolder(board.getID());

		// delete lone notices
		doDeleteLoneNotices(iBoardID);
		m_boardMap.remove(iBoardID);
		m_dbFileHandler.deleteBoard(iBoardID);
	}

	public void setBoardBG(long iBoardID, byte[] fileData, String strFilename)
	{
		try
		{
			m_lock.lockWrite();
			// The old image is deleted before the new one is saved, so a board keeps at most the
			// newly supplied file.
			m_dbFileHandler.deleteBoardBGImage(iBoardID);
			m_dbFileHandler.saveBoardBGImage(iBoardID, fileData, strFilename);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public boolean boardBGExists(long iBoardID, String strFilename)
	{
		// Runs without m_lock because it only reads the file system. The file name is first
		// checked to stay inside the board's own folder.
		String strPath = getBoardBgPath(iBoardID);
		String strFilePath = new StringBuffer(String.valueOf(strPath)).append(Utils.FILE_SEPARATOR).append(strFilename).toString();
		if(!isInFolder(strPath, strFilePath))
		{
			return false;
		}
		File bgFile = new File(strFilePath);
		return bgFile.exists();
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the check. A
	 * separator is added to the base to avoid a bare prefix match: for base "Data\\b1", the path
	 * "Data\\b12\\x.jpg" fails the test against "Data\\b1\\". The folder itself and any
	 * IOException also give false.
	 */
	private boolean isInFolder(String strFolder, String strFilePath)
	{
		try
		{
			String strBase = new File(strFolder).getCanonicalPath();
			String strPath = new File(strFilePath).getCanonicalPath();
			return strPath.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public void clearBoardBG(long iBoardID)
	{
		try
		{
			m_lock.lockWrite();
			Board board = m_boardMap.getByID(iBoardID);

			// Only a non-default background image is deleted from disk.
			if(!board.isDefaultBgImage())
			{
				m_dbFileHandler.deleteBoardBGImage(iBoardID);
			}
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Returns an error code string for an unknown board or user. Otherwise it returns every notice
	 * that NoticeViewRules lets this user see on that board.
	 */
	public String getNoticesByBoardID(long iBoardID, long iUserID)
	{
		try
		{
			m_lock.lockRead();

			if(m_boardMap.getByID(iBoardID) == null)
			{
				return Integer.toString(ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);
			}

			User user = m_userMap.getByID(iUserID);
			if(user == null)
			{
				return Integer.toString(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
			}

			StringBuffer buf = new StringBuffer(AVG_N_SIZE * m_noticeMap.size());
			Set set = m_noticeMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Notice notice = null;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				notice = (Notice)me.getValue();

				if(m_noticeViewRules.canViewNormalBoardNotice(user, notice, iBoardID))
				{
					buf.append(notice.getData());
					buf.append(NbConstants.RECORD_DELIMITER);
				}
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Passes this store as the rules helper so the view rules can ask about boards and groups
	 * while the read lock is held.
	 */
	public String getNoticesByDate(NbDateTime startDate, NbDateTime endDate,
		int iFindType, long iUserID)
	{
		try
		{
			m_lock.lockRead();

			User user = m_userMap.getByID(iUserID);
			if(user == null)
			{
				return Integer.toString(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
			}

			StringBuffer buf = new StringBuffer(AVG_N_SIZE * m_noticeMap.size());
			Set set = m_noticeMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Notice notice = null;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				notice = (Notice)me.getValue();

				if(m_noticeViewRules.canViewCalViewNotice(user, notice, iFindType, startDate, endDate, this))
				{
					buf.append(notice.getData());
					buf.append(NbConstants.RECORD_DELIMITER);
				}
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getNoticesByYear(NbDateTime startDate, NbDateTime endDate,
		int iFindType, long iUserID)
	{
		try
		{
			m_lock.lockRead();

			User user = m_userMap.getByID(iUserID);
			if(user == null)
			{
				return Integer.toString(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
			}

			// Builds a 365-character map with one '0' or '1' per day of the year, index 0 being
			// the first day. It is filled from every calendar notice the user may see in the
			// range.
			StringBuffer buf = new StringBuffer(365);
			for(int i = 0; i < 365; i ++)
			{
				buf.append('0');
			}

			Set set = m_noticeMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Notice notice = null;

			NbDateTime tmpStartDate = new NbDateTime();
			NbDateTime tmpEndDate = new NbDateTime();
			long iDiff = 0;
			int iDayOfYear = 0;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				notice = (Notice)me.getValue();

				if(m_noticeViewRules.canViewCalViewNotice(user, notice, iFindType, startDate, endDate, this))
				{
					// check start date and end date
					tmpStartDate.setDate(notice.getEventDate());
					tmpStartDate.setToFirstHourOfDay();
					tmpEndDate.setDate(notice.getRealEndEventDate());
					tmpEndDate.incrementDay();
					tmpEndDate.setToFirstHourOfDay();
					// Counts whole days from midnight of the start to midnight after the end. A
					// notice running from day 3 to day 4 gives 2 days, so indices 2 and 3 become
					// '1'.
					iDiff = (tmpEndDate.getTimeInMillis() - tmpStartDate.getTimeInMillis()) / 86400000L;

					if(iDiff < 1)
					{
						// should never happen
						iDiff = 1;
					}

					// flag every day from the start date up to the end date
					iDayOfYear = tmpStartDate.get(NbDateTime.DAY_OF_YEAR) - 1;
					for(int day = 0; day < iDiff; day ++)
					{
						// Days past index 364 are dropped. In a non-leap year, a 4-day notice
						// starting on day 364 sets only indices 363 and 364. Day 366 of a leap
						// year is never flagged.
						if(iDayOfYear + day < buf.length())
						{
							buf.setCharAt(iDayOfYear + day, '1');
						}
					}
				}
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getNoticeBySearchCriteria(long iUserID, SearchCriteria searchCriteria)
	{
		try
		{
			m_lock.lockRead();

			User user = m_userMap.getByID(iUserID);
			if(user == null)
			{
				return Integer.toString(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
			}

			// Sized from the constant page estimate. The first characters are reserved for a
			// one-character flag and a blank field for the total count, which are filled in after
			// the scan.
			StringBuffer buf = new StringBuffer(SEARCH_BUF_SIZE);

			// Append place holder values for the search flag and count
			buf.append(" ");
			buf.append(NbConstants.RECORD_DELIMITER);
			buf.append("            ");
			buf.append(NbConstants.RECORD_DELIMITER);

			Set set = m_noticeMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Notice notice = null;

			// check if start page is greater than page 1
			int iStart = 0;
			int iCount = 0;
			int iTotalCount = 0;
			// Pages are numbered from 1. With a page size of 30, page 3 sets iStart to 60, so the
			// first 60 matching notices are counted but skipped.
			if(searchCriteria.iPage > 1)
			{
				iStart = (searchCriteria.iPage - 1) * m_iFindResultsSize;
			}

			Board[] boardArray = m_boardMap.getAll();

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				notice = (Notice)me.getValue();

				// Every visible match increments iTotalCount. Matches before the page, and matches
				// after it is full, only decrement iStart. So for page 1 with 45 matches and size
				// 30, 30 are appended and iStart ends at -15.
				if(m_noticeViewRules.canViewFindNotice(user, notice, searchCriteria, boardArray, this))
				{
					// increment total count
					iTotalCount ++;

					// keep looking for all the notices before appending.
					if((iStart >= 1) || (iCount >= m_iFindResultsSize))
					{
						// decrease start count until we make it to the 1st record on the next page
						iStart --;
						continue;
					}

					// update counts
					iCount ++;

					buf.append(notice.getData());
					buf.append(NbConstants.RECORD_DELIMITER);
				}
			}

			// The flag is "1" only when iStart ends exactly at 0 or nothing matched. Example: page
			// 1 with 20 matches gives "1"; with 45 matches iStart is -15, giving "0"; page 3 with
			// 45 matches leaves iStart at 15, giving "0" and an empty page. The total count then
			// overwrites characters 2 to 12 of the placeholder.
			if((iStart != 0) && (iTotalCount != 0))
			{
				buf.replace(0, 1, "0");
			}
			else
			{
				buf.replace(0, 1, "1");
			}

			// replace total count
			buf.replace(2, 12, Integer.toString(iTotalCount));

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Returns the notice data, a delimiter, then the reminder message data. The reminder part is
	 * empty unless the full edition has messaging on and the reminder is still scheduled.
	 */
	public String getNoticeAndMsgDataByID(long iNoticeID)
	{
		try
		{
			m_lock.lockRead();

			Notice notice = m_noticeMap.getByID(iNoticeID);
			if(notice == null)
			{
				return null;
			}

			String strReminder = "";

			if(NbConstants.isFull() && NoticeServlet.isMessagingOn())
			{
				if(notice.hasReminder())
				{
					Message msg = m_schedMsgMap.getByID(notice.getReminderID());
					if(msg != null)
					{
						strReminder = msg.getData();
					}
				}
			}

			StringBuffer buf = new StringBuffer(2000);
			buf.append(notice.getData());
			buf.append(NbConstants.RECORD_DELIMITER);
			buf.append(strReminder);

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Takes no lock; the caller must already hold m_lock, as the query methods that pass this
	 * store to the view rules do. Returns false for an unknown board, a missing group, a group
	 * that hides its boards, or a user who cannot view the group.
	 */
	public boolean canSeeAllBoards(long iBoardID, User user)
	{
		Board board = m_boardMap.getByID(iBoardID);

		if(board != null)
		{
			BoardGroup group = m_boardGroupMap.getByID(board.getGroupID());
			if(group != null)
			{
				if(group.canSeeAllBoards() && user.canViewBoardGroup(group.getID()))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public String addNewNotice(Notice notice, Message msg, long iBoardID, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			// Board IDs with no board are gathered first and removed in a second loop, so removing
			// them does not shift the indices the first loop is still reading through
			// getBoardID(i).
			Vector vecMissingBoardIDs = new Vector(20, 10);
			boolean bOneExists = false;

			// Check to see if one of the boards exist
			for(int i = 0; i < notice.getBoardIDCount(); i ++)
			{
				if(m_boardMap.getByID(notice.getBoardID(i)) == null)
				{
					vecMissingBoardIDs.add(new Long(notice.getBoardID(i)));
				}
				else
				{
					bOneExists = true;
				}
			}

			// Make sure new notice is put on an existing board
			for(int i = 0; i < vecMissingBoardIDs.size(); i ++)
			{
				// remove it from notice.
				notice.removeBoardID(((Long)vecMissingBoardIDs.elementAt(i)).longValue());
			}

			boolean bDontProceed = false;

			// A notice left with no existing board is still accepted if it is in the calendar,
			// including a notice that named no boards at all.
			if(!bOneExists)
			{
				if(notice.isInCalendar())
				{
					bDontProceed = false;
				}
				else
				{
					bDontProceed = true;
				}
			}

			if(bDontProceed)
			{
				return Integer.toString(ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);
			}

			String strReminder = "0";
			// The reminder is stored before the notice so that its new ID can be set on the notice
			// before the notice is saved.
			if(NbConstants.isFull() && NoticeServlet.isMessagingOn())
			{
				if(msg != null)
				{
					m_schedMsgMap.addNew(msg);
					m_dbFileHandler.addSchedMessage(msg);

					notice.setReminderID(msg.getID());
					strReminder = msg.getData();
				}
			}

			m_noticeMap.addNew(notice);
			m_dbFileHandler.addNotice(notice);

			m_sockCacher.notifyNoticeAdded(notice, strSessionID);

			// Reply layout: the notice data, a record delimiter, then the reminder data or "0",
			// then another delimiter, then each dropped board ID followed by a field delimiter.
			StringBuffer buf = new StringBuffer(2000);
			buf.append(notice.getData());
			buf.append(NbConstants.RECORD_DELIMITER);
			buf.append(strReminder);
			buf.append(NbConstants.RECORD_DELIMITER);

			for(int i = 0; i < vecMissingBoardIDs.size(); i ++)
			{
				buf.append(vecMissingBoardIDs.elementAt(i));
				buf.append(NbConstants.FIELD_DELIMITER);
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Same board filtering as addNewNotice, followed by these steps: unlink boards the notice has
	 * left, update the reminder, merge the read list, save and notify. An unknown notice ID
	 * returns NOTICE_DOES_NOT_EXIST before anything changes.
	 */
	public String updateNotice(Notice notice, Message msg, boolean bDeleteMsg, long iBoardID,
			long iReadUserID, boolean bClearReadData, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			Notice cachedNotice = m_noticeMap.getByID(notice.getID());
			if(cachedNotice == null)
			{
				return Integer.toString(ErrorHandler.ERROR_NOTICE_DOES_NOT_EXIST);
			}

			Vector vecMissingBoardIDs = new Vector(50, 10);
			boolean bOneExists = false;

			// Check to see if one of the boards exist
			for(int i = 0; i < notice.getBoardIDCount(); i ++)
			{
				if(m_boardMap.getByID(notice.getBoardID(i)) == null)
				{
					vecMissingBoardIDs.add(new Long(notice.getBoardID(i)));
				}
				else
				{
					bOneExists = true;
				}
			}

			// Make sure new notice is put on an existing board
			for(int i = 0; i < vecMissingBoardIDs.size(); i ++)
			{
				// remove it from notice.
				notice.removeBoardID(((Long)vecMissingBoardIDs.elementAt(i)).longValue());
			}

			boolean bDontProceed = false;
			if(!bOneExists)
			{
				if(notice.isInCalendar())
				{
					bDontProceed = false;
				}
				else
				{
					bDontProceed = true;
				}
			}

			if(bDontProceed)
			{
				return Integer.toString(ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);
			}

			// remove this notice from boards that are no longer on it
			for(int i = 0; i < cachedNotice.getBoardIDCount(); i ++)
			{
				// Compares the cached board list with the new one. For example, if the cached
				// notice was on boards 1 and 2 and the edit keeps only 2, board 1 drops the notice
				// ID and is saved.
				if(!notice.isOnBoard(cachedNotice.getBoardID(i)))
				{
					Board board = m_boardMap.getByID(cachedNotice.getBoardID(i));
					if(board != null)
					{
						if(board.hasNoticeID(notice.getID()))
						{
							board.removeNoticeID(notice.getID());
							m_boardMap.update(board);
							m_dbFileHandler.updateBoard(board);
						}
					}
				}
			}

			String strReminder = "0";
			if(NbConstants.isFull() && NoticeServlet.isMessagingOn())
			{
				// Deleting uses the reminder ID carried on the incoming notice, then sets it to
				// -1. A message for a notice without a reminder is added as new; otherwise the
				// existing scheduled message is replaced.
				if(bDeleteMsg)
				{
					m_schedMsgMap.remove(notice.getReminderID());
					m_dbFileHandler.deleteSchedMessage(notice.getReminderID());
					notice.setReminderID(-1);
				}
				else if(msg != null)
				{
					if(!notice.hasReminder())
					{
						// add new message
						m_schedMsgMap.addNew(msg);
						m_dbFileHandler.addSchedMessage(msg);

						notice.setReminderID(msg.getID());
					}
					else
					{
						// update message
						m_schedMsgMap.update(msg);
						m_dbFileHandler.updateSchedMessage(msg);
					}

					strReminder = msg.getData();
				}
			}

			// clear read first....then call addReadUserData()
			if(bClearReadData)
			{
				// Clearing wins over adding a reader. Adding a reader copies the cached read list
				// onto the incoming notice first, so earlier readers are kept. When neither
				// applies, the incoming notice's own read data is saved as sent.
				notice.clearReadUserData();
			}
			else if(iReadUserID != -1)
			{
				// copy the cached notice's read data and add the reader to it
				cachedNotice = m_noticeMap.getByID(notice.getID());
				notice.copyReadData(cachedNotice);
				notice.addReadUserData(iReadUserID, new NbDateTime());
			}

			m_noticeMap.update(notice);
			m_dbFileHandler.updateNotice(notice);

			m_sockCacher.notifyNoticeEdited(notice, strSessionID);

			StringBuffer buf = new StringBuffer(2000);
			buf.append(notice.getData());
			buf.append(NbConstants.RECORD_DELIMITER);
			buf.append(strReminder);
			buf.append(NbConstants.RECORD_DELIMITER);

			for(int i = 0; i < vecMissingBoardIDs.size(); i ++)
			{
				buf.append(vecMissingBoardIDs.elementAt(i));
				buf.append(NbConstants.FIELD_DELIMITER);
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Unknown IDs are skipped. Each found notice is saved and announced even when the type matches
	 * neither branch.
	 */
	public int removeExpiredNotices(int iExpiredType, long[] iNoticeIDs, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			Notice cachedNotice = null;
			for(int i = 0; i < iNoticeIDs.length; i ++)
			{
				cachedNotice = m_noticeMap.getByID(iNoticeIDs[i]);

				if(cachedNotice != null)
				{
					// Removing a notice from the calendar only clears its flag. Removing it from
					// boards also drops the notice ID from each board that holds it, before the
					// notice's own board list is emptied.
					if(iExpiredType == NbConstants.REMOVE_NOTICE_FROM_CAL)
					{
						// remove calendar notice setting
						cachedNotice.setIsInCalendar(false);
					}
					else if(iExpiredType == NbConstants.REMOVE_NOTICE_FROM_BOARD)
					{
						// remove from boards
						Board board;
						for(int k = 0; k < cachedNotice.getBoardIDCount(); k ++)
						{
							board = m_boardMap.getByID(cachedNotice.getBoardID(k));
							if(board != null)
							{
								if(board.hasNoticeID(cachedNotice.getID()))
								{
									board.removeNoticeID(cachedNotice.getID());
									m_boardMap.update(board);
									m_dbFileHandler.updateBoard(board);
								}
							}
						}

						cachedNotice.removeAllBoardIDs();
					}

					m_noticeMap.update(cachedNotice);
					m_dbFileHandler.updateNotice(cachedNotice);
					m_sockCacher.notifyNoticeEdited(cachedNotice, strSessionID);
				}
			}

			return 0;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String noticeRead(long iNoticeID, long iUserID, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			Notice notice = m_noticeMap.getByID(iNoticeID);

			if(notice == null)
			{
				return Integer.toString(ErrorHandler.ERROR_NOTICE_DOES_NOT_EXIST);
			}

			// Saves and notifies only when addReadUserData reports a change. Otherwise the current
			// notice data is returned without any write.
			if(notice.addReadUserData(iUserID, new NbDateTime()))
			{
				m_noticeMap.update(notice, false);

				m_dbFileHandler.updateNotice(notice);
				m_sockCacher.notifyNoticeEdited(notice, strSessionID);
			}

			return notice.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String clearNoticeReadList(long iNoticeID, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			Notice notice = m_noticeMap.getByID(iNoticeID);

			if(notice == null)
			{
				return Integer.toString(ErrorHandler.ERROR_NOTICE_DOES_NOT_EXIST);
			}

			notice.clearReadUserData();

			m_noticeMap.update(notice);

			m_dbFileHandler.updateNotice(notice);
			m_sockCacher.notifyNoticeEdited(notice, strSessionID);

			return notice.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * The notice is removed from the map before finishDeleteNotice cleans up boards, the reminder
	 * and files. An unknown ID still returns 0, and then no notification is sent.
	 */
	public int deleteNotice(long iNoticeID, long iReminderID, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			Notice notice = m_noticeMap.getByID(iNoticeID);

			m_noticeMap.remove(iNoticeID);

			finishDeleteNotice(notice);

			if(notice != null)
			{
				m_sockCacher.notifyNoticeDeleted(notice.getID(), strSessionID);
			}
		}
		finally
		{
			m_lock.unlock();
		}

		return 0;
	}

	/**
	 * Deletes each existing notice, then sends one data-changed broadcast for the whole batch
	 * instead of one per notice.
	 */
	public int deleteNoticesByID(long[] iNoticeIDs, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			Notice notice = null;
			for(int i = 0; i < iNoticeIDs.length; i ++)
			{
				notice = m_noticeMap.getByID(iNoticeIDs[i]);

				if(notice != null)
				{
					m_noticeMap.remove(iNoticeIDs[i]);
					finishDeleteNotice(notice);
				}
			}

			// Broadcast the changed data
			m_sockCacher.notifyDataChanged("0001", strSessionID);
		}
		finally
		{
			m_lock.unlock();
		}

		return 0;
	}

	public int moveCalNotices(long[] iNoticeIDs, NbDateTime startDate, NbDateTime endDate,
		boolean bAllDay, boolean bDateOnly, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			Notice notice = null;

			boolean bMoved = false;
			for(int i = 0; i < iNoticeIDs.length; i ++)
			{
				notice = m_noticeMap.getByID(iNoticeIDs[i]);

				if(notice != null)
				{
					// Notices whose start, end and all-day flag already match are left unwritten.
					// The broadcast below is sent only if at least one notice changed.
					if((!notice.getEventDate().equals(startDate)) || (!notice.getEndEventDate().equals(endDate)) ||
							(notice.isAllDay() != bAllDay))
					{
						bMoved = true;

						NbDateTime newStartDate;
						NbDateTime newEndDate;
						// Date-only moves keep each notice's times and its all-day flag. For
						// example, a notice at 09:00 moved to the 14th stays at 09:00 on the 14th.
						if(bDateOnly)
						{
							// copy year (1), month (2) and day of month (5), keep the times
							newStartDate = notice.getEventDate();
							newEndDate = notice.getEndEventDate();
							newStartDate.set(1, startDate.get(1));
							newStartDate.set(2, startDate.get(2));
							newStartDate.set(5, startDate.get(5));
							newEndDate.set(1, endDate.get(1));
							newEndDate.set(2, endDate.get(2));
							newEndDate.set(5, endDate.get(5));
						}
						else
						{
							newStartDate = startDate;
							newEndDate = endDate;
						}

						notice.setEventDate(newStartDate);
						notice.setEndEventDate(newEndDate);

						if(!bDateOnly)
						{
							notice.setAllDay(bAllDay);
						}

						m_noticeMap.update(notice);
						m_dbFileHandler.updateNotice(notice);
					}
				}
			}

			if(bMoved)
			{
				// Broadcast the changed data
				m_sockCacher.notifyDataChanged("0001", strSessionID);
			}
		}
		finally
		{
			m_lock.unlock();
		}

		return 0;
	}

	/**
	 * Does not touch m_noticeMap; the caller must remove the notice from it first. Loops do this
	 * through iterator.remove so their iteration can continue.
	 */
	private void finishDeleteNotice(Notice notice)
	{
		if(notice == null)
		{
			return;
		}

		Board board;
		for(int i = 0; i < notice.getBoardIDCount(); i ++)
		{
			board = m_boardMap.getByID(notice.getBoardID(i));
			if(board != null)
			{
				if(board.hasNoticeID(notice.getID()))
				{
					board.removeNoticeID(notice.getID());
					m_boardMap.update(board);
					m_dbFileHandler.updateBoard(board);
				}
			}
		}

		// The reminder is removed only in the full edition with messaging on. In other editions
		// the scheduled message record is left alone.
		if(NbConstants.isFull() && NoticeServlet.isMessagingOn())
		{
			if(notice.getReminderID() != -1)
			{
				m_schedMsgMap.remove(notice.getReminderID());
				m_dbFileHandler.deleteSchedMessage(notice.getReminderID());
			}
		}

		m_dbFileHandler.deleteNoticeFolder(notice.getID());

		m_dbFileHandler.deleteNotice(notice.getID());
	}

	/**
	 * A notice that sits only on this board is deleted. One that sits on other boards too only
	 * loses this board ID and is saved.
	 */
	private void doDeleteLoneNotices(long iBoardID)
	{
		Set set = m_noticeMap.entrySet();
		Iterator i = set.iterator();
		Map.Entry me = null;
		Notice notice = null;

		while(i.hasNext())
		{
			me = (Map.Entry)i.next();
			notice = (Notice)me.getValue();

			if(notice.isLoneNotice(iBoardID))
			{
				// Removing through the iterator keeps the loop valid while entries leave the same
				// map.
				i.remove();
				finishDeleteNotice(notice);
			}
			else
			{
				if(notice.isOnBoard(iBoardID))
				{
					notice.removeBoardID(iBoardID);
					m_noticeMap.update(notice);
					m_dbFileHandler.updateNotice(notice);
				}
			}
		}
	}

	/**
	 * Counts the notices that would be deleted along with this board, meaning those whose
	 * isLoneNotice answer is true for it.
	 */
	public int getLoneNoticeCount(long iBoardID)
	{
		try
		{
			m_lock.lockRead();

			Set set = m_noticeMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Notice notice = null;

			int iCount = 0;
			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				notice = (Notice)me.getValue();

				if(notice.isLoneNotice(iBoardID))
				{
					iCount ++;
				}
			}

			return iCount;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Same count for a whole group, passing all of the group's board IDs at once. An unknown group
	 * gives 0.
	 */
	public int getGroupLoneNoticeCount(long iGroupID)
	{
		try
		{
			m_lock.lockRead();

			BoardGroup group = m_boardGroupMap.getByID(iGroupID);

			if(group != null)
			{
				Vector vecBoardIDs = group.getBoardIDsAsVector();

				Set set = m_noticeMap.entrySet();
				Iterator i = set.iterator();
				Map.Entry me = null;
				Notice notice = null;

				int iCount = 0;
				while(i.hasNext())
				{
					me = (Map.Entry)i.next();
					notice = (Notice)me.getValue();

					if(notice.isLoneNotice(vecBoardIDs))
					{
						iCount ++;
					}
				}

				return iCount;
			}
			else
			{
				return 0;
			}
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Dispatches on the purge type and returns how many notices were purged. An unrecognised type,
	 * or an unknown current user for a board purge, returns 0.
	 */
	public int purgeNotices(int iPurgeType, boolean bPurgeAll,
			NbDateTime startDate, NbDateTime endDate, long iGroupID, long iID,
			boolean bPrivate, boolean bPublic, long iCurrentUserID)
	{
		try
		{
			m_lock.lockWrite();

			if(iPurgeType == NbConstants.PURGE_BY_DATE_ALL)
			{
				return doPurgeNoticesByDate(startDate, endDate, false);
			}
			else if(iPurgeType == NbConstants.PURGE_BY_DATE_CAL_ONLY)
			{
				return doPurgeNoticesByDate(startDate, endDate, true);
			}
			else if(iPurgeType == NbConstants.PURGE_BY_USER)
			{
				Vector vecID = null;
				// A user group ID takes precedence over a single user ID when both are given.
				if(iGroupID != -1)
				{
					vecID = m_userMap.doGetAllIDsByGroupID(iGroupID);
				}
				else if(iID != -1)
				{
					vecID = new Vector(1);
					vecID.add(new Long(iID));
				}

				if(bPurgeAll)
				{
					return doPurgeAllNoticesForUsers(vecID, bPublic, bPrivate);
				}
				else
				{
					return doPurgeDatedNoticesForUsers(vecID, bPublic, bPrivate,
							startDate, endDate);
				}
			}
			else if(iPurgeType == NbConstants.PURGE_BY_BOARD)
			{
				User user = m_userMap.getByID(iCurrentUserID);

				if(user == null)
				{
					return 0;
				}

				Vector vecID = null;
				if(iGroupID != -1)
				{
					// When purging by board group, only the boards the current user can write to
					// are included.
					Vector vecTmp = m_boardMap.doGetAllIDsByGroupID(iGroupID);
					vecID = new Vector(vecTmp.size());
					for(int i = 0; i < vecTmp.size(); i ++)
					{
						Long iBoardID = (Long)vecTmp.elementAt(i);
						if(user.canWriteToBoard(iBoardID.longValue()))
						{
							vecID.add(iBoardID);
						}
					}
				}
				else if(iID != -1)
				{
					vecID = new Vector(1);
					vecID.add(new Long(iID));
				}

				if(bPurgeAll)
				{
					return doPurgeAllNoticesForBoards(vecID, bPublic, bPrivate);
				}
				else
				{
					return doPurgeDatedNoticesForBoards(vecID, bPublic, bPrivate,
							startDate, endDate);
				}
			}

			return 0;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Only calendar notices are candidates. With bCalOnly set, they must also be on no board. A
	 * candidate is purged when its start falls within the range and its real end is on or before
	 * endDate.
	 */
	private int doPurgeNoticesByDate(NbDateTime startDate,
			NbDateTime endDate, boolean bCalOnly)
	{
		int iNumPurged = 0;

		Set set = m_noticeMap.entrySet();
		Iterator i = set.iterator();
		Map.Entry me = null;
		Notice notice = null;

		while(i.hasNext())
		{
			me = (Map.Entry)i.next();
			notice = (Notice)me.getValue();

			if(notice.isInCalendar() &&
					(!bCalOnly || notice.getBoardIDCount() == 0))
			{
				NbDateTime startEventDate = notice.getEventDate();
				NbDateTime endEventDate = notice.getRealEndEventDate();
				if(startEventDate.fallsBetween(startDate, endDate) &&
				   endEventDate.onOrBefore(endDate))
				{
					iNumPurged ++;
					i.remove();
					finishDeleteNotice(notice);
				}
			}
		}

		return iNumPurged;
	}

	private int doPurgeAllNoticesForUsers(Vector vecID, boolean bPublic, boolean bPrivate)
	{
		int iNumPurged = 0;

		Set set = m_noticeMap.entrySet();
		Iterator i = set.iterator();
		Map.Entry me = null;
		Notice notice = null;

		while(i.hasNext())
		{
			me = (Map.Entry)i.next();
			notice = (Notice)me.getValue();

			// The public and private switches choose which notices qualify. With bPublic true and
			// bPrivate false, only public notices by the listed creators are purged.
			if(vecID.contains(new Long(notice.getCreatorID())) &&
				   ((notice.isPublic() && bPublic) || (!notice.isPublic() && bPrivate)))
			{
				iNumPurged ++;
				i.remove();
				finishDeleteNotice(notice);
			}
		}

		return iNumPurged;
	}

	private int doPurgeDatedNoticesForUsers(Vector vecID, boolean bPublic,
			boolean bPrivate, NbDateTime startDate, NbDateTime endDate)
	{
		int iNumPurged = 0;

		Set set = m_noticeMap.entrySet();
		Iterator i = set.iterator();
		Map.Entry me = null;
		Notice notice = null;

		while(i.hasNext())
		{
			me = (Map.Entry)i.next();
			notice = (Notice)me.getValue();

			if(vecID.contains(new Long(notice.getCreatorID())) &&
				   ((notice.isPublic() && bPublic) || (!notice.isPublic() && bPrivate)) &&
				   notice.isInCalendar())
			{
				NbDateTime startEventDate = notice.getEventDate();
				NbDateTime endEventDate = notice.getRealEndEventDate();
				if(startEventDate.fallsBetween(startDate, endDate) &&
				   endEventDate.onOrBefore(endDate))
				{
					iNumPurged ++;
					i.remove();
					finishDeleteNotice(notice);
				}
			}
		}

		return iNumPurged;
	}

	private int doPurgeAllNoticesForBoards(Vector vecID, boolean bPublic, boolean bPrivate)
	{
		int iNumPurged = 0;

		Set set = m_noticeMap.entrySet();
		Iterator i = set.iterator();
		Map.Entry me = null;
		Notice notice = null;

		while(i.hasNext())
		{
			me = (Map.Entry)i.next();
			notice = (Notice)me.getValue();

			for(int k = 0; k < vecID.size(); k ++)
			{
				long iBoardID = ((Long)vecID.elementAt(k)).longValue();
				if(notice.isOnBoard(iBoardID) &&
					   ((notice.isPublic() && bPublic) || (!notice.isPublic() && bPrivate)))
				{
					iNumPurged ++;
					i.remove();
					finishDeleteNotice(notice);
					// Setting k to the size ends the board loop, so a notice already removed is
					// not removed or counted a second time when it sits on several listed boards.
					k = vecID.size();
				}
			}
		}

		return iNumPurged;
	}

	private int doPurgeDatedNoticesForBoards(Vector vecID, boolean bPublic,
			boolean bPrivate, NbDateTime startDate, NbDateTime endDate)
	{
		int iNumPurged = 0;

		Set set = m_noticeMap.entrySet();
		Iterator i = set.iterator();
		Map.Entry me = null;
		Notice notice = null;

		while(i.hasNext())
		{
			me = (Map.Entry)i.next();
			notice = (Notice)me.getValue();

			for(int k = 0; k < vecID.size(); k ++)
			{
				if(notice.isOnBoard(((Long)vecID.elementAt(k)).longValue()) &&
					   ((notice.isPublic() && bPublic) || (!notice.isPublic() && bPrivate)) &&
					   notice.isInCalendar())
				{
					NbDateTime startEventDate = notice.getEventDate();
					NbDateTime endEventDate = notice.getRealEndEventDate();
					if(startEventDate.fallsBetween(startDate, endDate) &&
					   endEventDate.onOrBefore(endDate))
					{
						iNumPurged ++;
						i.remove();
						finishDeleteNotice(notice);
						k = vecID.size();
					}
				}
			}
		}

		return iNumPurged;
	}

	public void addAttachment(long iNoticeID, byte[] fileData, String strFilename)
	{
		try
		{
			m_lock.lockWrite();
			m_dbFileHandler.saveNoticeAttachment(iNoticeID, fileData, strFilename);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Copies a stored attachment into the Tmp folder under m_fileWriterLock. Returns 0 after a
	 * copy or when loadFile returns null. Returns ERROR_LOADING_FILE when the name leaves the
	 * notice folder or the read fails, and ERROR_SAVING_FILE when the Tmp path escapes or the
	 * write fails.
	 */
	public int getAttachment(long iNoticeID, String strFilename)
	{
		try
		{
			m_fileWriterLock.lockWrite();

			String strPath = getAttachmentPath(iNoticeID);
			String strFolder = strPath;

			strPath = new StringBuffer(String.valueOf(strPath)).append(Utils.FILE_SEPARATOR).append(strFilename).toString();

			if(!isInFolder(strFolder, strPath))
			{
				return ErrorHandler.ERROR_LOADING_FILE;
			}

			byte[] fileData = null;
			try
			{
				fileData = Utils.loadFile(strPath);
			}
			catch(IOException e)
			{
				ErrorHandler.showError(new StringBuffer("getAttachment() error: ").append(e).toString());
				fileData = null;
				return ErrorHandler.ERROR_LOADING_FILE;
			}

			if(fileData == null)
			{
				// attachment doesn't exist
				return 0;
			}

			// The Tmp target is checked separately because it is a different base folder from the
			// stored attachment.
			strPath = getTmpAttachmentPath(iNoticeID);
			strFolder = strPath;

			if(!isInFolder(strFolder, new StringBuffer(String.valueOf(strFolder)).append(Utils.FILE_SEPARATOR).append(strFilename).toString()))
			{
				return ErrorHandler.ERROR_SAVING_FILE;
			}

			Utils.ensurePathExists(strPath);

			strPath = new StringBuffer(String.valueOf(strPath)).append(Utils.FILE_SEPARATOR).append(strFilename).toString();
	
			try
			{
				Utils.saveFile(fileData, strPath);
				return 0;
			}
			catch(IOException e)
			{
				ErrorHandler.showError(new StringBuffer("getAttachment() error: ").append(e).toString());
			}
		}
		finally
		{
			m_fileWriterLock.unlock();
		}

		return ErrorHandler.ERROR_SAVING_FILE;
	}

	/**
	 * Both notices must exist and the old one must list at least one attachment. A failed copy is
	 * reported but does not stop the rest, and the method returns ERROR_COPYING_ATTACHMENT if any
	 * copy failed.
	 */
	public int copyAttachments(long iOldNoticeID, long iNewNoticeID)
	{
		try
		{
			m_lock.lockWrite();
			Notice oldNotice = m_noticeMap.getByID(iOldNoticeID);
			Notice newNotice = m_noticeMap.getByID(iNewNoticeID);

			if((oldNotice == null) || (newNotice == null))
			{
				// notice does not exist
				return ErrorHandler.ERROR_NOTICE_DOES_NOT_EXIST;
			}

			if(oldNotice.getAttachmentCount() == 0)
			{
				// old notice has no attachments
				return ErrorHandler.ERROR_NOTICE_HAS_NO_ATTACHMENTS;
			}

			int iResult = 0;

			String strOldPath = getAttachmentPath(oldNotice.getID());
			String strNewPath = getAttachmentPath(newNotice.getID());

			Utils.ensurePathExists(strNewPath);

			// loop through all attachments and copy them
			File oldFile;
			File newFile;
			for(int i = 0; i < oldNotice.getAttachmentCount(); i ++)
			{
				oldFile = new File(new StringBuffer(String.valueOf(strOldPath)).append(Utils.FILE_SEPARATOR).append(oldNotice.getAttachment(i)).toString());
				newFile = new File(new StringBuffer(String.valueOf(strNewPath)).append(Utils.FILE_SEPARATOR).append(oldNotice.getAttachment(i)).toString());
				try
				{
					Utils.copyFile(oldFile, newFile);
				}
				catch(IOException e)
				{
					ErrorHandler.showError(new StringBuffer("copyAttachments() error: ").append(e).toString());
					iResult = ErrorHandler.ERROR_COPYING_ATTACHMENT;
				}
			}

			return iResult;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public void deleteAttachment(long iNoticeID, String strFilename)
	{
		try
		{
			m_lock.lockWrite();
			m_dbFileHandler.deleteNoticeAttachment(iNoticeID, strFilename);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getAllUserGroupData()
	{
		try
		{
			m_lock.lockRead();

			StringBuffer buf = new StringBuffer(AVG_UG_SIZE * m_userGroupMap.size());

			Set set = m_userGroupMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			UserGroup group;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				group = (UserGroup)me.getValue();

				buf.append(group.getData());
				buf.append(NbConstants.RECORD_DELIMITER);
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getUserGroupDataByID(long iID)
	{
		try
		{
			m_lock.lockRead();

			UserGroup group = m_userGroupMap.getByID(iID);

			if(group == null)
			{
				return null;
			}

			return group.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Returns a new UserGroup built from the cached one rather than the cached object itself.
	 */
	public UserGroup getUserGroupByName(String strName)
	{
		try
		{
			m_lock.lockRead();

			UserGroup group = m_userGroupMap.getByName(strName);

			if(group == null)
			{
				return null;
			}

			return new UserGroup(group);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public long getUserGroupIDByName(String strName)
	{
		try
		{
			m_lock.lockRead();

			UserGroup group = m_userGroupMap.getByName(strName);

			if(group == null)
			{
				return -1;
			}

			return group.getID();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getUserGroupNameByID(long iID)
	{
		try
		{
			m_lock.lockRead();

			UserGroup group = m_userGroupMap.getByID(iID);

			if(group == null)
			{
				return null;
			}

			return group.getName();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Collects the names under the read lock and sorts them with Utils' string comparator.
	 */
	public Vector getSortedUserGroupNames()
	{
		Vector vec = new Vector(m_userGroupMap.size());
		try
		{
			m_lock.lockRead();

			Set set = m_userGroupMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			UserGroup group;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				group = (UserGroup)me.getValue();

				vec.add(group.getName());
			}

			Collections.sort(vec, Utils.getStringComparator());
		}
		finally
		{
			m_lock.unlock();
		}

		return vec;
	}

	public String addNewUserGroup(UserGroup userGroup)
	{
		try
		{
			m_lock.lockWrite();

			// A duplicate name returns USERGROUP_NAME_EXISTS before anything is stored.
			if(m_userGroupMap.alreadyExists(userGroup))
			{
				return Integer.toString(ErrorHandler.ERROR_USERGROUP_NAME_EXISTS);
			}

			m_userGroupMap.addNew(userGroup);
			m_dbFileHandler.addUserGroup(userGroup);

			return userGroup.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String updateUserGroup(UserGroup userGroup)
	{
		try
		{
			m_lock.lockWrite();

			if(m_userGroupMap.alreadyExists(userGroup))
			{
				return Integer.toString(ErrorHandler.ERROR_USERGROUP_NAME_EXISTS);
			}

			if(m_userGroupMap.getByID(userGroup.getID()) == null)
			{
				return Integer.toString(ErrorHandler.ERROR_USERGROUP_DOES_NOT_EXIST);
			}

			m_userGroupMap.update(userGroup);
			m_dbFileHandler.updateUserGroup(userGroup);

			return userGroup.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Refuses with CANNOT_DEL_LAST_ADMIN_UG unless some admin belongs to another group. Members of
	 * the group are then deleted entirely, and other users lose the group from their viewable user
	 * groups.
	 */
	public int deleteUserGroup(long iUserGroupID)
	{
		try
		{
			m_lock.lockWrite();
			Set set = m_userMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			User user = null;
			boolean found = false;

			// The scan stops at the first admin found outside the group.
			while(i.hasNext() && !found)
			{
				me = (Map.Entry)i.next();
				user = (User)me.getValue();

				if(user.isAdmin())
				{
					if(user.getGroupID() != iUserGroupID)
					{
						found = true;
					}
				}
			}

			if(!found)
			{
				return ErrorHandler.ERROR_CANNOT_DEL_LAST_ADMIN_UG;
			}

			// Got an Administrator / delete user group.
			i = set.iterator();

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				user = (User)me.getValue();

				if(user.getGroupID() == iUserGroupID)
				{
					// Users are removed through the iterator before finishDeleteUser, which
					// handles notices, messages, context and files but not the map entry.
					i.remove();
					finishDeleteUser(user);
				}
				else
				{
					if(user.canViewUserGroup(iUserGroupID))
					{
						user.removeUserGroupID(iUserGroupID);
						m_userMap.update(user);
						m_dbFileHandler.updateUser(user);
					}
				}
			}

			m_userGroupMap.remove(iUserGroupID);
			m_dbFileHandler.deleteUserGroup(iUserGroupID);

			return 0;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getAllUserData()
	{
		try
		{
			m_lock.lockRead();

			StringBuffer buf = new StringBuffer(AVG_U_SIZE * m_userMap.size());
			Set set = m_userMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			User user;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				user = (User)me.getValue();

				buf.append(user.getData());
				buf.append(NbConstants.RECORD_DELIMITER);
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Returns a copy of the user with the given ID.
	 *
	 * @param iID ID of the user to retrieve from the Store.
	 * @return a copy of the user, or null if there is no such user
	 */
	public User getUserByID(long iID)
	{
		try
		{
			m_lock.lockRead();

			User user = m_userMap.getByID(iID);

			if(user == null)
			{
				return null;
			}

			return new User(user);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Returns the data string of the user with the given ID.
	 *
	 * @param iID ID of the user to return
	 * @return the user's data string, or null if there is no such user
	 */
	public String getUserDataByID(long iID)
	{
		try
		{
			m_lock.lockRead();

			User user = m_userMap.getByID(iID);

			if(user == null)
			{
				return null;
			}

			return user.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Retrieves a User based on user name and group name.
	 *
	 * @param strUsername Name of the user to retrieve.
	 * @param strGroupName The group of the user to retrieve.
	 * @return a copy of the user, or null if the group or user does not exist
	 */
	public User getUserByNameAndGroup(String strUsername, String strGroupName)
	{
		try
		{
			m_lock.lockRead();

			UserGroup group = m_userGroupMap.getByName(strGroupName);

			if(group == null)
			{
				return null;
			}

			User user = m_userMap.getByNameAndGroup(strUsername, group.getID());
			if(user == null)
			{
				return null;
			}

			return new User(user);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String addNewUser(User user)
	{
		try
		{
			m_lock.lockWrite();

			// alreadyExists reports ERROR_USER_DOES_NOT_EXIST when the user is free to add. Any
			// other code is returned as a string and nothing is stored.
			int result = m_userMap.alreadyExists(user);
			if(result == ErrorHandler.ERROR_USER_DOES_NOT_EXIST)
			{
				m_userMap.addNew(user);
				m_dbFileHandler.addUser(user, NbConstants.isFull() && NoticeServlet.isMessagingOn());

				return user.getData();
			}

			return Integer.toString(result);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String importUsers(Vector vec)
	{
		StringBuffer errorBuf = new StringBuffer(200000);
		NbCounter errorCounter = new NbCounter();
		// Checks all users before adding any, so one duplicate stops the whole import. The scan
		// returns early, with the errors gathered so far, as soon as the counter set here reads
		// below zero.
		errorCounter.set(ErrorHandler.MAX_IMPORT_ERRORS - 1);

		try
		{
			m_lock.lockWrite();

			// first loop through and check for errors.
			for(int i = 0; i < vec.size(); i ++)
			{
				User user = (User)vec.elementAt(i);

				int result = m_userMap.alreadyExists(user);
				if(result == ErrorHandler.ERROR_USER_OR_ALIAS_NAME_EXISTS)
				{
					ErrorHandler.addImportError(errorBuf, i + 1,
						new StringBuffer("Duplicate username or aliasname: ").append(user.getName()).append(" '").append(user.getAliasName()).append("'").toString(), errorCounter);
				}

				if(errorCounter.get() < 0)
				{
					return errorBuf.toString();
				}
			}

			// no errors, so import all records
			if(errorBuf.length() == 0)
			{
				// This second pass runs only when the first pass found no errors, so the import
				// adds all users or none.
				for(int i = 0; i < vec.size(); i ++)
				{
					User user = (User)vec.elementAt(i);
					m_userMap.addNew(user);
					m_dbFileHandler.addUser(user, NbConstants.isFull() && NoticeServlet.isMessagingOn());
				}
			}

			return errorBuf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String updateUser(User user)
	{
		try
		{
			m_lock.lockWrite();

			// A name or alias clash is checked before existence, so a clash is reported even for
			// an unknown ID.
			int result = m_userMap.alreadyExists(user);
			if(result == ErrorHandler.ERROR_USER_OR_ALIAS_NAME_EXISTS)
			{
				return Integer.toString(ErrorHandler.ERROR_USER_OR_ALIAS_NAME_EXISTS);
			}

			if(m_userMap.getByID(user.getID()) == null)
			{
				return Integer.toString(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
			}

			m_userMap.update(user);
			m_dbFileHandler.updateUser(user);

			return user.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public int deleteUser(long iUserID)
	{
		try
		{
			m_lock.lockWrite();

			User user = m_userMap.getByID(iUserID);

			if(user == null)
			{
				return ErrorHandler.ERROR_USER_DOES_NOT_EXIST;
			}

			// an administrator can only be deleted if another administrator remains
			if(user.isAdmin())
			{
				// An admin can be deleted only while another admin exists. Otherwise the method
				// returns CANNOT_DEL_LAST_ADMIN.
				Set set = m_userMap.entrySet();
				Iterator i = set.iterator();
				Map.Entry me = null;
				User otherUser = null;
				boolean found = false;

				while(i.hasNext() && !found)
				{
					me = (Map.Entry)i.next();
					otherUser = (User)me.getValue();

					if(otherUser.isAdmin())
					{
						if(otherUser.getID() != iUserID)
						{
							found = true;
						}
					}
				}

				if(!found)
				{
					return ErrorHandler.ERROR_CANNOT_DEL_LAST_ADMIN;
				}
			}

			// remove them from the cached list of users and delete associated files
			m_userMap.remove(iUserID);
			// The map entry is removed first; finishDeleteUser handles the related data.
			finishDeleteUser(user);
		}
		finally
		{
			m_lock.unlock();
		}

		return 0;
	}

	private void finishDeleteUser(User user)
	{
		if(user == null)
		{
			return;
		}

		long iUserID = user.getID();

		// In the full edition, the deleted user's name is copied into the author field of each
		// notice they created, so those notices still show an author.
		if(NbConstants.isFull())
		{
			// set the author field of all notices created by this user
			Set set = m_noticeMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Notice notice;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				notice = (Notice)me.getValue();

				if(notice.getCreatorID() == iUserID)
				{
					notice.setAuthor(user.getName());

					// replace notice in cache
					m_noticeMap.update(notice);
					m_dbFileHandler.updateNotice(notice);
				}
			}

			// Removes the user's sent and received messages from the caches, then deletes both
			// message folders on disk.
			if(NoticeServlet.isMessagingOn())
			{
				// remove all sent and received messages of the user

				set = m_sentMsgMap.entrySet();
				i = set.iterator();
				Map.Entry me2 = null;
				Message msg;
				while(i.hasNext())
				{
					me2 = (Map.Entry)i.next();
					msg = (Message)me2.getValue();

					if(msg.getSenderID() == iUserID)
					{
						i.remove();
					}
				}

				set = m_recvMsgMap.entrySet();
				i = set.iterator();

				while(i.hasNext())
				{
					me2 = (Map.Entry)i.next();
					msg = (Message)me2.getValue();

					if(msg.getRecipientID() == iUserID)
					{
						i.remove();
					}
				}

				m_dbFileHandler.deleteSentMessageFolder(iUserID);
				m_dbFileHandler.deleteRecvMessageFolder(iUserID);
			}
		}

		// remove any user context cache if created
		UserContext uc = m_userContextMap.getByID(iUserID);
		// User contexts are optional, so only an existing one is removed.
		if(uc != null)
		{
			m_userContextMap.remove(iUserID);
			m_dbFileHandler.deleteUserContext(iUserID);
		}

		// delete this user on disk
		m_dbFileHandler.deleteUser(iUserID);

		// Notify client(s) that the particular user has been deleted.
		m_sockCacher.notifyUserDeleted(iUserID);
	}

	/**
	 * The comma-separated IDs are parsed before locking, and each token must be a valid long. A
	 * move is handed to multiUserMove before the write lock is taken here, because multiUserMove
	 * takes that lock itself.
	 */
	public int multiUserEdit(int iType, String strUserIDs, User user, MultiUserData multiUserData)
	{
		int i;

		// get all user id's
		Vector vecIDs = new Vector(200, 100);
		StringTokenizer tok = new StringTokenizer(strUserIDs, ",");
		while(tok.hasMoreTokens())
		{
			vecIDs.add(Long.valueOf(tok.nextToken().trim()));
		}

		if(iType == NbConstants.MULTI_USER_MOVE)
		{
			return multiUserMove(vecIDs, user);
		}

		try
		{
			m_lock.lockWrite();

			// make sure an administrator outside the edited users remains
			if(((iType == NbConstants.MULTI_USER_REM_ROLE) && user.isAdmin()) ||
				(iType == NbConstants.MULTI_USER_EDIT) && (!user.isAdmin()))
			{
				// Removing admin rights, or editing users into non-admins, needs an admin outside
				// the selected IDs. Otherwise CANNOT_REMOVE_ALL_ADMIN_ROLES is returned before any
				// user changes.
				Set set = m_userMap.entrySet();
				Iterator it = set.iterator();
				Map.Entry me = null;
				User otherUser = null;
				boolean found = false;

				while(it.hasNext() && !found)
				{
					me = (Map.Entry)it.next();
					otherUser = (User)me.getValue();

					if(otherUser.isAdmin())
					{
						if(!vecIDs.contains(new Long(otherUser.getID())))
						{
							found = true;
						}
					}
				}

				if(!found)
				{
					return ErrorHandler.ERROR_CANNOT_REMOVE_ALL_ADMIN_ROLES;
				}
			}

			// Before the per-user loop, each board in the template adds its own group to the
			// template's group list, so granted boards come with their groups.
			if(iType == NbConstants.MULTI_USER_ADD_BG)
			{
				// add on board groups
				// if user has add board, add them on board group list as well
				for(i = 0; i < user.getBoardIDCount(); i ++)
				{
					Board board = m_boardMap.getByID(user.getBoardID(i));
					if(board != null)
					{
						BoardGroup group = m_boardGroupMap.getByID(board.getGroupID());
						if(group != null)
						{
							user.addBoardGroupID(group.getID());
						}
					}
				}
			}
			else if(iType == NbConstants.MULTI_USER_REM_BG)
			{
				// collect the board groups to remove
				Vector vec = new Vector(100);
				// For a group removal, every board in those groups is added to the template's
				// board list, so the loop below removes the boards along with their groups.
				for(i = 0; i < user.getBoardGroupIDCount(); i ++)
				{
					vec.add(new Long(user.getBoardGroupID(i)));
				}

				// add all boards of those groups to the boards to remove
				Set set = m_boardMap.entrySet();
				Iterator it = set.iterator();
				Map.Entry me = null;
				while(it.hasNext())
				{
					me = (Map.Entry)it.next();
					Board board = (Board)me.getValue();

					if(vec.contains(new Long(board.getGroupID())))
					{
						user.addBoardID(board.getID());
					}
				}
			}

			// Now loop through the Cache and update every user with the given
			// parms from the user object.
			for(int u = 0; u < vecIDs.size(); u ++)
			{
				// IDs with no user are skipped. Each remaining user is changed from the template
				// and saved.
				User oldUser = m_userMap.getByID(((Long)vecIDs.elementAt(u)).longValue());
				if(oldUser == null)
				{
					continue;
				}
	
				if(iType == NbConstants.MULTI_USER_EDIT)
				{
					// Password - only change if supplied.
					if(user.getPassword().length() > 0)
					{
						// An empty template password leaves each user's password unchanged. All
						// other access settings and lists are replaced with the template's.
						oldUser.setPassword(user.getPassword());
					}
	
					oldUser.setAccessFlags(user);
					oldUser.setEditPublicCalNotices(user.canEditPublicCalNotices());
					oldUser.setEditPrivateCalNotices(user.canEditPrivateCalNotices());
					oldUser.setBoardGroupIDs(user.getBoardGroupIDs());
					oldUser.setBoardIDs(user.getBoardIDs());
					oldUser.setUserGroupIDs(user.getUserGroupIDs());
	
					oldUser.setWriteBoardGroupIDs(user.getWriteBoardGroupIDs());
					oldUser.setWriteBoardIDs(user.getWriteBoardIDs());
					oldUser.setWriteUserGroupIDs(user.getWriteUserGroupIDs());
				}
				else if(iType == NbConstants.MULTI_USER_ADD_ROLE)
				{
					// ADD roles
					oldUser.setOnAccessFlagsOnly(user);
	
					// Only one messaging level is applied, in this order of precedence: send to
					// everyone, then send to own group, then receive only.
					if(multiUserData.bMsgSendEveryone)
					{
						oldUser.setMessagingSendEveryone();
					}
					else if(multiUserData.bMsgSendOwnGroup)
					{
						oldUser.setMessagingSendOwnGroup();
					}
					else if(multiUserData.bMsgRecvOnly)
					{
						oldUser.setMessagingRecvOnly();
					}
				}
				else if(iType == NbConstants.MULTI_USER_REM_ROLE)
				{
					// REMOVE roles.
					oldUser.removeOnAccessFlagsOnly(user);
	
					// Removing either send right leaves the user on receive only.
					if(multiUserData.bMsgSendEveryone)
					{
						oldUser.setMessagingRecvOnly();
					}
	
					if(multiUserData.bMsgSendOwnGroup)
					{
						oldUser.setMessagingRecvOnly();
					}
				}
				else if(iType == NbConstants.MULTI_USER_ADD_UG)
				{
					// Granting a user group without write access also drops any write access the
					// user had to it. The template's write groups are then added.
					for(i = 0; i < user.getUserGroupIDCount(); i ++)
					{
						// add the user group
						oldUser.addUserGroupID(user.getUserGroupID(i));
	
						// If selected usergroup is not selected for write access, remove it from the write list
						if(!user.canWriteToUserGroup(user.getUserGroupID(i)))
						{
							oldUser.removeWriteUserGroupID(user.getUserGroupID(i));
						}
					}
	
					for(i = 0; i < user.getWriteUserGroupIDCount(); i ++)
					{
						// add the write user group
						oldUser.addWriteUserGroupID(user.getWriteUserGroupID(i));
					}
				}
				else if(iType == NbConstants.MULTI_USER_REM_UG)
				{
					for(i = 0; i < user.getUserGroupIDCount(); i ++)
					{
						// remove the user group
						oldUser.removeUserGroupID(user.getUserGroupID(i));
						oldUser.removeWriteUserGroupID(user.getUserGroupID(i));
					}
	
					for(i = 0; i < user.getWriteUserGroupIDCount(); i ++)
					{
						// remove the write user group
						oldUser.removeWriteUserGroupID(user.getWriteUserGroupID(i));
					}
				}
				else if(iType == NbConstants.MULTI_USER_ADD_BG)
				{
					// Same rule for board groups and boards: granted without write access means
					// write access is removed, then the template's write groups and boards are
					// added.
					for(i = 0; i < user.getBoardGroupIDCount(); i ++)
					{
						oldUser.addBoardGroupID(user.getBoardGroupID(i));

						// If selected boardgroup is not selected for write access, remove it from the write list
						if(!user.canWriteToBoardGroup(user.getBoardGroupID(i)))
						{
							oldUser.removeWriteBoardGroupID(user.getBoardGroupID(i));
						}
					}

					for(i = 0; i < user.getBoardIDCount(); i ++)
					{
						oldUser.addBoardID(user.getBoardID(i));

						// If selected board is not selected for write access, remove it from the write list
						if(!user.canWriteToBoard(user.getBoardID(i)))
						{
							oldUser.removeWriteBoardID(user.getBoardID(i));
						}
					}

					for(i = 0; i < user.getWriteBoardGroupIDCount(); i ++)
					{
						// add the write board group
						oldUser.addWriteBoardGroupID(user.getWriteBoardGroupID(i));
					}

					for(i = 0; i < user.getWriteBoardIDCount(); i ++)
					{
						// add the write board
						oldUser.addWriteBoardID(user.getWriteBoardID(i));
					}
				}
				else if(iType == NbConstants.MULTI_USER_REM_BG)
				{
					// Removing a group or board also removes write access to it.
					for(i = 0; i < user.getBoardGroupIDCount(); i ++)
					{
						// remove the board group
						oldUser.removeBoardGroupID(user.getBoardGroupID(i));
						oldUser.removeWriteBoardGroupID(user.getBoardGroupID(i));
					}
	
					for(i = 0; i < user.getBoardIDCount(); i ++)
					{
						// remove the board
						oldUser.removeBoardID(user.getBoardID(i));
						oldUser.removeWriteBoardID(user.getBoardID(i));
					}
	
					for(i = 0; i < user.getWriteBoardGroupIDCount(); i ++)
					{
						// remove the write board group
						oldUser.removeWriteBoardGroupID(user.getWriteBoardGroupID(i));
					}
	
					for(i = 0; i < user.getWriteBoardIDCount(); i ++)
					{
						// remove the write board
						oldUser.removeWriteBoardID(user.getWriteBoardID(i));
					}
				}
	
				// update the user
				m_userMap.update(oldUser);
				m_dbFileHandler.updateUser(oldUser);
			}

			return 0;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Each user is tested under the target group by setting a scratch copy of their data to that
	 * group. Users whose name would clash are skipped and the rest move. If any clash occurred,
	 * the result is MOVE_USER_NAME_EXISTS.
	 */
	private int multiUserMove(Vector vecIDs, User user)
	{
		int iResult = 0;
		try
		{
			m_lock.lockWrite();

			User tmpUser = new User();
			for(int u = 0; u < vecIDs.size(); u ++)
			{
				User oldUser = m_userMap.getByID(((Long)vecIDs.elementAt(u)).longValue());
				if(oldUser == null)
				{
					continue;
				}

				tmpUser.setData(oldUser.getData());
				tmpUser.setGroupID(user.getGroupID());

				if(m_userMap.alreadyExists(tmpUser) == ErrorHandler.ERROR_USER_DOES_NOT_EXIST)
				{
					// no duplicate so go ahead and move
					oldUser.setGroupID(user.getGroupID());

					// update the user
					m_userMap.update(oldUser);
					m_dbFileHandler.updateUser(oldUser);
				}
				else
				{
					iResult = ErrorHandler.ERROR_MOVE_USER_NAME_EXISTS;
				}
			}

			return iResult;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getUserContextByUserID(long iUserID)
	{
		try
		{
			m_lock.lockWrite();

			// try to find in the cache
			UserContext uc = m_userContextMap.getByID(iUserID);
			if(uc != null)
			{
				return uc.getData();
			}

			uc = m_userContextMap.getByID(iUserID);
			if(uc != null)
			{
				m_dbFileHandler.addUserContext(uc);

				return uc.getData();
			}

			ErrorHandler.showError(new StringBuffer("DataStore: error getting UserContext for: ").append(iUserID).toString());

			// user context not created yet, so return a default one for this user
			uc = new UserContext();
			// When no context exists, a default one carrying the user ID is returned without being
			// stored, after the error has been reported.
			uc.setID(iUserID);
			return uc.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * A null context is ignored. An existing one is replaced, otherwise the context is added, and
	 * the matching file call follows in both cases.
	 */
	public void updateUserContext(UserContext uc)
	{
		try
		{
			m_lock.lockWrite();

			if(uc != null)
			{
				UserContext cachedUC = m_userContextMap.getByID(uc.getID());
				if(cachedUC != null)
				{
					// user context data already exists in the cache
					m_userContextMap.update(uc);
					m_dbFileHandler.updateUserContext(uc);
				}
				else
				{
					m_userContextMap.addNew(uc);
					m_dbFileHandler.addUserContext(uc);
				}
			}
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Any type other than MSG_TYPE_RECV reads the sent store, but sent messages are listed only
	 * when the type equals MSG_TYPE_SENT.
	 */
	public String getInstantMessages(long iUserID, int iMsgType)
	{
		MessageMap msgMap;

		StringBuffer buf = new StringBuffer(MSG_BUF_SIZE);
		try
		{
			m_lock.lockRead();

			if(iMsgType == NbConstants.MSG_TYPE_RECV)
			{
				msgMap = m_recvMsgMap;
			}
			else
			{
				msgMap = m_sentMsgMap;
			}

			Set set = msgMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Message msg;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				msg = (Message)me.getValue();

				if(((iMsgType == NbConstants.MSG_TYPE_RECV) && (msg.getRecipientID() == iUserID)) ||
				   ((iMsgType == NbConstants.MSG_TYPE_SENT) && (msg.getSenderID() == iUserID)))
				{
					buf.append(msg.getData());
					buf.append(NbConstants.RECORD_DELIMITER);
				}
			}

			return buf.toString();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getLatestMessage(long iUserID, long iMsgID)
	{
		try
		{
			m_lock.lockRead();

			Message msg;
			msg = (Message)m_recvMsgMap.getByID(iMsgID);

			// A message addressed to another user is treated like a missing one and returns "".
			if((msg == null) || (msg.getRecipientID() != iUserID))
			{
				return "";
			}

			return msg.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String getSentMessageByID(long iUserID, long iMsgID)
	{
		try
		{
			m_lock.lockRead();

			Message msg;
			msg = (Message)m_sentMsgMap.getByID(iMsgID);

			if((msg == null) || (msg.getSenderID() != iUserID))
			{
				return "";
			}

			return msg.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}


	/**
	 * Picks the unread received message with the latest send date. On equal dates the one met
	 * first is kept, and "" is returned when there is none.
	 */
	public String findLatestMessage(long iUserID)
	{
		try
		{
			m_lock.lockRead();

			Set set = m_recvMsgMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Message msg = null;
			Message latestMsg = null;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				msg = (Message)me.getValue();

				if(!msg.isRead() && (msg.getRecipientID() == iUserID))
				{
					if(latestMsg == null)
					{
						latestMsg = msg;
					}
					else
					{
						if(msg.getSendDate().after(latestMsg.getSendDate()))
						{
							latestMsg = msg;
						}
					}
				}
			}

			if(latestMsg != null)
			{
				return latestMsg.getData();
			}

			return "";
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String updateInstantMessage(int iMsgType, Message msg)
	{
		try
		{
			m_lock.lockWrite();

			if(iMsgType == NbConstants.MSG_TYPE_RECV)
			{
				m_recvMsgMap.update(msg);
				m_dbFileHandler.updateRecvMessage(msg);
			}
			else
			{
				m_sentMsgMap.update(msg);
				m_dbFileHandler.updateSentMessage(msg);
			}

			return msg.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String messageRead(long iMsgID, long iUserID, String strSessionID)
	{
		try
		{
			m_lock.lockWrite();

			Message recvMsg = m_recvMsgMap.getByID(iMsgID);

			if((recvMsg == null) || (recvMsg.getRecipientID() != iUserID))
			{
				return Integer.toString(ErrorHandler.ERROR_MSG_DOES_NOT_EXIST);
			}

			// For a delivered, non-scheduled message, the read is also recorded on the linked sent
			// copy, and the sender is notified only when that copy changed.
			if(!recvMsg.isScheduled() && (recvMsg.getSentMsgID() != -1))
			{
				Message sentMsg = m_sentMsgMap.getByID(recvMsg.getSentMsgID());
				if(sentMsg != null)
				{
					if(sentMsg.addReadUserData(iUserID, new NbDateTime()))
					{
						m_sentMsgMap.update(sentMsg);
						m_dbFileHandler.updateSentMessage(sentMsg);
						m_sockCacher.notifyMessageRead(sentMsg.getSenderID(), sentMsg.getID());
					}
				}
			}

			// The received copy is always marked read and saved, even when its sent copy is
			// missing.
			recvMsg.setRead(true);

			m_recvMsgMap.update(recvMsg);
			m_dbFileHandler.updateRecvMessage(recvMsg);

			return recvMsg.getData();
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public int deleteInstantMessage(long iUserID, int iMsgType, long iMsgID)
	{
		try
		{
			m_lock.lockWrite();

			if(iMsgType == NbConstants.MSG_TYPE_RECV)
			{
				m_recvMsgMap.remove(iMsgID);
				m_dbFileHandler.deleteRecvMessage(iMsgID, iUserID);
			}
			else
			{
				m_sentMsgMap.remove(iMsgID);
				m_dbFileHandler.deleteSentMessage(iMsgID, iUserID);
			}
		}
		finally
		{
			m_lock.unlock();
		}

		return 0;
	}

	public int deleteAllInstantMessages(long iUserID, int iMsgType)
	{
		try
		{
			m_lock.lockWrite();
			return doDeleteAllInstantMessages(iUserID, iMsgType);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	/**
	 * Takes no lock itself; deleteAllInstantMessages wraps it in the write lock. Messages are
	 * removed through the iterator and their files deleted one by one.
	 */
	public int doDeleteAllInstantMessages(long iUserID, int iMsgType)
	{
		MessageMap msgMap;
		if(iMsgType == NbConstants.MSG_TYPE_RECV)
		{
			msgMap = m_recvMsgMap;
		}
		else
		{
			msgMap = m_sentMsgMap;
		}

		Set set = msgMap.entrySet();
		Iterator i = set.iterator();
		Map.Entry me = null;
		Message msg;

		while(i.hasNext())
		{
			me = (Map.Entry)i.next();
			msg = (Message)me.getValue();

			// delete all
			if((iMsgType == NbConstants.MSG_TYPE_RECV) && (msg.getRecipientID() == iUserID))
			{
				i.remove();
				m_dbFileHandler.deleteRecvMessage(msg.getID(), iUserID);
			}
			else if((iMsgType == NbConstants.MSG_TYPE_SENT) && (msg.getSenderID() == iUserID))
			{
				i.remove();
				m_dbFileHandler.deleteSentMessage(msg.getID(), iUserID);
			}
		}

		return 0;
	}


	public NbDateTime findNextEarliestReminder()
	{
		try
		{
			m_lock.lockRead();

			Set set = m_schedMsgMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Message msg = null;

			NbDateTime earlistDate = new NbDateTime();
			long iEarlistID = -1;

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				msg = (Message)me.getValue();

				// iEarlistID stays -1 until the first message is seen, so it signals whether any
				// scheduled message exists. The returned date is a separate NbDateTime set from
				// the earliest send date, and null means none.
				if(iEarlistID == -1)
				{
					earlistDate.setDate(msg.getSendDate());
					iEarlistID = msg.getID();
				}
				else
				{
					if(msg.getSendDate().before(earlistDate))
					{
						earlistDate.setDate(msg.getSendDate());
						iEarlistID = msg.getID();
					}
				}
			}


			if(iEarlistID != -1)
			{
				return earlistDate;
			}

			return null;
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public int deliverAllReminders()
	{
		try
		{
			m_lock.lockWrite();

			Set set = m_schedMsgMap.entrySet();
			Iterator i = set.iterator();
			Map.Entry me = null;
			Message msg = null;

			NbDateTime nowDate = new NbDateTime();
			// Messages whose send date is before or equal to the current date are treated as due.
			nowDate.setToToday();

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				msg = (Message)me.getValue();

				if((msg.getSendDate().before(nowDate) || msg.getSendDate().equals(nowDate)))
				{
					doDeliverMessage(msg);
					// The delivered message leaves the scheduled store through the iterator, and
					// its file is deleted right after.
					i.remove();

					// delete the delivered scheduled message
					m_dbFileHandler.deleteSchedMessage(msg.getID());

					// Update any notices that have the id in it
					Notice notice = m_noticeMap.getByMessageID(msg.getID());
					// The owning notice is found by message ID and its reminder ID is set to -1.
					// The change is announced with "-1" in place of a client session ID.
					if(notice != null)
					{
						notice.setReminderID(-1);
						m_noticeMap.update(notice);

						// save the notice and notify clients that it has changed
						m_dbFileHandler.updateNotice(notice);
						m_sockCacher.notifyNoticeEdited(notice, "-1");
					}
				}
			}

			return 0;
		}
		finally
		{
			m_lock.unlock();
		}
	}


	/**
	 * The popup is only sent through the socket cacher; nothing is stored.
	 */
	public void deliverPopupMessage(Message msg)
	{
		try
		{
			m_lock.lockWrite();

			m_sockCacher.sendPopupMessage(msg);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	public String deliverMessage(Message msg)
	{
		try
		{
			m_lock.lockWrite();

			return doDeliverMessage(msg);
		}
		finally
		{
			m_lock.unlock();
		}
	}

	private String doDeliverMessage(Message msg)
	{
		Message sentMsg;

		// A non-scheduled message first gets a sent copy, marked read. The copy's ID is stored on
		// the outgoing message so each received copy can link back to it in messageRead. A
		// scheduled message is its own sent record.
		if(!msg.isScheduled())
		{
			sentMsg = new Message(msg);
			sentMsg.setRead(true);

			// save sent message
			m_sentMsgMap.addNew(sentMsg);
			m_dbFileHandler.addSentMessage(sentMsg);

			// Save ID of our sent message in our deliver message
			msg.setSentMsgID(sentMsg.getID());
		}
		else
		{
			sentMsg = msg;
		}

		// Only recipients that still exist get a copy. Unknown user IDs are skipped without error.
		for(int i = 0; i < msg.getUserIDCount(); i ++)
		{
			User user = m_userMap.getByID(msg.getUserID(i));
			if(user != null)
			{
				// save received message
				deliverOneMessage(user.getID(), msg);
			}
		}

		// now return sent message data
		return sentMsg.getData();
	}

	/**
	 * Each recipient gets a separate copy with its own recipient ID, stored, saved and announced.
	 * The method always returns true.
	 */
	private boolean deliverOneMessage(long iRecipientID, Message msg)
	{
		Message sentMsg = new Message(msg);
		sentMsg.setRecipientID(iRecipientID);

		// save received message
		m_recvMsgMap.addNew(sentMsg);
		m_dbFileHandler.addRecvMessage(sentMsg);

		// send new message dialog
		m_sockCacher.notifyNewMessage(iRecipientID, sentMsg.getID());

		return true;
	}

	/**
	 * Called from the constructor before the socket server starts.
	 */
	private synchronized boolean loadDatabase()
	{
		String strVal = "";
		long iBoardID = 0L, iBoardGroupID = 0L, iNoticeID = 0L;
		long iUserID = 0L, iUserGroupID = 0L;

		// Board ID
		strVal = ReadFile(new StringBuffer(String.valueOf(m_strDataIDPath)).append(Utils.FILE_SEPARATOR).append("id_b.dat").toString());
		try
		{
			// If the ID file is missing, ReadFile returns null and trim throws. The catch then
			// handles it like an unreadable number and starts the sequence from 1.
			iBoardID = Long.valueOf(strVal.trim());
		}
		catch(Exception e)
		{
			ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() load last BoardID error: ").append(e).toString());
			iBoardID = 1;
		}

		// Board Group ID
		strVal = ReadFile(new StringBuffer(String.valueOf(m_strDataIDPath)).append(Utils.FILE_SEPARATOR).append("id_g.dat").toString());
		try
		{
			iBoardGroupID = Long.valueOf(strVal.trim());
		}
		catch(Exception e)
		{
			ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() load last BoardGroupID error: ").append(e).toString());
			iBoardGroupID = 1;
		}

		// Notice ID
		strVal = ReadFile(new StringBuffer(String.valueOf(m_strDataIDPath)).append(Utils.FILE_SEPARATOR).append("id_n.dat").toString());
		try
		{
			iNoticeID = Long.valueOf(strVal.trim());
		}
		catch(Exception e)
		{
			ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() load last NoticeID error: ").append(e).toString());
			iNoticeID = 1;
		}

		// User ID
		strVal = ReadFile(new StringBuffer(String.valueOf(m_strDataIDPath)).append(Utils.FILE_SEPARATOR).append("id_u.dat").toString());
		try
		{
			iUserID = Long.valueOf(strVal.trim());
		}
		catch(Exception e)
		{
			ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() load last UserID error: ").append(e).toString());
			iUserID = 1;
		}

		// User Group ID
		strVal = ReadFile(new StringBuffer(String.valueOf(m_strDataIDPath)).append(Utils.FILE_SEPARATOR).append("id_c.dat").toString());
		try
		{
			iUserGroupID = Long.valueOf(strVal.trim());
		}
		catch(Exception e)
		{
			ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() load last UserGroupID error: ").append(e).toString());
			iUserGroupID = 1;
		}

		// get last message ID
		long iMsgSentID = 0;
		long iMsgRecvID = 0;
		long iMsgSchedID = 0;

		// Message IDs are read only in the full edition. In other editions all three message
		// caches start at 0.
		if(NbConstants.isFull())
		{
			// Sent Message ID
			strVal = ReadFile(new StringBuffer(String.valueOf(m_strDataIDPath)).append(Utils.FILE_SEPARATOR).append("id_m.dat").toString());
			try
			{
				iMsgSentID = Long.valueOf(strVal.trim());
			}
			catch(Exception e)
			{
				ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() load last SentMsgID error: ").append(e).toString());
				iMsgSentID = 1;
			}

			// Received Message ID
			strVal = ReadFile(new StringBuffer(String.valueOf(m_strDataIDPath)).append(Utils.FILE_SEPARATOR).append("id_m.dat").toString());
			try
			{
				iMsgRecvID = Long.valueOf(strVal.trim());
			}
			catch(Exception e)
			{
				ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() load last RecvMsgID error: ").append(e).toString());
				iMsgRecvID = 1;
			}

			// Scheduled Message ID
			strVal = ReadFile(new StringBuffer(String.valueOf(m_strDataIDPath)).append(Utils.FILE_SEPARATOR).append("id_m.dat").toString());
			try
			{
				iMsgSchedID = Long.valueOf(strVal.trim());
			}
			catch(Exception e)
			{
				ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() load last SchedMsgID error: ").append(e).toString());
				iMsgSchedID = 1;
			}
		}

		// create the caches, starting from the last saved IDs
		m_boardMap = new BoardMap(iBoardID);
		// Each cache starts from its saved last ID. Loaded records then adjust the starting point
		// that getSeqStartVal reports.
		m_boardGroupMap = new BoardGroupMap(iBoardGroupID);
		m_noticeMap = new NoticeMap(iNoticeID);
		m_userMap = new UserMap(iUserID);
		m_userGroupMap = new UserGroupMap(iUserGroupID);
		m_userContextMap = new UserContextMap();
		m_sentMsgMap = new MessageMap(iMsgSentID);
		m_recvMsgMap = new MessageMap(iMsgRecvID);
		m_schedMsgMap = new MessageMap(iMsgSchedID);

		File dataDir = new File(m_strDataPath);
		String[] strFileName = dataDir.list();
		String[] strAttachments = null;
		File tmpFile;
		Notice notice;

		// go through all files and load data
		for(int i = 0; i < strFileName.length; i ++)
		{
			// Leftover temporary files are deleted rather than loaded.
			if(strFileName[i].endsWith(NbConstants.TMP_FILENAME_EXT))
			{
				ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() found tmp dat file: ").append(strFileName[i]).toString());
				// delete tmp files
				tmpFile = new File(dataDir, strFileName[i]);
				tmpFile.delete();
			}
			else if(strFileName[i].startsWith("n") && strFileName[i].endsWith(".dat"))
			{
				notice = ReadNoticeFromDisk(new StringBuffer(String.valueOf(m_strDataPath)).append(strFileName[i]).toString());
				m_noticeMap.loadExisting(notice);

				// register the notice's attachments, deleting leftover tmp files
				String strFolderName = strFileName[i].substring(0, strFileName[i].length() - 4);
				File folderDir = new File(new StringBuffer(String.valueOf(m_strDataPath)).append(strFolderName).toString());
				if(folderDir.exists())
				{
					strAttachments = folderDir.list();
					for(int j = 0; j < strAttachments.length; j ++)
					{
						if(strAttachments[j].endsWith(NbConstants.TMP_FILENAME_EXT))
						{
							ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() found tmp notice attachment file: ").append(strAttachments[j]).toString());
							// delete tmp files
							tmpFile = new File(folderDir, strAttachments[j]);
							tmpFile.delete();
						}
						else
						{
							notice.addAttachment(strAttachments[j]);
						}
					}
				}
			}
			else if(strFileName[i].startsWith("b") && strFileName[i].endsWith(".dat"))
			{
				m_boardMap.loadExisting(ReadBoardFromDisk(new StringBuffer(String.valueOf(m_strDataPath)).append(strFileName[i]).toString()));

				// delete leftover tmp files in the board's folder
				String strFolderName = strFileName[i].substring(0, strFileName[i].length() - 4);
				File folderDir = new File(new StringBuffer(String.valueOf(m_strDataPath)).append(strFolderName).toString());
				if(folderDir.exists())
				{
					strAttachments = folderDir.list();
					for(int j = 0; j < strAttachments.length; j ++)
					{
						if(strAttachments[j].endsWith(NbConstants.TMP_FILENAME_EXT))
						{
							ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() found tmp board BG img file: ").append(strAttachments[j]).toString());
							// delete tmp files
							tmpFile = new File(folderDir, strAttachments[j]);
							tmpFile.delete();
						}
					}
				}
			}
			else if(strFileName[i].startsWith("g") && strFileName[i].endsWith(".dat"))
			{
				m_boardGroupMap.loadExisting(ReadBoardGroupFromDisk(new StringBuffer(String.valueOf(m_strDataPath)).append(strFileName[i]).toString()));
			}
			else if(strFileName[i].startsWith("u") && strFileName[i].endsWith(".dat"))
			{
				m_userMap.loadExisting(ReadUserFromDisk(new StringBuffer(String.valueOf(m_strDataPath)).append(strFileName[i]).toString()));
			}
			else if(strFileName[i].startsWith("c") && strFileName[i].endsWith(".dat"))
			{
				m_userGroupMap.loadExisting(ReadUserGroupFromDisk(new StringBuffer(String.valueOf(m_strDataPath)).append(strFileName[i]).toString()));
			}
			else if(strFileName[i].equals("order_bg.dat"))
			{
				// The current order is cleared first. An empty or unreadable order_bg.dat then
				// leaves it empty, and checkBoardGroupOrder rebuilds it.
				m_strBufBoardGroupOrder.delete(0, m_strBufBoardGroupOrder.length());

				String strOrder = null;

				try
				{
					byte[] byteData = Utils.loadFile(new StringBuffer(String.valueOf(m_strDataPath)).append(Utils.FILE_SEPARATOR).append("order_bg.dat").toString());
					if((byteData != null) && (byteData.length > 0))
					{
						strOrder = new String(byteData);
					}
				}
				catch(IOException e)
				{
					System.err.println(e);
					strOrder = null;
				}

				if((strOrder != null) && (strOrder.length() > 0))
				{
					m_strBufBoardGroupOrder.append(strOrder);
				}
			}
			else if(strFileName[i].startsWith("x") && strFileName[i].endsWith(".dat"))
			{
				m_userContextMap.loadExisting(ReadUserContextFromDisk(new StringBuffer(String.valueOf(m_strDataPath)).append(strFileName[i]).toString()));
			}
		}

		// if board order is incomplete, remake the string
		checkBoardGroupOrder();

		// only load messages in the full version
		if(NbConstants.isFull())
		{
			// load received and sent messages
			loadMessages(m_strRecvMsgPath, m_recvMsgMap);
			loadMessages(m_strSentMsgPath, m_sentMsgMap);

			// load scheduled messages
			dataDir = new File(m_strSchedMsgPath);
			strFileName = dataDir.list();

			// A missing scheduled folder makes list() return null, which the loop condition allows
			// for.
			for(int i = 0; (strFileName != null) && (i < strFileName.length); i ++)
			{
				if(strFileName[i].endsWith(NbConstants.TMP_FILENAME_EXT))
				{
					ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() found tmp Sched Msg dat file: ").append(strFileName[i]).toString());
					// delete tmp files
					tmpFile = new File(dataDir, strFileName[i]);
					tmpFile.delete();
				}
				else if(strFileName[i].startsWith("m") && strFileName[i].endsWith(".dat"))
				{
					m_schedMsgMap.loadExisting(ReadMessageFromDisk(new StringBuffer(String.valueOf(m_strSchedMsgPath)).append(Utils.FILE_SEPARATOR).append(strFileName[i]).toString()));
				}
			}
		}

		// now that the caches are loaded with the existing records, set their sequences to the current values
		m_seqBoard = new Sequence(m_boardMap.getSeqStartVal());
		// Sequences are created only after all records are loaded, so new IDs start from the
		// values the caches computed from what they loaded.
		m_seqBoardGroup = new Sequence(m_boardGroupMap.getSeqStartVal());
		m_seqNotice = new Sequence(m_noticeMap.getSeqStartVal());
		m_seqUser = new Sequence(m_userMap.getSeqStartVal());
		m_seqUserGroup = new Sequence(m_userGroupMap.getSeqStartVal());
		m_seqRecvMsg = new Sequence(m_recvMsgMap.getSeqStartVal());
		m_seqSentMsg = new Sequence(m_sentMsgMap.getSeqStartVal());
		m_seqScheduledMsg = new Sequence(m_schedMsgMap.getSeqStartVal());

		m_boardMap.setSequence(m_seqBoard);
		m_boardGroupMap.setSequence(m_seqBoardGroup);
		m_noticeMap.setSequence(m_seqNotice);
		m_userMap.setSequence(m_seqUser);
		m_userGroupMap.setSequence(m_seqUserGroup);
		m_recvMsgMap.setSequence(m_seqRecvMsg);
		m_sentMsgMap.setSequence(m_seqSentMsg);
		m_schedMsgMap.setSequence(m_seqScheduledMsg);

		return true;
	}

	private void loadMessages(String strPath, MessageMap msgMap)
	{
		// The basic edition loads no messages.
		if(NbConstants.isBasic())
		{
			// no messaging in the basic version
			return;
		}

		File dataDir = new File(strPath);
		String[] strDirName = dataDir.list();
		if(strDirName == null)
		{
			return;
		}

		// The type label only appears in the temporary-file log message.
		String strMsgType = "Recv";
		if(msgMap.equals(m_sentMsgMap))
		{
			strMsgType = "Sent";
		}

		// loop through each folder
		for(int i = 0; i < strDirName.length; i ++)
		{
			File userDir = new File(dataDir, strDirName[i]);
			// Messages are stored one folder per user, with files named m*.dat inside it. Plain
			// files at the top level are ignored.
			if(userDir.isDirectory())
			{
				String[] strMsgName = userDir.list();
				for(int j = 0; j < strMsgName.length; j ++)
				{
					if(strMsgName[j].endsWith(NbConstants.TMP_FILENAME_EXT))
					{
						ErrorHandler.showError(new StringBuffer("DataStore.loadDatabase() found tmp ").append(strMsgType).append(" Msg dat file: ").append(strMsgName[j]).toString());
						// delete tmp files
						File tmpFile = new File(userDir, strMsgName[j]);
						tmpFile.delete();
					}
					else
					if(strMsgName[j].startsWith("m") && strMsgName[j].endsWith(".dat"))
					{
						msgMap.loadExisting(ReadMessageFromDisk(new StringBuffer(String.valueOf(strPath)).append(Utils.FILE_SEPARATOR).append(strDirName[i]).append(Utils.FILE_SEPARATOR).append(strMsgName[j]).toString()));
					}
				}
			}
		}
	}

	private Notice ReadNoticeFromDisk(String strFileName)
	{
		// Create And Fill the Notice Object With the Data From the Notice File.
		return new Notice(ReadFile(strFileName));
	}

	private Board ReadBoardFromDisk(String strFileName)
	{
		// Create And Fill the Board Object With the Data From the Board File.
		return new Board(ReadFile(strFileName));
	}

	private User ReadUserFromDisk(String strFileName)
	{
		// Create And Fill the User Object With the Data From the user File.
		return new User(ReadFile(strFileName));
	}

	private BoardGroup ReadBoardGroupFromDisk(String strFileName)
	{
		// Create And Fill the boardGroup Object With the Data From the group File.
		return new BoardGroup(ReadFile(strFileName));
	}

	private UserGroup ReadUserGroupFromDisk(String strFileName)
	{
		// Create And Fill the UserGroup Object With the Data From the group File.
		return new UserGroup(ReadFile(strFileName));
	}

	private UserContext ReadUserContextFromDisk(String strFileName)
	{
		// Create And Fill the UserContext Object With the Data From the user context File.
		return new UserContext(ReadFile(strFileName));
	}

	private Message ReadMessageFromDisk(String strFileName)
	{
		// Create And Fill the Message Object With the Data From the message File.
		return new Message(ReadFile(strFileName));
	}

	/**
	 * Reads the whole file with a single read into a buffer of the file's length and decodes it
	 * with the platform default charset. A missing or unreadable file returns null.
	 */
	private String ReadFile(String strFileName)
	{
		File dataFile = new File(strFileName);

		long lSize = dataFile.length();
		byte[] data;
		String strData;
		InputStream inStream;

		try
		{
			inStream = new FileInputStream(dataFile);

			data = new byte[(int)lSize];
			inStream.read(data);

			strData = new String(data);

			inStream.close();
		}
		catch(FileNotFoundException e)
		{
			return null;
		}
		catch(IOException e)
		{
			return null;
		}

		return strData;
	}

	/**
	 * Checks only that every existing group appears in the order. If one is missing, the whole
	 * order is rebuilt in map iteration order, losing the saved sequence. For example, order "3,5"
	 * with groups 3, 5 and 8 is rebuilt, while "3,5,9" with groups 3 and 5 is kept.
	 */
	private void checkBoardGroupOrder()
	{
		Vector vecOrder = new Vector(50, 20);
		StringTokenizer tok = new StringTokenizer(m_strBufBoardGroupOrder.toString(), ",");
		while(tok.hasMoreTokens())
		{
			vecOrder.add(new Long(tok.nextToken().trim()));
		}

		// see if all our board groups are accounted for
		Set set = m_boardGroupMap.entrySet();
		Iterator i = set.iterator();
		Map.Entry me = null;
		boolean bFound = true;

		while(i.hasNext() && bFound)
		{
			me = (Map.Entry)i.next();
			BoardGroup group = (BoardGroup)me.getValue();

			if(!vecOrder.contains(new Long(group.getID())))
			{
				bFound = false;
			}
		}

		if(!bFound)
		{
			m_strBufBoardGroupOrder.delete(0, m_strBufBoardGroupOrder.length());
			set = m_boardGroupMap.entrySet();
			i = set.iterator();

			while(i.hasNext())
			{
				me = (Map.Entry)i.next();
				BoardGroup group = (BoardGroup)me.getValue();

				if(m_strBufBoardGroupOrder.length() > 0)
				{
					m_strBufBoardGroupOrder.append(",");
				}

				m_strBufBoardGroupOrder.append(Long.toString(group.getID()));
			}
		}
	}

	/**
	 * Adds any missing setting with its default. Values already in the ini file are left
	 * unchanged.
	 */
	private void doIniFileCheck(IniFile iniFile)
	{
		// Section      Name            Default

		// Data
		checkIniField(iniFile, "Data", "Path", "Data\\");
		checkIniField(iniFile, "Data", "TmpCleanUpFreq", "30");
		checkIniField(iniFile, "Data", "TmpCleanUpAge", "5");
		checkIniField(iniFile, "Data", "TmpBackupPath", "LastServerBackup.pac");

		// Debug
		checkIniField(iniFile, "Debug", "Debug", "0");

		// files
		checkIniField(iniFile, "Files", "HelpFilename", "iNoticeboardHelp.pdf");

		// Sensitive
		checkIniField(iniFile, "Sensitive", "Pwd", "DEFAULT_PWD_HASH_PLACEHOLDER");

		// NoticeDefaults
		checkIniField(iniFile, "NoticeDefaults", "NewDuration", "1,0");
		checkIniField(iniFile, "NoticeDefaults", "UpdatedDuration", "1,0");
		checkIniField(iniFile, "NoticeDefaults", "UITimeout", "10");
		checkIniField(iniFile, "NoticeDefaults", "RefreshTime", "5");
		checkIniField(iniFile, "NoticeDefaults", "NumOfBodyLines", "4");
		checkIniField(iniFile, "NoticeDefaults", "FindResultsSize", "30");
		checkIniField(iniFile, "NoticeDefaults", "AutoDeleteCalNotices", "0");  // false
		checkIniField(iniFile, "NoticeDefaults", "BoardDeleteDays", "1");  // 1 day
		checkIniField(iniFile, "NoticeDefaults", "ClickToReadText", "Double click to read.");
		checkIniField(iniFile, "NoticeDefaults", "SensitiveText", "Sensitive Content.");

		// Messaging
		checkIniField(iniFile, "Messaging", "On", "1");
		checkIniField(iniFile, "Messaging", "Port", "8125");
		checkIniField(iniFile, "Messaging", "MsgBoxSizeLimit", "30");
		checkIniField(iniFile, "Messaging", "PingInterval", "18");
		checkIniField(iniFile, "Messaging", "PingExtra", "2");
		checkIniField(iniFile, "Messaging", "BlockOutsideReplies", "0");

		// Server
		checkIniField(iniFile, "Server", "LCounter", "0");
		checkIniField(iniFile, "Server", "RememberLastUserGroup", "1");
		checkIniField(iniFile, "Server", "LastUserGroupLifespan", "31536000");
		checkIniField(iniFile, "Server", "InactivityTimeout", "900");
		checkIniField(iniFile, "Server", "InactivityPing", "300");
	}

	/**
	 * Returns true if the key is present. Otherwise it stores the default in memory and returns
	 * false.
	 */
	private boolean checkIniField(IniFile iniFile, String strSection, String strName, String strDefaultValue)
	{
		String strValue = iniFile.getValue(strSection, strName);

		if(strValue != null)
		{
			return true;
		}

		iniFile.setValue(strSection, strName, strDefaultValue);
		return false;
	}
}
