/*
 * Renders one outgoing sticker message. It wires click and long-click on the whole row, resolves a
 * sticker URL for StickerImageLoader, binds the reply block and theme-coloured reactions, and then
 * shows the send-status indicator. Unlike the image row, it has no resend button, cancel button or
 * upload percentage, so a failed send only shows the failure icon. Status views are reset on every
 * bind because rows are recycled.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.view.View

import androidx.core.content.ContextCompat

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatStickerSendBinding
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatThemeColors
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerImageLoader
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerLoader

class SentStickerMessageViewHolder(
    private val binding: RowChatStickerSendBinding,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(binding.root) {

    override fun bind(item: ChatMessageItem) {
        // Set click listeners
        binding.root.setOnClickListener {
            clickListener.onMessageClicked(item)
        }
        // Returning true consumes the long press, so the row's click listener does not also fire.
        binding.root.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, binding.root)
            true
        }

        // Decide sticker URL:
        // 1) Use item.imageUrl when it is not blank
        // 2) Otherwise fall back to content-based resolution
        val stickerUrl: String? = item.imageUrl?.takeIf { it.isNotBlank() }
            ?: StickerLoader.getStickerUrl(item.content)
        // A blank imageUrl such as "  " counts as missing, so the URL comes from StickerLoader
        // based on the message content. The result may still be null and is passed to the loader
        // as is.
        StickerImageLoader.load(binding.ivStickerMessageSend, stickerUrl)

        // Bind reply block if present
        ReplyBlockBinder.bind(binding.root, item, clickListener)

        // Apply theme colors to emoji reaction text
        val context = binding.root.context
        // Reaction pills use the on-accent text colour over the sent-bubble colour, the same
        // pairing as the image row.
        val onAccentColor = ChatThemeColors.getOnAccentColor(context)
        val sentBubbleColor = ChatThemeColors.getSentBubbleColor(context)
        EmojiReactionFormatter.setupView(
            binding.tvEmojiReactionStickerSend,
            item,
            clickListener,
            pillTextColor = onAccentColor,
            pillBackgroundColor = sentBubbleColor
        )

        // Configure status icons based on send status
        // Reset all status views first
        binding.pbPendingSend.visibility = View.GONE
        // The ticks view is nullable in the binding, so every update to it does nothing when the
        // view is absent from the inflated layout. The spinner and failure icon are always reset.
        binding.ivMessageStatusTicks?.visibility = View.GONE
        binding.ivSendingFailed.visibility = View.GONE
        
        // Show appropriate status indicator
        when (item.status) {
            // Pending and uploading share one animated spinner; stickers show no percentage or
            // cancel control.
            MessageSendStatus.PENDING, MessageSendStatus.UPLOADING -> {
                // Show progress bar when uploading or pending
                binding.pbPendingSend.visibility = View.VISIBLE
                binding.pbPendingSend.playAnimation()
            }
            MessageSendStatus.SENT -> {
                // Show single tick
                binding.ivMessageStatusTicks?.visibility = View.VISIBLE
                binding.ivMessageStatusTicks?.setImageResource(R.drawable.baseline_done_24)
                binding.ivMessageStatusTicks?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.message_status_tick_default_color))
            }
            MessageSendStatus.DELIVERED -> {
                // Show two ticks in default color
                binding.ivMessageStatusTicks?.visibility = View.VISIBLE
                binding.ivMessageStatusTicks?.setImageResource(R.drawable.baseline_done_all_24)
                binding.ivMessageStatusTicks?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.message_status_tick_default_color))
            }
            MessageSendStatus.READ -> {
                // Show two ticks in read color
                binding.ivMessageStatusTicks?.visibility = View.VISIBLE
                binding.ivMessageStatusTicks?.setImageResource(R.drawable.baseline_done_all_24)
                binding.ivMessageStatusTicks?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.message_status_tick_read_color))
            }
            // No click listener is set on the failure icon in this bind, so the icon only signals
            // the failed state.
            MessageSendStatus.FAILED -> {
                // Show failed icon
                binding.ivSendingFailed.visibility = View.VISIBLE
            }
            else -> {
                // No status indicator
            }
        }
    }
}
