/*
 * Gathers application-wide constants: version data, the delimiter strings used by the text records
 * in this package, and integer codes for message types, field and delimiter choices, password
 * sources, bulk user actions, purge modes, removal targets and edit levels. The BASIC flag selects
 * between a basic and a full build. The static block, isBasic, isFull, getAppVersionName and
 * getAppType all derive their answers from that one flag.
 */
package com.belritia.nboard.common;

public class NbConstants
{
   // version info
   private static String APP_VERSION_NUM = "2.1.0.221";
   private static int APP_TYPE_INB_BASIC = 0;
   private static int APP_TYPE_INB_FULL = 1;
   
   public static String HTML_SMALL_APP_NAME = "<span class=\"appnamesm1\">i</span><span class=\"appnamesm2\">Noticeboard</span>";
   
   /**
    * Record text nests these delimiters: FIELD_DELIMITER splits fields, and SUB_FIELD_DELIMITER
    * splits array elements inside one field, as the array writers in NbData show.
    */
   public static String FIELD_DELIMITER = ",";
   public static String SUB_FIELD_DELIMITER = "{";
   public static String RECORD_DELIMITER = "}";
   public static String INNER_FIELD_DELIMITER = "[";

   public static String TMP_FILENAME_EXT = ".nbtmp";

   public static int MSG_TYPE_SCHED = 0;
   public static int MSG_TYPE_RECV = 1;
   public static int MSG_TYPE_SENT = 2;

   public static int DEFAULT_MSG_PORT = 8125;
   public static int DEFAULT_PING_TIME = 18;

   public static int FIELD_UID = 0;
   public static int FIELD_UID_ALIAS = 1;
   public static int FIELD_UID_PWD = 2;
   public static int FIELD_UID_ALIAS_PWD = 3;

   public static int DELIM_TAB = 0;
   public static int DELIM_SEMI_COLON = 1;
   public static int DELIM_COMMA = 2;
   public static int DELIM_OTHER = 3;

   public static int PWD_UID = 0;
   public static int PWD_ALIAS = 1;
   public static int PWD_CUSTOM = 2;

   public static int MULTI_USER_EDIT = 100;
   public static int MULTI_USER_MOVE = 101;
   public static int MULTI_USER_ADD_ROLE = 102;
   public static int MULTI_USER_REM_ROLE = 103;
   public static int MULTI_USER_ADD_BG = 104;
   public static int MULTI_USER_REM_BG = 105;
   public static int MULTI_USER_ADD_UG = 106;
   public static int MULTI_USER_REM_UG = 107;

   public static int PURGE_BY_USER = 0;
   public static int PURGE_BY_BOARD = 1;
   public static int PURGE_BY_DATE_ALL = 2;
   public static int PURGE_BY_DATE_CAL_ONLY = 3;
   public static int PURGE_BY_USER_GROUP = 4;
   public static int PURGE_BY_BOARD_GROUP = 5;

   public static int REMOVE_NOTICE_FROM_CAL = 0;
   public static int REMOVE_NOTICE_FROM_BOARD = 1;

   public static int EDIT_NONE = 0;
   public static int EDIT_READ_ONLY = 1;
   public static int EDIT_WRITE_HERE = 2;
   public static int EDIT_WRITE_ELSEWHERE = 3;

   public static boolean RELEASE_BUILD = true;

   // configuration option
   public static boolean BASIC = false;

   public NbConstants()
   {
   }   

   /**
    * Runs once when the class is loaded, after the field initializers above it, so the suffix
    * reflects BASIC as it was at load time. Assigning BASIC later changes isBasic and getAppType
    * but not the version number.
    */
   static
   {
      // version number suffix depends on build type
      if (BASIC)
         APP_VERSION_NUM += ".0";
      else
         APP_VERSION_NUM += ".1";
   }

   public static boolean isReleaseBuild()
   {
      if (RELEASE_BUILD)
         return true;
      else
         return false;
   }
   
   // is highest level build
   public static boolean isFull()
   {
      if (!BASIC)
         return true;
      else
         return false;
   }   
   
   // is basic level build
   public static boolean isBasic()
   {
      if (BASIC)
         return true;
      else
         return false;
   }

   /**
    * Used as the last part of getVersionString, so a full build's version string ends with a
    * trailing space.
    */
   public static String getAppVersionName()
   {
      if (isBasic())
         return "Lite";
      else
         return "";
   }

   public static String getFullVersionNumber()
   {
      StringBuffer buf = new StringBuffer(100);
      buf.append(APP_VERSION_NUM);
      return buf.toString();
   }

   public static String getVersionString()
   {
      StringBuffer buf = new StringBuffer(100);
      buf.append(APP_VERSION_NUM);
      buf.append(" ");
      buf.append(getAppVersionName());
      return buf.toString();
   }

   /**
    * When isBasic is true this gives APP_TYPE_INB_BASIC (0); otherwise it gives APP_TYPE_INB_FULL
    * (1).
    */
   public static int getAppType()
   {
      if (isBasic())
         return APP_TYPE_INB_BASIC;
      else
         return APP_TYPE_INB_FULL;
   }
}
