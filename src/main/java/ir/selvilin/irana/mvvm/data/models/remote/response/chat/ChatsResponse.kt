/*
 * Wraps the list of chat entries returned under the JSON "data" key, together with the shared base
 * response fields.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class ChatsResponse(
        @SerializedName("data")
        var mChatEntries: List<MChatEntry>?
) : BaseResponses()
