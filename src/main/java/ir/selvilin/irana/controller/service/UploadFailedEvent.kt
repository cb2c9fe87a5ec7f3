/*
 * Posts an uploadProgress GenericEvent on the default EventBus for localKey, carrying a null
 * percentage instead of a number.
 */
package ir.selvilin.irana.controller.service

import ir.selvilin.irana.model.eventBus.GenericEvent
import org.greenrobot.eventbus.EventBus

internal class UploadFailedEvent(
    private val localKey: String,
) {
    operator fun invoke() {
        EventBus.getDefault().post(
            GenericEvent(
                "uploadProgress",
                mapOf(
                    "localKey" to localKey,
                    "percentage" to null,
                ),
            ),
        )
    }
}
