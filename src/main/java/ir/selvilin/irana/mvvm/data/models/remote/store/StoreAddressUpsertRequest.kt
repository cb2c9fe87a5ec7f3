package ir.selvilin.irana.mvvm.data.models.remote.store

/**
 * Body of POST api/Store/addresses.
 */
data class StoreAddressUpsertRequest(
    val title: String? = null,
    val firstName: String = "",
    val lastName: String = "",
    val phone: String? = null,
    val province: String = "",
    val city: String = "",
    val line: String? = null,
    val postalCode: String? = null
)
