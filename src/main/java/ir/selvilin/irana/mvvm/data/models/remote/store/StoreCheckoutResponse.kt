/*
 * Checkout reply with status flags, an order id and an optional invoice; every field has a
 * default, so no-argument construction works.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreCheckoutResponse(
    val result: Int = 0,
    val msg: String? = null,
    val paid: Boolean = false,
    val needsGateway: Boolean = false,
    val atu: String? = null,
    val orderId: Int = 0,
    val data: StoreCheckoutInvoice? = null,
)
