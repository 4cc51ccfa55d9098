package wheelscroll

import com.zenvetia.core.ui.customView.pickerViewWheel.WheelView

/** Hears a [WheelView] start and stop scrolling. */
interface WheelScrollListener {
    fun onScrollStarted(wheel: WheelView)

    fun onScrollFinished(view: WheelView)
}
