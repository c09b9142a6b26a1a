/*
 * Implements meeting control by forwarding to two models fetched from MeetingModule by key.
 * "MEETING_MODEL" serves the room, chat-permission, kick, exit and audio calls, and "LAYOUT_MODEL"
 * serves layout listeners and layout changes. Starting the room goes to the module itself through
 * setup. Return values, including int error codes, pass through unchanged.
 */
package com.drabefen.base.sdk.meeting;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public class MeetingControlCoreImpl implements IMeetingCoreInterface {

    /**
     * Captured once at construction, while the models behind it are queried again on each method
     * call.
     */
    private MeetingModule meetingModule;

    public MeetingControlCoreImpl() {
        meetingModule = MeetingModule.getInstance();
    }

    private IMeetingModel getMeetingModel() {
        return (IMeetingModel) meetingModule.queryInterface("MEETING_MODEL");
    }

    private ILayoutModel getLayoutModel() {
        return (ILayoutModel) meetingModule.queryInterface("LAYOUT_MODEL");
    }

    /**
     * Skips registration silently when no meeting model is registered yet. The model is looked up
     * twice, once to test it and once to use it.
     */
    @Override
    public void addEventListener(MeetingModelListener meetingModelListener) {
        if (getMeetingModel() == null) {
            return;
        }
        getMeetingModel().addMeetingModelListener(meetingModelListener);
    }

    /**
     * Uses the same null guard as registration, so removing a listener before the model exists
     * does nothing.
     */
    @Override
    public void removeEventListener(MeetingModelListener meetingModelListener) {
        if (getMeetingModel() == null) {
            return;
        }
        getMeetingModel().removeMeetingModelListener(meetingModelListener);
    }

    /**
     * Calls setup on the module captured in the constructor, not on any queried model.
     */
    @Override
    public void startMeetingRoom() {
        meetingModule.setup();
    }

    /**
     * Unlike the listener methods, this call and the other meeting-model calls below have no null
     * guard, so they need the meeting model to be registered.
     */
    @Override
    public void closeMeeting(int reasonCode, String reason) {
        getMeetingModel().closeMeeting(reasonCode, reason);
    }

    @Override
    public int enableChat(long userId, boolean canSpeak) {
        return getMeetingModel().enableChat(userId, canSpeak);
    }

    @Override
    public int setAllMuted(boolean muted) {
        return getMeetingModel().setAllMuted(muted);
    }

    @Override
    public int enableRoomChat(boolean bAllowPrivateChat) {
        return getMeetingModel().enableRoomChat(bAllowPrivateChat);
    }

    @Override
    public void exitMeeting() {
        getMeetingModel().exitMeeting();
    }

    @Override
    public int kickUser(long userId) {
        return getMeetingModel().kickUser(userId);
    }

    @Override
    public int enableVoiceIncentive(boolean bEnable) {
        return getMeetingModel().enableVoiceIncentive(bEnable);
    }

    @Override
    public RoomInfo getRoomInfo() {
        return getMeetingModel().getRoomInfo();
    }

    /**
     * Layout methods take their model from the "LAYOUT_MODEL" key and likewise have no null guard.
     */
    @Override
    public void removeLayoutListener(LayoutModelListener listener) {
        getLayoutModel().removeListener(listener);
    }

    @Override
    public void addLayoutListener(LayoutModelListener listener) {
        getLayoutModel().addListener(listener);
    }

    @Override
    public void setMeetingLayoutType(LayoutType layoutType, RoomWndState.SplitStyle splitStyle) {
        getLayoutModel().setMeetingLayoutType(layoutType, splitStyle);
    }

    @Override
    public void broadcastLayout() {
        getLayoutModel().broadcastLayout();
    }

    @Override
    public void updateAudioEnergyState(boolean bOpen) {
        getMeetingModel().updateAudioEnergyState(bOpen);
    }
}
