/*
 * Holds one install record and converts it to and from a fixed 30-digit string: install date (8),
 * install milliseconds (3), run date (8), run span in months (2), user code (2), app type (3),
 * digit-sum checksum (3) and encoding type (1). checkData validates a string field by field before
 * setData parses it, and getData rebuilds a string in the same order. daysToGo, ic, iv and getType
 * then judge expiry, app type and demo status from the parsed fields.
 */
package com.belritia.nboard.installdata;

import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NbDateTime;

public class InstallData
{
    static public int TYPE_DEMO = 0;
    static public int TYPE_FULL = 1;
    
    public NbDateTime instDt = null;    // date and time of install
    public NbDateTime runDt = null;     // run date of the application
    public int iRunSpn = 0;             // run span in months (0 means trial)
    public int iNumU = 5;               // number of users code (see LicEnc)
    public int iAppT = 0;               // the type of the application (see NbConstants)
    public int iChk = 0;                // check-sum
    public int iEncType = LicEnc.TYPE_UI_1;    // app enc type
    
    /**
     * These are lengths of the unencoded record string; checkData accepts only the V2 length,
     * which matches the 30 characters laid out by the get* field helpers.
     */
    static public final int RAW_STR_LEN_V1 = 27;
    static public final int RAW_STR_LEN_V2 = 30;
    
    /**
     * The run date is copied from the install timestamp and iRunSpn stays 0, which is the demo
     * case in getType; the app type comes from the running build.
     */
    public InstallData() {
        instDt = new NbDateTime(true);        
        runDt = new NbDateTime(instDt);
        iAppT = NbConstants.getAppType();
    }
    
    /**
     * Builds new NbDateTime objects so the copy shares no date state with other.
     */
    public InstallData(InstallData other) {
        instDt = new NbDateTime(other.instDt);
        runDt = new NbDateTime(other.runDt);
        iRunSpn = other.iRunSpn;
        iNumU = other.iNumU;
        iAppT = other.iAppT;
        iChk = other.iChk;
        iEncType = other.iEncType;
    }

    /**
     * Parses only after checkData passes, so each Integer.valueOf below sees a digit field; on
     * rejection the object is unchanged. The install date is updated in place while the run date
     * is replaced, both with a zero time-of-day suffix.
     */
    public boolean setData(String strData) {
        if (!checkData(strData)) return false;
        
        instDt.setDate(getInstDt(strData) + "000000");
        instDt.setMilliseconds(Integer.valueOf(getInstDtMs(strData)).intValue());
        
        runDt = new NbDateTime(getRunDt(strData) + "000000");
        iRunSpn = Integer.valueOf(getRunSpn(strData)).intValue();
        iNumU = Integer.valueOf(getNumU(strData)).intValue();
        iAppT = Integer.valueOf(getAppT(strData)).intValue();
        iChk = Integer.valueOf(getChk(strData)).intValue();
        iEncType = Integer.valueOf(getEncType(strData)).intValue();
        
        return true;
    }
    
    /**
     * Fields are zero-padded to fixed widths, e.g. iRunSpn 6 becomes "06" and iAppT 7 becomes
     * "007", so the offsets used by the get* helpers stay valid.
     */
    public String getData() {
        StringBuffer strBuf = new StringBuffer(100);
        
        int iChk;
                
        strBuf.append(instDt.getDate().substring(0, 8));
        strBuf.append(instDt.getPaddedMillis());
        strBuf.append(runDt.getDate().substring(0, 8));
        if (iRunSpn < 10) strBuf.append("0");
        strBuf.append(iRunSpn);
        if (iNumU < 10) strBuf.append("0");
        strBuf.append(iNumU);
        if (iAppT < 10) strBuf.append("00");
        else if (iAppT < 100) strBuf.append("0");
        strBuf.append(iAppT);
        
        // The checksum is the digit sum of the 26 characters written so far, at most 26 × 9 = 234,
        // so it fits the three-digit field; it goes into the local variable, not the iChk field.
        iChk = calcCheckSum(strBuf.toString());
        if (iChk < 10) strBuf.append("00");
        else if (iChk < 100) strBuf.append("0");
        strBuf.append(iChk);
        
        // Appended last without padding, so it has to be a single digit; checkData allows 0 to 9.
        strBuf.append(iEncType);
        
        return strBuf.toString();
    }
    
