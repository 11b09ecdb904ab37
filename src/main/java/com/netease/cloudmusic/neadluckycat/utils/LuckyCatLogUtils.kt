package com.netease.cloudmusic.neadluckycat.utils

import android.util.Log
import kotlin.jvm.JvmStatic

/**
 * 日志工具类，支持按等级控制日志输出。
 * 可选择性启用/关闭 debug、info、warn、error 日志。
 */
object LuckyCatLogUtils {

  const val TAG = "NEAdLuckyCatLog"

  /**
   * Read on every log call; gives "unknown" until an app context exists, and the lookup caches
   * only a non-blank version.
   */
  @JvmStatic
  private val SDKVersion: String
    get() = LuckyCatContext.getAppContext()?.let { LuckyCatVersionUtils.getSdkVersion(it) } ?: "unknown"

  /**
   * Only debug and info are switched here; warn and error keep their own settings.
   */
  @JvmStatic
  fun enableLog(enable: Boolean) {
    enableDebug(enable)
    enableInfo(enable)
  }

  /**
   * 日志等级开关配置。
   * 可通过调用 [enableDebug], [enableInfo], [enableWarn], [enableError] 动态控制是否输出。
   */
  private var enableDebug: Boolean = true
  private var enableInfo: Boolean = true
  private var enableWarn: Boolean = true
  private var enableError: Boolean = true

  /** 启用或禁用 debug 日志输出 */
  @JvmStatic
  fun enableDebug(enable: Boolean) {
    enableDebug = enable
  }

  /** 启用或禁用 info 日志输出 */
  @JvmStatic
  fun enableInfo(enable: Boolean) {
    enableInfo = enable
  }

  /** 启用或禁用 warn 日志输出 */
  @JvmStatic
  fun enableWarn(enable: Boolean) {
    enableWarn = enable
  }

  /** 启用或禁用 error 日志输出 */
  @JvmStatic
  fun enableError(enable: Boolean) {
    enableError = enable
  }

  /**
   * 输出调试日志
   * @param tag 日志标签，用于标识模块或方法
   * @param msg 要打印的消息内容
   * @param tr 可选异常堆栈信息，仅在 debug 模式下输出
   */
  @JvmStatic
  fun d(tag: String, msg: String, tr: Throwable? = null) {
    // Everything logs under the single TAG, with the caller's tag inside the message, e.g.
    // "<unknown>[Net] msg".
    if (enableDebug) Log.d(TAG, "<$SDKVersion>[$tag] $msg", tr)
  }

  /**
   * 输出信息日志
   * @param tag 日志标签
   * @param msg 要打印的消息内容
   * @param tr 可选异常堆栈信息，仅在 info 模式下输出
   */
  @JvmStatic
  fun i(tag: String, msg: String, tr: Throwable? = null) {
    if (enableInfo) Log.i(TAG, "<$SDKVersion>[$tag] $msg", tr)
  }

  /**
   * 输出警告日志
   * @param tag 日志标签
   * @param msg 要打印的警告信息
   * @param tr 可选异常堆栈信息，仅在 warn 模式下输出
   */
  @JvmStatic
  fun w(tag: String, msg: String, tr: Throwable? = null) {
    if (enableWarn) Log.w(TAG, "<$SDKVersion>[$tag] $msg", tr)
  }

  /**
   * 输出错误日志
   * @param tag 日志标签
   * @param msg 要打印的错误信息
   * @param tr 可选异常堆栈信息，仅在 error 模式下输出
   */
  @JvmStatic
  fun e(tag: String, msg: String, tr: Throwable? = null) {
    if (enableError) Log.e(TAG, "<$SDKVersion>[$tag] $msg", tr)
  }
}
