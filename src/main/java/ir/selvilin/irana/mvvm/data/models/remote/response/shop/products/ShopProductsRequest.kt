package ir.selvilin.irana.mvvm.data.models.remote.response.shop.products

import com.google.gson.annotations.SerializedName

/**
 * Body of api/GetStoreProductWithFilter: the category, the chosen attribute values and the page.
 */
data class ShopProductsRequest(
    @SerializedName("categoryId") val categoryId: Int = 0,
    @SerializedName("attributes") val attributes: List<Int> = emptyList(),
    @SerializedName("pagenum") val pageNum: Int = 1,
    @SerializedName("pagesize") val pageSize: Int = 20
)
