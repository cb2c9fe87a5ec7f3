/*
 * One media file entry with its sort position and cover flag; every property has a default.
 */
package ir.selvilin.irana.mvvm.data.models.remote.store

data class StoreMediaItem(
    val fileId: Int = 0,
    val fileName: String? = null,
    val url: String? = null,
    val sort: Int = 0,
    val isCover: Boolean = false,
)
