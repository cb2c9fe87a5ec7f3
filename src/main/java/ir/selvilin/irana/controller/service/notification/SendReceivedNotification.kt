package ir.selvilin.irana.controller.service.notification

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance

/**
 * Reports the received notification data to the server.
 */
suspend fun sendReceivedNotification(data: Map<String, String>) {
    // Network errors are not caught here; they reach the caller.
    RetrofitInstance.api.receiveNotification(data)
}
