package ir.selvilin.irana.mvvm.other.enums

/**
 * What the rate sheet rates: a tile, or a finished call.
 */
enum class RateDialogType {
    TILE_RATE, CALL_RATE
}
