package r9

import account.BrandManager

/** The app's running mode as the brand configuration sets it. */
object AppMode {
    /** Whether screens that need a sign-in track its changes (on unless the brand turns it off). */
    @JvmStatic
    fun isSilentModeOn(): Boolean = BrandManager.silentMode().get()
}
