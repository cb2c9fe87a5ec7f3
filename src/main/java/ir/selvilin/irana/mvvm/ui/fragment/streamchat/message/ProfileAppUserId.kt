package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import ir.selvilin.irana.controller.MApp

/** Reads the profile app user id from the local database; returns 0 when it is unavailable or the read fails. */
internal suspend fun profileAppUserId(): Int =
    try {
        MApp.database?.getMChatDao()?.getProfileAppUserId() ?: 0
    } catch (_: Exception) {
        // Callers cannot tell a failed read from a stored id of 0.
        0
    }
