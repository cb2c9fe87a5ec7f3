/*
 * Builds an Android notification channel in the given group, shown publicly on the lock screen,
 * and registers it with the NotificationManager.
 */
package ir.selvilin.irana.controller.service.notification

import android.app.Notification
import android.app.NotificationManager
import android.media.RingtoneManager

object NotificationChannel{
    fun createChannel(
        notificationManager: NotificationManager, id: String, name: String, description: String,
        importance: Int, group: String
    ) {
        val channel = android.app.NotificationChannel(id, name, importance).apply {
            this.description = description
            this.group = group
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // From default importance up, lights, vibration and the default notification sound are
            // on; below it, sound and vibration are off.
            if (importance >= NotificationManager.IMPORTANCE_DEFAULT) {
                enableLights(true)
                enableVibration(true)
                this.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null)
            } else {
                enableVibration(false)
                setSound(null, null)
            }
        }
        notificationManager.createNotificationChannel(channel)
    }
}
