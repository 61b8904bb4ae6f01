package com.belritia.nboard.common;

import java.util.StringTokenizer;
import java.util.Vector;

// A board is a blank board in the Graffiti Board
public class Board extends NbData {
    
    // Board constants
    public static int PRIVATE                 = 0;
    /**
     * Privacy values are stored as plain ints in field 10 of the disk string, so renumbering them
     * changes how boards already on disk are read back.
     */
    public static int PUBLIC                  = 1;
    
    /**
     * Placement values are written to field 12 of the disk string as ints, so existing data
     * depends on these numbers staying the same.
     */
    public static int BG_TILE_IMAGE           = 0;
    public static int BG_BEST_FIT_IMAGE       = 1;
    
    /**
     * Written as the first field of getData(); setData() skips that first token without checking
     * it.
     */
    public static String FILE_HEADER          = "NB";
    
    /**
     * setType() accepts only TYPE_BOARD and TYPE_CALENDAR; TYPE_FIND_RESULTS can only come from a
     * constructor, copy() or setData().
     */
    public static int TYPE_BOARD              = 0;
    public static int TYPE_CALENDAR           = 1;
    public static int TYPE_FIND_RESULTS       = 2;
    
    // Special board IDs
    public static int ID_CAL_MONTH     = 1;
    /**
     * Special boards use IDs below FIRST_NORMAL_BOARD_ID, so a normal board ID never collides with
     * them.
     */
    public static int ID_CAL_WEEK      = 2;
    public static int ID_CAL_DAY       = 3;
    public static int ID_FIND_RESULTS  = 4;
    public static int ID_CAL_YEAR      = 6;    
    public static int ID_YEAR_FIND = 7;
    
    // The first ID used for normal boards
    public static int FIRST_NORMAL_BOARD_ID = 100;
    
    // Names of special boards
    public static String NAME_CAL_DAY         = "Day";
    public static String NAME_CAL_WEEK        = "Week";
    public static String NAME_CAL_MONTH       = "Month";
    public static String NAME_CAL_YEAR        = "Year";    
    public static String NAME_FIND_RESULTS    = "Search Results";
    
    // Board Members    
    private int                m_iType; // Board type
    private int                m_iPublic; // PUBLIC or PRIVATE
    private String             m_strBgImageName; // Background image name
    private int                m_iImagePlacement; // Image Placement
    private Vector             m_vecNoticeIDs; // Vector containing Long objects

    
    // Constructors -----------------------------------------------------------
    public Board() {
        init();
    }
    
    public Board(Board board) {
        init();
        copy(board);
    }
    
    /**
     * The board keeps the init() defaults: TYPE_BOARD, PUBLIC, no background image and tiled
     * placement.
     */
    public Board(long id, String strBoardName) {
        init();
        m_iID = id;
        m_strName = strBoardName;
    }
    
    public Board(int iType, long id, String strBoardName) {
        init();
        m_iType = iType;
        m_iID = id;
        m_strName = strBoardName;
    }
    
    /**
     * No init() call here, because setData() calls init() itself before parsing.
     */
    public Board(String strDiskData) {
        setDiskData(strDiskData);
    }
    
    // Copies other
    public void    copy(Board board) {
        super.copy(board);
        m_iType = board.getType();
        m_iPublic = board.getPublicType();
        m_strBgImageName = board.getBgImageName();
        m_iImagePlacement = board.getBgImagePlacement();
        
        // IDs are appended to the existing list, not replacing it, so copy() on a board that
        // already holds notices keeps them as well.
        for( int i = 0 ; i < board.getNoticeIDCount() ; i++ ) {
            m_vecNoticeIDs.add(new Long(board.getNoticeID(i)));
        }
    }
    
    // Clears all the members
    protected void init() {
        super.init();
        m_iType           = TYPE_BOARD;
        m_iPublic         = PUBLIC;
        m_strBgImageName  = "";
        m_iImagePlacement = BG_TILE_IMAGE;
        // Starts with room for 100 IDs and grows by 20 at a time.
        m_vecNoticeIDs    = new Vector(100,20);
    }
    
