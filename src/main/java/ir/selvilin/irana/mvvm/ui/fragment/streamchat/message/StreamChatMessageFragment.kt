/*
 * Drives one chat screen. It lists the chat's messages and lets the user write, edit, reply to,
 * react to, select, pin, forward and delete them, record voice or attach media, and shows a header
 * with the peer's or group's status and who is typing. StreamChatViewModel LiveData, merged with
 * download progress, feeds ChatMessageAdapter. SignalRManager events either go to the view model
 * or are patched straight into the adapter's list, and user actions go back out through the view
 * model. selectedMessageIds drives selection mode and deletion, and updateRecordingUI moves voice
 * capture through IDLE, RECORDING, LOCKED and REVIEW.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.signalr.SignalRSetPosition
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.GroupChatDetailsResponse
import ir.selvilin.irana.mvvm.data.repository.chat.ActiveChatTracker
import ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache
import ir.selvilin.irana.mvvm.data.signalr.DeletionScope
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.data.signalr.StreamChatEvent
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.CustomCameraFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StickerPickerFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatViewModel
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.AudioPlayerManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.AudioRecorderManager
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.audio.PlayerState
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsCallback
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders.ReceivedMediaProgressUi
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.player.VideoPlayerFragment
import ir.selvilin.irana.mvvm.util.createChatBackgroundGradient
import ir.selvilin.irana.mvvm.util.network.VpnUtils
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import java.io.File
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.Triple
import kotlin.collections.emptyList
import kotlin.text.toIntOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Bundle keys for the fragment arguments. The chat id is stored as a String and parsed with
 * toIntOrNull wherever it is read, so a missing or non-numeric id becomes 0. onViewCreated,
 * onResume and newInstance use the same key text directly.
 */
private const val ARG_CHAT_ID = "chat_id"
private const val ARG_CHAT_NAME = "chat_name"
private const val ARG_AVATAR_URL = "avatar_url"
private const val ARG_CHAT_TYPE = "chat_type"
    /**
     * Position codes sent through SignalRSetPosition. onResume sends DISCUSS together with the
     * open chat's id, and onPause sends NONE with 0.
     */
    private const val CHAT_POSITION_NONE = 0
    private const val CHAT_POSITION_DISCUSS = 1

/**
 * Passed as the listener to ChatMessageAdapter, so row taps, long presses, media and retry/cancel
 * clicks arrive here. Also passed as the listener to SwipeActionsCallback, so left and right
 * swipes on a row arrive here.
 */
