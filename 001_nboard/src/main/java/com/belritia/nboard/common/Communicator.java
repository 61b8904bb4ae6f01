package com.belritia.nboard.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

/**
 * Wrapper for server communication. This object keeps track of the server and authentication
 * info so it only needs to be set up once during the session.
 */
public class Communicator
{
    /**
     * Server IP address or name.
     */
    private String m_strServerName;

    /**
     * Server port.
     */
    private int m_iServerPort;

    /**
     * Helper for debug output.
     */
    private NbDateTime m_currentTime;

    /**
     * Base URL (CGI path).
     */
    private String m_strBaseURL;

    /**
     * Cookie name.
     */
    private String m_strCookieName;

    /**
     * Cookie authentication value.
     */
    private String m_strCookieVal;

    /**
     * Results of last communication action.
     */
    private ServerResponse m_serverResponse;


    /**
     * Constructor for connecting to servlet at specific URL.
     *
     * @param strServerName server domain name.
     * @param iServerPort servlet port.
     * @param strBaseURL server side code path.
     * @param strCookieName name of cookie.
     * @param strCookieVal value of cookie.
     */
    public Communicator(String strServerName, int iServerPort, String strBaseURL,
        String strCookieName, String strCookieVal)
    {
        // A base URL ending in "?" is stored without it, so sendBinaryFile can add its own "?"
        // without doubling it. A null base URL throws here.
        m_strServerName = strServerName;
        m_iServerPort = iServerPort;

        // store the base URL without a trailing "?" character
        int i = strBaseURL.length();
        if (strBaseURL.endsWith("?"))
            i = strBaseURL.length() - 1;

        m_strBaseURL = strBaseURL.substring(0, i);
        m_strCookieName = strCookieName;
        m_strCookieVal = strCookieVal;
        m_serverResponse = null;

        m_currentTime = new NbDateTime();
    }

    /**
     * Permits communication with server. A cookie will be passed so that authentication can occur.
     *
     * @param strRequest what posting data to send the server.
     * @return results of communication.
     */
    public ServerResponse talkToServer(String strRequest)
    {
        return talkToServer(strRequest, true); // default to showing all debug
    }

    /**
     * Permits communication with server. A cookie will be passed so that authentication can occur.
     *
     * @param strRequest what posting data to send the server.
     * @param bShowDebug determines if all or simplified debug output should be shown (if on).
     * @return results of communication.
     */
    public ServerResponse talkToServer(String strRequest, boolean bShowDebug)
    {
		// Debug level 1 logs the request before it is sent, including any cookie-free post data.
		if (ErrorHandler.isDebugLevel_1())
			System.out.print(m_currentTime.getCurrentTime() + " Request: " + strRequest + "\n");

        return doTalkToServer(strRequest, bShowDebug);
    }


    /**
     * Permits communication with server with url encoded parameter name/value pairs. A cookie will 
	 * be passed so that authentication can occur. Note: strParams does not require a leading "&"
	 * character. E.g. "group=6" is acceptable.
     *
     * @param strRequest what posting data to send the server.
	 * @param strParams param name/value pairs are URL encoded.
	 * @param bShowDebug determines if all or simplified debug output should be shown (if on).
     * @return results of communication.
     */
    public ServerResponse talkToServer(String strRequest, String strParams, boolean bShowDebug)
    {
		if (ErrorHandler.isDebugLevel_1())
		{
			if (bShowDebug)
				System.out.print(m_currentTime.getCurrentTime() + " Request: " + strRequest + "&" +
				strParams + "\n");
			else
				System.out.print(m_currentTime.getCurrentTime() + " Request: " + strRequest + "\n");
		}

		// Builds "request=<strRequest>" and adds "&" plus strParams only when strParams is
		// non-empty, e.g. "request=list&group=6". With bShowDebug false the params are left out of
		// the log.
		return doTalkToServer("request=" + strRequest + ((strParams != null && strParams.length() > 0) ? ("&" + strParams) : ""), bShowDebug);
    }


	/**
	* Gets results of the communication action.
	*
	* @return response from server.
	*/
    public ServerResponse getServerResponse()
    {
        return m_serverResponse;
    }


