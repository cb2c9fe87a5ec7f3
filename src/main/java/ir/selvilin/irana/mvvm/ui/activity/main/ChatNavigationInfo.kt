/*
 * Value type pairing a user id with a nullable user name.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

data class ChatNavigationInfo(
    val userId: Int,
    val userName: String?
)