    // string data functions
    public boolean    setData(String strData) {
        // Clears every field first, so fields missing from a short string keep their defaults
        // instead of older values.
        init();
        StringTokenizer tok = new StringTokenizer(strData, NbConstants.FIELD_DELIMITER );
        String strToken;
        int nDataType;
        
        // Fields are matched by position, so the order here must mirror getData(). Tokens past
        // field 13 are counted but ignored.
        nDataType = 1;
        while(tok.hasMoreTokens()) {
            strToken = tok.nextToken();

            if( nDataType == 1 ) {               // file header
                // do nothing
            } else if( nDataType == 2 ) {        // data version number
                // Throws NumberFormatException on a non-numeric token; the method never returns
                // false.
                m_iDataVersionNum = Integer.valueOf(strToken).intValue();
            } else if( nDataType == 3 ) {        // type
                m_iType = Integer.valueOf(strToken).intValue();
            } else if( nDataType == 4 ) {        // ID of board
                m_iID = Long.valueOf(strToken).longValue();
            } else if( nDataType == 5 ) {        // board name
                // Drops the first and last characters, the quotes that getData() writes around the
                // name. For 'Home' this gives Home.
                m_strName = Utils.decodeChars(strToken.substring(1,strToken.length()-1)); // +1 -1 for single quotes
            } else if( nDataType == 6 ) {        // creation date
                m_creationDate = new NbDateTime(strToken);
            } else if( nDataType == 7 ) {        // modification date
                m_modificationDate = new NbDateTime(strToken);
            } else if( nDataType == 8 ) {        // group ID
                m_iGroupID = Long.valueOf(strToken).longValue();
            } else if( nDataType == 9 ) {        // creator ID
                m_iCreatorID = Long.valueOf(strToken).longValue();
            } else if( nDataType == 10 ) {       // PUBLIC or PRIVATE
                // Trimmed before parsing, so padding around the number is accepted.
                m_iPublic = Integer.valueOf(strToken.trim()).intValue();
            } else if( nDataType == 11 ) {       // background image name
                m_strBgImageName = Utils.decodeChars(strToken.substring(1,strToken.length()-1)); // +1 -1 for single quotes
            } else if( nDataType == 12 ) {       // background image placement
                m_iImagePlacement = Integer.valueOf(strToken.trim()).intValue();
            } else if( nDataType == 13 ) {       // IDs of notices in the board
                StringTokenizer tok2 = new StringTokenizer(strToken, NbConstants.SUB_FIELD_DELIMITER);
                // The first sub-token of the ID list is skipped. The rest are parsed into Long
                // objects.
                tok2.nextToken(); // should be header, but not used yet

                // Add the notice IDs
                while( tok2.hasMoreTokens() ) {
                    m_vecNoticeIDs.add(Long.valueOf(tok2.nextToken()));
                }

            }
            nDataType++;
        } // end of while
        
        return true;
    }
    
