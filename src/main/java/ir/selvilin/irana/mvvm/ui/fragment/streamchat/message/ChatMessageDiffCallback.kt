package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback for chat message items.
 *
 * Identity strategy:
 * - Use localKey (fallback to messageId when it is null or empty) for tracking identity.
 * - Fall back to serverId only if the key comparison fails and both have the same serverId > 0.
 */
class ChatMessageDiffCallback : DiffUtil.ItemCallback<ChatMessageItem>() {
    companion object {
        const val PAYLOAD_DOWNLOAD_PROGRESS = "download_progress"
        const val PAYLOAD_UPLOAD_PROGRESS = "upload_progress"
    }

    override fun areItemsTheSame(oldItem: ChatMessageItem, newItem: ChatMessageItem): Boolean {
        // Use localKey (or messageId when localKey is missing) as stable identity first.
        val oldKey = oldItem.localKey?.takeIf { it.isNotEmpty() } ?: oldItem.messageId
        val newKey = newItem.localKey?.takeIf { it.isNotEmpty() } ?: newItem.messageId
        // Equal keys settle identity without consulting serverId. An empty localKey counts as
        // missing, so messageId decides.
        if (oldKey == newKey) return true
        // Fallback: If the keys differ, compare serverId. Both must be valid (>0) and equal.
        val oldServer = oldItem.serverId
        val newServer = newItem.serverId
        // A serverId of 0 or below never matches, so two unsent items with serverId 0 stay
        // distinct when their keys differ.
        return oldServer != null && newServer != null && oldServer == newServer && oldServer > 0
    }

    override fun areContentsTheSame(oldItem: ChatMessageItem, newItem: ChatMessageItem): Boolean {
        // data class equality covers all fields.
        return oldItem == newItem
    }

    /**
     * Return a partial-update payload when the only field that changed is downloadProgress,
     * or when only fileSize changed and it holds an upload percentage.
     */
    override fun getChangePayload(oldItem: ChatMessageItem, newItem: ChatMessageItem): Any? {
        // Fast-path: only downloadProgress changed
        val onlyDownloadProgressChanged = oldItem.copy(downloadProgress = newItem.downloadProgress) == newItem
                && oldItem.downloadProgress != newItem.downloadProgress
        // Only fires when the copy with downloadProgress swapped in equals newItem. Any other
        // changed field falls through to a full rebind.
        if (onlyDownloadProgressChanged) return PAYLOAD_DOWNLOAD_PROGRESS

        // Fast-path: only fileSize changed (upload progress uses fileSize field to hold %)
        val onlyUploadProgressChanged = oldItem.copy(fileSize = newItem.fileSize) == newItem
                && oldItem.fileSize != newItem.fileSize
        if (onlyUploadProgressChanged) {
            // fileSize holds a display string like "45%" or a real size;
            // only treat it as upload progress when either old or new fileSize ends with '%'.
            return if (newItem.fileSize?.endsWith("%") == true || oldItem.fileSize?.endsWith("%") == true) {
                PAYLOAD_UPLOAD_PROGRESS
            } else {
                null
            }
        }

        return null
    }
}
