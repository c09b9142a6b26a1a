/*
 * Holds a cloud room's ID and name, which are read-only once filled.
 */
package com.drabefen.sdk.repository.bean;

/**
 * 云会议室
 */
public class CloudRoomInfo {
    private String roomId;
    private String roomName;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}
