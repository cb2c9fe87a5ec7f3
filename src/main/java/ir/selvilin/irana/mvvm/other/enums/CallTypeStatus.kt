/*
 * Call direction codes 0 to 3, where findByValue gives the matching constant or null for an
 * unknown code.
 */
package ir.selvilin.irana.mvvm.other.enums

enum class CallTypeStatus( val value: Int) {
    MissedCall(0),
    IncomingCall(1),
    OutGoingCall(2),
    CallByAnother(3);

    companion object {
        fun findByValue(value: Int): CallTypeStatus? {
            return CallTypeStatus.values().find { it.value == value }
        }
    }
}
