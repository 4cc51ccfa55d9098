package com.zenvetia.course.ui.video.newVideo.dialog

/** Told by the video menus what the user chose: a play speed (index into 1.0, 1.25, 1.5, 2.0) or the menu's action row. */
open class SpeedChangeListener {
    open fun onSpeedChanged(index: Int) {}

    open fun onActionClick() {}
}
