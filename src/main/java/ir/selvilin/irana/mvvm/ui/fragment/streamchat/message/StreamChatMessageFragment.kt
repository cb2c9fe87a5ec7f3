package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatViewModel
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import java.io.File
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.collections.emptyList
import kotlin.text.toIntOrNull

private const val ARG_CHAT_ID = "chat_id"
private const val ARG_CHAT_NAME = "chat_name"
private const val ARG_AVATAR_URL = "avatar_url"
private const val ARG_CHAT_TYPE = "chat_type"
    private const val CHAT_POSITION_NONE = 0
    private const val CHAT_POSITION_DISCUSS = 1
/**
 * Top-level, so this list lives outside any fragment instance: it outlasts a destroyed fragment
 * and is shared by every instance of this class in the process.
 */
private var pendingForwardMessages: List<ChatMessageItem>? = null

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener,
    SwipeActionsListener {

    // ==================== Views ====================
    private lateinit var chatMessageAdapter: ChatMessageAdapter
    private lateinit var pinnedBar: View
    private lateinit var pinnedRecycler: RecyclerView
    private var pinnedDotsContainer: LinearLayout? = null
    private val pinnedDotViews = mutableListOf<View>()
    private var progressBarSyncing: ProgressBar? = null

    private var buttonEmoji: ImageButton? = null
    private var emojiStickerPanelContainer: View? = null
    private var isEmojiStickerPanelOpen = false
    private var currentHeaderTextColor = Color.BLACK

    // ==================== State ====================
    private var chatId: Int = 0
    private var chatName: String = ""
    private var chatType: Int = 1

    /**
     * The chat id arrives as a String argument; a missing or non-numeric value becomes 0. The chat
     * type is read as an Int, so a missing argument falls back to 1, matching the chatType field
     * default.
     */
    private val viewModel: StreamChatViewModel by viewModels {
        StreamChatViewModel.Factory(
            MApp.database!!,
            arguments?.getString(ARG_CHAT_ID)?.toIntOrNull() ?: 0,
        arguments?.getInt(ARG_CHAT_TYPE, 1) ?: 1
        )
    }
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    private var pendingPermissionAction: (() -> Unit)? = null
    private val mainViewModel: MainViewModel by activityViewModels()

    private var recordedAudioFile: File? = null

    // Recording
    private var recordingTimer: Timer? = null
    private var recordingTime: Long = 0
    private var isCancelled = false
    private var initialX = 0f
    private var initialY = 0f

    private lateinit var includedToolbar: Toolbar
    private var editingMessageId: String? = null
    private var hasMarkedAllAsRead = false

    private var messagesRecyclerView: RecyclerView? = null
    private var textInputLayout: View? = null
    private var recordingUiLayout: View? = null
    private var layout_review_ui: View? = null
    private var contextualHeader: View? = null

    // Header Components
    private var ivMemberAvatar: ImageView? = null
    private var forwardInfoText: TextView? = null

    // Input & Controls
    private var editTextMessageInput: EditText? = null
    private var buttonSendMessage: FloatingActionButton? = null

    private var replyPreviewLayout: View? = null
    private var forwardPreviewLayout: View? = null




    private var replyPreviewName: TextView? = null
    private var replyPreviewText: TextView? = null
    private var replyPreviewClose: ImageView? = null
    private var currentRecordingState = RecordingState.IDLE
    private var lastIsOnline: Boolean = false
    private var lastLastOnlineAt: String? = null
    /**
     * Starts at -1 so it differs from the fallback chat id 0.
     */
    private var lastMarkedChatId = -1

    private var textViewRecordingTimer: TextView? = null
    private var typingThrottleTimer: Timer? = null

    private var isChannelManager: Boolean = false

    private var isUserMember: Boolean = true


    private var lockWidgetContainer: View? = null
    private var stopVoiceRecording: View? = null




    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread and may touch
     * views.
     */
    private val recordingTimerHandler = Handler(Looper.getMainLooper())
    private var typingTickCount = 0


    private val selectedMessageIds = mutableSetOf<String>()

    private var rootView: View? = null

    private var buttonScrollToBottom: FloatingActionButton? = null
    private var buttonRecordVoice: FloatingActionButton? = null


    // Media Buttons
    private var buttonAttachFile: View? = null
    private var buttonCamera: View? = null

    private var buttonJoinGroup: View? = null

    private var typingUsers: List<String> = mutableListOf()

    private var tvMemberName: TextView? = null
    private var tvChatStatus: TextView? = null

    private var pendingDeleteMessage: ChatMessageItem? = null

    /**
     * Tapping a pinned message jumps to it in the list and then moves the pinned bar on to the
     * previous pin. Unpinning updates the view model at once, while unpinMessage(msg) runs on the
     * IO dispatcher in lifecycleScope and is cancelled if the fragment is destroyed first.
     */
    private val pinnedAdapter = PinnedMessageAdapter(
        onMessageClick = { msg ->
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


    private var textSelectionCount: TextView? = null

    private var highlightRunnable: Runnable? = null

    // Name of the chat chosen as the forward target
    private var forwardTargetChatName: String = ""

    // Track which server-side message is currently being edited (null = sending new)
    private var editingServerId: Int? = null

    private var contextualHeaderBgColor: Int = Color.parseColor("#E0E0E0")

    private var contextualHeaderFgColor: Int = Color.parseColor("#444444")

    private var pinnedMessageIds: List<Int> = emptyList()

    private var currentlyPlayingMessageId: String? = null

    private var highlightedMessageId: Int? = null


    /**
     * A null uri means the picker was cancelled, so nothing is sent.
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
            // The file is sent whether or not the persistable grant succeeded.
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
            // A null uri means the picker was cancelled, so nothing is sent.
            viewModel.sendVoiceMessage(requireContext(), it)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered before the fragment reaches STARTED, which is why this
        // happens in onCreate and not in a click handler.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.values.any { !it }) {
                // If any requested permission is refused, the queued action is dropped unrun, so a
                // later, unrelated grant cannot trigger it.
                Toast.makeText(requireContext(), "برای انجام این کار، به مجوزهای درخواستی نیاز است.", Toast.LENGTH_LONG).show()
                pendingPermissionAction = null
                return@registerForActivityResult
            }
            // The action runs at most once per request; clearing it afterwards stops a repeated
            // callback from replaying it.
            pendingPermissionAction?.invoke()
            pendingPermissionAction = null
        }
    }

    /**
     * attachToRoot is false because the FragmentManager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_stream_chat_message, container, false)

}
