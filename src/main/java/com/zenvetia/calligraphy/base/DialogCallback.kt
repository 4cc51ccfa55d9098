package com.zenvetia.calligraphy.base

/** Told when a dialog's form was submitted. */
interface DialogCallback {
    fun submitDialog()
}
