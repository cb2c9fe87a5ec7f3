package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.service.ChatHubConnection
import java.util.concurrent.atomic.AtomicInteger

/**
 * Tracks which chat conversation is currently open in the UI.
 */
object ActiveChatTracker {
    /**
     * -1 means no chat is open. Ids of 0 or below never cause a join or leave on the hub.
     */
    private val activeChatId = AtomicInteger(-1)

    /**
     * Mark a chat as active. Also joins the chat room on the chat hub.
     */
    fun startViewing(chatId: Int) {
        // getAndSet swaps the id atomically, so under concurrent calls each previous id is seen,
        // and left, by only one caller.
        val oldId = activeChatId.getAndSet(chatId)
        // Leave previously active room
        if (oldId > 0 && oldId != chatId) {
            // Hub errors are swallowed, and the tracked id is already updated even when leaving
            // fails.
            try {
                ChatHubConnection.instance(MApp.applicationContext()).leaveConversation(oldId)
            } catch (e: Exception) { }
        }
        // Join new room
        if (chatId > 0) {
            try {
                // Reselecting the same chat skips the leave but still calls join again.
                ChatHubConnection.instance(MApp.applicationContext()).joinConversation(chatId)
            } catch (e: Exception) { }
        }
    }

    /**
     * Clear the active chat and leave its room.
     */
    fun stopViewing() {
        val id = activeChatId.getAndSet(-1)
        if (id > 0) {
            try {
                ChatHubConnection.instance(MApp.applicationContext()).leaveConversation(id)
            } catch (e: Exception) { }
        }
    }

    /** True if this chat is currently being viewed by the user. */
    fun isViewing(chatId: Int): Boolean = activeChatId.get() == chatId

    /** Returns the currently active chat ID, or -1 if none. */
    fun getActiveChatId(): Int = activeChatId.get()
}
