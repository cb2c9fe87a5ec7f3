/*
 * Registers a notification channel group with the given id and display name, so channels can name
 * it as their group.
 */
package ir.selvilin.irana.controller.service.notification

import android.app.NotificationManager

object NotificationChannelGroup{
    fun createChannelGroup(manager: NotificationManager, id: String, name: String) {
        manager.createNotificationChannelGroup(
            android.app.NotificationChannelGroup(
                id, name
            ),
        )
    }
}
