/*
 * Binds one received video message row. Poster, play control, progress, size and download/cancel
 * widgets go to ReceivedMediaProgressUi.bindVideo. Then it fills the reply block, time, sender
 * name and avatar, and the emoji reaction pill. Taps on the row, play button and video container,
 * and long presses on the container, all go to the shared ChatMessageClickListener. Each bind sets
 * fresh listeners that capture the new item, replacing those from the previous item.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatVideoReceiveBinding
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder

class ReceivedVideoMessageViewHolder(
    private val binding: RowChatVideoReceiveBinding,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(binding.root) {

    override fun bind(item: ChatMessageItem) {
        // With no thumbnail URL the video URL itself is used as the poster; if both are null, null
        // is passed on.
        val posterUrl = item.videoThumbnailUrl ?: item.videoUrl
        // The play control is the play button's parent, cast safely; it is null when the button is
        // absent from this layout or its parent is not a View.
        val playControl = binding.imvPlayBtnReceive?.parent as? View
        // These views are looked up by id rather than through binding fields, so a layout without
        // them yields null.
        val downloadBtn = binding.root.findViewById<ImageView>(R.id.iv_media_download)
        val cancelBtn = binding.root.findViewById<ImageView>(R.id.iv_media_cancel)
        // The two lambdas capture this item, so download and cancel taps report the message this
        // row was last bound to.
        ReceivedMediaProgressUi.bindVideo(
            binding.ivVideoMessageReceive,
            binding.imvPlayBtnReceive,
            playControl,
            binding.pbDownloadImage,
            binding.pbLoadingVideoReceive,
            binding.root.findViewById<TextView>(R.id.tv_media_progress_percent),
            downloadBtn,
            cancelBtn,
            binding.llFileSize,
            binding.tvFileSize,
            item,
            posterUrl,
            { clickListener.onMediaDownloadClick(item) },
            { clickListener.onMediaCancelDownloadClick(item) }
        )

        ReplyBlockBinder.bind(binding.root, item, clickListener)

        binding.textMessageTimeReceive.text = item.time

        // Sender Name
        if (!item.senderName.isNullOrEmpty()) {
            binding.tvUserName.text = item.senderName
            binding.tvUserName.visibility = View.VISIBLE
        } else {
            binding.tvUserName.visibility = View.GONE
        }

        // This branch overrides the sender-name result above: group chats always show the name
        // view, even when the name is empty, and other chats always hide it along with the avatar.
        if (item.isGroupChat) {
            binding.tvUserName.text = item.senderName
            binding.tvUserName.visibility = View.VISIBLE
            binding.imvMessageAvatar.visibility = View.VISIBLE
            // With no avatar source the grey avatar is set directly, so a reused row never keeps
            // the previous sender's picture; Glide uses the same drawable while loading and on
            // failure.
            if (!item.senderAvatarResource.isNullOrEmpty()) {
                Glide.with(itemView.context)
                    .load(item.senderAvatarResource)
                    .placeholder(R.drawable.ic_avatar_filled_grey)
                    .error(R.drawable.ic_avatar_filled_grey)
                    .into(binding.imvMessageAvatar)
            } else {
                binding.imvMessageAvatar.setImageResource(R.drawable.ic_avatar_filled_grey)
            }
        } else {
            binding.tvUserName.visibility = View.GONE
            binding.imvMessageAvatar.visibility = View.GONE
        }

        val ctx = binding.root.context
        val onSurfaceColor = ContextCompat.getColor(ctx, R.color.ethos_on_surface)
        val whiteColor = ContextCompat.getColor(ctx, android.R.color.white)
        // The reaction pill uses surface-colour text on white, and is skipped when the layout
        // lacks that view.
        binding.tvEmojiReactionVideoReceived?.let { tv ->
            EmojiReactionFormatter.setupView(
                tv, item, clickListener,
                pillTextColor = onSurfaceColor,
                pillBackgroundColor = whiteColor
            )
        }

        // Handle root click
        binding.root.setOnClickListener {
            clickListener.onMessageClicked(item)
        }

        // Handle video play click
        binding.imvPlayBtnReceive?.setOnClickListener {
            clickListener.onVideoMessageClick(item)
        }

        // Handle container click
        binding.flVideoChatCntReceive.setOnClickListener {
            clickListener.onVideoMessageClick(item)
        }
        // Returning true consumes the long press so it does not also count as a tap.
        binding.flVideoChatCntReceive.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, binding.flVideoChatCntReceive)
            true
        }
    }
}
