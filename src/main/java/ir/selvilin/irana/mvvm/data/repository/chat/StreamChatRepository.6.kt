package ir.selvilin.irana.mvvm.data.repository.chat

import android.util.Log
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry
import ir.selvilin.irana.mvvm.data.signalr.DeleteMessageRequest
import ir.selvilin.irana.mvvm.data.signalr.DeletionScope
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

class StreamChatRepository(
    internal val streamChatDao: StreamChatDao,
    outboxDao: ChatOutboxDao
) {

    // ── Offline-first outbox ───────────────────────────────────────────────────
    private val outboxDao: ChatOutboxDao = outboxDao
    private val outboxFlushMutex = Mutex()

    /**
     * Waiters for a one-shot server delete ack, keyed by server message id.
     */
    private val deleteAckWaiters = ConcurrentHashMap<Int, CompletableDeferred<Boolean>>()

    // ── Outbox helpers ────────────────────────────────────────────────────────

    /**
     * Replays queued ops in order. The Mutex prevents two concurrent flushes
     * from double-sending the same entry.
     */
    suspend fun flushOutbox() {
        // tryLock returns at once when another flush holds the lock, so this call does not wait;
        // entries queued meanwhile are sent only by a later flush.
        if (!outboxFlushMutex.tryLock()) return
        try {
            val entries = outboxDao.getAllOrdered()
            flushLoop@ for (entry in entries) {
                // Attempts are counted before sending, so an attempt that fails or throws is still
                // recorded.
                outboxDao.incrementAttempts(entry.id)
                val sent = when (entry.opType) {
                    "DELETE_FOR_ME", "DELETE_FOR_ALL" -> flushDeleteEntry(entry)
                    "SET_REACTION" -> flushReactionEntry(entry)
                    else -> {
                        // Unknown op — drop it.
                        outboxDao.deleteById(entry.id)
                        true
                    }
                }
                if (!sent) {
                    Log.w("ChatOutbox", "flush stopped at id=${entry.id} op=${entry.opType}")
                    // Stopping at the first failure keeps later ops from being sent ahead of an
                    // earlier one.
                    break@flushLoop
                }
            }
        } finally {
            outboxFlushMutex.unlock()
        }
    }

    private suspend fun flushDeleteEntry(entry: ChatOutboxEntry): Boolean {
        val serverMsgId = entry.serverMessageId
        // The message is looked up when a tombstone exists; the delete is sent either way.
        if (outboxDao.hasTombstone(entry.chatId, serverMsgId) > 0) {
            streamChatDao.getMessageById(serverMsgId)
        }
        val scope = if (entry.opType == "DELETE_FOR_ALL")
            DeletionScope.FOR_ALL
        else
            DeletionScope.FOR_SELF
        val deferred = CompletableDeferred<Boolean>()
        // The waiter is registered before the request goes out, so an ack that arrives quickly
        // still finds it.
        deleteAckWaiters[serverMsgId] = deferred
        try {
            SignalRManager.requestDeleteMessage(
                DeleteMessageRequest(serverMsgId.toString(), scope)
            )
            // Null on timeout and a false ack both count as not acknowledged, so the entry stays
            // queued.
            val acked = withTimeoutOrNull(12_000L) { deferred.await() }
            if (acked == true) {
                outboxDao.deleteById(entry.id)
                return true
            }
            // No ack / timeout → keep queued and stop the flush loop.
            return false
        } catch (e: Exception) {
            Log.e("ChatOutbox", "flushDelete failed msg=${entry.serverMessageId}", e)
            return false
        } finally {
            // Removed on every path, so a late ack finds no waiter.
            deleteAckWaiters.remove(serverMsgId)
        }
    }
}
