/*
 * Resolves the chat peer on the IO dispatcher, then sets the fragment header back on the caller's
 * context; a null peer leaves the header unchanged.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyPeerHeader(fragment: StreamChatMessageFragment) {
    val peer = withContext(Dispatchers.IO) { resolvePeer(fragment) }
    if (peer != null) fragment.applyPrivatePeerHeader(peer)
}
