package com.zenvetia.dailystudy.usercenter.ui.main.mine

import androidx.annotation.DrawableRes
import com.zenvetia.appttstudy.R

/**
 * The rows of the MINE tab's menu. hint (shown as subtitle) and showRedDot (isUpdate) are set by
 * the tab at run time: the new-message hint and the new-version notice.
 */
enum class MineFuncType(val title: String, @DrawableRes val iconRes: Int) {
    PIC_FRAME("图片边框", R.drawable.mine_ic_item),
    SEE_HISTORY("浏览历史", R.drawable.mine_ic_item),
    MYPOST("我的帖子", R.drawable.mine_ic_item),
    FAMILY("家庭档案", R.drawable.family_male_icon),
    MESSAGE("消息", R.drawable.iv_message_system_msg),
    DOWNLOAD("下载管理", R.drawable.mine_ic_item),
    UPDATE("版本更新", R.drawable.mine_ic_item),
    ABOUT("关于我们", R.drawable.mine_ic_item),
    COMPLAINT("投诉", R.drawable.mine_ic_item),
    SETTING("个人信息", R.drawable.mine_ic_item),
    MALL("积分商城", R.drawable.mine_ic_item),
    CLASS_GROUP("我的班级群", R.drawable.mine_ic_item),
    TEACHER("我的班主任", R.drawable.mine_ic_item);

    var hint: String = ""
    var showRedDot: Boolean = false
    var unreadCount: Int = 0

    val subtitle: String get() = hint
    val isUpdate: Boolean get() = showRedDot
}

/** The entries of the MINE tab's feature grid; count is the number shown under an entry (posts, credits). */
enum class MineFeature(val title: String, @DrawableRes val iconRes: Int, val isLarge: Boolean = false) {
    MY_POST("我的帖子", R.drawable.mine_ic_item, true),
    MY_COURSE("我的课程", R.drawable.mine_ic_item, true),
    LEARN_SCORE("学习积分", R.drawable.mine_ic_item, true),
    MALL_ORDER("商城订单", R.drawable.mine_ic_item),
    COURSE_ORDER("课程订单", R.drawable.mine_ic_item),
    COUPON("优惠券", R.drawable.mine_ic_item),
    PIC_FRAME("图片边框", R.drawable.mine_ic_item),
    SEE_HISTORY("浏览历史", R.drawable.mine_ic_item),
    MESSAGE("消息", R.drawable.iv_message_system_msg),
    ABOUT("关于我们", R.drawable.mine_ic_item),
    SETTING("设置", R.drawable.mine_ic_item),
    RECOMMEND("推荐有礼", R.drawable.mine_ic_item);

    var label: String = ""
    var count: Int? = null
}
