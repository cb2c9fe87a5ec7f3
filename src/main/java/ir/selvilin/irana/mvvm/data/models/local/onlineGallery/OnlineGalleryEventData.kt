package ir.selvilin.irana.mvvm.data.models.local.onlineGallery

/**
 * The eventData of an online gallery tile.
 */
data class OnlineGalleryEventData(
    var api: String? = null,
    var apiConfig: ApiConfig? = null
)