class StreamChatMessageFragment : Fragment(), ChatMessageClickListener,
    SwipeActionsListener {

    // ==================== Views ====================
    internal lateinit var chatMessageAdapter: ChatMessageAdapter
    internal lateinit var pinnedBar: View
    internal lateinit var pinnedRecycler: RecyclerView
    private lateinit var pinnedDotsContainer: LinearLayout
    /**
     * One dot view per pinned message, rebuilt by updatePinnedDots. Dot index i stands for pinned
     * adapter position i, so updatePinnedActiveDot can colour the dots by index alone.
     */
    private val pinnedDotViews = mutableListOf<View>()
    /**
     * Shown while the view model reports loading, and also while a join-group request is in
     * flight.
     */
    internal lateinit var progressBarSyncing: ProgressBar

    private lateinit var buttonEmoji: ImageButton
    private lateinit var emojiStickerPanelContainer: View
    /**
     * Changed only by showEmojiStickerPanel and hideEmojiStickerPanel. The back handler and the
     * input's click and focus listeners read it to decide whether to close the panel first.
     */
    private var isEmojiStickerPanelOpen = false
    /**
     * Contrast colour chosen by the colour observer. The pinned dots derive both their active and
     * their faded inactive colour from it.
     */
    private var currentHeaderTextColor = Color.BLACK

    // ==================== State ====================
    internal var chatId: Int = 0
    /**
     * Title shown before peer data arrives, and the fallback name when the peer's first and last
     * name are blank.
     */
    private var chatName: String = ""
    /**
     * Starts from the arguments with a default of 1, and may be overwritten by refreshForumAccess.
     * Value 1 selects the one-to-one behaviour: the peer header, the peer observers and clearing
     * history for both sides.
     */
    internal var chatType: Int = 1

    /**
     * The factory runs on the first access to viewModel and reads the id and type from the
     * arguments (0 and 1 when absent). MApp.database is asserted non-null, so that first access
     * throws if the database has not been created.
     */
    internal val viewModel: StreamChatViewModel by viewModels {
        StreamChatViewModel.Factory(
            MApp.database!!,
            arguments?.getString(ARG_CHAT_ID)?.toIntOrNull() ?: 0,
        arguments?.getInt(ARG_CHAT_TYPE, 1) ?: 1
        )
    }
    /**
     * Registered in onCreate and shared by every permission request in the fragment.
     * pendingPermissionAction holds the single action to replay after a full grant, so a new
     * request replaces any action still waiting.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    private var pendingPermissionAction: (() -> Unit)? = null
    internal val mainViewModel: MainViewModel by activityViewModels()

    /**
     * The current voice take. It is set when recording starts and again when it stops, and
     * cleared, without deleting the file, whenever updateRecordingUI enters IDLE.
     */
    private var recordedAudioFile: File? = null

    // Recording
    private var recordingTimer: Timer? = null
    /**
     * Elapsed recording time in milliseconds. It only ever grows by 1000 per timer tick.
     */
    private var recordingTime: Long = 0
    /**
     * Marks the current hold-to-record take for discarding when the finger lifts. It is armed by
     * sliding more than 200 px left or by ACTION_CANCEL, and disarmed by sliding back.
     */
    private var isCancelled = false
    /**
     * Raw screen coordinates of the ACTION_DOWN that started recording. ACTION_MOVE measures the
     * slide-to-lock and slide-to-cancel gestures against them.
     */
    private var initialX = 0f
    private var initialY = 0f

    private lateinit var includedToolbar: Toolbar
    /**
     * Local id of the message being edited. The send button treats the input as an edit only when
     * both this and editingServerId are non-null.
     */
    private var editingMessageId: String? = null
    /**
     * Ensures the bulk mark-as-read on opening happens once per chat. It is reset when the chat id
     * changes, either in onViewCreated or in the messages observer.
     */
    private var hasMarkedAllAsRead = false

    private lateinit var messagesRecyclerView: RecyclerView
    private lateinit var textInputLayout: View
    private lateinit var recordingUiLayout: View
    private lateinit var layout_review_ui: View
    /**
     * Selection-mode header, visible exactly while selectedMessageIds is non-empty.
     * showDeleteConfirmationDialog reads its visibility to tell whether selection mode was already
     * on.
     */
    private lateinit var contextualHeader: View

    // Header Components
    private lateinit var ivMemberAvatar: ImageView
    private lateinit var forwardInfoText: TextView
    private lateinit var toolbarDivider: View
    private lateinit var chatHeaderRoot: View

    // Input & Controls
    private lateinit var editTextMessageInput: EditText
    private lateinit var buttonSendMessage: FloatingActionButton

    private lateinit var replyPreviewLayout: View
    private lateinit var forwardPreviewLayout: View

    private lateinit var replyPreviewName: TextView
    private lateinit var replyPreviewText: TextView
    private lateinit var replyPreviewClose: ImageView
    /**
     * Changed only through updateRecordingUI, except in onDestroyView. The touch handler, the stop
     * button and the review player observer all branch on it.
     */
    private var currentRecordingState = RecordingState.IDLE
    // آخرین وضعیت شناخته‌شده برای بازساخت متن نرمال وقتی همه نوشتن تمام شد
    private var lastIsOnline: Boolean = false
    private var lastLastOnlineAt: String? = null
    /**
     * Chat id for which the bulk read-marking last ran. It lets the messages observer notice a
     * chat switch and allow one more bulk pass.
     */
    private var lastMarkedChatId = -1

    private lateinit var textViewRecordingTimer: TextView
    private var typingThrottleTimer: Timer? = null

    /**
     * In channel chats only managers get the text composer. It is set from arguments and refreshed
     * from the server details.
     */
    private var isChannelManager: Boolean = false

    /**
     * Defaults to true. A non-member of a group or channel sees the join button instead of the
     * composer.
     */
    internal var isUserMember: Boolean = true

    private lateinit var lockWidgetContainer: View
    private lateinit var stopVoiceRecording: View

    /**
     * Main-thread handler that the recording Timer posts its text updates through. onDestroyView
     * clears it so no queued update touches a destroyed view.
     */
    private val recordingTimerHandler = Handler(Looper.getMainLooper())

    // Set of full identifiers for currently selected messages
    private val selectedMessageIds = mutableSetOf<String>()

    private lateinit var rootView: View

    private lateinit var buttonScrollToBottom: FloatingActionButton
    private lateinit var buttonRecordVoice: FloatingActionButton

    // Media Buttons
    private lateinit var buttonAttachFile: View
    private lateinit var buttonCamera: View

    private lateinit var buttonJoinGroup: View

    /**
     * First names of users currently typing in this chat, without duplicates. Each one is dropped
     * 3.1 s after its latest typing event.
     */
    internal var typingUsers: MutableList<String> = mutableListOf()

    internal lateinit var tvMemberName: TextView
    private lateinit var tvChatStatus: TextView

    /**
     * Message the last delete dialog was opened for. executeDelete falls back to it when the
     * selection is empty at confirm time.
     */
    private var pendingDeleteMessage: ChatMessageItem? = null

    /**
     * Tapping a pinned card scrolls the main list to that message, highlights it and steps the
     * pinned carousel back one card. Unpinning tells the view model first and then runs the local
     * unpin on IO.
     */
    internal val pinnedAdapter = PinnedMessageAdapter(
        onItemClick = { msg ->
            highlightAndScrollToMessage(msg.id)
            scrollPinnedToPrevious()
        },
        onUnpinClick = { msg ->
            viewModel.unpinMessage(msg.id)
            lifecycleScope.launch(Dispatchers.IO) {
                unpinMessage(msg)
            }
        }
    )

    private lateinit var textSelectionCount: TextView

    /**
     * The one pending un-highlight task. A new highlight removes the old task first, so only the
     * latest highlight is cleared after its 7 s.
     */
    private var highlightRunnable: Runnable? = null

    private var actionBarLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Pending typing-removal coroutines, keyed by the same first name used in typingUsers. This
     * lets a new event from the same user push back their removal.
     */
    private val typingRemovalJobs = mutableMapOf<String, Job>()

    // Name of the chat chosen as the forward target
    internal var forwardTargetChatName: String = ""

    // Track which server-side message is currently being edited (null = sending new)
    private var editingServerId: Int? = null

    /**
     * Grey defaults for the selection header, used until the toolbar colour observer supplies
     * accent and contrast colours.
     */
    private var contextualHeaderBgColor: Int = Color.parseColor("#E0E0E0")

    private var contextualHeaderFgColor: Int = Color.parseColor("#444444")

    internal var pinnedMessageIds: List<Int> = emptyList()

    /**
     * Id of the message the shared player last reported as playing or paused. The status observer
     * uses it to rebind the row that just stopped as well as the new one.
     */
    private var currentlyPlayingMessageId: String? = null

    private var highlightedMessageId: Int? = null


    /**
     * Registered as a property initializer, so it exists before the fragment reaches STARTED as
     * the result API requires. A null uri, as when the picker is dismissed, sends nothing.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { viewModel.sendImageMessage(requireContext(), it) }
    }

    /**
     * Document picker (PDF, ZIP, DOC, …).
     *
     * After the user selects a file we call:
     *  - takePersistableUriPermission  → keeps read access to the picked URI;
     *    a SecurityException from it is caught and ignored.
     *  - viewModel.sendFileMessage  → sends the picked file.
     */
    private val pickDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let {
            try {
                requireContext().contentResolver.takePersistableUriPermission(
                    it, Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            } catch (_: SecurityException) {
                // Provider doesn't support persistable permissions — safe to ignore
            }
            viewModel.sendFileMessage(requireContext(), it)
        }
    }

    /**
     * Audio picker; the picked audio is sent as a voice message.
     */
    private val pickAudioLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            viewModel.sendVoiceMessage(requireContext(), it)
        }
    }


    /**
     * The permission launcher is registered here, before the fragment starts, because registering
     * after STARTED throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.values.any { !it }) {
                // If any permission was refused, the pending action is dropped, so a later grant
                // will not replay it and the user must trigger the action again.
                Toast.makeText(requireContext(), "برای انجام این کار، به مجوزهای درخواستی نیاز است.", Toast.LENGTH_LONG).show()
                pendingPermissionAction = null
                return@registerForActivityResult
            }
            // On a full grant the stored action runs and is then cleared. An action that stores a
            // new pending action while running has it cleared immediately after.
            pendingPermissionAction?.invoke()
            pendingPermissionAction = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_stream_chat_message, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Reads the arguments: a missing name gets a fixed fallback title, and a missing type gets
        // 1. The membership flags default to member and not a manager.
        chatName = args?.getString("chat_name") ?: "چت"
        chatType = args?.getInt("chat_type", 1) ?: 1
        val newChatId = args?.getString("chat_id")?.toIntOrNull() ?: 0
        // A positive id that differs from the current one means a new chat, so read-marking starts
        // over. For example, a fresh instance has chatId 0 and arguments "42", so the flags reset.
        // An id of 0 or one that cannot be parsed keeps the flags but still overwrites chatId.
        if (newChatId != chatId && newChatId > 0) {
            hasMarkedAllAsRead = false
            lastMarkedChatId = -1
        }
        chatId = newChatId
        isUserMember = args?.getBoolean("arg_is_member", true) ?: true
        isChannelManager = args?.getBoolean("arg_is_channel_manager", false) ?: false

        // The views must be bound first, because every setup call below reads lateinit view
        // fields. updateComposerAccess already has a guard, but it would otherwise return without
        // doing anything.
        initializeViews(view)
        initSelectionMode(view)
        updateComposerAccess()
        // For groups and channels, the argument flags are only a first guess. refreshForumAccess
        // replaces them with the server's membership and manager role.
        if (ForumType.isGroupChat(chatType) || ForumType.isChannelChat(chatType)) {
            refreshForumAccess()
        }
        tvMemberName.text = chatName
        if (ForumType.isGroupChat(chatType)) {
            tvChatStatus.text = "گروه"
        }
        if (VpnUtils.isVpnActive(requireContext())) {
            Snackbar.make(view, R.string.vpn_warning_message, Snackbar.LENGTH_LONG).show()
        }
        // The RecyclerView and adapter are set up before setupObservers, because the messages
        // observer submits lists into chatMessageAdapter and reads its item count.
        setupRecyclerView()
        setupColorObserver()
        setupClickListeners()
        setupObservers()
        // onViewCreated can run again after the view is recreated, so registration is checked to
        // avoid a double register. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setupBackButton()
        setupStickerResultListener()
        setupResultListeners()

        // Load avatar via Glide
        val avatarUrl = args?.getString("avatar_url")
        if (!avatarUrl.isNullOrEmpty()) {
            // The argument holds a relative path, which is appended to the app-files base from
            // ApiService. A null or empty value keeps whatever the layout shows.
            val fullUrl = ApiService.getAppFiles() + avatarUrl
            Glide.with(this)
                .load(fullUrl)
                .placeholder(R.drawable.ic_avatar_filled_grey)
                .error(R.drawable.ic_avatar_filled_grey)
                .into(ivMemberAvatar)
        }

        // Load member map for reaction formatting + warm avatar cache
        lifecycleScope.launch {
            try {
                // Loads the chat's members keyed by id into the shared ReactorAvatarCache and
                // EmojiReactionFormatter, so reaction rows can show names and avatars. A missing
                // database gives an empty map, and any exception leaves both untouched.
                // onDestroyView clears them again.
                val members = MApp.database?.getMChatDao()?.getMembersByChatId(chatId) ?: emptyList()
                val memberMap = members.associateBy { it.id }
                ReactorAvatarCache.putAll(members)
                EmojiReactionFormatter.memberMap = memberMap
            } catch (_: Exception) {}
        }

        // Join button click
        buttonJoinGroup.setOnClickListener {
            // Joining needs a real chat id. The progress bar is hidden on either outcome, but
            // membership flips and the composer reappears only on success.
            if (chatId > 0) {
                progressBarSyncing.visibility = View.VISIBLE
                viewModel.joinGroup(
                    chatId, chatName, chatType, avatarUrl
                ) { success ->
                    progressBarSyncing.visibility = View.GONE
                    if (success) {
                        isUserMember = true
                        updateComposerAccess()
                    }
                }
            }
        }

        actionBarLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {

            val actionBar =
                includedToolbar.findViewById<View>(R.id.chatActionBarCnt)

            if (actionBar != null) {

                // getLocationOnScreen writes x and y in screen pixels, so location[1] is the
                // action bar's top edge. The 95 threshold below is raw pixels, not dp.
                val location = IntArray(2)
                actionBar.getLocationOnScreen(location)

                val top = location[1]

                // This listener runs on layout passes until the action bar's top first sits more
                // than 95 px below the screen top; it then posts the hide event and removes itself.
                if (top > 95) {
                    EventBus.getDefault().post(PushEvent("HIDE_MAIN_ACTION_BAR"))
                    actionBarLayoutListener?.let { view.viewTreeObserver.removeOnGlobalLayoutListener(it) }
                    view.requestLayout()
                }
            }
        }
        // Attached to the root view's tree observer. It fires on every layout pass until the
        // condition inside removes it.
        view.viewTreeObserver.addOnGlobalLayoutListener(actionBarLayoutListener)
    }

    internal fun updateComposerAccess() {
        // The guard allows calls before views are bound, such as from a join callback, which would
        // otherwise throw on lateinit access.
        if (!::textInputLayout.isInitialized || !::buttonJoinGroup.isInitialized) return
        val isGroupOrChannel = ForumType.isGroupChat(chatType) || ForumType.isChannelChat(chatType)
        // Example: a non-member of a group sees the join button and no composer. A member of a
        // channel who is not a manager sees neither. A private chat always shows the composer.
        buttonJoinGroup.visibility = if (!isUserMember && isGroupOrChannel) View.VISIBLE else View.GONE
        textInputLayout.visibility = when {
            !isUserMember && isGroupOrChannel -> View.GONE
            ForumType.isChannelChat(chatType) && !isChannelManager -> View.GONE
            else -> View.VISIBLE
        }
    }

    private fun refreshForumAccess() {
        // The profile user id and the group details are both loaded on IO, one after the other.
        // Null details leave the current type and flags as they were.
        lifecycleScope.launch {
            try {
                val userId = withContext(Dispatchers.IO) {
                    profileAppUserId()
                }

                val details: GroupChatDetailsResponse? = withContext(Dispatchers.IO) {
                    fetchGroupChatDetails(userId)
                }

                if (details != null) {
                    // Both the fragment's copy and the view model's copy of the type and manager
                    // flag are updated, so the view model's sending rules match the composer shown
                    // by updateComposerAccess.
                    chatType = details.chatType
                    viewModel.updateChatType(details.chatType)
                    isUserMember = details.isMember
                    isChannelManager = details.isChannelManager
                    viewModel.updateChatAccess(
                        details.chatType,
                        details.isChannelManager
                    )
                    updateComposerAccess()
                }
            } catch (e: Exception) {

                // A failure is only logged. The composer keeps the state derived from the
                // arguments.
                Log.d("ChannelDebug", "refreshForumAccess: EXCEPTION chatId=$chatId")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted on every resume, not just the first, so the main action bar is hidden again when
        // returning from another screen.
        EventBus.getDefault().post(PushEvent("HIDE_MAIN_ACTION_BAR"))
        val activeChatId = arguments?.getString("chat_id")?.toIntOrNull() ?: 0
        // With a valid id, the chat is marked as viewed in ActiveChatTracker, the server is told
        // this chat is open, and its notification is removed. Without an id, none of this happens.
        if (activeChatId > 0) {
            ActiveChatTracker.startViewing(activeChatId)
            SignalRWebSocket.instance(requireContext()).setSignalPosition(
                SignalRSetPosition(CHAT_POSITION_DISCUSS, activeChatId)
            )
            clearChatNotification(activeChatId)
        }
    }

    private fun clearChatNotification(forChatId: Int = chatId) {
        // Ids of 0 or below never match a chat notification, so they are ignored.
        if (forChatId <= 0) return
        try {
            // Notifications for a chat use the chat id as their id under the tag "chatMessage".
            // Failures are ignored so that resuming never crashes.
            NotificationManagerCompat.from(requireContext()).cancel("chatMessage", forChatId)
        } catch (_: Exception) { }
    }

    override fun onPause() {
        super.onPause()
        // The server position is reset unconditionally. The tracker is stopped only if it still
        // names this chat, so a newer chat screen that already started viewing is not cleared by
        // this pause.
        SignalRWebSocket.instance(requireContext()).setSignalPosition(
            SignalRSetPosition(CHAT_POSITION_NONE, 0)
        )
        val activeChatId = arguments?.getString("chat_id")?.toIntOrNull() ?: 0
        if (activeChatId > 0 && ActiveChatTracker.isViewing(activeChatId)) {
            ActiveChatTracker.stopViewing()
        }
    }


    /** Initializes all UI views and components. */
    private fun initializeViews(view: View) {
        rootView = view

        progressBarSyncing = view.findViewById(R.id.progressBar_syncing)
        buttonJoinGroup = view.findViewById(R.id.button_join_group)
        messagesRecyclerView = view.findViewById(R.id.recyclerView_messages)
        buttonScrollToBottom = view.findViewById(R.id.button_scroll_to_bottom)
        editTextMessageInput = view.findViewById(R.id.editText_message_input)
        EmojiPaint.applyOpaqueTextColor(editTextMessageInput, Color.BLACK)
        buttonSendMessage = view.findViewById(R.id.button_send_message)
        buttonRecordVoice = view.findViewById(R.id.button_record_voice)
        buttonCamera = view.findViewById(R.id.button_camera)
        buttonAttachFile = view.findViewById(R.id.button_attach_file)
        buttonEmoji = view.findViewById(R.id.button_emoji)
        emojiStickerPanelContainer = view.findViewById(R.id.emoji_sticker_panel_container)
        includedToolbar = view.findViewById(R.id.included_chat_action_bar)
        recordingUiLayout = view.findViewById(R.id.layout_recording_ui)
        stopVoiceRecording = view.findViewById(R.id.button_stop_recording_locked)
        textViewRecordingTimer = view.findViewById(R.id.textView_recording_timer)
        textInputLayout = view.findViewById(R.id.linearLayout_message_input_area)
        replyPreviewLayout = view.findViewById(R.id.layout_reply_preview)
        replyPreviewName = view.findViewById(R.id.textView_reply_name)
        replyPreviewText = view.findViewById(R.id.textView_reply_text)
        replyPreviewClose = view.findViewById(R.id.button_close_reply)

        // Toolbar views
        tvMemberName = includedToolbar.findViewById(R.id.tvMemberName)
        tvChatStatus = includedToolbar.findViewById(R.id.tvChatStatus)
        ivMemberAvatar = includedToolbar.findViewById(R.id.ivMemberPic)

        layout_review_ui = view.findViewById(R.id.layout_review_ui)
        lockWidgetContainer = view.findViewById(R.id.lock_widget_container)

        forwardPreviewLayout = view.findViewById(R.id.layout_forward_preview)
        forwardInfoText = view.findViewById(R.id.text_forward_info)
        // Display name of the chat chosen in the forward picker. An empty value makes
        // setupForwardPreview fall back to the header name.
        forwardTargetChatName = arguments?.getString("forward_chat_name", "") ?: ""

        pinnedBar = view.findViewById(R.id.layout_pinned_bar)
        pinnedRecycler = view.findViewById(R.id.recycler_pinned_messages)
        pinnedDotsContainer = view.findViewById(R.id.layout_pinned_dots)

        // Vertical, non-reversed layout for the pinned carousel. Combined with the PagerSnapHelper
        // below, the first visible position is the card on screen.
        val pinnedLm = androidx.recyclerview.widget.LinearLayoutManager(
            requireContext(),
            androidx.recyclerview.widget.RecyclerView.VERTICAL,
            false
        )
        pinnedRecycler.layoutManager = pinnedLm
        pinnedRecycler.adapter = pinnedAdapter


// Snap to one card at a time
        val snapHelper = androidx.recyclerview.widget.PagerSnapHelper()
        snapHelper.attachToRecyclerView(pinnedRecycler)

// Close
        view.findViewById<View>(R.id.button_pinned_close).setOnClickListener {
            pinnedBar.visibility = View.GONE
        }

// When user swipes, update active dot
        pinnedRecycler.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                // Dots update only once scrolling settles to idle, after the snap has finished, so
                // the active dot always matches the final card.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    updatePinnedActiveDot(pinnedLm)
                }
            }
        })



    }

    private fun setupRecyclerView() {
        // The adapter gets this fragment as its click listener. stackFromEnd makes a short
        // conversation start at the bottom, next to the composer.
        chatMessageAdapter = ChatMessageAdapter(this)
        messagesRecyclerView.adapter = chatMessageAdapter
        val layoutManager = LinearLayoutManager(messagesRecyclerView.context).apply {
            stackFromEnd = true
        }
        messagesRecyclerView.layoutManager = layoutManager

        messagesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll pass re-checks the visible rows for unread messages and updates the
                // jump-to-bottom button. This also covers the passes caused by programmatic
                // scrolls.
                checkForVisibleMessagesAndMarkAsRead()
                updateScrollToBottomButton()



                // load older if user scrolls up and is near the top
                val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager ?: return
                // Counts as scrolling up when moving upward or already pinned at the top. Older
                // pages are requested whenever the first visible row is 4 or less. For example,
                // first visible 3 triggers a request, first visible 5 does not.
                val scrollingUp = dy < 0 || !recyclerView.canScrollVertically(-1)
                if (scrollingUp) {
                    val firstVisible = lm.findFirstVisibleItemPosition()
                    if (firstVisible != RecyclerView.NO_POSITION && firstVisible <= 4) {
                        viewModel.loadOlderMessages()
                    }
                }
            }
        })

        // ItemTouchHelper sends swipe results to onMessageSwipedLeft and onMessageSwipedRight
        // through SwipeActionsCallback.
        val swipeHandler = SwipeActionsCallback(requireContext(), this)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(messagesRecyclerView)

        // FAB jump to bottom (newest)
        buttonScrollToBottom.setOnClickListener {
            // The last index is the newest message. An empty adapter gives -1, so no scroll
            // happens, but the button is still hidden.
            val last = (chatMessageAdapter.itemCount - 1)
            if (last >= 0) messagesRecyclerView.scrollToPosition(last)
            buttonScrollToBottom.isVisible = false
        }
    }

    private fun isChatNearBottom(): Boolean {
        // No view or no items counts as being at the bottom, so new content follows the end.
        if (!::messagesRecyclerView.isInitialized) return true
        if (chatMessageAdapter.itemCount == 0) return true

        // reverseLayout=false so bottom means it can't scroll down anymore
        return !messagesRecyclerView.canScrollVertically(1)
    }

    /**
     * Returns the first visible position, that row's top in pixels (negative when partly scrolled
     * off), and whether the list was at the bottom. A non-linear layout manager yields no position
     * and at-bottom true.
     */
    private fun captureChatScrollAnchor(): Triple<Int, Int, Boolean> {
        val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager
            ?: return Triple(RecyclerView.NO_POSITION, 0, true)

        val pos = lm.findFirstVisibleItemPosition()
        val top = if (pos >= 0) lm.findViewByPosition(pos)?.top ?: 0 else 0
        val atBottom = isChatNearBottom()

        return Triple(pos, top, atBottom)
    }

    private fun restoreChatScrollAnchor(firstVisible: Int, offset: Int, wasAtBottom: Boolean) {
        val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = chatMessageAdapter.itemCount
        if (count <= 0) return

        // At the bottom, offsets do not matter and the list jumps straight to the newest row.
        // Otherwise the saved row is put back at its saved pixel offset.
        if (wasAtBottom) {
            // keep user pinned at bottom
            messagesRecyclerView.scrollToPosition(count - 1)
            return
        }

        // keep same visible message position
        if (firstVisible >= 0) {
            lm.scrollToPositionWithOffset(firstVisible, offset)
        }
    }


    private fun updateScrollToBottomButton() {
        if (!::buttonScrollToBottom.isInitialized) return
        val shouldShow = !isChatNearBottom()
        val targetVisibility = if (shouldShow) View.VISIBLE else View.GONE
        // Visibility is written only when it changes, because this runs on every scroll pass.
        if (buttonScrollToBottom.visibility != targetVisibility) {
            buttonScrollToBottom.visibility = targetVisibility
        }
    }


    private fun setupClickListeners() {
        // تایپ — نشانگر تایپینگ محدود می‌شود
        editTextMessageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any text shows the send button and hides record, attach and camera. Empty text
            // reverses this. Running animations are cancelled and alpha reset to 1, so a
            // half-finished fade cannot leave a button faded.
            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty() == true) {
                    buttonRecordVoice.visibility = View.GONE
                    buttonSendMessage.visibility = View.VISIBLE

                    buttonAttachFile.animate().cancel()
                    buttonCamera.animate().cancel()
                    buttonAttachFile.alpha = 1f
                    buttonCamera.alpha = 1f
                    buttonAttachFile.visibility = View.GONE
                    buttonCamera.visibility = View.GONE
                } else {
                    buttonRecordVoice.visibility = View.VISIBLE
                    buttonSendMessage.visibility = View.GONE

                    buttonAttachFile.animate().cancel()
                    buttonCamera.animate().cancel()
                    buttonAttachFile.alpha = 1f
                    buttonCamera.alpha = 1f
                    buttonAttachFile.visibility = View.VISIBLE
                    buttonCamera.visibility = View.VISIBLE
                }
                // Every change, including clearing the box after sending or editing, goes through
                // the throttled typing notice.
                sendTypingThrottled()
            }
        })

        buttonSendMessage.setOnClickListener {
            // The text is trimmed, so whitespace-only input sends nothing and is left in the box.
            val textToSend = editTextMessageInput.text.toString().trim()
            if (textToSend.isEmpty()) return@setOnClickListener

            val messageId = editingMessageId
            val serverId = editingServerId

            if (messageId != null && serverId != null) {
                // حالت ویرایش
                optimisticEditMessage(messageId, textToSend)
                // The row is updated on screen first, then sent to the server by id. cancelEdit
                // then clears the box and restores the send icon.
                viewModel.editMessage(serverId, textToSend)
                cancelEdit()
            } else {
                // ارسال معمولی
                viewModel.sendMessage(textToSend)
                // Clearing triggers afterTextChanged, which switches the buttons back to record,
                // attach and camera.
                editTextMessageInput.text.clear()
            }
        }

        buttonAttachFile.setOnClickListener { showAttachmentMenu() }
        buttonCamera.setOnClickListener { openCustomCamera() }

        // --- ایموجی و استیکر ---
        buttonEmoji.setOnClickListener {
            if (isEmojiStickerPanelOpen) {
                hideEmojiStickerPanel(showKeyboard = true)
            } else {
                showEmojiStickerPanel()
            }
        }


        // وقتی روی EditText کلیک شد، پنل ایموجی را ببند و کیبورد را باز نگه دار
        editTextMessageInput.setOnClickListener {
            if (isEmojiStickerPanelOpen) {
                hideEmojiStickerPanel(showKeyboard = true)
            }
        }

        editTextMessageInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && isEmojiStickerPanelOpen) {
                hideEmojiStickerPanel(showKeyboard = true)
            }
        }

        childFragmentManager.setFragmentResultListener("emoji_inserted", viewLifecycleOwner) { _, bundle ->
            val emoji = bundle.getString("emoji")
            if (emoji != null) {
                // With no selection the indices can be -1, so they are clamped to 0. end is never
                // before start. The cursor is placed after the insertion. For example, text
                // selected from 3 to 5 replaced with a two-unit emoji leaves the cursor at 5.
                val start = editTextMessageInput.selectionStart.coerceAtLeast(0)
                val end = editTextMessageInput.selectionEnd.coerceAtLeast(start)
                val editable = editTextMessageInput.text
                editable?.replace(start, end, emoji)
                editTextMessageInput.setSelection(start + emoji.length)
            }
        }

        childFragmentManager.setFragmentResultListener("sticker_selected", viewLifecycleOwner) { _, bundle ->
            val stickerFileName = bundle.getString("sticker_file_name")
            if (!stickerFileName.isNullOrEmpty()) {
                // The sticker is sent at once and the panel closes without reopening the keyboard.
                viewModel.sendStickerMessage(stickerFileName)
                hideEmojiStickerPanel(showKeyboard = false)
            }
        }

        buttonRecordVoice.setOnTouchListener { v, event ->
            handleRecordButtonTouch(v, event)
        }

        stopVoiceRecording.setOnClickListener {
            // The stop button only acts on a locked take. Takes of 500 bytes or less are deleted
            // as too short, and larger ones go to review.
            stopRecordingTimer()
            if (currentRecordingState == RecordingState.LOCKED) {
                val file = AudioRecorderManager.stopRecording()
                recordedAudioFile = file
                if (file != null && file.exists() && file.length() > 500L) {
                    updateRecordingUI(RecordingState.REVIEW)
                } else {
                    file?.delete()
                    updateRecordingUI(RecordingState.IDLE)
                    Toast.makeText(requireContext(), "ضبط بسیار کوتاه بود", Toast.LENGTH_SHORT).show()
                }
            }
        }

        includedToolbar.findViewById<ImageView>(R.id.ivVideoCall).setOnClickListener {
            // Both call buttons share one path and differ only in the voice flag passed to the
            // call screen.
            startPrivateCall(isVoiceCall = false)
        }

        includedToolbar.findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            startPrivateCall(isVoiceCall = true)
        }

        includedToolbar.findViewById<ImageView>(R.id.ivMainDrawer).setOnClickListener { menuView ->
            showChatOptionsMenu(menuView)
        }
    }

    // وضعیت بی‌صدا و دانلود خودکار را در پس‌زمینه می‌خواند و منوی گزینه‌های چت را نشان می‌دهد
    private fun showChatOptionsMenu(anchor: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Mute and auto-download are read on IO before the menu is built, so each label names
            // the action that flips the current setting.
            val isMuted = withContext(Dispatchers.IO) { loadChatMuted(this@StreamChatMessageFragment) }
            val autoDl = withContext(Dispatchers.IO) { loadChatAutoDownload(this@StreamChatMessageFragment) }

            fun handleChatMenuItem(muted: Boolean, autoDownload: Boolean, it: MenuItem): Boolean {
                return when (it.itemId) {
                    // Menu item ids 1, 2 and 3 map to clear history, toggle mute and toggle
                    // auto-download. Each toggle sends the opposite of the state read when the
                    // menu opened, and the toast describes the new state.
                    1 -> {
                        showClearHistoryDialog()
                        true
                    }
                    2 -> {
                        viewModel.setChatMuted(!muted)
                        Toast.makeText(requireContext(), if (!muted) "چت بی‌صدا شد" else "چت صدادار شد", Toast.LENGTH_SHORT).show()
                        true
                    }
                    3 -> {
                        viewModel.setChatAutoDownload(!autoDownload)
                        Toast.makeText(requireContext(), if (autoDownload) "دانلود خودکار غیرفعال شد" else "دانلود خودکار فعال شد", Toast.LENGTH_SHORT).show()
                        true
                    }
                    else -> false
                }
            }


            val popup = PopupMenu(requireContext(), anchor)
            popup.menu.add(0, 1, 0, "پاک کردن سابقه")
            popup.menu.add(0, 2, 1, if (isMuted) "باصدا کردن" else "بی‌صدا کردن")
            popup.menu.add(0, 3, 2, if (autoDl) "عدم دانلود خودکار" else "دانلود خودکار")

            popup.setOnMenuItemClickListener { item -> handleChatMenuItem(isMuted, autoDl, item) }
            popup.show()
        }
    }


    // ─── Clear History Dialog ───────────────────────────────────────────
    private fun showClearHistoryDialog() {
        // Only chat types 1 and 7 offer clearing the history for both sides
        val canClearForBoth = chatType == 1 || chatType == 7

        // The positive button clears only the user's copy, passing false. The neutral button,
        // added only for types 1 and 7, passes true to clear both sides.
        val builder = AlertDialog.Builder(requireContext())
            .setTitle("پاک کردن سابقه")
            .setMessage(if (canClearForBoth) "سابقه این چت پاک شود؟" else "سابقه فقط برای شما پاک می‌شود.")
            .setNegativeButton("انصراف", null)
            .setPositiveButton("فقط برای من") { _, _ ->
                viewModel.clearChatHistory(false)
            }

        if (canClearForBoth) {
            builder.setNeutralButton("برای هر دو") { _, _ ->
                viewModel.clearChatHistory(true)
            }
        }

        builder.show()
    }

    // ─── Call Logic ─────────────────────────────────────────────────────
    private fun startPrivateCall(isVoiceCall: Boolean) {
        val senderId = mainViewModel.baseProfile.value?.appUserId?.toString()
        // The caller's id comes from the loaded profile. If it is null, empty or "0", the call is
        // refused before any peer lookup.
        if (senderId.isNullOrEmpty() || senderId == "0") {
            Toast.makeText(requireContext(), "خطا: شناسه شما یافت نشد!", Toast.LENGTH_SHORT).show()
            return
        }

        val cachedPeer = viewModel.otherUser.value
        // A cached peer with a positive id is used right away. Otherwise the peer is resolved on
        // IO, and the call starts only if that also gives a positive id.
        if (cachedPeer != null && cachedPeer.id > 0) {
            launchCallActivity(senderId, cachedPeer, isVoiceCall)
        } else {
            // The peer isn't cached yet, so load it in the background first
            viewLifecycleOwner.lifecycleScope.launch {
                val peerMember = withContext(Dispatchers.IO) { resolvePeerForCall() }
                if (peerMember != null && peerMember.id > 0) {
                    launchCallActivity(senderId, peerMember, isVoiceCall)
                } else {
                    Toast.makeText(requireContext(), "اطلاعات کاربر برای تماس در دسترس نیست.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun launchCallActivity(senderId: String, userToCall: MChatMember, isVoiceCall: Boolean) {
        // The receiver's name is trimmed, so a missing last name leaves no trailing space. A null
        // picture is passed as an empty string.
        val intent = Intent(requireContext(), WebRTCCallActivity::class.java).apply {
            putExtra("senderId", senderId)
            putExtra("receiverId", userToCall.id.toString())
            putExtra("fullName", "${userToCall.firstName} ${userToCall.lastName}".trim())
            putExtra("pic", userToCall.pic ?: "")
            putExtra("isVoiceCall", isVoiceCall)
        }
        // The SignalR connection is locked before the call screen starts.
        SignalRWebSocket.lockConnection()
        requireContext().startActivity(intent)
    }


    private fun setupObservers() {
        mainViewModel.baseProfileSettings.observe(viewLifecycleOwner) { settings ->
            if (settings != null) {
                // Call and group-info icons are updated in a coroutine once profile settings
                // arrive. Null settings leave the icons as they are.
                val hideVideo =
                    includedToolbar.findViewById<ImageView>(R.id.ivVideoCall)
                val hideCall = includedToolbar.findViewById<ImageView>(R.id.ivCall)

                val groupInfoIcon: ImageView = includedToolbar.findViewById(R.id.icGroupInfo)

                viewLifecycleOwner.lifecycleScope.launch {
                    updateCallIcons(
                        this@StreamChatMessageFragment,
                        hideVideo,
                        settings,
                        hideCall,
                        groupInfoIcon
                    )
                }
            }
        }
        viewModel.chatMessages.observe(viewLifecycleOwner) { messages ->
            val adapterCountBefore = chatMessageAdapter.itemCount
            // The previous size and first id are captured before submitList replaces the list, to
            // find out later how far the old first row moved.
            val firstIdBefore = chatMessageAdapter.currentList.firstOrNull()?.messageId
            val itemGrew = messages.size > adapterCountBefore
            // Log only when the list size changed
            if (itemGrew || messages.size != adapterCountBefore) {
                Log.d(
                    "ChatUI",
                    "Fragment observe chatId=$chatId adapterWas=$adapterCountBefore now=${messages.size} " +
                        "last=${messages.lastOrNull()?.messageId}"
                )
            }

            // The scroll anchor must be taken before the diff is applied, because positions change
            // once the new list lands.
            val (firstVisible, offset, wasAtBottom) = captureChatScrollAnchor()
            // Download progress is merged in by cache key. A message is copied only when its
            // progress differs, so unchanged items keep their identity and the diff does not
            // rebind them.
            val progressMap = viewModel.mediaDownloadProgress.value.orEmpty()
            val newMessages: List<ChatMessageItem> =
                if (progressMap.isEmpty()) {
                    messages
                } else {
                    messages.map { msg ->
                        val cacheKey = viewModel.downloadCacheKey(msg)
                        val progress = cacheKey?.let { progressMap[it] }
                        if (cacheKey != null && msg.downloadProgress != progress) {
                            msg.copy(downloadProgress = progress)
                        } else {
                            msg
                        }
                    }
                }
            // The commit callback runs after the diff is applied, and posting defers to after
            // layout, so scroll positions and at-bottom checks see the new rows.
            chatMessageAdapter.submitList(newMessages) {
                messagesRecyclerView.post {
                    if (itemGrew || newMessages.size != adapterCountBefore) {
                        Log.d(
                            "ChatUI",
                            "submitList done adapter=${chatMessageAdapter.itemCount} wasAtBottom=$wasAtBottom grew=$itemGrew"
                        )
                    }
                    if (newMessages.isNotEmpty()) {
                        if (itemGrew && wasAtBottom) {
                            // Follow new messages when the list was already at the bottom
                            messagesRecyclerView.scrollToPosition(newMessages.size - 1)
                        } else if (itemGrew && !wasAtBottom) {
                            // Shifting by how far the former first row moved keeps the same row
                            // on screen, whether new rows land above it or are appended below.
                            // For example, five rows added above with firstVisible 3 restores to
                            // position 8.
                            val delta = newMessages.indexOfFirst { it.messageId == firstIdBefore }.coerceAtLeast(0)
                            restoreChatScrollAnchor(
                                firstVisible = firstVisible + delta,
                                offset = offset,
                                wasAtBottom = false,
                            )
                        }
                    }
                    updateScrollToBottomButton()
                    checkForVisibleMessagesAndMarkAsRead()
                }
            }

            // Mark all unread messages as read when chat is opened
            if (!hasMarkedAllAsRead && newMessages.isNotEmpty()) {
                // Unread means not sent by the user and not READ. The server id is preferred as
                // the read key, with the local id as fallback. The flag is set only when something
                // was marked, so a chat with nothing unread keeps checking on later emissions.
                val unreadMessages = newMessages.filter { 
                    !it.isSentByUser && it.status != MessageSendStatus.READ 
                }
                if (unreadMessages.isNotEmpty()) {
                    val messageIdsToMark = unreadMessages.mapNotNull { 
                        it.serverId?.toString() ?: it.messageId 
                    }
                    if (messageIdsToMark.isNotEmpty()) {
                        viewModel.markMessagesAsRead(messageIdsToMark)
                        hasMarkedAllAsRead = true
                        lastMarkedChatId = chatId
                        
                        // Clear notification for this chat
                        clearChatNotification(chatId)
                    }
                }
            } else if (lastMarkedChatId != chatId) {
                // Reached when marking was already done or the list is empty. If the chat id
                // changed since the last marking, the flag is reset so the next emission marks the
                // new chat. For example, marked for 42 and now showing 57 resets it.
                hasMarkedAllAsRead = false
                lastMarkedChatId = chatId
            }

            // Check for stuck messages once when chat loads.
            // Guard with hasCheckedForStuckMessages in the ViewModel so this never
            // fires again on later emissions.
            if (newMessages.isNotEmpty() && !viewModel.getHasCheckedForStuckMessages()) {
                // The completion flag is set right after starting the check, so later emissions
                // skip it even while the check is still running.
                viewModel.checkForStuckMessages(requireContext(), newMessages)
                viewModel.onStuckMessagesCheckCompleted()
            }
        }

        // Patch download progress into the rows already shown
        viewModel.mediaDownloadProgress.observe(viewLifecycleOwner) { map ->
            chatMessageAdapter.patchDownloadProgress(map, { msg ->
                viewModel.downloadCacheKey(msg)
            })
        }

        viewModel.replyingToMessage.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                // The reply banner shows the quoted name and text while a reply target exists.
                // Cancelling the reply hides it again.
                replyPreviewName.text = message.replyQuoteName()
                replyPreviewText.text = message.replyQuoteText()
                replyPreviewLayout.visibility = View.VISIBLE
            } else {
                replyPreviewLayout.visibility = View.GONE
            }
        }

        // Setup forward message preview
        setupForwardPreview()

        // Setup pinned messages preview
        loadLatestPinnedMessage()

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            progressBarSyncing.visibility = if (isLoading) View.VISIBLE else View.GONE
            // For type 1, the header is refreshed after loading finishes. If the peer is still
            // unknown, it is resolved, and the header is applied only if the fragment is still
            // attached after that suspension.
            if (chatType == 1 && !isLoading) {
                applyPrivatePeerHeader(viewModel.otherUser.value)
                if (viewModel.otherUser.value == null) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        val peer = resolvePeerForCall()
                        if (!isAdded) return@launch
                        applyPrivatePeerHeader(peer)
                    }
                }
            }
        }

        replyPreviewClose.setOnClickListener { viewModel.cancelReply() }

        // Listen for real-time chat events
        SignalRManager.chatEvent.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            Log.d("[SignalRTrace]", "StreamChatMessageFragment: chatEvent received: ${event::class.simpleName}")


            // MessageReceived and MessageUpdated are filtered by chat id here. The delivery, read,
            // voice-played and deletion events go to the view model as they are, by message id.
            when (event) {
                is StreamChatEvent.MessageReceived -> {
                    if (event.message.chatId != chatId) {
                        Log.d("[SignalRTrace]","StreamChatMessageFragment: ignoring MessageReceived for other chat eventChatId=${event.message.chatId} currentChatId=$chatId")
                        return@observe
                    }
                    Log.d("[SignalRTrace]","StreamChatMessageFragment: MessageReceived, forwarding to viewModel.handleIncomingMessage serverId=${event.message.serverId} chatId=${event.message.chatId}")
                    viewModel.handleIncomingMessage(event.message)
                }
                is StreamChatEvent.MessageSent -> {
                    viewModel.handleSentConfirmation(event.confirmation)
                }
                is StreamChatEvent.MessagesDelivered -> {
                    viewModel.updateMessagesStatusToDelivered(event.messageIds)
                }
                is StreamChatEvent.MessagesRead -> {
                    viewModel.updateMessagesStatusToRead(event.messageIds)
                }
                is StreamChatEvent.VoicePlayed -> {
                    // A peer listened to a voice message
                    viewModel.markVoiceListened(event.messageIds)
                }
                is StreamChatEvent.MessageDeleted -> {
                    viewModel.handleMessageDeleted(event.messageId)
                }
                is StreamChatEvent.MessageUpdated -> {
                    val info = event.updateInfo
                    if (info.chatId != chatId) {
                        Log.d("[SignalRTrace]","StreamChatMessageFragment: ignoring MessageUpdated for other chat eventChatId=${info.chatId} currentChatId=$chatId")
                        return@observe
                    }
                    // Update the message in the list
                    val currentList = chatMessageAdapter.currentList.toMutableList()
                    // The row is matched by server id or by a local id equal to the server id as
                    // text.
                    val messageIndex = currentList.indexOfFirst { 
                        it.serverId == info.messageId || 
                        it.messageId == info.messageId.toString()
                    }
                    if (messageIndex != -1) {
                        val currentItem = currentList[messageIndex]
                        val contentChanged = info.content != null
                        // A null content means no change. The reaction is replaced only when
                        // emojiChanged is set, so a null reaction can clear it. isEdited never
                        // goes back to false. editedAt is taken from the update only when content
                        // changed.
                        val emojiReactionUpdated = if (info.emojiChanged) info.emojiReaction else currentItem.emojiReaction
                        val updatedItem = currentItem.copy(
                            content = info.content ?: currentItem.content,
                            emojiReaction = emojiReactionUpdated,
                            isEdited = contentChanged || info.isEdited || currentItem.isEdited,
                            editedAt = (if (contentChanged) info.editedAt else null) ?: currentItem.editedAt
                        )
                        currentList[messageIndex] = updatedItem
                        chatMessageAdapter.submitList(currentList)
                    }

                    // The pinned bar is reloaded after every update for this chat, even when no
                    // row matched.
                    loadLatestPinnedMessage()

                }
            }
        }

        AudioPlayerManager.playerStatus.observe(viewLifecycleOwner) { status ->
            val currentList = chatMessageAdapter.currentList
            val oldMessageId = currentlyPlayingMessageId
            // Only PLAYING and PAUSED count as active. Any other state clears the active id, so
            // the previously active row is rebound to drop its player state.
            val newMessageId = if (status.state == PlayerState.PLAYING || status.state == PlayerState.PAUSED) status.messageId else null

            if (oldMessageId != null && oldMessageId != newMessageId) {
                val oldIndex = currentList.indexOfFirst { it.messageId == oldMessageId }
                if (oldIndex != -1) {
                    chatMessageAdapter.notifyItemChanged(oldIndex)
                }
            }

            if (newMessageId != null) {
                val newIndex = currentList.indexOfFirst { it.messageId == newMessageId }
                if (newIndex != -1) {
                    chatMessageAdapter.notifyItemChanged(newIndex)
                }
            }
            currentlyPlayingMessageId = newMessageId
        }

        if (chatType == 1) {
            // Attached only when the type is 1 at view creation. A later type change from
            // refreshForumAccess neither adds nor removes this observer.
            viewModel.otherUser.observe(viewLifecycleOwner) { otherUser ->
                applyPrivatePeerHeader(otherUser)
            }
        }

        // Observe when chat history is cleared
        SignalRManager.chatHistoryClearedEvent.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { clearedChatIds ->
                if (clearedChatIds.any { it == chatId.toString() }) {
                    // If the chat we are currently viewing is cleared, leave it
                    EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
                }
            }
        }

        // Listen for real-time typing status
        SignalRManager.typingStatusEvent.observe(viewLifecycleOwner) { typingStatus ->
            if (typingStatus.chatId == chatId) {
                // Only the first word of the name is shown. split always returns at least one
                // element, so a name without spaces is used whole. For example, "A B" is listed as
                // "A".
                val formattedName = typingStatus.userName.split(" ").firstOrNull() ?: typingStatus.userName
                if (!typingUsers.contains(formattedName)) {
                    typingUsers.add(formattedName)
                }
                updateTypingIndicator()

                // Each event replaces the pending removal for this name with one after 3.1 s. The
                // scope is tied to the view, so pending removals stop when the view is destroyed.
                typingRemovalJobs[formattedName]?.cancel()
                typingRemovalJobs[formattedName] = viewLifecycleOwner.lifecycleScope.launch {
                    // 3.1 s after the last event from a user, the name is dropped and the
                    // indicator redrawn. When no names remain, the last known online status comes
                    // back.
                    delay(3100)
                    typingUsers.remove(formattedName)
                    updateTypingIndicator()
                }
            }
        }
    }


    internal fun updateTypingIndicator() {
        if (typingUsers.isEmpty()) {
            // اگر کسی تایپ نمی‌کند، وضعیت آنلاین/لاست‌سین را نشان بده
            updateChatStatusText(lastIsOnline, lastLastOnlineAt)
        } else {
            // Private chats show only a generic typing label. Other chats list every typing name,
            // comma-joined, before it.
            tvChatStatus.text =
                if (ForumType.isPrivateChat(chatType)) "در حال تایپ..."
                else typingUsers.joinToString(", ") + " در حال تایپ..."
            tvChatStatus.visibility = View.VISIBLE
        }
    }

    // ✅ ارسال تایپینگ با تأخیر کم (throttle)
    private var typingTickCount = 0
    private fun sendTypingThrottled() {
        if (chatId <= 0) return
        // Trailing throttle: each keystroke takes a new tick number and posts a check 1.5 s later,
        // and only the check holding the latest tick sends. For example, keystrokes at 0, 0.5 and
        // 1.0 s send one notice at 2.5 s. The handler is not tied to the view lifecycle.
        val nowTick = ++typingTickCount
        // بعد از 1.5 ثانیه، اگر تایپ جدیدی ثبت نشده بود، وضعیت تایپ ارسال می‌شود
        Handler(Looper.getMainLooper()).postDelayed({
            if (nowTick == typingTickCount) {
                SignalRManager.sendTypingStatus(chatId)
            }
        }, 1500)
    }

    /** چت خصوصی: نام، آواتار و وضعیت طرف مقابل را در هدر نشان می‌دهد. */
    internal fun applyPrivatePeerHeader(otherUser: MChatMember?) {
        // A full name from the peer record takes priority over the argument title. A blank full
        // name and blank title leave the current text. A missing picture resets the avatar to the
        // grey placeholder.
        if (otherUser != null) {
            val fullName = "${otherUser.firstName} ${otherUser.lastName}".trim()
            if (fullName.isNotBlank()) {
                tvMemberName.text = fullName
            } else if (chatName.isNotBlank()) {
                tvMemberName.text = chatName
            }
            if (!otherUser.pic.isNullOrEmpty()) {
                val url = ApiService.getAppFiles() + otherUser.pic
                Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.ic_avatar_filled_grey)
                    .error(R.drawable.ic_avatar_filled_grey)
                    .into(ivMemberAvatar)
            } else {
                ivMemberAvatar.setImageResource(R.drawable.ic_avatar_filled_grey)
            }
            ivMemberAvatar.setOnClickListener {
                // Profile navigation is offered only when the social module is enabled. A history
                // tile is pushed before the profile fragment, so the back stack and the history
                // list stay in step.
                if (mainViewModel.settingsExtraData?.socialModule == true) {
                    MApp.dataParser.pageHistory!!.add(createTileForHistory(tvMemberName.text.toString()))
                    val pFragment = ProfileFragment.newInstance(otherUser.id)
                    (activity as? MainActivity)?.mainViewModel?.fragNavController?.pushFragmentSaveCurrent(pFragment)
                }
            }
            updateChatStatusText(otherUser.isOnline ?: false, otherUser.lastOnlineAt)
        } else {
            // With no peer record, the argument title or the current header text is kept. If both
            // are blank, or the text is already the deleted-user label, that label is shown and
            // the avatar tap is removed.
            val fallback = chatName.trim().ifBlank { tvMemberName.text?.toString().orEmpty() }
            if (fallback.isNotBlank() && fallback != "کاربر حذف شده") {
                tvMemberName.text = fallback
            } else {
                tvMemberName.text = "کاربر حذف شده"
                ivMemberAvatar.setImageResource(R.drawable.ic_avatar_filled_grey)
                ivMemberAvatar.setOnClickListener(null)
            }
        }
    }

    // نمایش وضعیت آنلاین یا آخرین بازدید در هدر
    private fun updateChatStatusText(isOnline: Boolean, lastOnlineAt: String?) {
        // getString needs an attached fragment, so detached calls return at once. The two values
        // are cached first so updateTypingIndicator can restore the status when nobody is typing.
        if (!isAdded) return

        lastIsOnline = isOnline
        lastLastOnlineAt = lastOnlineAt

        if (isOnline) {
            tvChatStatus.text = getString(R.string.is_online)
            tvChatStatus.visibility = View.VISIBLE
        } else {
            // منطقی برای نمایش "last seen" ساده
            if (!lastOnlineAt.isNullOrEmpty()) {
                try {
                    // The timestamp is parsed as UTC in the form yyyy-MM-ddTHH:mm:ss. The gap in
                    // whole minutes picks a bucket: under 1 recently, under 60 in minutes, under
                    // 1440 in whole hours, under 2880 yesterday, otherwise the first ten
                    // characters. For example, 90 minutes gives "1" with the hours label. A future
                    // time gives a negative gap and shows recently.
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
                    val lastOnlineDate = sdf.parse(lastOnlineAt)!!
                    val nowMillis = System.currentTimeMillis()
                    val diffMillis = nowMillis - lastOnlineDate.time
                    val diffMinutes = diffMillis / (1000 * 60)

                    val statusText = when {
                        diffMinutes < 1 -> getString(R.string.last_seen_recently)
                        diffMinutes < 60 -> "$diffMinutes ${getString(R.string.minutes_ago)}"
                        diffMinutes < 24 * 60 -> {
                            val hours = diffMinutes / 60
                            "$hours ${getString(R.string.hours_ago)}"
                        }
                        diffMinutes < 24 * 60 * 2 -> getString(R.string.yesterday)
                        else -> {
                            // یک فرمت ساده از تاریخ
                            lastOnlineAt.substring(0, 10)
                        }
                    }
                    tvChatStatus.text = statusText
                    tvChatStatus.visibility = View.VISIBLE
                } catch (e: Exception) {
                    // در صورت خطا، یک پیام عمومی نشان می‌دهیم
                    tvChatStatus.text = getString(R.string.last_seen_recently)
                    tvChatStatus.visibility = View.VISIBLE
                }
            } else {
                // اگر زمان لاست‌سین در دسترس نیست، یک وضعیت عمومی نشان می‌دهیم
                tvChatStatus.text = getString(R.string.last_seen_recently)
                tvChatStatus.visibility = View.VISIBLE
            }
        }
    }

    private fun setupBackButton() {
        // The callback is bound to the view lifecycle, so it disappears with the view. Back first
        // closes the emoji panel, then cancels a reply, and only then posts the app-wide back
        // event.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if (isEmojiStickerPanelOpen) {
                    hideEmojiStickerPanel(showKeyboard = false)
                } else if (viewModel.isReplying()) {
                    viewModel.cancelReply()
                } else {
                    EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
                }
            }
        })
    }

    private fun showEmojiStickerPanel() {
        // بستن کیبورد
        hideSoftKeyboard()
        // Clearing focus hides the keyboard. It also means a later tap on the input raises a focus
        // change, and the focus listener then closes the panel.
        editTextMessageInput.clearFocus()

        // اطمینان از attach شدن فرگمنت پنل
        ensureStickerPickerAttached()

        emojiStickerPanelContainer.visibility = View.VISIBLE
        isEmojiStickerPanelOpen = true
        buttonEmoji.setImageResource(R.drawable.ic_keyboard_24)
    }

    private fun hideEmojiStickerPanel(showKeyboard: Boolean) {
        emojiStickerPanelContainer.visibility = View.GONE
        isEmojiStickerPanelOpen = false
        buttonEmoji.setImageResource(R.drawable.ic_emoji)

        if (showKeyboard) {
            editTextMessageInput.requestFocus()
            showSoftKeyboard()
        }
    }

    /**
     * The picker is created once per child fragment manager and found by tag afterwards. commitNow
     * makes it exist synchronously before the container becomes visible.
     */
    private fun ensureStickerPickerAttached() {
        val tag = "StickerPickerFragment"
        val existing = childFragmentManager.findFragmentByTag(tag)
        if (existing != null) return

        childFragmentManager.beginTransaction()
            .replace(R.id.emoji_sticker_panel_container, StickerPickerFragment(), tag)
            .commitNowAllowingStateLoss()
    }

    private fun hideSoftKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editTextMessageInput.windowToken, 0)
    }

    private fun showSoftKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editTextMessageInput, InputMethodManager.SHOW_IMPLICIT)
    }

    // ✅ Swipe Listener Implementation
    override fun onMessageSwipedLeft(viewHolder: RecyclerView.ViewHolder) {
        // Swiping a row left starts a reply to it. notifyItemChanged makes ItemTouchHelper redraw
        // the swiped row in its resting place.
        val position = viewHolder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            val item = chatMessageAdapter.currentList[position]
            viewModel.startReply(item)
        }
        chatMessageAdapter.notifyItemChanged(position)
    }

    /**
     * Swiping a row right opens the delete dialog instead of removing the row. The row is redrawn
     * in place, and removal happens only if the dialog is confirmed.
     */
    override fun onMessageSwipedRight(viewHolder: RecyclerView.ViewHolder) {
        val position = viewHolder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            val item = chatMessageAdapter.currentList[position]
            showDeleteConfirmationDialog(item)
        }
        chatMessageAdapter.notifyItemChanged(position)
    }


    /**
     * Sets up the contextual header click listeners for the multi-select mode.
     */
    private fun initSelectionMode(view: View) {
        // The selection header's close, delete, forward and copy buttons all act on
        // selectedMessageIds.
        contextualHeader = view.findViewById(R.id.included_contextual_header)
        textSelectionCount = contextualHeader.findViewById(R.id.text_selection_count)

        // Close selection mode
        contextualHeader.findViewById<View>(R.id.button_close_selection).setOnClickListener {
            clearSelection()
        }

        // Delete selected messages
        contextualHeader.findViewById<View>(R.id.button_delete_selected).setOnClickListener {
            deleteSelectedMessages()
        }

        // Forward selected messages
        contextualHeader.findViewById<View>(R.id.button_forward_selected).setOnClickListener {
            forwardSelectedMessages()
        }

        // Copy selected message text (multiple messages joined with line breaks)
        contextualHeader.findViewById<View>(R.id.button_copy_selected).setOnClickListener {
            copySelectedMessages()
        }
    }

    /**
     * Toggles selection state for a single message.
     * Automatically shows/hides the contextual header based on up-to-date selection.
     */
    private fun toggleSelection(messageId: String) {
        // Messages are selected by their local messageId. Selecting the last one or deselecting
        // every one switches selection mode on or off through updateSelectionUI.
        if (selectedMessageIds.contains(messageId)) {
            selectedMessageIds.remove(messageId)
        } else {
            selectedMessageIds.add(messageId)
        }
        updateSelectionUI()
    }

    /**
     * Clears all selected messages and exits selection mode.
     */
    private fun clearSelection() {
        selectedMessageIds.clear()
        updateSelectionUI()
    }

    /**
     * Centralized helper to update header visibility, title count, and adapter.
     */
    private fun updateSelectionUI() {
        // bringToFront raises the header above sibling views such as the toolbar. The adapter gets
        // a copy of the set and every row is rebound, so checkmarks match the selection.
        val count = selectedMessageIds.size

        // 1. Update Header Visibility and Title
        if (count > 0) {
            contextualHeader.visibility = View.VISIBLE
            contextualHeader.bringToFront()
            textSelectionCount.text = "$count انتخاب"
        } else {
            contextualHeader.visibility = View.GONE
        }

        // 2. Refresh adapter selection state
        chatMessageAdapter.selectedIds = selectedMessageIds.toSet()
        chatMessageAdapter.notifyItemRangeChanged(0, chatMessageAdapter.itemCount)
    }

    /**
     * Initiates deletion of all currently selected messages.
     * Shows a single confirmation dialog.
     */
    private fun deleteSelectedMessages() {
        // Resolve all selected IDs to actual message items
        val messagesToDelete = selectedMessageIds.mapNotNull { id ->
            chatMessageAdapter.currentList.find { it.messageId == id }
        }

        // Selected ids no longer in the list are dropped. The first remaining message is the one
        // the dialog is opened for, and the count sets the singular or plural wording.
        if (messagesToDelete.isEmpty()) return

        // Use the first selected message as the "primary" for the dialog
        val primary = messagesToDelete.first()
        showDeleteConfirmationDialog(primary, messagesToDelete.size)
    }

    /**
     * Navigates to the contact picker so user can forward all selected messages.
     */
    private fun forwardSelectedMessages() {
        // Forwarding uses only selected messages still present in the list, in selection order.
        val messagesToForward = selectedMessageIds.mapNotNull { id ->
            chatMessageAdapter.currentList.find { it.messageId == id }
        }

        if (messagesToForward.isEmpty()) return

        // Navigate to the contact picker (reuse StreamChatFragment for contacts)
        navigateToForwardPicker(messagesToForward)
    }

    /**
     * Opens the contact list (StreamChatFragment) to pick a recipient for the given messages.
     */
    private fun navigateToForwardPicker(messages: List<ChatMessageItem>) {
        // Keep the messages waiting to be forwarded
        pendingForwardMessages = messages

        // The messages are parked in the companion's pendingForwardMessages before navigating, so
        // they survive the fragment switch. The chat fragment opened after the picker reads them
        // in setupForwardPreview. Without a MainActivity host, nothing is pushed and the selection
        // stays.
        val mainActivity = activity as? MainActivity ?: return

        // Register page in history
        MApp.dataParser.pageHistory!!.add(
            createTileForHistory("انتخاب مخاطب")
        )

        // Navigate to the forward target picker
        mainActivity.mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            ForwardPickerFragment.newInstance(chatId)
        )

        // Clear our selection
        clearSelection()
    }

    /**
     * Copies the text of all selected messages to the system clipboard and exits selection mode.
     * Messages without text (e.g. media-only) are silently skipped.
     * Multiple messages are joined with double line breaks.
     */
    private fun copySelectedMessages() {
        // mutableSetOf keeps insertion order, so texts are copied in the order the messages were
        // selected. The selection is cleared even when nothing had text.
        val textsToCopy = selectedMessageIds.mapNotNull { id ->
            val message = chatMessageAdapter.currentList.find { it.messageId == id }
            message?.content
        }.filter { it.isNotEmpty() }

        if (textsToCopy.isNotEmpty()) {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val combinedText = textsToCopy.joinToString("\n\n")
            clipboard.setPrimaryClip(ClipData.newPlainText("متن پیام", combinedText))
            Toast.makeText(requireContext(), "متن کپی شد", Toast.LENGTH_SHORT).show()
        }

        clearSelection()
    }

    // ═══════════════════════════════════════════════════════════════════
    //  ChatMessageClickListener implementation
    //  – onMessageClicked: show action popup unless already in selection mode
    //  – onReactionClicked: same as click – show popup
    //  – onReactionPillClicked: sends the tapped reaction
    // ═══════════════════════════════════════════════════════════════════

    override fun onMessageClicked(message: ChatMessageItem) {
        // While anything is selected, a tap toggles selection. Otherwise it opens the action popup
        // with the current user id, so the popup can tell whose message this is.
        if (selectedMessageIds.isNotEmpty()) {
            // Already in multi-select mode → TAP toggles selection
            toggleSelection(message.messageId)
        } else {
            // Not selecting → show the action popup
            val userId = mainViewModel.baseProfile.value?.appUserId
            MessageActionPopup.newInstance(message, userId, createActionListener(message))
                .show(parentFragmentManager, "MessageActionPopup")
        }
    }

    /**
     * A tap on a message's reaction area behaves like a tap on the message itself.
     */
    override fun onReactionClicked(message: ChatMessageItem) {
        if (selectedMessageIds.isNotEmpty()) {
            toggleSelection(message.messageId)
            return
        }
        // Show action popup
        val userId = mainViewModel.baseProfile.value?.appUserId
        MessageActionPopup.newInstance(message, userId, createActionListener(message))
            .show(parentFragmentManager, "MessageActionPopup")
    }

    /**
     * A tap on a reaction pill sends that reaction directly, without the popup.
     */
    override fun onReactionPillClicked(message: ChatMessageItem, emoji: String) {
        sendReactionTo(message, emoji)
    }

    /**
     * Sends a reaction to the server for the given message.
     * Only works when [ChatMessageItem.getServerMessageId] is available.
     */
    private fun sendReactionTo(message: ChatMessageItem, emoji: String) {
        // Reactions need the server's message id. A message not yet confirmed by the server only
        // gets a toast.
        val serverId = message.getServerMessageId()
        if (serverId == null) {
            Toast.makeText(requireContext(), "پیام هنوز ارسال نشده است", Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.sendReaction(serverId, emoji)
    }

    // ═══════════════════════════════════════════════════════════════════
    //  Helpers
    // ═══════════════════════════════════════════════════════════════════

    private fun createActionListener(message: ChatMessageItem): MessageActionPopup.ActionClickListener {
        // Each popup gets its own listener, and every action works on the message the popup passes
        // back.
        return object : MessageActionPopup.ActionClickListener {
            override fun onReactionClick(msg: ChatMessageItem, emoji: String) {
                sendReactionTo(msg, emoji)
            }

            override fun onCopy(msg: ChatMessageItem) {
                if (msg.content.isNotBlank()) {
                    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("متن پیام", msg.content))
                    Toast.makeText(requireContext(), "متن کپی شد", Toast.LENGTH_SHORT).show()
                }
            }

            /**
             * The detail sheet opens only if the reaction text parses into at least one group.
             */
            override fun onReactionsDetail(msg: ChatMessageItem) {
                val userId = mainViewModel.baseProfile.value?.appUserId
                val parsedReactions = ReactionParser.parse(msg.emojiReaction, userId)
                if (parsedReactions.groups.isNotEmpty()) {
                    ReactionDetailSheet.newInstance(msg.emojiReaction, userId, msg.chatId)
                        .show(parentFragmentManager, "ReactionDetailSheet")
                }
            }

            override fun onForward(msg: ChatMessageItem) {
                // Navigate to contact picker
                navigateToForwardPicker(listOf(msg))
            }

            override fun onReply(msg: ChatMessageItem) {
                viewModel.startReply(msg)
                // Auto-focus the input field
                editTextMessageInput.requestFocus()
            }

            /**
             * Entering edit mode stores both ids, fills the box with the old text, places the
             * cursor at its end, and switches the send icon to a check. Messages without a server
             * id cannot be edited.
             */
            override fun onEdit(msg: ChatMessageItem) {
                val serverId = msg.getServerMessageId()
                if (serverId == null) {
                    Toast.makeText(requireContext(), "پیام هنوز ارسال نشده است", Toast.LENGTH_SHORT).show()
                    return
                }
                // Enter edit mode – pre-fill input with the message text
                editingMessageId = msg.messageId
                editingServerId = serverId
                editTextMessageInput.setText(msg.content)
                editTextMessageInput.setSelection(msg.content.length)
                editTextMessageInput.requestFocus()
                // Change send button icon to a checkmark
                buttonSendMessage.setImageResource(R.drawable.ic_check_vector)
            }
            
            /**
             * The selection is reset to just this message, so executeDelete affects only it, even
             * if other messages were selected earlier.
             */
            override fun onDelete(msg: ChatMessageItem) {
                selectedMessageIds.clear()
                selectedMessageIds.add(msg.messageId)
                showDeleteConfirmationDialog(msg)
            }

            /**
             * The pin state is flipped on screen at once, and the server call is made only if the
             * row was found. The local save and the toast happen in every case.
             */
            override fun onPin(msg: ChatMessageItem) {
                val serverId = msg.getServerMessageId()
                if (serverId == null) {
                    Toast.makeText(requireContext(), "پیام هنوز ارسال نشده است", Toast.LENGTH_SHORT).show()
                    return
                }
                // The new state is the opposite of the popup's copy of the message.
                val newPinState = !msg.isPinned

                // ── Instant UI update: update the adapter immediately ────
                val currentList = chatMessageAdapter.currentList.toMutableList()
                val idx = currentList.indexOfFirst { it.messageId == msg.messageId }
                if (idx != -1) {
                    currentList[idx] = currentList[idx].copy(isPinned = newPinState)
                    chatMessageAdapter.submitList(currentList)
                    // Fire off the server call exactly ONCE
                    if (newPinState) {
                        viewModel.pinMessage(serverId)
                    } else {
                        viewModel.unpinMessage(serverId)
                    }
                }

                // The pin state is stored locally (saveAndShowPin) on IO; toasts go to Main
                lifecycleScope.launch(Dispatchers.IO) {
                    saveAndShowPin(serverId, newPinState)

                    // ── Toast on Main ────────────────────────────────────────────────
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            requireContext(),
                            if (newPinState) "پیام سنجاق شد" else "سنجاق پیام برداشته شد",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }


    /**
     * A long press on reactions opens the detail sheet directly, but only when at least one
     * reaction group exists.
     */
    override fun onReactionLongClicked(message: ChatMessageItem) {
        val currentUserId = mainViewModel.baseProfile.value?.appUserId
        val parsed = ReactionParser.parse(
            message.emojiReaction,
            currentUserId
        )
        if (parsed.groups.isEmpty()) return
        ReactionDetailSheet
            .newInstance(message.emojiReaction, currentUserId, message.chatId)
            .show(parentFragmentManager, "ReactionDetailSheet")
    }

    /**
     * A long press always toggles selection, which is also how selection mode starts.
     */
    override fun onMessageLongClicked(message: ChatMessageItem, messageView: View) {
        toggleSelection(message.messageId)
    }
    /**
     * The timestamp uses the device's locale and time zone. The change is also persisted on IO
     * through the three-argument overload, but only when a positive server id is known, from the
     * row or from the edit state.
     */
    private fun optimisticEditMessage(messageId: String, newContent: String) {
        val current = chatMessageAdapter.currentList.toMutableList()
        val idx = current.indexOfFirst { it.messageId == messageId }
        if (idx == -1) return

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

        // A row without a server id falls back to the id stored when editing started.
        val id = oldItem.serverId ?: editingServerId
        if (id != null && id > 0) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                optimisticEditMessage(id, newContent, now)
            }
        }
    }



    /**
     * Leaving edit mode clears both ids and the box, and restores the normal send icon. The next
     * send is a new message.
     */
    private fun cancelEdit() {
        editingMessageId = null
        editingServerId  = null
        editTextMessageInput.text.clear()
        buttonSendMessage.setImageResource(R.drawable.ic_round_send_24)
    }
    override fun onImageMessageClick(chatMessage: ChatMessageItem) {
        // The full image is preferred over the thumbnail. A local copy opens full screen;
        // otherwise a download starts, unless one is already in progress.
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
        // A non-null progress means a download is running, so a second tap does not start another.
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
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(intent, "باز کردن فایل با"))
                return
            }

            //  File + FileProvider
            val rawPath = pathOrUri.replace("file://", "")
            val path = if (File(rawPath).exists()) rawPath
                else java.net.URLDecoder.decode(pathOrUri, "UTF-8").replace("file://", "")
            val file = File(path)
            if (!file.exists()) {
                Toast.makeText(requireContext(), "فایل پیدا نشد.", Toast.LENGTH_SHORT).show()
                return
            }

            // The provider authority is the package name plus ".provider". The read grant flag
            // lets the chosen viewer open the file.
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

    /**
     * Blank video URLs are ignored. A local file opens in the player screen, with a history tile
     * pushed first. A remote one starts a download unless one is already running.
     */
    override fun onVideoMessageClick(chatMessage: ChatMessageItem) {
        val videoUrl = chatMessage.videoUrl
        if (videoUrl.isNullOrBlank()) return
        if (ReceivedMediaProgressUi.isLocalMediaPath(videoUrl)) {
            val mainActivity = activity as? MainActivity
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
    /**
     * Opening or downloading files requires the file-download permissions. Without them, the same
     * call is stored to run after a full grant.
     */
    override fun onFileMessageClick(chatMessage: ChatMessageItem) {
        val permissions = PermissionManager.getFileDownloadPermissions()
        if (PermissionManager.hasPermissions(requireContext(), permissions)) {
            openOrDownloadChatFile(chatMessage)
        } else {
            pendingPermissionAction = { openOrDownloadChatFile(chatMessage) }
            PermissionManager.requestPermissions(requestPermissionLauncher, permissions)
        }
    }

    /**
     * The order is: an existing local copy, else the server key and a URL, else an error toast. A
     * http fileUrl is used directly. Otherwise the URL is built from the key. The download runs on
     * IO and its result is opened on success.
     */
    private fun openOrDownloadChatFile(item: ChatMessageItem) {
        lifecycleScope.launch {
            val localSource = resolveOpenableChatFile(item)
            if (localSource != null) {
                openLocalFile(localSource)
                return@launch
            }
            val key = resolveChatFileServerKey(item)
            val url = when {
                !item.fileUrl.isNullOrBlank() && item.fileUrl.startsWith("http") -> item.fileUrl
                !key.isNullOrBlank() -> getFullUrl(key)
                else -> null
            }
            // A key is required even when a URL exists, because the download is cached by key.
            if (key.isNullOrBlank() || url.isNullOrBlank()) {
                Toast.makeText(context, "آدرس فایل نامعتبر است.", Toast.LENGTH_SHORT).show()
                return@launch
            }
            Toast.makeText(context, "در حال دانلود فایل...", Toast.LENGTH_SHORT).show()
            val cached = withContext(Dispatchers.IO) { cachedChatFileDownload(key, url) }
            if (cached != null) openLocalFile(cached)
            else Toast.makeText(context, "دانلود فایل ناموفق بود.", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Returns the value as a server file key, or null when it is blank, a URL or a local path.
     * A JSON value yields its "fileName" field (null if that is blank).
     */
    private fun asServerKey(value: String?): String? {
        // URLs, content and file URIs, absolute paths and Windows-style drive paths are not keys.
        if (value.isNullOrBlank()) return null
        if (
            value.startsWith("http") || value.startsWith("content://") ||
            value.startsWith("file://") || value.startsWith("/") || value.contains(":\\")
        ) return null
        // Plain text that is not JSON makes JSONObject throw, and the value itself is returned.
        // JSON without a fileName field returns the whole JSON text as the key. For example, text
        // holding fileName "a.pdf" yields "a.pdf".
        return runCatching {
            JSONObject(value).optString("fileName", value).takeIf { it.isNotBlank() }
        }.getOrElse { value }
    }

    /**
     * The key is taken from the first source that gives one: fileName, then content, then fileUrl.
     */
    private fun resolveChatFileServerKey(item: ChatMessageItem): String? {
        asServerKey(item.fileName)?.let { return it }

        asServerKey(item.content)?.let { return it }

        // A URL under the ApiService file base has the base removed, so the key keeps its folders.
        // Any other http URL yields its last path segment. A non-http URL yields null.
        val url = item.fileUrl ?: return null
        val server = ApiService.getFile()
        return when {
            !url.startsWith("http") -> null
            url.startsWith(server) -> url.removePrefix(server)
            else -> url.substringAfterLast('/')
        }
    }

    /**
     * Stored download path, then local path, then fileUrl are checked for a usable local source.
     * Only when none exists is the media cache asked by server key.
     */
    private suspend fun resolveOpenableChatFile(item: ChatMessageItem): String? {
        resolveOpenableChatFileUsableFilePath(item.downloadedFilePath)?.let { return it }
        resolveOpenableChatFileUsableFilePath(item.localPath)?.let { return it }
        resolveOpenableChatFileUsableFilePath(item.fileUrl)?.let { return it }

        val serverKey = resolveChatFileServerKey(item) ?: return null
        return withContext(Dispatchers.IO) {
            ChatMediaCache.getInstance(requireContext()).resolve(serverKey)
        }
    }

    /**
     * keepSelection is read before this message is added. A cancel therefore clears the selection
     * only when the dialog was opened from a single message, not from selection mode.
     */
    private fun showDeleteConfirmationDialog(message: ChatMessageItem, count: Int = 1) {
        val isBatch = count > 1
        pendingDeleteMessage = message
        // Unless selection mode was already showing, cancelling the dialog clears the selection.
        val keepSelection = contextualHeader.visibility == View.VISIBLE

        // An empty selection gets this message added, so executeDelete and the delete-for-everyone
        // check both see it.
        if (selectedMessageIds.isEmpty()) {
            selectedMessageIds.add(message.messageId)
        }

        // Neutral cancels, negative deletes only for the user, and positive, added below when
        // allowed, deletes for everyone. Dismissing the dialog counts the same as the cancel
        // button.
        val dialogBuilder = AlertDialog.Builder(requireContext())
            .setTitle(if (isBatch) "حذف $count پیام" else "حذف پیام")
            .setMessage(if (isBatch) "آیا از حذف $count پیام مطمئن هستید؟" else "آیا از حذف این پیام مطمئن هستید؟")
            .setNeutralButton("انصراف") { _, _ -> if (!keepSelection) clearSelection() }
            .setOnCancelListener { if (!keepSelection) clearSelection() }
            .setNegativeButton("حذف برای من") { _, _ ->
                executeDelete(DeletionScope.FOR_SELF)
            }

        val selectedMessages = selectedMessageIds.mapNotNull { id ->
            chatMessageAdapter.currentList.find { it.messageId == id }
        }
        // Delete for everyone needs every message to be the user's own and to have some positive
        // id: the server id, serverId, or a numeric local id.
        val messagesToCheck = selectedMessages.ifEmpty { listOf(message) }
        // "Delete for everyone" only when every message is the user's own and known to the server
        val canDeleteForAll = messagesToCheck.all { msg ->
            msg.isSentByUser && (
                (msg.getServerMessageId() ?: 0) > 0 ||
                (msg.serverId ?: 0) > 0 ||
                (msg.messageId.toIntOrNull() ?: 0) > 0
            )
        }

        if (canDeleteForAll) {
            dialogBuilder.setPositiveButton("حذف برای همه") { _, _ ->
                executeDelete(DeletionScope.FOR_ALL)
            }
        }

        dialogBuilder.show()
    }

    private fun executeDelete(scope: DeletionScope) {
        // A copy of the selection is taken first, so clearing the selection later does not affect
        // the loop. An empty selection falls back to pendingDeleteMessage.
        val idsToDelete = selectedMessageIds.toSet().ifEmpty {
            pendingDeleteMessage?.let { setOf(it.messageId) } ?: emptySet()
        }

        // Each message found is sent to the view model with the chosen scope and removed from the
        // list at once. Ids no longer in the list are skipped.
        idsToDelete.forEach { messageId ->
            val msg = chatMessageAdapter.currentList.find { it.messageId == messageId }
            if (msg != null) {
                viewModel.deleteMessage(msg, scope)
                optimisticRemoveMessage(msg.messageId)
            }
        }
        clearSelection()
        pendingDeleteMessage = null
    }

    /**
     * Each call submits a new list. Removing many messages in a row makes several diffs, each
     * built on the list the adapter holds at that moment.
     */
    private fun optimisticRemoveMessage(messageId: String) {
        val currentList = chatMessageAdapter.currentList.toMutableList()
        currentList.removeAll { it.messageId == messageId }
        chatMessageAdapter.submitList(currentList)
    }

    /**
     * The static pending list is read when observers are set up. With nothing pending, the banner
     * stays hidden.
     */
    private fun setupForwardPreview() {
        val pending = pendingForwardMessages
        if (pending.isNullOrEmpty()) {
            forwardPreviewLayout.visibility = View.GONE
            return
        }

        val count = pending.size
        // The target name from the arguments is preferred. If it is empty, the header's current
        // title is used.
        val targetName = forwardTargetChatName.ifEmpty { tvMemberName.text.toString() }
        
        forwardInfoText.text = "فوروارد $count پیام به $targetName"
        forwardPreviewLayout.visibility = View.VISIBLE

        // Both buttons clear the shared pending list and hide the banner, so the same messages are
        // never offered twice. Only send forwards them.
        view?.findViewById<View>(R.id.button_forward_send)?.setOnClickListener {
            executeForwardMessages(pending)
            pendingForwardMessages = null
            forwardPreviewLayout.visibility = View.GONE
        }

        view?.findViewById<View>(R.id.button_forward_cancel)?.setOnClickListener {
            pendingForwardMessages = null
            forwardPreviewLayout.visibility = View.GONE
        }
    }

    /**
     * forwardMessages runs on IO in the fragment's lifecycleScope.
     */
    private fun executeForwardMessages(messages: List<ChatMessageItem>) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Each forward gets a fresh local key and timestamp and no reactions.
            forwardMessages(messages)
        }
    }

    /**
     * Matches by server id, or by a local messageId equal to the id as text. Returns -1 when there
     * is no match.
     */
    private fun findMessageIndexByServerId(serverId: Int): Int {
        val serverIdStr = serverId.toString()
        return chatMessageAdapter.currentList.indexOfFirst { message ->
            (message.getServerMessageId() != null && message.getServerMessageId() == serverId) || 
            (message.messageId == serverIdStr)
        }
    }


    /**
     * The target row is scrolled to 35% of the list height from the top, highlighted, and
     * un-highlighted 7 s later. Ids not in the list do nothing.
     */
    private fun highlightAndScrollToMessage(messageId: Int) {
        val pos = findMessageIndexByServerId(messageId)
        if (pos == -1) return

        val idStr = messageId.toString()

        val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager

        // اسکرول: پیام را کمی بالاتر از وسط نگه دار (بهتر دیده می‌شود)
        messagesRecyclerView.post {
            // The scroll is posted so the height is measured. Before the first layout the height
            // is 0, and the offset clamps to 0.
            val offset = (messagesRecyclerView.height * 0.35f).toInt().coerceAtLeast(0)
            if (lm != null) lm.scrollToPositionWithOffset(pos, offset)
            else messagesRecyclerView.scrollToPosition(pos)
        }

        // هایلایت را روشن کن
        chatMessageAdapter.highlightedId = idStr
        // The highlight clears itself through the runnable below, which rebinds the same position.
        chatMessageAdapter.notifyItemChanged(pos)

        // Stop/Remove previous timer if any
        highlightRunnable?.let { messagesRecyclerView.removeCallbacks(it) }

        // Create a new runnable
        highlightRunnable = Runnable {
            // خاموش‌کردن
            chatMessageAdapter.highlightedId = null
            chatMessageAdapter.notifyItemChanged(pos)
            highlightRunnable = null // Nullify after completion
        }

        // Post the new runnable
        messagesRecyclerView.postDelayed(highlightRunnable!!, 7000)
    }

    internal fun loadLatestPinnedMessage() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Pinned messages are read on IO and shown on Main. A null database or DAO passes null
            // to showPinnedMessages.
            val pinnedList =
                MApp.database?.streamChatDao()?.getPinnedMessages(chatId)
            withContext(Dispatchers.Main) {
                // A null database or DAO is treated as having no pinned messages; the bar shows
                // only while something is pinned.
                showPinnedMessages(pinnedList)
            }
        }
    }

    private fun scrollPinnedToPrevious() {
        val count = pinnedAdapter.itemCount
        // With one card or none there is nothing to step to.
        if (count <= 1) return

        val lm = pinnedRecycler.layoutManager as? LinearLayoutManager ?: return
        // ایندکس اولین آیتم قابل‌مشاهده
        val current = lm.findFirstVisibleItemPosition()
        if (current == RecyclerView.NO_POSITION) return

        // قبلی: اگر روی 0 بودیم برو به آخر، در غیر این صورت یکی به عقب
        val prevPos = if (current == 0) count - 1 else current - 1

        // Stepping back wraps around: for example, with 3 cards, from position 0 it goes to 2 and
        // from 2 to 1.
        pinnedRecycler.smoothScrollToPosition(prevPos)
    }

    /**
     * Dots are rebuilt from nothing on each call. One card or none hides the strip, because a
     * single dot carries no position.
     */
    internal fun updatePinnedDots(count: Int) {
        // پاک‌سازی قبلی
        pinnedDotsContainer.removeAllViews()
        pinnedDotViews.clear()

        if (count <= 1) {
            pinnedDotsContainer.visibility = View.GONE
            return
        }
        pinnedDotsContainer.visibility = View.VISIBLE

        // Sizes are in dp converted to pixels. For example, at density 2.0 a dot is 8 px with 4 px
        // above and below.
        val size = (4 * resources.displayMetrics.density).toInt() // قطر 4dp
        val margin = (2 * resources.displayMetrics.density).toInt()
        // The contrast colour keeps its RGB and gets alpha 0x33, which is 51 of 255, so inactive
        // dots are a faint version of the active colour.
        val inactiveColor = (currentHeaderTextColor and 0x00FFFFFF) or 0x33000000 // alpha 0.20

        repeat(count) { _ ->
            val dot = View(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    setMargins(0, margin, 0, margin) // مارجین کوچک بین نقاط
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setSize(size, size)
                    setColor(inactiveColor) // در ابتدا همه با رنگ غیرفعال
                }
            }
            pinnedDotViews.add(dot)
            pinnedDotsContainer.addView(dot)
        }
    }

    internal fun updatePinnedActiveDot(lm: LinearLayoutManager?) {
        val currentPos = lm?.findFirstVisibleItemPosition()
            ?: (pinnedRecycler.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: RecyclerView.NO_POSITION

        // A position with no matching dot, for example before updatePinnedDots has run, leaves the
        // colours as they are.
        if (currentPos < 0 || currentPos >= pinnedDotViews.size) return

        val inactiveColor = (currentHeaderTextColor and 0x00FFFFFF) or 0x33000000
        val activeColor = currentHeaderTextColor

        pinnedDotViews.forEachIndexed { index, dot ->
            (dot.background as? GradientDrawable)?.setColor(
                if (index == currentPos) activeColor else inactiveColor
            )
        }
    }

    private fun showAttachmentMenu() {
        val dialog = BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_attachment_menu, null, false)

        // --- رنگ‌ها ---
        val primaryColor =
            ContextCompat.getColor(requireContext(), android.R.color.transparent)
        val defaultCircleColor =
            ContextCompat.getColor(requireContext(), R.color.ethos_primary)
        val defaultIconColor =
            ContextCompat.getColor(requireContext(), R.color.ethos_on_primary)

        // The toolbar colour is used for the icon circles only if it is not transparent and is
        // dark. In that case the icons are white. Otherwise the app's primary and on-primary
        // colours apply.
        val activeColor = mainViewModel.toolbarColor.value ?: primaryColor
        val useActiveColor = activeColor != primaryColor && isColorDark(activeColor)
        val circleBackgroundColor = if (useActiveColor) {
            activeColor
        } else {
            defaultCircleColor
        }
        val iconColor = if (useActiveColor) Color.WHITE else defaultIconColor

        // --- تابع کمکی برای رنگ‌دهی ---
        fun applyDynamicCircleBackground(imageView: ImageView?, iColor: Int, cColor: Int) {
            // Each icon gets a new oval background, so the menu's circles do not share one
            // drawable.
            imageView?.let {
                val drawable = (GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(cColor)
                })
                it.background = drawable
                it.imageTintList = ColorStateList.valueOf(iColor)
            }
        }

        // --- رنگ‌آمیزی هر آیکن ---
        applyDynamicCircleBackground(
            sheetView.findViewById<ImageView>(R.id.iv_camera_icon),
            iconColor,
            circleBackgroundColor
        )
        applyDynamicCircleBackground(
            sheetView.findViewById<ImageView>(R.id.iv_gallery_icon),
            iconColor,
            circleBackgroundColor
        )
        applyDynamicCircleBackground(
            sheetView.findViewById<ImageView>(R.id.iv_document_icon),
            iconColor,
            circleBackgroundColor
        )
        applyDynamicCircleBackground(
            sheetView.findViewById<ImageView>(R.id.iv_audio_icon),
            iconColor,
            circleBackgroundColor
        )

        // --- کلیک‌ها ---
        // ✅ گالری
        sheetView.findViewById<View>(R.id.layout_gallery).setOnClickListener {
            dialog.dismiss()
            pickImageLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }

        // ✅ سند
        sheetView.findViewById<View>(R.id.layout_document).setOnClickListener {
            dialog.dismiss()
            // Any MIME type is accepted. The document launcher's callback keeps read access and
            // sends the file.
            pickDocumentLauncher.launch(arrayOf("*/*"))
        }

        // ✅ صوت
        sheetView.findViewById<View>(R.id.layout_audio).setOnClickListener {
            dialog.dismiss()
            pickAudioLauncher.launch("audio/*")
        }

        // ✅ دوربین
        sheetView.findViewById<View>(R.id.layout_camera).setOnClickListener {
            dialog.dismiss()
            openCustomCamera()
        }

        dialog.setContentView(sheetView)
        dialog.show()
    }

    private fun openCustomCamera() {
        val activity = (activity as? MainActivity) ?: return
        val context = requireContext()

        // With camera and audio permissions the camera screen is pushed, with a history tile
        // first. Otherwise openCustomCamera is stored to retry itself after a full grant.
        if (PermissionManager.hasPermissions(context, PermissionManager.recordVideoPermissions)) {
            MApp.dataParser.pageHistory!!.add(createTileForHistory("دوربین"))

            activity.mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                CustomCameraFragment.newInstance(true)
            )
        } else {
            // پس از اعطای مجوز دوباره اجرا می‌شود
            pendingPermissionAction = { openCustomCamera() }
            PermissionManager.requestPermissions(requestPermissionLauncher, PermissionManager.recordVideoPermissions)
        }
    }



    /**
     * Handles every touch on the record button and consumes each handled action. Only actions
     * other than down, move, up and cancel fall through with false.
     */
    private fun handleRecordButtonTouch(v: View, event: MotionEvent): Boolean {

        // **بررسی مجوز**: پیش از هر عملی، مجوز را چک می‌کنیم
        if(!PermissionManager.hasPermissions(requireContext(), PermissionManager.recordAudioPermission)) {
            // اگر مجوز ندارد، یک Lambda برای اقدام بعد از اعطای مجوز تنظیم کن
            pendingPermissionAction = {
                // کاربر بعد از اعطای مجوز می‌تواند دوباره کلیک کند تا ضبط شروع شود
                Toast.makeText(requireContext(), "مجوز داده شد. لطفاً دوباره برای ضبط تلاش کنید.", Toast.LENGTH_SHORT).show()
            }

            // و درخواست مجوز را اجرا کن
            PermissionManager.requestPermissions(requestPermissionLauncher, PermissionManager.recordAudioPermission)

            // Without the audio permission nothing records. The stored action only shows a toast
            // after the grant, so the user has to press again.
            return true // رویداد را مصرف کن و منتظر پاسخ کاربر باش
        }

        // The lock icon is looked up on each touch event, because the move and release branches
        // resize it.
        val iconLock = lockWidgetContainer.findViewById<ImageView>(R.id.icon_lock)

        // ****** شروع الگوی مدیر وضعیت ******
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // رویداد شروع فشار دادن: منطق UI و ضبط صدا
                isCancelled = false
                // Raw coordinates are used, so the slide distances are measured on the screen, not
                // within the button.
                initialX = event.rawX
                initialY = event.rawY

                // شروع ضبط صدا با مدیر جداگانه
                val outputFile = File(requireContext().cacheDir, "voice_message_${System.currentTimeMillis()}.aac")
                // The file name includes the current time in milliseconds, so each take gets its
                // own file in the cache directory. If starting fails, the state stays IDLE and no
                // lock widget appears.
                if (AudioRecorderManager.startRecording(requireContext(), outputFile)) {
                    recordedAudioFile = outputFile
                    updateRecordingUI(RecordingState.RECORDING)
                    startRecordingTimer()
                } else {
                    Toast.makeText(getContext(), "خطا در شروع ضبط صدا", Toast.LENGTH_SHORT).show()
                    return true
                }

                // The lock widget fades in while rising 50 px, and the button grows to 1.2x to
                // show it is held.
                lockWidgetContainer.visibility = View.VISIBLE
                lockWidgetContainer.alpha = 0f
                lockWidgetContainer.translationY = 50f
                lockWidgetContainer.animate().alpha(1f).translationY(0f).setDuration(300).start()
                v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).start()
                return true
            }

            // Releasing ends a held take but not a locked one. In both cases the lock widget fades
            // out and is reset for the next press.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // رویداد رها کردن دکمه
                // A system cancel is handled as a release that discards the take.
                if (event.action == MotionEvent.ACTION_CANCEL) isCancelled = true
                // A locked take keeps its timer running. The stop button ends it later.
                if (currentRecordingState != RecordingState.LOCKED) {
                    stopRecordingTimer()
                }
                lockWidgetContainer.animate().alpha(0f).withEndAction {
                    lockWidgetContainer.visibility = View.GONE
                    lockWidgetContainer.translationY = 0f
                    iconLock.scaleX = 1f
                    iconLock.scaleY = 1f
                }.setDuration(200).start()

                v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()

                // A locked take keeps recording after the finger lifts. The release is consumed so
                // views below do not receive it.
                if (currentRecordingState == RecordingState.LOCKED) {
                    // در حالت قفل، رها کردن دکمه ضبط را متوقف نمی‌کند.
                        // ما در اینجا فقط رویداد را مصرف می‌کنیم تا به دکمه‌های زیرین پاس داده نشود.
                } else {
                    // در حالت "نگه داشته"، رها کردن دکمه به معنی توقف ضبط است.
                    val recordedFile = AudioRecorderManager.stopRecording()
                    // A cancelled take is deleted. A kept take needs more than 500 bytes to reach
                    // review; a smaller file is deleted with a too-short toast.
                    recordedAudioFile = recordedFile

                    if (isCancelled) {
                        recordedFile?.delete()
                        updateRecordingUI(RecordingState.IDLE)
                        Toast.makeText(requireContext(), "ضبط لغو شد", Toast.LENGTH_SHORT).show()
                    } else {
                        // بررسی کنید که آیا فایل به درستی ضبط شده و اندازه آن معقول است
                        if (recordedFile != null && recordedFile.exists() && recordedFile.length() > 500) { // حداقل 500 بایت برای جلوگیری از ضبط‌های کوتاه
                            // حالت ری‌ویو
                            updateRecordingUI(RecordingState.REVIEW)


                        } else {
                            recordedFile?.delete()
                            updateRecordingUI(RecordingState.IDLE)
                            Toast.makeText(requireContext(), "ضبط بسیار کوتاه بود", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                return true
            }

            // Moves matter only while RECORDING. After locking, further moves are consumed with no
            // effect.
            MotionEvent.ACTION_MOVE -> {
                // رویداد حرکت فقط زمانی که ضبط در حال انجام است.
                if (currentRecordingState == RecordingState.RECORDING) {
                    // Upward movement makes deltaY negative. Leftward movement makes deltaX
                    // positive.
                    val deltaY = event.rawY - initialY
                    val deltaX = initialX - event.rawX

                    if (deltaY < 0) {
                        // The widget follows the finger at 0.4x, clamped to 100 px up. The lock
                        // icon grows up to 1.5x at 200 px. For example, 100 px up gives a 40 px
                        // shift and a scale of 1.25.
                        val lockTranslation = (deltaY * 0.4f)
                        val lockThreshold = 200f
                        val lockProgress = -deltaY / lockThreshold
                        val lockScale = 1f + (lockProgress * 0.5f)

                        lockWidgetContainer.translationY = lockTranslation.coerceIn(-100f, 0f)
                        iconLock.scaleX = lockScale.coerceIn(1f, 1.5f)
                        iconLock.scaleY = lockScale.coerceIn(1f, 1.5f)
                    }

                    // More than 200 px up locks the take. The recorder keeps running, and the lock
                    // widget is hidden at once.
                    if (deltaY < -200) {
                        // **انتقال به وضعیت "قفل شده" با مدیر**
                        // دکمه قفل و دکمه ضبط اصلی حذف می‌شوند و UI جدید ظاهر می‌شود.
                        updateRecordingUI(RecordingState.LOCKED)
                        lockWidgetContainer.visibility = View.GONE
                        // در اینجا دیگر ضبط را متوقف نمی‌کنیم و فایل فعلی را نگه می‌داریم.
                        return true
                    }

                    // More than 200 px left arms cancel with a toast. Sliding back under 200
                    // disarms it, so only the position at release decides.
                    if (deltaX > 200 && !isCancelled) {
                        isCancelled = true
                        Toast.makeText(requireContext(), "لغو می‌شود", Toast.LENGTH_SHORT).show()
                    }
                    if (deltaX < 200 && isCancelled) {
                        isCancelled = false
                    }
                }
                return true
            }
        }
        // Other actions are not consumed and leave the recording state
        // untouched.
        return false
        // ****** پایان الگوی مدیر وضعیت ******
    }




    /**
     * The camera screen returns its result through the parent fragment manager. Image and video
     * are sent as such; any other type, or a missing uri, is ignored.
     */
    private fun setupResultListeners() {
        // Result listener for camera action
        parentFragmentManager.setFragmentResultListener("camera_result", viewLifecycleOwner) { _, bundle ->
            val contentUriString = bundle.getString("uri")
            val contentType = bundle.getString("type")

            if (contentUriString != null && contentType != null) {
                val uri = Uri.parse(contentUriString)
                when (contentType) {
                    "image" -> {
                        viewModel.sendImageMessage(requireContext(), uri)
                    }
                    "video" -> {
                        viewModel.sendVideoMessage(requireContext(), uri)
                    }
                }
            }
        }




        // Stickers come from the picker shown on childFragmentManager; that listener is set up
        // with the emoji one in the input setup.
    }
    /**
     * Playback stops whenever the fragment is no longer visible, not only when its view is
     * destroyed.
     */
    override fun onStop() {
        super.onStop()
        AudioPlayerManager.stop() // پخش صدا را متوقف کن
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The layout listener reference is released whether or not it already removed itself.
        actionBarLayoutListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        actionBarLayoutListener = null
        // A take still running when the view goes away is discarded.
        if (currentRecordingState == RecordingState.RECORDING || currentRecordingState == RecordingState.LOCKED) {
            // A take in progress when the view goes away is stopped and its file deleted. The
            // state is set directly, because updateRecordingUI would touch views that are being
            // destroyed.
            stopRecordingTimer()
            AudioRecorderManager.stopRecording()?.delete()
            recordedAudioFile = null
            currentRecordingState = RecordingState.IDLE
        }
        // Clears any timer updates still queued, so none runs against the destroyed view.
        recordingTimerHandler.removeCallbacksAndMessages(null)

        // The shared reaction caches filled in onViewCreated are emptied, so another chat cannot
        // show this chat's members.
        ReactorAvatarCache.clear()

        EmojiReactionFormatter.memberMap = emptyMap()

        // فراخوانی پیش‌فرض همیشه
        EventBus.getDefault().post(PushEvent("SHOW_MAIN_ACTION_BAR"))



        // Unregistering here matches the registration in onViewCreated, so upload events stop once
        // the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }



    private fun updateRecordingUI(state: RecordingState) {
        // All three composer panels are hidden first, then exactly one is shown, so two modes
        // never overlap on screen.
        currentRecordingState = state

        // ۱. تمام UI ها را مخفی کن تا با هم تداخل نداشته باشند
        textInputLayout.visibility = View.GONE
        recordingUiLayout.visibility = View.GONE
        layout_review_ui.visibility = View.GONE

        // ۲. UI مربوط به حالت فعلی را نمایان کن
        when (state) {
            RecordingState.IDLE -> {
                // حالت عادی: ورودی متن را نشان بده
                textInputLayout.visibility = View.VISIBLE
                // تمام اطلاعات ضبط قبلی را پاک کن
                recordedAudioFile = null
                // Entering IDLE also stops review playback. The take's file is not deleted here;
                // callers delete it before or after as needed.
                AudioPlayerManager.stop() // پخش صدا را متوقف کن

            }
            RecordingState.RECORDING -> {
                // حالت شروع ضبط: UI زیر دست (کوچک) را نشان بده
                recordingUiLayout.visibility = View.VISIBLE
                // While held, the lock hint shows and the stop button is hidden. LOCKED swaps the
                // two.
                view?.findViewById<View>(R.id.button_stop_recording_locked)?.visibility = View.GONE
                view?.findViewById<View>(R.id.icon_slide_up_to_lock)?.visibility = View.VISIBLE
            }
            RecordingState.LOCKED -> {
                // حالت قفل شده: همان UI زیر دست اما با دکمه‌های متفاوت
                recordingUiLayout.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.button_stop_recording_locked)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.icon_slide_up_to_lock)?.visibility = View.GONE
            }
            RecordingState.REVIEW -> {
                // حالت ری‌ویو: UI جدید را نشان بده
                layout_review_ui.visibility = View.VISIBLE

                // نمایش زمان ضبط شده
                recordedAudioFile?.let { file ->
                    val duration = getAudioFileDuration(file) // یک تابع کمکی برای گرفتن مدت زمان
                    // The preview label starts with the take's total length. During playback the
                    // review observer changes it to the current position.
                    view?.findViewById<TextView>(R.id.textview_recording_preview_time)?.text = duration
                }

                // تنظیم لیسنرهای کلیک برای دکمه‌های جدید
                setupReviewUIListeners()
            }
        }
    }





    private fun setupReviewUIListeners() {

        // Review controls are looked up on each entry into REVIEW, and their listeners are set
        // again each time.
        val playButton = view?.findViewById<ImageButton>(R.id.button_play_recording)
        val pauseButton = view?.findViewById<ImageButton>(R.id.button_pause_recording)
        val deleteButton = view?.findViewById<ImageButton>(R.id.button_delete_recording)
        val sendButton = view?.findViewById<FloatingActionButton>(R.id.button_send_recording)
        val seekBar = view?.findViewById<SeekBar>(R.id.seekbar_recording_preview)
        val totalTimeText = view?.findViewById<TextView>(R.id.textview_recording_preview_time)


        // Any earlier playback is stopped, so the review starts from a quiet player.
        AudioPlayerManager.stop()

        sendButton?.setOnClickListener {
            // The take is sent from a file URI only if it still exists and is not empty. The state
            // then returns to IDLE either way, which drops the file reference.
            recordedAudioFile?.let { file ->
                // حالا دیگه امنه که چک کنی فایل وجود و خالی بودنش رو

                if (file.exists() && file.length() > 0) {
                    val audioUri = Uri.fromFile(file)
                    viewModel.sendVoiceMessage(requireContext(), audioUri)
                } else {
                    Toast.makeText(requireContext(), "خطا: فایل صوتی یافت نشد یا خالی است.", Toast.LENGTH_SHORT).show()
                }

                updateRecordingUI(RecordingState.IDLE)
            }
        }

        deleteButton?.setOnClickListener {
            // The reference is saved first, because entering IDLE nulls recordedAudioFile. The
            // file is deleted after the switch.
            val discarded = recordedAudioFile
            updateRecordingUI(RecordingState.IDLE)
            discarded?.delete()
        }

        playButton?.setOnClickListener {
            // The fixed id "review_audio" separates review playback from message playback in the
            // shared player's status.
            recordedAudioFile?.let { file ->
                // Use a unique ID for the review track to avoid conflicts
                AudioPlayerManager.play(Uri.fromFile(file).toString(), "review_audio")
                playButton.visibility = View.GONE
                pauseButton?.visibility = View.VISIBLE
            }
        }

        pauseButton?.setOnClickListener {
            AudioPlayerManager.pause()
            playButton?.visibility = View.VISIBLE
            pauseButton.visibility = View.GONE
        }

        // Seek bar and time label follow the player only for the review track and only while in
        // REVIEW. STOPPED or IDLE resets the play button and shows the full length again.
        AudioPlayerManager.playerStatus.observe(viewLifecycleOwner) { status ->
            // فقط وقتی state در REVIEW هست و messageId مربوط به آن است، UI را تغییر بده
            if (currentRecordingState == RecordingState.REVIEW && status.messageId == "review_audio") {
                seekBar?.max = status.totalDuration
                seekBar?.progress = status.currentPosition
                totalTimeText?.text = formatMillisToTime(status.currentPosition)

                if (status.state == PlayerState.STOPPED || status.state == PlayerState.IDLE) {
                    playButton?.visibility = View.VISIBLE
                    pauseButton?.visibility = View.GONE
                    seekBar?.progress = 0
                    totalTimeText?.text = formatMillisToTime(status.totalDuration)
                }
            }
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    totalTimeText?.text = formatMillisToTime(progress)
                }
            }
            // Dragging pauses playback. Releasing seeks to the chosen position, but does not
            // resume playing.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                AudioPlayerManager.pause()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.progress?.let { (AudioPlayerManager::seekTo)(it) }
            }
        })
    }

    /**
     * Whole seconds, with minutes not capped. For example, 125000 ms gives "02:05", and 3,720,000
     * ms gives "62:00".
     */
    internal fun formatMillisToTime(milliseconds: Int): String {
        val totalSeconds = milliseconds / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }


    private fun checkForVisibleMessagesAndMarkAsRead() {
        val layoutManager = messagesRecyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        // -1 means no rows are laid out, so there is nothing to mark.
        if (firstVisiblePosition == -1) {
            return
        }

        val visibleUnreadMessageIds = mutableListOf<String>()

        // getOrNull guards against positions that are past the end of the current list during a
        // change.
        for (i in firstVisiblePosition..lastVisiblePosition) {
            chatMessageAdapter.currentList.getOrNull(i)?.let { messageItem ->
                if (!messageItem.isSentByUser && messageItem.status != MessageSendStatus.READ) {
                    // Only messages with a server id are reported. Unread rows that exist only
                    // locally are skipped.
                    messageItem.serverId?.let { id ->
                    visibleUnreadMessageIds.add(id.toString())  }
                }
            }
        }

        if (visibleUnreadMessageIds.isNotEmpty()) {
            // While the tracker says this chat is being viewed, reads are sent at once. Otherwise
            // they go through the normal path. Either way, the chat's notification is cleared.
            if (ActiveChatTracker.isViewing(chatId)) {
                viewModel.markMessagesAsReadImmediate(visibleUnreadMessageIds)
            } else {
                viewModel.markMessagesAsRead(visibleUnreadMessageIds)
            }
            clearChatNotification(chatId)
        }
    }


    override fun onRetryMessageClick(message: ChatMessageItem) {
        viewModel.retryFailedMessage(requireContext(), message)
    }

    override fun onCancelMessageClick(message: ChatMessageItem) {
        // The local key is preferred over the message id, and both the list lookup and the cancel
        // call use this same key.
        val key = message.localKey ?: message.messageId
        Log.d("Dev_Cancel", "Fragment.onCancelMessageClick: localKey=$key msgId=${message.messageId}")

        // Only a message still in the current list can be cancelled
        val current = chatMessageAdapter.currentList.firstOrNull { (it.localKey ?: it.messageId) == key }
        // A message already gone from the list, for example after a double tap, is skipped.
        if (current == null) {
            Log.d("Dev_Cancel", "Fragment.onCancelMessageClick: SKIP - message not in current list (probably already cancelled) localKey=$key")
            return
        }
        // Only pending or uploading messages are cancellable
        if (current.status != MessageSendStatus.PENDING && current.status != MessageSendStatus.UPLOADING) {
            Log.d("Dev_Cancel", "Fragment.onCancelMessageClick: SKIP - status=${current.status} not cancellable localKey=$key")
            return
        }

        // Only PENDING and UPLOADING messages reach this call. All other statuses are logged and
        // skipped.
        viewModel.cancelUpload(requireContext(), key)
    }
    override fun onReplyLayoutClick(replyToMessageId: String) {
        // A numeric reply id is treated as a server id. If it is not found, nothing happens and
        // there is no fallback to a local id lookup.
        val idToHighlight = replyToMessageId.toIntOrNull()
        if (idToHighlight != null) {
            highlightAndScrollToMessage(idToHighlight)
            return
        }

        // Non-numeric ids are matched against the local id or the server id as text.
        val position = chatMessageAdapter.currentList.indexOfFirst {
            it.messageId == replyToMessageId || it.serverId?.toString() == replyToMessageId
        }
        if (position == -1) return

        val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager

        // اسکرول
        messagesRecyclerView.post {
            // The offset places the target 35% of the list height down from the top, as in
            // highlightAndScrollToMessage.
            val target = (messagesRecyclerView.height * 0.35f).toInt().coerceAtLeast(0)
            if (lm != null) {
                lm.scrollToPositionWithOffset(position, target)
            } else {
                // fallback اگر LM عوض شد
                messagesRecyclerView.scrollToPosition(position)
            }
        }

        // هایلایت
        chatMessageAdapter.highlightedId = replyToMessageId
        // Here the highlight key is the reply id text itself, which the adapter compares with its
        // rows.
        chatMessageAdapter.notifyItemChanged(position)
        highlightRunnable?.let { messagesRecyclerView.removeCallbacks(it) }
        highlightRunnable = Runnable {
            chatMessageAdapter.highlightedId = null
            chatMessageAdapter.notifyItemChanged(position)
            highlightRunnable = null
        }
        messagesRecyclerView.postDelayed(highlightRunnable!!, 7000)
    }


    /**
     * EventBus delivers on the main thread, so patching the adapter here needs no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadProgress(event: GenericEvent) {
        // Only uploadProgress events are handled, and only with a map payload that has a String
        // localKey.
        if (event.message != "uploadProgress") return
        @Suppress("UNCHECKED_CAST")
        val map = event.dataModel as? Map<String, Any?> ?: return
        val localKey = map["localKey"] as? String ?: return
        // A missing or null percentage clears the row's upload progress.
        val percentage = map["percentage"] ?: run {
            // No percentage: clear the upload progress
            chatMessageAdapter.patchUploadProgress(localKey, null)
            return
        }
        // A non-numeric percentage is ignored. Numbers are truncated, for example 42.7 becomes 42.
        val pct = (percentage as? Number)?.toInt() ?: return
        chatMessageAdapter.patchUploadProgress(localKey, pct)
    }


//region Color Observer
    private fun setupColorObserver() {
        // Each new toolbar colour restyles the whole screen. A null colour changes nothing.
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { retColor ->
            if (retColor == null) return@observe
            val chatActionBar = includedToolbar.findViewById<RelativeLayout>(R.id.chatActionBarCnt)
            val accentColor: Int
            val contrastColor: Int
            val transparentColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
            val primaryColor = ContextCompat.getColor(requireContext(), R.color.ethos_primary)
            val defaultContrast = ContextCompat.getColor(requireContext(), R.color.ethos_on_primary)
            // Transparent or light colours fall back to the app's primary with its on-primary
            // contrast. Dark colours are used as they are, with white.
            if (retColor == transparentColor || !isColorDark(retColor)) {
                accentColor = primaryColor
                contrastColor = defaultContrast
            } else {
                accentColor = retColor
                contrastColor = Color.WHITE
            }
            // The contrast colour drives the dots, the selection header and the text. The accent
            // colour drives the bubbles, buttons and background.
            currentHeaderTextColor = contrastColor
            contextualHeaderBgColor = accentColor
            contextualHeaderFgColor = contrastColor
            // ChatThemeColors is shared, and notifyThemeChanged lets the adapter redraw bubbles
            // with the new colours.
            ChatThemeColors.sentBubbleColor    = accentColor
            ChatThemeColors.accentColor        = accentColor
            ChatThemeColors.onAccentColor      = contrastColor
            chatMessageAdapter.notifyThemeChanged()
            rootView.background = createChatBackgroundGradient(accentColor)
            chatActionBar.setBackgroundColor(accentColor)
            buttonSendMessage.backgroundTintList = ColorStateList.valueOf(accentColor)
            buttonRecordVoice.backgroundTintList = ColorStateList.valueOf(accentColor)
            buttonSendMessage.imageTintList      = ColorStateList.valueOf(contrastColor)
            buttonRecordVoice.imageTintList      = ColorStateList.valueOf(contrastColor)
            buttonJoinGroup.backgroundTintList    = ColorStateList.valueOf(accentColor)
            if (buttonJoinGroup is TextView) {
                (buttonJoinGroup as TextView).setTextColor(contrastColor)
            }
            tvMemberName.setTextColor(contrastColor)
            tvChatStatus.setTextColor(contrastColor)
            chatActionBar.findViewById<ImageView>(R.id.ivMainDrawer).setColorFilter(contrastColor)
            chatActionBar.findViewById<ImageView>(R.id.ivVideoCall).setColorFilter(contrastColor)
            chatActionBar.findViewById<ImageView>(R.id.ivCall).setColorFilter(contrastColor)
            chatActionBar.findViewById<ImageView>(R.id.icGroupInfo).setColorFilter(contrastColor)
            // Accent colour with 0xCC alpha
            val pinnedBgColor = (accentColor and 0x00FFFFFF) or (0xCC shl 24)
            // The pinned and forward banners use the accent colour's RGB at alpha 0xCC, about 80%.
            // For example, 0xFF1565C0 becomes 0xCC1565C0.
            pinnedBar.setBackgroundColor(pinnedBgColor)
            val colorStateList = ColorStateList.valueOf(contrastColor)
            pinnedBar.findViewById<ImageButton>(R.id.button_pinned_close)?.imageTintList = colorStateList
            pinnedAdapter.textColor = contrastColor
            // Pinned cards are rebound with the new text colour, and the dots recoloured to match.
            pinnedAdapter.notifyDataSetChanged()
            updatePinnedActiveDot(pinnedRecycler.layoutManager as? LinearLayoutManager)
            forwardPreviewLayout.setBackgroundColor(pinnedBgColor)
            val fwdColorState = ColorStateList.valueOf(contrastColor)
            forwardInfoText.setTextColor(contrastColor)
            forwardPreviewLayout.findViewById<ImageButton>(R.id.button_forward_cancel)?.imageTintList = fwdColorState
            forwardPreviewLayout.findViewById<ImageButton>(R.id.button_forward_send)?.imageTintList = fwdColorState
            replyPreviewLayout.findViewById<View>(R.id.reply_color_bar)?.setBackgroundColor(accentColor)
            replyPreviewName.setTextColor(accentColor)
            // The review and locked-recording buttons may not be on screen now. They are styled
            // here so they already match when shown.
            rootView.findViewById<ImageButton>(R.id.button_play_recording)?.setColorFilter(accentColor)
            rootView.findViewById<ImageButton>(R.id.button_pause_recording)?.setColorFilter(accentColor)
            rootView.findViewById<FloatingActionButton>(R.id.button_send_recording)?.backgroundTintList = ColorStateList.valueOf(accentColor)
            rootView.findViewById<FloatingActionButton>(R.id.button_stop_recording_locked)?.backgroundTintList = ColorStateList.valueOf(accentColor)
            applyContextualHeaderColors()
        }
    }

    /**
     * Called at the end of each colour change, so the selection header matches the current theme.
     */
    private fun applyContextualHeaderColors() {
        contextualHeader.setBackgroundColor(contextualHeaderBgColor)
        contextualHeader.findViewById<TextView>(R.id.text_selection_count)
            ?.setTextColor(contextualHeaderFgColor)
        val fgTint = ColorStateList.valueOf(contextualHeaderFgColor)
        contextualHeader.findViewById<ImageButton>(R.id.button_close_selection)
            ?.imageTintList = fgTint
        contextualHeader.findViewById<ImageButton>(R.id.button_forward_selected)
            ?.imageTintList = fgTint
        contextualHeader.findViewById<ImageButton>(R.id.button_delete_selected)
            ?.imageTintList = fgTint
        contextualHeader.findViewById<ImageButton>(R.id.button_copy_selected)
            ?.imageTintList = fgTint
    }

    private fun isColorDark(color: Int): Boolean {
        // darkness is 1 minus the weighted brightness (0.299 R + 0.587 G + 0.114 B) over 255, and
        // 0.5 or more counts as dark. For example, pure red gives about 0.70 and is dark. Mid grey
        // 128 gives about 0.498 and is not.
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return darkness >= 0.5
    }
