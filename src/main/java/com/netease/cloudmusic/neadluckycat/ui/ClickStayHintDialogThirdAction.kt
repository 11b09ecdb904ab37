/*
 * A shared dialog callback that does nothing when invoked.
 */
package com.netease.cloudmusic.neadluckycat.ui

internal object ClickStayHintDialogThirdAction: () -> Unit {
    override fun invoke() {
        // No-op dialog action
    }
}
