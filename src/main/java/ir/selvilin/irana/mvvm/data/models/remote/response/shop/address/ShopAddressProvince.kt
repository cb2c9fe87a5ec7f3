package ir.selvilin.irana.mvvm.data.models.remote.response.shop.address

/**
 * A province or city as the address lists show it.
 */
data class ShopAddressProvince(
    val id: Int = 0,
    val text: String = ""
)
