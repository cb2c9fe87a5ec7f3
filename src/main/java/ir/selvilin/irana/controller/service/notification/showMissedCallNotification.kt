package ir.selvilin.irana.controller.service.notification

import android.os.Handler
import android.os.Looper
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.currentTime24Format
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import kotlin.random.Random

/**
 * @remark
 * Builds the miss-call notification and updates the room's history row after a short delay.
 */
suspend fun NotifService.showMissedCallNotification(roomName: String) {
    // No database or no history row for the room means no notification.
    val callHistory = MApp.database?.callHistoryDao?.getCallHistoryByRoomName(roomName) ?: return
    id = Random.nextInt(1000000, Int.MAX_VALUE).toString()
    builder = notificationHelper!!.sendMissCallNotification(
        "call_channel_id",
        callHistory.fullName,
        callHistory.pic,
        id,
        MainActivity::class.java,
        0
    )

    // Runs 700 ms later under the random id also given to the image target, so each missed call
    // gets its own notification instead of replacing one.
    val notifId = id
    val notifBuilder = builder
    Handler(Looper.getMainLooper()).postDelayed({
        publishNotification(notifId.toInt(), notifBuilder, null)
        updateCallHistoryTable(
            status   = 0,
            date     = persianCurrentDate(),
            time     = currentTime24Format(),
            roomName = roomName,
        )
    }, 700)
}
