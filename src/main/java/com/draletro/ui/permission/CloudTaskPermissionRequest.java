/*
 * Wraps a CloudTaskAdapter as a PermissionRequest: getPermissions reports the stored array, and
 * grand and deny pass the answer to the task unchanged.
 */
package com.draletro.ui.permission;

import com.draletro.play.api.PermissionRequest;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;

/** A cloud task's permission request; the answer goes back to the task. */
public class CloudTaskPermissionRequest implements PermissionRequest {
    public final CloudTaskAdapter task;
    public final String[] permissions;
    public final int requestCode;

    public CloudTaskPermissionRequest(CloudTaskAdapter task, String[] permissions, int requestCode) {
        this.task = task;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    /**
     * The array passed in is forwarded, not the one stored at construction, so the task sees
     * whichever set the caller reports.
     */
    @Override
    public void grand(String[] permissions) {
        task.grand(permissions);
    }

    @Override
    public void deny(String[] permissions) {
        task.deny(permissions);
    }
}
