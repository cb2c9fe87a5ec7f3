/*
 * Call status codes 0 to 8 plus CONNECTED at 108, where findByValue returns null for any unmatched
 * code.
 */
package ir.selvilin.irana.mvvm.other.enums

enum class CallStatus(val value: Int) {
    PENDING(0),
    ANSWER(1),
    REJECT(2),
    NO_ANSWER(3),
    RESPONSE_BY_ANOTHER(4),
    BUSY(5),
    END_CALL(6),
    RINGING(7),
    MISS_CALL(8),
    CONNECTED(108);

    companion object {
        fun findByValue(value: Int): CallStatus? {
            return CallStatus.values().find { it.value == value }
        }
    }
}
