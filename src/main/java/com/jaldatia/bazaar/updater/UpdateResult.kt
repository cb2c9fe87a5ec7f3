package com.jaldatia.bazaar.updater

/**
 * Outcome of a Bazaar update check.
 */
sealed class UpdateResult {
    /** The installed version is the one Bazaar offers, or newer. */
    object AlreadyUpdated : UpdateResult()

    /** Bazaar offers targetVersion, newer than the installed one. */
    data class NeedUpdate(val targetVersion: Long) : UpdateResult()

    /** The check failed; Bazaar missing, the service refused or answered nothing. */
    data class Error(val throwable: Throwable) : UpdateResult()
}
