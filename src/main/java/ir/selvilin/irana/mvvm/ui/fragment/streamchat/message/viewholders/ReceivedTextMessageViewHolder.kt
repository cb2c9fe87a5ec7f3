/*
 * Binds a received text message: its views are looked up once in the constructor and filled on
 * each bind call. Besides text, time, the edited label and the pin icon, bind asks
 * SingleEmojiMessage whether the content is a lone emoji. It stores that choice in soloEmojiStyle
 * before applySoloOrNormalStyle reads it, so text size, bubble background, padding and emoji
 * coloring switch together. The reply block, group-chat sender details and emoji reactions are
 * bound afterwards.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiPaint
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.SingleEmojiMessage
import ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView

class ReceivedTextMessageViewHolder(
    itemView: View,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(itemView) {

    private val bubbleView: View = itemView.findViewById(R.id.card_message_bubble_received)
    private val senderAvatar: CircleImageView = itemView.findViewById(R.id.imageView_sender_avatar)
    private val senderName: TextView = itemView.findViewById(R.id.textView_sender_name)
    private val messageContent: TextView = itemView.findViewById(R.id.textView_message_content_received)
    private val messageTime: TextView = itemView.findViewById(R.id.textView_message_time_received)
    private val emojiReactionView: ViewGroup = itemView.findViewById(R.id.textView_emoji_reaction_received)
    private val editedLabel: TextView = itemView.findViewById(R.id.textView_edited_label_received)
    private val pinIcon: View = itemView.findViewById(R.id.imageView_pin_received)

    /**
     * density is read from resources on every access, but the three normal paddings below are
     * computed once at construction. At density 2.0 they come to 24, 16 and 12 px.
     */
    private val density get() = itemView.resources.displayMetrics.density
    private val normalPadH = (12 * density).toInt()
    private val normalPadTop = (8 * density).toInt()
    private val normalPadBottom = (6 * density).toInt()

    /**
     * Set in bind before applySoloOrNormalStyle runs, because that method takes the style from
     * this field rather than from a parameter.
     */
    private var soloEmojiStyle = false

    override fun bind(item: ChatMessageItem) {
        itemView.setOnClickListener {
            clickListener.onMessageClicked(item)
        }
        itemView.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, itemView)
            true
        }

        messageContent.text = item.content
        messageTime.text = item.time

        // Each flag sets VISIBLE or GONE explicitly, so no state from a previous message remains
        // on a rebound row.
        editedLabel.visibility = if (item.isEdited) View.VISIBLE else View.GONE
        pinIcon.visibility = if (item.isPinned) View.VISIBLE else View.GONE

        soloEmojiStyle = SingleEmojiMessage.shouldShowLarge(item)
        applySoloOrNormalStyle()
        // Solo emoji go through EmojiPaint.applyFullColor. Normal text is given the on-surface
        // color through applyOpaqueTextColor.
        if (soloEmojiStyle) {
            EmojiPaint.applyFullColor(messageContent)
        } else {
            EmojiPaint.applyOpaqueTextColor(
                messageContent,
                ContextCompat.getColor(itemView.context, R.color.ethos_on_surface)
            )
        }

        ReplyBlockBinder.bind(itemView, item, clickListener)

        if (item.isGroupChat) {
            senderName.text = item.senderName
            senderName.visibility = View.VISIBLE
            senderAvatar.visibility = View.VISIBLE

            val avatarPath = item.senderAvatarResource
            // An empty avatar path skips Glide and sets the grey avatar directly.
            if (!avatarPath.isNullOrEmpty()) {
                Glide.with(itemView.context)
                    .load(item.senderAvatarResource)
                    .placeholder(R.drawable.ic_avatar_filled_grey)
                    .error(R.drawable.ic_avatar_filled_grey)
                    .into(senderAvatar)
            } else {
                senderAvatar.setImageResource(R.drawable.ic_avatar_filled_grey)
            }
        } else {
            senderName.visibility = View.GONE
            senderAvatar.visibility = View.GONE
        }

        val ctx = itemView.context
        EmojiReactionFormatter.setupView(
            container = emojiReactionView,
            item = item,
            clickListener = clickListener,
            pillTextColor = ContextCompat.getColor(ctx, R.color.ethos_on_surface),
            pillBackgroundColor = ContextCompat.getColor(ctx, android.R.color.white)
        )
    }

    // A lone emoji is shown large without the bubble background.
    private fun applySoloOrNormalStyle() {
        val d = density
        if (soloEmojiStyle) {
            messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, SingleEmojiMessage.LARGE_TEXT_SP)
            bubbleView.background = null
            // Example: at density 3.0 the solo padding is 12 px on every side.
            val pad = (4 * d).toInt()
            bubbleView.setPadding(pad, pad, pad, pad)
        } else {
            messageContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, SingleEmojiMessage.NORMAL_TEXT_SP)
            bubbleView.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_bubble_received)
            bubbleView.setPadding(normalPadH, normalPadTop, normalPadH, normalPadBottom)
        }
    }
}
