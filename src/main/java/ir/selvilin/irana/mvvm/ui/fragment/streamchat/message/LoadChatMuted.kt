/*
 * Suspends while the fragment's view model reports whether the chat is muted.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

internal suspend fun loadChatMuted(fragment: StreamChatMessageFragment): Boolean =
    fragment.viewModel.getChatMuted()
