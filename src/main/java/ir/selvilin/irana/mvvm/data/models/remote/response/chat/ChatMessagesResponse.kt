/*
 * Carries a chat message fetch result, nesting its messages and deleted ids under the JSON "data"
 * key.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

class ChatMessagesResponse : BaseResponses() {
    @SerializedName("data")
    var chatMessagesData: ChatMessagesData? = null
}
