/*
 * Decides whether a servlet request may go on by checking the session's login state. handleRequest
 * serves logout and help itself, lets an already-authorised session through, and otherwise checks
 * the login limit and authenticates the uid, pwd and group parameters against the data store. A
 * successful login stores the group and user name and the user id in the session, sets its idle
 * timeout, counts the login in the data store and may set a cookie remembering the group. A failed
 * or absent login renders login.htm with the other submitted parameters carried as hidden fields.
 * Both public methods call super.handleRequest before using the inherited request, response and
 * send helpers.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.User;
import com.belritia.nboard.common.UserContext;
import com.belritia.nboard.common.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginRequestHandler extends RequestHandler
{
	/**
	 * Session attribute key; once logged in its value is "group}username", and its presence alone
	 * marks the session as authorised.
	 */
	public static String AUTHORISED 	= "1594550";
	// the id of the session's user, which a data request's currentuserid must name
	public static String USER_ID		= "userid";
	/**
	 * Name of the cookie holding the numeric id of the group last logged into.
	 */
	public static String UG_COOKIE		= "GRP";

    private PrintWriter m_out = null;
	private String m_strHtmlPath = null;
	
	private boolean m_bStoreUGCookie = false;
	private int m_iUGCookieDuration = 0;
	
	/**
	 * Seconds a session may sit idle, 15 * 60 = 900, unless the configured value is positive.
	 */
	private int m_iInactivityTimeout = 15 * 60;
	
public LoginRequestHandler(DataStore dataStore, String strHtmlPath)
{
    super(dataStore);
    m_strHtmlPath = strHtmlPath;

	String str = dataStore.readString("Server", "RememberLastUserGroup");
	// Only a value starting with '1' turns the cookie on; null or empty leaves it off.
	m_bStoreUGCookie = (str != null && str.length() > 0 && str.charAt(0) == '1');

	str = dataStore.readString("Server", "LastUserGroupLifespan");
	// Integer.valueOf throws NumberFormatException on a null or non-numeric setting, so these
	// settings must be present and numeric.
	int iVal = Integer.valueOf(str).intValue();
   	// A zero or negative lifespan leaves the duration at 0, which later stops the cookie being set
   	// at all.
   	if(iVal > 0)
		m_iUGCookieDuration = iVal;

	str = dataStore.readString("Server", "InactivityTimeout");
	iVal = Integer.valueOf(str).intValue();
   	if(iVal > 0)
		m_iInactivityTimeout = iVal;
	    	
}

/**
 * Returns true when the caller should go on serving the request, false when a response has already
 * been written here.
 */
public boolean handleRequest(HttpServletRequest request, HttpServletResponse response, String strRequest)
{
	super.handleRequest(request, response, strRequest);
	
	if(strRequest != null && strRequest.equals("logout"))
	{
		// the user context is passed as a request parameter
		String strContext = request.getParameter("usercontext");
		// The user context is saved only for an authorised session, but the session is invalidated
		// either way.
		if(strContext != null && request.getSession().getAttribute(AUTHORISED) != null)
		{
			UserContext uc = new UserContext(strContext);
			m_dataStore.updateUserContext(uc);
		}
		
		HttpSession session = request.getSession();
		session.invalidate();
		sendSuccessResponse("");
		return false;
	}
    
	// Help is served without any login check.
	if(strRequest != null && strRequest.equals("help"))
	{
		return true;
	}
	
    HttpSession session = request.getSession();

	String strAuthorised = (String)session.getAttribute(AUTHORISED);
    
    // An authorised session passes straight through, except that a "start" request forces a fresh
    // login and replaces the session's user.
    if(strAuthorised != null && (strRequest == null || !strRequest.equals("start")))
    {
        return true;
    }
	else
	{
		// The limit is checked before credentials, so once it is reached even valid users get the
		// error page.
		if(m_dataStore.loginLimitReached())
		{
			sendLoginLimitError();
			return false;
		}
		
	    String strUserName = m_request.getParameter("uid");
	    String strPassword = m_request.getParameter("pwd");
		String strGroupName = m_request.getParameter("group");
		return authoriseUser(strUserName, strPassword, strGroupName);
	}
}

