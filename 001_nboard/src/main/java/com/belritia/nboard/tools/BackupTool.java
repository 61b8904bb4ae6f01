/*
 * Backs up and restores the server's Data folder and its ini file as a zip archive with a .pac
 * suffix, either from a small Swing window or headlessly from command-line arguments. Both paths
 * check the file, stop the server, then hand the long work to BackupWorker or RestoreWorker, which
 * call doBackupData or doRestoreData off the event thread, optionally restart the server, and exit
 * the process with the returned code. A backup writes a version header entry, every file under
 * Data and the ini file. A restore accepts a file only if that header entry is present, empties
 * Data, and writes each other entry back under the working directory. A shared cancel flag, set by
 * the Cancel button and polled by the worker between files, ends the process early.
 */
package com.belritia.nboard.tools;

import com.belritia.nboard.common.CustomFileFilter;
import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.NbUtils;
import com.belritia.nboard.common.SwingWorker;
import com.belritia.nboard.common.Utils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * A tool that can backup and restore the iNoticeboard database
*/

public class BackupTool implements ActionListener
{
    /**
     * Appears only in the window title built in showGUI.
     */
    private String APP_VERSION = "1.1";
    private JFrame m_mainWindow = null;

    private JLabel m_lbDescription;
    private JTextField m_tfDir;
    private JButton m_bnSelect;
    private JButton m_bnOK;
    private JButton m_bnCancel;
    private JFileChooser m_fileChooser = null;
    /**
     * Set by whichever step fails last and shown in the error dialog of doBackupData or
     * doRestoreData; cleared on each OK click so an earlier failure's text is not reused.
     */
    private String m_strErrorMsg = null;

    /**
     * All four names are relative to the working directory or to the archive root; the header
     * entry name joins two of them with a literal backslash, so writer and reader build the same
     * string on every platform.
     */
    private String STR_DATA_DIR = "Data";
    private String STR_ID_DIR = "ids";
    private String STR_HEADER_DIR = "header";
    private String STR_HEADER_FILENAME = "header.nb";

    /**
     * Fixed for the whole run by the first command-line argument; chooses labels, which data
     * routine runs, and whether cancelling must delete a partial archive.
     */
    private boolean m_bBackup = true;

    /**
     * Written on the event thread by the Cancel button and read on the worker thread, so it is
     * only touched through the synchronized accessors below.
     */
    private boolean m_bCancelOperation = false;
    /**
     * Set once work starts and never cleared, because both workers end the process when done;
     * while true, Select and OK are ignored and Cancel requests cancellation instead of exiting.
     */
    private boolean m_bDoingOperation = false;

    private JLabel m_lbProgress;

    private String m_strCancelTitle = null;
    private String m_strCancelMsg = null;
    
    /**
     * Holds the chosen archive path; attemptBackup overwrites it with the path actually being
     * written, which is the file checkForCancel deletes.
     */
    private String m_strLastPath;

    /**
     * Argument layout: args[0] "r" in any case means restore, anything else means backup; args[1],
     * if present, is the archive path and runs the operation without a window; args[2] equal to
     * "0" skips restarting the server. For example "r nightly.pac 0" restores headlessly and
     * leaves the server stopped, while a single "b" opens the backup window.
     */
    public BackupTool(String[] args) 
    {
        if (args.length > 0 && args[0].toLowerCase().equals("r"))
            m_bBackup = false; // restore
            
        if (args.length > 1)
        {
            boolean bRestart = true;
            if (args.length > 2)
            {
                // Only the exact string "0" disables the restart; any other third argument keeps
                // the default of restarting.
                if (args[2].equals("0"))
                    bRestart = false;
            }   
                
            if (m_bBackup)
                attemptBackup(args[1], bRestart);
            else
                attemptRestore(args[1], bRestart);
        }
        else
            showGUI();
    }
    
