/*
 * Shows chat messages in a RecyclerView, choosing one of twelve row layouts from each item's
 * message type and whether the user sent it. Live download and upload progress is kept in two
 * concurrent maps outside the submitted list. It is merged into a copy of each item at bind time,
 * so progress changes never need a new list to be submitted. The patch methods update these maps
 * and notify only the affected rows with a payload token, and the partial bind then re-runs just
 * holder.bind. A full bind also applies the selection and highlight backgrounds and the theme
 * colors.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowChatFileReceiveBinding
import ir.selvilin.irana.databinding.RowChatFileSendBinding
import ir.selvilin.irana.databinding.RowChatImageReceiveBinding
import ir.selvilin.irana.databinding.RowChatImageSendBinding
import ir.selvilin.irana.databinding.RowChatStickerReceiveBinding
import ir.selvilin.irana.databinding.RowChatStickerSendBinding
import ir.selvilin.irana.databinding.RowChatVideoReceiveBinding
import ir.selvilin.irana.databinding.RowChatVideoSendBinding
import ir.selvilin.irana.databinding.RowChatVoiceReceiveBinding
import ir.selvilin.irana.databinding.RowChatVoiceSendBinding
import ir.selvilin.irana.mvvm.data.repository.chat.MediaDownloadProgress
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.MessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.ReceivedFileMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.ReceivedImageMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.ReceivedStickerMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.ReceivedTextMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.ReceivedVideoMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.ReceivedVoiceMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.SentFileMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.SentImageMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.SentStickerMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.SentTextMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.SentVideoMessageViewHolder
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.SentVoiceMessageViewHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * ChatMessageDiffCallback diffs the submitted lists, and clickListener is handed unchanged to
 * every view holder this adapter creates.
 */
