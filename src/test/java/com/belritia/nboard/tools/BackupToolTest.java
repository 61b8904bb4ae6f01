package com.belritia.nboard.tools;

import static com.belritia.nboard.tools.ToolRun.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BRTool.jar run unattended from the web application folder, with the file to back up to or
 * restore from on its command line: the service is stopped around the job and started again
 * unless told not to.
 */
public class BackupToolTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void unattendedBackupThenRestoreBringsTheDataBack() throws Exception
    {
        File root = m_tmp.getRoot();
        File dir = m_tmp.newFolder("iNoticeboard");
        // The service commands append to a file, so the order of stops and starts can be checked.
        File reg = write(root, "registry", "[Service\\iNoticeboard Server]\nstart=echo start >> " + root
            + "/service\nstop=echo stop >> " + root + "/service\n");
        write(dir, "Data/ids/id_n.dat", "7");
        write(dir, "iNoticeboard.ini", "[General]");
        String strPac = root + "/data.pac";

        // "0:" is exit code 0 with nothing printed.
        assertEquals("0:", run(dir, reg, BackupTool.class, "b", strPac, "0"));
        write(dir, "Data/ids/id_n.dat", "8");
        write(dir, "Data/new.dat", "x");
        write(dir, "iNoticeboard.ini", "changed");
        assertEquals("0:", run(dir, reg, BackupTool.class, "r", strPac));

        assertEquals("7", read(dir, "Data/ids/id_n.dat"));
        // The restore removes files that were not in the backup.
        assertFalse(new File(dir, "Data/new.dat").exists());
        assertEquals("[General]", read(dir, "iNoticeboard.ini"));
        // The backup stopped the service and did not start it again; the restore stopped it and
        // started it.
        assertEquals("stop\nstop\nstart\n", read(root, "service"));
    }

    @Test
    public void aBackupThatCannotReadAFileFails() throws Exception
    {
        File root = m_tmp.getRoot();
        File dir = m_tmp.newFolder("iNoticeboard");
        File reg = write(root, "registry", "[Service\\iNoticeboard Server]\nstart=true\nstop=true\n");
        write(dir, "Data/ids/id_n.dat", "7");
        new File(dir, "iNoticeboard.ini").mkdir();   // there, but not a file that can be read

        // Exit code 1, still with nothing printed.
        assertEquals("1:", run(dir, reg, BackupTool.class, "b", root + "/data.pac", "0"));
    }
}
