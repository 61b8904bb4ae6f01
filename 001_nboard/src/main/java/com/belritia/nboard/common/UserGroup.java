package com.belritia.nboard.common;

/**
 * Represents a user group to which a user belongs.
 */

public class UserGroup extends NbData {

  /**
   * The header prefixed by getData marks the record type so a UserGroup record can be told apart.
   */
  public static String FILE_HEADER = "UG";
  
  /** Create a new UserGroup. */
  public UserGroup() {
    init();
  }
  
  /** Constructor for creating a user group object from an existing one. */
  public UserGroup(UserGroup other) {
    // The data is copied from the given group through the NbData copy constructor.
    super(other);
  }
  
  /**
   * Create a new UserGroup from strDiskData, which must be data obtained
   * from the getDiskData() method of NbData.
   */
  public UserGroup(String strDiskData) {
    // init is not called here, so setDiskData must populate every field.
    setDiskData(strDiskData);
  }
  
  /**
   * Return a string containing all the data we should write to the datafile. Prepends a file
   * header and a field delimiter to the data of NbData.
   */
  public String getData() {
    StringBuffer buf = new StringBuffer(500);
    // The header and the delimiter come first, and the NbData fields follow in their usual order.
    buf.append(FILE_HEADER);
    buf.append(NbConstants.FIELD_DELIMITER);
    buf.append(super.getData());
    return buf.toString();
  }
  
  /**
   * Return a String containing all the data in this object, for diagnostic purposes.
   */
  public String toString() {
    StringBuffer strBuf = new StringBuffer(512);
    strBuf.append("UserGroup\n");
    strBuf.append( super.toString() );
    return strBuf.toString();
  }
}
