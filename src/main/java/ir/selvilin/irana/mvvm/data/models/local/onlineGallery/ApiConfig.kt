package ir.selvilin.irana.mvvm.data.models.local.onlineGallery

/**
 * Where an online gallery reads its images: the API, its HTTP method and the image field's name.
 */
data class ApiConfig(
    var apiUrl: String? = null,
    var method: String? = null,
    var imageElementName: String? = null
)
