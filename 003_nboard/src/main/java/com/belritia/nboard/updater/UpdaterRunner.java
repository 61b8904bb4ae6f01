/*
 * Applies a downloaded update to the installed app. `run` stops the app service and waits, then
 * copies everything under the new-files folder into the install folder. The registry version and
 * update counter are updated only if every copy succeeded, and the service is restarted last. All
 * progress and errors go to the shared `UpdaterUtils` log rather than being thrown, and the INI
 * helpers add missing default settings without touching values already present.
 */
package com.belritia.nboard.updater;

import com.belritia.nboard.common.IniFile;
import com.belritia.nboard.common.NbUpdater;
import com.belritia.nboard.common.Utils;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

// The UpdaterRunner class does the actual work of updating the app

public class UpdaterRunner {
    
    /**
     * Supplies the install path, the version read from the update data file, and the log buffer
     * that every step writes to.
     */
    UpdaterUtils m_updaterUtils = null;
    Frame m_parent;

    public UpdaterRunner(UpdaterUtils updaterUtils) {
        
        m_updaterUtils = updaterUtils;
        
    }
    
    public void setMainFrame(Frame parent) {
        
        m_parent = parent;
        
    }
    
    /**
     * Runs stop, copy, registry and start strictly in that order so files are replaced while the
     * service is not running. Service stop and start failures are only logged; the return value
     * reflects the file copy alone.
     */
    public boolean run() {
        
        String strInstallPath = null;
        int iResult = 0;

        // stop the app service
        iResult = NbUpdater.stopService();

        // sleep for a few seconds to give the service time to stop
        try {
            // The wait is a fixed three seconds whatever `stopService` returned, and an interrupt
            // just cuts it short after logging.
            Thread.currentThread().sleep(3000);
        } catch (InterruptedException e) {
            m_updaterUtils.logUpdateMsg("InterruptedException: " + e);
        }
        
        if (iResult == NbUpdater.SUCCESS) {
            m_updaterUtils.logUpdateMsg("Service stopped");
        } else {
            m_updaterUtils.logUpdateMsg("Error stopping the service. Error code = " + iResult);
        }

        strInstallPath = m_updaterUtils.getInstallPath();

        // copy new files
        m_updaterUtils.logUpdateMsg("Copy new files started");
        // `NEW_FILES` is a bare folder name, so it resolves against the process's working
        // directory.
        boolean bCopied = copyNewFiles(new File(UpdaterUtils.NEW_FILES), strInstallPath);
        m_updaterUtils.logUpdateMsg(" Copy new files finished");

        // The version and counter are left unchanged when any file failed, so the registry does
        // not claim an update that was only partly applied.
        if (bCopied) {
            m_updaterUtils.logUpdateMsg("Update registry started");
            updateRegistry();
            m_updaterUtils.logUpdateMsg(" Update registry finished");
        } else {
            m_updaterUtils.logUpdateMsg("Error copying new files, registry not updated");
        }
        
        // start the app service
        iResult = NbUpdater.startService();

        if (iResult == NbUpdater.SUCCESS) {
            m_updaterUtils.logUpdateMsg("Service started");
        } else {
            m_updaterUtils.logUpdateMsg("Error starting the service. Error code = " + iResult);
        }
        
        // The service has been restarted by this point even when copying failed.
        return bCopied;
    }
    
    /**
     * Walks `srcDir` recursively, copying each plain file and descending into each subfolder. A
     * missing or non-directory source returns true, so an update with no new files counts as
     * success. A failure does not stop the walk: remaining files are still copied and the method
     * returns false at the end.
     */
    private boolean copyNewFiles(File srcDir, String strInstallPath) {

        boolean bSuccess = true;
        boolean bCurrent = true;
        
        if (srcDir == null || ! srcDir.isDirectory()) {
            return true;
        }

        File[] theFiles = srcDir.listFiles();
        
        for (int i=0; i < theFiles.length; i++) {
             
            if (theFiles[i].isFile()) {
                bCurrent = copyFile(theFiles[i], strInstallPath);
                // Once `bSuccess` turns false it stays false; later successes cannot reset it.
                if (bSuccess) {
                    bSuccess = bCurrent;
                }
            } else {
                bCurrent = copyNewFiles(theFiles[i], strInstallPath);
                if (bSuccess) {
                    bSuccess = bCurrent;
                }
            }
        }
        
        return bSuccess;
        
    }

