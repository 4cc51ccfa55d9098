package com.zenvetia.calligraphy.base

/** Told when a dialog is closed. */
fun interface CloseListener {
    fun onClose()
}
