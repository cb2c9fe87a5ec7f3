/*
 * Schedules one exact alarm per calendar event, keyed by the event's local id, which delivers
 * ACTION_FIRE with the event's title and content to UserCalendarAlarmReceiver. reschedule is the
 * entry point: it always cancels first, then decides from the entity's state whether and when to
 * arm a new alarm. scheduleAt does the arming. Every alarm pending intent comes from
 * alarmPendingIntent and requestCode, so cancel finds the same alarm that scheduleAt set.
 */
package ir.selvilin.irana.mvvm.util.usercalendar

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity

object UserCalendarAlarmScheduler {

    private const val TAG = "UserCalAlarm"

    const val ACTION_FIRE = "ir.selvilin.irana.USER_CALENDAR_ALARM"
    const val EXTRA_LOCAL_ID = "localId"
    const val EXTRA_TITLE = "title"
    const val EXTRA_CONTENT = "content"
    const val EXTRA_SERVER_ID = "serverId"

    /**
     * The receiver creates the notification channel under this id.
     */
    const val CHANNEL_ID = "user_calendar_reminder_v1"
    const val CHANNEL_NAME = "یادآوری تقویم من"

    /** آلارم قبلی رویداد را لغو می‌کند و در صورت نیاز آن را دوباره زمان‌بندی می‌کند */
    fun reschedule(context: Context, entity: UserCalendarEventEntity) {
        val ctx = context.applicationContext
        // Ids of zero or below are never scheduled; cancel applies the same guard.
        if (entity.localId <= 0L) {
            Log.w(TAG, "skip schedule: invalid localId=${entity.localId}")
            return
        }
        // Cancelling before any other check means a deleted, inactive or unreminded event is left
        // with no alarm.
        cancel(ctx, entity.localId)
        // Only events with status 0 and a non-negative remindMinutes are armed.
        if (entity.isDeleted || entity.status != UserCalendarDateHelper.STATUS_ACTIVE) return
        if (entity.remindMinutes < 0) return
        val computed = UserCalendarDateHelper.computeNextRemindMillis(
            entity.startAtMillis,
            entity.remindMinutes,
            entity.status
        )
        // A null from the date helper means the reminder time has already passed.
        if (computed == null) {
            Log.d(TAG, "skip schedule localId=${entity.localId}: remind already past")
            return
        }
        // اگر زمان ذخیره‌شده هنوز در آینده است و دیرتر از زمان محاسبه‌شده نیست، همان به کار می‌رود
        var fireAt = computed
        val persisted = entity.nextRemindAtMillis
        // Example: computed is 10:00, the stored time is 09:55 and now is 09:00, so the alarm is
        // set for 09:55. A stored time less than 1.5 s from now is ignored, as is one later than
        // computed.
        if (persisted != null && persisted > System.currentTimeMillis() + 1500L
            && persisted <= fireAt) {
            fireAt = persisted
        }
        scheduleAt(ctx, entity, fireAt)
        Log.d(TAG, "scheduled localId=${entity.localId} at=$fireAt title=${entity.title}")
    }

    /** همهٔ رویدادهای داده‌شده را از نو زمان‌بندی می‌کند */
    fun rescheduleAll(context: Context, entities: List<UserCalendarEventEntity>) {
        // Each entity is handled on its own; invalid ones are logged and skipped.
        for (e in entities) reschedule(context, e)
    }

    fun cancel(context: Context, localId: Long) {
        if (localId <= 0L) return
        val ctx = context.applicationContext
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The extras are empty here because PendingIntent matching compares action, component and
        // request code but not extras. This still finds the alarm that scheduleAt set for the same
        // localId.
        val pi = alarmPendingIntent(ctx, localId, "", "", 0)
        am.cancel(pi)
    }

    private fun scheduleAt(context: Context, entity: UserCalendarEventEntity, atMillis: Long) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = alarmPendingIntent(
            context,
            entity.localId,
            entity.title,
            entity.content ?: "",
            entity.serverId
        )
        // AlarmClock list preview: با تپ کاربر وارد تقویم من می‌شود
        val showIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(UserCalendarAlarmReceiver.EXTRA_OPEN_USER_CALENDAR, true)
            putExtra(UserCalendarAlarmReceiver.EXTRA_USER_CALENDAR_LOCAL_ID, entity.localId)
        }
        // The request code is offset by 17 from the alarm's code. For example, localId 42 gives
        // 91042 for the broadcast and 91059 for this activity intent.
        val showPi = PendingIntent.getActivity(
            context,
            requestCode(entity.localId) + 17,
            showIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        try {
            // setAlarmClock fires exactly, even in idle mode, and shows showPi as the upcoming
            // alarm. If it throws, the fallback below uses the most exact call the device allows.
            am.setAlarmClock(AlarmManager.AlarmClockInfo(atMillis, showPi), pi)
        } catch (e: Exception) {
            Log.w(TAG, "setAlarmClock failed; fallback", e)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android S exact alarms may be disallowed, so canScheduleExactAlarms
                    // chooses between exact and inexact delivery while idle.
                    val can =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) am.canScheduleExactAlarms()
                        else true
                    if (can) {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pi)
                    } else {
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pi)
                    }
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, atMillis, pi)
                }
            } catch (e2: Exception) {
                Log.e(TAG, "failed to schedule alarm", e2)
            }
        }
    }

    /**
     * Keeps the last five digits of localId and adds 91000; a remainder of 0 maps to 91001.
     * Example: 100042 leaves 42, giving 91042.
     */
    private fun requestCode(localId: Long): Int = (localId % 100_000).toInt().let { if (it == 0) 91001 else 91000 + it }

    private fun alarmPendingIntent(
        context: Context,
        localId: Long,
        title: String,
        content: String,
        serverId: Int
    ): PendingIntent {
        // The action and component must match the receiver's action check and cancel's lookup.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent with these
        // values.
        val intent = Intent(context, UserCalendarAlarmReceiver::class.java).apply {
            action = ACTION_FIRE
            putExtra(EXTRA_LOCAL_ID, localId)
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_CONTENT, content)
            putExtra(EXTRA_SERVER_ID, serverId)
        }
        return PendingIntent.getBroadcast(
            context,
            requestCode(localId),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

}
