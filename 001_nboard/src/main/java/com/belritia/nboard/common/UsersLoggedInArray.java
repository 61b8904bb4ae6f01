package com.belritia.nboard.common;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An array of user ID's along with utility methods.
 */
public class UsersLoggedInArray {

  private Vector m_vec;

  /**
   * Constructor.
   */
  public UsersLoggedInArray() {
      // The Vector starts with room for 200 IDs and grows by 50.
      m_vec = new Vector(200, 50);
  }

  /**
   * Return the size of the vector.
   */
  public int size() {
       return m_vec.size();   
  }

  /**
   * Add an iUserID to vector.
   */
  public void add(long iUserID) {
      Long iObj = new Long(iUserID);
      // Adding an ID that is already present does nothing, so the list holds no duplicates.
      if ( ! m_vec.contains(iObj)) {
          m_vec.add(iObj);
      }
  }

  /**
   * Add the user ID in Long object iObj to vector.
   */
  public void add(Long iObj) {
      if ( ! m_vec.contains(iObj)) {
          m_vec.add(iObj);
      }
  }

  /**
   * Remove an iUserID from the vector.
   */
  public void remove(long iUserID) {
      // Only the first matching Long is removed, and since add never stores duplicates that
      // removes the ID.
      m_vec.remove(new Long(iUserID));
  }

  /**
   * Return if iUserID is logged in.
   */
  public boolean isLoggedIn(long iUserID) {
      return m_vec.contains(new Long(iUserID));
  }

  /**
   *  Return an array containing all logged in users.
   */
  public long[] getUserIDs() {
      long[] arr = new long[m_vec.size()];
  
      for (int i=0; i < m_vec.size(); i++) {
          arr[i] = ((Long)m_vec.elementAt(i)).longValue();
      }
      return arr;
  }

  /**
   * Parse the string of logged in users and fill vector.
   */
  public void setData(String strData) {
      // The list is cleared first, so a non-numeric token leaves it partly filled when
      // NumberFormatException is thrown.
      m_vec.removeAllElements();
      StringTokenizer tok = new StringTokenizer(strData, NbConstants.RECORD_DELIMITER);
      while (tok.hasMoreTokens()) {
          // Adding through add(Long) drops any IDs repeated in the data.
          this.add(Long.valueOf(tok.nextToken()));
      }
  }
}
