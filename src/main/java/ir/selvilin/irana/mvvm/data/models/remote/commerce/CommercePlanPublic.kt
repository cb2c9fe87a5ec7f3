/*
 * Describes one publicly listed plan with display fields and a list of AppOnAPI.CommerceOfferDto
 * offers. Each one arrives as an element of the data list in CommercePlanListResponse.
 */
package ir.selvilin.irana.mvvm.data.models.remote.commerce

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.mvvm.data.api.AppOnAPI

/**
 * Only offers has no capitalised alternate key, so it is read from the exact key offers.
 */
data class CommercePlanPublic(
    @SerializedName(value = "productId", alternate = ["ProductId"])
    val productId: Int = 0,
    @SerializedName(value = "title", alternate = ["Title"])
    val title: String? = null,
    @SerializedName(value = "description", alternate = ["Description"])
    val description: String? = null,
    @SerializedName(value = "icon", alternate = ["Icon"])
    val icon: String? = null,
    @SerializedName(value = "bgColor", alternate = ["BgColor"])
    val bgColor: String? = null,
    @SerializedName("offers")
    val offers: List<AppOnAPI.CommerceOfferDto>? = null
)
