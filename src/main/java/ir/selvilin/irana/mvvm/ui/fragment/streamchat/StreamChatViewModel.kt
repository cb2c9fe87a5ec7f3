/*
 * Drives a single chat screen by turning the stored message rows for one chat into display items
 * and passing user actions on to the repository or to SignalRManager. Four inputs feed one
 * MediatorLiveData: the message rows, the profile, the chat type and the chat file cache. Each
 * change calls mapChatMessages, which starts a mapping coroutine; only the newest run publishes
 * its list, and that run then starts the media prefetch. The init block marks the chat as being
 * viewed, loads its stored type and runs a fixed open sequence of outbox flush, resend, sync,
 * repair, member fetch and read marking. Media progress, downloads and cancels all share one key
 * from resolveDownloadCacheKey, so they refer to the same file.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.content.Context
import androidx.work.WorkManager
import ir.selvilin.irana.controller.service.MediaUploadWorker
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.utils.convertGeoToPersian
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatFileCache
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.db.chat.VChatMessages
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.repository.chat.ActiveChatTracker
import ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache
import ir.selvilin.irana.mvvm.data.repository.chat.ChatServerFileKey
import ir.selvilin.irana.mvvm.data.repository.chat.MediaDownloadProgress
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import ir.selvilin.irana.mvvm.data.signalr.DeletionScope
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerLoader
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject

/**
 * The repository, chat id and database are internal so code in the same module can reach them;
 * argsChatType is used only until the stored chat entry has been read.
 */
