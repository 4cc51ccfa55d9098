package com.zenvetia.calligraphy.ui.bbs.advertise

/** The places an advertisement is shown, by the position code the server knows them by. */
enum class AdPosition(val code: String) {
    AD_APP_FLASH_OPEN_SCREEN("AD_APP_FLASH_OPEN_SCREEN"),
    AD_APP_EC_DEFAULT("AD_APP_EC_DEFAULT")
}

/** Advertisements shown as pop-ups. */
enum class AdType(val code: String) {
    AD_APP_OPEN_SCREEN("AD_APP_OPEN_SCREEN")
}

/** Groups of banner advertisements. */
enum class AppAdGroup(val code: String) {
    AD_APP_UC_PAGE_TOP_BANNER("AD_APP_UC_PAGE_TOP_BANNER")
}
