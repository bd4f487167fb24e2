// Stand-in for SoulPermission's Permissions (com.qw.soul.permission.bean): the permission names of one
// request.
package com.qw.soul.permission.bean;

public class Permissions {
    private final String[] permissions;

    private Permissions(String[] permissions) {
        this.permissions = permissions;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions.clone());
    }

    public String[] getPermissionsString() {
        return permissions.clone();
    }
}