//endregion

//region Recording Timer
    private fun startRecordingTimer() {
        // Any previous timer is stopped first, so only one ever ticks.
        stopRecordingTimer()
        recordingTime = 0
        recordingTimer = Timer()
        // The first tick comes after one second, then one per second. Ticks run on the Timer's own
        // thread, and text changes are posted to the main thread.
        recordingTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Minutes wrap at 60, so a take longer than an hour shows only the minutes within
                // the current hour.
                recordingTime += 1000
                recordingTimerHandler.post {
                    val seconds = (recordingTime / 1000) % 60
                    val minutes = (recordingTime / (1000 * 60)) % 60
                    textViewRecordingTimer.text = String.format("%02d:%02d", minutes, seconds)
                }
            }
        }, 1000, 1000)
    }

    private fun stopRecordingTimer() {
        recordingTimer?.cancel()
        recordingTimer = null
        // Resetting the label here means the next take starts from 00:00 on screen.
        textViewRecordingTimer.text = "00:00"
    }
//endregion

//region Audio Duration Helper
    private fun getAudioFileDuration(file: File): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // A missing or unparsable duration counts as 0 ms. For example, 75,000 ms gives
            // "01:15". Any failure while reading gives "00:00".
            var millis = durationStr?.toLongOrNull() ?: 0L

            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
            millis -= TimeUnit.MINUTES.toMillis(minutes)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)

            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        } catch (e: Exception) {
            "00:00"
        } finally {
            // The retriever is released in every case, and errors from releasing are ignored.
            try {
                retriever.release()
            } catch (_: Exception) {
            }
        }
    }
