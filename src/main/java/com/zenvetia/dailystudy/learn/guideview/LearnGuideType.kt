package com.zenvetia.dailystudy.learn.guideview

/** Which step of the learn-tab guide to show; NONE when the guide is not shown. */
enum class LearnGuideType {
    NONE,
    GUIDE1,
    GUIDE2,
    GUIDE3
}
