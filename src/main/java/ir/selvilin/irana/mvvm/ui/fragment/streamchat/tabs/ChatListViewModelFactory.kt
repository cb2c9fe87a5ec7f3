/*
 * Creates a ChatListViewModel whatever class is requested; its DAO comes from the app-wide
 * database and is shared with the repository from getInstance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.repository.chat.ChatListRepository

/** Builds [ChatListViewModel] over the app database. */
class ChatListViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The !! throws if the database has not been created yet.
        val dao = MApp.database!!.getMChatDao()
        return ChatListViewModel(dao, ChatListRepository.getInstance(dao)) as T
    }
}
