/*
 * Serializable room record in which every field, including the user counts and the room id, is a
 * String mapped by Gson to a same-named JSON key.
 */
package com.drabefen.sdk.repository.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing a
 * field can make older serialized forms fail to deserialize.
 */
public class RoomInfo implements Serializable {

    /**
     * Each SerializedName repeats the field name, so renaming a field in Java keeps its JSON key
     * the same.
     */
    @SerializedName("curUserCount")
    private String curUserCount;
    @SerializedName("inviteCode")
    private String inviteCode;
    @SerializedName("maxUserCount")
    private String maxUserCount;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("roomName")
    private String roomName;
    @SerializedName("userId")
    private String userId;

    public String getCurUserCount() {
        return curUserCount;
    }

    public void setCurUserCount(String curUserCount) {
        this.curUserCount = curUserCount;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(String maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
