/*
 * Receives business monitoring events as an action name and a data string.
 */
package com.netease.cloudmusic.neadunion.core.inf

interface NEAdUnionBizMonitorLogger {

    fun onMonitorLog(action: String, data: String)
}
