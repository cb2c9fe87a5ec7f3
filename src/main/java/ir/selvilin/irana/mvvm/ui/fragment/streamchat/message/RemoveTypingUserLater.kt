/*
 * Removes a typing user three seconds after being called, then refreshes the typing indicator so
 * the removal shows.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import kotlinx.coroutines.delay

internal suspend fun removeTypingUserLater(fragment: StreamChatMessageFragment, name: String) {
    delay(3000)
    fragment.typingUsers.remove(name)
    fragment.updateTypingIndicator()
}
