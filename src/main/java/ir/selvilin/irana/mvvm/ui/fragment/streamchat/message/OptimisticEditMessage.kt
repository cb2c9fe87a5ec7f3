package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import ir.selvilin.irana.controller.MApp

/** Optimistically updates the locally stored message after an edit. */
internal suspend fun optimisticEditMessage(
    serverMessageId: Int,
    newText: String,
    nowDateTimeIso: String,
) {
    // Without a database the edit is skipped silently and nothing is thrown.
    val dao = MApp.database?.streamChatDao() ?: return
    // The edited field receives the supplied timestamp.
    dao.updateMessageContent(
        messageId = serverMessageId,
        newContent = newText,
        editedAt = nowDateTimeIso,
    )
}
