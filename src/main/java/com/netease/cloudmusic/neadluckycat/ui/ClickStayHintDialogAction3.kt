/*
 * Stateless singleton callback; invoking it does nothing and returns Unit.
 */
package com.netease.cloudmusic.neadluckycat.ui

import kotlin.jvm.functions.Function0

internal object ClickStayHintDialogAction3 : Function0<Unit> {
    override fun invoke() {

    }
}
