package ir.selvilin.irana.controller.service.notification

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance

/**
 * @remark
 * Reports delivery of the call for the given room to the server.
 */
suspend fun notifyCallDelivery(roomName: String) {
    // Errors are not caught here; they reach the caller.
    RetrofitInstance.api.sendCallDelivery(roomName)
}