    /**
     * Overloads rather than overrides Object.equals and compares every field; updateInstallData
     * uses it to detect an unchanged record.
     */
    public boolean equals(InstallData other) {
        if (!instDt.equals(other.instDt)) return false;
        if (!runDt.equals(other.runDt)) return false;
        if (iRunSpn != other.iRunSpn) return false;
        if (iNumU != other.iNumU) return false;
        if (iAppT != other.iAppT) return false;
        if (iChk != other.iChk) return false;
        if (iEncType != other.iEncType) return false;
        return true;
    }
    
    /**
     * Only the install timestamp has to agree, so a new record may change span, users or type and
     * still belong to the same installation.
     */
    public boolean doesMatch(InstallData other) {
        if (!instDt.equals(other.instDt)) return false;
        return true;
    }
    
    /**
     * Requires exactly 30 characters; a non-numeric field raises NumberFormatException, caught
     * below as a rejection. The checksum's range is checked but not its value.
     */
    public boolean checkData(String str) {
        if (str == null) return false;
        
        if (str.length() != RAW_STR_LEN_V2) return false;
        
        try {
            // get the installation date / time
            if (!checkDate(getInstDt(str))) return false;
                
            // the milliseconds
            int i = Integer.valueOf(getInstDtMs(str)).intValue();
            if (i<0 || i>999) return false;
            
            // get the run date
            if (!checkDate(getRunDt(str))) return false;
            
            // run span
            i = Integer.valueOf(getRunSpn(str)).intValue();
            if (i<0 || i>99) return false;
            
            // number of users
            i = Integer.valueOf(getNumU(str)).intValue();
            if (i<0 || i>99) return false;
            
            // app type
            i = Integer.valueOf(getAppT(str)).intValue();
            if (i<0 || i>99) return false;
            
            // check-sum
            i = Integer.valueOf(getChk(str)).intValue();
            if (i<0 || i>999) return false;
            
            // enc type
            i = Integer.valueOf(getEncType(str)).intValue();
            if (i<0 || i>9) return false;
        }
        catch (NumberFormatException e) {
            return false;
        }
        
        return true;
    }    
    
    /**
     * Reads the first eight characters as day, month and year; the day is checked only against 1
     * to 31, not against the month's length.
     */
    private boolean checkDate(String str) {
        if (str == null) return false;
        if (str.length() < 8) return false;
        
        // day, month, year
        int i = Integer.valueOf(str.substring(0, 2)).intValue();
        if (i < 1 || i > 31) return false;
        i = Integer.valueOf(str.substring(2, 4)).intValue();
        if (i < 1 || i > 12) return false;
        i = Integer.valueOf(str.substring(4, 8)).intValue();
        if (i < 1970 || i > 2069) return false;
        
        return true;
    }
    
    /**
     * True when the stored app type equals the running build's.
     */
    public boolean iv() {
        if (iAppT == NbConstants.getAppType()) return true;
        return false;
    }
    
    /**
     * Passes only while at least one whole day remains and the app type matches; daysToGo
     * returning 0 or -1 both fail.
     */
    public boolean ic() {
    
        // check for expiry
        if (daysToGo() <= 0L) return false;
    
        // check the app type
        if (iAppT != NbConstants.getAppType()) return false;
    
        return true;
    }
    
