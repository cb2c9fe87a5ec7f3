/*
 * Renders one outgoing video message using a generated view binding. bind chooses a thumbnail
 * source, resets every overlay, then turns on the overlays for the send status: pending spinner
 * with cancel and progress, a play button with ticks, or failed and resend. It then attaches tap,
 * long-press, reaction, retry and cancel handlers. Several binding fields are nullable and are
 * handled with safe calls, so layouts without those views still bind. applyThemeColors depends on
 * no item state and only repaints the bubble.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.graphics.drawable.GradientDrawable
import android.view.View

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatVideoSendBinding
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatThemeColors
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder

/**
 * Sent Video Message ViewHolder
 *
 * Binds a sent video message.
 * Has its own layout (row_chat_video_send.xml) with pending/sent/failed overlays.
 */
class SentVideoMessageViewHolder(
    private val binding: RowChatVideoSendBinding, private val clickListener: ChatMessageClickListener
) :
    MessageViewHolder(binding.root) {

    /**
     * Only the cancel-upload listener reads this field. It therefore sees the item most recently
     * bound to this holder at click time, while every other listener captures item directly.
     */
    private var currentItem: ChatMessageItem? = null

    override fun bind(item: ChatMessageItem) {
        currentItem = item
        // The first usable source wins. A blank localPath such as "" becomes null through takeIf,
        // which falls through to videoThumbnailUrl and then to videoUrl. All three may be null.
        val thumbSource: String? = item.localPath?.takeIf { it.isNotBlank() }
            ?: item.videoThumbnailUrl
            ?: item.videoUrl

        // Load thumbnail via Glide (local path preferred, then thumbnail URL, then video URL)
        Glide.with(itemView.context)
            .load(thumbSource)
            .placeholder(R.drawable.ic_outline_image_vector)
            .error(R.drawable.ic_error_vector)
            .into(binding.ivVideoMessageSend)

        binding.textMessageTimeSend.text = item.time
        ReplyBlockBinder.bind(binding.root, item, clickListener)

        // Reset overlays
        binding.flVideoButtons.visibility = View.VISIBLE
        binding.imvPlayBtnSend.visibility = View.GONE
        binding.pbLoadingVideoSend.visibility = View.GONE
        binding.pbDownloadImage.visibility = View.GONE
        binding.pbPendingSend.visibility = View.GONE
        // These views are nullable in the binding, so the safe call skips them when the inflated
        // layout lacks them.
        binding.ivMessageStatusTicksVideoSend?.visibility = View.GONE
        binding.ivSendingFailed.visibility = View.GONE
        binding.btnReSend.visibility = View.GONE
        binding.ivCancelUpload?.visibility = View.GONE
        binding.llFileSize.visibility = View.GONE

        when (item.status) {
            MessageSendStatus.PENDING, MessageSendStatus.UPLOADING -> {
                binding.pbPendingSend.visibility = View.VISIBLE
                binding.pbPendingSend.playAnimation()
                binding.ivCancelUpload?.visibility = View.VISIBLE

                // Show upload percentage if available, otherwise the duration
                if (item.fileSize != null && item.fileSize!!.endsWith("%")) {
                    binding.tvFileSize.text = item.fileSize
                    binding.llFileSize.visibility = View.VISIBLE
                    binding.llFileSize.bringToFront()
                    binding.pbLoadingVideoSend.visibility = View.VISIBLE
                } else {
                    binding.pbLoadingVideoSend.visibility = View.VISIBLE
                    if (!item.videoDuration.isNullOrBlank()) {
                        binding.tvFileSize.text = item.videoDuration
                        binding.llFileSize.visibility = View.VISIBLE
                    }
                }
            }

            // SENT, DELIVERED, READ and FAILED all show the play button and duration badge. Only
            // the tick drawable, its tint, and the failed views differ between them.
            MessageSendStatus.SENT -> {
                binding.imvPlayBtnSend.visibility = View.VISIBLE
                showDurationBadge(item)
                binding.ivMessageStatusTicksVideoSend?.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.baseline_done_24)   // single tick
                    setColorFilter(
                        androidx.core.content.ContextCompat.getColor(
                            itemView.context, R.color.message_status_tick_default_color
                        )
                    )
                }
            }

            MessageSendStatus.DELIVERED -> {
                binding.imvPlayBtnSend.visibility = View.VISIBLE
                showDurationBadge(item)
                binding.ivMessageStatusTicksVideoSend?.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.baseline_done_all_24)   // double tick
                    setColorFilter(
                        androidx.core.content.ContextCompat.getColor(
                            itemView.context, R.color.message_status_tick_default_color
                        )
                    )
                }
            }

            MessageSendStatus.READ -> {
                binding.imvPlayBtnSend.visibility = View.VISIBLE
                showDurationBadge(item)
                binding.ivMessageStatusTicksVideoSend?.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.baseline_done_all_24)   // double tick
                    setColorFilter(
                        androidx.core.content.ContextCompat.getColor(
                            itemView.context, R.color.message_status_tick_read_color
                        )
                    )
                }
            }

            MessageSendStatus.FAILED -> {
                binding.imvPlayBtnSend.visibility = View.VISIBLE
                showDurationBadge(item)
                binding.ivSendingFailed.visibility = View.VISIBLE
                binding.btnReSend.visibility = View.VISIBLE
            }

            else -> {}
        }

        // Tap on message
        binding.root.setOnClickListener {
            clickListener.onMessageClicked(item)
        }

        // This is evaluated once at bind time, so taps are judged by the status the holder was
        // last bound with. Taps on the video do nothing while it is sending, but long-press still
        // works.
        val isSending = item.status == MessageSendStatus.PENDING || item.status == MessageSendStatus.UPLOADING

        // Video tap opens the player unless still sending; long-press for context menu
        binding.flVideoChatCntSend?.apply {
            setOnClickListener {
                if (isSending) return@setOnClickListener
                clickListener.onVideoMessageClick(item)
            }
            setOnLongClickListener {
                clickListener.onMessageLongClicked(item, itemView)
                true
            }
        } ?: run {
            binding.root.apply {
                setOnClickListener {
                    if (isSending) return@setOnClickListener
                    clickListener.onVideoMessageClick(item)
                }
                setOnLongClickListener {
                    clickListener.onMessageLongClicked(item, itemView)
                    true
                }
            }
        }

        // Reaction icon + count
        val context = binding.root.context
        val onAccent = ChatThemeColors.getOnAccentColor(context)
        val bubbleColor = ChatThemeColors.getSentBubbleColor(context)
        // Reactions are set up only when the layout has the reaction view; otherwise this step is
        // skipped.
        binding.tvEmojiReactionVideoSend?.let {
            EmojiReactionFormatter.setupView(
                it, item, clickListener,
                pillTextColor = onAccent, pillBackgroundColor = bubbleColor
            )
        }

        // Click to resend failed message
        binding.btnReSend.setOnClickListener {
            clickListener.onRetryMessageClick(item)
        }

        binding.ivSendingFailed.setOnClickListener {
            clickListener.onRetryMessageClick(item)
        }

        // Cancel upload clicked
        binding.ivCancelUpload?.setOnClickListener {
            // This reads currentItem instead of the captured item, and does nothing if no item has
            // been bound.
            currentItem?.let { clickListener.onCancelMessageClick(it) }
        }
    }

    /**
     * A blank or null duration leaves the badge hidden, as set by the reset in bind.
     */
    private fun showDurationBadge(item: ChatMessageItem) {
        if (!item.videoDuration.isNullOrBlank()) {
            binding.tvFileSize.text = item.videoDuration
            binding.llFileSize.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a new bubble drawable on each call from the current sent-bubble colour.
     */
    override fun applyThemeColors() {
        val cardBubbleSend = binding.chatMessageView
        val context = itemView.context
        val bubbleColor = ChatThemeColors.getSentBubbleColor(context)
        val density = context.resources.displayMetrics.density
        val bg = GradientDrawable().apply {
            setColor(bubbleColor)
            // The top-right corner is square and the rest are rounded 15 dp, for example 45 px at
            // density 3.0.
            cornerRadii = floatArrayOf(
                15 * density, 15 * density,  // top-left
                0 * density, 0 * density,    // top-right
                15 * density, 15 * density,  // bottom-right
                15 * density, 15 * density,  // bottom-left
            )
        }
        cardBubbleSend.background = bg
    }
}
