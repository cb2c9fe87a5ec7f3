package ir.selvilin.irana.mvvm.data.models.requests.buytile

/**
 * Body of api/CheckDiscountCode: the (encrypted) code, the price it applies to and extra data.
 */
data class CheckDiscountRequest(
    var code: String = "",
    var price: Long = 0,
    var exData: String = ""
)
