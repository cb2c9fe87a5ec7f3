package ir.selvilin.irana.mvvm.data.models.local.rate

/**
 * The eventData of a rate tile: the id the rating is stored and sent under.
 */
data class RateEventData(
    var tileId: String = ""
)
