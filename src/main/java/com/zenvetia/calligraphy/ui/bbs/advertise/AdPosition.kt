package com.zenvetia.calligraphy.ui.bbs.advertise

/** The places of the app that show ads; the name is the position the ad list is asked for. */
enum class AdPosition {
    /** The splash screen's picture. */
    AD_APP_FLASH_OPEN_SCREEN,

    /** The pop-up on the home screen after start. */
    AD_APP_OPEN_SCREEN,

    /** The banner of the trial-course tab of the LEARN page. */
    AD_APP_EC_DEFAULT,

    /** The banner at the top of the MINE page. */
    AD_APP_UC_PAGE_TOP_BANNER,
}

/** The same positions, under the names the home screen and the MINE page use. */
typealias AdType = AdPosition
typealias AppAdGroup = AdPosition
