package ir.selvilin.irana.mvvm.data.models.remote.response.shop.products

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

/**
 * A page of store products.
 */
data class ShopProductsResponse(
    @SerializedName("data") val products: List<ShopProduct>? = null
) : BaseResponses()
