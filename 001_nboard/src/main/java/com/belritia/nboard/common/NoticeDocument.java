package com.belritia.nboard.common;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Stores the noticeboard data (all boards, notices, users etc.). Handles parsing of data and
 * communication with the servlet.
 */
public class NoticeDocument
{
    // The arrays holding the underlying data from the server
    private NoticeArray m_noticeArray;              // the total collection of notices for one particular search
    private BoardArray m_boardArray;                // the total collection of all boards
    private BoardGroupArray m_boardGroupArray;      // the collection of all board groups
    private OrderArray m_boardGroupOrder;           // the order of the board groups
    private UserArray m_userArray;        // the total collection of all users
    private UserGroupArray m_userGroupArray;        // the total collection of all user groups
    private MessageArray m_msgRecvArray;            // the collection of all messages received by the current user
    private MessageArray m_msgSentArray;            // the collection of all messages sent by the user
    private ImageCache m_boardBgImageCache;         // the board background images cached in this collection
    private UsersLoggedInArray m_usersLoggedInArray;    // the collection of users currently logged in
    private Message m_currentReminderMsg;           // the reminder message of the most recently loaded notice
    private NoticeViewRules m_noticeViewRules;      // Utility class which contains various business rules about notice

    private Communicator m_communicator;            // communicates with the servlet
    private ServerResponse m_serverResponse;        // the most recent response from the server
    private String m_strExtraInfo = null;           // extra info from the most recent notice response
    private User m_currentUser;            // the currently logged in user
    private UserContext m_currentUserContext;       // the current context of the currently logged in user

    private Duration m_newIconDuration; // how long a notice will stay with the 'New!' icon
    private Duration m_updatedIconDuration; // how long a notice will stay with the 'Updated!' icon
    private int m_iUITimeout;                       // the UI timeout
    private int m_iRefreshTime;                     // the refresh time
    private int m_iNumOfBodyLines = 3;              // number of lines to show from the body of notice in Notice Browser
    private boolean m_bMsgOn = false;               // true if instant messaging on
    private int m_iMsgPort;                         // the port number msg server listens on
    private int m_iMsgBoxSizeLimit = 0;             // if the size of received msg box exceeds this then warning is shown
    private int m_iPingInterval = 18;               // the ping interval between the messaging client and the server
    private int m_iPingExtra = 2;                   // the extra ping interval between the messaging client and the server
    private int m_iAppletToServletPing = 300;       // the ping interval for pinging from the applet to the servlet
    private boolean m_bAutoDeleteCalNotices = false; // true if calendar notices are automatically deleted from the calendar as they become expired
    private boolean m_bBlockOutsideReplies = false; // true if replies from users not in the same user group are blocked
    private int m_iBoardDeleteDays = 7;          // the board delete period in days
    private String m_strClickToReadText = "";       // the text to show in the hyperlinks when capturing the 'read' event
    private String m_strSensitiveText = "";         // the text to automatically add in a reply if notice has been marked as sensitive
    private String m_strAppVersion = null;          // the application version
    private String m_strNoticesByYear = null;           // holds the data for the yearly cal when it is obtained from the server
    private int m_iFindResultsSize = 0;             // the maximum number of rows to return at once from a find notices query

    private boolean m_bLastFindResults = true;      // for find results in pages - true if this the last page
    private int m_iFindResultCount = 0;             // the total number of notices found

    private int ic = -1;        // indicates if the local data is current or out of date (1 if current)

    private StringBuffer m_strBuf;                  // used internally for temporary string concatenations
    private int RECIPIENTS_TO_SHOW = 4;             // the number of recipients to show with POP-UP and INSTANT messages by default


    public NoticeDocument (Communicator communicator)
    {
        // MAIN DATA
        m_noticeArray = new NoticeArray();
        m_boardArray = new BoardArray();
        m_boardGroupArray = new BoardGroupArray();
        m_boardGroupOrder = new OrderArray();
        m_userArray = new UserArray();
        m_userGroupArray = new UserGroupArray();
        m_msgRecvArray = new MessageArray();
        m_msgSentArray = new MessageArray();
        m_usersLoggedInArray = new UsersLoggedInArray();
        m_currentReminderMsg = null;

        m_boardBgImageCache = new ImageCache();

        m_communicator = communicator;
        m_serverResponse = null;

        // MISC DATA
        m_strBuf = new StringBuffer(1024);

        m_noticeViewRules = new NoticeViewRules();
    }


    public NoticeViewRules getNoticeViewRules()
    {
        return m_noticeViewRules;
    }



    // MISC METHODS

    public boolean isServerAlive()
    {
        String strRequest = new StringBuffer("request=isalive&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            return true;
        }

        return false;
    }



    public boolean iv()
    {
        String strRequest = new StringBuffer("request=iv&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }


    public void checkCurrent()
    {
        // Only a negative answer is passed to the view rules; a current document leaves them
        // unchanged.
        if (!isCurrent())
        {
            m_noticeViewRules.setCurrent(false);
        }
    }


    public boolean isCurrent()
    {
        // The answer is cached after the first request
        if (ic != -1) return (ic == 1 ? true : false);

        String strRequest = new StringBuffer("request=ic&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            ic = 1;
            return true;
        }

        // A failed request is cached as "not current", so later calls never ask the server again.
        ic = 0;
        return false;
    }


    public boolean isAuthorised()
    {
        String strRequest = new StringBuffer("request=isauthorised&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }

    
    
    // INSTANT MESSAGING METHODS
    
    public int loadUserIDsLoggedIn()
    {
        String strRequest = new StringBuffer("request=getusersloggedin&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            m_usersLoggedInArray.setData(m_serverResponse.getResponse());
            return 0;
        }
        
        return -606;
    }
    
    
    
    public long[] getUserIDsLoggedIn()
    {
        return m_usersLoggedInArray.getUserIDs();
    }
    
    
    
    public void userLoggedIn(long iUserID)
    {
        m_usersLoggedInArray.add(iUserID);
    }
    
    
    public void userLoggedOut(long iUserID)
    {
        m_usersLoggedInArray.remove(iUserID);
    }
    
    
    // INSTALLATION METHODS
    
    public long getDNum()
    {
        String strRequest = new StringBuffer("request=getdnum&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // The response body must be a decimal long; anything else throws
            // NumberFormatException.
            return Long.valueOf(m_serverResponse.getResponse()).longValue();
        }

        return 0;
    }
        
    
    public String getInstallData()
    {
        String strRequest = new StringBuffer("request=getld&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return m_serverResponse.getResponse();
        }

        return null;
    }
    

    public int setInstallData(String str)
    {
        String strRequest = new StringBuffer("request=setld&key=").append(str).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return 0;
        }

        // On failure the response body is read as the numeric error code. A non-numeric body
        // throws NumberFormatException.
        return (Integer.valueOf(m_serverResponse.getResponse()).intValue());
    }

    
    public int startInstallData(String str)
    {
        String strRequest = new StringBuffer("request=startld&ldval=").append(str).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return 0;
        }
        
        return (Integer.valueOf(m_serverResponse.getResponse()).intValue());
    }
    
    
    /**
     * Tells the servlet to do an application update using the specified file.
     * @param strFilepath The full path of the update file
     * @param strFilename The filename of the update file
     * @return null if successful, or an error code if not
     */
    public String doAppUpdate(String strFilepath, String strFilename)
    {
        try
        {
            byte bdata[] = Utils.loadFile(strFilepath);
    
            if (bdata == null)
            {
                // The file could not be loaded, so the code is returned as a string to match the
                // other returns.
                return Integer.toString(ErrorHandler.ERROR_LOADING_FILE);
            }
    
            String strRequest = new StringBuffer("request=doappupdate&filename=").append(Utils.encodeChars(strFilename))
                    .append("&currentuserid=").append(m_currentUser.getID()).toString();
            
            m_serverResponse = m_communicator.sendBinaryFile(strRequest, bdata);
            
            if (m_serverResponse.isSuccess())
            {
                // All is ok
                return null;
            }
            else
            {
                // Something went wrong
                return m_serverResponse.getResponse();
            }
    
        }
        catch (IOException e)
        {
            System.err.println(new StringBuffer("NoticeDocument.doAppUpdate() error: ").append(e).toString());
        }
    
        // Reached only after an IOException.
        return Integer.toString(ErrorHandler.ERROR_UPLOADING_UPDATE);
    }
    
    
    /**
     * Loads other misc data
     */
    public boolean loadMiscData()
    {
        String strRequest = new StringBuffer("request=getmiscdata&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            parseMiscData(m_serverResponse);
            return true;
        }

        return false;
    }



    // ICON DURATION METHODS

    /**
     * @return the field m_newIconDuration
     */
    public Duration getNewIconDuration()
    {
        return m_newIconDuration;
    }

    
    /**
     * @return the field m_updatedIconDuration
     */
    public Duration getUpdatedIconDuration()
    {
        return m_updatedIconDuration;
    }


    /**
     * Updates the icon durations on the server.
     * @param newDuration The duration to apply for the 'New!' duration
     * @param updatedDuration The duration to apply for the 'Updated!' duration
     * @return True if success, false if fail
     */
    public boolean setIconDurations(Duration newDuration, Duration updatedDuration)
    {
        // The local durations are overwritten before the server is asked, so they keep the new
        // values even if the request fails.
        m_newIconDuration.setData(newDuration);
        m_updatedIconDuration.setData(updatedDuration);

        // The durations are sent in their getData() form, matching the form parsed back by new
        // Duration(String) in parseMiscData.
        String strRequest = new StringBuffer("request=seticonduration&newduration=").append(newDuration.getData())
                .append("&updatedduration=").append(updatedDuration.getData()).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }



    // TIMEOUT METHODS

    /**
     * @return the field m_iUITimeout
     */
    public int getUITimeout()
    {
        return m_iUITimeout;
    }


    /**
     * Updates the timeout on the server
     */
    public boolean setUITimeout(int iNewTimeout)
    {
        // When the value is unchanged, nothing is sent and success is reported.
        if (this.m_iUITimeout == iNewTimeout) return true;

        // The local value is set before the request, so it stays at the new value even when the
        // server update fails.
        m_iUITimeout = iNewTimeout;

        String strRequest = new StringBuffer("request=setuitimeout&timeout=").append(Integer.toString(iNewTimeout))
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }



    /**
     * @return the field m_iRefreshTime
     */
    public int getRefreshTime()
    {
        return m_iRefreshTime;
    }


    /**
     * Updates the refresh time on the server
     */
    public boolean setRefreshTime(int iRefreshTime)
    {
        // When the value is unchanged, nothing is sent and success is reported.
        if (this.m_iRefreshTime == iRefreshTime) return true;

        m_iRefreshTime = iRefreshTime;

        String strRequest = new StringBuffer("request=setrefreshtime&time=").append(Integer.toString(iRefreshTime))
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }


    
    /**
     * @return the field m_iNumOfBodyLines
     */
    public int getNumOfBodyLines()
    {
        return m_iNumOfBodyLines;
    }


    /**
     * Updates the number of body lines displayed on the server
     */
    public boolean setNumOfBodyLines(int iNumOfBodyLines)
    {
        // When the value is unchanged, nothing is sent and success is reported.
        if (this.m_iNumOfBodyLines == iNumOfBodyLines) return true;

        m_iNumOfBodyLines = iNumOfBodyLines;

        String strRequest = new StringBuffer("request=setnumofbodylines&numoflines=").append(iNumOfBodyLines)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }


    // INSTANT MESSAGING METHODS
    
    /**
     * Checks is INSTANT messaging is available.
     * @return true if it is.
     */
    public boolean isMsgOn()
    {
        // Instant messaging needs both the server-wide switch and, for a non-admin, the user's own
        // messaging flag. Admins need only the server switch.
        if (m_bMsgOn && (m_currentUser.isAdmin() || m_currentUser.isMessagingOn()))
        {
            return true;
        }
        
        return false;
    }

    
    
    public int getMsgPort()
    {
        return m_iMsgPort;
    }
    
    
    public int getMsgBoxSizeLimit()
    {
        return m_iMsgBoxSizeLimit;
    }
    
    
    /**
     * Updates the instant messaging box size warning limit on the server
     * @return True if it succeeds
     */
    public boolean setMsgBoxSizeLimit(int iSize)
    {
        // When the value is unchanged, nothing is sent and success is reported.
        if (m_iMsgBoxSizeLimit == iSize) return true;
        
        m_iMsgBoxSizeLimit = iSize;

        String strRequest = new StringBuffer("request=setmsgboxsizelimit&size=").append(iSize).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }
        
        return false;
    }


    // FIND RESULTS METHODS
    
    /**
     * @return The field m_iFindResultsSize
     */
    public int getFindResultsSize()
    {
        return m_iFindResultsSize;
    }


    // PING METHODS

    /**
     * @return the field m_iPingInterval
     */
    public int getPingInterval()
    {
        return m_iPingInterval;
    }


    /**
     * @return the field m_iPingExtra
     */
    public int getPingExtra()
    {
        return m_iPingExtra;
    }


    /**
     * @return the field m_iAppletToServletPing
     */
    public int getAppletToServletPing()
    {
        return m_iAppletToServletPing;
    }



    /**
     * Updates the ping interval times on the server
     */
    public boolean setPingTimes(int iPingInterval, int iPingExtra)
    {
        m_iPingInterval = iPingInterval;
        m_iPingExtra = iPingExtra;

        String strRequest = new StringBuffer("request=setpingtimes=").append(iPingInterval).append("&updatedduration=")
                .append(iPingExtra).append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }


    // AUTO DELETE METHODS

    /**
     * @return the field m_bAutoDeleteCalNotices
     */
    public boolean isAutoDeleteCalNotices()
    {
        return m_bAutoDeleteCalNotices;
    }


    /**
     * Updates the auto delete calendar notices flag on the server
     */
    public boolean setAutoDeleteCalNotices(boolean bAutoDelete)
    {
        // When the value is unchanged, nothing is sent and success is reported.
        if (this.m_bAutoDeleteCalNotices == bAutoDelete) return true;

        m_bAutoDeleteCalNotices = bAutoDelete;

        // Booleans go to the server as "1" or "0", the same form parseMiscData reads back.
        String strRequest = new StringBuffer("request=setautodeletecalnotices&delete=").append((bAutoDelete ? "1" : "0"))
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }


    // BLOCK OUTSIDE REPLIES METHODS
    
    /**
     * @return The field m_bBlockOutsideReplies
     */
    public boolean isBlockOutsideReplies()
    {
        return m_bBlockOutsideReplies;
    }
    
    
    

    /**
     * Updates the 'block outside replies' flag on the server
     */
    public boolean setBlockOutsideReplies(boolean bBlock)
    {
        // When the value is unchanged, nothing is sent and success is reported.
        if (this.m_bBlockOutsideReplies == bBlock) return true;

        m_bBlockOutsideReplies = bBlock;

        String strRequest = new StringBuffer("request=setblockoutsidereplies&block=").append((bBlock ? "1" : "0"))
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }


    // BOARD DELETE METHODS
    
    /**
     * @return The field m_iBoardDeleteDays
     */
    public int getBoardDeleteDays()
    {
        return m_iBoardDeleteDays;
    }


    // SENSITIVE METHODS
    
    /**
     * @return The field m_strClickToReadText
     */
    public String getClickToReadText()
    {
        return m_strClickToReadText;
    }

    
    /**
     * @return The field m_strSensitiveText
     */
    public String getSensitiveText()
    {
        return m_strSensitiveText;
    }

    
    
    
    // MISC APP METHODS
    
    /**
     * @return The field m_strAppVersion
     */
    public String getAppVersion()
    {
        return m_strAppVersion;
    }    


    
    
    // SENSITIVE METHODS
    
    /*
     * Sends the 'ivsens' check of the sensitive password.
     * @param strSens The sensitive password
     * @return True if it is the server's, False if not.
     */
    public boolean ivSensitive(String strSens)
    {
        String strRequest = new StringBuffer("request=ivsens&sens=").append(strSens).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }

    
    /**
     * Sends the 'setsens' sensitivity update.
     * @param strSens The sensitivity
     * @return True if success, False if not.
     */
    public boolean setSensitive(String strSens)
    {
        String strRequest = new StringBuffer("request=setsens&sens=").append(strSens).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }

    
    // DEBUG METHODS
    
    public boolean setDebugLevel(int iDebug)
    {
        	String strRequest = new StringBuffer("request=setdebuglevel&level=").append(iDebug).append("&currentuserid=")
                	.append(m_currentUser.getID()).toString();
        	m_serverResponse = m_communicator.talkToServer(strRequest);
		
		if (m_serverResponse.isSuccess())
        	{
            		// The local debug level changes only after the server accepts the new level.
            		ErrorHandler.setDebug(iDebug);
            		return true;
        	}
		return false;
    }
    

    /**
     * Parses the response from the servlet and extracts out the fields holding the MISC data.
     * @param svrResponse The response from the servlet
     */
    private void parseMiscData(ServerResponse svrResponse)
    {
        StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);
        String str;

        int i = 1;
        while (tok.hasMoreTokens())
        {
            str = tok.nextToken().trim();

            // The misc data is positional: the Nth record always sets the same field. The server
            // must send the fields in exactly this order, and fields it leaves out keep their
            // previous or default values.
            if (i == 1)
            {
                ErrorHandler.setDebug(str);
            }
            else if (i == 2)
            {
                m_newIconDuration = new Duration(str);
            }
            else if (i == 3)
            {
                m_updatedIconDuration = new Duration(str);
            }
            else if (i == 4)
            {
                // A non-numeric value here throws NumberFormatException. The exception is not
                // caught, so the remaining records are not parsed.
                m_iUITimeout = Integer.valueOf(str).intValue();
            }
            else if (i == 5)
            {
                m_iRefreshTime = Integer.valueOf(str).intValue();
            }
            else if (i == 6)
            {
                m_iNumOfBodyLines = Integer.valueOf(str).intValue();
            }
            else if (i == 7)
            {
                m_iFindResultsSize = Integer.valueOf(str).intValue();
            }
            else if ((i == 8) && (NbConstants.isFull()))
            {
                // Only the exact string "1" counts as true. Any other value, including "true",
                // gives false.
                m_bMsgOn = (str.equals("1") ? true : false);
            }
            else if (i == 9)
            {
                m_iMsgPort = Integer.valueOf(str).intValue();
            }
            else if (i == 10)
            {
                m_iMsgBoxSizeLimit = Integer.valueOf(str).intValue();
            }
            else if (i == 11)
            {
                m_iPingInterval = Integer.valueOf(str).intValue();
            }
            else if (i == 12)
            {
                m_iPingExtra = Integer.valueOf(str).intValue();
            }
            else if (i == 13)
            {
                m_iAppletToServletPing = Integer.valueOf(str).intValue();
            }
            else if (i == 14)
            {
                m_bAutoDeleteCalNotices = (str.equals("1") ? true : false);
            }
            else if (i == 15)
            {
                m_bBlockOutsideReplies = (str.equals("1") ? true : false);
            }
            else if (i == 16)
            {
                m_strAppVersion = str;
            }
            else if (i == 17)
            {
                m_iBoardDeleteDays = Integer.valueOf(str).intValue();
            }
            else if (i == 18)
            {
                m_strClickToReadText = str;
            }
            else if (i == 19)
            {
                m_strSensitiveText = str;
            }

            // Records after the nineteenth are counted but ignored.
            i++;
        }
    }


