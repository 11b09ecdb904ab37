package com.telderex.sdk;

/**
 * Permissions the running game asks for; the host grants or denies them.
 */
public interface PermissionRequest {
    String[] getPermissions();

    void grand(String[] permissions);

    void deny(String[] permissions);
}
