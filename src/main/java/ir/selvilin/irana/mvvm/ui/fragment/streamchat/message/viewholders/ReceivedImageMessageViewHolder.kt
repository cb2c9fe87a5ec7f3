/*
 * Binds a received image message row from one ChatMessageItem. Image loading, download progress,
 * the download and cancel buttons, and the size label are all handed to ReceivedMediaProgressUi.
 * Their callbacks forward to the click listener for this item. The holder itself sets the time,
 * reply block, sender name, group avatar and reactions. It then wires the message click and the
 * image open and long-press handlers.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatImageReceiveBinding
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder

class ReceivedImageMessageViewHolder(
    private val binding: RowChatImageReceiveBinding,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(binding.root) {

    override fun bind(item: ChatMessageItem) {
        // Prefers the full image URL and falls back to the thumbnail; both may be null.
        val imageUrl = item.imageUrl ?: item.imageThumbnailUrl
        val ivMediaDownload = binding.root.findViewById<ImageView>(R.id.iv_media_download)
        val ivMediaCancel = binding.root.findViewById<ImageView>(R.id.iv_media_cancel)
        // Several of these views are looked up by id on every bind rather than taken from binding
        // fields.
        ReceivedMediaProgressUi.bindImage(
            imageView = binding.ivImageMessageReceive,
            progressContainer = binding.root.findViewById(R.id.fl_media_progress_receive),
            determinateBar = binding.pbImageProgressReceive,
            indeterminateBar = binding.root.findViewById(R.id.pb_loading_image),
            percentText = binding.root.findViewById(R.id.tv_media_progress_percent),
            downloadButton = ivMediaDownload,
            cancelButton = ivMediaCancel,
            sizeContainer = binding.root.findViewById(R.id.llFileSize),
            sizeText = binding.root.findViewById(R.id.tvFileSize),
            item = item,
            mediaUrl = imageUrl,
            onDownloadClick = { clickListener.onMediaDownloadClick(item) },
            onCancelClick = { clickListener.onMediaCancelDownloadClick(item) }
        )
        binding.textMessageTimeReceive.text = item.time

        ReplyBlockBinder.bind(binding.root, item, clickListener)

        // Unlike the file holder, no later group-chat step overrides this, so a non-empty sender
        // name shows in every chat.
        if (!item.senderName.isNullOrEmpty()) {
            binding.tvUserName.setText(item.senderName)
            binding.tvUserName.setVisibility(View.VISIBLE)
        } else {
            binding.tvUserName.setVisibility(View.GONE)
        }

        // The avatar appears only in group chats, with the grey placeholder when there is no
        // avatar source or the load fails.
        if (item.isGroupChat) {
            binding.imvMessageAvatar.setVisibility(View.VISIBLE)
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
            binding.imvMessageAvatar.setVisibility(View.GONE)
        }

        // When no view has this id, findViewById returns null and reactions are skipped.
        binding.root.findViewById<ViewGroup>(R.id.tvEmojiReactionImageReceived)?.let { reactionsView ->
            val ctx = binding.root.context
            val textColor = ContextCompat.getColor(ctx, R.color.ethos_on_surface)
            val chipBg = ContextCompat.getColor(ctx, android.R.color.white)
            EmojiReactionFormatter.setupView(reactionsView, item, clickListener, pillTextColor = textColor, pillBackgroundColor = chipBg)
        }

        binding.root.setOnClickListener {
            clickListener.onMessageClicked(item)
        }

        // If the image view is null, the root is used instead, and its listener below replaces the
        // onMessageClicked listener set just above.
        val imageOpenTarget = binding.ivImageMessageReceive ?: binding.root
        imageOpenTarget.setOnClickListener {
            clickListener.onImageMessageClick(item)
        }
        // The long press is attached only to the open target, and returning true consumes it.
        imageOpenTarget.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, itemView)
            true
        }
    }
}
