/*
 * Decides whether a push message is still fresh enough to ring. It reads the world clock date from
 * BaseRepository and sends a call notification only when less than 40 seconds passed between the
 * message's sent time and that date.
 */
package ir.selvilin.irana.controller.service.notification

import com.google.firebase.messaging.RemoteMessage
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import java.util.Date
import org.joda.time.Interval

/**
 * Load world clock date and send call notification if the message was sent less than 40 seconds before it
 */
suspend fun checkByWorldClock(remoteMessage: RemoteMessage, service: NotifService) {
    val worldClockDate: Date? = try {
        val repository = BaseRepository(MApp.database!!)
        repository.getWorldClockDate()
    } catch (e: Exception) {
        return
    }

    try {
        if (worldClockDate != null) {
            // Joda Interval throws if the world clock date is before sentTime, so the catch below
            // then drops the notification.
            val duration = Interval(
                remoteMessage.sentTime,
                worldClockDate.time
            ).toDurationMillis()
            if (duration < 40 * 1000) {
                service.sendCallNotification(remoteMessage)
            }
        }
    } catch (e: Exception) {

    }
}
