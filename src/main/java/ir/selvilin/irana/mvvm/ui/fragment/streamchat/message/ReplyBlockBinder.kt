/*
 * Fills the reply block of a message view from a chat item. It shows or hides the block, attaches
 * a click that reports the replied-to id, and returns early when there is no reply. For a reply it
 * colours the bar, texts and rounded background, choosing on-accent colours for the user's own
 * non-sticker bubbles and accent colours otherwise. It then loads an optional thumbnail with Glide
 * and sets a label that depends on the replied message's type.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.other.enums.MessageType

object ReplyBlockBinder {

    fun bind(root: View, item: ChatMessageItem, clickListener: ChatMessageClickListener) {
        // If any of these three views is missing, the bind stops silently; the thumbnail and bar
        // are optional and are null-checked later.
        val replyLayout = root.findViewById<View>(R.id.llReply) ?: return
        val replyName = root.findViewById<TextView>(R.id.tvReplyName) ?: return
        val replyText = root.findViewById<TextView>(R.id.tvReplyText) ?: return
        val replyThumb = root.findViewById<ImageView>(R.id.ivReplyThumbnail)
        val replyBar = root.findViewById<View>(R.id.view_reply_bar)

        // A blank id or "0" means the message is not a reply
        val hasReply = !item.replyToMessageId.isNullOrBlank() && item.replyToMessageId != "0"

        replyLayout.visibility = if (hasReply) View.VISIBLE else View.GONE

        // The listener is set before the early return, so every bind replaces it whether or not
        // the block is visible.
        replyLayout.setOnClickListener {
            item.replyToMessageId?.let { id -> clickListener.onReplyLayoutClick(id) }
        }

        if (!hasReply) return

        val context = root.context
        val accent = ChatThemeColors.getAccentColor(context)
        val onAccent = ChatThemeColors.getOnAccentColor(context)
        val onSurface = ContextCompat.getColor(context, R.color.ethos_on_surface)
        // Stickers sent by the user are styled like received messages and get accent colours.
        val isOwnBubble = item.isSentByUser && item.messageType != MessageType.STICKER.value
        // Semi-transparent tint of the bar colour behind the reply block
        val tintAlpha = if (isOwnBubble) 0x1F else 0x1A
        // Keeps the colour's RGB and replaces its alpha, e.g. accent 0xFF2196F3 with tint 0x1A
        // becomes 0x1A2196F3.
        val bgColor = if (isOwnBubble) {
            (onAccent and 0x00FFFFFF) or (tintAlpha shl 24)
        } else {
            (accent and 0x00FFFFFF) or (tintAlpha shl 24)
        }
        val accentBarColor = if (isOwnBubble) onAccent else accent
        val accentTextColor = if (isOwnBubble) onAccent else accent
        val dimTextColor = if (isOwnBubble) onAccent else onSurface

        EmojiPaint.applyOpaqueTextColor(replyName, accentTextColor)
        EmojiPaint.applyOpaqueTextColor(replyText, dimTextColor)
        replyBar?.setBackgroundColor(accentBarColor)

        val density = context.resources.displayMetrics.density
        replyLayout.background = GradientDrawable().apply {
            // 6dp converted to pixels, so at density 2.0 the radius is 12px.
            cornerRadius = 6f * density
            setColor(bgColor)
        }

        replyName.text = item.replyToSenderName ?: ""

        val url = item.replyToImageUrl
        val hasImage = !url.isNullOrEmpty()
        if (replyThumb != null) {
            // The thumbnail appears only for a non-empty URL; the same image icon is used while
            // loading and when loading fails.
            replyThumb.visibility = if (hasImage) View.VISIBLE else View.GONE
            if (hasImage) Glide.with(context).load(url).placeholder(R.drawable.ic_outline_image_vector).error(R.drawable.ic_outline_image_vector).into(replyThumb)
        }

        replyText.text = buildLabel(item)
    }

    /**
     * Text replies show their text, and file replies show their text or "File" when it is blank.
     * Other media types get fixed labels, and unknown types fall back to the text or an empty
     * string.
     */
    private fun buildLabel(item: ChatMessageItem): String = when (item.replyToMessageType) {
        MessageType.TEXT.value -> item.replyToMessageText ?: ""
        MessageType.IMAGE.value -> "Photo"
        MessageType.VIDEO.value -> "Video message"
        MessageType.VOICE.value -> "Voice message"
        MessageType.STICKER.value -> "Sticker"
        MessageType.FILE.value -> item.replyToMessageText?.takeIf { it.isNotBlank() } ?: "File"
        else -> item.replyToMessageText ?: ""
    }
}
