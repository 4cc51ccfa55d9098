/*
 * Base for BBS view models, holding the repository plus one-shot message and flag events.
 */
package com.zenvetia.calligraphy.ui.bbs

import androidx.lifecycle.ViewModel
import com.zenvetia.core.SingleLiveData

abstract class BBSBaseViewModel(val repo: BBSRepository) : ViewModel() {
    val messageEvent = SingleLiveData<String>()
    val flagEvent = SingleLiveData<Boolean>()
}
