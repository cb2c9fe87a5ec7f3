/*
 * Mutable lock settings whose defaults are unlocked, Instant timing and PIN type.
 */
package ir.selvilin.irana.mvvm.data.models

data class AuthenticationLockData(
    var isLocked: Boolean = false,
    var lockedTimeType: LockedTimeType = LockedTimeType.Instant,
    var lockType: LockedType = LockedType.PIN,
    var lockKeyValue: String = ""
)
