/*
 * Returns the answer to a permission query as one boolean.
 */
package com.drabefen.sdk.callback;

/**
 * 查询用户权限的结果
 */
public interface QueryUserRightCallback {

    void onQueryUserRight(boolean hasRight);
}
