package com.belritia.nboard.installdata;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The install data that the server's first start stores through JavaRg, and that later starts
 * read back: it sets how many users may log in.
 */
public class InstallDataHandlerTest
{
    @Test
    public void storedInstallDataIsReadBackByTheNextStart()
    {
        // true stores the data; reading it back with false must give 25 users and leave the stored
        // value unchanged.
        new InstallDataHandler(true);
        String strStored = JavaRg.getVal();
        assertNotNull(strStored);

        assertEquals(25, new InstallDataHandler(false).getNumU());
        assertEquals(strStored, JavaRg.getVal());
    }
}
