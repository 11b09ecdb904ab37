package com.netease.cloudmusic.neadluckycat.utils

/**
 * 条件化执行器：在指定条件变化时，只会执行一次。
 *
 * 用于避免在多次调用中重复触发同一段逻辑。
 *
 * @param T 条件的类型
 */
internal class LuckyCatInvokeOnce<T>(
  private val action: (T?) -> Unit,
) {
  /**
   * Starts as null, so a first call whose condition is null does not run the action.
   */
  private var currentCondition: T? = null

  /**
   * 仅当传入的条件与上一次不相同时，才执行 [action]
   *
   * @param condition 执行条件
   */
  fun tryInvoke(condition: T?) {
    if (currentCondition != condition) {
      currentCondition = condition
      action.invoke(condition)
    }
  }
}
