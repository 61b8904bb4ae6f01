package com.belritia.nboard.common;

import java.util.StringTokenizer;
import java.util.Vector;

// BoardGroup - contains a vector of Board IDs.  The board group can be nested under another
//  board group.
public class BoardGroup extends NbData {
    
    // Board Group Constants
    public static String FILE_HEADER                    = "BG";
    
    // Board Group Members
    private Vector m_vecBoardIDs;
    /**
     * Defaults to true in init(). It is stored as "1" or "0" in the last field of the disk string.
     */
    public  boolean  m_bCanSeeAllBoards;            // Whether the group can see all the boards
    
    // Constructors
    public BoardGroup() {
        init();
    }
    
    public BoardGroup(BoardGroup bg) {
        init();
        copy(bg);
    }
    
    /**
     * No init() call here, because setData() calls init() itself.
     */
    public BoardGroup(String strDiskData) {
        setDiskData(strDiskData);
    }
    
    // Copies other
    public void    copy(BoardGroup pg) {
        super.copy(pg);
        // Replaces the board ID list rather than appending to it. When the source has no IDs,
        // getBoardIDs() returns null and the list is simply cleared.
        replaceBoardIDs(pg.getBoardIDs());        
        m_bCanSeeAllBoards = pg.canSeeAllBoards();
    }
    
    // Clears all the members
    public void    init() {
        super.init();        
        // Starts with room for 50 IDs and grows by 20 at a time.
        m_vecBoardIDs      = new Vector(50,20);
        m_bCanSeeAllBoards = true;
    }
    
    // string data functions
    public boolean    setData(String strData) {
        // Fields are matched by position and must mirror getData(). Unlike Board, there is no type
        // field, and the parent group ID comes after the ID list.
        init();
        StringTokenizer tok = new StringTokenizer(strData, NbConstants.FIELD_DELIMITER );
        String strToken;
        int nDataType;
        
        nDataType = 1;
        while(tok.hasMoreTokens()) {
            strToken = tok.nextToken();

            if( nDataType == 1 ) {        // file headers
                // do nothing
            } else if( nDataType == 2 ) { // data version number
                m_iDataVersionNum = Integer.valueOf(strToken).intValue();
            } else if( nDataType == 3 ) { // ID of the board group
                m_iID = Long.valueOf(strToken).longValue();
            } else if( nDataType == 4 ) { // name of board group
                // Strips the quotes that getData() writes around the name.
                m_strName = Utils.decodeChars(strToken.substring(1,strToken.length()-1)); // +1 -1 for single quotes
            } else if( nDataType == 5 ) { // creation date
                m_creationDate = new NbDateTime(strToken);
            } else if( nDataType == 6 ) { // modification date
                m_modificationDate = new NbDateTime(strToken);
            } else if( nDataType == 7 ) { // ID of client that created the group
                m_iCreatorID = Long.valueOf(strToken).longValue();
            } else if( nDataType == 8 ) { // IDs of boards in the group
                m_vecBoardIDs.removeAllElements();
                StringTokenizer tok2 = new StringTokenizer(strToken, NbConstants.SUB_FIELD_DELIMITER);
                tok2.nextToken(); // should be header, but not used yet
                // Add the board IDs
                while( tok2.hasMoreTokens() ) {
                    // Goes through addBoardID(), so duplicate IDs in the stored data are dropped
                    // when read.
                    addBoardID(Long.valueOf(tok2.nextToken()));
                }
            } else if( nDataType == 9 ) { // ID of group under which the board group resides
                m_iGroupID = Long.valueOf(strToken).longValue();
            } else if( nDataType == 10 ) { // Whether the group can see all the boards
                // Only a leading '1' means true. Any other first character gives false.
                m_bCanSeeAllBoards = strToken.charAt(0) == '1' ? true : false;
            }
            nDataType++;
        } // end of while
        
        return true;
    }
    
