/*
 * Holds five lists of third-party monitoring URLs for video playback events and converts them to
 * and from org.json objects. parse reads each key into its own list inside a separate runCatching,
 * so a bad value under one key leaves the other four lists unaffected. toJsonObject writes the
 * lists back under the same key names that parse reads, so the two methods mirror each other. The
 * class is Serializable, and serialVersionUID pins the identity of its serialized form.
 */
package com.netease.cloudmusic.neadluckycat.entity

import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 流媒体第三方监测链接
 */
data class LuckyCatAdVideoMonitorInfo(
    // 播放监测
    val videoPlay: List<String>? = null,
    // 有效播放监测
    val videoValidPlay: List<String>? = null,
    // 自动播放监测
    val videoAutoPlay: List<String>? = null,
    // 播放中断监测
    val videoBreak: List<String>? = null,
    // 播放结束监测
    val videoOver: List<String>? = null,
) : Serializable {

    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        // Each list is wrapped in a JSONArray under the key that parse reads it from. The four
        // puts below follow the same pattern, so a new monitoring list needs a matching put here
        // and a matching block in parse.
        jsonObject.put("videoPlay", JSONArray(videoPlay))
        jsonObject.put("videoValidPlay", JSONArray(videoValidPlay))
        jsonObject.put("videoAutoPlay", JSONArray(videoAutoPlay))
        jsonObject.put("videoBreak", JSONArray(videoBreak))
        jsonObject.put("videoOver", JSONArray(videoOver))
        return jsonObject
    }

    companion object {
        /**
         * Java serialization compares this value on read. Changing it makes instances that were
         * serialized earlier fail to deserialize.
         */
        private const val serialVersionUID: Long = -13252

        /**
         * A null input yields an instance whose five lists are all null. A non-null input always
         * yields five non-null lists. As a result, parse(null) and parse(JSONObject()) produce
         * different objects.
         */
        fun parse(jsonObject: JSONObject?): LuckyCatAdVideoMonitorInfo {
            if (jsonObject == null) {
                return LuckyCatAdVideoMonitorInfo()
            }
            // Lists stay empty (not null) when a key is missing or unreadable
            val videoPlay: MutableList<String> = mutableListOf()
            val videoValidPlay: MutableList<String> = mutableListOf()
            val videoAutoPlay: MutableList<String> = mutableListOf()
            val videoBreak: MutableList<String> = mutableListOf()
            val videoOver: MutableList<String> = mutableListOf()
            // isNull is true both for a missing key and for an explicit JSON null, and
            // optJSONArray returns null when the value is not an array, so each of these cases
            // leaves the list empty. If getString throws partway through, runCatching swallows the
            // exception and keeps the entries already added. For example, a failure at index 1 of
            // a three-element array leaves a one-element list. The four blocks below behave the
            // same way for their own keys.
            runCatching {
                if (!jsonObject.isNull("videoPlay")) {
                    val jsonArray = jsonObject.optJSONArray("videoPlay")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            videoPlay.add(jsonArray.getString(i))
                        }
                    }
                }
            }
            runCatching {
                if (!jsonObject.isNull("videoValidPlay")) {
                    val jsonArray = jsonObject.optJSONArray("videoValidPlay")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            videoValidPlay.add(jsonArray.getString(i))
                        }
                    }
                }
            }
            runCatching {
                if (!jsonObject.isNull("videoAutoPlay")) {
                    val jsonArray = jsonObject.optJSONArray("videoAutoPlay")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            videoAutoPlay.add(jsonArray.getString(i))
                        }
                    }
                }
            }
            runCatching {
                if (!jsonObject.isNull("videoBreak")) {
                    val jsonArray = jsonObject.optJSONArray("videoBreak")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            videoBreak.add(jsonArray.getString(i))
                        }
                    }
                }
            }
            runCatching {
                if (!jsonObject.isNull("videoOver")) {
                    val jsonArray = jsonObject.optJSONArray("videoOver")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            videoOver.add(jsonArray.getString(i))
                        }
                    }
                }
            }
            return LuckyCatAdVideoMonitorInfo(
                videoPlay = videoPlay,
                videoValidPlay = videoValidPlay,
                videoAutoPlay = videoAutoPlay,
                videoBreak = videoBreak,
                videoOver = videoOver
            )
        }
    }
}
