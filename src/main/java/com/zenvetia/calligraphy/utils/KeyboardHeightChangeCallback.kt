/*
 * Reports the keyboard's height on each frame of an inset animation and its final visibility when
 * the animation ends. onProgress records visibility and sends the height, and onEnd reports the
 * last recorded visibility, so both lambdas must be assigned before any animation runs.
 */
package com.zenvetia.calligraphy.utils

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

class KeyboardHeightChangeCallback :
    WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
    lateinit var onHeightChanged: (Int) -> Unit
    lateinit var onVisibilityChanged: (Boolean) -> Unit

    private var keyboardVisible = false

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        // Measures the keyboard above the navigation bar, e.g. IME bottom 900 minus nav bar 48
        // gives 852; a closed keyboard (0 - 48) clamps to 0.
        val actualHeight = (height - bottomInset).coerceAtLeast(0);
        onHeightChanged.invoke(actualHeight)
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        onVisibilityChanged.invoke(keyboardVisible);
    }
}
