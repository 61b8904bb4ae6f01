package com.belritia.nboard.common;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A set of search criteria that the user enters on a search screen.
 */
public class SearchCriteria extends NbData {

    /** No range types for date. */
    public static int DATES_NONE = 0;
    /** All range types for date. */
    public static int DATES_ALL = 1;
    /** Range start and/or end dates can be set. */
    public static int DATES_RANGE = 2;

    /** Text user entered to search for in items. */
    public String strSearchStr;

    /** List of BoardGroup IDs. May be null. */
    public Vector vecBoardGroupIDs;

    /** The type of notices to find, see NoticeViewRules.FIND_... constants. */
    public int iNoticeType;

    /** Type of date range used to filter results [NONE, ALL, RANGE]. */
    public int iDateType;

    /** If iDateType is DATES_RANGE this is the beginning of the range used to filter results. */
    public NbDateTime startDate;

    /** If iDateType is DATES_RANGE this is the end of the range used to filter results. */
    public NbDateTime endDate;

    /** Current page of search results to display (starts at 1). */
    public int iPage;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Property Methods
    ////////////////////////////////////////////////////////////////////////////////////////////

    /** Construct a new SearchCriteria object. */
    public SearchCriteria() {
        // The only public fields are set here so none is left at its Java default before use.
        init();
    }

    /** Construct a new SearchCriteria object and set its data from strData. */
    public SearchCriteria(String strData) {
        setData(strData);
    }

    /** Initialize or reinitialize data. */
    public void init() {
        strSearchStr = "";
        vecBoardGroupIDs = null;
        iNoticeType = NoticeViewRules.FIND_ALL;
        iDateType = DATES_NONE;
        startDate = new NbDateTime();
        endDate = new NbDateTime();
        iPage = 1;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Data Methods
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Parse strData of format produced by getData() and set the data. Set instance values to
     * default values when needed. Always returns true.
     */
    public boolean setData(String strData) {
        // Resetting first means any field missing from strData keeps its default instead of an
        // earlier value.
        init();
        String str;
        StringTokenizer tok = new StringTokenizer(strData, NbConstants.FIELD_DELIMITER);
        int i = 1;
        while (tok.hasMoreTokens()) {
            str = tok.nextToken();
            // Fields are matched by position, so their order must stay the same as in getData.
            if (i == 1) {
                // Remove starting and ending single-quotes
                strSearchStr = Utils.decodeChars( str.substring(1,str.length()-1) );
            }
            else if (i == 2) {
                if (vecBoardGroupIDs == null) {
                    // A board group field always creates the Vector, so after a round trip a null
                    // list comes back as an empty Vector.
                    vecBoardGroupIDs = new Vector(50,20);
                }
                StringTokenizer tok2 = new StringTokenizer(str, NbConstants.SUB_FIELD_DELIMITER);
                // The first sub-field is the count that getData writes, so "2<sub>11<sub>12"
                // yields the IDs 11 and 12; an empty field here throws NoSuchElementException.
                tok2.nextToken();     // skip the count of items, the Vector grows as IDs are added
                while (tok2.hasMoreTokens()) {
                    vecBoardGroupIDs.add( Long.valueOf(tok2.nextToken()) );
                }
            }
            else if (i == 3) {
                // A non-numeric value throws NumberFormatException despite the documented "always
                // true" return.
                iNoticeType = Integer.valueOf(str).intValue();
            }
            else if (i == 4) {
                iDateType = Integer.valueOf(str).intValue();
            }
            else if (i == 5) {
                startDate = new NbDateTime(str);
            }
            else if (i == 6) {
                endDate = new NbDateTime(str);
            }
            else if (i == 7) {
                iPage = Integer.valueOf(str).intValue();
            }
            // Tokens after the seventh are counted but ignored.
            i++;
        }        
        return true;
    }

    /**
     * Return a String containing all data in this object. The fields are separated by the
     * field delimiter:
     *   '<searchStr>' <#BoardGroups><sub-delimited board group IDs> <noticeType> <dateType>
     *   <startDate> <endDate> <page#>
     */
    public String getData() {
        StringBuffer buf = new StringBuffer(512);

        // Add searchStr
        buf.append("'");
        // The search text is encoded because raw delimiters in it would split the field when it is
        // parsed.
        buf.append( Utils.encodeChars(strSearchStr) );
        buf.append("'");
        buf.append(NbConstants.FIELD_DELIMITER);
        
        // Add vecBoardGroups
        if (vecBoardGroupIDs != null) {
            buf.append( vecBoardGroupIDs.size() );
            buf.append(NbConstants.SUB_FIELD_DELIMITER);
        }
        else {
            // A null list is written as a zero count so the field is never empty, because
            // StringTokenizer would drop an empty field and shift the positions of all later
            // fields.
            buf.append(0);
            buf.append(NbConstants.SUB_FIELD_DELIMITER);
        }
        // IDs are joined with the sub-delimiter after the count, for example "2<sub>11<sub>12".
        for(int i=0; (vecBoardGroupIDs != null) && (i < vecBoardGroupIDs.size()); i++) {
            if (i > 0) {
                buf.append(NbConstants.SUB_FIELD_DELIMITER);
            }
            buf.append(((Long)vecBoardGroupIDs.elementAt(i)).longValue());
        }
        buf.append(NbConstants.FIELD_DELIMITER);

        // Add iNoticeType
        buf.append(iNoticeType);
        buf.append(NbConstants.FIELD_DELIMITER);

        // Add iDateType
        buf.append(iDateType);
        buf.append(NbConstants.FIELD_DELIMITER);

        // Add startDate
        buf.append(startDate.getDate());
        buf.append(NbConstants.FIELD_DELIMITER);

        // Add endDate
        buf.append(endDate.getDate());
        buf.append(NbConstants.FIELD_DELIMITER);
        
        // Add iPage
        buf.append(iPage);
        
        return buf.toString();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // BoardGroup Methods
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Return true if the specified BoardGroup ID is included in the filters or returns false.
     */
    public boolean containsBoardGroupID(long iGroupID) {
        if (vecBoardGroupIDs == null) {
            return false;
        }
        // Vector.contains uses equals, so a new Long with the same value matches.
        return vecBoardGroupIDs.contains( new Long(iGroupID) );
    }  

    /**
     * Return the number of board group ID's we are using as part of our criteria.
     */ 
     public int getBoardGroupIDCount() {
         if (vecBoardGroupIDs == null) {
             return 0;
         }
         return vecBoardGroupIDs.size();
     }
     
    /**
     * Return a comma-delimited string of our board group list. IF there is none, return an
     * empty string. 
     */
    public String getBoardGroupIDs() {
        StringBuffer buf = new StringBuffer(200);
        if (vecBoardGroupIDs == null) {
            // Null and empty lists both give "", so callers cannot tell them apart.
            return "";
        }
        for(int i=0; i < vecBoardGroupIDs.size(); i++) {
            if (buf.length() > 0) {
                buf.append(",");
            }
            buf.append(((Long)vecBoardGroupIDs.elementAt(i)).longValue());
        }
        return buf.toString();
    }  

}
