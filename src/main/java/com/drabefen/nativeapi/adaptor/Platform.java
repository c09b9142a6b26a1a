/*
 * Lists the platforms that use the SDK, each pairing a lowercase name with a numeric type code
 * returned by getPlatformType.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 使用SDK的平台，与服务端定义的平台类型值一致
 */
public enum Platform {
    ANDROID("android", 23),
    TV("tv", 33),
    D1("d1", 53),
    A3("a3", 42),
    CX3("cx3", 62),
    X6("x6", 72),
    TX4("tx4", 122);

    private String platformName;
    /**
     * Several codes equal terminal constants in RoomUserInfo: ANDROID's 23 matches MOBILE_ANDROID,
     * TV's 33 MOBILE_ANDROID_TV and D1's 53 MOBILE_ANDROID_D1.
     */
    private int platformType;

    Platform(String name, int type) {
        platformName = name;
        platformType = type;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getPlatformType() {
        return platformType;
    }


}
