package ir.selvilin.irana.mvvm.data.models.remote.store

/**
 * The envelope of the api/Store replies: result 1 is success.
 */
data class StoreApiResponse<T>(
    val result: Int = 0,
    val msg: String? = null,
    val data: T? = null
)