// ? - sends "0" and returns true if the session is not authorised,
// otherwise sends "1" and returns false
public boolean isAuthorised(HttpServletRequest request, HttpServletResponse response, String strRequest)
{
	super.handleRequest(request, response, strRequest);
	
	HttpSession session = request.getSession();

	String strAuthorised = (String)session.getAttribute(AUTHORISED);

	if(strAuthorised == null)
	{
        sendErrorResponse("0");
		return true;
	}
	else
	{
        sendSuccessResponse("1");
		return false;
	}
}

// ? - authorise the user against the data store, returning true only if the
// user is authorised
private boolean authoriseUser(String strUserName, String strPassword, String strGroup)
{
	// -1 means no remembered group; a non-numeric cookie value makes Long.valueOf throw.
	long iCookieGroupID = -1;
	if(m_bStoreUGCookie)
	{
		String strCookieGroupID = getCookie(m_request, UG_COOKIE);
		if(strCookieGroupID != null)
			iCookieGroupID = Long.valueOf(strCookieGroupID).longValue();
	}
	
    if(strUserName != null && strPassword != null)
    {
        User user = authenticateUser(strUserName, strPassword, strGroup);
		if(user != null)
		{
			//logged in
			long iCurrentGroupID = m_dataStore.getUserGroupIDByName(strGroup);

			// The cookie is rewritten only when missing or naming another group: with cookie 3,
			// logging into group 3 sends nothing, while logging into group 5 sends a cookie of 5.
			if(m_bStoreUGCookie && m_iUGCookieDuration > 0 && (iCookieGroupID == -1 || iCookieGroupID != iCurrentGroupID))
			{
				Cookie c = new Cookie(UG_COOKIE, Long.toString(iCurrentGroupID));
			 	c.setMaxAge(m_iUGCookieDuration);
				m_response.addCookie(c);
			}
			
			HttpSession session = m_request.getSession();
			// For group "Sales" and user "ann" this stores "Sales}ann".
			session.setAttribute(AUTHORISED, strGroup + "}" + strUserName);
			session.setAttribute(USER_ID, Long.toString(user.getID()));
			session.setMaxInactiveInterval(m_iInactivityTimeout);
			m_dataStore.incrementLoginCount(user.getID(), session.getId());
			return true;
		}
		else
		{
			//log in error
	        try
	        {
	            m_out = m_response.getWriter();
	        }
	        catch(java.io.IOException e)
	        {
	            ErrorHandler.showError("authoriseUser() error: " + e);
	        }
			
	        // A failed login shows the error message with the group the user chose still selected.
	        sendLoginPage("Log on again", true, strGroup);
			return false;
		}
        
    }
    else
    {
        try
        {
            m_out = m_response.getWriter();
        }
        catch(java.io.IOException e)
        {
            ErrorHandler.showError("authoriseUser() error: " + e);
        }
		
		// With no credentials the remembered group, when there is one, is preselected in place of
		// the group parameter.
		if(iCookieGroupID != -1)
		{
			strGroup = m_dataStore.getUserGroupNameByID(iCookieGroupID);
		}
		
        sendLoginPage("Log on", false, strGroup);
		return false;
    }
}

