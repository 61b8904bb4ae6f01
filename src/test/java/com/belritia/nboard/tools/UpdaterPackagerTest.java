/*
 * Builds an update folder "upd", runs UpdaterPackager on it in a JVM of its own, and checks that
 * the zip is named from the Version line, that UpdaterUtils accepts it, and that its entries are
 * named from the folder's root.
 */
package com.belritia.nboard.tools;

import static com.belritia.nboard.tools.ToolRun.*;
import static org.junit.Assert.*;

import com.belritia.nboard.updater.UpdaterUtils;

import java.io.File;
import java.util.Collections;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * UpdaterPackager run on an update folder beside it: the zip it writes is one that the updater
 * takes, its entries named from the folder's root.
 */
public class UpdaterPackagerTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void packsTheFolderIntoAnUpdateZipNamedByItsVersion() throws Exception
    {
        File root = m_tmp.getRoot();
        write(root, "upd/inb_update.dat", "[INB_UPDATE]\r\nVersion=2.1.1.230.1\r\nMinVersion=2.1.0.200.1\r\n");
        write(root, "upd/UpdaterApp.jar", "jar");
        write(root, "upd/NewFiles/Tomcat/webapps/iNoticeboard/readme.txt", "new");

        // The registry file is never written, and only the exit code before the colon is checked.
        assertTrue(run(root, new File(root, "registry"), UpdaterPackager.class, "upd").startsWith("0:"));

        File zip = new File(root, "iNoticeboard_update_2.1.1.230.1.zip");
        assertTrue(new UpdaterUtils().isValidUpdateFile(zip.getPath()));
        // A TreeSet sorts the names, so the zip's entry order doesn't matter; capitals sort first,
        // putting inb_update.dat last.
        TreeSet names = new TreeSet();
        for (Object entry : Collections.list(new ZipFile(zip).entries()))
            names.add(entry.toString());
        assertEquals("[NewFiles/Tomcat/webapps/iNoticeboard/readme.txt, UpdaterApp.jar, inb_update.dat]",
            names.toString());
    }
}
