/*
 * Gson model of a single product's details reply: the data object maps to details, which stays
 * null when the reply carries none.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.shop.productdetails

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

/**
 * A store product's details.
 */
data class ShopProductDetailsResponse(
    @SerializedName("data") val details: ShopProductDetails? = null
) : BaseResponses()

/**
 * price is read as a Long and count as an Int, and either stays 0 when absent; a missing images
 * list stays null rather than empty.
 */
data class ShopProductDetails(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("price") val price: Long = 0,
    @SerializedName("count") val count: Int = 0
)
