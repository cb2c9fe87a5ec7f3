package ir.selvilin.irana.mvvm.data.repository.chat

import android.util.Log
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.dao.ChatOutboxDao
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatOutboxEntry
import ir.selvilin.irana.mvvm.data.signalr.EditMessageData
import ir.selvilin.irana.mvvm.data.signalr.PinMessageData
import ir.selvilin.irana.mvvm.data.signalr.ReactionData
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReactionParser
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Syncs chat actions with the SignalR hub. Reactions go through outbox rows that are deleted only
 * once the hub's reply matches the desired state.
 */
class StreamChatRepository(private val db: AppDatabase) {

    private val streamChatDao: StreamChatDao = db.streamChatDao
    private val outboxDao: ChatOutboxDao = db.chatOutboxDao

    // ── Reaction ACK waiters ──────────────────────────────────────────────────────────────────────
    private val reactionAckWaiters = ConcurrentHashMap<Int, CompletableDeferred<String?>>()

    /**
     * Returns true when the outbox row was removed; false keeps it for a later flush. At most two
     * reactions are sent per call.
     */
    private suspend fun flushReactionEntry(entry: ChatOutboxEntry): Boolean {
        // Nothing to send to the hub: just drop the outbox row.
        val hubEmoji = entry.hubEmoji
        if (hubEmoji.isNullOrBlank()) {
            outboxDao.deleteById(entry.id)
            return true
        }

        // Without a profile or user id the reply cannot be checked against this user, so the row
        // is kept.
        val profile = db.profileDao.getProfile() ?: return false
        val appUserId = profile.appUserId ?: return false
        return try {
            // A null reply means no ACK arrived within the timeout, so the row stays.
            val raw1 = invokeReactionAndAwait(entry, hubEmoji) ?: return false
            if (ReactionParser.matchesDesired(raw1, appUserId, entry.desiredEmoji)) {
                outboxDao.deleteById(entry.id)
                streamChatDao.updateMessageReaction(entry.serverMessageId, raw1)
                return true
            }

            // The server state does not match the desired one yet. Without a desired emoji, the
            // user's current emoji is sent again so it gets removed; with one, the desired emoji is
            // sent unless the server already holds it.
            val desiredDistinct = entry.desiredEmoji?.takeIf { it.isNotBlank() }
            val peel = ReactionParser.currentUserEmoji(raw1, appUserId)
            val nextEmoji: String? = when {
                desiredDistinct == null -> peel                  // remove our current emoji, if any
                peel != desiredDistinct -> desiredDistinct       // server differs from desired: send it
                else -> null                                     // server already holds desired
            }
            if (nextEmoji == null) {
                outboxDao.deleteById(entry.id)
                return true
            }
            val raw2 = invokeReactionAndAwait(entry, nextEmoji) ?: return false
            if (ReactionParser.matchesDesired(raw2, appUserId, entry.desiredEmoji)) {
                outboxDao.deleteById(entry.id)
                streamChatDao.updateMessageReaction(entry.serverMessageId, raw2)
                true
            } else {
                // Row stays for a later flush; store the locally applied reaction meanwhile.
                val local2 = ReactionParser.applyUserReaction(raw2, appUserId, desiredDistinct)
                streamChatDao.updateMessageReaction(entry.serverMessageId, local2)
                false
            }
        } catch (e: Exception) {
            // Exceptions end in false, so the row stays for a later flush.
            Log.e("ChatOutbox", "flushReaction failed msg=${entry.serverMessageId}", e)
            false
        }
    }

    private suspend fun invokeReactionAndAwait(entry: ChatOutboxEntry, emoji: String): String? {
        val deferred = CompletableDeferred<String?>()
        // The waiter is registered before sending so an ACK that arrives at once is not missed. A
        // later call for the same message replaces it, and the replaced call then waits out the 12
        // s timeout.
        reactionAckWaiters[entry.serverMessageId] = deferred
        return try {
            SignalRManager.sendReaction(ReactionData(entry.serverMessageId.toString(), emoji))
            withTimeoutOrNull(12_000) { deferred.await() }
        } finally {
            // Removes only this call's waiter, leaving a newer one for the same message in place.
            reactionAckWaiters.remove(entry.serverMessageId, deferred)
        }
    }

    // ── Edit / Pin — thin fire-and-forget wrappers ───────────────────────────────────────────────
    fun editMessage(serverMessageId: Int, newContent: String) {
        // Nothing is queued and no ACK is awaited, so a failed send is not retried here.
        SignalRManager.sendEditMessage(EditMessageData(serverMessageId.toString(), newContent))
    }

    fun pinMessage(serverMessageId: Int) {
        SignalRManager.pinMessage(PinMessageData(serverMessageId.toString()))
    }

    fun unpinMessage(serverMessageId: Int) {
        SignalRManager.unpinMessage(PinMessageData(serverMessageId.toString()))
    }

    suspend fun updateLocalPinStatus(messageId: Int, isPinned: Boolean, pinnedAt: String?, pinnedBy: Int?) {
        // Stores the pin state of the message locally
        streamChatDao.updateMessagePinStatus(messageId, isPinned, pinnedAt, pinnedBy)
    }

}
