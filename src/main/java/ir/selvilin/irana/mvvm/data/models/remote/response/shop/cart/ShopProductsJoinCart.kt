package ir.selvilin.irana.mvvm.data.models.remote.response.shop.cart

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.products.ShopProduct

/**
 * Reply of api/cart: the cart's products with their current prices and the total.
 */
data class ShopProductsJoinCart(
    @SerializedName("data") val products: List<ShopProduct>? = null,
    @SerializedName("totalPrice") val totalPrice: Long = 0
) : BaseResponses()