    // Get the board data as a string to be stored in a file
    public String       getData() {
        // Writes the fields in the order setData() reads them. Names go inside single quotes and
        // are encoded first, so a delimiter in the name does not split the field.
        StringBuffer strBuf = new StringBuffer(512);
        
        // Add all the fields with the field delimiter between each field
        strBuf.append(FILE_HEADER);                       // no initial quote
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iDataVersionNum);
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iType);
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iID);
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append("\'");
        strBuf.append(Utils.encodeChars(m_strName));
        strBuf.append("\'");
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_creationDate.getDate());
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_modificationDate.getDate());
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iGroupID);
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iCreatorID);
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iPublic);
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append("\'");
        strBuf.append(Utils.encodeChars(m_strBgImageName));
        strBuf.append("\'");
        strBuf.append(NbConstants.FIELD_DELIMITER);
        strBuf.append(m_iImagePlacement);
        strBuf.append(NbConstants.FIELD_DELIMITER);
        // The notice ID list is always the last field.
        strBuf.append(getDiskIDArray(getNoticeIDs()));
         
        return strBuf.toString();
    }
    
    
    // Returns true if the other board is equal to this one
    public boolean     equals(Board board) {
        // Notice IDs are compared as sets, not lists. Together with the equal count, {1,2} equals
        // {2,1}.
        if( !super.equals(board) ) return false;
        if( m_iType != board.getType() ) return false;
        if( m_iPublic != board.getPublicType() ) return false;
        if( !m_strBgImageName.equals(board.getBgImageName()) ) return false;
        if( m_iImagePlacement != board.getBgImagePlacement() ) return false;
        if( getNoticeIDCount() != board.getNoticeIDCount() ) return false;
        
        // Compare the IDs with this Board's Notice IDs
        long[] iOtherNoticeIDs = board.getNoticeIDs();
        for( int i = 0 ; iOtherNoticeIDs != null && i < iOtherNoticeIDs.length ; i++ ) {
            if( !hasNoticeID(iOtherNoticeIDs[i]) ) return false;
        }
        
        return true;
    }
    
    // Sets the board type
    public void setType(int iType) {
        // Any other value, such as TYPE_FIND_RESULTS, leaves the type unchanged.
        if( iType == TYPE_BOARD ) m_iType = TYPE_BOARD;
        else if( iType == TYPE_CALENDAR ) m_iType = TYPE_CALENDAR;
    }
    // get the board type
    public int       getType() { return m_iType; }
    
    // get the privacy type
    public int       getPublicType() { return m_iPublic; }
    public void      setPublicType(int iType) { m_iPublic = iType; }
    
    // Checks to see if the ID represents a normal graffiti board (not a year, month, week, day, find)
    public static boolean isNormalBoardID(long id) {
        // Any ID outside the listed special IDs counts as a normal board.
        if( id == ID_CAL_YEAR || id == ID_CAL_MONTH || id == ID_CAL_WEEK || id == ID_CAL_DAY || id == ID_FIND_RESULTS || id == ID_YEAR_FIND ) return false;
        return true;
    }
    // Checks to see if the ID represents a calendar view (day, week, month or year)
    public static boolean isCalViewBoardID(long id) {
        if( id == ID_CAL_YEAR || id == ID_CAL_MONTH || id == ID_CAL_WEEK || id == ID_CAL_DAY ) return true;
        return false;
    }
    
    public boolean isCalViewBoardID() { return isCalViewBoardID(m_iID); }
    
    // Checks to see if the ID represents the search results board
    public static boolean isFindViewBoardID(long id) {
        if( id == ID_FIND_RESULTS ) return true;
        return false;
    }
    
    // set/get the background image name
    public void    setBgImageName(String strImageName) { m_strBgImageName=strImageName; }
    public String  getBgImageName() { return m_strBgImageName; }
    public boolean isDefaultBgImage() {
        // An empty name means the default background is used.
        if( m_strBgImageName.length() == 0 ) return true;
        else return false;
    }
    
    
    // get the bg image placement
    public void    setBgImagePlacement(int iPlacement) { m_iImagePlacement = iPlacement; }
    public int     getBgImagePlacement() { return m_iImagePlacement; }
    
    // returns the board array sorted alphabetically
    public static Board[]    sortArray(Board[] theArray) {
               
        // Sorts in place and returns the same array. Ordering ignores case, so "apple" comes
        // before "Board". A null array is returned as null.
        if( theArray == null ) return theArray;
        
        // Selection sort it
        for( int i = 0 ; i < theArray.length ; i++ ) {
            int iSmallest = i;
            
            // Find the smallest element
            for( int j = i+1 ; j < theArray.length ; j++ ) {
                // Uses a strict less-than, so when names are equal the first one found stays the
                // smallest.
                if( theArray[j].getName().compareToIgnoreCase(theArray[iSmallest].getName()) < 0 ) {
                    iSmallest = j;
                }
            }
            
            // Swap the smallest element and current element
            if( iSmallest != i ) {
                Board tmpBoard = theArray[iSmallest];
                theArray[iSmallest] = theArray[i];
                theArray[i] = tmpBoard;
            }
        }
        
        return theArray;
    }
    
    // returns the # of notices in the board
    public int   getNoticeIDCount() { return m_vecNoticeIDs.size(); }
    
    // Get the notice ID at index (ie. i = 0 will return the first Notice ID in the board)
    public long getNoticeID(int i) {
        // Out-of-range indexes return -1 instead of throwing, so -1 means "none here".
        if( i >= 0 && i < m_vecNoticeIDs.size() ) {
            return ((Long)m_vecNoticeIDs.elementAt(i)).longValue();
        }
        
        // return -1 if there is no element at the index
        return -1;
    }
    
    // Return true if the board contains a notice by the ID
    public boolean hasNoticeID(long id) {
        for( int i = 0 ; i < m_vecNoticeIDs.size() ; i++ ) {
            if( ((Long)m_vecNoticeIDs.elementAt(i)).longValue() == id ) return true;
        }
        
        return false;
    }
    
    // Sets the notice IDs
    public void setNoticeIDs(long[] ids) {
        // Passing null just clears the list.
        m_vecNoticeIDs.removeAllElements();
        
        if( ids != null ) {
            for( int i = 0 ; i < ids.length ; i++ ) {
                m_vecNoticeIDs.add(new Long(ids[i]));
            }
        }
    }
    
    // returns an array of the notice IDs in the board
    public long[] getNoticeIDs() { return getIDArray(m_vecNoticeIDs); }
    
    // Adds a notice ID. Does nothing if the notice ID already exists in the board
    public void addNoticeID(long id) {
        // Skips duplicates and the -1 sentinel that getNoticeID() returns for "none".
        if( !hasNoticeID(id) && id != -1 ) {
            m_vecNoticeIDs.add(new Long(id));
        }
    }
    
    // Removes a notice ID, if it exists
    public void removeNoticeID(long id) {
        for( int i = 0 ; i < m_vecNoticeIDs.size() ; i++ ) {
            if( ((Long)m_vecNoticeIDs.elementAt(i)).longValue() == id ) {
                m_vecNoticeIDs.removeElementAt(i);
            }
        }
    }
    
    // Removes all the Notice IDs
    public void    removeAllNoticeIDs() {
        m_vecNoticeIDs.removeAllElements();
    }
    
    // Returns a string description of this board object
    public String  toString() {
        StringBuffer strBuf = new StringBuffer(512);
        
        strBuf.append("Board\n");
        strBuf.append(super.toString());
        strBuf.append(" m_iType=");
        strBuf.append(m_iType);
        strBuf.append("\n");
        strBuf.append(" m_iPublic=");
        strBuf.append(m_iPublic);
        strBuf.append("\n");
        strBuf.append(" m_strBgImageName=");
        strBuf.append(m_strBgImageName);
        strBuf.append("\n");
        strBuf.append(" m_iImagePlacement=");
        strBuf.append(m_iImagePlacement);
        strBuf.append("\n");
        strBuf.append(" NoticeIDs(");
        strBuf.append(m_vecNoticeIDs.size());
        strBuf.append(")=");
        for( int i = 0 ; i < m_vecNoticeIDs.size() ; i++ ) {
            strBuf.append(((Long)m_vecNoticeIDs.elementAt(i)).toString());
            strBuf.append(",");
        }
        
        return strBuf.toString();
    }
    
}
