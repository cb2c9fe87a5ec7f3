package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.ReceivedMediaProgressUi
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.player.VideoPlayerFragment
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * Fragment that shows stream chat messages: reaction and message interactions,
 * editing, media and file opening, and the download flow for chat files.
 */
class StreamChatMessageFragment : Fragment(), ChatMessageClickListener, SwipeActionsListener {
    private lateinit var buttonSendMessage: FloatingActionButton
    internal lateinit var chatMessageAdapter: ChatMessageAdapter
    private var editingMessageId: String? = null
    private var editingServerId: Int? = null
    private lateinit var editTextMessageInput: EditText
    private var pendingPermissionAction: (() -> Unit)? = null
    private lateinit var requestPermissionLauncher: androidx.activity.result.ActivityResultLauncher<Array<String>>
    override fun onReactionLongClicked(message: ChatMessageItem) {
        val currentUserId = mainViewModel.baseProfile.value?.appUserId
        val parsed = ReactionParser.parse(
            message.emojiReaction,
            currentUserId
        )
        // No sheet is shown when parsing yields no reaction groups.
        if (parsed.groups.isEmpty()) return
        ReactionDetailSheet
            .newInstance(message.emojiReaction, currentUserId, message.chatId)
            .show(parentFragmentManager, "ReactionDetailSheet")
    }

