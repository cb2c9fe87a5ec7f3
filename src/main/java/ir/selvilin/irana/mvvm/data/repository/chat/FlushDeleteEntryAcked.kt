/*
 * Suspends until the delete acknowledgement completes and returns its boolean value.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import kotlinx.coroutines.CompletableDeferred

private suspend fun flushDeleteEntryAcked(ack: CompletableDeferred<Boolean>): Boolean {
    return ack.await()
}
