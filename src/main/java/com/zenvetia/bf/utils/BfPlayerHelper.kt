package com.zenvetia.bf.utils

import com.zenvetia.bf.activity.BFFragmentVideoLandActivity
import java.lang.ref.WeakReference

/** The room on show, for what closes it from outside its screen (a payment's result). */
object BfPlayerHelper {
    private var room: WeakReference<out BFFragmentVideoLandActivity>? = null

    fun attach(room: WeakReference<out BFFragmentVideoLandActivity>) {
        this.room = room
    }

    fun closePage() {
        room?.get()?.closePage()
    }

    internal fun detach() {
        room = null
    }
}

/** Lets go of what a room held once it is gone. */
object BfVideoHelper {
    fun release() = BfPlayerHelper.detach()
}
