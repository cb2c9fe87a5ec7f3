package ir.selvilin.irana.mvvm.data.models.local

/**
 * The eventData of a custom-payment tile: up to three suggested amounts and whether a discount
 * code or the score may be used.
 */
data class CustomPaymentEventData(
    var suggestedPrice1: Long? = null,
    var suggestedPrice2: Long? = null,
    var suggestedPrice3: Long? = null,
    var allowUseDiscountCode: Boolean? = null,
    var allowUseScore: Boolean? = null
)
