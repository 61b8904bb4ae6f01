package com.belritia.nboard.servlet;

import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.SessionData;

import java.util.Vector;

/**
 * List of user id and session pairs kept unique by session id; it is not synchronized itself.
 */
public class SessionDataArray {
  private Vector m_vec;

  public SessionDataArray(int iSize) {
    m_vec = new Vector(iSize);
  }

  public int size() {
    return m_vec.size();
  }

  public void add(long iUserID, String strSessionID) {
    // make sure the session is unique
    for (int i=0; i < m_vec.size(); i++) {
      SessionData sessionData = (SessionData) m_vec.elementAt(i);
      // A duplicate session id is ignored, keeping the first user id recorded.
      if (sessionData.strSessionID.equals(strSessionID)) {
        return;
      } // end if
    } // end for
    // add the session data
    m_vec.add(new SessionData(iUserID, strSessionID));
  }

  public void remove(String strSessionID) {
    // find the session and remove it
    for (int i = 0; i < m_vec.size(); i++) {
      SessionData sessionData = (SessionData) m_vec.elementAt(i);
      if (sessionData.strSessionID.equals(strSessionID)) {
        m_vec.removeElementAt(i);
        return;
      } // end if
    } // end for
  }

  // return a delimited list of the user ids of all sessions
  public String getUserIDs() {
    StringBuffer buf = new StringBuffer(m_vec.size() * 5);
    for (int i = 0; i < m_vec.size(); i++) {
      SessionData sessionData = (SessionData) m_vec.elementAt(i);
      // Each id is preceded by the delimiter, e.g. users 3 and 7 give delimiter, 3, delimiter, 7;
      // an empty list gives an empty string.
      buf.append(NbConstants.RECORD_DELIMITER);
      buf.append(sessionData.iUserID);
    } // endfor
    return buf.toString();
  } // get userids
}
