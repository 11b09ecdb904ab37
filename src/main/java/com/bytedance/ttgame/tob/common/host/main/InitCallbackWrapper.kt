/*
 * Collects init callbacks in one shared static set and fans the init outcome out to all of them,
 * then reports timing and channel telemetry. wrapCallback registers the caller's callback and
 * returns a fresh wrapper that holds the start time. When a wrapper's onSuccess or onFailed fires,
 * it notifies every registered callback, empties the set, records the cost since start, sends the
 * game_initialize and cg_parse_channel logs, and flushes the app log on the disk IO executor.
 * onSuccessLight only notifies and clears. Because the set is shared, the first wrapper to fire
 * also notifies callbacks registered through other wrappers, and any later wrapper finds the set
 * empty.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.GBSDKMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import gbsdk.common.host.InitStateManager

import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONObject

/**
 * start is compared against System.currentTimeMillis(), so it must be an epoch time in
 * milliseconds taken when init began.
 */
class InitCallbackWrapper(val start: Long) : InitCallback {
    companion object {
        @JvmField
        val globalCallbackSet: CopyOnWriteArraySet<InitCallback> = CopyOnWriteArraySet<InitCallback>()
        private const val TAG = "InitCallbackWrapper"

        // Registers the callback globally and returns a wrapper that dispatches to every registered callback
        fun wrapCallback(callback: InitCallback?, start: Long): InitCallback {
            val rst: InitCallback?
            if (callback is InitCallbackWrapper) {
                rst = callback
            } else if (callback != null) {
                globalCallbackSet.add(callback)
                rst = InitCallbackWrapper(start)
            } else {
                // A null callback still gets a wrapper, so telemetry is still sent and callbacks
                // registered earlier are still notified.
                rst = InitCallbackWrapper(start)
            }
            return rst
        }
        fun clearCallbacks() {
            globalCallbackSet.clear()
        }
    }
    /**
     * Unlike onSuccess, this sends no monitor event or logs.
     */
    fun onSuccessLight() {
        for (callback in globalCallbackSet) {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight inner=> ${callback}")
            callback?.onSuccess()
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight callbackSet.size=${globalCallbackSet.size}")
        clearCallbacks()
    }
    override fun onSuccess() {
        for (callback in globalCallbackSet) {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess inner=> ${callback}")
            callback?.onSuccess()
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess callbackSet.size=${globalCallbackSet.size}")
        clearCallbacks()
        // The cost is now minus start. For example, start 1000 and now 1350 report 350 ms with
        // result_type "1".
        GBSDKMonitor.monitorInitEvent("osdk_monitor_init_cost",
                mapOf("result_type" to "1"),
                System.currentTimeMillis() - start, "step_init_result")
        sendInitEvent(true, 0, "", (System.currentTimeMillis() - start).toInt())
        sendCloudGameParseChannel()
    }
    override fun onFailed(errorCode: Int, errorMessage: String?) {
        // The state is set to INIT_FAIL before dispatch, so callbacks already see the failed
        // state.
        InitStateManager.instance.updateState(InitStateManager.InitState.INIT_FAIL)
        for (callback in globalCallbackSet) {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed inner=> ${callback}")
            callback?.onFailed(errorCode, errorMessage)
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed callbackSet.size=${globalCallbackSet.size} $errorCode $errorMessage")
        clearCallbacks()
        GBSDKMonitor.monitorInitEvent("osdk_monitor_init_cost",
                mapOf("result_type" to "0",
                        "error_code" to errorCode,
                        "error_message" to errorMessage.toString()),
                System.currentTimeMillis() - start, "step_init_result")
        sendInitEvent(false, errorCode, errorMessage ?: "", (System.currentTimeMillis() - start).toInt())
        sendCloudGameParseChannel()
    }

    private fun sendInitEvent(isSuccess: Boolean, errorCode: Int, errorMsg: String, cost: Int) {
        try {
            val params = JSONObject()
            params.put("result", if (isSuccess) "success" else "fail")
            params.put("fail_status", errorCode)
            params.put("fail_msg", errorMsg)
            params.put("cost_time", cost)
            CommonCoreData.getInstance().sendLog("game_initialize", params)

            // The flush runs on the disk IO executor so the thread delivering the init result is
            // not blocked.
            AppExecutors.getInstance().diskIO().execute(Runnable {
                ServiceManager.getService(IAppLogService::class.java).flush()
            })
        } catch (ignore: Throwable) { }
    }

    private fun sendCloudGameParseChannel() {
        try {
            var errorInfo = "success"
            var failStatus = 0

            val isRunCloud = ServiceManager.getService(ICoreDataService::class.java).isRunningCloud
            val channel = ServiceManager.getService(ICoreDataService::class.java).packageChannel
            val isCloudTest = ServiceManager.getService(ICoreDataService::class.java).isCloudTest

            // With cloud running and channel "official", fail_status is 1. With no cloud and
            // channel "cloud_game", it is 2. Every other combination stays 0 and is reported as
            // success.
            if (isRunCloud && channel != "cloud_game") {
                failStatus = 1
                errorInfo = "is running cloud but channel is $channel"
            } else if (!isRunCloud && channel == "cloud_game") {
                failStatus = 2
                errorInfo = "is not running cloud but channel is $channel"
            }
            val params = JSONObject()
            params.put("result", if (failStatus != 0) "fail" else "success")
            params.put("fail_status", failStatus)
            params.put("fail_msg", errorInfo)
            params.put("is_running_cloud", if (isRunCloud) 1 else 0)
            params.put("channel", channel)
            params.put("is_cloud_test", if (isCloudTest) 1 else 0)

            ServiceManager.getService(ICoreDataService::class.java).sendLog("cg_parse_channel", params)

            AppExecutors.getInstance().diskIO().execute(Runnable {
                ServiceManager.getService(IAppLogService::class.java).flush()
            })
        } catch (ignore: Throwable) { }
    }
}
