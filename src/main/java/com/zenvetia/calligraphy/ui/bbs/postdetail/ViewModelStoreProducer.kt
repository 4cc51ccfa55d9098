/*
 * Supplies the activity's view model store, read from the activity on each call.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
