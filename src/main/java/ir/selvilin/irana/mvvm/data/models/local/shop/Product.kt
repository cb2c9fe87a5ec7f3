package ir.selvilin.irana.mvvm.data.models.local.shop

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "products")
data class Product(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    @Expose(serialize = true, deserialize = false)
    @SerializedName("TileId")
    var tileId: Int = 0,
    @SerializedName("ShoppingTitle")
    var productName: String = "",
    @SerializedName("ShoppingImage")
    var productPic: String = "",
    @SerializedName("ShoppingPrice")
    var productPrice: String = "0",
    @SerializedName("ShoppingType")
    var productType: String = "",
    @SerializedName("ShoppingId")
    var productId: String = "",
    @SerializedName("PercentageOfPointsAllowed")
    var percentOfPointsAllowed: Int = 0,
    @SerializedName("DiscountPercent")
    var discountPercent: Int = 0,
    var productCount: Int = 0,
    var invoiceId: Int = 0
) : Serializable
