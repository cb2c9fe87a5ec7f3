/*
 * Maps a reply whose JSON data array becomes a list of ChatListData entries, each tying a user to
 * a chat.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class ChatListCreationResponse(
    @SerializedName("data")
    val data: List<ChatListData>
) : BaseResponses()
