/*
 * Callbacks for changes to the meeting's shared content: whiteboards, media sharing, VNC receiving
 * and sending, votes, share tabs and the local render of a wireless-share device. Every method has
 * an empty default, so an implementer overrides only the events it cares about.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;

public interface ShareModelListener {


    /**
     * Shared change codes that implementers can compare against the int state arguments of these
     * callbacks.
     */
    int SHARE_ADD = 20001;
    int SHARE_REMOVE = 20002;
    int SHARE_ACTIVE = 20003;

    default void onWhiteBoardChanged(WhiteBoard whiteBoard){

    }

     default void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int changeState){

     }

    default void onMediaShareReceivingStatusChanged(BaseShareBean shareBean, int action){

    }

    default void onVncReceivingStateChanged(BaseShareBean shareBean,int receiving){

    }

    default void onVncSendStateChanged(BaseShareBean shareBean,int enable){

    }

    default void onNoSharing(){

    }

    default void onVoteChanged(int state, BaseShareBean shareBean){

    }

    default void onShareTabChanged(int changeState,BaseShareBean shareBean){

    }

    default void onAvShareLocalRenderStateChanged(BaseShareBean shareBean, int state){

    }

    default void againInvalidate() {

    }

}