    override fun onMessageLongClicked(message: ChatMessageItem, messageView: View) {
        toggleSelection(message.messageId)
    }
    private fun optimisticEditMessage(messageId: String, newContent: String) {
        // The change is made on a copy of currentList, and the copy is then submitted.
        val current = chatMessageAdapter.currentList.toMutableList()
        val idx = current.indexOfFirst { it.messageId == messageId }
        if (idx == -1) return

        // This timestamp has minute precision and uses the default locale. The same string goes
        // into the local item and the server update.
        val now = java.text.SimpleDateFormat(
            "yyyy/MM/dd HH:mm",
            java.util.Locale.getDefault()
        ).format(java.util.Date())

        val oldItem = current[idx]
        current[idx] = oldItem.copy(
            content  = newContent,
            isEdited = true,
            editedAt = now
        )
        chatMessageAdapter.submitList(current)

        // The edit is applied to the list first, so it shows even when no server id is known. The
        // server update runs only for a positive id, taken from the item or else from the id
        // captured when editing began.
        val id = oldItem.serverId ?: editingServerId
        if (id != null && id > 0) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                updateEditedMessageOnServer(id, newContent, now)
            }
        }
    }



    /**
     * Both edit ids are cleared together, and the send icon is restored.
     */
    private fun cancelEdit() {
        editingMessageId = null
        editingServerId  = null
        editTextMessageInput.text.clear()
        buttonSendMessage.setImageResource(R.drawable.ic_round_send_24)
    }
    override fun onImageMessageClick(chatMessage: ChatMessageItem) {
        val imgUrl = chatMessage.imageUrl ?: chatMessage.imageThumbnailUrl
        if (ReceivedMediaProgressUi.isLocalMediaPath(imgUrl)) {
            if (imgUrl != null) {
                (activity as? MainActivity)
                    ?.supportFragmentManager
                    ?.let { fm ->
                        FullScreenImageDialogFragment.newInstance(imgUrl)
                            .show(fm, "ImageTileDebug")
                    }
            }
            return
        }
        // A tap does nothing while a download is in progress, meaning downloadProgress is
        // non-null. Otherwise it starts the download instead of opening the image.
        if (chatMessage.downloadProgress != null) return
        viewModel.startMediaDownload(chatMessage)
    }
    override fun onMediaDownloadClick(message: ChatMessageItem) {
        viewModel.startMediaDownload(message)
    }
    override fun onMediaCancelDownloadClick(message: ChatMessageItem) {
        viewModel.cancelMediaDownload(message)
    }
    override fun onOpenFileClick(filePath: String)      { openLocalFile(filePath) }
    private fun openLocalFile(pathOrUri: String) {
        try {

            //  content://  مستقیم کوئری کن
            if (pathOrUri.startsWith("content://")) {
                val uri = Uri.parse(pathOrUri)
                val mime = requireContext().contentResolver.getType(uri) ?: "*/*"

                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, mime)
                    // This lets the app picked in the chooser read the URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(intent, "باز کردن فایل با"))
                return
            }

            //  File + FileProvider
            val path = java.net.URLDecoder.decode(pathOrUri, "UTF-8")
                .replace("file://", "")
            val file = File(path)
            if (!file.exists()) {
                Toast.makeText(requireContext(), "فایل پیدا نشد.", Toast.LENGTH_SHORT).show()
                return
            }

            // FileProvider needs this authority, the package name plus ".provider", to match a
            // declared provider. Otherwise it throws, and the catch below shows the toast.
            val uri = androidx.core.content.FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.provider",
                file
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, getMimeType(file.path) ?: "*/*")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, "باز کردن فایل با"))

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                requireContext(),
                "برنامه‌ای برای باز کردن این فایل پیدا نشد.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun getMimeType(url: String): String? {
        val ext = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.getDefault()))
    }

    override fun onVideoMessageClick(chatMessage: ChatMessageItem) {
        val videoUrl = chatMessage.videoUrl
        if (videoUrl.isNullOrBlank()) return
        if (ReceivedMediaProgressUi.isLocalMediaPath(videoUrl)) {
            val mainActivity = activity as? MainActivity
            // pageHistory must be non-null here, or the !! throws. The history entry is added
            // before the player is pushed.
            MApp.dataParser.pageHistory!!.add(createTileForHistory("پخش ویدئو"))
            mainActivity
                ?.mainViewModel
                ?.fragNavController
                ?.pushFragmentSaveCurrent(VideoPlayerFragment.newInstance(videoUrl))
            return
        }
        if (chatMessage.downloadProgress != null) return
        viewModel.startMediaDownload(chatMessage)
    }
    override fun onFileMessageClick(chatMessage: ChatMessageItem) {
        val permissions = PermissionManager.getFileDownloadPermissions()
        if (PermissionManager.hasPermissions(requireContext(), permissions)) {
            openOrDownloadChatFile(chatMessage)
        } else {
            // The action is held in pendingPermissionAction while the permission request is
            // outstanding.
            pendingPermissionAction = { openOrDownloadChatFile(chatMessage) }
            PermissionManager.requestPermissions(requestPermissionLauncher, permissions)
        }
    }

    private fun openOrDownloadChatFile(item: ChatMessageItem) {
        lifecycleScope.launch {
            val localSource = resolveOpenableChatFile(item)
            if (localSource != null) {
                openLocalFile(localSource)
                return@launch
            }
            val key = resolveChatFileServerKey(item)
            // An absolute http fileUrl is preferred over the key. The key is still required,
            // because the download is cached under it.
            val url = when {
                !item.fileUrl.isNullOrBlank() && item.fileUrl.startsWith("http") -> item.fileUrl
                !key.isNullOrBlank() -> getFullUrl(key)
                else -> null
            }
            // Both a key and a URL must exist before downloading.
            if (key.isNullOrBlank() || url.isNullOrBlank()) {
                Toast.makeText(context, "آدرس فایل نامعتبر است.", Toast.LENGTH_SHORT).show()
                return@launch
            }
            Toast.makeText(context, "در حال دانلود فایل...", Toast.LENGTH_SHORT).show()
            // The download runs on IO. A null result means it failed.
            val cached = withContext(Dispatchers.IO) { cacheChatFile(key, url) }
            if (cached != null) openLocalFile(cached)
            else Toast.makeText(context, "دانلود فایل ناموفق بود.", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private fun resolveOpenableChatFileUsableFilePath(path: String?): String? {
            if (path.isNullOrBlank()) return null
            if (path.startsWith("content://")) return path

            val clean = path.removePrefix("file://")
            val file = File(clean)

            // فقط file://  رو برگردون لوکال
            return if (file.exists()) clean else null
        }

    }
}
