/*
 * Hashes text or bytes with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 * Null input, blank text or a failure while hashing yields an empty string.
 */
package com.netease.cloudmusic.neadunion.utils

import java.security.MessageDigest
import kotlin.jvm.JvmStatic

/**
 * MD5
 */
internal object NEAdUnionMd5Utils {
    @JvmStatic
    fun md5(content: String?): String {
        // Whitespace-only text also returns "" instead of a hash.
        if (content.isNullOrBlank()) {
            return ""
        }
        return md5(content.toByteArray(Charsets.UTF_8))
    }

    /**
     * 一次md加密，支持32位
     */
    @JvmStatic
    fun md5(bytes: ByteArray?): String {
        if (bytes == null) {
            return ""
        }
        return try {
            val mdTemp = MessageDigest.getInstance("MD5")
            mdTemp.update(bytes)
            val md = mdTemp.digest()
            bytesToHex(md)
        } catch (e: Throwable) {
            null
        } ?: ""
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val HEX_DIGITS =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        val buf = CharArray(bytes.size * 2)
        var c = 0
        for (b in bytes) {
            // Masking with 0xff makes a signed byte positive: byte -1 becomes 255 and is written
            // as "ff", high nibble first.
            val `val` = b.toInt() and 0xff
            buf[c++] = HEX_DIGITS[`val` ushr 4]
            buf[c++] = HEX_DIGITS[`val` and 0xf]
        }
        return String(buf)
    }
}
