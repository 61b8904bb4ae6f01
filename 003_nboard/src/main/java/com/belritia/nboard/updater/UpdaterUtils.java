/*
 * Holds the paths, files and helper steps the updater shares, all derived from one install path.
 * The update folder holds the downloaded zip, its unpacked contents and a marker file that shows
 * an update is in progress. The file chooser, zip checks and unpacking prepare an update.
 * `doUpdateCheck` and `runUpdate` launch the updater jar with the bundled JRE inside that folder.
 * Messages collect in a memory buffer and reach the log file only when `writeLogToDisk` is called.
 */
package com.belritia.nboard.updater;

import com.belritia.nboard.common.NbUpdater;
import com.belritia.nboard.common.Utils;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

// The UpdaterUtils class provides common utility methods
// and constants for the updater.

public class UpdaterUtils {


    /**
     * Folder and file names that are combined with the install path in the constructor or matched
     * against zip entries.
     */
    public static String UPDATE_FOLDER = "Update";
    public static String LOG_FOLDER = "Logs";
    public static String UPDATE_RUNNING_FILENAME  = "INB_Update_Started.dat";
    public static String UPDATE_DATA_FILENAME  = "inb_update.dat";
    public static String UPDATE_DATA_SECTION  = "INB_UPDATE";
    public static String UPDATE_LOG_FILENAME  = "update.log";
    /**
     * Used relative to the working directory by the runner, and also searched for inside canonical
     * paths when mapping new files to their install locations.
     */
    public static String NEW_FILES = "NewFiles";

    private String m_strInstallPath  = null;
    private String m_strJreBinPath  = null;
    private String m_strMainFolder = null;
    private String m_strUpdatePath = null;
    private String m_strLogPath = null;
    /**
     * Stays null with the no-argument constructor. In that case messages go to standard error and
     * `writeLogToDisk` writes nothing.
     */
    private StringBuffer m_logBuffer = null;
    /**
     * Created on the first prompt and kept afterwards, so later calls reuse the same dialog and
     * its last selection.
     */
    private JFileChooser m_fileChooser = null;
    
    /**
     * Leaves every path null, so only the logging and zip checks that take explicit paths are
     * usable with this instance.
     */
    public UpdaterUtils() {
        
        m_logBuffer = null;
        
    }
    /**
     * Derives the JRE `bin` folder and the main app folder from the install path, and places the
     * update and log folders inside the main app folder.
     */
    public UpdaterUtils(String strInstallPath) {

        m_strInstallPath  = strInstallPath;
        m_strJreBinPath  = strInstallPath + Utils.FILE_SEPARATOR + "jre" + Utils.FILE_SEPARATOR + "bin";
        m_strMainFolder  = strInstallPath + Utils.FILE_SEPARATOR + "Tomcat" + Utils.FILE_SEPARATOR + "webapps" + Utils.FILE_SEPARATOR + "iNoticeboard";
        m_strUpdatePath = m_strMainFolder + Utils.FILE_SEPARATOR + UPDATE_FOLDER;
        m_strLogPath = m_strMainFolder + Utils.FILE_SEPARATOR + LOG_FOLDER;
        m_logBuffer = new StringBuffer(10000);
        
    }
    
    public String getInstallPath() {
        
        return m_strInstallPath;
        
    }
    
    public String getUpdatePath() {
        
        return m_strUpdatePath;
        
    }
    
    /**
     * Returns the result of `mkdirs`, so false means the folder could not be created; an existing
     * folder returns true.
     */
    public boolean ensureUpdateFolderExists() {
        
        File theDir = new File(m_strUpdatePath);
        
        if (!theDir.exists()) {
            return theDir.mkdirs();
        }
        
        return true;
        
    }
    
    /**
     * `createNewFile` returns false when the marker already exists, so a true result means this
     * call started the marked update.
     */
    public boolean createRunningFile() {

        File f = new File(m_strUpdatePath + Utils.FILE_SEPARATOR + UPDATE_RUNNING_FILENAME);
        
        try {
            return f.createNewFile();
        } catch (IOException e) {
            logUpdateMsg("UpdaterUtils.createRunningFile() error: " + e);
        }
        
        return false;
        
    }

