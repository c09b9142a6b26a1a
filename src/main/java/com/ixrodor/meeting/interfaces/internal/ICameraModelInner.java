/*
 * Adds to the public camera interface the entry for video parameters set by another user.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.ICameraModel;
import com.drabefen.nativeapi.adaptor.VideoParam;

public interface ICameraModelInner extends ICameraModel {

    /**
     * 收到其他用户设置的本地视频参数
     */
    void onReceiveVideoParam(VideoParam videoParam);
}
