package com.belritia.nboard.common;

import java.util.StringTokenizer;

/**
 * Stores info on the user's last view. Supports storing and retrieving
 * this data to a string.
 */
public class UserContext extends NbData {
  
  /**
   * The header is written as the first field so the record type can be recognised; setData skips
   * it without checking it.
   */
  public static String FILE_HEADER = "UC"; 
  
  private int  m_iLastViewType;
  private long m_iLastViewGroupID;
  private long m_iLastViewID;
  
  public UserContext() {
    init();
  }
      
  /** Copy constructor. */
  public UserContext(UserContext other) {
    // The last-view fields are copied from the other context.
    super(other);
    m_iLastViewType = other.m_iLastViewType;
    m_iLastViewGroupID = other.m_iLastViewGroupID;
    m_iLastViewID = other.m_iLastViewID;
  }
  
  public UserContext(String strData) {
    setData(strData);
  }
  
  /**
   * Override to init our last view fields.
   */ 
  public void init() {  
    // The base fields must be reset before the last-view fields so a reparse starts clean.
    super.init();
    m_iLastViewType = ViewType.TYPE_NONE;
    m_iLastViewGroupID = -1;
    m_iLastViewID = -1;
  }

  public void setLastView(int iType, long iGroupID, long iViewID) {
    m_iLastViewType = iType;
    m_iLastViewGroupID = iGroupID;
    m_iLastViewID = iViewID;
  }
  
  public int getLastViewType() {
    return m_iLastViewType;
  }
  
  public long getLastViewGroupID() {
    return m_iLastViewGroupID;
  }
  
  public long getLastViewID() {
    return m_iLastViewID;
  }
  
  /**
   * Return a string containing all the data we should write to the datafile. Separates each value with
   * the field delimiter; the last view values are separated by the inner field delimiter.
   */
  public String getData() {
    StringBuffer strBuf = new StringBuffer(200);
    strBuf.append(FILE_HEADER);
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(super.getData());
    // The three last-view values share one field using the inner delimiter, for example
    // "3<inner>10<inner>42".
    strBuf.append(NbConstants.FIELD_DELIMITER);
    strBuf.append(m_iLastViewType);
    strBuf.append(NbConstants.INNER_FIELD_DELIMITER);
    strBuf.append(m_iLastViewGroupID);
    strBuf.append(NbConstants.INNER_FIELD_DELIMITER);
    strBuf.append(m_iLastViewID);
    // The trailing delimiter produces no extra token when the record is parsed.
    strBuf.append(NbConstants.FIELD_DELIMITER);
    return strBuf.toString();
  }
  
  /**
   * Parse the data into our various fields.
   */
  public boolean setData(String strData) {
    init();
    String str;
    StringTokenizer tok = new StringTokenizer(strData, NbConstants.FIELD_DELIMITER);
    int i=1;
    while (tok.hasMoreTokens()) {
      str = tok.nextToken();
      // Position 1 is the header, and fields 2 to 8 must match the order in which NbData.getData
      // writes them.
      if (i == 1) {  // header
      }
      else if (i == 2) {
        m_iDataVersionNum = Integer.valueOf(str).intValue();
      }
      else if (i == 3) {
        m_iID = Long.valueOf(str).longValue();
      }
      else if (i == 4) {
        // The surrounding quote characters are stripped before decoding; a token shorter than two
        // characters throws.
        m_strName = Utils.decodeChars( str.substring(1,str.length()-1) );
      }
      else if (i == 5) {
        m_creationDate = new NbDateTime(str);
      }
      else if (i == 6) {
        m_modificationDate = new NbDateTime(str);
      }      
      else if (i == 7) {
        m_iCreatorID = Long.valueOf(str).longValue();
      }
      else if (i == 8) {
        m_iGroupID = Long.valueOf(str).longValue();
      }
      else if (i == 9) {
        StringTokenizer tok2 = new StringTokenizer(str, NbConstants.INNER_FIELD_DELIMITER);
        int k=0;
        while (tok2.hasMoreTokens()) {
          // Missing inner values keep the -1 or TYPE_NONE defaults set by init.
          if (k == 0) {
            // Values are trimmed so that surrounding spaces do not cause a NumberFormatException.
            m_iLastViewType = Integer.valueOf(tok2.nextToken().trim()).intValue();
          }
          else if (k == 1) {
            m_iLastViewGroupID = Long.valueOf(tok2.nextToken().trim()).longValue();
          }
          else if (k == 2) {
            m_iLastViewID = Long.valueOf(tok2.nextToken().trim()).longValue();
          }
          k++;
        }
      }
      i++;
    }
    return true;      
  }
  
  /**
   * Diagnostic string for displaying data.
   */
  public String toString() {
    StringBuffer strBuf = new StringBuffer(512);
    strBuf.append("UserContext\n");
    strBuf.append(super.toString());
    strBuf.append("\n LastViewType="); strBuf.append( m_iLastViewType );
    strBuf.append("\n LastViewGroupID="); strBuf.append( m_iLastViewGroupID );
    strBuf.append("\n LastViewID="); strBuf.append( m_iLastViewID );
    return strBuf.toString();
  }
}
