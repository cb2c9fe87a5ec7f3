/*
 * Stores one call history record, silently skipping it when the database or its DAO is null.
 */
package ir.selvilin.irana.controller.service.notification

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory

suspend fun insertToCallHistoryTable(callHistory: CallHistory) {
    MApp.database?.callHistoryDao?.insertCallHistory(
        callHistory
    )
}
