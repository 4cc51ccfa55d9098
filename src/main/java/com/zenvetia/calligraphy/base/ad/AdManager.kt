package com.zenvetia.calligraphy.base.ad

import androidx.fragment.app.DialogFragment
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.ui.bbs.advertise.AdType
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the ad pop-ups of [page] one after the other: start() asks the page for them, each
 * dismissal shows the next, and when none is left the page is told with showAd(null).
 */
class AdManager(private val page: AdPage, private val scope: CoroutineScope) {
    private var started = false
    private var finished = false
    private val queue = ArrayDeque<AdItem>()
    private val finishListeners = ArrayList<() -> Unit>()

    fun start() {
        if (started) return
        started = true
        scope.launch(Dispatchers.Main) {
            queue.addAll(page.initAdListLogic().sortedBy { it.priority })
            showNext()
        }
    }

    /** True until the page's ads are done, also before they started. */
    fun isHandling(): Boolean = !finished

    fun markFinished() {
        if (finished) return
        finished = true
        queue.clear()
        finishListeners.toList().forEach { it() }
        finishListeners.clear()
    }

    /** Runs [listener] once the page's ads are done (at once if they are). */
    fun doOnFinish(listener: () -> Unit) {
        if (finished) listener() else finishListeners += listener
    }

    fun onAdDialogDismiss(dialog: DialogFragment) {
        if (!finished) showNext()
    }

    fun onDialogDismiss(dialog: DialogFragment) = onAdDialogDismiss(dialog)

    /** The first ad of [type] for the SKU [skuId] ("-1": any), null when there is none. */
    suspend fun fetchAd(type: AdType, skuId: String): AdvertiseDataObject? =
        AppComponentProvider.getInstance().getBbsRepository().getAdvertises(type.code, skuId).value?.firstOrNull()

    private fun showNext() = page.showAd(queue.removeFirstOrNull())
}
