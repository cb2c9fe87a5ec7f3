/*
 * One cart line for StoreCartPutBody: a SKU id and quantity.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreCartPutItem(val skuId: Int, val qty: Int)