    /**
     * A marker that is already gone counts as removed; otherwise the result of `delete` is
     * returned.
     */
    public boolean removeRunningFile() {

        File f = new File(m_strUpdatePath + Utils.FILE_SEPARATOR + UPDATE_RUNNING_FILENAME);
    
        if (!f.exists()) {
            logUpdateMsg("UpdaterUtils.removeRunningFile() file does not exist");
            return true;
        }
        
        return f.delete();
        
    }
    
    public boolean isUpdateRunning() {

        File f = new File(m_strUpdatePath + Utils.FILE_SEPARATOR + UPDATE_RUNNING_FILENAME);
        
        return f.exists();
        
    }
    
    /**
     * Shows an open dialog restricted to `UpdateFileFilter`; the accept-all filter is removed so
     * only that filter can be chosen. Returns true only when the user approves a selection, which
     * the two getters below then read.
     */
    public boolean promptForUpdateFilename(Frame parent) {

        if (m_fileChooser == null) {
            m_fileChooser = new JFileChooser();
            m_fileChooser.setDialogTitle("Choose Update File");
            FileFilter filter = m_fileChooser.getAcceptAllFileFilter();
            m_fileChooser.removeChoosableFileFilter(filter);
            m_fileChooser.setFileFilter(new UpdateFileFilter());
        }

        int result = m_fileChooser.showOpenDialog(parent);

        if (result == JFileChooser.APPROVE_OPTION) {
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Returns just the name of the last selected file, or null if no dialog has been shown yet.
     */
    public String getUpdateFilename() {

        if (m_fileChooser != null) {
            return m_fileChooser.getSelectedFile().getName();
        }
        
        return null;
        
    }
    
    /**
     * Gives the canonical full path of the selection. Null is returned before any prompt or when
     * the path cannot be resolved, and the error is logged.
     */
    public String getUpdateFilepath() {

        try {
            
            if (m_fileChooser != null) {
                
                return m_fileChooser.getSelectedFile().getCanonicalPath();
                
            }
        
        } catch (IOException e) {
            logUpdateMsg("UpdaterUtils.getUpdateFilepath() error: " + e);
        }
        
        return null;
        
    }

    /**
     * Accepts a zip only if it has an entry named exactly `UPDATE_DATA_FILENAME` at its root and
     * one of that entry's lines, trimmed, equals `[INB_UPDATE]`. The search stops at the first
     * matching entry. A missing entry, a missing header, or a zip that cannot be read returns
     * false.
     */
    public boolean isValidUpdateFile(String strFilePath) {
        
        try {
            
            ZipFile zipFile = new ZipFile(strFilePath);
            
            
            Enumeration e = zipFile.entries();
            ZipEntry zipEntry;
            StringTokenizer tok;
            String str;
            
            while (e.hasMoreElements()) {

                zipEntry = (ZipEntry)e.nextElement();  
                
                if (zipEntry.getName().equals(UPDATE_DATA_FILENAME)) {

                    InputStream in = zipFile.getInputStream(zipEntry);
                    
                    byte [] buf = new byte[(int)zipEntry.getSize()];
                    
                    in.read(buf);

                    str = (new String(buf)).trim();
  
                    tok = new StringTokenizer(str, "\r\n");
                    
                    while (tok.hasMoreTokens()) {
                        
                        if (tok.nextToken().trim().equals("[" + UPDATE_DATA_SECTION + "]")) {
                            return true;
                            
                        }
                    }

                    return false;
                }
            }
            
        } catch (IOException ex) {
            logUpdateMsg("UpdaterUtils.isValidUpdateFile() error: " + ex);
        }
        
        return false;
        
    }
    
    /**
     * Clears the update folder's contents before a new update file is copied in.
     */
    public boolean deleteOldUpdateFiles() {

        return Utils.deleteFolderContents(new File(m_strUpdatePath));
        
    }
    
    /**
     * Copies the chosen file into the update folder under `strFilename`, creating the folder
     * first. A null load result writes nothing yet returns true.
     */
    public boolean copyUpdateFile(String strFilePath, String strFilename) {
        
        byte[] fileData = (byte[])null;

        try {
            fileData = Utils.loadFile(strFilePath);
        } catch (IOException e) {
            logUpdateMsg("UpdaterUtils.copyUpdateFile() load error: " + e);
            return false;
        }
        
        if (fileData != null) {
        
            // save the file in the updater folder
            ensureUpdateFolderExists();
            String strDst = m_strUpdatePath + Utils.FILE_SEPARATOR + strFilename;

            try {
                Utils.saveFile(fileData, strDst);
            } catch (IOException e) {
                logUpdateMsg("UpdaterUtils.copyUpdateFile() save error: " + e);
                return false;
            }
        }
        
        return true;
        
    }    

    /**
     * Unpacks the named zip from the update folder into that folder, keeping entry paths. Each
     * entry is read fully into memory in 1024-byte chunks, then written. A failed or rejected
     * entry sets the result to false but later entries are still processed. The zip is closed in
     * every case.
     */
    public boolean unzipUpdateFile(String strFilename) {
        
        boolean bSuccess = true;
        ZipFile zipFile = null;
        
        try {
            
            zipFile = new ZipFile(m_strUpdatePath + Utils.FILE_SEPARATOR + strFilename);
            
            Enumeration e = zipFile.entries();
            ZipEntry zipEntry;
            byte [] byteBuf = new byte[1024];
            int result;
            boolean done;
  
            while (e.hasMoreElements()) {

                zipEntry = (ZipEntry)e.nextElement();

                InputStream in = zipFile.getInputStream(zipEntry);
               
                // read the data from the zipped file into byteArray
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream((int)zipEntry.getSize());
                
                done = false;
               
                while (!done) {
                    
                    result = in.read(byteBuf);

                    if (result == -1) {
                        done = true;
                    } else {
                        byteArray.write(byteBuf, 0, result);
                    }
                }
                in.close();
 
                // Entries with size 0, such as directory entries and empty files, are not written.
                // Their folders are created later by `ensurePathExists` when a file inside them is
                // saved.
                if (zipEntry.getSize() > 0) {

                    File theFile = new File(m_strUpdatePath + Utils.FILE_SEPARATOR + zipEntry.getName());
                    
                    // An entry such as `../x.jar` resolves outside the update folder and is
                    // skipped instead of written.
                    if (!isInsideUpdateFolder(theFile)) {
                        logUpdateMsg("UpdaterUtils.unzipUpdateFile() entry outside update folder skipped: " + zipEntry.getName());
                        bSuccess = false;
                        continue;
                    }
                    
                    if (theFile.getParent() != null) {
                        Utils.ensurePathExists(theFile.getParent());
                    }
                    
                    if (!saveFile(byteArray.toByteArray(), theFile)) {
                        bSuccess = false;
                    }
                
                }
 
            }
            
        } catch (IOException ex) {
            logUpdateMsg("UpdaterUtils.unzipUpdateFile() error: " + ex);
            bSuccess = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    logUpdateMsg("UpdaterUtils.unzipUpdateFile() close error: " + ex);
                }
            }
        }
        
        return bSuccess;
        
    }

