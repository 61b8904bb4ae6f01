/*
 * Serves a small web front end for a network analyser: at startup it finds the web application's
 * root folder, reads the listening port from NetAnalyser.ini and creates a NetAnalyserServer. Each
 * GET or POST carries a "request" parameter. "start" returns NetAnalyser.htm with "$port" replaced
 * by the configured port. "bootserver" starts the server on that port if it is not already
 * running. The install path, server and port are set once in init and only read by the request
 * handlers, so init must complete before any request is served.
 */
package com.belritia.nboard.netanalyser.servlet;

import com.belritia.nboard.common.IniFile;
import com.belritia.nboard.common.Utils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NetAnalyserServlet extends HttpServlet
{
    private String INSTALL_PATH;
    private NetAnalyserServer m_server;
    private IniFile m_iniFile;
    private int m_iPort;

    public void init()
    {
        ServletContext con = getServletConfig().getServletContext();

        // "/WEB_INF" plus its separator is 8 characters, so cutting 8 characters from the end
        // leaves the application root, e.g. "/srv/app/WEB_INF" (16 characters) becomes "/srv/app".
        String strPath = con.getRealPath("/WEB_INF");

        if (strPath.length() > 8)
        {
            strPath = strPath.substring(0, strPath.length() - 8);
        }

        INSTALL_PATH = strPath;

        m_server = new NetAnalyserServer(INSTALL_PATH);

        String fileData = null;

        try
        {
            // If the ini file cannot be read, the error is printed and fileData stays null when it
            // is handed to the IniFile.
            fileData = new String(Utils.loadFile(INSTALL_PATH + Utils.FILE_SEPARATOR + "NetAnalyser.ini"));
        }
        catch (IOException e)
        {
            System.err.println(e);
        }

        m_iniFile = new IniFile();
        m_iniFile.setData(fileData);

        String str = m_iniFile.getValue("NetAnalyser", "Port");

        // A missing Port key is stored as -1, which doGet treats as "no port configured".
        if (str == null)
        {
            m_iPort = -1;
        }
        else
        {
            // A non-numeric Port value makes Integer.valueOf throw NumberFormatException, which
            // init does not catch.
            m_iPort = Integer.valueOf(str).intValue();
        }
    }

    public void destroy()
    {
    }

    @Override
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
    {
        String strRequest = request.getParameter("request");

        Utils.printDebug("NetAnalyser request = " + strRequest);

        // A missing "request" parameter or any value other than "start" or "bootserver" is
        // answered with "unknown".
        if ((strRequest != null) && (strRequest.equals("start")))
        {
            doStart(request, response);
        }
        else if ((strRequest != null) && (strRequest.equals("bootserver")))
        {
            if(m_iPort == -1)
            {
                sendResponse(response, "missingportnumber");
            }
            else
            {
                // start server
                if(m_server.isServerRunning() == false)
                {
                    m_server.startServer(m_iPort);
                }

                sendResponse(response, "ok");
            }
        }
        else
        {
            sendResponse(response, "unknown");
        }
    }

    /**
     * POST requests are handled exactly like GET requests.
     */
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response)
    {
        doGet(request, response);
    }

    private void doStart(HttpServletRequest request,
                         HttpServletResponse response)
    {
        String [] strTags = new String[1];
        String [] strVals = new String[1];

        strTags[0] = "$port";
        // If no port was configured, the page receives the text "-1".
        strVals[0] = Integer.toString(m_iPort);

        sendHtmlFile(response,
                     "text/html",
                     INSTALL_PATH + Utils.FILE_SEPARATOR + "NetAnalyser.htm",
                     strTags,
                     strVals);
    }

    public void sendResponse(HttpServletResponse response, String strResponse)
    {
        try
        {
            PrintWriter out = response.getWriter();
            response.setContentType("text/plain");

            // Plain-text replies are always two lines: "1", then the status word.
            out.println("1");
            out.println(strResponse);
        }
        catch (IOException e)
        {
            System.err.println("NetAnalyser send response error: " + e);
        }
    }

    protected void sendHtmlFile(HttpServletResponse response,
                                      String strContentType,
                                      String strFilename,
                                      String [] strTag,
                                      String [] strVal)
    {
        byte [] theFile = null;

        try
        {
            theFile = Utils.loadFile(strFilename);
        }
        catch (IOException e)
        {
            System.err.println("NetAnalyser load error: " + e);
            theFile = null;
        }

        if (theFile != null)
        {
            StringBuffer strBuf = new StringBuffer(new String(theFile));

            int iPos = 0;
            boolean bDone = false;

            // replace tags
            if(strTag != null)
            {
                // strVal must have at least as many entries as strTag, because both arrays are
                // read with the same index.
                for(int i = 0; i < strTag.length; i++)
                {
                     iPos = 0;
                     bDone = false;

                     do
                     {
                         // Each search starts one character after the previous match. With iPos
                         // reset to 0, the first search begins at index 1, so a tag at the very
                         // start of the file is not replaced.
                         iPos = strBuf.toString().indexOf(strTag[i], iPos + 1);

                         // A null replacement value ends the loop for that tag and leaves the tag
                         // text in the page.
                         if (iPos != -1 && strVal[i] != null)
                         {
                             strBuf.replace(iPos, iPos + strTag[i].length(), strVal[i]);
                         }
                         else
                         {
                             bDone = true;
                         }
                     }
                     while (!bDone);
                }
            }

            sendContentTypeResponse(response, strContentType, strBuf.toString());
        }
        else
        {
            // A page that fails to load is reported through the same two-line plain-text reply
            // used for status words.
            sendResponse(response, "Error loading NetAnalyser page");
        }
    }

    public void sendContentTypeResponse(HttpServletResponse response, String strContentType, String strResponse)
    {
        try
        {
            PrintWriter out = response.getWriter();
            response.setContentType(strContentType);

            out.println(strResponse);
        }
        catch (IOException e)
        {
            System.err.println("NetAnalyser send error: " + e);
        }
    }
}
