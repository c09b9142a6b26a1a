/*
 * Checks under Robolectric that ErrorUtil.getErrorSting turns a known error code into its English
 * message, and turns a code it does not recognise into the generic unknown-error text.
 */
package com.drabefen.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorUtilTest {

    @Test
    public void errorCodesBecomeTheirMessagesAndUnknownCodesTheUnknownError() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("The meeting room does not exist.", ErrorUtil.getErrorSting(app, 8450));
        // -1 serves here as any code that has no message of its own.
        assertEquals("Unknown error.", ErrorUtil.getErrorSting(app, -1));
    }
}