    /**
     * Compares canonical paths, so `..` segments are resolved before the check. The separator
     * appended to the base stops a sibling such as `...\UpdateOld\a` from matching `...\Update`.
     */
    private boolean isInsideUpdateFolder(File theFile) throws IOException {
        
        String strBase = new File(m_strUpdatePath).getCanonicalPath();
        
        if (!strBase.endsWith(File.separator)) {
            strBase = strBase + File.separator;
        }
        
        return theFile.getCanonicalPath().startsWith(strBase);
        
    }

    /**
     * Runs the updater jar in check mode without a GUI, from the update folder, and returns the
     * first line it prints. Null is returned if it prints nothing, and the exception text if it
     * cannot be started.
     */
    public String doUpdateCheck() {
        
        try {
            File workingDir = new File(m_strUpdatePath);
            
            Runtime rt = Runtime.getRuntime();
            
            // run the updater jar with javaw from the bundled JRE
            Process pro = rt.exec(new String[] {m_strJreBinPath + Utils.FILE_SEPARATOR + "javaw",
                                    "-jar", "UpdaterApp.jar", "check", "nogui"}, null, workingDir);

            BufferedReader in = new BufferedReader(
                new InputStreamReader(pro.getInputStream()));

            String str = in.readLine();
            
            return str;
            
        } catch (IOException e) {
            logUpdateMsg("UpdaterUtils.doUpdateCheck() error: " + e);
            return e.toString();
        }

    }