    // Get the board group data as a string to be stored in a file
    public String       getData() {
        // The disk string ends with a trailing delimiter after the see-all flag. StringTokenizer
        // ignores it when reading.
        StringBuffer strBuf = new StringBuffer(512);
        
        // Add all the fields with the field delimiter between each field
        strBuf.append(FILE_HEADER);                                    // no initial quote
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iDataVersionNum);                              // data version
        strBuf.append(NbConstants.FIELD_DELIMITER);        
        strBuf.append(m_iID);                                          // group id
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append("\'");                                           // group name
        strBuf.append(Utils.encodeChars(m_strName));                   
        strBuf.append("\'");
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_creationDate.getDate());                       // creation date
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_modificationDate.getDate());                   // modification date
        strBuf.append(NbConstants.FIELD_DELIMITER);    
        strBuf.append(m_iCreatorID);                                   // client that created the group
        strBuf.append(NbConstants.FIELD_DELIMITER);        
        // The ID list is field 8, and the parent group ID follows it as field 9.
        strBuf.append(getDiskIDArray(getBoardIDs()));                  // board IDs
        
        
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iGroupID);                                     // parent group ID
        strBuf.append(NbConstants.FIELD_DELIMITER);
        
        if( m_bCanSeeAllBoards ) {
            strBuf.append("1");
            strBuf.append(NbConstants.FIELD_DELIMITER);
        } else {
            strBuf.append("0");
            strBuf.append(NbConstants.FIELD_DELIMITER);
        }
        
        return strBuf.toString();
    }
    
    
    // Returns true if the other board group is equal to this one
    public boolean     equals(BoardGroup pg) {
        if( !super.equals(pg) ) return false;        
        
        // Compare the board IDs
        if( getBoardIDCount() != pg.getBoardIDCount() ) return false;
        long[] iArray = pg.getBoardIDs();
        // Unlike Board.equals, this compares board IDs by position, so the same IDs in a different
        // order are not equal.
        for( int i = 0 ; iArray != null && i < iArray.length ; i++ ) {
            if( getBoardID(i) != iArray[i] ) return false;
        }
        
        if( m_bCanSeeAllBoards != pg.canSeeAllBoards() ) return false;
        
        return true;
    }
    
    // Returns the board group name as it will appear in the tree
    public String getTreeDisplayName() {
        // The "(All boards visible)" suffix is only shown when NbConstants.isFull() is true.
        if( !NbConstants.isFull() ) {
            return m_strName;
        } else {
            return new StringBuffer(String.valueOf(m_strName)).append( canSeeAllBoards() ? " (All boards visible)" : "").toString();
        }
    }
    
    // Adds a board ID if it doesn't already exist.
    public void addBoardID(long iID) {
        // Keeps IDs unique; adding an ID already present does nothing.
        if( !hasBoard(iID) ) {
            m_vecBoardIDs.add(new Long(iID));
        }
    }
    
    // Removes the input ID if present
    public void removeBoardID(long iID) {
        // Removes only the first equal Long. Duplicates are not expected, because addBoardID()
        // keeps IDs unique.
        m_vecBoardIDs.remove(new Long(iID));
    }
    
    // Removes all board IDs and replaces them with the input array IDs.
    public void replaceBoardIDs(long[] iArray) {
        // Unlike addBoardID, this does not filter duplicates, so a repeated ID in the input array
        // is stored twice.
        m_vecBoardIDs.removeAllElements();

        if( iArray == null ) return;
        
        for( int i=0 ; i < iArray.length ; i++ ) {
            m_vecBoardIDs.add(new Long(iArray[i]));
        }
    }
    
    // Returns true if the input ID exists
    public boolean hasBoard(long iID) {
        for( int i = 0 ; i < m_vecBoardIDs.size() ; i++ ) {
            if( ((Long)m_vecBoardIDs.elementAt(i)).longValue() == iID ) return true;
        }
        
        return false;
    }
    
    // Returns the first board ID in the group
    public long    getFirstBoardID() {
        // Returns -1 when the group is empty.
        if( m_vecBoardIDs.size() > 0 ) {
            return ((Long)m_vecBoardIDs.elementAt(0)).longValue();
        }
            
        return -1;
    }
    
    // Returns all the Board IDs in this group as a long array
    public long[]  getBoardIDs() {
        // Returns null, not an empty array, for an empty group.
        if( m_vecBoardIDs.size() == 0 ) return null;
        
        long[] theArray = new long[m_vecBoardIDs.size()];
        for( int i = 0 ; i < m_vecBoardIDs.size() ; i++ ) {
            theArray[i] = ((Long)m_vecBoardIDs.elementAt(i)).longValue();
        }
        
        return theArray;
    }
    
    // Returns all the Board IDs in this group as a vector of Long objects
    public Vector getBoardIDsAsVector() { return new Vector(m_vecBoardIDs); }
    
    // Returns the ID at the index
    public long    getBoardID(int index) {
        if( index >= 0 && index < m_vecBoardIDs.size() ) {
            return ((Long)m_vecBoardIDs.elementAt(index)).longValue();
        }
        
        return -1;
    }
    
    // Returns the number of board IDs in the group
    public int getBoardIDCount() { return m_vecBoardIDs.size(); }
    
    // Sets the flag for seeing all boards
    public void setCanSeeAllBoards( boolean bCan ) {
        m_bCanSeeAllBoards = bCan;
    }
    
    // Returns true if all the boards are visible to this board group
    public boolean canSeeAllBoards() {
        return m_bCanSeeAllBoards;
    }
    
    // Returns a string description of this board group object
    public String  toString() {
        StringBuffer strBuf = new StringBuffer(512);
        
        strBuf.append("BoardGroup\n");
        strBuf.append(super.toString());
        
        strBuf.append(" BoardIDs(");
        strBuf.append(m_vecBoardIDs.size());
        strBuf.append(")=");
        for( int i = 0 ; i < m_vecBoardIDs.size() ; i++ ) {
            strBuf.append(((Long)m_vecBoardIDs.elementAt(i)).toString());
            strBuf.append(",");
        }
        strBuf.append("\n");
        
        strBuf.append("CanSeeAllBoards=");
        strBuf.append(m_bCanSeeAllBoards);
        strBuf.append("\n");
        
        return strBuf.toString();
    }
    
}
