package com.zenvetia.calligraphy.utils

import android.content.Context
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.util.DensityUtils
import app.util.PriceFormatter
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** dp conversion, touch areas, price text and a confirm dialog that can be awaited. */
object DimenUtils {

    @JvmStatic
    fun dpToPx(dp: Int): Float = DensityUtils.dpToPx(null, dp.toFloat())

    @JvmStatic
    fun dp(dp: Int): Float = dpToPx(dp)

    /** Makes [view] react to touches up to [extraPx] pixels outside its bounds (through its parent). */
    @JvmStatic
    fun expandTouchArea(view: View?, extraPx: Int) {
        val parent = view?.parent as? View ?: return
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            rect.inset(-extraPx, -extraPx)
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /** Like [expandTouchArea], with the extra size in dp. */
    @JvmStatic
    fun expandClickArea(view: View?, extraDp: Int) = expandTouchArea(view, dpToPx(extraDp).toInt())

    @JvmStatic
    fun formatPrice(amount: Number?): String = PriceFormatter.format(amount)

    @JvmStatic
    fun formatPrice(amount: String?): String = PriceFormatter.format(amount)

    /** The H5 address to share, trimmed. */
    @JvmStatic
    fun buildUrl(url: String): String = url.trim()

    /**
     * Shows [message] with [confirmText] and [cancelText] and waits for the answer: true for
     * confirm; false for cancel or when the dialog is dismissed otherwise.
     */
    suspend fun showConfirm(context: Context, confirmText: String, cancelText: String, message: String): Boolean =
        suspendCancellableCoroutine { cont ->
            val dialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(confirmText) { _, _ -> if (cont.isActive) cont.resume(true) }
                .setNegativeButton(cancelText) { _, _ -> if (cont.isActive) cont.resume(false) }
                .setOnDismissListener { if (cont.isActive) cont.resume(false) }
                .show()
            cont.invokeOnCancellation { dialog.dismiss() }
        }
}
