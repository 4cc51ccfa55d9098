/*
 * Discards the Boolean it receives, so invoking it has no effect.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

object NoOpBooleanCallback : Function1<Boolean, Unit> {
    fun consume(value: Boolean) {}

    override fun invoke(p0: Boolean) {
        consume(p0)
    }
}
