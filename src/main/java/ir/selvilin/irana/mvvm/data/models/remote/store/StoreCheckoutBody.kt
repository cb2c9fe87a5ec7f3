/*
 * Checkout request body; every field has a default, payment defaulting to 2.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreCheckoutBody(
    val addressId: Int? = null,
    val coupon: String? = null,
    val shippingCode: String? = null,
    val payment: Int = 2,
    val useScore: Boolean = false,
    val paymentCallBackUrl: String? = null
)
