/*
 * Renders one outgoing text message into an already inflated row. bind copies text and time,
 * toggles the edited and pin markers, chooses a large-emoji or a normal layout, and shows at most
 * one send-status indicator, plus a resend button on failure. It also sends tap, long-press, retry
 * and reaction events to the shared ChatMessageClickListener. The soloEmojiStyle flag is the state
 * that links bind and applyThemeColors: bind writes it and applyThemeColors reads it, so colours
 * follow whichever item was bound last.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatThemeColors
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiPaint
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.SingleEmojiMessage

/**
 * Sent Text Message ViewHolder
 *
 * Binds a sent text message.
 * When the message body is a single emoji, renders it with
 * a larger text size and transparent bubble. Otherwise shows normal text.
 * Handles:
 *   - PENDING / UPLOADING -> Lottie pending animation
 *   - SENT -> single tick (✓)
 *   - DELIVERED -> double ticks (✓✓)
 *   - READ -> double ticks in the read color (✓✓)
 *   - FAILED -> failed icon and resend button
 *
 */
class SentTextMessageViewHolder(
    itemView: View,
    private val clickListener: ChatMessageClickListener,
) : MessageViewHolder(itemView) {

    private val bubbleView: View = itemView.findViewById(R.id.card_message_bubble)
    private val messageContent: TextView = itemView.findViewById(R.id.textView_message_content)
    private val messageTime: TextView = itemView.findViewById(R.id.textView_message_time)
    private val pendingStatusView: LottieAnimationView = itemView.findViewById(R.id.lottie_pending_status_sent)
    private val ticksStatusView: ImageView = itemView.findViewById(R.id.imageView_message_status_ticks_sent)
    private val failedStatusView: ImageView = itemView.findViewById(R.id.imageView_sending_failed_sent)
    private val emojiReactionView: ViewGroup = itemView.findViewById(R.id.textView_emoji_reaction_sent)
    private val editedLabel: TextView = itemView.findViewById(R.id.textView_edited_label_sent)
    private val pinIcon: ImageView = itemView.findViewById(R.id.imageView_pin_sent)
    private val resendButton: ImageView = itemView.findViewById(R.id.btnReSend)

    /**
     * Set on every bind and read by applyThemeColors, so bind must run first for the theme pass to
     * pick the matching branch.
     */
    private var soloEmojiStyle: Boolean = false

    private val normalPadH: Int
    private val normalPadTop: Int
    private val normalPadBottom: Int

    /**
     * Converts the normal bubble padding from dp to pixels once per holder. For example, at
     * density 2.0 this gives 24 px horizontal, 16 px top and 12 px bottom.
     */
    init {
        val density = itemView.resources.displayMetrics.density
        normalPadH = (12 * density).toInt()
        normalPadTop = (8 * density).toInt()
        normalPadBottom = (6 * density).toInt()
    }

    /**
     * Every view state this method touches is set explicitly on each call, including visibility
     * and listeners. This means a second bind on the same holder fully replaces what the first one
     * left.
     */
    override fun bind(item: ChatMessageItem) {
        messageContent.text = item.content
        messageTime.text = item.time

        // Edited label bind
        editedLabel.visibility = if (item.isEdited) View.VISIBLE else View.GONE

        // Pin icon bind
        pinIcon.visibility = if (item.isPinned) View.VISIBLE else View.GONE

        // Determine if this is a solo-emoji message (large text)
        soloEmojiStyle = SingleEmojiMessage.shouldShowLarge(item)
        // This must run after soloEmojiStyle is assigned, because it branches on that field rather
        // than on the item.
        applySoloOrNormalStyle()

        // Reset all status icons
        pendingStatusView.visibility = View.GONE
        // All status views are hidden before the status switch so only the current status's branch
        // turns one on. Without this, a tick or failed icon from an earlier bind on this holder
        // would stay visible.
        ticksStatusView.visibility = View.GONE
        failedStatusView.visibility = View.GONE
        resendButton.visibility = View.GONE

        ReplyBlockBinder.bind(itemView, item, clickListener)

        // Long-press for context menu
        itemView.setOnLongClickListener {
            // Returning true marks the long press as consumed, so Android does not also fire the
            // tap listener below.
            clickListener.onMessageLongClicked(item, itemView)
            true
        }

        // Tap on message
        itemView.setOnClickListener {
            clickListener.onMessageClicked(item)
        }

        // Click to resend failed message
        resendButton.setOnClickListener {
            // The resend button and the failed icon both route to the same retry callback, so
            // either can be tapped.
            clickListener.onRetryMessageClick(item)
        }

        failedStatusView.setOnClickListener {
            clickListener.onRetryMessageClick(item)
        }

        // Any status not listed here falls to the empty branch and leaves every status view hidden
        // by the reset above.
        when (item.status) {
            MessageSendStatus.PENDING, MessageSendStatus.UPLOADING -> {
                pendingStatusView.visibility = View.VISIBLE
                // playAnimation is called on each bind that lands in a pending state, which
                // restarts the Lottie animation.
                pendingStatusView.playAnimation()
            }

            MessageSendStatus.SENT -> {
                ticksStatusView.visibility = View.VISIBLE
                ticksStatusView.setImageResource(R.drawable.baseline_done_24) // single tick
                ticksStatusView.setColorFilter(
                    androidx.core.content.ContextCompat.getColor(
                        itemView.context,
                        R.color.message_status_tick_default_color
                    )
                )
            }

            MessageSendStatus.DELIVERED -> {
                ticksStatusView.visibility = View.VISIBLE
                ticksStatusView.setImageResource(R.drawable.baseline_done_all_24) // double tick
                ticksStatusView.setColorFilter(
                    androidx.core.content.ContextCompat.getColor(
                        itemView.context,
                        R.color.message_status_tick_default_color
                    )
                )
            }

            // READ uses the same double-tick drawable as DELIVERED and differs only in the tint
            // colour.
            MessageSendStatus.READ -> {
                ticksStatusView.visibility = View.VISIBLE
                ticksStatusView.setImageResource(R.drawable.baseline_done_all_24) // double tick
                ticksStatusView.setColorFilter(
                    androidx.core.content.ContextCompat.getColor(
                        itemView.context,
                        R.color.message_status_tick_read_color
                    )
                )
            }

            MessageSendStatus.FAILED -> {
                failedStatusView.visibility = View.VISIBLE
                resendButton.visibility = View.VISIBLE
            }

            else -> {}
        }

        // Reaction icon + count container
        val context = itemView.context
        // The reaction pill uses the on-accent text colour over the sent-bubble colour, the same
        // pair applyThemeColors uses for a normal bubble.
        val onAccent = ChatThemeColors.getOnAccentColor(context)
        val bubbleColor = ChatThemeColors.getSentBubbleColor(context)
        EmojiReactionFormatter.setupView(
            emojiReactionView, item, clickListener,
            pillTextColor = onAccent, pillBackgroundColor = bubbleColor
        )
    }

    /**
     * Configures the text view and bubble for solo-emoji mode vs. normal mode.
     *
     * Solo emoji:  large text, transparent bubble, small padding.
     * Normal:      standard text size, standard padding.
     */
    private fun applySoloOrNormalStyle() {
        // Density is read again here because the stored normal paddings do not cover the smaller
        // emoji padding.
        val density = itemView.resources.displayMetrics.density

        if (soloEmojiStyle) {
            // Large emoji
            messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, SingleEmojiMessage.LARGE_TEXT_SP)
            // Dropping the background makes a lone emoji appear without a bubble. The normal
            // branch never sets a background, so a reused holder stays bubble-less until
            // applyThemeColors builds a new drawable.
            bubbleView.background = null
            // The emoji padding is 4 dp on every side, for example 8 px at density 2.0.
            val emojiPad = (4 * density).toInt()
            bubbleView.setPadding(emojiPad, emojiPad, emojiPad, emojiPad)
        } else {
            // Normal message (standard text size)
            messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, SingleEmojiMessage.NORMAL_TEXT_SP)
            bubbleView.setPadding(normalPadH, normalPadTop, normalPadH, normalPadBottom)
            // Background is restored by applyThemeColors()
        }
    }

    /**
     * Rebuilds colours from ChatThemeColors on each call instead of caching them. It depends on
     * soloEmojiStyle, so it reflects the last bound item.
     */
    override fun applyThemeColors() {
        val bubbleView = bubbleView
        val context = itemView.context
        val textColor = ChatThemeColors.getOnAccentColor(context)

        if (soloEmojiStyle) {
            bubbleView.background = null
            EmojiPaint.applyFullColor(messageContent)
            // Solo emoji sits on the chat background rather than on a bubble, so the time, edited
            // label and pin use a fixed semi-transparent black instead of the on-accent colour.
            messageTime.setTextColor(0x99000000.toInt())
            editedLabel.setTextColor(0x99000000.toInt())
            pinIcon.setColorFilter(0x99000000.toInt())
        } else {
            val bubbleColor = ChatThemeColors.getSentBubbleColor(context)
            val density = context.resources.displayMetrics.density
            val bg = GradientDrawable().apply {
                setColor(bubbleColor)
                // GradientDrawable takes x/y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left. At density 2.0 this gives 24 px corners with an 8 px
                // bottom-right tail.
                cornerRadii = floatArrayOf(
                    12 * density, 12 * density,  // top-left
                    12 * density, 12 * density,  // top-right
                    4 * density, 4 * density,    // bottom-right (pointed)
                    12 * density, 12 * density,  // bottom-left
                )
            }
            bubbleView.background = bg
            EmojiPaint.applyOpaqueTextColor(messageContent, textColor)
            // The mask keeps the RGB of the on-accent colour and replaces only its alpha. For
            // example, 0xFFFFFFFF becomes 0xB3FFFFFF here and 0x99FFFFFF on the next two lines.
            messageTime.setTextColor((textColor and 0x00FFFFFF) or 0xB3000000.toInt()) // 70% alpha
            editedLabel.setTextColor((textColor and 0x00FFFFFF) or 0x99000000.toInt()) // 60% alpha
            pinIcon.setColorFilter((textColor and 0x00FFFFFF) or 0x99000000.toInt())
        }
    }
}
