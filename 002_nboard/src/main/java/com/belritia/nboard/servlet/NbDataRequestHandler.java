package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.CustomFileFilter;
import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.MultiUserData;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.NbUtils;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeViewRules;
import com.belritia.nboard.common.SearchCriteria;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserGroup;
import com.belritia.nboard.common.Utils;
import com.belritia.nboard.installdata.InstallData;
import com.belritia.nboard.installdata.LicEnc;
import com.belritia.nboard.updater.UpdaterUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class NbDataRequestHandler extends RequestHandler 
{
	private String m_strInstallPath;
	private CustomFileFilter m_imageFileFilter;
	private NoticeViewRules m_noticeViewRules;
	private SchedMessageHandler m_schedMessageHandler;
	
	
	/**
	 * Constructor
	 */
	public NbDataRequestHandler(
		DataStore dataStore,
		String strInstallPath,
		SchedMessageHandler schedMessageHandler)
	{
		super(dataStore);
		m_strInstallPath = strInstallPath;
		m_schedMessageHandler = schedMessageHandler;
		m_imageFileFilter = new CustomFileFilter();
		m_noticeViewRules = new NoticeViewRules();
	}
	
	
	
	/**
	 * Handles user requests
	 * 
	 * @param request The request
	 * @param response The response
	 * @param strRequest Details of what exactly the client wants
	 */
	public boolean handleRequest(HttpServletRequest request,HttpServletResponse response,String strRequest)
	{
		super.handleRequest(request,response,strRequest);
		
		if(request == null)
		{
			sendErrorResponse("No request");
		}
		else if(request.getParameter("currentuserid") != null && !request.getParameter("currentuserid").equals(request.getSession().getAttribute(LoginRequestHandler.USER_ID)))
		{
			// a request names the session's own user, whose access rights it is served with
			sendErrorResponse(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
		}
		else if(strRequest.equals("start"))
		{
			doStart(request);
		}
		else if(strRequest.equals("start3"))
		{
			doStart3(request);
		}
		else if(strRequest.equals("help"))
		{
			doHelp(request);
		}
		else if(strRequest.equals("getmiscdata"))
		{
			getMiscData();
		}
		else if(strRequest.equals("seticonduration"))
		{
			setIconDuration();
		}
		else if(strRequest.equals("setuitimeout"))
		{
			setUITimeout();
		}
		else if(strRequest.equals("setrefreshtime"))
		{
			setRefreshTime();
		}
		else if(strRequest.equals("setnumofbodylines"))
		{
			setNumOfBodyLines();
		}
		else if(strRequest.equals("setmsgboxsizelimit"))
		{
			setMsgBoxSizeLimit();
		}
		else if(strRequest.equals("setautodeletecalnotices"))
		{
			setAutoDeleteCalNotices();
		}
		else if(strRequest.equals("setblockoutsidereplies"))
		{
			setBlockOutsideReplies();
		}
		else if(strRequest.equals("setdebuglevel"))
		{
			setDebugLevel();
		}
		else if(strRequest.equals("getboardgroups"))
		{
			getBoardGroups();
		}
		else if(strRequest.equals("getboardgroupbyid"))
		{
			getBoardGroupByID();
		}
		else if(strRequest.equals("doesboardgroupexist"))
 		{
			doesBoardGroupExist();
		}
		else if(strRequest.equals("addboardgroup"))
		{
			addBoardGroup();
		}
		else if(strRequest.equals("editboardgroup"))
		{
			editBoardGroup();
		}
		else if(strRequest.equals("deleteboardgroup"))
		{
			deleteBoardGroup();
		}
		else if(strRequest.equals("getboardgrouporder"))
		{
			getBoardGroupOrder();
		}
		else if(strRequest.equals("updateboardgrouporder"))
		{
			updateBoardGroupOrder();
		}
		else if(strRequest.equals("getboards"))
		{
			getBoards();
		}
		else if(strRequest.equals("getboardbyid"))
 		{
			getBoardByID();
		}
		else if(strRequest.equals("doesboardexist"))
 		{
			doesBoardExist();
		}
		else if(strRequest.equals("addboard"))
		{
			addBoard();
		}
		else if(strRequest.equals("editboard"))
		{
			editBoard();
		}
		else if(strRequest.equals("deleteboard"))
		{
			deleteBoard();
		}
		else if(strRequest.equals("loadnoticesbyboardid"))
		{
			loadNoticesByBoardID();
		}
		else if(strRequest.equals("loadnoticesbydate"))
		{
			loadNoticesByDate();
		}
		else if(strRequest.equals("loadnoticesbyyear"))
		{
			loadNoticesByYear();
		}
		else if(strRequest.equals("loadnoticesbyfindstring"))
 		{
			loadNoticesByFindString();
		}
		else if(strRequest.equals("getnoticebyid"))
 		{
 			getNoticeByID();
		}
		else if(strRequest.equals("addnotice"))
		{
			addNotice();
		}
		else if(strRequest.equals("editnotice"))
		{
			editNotice();
		}
		else if(strRequest.equals("noticeread"))
		{
			noticeRead();
		}
		else if(strRequest.equals("clearnoticereadlist"))
		{
			clearNoticeReadList();
		}
		else if(strRequest.equals("deletenotice"))
		{
			deleteNotice();
		}
		else if(strRequest.equals("purgenotices"))
		{
			purgeNotices();
		}
		else if(strRequest.equals("deletenoticesbyid"))
		{
			deleteNoticesByID();
		}
		else if(strRequest.equals("movecalnotices"))
		{
			moveCalNotices();
		}
		else if(strRequest.equals("removeexpirednotices"))
		{
			removeExpiredNotices();
		}
		else if(strRequest.equals("getlonenoticecount"))
		{
			getLoneNoticeCount();
		}
		else if(strRequest.equals("getgrouplonenoticecount"))
		{
			getGroupLoneNoticeCount();
		}
		else if(strRequest.equals("getusergroups"))
		{
			getUserGroups();
		}
		else if(strRequest.equals("getusergroupbyid"))
 		{
			getUserGroupByID();
		}
		else if(strRequest.equals("addusergroup"))
		{
			addUserGroup();
		}
		else if(strRequest.equals("editusergroup"))
		{
			editUserGroup();
		}
		else if(strRequest.equals("deleteusergroup"))
		{
			deleteUserGroup();
		}
		else if(strRequest.equals("getusers"))
		{
			getUsers();
		}
		else if(strRequest.equals("getuserbyid"))
 		{
			getUserByID();
		}
		else if(strRequest.equals("adduser"))
		{
			addUser();
		}
		else if(strRequest.equals("edituser"))
		{
			editUser();
		}
		else if(strRequest.equals("multiuseredit"))
		{
			multiUserEdit();
		}
		else if(strRequest.equals("deleteuser"))
		{
			deleteUser();
		}
		else if(strRequest.equals("importusers"))
		{
			importUsers();
		}
		else if(strRequest.equals("getusercontext"))
		{
			getUserContext();
		}
		else if(strRequest.equals("getinstantmessages"))
 		{
			getInstantMessages();
		}
		else if(strRequest.equals("getlatestmessage"))
 		{
			getLatestMessage();
		}
		else if(strRequest.equals("getsentmessagebyid"))
		{
			getSentMessageByID();
		}
		else if(strRequest.equals("sendinstantmessage"))
		{
			sendInstantMessage();
		}
		else if(strRequest.equals("sendpopupmessage"))
 		{
			sendPopupMessage();
		}
		else if(strRequest.equals("editinstantmessage"))
 		{
			editInstantMessage();
		}
		else if(strRequest.equals("messageread"))
		{
			messageRead();
		}
		else if(strRequest.equals("deleteinstantmessage"))
 		{
			deleteInstantMessage();
		}
		else if(strRequest.equals("deleteallinstantmessages"))
		{
			deleteAllInstantMessages();
		}
		else if(strRequest.equals("uploadattachment"))
		{
			uploadAttachment();
		}
		else if(strRequest.equals("copyattachments"))
 		{
			copyAttachments();
		}
		else if(strRequest.equals("getattachment"))
		{
			getAttachment();
		}
		else if(strRequest.equals("deleteattachment"))
		{
			deleteAttachment();
		}
		else if(strRequest.equals("uploadboardbg"))
		{
			uploadBoardBg();
		}
		else if(strRequest.equals("clearboardbg"))
 		{
			clearBoardBG();
		}
		else if(strRequest.equals("doesboardbgexist"))
		{
			doesBoardBGExist();
		}
		else if(strRequest.equals("getdefaultbg"))
		{
			getDefaultBG();
		}
		else if(strRequest.equals("uploadpdf"))
		{
			uploadPdf();
		}
		else if(strRequest.equals("getusersloggedin"))
		{
			getUserIDsLoggedIn();
		}
		else if(strRequest.equals("ic"))
		{
			ic();
		}
		else if(strRequest.equals("iv"))
		{
			iv();
		}
		else if(strRequest.equals("getdnum"))
		{
			getDNum();
		}
		else if(strRequest.equals("getld"))
		{
			getInstData();
		}
		else if(strRequest.equals("setld"))
		{
			setInstData();
		}
		else if(strRequest.equals("startld"))
		{
			startInstData();
		}
		else if(strRequest.equals("ivsens"))
		{
			isSensitiveValid();
		}
		else if(strRequest.equals("setsens"))
		{
			setSensitiveLogin();
		}
		else if(strRequest.equals("datachanged"))
		{
			dataChanged();
		}
		else if(strRequest.equals("getsysteminfo"))
		{
			getSystemInfo();
		}
		else if(strRequest.equals("doappupdate"))
		{
			doAppUpdate();
		}
		else if(strRequest.equals("getserverlogs"))
		{
			getServerLogs();
		}
		else if(strRequest.equals("isalive"))
		{
			sendSuccessResponse("Servlet is alive and kicking");
		}
		else
		{
			sendErrorResponse("Unknown request");
		}
			
		return true;
	}
	
	
	
	/**
	 * User has just logged in. Show the HTML page for starting the applet.
	 */
	private void doStart(HttpServletRequest request)
	{
		m_dataStore.iv();
		String strTags[] = new String[1];
		String strVals[] = new String[1];
		
		User user = m_dataStore.getUserByNameAndGroup(request.getParameter("uid"),request.getParameter("group"));
		if(user == null)
		{
			sendHtmlResponse("Error Logging In","Error logging in. Cannot find user or user group details.");
			return;
		}
		
		strTags[0] = "$userid";
		strVals[0] = Long.toString(user.getID());
		sendHtmlFile("text/html",NoticeServlet.HTML_PATH + Utils.FILE_SEPARATOR + "iNoticeboard.htm",strTags,strVals);
	}	
	
	
	
	/**
	 * Start the data applet.
	 */
	private void doStart2(HttpServletRequest request)
	{
		String strTags[] = new String[1];
		String strVals[] = new String[1];
		
		User user = m_dataStore.getUserByNameAndGroup(request.getParameter("uid"),request.getParameter("group"));
		if(user == null)
		{
			sendHtmlResponse("Error Logging In","Error logging in. Cannot find user or user group details.");
			return;
		}
		
		strTags[0] = "$userid";
		strVals[0] = Long.toString(user.getID());
		sendHtmlFile("text/html",NoticeServlet.INSTALL_PATH + Utils.FILE_SEPARATOR + "DataApplet.htm",strTags,strVals);
	}
	
	
	
	/**
	 * Start the performance applet.
	 */
	private void doStart3(HttpServletRequest request)
	{
		String strTags[] = new String[1];
		String strVals[] = new String[1];
		
		User user = m_dataStore.getUserByNameAndGroup(request.getParameter("uid"),request.getParameter("group"));
		if(user == null)
		{
			sendHtmlResponse("Error Logging In","Error logging in. Cannot find user or user group details.");
			return;
		}
		
		strTags[0] = "$userid";
		strVals[0] = Long.toString(user.getID());
		sendHtmlFile("text/html",NoticeServlet.INSTALL_PATH + Utils.FILE_SEPARATOR + "PerformanceApplet.htm",strTags,strVals);
	}
	
	
	
	/**
	 * Sends the help HTML page to the client
	 */
	private void doHelp(HttpServletRequest request)
	{
		String strTags[] = new String[4];
		String strVals[] = new String[4];
		
		strTags[0] = "$pdfviewer";
		strVals[0] = "";
		strTags[1] = "$jre";
		strVals[1] = "";
		strTags[2] = "$help";
		strVals[2] = "";
		strTags[3] = "$title";
		strVals[3] = "Help";
 		
		// Add the help filename here
		strVals[2] = m_dataStore.readString("Files","HelpFilename");
		
		// Send the help html page
		sendHtmlFile("text/html",NoticeServlet.HTML_PATH + Utils.FILE_SEPARATOR + "Help.htm",strTags,strVals);
	}
	
	
	
	/**
	 * Returns all the miscellaneous settings that the client (the applet) needs to know about.
	 */
	private void getMiscData()
	{
		String str;
		StringBuffer strBuf=new StringBuffer(2000);

		// Debug mode?
		str = m_dataStore.readString("Debug","Debug");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// The default icon display duration for new notices
		str = m_dataStore.readString("NoticeDefaults","NewDuration");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);

		// The default icon display duration for updated notices
		str = m_dataStore.readString("NoticeDefaults","UpdatedDuration");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// The default ui timeout value
		str = m_dataStore.readString("NoticeDefaults","UITimeout");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);

		// The default ui refresh time
		str = m_dataStore.readString("NoticeDefaults","RefreshTime");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);

		// The default number of notice body lines to show
		str = m_dataStore.readString("NoticeDefaults","NumOfBodyLines");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// The number of notices to return when a user searches
		str = m_dataStore.readString("NoticeDefaults","FindResultsSize");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Is messaging on?
		str = m_dataStore.readString("Messaging","On");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Messaging port
		str = m_dataStore.readString("Messaging","Port");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Message box size limit
		str = m_dataStore.readString("Messaging","MsgBoxSizeLimit");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Get the ping interval
		str = m_dataStore.readString("Messaging","PingInterval");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Get the ping extra value
		str = m_dataStore.readString("Messaging","PingExtra");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);

		// Inactivity ping for the applet to send to the server
		str = m_dataStore.readString("Server","InactivityPing");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Auto delete read calendar notices?
		str = m_dataStore.readString("NoticeDefaults","AutoDeleteCalNotices");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Block outside replies?
		str = m_dataStore.readString("Messaging","BlockOutsideReplies");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);

		// Get the version
		str = NbUtils.getVal(NbUtils.HKEY_LOCAL_MACHINE,NbUtils.APP_REG_PATH,"Version");
 		if(str == null)
 		{
 			str = "UNKNOWN";
 		}
 		else if(str.length() == 0)
 		{
 			str = "UNKNOWN";
 		}
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Get the board delete days value
		str = m_dataStore.readString("NoticeDefaults","BoardDeleteDays");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);

		// Click to read text
		str = m_dataStore.readString("NoticeDefaults","ClickToReadText");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		// Sensitive text
		str = m_dataStore.readString("NoticeDefaults","SensitiveText");
		strBuf.append(str);	strBuf.append(NbConstants.RECORD_DELIMITER);
		
		sendSuccessResponse(strBuf.toString());
	}
	
	
	
	/**
	 * Sets the default icon duration (for newly added and updated notices).
	 */
	private void setIconDuration()
	{
		String strNew,strUpdated;
		
		strNew = m_request.getParameter("newduration");
		strUpdated = m_request.getParameter("updatedduration");
		
		if(strNew == null || strUpdated == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		m_dataStore.writeString("NoticeDefaults","NewDuration",strNew);
		m_dataStore.writeString("NoticeDefaults","UpdatedDuration",strUpdated);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Sets the default UI timeout.
	 */
	private void setUITimeout()
	{
		String strTimeout = m_request.getParameter("timeout");

		if(strTimeout == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		m_dataStore.writeString("NoticeDefaults","UITimeout",strTimeout);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Sets the default UI refresh time.
	 */
	private void setRefreshTime()
	{
		String strTime = m_request.getParameter("time");
		
		if(strTime == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		m_dataStore.writeString("NoticeDefaults","RefreshTime",strTime);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Sets the default number of notice body lines to show.
	 */
	private void setNumOfBodyLines()
	{
		String strNumOfLines = m_request.getParameter("numoflines");
		
		if(strNumOfLines == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		m_dataStore.writeString("NoticeDefaults","NumOfBodyLines",strNumOfLines);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Sets the msg box size limit.
	 */
	private void setMsgBoxSizeLimit()
	{
		String strSize = m_request.getParameter("size");
		
		if(strSize == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		m_dataStore.writeString("Messaging","MsgBoxSizeLimit",strSize);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Sets the 'auto delete calendar notices' flag.
	 */
	private void setAutoDeleteCalNotices()
	{
		String strDelete;
		
		strDelete = m_request.getParameter("delete");
		if(strDelete == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		m_dataStore.writeString("NoticeDefaults","AutoDeleteCalNotices",strDelete);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Sets the 'block outside replies' flag.
	 */
	private void setBlockOutsideReplies()
	{
		String strBlock;
		
		strBlock = m_request.getParameter("block");
		if(strBlock == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		m_dataStore.writeString("Messaging","BlockOutsideReplies",strBlock);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Sets the debug level.
	 */
	private void setDebugLevel()
	{
		String strLevel = m_request.getParameter("level");
		
		if(strLevel == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		ErrorHandler.setDebug(strLevel);
		m_dataStore.writeString("Debug","Debug",strLevel);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Returns a list of user IDs for all the users that are currently logged into
	 * iNoticeboard.
	 */
	private void getUserIDsLoggedIn()
	{
		sendSuccessResponse(m_dataStore.getUserIDsLoggedIn());
	}
	
	
	
	/**
	 * Returns whether the installation is valid or not
	 */
	private void iv()
	{
		if(m_dataStore.iv() == true)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse("");
		}
	}
	
	
	
	/**
	 * Returns whether the installation has been cancelled or not
	 */
	private void ic()
	{
		if(m_dataStore.ic() == true)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse("");
		}
	}
	
	
	
	/**
	 * Returns the D number
	 */
	private void getDNum()
	{
		sendSuccessResponse(Long.toString(m_dataStore.getDNum()));
	}
	
	
	
	/**
	 * Sends the installation data to the client
	 */
	private void getInstData()
	{
		StringBuffer strBuf = new StringBuffer(100);
		
		// First write the GUI install data
		String strData = m_dataStore.getGUIInstallDataString();
		if(strData == null)
		{
			strBuf.append(NbConstants.RECORD_DELIMITER);
		}
		else
		{
			strBuf.append(strData);
			strBuf.append(NbConstants.RECORD_DELIMITER);
		}
		
		// Now write the parameter data
		InstallData instData = m_dataStore.getInstallData();
		if(instData != null)
		{
			strBuf.append(instData.getType());								// Type of installation data
			strBuf.append(NbConstants.RECORD_DELIMITER);
			strBuf.append(LicEnc.getUserNum(instData.iNumU));				// Number of users
			strBuf.append(NbConstants.RECORD_DELIMITER);
			if(instData.ic() == true)
			{
				strBuf.append("1");											// Is installation cancelled
				strBuf.append(NbConstants.RECORD_DELIMITER);
				strBuf.append((int)instData.daysToGo());					// Number of days till installation is cancelled
				strBuf.append(NbConstants.RECORD_DELIMITER);
			}
			else
			{
				strBuf.append("0");											// Is installation cancelled
				strBuf.append(NbConstants.RECORD_DELIMITER);
				strBuf.append("0");											// Number of days till installation is cancelled
				strBuf.append(NbConstants.RECORD_DELIMITER);
			}
			strBuf.append((int)instData.daysToGo());						// Number of days remaining
		}
		else
		{
			strBuf.append("0");												// Type of installation data
			strBuf.append(NbConstants.RECORD_DELIMITER);
			strBuf.append("0");												// Number of users
			strBuf.append(NbConstants.RECORD_DELIMITER);
			strBuf.append("0");												// Is installation cancelled
			strBuf.append(NbConstants.RECORD_DELIMITER);
			strBuf.append("0");												// Number of days till installation is cancelled
			strBuf.append(NbConstants.RECORD_DELIMITER);
		}

		sendSuccessResponse(strBuf.toString());
	}
	
	
	
	/**
	 * Need to update the installation data. On successful return the installation data
	 * will have changed.
	 */
	private void setInstData()
	{
		int ret;
		String strData = m_request.getParameter("key");
				
		if(strData == null)
		{
			sendErrorResponse(-401);
			return;
		}
		
		ret = m_dataStore.updateInstallData(strData);
		if((ret == 0) || (ret == -600))
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(ret);
		}
	}
	
	
	
	/**
	 * Need to start the installation data for the first time.
	 */
	private void startInstData()
	{
		int ret;
		String strData = m_request.getParameter("ldval");
		
		if(strData == null)
		{
			sendErrorResponse(-401);
			return;
		}
		
		ret = m_dataStore.startInstallData(strData);
		if(ret == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(ret);
		}
	}
	
	
	/**
	 * Need to verify whether the sensitive password is valid or not
	 */
	private void isSensitiveValid()
	{
		String strData = m_request.getParameter("sens");
		String str;
		
		if(strData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		str = m_dataStore.readString("Sensitive","Pwd");
		if(str.equals(strData) == true)
		{
			// Sensitive password is valid
			sendSuccessResponse("");
		}
		else
		{
			// Invalid sensitive password
			sendErrorResponse(ErrorHandler.ERROR_MISC);
		}
	}
	
	
	
	/**
	 * Stores the sensitive password
	 */
	private void setSensitiveLogin()
	{
		String strData = m_request.getParameter("sens");
		
		if(strData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		m_dataStore.writeString("Sensitive","Pwd",strData);
		sendSuccessResponse("");
	}
	
	
	/**
	 * Returns whether or not the user is authorised
	 * 
	 * @return true if the user is authorised, otherwise false
	 */
	private boolean isAuthorised(HttpServletRequest request)
	{
        HttpSession session = request.getSession();
        String strAuthorised = (String)session.getAttribute(LoginRequestHandler.AUTHORISED);
        
        if(strAuthorised == null)
        {
        	return false;
        }
        
        return true;
	}
	
	
	
	/**
	 * Returns data for all the board groups in iNoticeboard
	 */
	private void getBoardGroups()
	{
		String strData;
		String strUserID;
		User user;
		
		strUserID = m_request.getParameter("currentuserid");
		if(strUserID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		user = m_dataStore.getUserByID(Integer.valueOf(strUserID).intValue());
		if(user == null)
		{
			sendSuccessResponse("");
		}
		else
		{
			// For administrators or basic edition just return all the board group data.
			// For all other users only return the board groups they have access to.
			if((user.isAdmin() == true) || (NbConstants.isBasic() == true))
			{
				strData = m_dataStore.getAllBoardGroupData();
			}
			else
			{
				strData = m_dataStore.getBoardGroupDataByUser(user);
			}
				
			sendSuccessResponse(strData);
		}
	}
	
	
	
	/**
	 * Returns data for a single board group in iNoticeboard
	 */
	private void getBoardGroupByID()
	{
		String strGroupID;
		String str;
		
		strGroupID = m_request.getParameter("boardgroupid");
		if(strGroupID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		str = m_dataStore.getBoardGroupDataByID(Long.valueOf(strGroupID));
		if(str == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_BOARDGROUP_DOES_NOT_EXIST);
		}
		else
		{
			sendSuccessResponse(str);
		}
	}
	
	
	
	/**
	 * Does the board group exist in iNoticeboard?
	 */
	private void doesBoardGroupExist()
	{
		String strBoardGroupID;
		
		strBoardGroupID = m_request.getParameter("boardgroupid");
		if(strBoardGroupID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		if(m_dataStore.boardGroupExists(Long.valueOf(strBoardGroupID)) == true)
		{
			sendSuccessResponse("");
		}
		else
		{
			// Board group is not found
			sendErrorResponse(ErrorHandler.ERROR_BOARDGROUP_DOES_NOT_EXIST);
		}
	}
	
	
	
	/**
	 * Adds a new board group to iNoticeboard
	 */
	private void addBoardGroup()
	{
		String strBoardGroupData;
		String str;
		
		strBoardGroupData = m_request.getParameter("boardgroupdata");
		if(strBoardGroupData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		BoardGroup boardGroup = new BoardGroup();
		boardGroup.setData(strBoardGroupData);
		
		str = m_dataStore.addNewBoardGroup(boardGroup);
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Edits a board group in iNoticeboard
	 */
	private void editBoardGroup()
	{
		String strBoardGroupData;
		String str;
		
		strBoardGroupData = m_request.getParameter("boardgroupdata");
		if(strBoardGroupData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		BoardGroup boardGroup = new BoardGroup();
		boardGroup.setData(strBoardGroupData);
		
		str = m_dataStore.updateBoardGroup(boardGroup);
		if(ErrorHandler.isErrorCode(str) != true)
		{
			sendSuccessResponse(str);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Deletes a board group in iNoticeboard
	 */
	private void deleteBoardGroup()
	{
		String strBoardGroupID;
		int iResult;
		
		strBoardGroupID = m_request.getParameter("boardgroupid");
		if(strBoardGroupID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iResult = m_dataStore.deleteBoardGroup(Long.valueOf(strBoardGroupID));
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}			
	}
	
	
	
	/**
	 * Gets the board group order in iNoticeboard
	 */
	private void getBoardGroupOrder()
	{
		sendSuccessResponse(m_dataStore.getBoardGroupOrder());
	}
	
	
	
	/**
	 * Updates the board group order in iNoticeboard
	 */
	private void updateBoardGroupOrder()
	{
		String strBoardGroupOrder;
		int iResult;
		
		strBoardGroupOrder = m_request.getParameter("boardgrouporder");
		if(strBoardGroupOrder == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iResult = m_dataStore.updateBoardGroupOrder(strBoardGroupOrder);
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}			
	}
	
	
	
	/**
	 * Returns data for all the boards in iNoticeboard which the user has access to
	 */
	private void getBoards()
	{
		String strUserID;
		
		strUserID = m_request.getParameter("currentuserid");
		if(strUserID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		sendSuccessResponse(m_dataStore.getBoardDataByUserID(Integer.valueOf(strUserID).intValue()));
	}
	
	
	
	/**
	 * Returns data for a single board in iNoticeboard
	 */
	private void getBoardByID()
	{
		String strBoardID;
		String str;
		
		strBoardID = m_request.getParameter("boardid");
		if(strBoardID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		str = m_dataStore.getBoardDataByID(Long.valueOf(strBoardID));
		if(str == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);
		}
		else
		{
			sendSuccessResponse(str);
		}
	}
	
	
	
	/**
	 * Does the board exist in iNoticeboard?
	 */
	private void doesBoardExist()
	{
		String strBoardID;
		
		strBoardID = m_request.getParameter("boardid");
		if(strBoardID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		if(m_dataStore.boardExists(Long.valueOf(strBoardID)) == true)
		{
			sendSuccessResponse("");
		}
		else
		{
			// Board is not found
			sendErrorResponse(ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST);
		}
	}
	
	
	
	/**
	 * Adds a new board to iNoticeboard
	 */
	private void addBoard()
	{
		String strBoardData;
		String str;
		
		strBoardData = m_request.getParameter("boarddata");
		if(strBoardData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		Board board = new Board();
		board.setData(strBoardData);
		
		str = m_dataStore.addNewBoard(board);
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Edits a board in iNoticeboard
	 */
	private void editBoard()
	{
		String strBoardData;
		String str;
		
		strBoardData = m_request.getParameter("boarddata");
		if(strBoardData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		Board board = new Board();
		board.setData(strBoardData);
		
		str = m_dataStore.updateBoard(board);
		if(ErrorHandler.isErrorCode(str) != true)
		{
			sendSuccessResponse(str);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Deletes a board in iNoticeboard
	 */
	private void deleteBoard()
	{
		String strBoardID;
		int iResult;
		
		strBoardID = m_request.getParameter("boardid");
		if(strBoardID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iResult = m_dataStore.deleteBoard(Long.valueOf(strBoardID));
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}			
	}
	
	
	
	/**
	 * Uploads the background for the boards
	 */
	private void uploadBoardBg()
	{
		// Get the parameters from the client 
		String strBoardID = m_request.getParameter("boardid");
		String strFilename = m_request.getParameter("filename");
		if((strBoardID == null) || (strFilename == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		long iBoardID = Long.valueOf(strBoardID);
		
		// Now read back in the file itself
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream(50000);
		int result,iResult = 0;
		ServletInputStream sin;
		byte[] byteBuf = (byte[])null;
			
		try
		{
			byteBuf = new byte[1000];
			sin = m_request.getInputStream();
			boolean done = false;
			
			while(done == false)
			{
				result = sin.read(byteBuf);
				if(result == -1)
				{
					// All finished
					done = true;
				}
				else
				{
					byteArray.write(byteBuf,0,result);
				}
			}
		}
		catch(FileNotFoundException e)
		{
			ErrorHandler.showError("uploadBoardBg() error: " + e);
			iResult = ErrorHandler.ERROR_UPLOADING_BOARD_BG_IMG;
		}
		catch(IOException e)
		{
			ErrorHandler.showError("uploadBoardBg() error: " + e);
			iResult = ErrorHandler.ERROR_UPLOADING_BOARD_BG_IMG;
		}
			
		// Add the new board BG file
		if(iResult == 0)
		{
			String str = Utils.decodeChars(strFilename);
			m_dataStore.setBoardBG(iBoardID,byteArray.toByteArray(),str);
		}
		
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Clears the board backgrounds
	 */
	private void clearBoardBG()
	{
		String strBoardID;
			
		strBoardID = m_request.getParameter("boardid");
		if(strBoardID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		m_dataStore.clearBoardBG(Long.valueOf(strBoardID));
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Checks whether the board bg exists
	 */
	public void doesBoardBGExist()
	{
		String strBoardID;
		String strFilename;
		
		strBoardID = m_request.getParameter("boardid");
		strFilename = m_request.getParameter("filename");
		if((strBoardID == null) || (strFilename == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		if(m_dataStore.boardBGExists(Long.valueOf(strBoardID),Utils.decodeChars(strFilename)) == true)
		{
			sendSuccessResponse("1");
		}
		else
		{
			sendSuccessResponse("0");
		}
	}
	
	
	
	/**
	 * Checks for the existence of a default background image and sends its path to the client.
	 */
	public void getDefaultBG()
	{
		String strPath = NoticeServlet.INSTALL_PATH + Utils.FILE_SEPARATOR + "OtherData" + Utils.FILE_SEPARATOR + "DefaultBG";
		File defaultBGFolder = new File(strPath);
		String strFilenames[] = (String[])null;
		String strBgFilePath = null;
		
		if(defaultBGFolder != null)
		{
			// Get a list of all the files in the default folder
			strFilenames = defaultBGFolder.list(m_imageFileFilter);
			if((strFilenames != null) && (strFilenames.length > 0))
			{
				strBgFilePath = "OtherData" + Utils.FILE_SEPARATOR + "DefaultBG" + Utils.FILE_SEPARATOR + strFilenames[0];
			}
		}
		
		// If no default image was found then use the shipping one 
		if(strBgFilePath == null)
		{
			strBgFilePath = "Images" + Utils.FILE_SEPARATOR + "Back.jpg";
		}
				
		// Now send the file path to the client
		sendSuccessResponse(strBgFilePath);
	}
	
	
	
	/**
	 * Returns notices associated with one board in iNoticeboard
	 */
	private void loadNoticesByBoardID()
	{
		String strNoticeData,strBoardID,strUserID;
		
		strBoardID = m_request.getParameter("boardid");
		strUserID = m_request.getParameter("currentuserid");
		
		if((strBoardID == null) || (strUserID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		long iBoardID = Long.valueOf(strBoardID);
		long iUserID = Long.valueOf(strUserID);

		strNoticeData = m_dataStore.getNoticesByBoardID(iBoardID,iUserID);
		
		if(ErrorHandler.isErrorCode(strNoticeData))
		{
			sendErrorResponse(strNoticeData);
		}
		else
		{
			sendSuccessResponse(strNoticeData,false);
		}
	}
	
	
	
	/**
	 * Returns notices within a date gap in iNoticeboard
	 */
	private void loadNoticesByDate()
	{
		String strNoticeData,strStartDate,strEndDate,strFindType,strUserID;
		
		strStartDate = m_request.getParameter("startdate");
		strEndDate = m_request.getParameter("enddate");
		strFindType = m_request.getParameter("findtype");
		strUserID = m_request.getParameter("currentuserid");
		
		if((strStartDate == null) || (strEndDate == null) || (strUserID == null) || (strFindType == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		NbDateTime startDate = new NbDateTime(strStartDate);
		NbDateTime endDate = new NbDateTime(strEndDate);
		int iFindType = Integer.valueOf(strFindType);
		long iUserID = Long.valueOf(strUserID);
		
		strNoticeData = m_dataStore.getNoticesByDate(startDate,endDate,iFindType,iUserID);
		
		if(ErrorHandler.isErrorCode(strNoticeData))
		{
			sendErrorResponse(strNoticeData);
		}
		else
		{
			sendSuccessResponse(strNoticeData,false);
		}
	}
	
	
	
	/**
	 * Returns notices within a year gap in iNoticeboard.
	 */
	private void loadNoticesByYear()
	{
		String strNoticeData,strYear,strFindType,strUserID;
		NbDateTime startDate,endDate;
		
		strYear = m_request.getParameter("year");
		strFindType = m_request.getParameter("findtype");
		strUserID = m_request.getParameter("currentuserid");
		
		if((strYear == null) || (strUserID == null) || (strFindType == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		startDate = new NbDateTime(Integer.valueOf(strYear).intValue(),1,1,0,0,0);
		endDate = new NbDateTime(Integer.valueOf(strYear).intValue() + 1,1,1,0,0,0);
		
		int iFindType = Integer.valueOf(strFindType).intValue();
		long iUserID = Long.valueOf(strUserID).longValue();
		
		strNoticeData = m_dataStore.getNoticesByYear(startDate,endDate,iFindType,iUserID);
		
		if(ErrorHandler.isErrorCode(strNoticeData))
		{
			sendErrorResponse(strNoticeData);
		}
		else
		{
			sendSuccessResponse(strNoticeData);
		}
	}
	
	
	
	/**
	 * Returns notices searched for by a search string in iNoticeboard.
	 */
	private void loadNoticesByFindString()
	{
		String strNoticeData,strCriteria,strUserID;
		
		strCriteria = m_request.getParameter("searchcriteria");
		strUserID = m_request.getParameter("currentuserid");
		
		if((strCriteria == null) || (strUserID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		SearchCriteria searchCriteria = new SearchCriteria(strCriteria);
		long iUserID = Long.valueOf(strUserID).longValue();
		strNoticeData = m_dataStore.getNoticeBySearchCriteria(iUserID,searchCriteria);
		
		if(ErrorHandler.isErrorCode(strNoticeData))
		{
			sendErrorResponse(strNoticeData);
		}
		else
		{
			sendSuccessResponse(strNoticeData,false);
		}
	}
	
	
	
	/**
	 * Returns a single notice in iNoticeboard
	 */
	private void getNoticeByID()
	{
		String strNoticeID;
		String str;
		
		strNoticeID = m_request.getParameter("noticeid");
		if(strNoticeID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		str = m_dataStore.getNoticeAndMsgDataByID(Long.valueOf(strNoticeID));
		if(str == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_NOTICE_DOES_NOT_EXIST);
		}
		else
		{
			sendSuccessResponse(str,false);
		}
	}
	
	
	
	/**
	 * Adds a new notice to iNoticeboard
	 */
	private void addNotice()
	{
		String strNoticeData,strBoardID,strMsgData,str;
	
		strNoticeData = m_request.getParameter("noticedata"); 
		strBoardID = m_request.getParameter("boardid");
		strMsgData = m_request.getParameter("msg");
		
		if((strNoticeData == null) || (strBoardID == null) || (strMsgData == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		long iBoardID = Long.valueOf(strBoardID);
		
		Notice notice = new Notice();
		notice.setData(strNoticeData);
		
		Message msg = (Message)null;
		if((NbConstants.isFull() == true) && (strMsgData.length() > 0))
		{
			msg = new Message(strMsgData);
		}
		
		str = m_dataStore.addNewNotice(notice,msg,iBoardID,m_request.getSession().getId());
		
		if((NbConstants.isFull() == true) && (NoticeServlet.isMessagingOn() == true) && (msg != null))
		{
			m_schedMessageHandler.checkMessages(msg);
		}
		
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Edits a notice
	 */
	private void editNotice()
	{
		String strNoticeData,strBoardID,strMsgData,strDeleteMsg,strRead,strClearReadData,strUserID,str;
		boolean bClearReadData = false;
		
		strNoticeData = m_request.getParameter("noticedata");
		strBoardID = m_request.getParameter("boardid");
		strMsgData = m_request.getParameter("msg");
		strDeleteMsg = m_request.getParameter("deletemsg");
		strRead = m_request.getParameter("read");
		strClearReadData = m_request.getParameter("clearread");
		strUserID = m_request.getParameter("currentuserid");
		
		if((strNoticeData == null) || (strBoardID == null) || (strMsgData == null) ||
		   (strDeleteMsg == null) || (strRead == null) || (strClearReadData == null) || (strUserID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}		
		
		long iBoardID = Long.valueOf(strBoardID);
		
		long iUserID = Long.valueOf(strUserID);
		if((strRead.length() > 0) && (strRead.charAt(0) == '0'))
		{
			iUserID = -1;
		}

		if((strClearReadData.length() > 0) && (strClearReadData.charAt(0) == '1'))
		{
			bClearReadData = true;
		}

		Notice notice = new Notice();
		notice.setData(strNoticeData);
		
		boolean bDeleteMsg = (strDeleteMsg.equals("1")) ? true : false;
		
		Message msg = (Message)null;
		if((NbConstants.isFull() == true) && (strMsgData.length() > 0))
		{
			msg = new Message(strMsgData);
		}
		
		str = m_dataStore.updateNotice(notice,msg,bDeleteMsg,iBoardID,iUserID,bClearReadData,m_request.getSession().getId());

		if((NbConstants.isFull() == true) && (NoticeServlet.isMessagingOn() == true) && (msg != null))
		{
			m_schedMessageHandler.checkMessages(msg);
		}
		
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}


	/**
	 * The notice has just been read, so update the notice read data block
	 */
	private void noticeRead()
	{
		String strNoticeID,strUserID,str;
		
		strNoticeID = m_request.getParameter("noticeid");
		strUserID = m_request.getParameter("currentuserid");
		
		if((strNoticeID == null) || (strUserID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		long iNoticeID = Long.valueOf(strNoticeID);
		long iUserID = Long.valueOf(strUserID);

		str = m_dataStore.noticeRead(iNoticeID,iUserID,m_request.getSession().getId());
		
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Clears the notice read list
	 */
	private void clearNoticeReadList()
	{
		String strNoticeID,str;
		
		strNoticeID = m_request.getParameter("noticeid");
		if(strNoticeID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		str = m_dataStore.clearNoticeReadList(Long.valueOf(strNoticeID),m_request.getSession().getId());
		
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	
	/**
	 * Deletes a notice
	 */
	private void deleteNotice()
	{
		String strNoticeID,strMsgID;
		int iResult;
		
		strNoticeID = m_request.getParameter("noticeid");
		strMsgID = m_request.getParameter("msgid");
		
		if((strNoticeID == null) || (strMsgID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		iResult = m_dataStore.deleteNotice(Long.valueOf(strNoticeID),Long.valueOf(strMsgID),m_request.getSession().getId());
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Purges notices.
	 */
	private void purgeNotices()
	{
		int iPurgeType,iNumPurged;
		boolean bPurgeAll,bPrivate,bPublic;
		String strPurgeType,strPurgeAll,strStartDate,strEndDate,strUserGroupID,strUserID,strPrivate,strPublic,strCurrentUserID;
		
		strPurgeType = m_request.getParameter("purgetype");
		strPurgeAll = m_request.getParameter("purgeall");
		strStartDate = m_request.getParameter("startdate");
		strEndDate = m_request.getParameter("enddate");
		strUserGroupID = m_request.getParameter("usergroupid");
		strUserID = m_request.getParameter("userid");
		strPrivate = m_request.getParameter("private");
		strPublic = m_request.getParameter("public");
		strCurrentUserID = m_request.getParameter("currentuserid");
		
		if((strPurgeType == null) || (strPurgeAll == null) || (strStartDate == null) ||
		   (strEndDate == null) || (strUserGroupID == null) || (strUserID == null) ||
		   (strPrivate == null) || (strPublic == null) || (strCurrentUserID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}		
		
		iPurgeType = Integer.valueOf(strPurgeType).intValue();
		bPurgeAll = (strPurgeAll.equals("1")) ? true : false;
		NbDateTime startDate = new NbDateTime(strStartDate);
		NbDateTime endDate = new NbDateTime(strEndDate);
		long iUserGroupID = Long.valueOf(strUserGroupID).longValue();
		long iUserID = Long.valueOf(strUserID).longValue();
		bPrivate = (strPrivate.equals("1")) ? true : false;
		bPublic = (strPublic.equals("1")) ? true : false;
		long iCurrentUserID = Long.valueOf(strCurrentUserID).longValue();
		
		iNumPurged = m_dataStore.purgeNotices(iPurgeType,bPurgeAll,startDate,endDate,
											  iUserGroupID,iUserID,bPrivate,bPublic,
											  iCurrentUserID);
		sendSuccessResponse(Integer.toString(iNumPurged));
	}
	
	
	
	/**
	 * Deletes notices by specific ID
	 */
	private void deleteNoticesByID()
	{
		String strNoticeIDs;
		int iResult;
		
		strNoticeIDs = m_request.getParameter("noticeids");
		if(strNoticeIDs == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		// Split up the notice IDs
		StringTokenizer tok = new StringTokenizer(strNoticeIDs,NbConstants.SUB_FIELD_DELIMITER);
		long iNoticeIDs[] = (long[])null;
		int i = 0;
		
		while(tok.hasMoreTokens() == true)
		{
			if(iNoticeIDs == null)
			{
				// The first field is the num of IDs to follow
				iNoticeIDs = new long[(Integer.valueOf(tok.nextToken().trim())).intValue()];
			}
			else
			{
				iNoticeIDs[i] = Long.valueOf(tok.nextToken().trim());
				i++;
			}
		}
		
		iResult = m_dataStore.deleteNoticesByID(iNoticeIDs,m_request.getSession().getId());
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Updates calendar notices with new start and end dates
	 */
	private void moveCalNotices()
	{
		String strNoticeIDs,strStartDate,strEndDate,strAllDay,strDateOnly;
		int iResult;
		
		strNoticeIDs = m_request.getParameter("noticeids");
		strStartDate = m_request.getParameter("startdate");
		strEndDate = m_request.getParameter("enddate");
		strAllDay = m_request.getParameter("allday");
		strDateOnly = m_request.getParameter("dateonly");
		
		if((strNoticeIDs == null) || (strStartDate == null) || (strEndDate == null) ||
		   (strAllDay == null) || (strDateOnly == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		// Split up the notice IDs
		StringTokenizer tok = new StringTokenizer(strNoticeIDs,NbConstants.SUB_FIELD_DELIMITER);
		long iNoticeIDs[] = (long[])null;
		int i = 0;
		
		while(tok.hasMoreTokens() == true)
		{
			if(iNoticeIDs == null)
			{
				// The first field is the num of IDs to follow
				iNoticeIDs = new long[(Integer.valueOf(tok.nextToken().trim())).intValue()];
			}
			else
			{
				iNoticeIDs[i] = Long.valueOf(tok.nextToken().trim());
				i++;
			}
		}
		
		NbDateTime startDate = new NbDateTime(strStartDate);
		NbDateTime endDate = new NbDateTime(strEndDate);
		boolean bAllDay = true;
		if((strAllDay.length() > 0) && (strAllDay.charAt(0) == '0'))
		{
			bAllDay = false;
		}
		boolean bDateOnly = true;
		if((strDateOnly.length() > 0) && (strDateOnly.charAt(0) == '0'))
		{
			bDateOnly = false;
		}
		
		iResult = m_dataStore.moveCalNotices(iNoticeIDs,startDate,endDate,bAllDay,bDateOnly,m_request.getSession().getId());
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Removes expired notices
	 */
	private void removeExpiredNotices()
	{
		String strNoticeIDs,strType;
		int iResult;
		
		strNoticeIDs = m_request.getParameter("noticeids");
		strType = m_request.getParameter("type");
		
		if((strNoticeIDs == null) || (strType == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		// Split up the notice IDs
		StringTokenizer tok = new StringTokenizer(strNoticeIDs,NbConstants.SUB_FIELD_DELIMITER);
		long iNoticeIDs[] = (long[])null;
		int i = 0;
		
		while(tok.hasMoreTokens() == true)
		{
			if(iNoticeIDs == null)
			{
				// The first field is the num of IDs to follow
				iNoticeIDs = new long[(Integer.valueOf(tok.nextToken().trim())).intValue()];
			}
			else
			{
				iNoticeIDs[i] = Long.valueOf(tok.nextToken().trim());
				i++;
			}
		}
		
		iResult = m_dataStore.removeExpiredNotices(Integer.valueOf(strType),iNoticeIDs,m_request.getSession().getId());
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Returns a count of the lone notices in the specified board ID.
	 */
	private void getLoneNoticeCount()
	{
		String strBoardID;
		int iCount;
		
		strBoardID = m_request.getParameter("boardid");
		if(strBoardID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iCount = m_dataStore.getLoneNoticeCount(Long.valueOf(strBoardID));
		sendSuccessResponse(Integer.toString(iCount));
	}
	
	
	
	/**
	 * Returns a count of the lone notices in the specified board group ID.
	 */
	private void getGroupLoneNoticeCount()
	{
		String strGroupID;
		int iCount;
		
		strGroupID = m_request.getParameter("groupid");
		if(strGroupID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iCount = m_dataStore.getGroupLoneNoticeCount(Long.valueOf(strGroupID));
		sendSuccessResponse(Integer.toString(iCount));
	}
	
	
	
	/**
	 * Uploads the PDF file that is passed in.
	 */
	private void uploadPdf()
	{
		String strFilename = "";
		String strPath;
		FileOutputStream fout;
		int result,iResult = 0;
			
		try
		{
			// Read back in the file itself
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream(50000);
			byte[] byteBuf = new byte[1000];
			ServletInputStream sin = m_request.getInputStream();
			boolean done = false;
			
			while(done == false)
			{
				result = sin.read(byteBuf);
				if(result == -1)
				{
					done = true;
				}
				else
				{
					byteArray.write(byteBuf,0,result);
				}
			}
			
			// Create a filename that is unlikely to clash with another one
			strFilename = getUniqueFilename() + ".pdf";
				
			// Write the PDF file to the tmp directory
			strPath = NoticeServlet.TMP_PATH + Utils.FILE_SEPARATOR + strFilename;
			fout = new FileOutputStream(strPath);
			fout.write(byteArray.toByteArray());
			fout.close();
		}
		catch(FileNotFoundException e)
		{
			ErrorHandler.showError("uploadPdf() error: " + e);
			iResult = ErrorHandler.ERROR_SAVING_PDF;
		}
		catch(IOException e)
		{
			ErrorHandler.showError("uploadPdf() error: " + e);
			iResult = ErrorHandler.ERROR_SAVING_PDF;
		}
			
		if(iResult == 0)
		{
			sendSuccessResponse(strFilename);
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Generates a filename that is unlikely to clash with another one created at the same time,
	 * built from the current date and time followed by the milliseconds.
	 * 
	 * @return The unique filename without extension
	 */
	private String getUniqueFilename()
	{
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.MEDIUM);
		GregorianCalendar cal = new GregorianCalendar();
		StringBuffer strDate = new StringBuffer(df.format(cal.getTime()));
		
		// Replace whitespace with underscores and other non-alphanumeric characters with dashes
		for(int i = 0; i < strDate.length(); i++)
		{
			if(Character.isWhitespace(strDate.charAt(i)) == true)
			{
				strDate.setCharAt(i,'_');
			}
			else if(Character.isLetterOrDigit(strDate.charAt(i)) == false)
			{
				if(Character.isWhitespace(strDate.charAt(i)) != true)
				{
					strDate.setCharAt(i,'-');
				}
			}
		}
		
		return (strDate.toString() + '-' + cal.get(cal.MILLISECOND));
	}
	
	
	
	/**
	 * Upload file attachment to notice
	 */
	private void uploadAttachment()
	{
		// Get the parameters from the client 
		String strNoticeID = m_request.getParameter("noticeid");
		String strFilename = m_request.getParameter("filename");
		if((strNoticeID == null) || (strFilename == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		long iNoticeID = Long.valueOf(strNoticeID);
		
		// Now read back in the file itself
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream(50000);
		int result,iResult = 0;
		ServletInputStream sin;
		byte[] byteBuf = (byte[])null;
			
		try
		{
			byteBuf = new byte[1000];
			sin = m_request.getInputStream();
			boolean done = false;
			
			while(done == false)
			{
				result = sin.read(byteBuf);
				if(result == -1)
				{
					// All finished
					done = true;
				}
				else
				{
					byteArray.write(byteBuf,0,result);
				}
			}
		}
		catch(FileNotFoundException e)
		{
			ErrorHandler.showError("uploadAttachment() error: " + e);
			iResult = ErrorHandler.ERROR_UPLOADING_ATTACHMENT;
		}
		catch(IOException e)
		{
			ErrorHandler.showError("uploadAttachment() error: " + e);
			iResult = ErrorHandler.ERROR_UPLOADING_ATTACHMENT;
		}
			
		// Set the new file
		if(iResult == 0)
		{
			String str = Utils.decodeChars(strFilename);
			m_dataStore.addAttachment(iNoticeID,byteArray.toByteArray(),str);
		}
		
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Copy file attachments from one notice to another
	 */
	private void copyAttachments()
	{
		String strOldNoticeID,strNewNoticeID;
		int iResult;
		
		strOldNoticeID = m_request.getParameter("oldnoticeid");
		strNewNoticeID = m_request.getParameter("newnoticeid");
		
		if((strOldNoticeID == null) || (strNewNoticeID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iResult = m_dataStore.copyAttachments(Long.valueOf(strOldNoticeID),Long.valueOf(strNewNoticeID));
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Returns a file attachment to the client
	 */
	private void getAttachment()
	{
		// Get the parameters from the client 
		String strNoticeID = m_request.getParameter("noticeid");
		String strFilename = m_request.getParameter("filename");
		if((strNoticeID == null) || (strFilename == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		long iNoticeID = Long.valueOf(strNoticeID);
		
		int iResult = m_dataStore.getAttachment(iNoticeID,Utils.decodeChars(strFilename));
			
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Deletes a file attachment from a notice
	 */
	private void deleteAttachment()
	{
		String strNoticeID,strFilename;
		
		strNoticeID = m_request.getParameter("noticeid");
		strFilename = m_request.getParameter("filename");
		
		if((strNoticeID == null) || (strFilename == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		long iNoticeID = Long.valueOf(strNoticeID);
			
		m_dataStore.deleteAttachment(iNoticeID,Utils.decodeChars(strFilename));
		sendSuccessResponse("");		
	}
	
	
	
	/**
	 * Returns data for all the user groups in iNoticeboard
	 */
	private void getUserGroups()
	{
		sendSuccessResponse(m_dataStore.getAllUserGroupData());
	}
	
	
	
	/**
	 * Returns data for a single user group in iNoticeboard
	 */
	private void getUserGroupByID()
	{
		String strGroupID;
		String str;
		
		strGroupID = m_request.getParameter("usergroupid");
		if(strGroupID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		str = m_dataStore.getUserGroupDataByID(Long.valueOf(strGroupID));
		if(str == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_BOARDGROUP_DOES_NOT_EXIST);
		}
		else
		{
			sendSuccessResponse(str);
		}
	}
	
	
	
	/**
	 * Adds a new user group to iNoticeboard
	 */
	private void addUserGroup()
	{
		String strUserGroupData;
		String str;
		
		strUserGroupData = m_request.getParameter("usergroupdata");
		if(strUserGroupData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		UserGroup userGroup = new UserGroup();
		userGroup.setData(strUserGroupData);
		
		str = m_dataStore.addNewUserGroup(userGroup);
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Edits a user group in iNoticeboard
	 */
	private void editUserGroup()
	{
		String strUserGroupData;
		String str;
		
		strUserGroupData = m_request.getParameter("usergroupdata");
		if(strUserGroupData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		UserGroup userGroup = new UserGroup();
		userGroup.setData(strUserGroupData);
		
		str = m_dataStore.updateUserGroup(userGroup);
		if(ErrorHandler.isErrorCode(str) != true)
		{
			sendSuccessResponse(str);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Deletes a user group in iNoticeboard
	 */
	private void deleteUserGroup()
	{
		String strUserGroupID;
		int iResult;
		
		strUserGroupID = m_request.getParameter("usergroupid");
		if(strUserGroupID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iResult = m_dataStore.deleteUserGroup(Long.valueOf(strUserGroupID));
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}			
	}
	
	
	
	/**
	 * Returns data for all the users in iNoticeboard
	 */
	private void getUsers()
	{
		sendSuccessResponse(m_dataStore.getAllUserData(),false);
	}
	
	
	
	/**
	 * Returns data for a single user in iNoticeboard
	 */
	private void getUserByID()
	{
		String strUserID;
		String str;
		
		strUserID = m_request.getParameter("userid");
		if(strUserID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		str = m_dataStore.getUserDataByID(Integer.valueOf(strUserID).intValue());
		if(str == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
		}
		else
		{
			sendSuccessResponse(str,false);
		}
	}
	
	
	
	/**
	 * Adds a new user to iNoticeboard
	 */
	private void addUser()
	{
		String strUser;
		String str;
		
		strUser = m_request.getParameter("userdata");
		if(strUser == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		User user = new User();
		user.setData(strUser);
		
		str = m_dataStore.addNewUser(user);
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Edits a user in iNoticeboard
	 */
	private void editUser()
	{
		String strUserData;
		String str;
		
		strUserData = m_request.getParameter("userdata");
		if(strUserData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		User user = new User(strUserData);
		str = m_dataStore.updateUser(user);
		if(ErrorHandler.isErrorCode(str) != true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Deletes a user in iNoticeboard
	 */
	private void deleteUser()
	{
		String strUserID;
		int iResult;
		
		strUserID = m_request.getParameter("userid");
		if(strUserID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iResult = m_dataStore.deleteUser(Long.valueOf(strUserID));
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}			
	}
	
	
	
	/**
	 * Imports all the users from the specified user data.
	 */
	private void importUsers()
	{
		StringTokenizer tok;
		String strUserData,str,strResult;
		User user;
		int iResult = 0;
		
		strUserData = m_request.getParameter("userdata");
		if(strUserData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		// Parse each user record in the data
		tok = new StringTokenizer(strUserData,NbConstants.RECORD_DELIMITER);
		Vector vec = new Vector(1000,50);
		
		while(tok.hasMoreTokens() == true)
		{
			str = tok.nextToken().trim();
			
			user = new User();
			user.setData(str);
			vec.add(user);
		}
		
		strResult = m_dataStore.importUsers(vec);
		if(strResult.length() == 0)
		{
			// Success. Send back the number of users imported
			sendSuccessResponse(Integer.toString(vec.size()));
		}
		else
		{
			// Error
			sendErrorResponse(strResult);
		}
	}
	
	
	
	/**
	 * Edits multiple users in iNoticeboard
	 */
	private void multiUserEdit()
	{
		int iResult,iType;
		String strType,strUserIDs,strUserData,strMultiUserData;
		
		strType = m_request.getParameter("type");
		strUserIDs = m_request.getParameter("users");
		strUserData = m_request.getParameter("userdata");
		strMultiUserData = m_request.getParameter("multiuserdata");
		
		if((strType == null) || (strUserIDs == null) || (strUserData == null) || (strMultiUserData == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		iType = Integer.valueOf(strType);
		User user = new User(strUserData);
		MultiUserData multiUserData = new MultiUserData(strMultiUserData);
		
		iResult = m_dataStore.multiUserEdit(iType,strUserIDs,user,multiUserData);
			
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}			
	}
	
	
	
	/**
	 * Returns a String representing the context for the user
	 */
	private void getUserContext()
	{
		String strUserID;
		String strContext;
		
		strUserID = m_request.getParameter("userid");
		if(strUserID == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		// First get the context for the user
		strContext = m_dataStore.getUserContextByUserID(Long.valueOf(strUserID).longValue());
		if(strContext != null)
		{
			sendSuccessResponse(strContext);
		}
		else
		{
			sendErrorResponse(ErrorHandler.ERROR_USERCONTEXT_DOES_NOT_EXIST);
		}
	}
	
	
	
	/**
	 * Returns a list of IM (instant messages) for the specified user
	 */
	private void getInstantMessages()
	{
		String strUserID,strMsgType,strData;
		
		strUserID = m_request.getParameter("currentuserid");
		strMsgType = m_request.getParameter("msgtype");
		if((strUserID == null) || (strMsgType == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		strData = m_dataStore.getInstantMessages(Integer.valueOf(strUserID).intValue(),Integer.valueOf(strMsgType));
		if(strData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
		}
		else
		{
			sendSuccessResponse(strData,false);
		}
	}
	
	
	
	/**
	 * Returns the message with the latest ID that the user is allowed to see
	 */
	private void getLatestMessage()
	{
		String strUserID,strMsgID,strData;
		
		strUserID = m_request.getParameter("currentuserid");
		strMsgID = m_request.getParameter("msgid");
		if((strUserID == null) || (strMsgID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		strData = (String)null;
		long iUserID = Integer.valueOf(strUserID).intValue();
		long iMsgID = Integer.valueOf(strMsgID).intValue();
		if(iMsgID != -1L)
		{
			// There's already a MsgID
			strData = m_dataStore.getLatestMessage(iUserID,iMsgID);
		}
		else
		{
			// There's no MsgID yet, so find the latest one we can see
			strData = m_dataStore.findLatestMessage(iUserID);
		}
		
		if(strData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_USER_DOES_NOT_EXIST);
		}
		else
		{
			sendSuccessResponse(strData,false);
		}
	}

	
	
	/**
	 * Returns a sent message to the user with the specified ID
	 */
	private void getSentMessageByID()
	{
		String strMsgID,strUserID,strData;
		
		strMsgID = m_request.getParameter("msgid");
		strUserID = m_request.getParameter("currentuserid");
		if((strMsgID == null) || (strUserID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		long iUserID = Integer.valueOf(strUserID).intValue();
		long iMsgID = Integer.valueOf(strMsgID).intValue();
			
		strData = m_dataStore.getSentMessageByID(iUserID,iMsgID);
		if(strData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_NOTICE_DOES_NOT_EXIST);
		}
		else
		{
			sendSuccessResponse(strData,false);
		}
	}
	
	
	
	/**
	 * Sends an instant message to one or more users
	 */
	private void sendInstantMessage()
	{
		String strMsgData,str;
		
		strMsgData = m_request.getParameter("msg");
		if(strMsgData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		Message msg = new Message(strMsgData);
		str = m_dataStore.deliverMessage(msg);
		
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Sends a popup message to the user
	 */
	private void sendPopupMessage()
	{
		String strMsgData;
		
		strMsgData = m_request.getParameter("msg");
		if(strMsgData == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		Message msg = new Message(strMsgData);
		m_dataStore.deliverPopupMessage(msg);
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Edits an instant message
	 */
	private void editInstantMessage()
	{
		String strMsgData,strMsgType,str;
		
		strMsgData = m_request.getParameter("msg");
		strMsgType = m_request.getParameter("msgtype");
		
		if((strMsgData == null) || (strMsgType == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
		
		int iType = Integer.valueOf(strMsgType);
		Message msg = new Message(strMsgData);
		str = m_dataStore.updateInstantMessage(iType,msg);
		
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}


	/**
	 * The message has just been read, so update the message read data block
	 */
	private void messageRead()
	{
		String strMsgID,strUserID,str;
		
		strMsgID = m_request.getParameter("msgid");
		strUserID = m_request.getParameter("currentuserid");
		
		if((strMsgID == null) || (strUserID == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		long iMsgID = Long.valueOf(strMsgID);
		long iUserID = Long.valueOf(strUserID);

		str = m_dataStore.messageRead(iMsgID,iUserID,m_request.getSession().getId());
		
		if(ErrorHandler.isErrorCode(str) !=  true)
		{
			sendSuccessResponse(str,false);
		}
		else
		{
			sendErrorResponse(str);
		}
	}
	
	
	
	/**
	 * Deletes an instant message for a user
	 */
	private void deleteInstantMessage()
	{
		String strUserID,strMsgID,strMsgType;
		int iResult;
		
		strUserID = m_request.getParameter("currentuserid");
		strMsgID = m_request.getParameter("msgid");
		strMsgType = m_request.getParameter("msgtype");
		
		if((strUserID == null) || (strMsgID == null) || (strMsgType == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		long iUserID = Long.valueOf(strUserID);
		long iMsgID = Long.valueOf(strMsgID);
		int iType = Integer.valueOf(strMsgType);
		
		iResult = m_dataStore.deleteInstantMessage(iUserID,iType,iMsgID);
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Deletes all instant messages for a user
	 */
	private void deleteAllInstantMessages()
	{
		String strUserID,strMsgType;
		int iResult;
		
		strUserID = m_request.getParameter("currentuserid");
		strMsgType = m_request.getParameter("msgtype");
		
		if((strUserID == null) || (strMsgType == null))
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		long iUserID = Long.valueOf(strUserID);
		int iType = Integer.valueOf(strMsgType);
		
		iResult = m_dataStore.deleteAllInstantMessages(iUserID,iType);
		if(iResult == 0)
		{
			sendSuccessResponse("");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
	
	
	
	/**
	 * Notifies that the specified data has changed
	 */
	private void dataChanged()
	{
		String strFlags;
			
		strFlags = m_request.getParameter("flags");
		if(strFlags == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}
			
		m_dataStore.notifyDataChanged(strFlags,m_request.getSession().getId());
		sendSuccessResponse("");
	}
	
	
	
	/**
	 * Returns a system info data string
	 */
	private void getSystemInfo()
	{
		sendSuccessResponse(m_dataStore.getSystemInfo());
	}
	
	
	
	/**
	 * Returns the server log files
	 */
	private void getServerLogs()
	{
		String strInstallPath;
		StringBuffer buf = new StringBuffer(1000000);
		
		// Get the iNoticeboard install path first
		strInstallPath = NbUtils.getVal(NbUtils.HKEY_LOCAL_MACHINE,NbUtils.APP_REG_PATH,"InstallDir");
		if((strInstallPath == null) || (strInstallPath.length() == 0))
		{
			sendSuccessResponse("Cannot get log filename");
		}
		else
		{
			File theDir = new File(strInstallPath + Utils.FILE_SEPARATOR + "Tomcat" + Utils.FILE_SEPARATOR + "Logs");
			File theFiles[] = theDir.listFiles();
			for(int i = 0; i < theFiles.length; i++)
			{
				loadLogFile(buf,"Tomcats " + theFiles[i].getName(),theFiles[i]);
			}
			
			theDir = new File(strInstallPath + Utils.FILE_SEPARATOR + "Tomcat" + Utils.FILE_SEPARATOR + "webapps"
				+ Utils.FILE_SEPARATOR + "iNoticeboard" + Utils.FILE_SEPARATOR + "Logs");
			theFiles = theDir.listFiles();
			for(int i = 0; i < theFiles.length; i++)
			{
				loadLogFile(buf,"iNoticeboards " + theFiles[i].getName(),theFiles[i]);
			}
			
			sendSuccessResponse(buf.toString());
		}
		
	}
	
	
	
	/**
	 * Loads a log file and appends the contents to the specified StringBuffer
	 * @param buf The StringBuffer to append to
	 * @param strLogName The name shown in the header for the log
	 * @param theFile The log file to load in
	 */
	private void loadLogFile(StringBuffer buf,String strLogName,File theFile)
	{
		buf.append("==================================================\n");
		buf.append(strLogName); buf.append("\n");
		buf.append("==================================================\n");

		byte[] fileData = (byte[])null;
		
		try
		{
			fileData = Utils.loadFile(theFile);
		}
		catch(IOException e)
		{
			fileData = (byte[])null;
			buf.append(e);
		}
		
		if(fileData != null)
		{
			if(fileData.length > 0)
			{
				buf.append(new String(fileData));
			}
			else
			{
				buf.append("LOG IS EMPTY");
			}
		}
		
		buf.append("\n\n");
	}
	
	
	
	/**
	 * Performs an application update
	 */
	private void doAppUpdate()
	{
		String strInstallPath;
		int iResult = 0;
		String str;
		UpdaterUtils updaterUtils;
		
		// Get the iNoticeboard install path first, it is needed for the update logs
		strInstallPath = NbUtils.getVal(NbUtils.HKEY_LOCAL_MACHINE,NbUtils.APP_REG_PATH,"InstallDir");
		if(strInstallPath == null)
		{
			sendErrorResponse(ErrorHandler.ERROR_REGISTRY_READ_ERROR);
			return;
		}
			
		// Now we've got the install path, we can log the update
		updaterUtils = new UpdaterUtils(strInstallPath);
		updaterUtils.logUpdateMsg("Servlet is starting an update");
		
		// Don't start another update if one is already running
		if(updaterUtils.isUpdateRunning() == true)
		{
			// Update already running
			updaterUtils.logUpdateMsg("Update is already running",true);
			sendErrorResponse(ErrorHandler.ERROR_UPDATE_ALREADY_RUNNING);
			return;
		}
	
		// Get the filename of the update zip file that was uploaded to us by the client
		String strTmp = m_request.getParameter("filename");
		String strFilename = (String)null;
		String strPath = (String)null;
		if(strTmp == null)
		{
			updaterUtils.logUpdateMsg("Missing update filename parameter",true);
			sendErrorResponse(ErrorHandler.ERROR_MISSING_PARAM);
			return;
		}	
		
		strFilename = Utils.decodeChars(strTmp);
		updaterUtils.logUpdateMsg("Update filename: " + strFilename);

		// Delete old update files before starting this update
		if(updaterUtils.deleteOldUpdateFiles() != true)
		{
			// Error deleting old update related files
			updaterUtils.logUpdateMsg("Error deleting old update files",true);
			sendErrorResponse(ErrorHandler.ERROR_DELETING_UPDATE_FILES);
			return;
		}
		updaterUtils.logUpdateMsg("Deleted old update files");
		
		// Try saving the zip file to disk now
		try
		{
			// First read in the entire zip file from the client
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream(50000);
			byte[] byteBuf = new byte[1000];
			ServletInputStream sin = m_request.getInputStream();
			int result;
			boolean done = false;
			
			while(done == false)
			{
				result = sin.read(byteBuf);
				if(result == -1)
				{
					done = true;
				}
				else
				{
					byteArray.write(byteBuf,0,result);
				}
			}
			
			// Create the new update file now. Write the file out with the filename provided to us by
			// the client.
			updaterUtils.ensureUpdateFolderExists();
			File updateDir = new File(updaterUtils.getUpdatePath()).getCanonicalFile();
			File updateFile = new File(updateDir,strFilename).getCanonicalFile();
			if(updateDir.equals(updateFile.getParentFile()) != true)
			{
				throw new FileNotFoundException("Invalid update filename: " + strFilename);
			}
			strPath = updaterUtils.getUpdatePath() + Utils.FILE_SEPARATOR + strFilename;
			FileOutputStream fout = new FileOutputStream(strPath);
			fout.write(byteArray.toByteArray());
			fout.close();
		}
		catch(FileNotFoundException e)
		{
			updaterUtils.logUpdateMsg("Error saving update file to disk: " + e,true);
			ErrorHandler.showError("doUpdate() error: " + e);
			iResult = ErrorHandler.ERROR_SAVING_UPDATE_FILE;
		}
		catch(IOException e)
		{
			updaterUtils.logUpdateMsg("Error saving update file to disk: " + e,true);
			ErrorHandler.showError("doUpdate() error: " + e);
			iResult = ErrorHandler.ERROR_SAVING_UPDATE_FILE;
		}
		
		if(iResult != 0)
		{
			sendErrorResponse(iResult);
			return;
		}
		
		updaterUtils.logUpdateMsg("Copied new update file");
		
		// Unpack the zip file
		if(updaterUtils.unzipUpdateFile(strFilename) != true)
		{
			updaterUtils.logUpdateMsg("Error unpacking update file",true);
			sendErrorResponse(ErrorHandler.ERROR_UNPACKING_UPDATE_FILE);
			return;
		}
		
		updaterUtils.logUpdateMsg("Unpacked update file");
		
		// Do an update version check. A '1' at the first char means an error message follows.
		str = updaterUtils.doUpdateCheck();
		if(str == null)
		{
			updaterUtils.logUpdateMsg("Error running the update version check",true);
			sendErrorResponse(ErrorHandler.ERROR_RUNNING_UPDATE_CHECK);
			return;
		}
		else if((str.length() > 0) && (str.charAt(0) == '1'))
		{
			// A version check error
			String strErrorMsg = str.substring(1,str.length());
			updaterUtils.logUpdateMsg(strErrorMsg,true);
			sendErrorResponse(strErrorMsg);
			return;
		}
		
		// Check successful
		updaterUtils.logUpdateMsg("Update check successful");

		updaterUtils.logUpdateMsg("About to run the update, Servlet has finished");

		// Write the update log out to disk now, before the update starts
		updaterUtils.writeLogToDisk();
		
		// Message shown to the clients when they are logged out
		String strMsg = "The iNoticeboard server is being restarted.\nYou will now be logged out.\nPlease wait a few moments before trying to log back in.";
		
		// Notify all the clients before the update starts
		m_dataStore.notifyEveryoneLogout(m_request.getSession().getId(),strMsg);
		
		// Disable auto-logout from now on
		NoticeServlet.setAutoLogout(false);
		
		// Now finally run the update
		updaterUtils.runUpdate(false);

		if(iResult == 0)
		{
			sendSuccessResponse("Update finished");
		}
		else
		{
			sendErrorResponse(iResult);
		}
	}
}
