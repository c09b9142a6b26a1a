/*
 * Callback interface for the share device manager. onEvent gets SCREENSHARE_EVENT_* codes built as
 * 1 << 12 | n, which is 4096 + n, so 4097 to 4102; onActionResult gets codes such as
 * ACTIONRESULT_MAKE_PAIR (5). Both methods do nothing by default, so an implementer overrides only
 * the ones it needs.
 */
package com.drabefen.nativeapi.interfaces;

public interface AVShareDevManagerNotify {
    int SCREENSHARE_EVENT_OFF_PLUG = 1 << 12 | 2; // 离线, 拔出dongle

    int SCREENSHARE_EVENT_ON_PLUG = 1 << 12 | 1; // 在线未启动共享, 插上dongle

    int SCREENSHARE_EVENT_ON_LINE = 1 << 12 | 3; // 在线开始共享(已执行makepair), 收到配对码

    int SCREENSHARE_EVENT_OFF_ONLINE = 1 << 12 | 4;

    int SCREENSHARE_EVENT_SHARE_SHOW = 1 << 12 | 5;

    int SCREENSHARE_EVENT_SHARE_HIDE = 1 << 12 | 6;

    int ACTIONRESULT_MAKE_PAIR = 5; // 执行makepair获得返回的是配对码或错误码

    int MULTIAV_MEDIATYPE_AUDIO = 1;

    int MULTIAV_MEDIATYPE_VIDEO = 2;

    default void onEvent(int deviceIndex, int event, int status) {
    }

    default void onActionResult(int devIndex, int actionResult) {
    }
}
