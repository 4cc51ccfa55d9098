/*
 * DialogFragment base that exposes an optional CloseListener through getCloseListener.
 */
package com.zenvetia.calligraphy.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

open class DialogClosedFragment : DialogFragment {

    constructor() : super()

    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    private var closeListener: CloseListener? = null

    fun getCloseListener(): CloseListener? {
        return closeListener
    }

}
