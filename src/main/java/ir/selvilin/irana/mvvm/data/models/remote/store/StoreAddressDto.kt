package ir.selvilin.irana.mvvm.data.models.remote.store

/**
 * A saved shipping address.
 */
data class StoreAddressDto(
    val id: Int = 0,
    val title: String? = null,
    val city: String? = null,
    val address: String? = null,
    val phone: String? = null
)
