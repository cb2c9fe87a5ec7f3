/*
 * Binds one sent file message row: file name and size, an icon chosen by where the file lives, the
 * reply block, send-status indicators, the reaction pill and click handlers routed to
 * ChatMessageClickListener. applyThemeColors paints the bubble with the sent-bubble colour, and
 * the reaction pill uses the same colour. bind first hides every status view and then shows only
 * those for the current status, so a reused row keeps no stale spinner, ticks or retry button. The
 * bound item is stored in currentItem, which the cancel-upload tap reads.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.graphics.drawable.GradientDrawable
import android.view.View

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatFileSendBinding
import ir.selvilin.irana.mvvm.data.repository.chat.ChatServerFileKey
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatThemeColors
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder

class SentFileMessageViewHolder(
    private val binding: RowChatFileSendBinding,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(binding.root) {

    /**
     * Set on every bind and read by the cancel-upload listener at tap time; null before the first
     * bind.
     */
    private var currentItem: ChatMessageItem? = null

    override fun applyThemeColors() {
        val ctx = itemView.context
        val bgColor = ChatThemeColors.getSentBubbleColor(ctx)
        // 15dp converted to pixels; at density 2.0 the radius is 30px.
        val r = 15 * ctx.resources.displayMetrics.density

        // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
        // so the two zeros are the top-right pair.
        val drawable = GradientDrawable().apply {
            setColor(bgColor)
            // Rounded corners except the square top-right one
            cornerRadii = floatArrayOf(r, r, 0f, 0f, r, r, r, r)
        }
        binding.chatMessageView.background = drawable
    }

    override fun bind(item: ChatMessageItem) {
        currentItem = item
        binding.textMessageBody.text = ChatServerFileKey.displayFileName(
            item.originalFileName,
            item.fileName,
            item.content
        )

        val fileSize = item.fileSize
        // A value ending in "%", such as "42%", is shown verbatim; anything else is normalized,
        // and the size row is hidden when normalization returns null.
        if (fileSize != null && fileSize.endsWith("%")) {
            binding.tvFileSize.text = fileSize
            binding.llFileSize.visibility = View.VISIBLE
        } else {
            val normalizedFileSize = ChatServerFileKey.normalizeFileSize(fileSize)
            binding.tvFileSize.text = normalizedFileSize
            binding.llFileSize.visibility =
                if (normalizedFileSize != null) View.VISIBLE else View.GONE
        }

        binding.textMessageTimeSend.text = item.time

        // File icon when a local copy or a non-HTTP path exists; download icon otherwise.
        val localFile = item.downloadedFilePath
        // Trace: a downloadedFilePath gives the file icon; otherwise a localPath gives the file
        // icon; otherwise a fileUrl not starting with "http" gives the file icon, while an "http"
        // or "https" URL, or no URL at all, gives the download arrow.
        if (localFile.isNullOrEmpty()) {
            val localPath = item.localPath
            if (localPath.isNullOrEmpty()) {
                val url = item.fileUrl
                if (!url.isNullOrEmpty()) {
                    if (!url.startsWith("http")) {
                        binding.ivFileDownloadSend.setImageResource(R.drawable.ic_file_filled)
                    } else {
                        binding.ivFileDownloadSend.setImageResource(R.drawable.ic_arrow_circle_down_vector)
                    }
                } else {
                    binding.ivFileDownloadSend.setImageResource(R.drawable.ic_arrow_circle_down_vector)
                }
            } else {
                binding.ivFileDownloadSend.setImageResource(R.drawable.ic_file_filled)
            }
        } else {
            binding.ivFileDownloadSend.setImageResource(R.drawable.ic_file_filled)
        }

        ReplyBlockBinder.bind(binding.root, item, clickListener)


        // Several of these bindings are nullable because the views are missing from some layouts,
        // so their updates are skipped there.
        binding.pbPendingSend.visibility = View.GONE
        binding.ivMessageStatusTicksFileSend?.visibility = View.GONE
        binding.ivSendingFailed.visibility = View.GONE
        binding.btnReSend?.visibility = View.GONE
        binding.ivCancelUpload?.visibility = View.GONE

        // Any status not listed falls to the empty else branch and leaves every indicator hidden.
        when (item.status) {
            // Pending and uploading look the same: the animated indicator plus the cancel-upload
            // button.
            MessageSendStatus.PENDING, MessageSendStatus.UPLOADING -> {
                binding.pbPendingSend.visibility = View.VISIBLE
                binding.pbPendingSend.playAnimation()
                binding.ivCancelUpload?.visibility = View.VISIBLE
            }
            // The tick view is fetched by id again and null-checked, so a layout without it shows
            // no ticks; SENT shows one tick, DELIVERED two, both in the default tint.
            MessageSendStatus.SENT -> {
                val ticksIv = binding.root.findViewById<android.widget.ImageView>(R.id.ivMessageStatusTicksFileSend)
                if (ticksIv != null) {
                    ticksIv.visibility = View.VISIBLE
                    ticksIv.setImageResource(R.drawable.baseline_done_24)
                    ticksIv.setColorFilter(
                        androidx.core.content.ContextCompat.getColor(
                            itemView.context,
                            R.color.message_status_tick_default_color
                        )
                    )
                }
            }
            MessageSendStatus.DELIVERED -> {
                val ticksIv = binding.root.findViewById<android.widget.ImageView>(R.id.ivMessageStatusTicksFileSend)
                if (ticksIv != null) {
                    ticksIv.visibility = View.VISIBLE
                    ticksIv.setImageResource(R.drawable.baseline_done_all_24)
                    ticksIv.setColorFilter(
                        androidx.core.content.ContextCompat.getColor(
                            itemView.context,
                            R.color.message_status_tick_default_color
                        )
                    )
                }
            }
            // READ differs from DELIVERED only in the tick tint.
            MessageSendStatus.READ -> {
                val ticksIv = binding.root.findViewById<android.widget.ImageView>(R.id.ivMessageStatusTicksFileSend)
                if (ticksIv != null) {
                    ticksIv.visibility = View.VISIBLE
                    ticksIv.setImageResource(R.drawable.baseline_done_all_24)
                    ticksIv.setColorFilter(
                        androidx.core.content.ContextCompat.getColor(
                            itemView.context,
                            R.color.message_status_tick_read_color
                        )
                    )
                }
            }
            // Both the failure icon and the resend button are shown, and both trigger
            // onRetryMessageClick.
            MessageSendStatus.FAILED -> {
                binding.ivSendingFailed.visibility = View.VISIBLE
                binding.btnReSend?.visibility = View.VISIBLE
            }
            else -> {}
        }

        val ctx = binding.root.context
        val sentTextColor = ChatThemeColors.getOnAccentColor(ctx)
        val sentBgColor = ChatThemeColors.getSentBubbleColor(ctx)
        binding.tvEmojiReactionFileSend?.let { tv ->
            EmojiReactionFormatter.setupView(
                tv, item, clickListener,
                pillTextColor = sentTextColor,
                pillBackgroundColor = sentBgColor
            )
        }

        // The same callback fires whichever icon, file or download arrow, is showing.
        binding.ivFileDownloadSend.setOnClickListener {
            clickListener.onFileMessageClick(item)
        }
        binding.btnReSend?.setOnClickListener {
            clickListener.onRetryMessageClick(item)
        }
        binding.ivSendingFailed.setOnClickListener {
            clickListener.onRetryMessageClick(item)
        }
        // Unlike the other listeners, this reads currentItem when tapped instead of capturing
        // item, so it reports the item from the latest bind.
        binding.ivCancelUpload?.setOnClickListener {
            currentItem?.let { i -> clickListener.onCancelMessageClick(i) }
        }

        binding.root.setOnClickListener {
            clickListener.onMessageClicked(item)
        }

        // Returning true consumes the long press so it does not also count as a tap.
        itemView.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, itemView)
            true
        }
    }
}
