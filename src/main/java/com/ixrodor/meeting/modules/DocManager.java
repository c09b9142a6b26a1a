/*
 * Hands out one root folder key per room: the first call inside a room derives it from the room
 * info, and later calls return that string until release clears it. Both methods take the object's
 * lock, so release cannot interleave with a first read.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 共享文档管理：提供会议文档根目录的 GUID。
 * <p>
 * The native side gives no folder GUID: RoomInfo has no document field, and the room file list
 * (ConfDataContainer.getRoomFileList) holds only the files themselves (guidFile, wszFileName),
 * with no parent or folder entry. The room is therefore the root: its real room id (the room id
 * when no real id is set) is the key every participant of the room shares, and documents opened
 * on a whiteboard are placed under it.
 * <p>
 * The GUID is read on first use, because WhiteBoardModel.init asks for it before this module's
 * init runs. Outside a room it is "" and read again on the next call; release forgets it.
 */
public class DocManager extends ModelBase implements IShareDocManager {

    private static final String TAG = "DocManager";

    private String rootDirGuid;

    @Override
    public synchronized String getRootDirGuid() {
        // Only a stored value short-circuits, and "" is never stored, so every call outside a room
        // queries the room info again.
        if (rootDirGuid != null) {
            return rootDirGuid;
        }
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        long roomId = 0;
        if (roomInfo != null) {
            // Example: dwRealRoomID 0 with dwRoomID 1234 gives "1234"; any non-zero real id wins
            // over the room id.
            roomId = roomInfo.dwRealRoomID != 0 ? roomInfo.dwRealRoomID : roomInfo.dwRoomID;
        }
        if (roomId == 0) {
            // 不在会议室中，没有根目录；不把 null 交给 native
            Log.w(TAG, "getRootDirGuid : no current room");
            return "";
        }
        rootDirGuid = String.valueOf(roomId);
        Log.i(TAG, "rootDirGuid = " + rootDirGuid);
        return rootDirGuid;
    }

    @Override
    public synchronized void release() {
        rootDirGuid = null;
    }
}
