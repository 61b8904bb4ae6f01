package com.belritia.nboard.updater;

import static com.belritia.nboard.tools.ToolRun.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * "UpdaterApp check nogui", run in the Update folder where the update was unpacked: the first
 * line it prints says whether the update may be applied to the installed version.
 */
public class UpdaterAppTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void checkAnswersByTheInstalledVersion() throws Exception
    {
        File root = m_tmp.getRoot();
        // The update is Version 2.1.1.230.1 and needs at least MinVersion 2.1.0.200.1.
        File dir = write(root, "Update/inb_update.dat",
            "[INB_UPDATE]\r\nVersion=2.1.1.230.1\r\nMinVersion=2.1.0.200.1\r\n").getParentFile();

        // The exit code is 0 every time; the first printed character, 0 or 1, carries the answer.
        // 2.1.0.221.1 lies between the two versions.
        assertEquals("0:0OK", check(dir, "2.1.0.221.1"));
        // 199 is below the 200 of MinVersion.
        assertEquals("0:1The current version of iNoticeboard is too old for this update to be applied.",
            check(dir, "2.1.0.199.1"));
        // 2.2.0.1.1 is above Version.
        assertEquals("0:1The current version of iNoticeboard is newer than this update.", check(dir, "2.2.0.1.1"));
        // The last part, 2, differs from the 1 of both versions.
        assertEquals("0:1This update is for a different version of iNoticeboard and cannot be applied.",
            check(dir, "2.1.0.221.2"));
        assertEquals("0:1Cannot read iNoticeboards current version number", check(dir, ""));
    }

    /** The server's doappupdate and UpdaterLauncher run the check with the install's javaw */
    @Test
    public void theCheckRunsUnderAnInstallPathWithASpace() throws Exception
    {
        File inst = m_tmp.newFolder("Program Files");
        write(inst, "Tomcat/webapps/iNoticeboard/Update/inb_update.dat",
            "[INB_UPDATE]\r\nVersion=2.1.1.230.1\r\nMinVersion=2.1.0.200.1\r\n");
        File reg = write(m_tmp.getRoot(), "registry", "[HKLM\\SOFTWARE\\iNoticeboard]\nInstallDir=" + inst
            + "\nVersion=2.1.0.221.1\n");
        // javaw -jar UpdaterApp.jar check nogui, run from the classes under test
        write(inst, "jre/bin/javaw", "#!/bin/sh\nNBOARD_REGISTRY='" + reg + "' exec '" + System.getProperty("java.home")
            + "/bin/java' -cp '" + System.getProperty("java.class.path") + "' -Djava.library.path='"
            + System.getProperty("java.library.path") + "' " + UpdaterApp.class.getName() + " \"$3\" \"$4\"\n").setExecutable(true);

        // Per the comment above, javaw gets -jar, UpdaterApp.jar, check and nogui as $1 to $4, so
        // only $3 and $4 reach UpdaterApp; the single quotes keep paths with a space whole. No
        // exit code is prefixed here.
        assertEquals("0OK", new UpdaterUtils(inst.getPath()).doUpdateCheck());
    }

    private String check(File dir, String strVersion) throws Exception
    {
        // Each check writes the registry again with its own installed version.
        File reg = write(m_tmp.getRoot(), "registry",
            "[HKLM\\SOFTWARE\\iNoticeboard]\nInstallDir=" + m_tmp.getRoot() + "\nVersion=" + strVersion + "\n");
        return run(dir, reg, UpdaterApp.class, "check", "nogui").trim();
    }
}
