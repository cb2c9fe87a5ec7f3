/*
 * Invoice id, Long price and atu, each defaulting to zero or null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreCheckoutInvoice(val invoiceId: Int = 0, val price: Long = 0L, val atu: String? = null)
