package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsCallback
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import kotlin.Triple

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener,
    SwipeActionsListener {

    // Views
    private lateinit var rootView: View
    private lateinit var progressBarSyncing: ProgressBar
    private lateinit var buttonJoinGroup: View
    private lateinit var messagesRecyclerView: RecyclerView
    private lateinit var buttonScrollToBottom: FloatingActionButton
    private lateinit var editTextMessageInput: EditText
    private lateinit var buttonSendMessage: FloatingActionButton
    private lateinit var buttonRecordVoice: FloatingActionButton
    private lateinit var buttonCamera: View
    private lateinit var buttonAttachFile: View
    private lateinit var buttonEmoji: ImageButton
    private lateinit var emojiStickerPanelContainer: View
    private lateinit var includedToolbar: Toolbar
    private lateinit var recordingUiLayout: View
    private lateinit var stopVoiceRecording: View
    private lateinit var textViewRecordingTimer: TextView
    private lateinit var textInputLayout: View
    private lateinit var tvMemberName: TextView
    private lateinit var tvChatStatus: TextView
    private lateinit var ivMemberAvatar: ImageView
    private lateinit var layout_review_ui: View
    private lateinit var lockWidgetContainer: View
    private lateinit var replyPreviewLayout: View
    private lateinit var replyPreviewName: TextView
    private lateinit var replyPreviewText: TextView
    private lateinit var replyPreviewClose: ImageView
    private lateinit var forwardPreviewLayout: View
    private lateinit var forwardInfoText: TextView
    private var forwardTargetChatName: String = ""

    // Pinned messages
    private lateinit var pinnedBar: View
    private lateinit var pinnedRecycler: RecyclerView
    private lateinit var pinnedDotsContainer: LinearLayout
    private val pinnedAdapter = PinnedMessageAdapter()

    // Adapter
    private lateinit var chatMessageAdapter: ChatMessageAdapter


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
        // A missing argument or null value becomes an empty string.
        forwardTargetChatName = arguments?.getString("forward_chat_name", "") ?: ""

        pinnedBar = view.findViewById(R.id.layout_pinned_bar)
        pinnedRecycler = view.findViewById(R.id.recycler_pinned_messages)
        pinnedDotsContainer = view.findViewById(R.id.layout_pinned_dots)

        val pinnedLm = androidx.recyclerview.widget.LinearLayoutManager(
            requireContext(),
            androidx.recyclerview.widget.RecyclerView.VERTICAL,
            false
        )
        pinnedRecycler.layoutManager = pinnedLm
        pinnedRecycler.adapter = pinnedAdapter


// Snap to one card at a time
        val snapHelper = androidx.recyclerview.widget.PagerSnapHelper()
        // Each swipe moves exactly one pinned card into view.
        snapHelper.attachToRecyclerView(pinnedRecycler)

// Close
        view.findViewById<View>(R.id.button_pinned_close).setOnClickListener {
            // Only hides the bar. The pinned list and the adapter are left as they are.
            pinnedBar.visibility = View.GONE
        }

// When user swipes, update active dot
        pinnedRecycler.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                // The dot is updated only after the snap has settled, so it matches the card that
                // ends up shown.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    updatePinnedActiveDot(pinnedLm)
                }
            }
        })



    }

    private fun setupRecyclerView() {
        chatMessageAdapter = ChatMessageAdapter(this)
        messagesRecyclerView.adapter = chatMessageAdapter
        val layoutManager = LinearLayoutManager(messagesRecyclerView.context).apply {
            // Fills items from the bottom, so a short conversation sits next to the input area and
            // the newest message is last.
            stackFromEnd = true
        }
        messagesRecyclerView.layoutManager = layoutManager

        messagesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Marking messages as read runs on every scroll event, before the button and
                // paging checks.
                checkForVisibleMessagesAndMarkAsRead()
                updateScrollToBottomButton()



                // load older if user scrolls up and is near the top
                val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager ?: return
                // Also true when the list can't scroll up at all (too short, or already at the
                // top). In that case dy may be 0 and loading older messages still needs to start.
                val scrollingUp = dy < 0 || !recyclerView.canScrollVertically(-1)
                if (scrollingUp) {
                    val firstVisible = lm.findFirstVisibleItemPosition()
                    // Requests older messages once the first visible row is within five items of
                    // the top (index 0 to 4). Every onScrolled call inside that zone makes the
                    // request again.
                    if (firstVisible != RecyclerView.NO_POSITION && firstVisible <= 4) {
                        viewModel.loadOlderMessages()
                    }
                }
            }
        })

        // Swipe gestures on message rows are reported back to this fragment as
        // SwipeActionsListener.
        val swipeHandler = SwipeActionsCallback(requireContext(), this)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(messagesRecyclerView)

        // FAB jump to bottom (newest)
        buttonScrollToBottom.setOnClickListener {
            // Index of the newest item. It is -1 for an empty list, and then the jump is skipped.
            val last = (chatMessageAdapter.itemCount - 1)
            if (last >= 0) messagesRecyclerView.scrollToPosition(last)
            // Hidden at once because scrollToPosition jumps without animating through onScrolled
            // frames.
            buttonScrollToBottom.isVisible = false
        }
    }

    private fun isChatNearBottom(): Boolean {
        // Returns true before the views are bound, which also keeps the jump button hidden.
        if (!::messagesRecyclerView.isInitialized) return true
        // An empty list counts as being at the bottom, so the jump button stays hidden.
        if (chatMessageAdapter.itemCount == 0) return true

        // reverseLayout=false so bottom means it can't scroll down anymore
        return !messagesRecyclerView.canScrollVertically(1)
    }

    /**
     * Returns the first visible adapter position, the pixel offset of its top edge and whether the
     * list was at the bottom. Without a LinearLayoutManager it falls back to (NO_POSITION, 0,
     * true), so restoring just jumps to the bottom.
     */
    private fun captureChatScrollAnchor(): Triple<Int, Int, Boolean> {
        val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager
            ?: return Triple(RecyclerView.NO_POSITION, 0, true)

        val pos = lm.findFirstVisibleItemPosition()
        // The offset is negative when the row is partly scrolled off. For example, -40 means 40 px
        // are hidden above the top edge.
        val top = if (pos >= 0) lm.findViewByPosition(pos)?.top ?: 0 else 0
        val atBottom = isChatNearBottom()

        return Triple(pos, top, atBottom)
    }

    private fun restoreChatScrollAnchor(firstVisible: Int, offset: Int, wasAtBottom: Boolean) {
        val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = chatMessageAdapter.itemCount
        if (count <= 0) return

        // Being at the bottom takes priority over the saved position, so new messages stay in
        // view.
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
        // This runs on every scroll frame, so visibility is only set when it actually changes.
        if (buttonScrollToBottom.visibility != targetVisibility) {
            buttonScrollToBottom.visibility = targetVisibility
        }
    }

}
