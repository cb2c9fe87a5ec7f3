package ir.selvilin.irana.mvvm.data.models.remote.response.shop.cart

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * A product in the local shop cart with its count (table shop_cart); sent to api/cart as is.
 */
@Entity(tableName = "shop_cart")
data class ShopCart(
    @PrimaryKey
    @SerializedName("productId") var productId: Int = 0,
    @SerializedName("count") var count: Int = 0
)
