/*
 * Numbers the app screens 0 to 8 and converts a number back to its entry by linear scan; for
 * example, 3 yields VIDEO, while 9 or -1 throws NoSuchElementException.
 */
package ir.selvilin.irana.model.signalr

import java.util.NoSuchElementException

enum class SignalRPositions(val value: Int) {
    HOME(0),
    DISCUSS(1),
    COMMENT(2),
    VIDEO(3),
    EXAM(4),
    GALLERY(5),
    PROFILE(6),
    WEB_VIEW(7),
    MESSENGER(8);

    companion object{
        fun valueOf(value:Int): SignalRPositions {
            for (positions in SignalRPositions.values()){
                if (positions.value == value){
                    return positions
                }
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
