/*
 * Extends the public layout interface with internal calls that work on native RoomWndState data
 * blocks, either sent to users or applied as a new layout state.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 仅供MeetingLayoutModelImpl使用
 */
public interface IMeetingLayoutModelInner extends ILayoutModel {

    void tellLayoutInfoToUser(long toUserId);

    MeetingInfo getMeetingInfo();

    MeetingInfo getWritableMeetingInfo();


    /**
     * Takes the share data blocks together with a separate long flow value, which is the same kind
     * of long that onShareTabSwitched receives elsewhere.
     */
    void broadcastShareTab(RoomWndState.DataBlock[] creatingShare, long svrFlowData);

    void broadcastSingleFullState(RoomWndState.DataBlock singleFullState);

    void broadcastVideoOrder(RoomWndState.DataBlock[] videoDataBlocks);

    /**
     * The boolean marks whether the given window state is a full-screen one.
     */
    void updateLayoutType(RoomWndState wndState,boolean isFullState);

    /**
     * 兼容CX-300的会中标签处理
     *
     * @param newDataBlocks
     */
    void compatibilityCX300ShareTab(RoomWndState.DataBlock[] newDataBlocks);


}