// ? - send the login HTML page
private void sendLoginPage(String strTitle, boolean bLoginError, String strUserGroup)
{
    String strParams = getInputParameters();
    StringBuffer buf = new StringBuffer(10000);
    
    String strGroupLabel = "";
    String strLoginMessage = NbConstants.HTML_SMALL_APP_NAME + " Login";
    if(bLoginError)
    {
        strLoginMessage = "Unable to login, please check your details and try again";
    }

	// Full mode lists every group in a drop-down, marking the one equal to strUserGroup; otherwise
	// a hidden field fixes the group to "User Group 1".
	if(NbConstants.isFull())
	{
	    //find groups
    	Vector vec = m_dataStore.getSortedUserGroupNames();
        buf.append("<select size=1 name=group STYLE=\"width: 180px\">");
    	for(int i = 0; i < vec.size(); i++)
    	{
    		String strName = (String)vec.elementAt(i);
    		String strSelected = "";
    		if(strUserGroup != null && strName.equals(strUserGroup))
    			strSelected = " SELECTED";
            buf.append("<option");
    		buf.append(strSelected);
    		buf.append(">");
    		buf.append(strName);
    	}

    	buf.append("</select>");
    	strGroupLabel = "Group:";
	}
	else
	{
        buf.append("<input type=hidden name=group value=\"User Group 1\">");
	}
	
    // Tags and values pair up by position, so the two arrays must keep the same order and length.
    String[] strTags = {"$title","$servlet","$params","$enterdetails","$enterusername","$enterpassword","$login","$request",
    	"$grouplabel","$grouplist"};
    String[] strValues = {strTitle,"/iNoticeboard/NoticeServlet",strParams,strLoginMessage,"User Name","Password","Login",
		htmlEscape(m_request.getParameter("request")), strGroupLabel, buf.toString()};
    sendHtmlFile("text/html",
                 m_strHtmlPath + Utils.FILE_SEPARATOR + "login.htm",
                 strTags,
                 strValues);
	
}

// ? - sends a webpage indicating no more users can be logged in
private void sendLoginLimitError()
{
    // Fills Error.htm's title and message placeholders.
    String[] strTags = {"$title","$error"};
	String[] strValues = {"Cannot login, the maximum user limit has been reached",
							"<center>Cannot login to " + NbConstants.HTML_SMALL_APP_NAME + " as the maximum user limit has been reached.<br>" +
							"Please try again later.</center>"};
	sendHtmlFile("text/html",
                 m_strHtmlPath + Utils.FILE_SEPARATOR + "Error.htm", 
                 strTags,
                 strValues);
}

// ? - authenticate the user with the user name and password supplied using the data store
private User authenticateUser(String strUsername, String strPassword, String strGroup)
{
    boolean bSuccess = false;

	// The lookup is scoped to the group, so a name that exists only in another group fails.
	User user = m_dataStore.getUserByNameAndGroup(strUsername, strGroup);
	
	if(user == null)
		return null;
	
	// strPassword is never null here, so a null stored password simply never matches.
	if(strPassword.equals(user.getPassword()))
		return user;
	
	return null;
}

// ? - Return hidden input fields for the submitted parameters, except uid and pwd
private String getInputParameters()
{
    m_request.getRequestURI();
    m_request.getQueryString();
    m_request.getMethod();
    m_request.getServletPath();

    StringBuffer strBuf = new StringBuffer(1000);
    Enumeration en = m_request.getParameterNames();
    while (en.hasMoreElements())
    {
	    String name = (String) en.nextElement();
        String[] values = m_request.getParameterValues(name);
        // uid and pwd are left out so credentials are not written back into the page; each value
        // of a repeated parameter gets its own hidden field.
        if (values != null && !name.equals("uid") && !name.equals("pwd"))
		{
            for (int i=0; i<values.length; i++)
			{
				strBuf.append("<input type=\"hidden\" name=\"");
				strBuf.append(htmlEscape(name));
				strBuf.append("\" value=\"");
				strBuf.append(htmlEscape(values[i]));
                strBuf.append("\">");
			}
        }
    }
    
	return strBuf.toString();
}

// ? - escape text for use inside an HTML attribute value
private static String htmlEscape(String str)
{
	if(str == null)
		return null;
	
	// Each of & < > " ' becomes an entity and other characters are copied, e.g. a"b<c becomes
	// a&quot;b&lt;c.
	StringBuffer buf = new StringBuffer(str.length());
	for(int i = 0; i < str.length(); i++)
	{
		char c = str.charAt(i);
		switch(c)
		{
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&#39;"); break;
			default: buf.append(c);
		}
	}
	return buf.toString();
}

// ? - retrieve the value of a cookie
private String getCookie(HttpServletRequest request, String strName)
{
	Cookie[] cookies = request.getCookies();
	if(cookies == null)
		return null;
	
	for(int i = 0; i < cookies.length; i ++)
	{
		// Returns the first cookie named UG_COOKIE; null when the request has no cookies or none
		// match.
		if(cookies[i].getName().equals(UG_COOKIE))
			return cookies[i].getValue();
	}
	return null;
}


}
