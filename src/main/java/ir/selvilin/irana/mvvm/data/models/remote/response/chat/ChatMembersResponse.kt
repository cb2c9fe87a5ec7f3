/*
 * Wraps the chat member list read from the JSON "data" key, alongside the fields shared by every
 * base response.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class ChatMembersResponse(
        @SerializedName("data")
        var MChatMembers: List<MChatMember>?
) : BaseResponses()
