/*
 * Fetches the call peer from the fragment's view model; applyPeerHeader treats a null result as no
 * peer.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

internal suspend fun resolvePeer(fragment: StreamChatMessageFragment) = fragment.viewModel.resolvePeerForCall()
