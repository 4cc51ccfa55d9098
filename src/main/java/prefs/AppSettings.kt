package prefs

import app.prefs.Pref

/** Device-wide settings of the app, in the MMKV store "app". */
object AppSettings {
    private val marketGuideShownTime = Pref("app", "marketGuideShownTime", Long::class.javaObjectType, 0L)
    private val needShowMarketGuide = Pref("app", "needShowMarketGuide", Boolean::class.javaObjectType, false)

    /** When (ms) the app-market rating guide was last shown; 0 before it ever was. */
    fun marketGuideShownTime(): Pref<Long> = marketGuideShownTime

    /** Set when the guide is due and not yet shown. */
    fun needShowMarketGuide(): Pref<Boolean> = needShowMarketGuide
}
