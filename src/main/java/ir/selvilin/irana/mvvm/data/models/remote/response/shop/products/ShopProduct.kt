package ir.selvilin.irana.mvvm.data.models.remote.response.shop.products

import com.google.gson.annotations.SerializedName

/**
 * A store product as the product lists show it.
 */
data class ShopProduct(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("price") val price: Long = 0,
    @SerializedName("discountPercent") val discountPercent: Int = 0,
    @SerializedName("count") val count: Int = 0
)
