/*
 * Wraps one group chat's details under the JSON "data" key; data is null when that key holds null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class GroupChatDetailsContainer(
        @SerializedName("data")
        val data: GroupChatDetailsResponse?
) : BaseResponses()
