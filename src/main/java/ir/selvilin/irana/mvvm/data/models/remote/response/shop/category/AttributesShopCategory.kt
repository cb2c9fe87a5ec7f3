package ir.selvilin.irana.mvvm.data.models.remote.response.shop.category

import com.google.gson.annotations.SerializedName

/**
 * A filter attribute of a store category with its values.
 */
data class AttributesShopCategory(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("values") val values: List<AttributeValue>? = null
)

data class AttributeValue(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null
)