//endregion

    private fun setupStickerResultListener() {}

    override fun onVoiceMessageClick(chatMessage: ChatMessageItem) {}


    /**
     * pendingForwardMessages lives here, not on an instance, so messages chosen in one chat screen
     * survive navigation to the screen that sends them.
     */
    companion object {

        // Messages waiting to be forwarded
        @JvmStatic
        var pendingForwardMessages: List<ChatMessageItem>? = null

        // ─── Factory Method ───────────────────────────────────────────────
        @JvmStatic
        fun newInstance(
            chatId: String,
            chatName: String,
            chatType: Int,
            avatarUrl: String?
        ) = StreamChatMessageFragment().apply {
            // The chat id is stored as a String. The membership and manager flags are not set, so
            // instances start as a member who is not a channel manager until refreshForumAccess
            // answers.
            arguments = Bundle().apply {
                putString("chat_id",   chatId)
                putString("chat_name", chatName)
                putInt("chat_type",    chatType)
                putString("avatar_url", avatarUrl)
            }
        }

        private fun resolveOpenableChatFileUsableFilePath(path: String?): String? {
            if (path.isNullOrBlank()) return null
            if (path.startsWith("content://")) return path

            // Plain paths are usable only if the file exists. A http URL becomes a nonexistent
            // file here, so it yields null.
            val clean = path.removePrefix("file://")
            val file = File(clean)

            // فقط file://  رو برگردون لوکال
            return if (file.exists()) clean else null
        }
    }
}
