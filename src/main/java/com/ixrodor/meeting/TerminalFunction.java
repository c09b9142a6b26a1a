/*
 * Maps the platform recorded in Terminal to feature switches, each a static check with no state of
 * its own. Most switches are on only for X6. A group is on for X6 and for the two platforms
 * isCxPlatform covers, CX3 and TX4. checkMedia is always off and isWBUpdatePC always on. Each
 * check reads Terminal on every call, so results follow any later Terminal.init.
 */
package com.ixrodor.meeting;

import com.drabefen.nativeapi.adaptor.Platform;

public class TerminalFunction {

    /**
     * 是否提供白板
     */
    public static boolean checkWb() {
        return Terminal.getPlatform() == Platform.X6;
    }

    /**
     * 语音激励
     */
    public static boolean checkVoiceStimulation() {
        // True on CX3, TX4 and X6, through isCxPlatform plus the X6 test.
        return isCxPlatform() || Terminal.getPlatform() == Platform.X6;
    }

    /**
     * 语音激励 不可控
     */
    public static boolean checkVoiceExcitationNoControl() {
        return isCxPlatform() || Terminal.getPlatform() == Platform.X6;
    }



    public static boolean checkHardwareSpeedupK() {
        return Terminal.getPlatform() == Platform.X6;
    }

    /**
     * tx四合一
     */
    public static boolean isTxPlatform() {
        // True only on X6; TX4 is grouped under isCxPlatform instead.
        return Terminal.getPlatform() == Platform.X6;
    }

    public static boolean isCxPlatform() {
        return Terminal.getPlatform() == Platform.CX3 || Terminal.getPlatform() == Platform.TX4;
    }

    /**
    * 白板是否直接触屏书写（不显示画笔）
    */
    public static boolean isWbTxDrawTouch() {
        return Terminal.getPlatform() == Platform.X6;
    }

    /**
    * 白板双指缩放后是否还原到默认比例
    */
    public static boolean isWbZoomRestore() {
        return Terminal.getPlatform() == Platform.X6;
    }

    public static boolean isBossVideoParamCx() {
        return isCxPlatform() || Terminal.getPlatform() == Platform.X6;
    }

    public static boolean isVideoCollectionParamCx() {
        return isCxPlatform() || Terminal.getPlatform() == Platform.X6;
    }


    public static boolean isPostMeetingInfoCX() {
        return isCxPlatform() || Terminal.getPlatform() == Platform.X6;
    }

    public static boolean isUpdateAB() {
        return Terminal.getPlatform() == Platform.X6;
    }

    /**
     * Fixed answer that does not depend on the platform; isWBUpdatePC below is likewise fixed.
     */
    public static boolean checkMedia() {
        return false;
    }

    public static boolean isWBUpdatePC() {
        return true;
    }

}
