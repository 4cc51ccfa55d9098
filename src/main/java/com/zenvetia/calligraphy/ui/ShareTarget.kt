/*
 * Lists the share destinations the share dialog can offer, each pairing a display label with its
 * drawable icon.
 */
package com.zenvetia.calligraphy.ui

import androidx.annotation.DrawableRes
import com.zenvetia.appttstudy.R

enum class ShareTarget(val itemName: String, @DrawableRes val itemImgRes: Int) {
    WX_FRIENDS("微信好友", R.drawable.post_share_weixin_ic),
    WX_TIMELINE("朋友圈", R.drawable.post_share_weixin_timeline_ic),
    FORWARD("站内好友/群", R.drawable.post_share_contact_ic)
}
