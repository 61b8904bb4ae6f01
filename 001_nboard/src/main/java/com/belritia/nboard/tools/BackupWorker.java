package com.belritia.nboard.tools;

import com.belritia.nboard.common.SwingWorker;

/**
 * SwingWorker class to create a backup thread
*/

final class BackupWorker extends SwingWorker
{
    int iResult;
    final BackupTool tool;

    private final String strFile;
    private final boolean bRestartSever;

    BackupWorker(BackupTool tool, String strFile, boolean bRestartSever)
    {
        this.tool = tool;
        this.strFile = strFile;
        this.bRestartSever = bRestartSever;
    }

    public Object construct()
    {
        // wait for the server to shut down
        try {
            // Gives the server three seconds to release its files before reading them.
            Thread.currentThread().sleep(3000);
        } catch (InterruptedException ex) {
            ;
        }

		iResult = tool.doBackupData(strFile);
        return null; // return value not used by this program
    }

    public void finished()
    {
    	if (bRestartSever)
    		tool.startService();

        // Exit code is 0 on success and 1 on failure, after the optional restart.
        System.exit(iResult);
    }
}
