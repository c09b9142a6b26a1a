/*
 * Maps each layout to its RoomWndState layout code and back. getValue gives the code, and setValue
 * searches the constants for a code.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 会议布局，值为 RoomWndState.layoutMode
 */
public enum LayoutType {
    STANDARD_LAYOUT(RoomWndState.LAYOUT_STANDARD),
    CULTIVATE_LAYOUT(RoomWndState.LAYOUT_DATA),
    VIDEO_LAYOUT(RoomWndState.LAYOUT_VIDEO);

    private final int value;

    LayoutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown code gives STANDARD_LAYOUT.
     */
    public static LayoutType setValue(int value) {
        for (LayoutType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STANDARD_LAYOUT;
    }
}
