/*
 * Pairs payment methods with integer codes, 1 for online and 2 for wallet, and looks a method up
 * by its code.
 */
package ir.selvilin.irana.mvvm.data.models.local.receipt

enum class PaymentType(var value: Int) {
    ONLINE(1), WALLET(2);

    companion object {
        /**
         * Returns null for unmatched codes such as 0.
         */
        fun valueOf(value: Int): PaymentType? {
            for (t in values()) {
                if (t.value == value) {
                    return t
                }
            }
            return null
        }
    }
}
