package com.belritia.nboard.common;

// Used by updater to contact the OS. All methods are static methods //

public class NbUpdater
{
    static
    {
        // Loads the native library when the class is first used; if it is missing, every use of
        // the class fails with an error.
        System.loadLibrary("NbUpdater");
    }

    /**
     * Root key codes for the native registry calls; the native side maps them to actual hives.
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
     * Returns the native result; SUCCESS (0) means the service started.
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

    /**
     * Action must be "start" or "stop", as used by the two helpers above.
     */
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
    ************************************************************/
    public static native int setVal(int hKey,
                                    String subKey,
                                    String valueName,
                                    String newValue);
    /************************************************************
      This method is used to delete a value in a given key,valueName
      pair
    ************************************************************/
    public static native int deleteVal(int hKey,
                                       String subKey,
                                       String valueName);
    /************************************************************
      This method creates a subKey under hKey
    ************************************************************/
    public static native int createKey(int hKey,
                                       String subKey);
    /************************************************************
      This method deletes a subKey under hKey. This subkey needs to
      be empty (i.e., no values or subkeys in it)
    ************************************************************/
    public static native int deleteKey(int hKey,
                                       String subKey);
}
