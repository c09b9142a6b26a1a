/*
 * Holds an app id, a token and an exclusionGroup whose int fields are read from JSON keys naming
 * terminal kinds, one field per key. Only appId and token have setters, so exclusionGroup is
 * filled only through deserialization or from inside the package.
 */
package com.drabefen.sdk.repository.bean;

import com.google.gson.annotations.SerializedName;

public class PaasAuthInfo {
    String appId;
    String token;
    MutexTerminalType exclusionGroup;

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing PaasAuthInfo and
     * cannot be created without one.
     */
    public class MutexTerminalType {
        /**
         * Each field is bound to the JSON key named in its SerializedName, not to its Java name.
         * If that key is missing from the input, Gson leaves the field at 0.
         */
        @SerializedName("D1")
        int terminalDone;
        @SerializedName("iOS")
        int terminalIos;
        @SerializedName("Android")
        int terminalAndroid;
        @SerializedName("A2")
        int terminalMeetingBox;
        @SerializedName("A3")
        int terminalMeetingBoxPro;
        @SerializedName("X3")
        int terminalMeetingX3;
        @SerializedName("V5")
        int terminalMeetingV5;
        @SerializedName("TV")
        int terminalMeetingTv;
        @SerializedName("MAC")
        int terminalMeetingMac;
        @SerializedName("PC")
        int terminalMeetingPC;

        public int getTerminalDone() {
            return terminalDone;
        }

        public int getTerminalIos() {
            return terminalIos;
        }

        public int getTerminalAndroid() {
            return terminalAndroid;
        }

        public int getTerminalMeetingBox() {
            return terminalMeetingBox;
        }

        public int getTerminalMeetingBoxPro() {
            return terminalMeetingBoxPro;
        }

        public int getTerminalMeetingX3() {
            return terminalMeetingX3;
        }

        public int getTerminalMeetingV5() {
            return terminalMeetingV5;
        }

        public int getTerminalMeetingTv() {
            return terminalMeetingTv;
        }

        public int getTerminalMeetingMac() {
            return terminalMeetingMac;
        }

        public int getTerminalMeetingPC() {
            return terminalMeetingPC;
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * No setter exists, so this returns null unless the field was filled, for example by Gson.
     */
    public MutexTerminalType getExclusionGroup() {
        return exclusionGroup;
    }

}
