package com.belritia.nboard.common;

/**
 * Provides class used to sent messages to all clients for things like new messages, deleted messages etc.
 */
public class NotificationMsg {

	// Just to send
	public static String NOTIFY_PING = "PNG";
	
	// Logged on / off / deleted
	public static String NOTIFY_USER_LOGGED_IN = "USI";
	/**
	 * These type codes are the first field of the wire format. Each is three characters, and they
	 * must stay distinct from each other.
	 */
	public static String NOTIFY_USER_LOGGED_OUT = "USO";
	public static String NOTIFY_USER_DELETED = "USD";
	
	// Admin sent a general EVERYONE logout
	public static String EVERYONE_LOGOUT = "UAO";
	
	// Instant and popup message notifications
	public static String NOTIFY_NEW_INSTANT_MSG = "IMN";
	public static String NOTIFY_NEW_POPUP_MSG = "PMN";
	public static String NOTIFY_INSTANT_MSG_READ = "IMR";

	
	// Data changed notification
	public static String NOTIFY_DATA_CHANGED = "DCH";	
	
	// Notice added / edited / deleted notifications
	public static String NOTIFY_NOTICE_ADDED = "NOA";
	public static String NOTIFY_NOTICE_EDITED = "NOE";
	public static String NOTIFY_NOTICE_DELETED = "NOD";
	

	// Instance variables
	private String m_strType;
	private String m_strMsg;
	

	// Methods
	/**
	 * Creates new NotificationMsg
	 */
	public NotificationMsg(String strType, String strMsg) {
		m_strType = strType;
		m_strMsg = strMsg;
	}


	/**
	 * Creates new NotificationMsg with a long number as well
	 */
	public NotificationMsg(String strType, long iMsg) {
		m_strType = strType;
		m_strMsg = Long.toString(iMsg);
	}

	
	/**
	 * Creates new NotificationMsg
	 */
	public NotificationMsg(String strData) {
		setData(strData);
	}
	
	
	/**
	 * Sets the data into the object
	 * 
	 * @param strData The data
	 */
	public void setData(String strData) {
		
		// Reset everything
		m_strType = null;
		m_strMsg = null;
		
		// Get the type
		int i = strData.indexOf(NbConstants.RECORD_DELIMITER);
		// With no delimiter, the whole string is taken as the type and the message is null.
		if (i == -1) {
			i = strData.length();
		}
		// Only the first delimiter splits the string, so the message part may contain further
		// delimiters.
		m_strType = strData.substring(0, i);
		
		// Put the rest of the stuff into the object
		if (i < strData.length()) {
			String str = strData.substring(i+1, strData.length());
			// An empty message part is read back as null, which matches getData writing an empty
			// string for both null and empty messages.
			m_strMsg = (str != null && str.length() > 0) ? Utils.decodeChars(str) : null;
		} else {
			m_strMsg = null;
		}
	}


	/**
	 * Gets the data from the object
	 * 
	 * @return The string
	 */
	public String getData() {
		
		// Create
		StringBuffer buf = new StringBuffer(2000);
		
		// Now the type
		buf.append(m_strType);
		// The delimiter is always written, even when there is no message, so setData sees an empty
		// tail and reads it as null.
		buf.append(NbConstants.RECORD_DELIMITER);
		
		// Now put the message together
		buf.append((m_strMsg != null && m_strMsg.length() > 0) ? Utils.encodeChars(m_strMsg) : "");
		
		return buf.toString();
	}
	
	
	/**
	 * Checks if this object is the same type as the string specified
	 * 
	 * @param strType The type to check
	 * @return True, the types are the same
	 */
	public boolean isType(String strType) {
		// This throws if strType is null. A null m_strType just returns false.
		return strType.equals(m_strType);
	}
	
	
	/**
	 * Gets the type of this object
	 * 
	 * @return String, which must be compared to the objects static field
	 */
	public String getType() {
		return m_strType;
	}
	
	
	/**
	 * Gets the msg of this object
	 * 
	 * @return The message string, or null
	 */
	public String getMsg() {
		return m_strMsg;
	}
	
	
	/**
	 * Gets the data from the object - for display
	 * 
	 * @return The string
	 */
	public String toString() {
		
		// Create
		StringBuffer buf = new StringBuffer(2000);
		
		// Create header
		buf.append("Type=");
		buf.append(m_strType);
		buf.append(", Msg=");
		buf.append(m_strMsg);
		
		return buf.toString();
	}
}
