/*
 * Lock delay options, each with a Long value, plus a reverse lookup from that value that can
 * return null.
 */
package ir.selvilin.irana.mvvm.data.models

enum class LockedTimeType(val value: Long) {
    Instant(0),

    OneMin(60000),

    FiveMin(300000),

    TenMin(600000);
    companion object {
        /**
         * For example, 300000 yields FiveMin and any unlisted value yields null.
         */
        fun findValueBy(value: Long): LockedTimeType? {
            return values().firstOrNull {
                it.value == value
            }
        }
    }
}
