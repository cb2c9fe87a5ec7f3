/*
 * Started service that, within a single onStartCommand, goes to the foreground with a call
 * notification, opens WebRTCCallActivity in a new task and calls lockConnection on
 * SignalRWebSocket. It then drops the notification and stops itself.
 */
package ir.selvilin.irana.controller.service

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import android.view.WindowManager
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.service.notification.NotificationHelper
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity

class ScreenOffCallService:Service() {

    companion object {
        /**
         * Notification id passed to startForeground; stopForeground later removes this same
         * notification.
         */
        const val CALL_SERVICE_NOTIFICATION_ID = 323
    }

    val TAG = "logsss"

    var windowManager: WindowManager? = null
    var powerManager: PowerManager? = null
    var params: WindowManager.LayoutParams? = null
    var keyguardManager : KeyguardManager? = null



    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }




    override fun onCreate() {
            super.onCreate()
    }

    @SuppressLint("WrongConstant")
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Started with startForegroundService, so it has to go to the foreground at once.
        startForeground(
            CALL_SERVICE_NOTIFICATION_ID,
            NotificationHelper(this).sendSimpleNotification(
                "call_channel_id", getString(R.string.app_name), "", WebRTCCallActivity::class.java, 1, "default_group_id"
            ).build()
        )
        try {
            val intent = Intent(baseContext, WebRTCCallActivity::class.java)
            if (Build.VERSION.SDK_INT >= 26) {
                intent.addFlags(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                )
            }
            // Starting an activity from a service context rather than an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            baseContext.startActivity(intent)
            // Reached only if startActivity did not throw, so the connection is locked only when
            // the call screen was launched.
            SignalRWebSocket.apply {
                lockConnection()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Could not start call activity", e)
        }
        // The notification is removed and the service stops even if launching the activity failed;
        // stopSelf(startId) is ignored if a newer start has arrived since.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf(startId)
        return super.onStartCommand(intent, flags, startId)
    }
}
