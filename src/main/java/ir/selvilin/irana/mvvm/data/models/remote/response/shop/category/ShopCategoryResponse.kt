/*
 * Gson model of a sub-category page: the data array maps to categories, and each ShopCategory
 * carries an id, a title and an image path.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.shop.category

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

/**
 * A page of the sub-categories of a store category.
 */
data class ShopCategoryResponse(
    @SerializedName("data") val categories: List<ShopCategory>? = null
) : BaseResponses()

/**
 * An absent id stays 0, and an absent title or image stays null.
 */
data class ShopCategory(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("image") val image: String? = null
)
