package com.zenvetia.calligraphy.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that tells when the soft keyboard shows (-3) or hides (-2), judged from how much of the
 * window it covers.
 */
class KeyboardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: ((Int) -> Unit)? = null
    private var shown = false

    fun setOnkbdStateListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val visible = Rect()
        getWindowVisibleDisplayFrame(visible)
        val screen = rootView.height
        val nowShown = screen > 0 && screen - visible.bottom > screen / 4
        if (nowShown != shown) {
            shown = nowShown
            listener?.invoke(if (nowShown) KEYBOARD_SHOW else KEYBOARD_HIDE)
        }
    }

    companion object {
        const val KEYBOARD_SHOW = -3
        const val KEYBOARD_HIDE = -2
    }
}
