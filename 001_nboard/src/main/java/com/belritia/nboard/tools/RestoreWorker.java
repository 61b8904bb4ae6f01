package com.belritia.nboard.tools;

import com.belritia.nboard.common.SwingWorker;

/**
 * SwingWorker class to create a restore thread
*/

final class RestoreWorker extends SwingWorker
{
    int iResult;
    final BackupTool tool;

    private final String strFile;
    private final boolean bRestartSever;

    RestoreWorker(BackupTool tool, String strFile, boolean bRestartSever)
    {
        this.tool = tool;
        this.strFile = strFile;
        this.bRestartSever = bRestartSever;
    }

    public Object construct()
    {
		// Unlike backup there is no pause after stopping the server before files are deleted.
		iResult = tool.doRestoreData(strFile);
        return null; // return value not used by this program
    }

    public void finished()
    {
    	if (bRestartSever)
    		tool.startService();

        // Exit code is 0 on success or user cancel, 1 on failure.
        System.exit(iResult);
    }
}
