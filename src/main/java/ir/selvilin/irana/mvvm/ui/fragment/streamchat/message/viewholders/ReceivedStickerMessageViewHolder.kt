/*
 * Binds a received sticker row: click and long-click callbacks, the sticker image, the reply
 * block, the sender name and avatar in group chats, and the emoji reactions. The image comes from
 * the message's imageUrl when that is non-blank. Otherwise it comes from a URL that StickerLoader
 * derives from the message content.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatStickerReceiveBinding
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerImageLoader
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerLoader

class ReceivedStickerMessageViewHolder(
    private val binding: RowChatStickerReceiveBinding,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(binding.root) {

    override fun bind(item: ChatMessageItem) {
        binding.root.setOnClickListener {
            clickListener.onMessageClicked(item)
        }
        binding.root.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, binding.root)
            // Returning true consumes the long press, so it is not also delivered as a plain
            // click.
            true
        }

        val stickerUrl = item.imageUrl?.takeIf { it.isNotBlank() }
            ?: StickerLoader.getStickerUrl(item.content)
        StickerImageLoader.load(binding.ivStickerMessageReceive, stickerUrl)

        ReplyBlockBinder.bind(binding.root, item, clickListener)

        // Both branches set visibility explicitly, so a row bound earlier for a group message does
        // not keep its name and avatar here.
        if (item.isGroupChat) {
            binding.tvUserName.text = item.senderName
            binding.tvUserName.visibility = View.VISIBLE
            binding.imvMessageAvatar.visibility = View.VISIBLE

            val avatarPath = item.senderAvatarResource
            if (!avatarPath.isNullOrEmpty()) {
                Glide.with(itemView.context)
                    .load(item.senderAvatarResource)
                    .placeholder(R.drawable.ic_avatar_filled_grey)
                    .error(R.drawable.ic_avatar_filled_grey)
                    .into(binding.imvMessageAvatar)
            } else {
                // An empty avatar path skips Glide and shows the same grey avatar that serves as
                // placeholder and error image.
                binding.imvMessageAvatar.setImageResource(R.drawable.ic_avatar_filled_grey)
            }
        } else {
            binding.tvUserName.visibility = View.GONE
            binding.imvMessageAvatar.visibility = View.GONE
        }

        val ctx = binding.root.context
        // Reaction pills use the on-surface text color on a white background.
        EmojiReactionFormatter.setupView(
            container = binding.tvEmojiReactionStickerReceived,
            item = item,
            clickListener = clickListener,
            pillTextColor = ContextCompat.getColor(ctx, R.color.ethos_on_surface),
            pillBackgroundColor = ContextCompat.getColor(ctx, android.R.color.white)
        )
    }
}
