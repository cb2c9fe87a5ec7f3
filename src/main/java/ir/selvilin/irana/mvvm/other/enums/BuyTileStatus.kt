/*
 * Purchase status codes 0 to 2, where findByValue returns null for any other code.
 */
package ir.selvilin.irana.mvvm.other.enums

enum class BuyTileStatus( val value: Int) {
    PENDING(0),
    SUCCESS(1),
    FAILED(2);

    companion object {
        fun findByValue(value: Int): BuyTileStatus? {
            return BuyTileStatus.values().find { it.value == value }
        }
    }
}
