/*
 * Default implementation of MessageTask. Both execute methods do nothing, and both result
 * callbacks return false, meaning not handled. A handler therefore overrides only the hooks it
 * uses.
 */
package com.telderex.micro.task;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageTaskAdapter implements MessageTask {

    @Override
    public void execute(Activity activity, String jsonStr) throws JSONException {

    }

    @Override
    public void executeWithData(Activity activity, JSONObject data) throws JSONException {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
