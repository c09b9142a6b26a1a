/*
 * Checks the order getName falls back through: with only an id set it returns the id as text, a
 * user name overrides that, and a display name overrides both.
 */
package com.aldenex.clientcommon.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanyUserInfoTest {

    @Test
    public void nameFallsBackFromDisplayNameToUserNameToId() {
        CompanyUserInfo user = new CompanyUserInfo();
        user.setUserId(42);
        assertEquals("42", user.getName());
        user.setUserName("jdoe");
        assertEquals("jdoe", user.getName());
        user.setDisplayName("John Doe");
        assertEquals("John Doe", user.getName());
    }
}
