package ir.selvilin.irana.model

/**
 * One entry of a "GroupEvent" tile: shown with its title and image, opened as its event.
 */
data class GroupEventData(
    var title: String = "",
    var image: String = "",
    var event: String = "",
    var eventData: String = ""
)
