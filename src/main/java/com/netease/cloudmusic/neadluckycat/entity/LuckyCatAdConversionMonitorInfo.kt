/*
 * Holds eight lists of strings, each tied to a JSON key such as downloadStart or dplFailed, in a
 * Serializable data class. The companion's parse builds an instance from an org.json object by
 * reading each key on its own into a new list. toJsonObject writes the same eight keys back under
 * the same names. An instance keeps no other state, so the two methods can be called in any order.
 */
package com.netease.cloudmusic.neadluckycat.entity

import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList

/**
 * Every list defaults to null, so a no-argument instance differs from a parsed one whose lists are
 * empty. Data-class equality sees the difference: parse(null) has null lists, while
 * parse(JSONObject()) has eight empty lists, so the two are not equal.
 */
data class LuckyCatAdConversionMonitorInfo(
        val downloadStart: List<String>? = null,
        val downloadFinish: List<String>? = null,
        val installStart: List<String>? = null,
        val installFinish: List<String>? = null,
        val dplCheckAppInstalled: List<String>? = null,
        val dplOpenFallbackUrl: List<String>? = null,
        val dplSuccess: List<String>? = null,
        val dplFailed: List<String>? = null
) : Serializable {
    companion object {
        /**
         * Java serialization checks this value, so changing it stops instances serialized before
         * the change from being read back.
         */
        private const val serialVersionUID = -7L

        /**
         * A null input returns the all-null default. Any non-null input returns non-null lists,
         * and a list stays empty when its key is missing or unreadable.
         */
        fun parse(jsonObject: JSONObject?): LuckyCatAdConversionMonitorInfo {
            // Each key gets its own list, filled by its own guarded block below, so the keys never
            // share entries.
            return jsonObject?.run {
                val downloadStart : MutableList<String> = ArrayList()
                val downloadFinish : MutableList<String> = ArrayList()
                // videoAutoPlay is read but not kept in the result
                val videoAutoPlay : MutableList<String> = ArrayList()
                val installStart : MutableList<String> = ArrayList()
                val installFinish : MutableList<String> = ArrayList()
                val dplCheckAppInstalled : MutableList<String> = ArrayList()
                val dplOpenFallbackUrl : MutableList<String> = ArrayList()
                val dplSuccess : MutableList<String> = ArrayList()
                val dplFailed : MutableList<String> = ArrayList()

                // runCatching keeps a failure local to one key. If getString throws at index 2,
                // downloadStart keeps the entries from indexes 0 and 1 and drops the rest. The
                // other keys are still read and parse itself does not throw.
                runCatching {
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either one leaves the list empty. A value that is present but not an array
                    // makes optJSONArray return null, and the list also stays empty.
                    if (!isNull("downloadStart")) {
                        optJSONArray("downloadStart")?.run {
                            if (length() > 0) {
                                // Entries are added in array order, and duplicates are kept as
                                // they appear.
                                for (i in 0 until length()) {
                                    downloadStart.add(getString(i))
                                }
                            }
                        }
                    }
                }
                runCatching {
                    if (!isNull("downloadFinish")) {
                        optJSONArray("downloadFinish")?.run {
                            if (length() > 0) {
                                for (i in 0 until length()) {
                                    downloadFinish.add(getString(i))
                                }
                            }
                        }
                    }
                }
                runCatching {
                    if (!isNull("videoAutoPlay")) {
                        optJSONArray("videoAutoPlay")?.run {
                            if (length() > 0) {
                                for (i in 0 until length()) {
                                    videoAutoPlay.add(getString(i))
                                }
                            }
                        }
                    }
                }
                runCatching {
                    if (!isNull("installStart")) {
                        optJSONArray("installStart")?.run {
                            if (length() > 0) {
                                for (i in 0 until length()) {
                                    installStart.add(getString(i))
                                }
                            }
                        }
                    }
                }
                runCatching {
                    if (!isNull("installFinish")) {
                        optJSONArray("installFinish")?.run {
                            if (length() > 0) {
                                for (i in 0 until length()) {
                                    installFinish.add(getString(i))
                                }
                            }
                        }
                    }
                }

                runCatching {
                    if (!isNull("dplCheckAppInstalled")) {
                        optJSONArray("dplCheckAppInstalled")?.run {
                            if (length() > 0) {
                                for (i in 0 until length()) {
                                    dplCheckAppInstalled.add(getString(i))
                                }
                            }
                        }
                    }
                }

                runCatching {
                    if (!isNull("dplOpenFallbackUrl")) {
                        optJSONArray("dplOpenFallbackUrl")?.run {
                            if (length() > 0) {
                                for (i in 0 until length()) {
                                    dplOpenFallbackUrl.add(getString(i))
                                }
                            }
                        }
                    }
                }

                runCatching {
                    if (!isNull("dplSuccess")) {
                        optJSONArray("dplSuccess")?.run {
                            if (length() > 0) {
                                for (i in 0 until length()) {
                                    dplSuccess.add(getString(i))
                                }
                            }
                        }
                    }
                }

                runCatching {
                    if (!isNull("dplFailed")) {
                        optJSONArray("dplFailed")?.run {
                            if (length() > 0) {
                                for (i in 0 until length()) {
                                    dplFailed.add(getString(i))
                                }
                            }
                        }
                    }
                }

                // The lists are passed as they are, not copied, and the constructor arguments must
                // follow the declared parameter order, since all eight share the type
                // List<String>.
                LuckyCatAdConversionMonitorInfo(
                        downloadStart,
                        downloadFinish,
                        installStart,
                        installFinish,
                        dplCheckAppInstalled,
                        dplOpenFallbackUrl,
                        dplSuccess,
                        dplFailed
                )

            } ?: LuckyCatAdConversionMonitorInfo()
        }
    }

    /**
     * Writes all eight keys, each wrapped in a JSONArray built from its list, using the key names
     * that parse reads. For a parsed instance whose downloadStart holds "a" and "b", the output
     * has downloadStart set to an array of those two strings in that order.
     */
    fun toJsonObject() : JSONObject {
        val obj = JSONObject()
        obj.put("downloadStart", JSONArray(downloadStart))
        obj.put("downloadFinish", JSONArray(downloadFinish))
        obj.put("installStart", JSONArray(installStart))
        obj.put("installFinish", JSONArray(installFinish))
        obj.put("dplCheckAppInstalled", JSONArray(dplCheckAppInstalled))
        obj.put("dplOpenFallbackUrl", JSONArray(dplOpenFallbackUrl))
        obj.put("dplSuccess", JSONArray(dplSuccess))
        obj.put("dplFailed", JSONArray(dplFailed))

        return obj
    }
}
