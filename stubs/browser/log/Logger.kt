// Stand-in for the browser SDK (sdk.browser.core): its log, one line per append under a tag.
package log

import android.util.Log

class Logger private constructor(private val tag: String) {
    fun append(message: String?): Logger {
        Log.i(tag.ifEmpty { "Browser" }, message.orEmpty())
        return this
    }

    companion object {
        @JvmStatic
        fun with(tag: String) = Logger(tag)
    }
}
