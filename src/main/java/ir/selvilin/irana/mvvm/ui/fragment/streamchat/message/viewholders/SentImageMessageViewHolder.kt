/*
 * Renders one outgoing image message in a chat list row. It picks a local file or a remote URL for
 * Glide and shows the timestamp and reply block. It then hides every status view and re-shows only
 * the ones that match MessageSendStatus, and finally styles reactions and wires the click
 * handlers. Each bind call reassigns all listeners and visibilities, because a recycled row may
 * still carry state from an earlier message. The item is kept in currentItem so the cancel button
 * acts on whichever message is bound when it is tapped.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatImageSendBinding
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatThemeColors
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder

import java.io.File

class SentImageMessageViewHolder(
    private val binding: RowChatImageSendBinding,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(binding.root) {

    override fun bind(item: ChatMessageItem) {
        // Store reference to current item for internal use
        currentItem = item
        
        // Use local file if available, otherwise fall back to URL
        val imageSource = if (!item.localPath.isNullOrEmpty() && File(item.localPath).exists()) {
            File(item.localPath)
        } else {
            item.imageUrl.toString()
        }
        
        // The placeholder shows while the image loads, and the error drawable replaces it if the
        // source cannot be loaded.
        Glide.with(itemView.context)
            .load(imageSource)
            .placeholder(R.drawable.ic_outline_image_vector)
            .error(R.drawable.ic_error_vector)
            .into(binding.ivImageMessageSend)

        binding.textMessageTimeSend.text = item.time

        // Bind reply block if present
        ReplyBlockBinder.bind(binding.root, item, clickListener)

        // Configure status icons based on send status
        // Reset all status views first
        binding.pbPendingSend.visibility = View.GONE
        // Every indicator is hidden before the when, because a recycled row would otherwise keep
        // the ticks, failure icon, spinner or size label from the message previously bound to it.
        ticksView.visibility = View.GONE
        binding.ivSendingFailed.visibility = View.GONE
        binding.btnReSend.visibility = View.GONE
        emojiReactionView.visibility = View.GONE
        binding.llFileSize.visibility = View.GONE
        
        // Reset cancel button visibility
        binding.ivCancelUpload?.visibility = View.GONE
        
        // Show appropriate status indicator
        when (item.status) {
            MessageSendStatus.PENDING, MessageSendStatus.UPLOADING -> {
                // Show progress bar and cancel button when uploading or pending
                binding.pbPendingSend.visibility = View.VISIBLE
                binding.pbPendingSend.playAnimation()
                binding.ivCancelUpload?.visibility = View.VISIBLE
                // Show file size LinearLayout if fileSize ends with % (for pending/uploading)
                if (!item.fileSize.isNullOrEmpty() && item.fileSize.endsWith("%")) {
                    binding.tvFileSize.text = item.fileSize
                    binding.llFileSize.visibility = View.VISIBLE
                }
            }
            MessageSendStatus.SENT -> {
                // Show single tick
                ticksView.visibility = View.VISIBLE
                ticksView.setImageResource(R.drawable.baseline_done_24)
                ticksView.setColorFilter(ContextCompat.getColor(itemView.context, R.color.message_status_tick_default_color))
            }
            MessageSendStatus.DELIVERED -> {
                // Show two ticks in default color
                ticksView.visibility = View.VISIBLE
                ticksView.setImageResource(R.drawable.baseline_done_all_24)
                ticksView.setColorFilter(ContextCompat.getColor(itemView.context, R.color.message_status_tick_default_color))
            }
            MessageSendStatus.READ -> {
                // Show two ticks in read color
                ticksView.visibility = View.VISIBLE
                ticksView.setImageResource(R.drawable.baseline_done_all_24)
                ticksView.setColorFilter(ContextCompat.getColor(itemView.context, R.color.message_status_tick_read_color))
            }
            // A failure exposes two tap targets, the icon and the resend button, and both call
            // onRetryMessageClick with this item.
            MessageSendStatus.FAILED -> {
                // Show failed icon and resend button
                binding.ivSendingFailed.visibility = View.VISIBLE
                binding.btnReSend.visibility = View.VISIBLE
            }
            else -> {
                // No status indicator
            }
        }

        // Setup reactions display (theme-aware)
        val context = itemView.context
        val onAccentColor = ChatThemeColors.getOnAccentColor(context)
        val sentBubbleColor = ChatThemeColors.getSentBubbleColor(context)
        EmojiReactionFormatter.setupView(
            emojiReactionView,
            item,
            clickListener,
            pillTextColor = onAccentColor,
            pillBackgroundColor = sentBubbleColor
        )

        // Set click listener for full-screen image viewer
        binding.ivImageMessageSend.setOnClickListener {
            // The viewer opens only when imageUrl is non-null and the row's context is an
            // AppCompatActivity; otherwise the tap does nothing. It always uses imageUrl, even
            // when a local file was displayed.
            item.imageUrl?.let { imageUrl ->
                val fragmentActivity = itemView.context as? AppCompatActivity
                fragmentActivity?.supportFragmentManager?.let { fragmentManager ->
                    FullScreenImageDialogFragment.newInstance(imageUrl)
                        .show(fragmentManager, "ImageTileDebug")
                }
            }
        }

        // Set click listeners
        binding.root.setOnClickListener {
            clickListener.onMessageClicked(item)
        }

        // Returning true consumes the long press, so it is not also treated as a click on the
        // image.
        binding.ivImageMessageSend.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, binding.ivImageMessageSend)
            true
        }
        
        binding.btnReSend.setOnClickListener {
            clickListener.onRetryMessageClick(item)
        }
        
        // Tap failed icon to retry send
        binding.ivSendingFailed.setOnClickListener {
            clickListener.onRetryMessageClick(item)
        }
        
        // Cancel upload button
        binding.ivCancelUpload?.setOnClickListener {
            // Reads currentItem at tap time rather than the captured item, so it targets whatever
            // message is bound to this row at that moment.
            currentItem?.let { item ->
                clickListener.onCancelMessageClick(item)
            }
        }
    }
    
    /**
     * Property initializers run during construction, so these fields are ready before the first
     * bind even though they are declared after it; the two views are looked up by id only once.
     */
    private var currentItem: ChatMessageItem? = null
    private val ticksView: ImageView = binding.root.findViewById(R.id.ivMessageStatusTicksImageSend)
    private val emojiReactionView: ViewGroup = binding.root.findViewById(R.id.tvEmojiReactionImageSend)
}
