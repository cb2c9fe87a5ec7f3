/*
 * Wraps the reply to creating a private chat, pairing the shared base response fields with a
 * KeyValue payload read from the JSON "data" key.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.KeyValue
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class PrivateChatCreationResponse(@SerializedName("data") var keyValue: KeyValue) :
    BaseResponses()