    /**
     * @return the extra info from the most recent notice response
     */
    public String getExtraInfo()
    {
        return m_strExtraInfo;
    }


    /**
     * Notifies the server of updated data to an existing server cache.
     * @param strFlags Indicates what was updated.
     */
    public void dataChanged(String strFlags)
    {
        String strRequest = new StringBuffer("request=datachanged&flags=").append(strFlags).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);
    }


    /**
     * Gets info about the server.
     * @return The system info or null if it could not be read.
     */
    public String getSystemInfo()
    {
        String strRequest = new StringBuffer("request=getsysteminfo&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return m_serverResponse.getResponse();
        }

        return null;
    }


    /**
     * Gets the server logs.
     * @return The server logs or null if they cannot be read.
     */
    public String getServerLogs()
    {
        String strRequest = new StringBuffer("request=getserverlogs&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            String str = m_serverResponse.getResponse();

            // A successful but empty reply is replaced by a readable placeholder, so null still
            // means the request failed.
            if (str == null || str.length() == 0)
            {
                str = "Cannot read server logs";
            }

            return str;
        }

        return null;
    }


    // BOARD GROUP METHODS
    
    /**
     * Loads all the board groups from the servlet.
     * @return true if succeeded
     */
    public boolean loadBoardGroups()
    {
        String strRequest = new StringBuffer("request=getboardgroups&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            parseBoardGroupData(m_serverResponse);
            // Loading the groups must come before loading the order, because sortGroups rearranges
            // the groups just parsed.
            loadBoardGroupOrder();
            return true;
        }

        return false;
    }
    
    
    
    /**
     * Loads the specified board group from the servlet.
     * @param iBoardGroupID The ID of the board group to load
     * @return an error code, or 0 if all is ok
     */
    public int loadSingleBoardGroup(long iBoardGroupID)
    {
        String strRequest = new StringBuffer("request=getboardgroupbyid&boardgroupid=").append(iBoardGroupID)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            BoardGroup group = m_boardGroupArray.getBoardGroupByID(iBoardGroupID);
            if (group == null)
            {
                group = new BoardGroup();
                m_boardGroupArray.add(group);
            }
            group.setData(m_serverResponse.getResponse());
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }


    
    /**
     * @return The field m_boardGroupArray (sorted)
     */
    public BoardGroup[] getBoardGroups()
    {
        return m_boardGroupArray.getBoardGroups();
    }
    
    
    public int getBoardGroupCount()
    {
        return m_boardGroupArray.size();
    }
    
    /**
     * @return the board group with the specified ID
     */
    public BoardGroup getBoardGroupByID(long iBoardGroupID)
    {
        return m_boardGroupArray.getBoardGroupByID(iBoardGroupID);
    }
    
    
    public BoardGroup getFirstBoardGroup()
    {
    	    return m_boardGroupArray.getBoardGroup(0);
    }
    
    
    /**
     * Uses the board group array to update a hash map for the current user.
     * @param boardHashMap The hash map to update
     * @return the updated hash map
     */
    public synchronized NbHashMap updateBoardHashMap(NbHashMap boardHashMap)
    {
        return m_boardGroupArray.updateBoardHashMap(boardHashMap, m_currentUser);
    }
    
    
    /**
     * Add a new board group.
     * @param boardGroup The board group to add.
     * @return an error code, or 0 if all is ok
     */
    public int addBoardGroup(BoardGroup boardGroup)
    {
        String strRequest = new StringBuffer("request=addboardgroup&boardgroupdata=").append(boardGroup.getData())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();

        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            boardGroup.setData(m_serverResponse.getResponse());
            m_boardGroupArray.add(boardGroup);
            // The order is reloaded so the new group appears in the server-defined sort position.
            loadBoardGroupOrder();
            
            // The creator gets read and write access to the new group, and that change is pushed
            // to the server through updateCurrentUser.
            m_currentUser.addBoardGroupID(boardGroup.getID());
            m_currentUser.addWriteBoardGroupID(boardGroup.getID());
            updateCurrentUser(m_currentUser);
            
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }


    /**
     * Edit the specified board group.
     * @param boardGroup The board group to edit.
     * @return an error code, or 0 if all is ok
     */
    public int updateBoardGroup(BoardGroup boardGroup)
    {
        String strRequest = new StringBuffer("request=editboardgroup&boardgroupdata=").append(boardGroup.getData())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();

        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            BoardGroup oldBoardGroup = m_boardGroupArray.getBoardGroupByID(boardGroup.getID());
            oldBoardGroup.setData(m_serverResponse.getResponse());
            loadBoardGroupOrder();

            return 0;
        }

        return m_serverResponse.getErrorCode();
    }


    /**
     * Deletes the specified board group.
     * @param boardGroup The board group to delete.
     * @return an error code, or 0 if all is ok
     */
    public int deleteBoardGroup(BoardGroup boardGroup)
    {
        String strRequest = new StringBuffer("request=deleteboardgroup&boardgroupid=").append(boardGroup.getID())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            m_boardGroupArray.remove(boardGroup);
            loadBoardGroupOrder();
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }
    
    
    public boolean doesBoardGroupExist(long iBoardGroupID)
    {
        String strRequest = new StringBuffer("request=doesboardgroupexist&boardgroupid=").append(iBoardGroupID)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    
    
    // BOARD GROUP ORDER METHODS
    
    /**
     * Loads the current board group order
     * @return true if succeeded
     */
    public boolean loadBoardGroupOrder()
    {
        String strRequest = new StringBuffer("request=getboardgrouporder&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // The order is replaced from the server's stored form, and the existing groups are
            // re-sorted to match it.
            m_boardGroupOrder.setDiskData(m_serverResponse.getResponse());
            
            if (m_boardGroupOrder != null)
            {
                m_boardGroupArray.sortGroups(m_boardGroupOrder);
            }
            
            return true;
        }

        return false;
    }


    
    /**
     * @return The field m_boardGroupOrder
     */
    public OrderArray getBoardGroupOrder()
    {
        return m_boardGroupOrder;
    }
    
    
    /**
     * Updates the board group order on the server.
     * @param boardGroupOrder the new order to use
     * @return true if it succeeded
     */
    public boolean updateBoardGroupOrder(OrderArray boardGroupOrder)
    {
        String strRequest = new StringBuffer("request=updateboardgrouporder&boardgrouporder=")
                .append(boardGroupOrder.getDiskData()).append("&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // The caller's object becomes the held order only after the server accepts it. On
            // failure, the old order stays.
            this.m_boardGroupOrder = boardGroupOrder;
            
            if (m_boardGroupOrder != null)
            {
                m_boardGroupArray.sortGroups(m_boardGroupOrder);
            }
            
            return true;
        }

        return false;
    }



    /**
     * Parses the response from the servlet and extracts out the board group data.
     * The existing board groups in the m_boardGroupArray field are replaced.
     * @param svrResponse The response from the servlet
     */
    private void parseBoardGroupData(ServerResponse svrResponse)
    {
        // All groups are replaced. The caller must reload the order afterwards to re-sort them.
        m_boardGroupArray.removeAllElements();

        StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);
        String str;
        BoardGroup group;

        while (tok.hasMoreTokens())
        {
            str = tok.nextToken();
            group = new BoardGroup();
            group.setData(str);

            m_boardGroupArray.add(group);
        }
    }


    // BOARD METHODS
    
    /**
     * Loads all the boards from the servlet.
     * @return true if succeeded
     */
    public boolean loadBoards()
    {
        String strRequest = new StringBuffer("request=getboards&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            parseBoardData(m_serverResponse);
            return true;
        }

        return false;
    }
    
    
    /**
     * Loads the specified board from the servlet.
     * @param iBoardID The ID of the board to load
     * @return an error code, or 0 if all is ok
     */
    public int loadSingleBoard(long iBoardID)
    {
        String strRequest = new StringBuffer("request=getboardbyid&boardid=").append(iBoardID).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            Board board = m_boardArray.getBoardByID(iBoardID);
            if (board == null)
            {
                board = new Board();
                m_boardArray.add(board);
            }
            board.setData(m_serverResponse.getResponse());
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }
    
    
    
    /**
     * @return The boards of the specified type (the 4 calendar boards for Board.TYPE_CALENDAR)
     * @param iType The board type
     */
    public Board[] getBoardsByType(long iBoardGroupID, int iType)
    {
        // The calendar boards are always returned in a fixed order by index: 0 Year, 1 Month, 2
        // Week, 3 Day. Any board not found leaves a null at its index.
        if (iType == Board.TYPE_CALENDAR)
        {
            // Get calendar boards
            Board bArray[] = new Board[4];

            bArray[0] = m_boardArray.getBoardByNameAndType("Year", Board.TYPE_CALENDAR);
            bArray[1] = m_boardArray.getBoardByNameAndType("Month", Board.TYPE_CALENDAR);
            bArray[2] = m_boardArray.getBoardByNameAndType("Week", Board.TYPE_CALENDAR);
            bArray[3] = m_boardArray.getBoardByNameAndType("Day", Board.TYPE_CALENDAR);

            return bArray;
        }
        else if (iType == Board.TYPE_FIND_RESULTS)
        {
            // Return only the find results board
            Board bArray[] = new Board[1];

            bArray[0] = m_boardArray.getBoardByNameAndType(Board.NAME_FIND_RESULTS, Board.TYPE_FIND_RESULTS);

            return bArray;
        }
        else
        {
            return m_boardArray.getBoardsByTypeAndGroup(iBoardGroupID, iType);
        }
    }
    
    
    public int getNormalBoardCount()
    {
        return m_boardArray.getBoardCount(Board.TYPE_BOARD);
    }
    
    
    public int getNormalBoardCount(long iBoardGroupID)
    {
        return m_boardArray.getBoardCount(Board.TYPE_BOARD, iBoardGroupID);
    }


    public Board[] getNormalBoards()
    {
        // A group ID of -1 is passed when boards are wanted without restricting them to one group.
        return getBoardsByType(-1, Board.TYPE_BOARD);
    }
    
    public Board[] getNormalBoards(long iBoardGroup)
    {
        return getBoardsByType(iBoardGroup, Board.TYPE_BOARD); 
    }    

    
    /**
     * @return The boards that the current user can write to (all normal boards for an admin)
     */
    public Board[] getWriteBoards()
    {
        // Admins can write to every normal board. Other users get only the boards in their write
        // list that are also loaded locally.
        if (m_currentUser.isAdmin())
        {
            return getNormalBoards();
        }
        
        // Get the boards that the current user can write to.
        int iCount = m_currentUser.getWriteBoardIDCount();
        Vector<Board> vec = new Vector<Board>(iCount);
        Board board;
        
        for (int i = 0; i < iCount; i++)
        {
            board = m_boardArray.getBoardByID(m_currentUser.getWriteBoardID(i));
            // Write-list IDs with no loaded board are skipped, so the result can be shorter than
            // getWriteBoardIDCount().
            if (board != null)
            {
                vec.add(board);
            }
        }
        
        Board arr[] = new Board[vec.size()];
        vec.toArray(arr);
        
        return arr;
    }


    
    /**
     * @return the board with the specified ID
     */
    public Board getBoardByID(long iBoardID)
    {
        return m_boardArray.getBoardByID(iBoardID);
    }
    
    
    /**
     * @return the first board (normal board)
     */
    public Board getFirstNormalBoard(long iBoardGroupID)
    {
        return m_boardArray.getFirstBoard(Board.TYPE_BOARD, iBoardGroupID);
    }
    
    
    /**
     * @return The full board name including the group name (the full path) for the specified board ID
     * @param iID The board ID
     */
    public String getFullDisplayBoardName(long iID)
    {
        // -1 means no board and gives an empty name.
        if (iID == -1)
        {
            return "";
        }
            
        Board board = getBoardByID(iID);
        if (board != null)
        {
            BoardGroup group = getBoardGroupByID(board.getGroupID());
            if (group != null)
            {
                // Built as "group\board". For example, group "Staff" and board "News" give
                // "Staff\News". "UNKNOWN" takes the group's place when the group is not loaded.
                return new StringBuffer(String.valueOf(group.getName())).append("\\").append(board.getName()).toString();
            }
            else
            {
                return new StringBuffer("UNKNOWN\\").append(board.getName()).toString();
            }
        }
        
        return "";
    }
    
    
    
    /**
     * Add a new board.
     * @param board The board to add.
     * @return an error code, or 0 if all is ok
     */
    public int addBoard(Board board)
    {
        String strRequest = new StringBuffer("request=addboard&boarddata=").append(board.getData())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();

        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            board.setData(m_serverResponse.getResponse());
            m_boardArray.add(board);
            
            // As with board groups, the creator gets read and write access to the new board, and
            // that change is saved on the server.
            m_currentUser.addBoardID(board.getID());
            m_currentUser.addWriteBoardID(board.getID());
            updateCurrentUser(m_currentUser);
            
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }


    /**
     * Edit the specified board.
     * @param board The board to edit.
     * @return an error code, or 0 if all is ok
     */
    public int updateBoard(Board board)
    {
        Board oldBoard = m_boardArray.getBoardByID(board.getID());
        // The cached background image is marked as changed before the edit is sent. This happens
        // even if the server then rejects the edit.
        if ((oldBoard != null) && !(oldBoard.getBgImageName().equals(board.getBgImageName())))
        {
            // The background image for this board has changed
            m_boardBgImageCache.imageHasChanged(board.getID());
        }

        String strRequest = new StringBuffer("request=editboard&boarddata=").append(board.getData())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();

        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            Board newBoard = m_boardArray.getBoardByID(board.getID());
            // Updates the object already in m_boardArray rather than the argument, so references
            // held elsewhere see the new data.
            newBoard.setData(m_serverResponse.getResponse());
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }


    /**
     * Deletes the specified board.
     * @param board The board to delete.
     * @return an error code, or 0 if all is ok
     */
    public int deleteBoard(Board board)
    {
        String strRequest = new StringBuffer("request=deleteboard&boardid=").append(board.getID())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            m_boardArray.deleteBoard(board);
            // The cached background is dropped along with the board, so a board that reuses the ID
            // does not show the old image.
            m_boardBgImageCache.removeImage(board.getID());

            return 0;
        }

        return m_serverResponse.getErrorCode();
    }
    
    
    
    public boolean doesBoardExist(long iBoardID)
    {
        String strRequest = new StringBuffer("request=doesboardexist&boardid=").append(iBoardID)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return true;
        }

        return false;
    }



    /**
     * @return The names of the boards that the specified notice is placed on, separated by ", "
     */
    public String getBoardNamesForNotice(long iNoticeID)
    {
        StringBuffer strBuf = new StringBuffer(2000);
        Notice notice = m_noticeArray.getNoticeByID(iNoticeID);
        Board board;

        if (notice != null)
        {
            for (int i = 0; i < notice.getBoardIDCount(); i++)
            {
                board = m_boardArray.getBoardByID(notice.getBoardID(i));
                if (board != null)
                {
                    // The separator goes only between names. Boards that are not loaded are left
                    // out without a gap.
                    if (strBuf.length() > 0) strBuf.append(", ");
                    strBuf.append(board.getName());
                }
            }
        }

        return strBuf.toString();
    }
    
    
    
    // BOARD BACKGROUND IMAGE METHODS
    
    /**
     * Uploads a board background image to the servlet
     * @param strFilepath The full path of the image
     * @param strFilename The filename of the image
     * @return 0 If successful, or an error code if not
     */
    public int uploadBoardBgImage(long iBoardID, String strFilepath, String strFilename)
    {
        try
        {
            byte bdata[] = Utils.loadFile(strFilepath);
    
            // A null from loadFile means the file could not be read, and the same code is used as
            // for an IOException.
            if (bdata == null)
            {
                return ErrorHandler.ERROR_LOADING_ATTACHMENT;
            }
    
            String strRequest = new StringBuffer("request=uploadboardbg&boardid=").append(iBoardID).append("&filename=")
                    .append(Utils.encodeChars(strFilename)).append("&currentuserid=").append(m_currentUser.getID())
                    .toString();
            
            m_serverResponse = m_communicator.sendBinaryFile(strRequest, bdata);
            if (m_serverResponse.isSuccess())
            {
                // All is ok
                return 0;
            }
            else
            {
                // Something went wrong
                return ErrorHandler.ERROR_UPLOADING_ATTACHMENT;
            }
    
        }
        catch (IOException e)
        {
            // Error reading file and building request
            System.err.println(new StringBuffer("NoticeDocument.uploadBoardBgImage() error: ").append(e).toString());
            return ErrorHandler.ERROR_LOADING_ATTACHMENT;
        }
    }
    
    
    /**
     * Calls the servlet to clear the specified board background image
     * @param iBoardID The ID of the board with the background to clear
     * @return An error code, or 0 if the background was cleared ok
     */
    public int clearBoardBgImage(long iBoardID)
    {
        String strRequest = new StringBuffer("request=clearboardbg&boardid=").append(iBoardID).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);
        if (m_serverResponse.isSuccess())
        {
            return 0;
        }
        else
        {
            return m_serverResponse.getErrorCode();
        }
    }
    

    /**
     * Calls the servlet to check if the specific board background exists.
     * @param strFilename The filename of the background to check for
     * @return true if it exists, false if not
     */
    public boolean doesBoardBgExist(long iBoardID, String strFilename)
    {
        String strRequest = new StringBuffer("request=doesboardbgexist&boardid=").append(iBoardID).append("&filename=")
                .append(Utils.encodeChars(strFilename)).append("&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // The server answers 1 for "exists". Any other number, or a failed request, gives
            // false.
            if (Integer.valueOf(m_serverResponse.getResponse()).intValue() == 1)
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
    
    
    /**
     * Gets the default background image filename to use
     * @return The image filename, or null if none could be found
     */
    public String getDefaultBgImageName()
    {
        String strRequest = new StringBuffer("request=getdefaultbg&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return m_serverResponse.getResponse();
        }
        else
        {
            return null;
        }

    }
    
    
    
    /**
     * @return The URL of the board background image for the specified board, or null if there was a problem
     * @param iBoardID The board ID
     */
    public String getBoardBgImageURL(long iBoardID)
    {
        Board board = m_boardArray.getBoardByID(iBoardID);
        
        if (board != null)
        {
            // An empty background name means the board uses the server default, which costs an
            // extra request.
            if (board.getBgImageName().length() == 0)
            {
                // The board does not have its own background, so use the default background
                return getDefaultBgImageName();
            }
            else
            {
                // A relative path under the board's data folder. For example, board 12 with image
                // "bg.jpg" gives "Data/b12/bg.jpg".
                return new StringBuffer("Data/b").append(iBoardID)
                    .append("/").append(board.getBgImageName()).toString();
            }
        }
        else
        {
            return null;
        }
    }
    
    
    
    /**
     * @return The image icon for the specified board found in the cache, or null if it is not in the cache
     */
    public ImageIcon getCachedBoardBGImage(long iBoardID)
    {
        return m_boardBgImageCache.getImage(iBoardID);
    }
    
    
    
    /**
     * Sets/updates the image cached for the specified board
     * @param iBoardID The ID of the board
     * @param bgImage The image to cache
     */
    public void setCachedBoardBgImage(long iBoardID, ImageIcon bgImage)
    {
        m_boardBgImageCache.addImage(iBoardID, bgImage);
    }
    
    
    public void reloadAllBoardBgImages()
    {
        m_boardBgImageCache.allImagesHaveChanged();
    }
    

    // BOARD AND BOARD GROUP UTILITY METHODS

    /**
     * Parses the response from the servlet and extracts out the board data.
     * The existing normal boards in the m_boardArray field are replaced.
     * @param svrResponse The response from the servlet
     */
    private void parseBoardData(ServerResponse svrResponse)
    {
        // Remove the current normal boards - they are about to be read fresh from the servlet
        m_boardArray.removeAllNormalBoards();

        StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);
        String str;
        Board board;

        while (tok.hasMoreTokens())
        {
            str = tok.nextToken();
            board = new Board();
            board.setData(str);

            m_boardArray.add(board);
        }
    }



    // NOTICE METHODS

    /**
     * Loads the specified notices from the servlet for the specified board.
     * Checks for and removes any expired notices.
     * @param iBoardID The board that the notices should be for
     * @return an loadNotice error code, or 0 if all is ok
     */
    public int loadNoticesByBoardID(long iBoardID)
    {
        return loadNoticesByBoardID(iBoardID, true);
    }
    
    
    /**
     * Loads the specified notices from the servlet for the specified board.
     * Checks for and removes any expired notices.
     * @param iBoardID The board that the notices should be for
     * @param bCheckForExpired True if expired notices should be checked for and removed, in which case
     * the notices are reloaded once without the check if any were partly removed
     * @return an loadNotice error code, or 0 if all is ok
     */
    public int loadNoticesByBoardID(long iBoardID, boolean bCheckForExpired)
    {
        String strRequest = new StringBuffer("request=loadnoticesbyboardid&boardid=").append(iBoardID)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);
        
        if (m_serverResponse.isSuccess())
        {
            // All is ok
            if (parseNoticeData(m_serverResponse, bCheckForExpired))
            {
                // Some notices were removed only from the calendar or the boards - reload
                loadNoticesByBoardID(iBoardID, false);
            }
            
            return 0;
        }
        
        // Something went wrong - if the boards are stale then reload the boards and the board group order
        try
        {
            int iVal = m_serverResponse.getErrorCode();
            
            // -151 means the boards are stale. Boards and the board group order are reloaded
            // before the code is passed back, so the caller can retry against fresh data.
            if (iVal == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST)
            {
                loadBoards();
                loadBoardGroupOrder();
                return ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST;
            }
            else
            {
                return ErrorHandler.ERROR_MISC;
            }
        }
        catch (NumberFormatException nfe)
        {
            // An error code that cannot be read as a number is also reported as -400.
            return ErrorHandler.ERROR_MISC;
        }        
    }
    
    
    /**
     * Loads the specified notices from the servlet for the specified date range.
     * Checks for and removes any expired notices.
     * @param startDate the start of the date range to search
     * @param endDate the end of the date range to search
     * @param iFilterType - both, read only or unread only notices?
     * @return an loadNotice error code, or 0 if all is ok
     */
    public int loadNoticesByDate(NbDateTime startDate, NbDateTime endDate, int iFilterType)
    {
        return loadNoticesByDate(startDate, endDate, iFilterType, true);
    }
    
    
    /**
     * Loads the specified notices from the servlet for the specified date range.
     * Checks for and removes any expired notices.
     * @param startDate the start of the date range to search
     * @param endDate the end of the date range to search
     * @param iFilterType - both, read only or unread only notices?
     * @param bCheckForExpired True if expired notices should be checked for and removed, in which case
     * the notices are reloaded once without the check if any were partly removed
     * @return an loadNotice error code, or 0 if all is ok
     */
    public int loadNoticesByDate(NbDateTime startDate, NbDateTime endDate, int iFilterType, boolean bCheckForExpired)
    {
        String strRequest = new StringBuffer("request=loadnoticesbydate&startdate=").append(startDate.getDate())
                .append("&enddate=").append(endDate.getDate()).append("&findtype=").append(iFilterType)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // Same single reload as in loadNoticesByBoardID: the second call passes false, so it
            // cannot recurse again.
            return (parseNoticeData(m_serverResponse, bCheckForExpired) ? loadNoticesByDate(startDate, endDate, iFilterType, false) : 0);
        }
        else
        {
            try
            {
                int iVal = m_serverResponse.getErrorCode();
                
                if (iVal == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST)
                {
                    loadBoards();
                    loadBoardGroupOrder();
                    return ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST;
                }
                else
                {
                    return ErrorHandler.ERROR_MISC;
                }
            }
            catch (NumberFormatException nfe)
            {
                return ErrorHandler.ERROR_MISC;
            }
        }
    }
    
    
    /**
     * Loads the specified notices from the servlet for the specified year.
     * @param iYear The year to search
     * @param iFilterType - both, read only or unread only calendar notices?
     * @return an loadNotice error code, or 0 if all is ok
     */
    public int loadNoticesByYear(int iYear, int iFilterType)
    {
        String strRequest = new StringBuffer("request=loadnoticesbyyear&year=").append(iYear).append("&findtype=")
                .append(iFilterType).append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // Notices are cleared, and the year data is kept only as the raw string, for
            // getNoticesByYear.
            m_noticeArray.removeAllElements();
            m_strNoticesByYear = m_serverResponse.getResponse();
            
            return 0;
        }
        else
        {
            try
            {
                int iVal = m_serverResponse.getErrorCode();
                
                if (iVal == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST)
                {
                    loadBoards();
                    loadBoardGroupOrder();
                    return ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST;
                }
                else
                {
                    return ErrorHandler.ERROR_MISC;
                }
            }
            catch (NumberFormatException nfe)
            {
                return ErrorHandler.ERROR_MISC;
            }
        }
    }
    
    

    /**
     * @return the data for the year cal obtained from the server by loadNoticesByYear.
     * (the results are not parsed into actual notice objects)
     */
    public String getNoticesByYear()
    {
        return m_strNoticesByYear;
    }
    
    
    /**
     * Loads all the notices from the servlet for the specified search criteria.
     * Then removes any expired notices.
     * @param searchCriteria a Search Criteria object holding the search criteria.
     * @param iFindType The find type
     * @return an loadNotice error code or 0
     */
    public int loadNoticesByFindString(SearchCriteria searchCriteria, int iFindType)
    {
        return loadNoticesByFindString(searchCriteria, iFindType, true);
    }
    
    
    /**
     * Loads the specified notices from the servlet for the specified search criteria.
     * Removes any expired notices.
     * @param searchCriteria a Search Criteria object holding the search criteria.
     * @param iFindType The find type
     * @param bCheckForExpired True if expired notices should be checked for and removed, in which case
     * the notices are reloaded once without the check if any were partly removed
     * @return an loadNotice error code or 0
     */
    public int loadNoticesByFindString(SearchCriteria searchCriteria, int iFindType, boolean bCheckForExpired)
    {
        String strRequest = new StringBuffer("request=loadnoticesbyfindstring&searchstring=&searchcriteria=")
                .append(searchCriteria.getData()).append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // The reload repeats the same search with the expiry check turned off. This limits it
            // to one extra request.
            return (parseFindNoticeData(m_serverResponse, bCheckForExpired) ? loadNoticesByFindString(searchCriteria, iFindType, false) : 0);
        }
        else
        {
            try
            {
                int iVal = m_serverResponse.getErrorCode();
                
                if (iVal == ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST)
                {
                    loadBoards();
                    loadBoardGroupOrder();
                    return ErrorHandler.ERROR_BOARD_DOES_NOT_EXIST;
                }
                else
                {
                    return ErrorHandler.ERROR_MISC;
                }
            }
            catch (NumberFormatException nfe)
            {
                return ErrorHandler.ERROR_MISC;
            }
        }
    }
    
    
    /**
     * Loads the specified notice from the servlet.
     * @param iNoticeID The ID of the notice to load
     * @return Returns true if the notice was loaded correctly or false if not
     */
    public boolean loadSingleNotice(long iNoticeID)
    {
        String strRequest = new StringBuffer("request=getnoticebyid&noticeid=").append(iNoticeID)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            Notice notice = m_noticeArray.getNoticeByID(iNoticeID);
            if (notice == null)
            {
                // A notice not held locally is added and placed in date order before its data is
                // set.
                notice = new Notice();
                m_noticeArray.add(notice);
                m_noticeArray.sortNoticesByDate();
            }
            notice.setData(parseNoticeAndReminder(m_serverResponse));
            return true;
        }

        return false;
    }


    /**
     * Removes all the notices from the field m_noticeArray.
     */
    public void removeNotices()
    {
        m_noticeArray.removeAllElements();
    }


    /**
     * @return a Vector of all the notices in the field m_noticeArray
     */
    public Vector getAllNotices()
    {
        // A copy of the references is returned, so changes to the Vector do not alter
        // m_noticeArray.
        Vector<Notice> vec = new Vector<Notice>(500, 100);
        
        for (int i = 0; i < m_noticeArray.getNoticeCount(); i++)
        {
            vec.add(m_noticeArray.getNotice(i));
        }
        
        return vec;
    }

    
    /**
     * @return the number of notices in the field m_noticeArray
     */
    public int getNoticeCount()
    {
        return m_noticeArray.getNoticeCount();
    }


    /**
     * @return The notice with the specified ID
     */
    public Notice getNoticeByID(long iNoticeID)
    {
        return m_noticeArray.getNoticeByID(iNoticeID);
    }
    

    public Notice getNotice(int index)
    {
        return m_noticeArray.getNotice(index);
    }
    
    
    /**
     * Removes the notice with the specified ID from the notice array
     * @return true if the notice was removed, false if not
     */
    public boolean removeNoticeByID(long iNoticeID)
    {
        return m_noticeArray.removeNoticeByID(iNoticeID);
    }
    
    
    /**
     * Returns true if the notice with the specified id exists in the current notice array
     * @param iNoticeID The id of the required notice
     * @return true if it was found. Use the getNoticeByID() method to return the notice object.
     */
    public boolean noticeExists(long iNoticeID)
    {
        return m_noticeArray.containsNotice(iNoticeID);
    }
    
    
    /**
     * Returns the group ID of the creator of the specified notice
     * @param iNoticeID The ID of the notice
     * @return The group ID of the notice creator, or -1 if it could not be determined
     */
    public long getNoticeCreatorGroupID(long iNoticeID)
    {
        // -1 is returned when either the notice or its creator is not loaded locally.
        Notice notice = m_noticeArray.getNoticeByID(iNoticeID);
        if (notice != null)
        {
            User user = m_userArray.getUserByID(notice.getCreatorID());
            if (user != null)
            {
                return user.getGroupID();
            }
            else
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * Add a new notice.
     * @param notice The notice to add.
     * @param iBoardID the board the notice should be added to
     * @param msg The reminder message if any
     * @return an error code, or 0 if all is ok
     */
    public int addNotice(Notice notice, long iBoardID, Message msg)
    {
        String strRequest = new StringBuffer("noticedata=").append(notice.getData()).append("&boardid=")
                .append(iBoardID).append("&msg=").append(getNoticeReminderMsgString(msg)).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();

        // This overload names the command separately, so the body carries no "request=" prefix.
        m_serverResponse = m_communicator.talkToServer("addnotice", strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            notice.setData(parseNoticeAndReminder(m_serverResponse));
            m_noticeArray.add(notice);
            m_noticeArray.sortNoticesByDate();
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }


    /**
     * Edit the specified notice.
     * @param notice The notice to edit.
     * @param iBoardID the board ID sent with the edit
     * @param msg A reminder message if any
     * @param bMsgDeleted True if the message has been deleted
     * @param datetime - non-null if the notice has been read
     * @param bClearReadData True if the data for who has read or unread the notice up until this point should be all removed
     * @return an error code, or 0 if all is ok
     */
    public int updateNotice(Notice notice, long iBoardID, Message msg, boolean bMsgDeleted,
        NbDateTime datetime, boolean bClearReadData)
    {
        // Update the modifier user ID for this notice
        notice.setModifierUserID(m_currentUser.getID());
        // The read flag goes as "1" when a read time is given and "0" otherwise. The time itself
        // is not sent.
        String strNoticeRead = "0";
        if (datetime != null)
        {
            strNoticeRead = "1";
        }
        
        String strRequest = new StringBuffer("noticedata=").append(notice.getData()).append("&boardid=")
                .append(iBoardID).append("&msg=").append(getNoticeReminderMsgString(msg)).append("&deletemsg=")
                .append((bMsgDeleted ? "1" : "0")).append("&read=").append(strNoticeRead).append("&clearread=")
                .append((bClearReadData ? "1" : "0")).append("&currentuserid=").append(m_currentUser.getID()).toString();

        m_serverResponse = m_communicator.talkToServer("editnotice", strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            Notice newNotice = m_noticeArray.getNoticeByID(notice.getID());
            // Updates the notice already held in m_noticeArray, then re-sorts, because the edit
            // may have changed its date.
            newNotice.setData(parseNoticeAndReminder(m_serverResponse));
            m_noticeArray.sortNoticesByDate();
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }


    /**
     * Removes the specified notices if they are currently expired.
     * @param vecNoticeIDs a list of the notices to be removed (a Vector of Longs)
     * @param iExpireType Indicates which expiry type should be used (NbConstants.REMOVE_NOTICE_FROM_CAL
     * or NbConstants.REMOVE_NOTICE_FROM_BOARD)
     * @return an error code, or 0 if all is ok
     */
    public int removeExpiredNotices(Vector vecNoticeIDs, int iExpireType)
    {
        // A null or empty list returns success without contacting the server.
        if ((vecNoticeIDs == null) || (vecNoticeIDs.size() == 0))
        {
            // Nothing to do
            return 0;
        }
        
        long arr[] = new long[vecNoticeIDs.size()];
        for (int i = 0; i < vecNoticeIDs.size(); i++)
        {
            arr[i] = ((Long)vecNoticeIDs.elementAt(i)).longValue();
        }
        
        String strRequest = new StringBuffer("request=removeexpirednotices&type=").append(iExpireType)
                .append("&noticeids=").append(Utils.getDiskIDArray(arr)).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return 0;
        }
        
        return m_serverResponse.getErrorCode();
    }
    
    
    /**
     * Updates the specified notice so that the list of users included in the notice read list is empty.
     * @param notice The notice to update.
     * @return an error code, or 0 if all is ok
     */
    public int clearNoticeReadList(Notice notice)
    {
        String strRequest = new StringBuffer("request=clearnoticereadlist&noticeid=").append(notice.getID())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();

        m_serverResponse = m_communicator.talkToServer(strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            Notice newNotice = m_noticeArray.getNoticeByID(notice.getID());
            newNotice.setData(parseNoticeAndReminder(m_serverResponse));
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }
    
    
    /**
     * Updates the specified notice to indicate it has been read.
     * @param notice The notice to update.
     * @param datetime - the read date (stored in a NbDateTime)
     * @return an error code, or 0 if all is ok
     */
    public int noticeRead(Notice notice, NbDateTime datetime)
    {
        String strRequest = new StringBuffer("request=noticeread&noticeid=").append(notice.getID())
                .append("&currentuserid=").append(m_currentUser.getID()).append("&date=").append(datetime.getDate())
                .toString();

        m_serverResponse = m_communicator.talkToServer(strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            Notice newNotice = m_noticeArray.getNoticeByID(notice.getID());
            newNotice.setData(parseNoticeAndReminder(m_serverResponse));
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }

    

    /**
     * Deletes the specified notice.
     * @param notice The notice to delete.
     * @return an error code, or 0 if all is ok
     */
    public int deleteNotice(Notice notice)
    {
        String strRequest = new StringBuffer("request=deletenotice&noticeid=").append(notice.getID()).append("&msgid=")
                .append(notice.getReminderID()).append("&currentuserid=").append(m_currentUser.getID()).toString();

        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            m_noticeArray.remove(notice);
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }
    
    
    /**
     * Deletes the array of notices with the specified ID.
     * @param iNoticeIDs The array of notices to delete.
     * @return an error code, or 0 if all is ok
     */
    public int deleteNoticesByID(long iNoticeIDs[])
    {
        return deleteNoticesByID(iNoticeIDs, true);
    }
    
    
    /**
     * Deletes the array of notices with the specified ID.
     * @param iNoticeIDs The array of notices to delete.
     * @param bDeleteFromMemory If true, then the notice is also removed from the existing collection of notices in m_noticeArray,
     * else it is just removed on the server.
     * @return an error code, or 0 if all is ok
     */
    public int deleteNoticesByID(long iNoticeIDs[], boolean bDeleteFromMemory)
    {
        // The notices are removed from memory before the request is sent, so they are gone locally
        // whatever the server answers.
        if (bDeleteFromMemory)
        {
            for (int i = 0; i < iNoticeIDs.length; i++)
            {
                m_noticeArray.removeNoticeByID(iNoticeIDs[i]);
            }
        }
        
        String strRequest = new StringBuffer("request=deletenoticesbyid&noticeids=")
                .append(Utils.getDiskIDArray(iNoticeIDs)).append("&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);
        
        if (m_serverResponse.isSuccess())
        {
            // All is ok
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }
    
    
    public int moveCalNotices(long iNoticeIDs[], NbDateTime startDate, NbDateTime endDate,
        boolean bAllDay, boolean bDateOnly)
    {
        String strRequest = new StringBuffer("request=movecalnotices&noticeids=")
                .append(Utils.getDiskIDArray(iNoticeIDs)).append("&startdate=").append(startDate.getDate())
                .append("&enddate=").append(endDate.getDate()).append("&allday=").append((bAllDay ? "1" : "0"))
                .append("&dateonly=").append((bDateOnly ? "1" : "0")).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);
        
        if (m_serverResponse.isSuccess())
        {
            // All is ok
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }

    /**
     * Returns the number of notices originating from the specified board that are not currently on
     * any other boards.
     * @param iBoardID The ID of the board the notices originated from
     * @return The number of matching notices
     */
    public int getLoneNoticeCount(long iBoardID)
    {
        String strRequest = new StringBuffer("request=getlonenoticecount&boardid=").append(iBoardID)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok - the count is returned as the response code
            return m_serverResponse.getErrorCode();
        }

        return 0;
    }
    
    
    /**
     * Returns the number of notices created by the specified group that are not currently on
     * any other boards.
     * @param iGroupID The ID of the user group that created the notices
     * @return The number of matching notices
     */
    public int getGroupLoneNoticeCount(long iGroupID)
    {
        String strRequest = new StringBuffer("request=getgrouplonenoticecount&groupid=").append(iGroupID)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok - the count is returned as the response code
            return m_serverResponse.getErrorCode();
        }

        return 0;
    }
        
    
    /**
     * Parses the response from the servlet and extracts out the notice data.
     * The resulting notices are stored in the m_noticeArray field.
     * Note: Also removes any expired notices.
     * @param svrResponse The response from the servlet
     * @param bCheckForExpired True if expired notices should be checked for and removed
     * @return true if some notices were removed only from the calendar or only from the boards, otherwise false
     */
    private boolean parseNoticeData(ServerResponse svrResponse, boolean bCheckForExpired)
    {
        StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);
        
        return doParseNoticeData(tok, bCheckForExpired);
    }


    /**
     * Parses the response from the servlet and extracts out the Find notice data.
     * The resulting notices are stored in the m_noticeArray field (NOT appended).
     * Note: Also removes any expired notices.
     * @param svrResponse The response from the servlet
     * @param bCheckForExpired True if expired notices should be checked for and removed
     * @return true if some notices were removed only from the calendar or only from the boards, otherwise false
     */
    private boolean parseFindNoticeData(ServerResponse svrResponse, boolean bCheckForExpired)
    {
        m_noticeArray.removeAllElements();
        
        StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);

        // Extract info about the notices
        String strLastPage = null;
        String strTotal = null;

        // A find response starts with two header records, the last-page flag and then the total
        // hit count, before the notice records begin.
        if (tok.hasMoreTokens()) strLastPage = tok.nextToken().trim();
        if (tok.hasMoreTokens()) strTotal = tok.nextToken().trim();

        // Only the first character of the flag is tested. For example, "1" marks the last page and
        // anything else means more pages follow.
        m_bLastFindResults = (strLastPage.charAt(0) == '1');
        m_iFindResultCount = Integer.valueOf(strTotal).intValue();
        
        // The tokenizer has already consumed the two header records, so only notice records remain
        // for doParseNoticeData.
        return doParseNoticeData(tok, bCheckForExpired);
    }
    

    
    
    
    /**
     * Parses the notice data and places the parsed notices into the field m_noticeArray.
     * Note: Also removes any expired notices.
     * @param tok The object to parse.
     * @param bCheckForExpired True if expired notices should be checked for and removed
     * @return true if some notices were removed only from the calendar or only from the boards, otherwise false
     */
    private boolean doParseNoticeData(StringTokenizer tok, boolean bCheckForExpired)
    {
        // Starts from an empty collection, so each parse replaces the notices held locally and
        // never appends to them.
        m_noticeArray.removeAllElements();
        
        String str;
        Notice notice;
        boolean bNoticesExpired = false;
        
        // Vector used for notices which can be deleted completely from the collection altogether
        Vector<Long> deleteVec = new Vector<Long>(200);      
        
        // Vector used for notices which should only be removed from the calendar
        Vector<Long> deleteFromCalVec = new Vector<Long>(200);

        // Vector used for notices which should only be removed from the noticeboards
        Vector<Long> deleteFromBoardVec = new Vector<Long>(200);
        
        boolean bRemoveFromCal = false;
        boolean bRemoveFromBoard = false;
        
        while (tok.hasMoreTokens())
        {
            str = tok.nextToken();
            notice = new Notice();
            notice.setData(str);

            if (bCheckForExpired)
            {
                // Check if expired and if it is then delete it completely or just remove it from the board or calendar
                bRemoveFromCal = m_noticeViewRules.noticeExpiredFromCalendar(notice);
                bRemoveFromBoard = m_noticeViewRules.noticeExpiredFromNoticeboard(notice);
                
                // A notice is deleted outright when it has expired from both places, or from the
                // one place it still occupies: expired from the calendar with no boards left, or
                // expired from the boards while not in the calendar.
                if ((bRemoveFromCal && bRemoveFromBoard) || (bRemoveFromCal && (notice.getBoardIDCount() == 0))
                    || (bRemoveFromBoard && !notice.isInCalendar()))
                {
                    // Add to a vector which will be used for removing the notice entirely from the collection
                    deleteVec.add(new Long(notice.getID()));
                }
                else if (bRemoveFromCal)
                {
                    // Add to vector which will be used for removing the notice only from the calendar
                    deleteFromCalVec.add(new Long(notice.getID()));
                }
                else if (bRemoveFromBoard)
                {
                    // Add to vector which will be used for removing the notice only from the noticeboards
                    deleteFromBoardVec.add(new Long(notice.getID()));
                }
                else
                {
                    m_noticeArray.add(notice);
                }
            }
            else
            {
                m_noticeArray.add(notice);
            }
        }
        
        // Whole-notice deletions go to the server without touching m_noticeArray, because expired
        // notices were never added to it in the loop above.
        if (deleteVec.size() > 0)
        {
            // There are some notices which can be deleted completely
            long arr[] = new long[deleteVec.size()];
            for (int i = 0; i < deleteVec.size(); i++)
            {
                arr[i] = ((Long)deleteVec.elementAt(i)).longValue();
            }
            // Passes false because these notices were never added to m_noticeArray during the
            // parse.
            deleteNoticesByID(arr, false);
        }
        
        // A partial removal changes the notice on the server, so the caller is told to reload once
        // to get its new state.
        if (deleteFromCalVec.size() > 0)
        {
            // There are some notices which need to be deleted just from the calendar
            removeExpiredNotices(deleteFromCalVec, NbConstants.REMOVE_NOTICE_FROM_CAL);
            
            // Set the boolean indicating that a rerun of this method is required
            bNoticesExpired = true;
        }
        
        if (deleteFromBoardVec.size() > 0)
        {
            // There are some notices which need to be deleted just from the noticeboards
            removeExpiredNotices(deleteFromBoardVec, NbConstants.REMOVE_NOTICE_FROM_BOARD);
            
            // Set the boolean indicating that a rerun of this method is required
            bNoticesExpired = true;
        }
        
        // Sort the notices by date
        m_noticeArray.sortNoticesByDate();
        
        // True only when some notice was partly removed. Complete deletions alone do not trigger a
        // reload.
        return bNoticesExpired;
    }
    
    
    // For find results in pages

    /**
     * @return The field m_bLastFindResults
     */
    public boolean isLastFindResults()
    {
        return m_bLastFindResults;
    }

    
    /**
     * @return The field m_iFindResultCount
     */
    public int getFindResultsCount()
    {
        return m_iFindResultCount;
    }
    
    
    
    

    /**
     * Parses the response from the servlet and extracts out one notice record and reminder message.
     * Also extracts out any extra info that is on the line 3 of the response.
     * Also populates an internal field with any message.
     * @param svrResponse The response from the servlet
     * @return The notice record.
     */
    private String parseNoticeAndReminder(ServerResponse svrResponse)
    {
        StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);
        // Cleared first, so a response without a third record leaves no extra info from an earlier
        // notice.
        m_strExtraInfo = null;
        String str;

        // Extract info from the response data
        String strNoticeData = null;
        boolean bGotMsg = false;
        
        int i = 1;
        while (tok.hasMoreTokens())
        {
            if (i == 1)
            {
                // Record 1 is the raw notice data and is returned unparsed, for the caller to give
                // to Notice.setData.
                strNoticeData = tok.nextToken();
            }
            else if (i == 2)
            {
                str = tok.nextToken().trim();

                // A second record of zero or one character means there is no reminder. Only a
                // longer record is parsed as a Message.
                if (str.length() > 1)
                {
                    // There is a reminder message
                    m_currentReminderMsg = new Message();
                    m_currentReminderMsg.setData(str);

                    bGotMsg = true;
                }
            }
            else if (i == 3)
            {
                // Record 3 is optional extra info. Records after the third are skipped.
                m_strExtraInfo = tok.nextToken().trim();
            }
            
            i++;
        }
        
        // Clears any reminder kept from an earlier notice, so m_currentReminderMsg always belongs
        // to the last response parsed.
        if (!bGotMsg)
        {
            m_currentReminderMsg = null;
        }
        
        // Null when the response had no records at all.
        return strNoticeData;
    }


    // ATTACHMENT METHODS
    
    /**
     * Uploads a notice attachment to the servlet
     * @param strFilepath The full path of the attachment
     * @param strFilename The filename of the attachment
     * @return 0 If successful, or an error code if not
     */
    public int uploadAttachment(long iNoticeID, String strFilepath, String strFilename)
    {
        try
        {
            byte bdata[] = Utils.loadFile(strFilepath);
    
            if (bdata == null)
            {
                // A null from loadFile means the file could not be read, and the same code is used
                // as for an IOException.
                return ErrorHandler.ERROR_LOADING_ATTACHMENT;
            }
    
            String strRequest = new StringBuffer("request=uploadattachment&noticeid=").append(iNoticeID)
                    .append("&filename=").append(Utils.encodeChars(strFilename)).append("&currentuserid=")
                    .append(m_currentUser.getID()).toString();
            
            m_serverResponse = m_communicator.sendBinaryFile(strRequest, bdata);
            if (m_serverResponse.isSuccess())
            {
                // All is ok
                return 0;
            }
            else
            {
                // Something went wrong
                return ErrorHandler.ERROR_UPLOADING_ATTACHMENT;
            }
    
        }
        catch (IOException e)
        {
            // Error reading file and building request
            System.err.println(new StringBuffer("NoticeDocument.uploadAttachment() error: ").append(e).toString());
            return ErrorHandler.ERROR_LOADING_ATTACHMENT;
        }
    }
    
    
    
    /**
     * Calls the servlet to copy attachments from one notice to another
     * @param iOldNoticeID The ID of the notice to copy attachments from
     * @param iNewNoticeID The ID of the notice to copy attachments to
     * @return An error code, or 0 if all attachments were copied ok
     */
    public int copyAttachments(long iOldNoticeID, long iNewNoticeID)
    {
        String strRequest = new StringBuffer("request=copyattachments&oldnoticeid=").append(iOldNoticeID)
                .append("&newnoticeid=").append(iNewNoticeID).append("&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);
        if (m_serverResponse.isSuccess())
        {
            return 0;
        }
        else
        {
            return m_serverResponse.getErrorCode();
        }

    }        
    
            
    
    /**
     * Calls the servlet to get the specified attachment.
     * @param strFilename The filename of the attachment to get
     * @return An error code, or 0 if the request succeeded
     */
    public int getAttachment(long iNoticeID, String strFilename)
    {
        String strRequest = new StringBuffer("request=getattachment&noticeid=").append(iNoticeID).append("&filename=")
                .append(Utils.encodeChars(strFilename)).append("&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);
        if (m_serverResponse.isSuccess())
        {
            return 0;
        }
        else
        {
            return m_serverResponse.getErrorCode();
        }

    }




    /**
     * Deletes the specified attachment to a notice
     * @param strFilename The filename of the attachment
     * @return 0 If successful, or -355 if not
     */
    public int deleteAttachment(long iNoticeID, String strFilename)
    {
        String strRequest = new StringBuffer("request=deleteattachment&noticeid=").append(iNoticeID)
                .append("&filename=").append(Utils.encodeChars(strFilename)).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            return 0;
        }

        return ErrorHandler.ERROR_DELETING_ATTACHMENT;
    }

    
    // PRIVILEGED METHODS
    
    /**
     * Purges notices from the server
     * @param iPurgeType A type to indicate which date is used for the purge
     * @param bPurgeAll True if ALL notices, false if just expired notices should be deleted
     * @param startDate The start date
     * @param endDate  The end date
     * @param iUserGroupID the user group that the notices must have been created by
     * @param iUserID the user that the notices must have been created by
     * @param bPrivate true if private notices should be purged
     * @param bPublic true if public notices should be purged
     * 
     * @return A count of how many notices were purged, or -1 if the request failed
     */
    public int purgeNotices(int iPurgeType, boolean bPurgeAll, NbDateTime startDate, NbDateTime endDate,
        long iUserGroupID, long iUserID, boolean bPrivate, boolean bPublic)
    {
        String strRequest = new StringBuffer("request=purgenotices&purgetype=").append(iPurgeType).append("&purgeall=")
                .append((bPurgeAll ? "1" : "0")).append("&startdate=").append(startDate.getDate()).append("&enddate=")
                .append(endDate.getDate()).append("&currentuserid=").append(m_currentUser.getID())
                .append("&usergroupid=").append(iUserGroupID).append("&userid=").append(iUserID).append("&private=")
                .append((bPrivate ? "1" : "0")).append("&public=").append((bPublic ? "1" : "0")).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);
        
        if (m_serverResponse.isSuccess())
        {
            // On success the body holds the number of notices purged. -1 is returned only on a
            // failed request.
            return Integer.valueOf(m_serverResponse.getResponse()).intValue();
        }

        return -1;
    }
    
    
    /**
     * Uploads a PDF which has been generated locally in the applet to the servlet.
     * @param bytes The body of the PDF file
     * @return the filename used on the server for the PDF file, or null if there was an upload problem
     */
    public String uploadPdfToServer(byte bytes[])
    {
        String strRequest = new StringBuffer("request=uploadpdf&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.sendBinaryFile(strRequest, bytes);
        
        if (m_serverResponse.isSuccess())
        {
            return m_serverResponse.getResponse();
        }

        return null;
    }


    // USER GROUP METHODS
    
    
    /**
     * Loads all the user groups from the servlet.
     * @return Returns true if all user groups were loaded ok
     */
    public boolean loadAllUserGroups()
    {
        String strRequest = new StringBuffer("request=getusergroups&currentuserid=").append(m_currentUser.getID())
                .toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            parseUserGroups(m_serverResponse);
            return true;
        }

        return false;
    }
    
    
    /**
     * Loads the specified user group from the servlet.
     * @return an error code, or 0 if all is ok
     */
    public int loadSingleUserGroup(long iUserGroupID)
    {
        String strRequest = new StringBuffer("request=getusergroupbyid&usergroupid=").append(iUserGroupID)
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            UserGroup group = m_userGroupArray.getUserGroupByID(iUserGroupID);
            if (group == null)
            {
                group = new UserGroup();
                m_userGroupArray.add(group);
            }
            group.setData(m_serverResponse.getResponse());
            return 0;
        }
        
        return m_serverResponse.getErrorCode();
    }
    
    

    /**
     * @return The user groups that the current user is able to modify
     */
    public UserGroup[] getUserGroupsToAdminister()
    {
        return m_userGroupArray.getUserGroups(m_currentUser, UserGroupArray.TYPE_TO_ADMINISTER);
    }


    /**
     * @return The user groups that the current user is able to send messages to
     */
    public UserGroup[] getUserGroupRecipients()
    {
        return m_userGroupArray.getUserGroups(m_currentUser, UserGroupArray.TYPE_RECIPIENTS);
    }
    
    
    /**
     * @return the user group with the specified ID
     */
    public UserGroup getUserGroupByID(long iID)
    {
    	    // A lookup miss triggers a server load. As a result, this getter can send a request
    	    // and can still return null.
    	    UserGroup group = m_userGroupArray.getUserGroupByID(iID); 
    	    if (group != null)
    	    {
    	    		// The group was already in the array
			return group; 	
		}
		else
		{
			// Load the data from the servlet
			loadSingleUserGroup(iID);
			return m_userGroupArray.getUserGroupByID(iID); 	
		}
	}
	
	
	public int getUserGroupCount()
	{
		return m_userGroupArray.size();
	}
        
    /**
     * Sends a create user group request to the servlet.
     */
    public int addUserGroup(UserGroup userGroup)
    {
        String strRequest = new StringBuffer("request=addusergroup&usergroupdata=").append(userGroup.getData())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            userGroup.setData(m_serverResponse.getResponse());
            m_userGroupArray.add(userGroup);
            m_userGroupArray.sortGroups();
            
            // The creator gets read and write access to the new user group, and that change is
            // saved on the server.
            m_currentUser.addUserGroupID(userGroup.getID());
            m_currentUser.addWriteUserGroupID(userGroup.getID());
            updateCurrentUser(m_currentUser);
            
            return 0;
        }

        return m_serverResponse.getErrorCode();    
    }
    
    
    /**
     * Sends an edit user group request to the servlet.
     */
     public int updateUserGroup(UserGroup userGroup)
     {
        String strRequest = new StringBuffer("request=editusergroup&usergroupdata=").append(userGroup.getData())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            UserGroup updatedGroup = m_userGroupArray.getUserGroupByID(userGroup.getID());
            updatedGroup.setData(m_serverResponse.getResponse());
            m_userGroupArray.sortGroups();
            
            return 0;
        }

        return m_serverResponse.getErrorCode();
     }
     
     
     /**
      * Sends a delete user group request to the servlet.
      */
     public int deleteUserGroup(UserGroup userGroup)
     {
        String strRequest = new StringBuffer("request=deleteusergroup&usergroupid=").append(userGroup.getID())
                .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            m_userGroupArray.remove(userGroup);
            return 0;
        }

        return m_serverResponse.getErrorCode();
     }


    /**
     * @return the name of the specified user group
     * @param iID The user group ID
     */
    public String getUserGroupNameByID(long iID)
    {
        // -1 means no group and gives "" without a server request.
        if (iID == -1) return "";

        UserGroup group = getUserGroupByID(iID);
        if (group != null)
        {
            return group.getName();
        }
        else
        {
            return "";
        }
    }     
    

    /**
     * Parses the response from the servlet and extracts out the user groups.
     * The existing groups in the m_userGroupArray field are replaced.
     * @param svrResponse The response from the servlet
     */
    private void parseUserGroups(ServerResponse svrResponse)
    {
        m_userGroupArray.removeAllElements();

        StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);
        String str;
        UserGroup group;

        while (tok.hasMoreTokens())
        {
            str = tok.nextToken();
            group = new UserGroup();
            group.setData(str);

            m_userGroupArray.add(group);
        }

        // Make sure the user groups are in name order
        m_userGroupArray.sortGroups();
    }


    // USER GETTING/SETTING METHODS
    
    /**
     * Loads the logged on user from the servlet.
     * @param iUserID The ID of the logged on user
     */
    public void loadCurrentUser(long iUserID)
    {
        // No current user ID is sent, because this runs before m_currentUser exists.
        String strRequest = new StringBuffer("request=getuserbyid&userid=").append(iUserID).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);
        if (m_serverResponse.isSuccess())
        {
            // All is ok
            m_currentUser = new User(m_serverResponse.getResponse());
        }
        else
        {
            // Something went wrong - notify the user
            m_currentUser = new User();
            ErrorHandler.showError("Error loading user data");
        }
    }
    
    
	/**
	 * Refreshes the current user fields from the array of users
	 */
	public boolean refreshCurrentUser()
	{
		// m_currentUser becomes null if the user is no longer in m_userArray.
		if (m_currentUser == null) return false;
		m_currentUser = m_userArray.getUserByID(m_currentUser.getID());

		if (m_currentUser == null) return false;

		return true;
	}
    

    /**
     * @return The currently logged in user
     */
    public User getCurrentUser()
    {
        return m_currentUser;
    }
    
	private int updateCurrentUser(User user)
	{
		// The current user is saved through the same "edituser" command as any other user. Both
		// the current-user object and its entry in m_userArray then take the server's returned
		// data.
		String strRequest = new StringBuffer("userdata=").append(user.getData()).append("&currentuserid=")
                .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer("edituser", strRequest, false);
		if (m_serverResponse.isSuccess())
		{
			m_currentUser.setData(m_serverResponse.getResponse());
            
            User updatedUser = m_userArray.getUserByID(user.getID());
            if (updatedUser != null)
            {
                updatedUser.setData(m_serverResponse.getResponse());
                m_userArray.sortUsers();
            }
            
			return 0;
		}

		return m_serverResponse.getErrorCode();
	}


    /**
     * Loads the logged on user context from the servlet.
     * @param iUserID The ID of the logged on user
     */
    public void loadCurrentUserContext(long iUserID)
    {
        String strRequest = new StringBuffer("request=getusercontext&userid=").append(iUserID).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);
        if (m_serverResponse.isSuccess())
        {
            // All is ok
            m_currentUserContext = new UserContext(m_serverResponse.getResponse());
        }
        else
        {
            // The fallback context still carries the requested user ID.
            m_currentUserContext = new UserContext();
            m_currentUserContext.setID(iUserID);
            
            // Something went wrong - notify the user
            ErrorHandler.showError("Error loading user context data");
        }
    }


    /**
     * @return The context of the currently logged in user
     */
    public UserContext getCurrentUserContext()
    {
        return m_currentUserContext;
    }
    
    
	/**
	 * Loads all the users from the servlet.
	 * @return Returns true if all users were loaded ok
	 */
	public boolean loadAllUsers()
	{
		String strRequest = new StringBuffer("request=getusers&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);

		if (m_serverResponse.isSuccess())
		{
			parseUser(m_serverResponse);
			return true;
		}

		return false;
	}
	
	
	/**
	 * Loads the specified user from the servlet.
	 * @return an error code, or 0 if all is ok
	 */
	public int loadSingleUser(long iUserID)
	{
		String strRequest = new StringBuffer("request=getuserbyid&userid=").append(iUserID).append("&currentuserid=")
			.append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);

		if (m_serverResponse.isSuccess())
		{
			// All is ok
			User user = m_userArray.getUserByID(iUserID);
			if (user == null)
			{
				user = new User();
				m_userArray.add(user);
			}
			user.setData(m_serverResponse.getResponse());
			return 0;			
		}
		
		return m_serverResponse.getErrorCode();
	}
    

	/**
	 * @return the user with the specified ID
	 */
	public User getUserByID(long iID)
	{
		// A lookup miss triggers a server load. As a result, this getter can send a request and
		// can still return null.
		User user = m_userArray.getUserByID(iID); 
		if (user != null)
		{
			return user; 	
		}
		else
		{
			// Load the data from the servlet
			loadSingleUser(iID);
			return m_userArray.getUserByID(iID); 	
		}
	}
	
	
    /**
     * @return The full display username for the specified ID.
     * @param iID The user ID
     */    
    public String getFullDisplayUsername(long iID)
    {
        // -1 means no user. Otherwise the result is built as "group\short name"; for example,
        // group "Staff" and user "jsmith" give "Staff\jsmith".
        if (iID == -1) return "";
        
        User user = getUserByID(iID);
        if (user != null)
        {
            String str = getUserGroupNameByID(user.getGroupID());
            return new StringBuffer(String.valueOf(str)).append("\\").append(user.getShortDisplayName()).toString();
        }
        
        return "";
    }
    
    
    /**
     * @return The display name for the specified user ID.
     * @param iID The user ID
     */    
    public String getDisplayUsername(long iID)
    {
        if (iID == -1) return "";

        User user = getUserByID(iID);
        if (user != null)
        {
            return user.getDisplayName();
        }

        return "";
    }
    
    
    /**
     * @return All the users who the current user can administer
     */    
	public User[] getUsersToAdminister()
	{
		return m_userArray.getUsers(m_currentUser, UserArray.TYPE_TO_ADMINISTER, true);
	}
	
	
	/**
	 * @return All the users who the current user can administer
	 * @param bIncludeAdmin true if ADMIN should be included in the results, otherwise false
	 */
	public User[] getUsersToAdminister(boolean bIncludeAdmin)
	{
		return m_userArray.getUsers(m_currentUser, UserArray.TYPE_TO_ADMINISTER, bIncludeAdmin);
	}
	
	
	/**
	 * @return The users that the current user is able to send messages to
	 */
	public User[] getUserRecipients()
	{
	    return m_userArray.getUsers(m_currentUser, UserArray.TYPE_RECIPIENTS);
	}
	
	
	/**
	 * @return a count of the number of users
	 */
	public int getUserCount()
	{
	    return m_userArray.size();
	}
    
	
	/**
	 * Sends an add user request to the servlet.
	 */
	public int addUser(User user)
	{
		String strRequest = new StringBuffer("userdata=").append(user.getData()).append("&currentuserid=")
            .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer("adduser", strRequest, false);

		if (m_serverResponse.isSuccess())
		{
			// All is ok
			user.setData(m_serverResponse.getResponse());
			m_userArray.add(user);
			m_userArray.sortUsers();
			return 0;
		}

		return m_serverResponse.getErrorCode();	
	}
	
	
	/**
	 * Sends an edit user request to the servlet.
	 */
	 public int updateUser(User user)
	 {
		String strRequest = new StringBuffer("userdata=").append(user.getData()).append("&currentuserid=")
            .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer("edituser", strRequest, false);

		if (m_serverResponse.isSuccess())
		{
            // All is ok
            User updatedUser = m_userArray.getUserByID(user.getID());
            if (updatedUser != null)
            {
                updatedUser.setData(m_serverResponse.getResponse());
                m_userArray.sortUsers();

                // The user just edited is also the logged-in user, so the edit is copied into
                // m_currentUser to keep permissions up to date.
                if (updatedUser.getID() == m_currentUser.getID())
                {
                    // The user just edited was logged on too - update the user info
                    m_currentUser.copy(updatedUser);
                }
            }
            
            return 0;
		}

		return m_serverResponse.getErrorCode();
	 }

    
    /**
     * Performs the requested operation on multiple users (a multi user edit), then reloads
     * all the user and user group data.
     * @param iType The type of multi user edit
     * @param strUserIDs String of user ids
     * @param userWithData User object containing other data to add to each user
     * @param multiUserData MultiUserData object containing the data for the edit
     * @return an error code, or 0 if all is ok
     */
    public int multiUserEdit(int iType, String strUserIDs, User userWithData, MultiUserData multiUserData)
    {
        int iResult = 0;

        String strRequest = new StringBuffer("request=multiuseredit&type=").append(iType).append("&users=")
            .append(strUserIDs).append("&userdata=").append(userWithData.getData()).append("&multiuserdata=")
            .append(multiUserData.getData()).append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);
        // The users and user groups are reloaded even when the edit fails, because part of a
        // multi-user edit may already have been applied.
        if (!m_serverResponse.isSuccess())
        {
            //Something went wrong with the edit
            iResult = m_serverResponse.getErrorCode();
        }
        
        // Now reload user and user group data
        loadAllUsers();
        loadAllUserGroups();
        
        return iResult;
    }
	

	/**
	 * Deletes the specified user.
	 */
	 public int deleteUser(User user)
	 {
		String strRequest = new StringBuffer("request=deleteuser&userid=").append(user.getID())
            .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

		if (m_serverResponse.isSuccess())
		{
			m_userArray.remove(user);
			return 0;
		}

		return m_serverResponse.getErrorCode();
     }
     
     
    /**
     * @return The number of users who have admin rights
     */
	 public int getAdminCount()
	 {
		User userArray[] = m_userArray.getAllUsers();

		// A null array counts as no admins.
		if (userArray == null) return 0;

		int iCount = 0;

		for (int i = 0; i < userArray.length; i++)
		{
			if (userArray[i].isAdmin()) iCount++;
		}

		return iCount;
	 }


	/**
	 * Parses the response from the servlet and extracts out the users.
	 * The existing users in the m_userArray field are replaced.
	 * @param svrResponse The response from the servlet
	 */
	private void parseUser(ServerResponse svrResponse)
	{
		m_userArray.removeAllElements();

		StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);
		String str;
		User user;

		while (tok.hasMoreTokens())
		{
			str = tok.nextToken();
			user = new User();
			user.setData(str);

			m_userArray.add(user);
		}

		// Make sure the users are in name order
		m_userArray.sortUsers();
	}
	
	
	/**
	 * Imports users into the Noticeboard from the specified string.
	 * @return The server response prefixed with "0" if successful, or with "1" if not
	 */
	public String importUsers(String strData)
	{
		String strRequest = new StringBuffer("userdata=").append(strData).append("&currentuserid=")
            .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer("importusers", strRequest, false);

		if (m_serverResponse.isSuccess())
		{
			// All is ok
			return (new StringBuffer("0").append(m_serverResponse.getResponse()).toString());
		}

		return (new StringBuffer("1").append(m_serverResponse.getResponse()).toString());	
	}
    
    
    
    // USER MESSAGE METHODS
    
    /**
     * Loads all the messages for the current user from the servlet.
     * @param iMsgType The type of messages to load (NbConstants.MSG_TYPE_RECV for received
     * messages, otherwise sent messages)
     * @return Returns true if all messages were loaded ok
     */
    public boolean loadMessages(int iMsgType)
    {
        String strRequest = new StringBuffer("request=getinstantmessages&currentuserid=").append(m_currentUser.getID())
            .append("&msgtype=").append(iMsgType).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            if (iMsgType == NbConstants.MSG_TYPE_RECV)
            {
                parseMessageData(m_serverResponse, m_msgRecvArray);
            }
            else
            {
                parseMessageData(m_serverResponse, m_msgSentArray);
            }
            
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Loads the latest copy of the specified message from the servlet.
     * @param iMsgID The ID of the message to load
     * @return The message or null if it was not returned
     */
    public Message getLatestMessage(long iMsgID)
    {
        String strRequest = new StringBuffer("request=getlatestmessage&currentuserid=").append(m_currentUser.getID())
            .append("&msgid=").append(iMsgID).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            if (m_serverResponse.getResponse().length() > 0)
            {
                Message msg = new Message(m_serverResponse.getResponse());
                if (msg != null)
                {
                    // A message already held is not added a second time. The fresh copy is
                    // returned but does not replace the held one.
                    if (m_msgRecvArray.getMessageByID(msg.getID()) == null)
                    {
                        m_msgRecvArray.add(msg);
                    }
                }
                
                return msg;
            }
        }
        
        return null;
    }
    
        
    /**
     * Loads the specified message from the servlet.
     * @param iMsgID The ID of the message to load
     * @return Returns true if the message was loaded correctly
     */
    public boolean loadSingleSentMessage(long iMsgID)
    {
        String strRequest = new StringBuffer("request=getsentmessagebyid&currentuserid=").append(m_currentUser.getID())
            .append("&msgid=").append(iMsgID).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // A successful but empty response counts as not found, and nothing is added.
            if (m_serverResponse.getResponse().length() > 0)
            {
                // All is ok
                Message msg = m_msgSentArray.getMessageByID(iMsgID);
                if (msg == null)
                {
                    msg = new Message();
                    m_msgSentArray.add(msg);
                }
                msg.setData(m_serverResponse.getResponse());
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * @return the received messages if iMsgType is NbConstants.MSG_TYPE_RECV, otherwise the sent messages
     */
    public Message[] getAllMessages(int iMsgType)
    {
        if (iMsgType == NbConstants.MSG_TYPE_RECV)
        {
            return m_msgRecvArray.getAllMessages();
        }
        else
        {
            return m_msgSentArray.getAllMessages();
        }
    }
    
    
    public int getRecvMsgCount()
    {
        return m_msgRecvArray.size(); 
    }
    
    
    public int getSentMsgCount()
    {
        return m_msgSentArray.size(); 
    }
    
    
    public void setNoticeReminderMsg(Message msg)
    {
        m_currentReminderMsg = msg;
    }
    
    
    public Message getNoticeReminderMsg()
    {
        return m_currentReminderMsg;
    }
    
    
    /**
     * @return The string version of the specified message, or "" if the message is null
     */
    public String getNoticeReminderMsgString(Message msg)
    {
        return (msg != null ? msg.getData() : "");
    }
    
    
        
    /**
     * Edits the specified Message.
     * @param msg The Message to edit.
     * @param iMsgType The type of the message (NbConstants.MSG_TYPE_RECV for a received
     * message, otherwise a sent message)
     * @return true If all was ok, or false if not 
     */
    public boolean updateMessage(Message msg, int iMsgType)
    {
        String strRequest = new StringBuffer("msg=").append(msg.getData()).append("&msgtype=").append(iMsgType)
            .append("&currentuserid=").append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer("editinstantmessage", strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            if (iMsgType == NbConstants.MSG_TYPE_RECV)
            {
                Message oldMsg = m_msgRecvArray.getMessageByID(msg.getID());
                if (oldMsg != null)
                {
                    oldMsg.setData(m_serverResponse.getResponse());
                }
            }
            else
            {
                Message oldMsg = m_msgSentArray.getMessageByID(msg.getID());
                if (oldMsg != null)
                {
                    oldMsg.setData(m_serverResponse.getResponse());
                }
            }
            
            return true;
        }

        return false;    
    }
    
    
    /**
     * Updates the specified Message to indicate it has been read.
     * @param msg The Message to update.
     * @return True If all was ok, or false if not 
     */
    public boolean messageRead(Message msg)
    {
        String strRequest = new StringBuffer("request=messageread&msgid=").append(msg.getID()).append("&currentuserid=")
            .append(m_currentUser.getID()).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest, false);
        
        if (m_serverResponse.isSuccess())
        {
            // All is ok
            Message oldMsg = m_msgRecvArray.getMessageByID(msg.getID());
            if (oldMsg != null)
            {
                oldMsg.setData(m_serverResponse.getResponse());
            }

            return true;
        }

        return false;    
        
    }
    

    public boolean deleteMessage(Message msg, int iMsgType)
    {
        // Remove the message on the server
        String strRequest = new StringBuffer("request=deleteinstantmessage&currentuserid=")
            .append(m_currentUser.getID()).append("&msgid=").append(msg.getID()).append("&msgtype=")
            .append(iMsgType).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            if (iMsgType == NbConstants.MSG_TYPE_RECV)
            {
                m_msgRecvArray.remove(msg);
            }
            else
            {
                m_msgSentArray.remove(msg);
            }
            return true;
        }
        
        return false; 
    }
    
            
    
    public boolean deleteAllMessages(int iMsgType)
    {
        // Remove the messages on the server
        String strRequest = new StringBuffer("request=deleteallinstantmessages&currentuserid=")
            .append(m_currentUser.getID()).append("&msgtype=").append(iMsgType).toString();
        m_serverResponse = m_communicator.talkToServer(strRequest);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            if (iMsgType == NbConstants.MSG_TYPE_RECV)
            {
                m_msgRecvArray.removeAllElements();
            }
            else
            {
                m_msgSentArray.removeAllElements();
            }
            return true;
        }
        
        return false; 

    }
    

    /**
     * Creates and sends an instant message.
     * @param msg The instant message to create
     * @return Returns 0 if all was ok, or an error code
     */
    public int sendInstantMessage(Message msg)
    {
        String strRequest = new StringBuffer("currentuserid=").append(m_currentUser.getID())
            .append("&msg=").append(msg.getData()).toString();
        m_serverResponse = m_communicator.talkToServer("sendinstantmessage", strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            msg.setData(m_serverResponse.getResponse());
            m_msgSentArray.add(msg);
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }
    
    
    /**
     * Creates and sends a pop-up message.
     * @param msg The pop-up message to create
     * @return Returns 0 if all was ok, or an error code
     */
    public int sendPopupMessage(Message msg)
    {
        String strRequest = new StringBuffer("currentuserid=").append(m_currentUser.getID())
            .append("&msg=").append(msg.getData()).toString();
        m_serverResponse = m_communicator.talkToServer("sendpopupmessage", strRequest, false);

        if (m_serverResponse.isSuccess())
        {
            // All is ok
            return 0;
        }

        return m_serverResponse.getErrorCode();
    }
    
    
    /**
     * @return An abbreviated recipient list for instant/pop-up messages showing the first few recipients
     * only, followed by " ..." if there are more
     * @param msg The Message to get the recipients for
     * @param bAll true if all recipients, otherwise only the first few
     */
    public String getRecipientString(Message msg, boolean bAll)
    {
        // The shared buffer is reset on every call, so each result starts empty.
        m_strBuf.delete(0, m_strBuf.length());
        int iCount = 0;
        
        // The loop stops after RECIPIENTS_TO_SHOW names unless bAll is true. For example, 6
        // recipients with the default of 4 give "A, B, C, D ...".
        for (int i = 0; ((i < msg.getUserIDCount()) && (bAll || (iCount < RECIPIENTS_TO_SHOW))); i++, iCount++)
        {
            if (m_strBuf.length() > 0) m_strBuf.append(", ");
            m_strBuf.append(getFullDisplayUsername(msg.getUserID(i)));
        }
        
        // The ellipsis is added only when names were cut off. Exactly 4 recipients show no
        // ellipsis.
        if (!bAll && (msg.getUserIDCount() > RECIPIENTS_TO_SHOW)) m_strBuf.append(" ...");
        
        return m_strBuf.toString();
    }



    // USER MESSAGE UTILITY METHODS
    
    /**
     * Parses the response from the servlet and extracts out the message data.
     * The existing messages in the specified array are replaced.
     * @param svrResponse The response from the servlet
     * @param msgArray The MessageArray to parse the data into
     */
    private void parseMessageData(ServerResponse svrResponse, MessageArray msgArray)
    {
        // The chosen array is emptied first, so a load replaces the messages rather than adding to
        // them.
        msgArray.removeAllElements();
        StringTokenizer tok = new StringTokenizer(svrResponse.getResponse(), NbConstants.RECORD_DELIMITER);
        String str;
        Message msg;

        while (tok.hasMoreTokens())
        {
            str = tok.nextToken();
            msg = new Message();
            msg.setData(str);

            msgArray.add(msg);
        }
    }

    
    // OTHER METHODS
    
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer(5000);
		strBuf.append("-----------------------------------------------\n");
		strBuf.append("NoticeDocument\n");
		strBuf.append("\n MAIN DATA OBJECTS:\n\n");
		strBuf.append(" m_boardGroupArray=\n");
		strBuf.append(m_boardGroupArray.toString());
		strBuf.append(" m_boardGroupOrder=\n");
		strBuf.append(m_boardGroupOrder.toString());        
		strBuf.append(" m_boardArray=\n");
		strBuf.append(m_boardArray.toString());
		strBuf.append(" m_noticeArray=\n");
		strBuf.append(m_noticeArray.toString());
		strBuf.append(" m_userArray=\n");
		strBuf.append(m_userArray.toString());
		strBuf.append(" m_currentUser=\n");
		strBuf.append(m_currentUser);
		strBuf.append("\n DEFAULT SETTINGS:\n\n");
		strBuf.append(" m_newIconDuration=");
		strBuf.append(m_newIconDuration);
		strBuf.append("\n");
		strBuf.append(" m_updatedIconDuration=");
		strBuf.append(m_updatedIconDuration);
		strBuf.append("\n");
		strBuf.append(" m_iUITimeout=");
		strBuf.append(m_iUITimeout);
		strBuf.append("\n");        
		strBuf.append(" m_iRefreshTime=");
		strBuf.append(m_iRefreshTime);
		strBuf.append("\n");        
        strBuf.append(" m_iNumOfBodyLines=");
        strBuf.append(m_iNumOfBodyLines);
        strBuf.append("\n");    
		strBuf.append("\n MISC DATA:\n\n");
        strBuf.append(" m_serverResponse=\n");
        strBuf.append(m_serverResponse);
        strBuf.append("\n");    
        strBuf.append(" ic=");
        strBuf.append(ic);
        strBuf.append("\n");    
		strBuf.append("-----------------------------------------------\n");
		return strBuf.toString();

	}
	
	
	public String getDebugString()
	{
	    return m_noticeArray.toString();
	}
}
