/*
 * Holds a user's online flag; lastOnlineAt defaults to null when unset.
 */
package ir.selvilin.irana.mvvm.data.signalr

data class UserStatus(
    val userId: String,
    val isOnline: Boolean,
    val lastOnlineAt: String? = null
)
