package ir.selvilin.irana.mvvm.data.models.remote.store

/** بدنه PUT cart */
data class StoreCartPutBody(val items: List<StoreCartPutItem>, val couponCode: String? = null, val addressId: Int? = null)
