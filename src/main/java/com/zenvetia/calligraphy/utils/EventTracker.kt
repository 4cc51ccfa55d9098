/*
 * Every public call ends in report, which drops events with an empty id, puts the page under
 * "page" and the flattened extra values under "value", then hands the map to MobclickAgent with
 * the application Context. Arrays and collections nested in the values are unpacked recursively,
 * and nulls are skipped.
 */
package com.zenvetia.calligraphy.utils

import app.util.AppContextHolder
import com.umeng.analytics.MobclickAgent

/**
 * Analytics: every call reports one event to UMeng with the page it happened on and, when given,
 * the extra values (joined with ","). Values may be single strings or arrays of them.
 */
object EventTracker {

    /** Reports [eventId] (or [value] when no id is given) on [currentPage] (or [page]). */
    fun track(
        eventId: String = "",
        currentPage: String? = null,
        pageKey: Any? = null,
        page: String? = null,
        value: String? = null
    ) {
        // pageKey is wrapped in an array so that a null or nested value goes through the same
        // flattening; e.g. track(value = "share") reports event "share" with no params.
        report(eventId.ifEmpty { value.orEmpty() }, currentPage ?: page, arrayOf(pageKey))
    }

    /**
     * The vararg array is passed through as is, so a caller's own array passed without spreading
     * arrives nested and is unpacked by flatten.
     */
    fun track(eventId: String, currentPage: String?, vararg values: Any?) = report(eventId, currentPage, values)

    @JvmStatic
    fun trackEvent(eventId: String, pageName: String?, vararg values: Any?) = report(eventId, pageName, values)

    @JvmStatic
    @JvmOverloads
    fun trackClick(eventCode: String, pageKey: String?, buttonKey: String? = null) =
        report(eventCode, pageKey, arrayOf(buttonKey))

    fun logEvent(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    fun onEvent(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    fun onEventWithParams(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    /**
     * Reports with no extra values, so only "page" can be set.
     */
    fun trackPage(eventId: String, page: String?) = report(eventId, page, emptyArray())

    fun trackPageEvent(eventId: String, page: String?) = report(eventId, page, emptyArray())

    fun trackSpm(eventId: String, page: String?) = report(eventId, page, emptyArray())

    fun recordEvent(eventId: String, page: String?) = report(eventId, page, emptyArray())

    fun reportEvent(eventId: String, page: String?) = report(eventId, page, emptyArray())

    fun trackWithParams(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    fun trackEventWithParams(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    fun trackEventParams(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    fun trackWithArgs(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    fun trackValues(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    fun recordEventWithParams(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    fun reportEventWithValues(eventId: String, page: String?, vararg values: Any?) = report(eventId, page, values)

    private fun report(eventId: String, page: String?, values: Array<out Any?>) {
        // With no event id nothing is reported, even when values are present.
        if (eventId.isEmpty()) return
        val params = HashMap<String, Any>()
        if (!page.isNullOrEmpty()) params["page"] = page
        val flat = ArrayList<String>()
        flatten(values, flat)
        // e.g. values ("a", null, ["b", "c"]) give value "a,b,c"; when nothing is left the key is
        // omitted.
        if (flat.isNotEmpty()) params["value"] = flat.joinToString(",")
        MobclickAgent.onEventObject(AppContextHolder.getInstance().getContext(), eventId, params)
    }

    /**
     * Depth-first, in argument order; collections are copied to arrays so that one recursive path
     * handles both.
     */
    private fun flatten(values: Array<out Any?>, out: MutableList<String>) {
        for (v in values) {
            when (v) {
                null -> Unit
                is Array<*> -> flatten(v, out)
                is Collection<*> -> flatten(v.toTypedArray(), out)
                else -> out.add(v.toString())
            }
        }
    }
}
