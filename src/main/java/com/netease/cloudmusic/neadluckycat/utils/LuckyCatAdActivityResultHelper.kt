/*
 * Sends a single activity result back to the callback that was registered for it.
 * startActivityForResult stores the request code and the callback and then launches the intent.
 * The host's onActivityResult must pass its arguments to handleActivityResult. Only one request is
 * tracked at a time.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.app.Activity
import android.content.Intent

object LuckyCatAdActivityResultHelper {

    const val REQUEST_CODE_MEDIA_DIALOG = 8888

    private var currentRequestCode: Int = 0
    private var resultCallback: ((Int, Intent?) -> Unit)? = null

    fun startActivityForResult(
        activity: Activity,
        requestCode: Int,
        intent: Intent,
        callback: (Int, Intent?) -> Unit
    ) {
        currentRequestCode = requestCode
        this.resultCallback = callback
        activity.startActivityForResult(intent, requestCode)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only the callback is cleared, not the code. A later result with the same code still
        // returns true and just does nothing.
        if (requestCode == currentRequestCode) {
            resultCallback?.invoke(resultCode, data)
            resultCallback = null
            return true
        }
        return false
    }

    fun reset() {
        resultCallback = null
    }
}
