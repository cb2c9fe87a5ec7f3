/*
 * Holds the caller's current plan as flat current-prefixed fields, plus a queue of
 * CommercePlanQueueItem entries, and arrives as the data of CommercePlanMineResponse. Each key
 * also accepts a capitalised alternate when Gson reads JSON, so camelCase and PascalCase payloads
 * both map here.
 */
package ir.selvilin.irana.mvvm.data.models.remote.commerce

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor that Gson can use. Keys
 * missing from the JSON therefore stay null or false, and the start and end times stay unparsed
 * strings.
 */
data class CommercePlanMine(
    @SerializedName(value = "currentProductId", alternate = ["CurrentProductId"])
    val currentProductId: Int? = null,
    @SerializedName(value = "currentTitle", alternate = ["CurrentTitle"])
    val currentTitle: String? = null,
    @SerializedName(value = "currentStartsAt", alternate = ["CurrentStartsAt"])
    val currentStartsAt: String? = null,
    @SerializedName(value = "currentEndsAt", alternate = ["CurrentEndsAt"])
    val currentEndsAt: String? = null,
    @SerializedName(value = "currentIsLifetime", alternate = ["CurrentIsLifetime"])
    val currentIsLifetime: Boolean = false,
    @SerializedName(value = "currentIcon", alternate = ["CurrentIcon"])
    val currentIcon: String? = null,
    @SerializedName(value = "currentBgColor", alternate = ["CurrentBgColor"])
    val currentBgColor: String? = null,
    @SerializedName(value = "queue", alternate = ["Queue"])
    val queue: List<CommercePlanQueueItem>? = null
)
