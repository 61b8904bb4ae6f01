package com.belritia.nboard.common;

// Used to contact the OS. All methods are static methods //

public class NbUtils
{
    /**
     * Same native interface as NbUpdater plus disk queries, from a separate native library.
     */
    static
    {
        // Loaded when the class is first used; failure here makes every use of the class fail.
        System.loadLibrary("NbUtils");
    }

    /**
     * Root key codes passed to the native registry calls.
     */
    public static int HKEY_CLASSES_ROOT = 0x0;
    public static int HKEY_CURRENT_CONFIG = 0x1;
    public static int HKEY_CURRENT_USER = 0x2;
    public static int HKEY_LOCAL_MACHINE = 0x3;
    public static int HKEY_USERS = 0x4;

    // nboard main registry key

    public static String APP_REG_PATH = "SOFTWARE\\iNoticeboard";
    // service display name

    public static String SERVICE_NAME = "iNoticeboard Server";
    // Constants

    public static int SUCCESS = 0;

    /**
     * Returns the native status; SUCCESS (0) means success.
     */
    public static int startService()
    {
        return startStopService(SERVICE_NAME, "start");
    }
    public static int stopService()
    {
        return startStopService(SERVICE_NAME, "stop");
    }

    public static native int getDLLVersion();

    public static native int startStopService(String serviceName, String action);

    /************************************************************
      This method is used to get the value of a key,valueName
      pair located in a given hkey
    ************************************************************/
     public static native String getVal(int hKey,
                                       String subKey,
                                       String valueName);
    /************************************************************
      This method is used to set(create) a value in a given key,type
      pair

      Returns:
         SUCCESS or
         ERROR_CANTOPEN or
         ERROR_CANNOTADDVAL
    ************************************************************/
    public static native int setVal(int hKey,
                                    String subKey,
                                    String valueName,
                                    String newValue);
    /************************************************************
      This method is used to delete a value in a given key,valueName
      pair

      Returns:
             SUCCESS or
             ERROR_CANNOTDELETEVAL
    ************************************************************/
    public static native int deleteVal(int hKey,
                                       String subKey,
                                       String valueName);
    /************************************************************
      This method creates a subKey under hKey

      Returns:
         SUCCESS or
         ERROR_CANNOTCREATEKEY
    ************************************************************/
    public static native int createKey(int hKey,
                                       String subKey);

    /************************************************************
      This method deletes a subKey under hKey. This subkey needs to
      be empty (i.e., no values or subkeys in it)

      Returns:
         SUCCESS or
         ERROR_CANNOTDELETEKEY
    ************************************************************/
    public static native int deleteKey(int hKey,
                                       String subKey);

    // Method to return info about the disk drive

    public static native long getDiskInfo(String drive, int infoType);

    // Method to return a string for the drive type integer

    public static String getDiskType(long iType)
    {
        if (iType == 2L)
            return "No Root Directory";
        if (iType == 3L)
            return "Removable Drive";
        if (iType == 4L)
            return "Fixed Drive";
        if (iType == 5L)
            return "Remote Drive";
        if (iType == 6L)
            return "CDROM Drive";
        if (iType == 7L)
            return "RAM Disk";
        // Covers 0 and 1 and any unlisted code.
        return "Unknown";
    }
}
