/*
 * Maps a chat-deletion reply whose JSON data array lists chat ids. The list stays null when data
 * is absent.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class ChatDeletionResponse(
    @SerializedName("data")
    var chatsShouldDeleted: List<Int>?
) : BaseResponses()
