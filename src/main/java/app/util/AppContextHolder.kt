package app.util

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.annotation.StringRes

/**
 * Holds the Application for code that has no Context of its own. The Application hands itself
 * over in onCreate through [init].
 */
class AppContextHolder private constructor() {

    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }

    fun getContext(): Context = application

    /** The Context the download database is opened with. */
    fun getDao(): Context = application

    fun getString(@StringRes resId: Int): String = application.getString(resId)

    /** "debug" for a debuggable build, else "release". */
    fun getBuildType(): String =
        if (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) "debug" else "release"

    fun isReleaseEnv(): Boolean = getBuildType() == "release"

    companion object {
        private val INSTANCE = AppContextHolder()

        @JvmStatic
        fun getInstance(): AppContextHolder = INSTANCE
    }
}
