/*
 * Writes one event to the device calendar through DeviceCalendarSync by building a
 * UserCalendarEventEntity from separate date and time fields, and does nothing when calendar
 * permission is missing.
 */
package ir.selvilin.irana.mvvm.util

import android.content.Context
import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper
import ir.selvilin.irana.mvvm.util.usercalendar.DeviceCalendarSync
import java.util.Calendar

object CalendarEvent {
    fun addEventToCalendar(
        context: Context,
        description: String?,
        title: String?,
        location: String?,
        startYear: Int,
        startMonth: Int,
        startDay: Int,
        endYear: Int,
        endMonth: Int,
        endDay: Int,
        startHour: Int,
        startMinute: Int,
        endHour: Int,
        endMinute: Int,
        allDay: Boolean?,
        recurrenceRule: String?
    ) {
        // Returns silently without permission, so callers get no sign that nothing was written.
        if (!DeviceCalendarSync.hasPermission(context)) return

        val calStart = Calendar.getInstance()
        val calEnd = Calendar.getInstance()

        // Calendar months are zero-based, so startMonth 0 is January; seconds and milliseconds
        // keep the current time's values because set does not clear them.
        calStart.set(startYear, startMonth, startDay, startHour, startMinute)
        calEnd.set(endYear, endMonth, endDay, endHour, endMinute)

        // Each call gets a new time-based clientKey, so calls never update an earlier entry.
        val entity = UserCalendarEventEntity(
            title = title.orEmpty(),
            content = description.orEmpty(),
            clientKey = "legacy-${System.currentTimeMillis()}",
            startAt = UserCalendarDateHelper.toServerDate(calStart.timeInMillis),
            endAt = UserCalendarDateHelper.toServerDate(calEnd.timeInMillis),
            startAtMillis = calStart.timeInMillis,
            endAtMillis = calEnd.timeInMillis,
            allDay = allDay == true,
            location = location,
            remindMinutes = 60,
        )
        // In the entity passed here, a null title or description is stored as an empty string, and
        // a null allDay counts as false.
        DeviceCalendarSync.upsert(context, entity)
    }
}