    /**
     * All three dates are set to midnight so the difference counts whole days. A span of 0 months
     * means 31 days from the run date: a run date of today gives 31. Returns -1 when the install
     * date is in the future or the end date has passed.
     */
    public long daysToGo() {    
        // make a calendar from the install date
        NbDateTime install = new NbDateTime(instDt);
        install.setTime(0, 0, 0);        
        
        // make a calendar from the run date
        NbDateTime end = new NbDateTime(runDt);
        end.setTime(0, 0, 0);
        
        // make a calendar from now
        NbDateTime today = new NbDateTime();
        today.setTime(0, 0, 0);

        // check the install date is not in the future
        if (today.before(install)) {
            return -1;
        }
        
        // add the run span
        if (iRunSpn > 0) end.add(java.util.Calendar.MONTH, iRunSpn);
        else end.add(java.util.Calendar.DAY_OF_MONTH, 31);
        
        // calc days to expiry
        long diff = end.getTimeInMillis() - today.getTimeInMillis();
        if (diff < 0) return -1;
        
        return diff / 1000 / 60 / 60 / 24;
    }
    
    /**
     * Demo only when the run date falls on the install day and no span is set; a set span or a
     * moved run date counts as full.
     */
    public int getType() {
        // check for demo
        if (instDt.isSameDate(runDt) && iRunSpn == 0) return TYPE_DEMO;
        
        // it is full
        return TYPE_FULL;
    }
    
    /**
     * Any value other than TYPE_UI_1, TYPE_DISK included, becomes TYPE_UI_1.
     */
    public void switchEncType() {
        // just switch the enc types
        if (iEncType == LicEnc.TYPE_UI_1) iEncType = LicEnc.TYPE_UI_2;
        else iEncType = LicEnc.TYPE_UI_1;
    }
    
    /**
     * Maps the two-digit user code through LicEnc, e.g. code 5 gives 25 users and 99 means
     * unlimited.
     */
    public int getNumOfUsers() {
        return LicEnc.getUserNum(iNumU);
    }
    
    /**
     * Sums the digit values, with a non-digit character adding 0; e.g. "1209" gives 12.
     */
    private int calcCheckSum(String str) {
        int s = 0;
        int n;
        
        for (int i=0; i< str.length(); i++) {
            n = 0;
            try {
                n = Integer.valueOf(""+str.charAt(i)).intValue();
            }
            catch (NumberFormatException e) {}
            s += n;
        }
        return s;
    }
    
    /**
     * Treats the last three characters as the checksum of everything before them.
     */
    private boolean validCheckSum(String str) {        
        int i;
        
        int s = calcCheckSum(str.substring(0, str.length()-3));
        
        i = Integer.valueOf(str.substring(str.length() - 3, str.length())).intValue();
        if (s == i) return true;
        
        return false;
    }
        
    /**
     * Each of these helpers cuts one fixed field out of a record string and returns null when the
     * string is too short to contain it.
     */
    private String getInstDt(String str) {
        if (str.length() < 8) return null;
        return str.substring(0, 8);
    }
    
    private String getInstDtMs(String str) {
        if (str.length() < 11) return null;
        return str.substring(8, 11);
    }
    
    private String getRunDt(String str) {
        if (str.length() < 19) return null;
        return str.substring(11, 19);
    }
    
    private String getRunSpn(String str) {
        if (str.length() < 21) return null;
        return str.substring(19, 21);
    }
    
    private String getNumU(String str) {
        if (str.length() < 23) return null;
        return str.substring(21, 23);
    }
    
    private String getAppT(String str) {
        if (str.length() < 26) return null;
        return str.substring(23, 26);
    }
    
    private String getChk(String str) {
        if (str.length() < 29) return null;
        return str.substring(26, 29);
    }
    
    private String getEncType(String str) {
        if (str.length() < 30) return null;
        return str.substring(29, 30);
    }
    
    /**
     * Gives comma-separated field values, with the dates in the full form getDate returns.
     */
    public String toString() {        
        StringBuffer buf = new StringBuffer(500);
        
        buf.append(instDt.getDate());
        buf.append(", ");
        buf.append(runDt.getDate());
        buf.append(", ");
        buf.append(iRunSpn);
        buf.append(", ");
        buf.append(iNumU);
        buf.append(", ");
        buf.append(iAppT);
        buf.append(", ");
        buf.append(iChk);
        buf.append(", ");
        buf.append(iEncType);
        
        return buf.toString();        
    }
}
