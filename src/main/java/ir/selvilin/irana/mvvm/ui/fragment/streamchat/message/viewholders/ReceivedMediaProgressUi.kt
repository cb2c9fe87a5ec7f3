/*
 * Binds the thumbnail, download overlay and size badge for received image and video messages.
 * bindImage and bindVideo first ask isLocalMediaPath whether the media is already on the device.
 * If it is, they load it with Glide and hide the overlay. Otherwise they blank the thumbnail and
 * pass control to bindProgressOverlay. That method picks a download or cancel button from
 * item.downloadProgress, then a determinate or indeterminate bar, and finally calls bindSizeBadge,
 * which fills or hides the size label. Every optional view is reached through a null check, so a
 * layout missing any of them still binds.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.repository.chat.ChatServerFileKey
import ir.selvilin.irana.mvvm.data.repository.chat.MediaDownloadProgress
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import java.io.File

internal object ReceivedMediaProgressUi {

    // Remote URLs are never local; content URIs are assumed local, plain paths must exist on disk.
    fun isLocalMediaPath(path: String?): Boolean {
        if (path.isNullOrBlank()) return false
        if (path.startsWith("http://") || path.startsWith("https://")) return false
        if (path.startsWith("content://")) return true
        return File(path.removePrefix("file://")).exists()
    }

    fun bindImage(
        imageView: ImageView,
        progressContainer: View?,
        determinateBar: ProgressBar?,
        indeterminateBar: ProgressBar?,
        percentText: TextView?,
        downloadButton: ImageView?,
        cancelButton: ImageView?,
        sizeContainer: View?,
        sizeText: TextView?,
        item: ChatMessageItem,
        mediaUrl: String?,
        onDownloadClick: (() -> Unit)?,
        onCancelClick: (() -> Unit)?
    ) {
        val isLocal = isLocalMediaPath(mediaUrl)
        val progress = item.downloadProgress
        // Any non-null progress object counts as an active download, whatever its byte counts are.
        val isDownloading = progress != null
        if (isLocal) {
            Glide.with(imageView.context)
                .load(mediaUrl)
                .placeholder(R.drawable.ic_outline_image_vector)
                .error(R.drawable.ic_error_vector)
                .into(imageView)
            // Every overlay part is hidden for a local image, because nothing is left to download.
            progressContainer?.visibility = View.GONE
            determinateBar?.visibility = View.GONE
            indeterminateBar?.visibility = View.GONE
            percentText?.visibility = View.GONE
            downloadButton?.visibility = View.GONE
            cancelButton?.visibility = View.GONE
            sizeContainer?.visibility = View.GONE
        } else {
            // Clearing cancels any pending Glide request for this view, so a late result from an
            // earlier bind cannot paint over the blank thumbnail.
            Glide.with(imageView.context).clear(imageView)
            imageView.setImageDrawable(null)
            // A solid fill marks the thumbnail area while no image is drawn.
            imageView.setBackgroundColor(0xFF2A2A2A.toInt())
            bindProgressOverlay(
                progressContainer,
                determinateBar,
                indeterminateBar,
                percentText,
                downloadButton,
                cancelButton,
                sizeContainer,
                sizeText,
                item,
                progress,
                isDownloading,
                onDownloadClick,
                onCancelClick
            )
        }
    }

    fun bindVideo(
        imageView: ImageView,
        playButton: View?,
        progressContainer: View?,
        determinateBar: ProgressBar?,
        indeterminateBar: ProgressBar?,
        percentText: TextView?,
        downloadButton: ImageView?,
        cancelButton: ImageView?,
        sizeContainer: View?,
        sizeText: TextView?,
        item: ChatMessageItem,
        mediaUrl: String?,
        onDownloadClick: (() -> Unit)?,
        onCancelClick: (() -> Unit)?
    ) {
        val isLocal = isLocalMediaPath(mediaUrl)
        val progress = item.downloadProgress
        val isDownloading = progress != null
        if (isLocal) {
            Glide.with(imageView.context)
                .load(mediaUrl)
                .placeholder(R.drawable.ic_outline_image_vector)
                .error(R.drawable.ic_error_vector)
                .into(imageView)
            // Unlike the image case, the container stays visible here. Its bars, percent text and
            // buttons are hidden and the play button is shown.
            progressContainer?.visibility = View.VISIBLE
            determinateBar?.visibility = View.GONE
            indeterminateBar?.visibility = View.GONE
            percentText?.visibility = View.GONE
            downloadButton?.visibility = View.GONE
            cancelButton?.visibility = View.GONE
            playButton?.visibility = View.VISIBLE
            // Passing null progress together with preferDurationWhenReady makes the badge show
            // duration and size together.
            bindSizeBadge(sizeContainer, sizeText, item, null, preferDurationWhenReady = true)
        } else {
            Glide.with(imageView.context).clear(imageView)
            imageView.setImageDrawable(null)
            imageView.setBackgroundColor(0xFF2A2A2A.toInt())
            // The play button is hidden until the file is local.
            playButton?.visibility = View.GONE
            bindProgressOverlay(
                progressContainer,
                determinateBar,
                indeterminateBar,
                percentText,
                downloadButton,
                cancelButton,
                sizeContainer,
                sizeText,
                item,
                progress,
                isDownloading,
                onDownloadClick,
                onCancelClick
            )
        }
    }

    /**
     * Shows either the idle state (download button and size badge) or the active state (cancel
     * button and a progress bar). Each call resets the other state's views and click listeners.
     */
    private fun bindProgressOverlay(
        progressContainer: View?,
        determinateBar: ProgressBar?,
        indeterminateBar: ProgressBar?,
        percentText: TextView?,
        downloadButton: ImageView?,
        cancelButton: ImageView?,
        sizeContainer: View?,
        sizeText: TextView?,
        item: ChatMessageItem,
        progress: MediaDownloadProgress?,
        isDownloading: Boolean,
        onDownloadClick: (() -> Unit)?,
        onCancelClick: (() -> Unit)?
    ) {
        progressContainer?.visibility = View.VISIBLE
        if (!isDownloading) {
            determinateBar?.visibility = View.GONE
            indeterminateBar?.visibility = View.GONE
            percentText?.visibility = View.GONE
            cancelButton?.visibility = View.GONE
            downloadButton?.visibility = View.VISIBLE
            downloadButton?.setOnClickListener { onDownloadClick?.invoke() }
            // The cancel listener is removed so the hidden button keeps no callback from an
            // earlier bind. The active branch below does the same for the download button.
            cancelButton?.setOnClickListener(null)
            bindSizeBadge(sizeContainer, sizeText, item, null, preferDurationWhenReady = false)
            return
        }

        downloadButton?.visibility = View.GONE
        downloadButton?.setOnClickListener(null)
        cancelButton?.visibility = View.VISIBLE
        cancelButton?.setOnClickListener { onCancelClick?.invoke() }

        // Fall back to the size declared on the message when the download reports no total.
        val totalBytes = when {
            progress == null -> ChatServerFileKey.parseToBytes(item.fileSize)
            progress.totalBytes > 0L -> progress.totalBytes
            else -> ChatServerFileKey.parseToBytes(item.fileSize)
        }
        // A null or zero total counts as unknown, which later forces the indeterminate bar.
        val hasKnownTotal = totalBytes != null && totalBytes > 0L
        val fraction = when {
            progress == null -> null
            progress.totalBytes > 0L -> progress.fraction
            // Example: with bytesRead 250_000 and a fallback total of 1_000_000, the fraction is
            // 0.25. coerceIn caps it at 1 when more bytes arrive than were declared.
            hasKnownTotal -> (progress.bytesRead.toFloat() / totalBytes!!).coerceIn(0f, 1f)
            else -> null
        }

        if (hasKnownTotal && fraction != null) {
            indeterminateBar?.visibility = View.GONE
            determinateBar?.visibility = View.VISIBLE
            // toInt truncates, so a fraction of 0.999 gives 99, and 100 appears only at a full
            // fraction.
            val percent = (fraction * 100).toInt().coerceIn(0, 100)
            determinateBar?.progress = percent
            percentText?.visibility = View.GONE
        } else {
            determinateBar?.visibility = View.GONE
            indeterminateBar?.visibility = View.VISIBLE
            percentText?.visibility = View.GONE
        }

        bindSizeBadge(sizeContainer, sizeText, item, progress, preferDurationWhenReady = false)
    }

    private fun bindSizeBadge(
        sizeContainer: View?,
        sizeText: TextView?,
        item: ChatMessageItem,
        progress: MediaDownloadProgress?,
        preferDurationWhenReady: Boolean
    ) {
        // Returns without touching anything when either view is absent, so the container keeps
        // whatever visibility it already had.
        if (sizeContainer == null || sizeText == null) return
        val label = when {
            // Example: a duration "0:42" and a size that normalizes to "3 MB" yield "0:42 · 3 MB".
            // A blank duration is dropped, and the raw fileSize is used when normalizeFileSize
            // returns null. If both are missing, the empty joined string becomes null.
            preferDurationWhenReady && progress == null -> {
                listOfNotNull(
                    item.videoDuration?.takeIf { it.isNotBlank() },
                    ChatServerFileKey.normalizeFileSize(item.fileSize) ?: item.fileSize
                ).joinToString(" · ").takeIf { it.isNotBlank() }
            }
            else -> ChatServerFileKey.downloadSizeLabel(progress, item.fileSize)
                ?: item.videoDuration?.takeIf { it.isNotBlank() }
        }
        // A null or blank label hides the whole badge rather than leaving an empty container
        // visible.
        if (label.isNullOrBlank()) {
            sizeContainer.visibility = View.GONE
        } else {
            sizeText.text = label
            sizeContainer.visibility = View.VISIBLE
        }
    }
}