class ChatMessageAdapter(private val clickListener: ChatMessageClickListener) :
    ListAdapter<ChatMessageItem, MessageViewHolder>(ChatMessageDiffCallback()) {

    /**
     * Each message type has a sent id and a received id, and getItemViewType and
     * onCreateViewHolder must use the same ones.
     */
    companion object {
        private const val VIEW_TYPE_TEXT_SENT = 1
        private const val VIEW_TYPE_TEXT_RECEIVED = 2
        private const val VIEW_TYPE_IMAGE_SENT = 3
        private const val VIEW_TYPE_IMAGE_RECEIVED = 4
        private const val VIEW_TYPE_VIDEO_SENT = 5
        private const val VIEW_TYPE_VIDEO_RECEIVED = 6
        private const val VIEW_TYPE_VOICE_SENT = 7
        private const val VIEW_TYPE_VOICE_RECEIVED = 8
        private const val VIEW_TYPE_FILE_SENT = 9
        private const val VIEW_TYPE_FILE_RECEIVED = 10
        private const val VIEW_TYPE_STICKER_SENT = 11
        private const val VIEW_TYPE_STICKER_RECEIVED = 12

        /**
         * Payload tokens passed to notifyItemChanged; the three-argument onBindViewHolder looks
         * for them to take the lightweight rebind path.
         */
        private const val PAYLOAD_DOWNLOAD_PROGRESS = "download_progress"
        private const val PAYLOAD_UPLOAD_PROGRESS = "upload_progress"
    }

    /**
     * ID پیامی که باید هایلایت بشه
     */
    var highlightedId: String? = null

    /**
     * Message IDs shown as selected. Only bindFull reads this set, so assigning it changes nothing
     * on screen until rows are rebound.
     */
    var selectedIds: Set<String> = emptySet()

    /**
     * آخرین progress دانلود هر کلید — آپدیت بدون ListAdapter.submitList.
     */
    private val downloadProgressOverlay = ConcurrentHashMap<String, MediaDownloadProgress>()

    /** آخرین درصد آپلود — برای ست‌کردن روی بایند لایو. */
    private val uploadProgressOverlay = ConcurrentHashMap<String, Int>()

    /**
     * Key function from the last patchDownloadProgress call. While it is null,
     * itemWithLiveProgress skips the download overlay entirely.
     */
    private var downloadKeyOf: ((ChatMessageItem) -> String?)? = null

    /**
     * A messageType matching none of the six known values falls back to the text layouts; for
     * example, an unknown type sent by the user becomes VIEW_TYPE_TEXT_SENT.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item.messageType == MessageType.TEXT.value -> if (item.isSentByUser) VIEW_TYPE_TEXT_SENT else VIEW_TYPE_TEXT_RECEIVED
            item.messageType == MessageType.IMAGE.value -> if (item.isSentByUser) VIEW_TYPE_IMAGE_SENT else VIEW_TYPE_IMAGE_RECEIVED
            item.messageType == MessageType.VIDEO.value -> if (item.isSentByUser) VIEW_TYPE_VIDEO_SENT else VIEW_TYPE_VIDEO_RECEIVED
            item.messageType == MessageType.VOICE.value -> if (item.isSentByUser) VIEW_TYPE_VOICE_SENT else VIEW_TYPE_VOICE_RECEIVED
            item.messageType == MessageType.FILE.value -> if (item.isSentByUser) VIEW_TYPE_FILE_SENT else VIEW_TYPE_FILE_RECEIVED
            item.messageType == MessageType.STICKER.value -> if (item.isSentByUser) VIEW_TYPE_STICKER_SENT else VIEW_TYPE_STICKER_RECEIVED
            else -> if (item.isSentByUser) VIEW_TYPE_TEXT_SENT else VIEW_TYPE_TEXT_RECEIVED
        }
    }

    /**
     * Text rows inflate plain layouts by resource id, while every other type uses a generated view
     * binding. Any id outside 1 to 12 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_TEXT_SENT -> {
                val view = inflater.inflate(R.layout.item_chat_message_sent, parent, false)
                SentTextMessageViewHolder(view, clickListener)
            }
            VIEW_TYPE_TEXT_RECEIVED -> {
                val view = inflater.inflate(R.layout.item_chat_message_received, parent, false)
                ReceivedTextMessageViewHolder(view, clickListener)
            }
            VIEW_TYPE_IMAGE_SENT -> {
                val binding = RowChatImageSendBinding.inflate(inflater, parent, false)
                SentImageMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_IMAGE_RECEIVED -> {
                val binding = RowChatImageReceiveBinding.inflate(inflater, parent, false)
                ReceivedImageMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_VIDEO_SENT -> {
                val binding = RowChatVideoSendBinding.inflate(inflater, parent, false)
                SentVideoMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_VIDEO_RECEIVED -> {
                val binding = RowChatVideoReceiveBinding.inflate(inflater, parent, false)
                ReceivedVideoMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_FILE_SENT -> {
                val binding = RowChatFileSendBinding.inflate(inflater, parent, false)
                SentFileMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_FILE_RECEIVED -> {
                val binding = RowChatFileReceiveBinding.inflate(inflater, parent, false)
                ReceivedFileMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_VOICE_SENT -> {
                val binding = RowChatVoiceSendBinding.inflate(inflater, parent, false)
                SentVoiceMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_VOICE_RECEIVED -> {
                val binding = RowChatVoiceReceiveBinding.inflate(inflater, parent, false)
                ReceivedVoiceMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_STICKER_SENT -> {
                val binding = RowChatStickerSendBinding.inflate(inflater, parent, false)
                SentStickerMessageViewHolder(binding, clickListener)
            }
            VIEW_TYPE_STICKER_RECEIVED -> {
                val binding = RowChatStickerReceiveBinding.inflate(inflater, parent, false)
                ReceivedStickerMessageViewHolder(binding, clickListener)
            }
            else -> throw IllegalArgumentException("Invalid view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        bindFull(holder, position)
    }

    /**
     * If any payload is a progress token, only holder.bind runs, with the merged item, and
     * selection, highlight and applyThemeColors are skipped. Other payloads go to super, which in
     * RecyclerView.Adapter falls back to the two-argument overload and therefore to bindFull.
     */
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads.any { it == PAYLOAD_DOWNLOAD_PROGRESS || it == PAYLOAD_UPLOAD_PROGRESS }) {
            val item = getItem(position)
            holder.bind(itemWithLiveProgress(item))
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Returns the item with overlay progress applied, copying it only when a value differs so an
     * unchanged item is returned as is. When a download key exists but has no overlay entry, p is
     * null and the copy clears the item's own downloadProgress.
     */
    private fun itemWithLiveProgress(item: ChatMessageItem): ChatMessageItem {
        val key = downloadKeyOf?.invoke(item)
        val withDl = if (key != null) {
            val p = downloadProgressOverlay[key]
            if (item.downloadProgress != p) item.copy(downloadProgress = p) else item
        } else {
            item
        }
        // Upload lookup tries localKey when it is not blank, otherwise messageId, then retries
        // localKey and messageId as fallbacks. For example, with localKey "" the lookup uses
        // messageId.
        val uploadLookupKey = item.localKey?.takeIf { it.isNotBlank() } ?: item.messageId
        val uploadPct = uploadProgressOverlay[uploadLookupKey]
            ?: item.localKey?.let { uploadProgressOverlay[it] }
            ?: uploadProgressOverlay[item.messageId]
        if (uploadPct == null) return withDl
        // The percent replaces the fileSize text shown on the row, e.g. 42 becomes "42%".
        val text = "$uploadPct%"
        return if (withDl.fileSize != text) withDl.copy(fileSize = text) else withDl
    }

    /**
     * A null percent removes the entry, and other values are clamped, e.g. 130 to 100 and -5 to 0.
     * Only the first row whose localKey or messageId equals the key is notified. With no match,
     * the value stays in the overlay and applies at a later bind.
     */
    fun patchUploadProgress(localKey: String, percent: Int?) {
        if (percent == null) {
            uploadProgressOverlay.remove(localKey)
        } else {
            uploadProgressOverlay[localKey] = percent.coerceIn(0, 100)
        }
        val list = currentList
        val idx = list.indexOfFirst { item ->
            item.localKey == localKey || item.messageId == localKey
        }
        if (idx >= 0) {
            notifyItemChanged(idx, PAYLOAD_UPLOAD_PROGRESS)
        }
    }

    /**
     * The item is bound first, then the background is set, and theme colors are applied last.
     */
    private fun bindFull(holder: MessageViewHolder, position: Int) {
        val item = getItem(position)
        val rowItem = itemWithLiveProgress(item)
        holder.bind(rowItem)
        val isSelected = selectedIds.contains(rowItem.messageId)
        holder.itemView.isSelected = isSelected

        if (highlightedId != null) {
            // پیام هدف با messageId یا serverId یا serverMessageId مقایسه می‌شود
            val isTarget =
                rowItem.messageId == highlightedId ||
                        rowItem.serverId?.toString() == highlightedId ||
                        rowItem.getServerMessageId()?.toString() == highlightedId

            // Target and selected rows get the same tint. Every other row is set to transparent
            // explicitly because holders are recycled and would otherwise keep an earlier row's
            // background.
            if (isTarget) {
                holder.itemView.setBackgroundColor(Color.parseColor("#409E9E9E"))
            } else if (isSelected) {
                holder.itemView.setBackgroundColor(Color.parseColor("#409E9E9E"))
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            // هیچ هایلایتی نداریم، ولی ممکنه پیام انتخاب شده باشه
            if (isSelected) {
                holder.itemView.setBackgroundColor(Color.parseColor("#409E9E9E"))
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        holder.applyThemeColors()
    }

    /**
     * فقط ردیف‌هایی که progress آن‌ها عوض شده را با [PAYLOAD_DOWNLOAD_PROGRESS] آپدیت می‌کند (بدون submitList).
     */
    fun patchDownloadProgress(
        progressMap: Map<String, MediaDownloadProgress>,
        keyOf: (ChatMessageItem) -> String?,
        onCommitted: (() -> Unit)? = null,
    ) {
        // The key function is stored so that later binds through itemWithLiveProgress use the same
        // keys as this comparison.
        downloadKeyOf = keyOf
        val current = currentList
        // With no rows there is nothing to notify, so the overlay is just replaced and the
        // callback fires.
        if (current.isEmpty()) {
            downloadProgressOverlay.clear()
            downloadProgressOverlay.putAll(progressMap)
            onCommitted?.invoke()
            return
        }
        val changed = mutableListOf<Int>()
        // Each row is compared against what it currently shows: the overlay value if present,
        // otherwise the item's own progress. Example: if the overlay holds 30% for key "a" and
        // progressMap also holds 30%, the row is skipped. If "a" is missing from progressMap, null
        // differs from 30%, so the row is notified and loses its progress.
        for (i in current.indices) {
            val item = current[i]
            val key = keyOf(item) ?: continue
            val fromOverlay = downloadProgressOverlay[key]
            val stored = fromOverlay ?: item.downloadProgress
            val newP = progressMap[key]
            if (stored != newP) changed.add(i)
        }
        // The overlay is replaced wholesale before notifying, so the rebinds read the new values,
        // and keys absent from progressMap are dropped.
        downloadProgressOverlay.clear()
        downloadProgressOverlay.putAll(progressMap)
        for (i in changed) {
            notifyItemChanged(i, PAYLOAD_DOWNLOAD_PROGRESS)
        }
        // The callback runs after the notifications are queued, not after the rows have redrawn.
        onCommitted?.invoke()
    }

    /**
     * همه ردیف‌ها را دوباره بایند می‌کند تا رنگ‌های تم روی هر ویوهولدر اعمال شوند
     */
    fun notifyThemeChanged() {
        // No payload is passed, so every row goes through bindFull, including applyThemeColors.
        notifyItemRangeChanged(0, itemCount)
    }
}
