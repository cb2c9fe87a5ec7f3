/*
 * Presents an incoming call. It skips the call when the same sender rang within the last 5
 * seconds. Otherwise it records the ring time as an app event keyed by sender id, posts the call
 * notification, and inserts a call history row with status 1. It then starts the ringtone and
 * schedules stopIncomingCallUi for 40 seconds later.
 */
package ir.selvilin.irana.controller.service.notification

import android.os.Build
import android.os.Handler
import android.os.Looper
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.SingletonRingtonePlayer
import ir.selvilin.irana.controller.utils.currentTime24Format
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.util.Constants
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.delay
import org.joda.time.DateTime

/**
 * @remark
 * Shows incoming call notification, logs history, and starts ringtone plus timeout.
 */
suspend fun NotifService.presentIncomingCall(
    senderId: String,
    fullName: String,
    pic: String,
    receiverId: String,
    roomName: String,
    roomId: String,
    isVoiceCall: Boolean
) {
    val baseRepository = BaseRepository(MApp.database!!)
    val getEvent = baseRepository.getAppEvent(eventName = senderId)

    // eventData holds the previous ring's epoch millis. For example, a stored 1000 and a current
    // 4000 give 3000, which is below 5000, so the repeat push is dropped. abs also catches stored
    // times that are ahead of the device clock.
    if (getEvent != null &&
        abs(Date().time - getEvent.eventData.toLong())< 5000) {
        return
    }

    baseRepository.upsertAppEvent(AppEvents(eventName = senderId, eventData = Date().time.toString()))

    // On Android O and later, any existing call notification is cancelled first. Then 500 ms pass
    // before a new one is posted under the same id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.cancel(Constants.CALL_NOTIF_ID)
        delay(500)
    }

    builder = notificationHelper!!.sendWebRTCNotification(
        channelId            = "call_channel_id",
        fullName             = fullName,
        imageUrl             = pic,
        id                   = senderId,
        receiverId           = receiverId,
        roomName             = roomName,
        roomId               = roomId,
        activityName         = MainActivity::class.java,
        priority             = 2,
        isVoiceCall          = isVoiceCall,
    )
    publishNotification(Constants.CALL_NOTIF_ID, builder, null)

    // senderId must be a decimal integer here, since toInt throws otherwise. By this point the
    // notification has already been posted.
    insertToCallHistoryTable(
        CallHistory(
            userId          = senderId.toInt(),
            roomName        = roomName,
            fullName        = fullName,
            pic             = pic,
            status          = 1,
            date            = persianCurrentDate(),
            time            = currentTime24Format(),
            localDate       = DateTime.now().toString(),
        )
    )

    SingletonRingtonePlayer.instance(baseContext).playRinging()

    // The 40-second stop is posted to the main thread.
    Handler(Looper.getMainLooper()).postDelayed({ stopIncomingCallUi() }, 40000)
}