class StreamChatViewModel(
    internal val repository: StreamChatRepository,
    internal val chatId: Int,
    internal val db: AppDatabase,
    private val argsChatType: Int = ForumType.PRIVATE.value,
) : ViewModel() {

    /**
     * Starts with no value; init sets it to true while the open sequence runs, or straight to
     * false when there is no valid chatId.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Room-backed LiveData for the chat's member row; it emits again whenever that row changes.
     */
    val otherUser: LiveData<MChatMember?> = db.getMChatDao().getMemberIdOfTheChat(chatId)

    /**
     * Resolves the other member of this chat from the DB, falling back to a member refresh,
     * the member list and finally the sender of the last message.
     */
    suspend fun resolvePeerForCall(): MChatMember? = withContext(Dispatchers.IO) {
        db.getMChatDao().getOtherMemberOfChat(chatId)?.let { return@withContext it }
        // Refreshes the member list from the server, then repeats the same DAO lookup before
        // trying any weaker fallback.
        repository.fetchMembersForChat(chatId)
        db.getMChatDao().getOtherMemberOfChat(chatId)?.let { return@withContext it }
        // Reads the current user's id; any failure, including a value that cannot be converted
        // with toInt, becomes 0.
        val existingMe = try {
            db.getMChatDao().getProfileAppUserId().toInt()
        } catch (e: Exception) {
            0
        }
        // Without a positive id for the current user, no member can be told apart from the user,
        // so the lookup gives up with null.
        if (existingMe <= 0) return@withContext null
        val members = db.getMChatDao().getMembersByChatId(chatId)
        // Picks the first stored member whose id differs from the current user's; with two
        // members, that is the peer.
        members.firstOrNull { it.id != existingMe }?.let { return@withContext it }
        val lastMsg = db.getMChatDao().getLastMessage(chatId) ?: return@withContext null
        // The last message only helps if it has a real sender (id > 0) who is not the current
        // user.
        if (lastMsg.senderId <= 0 || lastMsg.senderId == existingMe) return@withContext null
        mobileMemberOrNull(lastMsg.senderId)
    }

    /**
     * Looks the member up by id passed as a string; any exception from the DAO becomes null, so
     * resolvePeerForCall never throws from this step.
     */
    private suspend fun mobileMemberOrNull(memberId: Int): MChatMember? =
        try {
            db.getMChatDao().mobileMemberExistanceCheck(memberId.toString())
        } catch (e: Exception) {
            null
        }

    /**
     * Starts at the constructor value. It is overwritten by the stored chat type in init, by
     * updateChatType and by a successful joinGroup; each write triggers a remap through the
     * mediator.
     */
    internal val _chatType = MutableLiveData(argsChatType)
    val chatTypeLiveData: LiveData<Int> = _chatType

    /**
     * The chat's message rows in the order the repository gives them; this is the main input to
     * mapChatMessages.
     */
    private val rawMessages: LiveData<List<VChatMessages>> = repository.getMessagesForChat(chatId)
    private val userProfile: LiveData<Profile> = db.getProfileDao().getLiveProfileData()

    /**
     * Every cache row is observed, not only this chat's. Changes are debounced before they cause a
     * remap.
     */
    private val chatFileCacheChanges: LiveData<List<ChatFileCache>> =
        db.chatFileCacheDao().observeAll()

    /**
     * Shared media cache, fetched with the application context rather than an Activity context.
     */
    private val mediaCache = ChatMediaCache.getInstance(MApp.applicationContext())

    /**
     * Debounce delay before remapping messages after chat file cache changes.
     */
    private companion object {
        const val CACHE_REMAP_DEBOUNCE_MS = 300L
    }

    /**
     * The pending debounce job; replacing it cancels the previous one, so a burst of cache
     * emissions ends in a single remap.
     */
    private var cacheRemapJob: Job? = null
    // Monotonic counter that lets background mapping coroutines detect they're stale.
    // Incrementing on every mapChatMessages call so an older in-flight computation
    // drops its result instead of clobbering the newer one that overlapped it.
    internal var mapSeq = 0L
    /**
     * The running mapping coroutine. It is cancelled whenever a newer mapping starts, alongside
     * the mapSeq check.
     */
    private var mapJob: Job? = null
    /**
     * Last logged (size, lastId) of [rawMessages], so repeated emissions are not logged again.
     */
    private var lastLoggedRawCount = -1
    private var lastLoggedRawId = Int.MIN_VALUE

    /**
     * The fileName-to-localPath map from the last debounced remap. It starts empty, so an empty
     * cache list never triggers a remap.
     */
    private var lastCachePathSnapshot: Map<String, String> = emptyMap()

    /**
     * Receives the mapped lists. Only the mapping coroutine writes to it, and only when its
     * sequence number is still current.
     */
    internal val chatMessagesMediator = MediatorLiveData<List<ChatMessageItem>>()

    // Exposed so the messages list can observe real download progress per file.
    val mediaDownloadProgress: LiveData<Map<String, MediaDownloadProgress>> =
        mediaCache.downloadProgress

    /**
     * MediatorLiveData forwards source changes only while it has an active observer. Mapping
     * therefore starts once the screen observes chatMessages.
     */
    val chatMessages: LiveData<List<ChatMessageItem>> = chatMessagesMediator.apply {
        addSource(rawMessages) { list ->
            val safeList = list ?: emptyList()
            // Until the profile has emitted, the id is 0, so no row counts as sent by the user.
            // The userProfile source below remaps once the profile arrives.
            val myUserId = userProfile.value?.appUserId ?: 0
            val last = safeList.lastOrNull()
            val lastId = last?.id ?: 0
            // Logs only when the count or the last id changes. For example, a status update to an
            // existing row keeps both the same and writes no log line.
            if (safeList.size != lastLoggedRawCount || lastId != lastLoggedRawId) {
                lastLoggedRawCount = safeList.size
                lastLoggedRawId = lastId
                Log.d(
                    "ChatUI",
                    "rawMessages emit chatId=$chatId count=${safeList.size} lastId=$lastId lastKey=${safeList.lastOrNull()?.localKey}"
                )
            }
            // Remaps on every emission, even when the log line was skipped, because fields other
            // than count and last id may have changed.
            mapChatMessages(safeList, myUserId)
        }

        // A profile change alters which rows count as the user's own, so the current rows are
        // remapped with the new appUserId.
        addSource(userProfile) { user ->
            rawMessages.value?.let { mapChatMessages(it, user?.appUserId ?: 0) }
        }

        // Recompute when the chat type becomes known (e.g. after the async DB lookup in init).
        addSource(_chatType) {
            rawMessages.value?.let { mapChatMessages(it, userProfile.value?.appUserId ?: 0) }
        }

        // The cache list is not passed along here; the debounce job reads
        // chatFileCacheChanges.value itself once the delay has passed.
        addSource(chatFileCacheChanges) {
            scheduleDebouncedCacheRemap()
        }
    }

    init {
        // A chatId of 0 or less skips tracking and the open sequence; loading is simply cleared.
        if (chatId <= 0) _isLoading.value = false
        else {
            // Register this chat as the one being viewed; stopped in onCleared via stopViewing().
            ActiveChatTracker.startViewing(chatId)

            // Runs on the main dispatcher, so the LiveData writes here can use .value directly.
            // Only the DAO read is moved to IO.
            viewModelScope.launch {
                _isLoading.value = true
                try {
                    // Load the stored chat type, falling back to the constructor argument.
                    val entry = withContext(Dispatchers.IO) {
                        db.getMChatDao().getChatEntryById(chatId)
                    }
                    // The chat type is set before the network steps, so the first mapped list
                    // already uses the right group or private layout.
                    _chatType.value = entry?.chatType ?: argsChatType

                    // Flush outbox rows saved in the local DB first.
                    repository.flushOutbox()
                    // Then resend messages still pending.
                    repository.sendPendingMessages()
                    // The steps after flushing and resending run in sequence. If any of them
                    // throws, the remaining steps are skipped for this open.
                    repository.syncMessagesForChat(chatId)
                    repository.repairBrokenMediaFileNames(chatId)
                    repository.fetchMembersForChat(chatId)
                    repository.markChatFullyRead(chatId)
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling viewModelScope still ends the coroutine instead
                    // of being logged as an open failure.
                    throw e
                } catch (e: Exception) {
                    Log.e("ChatDebug_Deep", "Error opening chat $chatId", e)
                } finally {
                    // Runs on success, failure and cancellation alike, so the loading indicator
                    // never stays on.
                    _isLoading.value = false
                }
            }
        }
    }


    /**
     * Collapses rapid-fire [chatFileCacheChanges] re-emissions into at most one
     * remap per [CACHE_REMAP_DEBOUNCE_MS]. Each call cancels the pending job, so
     * only the last snapshot in a burst actually triggers [mapChatMessages]; we
     * additionally compare the new cache-path map against the previous snapshot
     * and skip remap when it's unchanged.
     */
    private fun scheduleDebouncedCacheRemap() {
        cacheRemapJob?.cancel()
        cacheRemapJob = viewModelScope.launch {
            delay(CACHE_REMAP_DEBOUNCE_MS)
            val currentList = chatFileCacheChanges.value.orEmpty()
            val newSnapshot = currentList.associate { it.fileName to it.localPath }
            // A burst that leaves every fileName-to-localPath pair unchanged produces an equal
            // map, and the remap is skipped.
            if (newSnapshot == lastCachePathSnapshot) return@launch
            lastCachePathSnapshot = newSnapshot
            val raw = rawMessages.value ?: return@launch
            // Unlike the other sources, this one does not fall back to id 0; without a loaded
            // profile it skips the remap.
            val myUserId = userProfile.value?.appUserId ?: return@launch
            mapChatMessages(raw, myUserId)
        }
    }


    /**
     * Returns the canonical cache key for a message — identical to what
     * [mediaDownloadProgress] uses. Null for non-media messages or own messages still being sent.
     */
    fun downloadCacheKey(item: ChatMessageItem): String? = resolveDownloadCacheKey(item)

    /**
     * Start (or resume from stored progress) a background download for [item].
     * Safe to call from the UI thread — resolves the key, checks the cache, and fires
     * the IO coroutine. No-ops when the file is already cached or already downloading.
     */
    fun startMediaDownload(item: ChatMessageItem) {
        // Only received media is downloaded here; own messages are shown from their local or
        // outgoing path.
        if (item.isSentByUser) return
        val msgType = MessageType.fromInt(item.messageType)
        // FILE messages have a key from resolveDownloadCacheKey but are not started here; only
        // images and videos are.
        if (msgType != MessageType.IMAGE && msgType != MessageType.VIDEO) return

        viewModelScope.launch(Dispatchers.IO) {
            val key = resolveDownloadCacheKey(item) ?: return@launch
            // A key already on disk or already downloading needs no new work, which makes repeated
            // taps harmless.
            if (mediaCache.peekLocalPath(key) != null) return@launch
            if (mediaCache.isDownloading(key)) return@launch
            // A bare server name becomes ApiService.getFile() + name. A key that already starts
            // with http, content or file is used as it stands.
            val url = getFullFileUrl(key) ?: return@launch
            try {
                // Download errors are caught inside this coroutine; progress, if any, comes
                // through mediaDownloadProgress.
                mediaCache.downloadAndCache(key, url, msgType.value)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Cancels an in-progress download for [item].
     * Call this when the user taps the download icon while progress is > 0.
     */
    fun cancelMediaDownload(item: ChatMessageItem) {
        // Uses the same key as the progress map, so the entry the UI shows progress for is the one
        // cancelled. Items without a key do nothing.
        val key = resolveDownloadCacheKey(item) ?: return
        mediaCache.cancelDownload(key)
    }

    /**
     * Builds the key used by progress, download, cancel and prefetch. It filters by type and send
     * state, picks a server key, then unwraps a JSON fileName.
     */
    private fun resolveDownloadCacheKey(item: ChatMessageItem): String? {
        val type = MessageType.fromInt(item.messageType)
        // VOICE, STICKER and text messages never get a download key.
        if (type != MessageType.IMAGE && type != MessageType.FILE && type != MessageType.VIDEO) return null
        // Own messages that are still pending, uploading or failed have no server file yet, so
        // there is nothing to download.
        if (item.isSentByUser && (item.status == MessageSendStatus.PENDING ||
                    item.status == MessageSendStatus.UPLOADING ||
                    item.status == MessageSendStatus.FAILED)
        ) return null

        var fileName = item.fileName
        val content = item.content
        // Without a valid server key, try to pick one from fileName/content (skipping emoji captions).
        if (fileName.isNullOrBlank() || !ChatServerFileKey.isValid(fileName)) {
            // Content that starts with one of these two high surrogates is treated as a caption,
            // not a file reference, and the stored fileName is kept.
            if (!content.startsWith('\uD83D') && !content.startsWith('\uD83C') &&
                !ChatServerFileKey.isEmojiOrLocalCaption(content)
            ) {
                // pick chooses between fileName and content. If it finds nothing, the old fileName
                // is kept, and only when that is null is content used.
                fileName = ChatServerFileKey.pick(fileName, content) ?: fileName ?: content
            }
        }
        // A blank name after the fallbacks means there is no usable key.
        if (fileName.isNullOrBlank()) return null
        return try {
            // A JSON value such as {"fileName":"a.jpg"} gives "a.jpg". A plain "a.jpg" makes the
            // JSONObject constructor throw, and the catch returns it unchanged.
            val parsed = JSONObject(fileName).optString("fileName", fileName)
            if (parsed.isBlank()) fileName else parsed
        } catch (e: Exception) {
            fileName
        }
    }

    /**
     * myUserId is nullable, but every caller in this class passes a non-null Int, so the early
     * return does not happen for these callers.
     */
    private fun mapChatMessages(chatMessagesEntities: List<VChatMessages>, myUserId: Int?) {
        val safeMyUserId = myUserId ?: return
        val seq = ++mapSeq
        // Cancelling stops the older coroutine at its next suspension point. The seq check covers
        // a run that finishes without reaching one.
        mapJob?.cancel()
        mapJob = viewModelScope.launch {
            val mapped = mapToChatMessageItems(chatMessagesEntities, safeMyUserId)
            // If a newer mapChatMessages call happened while this one was suspended, mapSeq has
            // moved on and this result is dropped.
            if (seq != mapSeq) return@launch
            chatMessagesMediator.value = mapped
            // Prefetch uses the list that was just published, so it sees the same keys as the UI.
            prefetchMissingReceivedMedia(mapped)
        }
    }

    /**
     * Exposes the other member's database entity so the UI can listen for real-time presence changes.
     */
    fun getMemberStatus(otherUserId: String): LiveData<MChatMember?> {
        return repository.getMemberStatus(otherUserId)
    }

    fun sendMessage(text: String) {
        // The reply target is read before launching. cancelReply below clears the LiveData at
        // once, while the coroutine still sends with the captured item.
        val currentReplyItem = _replyingToMessage.value
        viewModelScope.launch {
            Log.d("ChatUI", "sendMessage START chatId=$chatId textLen=${text.length}")
            repository.sendMessage(text, chatId, currentReplyItem)
            Log.d(
                "ChatUI",
                "sendMessage DONE insert+signalR chatId=$chatId rawCount=${rawMessages.value?.size}"
            )
        }
        // Runs right away rather than after the send completes, so the reply bar closes even while
        // the send is still in flight.
        cancelReply()
    }

    fun sendImageMessage(context: Context, imageUri: Uri) {
        val currentReplyItem = _replyingToMessage.value
        viewModelScope.launch {
            repository.sendImageMessage(context, imageUri, chatId, currentReplyItem)
        }
        cancelReply()
    }

    fun sendFileMessage(context: Context, fileUri: Uri) {
        val currentReplyItem = _replyingToMessage.value
        viewModelScope.launch {
            repository.sendFileMessage(context, fileUri, chatId, currentReplyItem)
        }
        cancelReply()
    }

    fun sendVoiceMessage(context: Context, voiceUri: Uri) {
        val currentReplyItem = _replyingToMessage.value
        viewModelScope.launch {
            repository.sendVoiceMessage(context, voiceUri, chatId, currentReplyItem)
        }
        cancelReply()
    }


    fun handleMessageUpdate(updatedMessage: ChatMessageItem) {
        // Passes a UI-side change to a message on to the repository; nothing is remapped here, as
        // the message list updates through rawMessages.
        viewModelScope.launch { repository.updateMessage(updatedMessage) }
    }

    fun handleIncomingMessage(message: ChatMessageItem) {
        Log.d(
            "[SignalRTrace]",
            "StreamChatViewModel.handleIncomingMessage: chatId=$chatId serverId=${message.serverId} type=${message.messageType} content=${message.content}"
        )
        viewModelScope.launch {
            // Stores the message under this ViewModel's chatId, not the chatId carried in the
            // message item.
            repository.saveIncomingMessage(message, chatId)
        }
    }

    fun deleteMessage(message: ChatMessageItem, scope: DeletionScope) {
        // Called directly rather than in a coroutine, so the repository method runs on the
        // caller's thread.
        repository.requestDeleteMessage(message, scope)
    }

    fun handleMessageDeleted(messageId: String) {
        viewModelScope.launch {
            // Non-numeric ids are ignored.
            val serverId = messageId.toIntOrNull() ?: return@launch
            repository.onServerDeleteAcked(serverId)
        }
    }

    fun sendReaction(serverMessageId: Int, emoji: String?) {
        repository.sendReaction(serverMessageId, emoji)
    }

    fun editMessage(serverMessageId: Int, newContent: String) {
        repository.editMessage(serverMessageId, newContent)
    }


    fun pinMessage(serverMessageId: Int) {
        repository.pinMessage(serverMessageId)
    }

    fun unpinMessage(serverMessageId: Int) {
        repository.unpinMessage(serverMessageId)
    }

    fun markMessagesAsRead(messageIds: List<String>) {
        viewModelScope.launch {
            repository.markMessagesAsRead(messageIds)
        }
    }

    /** Immediate variant of [markMessagesAsRead]. */
    fun markMessagesAsReadImmediate(messageIds: List<String>) {
        viewModelScope.launch {
            repository.markMessagesAsReadImmediate(messageIds)
        }
    }

    /**
     * Holds the message the next send replies to. All six send methods read it first and then
     * clear it with cancelReply.
     */
    private val _replyingToMessage = MutableLiveData<ChatMessageItem?>()
    val replyingToMessage: LiveData<ChatMessageItem?> = _replyingToMessage
    fun startReply(message: ChatMessageItem) { _replyingToMessage.value = message }
    fun cancelReply() { _replyingToMessage.value = null }
    fun isReplying(): Boolean = _replyingToMessage.value != null

    fun sendStickerMessage(stickerFileName: String) {
        val currentReplyItem = _replyingToMessage.value

        viewModelScope.launch {
            repository.sendStickerMessage(stickerFileName, chatId, currentReplyItem)
        }

        cancelReply()
    }


    fun sendVideoMessage(context: Context, videoUri: Uri) {
        val currentReplyItem = _replyingToMessage.value
        viewModelScope.launch {
            repository.sendVideoMessage(context, videoUri, chatId, currentReplyItem)
        }
        cancelReply()
    }



    /**
     * Builds a full URL from a bare server name by adding ApiService.getFile() in front. Null or
     * empty input gives null.
     */
    private fun getFullFileUrl(pathOrName: String?): String? {
        if (pathOrName.isNullOrEmpty()) return null
        return if (!pathOrName.startsWith("http") &&
            !pathOrName.startsWith("content") &&
            !pathOrName.startsWith("file")) {
            ApiService.getFile() + pathOrName
        } else pathOrName
    }

    /**
     * Resolves the thumbnail URL shown above the reply bubble from the replied-to
     * image/video message.
     */
    private fun buildReplyThumb(original: MChatMessage): String? {
        val type = MessageType.fromInt(original.messageType)
        if (type != MessageType.IMAGE && type != MessageType.VIDEO) return null

        // A status of "sent" also counts as in flight here, because the row still refers to its
        // media by its outgoing name or local path.
        val isInFlight = original.sendStatus in listOf(
            "sent",
            "pending",
            "uploading",
            "failed"
        )
        // For an own outgoing message, a non-empty fileName is preferred and localPath is the
        // fallback; the chosen value then goes through getFullFileUrl.
        val key = if (isInFlight) {
            // Prefer the file name and only fall back to the local preview.
            original.fileName?.takeIf { it.isNotEmpty() } ?: original.localPath
        } else {
            val fn = original.fileName
            val content = original.content
            // For received media, content is used unless it starts with one of these surrogates
            // and a fileName exists; in that case the fileName is used.
            val raw = if ((content?.startsWith("\uD83D") == true || content?.startsWith("\uD83C") == true) && fn != null) {
                fn
            } else {
                content
            }
            try {
                // Unwraps {"fileName":"x"} to "x". A non-JSON value, or null, makes the
                // constructor throw and is returned as it is.
                org.json.JSONObject(raw).optString("fileName", raw)
            } catch (e: Exception) {
                raw
            }
        }
        return getFullFileUrl(key)
    }

    /**
     * Builds one ChatMessageItem for each row, in the same order. The cache snapshot, the clock
     * value and the reply parents are read once for the whole pass.
     */
    internal suspend fun mapToChatMessageItems(
        entities: List<VChatMessages>,
        myUserId: Int
    ): List<ChatMessageItem> {
        // Takes the current cache list as a map keyed by fileName. Lookups in resolveLocalOrRemote
        // must match the key exactly.
        val cacheByFileName = chatFileCacheChanges.value?.associateBy { it.fileName } ?: emptyMap()
        // One timestamp is shared by all rows, so the seven-day cache check uses the same moment
        // for every message.
        val nowMillis = System.currentTimeMillis()
        // Collects positive reply ids without duplicates. For example, three rows replying to
        // message 42 need only one parent row.
        val replyIds = entities.mapNotNull { it.replyId.takeIf { id -> id > 0 } }.distinct()
        // Batch-load all referenced parent messages in one query instead of one per item
        val replyMap: Map<Int, MChatMessage> = if (replyIds.isEmpty()) emptyMap() else
            db.streamChatDao().getChatMessagesByIds(replyIds).associateBy { it.id }
        return entities.map { entity ->
            val isSent = entity.senderId == myUserId
            val messageEnum = MessageType.fromInt(entity.messageType)
            // Read inside the loop, but it stays the same for the whole pass unless _chatType is
            // changed during a suspension.
            val currentChatType = _chatType.value ?: ForumType.PRIVATE.value
            val isGroupChatUi = ForumType.isGroupChat(currentChatType)

            // Own message that is still being sent.
            val isSendInProgress = entity.sendStatus in listOf(
                "uploading",
                "pending",
                "failed"
            )
            // Own message whose media is still addressed by its outgoing file name / local path.
            val isLocalSend = entity.sendStatus in listOf(
                "sent",
                "pending",
                "uploading",
                "failed"
            )

            // Key for looking up download progress. It is null for non-media rows and for
            // in-progress sends that have no fileName yet.
            val downloadCacheKey: String? = when {
                messageEnum == MessageType.IMAGE || messageEnum == MessageType.FILE || messageEnum == MessageType.VIDEO -> {
                    if (isSendInProgress && entity.fileName.isNullOrBlank()) {
                        null
                    } else {
                        val raw = entity.content ?: ""
                        val fn = entity.fileName
                        // A valid server key found in fileName or content wins. Otherwise a
                        // non-blank fileName is used, then content unless it starts with one of
                        // the caption surrogates.
                        ChatServerFileKey.pick(fn, raw)
                            ?: when {
                                fn.isNullOrBlank().not() -> resolveFilePath(fn)
                                raw.startsWith("\uD83D") || raw.startsWith("\uD83C") -> null
                                else -> resolveFilePath(raw)
                            }
                    }
                }

                else -> null
            }

            // Reads the current progress map once; a later change in progress reaches the UI
            // through mediaDownloadProgress, not through this field.
            val downloadProgress = if (downloadCacheKey != null) {
                mediaCache.downloadProgress.value?.get(downloadCacheKey)
            } else null

            // Keep the stored download path while it is reachable; otherwise try the local path,
            // and for files the cached copy on disk.
            val storedDownloadPath = entity.downloadedFilePath
            val downloadedFilePath = if (!storedDownloadPath.isNullOrBlank() &&
                (storedDownloadPath.startsWith("content://") ||
                        File(storedDownloadPath.removePrefix("file://")).exists())
            ) {
                storedDownloadPath
            } else {
                val lp = entity.localPath
                if (!lp.isNullOrBlank() &&
                    (lp.startsWith("content://") || File(lp.removePrefix("file://")).exists())
                ) {
                    lp
                } else if (messageEnum == MessageType.FILE) {
                    val fn = entity.fileName
                    val raw = entity.content ?: ""
                    val resolved = when {
                        !fn.isNullOrBlank() -> resolveFilePath(fn)
                        raw.startsWith("\uD83D") || raw.startsWith("\uD83C") -> null
                        else -> resolveFilePath(raw)
                    }
                    // Looks the file up in the cache snapshot. An entry is used only if it is at
                    // most seven days old and its file still exists.
                    val local = resolveLocalOrRemote(cacheByFileName, nowMillis, resolved)
                    // Only a local path is taken here. A remote URL from resolveLocalOrRemote is
                    // ignored, and the stored path is kept instead.
                    if (!local.isNullOrBlank() && !local.startsWith("http") && File(local).exists()) {
                        local
                    } else storedDownloadPath
                } else storedDownloadPath
            }

            // messageId prefers localKey, so the item keeps the same id while a sent row gains its
            // server id. serverId is set only for ids greater than 0.
            ChatMessageItem(
                messageId = entity.localKey?.takeIf { it.isNotEmpty() } ?: entity.id.toString(),
                localKey = entity.localKey,
                chatId = entity.chatId,
                messageType = messageEnum.value,
                content = entity.content,
                time = formatChatMessageTime(entity.sendDate),
                status = MessageSendStatus.fromString(entity.sendStatus),
                isSentByUser = isSent,
                serverId = entity.id.takeIf { it > 0 },
                emojiReaction = entity.emojiReaction,
                senderName = entity.senderName,
                senderAvatarResource = getFullFileUrl(entity.senderPic),
                isGroupChat = isGroupChatUi,
                serverSendDate = entity.sendDate,
                senderId = entity.senderId,
                imageUrl = when (messageEnum) {
                    MessageType.IMAGE -> {
                        // An outgoing image is shown from its server key when one exists,
                        // otherwise from fileName, otherwise from localPath.
                        val fileNameOrContent = if (isLocalSend) {
                            ChatServerFileKey.pick(entity.fileName, entity.localPath)
                                ?: entity.fileName?.takeIf { it.isNotEmpty() } ?: entity.localPath
                        } else {
                            ChatServerFileKey.pick(entity.fileName, entity.content ?: "")
                        }
                        // For an outgoing image, a URI or an existing file is shown directly;
                        // anything else is treated as a server name and made into a full URL.
                        if (fileNameOrContent == null) null else if (isLocalSend) {
                            if (fileNameOrContent.startsWith("content://") ||
                                fileNameOrContent.startsWith("file://") ||
                                java.io.File(fileNameOrContent).exists()
                            ) fileNameOrContent
                            else getFullFileUrl(fileNameOrContent)
                        } else {
                            // A received image is shown from the disk cache when a fresh entry
                            // exists, otherwise from the server URL.
                            resolveLocalOrRemote(cacheByFileName, nowMillis, fileNameOrContent)
                        }
                    }

                    MessageType.STICKER -> {
                        val c = entity.content
                        if (c.isNullOrBlank()) null
                        else try {
                            // Any exception from the sticker lookup is logged, and the item gets
                            // no image URL instead of breaking the whole mapping.
                            StickerLoader.getStickerUrl(c)
                        } catch (e: Exception) {
                            Log.e("ChatUI", "sticker map failed content=$c", e)
                            null
                        }
                    }

                    else -> null
                },
                fileName = entity.fileName,
                // For files, a valid server key is not passed as a fallback name.
                originalFileName = if (messageEnum == MessageType.FILE) {
                    // Only for files: fileName is passed as a fallback only when it is not a valid
                    // server key, so a server key never becomes the name shown to the user.
                    val raw = entity.originalFileName
                    // takeUnless gives null when fileName is a valid server key, and the original
                    // name is then resolved from raw alone.
                    val guard = entity.fileName?.takeUnless { ChatServerFileKey.isValid(it) }
                    ChatServerFileKey.resolveOriginalFromServer(raw, guard) ?: entity.originalFileName
                } else entity.originalFileName,
                // File size normalization (bytes to a readable size).
                fileSize = ChatServerFileKey.normalizeFileSize(entity.fileSize) ?: entity.fileSize,
                localPath = entity.localPath,
                videoUrl = if (messageEnum == MessageType.VIDEO) {
                    // An outgoing video is addressed by the server URL of its fileName. A null
                    // fileName gives a null URL.
                    if (isLocalSend) {
                        getFullFileUrl(entity.fileName)
                    } else {
                        val raw = entity.content ?: ""
                        // For a received video, caption content that starts with a surrogate is
                        // replaced by the fileName (or the content itself if fileName is null)
                        // before resolving.
                        val path = if (raw.startsWith("\uD83D") || raw.startsWith("\uD83C")) {
                            resolveFilePath(entity.fileName ?: raw)
                        } else {
                            resolveFilePath(raw)
                        }
                        resolveLocalOrRemote(cacheByFileName, nowMillis, path)
                    }
                } else null,
                voiceUrl = if (messageEnum == MessageType.VOICE) {
                    // Outgoing voice plays from localPath when it is set, otherwise from the
                    // server URL of its fileName.
                    if (isLocalSend && !entity.localPath.isNullOrEmpty()) {
                        entity.localPath
                    } else if (isLocalSend) {
                        getFullFileUrl(entity.fileName)
                    } else {
                        val key = entity.content ?: ""
                        val raw = entity.fileName
                        val path = if (key.startsWith("\uD83D") || key.startsWith("\uD83C")) resolveFilePath(raw ?: key) else resolveFilePath(
                            key
                        )
                        resolveLocalOrRemote(cacheByFileName, nowMillis, path)
                    }
                } else null,
                // Use the local path when it is reachable, otherwise the cached or remote file.
                fileUrl = if (messageEnum == MessageType.FILE) {
                    // The file key comes from fileName first. For caption content with no
                    // fileName, resolved is null, so both lookups below give null.
                    val key = entity.content ?: ""
                    val raw = entity.fileName
                    val resolved = when {
                        raw.isNullOrBlank().not() -> resolveFilePath(raw)
                        key.startsWith("\uD83D") || key.startsWith("\uD83C") -> null
                        else -> resolveFilePath(key)
                    }
                    val lp = entity.localPath
                    // localPath is used when it is a content or file URI or an existing path.
                    // Otherwise the cached copy or the server URL is used.
                    if (lp.isNullOrBlank() || (!lp.startsWith("content://") && !lp.startsWith("file://") && !File(lp).exists())) {
                        resolveLocalOrRemote(cacheByFileName, nowMillis, resolved) ?: getFullFileUrl(resolved)
                    } else lp
                } else null,

                voiceDuration = if (messageEnum == MessageType.VOICE) {
                    // A value that already contains ":" is kept. Plain seconds are formatted;
                    // "125" becomes "02:05".
                    val duration = entity.mediaDuration
                    if (duration != null && duration.contains(":")) duration else formatDurationFromSeconds(duration)
                } else null,
                replyToMessageId = entity.replyId.takeIf { it > 0 }?.toString(),
                replyToSenderName = entity.replyName.takeUnless { it.isNullOrBlank() } ?: run {
                    // Used only when the row has no replyName. The parent row comes from the
                    // batch-loaded replyMap.
                    val parent = entity.replyId.takeIf { it > 0 }?.let { replyMap[it] }
                    // When the parent was sent by the current user, a fixed label takes the place
                    // of the sender name.
                    if (parent != null && parent.senderId == myUserId) "شما" else entity.replyName
                },
                replyToMessageText = entity.replayText,
                replyToMessageType = entity.replyId.takeIf { it > 0 }?.let { replyMap[it]?.messageType },
                replyToImageUrl = entity.replyId.takeIf { it > 0 }?.let { replyMap[it]?.let { msg -> buildReplyThumb(msg) } },
                downloadedFilePath = downloadedFilePath,
                isEdited = entity.isEdited,
                editedAt = entity.editedAt,
                isPinned = entity.isPinned ?: false,
                downloadProgress = downloadProgress,
                isVoiceListened = entity.isVoiceListened,
                // Video duration, formatted as mm:ss when given in seconds
                videoDuration = if (messageEnum == MessageType.VIDEO) {
                    val d = entity.mediaDuration
                    if (d != null && d.contains(":")) d else formatDurationFromSeconds(d)
                } else null,
            )
        }
    }

    /**
     * Unwraps a JSON fileName field. Plain strings are returned unchanged, and null or empty input
     * gives null.
     */
    private fun resolveFilePath(s: String?): String? {
        if (s.isNullOrEmpty()) return null
        return try {
            org.json.JSONObject(s).optString("fileName", s)
        } catch (e: Exception) {
            s
        }
    }

    /**
     * Resolves a file key (fileName / content / JSON blob) to a renderable URL:
     *  - if we have a ChatFileCache entry at most 7 days old AND the file still exists on disk → local path
     *  - otherwise → fall back to the remote ApiService.getFile() endpoint
     */
    private fun resolveLocalOrRemote(
        cacheByFileName: Map<String, ChatFileCache>,
        nowMillis: Long,
        key: String?
    ): String? {
        // Example: an entry cached three days earlier whose file exists gives its absolute path.
        // At eight days, or once the file is deleted, the result is the server URL.
        if (key.isNullOrBlank()) return null
        // Only an exact key match counts; a JSON-wrapped key that was never unwrapped will not
        // find its entry.
        cacheByFileName[key]?.let { entry ->
            // 7 days
            if (nowMillis - entry.cachedAt <= 604_800_000L) {
                val local = java.io.File(entry.localPath)
                if (local.exists()) return local.absolutePath
            }
        }
        // A key that is already http, content or file is returned unchanged. A bare server name
        // gets the ApiService.getFile() prefix.
        return getFullFileUrl(key)
    }

    /**
     * Auto-download prefetch: walks the mapped messages and asks
     * [ChatMediaCache.prefetchIfNeeded] to warm the disk cache for any received
     * image/video. Respects the per-chat `autoDownload` switch.
     */
    internal fun prefetchMissingReceivedMedia(items: List<ChatMessageItem>) {
        // Runs on IO and reads the chat entry fresh on every call, so a change of the autoDownload
        // switch applies to the next mapping.
        viewModelScope.launch(Dispatchers.IO) {
            val chatEntry = db.getMChatDao().getChatEntryById(chatId)
            // A missing chat entry counts as auto-download on, the same default
            // getChatAutoDownload returns.
            val autoDownload = chatEntry?.autoDownload ?: true
            if (!autoDownload) return@launch

            for (item in items) {
                if (item.isSentByUser) continue
                val type = MessageType.fromInt(item.messageType)
                if (type != MessageType.IMAGE && type != MessageType.VIDEO) continue

                // Uses the same key as startMediaDownload, so prefetch and manual downloads share
                // one cache entry.
                val key = resolveDownloadCacheKey(item) ?: continue
                val url = getFullFileUrl(key) ?: continue
                // Skip items already cached on disk.
                val cached = runCatching { mediaCache.peekLocalPath(key) }.getOrNull()
                if (cached != null) continue

                // Errors from a single item are caught, so one failed prefetch does not stop the
                // loop over the remaining items.
                try {
                    mediaCache.prefetchIfNeeded(key, url, type.value)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Formats in the Asia/Tehran zone: today gives "HH:mm", yesterday gives a fixed label, and
     * anything older gives a converted date. Null or empty input gives "".
     */
    private fun formatChatMessageTime(rawDate: String?): String {
        if (rawDate.isNullOrEmpty()) {
            return ""
        }
        return try {
            val tehranTimeZone = DateTimeZone.forID("Asia/Tehran")

            // DateTime.parse expects ISO-8601 text. Any other format throws and goes to the
            // fallback in the catch block.
            val serverTime = DateTime.parse(rawDate).withZone(tehranTimeZone)
            val currentTimeInTehran = DateTime.now(tehranTimeZone)
            val todayStart = currentTimeInTehran.withTimeAtStartOfDay()
            val yesterdayStart = currentTimeInTehran.minusDays(1).withTimeAtStartOfDay()

            // Both checks use isAfter, so a message at exactly midnight today falls into the
            // yesterday branch.
            when {
                // 1. پیام‌های امروز: به فرمت ساعت
                serverTime.isAfter(todayStart) -> {
                    serverTime.toString("HH:mm")
                }
                // 2. پیام‌های دیروز: به صورت متنی "دیروز"
                serverTime.isAfter(yesterdayStart) -> {
                    "دیروز"
                }
                // 3. پیام‌های قدیمی‌تر: به تاریخ شمسی کامل
                else -> {
                    // ابتدا تاریخ را به فرمت میلادی می‌گیریم (مثلاً 2023/10/21)
                    val gregorianDate = serverTime.toString("yyyy/MM/dd")

                    // سپس آن را به شمسی تبدیل می‌کنیم.
                    convertGeoToPersian("/", gregorianDate)
                }
            }
        } catch (e: Exception) {
            Log.e("TimeFormattingError", "Could not format date: $rawDate", e)
            // Fallback for unparseable input: takes the second space-separated token and keeps its
            // first five characters. For "x 14:30:00", that is "14:30".
            rawDate.split(" ").getOrNull(1)?.substring(0, 5) ?: ""
        }
    }

    fun setDownloadIdForMessage(messageId: Int, downloadId: Long) {
        viewModelScope.launch {
            repository.setDownloadIdForMessage(messageId, downloadId)
        }
    }

    fun handleSentConfirmation(sentConfirmation: ChatMessageItem) {
        viewModelScope.launch {
            repository.markMessageAsSent(sentConfirmation)
        }
    }


      fun updateMessagesStatusToDelivered(messageIds: List<String>) {
          viewModelScope.launch {
              repository.updateMessagesStatusToDelivered(messageIds)
          }
      }

      fun updateMessagesStatusToRead(messageIds: List<String>) {
          viewModelScope.launch {
              repository.updateMessagesStatusToRead(messageIds)
          }
      }

    fun markVoiceListened(messageIds: List<String>) {
        viewModelScope.launch {
            repository.markVoiceListened(messageIds)
        }
    }

    /**
     * Marks a voice message as listened locally and notifies the server that it was played.
     */
    fun markVoicePlayedOnServer(serverMessageId: Int) {
        // Server ids of 0 or less mean the message has no server id yet, so nothing is marked or
        // sent.
        if (serverMessageId <= 0) return
        viewModelScope.launch(Dispatchers.IO) {
            // Local flag first, then mirror the state to the server.
            repository.markVoiceListened(listOf(serverMessageId.toString()))
            SignalRManager.markVoicePlayed(serverMessageId.toString())
        }
    }

    /**
     * The database read runs on IO. A missing chat entry counts as not muted.
     */
    suspend fun getChatMuted(): Boolean = withContext(Dispatchers.IO) {
        db.getMChatDao().getChatEntryById(chatId)?.isMuted ?: false
    }

    /**
     * A missing chat entry counts as auto-download enabled.
     */
    suspend fun getChatAutoDownload(): Boolean = withContext(Dispatchers.IO) {
        db.getMChatDao().getChatEntryById(chatId)?.autoDownload ?: true
    }

    /**
     * Writes the local row first, then tells the server through SignalRManager, in that order on
     * the IO dispatcher.
     */
    fun setChatMuted(muted: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            db.getMChatDao().setChatMuted(chatId, muted)
            SignalRManager.setChatMute(chatId, muted)
        }
    }

    fun setChatAutoDownload(auto: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            db.getMChatDao().setChatAutoDownload(chatId, auto)
            SignalRManager.setChatAutoDownload(chatId, auto)
        }
    }

    fun clearChatHistory(forEveryone: Boolean) {
        // درخواست پاک‌سازی تاریخچه این چت از سرور
        SignalRManager.deleteChatHistory(
            listOf(chatId.toString()),
            forEveryone
        )
    }

    /**
     * Uploads the message again through the repository. The context is passed on to the repository
     * call.
     */
    fun retryFailedMessage(context: Context, message: ChatMessageItem) {
        viewModelScope.launch {
            repository.retryUploadForMessage(context, message)
        }
    }

    fun cancelUpload(context: Context, localKey: String) {
        android.util.Log.d("Sam_Cancel", "ViewModel.cancelUpload: localKey=$localKey")
        // The repository call runs on IO rather than the main dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            repository.cancelUpload(context, localKey)
        }
    }

    /**
     * Splits whole seconds into a zero-padded minutes and seconds string, such as "65" becoming
     * "01:05". Empty or non-numeric input gives "00:00".
     */
    private fun formatDurationFromSeconds(secondsString: String?): String {
        if (secondsString.isNullOrEmpty()) return "00:00"

        return try {
            // Minutes are not capped at 59. For example, "3725" becomes "62:05".
            val totalSeconds = secondsString.toLong()
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            // فرمت دقیقاً "دقیقه:ثانیه" با دو رقم در هر بخش
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        } catch (e: NumberFormatException) {
            "00:00" // در صورت بروز خطا در تبدیل، مقدار پیش‌فرض را برگردان
        }
    }

    /**
     * Runs on the main dispatcher. Each candidate is checked against WorkManager one after another
     * before the repository retry.
     */
    fun checkForStuckMessages(context: Context, messages: List<ChatMessageItem>) {
        if (messages.isEmpty()) return
        viewModelScope.launch {
            messages
                .filter {
                    // Only own UPLOADING messages whose upload work is no longer queued or running
                    // are retried here. PENDING ones are resent by sendPendingMessages when the
                    // chat opens, and FAILED ones through retryFailedMessage.
                    it.isSentByUser && it.status == MessageSendStatus.UPLOADING &&
                            !isUploadWorkActive(context, it.localKey)
                }
                .forEach { item ->
                    Log.d(
                        "[SignalRTrace]",
                        "checkForStuckMessages: retrying content=${item.content}"
                    )

                    repository.retryUploadForMessage(context, item)
                }
        }
    }

    /**
     * Looks for the unique upload work named TAG_PREFIX plus localKey. Any state that is not
     * finished (enqueued, running or blocked) counts as active.
     */
    private suspend fun isUploadWorkActive(context: Context, localKey: String?): Boolean {
        if (localKey.isNullOrEmpty()) return false
        return withContext(Dispatchers.IO) {
            // get() blocks while waiting for WorkManager's future, which is why this block runs on
            // IO. Any exception counts as not active.
            try {
                WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWork(MediaUploadWorker.TAG_PREFIX + localKey).get()
                    .any { !it.state.isFinished }
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Kept in the ViewModel, so it survives configuration changes. Only
     * onStuckMessagesCheckCompleted sets it, and nothing here resets it.
     */
    private var hasCheckedForStuckMessages = false

    fun onStuckMessagesCheckCompleted() {
        hasCheckedForStuckMessages = true
    }

    fun getHasCheckedForStuckMessages() = hasCheckedForStuckMessages

    // ==================== Infinite Scroll ====================

    private val _isLoadingOlder = MutableLiveData(false)
    val isLoadingOlder: LiveData<Boolean> = _isLoadingOlder

    /**
     * Pages older messages from the repository. The new rows arrive through rawMessages and are
     * remapped like any other change.
     */
    fun loadOlderMessages() {
        // Ignores calls while a load is running, so scrolling fast cannot start overlapping page
        // requests.
        if (_isLoadingOlder.value == true) return
        _isLoadingOlder.value = true
        viewModelScope.launch {
            repository.loadOlderMessages(chatId)
            // Cleared only after the repository call returns normally.
            _isLoadingOlder.value = false
        }
    }




    /**
     * Pairs with startViewing in init, so the chat stops being tracked as viewed when the
     * ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        ActiveChatTracker.stopViewing()
    }

    /**
     * Sets the chat type from server data and persists it to the local chat entry
     * when it differs.
     */
    fun updateChatType(serverChatType: Int) {
        // setValue must run on the main thread, and it triggers a remap through the _chatType
        // source before the database write happens.
        _chatType.value = serverChatType
        // Persists only when a chat entry exists. Without a row, the new type lives only in this
        // ViewModel.
        viewModelScope.launch(Dispatchers.IO) {
            val entry = db.getMChatDao().getChatEntryById(chatId) ?: return@launch
            // Skips the upsert when the stored type already matches, so no database write happens
            // for that update.
            if (entry.chatType != serverChatType) {
                entry.chatType = serverChatType
                db.getMChatDao().upsertChatEntry(entry)
            }
        }
    }

    /**
     * Updates the chat type and stores the channel-manager flag for this chat.
     */
    fun updateChatAccess(serverChatType: Int, isChannelManager: Boolean) {
        updateChatType(serverChatType)
        repository.updateChatAccess(chatId, serverChatType, isChannelManager)
    }


    /**
     * The chatId parameter shadows the property, so the server join uses the id passed in, not the
     * one this ViewModel was built for.
     */
    fun joinGroup(chatId: Int, chatName: String, chatType: Int, chatAvatar: String?, onResult: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val joined = repository.joinGroupChatFromServer(chatId, chatName, chatType, chatAvatar)
            // Switches to Main because _chatType.value and the callback must run on the main
            // thread. The type is updated only when the join succeeded.
            withContext(Dispatchers.Main) {
                if (joined) _chatType.value = chatType
                onResult(joined)
            }
        }
    }

    /**
     * Builds the ViewModel with the repository instance that StreamChatRepository.getInstance
     * returns for this database, together with the chat id and type.
     */
    class Factory(
        private val db: AppDatabase,
        private val chatId: Int,
        private val chatType: Int = ForumType.PRIVATE.value,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any requested class that StreamChatViewModel cannot be assigned to is rejected with
            // an IllegalArgumentException.
            if (!modelClass.isAssignableFrom(StreamChatViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            // The cast cannot fail once isAssignableFrom has passed, so the unchecked-cast warning
            // is suppressed.
            @Suppress("UNCHECKED_CAST")
            return StreamChatViewModel(StreamChatRepository.getInstance(db), chatId, db, chatType) as T
        }
    }
}
