/*
 * Fetches one user calendar event by id from the remote API and applies it locally through
 * UserCalendarRepository; a non-positive id, an empty body, a failed response, a missing database
 * or any exception just returns.
 */
package ir.selvilin.irana.controller.service.notification

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarRepository

suspend fun applyUserCalendarEvent(id: Int, service: NotifService) {
    try {
        if (id <= 0) return

        val response = RetrofitInstance.api.userCalendarGet(id)
        val event = response.body()?.data ?: return
        if (!response.isSuccessful) return

        val database = MApp.database ?: return
        UserCalendarRepository(service.applicationContext, database).applyRemoteEvent(event)
    } catch (e: Exception) {
    }
}