    /**
     * Maps a file under the new-files folder to the same relative path under the install folder
     * and writes it there, creating parent folders as needed. Its canonical path must begin with
     * `strInstallPath` plus one separator. If loading returns null, nothing is written but the
     * method still returns true.
     */
    private boolean copyFile(File theFile, String strInstallPath) {
        
        byte[] fileData = (byte[])null;

        try {
            fileData = Utils.loadFile(theFile);
        } catch (IOException e) {
            m_updaterUtils.logUpdateMsg("Error loading new file: " + e);
            return false;
        }

        String strDstPath = null;

        if (fileData != null) {
            
            try {
                
                String strCurrentPath = theFile.getCanonicalPath();
                // Example: install `C:\App` and file `C:\App\Web\Update\NewFiles\lib\a.jar` leave
                // `Web\Update\NewFiles\lib\a.jar` here; the next steps reduce it to `lib\a.jar`,
                // giving destination `C:\App\lib\a.jar`.
                String str = strCurrentPath.substring(strInstallPath.length() + 1, strCurrentPath.length());
                
                // strip everything up to and including the new files folder to get
                // the path relative to the install folder
                int i = str.indexOf(UpdaterUtils.NEW_FILES);
                if (i == -1) {
                    i = 0;
                } else {
                    // The extra 1 skips the separator after the folder name. When the name is
                    // absent, the whole path relative to the install folder is kept.
                    i = i + UpdaterUtils.NEW_FILES.length() + 1;
                }
                str = str.substring(i, str.length());

                strDstPath = strInstallPath + Utils.FILE_SEPARATOR + str;
                
            } catch (IOException e) {
                m_updaterUtils.logUpdateMsg("Error getting filepath: " + e);
                return false;
            }
            
            // Cutting at the last separator gives the destination's parent folder, e.g.
            // `C:\App\lib`, which must exist before `saveFile` writes.
            int j = strDstPath.lastIndexOf(Utils.FILE_SEPARATOR);
            if (j == -1) {
                j = strDstPath.length();
            }
            Utils.ensurePathExists(strDstPath.substring(0, j));
            
            try {
                Utils.saveFile(fileData, strDstPath);
            } catch (IOException e) {
                m_updaterUtils.logUpdateMsg("Error saving new file: " + e);
                return false;
            }
        }

        m_updaterUtils.logUpdateMsg(" Copied: " + strDstPath);
        
        return true;
        
    }
    
    /**
     * Reads `Version` from the update data file in the working directory and stores it, then
     * increments the registry `Updated` counter. A missing or empty version is logged and skipped,
     * but the counter is still incremented.
     */
    private void updateRegistry() {
        
        // get the new version number
        String strVersion = m_updaterUtils.getUpdateValue("Version");
        if (strVersion == null || strVersion.length() == 0) {
            m_updaterUtils.logUpdateMsg("Error reading update version");
        } else {

            // store the new version number in the registry
            updateRegistryEntry("Version", strVersion);
            
        }
        
        // get and update the "Updated" value
        int iCount = 0;
        String str = NbUpdater.getVal(NbUpdater.HKEY_LOCAL_MACHINE, NbUpdater.APP_REG_PATH, "Updated");

        try {
            // A missing or non-numeric value throws `NumberFormatException` and restarts the count
            // at 0, so it becomes 1; a stored "4" becomes 5.
            iCount = (Integer.valueOf(str)).intValue();
        } catch (NumberFormatException e) {
            m_updaterUtils.logUpdateMsg("Error getting current Updated value");
            iCount = 0;
        }

        iCount++;

        // save updated count to registry
        updateRegistryEntry("Updated", Integer.toString(iCount));
    }
    
