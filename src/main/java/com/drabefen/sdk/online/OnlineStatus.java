package com.drabefen.sdk.online;

public enum  OnlineStatus {
    /**
     * 离线
     */
    OFFLINE(1),

    /**
     * 准备重连
     */
    RECONNECTING_READY(2),

    /**
     *  连接中
     */
    CONNECTING(3),

    /**
     * 重连失败
     */
    RECONNECT_FAILED(4),

    /**
     * 在线
     */
    ONLINE(5);

    private int value;
    OnlineStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Values with no matching status map to OFFLINE rather than null, e.g. fromValue(7) returns
     * OFFLINE.
     */
    public static OnlineStatus fromValue(int value) {
        for (OnlineStatus status : OnlineStatus.values()) {
            if (value == status.getValue()) {
                return status;
            }
        }

        return OFFLINE;
    }
}
