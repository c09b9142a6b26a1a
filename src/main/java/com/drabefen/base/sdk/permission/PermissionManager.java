/*
 * Answers whether a user holds the given role permissions by passing the user id, the double-check
 * flag and the permissions, unchanged, to the shared RolePermissionEngine instance and returning
 * its answer.
 */
package com.drabefen.base.sdk.permission;

import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

public class PermissionManager extends BaseManager {
    // 获取用户权限
    public boolean checkUserPermission(long userId, boolean doubleCheckIfNotHostSelf, RolePermission... rolePermissions) {
        return RolePermissionEngine.getInstance().hasPermissions(userId, doubleCheckIfNotHostSelf, rolePermissions);
    }
}
