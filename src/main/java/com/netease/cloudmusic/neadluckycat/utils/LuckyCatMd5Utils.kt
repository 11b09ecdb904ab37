package com.netease.cloudmusic.neadluckycat.utils

import java.security.MessageDigest
import kotlin.jvm.JvmStatic

object LuckyCatMd5Utils {

  /**
   * 计算给定字符串内容的 MD5 值
   *
   * @param content 要计算的字符串
   * @return 32 位的十六进制 MD5 字符串，若输入为 null / 空白 / 异常，则返回空字符串。
   */
  @JvmStatic
  fun md5(content: String?): String {
    // A blank string returns an empty string rather than the hash of its UTF-8 bytes.
    if (content.isNullOrBlank()) return ""
    return md5(content.encodeToByteArray())
  }

  /**
   * 计算字节数组的 MD5 值
   *
   * @param contentBytes 要计算的字节
   * @return 32 位的十六进制 MD5 字符串，若异常，则返回空字符串。
   */
  @JvmStatic
  fun md5(contentBytes: ByteArray?): String {
    if (contentBytes == null) return ""
    return runCatching {
      val digest = MessageDigest.getInstance("MD5")
      digest.update(contentBytes)
      digest.digest().bytesToHex()
    }.getOrNull().orEmpty()
  }

  private fun ByteArray.bytesToHex(): String {
    val hexChars = "0123456789abcdef".toCharArray()
    val hexString = CharArray(this.size * 2)
    for (i in this.indices) {
      // Masking drops the sign extension, so byte -1 gives 255 and prints as "ff"; 16 digest bytes
      // give 32 characters.
      val v: Int = this[i].toInt() and 0xFF
      hexString[i * 2] = hexChars[v ushr 4]
      hexString[i * 2 + 1] = hexChars[v and 0x0F]
    }
    return hexString.concatToString()
  }
}
