// Stand-in for SoulPermission's CheckRequestPermissionsListener (com.qw.soul.permission.callbcak): the
// answer to one checkAndRequestPermissions call.
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
