/*
 * Looks up the view model's current chat entry through its chat DAO, returning the nullable
 * result.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry

internal class ChatEntryLoader(
    private val viewModel: StreamChatViewModel,
) {
    suspend fun load(): MChatEntry? =
        viewModel.db.mChatDao.getChatEntryById(viewModel.chatId)
}
