package ir.selvilin.irana.mvvm.data.models.remote.response.shop.search

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.products.ShopProduct

/**
 * Products matching a store search.
 */
data class ShopSearchResponse(
    @SerializedName("data") val products: List<ShopProduct>? = null
) : BaseResponses()
