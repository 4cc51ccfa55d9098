/*
 * Puts a study event with an alert into the device calendar through the CalendarContract provider.
 * addEventWithReminder drives the flow: queryCalendarId looks for a calendar whose name and
 * account type match this helper's local account, createLocalCalendar makes one if none is found,
 * then insertEvent adds the event and insertReminder attaches a reminder to it. The calendar name,
 * account name, display name and owner all come from getAccountName, so the lookup finds the
 * created calendar only while that value stays the same. Each step catches provider and permission
 * exceptions, prints them and reports failure through its return value instead of throwing.
 */
package com.zenvetia.dailystudy.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.zenvetia.calligraphy.base.AppInfo;

import app.util.VersionUtils;

import java.util.TimeZone;

public class CalendarHelper {
    /**
     * Account type shared by the calendar insert, its sync-adapter URI and the lookup selection; a
     * calendar stored under any other type is not found by queryCalendarId.
     */
    private static String LOCAL_ACCOUNT_TYPE = "LOCAL";

    /**
     * Returns the new calendar's row id, or -1 when the provider returns no URI or one of the
     * caught exceptions is thrown, such as a SecurityException when calendar write permission is
     * missing.
     */
    public static long createLocalCalendar(ContentResolver contentResolver) {
        long calendarId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.NAME, getAccountName());
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, getAccountName());
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, LOCAL_ACCOUNT_TYPE);
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, getAccountName());
            values.put(CalendarContract.Calendars.VISIBLE, 1);
            values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, getAccountName());
            values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
            Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
            // The insert is made as a sync adapter for the LOCAL account, so the URI carries
            // CALLER_IS_SYNCADAPTER plus the same account name and type that are put in the values
            // above.
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, getAccountName())
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, LOCAL_ACCOUNT_TYPE)
                    .build();
            Uri result = contentResolver.insert(calendarUri, values);
            // The id is the last path segment of the returned row URI, so a result ending in
            // /calendars/7 gives 7.
            calendarId = result == null ? -1 : ContentUris.parseId(result);
            return calendarId;
        } catch (SQLiteException | SecurityException | NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Inserts one event into calendar calID with start and end in epoch milliseconds and the
     * device's default time zone, and returns the new event id, or 0 when the insert gives no URI
     * or throws.
     */
    public static long insertEvent(ContentResolver contentResolver, long calID, long startMillis, long endMillis
            , String title, String description) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.CALENDAR_ID, calID);
            // HAS_ALARM only flags the event; the reminder row itself is added separately by
            // insertReminder.
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
            // The event id is read from the last path segment of the returned row URI.
            return uri == null ? 0 : Long.parseLong(uri.getLastPathSegment());
        } catch (SQLiteException | SecurityException | NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the new event id, or -1 when no calendar could be found or created or an exception
     * is caught here; a failed insertEvent passes through as 0, so callers should treat any value
     * of 0 or less as failure.
     */
    public static long addEventWithReminder(ContentResolver contentResolver, long startMillis, long endMillis, String title, String description) {
        try {
            long calendarId = -1;
            //查询日历账户的ID
            calendarId = queryCalendarId(contentResolver);
            if (calendarId <= 0) {
                //创建一个日历账户
                calendarId = createLocalCalendar(contentResolver);
                // A failed creation is tried once more before giving up with -1.
                if (calendarId <= 0) {
                    calendarId = createLocalCalendar(contentResolver);
                    if (calendarId <= 0) {
                        return -1;
                    }

                }
            }
            long eventId = insertEvent(contentResolver, calendarId, startMillis, endMillis, title, description);
            // A reminder needs a real event id, so it is added only for ids above 0; whether it
            // succeeds does not change the returned id.
            if (eventId > 0) {
                //进行提醒设置, 0表示事件开始时提醒
                insertReminder(contentResolver, eventId, 0);
            }
            return eventId;
        } catch (SQLiteException | SecurityException | NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Adds an alert-type reminder timeMinutes before the event's start and returns true only when
     * the provider returns a row URI; 0 alerts at the start time.
     */
    public static boolean insertReminder(ContentResolver contentResolver, long eventId, int timeMinutes) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        // 提前多少时间提醒
        values.put(CalendarContract.Reminders.MINUTES, timeMinutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        try {
            Uri uri = contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
            if (uri != null) {
                return true;
            }
        } catch (SQLiteException | SecurityException | NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the _id of the first calendar whose NAME equals the account name and whose
     * ACCOUNT_TYPE is LOCAL, or -1 when nothing matches or the query fails; the finally block
     * closes the cursor on every path.
     */
    public static int queryCalendarId(ContentResolver contentResolver) {
        Cursor cursor = null;
        int calendarId = -1;
        try {
            String[] selectionArgs = new String[]{getAccountName(), LOCAL_ACCOUNT_TYPE};
            String[] EVENT_PROJECTION = new String[]{
                    CalendarContract.Calendars.NAME,
                    CalendarContract.Calendars._ID,
            };
            String selection = "((" + CalendarContract.Calendars.NAME + " = ?)"
                    +"AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
            cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION, selection, selectionArgs, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // If several calendars share the name, only the first row the cursor returns is
                // used.
                calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                return calendarId;
            }
        } catch (SQLiteException | SecurityException | NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * The local calendar is named after the application's version name, which keeps
     * createLocalCalendar and queryCalendarId using the same value.
     */
    private static String getAccountName() {
        return VersionUtils.getVersionName(AppInfo.getInstance().getApplication());
    }

}
