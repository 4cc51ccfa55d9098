/*
 * Each method ignores its Context and forwards the event id, page and any values to
 * EventTracker.trackEvent, so callers that hold a Context keep one call shape.
 */
package app.util

import android.content.Context
import com.zenvetia.calligraphy.utils.EventTracker

/** Analytics calls that pass their Context; reported like [EventTracker] (event, page, values). */
object AnalyticsTracker {

    @JvmStatic
    fun track(context: Context?, eventId: String, page: String?) = EventTracker.trackEvent(eventId, page)

    @JvmStatic
    fun trackEvent(context: Context?, eventId: String, page: String?, vararg values: Any?) =
        EventTracker.trackEvent(eventId, page, *values)

    @JvmStatic
    fun recordEvent(context: Context?, eventId: String, page: String?) = EventTracker.trackEvent(eventId, page)

    /**
     * The Int goes through as the single vararg value; trackWithValue does the same.
     */
    @JvmStatic
    fun recordEventWithValue(context: Context?, eventId: String, page: String?, value: Int) =
        EventTracker.trackEvent(eventId, page, value)

    @JvmStatic
    fun trackWithValue(context: Context?, eventId: String, page: String?, value: Int) =
        EventTracker.trackEvent(eventId, page, value)
}
