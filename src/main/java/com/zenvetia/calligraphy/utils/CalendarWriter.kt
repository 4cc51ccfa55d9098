package com.zenvetia.calligraphy.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Check-in reminders in the device calendar (needs the calendar permissions). [addEvent] writes a
 * timed event with an alarm at its start; [addReminder] turns the reminder off again by removing
 * the events with that title and description.
 */
object CalendarWriter {

    /** The id of the new event, or null when the device has no calendar or the write failed. */
    @JvmStatic
    fun addEvent(resolver: ContentResolver, startMillis: Long, endMillis: Long, title: String?, description: String?): Long? {
        val calendarId = firstCalendarId(resolver) ?: return null
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title.orEmpty())
            put(CalendarContract.Events.DESCRIPTION, description.orEmpty())
            put(CalendarContract.Events.DTSTART, startMillis)
            put(CalendarContract.Events.DTEND, maxOf(endMillis, startMillis))
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, 1)
        }
        val eventId = resolver.insert(CalendarContract.Events.CONTENT_URI, values)?.lastPathSegment?.toLongOrNull() ?: return null
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.MINUTES, 0)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        })
        return eventId
    }

    /** Removes the reminder events named [title] with [description]; how many were removed. */
    @JvmStatic
    fun addReminder(resolver: ContentResolver, title: String?, description: String?): Int =
        resolver.delete(
            CalendarContract.Events.CONTENT_URI,
            "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DESCRIPTION} = ?",
            arrayOf(title.orEmpty(), description.orEmpty())
        )

    private fun firstCalendarId(resolver: ContentResolver): Long? =
        resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)?.use {
            if (it.moveToFirst()) it.getLong(0) else null
        }
}
