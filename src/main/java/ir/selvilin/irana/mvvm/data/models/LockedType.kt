/*
 * Lock kinds keyed by Int, where findValueBy maps 3 to FingerPrintPin and unlisted values to null.
 */
package ir.selvilin.irana.mvvm.data.models

enum class LockedType(val value: Int) {
    None(0),

    FingerPrint(1),

    PIN(2),

    FingerPrintPin(3);

    companion object {
        fun findValueBy(value: Int): LockedType? {
            return values().firstOrNull {
                it.value == value
            }
        }
    }
}
