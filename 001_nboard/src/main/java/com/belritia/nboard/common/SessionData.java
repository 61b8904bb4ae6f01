package com.belritia.nboard.common;

/**
 * This class stores data for a client session. It is created when the client
 * logs on and then is maintained until the client closes or times out. This
 * data is NOT persistent, ie it is not stored on the disk.
 */
public class SessionData {
    /** User ID of user in this session, <0 if not valid. */
    public long iUserID;

    /** Session ID for this user, null if none. */
    public String strSessionID;

    /** Create a SessionData object with no user set. */
    public SessionData() {
        // -1 is the "no user" value that the field comment describes as below 0.
        iUserID = -1;
        strSessionID = null;
    }

    /** Create a new SessionData object using the specified data. */
    public SessionData(long iID, String str) {
        // The values are stored as given without validation, so a negative ID or null session is
        // kept.
        iUserID = iID;
        strSessionID = str;
    }
}