    /**
     * Starts the updater jar in run mode and returns without waiting for it. `bShowGui` picks the
     * `showgui` or `nogui` argument. A launch failure is only logged.
     */
    public void runUpdate(boolean bShowGui) {
        
        try {
            File workingDir = new File(m_strUpdatePath);
            
            Runtime rt = Runtime.getRuntime();
            
            // run the updater jar with javaw from the bundled JRE
            rt.exec(new String[] {m_strJreBinPath + Utils.FILE_SEPARATOR + "javaw",
                            "-jar", "UpdaterApp.jar", "run", (bShowGui ? "showgui" : "nogui")}, 
                                    null, workingDir);

        } catch (IOException e) {
            logUpdateMsg("UpdaterUtils.runUpdate() error: " + e);
        }

    }

    /**
     * Overwrites `theFile` with the whole array; any write error is logged and returns false.
     */
    public boolean saveFile(byte[] byteArray, File theFile) {

        try {
            
            FileOutputStream out = new FileOutputStream(theFile);
            out.write(byteArray); 
            out.close();
            
        } catch (IOException e) {
            logUpdateMsg("UpdaterUtils.saveFile() error: " + e);
            return false;
        }
        
        return true;
    }
    
    /**
     * Reads the installed version from the app's registry key; a missing or empty value becomes
     * null.
     */
    public String getCurrentAppVersion() {

        String strCurrent = NbUpdater.getVal(NbUpdater.HKEY_LOCAL_MACHINE, NbUpdater.APP_REG_PATH, "Version"); 

        if (strCurrent == null || strCurrent.length() == 0) {
            logUpdateMsg("UpdaterUtils.getCurrentAppVersion() cannot read value or value is empty");
            return null;
        }

        return strCurrent;
        
    }
        
    public String getUpdateValue(String strName) {
        
        return getUpdateValue(null, strName);
        
    }
    
    /**
     * Scans the update data file line by line for `name = value` pairs, splitting at the first `=`
     * and comparing names case-insensitively. For example, the line `Version = 2.1` gives "2.1"
     * for "version". Returns null if the file is missing or unreadable, and an empty string if no
     * line matches.
     */
    public String getUpdateValue(String strPath, String strName) {
        
        String strThePath = "";
        
        if (strPath != null) {
            strThePath = strPath + Utils.FILE_SEPARATOR;
        }
        
        // With a null `strPath` the file name stands alone, so it is looked up in the working
        // directory.
        File f = new File(strThePath + UPDATE_DATA_FILENAME);
        
        if (!f.exists()) {
            return null;
        }

        byte[] fileData = (byte[])null;
        
        try {
            fileData = Utils.loadFile(f);
        } catch (IOException e) {
            logUpdateMsg("UpdaterUtils.getUpdateValue() error: " + e);
            return null;
        }
        
        if (fileData == null) {
            return null;
        }
        
        String strData = new String(fileData);
        
        StringTokenizer tok = new StringTokenizer(strData, "\r\n");

        String str, strTheName;
        int i;

        while (tok.hasMoreTokens()) {
            
            str = tok.nextToken().trim();
            
            i = str.indexOf("=");
            
            if (i != -1) {
                
                strTheName = str.substring(0, i).trim();

                if (strTheName.compareToIgnoreCase(strName) == 0) {
                    return str.substring(i + 1, str.length()).trim();
                    
                }
            }
        }
        
        return "";
        
    }

    /**
     * Passing true writes the whole buffer to the log file straight after adding this message.
     */
    public void logUpdateMsg(String str, boolean bFlush) {
        
        logUpdateMsg(str);
        
        if (bFlush) {
            writeLogToDisk();
        }
        
    }
        
    /**
     * Each buffered message is prefixed with the current date and time and ends with CRLF.
     */
    public void logUpdateMsg(String str) {
        
        if (m_logBuffer != null) {
            m_logBuffer.append(Utils.getCurrentDateTime());
            m_logBuffer.append(" ");
            m_logBuffer.append(str);
            m_logBuffer.append("\r\n");
        } else {
            System.err.println(str);
        }
        
    }
    
    /**
     * Appends a blank line, then appends the buffer to the log file in the log folder. The buffer
     * is not cleared, so each call writes everything logged so far. Returns null on success or the
     * exception text on failure.
     */
    public String writeLogToDisk() {
        
        if (m_logBuffer != null) {
            try {
                m_logBuffer.append("\r\n");
                FileOutputStream out = new FileOutputStream(m_strLogPath + Utils.FILE_SEPARATOR + UPDATE_LOG_FILENAME, true);
                out.write(m_logBuffer.toString().getBytes());
                out.flush();
                out.close();
            } catch (IOException e) {
                return e.toString();
            }
        }
        
        return null;
        
    }
        
}
