/*
 * Parcelable record pairing a message id with its local key, message type and send date string.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeliveryChatMessageResponse(
        var messageId: Int = 0,
        var localKey: String = "",
        var messageType: Int = 0,
        var sendDate: String = "",
) : Parcelable
