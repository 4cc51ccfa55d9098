package com.zenvetia.dailystudy.learn.guideview

/** Which LEARN tab onboarding card is shown (NONE: none). */
enum class LearnGuideType {
    NONE, GUIDE1, GUIDE2, GUIDE3
}
