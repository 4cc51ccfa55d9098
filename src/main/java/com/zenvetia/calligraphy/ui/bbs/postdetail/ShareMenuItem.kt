/*
 * Lists the actions of the post share menu, pairing each on-screen label with its icon drawable;
 * the enum order is the order of its entries.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.zenvetia.appttstudy.R

/**
 * 分享菜单样式
 */
enum class ShareMenuItem(
    val itemName: String,
    val itemImgRes: Int
) {
    WX_FRIENDS("微信好友", R.drawable.post_share_weixin_ic),
    WX_TIMELINE("朋友圈", R.drawable.post_share_weixin_timeline_ic),
    FORWARD("通讯录", R.drawable.post_share_contact_ic),
    DELECT("删除", R.drawable.post_share_delect_ic),
    REPORT("举报", R.drawable.post_share_report_ic);
}
