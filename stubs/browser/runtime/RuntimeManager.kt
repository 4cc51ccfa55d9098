// Stand-in for the browser SDK (sdk.browser.core): its runtime, which the browser views hold while they live.
package runtime

/** Counts the browser views that use the runtime; the last release lets [reset] start it afresh. */
class RuntimeManager private constructor() {
    var users = 0
        private set
    var generation = 0
        private set

    @Synchronized
    fun attach() {
        users++
    }

    @Synchronized
    fun release() {
        if (users > 0) users--
    }

    /** Starts a new runtime once no view uses the old one. */
    @Synchronized
    fun reset() {
        if (users == 0) generation++
    }

    companion object {
        private val instance = RuntimeManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
