/*
 * Supplies creation extras for view model lookup: the given producer's result when one was passed,
 * otherwise the activity's default creation extras.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(private val extrasProducer: (()-> CreationExtras)?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
