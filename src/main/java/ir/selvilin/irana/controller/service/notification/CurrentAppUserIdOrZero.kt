/*
 * Reads the stored profile and returns its app user id, using 0 when that id is null.
 */
package ir.selvilin.irana.controller.service.notification

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile

suspend fun currentAppUserIdOrZero(): Int {
    val profile: Profile = MApp.database!!
        .profileDao
        .getProfile()
    val currentAppUserId: Int = profile.appUserId ?: 0
    return currentAppUserId
}
