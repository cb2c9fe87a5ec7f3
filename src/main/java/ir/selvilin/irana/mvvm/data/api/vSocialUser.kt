/*
 * Serializable user record: id plus optional username and avatar URL.
 */
package ir.selvilin.irana.mvvm.data.api

import java.io.Serializable

data class vSocialUser(
    val userId: Int,
    val username: String?,
    val avatarUrl: String?
) : Serializable
