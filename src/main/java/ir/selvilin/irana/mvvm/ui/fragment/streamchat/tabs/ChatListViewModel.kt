package ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatDao
import ir.selvilin.irana.mvvm.data.repository.chat.ChatListRepository
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The chat list: conversations from Room split into tabs, refresh from the server, and the
 * multi-select delete.
 */
class ChatListViewModel(
    private val mChatDao: MChatDao,
    private val chatListRepository: ChatListRepository
) : ViewModel() {

    /** Every conversation, newest first. */
    val chats: LiveData<List<ChatItem>> = chatListRepository.chatEntries.map { entries ->
        entries.map { ChatItem.from(it) }
    }

    /** Tabs shown: ALL always, the others only when a chat of that kind exists. */
    val activeTabs: LiveData<List<TabType>> = chats.map { list ->
        buildList {
            add(TabType.ALL)
            if (list.any { ForumType.isPrivateChat(it.chatType) }) add(TabType.PERSONAL)
            if (list.any { ForumType.isGroupChat(it.chatType) }) add(TabType.GROUP)
            if (list.any { ForumType.isChannelChat(it.chatType) }) add(TabType.CHANNEL)
            if (list.any { it.unreadCount > 0 }) add(TabType.UNREAD)
        }
    }

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _selectedChats = MutableLiveData<List<ChatItem>>(emptyList())
    val selectedChats: LiveData<List<ChatItem>> = _selectedChats

    private val _isSelectionModeActive = MutableLiveData(false)
    val isSelectionModeActive: LiveData<Boolean> = _isSelectionModeActive

    private val _showDeleteConfirmationDialog = MutableLiveData<Event<List<ChatItem>>>()
    val showDeleteConfirmationDialog: LiveData<Event<List<ChatItem>>> = _showDeleteConfirmationDialog

    /** The chats of one tab. */
    fun chatsFor(tab: TabType): LiveData<List<ChatItem>> = chats.map { list ->
        when (tab) {
            TabType.ALL -> list
            TabType.PERSONAL -> list.filter { ForumType.isPrivateChat(it.chatType) }
            TabType.GROUP -> list.filter { ForumType.isGroupChat(it.chatType) }
            TabType.CHANNEL -> list.filter { ForumType.isChannelChat(it.chatType) }
            TabType.UNREAD -> list.filter { it.unreadCount > 0 }
        }
    }

    /** Loads the inbox from the server (api/chat/conversations) into Room. */
    fun refreshChatListFromServer() {
        _isLoading.value = true
        viewModelScope.launch {
            try {
                chatListRepository.refreshChatList(true)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun toggleSelection(chat: ChatItem) {
        val current = _selectedChats.value.orEmpty()
        val next = if (current.any { it.id == chat.id }) current.filterNot { it.id == chat.id } else current + chat
        _selectedChats.value = next
        _isSelectionModeActive.value = next.isNotEmpty()
    }

    fun isSelected(chatId: Int): Boolean = _selectedChats.value.orEmpty().any { it.id == chatId }

    fun clearSelection() {
        _selectedChats.value = emptyList()
        _isSelectionModeActive.value = false
    }

    fun onDeleteClicked() {
        val selected = _selectedChats.value.orEmpty()
        if (selected.isNotEmpty()) _showDeleteConfirmationDialog.value = Event(selected)
    }

    /**
     * Deletes the chats: their history is cleared on the hub (for everyone when [forEveryone])
     * and they are hidden from the list here.
     */
    fun finalConfirmDelete(chats: List<ChatItem>, forEveryone: Boolean) {
        val ids = chats.map { it.id }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                SignalRManager.deleteChatHistory(ids.map { it.toString() }, forEveryone)
            } catch (_: Exception) {
                // Offline: the chats are still hidden here; the server keeps them.
            }
            ids.forEach { mChatDao.deleteMessagesOfChat(it) }
            mChatDao.markChatsDeleted(ids)
        }
        clearSelection()
    }
}
