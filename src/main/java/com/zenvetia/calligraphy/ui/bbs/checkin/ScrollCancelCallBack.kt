package com.zenvetia.calligraphy.ui.bbs.checkin

/** A swipe the pager did not follow (nothing lies that way). */
interface ScrollCancelCallBack {
    fun onCancel()
}
