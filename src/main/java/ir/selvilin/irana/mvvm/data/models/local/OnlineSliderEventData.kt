package ir.selvilin.irana.mvvm.data.models.local

/**
 * The eventData of an online slider: the API giving the slides, and which of its fields hold the
 * image, the title and the link, and what a click opens.
 */
data class OnlineSliderEventData(
    var api: String? = null,
    var method: String? = null,
    var imgEl: String? = null,
    var imageTitleEl: String? = null,
    var linkElement: String = "",
    var clickEvent: String = ""
)
