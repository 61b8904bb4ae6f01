package com.belritia.nboard.common;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Array of long IDs for objects (ie Items, Boards, etc.) orderd in a list.
 */
public class OrderArray extends Vector {

  /**
   * Add an ID to the end of the array.
   */
  public void addID(long iID) {
    // Each ID is boxed as a Long, so the getters below cast elements back to Long and a non-Long
    // element added through inherited Vector methods would throw ClassCastException.
    add( new Long(iID) );
  }

  /**
   * Return the ID at the specified position in the array.
   * Return -1 if the there no item at pos (pos is out of range).
   */
  public long getID(int pos) {
    if ( (pos < 0) || (pos >= size()) ) {
      // Callers must treat -1 as "no entry", which means -1 itself cannot be told apart from an
      // out-of-range position.
      return -1;  // an invalid ID
    }
    else {
      Long IDObj = (Long) elementAt(pos);
      return IDObj.longValue();
    }
  }

  /**
   * Return the an array containing all of the IDs in this array,
   * or null if the array is empty.
   */
  public long[] getAllIDs() {
    if ( size() == 0 ) {
      // An empty array yields null rather than a zero-length array, so callers must null-check.
      return null;
    }
    else {
      long[] iArray = new long[ size() ];
      for (int i=0; i < size(); i++) {
        Long IDObj = (Long) elementAt(i);
        iArray[i] = IDObj.longValue();
      }
      return iArray;
    }
  }

  /**
   * Remove the specified ID.
   */
  public void removeID(long iID) {
    for(int i=0; i < size(); i++) {
      Long IDObj = (Long) elementAt(i);
      if ( IDObj.longValue() == iID ) {
        // Removing shifts later elements left and i still advances, so of two adjacent matches the
        // second is skipped.
        remove(i);
      }
    }
  }

  /** 
   * Return the data that must be stored on disk, ie a string
   * containing all IDs, each followed by a field delimiter.
   */
  public String getDiskData() {
    StringBuffer strBuf = new StringBuffer(256);
    for (int i=0; i < size(); i++) {
      Long IDObj = (Long)elementAt(i);
      strBuf.append( IDObj.longValue() );
      // Every ID, including the last, is followed by a delimiter, so "5", "7" gives
      // "5<delim>7<delim>".
      strBuf.append(NbConstants.FIELD_DELIMITER);
    }
    return strBuf.toString();
  }

  /** 
   * Parse the specified disk data String and replace all entries
   * in this array with field-delimited IDs in String.
   */
  public void setDiskData(String str) {
    removeAllElements();
    // StringTokenizer drops empty tokens, so the trailing delimiter from getDiskData and doubled
    // delimiters add nothing; a non-numeric token throws NumberFormatException after the old
    // entries are already cleared.
    StringTokenizer tok = new StringTokenizer(str,NbConstants.FIELD_DELIMITER);
    while (tok.hasMoreTokens()) {
      add( Long.valueOf(tok.nextToken()) );
    }
  }

  /** 
   * Diagnostic string for displaying data.
   */
  public String toString() {
    StringBuffer strBuf = new StringBuffer(512);
    strBuf.append("OrderArray (");
    strBuf.append( size() );
    strBuf.append(" elements)\n");
    for (int i=0; i < size(); i++) {
      Long IDObj = (Long) elementAt(i);
      strBuf.append(" ");
      strBuf.append( IDObj.toString() );
      strBuf.append(",");
    }
    strBuf.append("\n");
    return strBuf.toString();
  }

}
