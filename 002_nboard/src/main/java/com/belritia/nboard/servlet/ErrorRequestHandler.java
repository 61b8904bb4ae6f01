/*
 * Builds an HTML error page and sends it. The error text is wrapped with a help link and a mailto
 * link whose body repeats the same text. The title and the built block then fill the $title and
 * $error tags of the Error.htm template through the inherited sendHtmlFile.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.Utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ErrorRequestHandler extends RequestHandler
{
public ErrorRequestHandler(DataStore dataStore)
{
    super(dataStore);
}

public void handleErrorResponse(HttpServletRequest request, HttpServletResponse response, String strTitle, String strErrorMsg)
{
	// The request and response are stored in the inherited fields before the page is built, so
	// they are set by the time sendHtmlFile runs at the end.
	m_request = request;
	m_response = response;
    StringBuffer strBuf = new StringBuffer(10000);
	// line breaks become URL-encoded newlines for the mail body
	String strMailError = Utils.strReplace(strErrorMsg, "<br>", "%0A");
    strBuf.append("<h3>There is a problem with the iNoticeboard server</h3>");
    strBuf.append("<br>");
    strBuf.append("iNoticeboard cannot run at the moment due to the following errors:<br><br>");
    strBuf.append(strErrorMsg);
	strBuf.append("<br><br>");
	strBuf.append("For help please click ");
	strBuf.append("<a href=\"http://www.vendor-site.example/reporterror.htm\" target=\"ServerHelpWin\">");
	strBuf.append("<b>here</b></a>.");
    strBuf.append("<br><br>");
	
	strBuf.append("To contact iNoticeboard support, please click ");
    strBuf.append("<a href=\"mailto:support@vendor-site.example?subject=iNoticeboard%20Server%20Error&body=");
    strBuf.append("iNoticeboard%20server%20cannot%20start%3A%0A%0A");
    // Only "<br>" was replaced in strMailError. Any other characters in the message go into the
    // mailto URL as they are.
    strBuf.append(strMailError);
    strBuf.append("%0A");
    strBuf.append("Please%20supply%20any%20additional%20information%20below%3A%0A");
    strBuf.append("\"><b>here</b></a>");
    strBuf.append(".");

    // Tags and values pair by index, so "$title" takes strTitle and "$error" takes the whole block
    // built above.
    String[] strTags = {"$title", "$error"};
    String[] strValues = {strTitle, strBuf.toString()};
	sendHtmlFile("text/html",
                 NoticeServlet.HTML_PATH + Utils.FILE_SEPARATOR + "Error.htm",
                 strTags,
                 strValues);
}
}
