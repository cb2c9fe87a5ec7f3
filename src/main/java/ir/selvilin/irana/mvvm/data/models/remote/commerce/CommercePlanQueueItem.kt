/*
 * Describes one entry in the queue list of CommercePlanMine. It repeats the fields that
 * CommercePlanMine holds for the current plan, without the current prefix, and adds a numeric
 * status code.
 */
package ir.selvilin.irana.mvvm.data.models.remote.commerce

import com.google.gson.annotations.SerializedName

/**
 * When a key is absent, status is a Short that falls back to 0 and productId an Int that falls
 * back to 0. Both dates stay as the raw strings sent by the server.
 */
data class CommercePlanQueueItem(
    @SerializedName(value = "productId", alternate = ["ProductId"])
    val productId: Int = 0,
    @SerializedName(value = "title", alternate = ["Title"])
    val title: String? = null,
    @SerializedName(value = "status", alternate = ["Status"])
    val status: Short = 0,
    @SerializedName(value = "startsAt", alternate = ["StartsAt"])
    val startsAt: String? = null,
    @SerializedName(value = "endsAt", alternate = ["EndsAt"])
    val endsAt: String? = null,
    @SerializedName(value = "icon", alternate = ["Icon"])
    val icon: String? = null,
    @SerializedName(value = "bgColor", alternate = ["BgColor"])
    val bgColor: String? = null,
    @SerializedName(value = "isLifetime", alternate = ["IsLifetime"])
    val isLifetime: Boolean = false
)
