/*
 * Adds to IVideoModel the hooks VideoModel gets from the meeting: the loudest speaker, and the
 * video order and full-screen state of the room layout.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IVideoModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public interface IVideoModelInner extends IVideoModel {

    void setAudioEnergy(long userId);

    RoomWndState.DataBlock[] getVideosDataBlock();

    void updateVideoPosition(RoomWndState.DataBlock[] dataBlocks);

    void updateVideoFullState(RoomWndState.DataBlock dataBlock);
}
