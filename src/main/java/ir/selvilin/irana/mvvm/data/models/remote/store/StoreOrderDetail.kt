/*
 * An order's status and its lines; items is nullable, so null and an empty list are separate
 * cases.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreOrderDetail(
    val id: Int = 0,
    val status: Int = 0,
    val items: List<StoreOrderLine>? = null,
)
