package com.belritia.nboard.common;

/**
 * Contains information on the status of a server request, ie the response's code
 * and returned data.
 */

public class ServerResponse {

  /**
   * The outcome is kept as an int code rather than a boolean; only SUCCESS counts as success.
   */
  public static final int SUCCESS = 1, ERROR = 0;

  private int    m_iSuccess;   // 0 if error, 1 if success
  private String m_strResponse;

  public ServerResponse() {
    m_iSuccess = SUCCESS;
    m_strResponse = "";
  }
  
  public void setSuccessResponse(String strResponse) {
    m_iSuccess = SUCCESS;
    m_strResponse = strResponse;
  }
  
  public void setErrorResponse(String strResponse) {
    m_iSuccess = ERROR;
    m_strResponse = strResponse;
  }
  
  /**
   * Parse a ServerResponse string that starts with '1' (success) or another
   * character (error), followed by optional line breaks and the rest of the data.
   */
  public void setResponse(String strResponse) {
    // Position 0 holds the status character, so the scan for line breaks starts at 1.
    int iStart = 1, iEnd;
    while ( iStart < strResponse.length() && 
            (strResponse.charAt(iStart) == '\n' || strResponse.charAt(iStart) == '\r') ) {
      iStart++;
    }
    // The second loop starts where the first stopped on a non-break character, so it never
    // advances and iEnd always equals iStart.
    iEnd = iStart;
    while ( iEnd < strResponse.length() &&
            (strResponse.charAt(iEnd) == '\n' || strResponse.charAt(iEnd) == '\r') ) {
      iEnd++;
    }
    // An empty string throws StringIndexOutOfBoundsException here; any first character other than
    // '1' counts as an error.
    if ( strResponse.charAt(0) == '1' ) {              
      setSuccessResponse( strResponse.substring(iEnd) );
    }
    else {
      setErrorResponse( strResponse.substring(iEnd) );
    }
  }

  public boolean isSuccess() {
    if (m_iSuccess == SUCCESS) {
      return true;
    }
    else {
      return false;
    }
  }
  
  public String getResponse() {
    return m_strResponse;
  }
  
  /**
   * Return the error code associated with this response. If it is a success return 0.
   * If it is not a success, return its m_Response (which should be a error code
   * assuming it was retrieved from the server). If there was a problem parsing 
   * m_strResponse, return -400.
   */
  public int getErrorCode() {
    if (isSuccess()) {
      return 0;
    }
    else {
      try {
          // An error response is expected to hold only a numeric code, for example "0\n42" gives
          // 42.
          int iCode = Integer.valueOf(m_strResponse).intValue();
          return iCode;
      }
      catch (NumberFormatException e) {
          // -400 marks an error whose text is not a number.
          return ErrorHandler.ERROR_MISC;
      }
    }
  }
  
  /**
   * Return a String containing all of the data in this object. For debug purposes.
   */
  public String toString() {
    StringBuffer strBuf = new StringBuffer(512);
    strBuf.append("ServerResponse\n");
    strBuf.append("m_iSuccess="); strBuf.append(m_iSuccess); strBuf.append("\n");
    strBuf.append("m_strResponse="); strBuf.append(m_strResponse); strBuf.append("\n");
    return strBuf.toString();
  }
}
