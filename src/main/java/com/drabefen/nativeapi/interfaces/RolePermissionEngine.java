/*
 * Checks and changes role permissions through one shared native engine. hasPermissions answers
 * synchronously for a user and a list of permissions. sendCmd instead takes an ObserverWrapper
 * whose request fields the caller has set, and the outcome arrives later through that wrapper's
 * onResult.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RolePermission;

/**
 * 角色权限与共享权（广播、共享、白板）的申请和释放，由 native 实现
 */
public class RolePermissionEngine {

    /**
     * 一次权限请求；native 读取请求的字段，处理完后回调 onResult，并回传请求的 operate 和 requestType
     */
    public abstract static class ObserverWrapper {
        /**
         * These request fields have setters but no getters, so only the native side reads them.
         */
        private byte operate;
        private byte requestType;
        private long rightIndex;
        private long userId;
        // 由 native 填写：应答请求的用户
        private long respondingUserId;

        /**
         * @param operate 1 申请，0 释放，4 检查
         */
        public void setOperate(byte operate) {
            this.operate = operate;
        }

        /**
         * @param requestType 1 广播，4 程序共享，5 媒体共享，6 白板
         */
        public void setRequestType(byte requestType) {
            this.requestType = requestType;
        }

        public void setRightIndex(long rightIndex) {
            this.rightIndex = rightIndex;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /**
         * Has no setter, so it stays 0 until the native side writes it.
         */
        public long getRespondingUserId() {
            return respondingUserId;
        }

        /**
         * error is the result code; the other arguments echo the request, so one handler can tell
         * several requests apart.
         */
        public abstract void onResult(int error, long userId, long operate, long requestType, long rightIndex);
    }

    private static final RolePermissionEngine s_engine = new RolePermissionEngine();

    public static RolePermissionEngine getInstance() {
        return s_engine;
    }

    public native boolean hasPermissions(long userId, RolePermission... permissions);

    public native boolean hasPermissions(long userId, boolean doubleCheckIfNotHostSelf, RolePermission... permissions);

    public native void sendCmd(ObserverWrapper observer);
}
