/*
 * Checks under Robolectric, with ShadowBuild setting Build.BRAND, that BrandUtil.checkoutHW is
 * true only for the exact brands "HUAWEI" and "HONOR".
 */
package com.example.meetingdemo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class BrandUtilTest {

    @Test
    public void checkoutHWMatchesTheHuaweiBrandsExactly() {
        ShadowBuild.setBrand("HUAWEI");
        assertTrue(BrandUtil.checkoutHW());
        ShadowBuild.setBrand("HONOR");
        assertTrue(BrandUtil.checkoutHW());
        // The match is case-sensitive: the same brand in lower case must fail.
        ShadowBuild.setBrand("huawei");
        assertFalse(BrandUtil.checkoutHW());
        ShadowBuild.setBrand("samsung");
        assertFalse(BrandUtil.checkoutHW());
    }
}
