/*
 * Callbacks that chat rows raise toward their host: taps and long presses on messages and media,
 * download start and cancel, opening a file by path, reactions and emoji pills, reply jumps, and
 * retrying or cancelling a send. ChatMessageAdapter passes one instance to every view holder.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.view.View

interface ChatMessageClickListener {
    fun onMessageClicked(message: ChatMessageItem)

    fun onImageMessageClick(chatMessage: ChatMessageItem)

    fun onVideoMessageClick(chatMessage: ChatMessageItem)

    fun onVoiceMessageClick(chatMessage: ChatMessageItem)

    fun onFileMessageClick(chatMessage: ChatMessageItem)

    fun onMediaDownloadClick(message: ChatMessageItem)

    fun onMediaCancelDownloadClick(message: ChatMessageItem)

    fun onOpenFileClick(filePath: String)

    fun onReactionLongClicked(message: ChatMessageItem)

    fun onReactionClicked(message: ChatMessageItem)

    /** Tap on a specific emoji pill for [message]. */
    fun onReactionPillClicked(message: ChatMessageItem, emoji: String)

    fun onMessageLongClicked(message: ChatMessageItem, messageView: View)

    /**
     * This receives only the replied-to message's ID, not the item.
     */
    fun onReplyLayoutClick(replyToMessageId: String)

    fun onRetryMessageClick(message: ChatMessageItem)

    /** لغو ارسال پیام */
    fun onCancelMessageClick(message: ChatMessageItem)
}
