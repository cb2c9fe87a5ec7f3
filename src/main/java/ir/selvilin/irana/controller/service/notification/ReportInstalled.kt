package ir.selvilin.irana.controller.service.notification

import com.google.firebase.messaging.RemoteMessage
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance

/**
 * Sends the message data to the installed endpoint.
 */
suspend fun reportInstalled(remoteMessage: RemoteMessage) {
    // Failures propagate to the caller.
    RetrofitInstance.api.installed(remoteMessage.data)
}
