/*
 * Base class for the servlet's request handlers, holding the shared DataStore plus the request and
 * response that every send method writes to. The base handleRequest only stores these two objects
 * and returns true, so it has to run before any send method is used. Text replies follow one
 * format: a "1" line for success or a "0" line for an error, then the payload line. Write failures
 * are reported through ErrorHandler and never thrown, so callers get no signal that a reply
 * failed.
 */
package com.belritia.nboard.servlet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.Utils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class RequestHandler {
	/* Details of the request and what action to perform */
	protected HttpServletRequest m_request;

	/* Response to send back */
	protected HttpServletResponse m_response;

	protected DataStore m_dataStore;

	public RequestHandler(DataStore dataStore) {
		m_dataStore = dataStore;
	}

	/**
	 * Subclasses call this first to bind the request and response. The base version accepts every
	 * request.
	 */
	public boolean handleRequest(HttpServletRequest request,
			HttpServletResponse response, String strRequest) {
		m_request = request;
		m_response = response;
		return true;
	}

	// default is to show the debugging
	public void sendSuccessResponse(String strResponse) {
		// Echoes the full response text when debug level 2 is on.
		sendSuccessResponse(strResponse, true);
	}

	// show debugging if flag set
	public void sendSuccessResponse(String strResponse, boolean bShowDebug) {
		try {
			PrintWriter m_out = m_response.getWriter();
			m_response.setContentType("text/plain");
			m_out.println("1");
			m_out.println(strResponse);

			// Mirrors the reply to the console only at debug level 2. With bShowDebug false, a
			// non-null body is printed only as its length, e.g. "RLEN = 42".
			if (ErrorHandler.isDebugLevel_2()) {
				System.out.println("Response:");
				System.out.println("1");
				if (bShowDebug)
					System.out.println(strResponse + "\n");
				else if (strResponse != null)
					System.out.println("RLEN = " + strResponse.length() + "\n");
			}
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("sendSuccessResponse() error: ").append(e)
					.toString());
		}
	}

	/**
	 * Sends the numeric code as the error text, for example 5 becomes the line "5" after the "0"
	 * line.
	 */
	public void sendErrorResponse(int iErrorCode) {
		sendErrorResponse(Integer.toString(iErrorCode));
	}

	public void sendErrorResponse(String strErrorMsg) {
		try {
			PrintWriter m_out = m_response.getWriter();
			m_response.setContentType("text/plain");
			m_out.println("0");
			m_out.println(strErrorMsg);
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("sendErrorResponse() error: ").append(e)
					.toString());
		}
	}

	public void sendPlainResponse(String strContentType, String strResponse) {
		try {
			PrintWriter out = m_response.getWriter();
			m_response.setContentType(strContentType);
			out.println(strResponse);
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("sendPlainResponse() error: ").append(e).toString());
		}
	}

	public void sendHtmlResponse(String strTitle, String strBody) {
		try {
			PrintWriter m_out = m_response.getWriter();
			m_response.setContentType("text/html");
			m_out.println("<html>");
			m_out.println("<head>");
			m_out.println("<title>");
			m_out.println(strTitle);
			m_out.println("</title>");
			m_out.println("</head>");
			m_out.println("<body bgcolor=\"#cccccc\">");
			m_out.println(strBody);
			m_out.println("</body>");
			m_out.println("</html>");
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("sendHtmlResponse() error: ").append(e).toString());
		}
	}

	/**
	 * Loads a template file, replaces every occurrence of each strTag[i] with strVal[i], and sends
	 * the result with the given content type. strVal must have at least as many entries as strTag.
	 * A file that fails to load produces an error reply instead.
	 */
	protected void sendHtmlFile(String strContentType, String strFilename,
			String[] strTag, String[] strVal) {
		byte[] theFile = null;
		try {
			theFile = Utils.loadFile(strFilename);
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("sendFile() error: ").append(e).toString());
			theFile = null;
		}

		if (theFile != null) {
			// The bytes are decoded with the platform's default charset.
			StringBuffer strBuf = new StringBuffer(new String(theFile));

			// search and replace tags from input
			boolean bDone = false;
			if (strTag != null) {
				for (int i = 0; i < strTag.length; i++) {
					int iPos = 0;
					bDone = false;
					while (!bDone) {
						// Each search starts one past iPos, so it moves forward through the
						// buffer.
						iPos = strBuf.toString().indexOf(strTag[i], iPos + 1);
						// A null value stops replacement for that tag, leaving its occurrences as
						// they are.
						if (iPos != -1 && strVal[i] != null) {
							strBuf.replace(iPos, iPos + strTag[i].length(),
									strVal[i]);
							// Moves iPos to the last character of the inserted value so the value
							// is not rescanned. For example, "%N%" at 10 replaced by "abc" gives
							// iPos 12, and the next search starts at 13.
							iPos += strVal[i].length() - 1;
						} else
							bDone = true;
					}
				}
			}

			sendContentTypeResponse(strContentType, strBuf.toString());
		} else
			sendErrorResponse(ErrorHandler.ERROR_LOADING_FILE); // report error here
	} // end sendHtmlFile()

	/**
	 * Sends the file's bytes unchanged. On a load failure the error reply names the file.
	 */
	protected void sendFile(String strContentType, String strFilename) {
		byte[] theFile = null;
		try {
			theFile = Utils.loadFile(strFilename);
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("sendFile() error: ").append(e).toString());
			theFile = null;
		}

		if (theFile != null) {
			sendContentTypeResponse(strContentType, theFile);
		} else
			sendErrorResponse(new StringBuffer().append("Error loading file: ")
					.append(strFilename).toString());
	} // end sendFile

	public void sendContentTypeResponse(String strContentType, String strResponse) {
		try {
			PrintWriter out = m_response.getWriter();
			m_response.setContentType(strContentType);
			out.println(strResponse);
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("sendContentTypeResponse() error: ").append(e)
					.toString());
		}
	} // end sendContentTypeResponse

	/**
	 * Writes through the output stream rather than the writer. The servlet API does not allow both
	 * on one response.
	 */
	public void sendContentTypeResponse(String strContentType, byte[] byteArray) {
		try {
			ServletOutputStream out = m_response.getOutputStream();
			m_response.setContentType(strContentType);
			out.write(byteArray);
		} catch (IOException e) {
			ErrorHandler.showError(new StringBuffer()
					.append("sendContentTypeResponse() error: ").append(e)
					.toString());
		}
	}

} // end RequestHandler
