/*
 * Binds a received file message row from one ChatMessageItem and sends its clicks to a
 * ChatMessageClickListener. Bind shows the file name, size and time, then the reply block and
 * sender, then one of three download states: in progress, downloaded or not yet downloaded. It
 * then shows the group-chat avatar and the emoji reactions, and finally wires the click handlers.
 * Because rows are recycled, each branch sets both the shown and hidden state, so nothing from a
 * previously bound item carries over. applyThemeColors tints the download icon separately from
 * bind.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.graphics.PorterDuff
import android.view.View

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatFileReceiveBinding
import ir.selvilin.irana.mvvm.data.repository.chat.ChatServerFileKey
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageClickListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatThemeColors
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiReactionFormatter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ReplyBlockBinder

class ReceivedFileMessageViewHolder(
    private val binding: RowChatFileReceiveBinding,
    private val clickListener: ChatMessageClickListener
) : MessageViewHolder(binding.root) {

    /**
     * SRC_IN keeps the icon's shape and alpha but paints its pixels in the accent color.
     */
    override fun applyThemeColors() {
        binding.ivFileDownloadReceive.setColorFilter(
            ChatThemeColors.getAccentColor(itemView.context),
            PorterDuff.Mode.SRC_IN
        )
    }

    override fun bind(item: ChatMessageItem) {
        val fileName = ChatServerFileKey.displayFileName(item.originalFileName, item.fileName, item.content)
        val normalizedFileSize = ChatServerFileKey.normalizeFileSize(item.fileSize)
        binding.textMessageBody.text = fileName
        binding.tvFileSize.text = normalizedFileSize
        // The size row is hidden when normalizeFileSize gives null; the progress branch below may
        // show it again.
        binding.llFileSize.setVisibility(if (normalizedFileSize != null) View.VISIBLE else View.GONE)
        binding.textMessageTimeReceive.text = item.time

        ReplyBlockBinder.bind(binding.root, item, clickListener)

        // The group-chat block further down runs later and overrides this: in non-group chats the
        // name is hidden anyway, and in group chats it is shown.
        if (!item.senderName.isNullOrEmpty()) {
            binding.tvUserName.setText(item.senderName)
            binding.tvUserName.setVisibility(View.VISIBLE)
        } else {
            binding.tvUserName.setVisibility(View.GONE)
        }

        val downloadedFilePath = item.downloadedFilePath
        val isDownloaded = !downloadedFilePath.isNullOrEmpty()
        val progress = item.downloadProgress
        when {
            // A non-null progress means a download is running, so the progress ring replaces the
            // download icon.
            progress != null -> {
                binding.ivFileDownloadReceive.setVisibility(View.GONE)
                binding.pbCircleProgress.setVisibility(View.VISIBLE)
                // The fraction is scaled to a whole percent and truncated, e.g. 0.426 becomes 42.
                binding.pbCircleProgress.setProgress((progress.fraction * 100).toInt())
                val progressText = ChatServerFileKey.downloadSizeLabel(progress, item.fileSize)
                // The size text is replaced only by a non-blank label, and the row is then forced
                // visible even if the normalized size was null.
                if (!progressText.isNullOrBlank()) {
                    binding.tvFileSize.text = progressText
                    binding.llFileSize.setVisibility(View.VISIBLE)
                }
            }
            else -> {
                binding.ivFileDownloadReceive.setVisibility(View.VISIBLE)
                binding.pbCircleProgress.setVisibility(View.GONE)
                // With no running download, a non-empty local path shows the file icon; otherwise
                // it shows the download arrow.
                if (isDownloaded) {
                    binding.ivFileDownloadReceive.setImageResource(R.drawable.ic_file_filled)
                } else {
                    binding.ivFileDownloadReceive.setImageResource(R.drawable.ic_arrow_circle_down_vector)
                }
            }
        }

        if (item.isGroupChat) {
            binding.tvUserName.text = item.senderName
            binding.tvUserName.setVisibility(View.VISIBLE)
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
            binding.tvUserName.setVisibility(View.GONE)
            binding.imvMessageAvatar.setVisibility(View.GONE)
        }

        // The reactions view is nullable in the binding; when it is absent, reactions are skipped
        // for this row.
        binding.tvEmojiReactionFileReceived?.let { reactionsView ->
            val ctx = binding.root.context
            val textColor = ContextCompat.getColor(ctx, R.color.ethos_on_surface)
            val chipBg = ContextCompat.getColor(ctx, android.R.color.white)
            EmojiReactionFormatter.setupView(reactionsView, item, clickListener, pillTextColor = textColor, pillBackgroundColor = chipBg)
        }

        binding.ivFileDownloadReceive.setOnClickListener {
            clickListener.onFileMessageClick(item)
        }
        binding.root.setOnClickListener {
            clickListener.onMessageClicked(item)
        }
        // Returning true consumes the long press, so a normal click is not also delivered.
        itemView.setOnLongClickListener {
            clickListener.onMessageLongClicked(item, itemView)
            true
        }
    }
}
