/*
 * Public mutable snapshot of a room and its current layout state. isCultivate derives the layout
 * rule from productType, and copyValues overwrites every field from another instance.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 会议信息：房间与当前布局
 */
public class MeetingInfo {

    public ProductType productType;
    public long roomId;
    public String roomName;
    public LayoutType layoutType;
    public RoomWndState.SplitStyle splitStyle;
    public FullType fullType;
    public RoomWndState.DataType dataActive;

    /**
     * 培训和纯音频房间只用培训布局
     */
    public boolean isCultivate() {
        // A null productType gives false.
        return productType == ProductType.PRODUCT_TYPE_CULTIVATE
                || productType == ProductType.PRODUCT_TYPE_AUDIO_ONLY;
    }

    /**
     * Copies each field by reference; enums and String cannot change, so the copy does not track
     * later changes to source. A null source throws NullPointerException.
     */
    public void copyValues(MeetingInfo source) {
        productType = source.productType;
        roomId = source.roomId;
        roomName = source.roomName;
        layoutType = source.layoutType;
        splitStyle = source.splitStyle;
        fullType = source.fullType;
        dataActive = source.dataActive;
    }
}
