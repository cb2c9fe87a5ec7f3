/*
 * Maps the integer codes 0 to 3 to detail kinds and looks a constant up by its code.
 */
package ir.selvilin.irana.mvvm.data.models.local.receipt

enum class DtlType(var value: Int) {
    TILE(0), TEMPLATE(1), E_SHOP(2), FORM_MAKER(3);
    companion object {
        /**
         * Scans the constants in order and returns the first whose code matches, or null for an
         * unknown code such as 4.
         */
        fun valueOf(value: Int): DtlType? {
            for (t in values()) {
                if (t.value == value) {
                    return t
                }
            }
            return null
        }
    }
}
