/*
 * Also discards its Boolean, and invoking it does nothing.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

object NoOpBooleanCallback2 : Function1<Boolean, Unit> {
    fun consume(value: Boolean) {}

    override fun invoke(p0: Boolean) {
        consume(p0)
    }
}
