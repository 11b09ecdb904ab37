/*
 * Reads two device marks and writes them into a JSON object: addExtra takes the kernel's boot id
 * text and the access time of /data/data, and puts each under its key only when it was read. Both
 * readers catch any failure and return null, so a missing file, denied access or a stat error just
 * leaves that key out.
 */
package com.netease.cloudmusic.neadluckycat.utils

import android.os.Build
import android.system.Os
import org.json.JSONObject
import java.io.File

/**
 * 用于获取广告扩展字段
 */
internal object LuckyCatAdExtFieldUtils {

    private const val TAG = "AdExtFieldUtils"

    /**
     * 开机启动标识key
     */
    private const val BOOT_MARK_KEY = "bootMark"

    /**
     * 更新标识key: 值为/data/data文件夹的访问时间
     */
    private const val UPDATE_MARK_KEY = "updateMark"

    /**
     * 为基础字段json注入开机启动标识和更新标识
     *
     * @param basic  待注入bootMark和updateMark的json对象
     */
    @JvmStatic
    fun addExtra(basic: JSONObject) {

        getBootMark()?.also {
            injectField(basic, BOOT_MARK_KEY, it)
        }

        getUpdateMark()?.also {
            injectField(basic, UPDATE_MARK_KEY, it)
        }
    }

    private fun injectField(basic: JSONObject, key: String, value: String) {
        basic.put(key, value)
    }

    @JvmStatic
    fun getBootMark(): String? {
        val result = runCatching {
            val file = File("/proc/sys/kernel/random/boot_id")
            if (file.exists() && file.canRead()) {
                // Trailing newlines are cut so the stored value is the bare id text.
                file.readBytes().toString(Charsets.UTF_8).trimEnd('\n')
            } else {
                null
            }
        }.getOrNull()

        LuckyCatLogUtils.d(TAG, "getBootMark result = $result")

        return result
    }

    @JvmStatic
    fun getUpdateMark(): String? {
        val result = runCatching {
            val statData = Os.stat("/data/data")
            // The seconds and nanoseconds are joined by a dot, e.g. 1234.567; below API 27 the
            // nanosecond part is written as 0, giving 1234.0.
            String.format("%d.%d", statData.st_atime, if (Build.VERSION.SDK_INT >= 27) statData.st_atim.tv_nsec else 0L)
        }.getOrNull()

        LuckyCatLogUtils.d(TAG, "getUpdateMark result = $result")

        return result
    }
}
