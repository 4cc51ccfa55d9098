package analytics

import com.zenvetia.calligraphy.utils.EventTracker

/** Reports a named event with its parameters through the app's event tracker. */
class AnalyticsAgent private constructor() {
    fun track(event: String, params: Map<String, Any?>) {
        EventTracker.track(event, null, *params.map { "${it.key}=${it.value}" }.toTypedArray())
    }

    companion object {
        private val instance = AnalyticsAgent()

        @JvmStatic
        fun getInstance() = instance
    }
}
