/*
 * Read-only subtitle settings filled in through a nested Builder. Each Builder holds one subtitle
 * object and writes into it directly, and build hands back that same object rather than a copy.
 */
package com.ixrodor.meeting.entities;

/**
 * 会议字幕
 */
public class MeetingRoomSubtitle {

    /**
     * No Builder method sets this, so built subtitles keep null, which the getter describes as all
     * users.
     */
    private long[] userList;
    private int type;
    private int align;
    /**
     * No Builder method sets this either, so it stays 0.
     */
    private int duration;
    private String content;
    private int rollTime;
    private int textColor;
    private int textSize;

    /**
     * @return 接收字幕的用户，null 表示全体
     */
    public long[] getUserList() {
        return userList;
    }

    public int getType() {
        return type;
    }

    public int getAlign() {
        return align;
    }

    public int getDuration() {
        return duration;
    }

    public String getContent() {
        return content;
    }

    public int getRollTime() {
        return rollTime;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public static class Builder {
        /**
         * One instance per Builder; calling a setter after build still changes the subtitle
         * already returned.
         */
        private final MeetingRoomSubtitle subtitle = new MeetingRoomSubtitle();

        public Builder type(int type) {
            subtitle.type = type;
            return this;
        }

        public Builder align(int align) {
            subtitle.align = align;
            return this;
        }

        public Builder content(String content) {
            subtitle.content = content;
            return this;
        }

        public Builder rollTime(int rollTime) {
            subtitle.rollTime = rollTime;
            return this;
        }

        public Builder setTextColor(int textColor) {
            subtitle.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            subtitle.textSize = textSize;
            return this;
        }

        /**
         * Returns the same object on every call, so two build calls give one shared subtitle.
         */
        public MeetingRoomSubtitle build() {
            return subtitle;
        }
    }
}