    /**
     * Writes one string value under the app's key in `HKEY_LOCAL_MACHINE`, logging the result.
     * Returns true only when `setVal` reports `SUCCESS`.
     */
    private boolean updateRegistryEntry(String strName, String strVal) {

        int iResult = NbUpdater.setVal(NbUpdater.HKEY_LOCAL_MACHINE, NbUpdater.APP_REG_PATH, strName, strVal);
        
        if (iResult == NbUpdater.SUCCESS) {
            m_updaterUtils.logUpdateMsg(" Updated reg entry: " + strName + " = " + strVal);
            return true;
        } else {
            m_updaterUtils.logUpdateMsg(" Error updating reg entry: " + strName + ", Error Code = " + iResult);
        }
        
        return false;

    }
    
    /**
     * Adds default settings to the app's INI file without overwriting values already set, then
     * rewrites the file only if something changed. An unreadable or empty file returns false
     * before any change.
     */
    private boolean updateIniFile(String strInstallPath) {
        String strIniPath = strInstallPath + "\\Tomcat\\webapps\\iNoticeboard\\iNoticeboard.ini";
        
        byte[] fileData;

        try {
            fileData = Utils.loadFile(strIniPath);
        } catch (IOException e) {
            m_updaterUtils.logUpdateMsg(" Error loading ini file: " + e);
            return false;
        }
        
        if (fileData == null || fileData.length == 0) {
            m_updaterUtils.logUpdateMsg(" Error ini file is empty");
            return false;
        }

        IniFile ini = new IniFile();
        
        ini.setData(new String(fileData));
        
        updateIniValue(ini, "NoticeDefaults", "AutoDeleteCalNotices", "0", false);
        updateIniValue(ini, "NoticeDefaults", "BoardDeleteDays", "1", false);
        updateIniValue(ini, "NoticeDefaults", "ClickToReadText", "Double click to read.", false);
        updateIniValue(ini, "NoticeDefaults", "SensitiveText", "Sensitive Content.", false);
        updateIniValue(ini, "Messaging", "BlockOutsideReplies", "0", false);
        
        // Skipping the save when nothing was added leaves an up-to-date file untouched.
        if (ini.isUpdated()) {
            try {
                Utils.saveFile(ini.getData().getBytes(), strIniPath);
            } catch (IOException e) {
                m_updaterUtils.logUpdateMsg("Error saving ini file: " + e);
                return false;
            }
        }

        return true;

    }

    /**
     * A null lookup result means the key is absent. Only then, or when `bForceUpdate` is true, is
     * the value set; otherwise the existing setting is kept.
     */
    private void updateIniValue(IniFile ini, String strSection, String strName, String strVal, boolean bForceUpdate) {
        
        String str = ini.getValue(strSection, strName);
        
        if (str == null || bForceUpdate) {
            ini.setValue(strSection, strName, strVal);
            m_updaterUtils.logUpdateMsg(" Updated ini value: [" + strSection + "] " + strName + " = " + strVal);
        } else {
            m_updaterUtils.logUpdateMsg(" Not updating ini value: [" + strSection + "] " + strName + " = " + strVal);
        }
          
    }
        
    /**
     * Creates `strPath` along with any missing parent folders, logging whether it was created or
     * already existed.
     */
    private void createFolder(String strPath) {
        
        File dir = new File(strPath);
        
        if (!dir.exists()) {

            dir.mkdirs();
            m_updaterUtils.logUpdateMsg(" Folder created: " + strPath);
            
        } else {
        
            m_updaterUtils.logUpdateMsg(" Folder already exists: " + strPath);
            
        }
        
    }

}
