/*
 * Maps a version code from the update check to an UpdateResult by comparing it with the installed
 * package's own version code.
 */
package com.jaldatia.bazaar.updater

import android.content.Context

internal object VersionParser {

    fun parseUpdateResponse(version: Long, context: Context): UpdateResult =
        when {
            version == -1L -> UpdateResult.Error(UnknownException())
            isUpdated(version, context) -> UpdateResult.AlreadyUpdated
            else -> UpdateResult.NeedUpdate(version)
        }

    private fun isUpdated(updatedVersion: Long, context: Context): Boolean {
        val currentVersion = context.run {
            requireNotNull(getPackageVersionCode(packageName))
        }
        // Equal codes count as updated: installed 42 with remote 42 gives AlreadyUpdated, while
        // remote 43 gives NeedUpdate(43).
        return currentVersion >= updatedVersion
    }

}
