/*
 * Fragment base that owns a single loading dialog, created on first use. The dialog is shown and
 * hidden as a child fragment, and repeated show calls do not stack dialogs.
 */
package com.zenvetia.calligraphy.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.zenvetia.calligraphy.utils.DialogUtils

/**
 * 基础类
 *
 */
open class BaseFragment : Fragment {
    constructor():super()
    constructor(@LayoutRes layoutId: Int):super(layoutId)

    private val loadingDialog by lazy {
        CommonLoadingDialog.newInstance()
    }

    fun dismissLoading() {
        if (DialogUtils.isShowing(loadingDialog)) {
            loadingDialog.dismiss()
        }
    }

    fun showLoading() {
        if (DialogUtils.isShowing(loadingDialog)) {
            // Returns early when DialogUtils reports the dialog as showing, so the same instance
            // is not shown twice.
            return
        }
        loadingDialog.show(childFragmentManager, "CommonLoadingDialog")
    }
}
