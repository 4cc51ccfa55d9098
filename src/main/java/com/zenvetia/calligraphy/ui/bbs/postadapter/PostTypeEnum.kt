package com.zenvetia.calligraphy.ui.bbs.postadapter

import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * Declaration order fixes each ordinal, so inserting a constant shifts every later one.
 */
enum class PostTypeEnum : IKeepEntity {
    PAID,          // 收费
    FREE,          // 免费
    NEWS,          // 资讯
    TOPIC,         // 话题
    NOTE,          // 笔记
    QAA,           // 问答
    FRIENDS,       // 朋友圈
    OTHER,         // 其他
    CUSTOM_PAINTING,
    CUSTOM_ACTIVITY,
    CUSTOM_AD,      // 广告
    CUSTOM_COLUMN,   // 专栏
    CUSTOM_RECOMMEND_FRIEND, // 自定义推荐列表
    CUSTOM_ONLINE_COURSE,
    CHECK_IN
}
