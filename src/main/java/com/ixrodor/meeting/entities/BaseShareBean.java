/*
 * Mutable data holder for one share tab: ids, title, data type, flags and counters, each reached
 * through a plain getter and setter. Subclasses fix their own type, and MediaShareBean also fixes
 * the id, in their constructors. Nothing validates values; every field starts at its Java default
 * (0, false, or null for title and type) until set.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 一个共享标签（白板、程序共享、视频共享、媒体共享、投票）
 */
public class BaseShareBean {

    /**
     * MediaShareBean always sets this to 1; other beans keep 0 until setId is called.
     */
    private long id;
    private long userId;
    private String title;
    /**
     * Enum from the native adaptor; VoteShareBean and MediaShareBean set it in their constructors.
     */
    private RoomWndState.DataType type;
    private boolean active;
    private int state;
    private int progress;
    private int rightIndex;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RoomWndState.DataType getType() {
        return type;
    }

    public void setType(RoomWndState.DataType type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    /**
     * 释放标签持有的资源
     *
     * @param isReset 是否同时清空标签的内容
     */
    public void release(boolean isReset) {
    }
}
