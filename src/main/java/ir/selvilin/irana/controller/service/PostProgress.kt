/*
 * Posts an "uploadProgress" event on the default EventBus carrying the upload's local key and
 * percentage, the same event UploadProgressCallback posts directly.
 */
package ir.selvilin.irana.controller.service

import ir.selvilin.irana.model.eventBus.GenericEvent
import org.greenrobot.eventbus.EventBus

suspend fun postProgress(localKey: String, percentage: Int) {
    EventBus.getDefault()
        .post(
            GenericEvent(
                message = "uploadProgress",
                dataModel = mapOf(
                    "localKey" to localKey,
                    "percentage" to percentage
                )
            )
        )
}
