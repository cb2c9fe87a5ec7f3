/*
 * Suspends while the fragment's view model reports the chat's auto-download flag.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

internal suspend fun loadChatAutoDownload(fragment: StreamChatMessageFragment): Boolean =
    fragment.viewModel.getChatAutoDownload()
