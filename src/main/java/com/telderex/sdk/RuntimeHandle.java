/*
 * A callback that the host sets through YiKe.setRuntimeHandle to receive PermissionRequest
 * objects.
 */
package com.telderex.sdk;

public interface RuntimeHandle {

    void onPermissionRequest(PermissionRequest request);
}
