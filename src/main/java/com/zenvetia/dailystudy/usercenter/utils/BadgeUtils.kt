/*
 * Turns a count into a red badge on a TextView. The count is hidden below one, shown as digits up
 * to 99, and capped as 99+.
 */
package com.zenvetia.dailystudy.usercenter.utils

import android.view.View
import android.widget.TextView
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.DrawableUtils

fun TextView.setBadgeCount(count: Int) {
    // Zero and negative counts hide the badge.
    if (count < 1)
        visibility = View.GONE
    else if (count < 10) {
        visibility = View.VISIBLE
        text = "$count"
        // The 200dp corner radius rounds a single digit into a circle-like shape.
        background = DrawableUtils.createBackground(
            resources.getColor(R.color.ff4c38),
            DimenUtils.dp(200)
        )

    } else if (count < 100) {
        visibility = View.VISIBLE
        // The padding spaces widen two digits into a pill on the shared rounded drawable.
        text = "  ${count}  "
        background = context?.resources?.getDrawable(R.drawable.bg_fff13737_rec_50)
    } else {
        visibility = View.VISIBLE
        // 100 and above all show the same capped text.
        text = " 99+ "
        background = context?.resources?.getDrawable(R.drawable.bg_fff13737_rec_50)
    }
}
