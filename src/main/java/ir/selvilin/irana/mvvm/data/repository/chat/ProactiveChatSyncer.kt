/*
 * Queues chat ids and syncs their messages one at a time through a single background worker on the
 * IO dispatcher. Setup runs once, explicitly or on the first schedule call when a database exists.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ProactiveChatSyncer {

    private val syncerScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Unlimited capacity means sending never suspends on a slow worker.
     */
    private val syncQueue = Channel<Int>(Channel.UNLIMITED)
    @Volatile
    private var isInitialized = false
    private lateinit var streamChatRepository: StreamChatRepository

    @Synchronized
    fun initialize(database: AppDatabase) {
        if (isInitialized) return

        this.streamChatRepository = StreamChatRepository.getInstance(database)
        startSyncWorker()
        // The flag is set only after the repository is assigned and the worker started.
        isInitialized = true
    }

    fun scheduleSyncForChat(chatId: Int) {
        if (chatId <= 0) return

        val currentDatabase = MApp.database
        if (!isInitialized && currentDatabase != null) {
            initialize(currentDatabase)
        }
        // With no database available, the id is dropped rather than queued.
        if (!isInitialized) return

        syncerScope.launch {
             syncQueue.send(chatId)
        }
    }

    private fun startSyncWorker() {
        syncerScope.launch {
            // Ids are synced in arrival order, and a duplicate id is synced again.
            for (chatId in syncQueue) {
                try {
                    streamChatRepository.syncMessagesForChat(chatId)
                } catch (e: Exception) {
                    // A failed sync for one chat is ignored so the worker keeps running
                }
                delay(500) // Throttle between syncs
            }
        }
    }
}
