package com.draletro.play.api;

/** A permission request handed to the host; it answers with grand (grant) or deny. */
public interface PermissionRequest {
    String[] getPermissions();

    void grand(String[] permissions);

    void deny(String[] permissions);
}