    /**
     * Permits communication with server. A cookie will be passed so that authentication can occur.
     *
     * @param strRequest what posting data to send the server.
     * @param bShowDebug determines if all or simplified debug output should be shown (if on).
     * @return results of communication.
     */
    private ServerResponse doTalkToServer(String strRequest, boolean bShowDebug)
    {
        StringBuffer strFullRequest = new StringBuffer(strRequest.length() + 300);

        // http headers
        strFullRequest.append("POST ");
        strFullRequest.append(m_strBaseURL);
        // HTTP/1.0 makes the server close the connection after replying, which is what ends the
        // read loop below at end of stream.
        strFullRequest.append(" HTTP/1.0\n");
        strFullRequest.append("Cookie: ");
        strFullRequest.append(m_strCookieName);
        strFullRequest.append("=");
        strFullRequest.append(m_strCookieVal);
        strFullRequest.append("\n");
        strFullRequest.append("Content-Length: ");
        // Content-Length counts chars, while the body is sent as bytes in the platform charset;
        // the two agree only for single-byte text.
        strFullRequest.append(strRequest.length());
        strFullRequest.append("\n");
        strFullRequest.append("Content-Type: application/x-www-form-urlencoded\n\n");
        strFullRequest.append(strRequest);

        ServerResponse svrResponse = new ServerResponse();

        Socket sock;
        OutputStream outStream;
        InputStream inStream;

        try
        {
            sock = new Socket(m_strServerName, m_iServerPort);
            outStream = sock.getOutputStream();
            inStream = sock.getInputStream();
        }
        catch (IOException e)
        {
            ErrorHandler.showError("Socket error: " + e);
            svrResponse.setErrorResponse("Socket error: " + e);
            // On connect failure the caller gets an error response, never null.
            return svrResponse;
        }

        byte[] buffer;
        int result;
        StringBuffer strResponseBuf = new StringBuffer(1000);

        try
        {
            // send request
            outStream.write(strFullRequest.toString().getBytes());
            outStream.flush();

            // get response
            buffer = new byte[1024];

            do
            {
                // Reads until the server closes the socket; a server that keeps the connection
                // open blocks here.
                result = inStream.read(buffer);

                if (result != -1)
                    strResponseBuf.append(new String(buffer, 0, result));

            } while (result != -1);

            // close connections
            inStream.close();
            outStream.close();
            sock.close();
        }
        catch(IOException e)
        {
            ErrorHandler.showError("Error communicating with server: " + e);
            svrResponse.setErrorResponse("Error communicating with server: " + e);
            return svrResponse;
        }

        // debug
        if (ErrorHandler.isDebugLevel_2())
        {
            if (bShowDebug)
                System.out.println("\n" + m_currentTime.getCurrentTime() + " Response:\n" +
                strResponseBuf.toString() + "\n");
            else
                System.out.println("\n" + m_currentTime.getCurrentTime() + " RLEN = " +
                strResponseBuf.length() + "\n");
        }

        // strip the HTTP headers
        int start = strResponseBuf.indexOf("\r\n\r\n");

        // With no blank line after headers the whole reply, headers included, is used as the body.
        // The separator sought is CRLF CRLF even though the request uses bare LF.
        if (start == -1)
            start = 0;
        else
            start += 4;

        svrResponse.setResponse(strResponseBuf.substring(start, strResponseBuf.length()).trim());

        return svrResponse;
    }


    /**
     * Sends a byte array (binary file). The parameters are passed as part of the URL.
     *
     * @param strRequest is the parameters being sent in the URL text.
     * @param byteArray contains the file's bytes.
     */
    public ServerResponse sendBinaryFile(String strRequest, byte[] byteArray)
    {
        // Unlike the POST path, this needs m_strBaseURL to be a full URL with scheme and host,
        // since java.net.URL parses it; server name and port fields are not used.
        String strFullRequest = m_strBaseURL + "?" + strRequest;
        ServerResponse svrResponse = new ServerResponse();

        try
        {
            URL url = new URL(strFullRequest);
            URLConnection uc = url.openConnection();

            uc.setDoInput(true); // we will be reading data
            uc.setDoOutput(true); // we will be writing data

            uc.setRequestProperty("Content-type", "application/octet-stream");
            uc.setRequestProperty("Content-length", Integer.toString(byteArray.length));

            DataOutputStream dos = new DataOutputStream(uc.getOutputStream());

            // send the file
            dos.write(byteArray, 0, byteArray.length);
            dos.flush();
            dos.close();

            // read the server's response
            BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String str;
            StringBuffer strBuf = new StringBuffer(500);

            // readLine drops line endings; each line gets "\n" back, so CRLF replies come back
            // with LF only.
            while ((str = in.readLine()) != null)
            {
                strBuf.append(str);
                strBuf.append("\n");
            }

            in.close();

            svrResponse.setResponse(strBuf.toString().trim());

            return svrResponse;
        }
        catch (MalformedURLException e)
        {        
            ErrorHandler.showError("sendBinaryFile() error: " + e);
            svrResponse.setErrorResponse("sendBinaryFile() error: " + e);
        }
        catch (IOException e)
        {        
            ErrorHandler.showError("sendBinaryFile() error: " + e);
            svrResponse.setErrorResponse("sendBinaryFile() error: " + e);
        }

        // On failure the response is returned with an error set, as in doTalkToServer.
        return svrResponse;
    }
}
