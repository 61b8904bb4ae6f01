package com.belritia.nboard.tools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that exits the application when the window is closed
*/

final class CloseWindowListener extends WindowAdapter
{
    final BackupTool tool;


    CloseWindowListener(BackupTool tool)
    {
        this.tool = tool;
    }

	/**
	 * Closing the window exits even mid-operation, without restarting the server.
	 */
	public void windowClosing(WindowEvent e)
	{
		System.exit(0);
	}

}
