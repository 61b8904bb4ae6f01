package com.belritia.nboard.common;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A user record as the server stores it and client and server exchange it.
 */
public class UserRecordTest
{
    @Test
    public void recordWrittenByGetDataReadsBackWithSetData()
    {
        User user = new User("jsmith", "5f4dcc3b5aa765d61d8327deb882cf99");
        user.setID(7);
        user.setGroupID(3);
        user.setAliasName("John Smith");
        user.setAdmin(true);
        user.setMessagingSendOwnGroup();
        user.setBoardIDs(new long[] {4, 9});

        User copy = new User();
        assertTrue(copy.setData(user.getData()));

        assertEquals("jsmith", copy.getUsername());
        assertEquals("John Smith", copy.getAliasName());
        assertTrue(copy.passwordMatch("5f4dcc3b5aa765d61d8327deb882cf99"));
        assertEquals(7, copy.getID());
        assertEquals(3, copy.getGroupID());
        assertTrue(copy.isAdmin());
        assertTrue(copy.isMessagingSendOwnGroup());
        assertTrue(copy.canViewBoard(9));
        assertFalse(copy.canViewBoard(5));
        assertTrue(copy.equals(user));
    }
}
