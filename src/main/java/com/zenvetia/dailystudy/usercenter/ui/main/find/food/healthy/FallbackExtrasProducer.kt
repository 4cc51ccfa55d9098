/*
 * Returns creation extras from the optional producer, or the activity's default extras when the
 * producer is absent or yields null.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class FallbackExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?:
        activity.defaultViewModelCreationExtras
}
