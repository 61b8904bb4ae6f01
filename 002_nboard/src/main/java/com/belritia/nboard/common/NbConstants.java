/*
 * Holds the application's shared constants: delimiter strings and numeric codes for message types,
 * fields, delimiters, passwords, multi-user actions, purges, removals and edit modes, plus two
 * build flags. The helper predicates read the flags on each call. A static initializer appends a
 * suffix, chosen by isBasic(), to the version number once at class load, so every version getter
 * returns the suffixed form.
 */
package com.belritia.nboard.common;

public class NbConstants 
{
	/**
	 * Not final: the static block extends it at class load, so read it only through the getters
	 * below.
	 */
	static private String APP_VERSION_NUM = "2.1.0.221" ;
	static private int APP_TYPE_INB_BASIC = 0 ;
	static private int APP_TYPE_INB_FULL = 1 ;
	
	public static String HTML_SMALL_APP_NAME = 
				"<span class=\"appnamesm1\">i</span><span class=\"appnamesm2\">Noticeboard</span>" ;
	
	public static String FIELD_DELIMITER = ",";
	public static String SUB_FIELD_DELIMITER = "{" ;
	public static String RECORD_DELIMITER = "}";
	public static String INNER_FIELD_DELIMITER = "[" ;
	public static String TMP_FILENAME_EXT = ".nbtmp" ;
	
	public static int MSG_TYPE_SCHED = 0 ;			// Scheduled messages
	public static int MSG_TYPE_RECV = 1 ;			// Received messages
	public static int MSG_TYPE_SENT = 2 ;			// Sent messages
	
	// Default values
	public static int DEFAULT_MSG_PORT = 8125 ;
	public static int DEFAULT_PING_TIME = 18 ;
	
	public static int FIELD_UID = 0 ;
	public static int FIELD_UID_ALIAS = 1 ;
	public static int FIELD_UID_PWD = 2 ;
	public static int FIELD_UID_ALIAS_PWD = 3 ;
	
	public static int DELIM_TAB = 0 ;
	public static int DELIM_SEMI_COLON = 1 ;
	public static int DELIM_COMMA = 2 ;
	public static int DELIM_OTHER = 3 ;
	
	public static int PWD_UID = 0 ;
	public static int PWD_ALIAS = 1 ;
	public static int PWD_CUSTOM = 2 ;
	
	public static int MULTI_USER_EDIT = 100 ;
	public static int MULTI_USER_MOVE = 101 ;
	public static int MULTI_USER_ADD_ROLE = 102 ;
	public static int MULTI_USER_REM_ROLE = 103 ;
	public static int MULTI_USER_ADD_BG = 104 ;
	public static int MULTI_USER_REM_BG = 105 ;
	public static int MULTI_USER_ADD_UG = 106 ;
	public static int MULTI_USER_REM_UG = 107 ;
	
	public static int PURGE_BY_USER = 0 ;
	public static int PURGE_BY_BOARD = 1 ;
	public static int PURGE_BY_DATE_ALL = 2 ;
	public static int PURGE_BY_DATE_CAL_ONLY = 3 ;
	public static int PURGE_BY_USER_GROUP = 4 ;
	public static int PURGE_BY_BOARD_GROUP = 5 ;
	
	public static int REMOVE_NOTICE_FROM_CAL = 0 ;
	public static int REMOVE_NOTICE_FROM_BOARD = 1 ;
	
	public static int EDIT_NONE = 0 ;
	public static int EDIT_READ_ONLY = 1 ;
	public static int EDIT_WRITE_HERE = 2 ;
	public static int EDIT_WRITE_ELSEWHERE = 3 ;
		
	/**
	 * Both flags are public and non-final, but the version suffix is fixed from BASIC's value at
	 * class load, because assigning either field already loads the class.
	 */
	public static boolean RELEASE_BUILD = true ;
	public static boolean BASIC = false ;

	public static boolean isReleaseBuild()
	{
		if (RELEASE_BUILD)
		{
			return true ;
		}
		
		return false ;
	}
	
	public static boolean isFull()
	{
		if (!BASIC)
		{
			return true ;
		}
		
		return false ;		
	}
		
	public static boolean isBasic()
	{
		if (BASIC)
		{
			return true ;
		}
		
		return false ;
	}
	
	/**
	 * Static initializers run in textual order, so APP_VERSION_NUM and BASIC are already set here;
	 * with BASIC false the number gains ".1" once per class load.
	 */
	static
	{
		if (NbConstants.isBasic())
		{
			NbConstants.APP_VERSION_NUM += ".0" ;
		}
		else
		{
			NbConstants.APP_VERSION_NUM += ".1" ;
		}	
	}
	
	public static String getAppVersionName()
	{
		return "Lite" ;
	}
		
	public static String getFullVersionNumber()
	{
		StringBuffer buf = new StringBuffer(100) ;
		buf.append(APP_VERSION_NUM) ;
		return buf.toString() ;
	}
	
	/**
	 * Joins the number and the edition name with one space, e.g. "2.1.0.221.1 Lite" with the
	 * current flags; getAppVersionName returns that name whatever BASIC holds.
	 */
	public static String getVersionString()
	{
		StringBuffer buf = new StringBuffer(100) ;
		
		buf.append(APP_VERSION_NUM) ;
		buf.append(" ") ;
		buf.append(getAppVersionName()) ;
		
		return buf.toString() ;
	}
	
	/**
	 * Maps the BASIC flag onto the private type codes, giving 1 while BASIC is false.
	 */
	public static int getAppType()
	{
		if (isBasic())
		{
			return APP_TYPE_INB_BASIC ;
		}
		
		return APP_TYPE_INB_FULL ;
	}
}
