package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Draws the eye to a share button: it pulses the button and shows a short "share" hint over it.
 * [reset] / [stopAnimation] put the button back and take the hint away.
 */
class PostShareHelper(private val activity: Activity) {
    private var animator: ObjectAnimator? = null
    private var popup: PopupWindow? = null

    fun startAnimation(view: View) {
        stopAnimation()
        animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f)
        ).apply {
            duration = 300
            repeatCount = 5
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator?.target.let { (it as? View)?.apply { scaleX = 1f; scaleY = 1f } }
        animator = null
        popup?.dismiss()
        popup = null
    }

    fun reset() = stopAnimation()

    /** Shows the hint above [anchor], [yOffset] px higher. */
    fun showAt(anchor: View, yOffset: Int = 0) {
        if (activity.isFinishing) return
        anchor.post {
            if (activity.isFinishing || anchor.windowToken == null) return@post
            val hint = TextView(activity).apply {
                text = "分享给好友"
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#CC000000"))
                setPadding(16, 8, 16, 8)
            }
            popup?.dismiss()
            popup = PopupWindow(hint, -2, -2).apply { showAsDropDown(anchor, 0, -anchor.height - yOffset - 60) }
            anchor.postDelayed({ popup?.dismiss() }, 3000)
        }
    }
}
