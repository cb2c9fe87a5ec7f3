/*
 * Turns a fired reminder alarm into a high-priority notification that opens MainActivity at the
 * user calendar, then clears the event's stored reminder time. onReceive calls ensureChannel so
 * the channel exists before posting, and canPostNotifications so posting is skipped when the
 * runtime permission is missing. The incoming intent is built by UserCalendarAlarmScheduler, which
 * shares the action, extra keys and channel id with this class.
 */
package ir.selvilin.irana.mvvm.util.usercalendar

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserCalendarAlarmReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "UserCalAlarmRx"
        /**
         * Both the notification here and the scheduler's alarm-clock preview intent put these
         * extras on the MainActivity intent.
         */
        const val EXTRA_OPEN_USER_CALENDAR = "open_user_calendar"
        const val EXTRA_USER_CALENDAR_LOCAL_ID = "user_calendar_local_id"

        /**
         * Does nothing before Android O and when the channel already exists. An app cannot change
         * a channel's importance or vibration after the channel is created, so edits to these
         * settings only reach fresh installs or a new channel id.
         */
        fun ensureChannel(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (mgr.getNotificationChannel(UserCalendarAlarmScheduler.CHANNEL_ID) != null) return
            val ch = NotificationChannel(
                UserCalendarAlarmScheduler.CHANNEL_ID,
                UserCalendarAlarmScheduler.CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "یادآوری رویدادهای تقویم شخصی"
                enableVibration(true)
                setShowBadge(true)
            }
            mgr.createNotificationChannel(ch)
        }

        /**
         * Before API 33 notifications need no runtime permission, so only newer versions check
         * POST_NOTIFICATIONS.
         */
        fun canPostNotifications(context: Context): Boolean {
            if (Build.VERSION.SDK_INT < 33) return true
            return ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Ignores a null intent and any broadcast whose action is not the scheduler's fire action.
        if (intent?.action != UserCalendarAlarmScheduler.ACTION_FIRE) return
        val appCtx = context.applicationContext
        ensureChannel(appCtx)

        val title = intent.getStringExtra(UserCalendarAlarmScheduler.EXTRA_TITLE) ?: "یادآوری"
        val content = intent.getStringExtra(UserCalendarAlarmScheduler.EXTRA_CONTENT) ?: ""
        // A missing extra yields 0, which later skips the database cleanup.
        val localId = intent.getLongExtra(UserCalendarAlarmScheduler.EXTRA_LOCAL_ID, 0L)

        try {
            val openIntent = Intent(appCtx, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra(EXTRA_OPEN_USER_CALENDAR, true)
                putExtra(EXTRA_USER_CALENDAR_LOCAL_ID, localId)
            }
            // The request code and the notification id both keep only the last five digits of
            // localId. For localId 123456 the remainder is 23456, giving request code 933456 here
            // and notification id 923456 below. A repeat alarm for the same event therefore
            // replaces its notification and content intent.
            val pi = PendingIntent.getActivity(
                appCtx,
                (910_000 + (localId % 100_000)).toInt(),
                openIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // A blank content falls back to a generic body, and a missing title was already
            // replaced above, so the notification always has text.
            val bodyText = content.ifBlank { "رویداد تقویم" }
            val notif = NotificationCompat.Builder(appCtx, UserCalendarAlarmScheduler.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notif_app)
                .setContentTitle(title)
                .setContentText(bodyText)
                .setStyle(NotificationCompat.BigTextStyle().bigText(bodyText))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pi)
                .setAutoCancel(true)

            // When the permission is denied the reminder is only logged, but the stored reminder
            // time is still cleared below.
            if (canPostNotifications(appCtx)) {
                NotificationManagerCompat.from(appCtx).notify(
                    (900_000 + (localId % 100_000)).toInt(),
                    notif.build()
                )
                Log.d(TAG, "notification posted localId=$localId")
            } else {
                Log.w(TAG, "POST_NOTIFICATIONS denied; cannot show reminder")
            }

            if (localId > 0) {
                // goAsync keeps the broadcast alive past onReceive while the IO work runs. The
                // finally block must call finish in every case, or the system treats the receiver
                // as still running.
                val pending = goAsync()
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        // Cancelling the alarm and setting nextRemindAtMillis to null marks this
                        // reminder as used. A later reschedule then computes the time from the
                        // event instead of reusing the stored one.
                        UserCalendarAlarmScheduler.cancel(appCtx, localId)
                        // Nothing is written if the database or the event row is absent.
                        MApp.database?.userCalendarEventDao()?.let { dao ->
                            dao.getByLocalId(localId)?.let { e ->
                                dao.upsert(e.copy(nextRemindAtMillis = null))
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "clear nextRemind failed", e)
                    } finally {
                        pending.finish()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "alarm notify failed", e)
        }
    }
}
