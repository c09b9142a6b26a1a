/*
 * Holds brand strings for matching the device's Build.BRAND, plus a check that the device reports
 * one of the three PHONE_HUAWEI values.
 */
package com.example.meetingdemo.util;

import android.os.Build;

/**
 * @Description : 判断各手机厂商，以便适配
 */
public class BrandUtil {
    /**
     * Letter case here matters, because the shown check compares values exactly.
     */
    public static final String PHONE_SAMSUNG = "samsung";//三星
    public static final String PHONE_HUAWEI1 = "Huawei";//华为
    public static final String PHONE_HUAWEI2 = "HUAWEI";//华为
    public static final String PHONE_HUAWEI3 ="HONOR";//荣耀
    public static final String PHONE_MEIZU = "Meizu";//魅族
    public static final String PHONE_XIAOMI = "xiaomi";//小米
    public static final String PHONE_SONY = "sony";//索尼
    public static final String PHONE_OPPO = "OPPO";//欧博
    public static final String PHONE_LG = "lg";//LG
    public static final String PHONE_LeMobile = "LeMobile";//乐视
    public static final String PHONE_LENOVO = "lenovo";//联想
    public static final String PHONE_HTC = "htc";//HTC
    public static final String PHONE_NOVA = "nova";

    /**
     * A case-sensitive exact match, so a brand reported as, say, "huawei" returns false.
     */
    public static boolean checkoutHW() {
        String brand = Build.BRAND;
        // Calling equals on the constant means a null brand gives false instead of throwing.
        return PHONE_HUAWEI1.equals(brand) || PHONE_HUAWEI2.equals(brand) || PHONE_HUAWEI3.equals(brand);
    }
}
