/*
 * Result callback for room-list calls; both methods default to doing nothing, so an implementer
 * overrides only the one it needs.
 */
package com.drabefen.base.sdk.roomlist;

public interface IRoomListResultInterface<T>{

    default void succeed(T t) {

    }

    default void failed(int errorCode, String msg) {

    }
}
