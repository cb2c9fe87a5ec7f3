package ir.selvilin.irana.mvvm.data.models.local.roulette

/**
 * The eventData of a multi-roulette tile: the form the answers are saved to, its element names,
 * where the questions come from (sourceType 1: from the server through connection) and whether an
 * image may be picked twice.
 */
data class RouletteData(
    var formId: Int = 0,
    var appUserFormElement: String = "",
    var imageFormElement: String = "",
    var sourceType: Int = 0,
    var allowDuplicate: Boolean = false,
    var connection: ConnectionInfo? = null
)
