/*
 * Snapshot of the server port together with whether it was set by hand.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 网络参数，由底层缓存读出，修改后再写回缓存
 */
public class NetworkParam {
    public boolean isSetServerPort;     // 是否手动设置了服务器端口
    public int dwServerPort;            // 服务器端口
}
