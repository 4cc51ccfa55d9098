/*
 * Reuses FormalCourseFragment unchanged, except that the package area's change button is removed
 * from the layout once the view exists.
 */
package com.zenvetia.dailystudy.learn.ui

import android.os.Bundle
import android.view.View

/**
 * 隐藏套餐区域的切换按钮
 */
class BFormalCourseFragment : FormalCourseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.packageLayout.changeBtn.visibility = View.GONE
    }
}
