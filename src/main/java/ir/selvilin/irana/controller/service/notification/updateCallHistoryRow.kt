package ir.selvilin.irana.controller.service.notification

import ir.selvilin.irana.controller.MApp

/**
 * @remark
 * Updates the call history row of a room with the given status, date and time.
 */
suspend fun updateCallHistoryRow(
    isSeen: Int,
    date: String,
    time: String,
    roomName: String,
) {
    // Without a database the update is skipped without error.
    MApp.database?.callHistoryDao?.updateCallHistoryByRoomName(isSeen, date, time, roomName)
}