	public void showGUI()
	{
        m_mainWindow =new JFrame();
        // A failure to load the named look and feel is ignored and the default one is kept.
        try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); } catch (Exception e) {}
        
        // Closing the window exits with status 0 at once, even while a worker is running.
        m_mainWindow.addWindowListener(new CloseWindowListener(this));
        
    	// get and set the window icon
		ImageIcon winIcon = Utils.loadImage(this, "/Icons/BoardSpanner.gif");
   		m_mainWindow.setIconImage(winIcon.getImage());
   		    		
   		m_strCancelTitle = new StringBuffer("Confirm Cancel ").append((m_bBackup ? "Backup" : "Restore")).toString();
   		m_strCancelMsg = new StringBuffer("Cancel the database ").append((m_bBackup ? "Backup" : "Restore")).append("?").toString();

		// Centres the fixed 460 by 260 window; on a 1920 by 1080 screen the top-left corner lands
		// at 960-230 = 730 and 540-130 = 410.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        int w = 460;
        int h = 260;
        m_mainWindow.setSize(w, h);
        m_mainWindow.setResizable(false);
        m_mainWindow.setLocation((d.width/2)-(w/2), (d.height/2)-(h/2));

        JPanel pan = new JPanel();
        // No layout manager, so every component below is placed by its explicit setBounds call.
        pan.setLayout(null);
        m_mainWindow.setContentPane(pan);
        
        m_lbDescription = new JLabel();
        pan.add(m_lbDescription);
        m_lbDescription.setBounds(20, 20, 420, 20);
        
        m_tfDir = new JTextField();
        pan.add(m_tfDir);
        m_tfDir.setBounds(20, 50, 320, 20);
    
        m_bnSelect = new JButton("Select...");
        m_bnSelect.addActionListener(this);
        pan.add(m_bnSelect);
        m_bnSelect.setBounds(350, 50, 80, 20); 
   
        m_lbProgress = new JLabel();
        pan.add(m_lbProgress);
        m_lbProgress.setBounds(20, 85, 420, 70);

        m_bnOK = new JButton("");
        m_bnOK.addActionListener(this);
        pan.add(m_bnOK);
        m_bnOK.setBounds(260, 190, 80, 20); 
        // Stays disabled until the path field holds text; the document listener below keeps it in
        // step with every insert and removal, whether typed or set by the chooser.
        m_bnOK.setEnabled(false);
        
        m_bnCancel = new JButton("Cancel");
        m_bnCancel.addActionListener(this);
        pan.add(m_bnCancel);
        m_bnCancel.setBounds(350, 190, 80, 20); 
        
        m_tfDir.getDocument().addDocumentListener(new DocumentListener()
    	{
            public void changedUpdate(DocumentEvent e) {}                    
    		public void insertUpdate(DocumentEvent e) { stateChanged(); }
    		public void removeUpdate(DocumentEvent e) { stateChanged(); }
			public void stateChanged() 
			{ 
                if (m_tfDir.getText().length() > 0)
    		    	m_bnOK.setEnabled(true);
    	    	else
                    m_bnOK.setEnabled(false);
    		}
        });
                                        
		if (m_bBackup)
		{
			m_mainWindow.setTitle(new StringBuffer("iNoticeboard Database Backup Tool v").append(APP_VERSION).toString());
			m_lbDescription.setText("Please select the name and location of the file to backup to:");
			m_bnOK.setText("Backup");
			// Fills the progress label with a notice that the server will be stopped and
			// restarted; the label is later reused for file-by-file progress.
			showStartWarning("Backup");
		}
		else
		{
			m_mainWindow.setTitle(new StringBuffer("iNoticeboard Database Restore Tool v").append(APP_VERSION).toString());
			m_lbDescription.setText("Please select the name and location of the file to restore from:");
			m_bnOK.setText("Restore");			
			showStartWarning("Restore");			
		}

        m_mainWindow.setVisible(true);			
    }

    public static void main(String[] args)
    {
		// Any argument at all goes to the constructor; with none the program exits with status 0
		// and no window is shown.
		if (args.length > 0)
	        new BackupTool(args);
	    else
	    	System.exit(0);
    }

    // ActionListener interface
    public void actionPerformed(ActionEvent evt)
    {
        // Select opens a chooser for both modes, records the chosen path in the text field, and in
        // restore mode warns at once if the file does not exist.
        if (evt.getSource().equals(m_bnSelect))
        {
        	if (m_bDoingOperation)
        		return;
        	
        	// The chooser is built once and reused, so its filter and starting folder are set only
        	// on the first click; later clicks keep whatever folder the user last browsed to.
        	if (m_fileChooser == null)
        	{
	            m_fileChooser = new JFileChooser();

				FileFilter filter = m_fileChooser.getAcceptAllFileFilter();
	            m_fileChooser.removeChoosableFileFilter(filter);
	            
	           	// Starts in the folder saved in BRTool.dat by the previous successful OK click, if
	           	// that file could be read.
	           	String strPath = getLastBackupDir();
	            if (strPath != null)
	            	m_fileChooser.setCurrentDirectory(new File(strPath));

	            String[] ext = {"pac"};
	            m_fileChooser.setFileFilter(new CustomFileFilter("Backup Files (*.pac)", ext));
	            // Pre-fills the name box with a pattern hint; the approve handling below adds the
	            // suffix when the user types a bare name.
	            m_fileChooser.setSelectedFile(new File("*.pac"));
            }
            
            m_fileChooser.setDialogTitle("Choose Backup File");
            
            // An open dialog is used even for backup, so a new file name is accepted as typed
            // without a save-style prompt.
            int result = m_fileChooser.showOpenDialog(m_mainWindow);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                try {
						String str = m_fileChooser.getSelectedFile().getCanonicalPath();
					// Adds the suffix only when missing, so "C:\backups\nightly" becomes
					// "C:\backups\nightly.pac" and "nightly.pac" stays as it is.
					if (!str.endsWith(".pac"))
                    	str = new StringBuffer(str).append(".pac").toString();

					m_tfDir.setText(str);
					
				    // save this backup path
 					m_strLastPath = str;
                } 
                catch (IOException e) { System.err.println(new StringBuffer("IOException ").append(e).toString()); }
 						
				// check restore file exists
				if (!m_bBackup)
				{
					// Early warning only; attemptRestore checks existence again when OK is
					// pressed, since the field can be edited in between.
					checkRestoreFileExists(m_tfDir.getText());
				}
            }
        }
        else if (evt.getSource().equals(m_bnOK))
        {
        	if (m_bDoingOperation)
        		return;
        	
        	if (m_tfDir.getText().length() == 0)
        		return;
        	
			m_strErrorMsg = null;

            if (m_bBackup)
                attemptBackup(m_tfDir.getText(), true);
            else
                attemptRestore(m_tfDir.getText(), true);

           	// Runs right after the worker is started, not after it finishes, so the folder is
           	// saved even if the backup or restore later fails.
           	if (m_fileChooser != null)
            	setLastBackupDir(m_fileChooser.getCurrentDirectory());        	            		           	
        }
        else if (evt.getSource().equals(m_bnCancel))
        {
        	// During an operation Cancel only raises the flag; the worker exits the process at its
        	// next checkForCancel call, between files, so the current file is finished first.
        	if (m_bDoingOperation)
        	{
        		m_lbProgress.setText(new StringBuffer("Cancelling ").append((m_bBackup ? "Backup" : "Restore")).append(", please wait ...").toString());
        		setCancelOperation(true);
        	}
        	else
				System.exit(0);
        }
    }

    /**
     * Order matters: the overwrite prompt comes first so a refusal leaves everything untouched,
     * then the ini file and Data folder checks, and only if all pass is the server stopped and the
     * worker started. Any failure returns without stopping the server.
     */
    private void attemptBackup(String strFile, boolean bRestartSever)
    {
    	// check backup file already exists
    	if (!checkBackFileExists(strFile))
    		return;
		
		// check the current application files exist
        if (checkIniFileExists() && checkDataDirExists())
        {
        	m_bDoingOperation = true;
        	// remember the file being written so a cancelled backup can delete it
        	m_strLastPath = strFile;
		    startBackup(strFile, bRestartSever);
		}
    }

    /**
     * Checks existence, then that the archive carries the header entry, before setting the busy
     * flag and starting the worker; the data version text in the header is read but not compared.
     */
    private void attemptRestore(String strFile, boolean bRestartSever)
    {
    	// check backup file exists
    	if (!checkRestoreFileExists(strFile))
    		return;

  		// check backup file is a valid iNoticeboard backup
	    String str = getZipHeader(strFile);   
	    // Null covers both an archive without the header entry and one that could not be opened or
	    // read as a zip file.
	    if (str == null)
	    {
	    	if (m_mainWindow != null)
	    	{
				JOptionPane.showMessageDialog(m_mainWindow, 
                    new StringBuffer("The backup file: \"").append(strFile).append("\" does not appear to be a valid iNoticeboard backup file").toString(), 
                    "Invalid Backup File", 
                    JOptionPane.WARNING_MESSAGE);
 			}
	    	return;
		}

        m_bDoingOperation = true;
		startRestore(strFile, bRestartSever);
	}

	/**
	 * Returns true to proceed. Without a window an existing file is overwritten without asking;
	 * with a window only OK (value 0) proceeds, while Cancel or closing the dialog returns false.
	 */
	private boolean checkBackFileExists(String strFile)
	{
		// if the backup file already exists, confirm the user wants to overwrite it 
		File f = new File(strFile);
	   	if (f.exists())
	   	{
	    	if (m_mainWindow != null)
	    	{
	            int res = JOptionPane.showConfirmDialog(m_mainWindow, 
	                new StringBuffer("The backup file: \"").append(strFile).append("\" already exists.\n").
	                				append("Are you sure you want to overwrite this file with the new backup?").toString(), 
	                "Confirm Overwrite Backup File", 
	                JOptionPane.OK_CANCEL_OPTION);
	 
	   	        if (res == 0)
	   	        	return true;
	   	        else
	   	        	return false;
	   	    }
	   	    else
	   	    	return true;
	   	}
	   	else
	   	{
	   		return true;
 	    }   
	}
    
    /**
     * Returns false when the path does not exist; a path naming a folder passes here and fails
     * later when opened as a zip file.
     */
    private boolean checkRestoreFileExists(String strFile)
    {
       	File f = new File(strFile);		
	   	if (!f.exists())
	   	{
	    	if (m_mainWindow != null)
	    	{
				JOptionPane.showMessageDialog(m_mainWindow, 
                    new StringBuffer("The backup file: \"").append(strFile).append("\" cannot be found").toString(), 
                    "Cannot Find Backup File", 
                    JOptionPane.WARNING_MESSAGE);
 			}
 				
	   		return false;
 	    }   

		return true;
    }
	
    /**
     * Looks in the working directory, not next to the archive, so the tool must be run from the
     * application folder.
     */
    private boolean checkIniFileExists()
    {
    	// check for iNoticeboard.ini file
		File f = new File("iNoticeboard.ini");
		if (!f.exists())
      	{
	    	if (m_mainWindow != null)
	    	{
				JOptionPane.showMessageDialog(m_mainWindow, 
                    "Cannot find the iNoticeboard.ini file.\nUnable to proceed with the backup", 
                    "Backup Error", 
                    JOptionPane.WARNING_MESSAGE);
 			}

 			return false;
		}
    	return true;
    }
    
    private boolean checkDataDirExists()
    {
		// check for Data directory
		File f = new File(STR_DATA_DIR);
		if (!f.exists())
      	{
	    	if (m_mainWindow != null)
	    	{
				JOptionPane.showMessageDialog(m_mainWindow, 
                    "Cannot find the iNoticeboard Data folder.\nUnable to proceed with the backup", 
                    "Backup Error", 
                    JOptionPane.WARNING_MESSAGE);
 			}

 			return false;
		}
    	return true;
    }
    
    /**
     * Reduces the result code from NbUtils to a boolean; only NbUtils.SUCCESS counts as stopped.
     */
    private boolean stopService()
    {
		int iResult = NbUtils.stopService();
	    if (iResult == NbUtils.SUCCESS)
	    	return true;
		else
			return false;
    }
    
    /**
     * Package-private so BackupWorker and RestoreWorker can restart the server from their finished
     * methods.
     */
    final boolean startService()
    {
		int iResult = NbUtils.startService();
	    if (iResult == NbUtils.SUCCESS)
	    	return true;
		else
			return false;
    }
    
    /**
     * A failed stop is reported but the backup still starts. The worker waits three seconds before
     * reading files, giving the server time to shut down.
     */
    private void startBackup(String strFile, boolean bRestartSever)
    {
		if (!stopService())
        {
	    	if (m_mainWindow != null)
				JOptionPane.showMessageDialog(m_mainWindow, 
	                "Cannot stop the iNoticeboard Server", 
	                "Error Stopping Server", 
	                JOptionPane.WARNING_MESSAGE);
		}
		
        // The worker runs doBackupData away from the event thread, then in finished optionally
        // restarts the server and exits with the result code.
        SwingWorker backupThread = new BackupWorker(this, strFile, bRestartSever);
        backupThread.start();
   	}

    private void startRestore(String strFile, boolean bRestartSever)
    {
		if (!stopService())
        {
	    	if (m_mainWindow != null)
				JOptionPane.showMessageDialog(m_mainWindow, 
	                "Cannot stop the iNoticeboard Server", 
	                "Error Stopping Server", 
	                JOptionPane.WARNING_MESSAGE);
		}
		
        SwingWorker restoreThread = new RestoreWorker(this, strFile, bRestartSever);
        restoreThread.start();
    }

	/**
	 * Runs on the worker thread. Returns 0 on success and 1 on failure; BackupWorker uses this
	 * value as the process exit status.
	 */
	final int doBackupData(String strFile)
	{
		boolean bSuccess = backupData(STR_DATA_DIR, strFile);
		
		showFinished();

        if (bSuccess)
		{
			if (m_mainWindow != null)
			{
				JOptionPane.showMessageDialog(m_mainWindow, 
                    "The iNoticeboard database has been backed up.", 
                    "Backup Finished", 
                    JOptionPane.INFORMATION_MESSAGE);
 			}
			
			return 0;
		}
		else
		{
			if (m_mainWindow != null)
			{
				JOptionPane.showMessageDialog(m_mainWindow, 
                    m_strErrorMsg, 
                    "Backup Error", 
                    JOptionPane.WARNING_MESSAGE);
 			}
			
	 		return 1;
 		}
 	}
 	
	/**
	 * Runs on the worker thread. Declining the confirmation returns 0, so the process still exits
	 * with success status and the current data is left untouched.
	 */
	final int doRestoreData(String strFile)
	{
    	// confirm restore
    	int res = 0;
    	if (m_mainWindow != null)
    	{
        	res = JOptionPane.showConfirmDialog(m_mainWindow, 
           		 	"Warning: The Database Restore Tool will overwrite all data in the\n" +
                    "current database and replace it with the data from the backup file.\n\n" +
                    "If you wish to make a copy of the current database, please cancel this\n" +
                    "restore and run the Database Backup Tool first.\n\n" +
                    "Press \"OK\" to proceed with the restore and overwrite the current data\n" +
                    "or press \"Cancel\" to stop the restore",  
                "Confirm Restore", 
                JOptionPane.OK_CANCEL_OPTION);
		}
        
        // res starts at 0, the value of the OK choice, so a headless run proceeds without asking.
        if (res == 0)
        {
			// The Data folder is emptied before the archive is read, so files that are not in the
			// archive do not survive the restore.
			Utils.deleteFolderContents(new File(STR_DATA_DIR));
			boolean bSuccess = restoreData(strFile);
			
			showFinished();

	        if (bSuccess)
			{
				if (m_mainWindow != null)
				{
					JOptionPane.showMessageDialog(m_mainWindow, 
	                    "The iNoticeboard database has been restored.", 
	                    "Restore Finished", 
	                    JOptionPane.INFORMATION_MESSAGE);
	 			}

				return 0;
			}
			else
			{
				if (m_mainWindow != null)
				{
					JOptionPane.showMessageDialog(m_mainWindow, 
	                    m_strErrorMsg, 
	                    "Restore Error", 
	                    JOptionPane.WARNING_MESSAGE);
	 			} 

		 		return 1;
	 		}
	 	}
	 	else
	 	{
	 		return 0;
	 	}
 	}

    /**
     * Kept in a field so checkForCancel, called deep inside zipDirectory, can close the archive
     * before the process exits.
     */
    private ZipOutputStream zipStream = null;

	/**
	 * Writes the header entry, then every file under strSrcDir, then the ini file. A failure in
	 * the folder walk does not skip the ini step, but the result stays false.
	 */
	private boolean backupData(String strSrcDir, String strDstFile)
	{
		boolean bSuccess = true;
		zipStream = null;
		try {					
				zipStream = new ZipOutputStream(new FileOutputStream(strDstFile));
			}
			catch (FileNotFoundException e)
			{
				System.err.println(new StringBuffer("FileNotFoundException ").append(e).toString());
				m_strErrorMsg = "Error opening the backup file";
				bSuccess = false;
			}
		
		if (bSuccess)
		{
			// backup data directory
			File srcDir = new File(strSrcDir);

			try {
					// Uses a low compression level on the 0 to 9 scale, trading archive size for
					// speed.
					zipStream.setLevel(2);
					
					// add the version header
					addZipHeader(zipStream);
					
					bSuccess = zipDirectory(zipStream, srcDir);
					
					// The ini file is stored under its bare name at the archive root, so a restore
					// writes it back into the working directory.
					showFilename("iNoticeboard.ini");
					if (!zipFile(zipStream, new File("iNoticeboard.ini")))
						bSuccess = false;
					zipStream.close();					
				}
				catch (IOException e) 
				{ 
					System.err.println(new StringBuffer("IOException ").append(e).toString()); 
					m_strErrorMsg = "Error saving backup file"; 
					bSuccess = false;	
				}
		}
		
		return bSuccess;
	}

	/**
	 * Entries are copied in archive order; any IOException, including one from a path check or a
	 * file write, stops the loop and fails the whole restore, leaving the files already written in
	 * place.
	 */
	private boolean restoreData(String strSrcFile)
	{
		boolean bSuccess = true;

		ZipFile zipFile;
		try {
				zipFile = new ZipFile(strSrcFile);

				Enumeration e = zipFile.entries();
				
				// Shared copy buffer; each entry is read in chunks of up to 1024 bytes and
				// collected whole in memory before it is written.
				byte byteBuf[] = new byte[1024];

				while (e.hasMoreElements())
				{
					checkForCancel();

					// Polled before each entry, so cancelling a restore stops between files.
					ZipEntry zipEntry = (ZipEntry) e.nextElement();
					
					// check not header entry
					if (!zipEntry.getName().equals(new StringBuffer(STR_HEADER_DIR).append("\\").append(STR_HEADER_FILENAME).toString()))
					{
						showFilename(zipEntry.getName());
				
                 		InputStream in = zipFile.getInputStream(zipEntry);

				 		// The entry's recorded uncompressed size only sets the initial capacity;
				 		// the buffer grows if more bytes arrive.
				 		ByteArrayOutputStream byteArray = new ByteArrayOutputStream((int) zipEntry.getSize());
			         	boolean done = false;
				    	while (!done)
		                {
                        	int result = in.read(byteBuf);
                        	if (result == -1)
                        	{
                           		done = true;
                        	}
                        	else
                        	{
                            	byteArray.write(byteBuf, 0, result);
	                        }
    	                }

        	            // The entry name is used as a path relative to the working directory,
        	            // matching how backupData stored paths such as the Data folder's files and
        	            // the bare ini name.
        	            File theFile = new File(zipEntry.getName());
        	            // Entries whose resolved path leaves the working directory are skipped and
        	            // logged without failing the restore; see isInsideDir for how the check
        	            // resolves paths.
        	            if (!isInsideDir(new File("."), theFile))
        	            {
        	            	System.err.println(new StringBuffer("Skipping backup entry outside the application folder: ").append(zipEntry.getName()).toString());
        	            	continue;
        	            }
            	    	// A bare name such as the ini file has no parent, so no folder is created
            	    	// for it.
            	    	if (theFile.getParent() != null)
	            			Utils.ensurePathExists(theFile.getParent());	            	
        
        	    	    // A failed write throws and fails the restore.
        	    	    Utils.saveFile(byteArray.toByteArray(), theFile.getPath());
                	} 					
                }	   	
 	   	    }
		catch (IOException ex) 
		{
			System.err.println(new StringBuffer("IOException ").append(ex).toString()); 
			m_strErrorMsg = "Error reading from backup file"; 
			bSuccess = false;				
		}
		
		return bSuccess;
	}

    /**
     * Compares canonical paths, which resolves ".." parts and symbolic links. With base "/opt/nb",
     * an entry "Data/a.nb" resolves to "/opt/nb/Data/a.nb" and passes, while "../x" resolves to
     * "/opt/x" and fails.
     */
    private static boolean isInsideDir(File baseDir, File theFile) throws IOException
    {
        String strBase = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling folder sharing the prefix, such as "/opt/nbx",
        // from matching "/opt/nb"; a root base that already ends in one is left as is.
        if (!strBase.endsWith(File.separator))
            strBase = new StringBuffer(strBase).append(File.separator).toString();
        return theFile.getCanonicalPath().startsWith(strBase);
    }

    /**
     * Writes one small entry holding "DataVersion=" followed by NbData.DATA_VERSION_NUM. A failure
     * here is only logged, so the backup carries on without a header and that archive would later
     * be refused by attemptRestore.
     */
    private void addZipHeader(ZipOutputStream zipStream)
    {   
        try {
                zipStream.putNextEntry(new ZipEntry(new StringBuffer(STR_HEADER_DIR).append("\\").append(STR_HEADER_FILENAME).toString()));
			    String str = new StringBuffer("DataVersion=").append(NbData.DATA_VERSION_NUM).toString();
		    	byte [] theData = str.getBytes();
	    		zipStream.write(theData, 0, theData.length);
                zipStream.closeEntry();
            }
            catch (IOException e)
            {
               	System.err.println("Error: Cannot add backup file header");
            }
    }
    
    /**
     * Returns the trimmed text of the first entry whose name equals the header entry name, or null
     * if there is none or the file cannot be read as a zip archive.
     */
    private String getZipHeader(String strSrcFile)
	{
		boolean bSuccess = true;

		ZipFile zipFile;
		try {
				zipFile = new ZipFile(strSrcFile);

				Enumeration e = zipFile.entries();
			
				while (e.hasMoreElements())
				{
					ZipEntry zipEntry = (ZipEntry) e.nextElement();
					
					if (zipEntry.getName().equals(new StringBuffer(STR_HEADER_DIR).append("\\").append(STR_HEADER_FILENAME).toString()))
					{
						InputStream in = zipFile.getInputStream(zipEntry);
                 		
						// The buffer is sized from the entry's recorded uncompressed size and
						// filled by a single read call.
						byte buf[] = new byte[(int) zipEntry.getSize()];
                 		in.read(buf);
    	                
    	                return (new String(buf)).trim();
					}
				}	   	
 	   	    }
		catch (IOException ex) 
		{
			System.err.println(new StringBuffer("IOException ").append(ex).toString()); 
			m_strErrorMsg = "Error reading from backup file"; 
			bSuccess = false;				
		}
		
		return null;
	}
		
	/**
	 * Stores the file under its name alone, without any folder part, and returns false after
	 * recording an error message if it cannot be read or written.
	 */
	private boolean zipFile(ZipOutputStream zipStream, File srcFile)
	{
		try {	
				showFilename(srcFile.getName());
				zipStream.putNextEntry(new ZipEntry(srcFile.getName()));
				byte [] fileData = loadFile(srcFile);
				if (fileData == null)
					throw new IOException(new StringBuffer("Cannot read ").append(srcFile.getPath()).toString());
				zipStream.write(fileData, 0, fileData.length);
                zipStream.closeEntry();
			}
		catch (IOException e) 
		{ 
			System.err.println(new StringBuffer("IOException ").append(e).toString()); 
			m_strErrorMsg = "Error saving backup file"; 
			return false;
		}		
		return true;
	}
	
	/**
	 * Recurses into subfolders depth-first; the first failure anywhere returns false up through
	 * every level, and the remaining files are not added.
	 */
	private boolean zipDirectory(ZipOutputStream zipStream, File srcDir)
	{
		File[] srcFiles = srcDir.listFiles();

		try {
			for (int f=0; f < srcFiles.length; f++) 
            {
            	checkForCancel();
            	
				if (srcFiles[f].isDirectory())
				{
					if (!zipDirectory(zipStream, srcFiles[f]))
						return false;
				}
				else
				{
					// The path is kept as built from the relative Data folder name, so entries
					// carry names like Data plus the platform separator plus the file name, which
					// restoreData resolves against the working directory.
					String str = srcFiles[f].getPath();
					
					showFilename(str);
					
					zipStream.putNextEntry(new ZipEntry(str));
					byte [] fileData = loadFile(srcFiles[f]);
					if (fileData == null)
						throw new IOException(new StringBuffer("Cannot read ").append(str).toString());
					zipStream.write(fileData, 0, fileData.length);
	                zipStream.closeEntry();
				}
			}
		}
		catch (IOException e) 
		{ 
			System.err.println(new StringBuffer("IOException ").append(e).toString()); 
			m_strErrorMsg = "Error saving backup file"; 
			return false;
		}		
		return true;
	}
    
    /**
     * Reads the whole file into an array sized by its length using one read call; returns null
     * when the file cannot be opened, which callers treat as unreadable.
     */
    public byte[] loadFile(File theFile)
    {
        byte[] byteArray = (byte[]) null;

        try {
                FileInputStream in = new FileInputStream(theFile);
                byteArray = new byte[(int) theFile.length()];
                in.read(byteArray);
                in.close();
            }
            catch (IOException e)
            {
                System.err.println(new StringBuffer("loadFile error: ").append(e).toString());
            }

        return byteArray;
    }

    /**
     * Errors are only logged, so callers cannot tell whether the write happened.
     */
    public static void saveFile(byte[] byteArray, File theFile)
    {
        try {
                FileOutputStream out = new FileOutputStream(theFile);
                out.write(byteArray);
                out.close();
            }
            catch (IOException e)
            {
                System.err.println(new StringBuffer("saveFile error: ").append(e).toString());
            }
    }
    
    private void setLastBackupDir(File theFile)
    {
    	if (theFile != null)
    	{
    		try {
    				// Stores the canonical folder path as plain bytes in BRTool.dat in the working
    				// directory, replacing any earlier content.
    				saveFile(theFile.getCanonicalPath().getBytes(), new File("BRTool.dat"));
				}
				catch (IOException e)
				{
				    System.err.println(new StringBuffer("IOException ").append(e).toString());
				}  		
    	}
    }

    /**
     * A missing BRTool.dat makes loadFile return null, so the chooser keeps its default starting
     * folder.
     */
    private String getLastBackupDir()
    {
       	byte[] fileData = loadFile(new File("BRTool.dat"));
       	if (fileData != null)
       		return (new String(fileData)).trim();
       	else
       		return null;
    }
    
    /**
     * Synchronized so the worker thread's read in getCancelOperation sees the value set on the
     * event thread.
     */
    synchronized void setCancelOperation(boolean bCancel)
    {
    	m_bCancelOperation = bCancel;
    }
    
    synchronized boolean getCancelOperation()
    {
       	return m_bCancelOperation;
    }
    
    /**
     * Called by the worker between files. On a cancelled backup it closes the archive and marks
     * the partial file, at m_strLastPath, for deletion when the JVM exits, then exits at once with
     * status 0; the server is not restarted on this path.
     */
    private void checkForCancel()
    {
    	if (getCancelOperation())
    	{
    		// if backing up we need to delete the backup file
    		if (m_bBackup)
    		{
    			try {
	    					if (zipStream != null)
    							zipStream.close();
 					}
    				catch (IOException e) { System.err.println(new StringBuffer("IOException ").append(e).toString()); }
	
					// delete the backup file
					File f = new File(m_strLastPath);
  					f.deleteOnExit();
    		}    
		    
   			System.exit(0);
    	}
    }
    
    private void showStartWarning(String strType)
    {
		if (m_mainWindow != null)
		{
        	m_lbProgress.setText(new StringBuffer("<html>The ").append(strType).append(" Tool will stop then restart the iNoticeboard server. Anyone currently logged in ").
        							append("will be automatically logged out. If anyone is likely to be logged in, please use the iNoticeboard ").
        							append("Messaging System to warn everyone before running the ").append(strType).append(".</html>").toString());
		}    					
    }
    
    /**
     * Progress shows only in the window; headless runs print nothing for each file.
     */
    private void showFilename(String strFilename)
    {
		if (m_mainWindow != null)
        	m_lbProgress.setText(new StringBuffer(m_bBackup ? "Backing up: " : "Restoring: ").append(strFilename).toString());
    }
    
    private void showFinished()
    {
		if (m_mainWindow != null)
        	m_lbProgress.setText("Finished");
    }
}
