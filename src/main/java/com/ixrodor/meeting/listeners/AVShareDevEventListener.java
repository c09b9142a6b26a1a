package com.ixrodor.meeting.listeners;

/**
 * Callbacks for screen-cast device events. Every method has an empty default, so an implementer
 * overrides only the events it needs. AVShareDevModel implements this itself and forwards each
 * event to its registered listeners.
 */
public interface AVShareDevEventListener {

    /**
     * 投屏设备插入事件
     *
     * @param deviceId 投屏设备Id
     * @param param    对应投屏器设备的参数
     */
    default void onAvShareDevAttach(int deviceId, int param) {

    }


    /**
     * 投屏设备拔出事件
     *
     * @param deviceId 投屏设备Id
     * @param param    对应投屏器设备的参数
     */
    default void onAVShareDevDetach(int deviceId, int param) {

    }

    /**
     * 投屏设备上线事件
     *
     * @param deviceId 投屏设备Id
     * @param param    对应投屏器设备的参数
     */
    default void onAVShareDevOnline(int deviceId, int param) {

    }

    /**
     * 投屏设备下线事件
     *
     * @param deviceId 投屏设备Id
     * @param param    对应投屏器设备的参数
     */
    default void onAVShareDevOffline(int deviceId, int param) {

    }

    /**
     * 投屏设备上屏事件
     *
     * @param deviceId 投屏设备Id
     * @param param    对应投屏器设备的参数
     */
    default void onAVShareDevShow(int deviceId, int param) {

    }

    /**
     * 投屏设备下屏事件
     *
     * @param deviceId 投屏设备Id
     * @param param    对应投屏器设备的参数
     */
    default void onAVShareDevHide(int deviceId, int param) {

    }

    /**
     * 对投屏设备的操作反馈
     * @param operator 操作指令
     * @param result 操作结果
     */
    default void onActionResult(int operator,int result){

    }
}
