package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.signalr.SignalRSetPosition
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.GroupChatDetailsResponse
import ir.selvilin.irana.mvvm.data.repository.chat.ActiveChatTracker
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import ir.selvilin.irana.mvvm.util.network.VpnUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener, SwipeActionsListener {

    private var chatType: Int = 0
    private var chatName = ""
    var chatId = 0
    private lateinit var ivMemberAvatar: ImageView
    private lateinit var tvChatStatus: TextView
    lateinit var tvMemberName: TextView
    private lateinit var toolbarDivider: View
    private lateinit var chatHeaderRoot: View
    private lateinit var includedToolbar: Toolbar
    lateinit var progressBarSyncing: ProgressBar
    private lateinit var textInputLayout: View
    private lateinit var buttonJoinGroup: View
    var isUserMember = false
    private var isChannelManager = false
    private var hasMarkedAllAsRead = false
    private var lastMarkedChatId = -1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        chatName = args?.getString("chat_name") ?: "چت"
        chatType = args?.getInt("chat_type", 1) ?: 1
        val newChatId = args?.getString("chat_id")?.toIntOrNull() ?: 0
        // Reset the mark-as-read state only when a different, valid chat id arrives. A recreated
        // view for the same chat keeps it, so it is not re-marked. A missing or non-numeric
        // "chat_id" becomes 0, which never resets anything.
        if (newChatId != chatId && newChatId > 0) {
            hasMarkedAllAsRead = false
            lastMarkedChatId = -1
        }
        chatId = newChatId
        isUserMember = args?.getBoolean("arg_is_member", true) ?: true
        isChannelManager = args?.getBoolean("arg_is_channel_manager", false) ?: false

        initializeViews(view)
        initSelectionMode(view)
        updateComposerAccess()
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
        setupRecyclerView()
        setupColorObserver()
        setupClickListeners()
        setupObservers()
        // onViewCreated can run again on the same instance, and EventBus throws if a subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setupBackButton()
        setupStickerResultListener()
        setupResultListeners()

        // Load avatar via Glide
        val avatarUrl = args?.getString("avatar_url")
        if (!avatarUrl.isNullOrEmpty()) {
            // avatar_url is a path relative to the app files base.
            val fullUrl = ApiService.appFiles + avatarUrl
            Glide.with(this)
                .load(fullUrl)
                .placeholder(R.drawable.ic_avatar_filled_grey)
                .error(R.drawable.ic_avatar_filled_grey)
                .into(ivMemberAvatar)
        }

        // Load member map for reaction formatting + warm avatar cache
        lifecycleScope.launch {
            try {
                // With no database the map is empty, and reactions format without member data.
                val members = MApp.database?.mChatDao?.getMembersByChatId(chatId) ?: emptyList()
                val memberMap = members.associateBy { it.id }
                ReactorAvatarCache.putAll(members)
                EmojiReactionFormatter.setMemberMap(memberMap)
            } catch (_: Exception) {}
        }

        // Join button click
        buttonJoinGroup.setOnClickListener {
            // A zero chat id, meaning the argument was missing or not numeric, disables joining.
            if (chatId > 0) {
                progressBarSyncing.visibility = View.VISIBLE
                getViewModel().joinGroup(
                    chatId, chatName, chatType, avatarUrl
                ) { success ->
                    progressBarSyncing.visibility = View.GONE
                    // On failure only the spinner is hidden, and membership stays unchanged.
                    if (success) {
                        isUserMember = true
                        updateComposerAccess()
                    }
                }
            }
        }

        view.viewTreeObserver.addOnGlobalLayoutListener {

            val actionBar =
                includedToolbar.findViewById<View>(R.id.chatActionBarCnt)

            if (actionBar != null) {

                val location = IntArray(2)
                actionBar.getLocationOnScreen(location)

                val top = location[1]

                // This listener fires on every layout pass, so the hide event is posted each time
                // the action bar's top sits more than 95 px below the screen top.
                if (top > 95) {
                    EventBus.getDefault().post(PushEvent("HIDE_MAIN_ACTION_BAR"))
                    view.requestLayout()
                }
            }
        }
    }

    fun updateComposerAccess() {
        // This can be called before initializeViews has run, so it returns early until both views
        // exist.
        if (!::textInputLayout.isInitialized || !::buttonJoinGroup.isInitialized) return
        val isGroupOrChannel = ForumType.isGroupChat(chatType) || ForumType.isChannelChat(chatType)
        // A non-member of a group or channel sees only the join button. A channel member who is
        // not a manager sees neither the button nor the composer. Everyone else can write.
        buttonJoinGroup.visibility = if (!isUserMember && isGroupOrChannel) View.VISIBLE else View.GONE
        textInputLayout.visibility = when {
            !isUserMember && isGroupOrChannel -> View.GONE
            ForumType.isChannelChat(chatType) && !isChannelManager -> View.GONE
            else -> View.VISIBLE
        }
    }

    private fun refreshForumAccess() {
        lifecycleScope.launch {
            try {
                // myUserId is read off the main thread.
                val userId = withContext(Dispatchers.IO) {
                    requireContext().myUserId()
                }

                val details: GroupChatDetailsResponse? = withContext(Dispatchers.IO) {
                    ApiService.api.details(httpAuth(), userId)
                }

                // A null response keeps the flags read from the arguments.
                if (details != null) {
                    // The server's chat type replaces the one passed in the arguments.
                    chatType = details.chatType
                    getViewModel().updateChatType(details.chatType)
                    isUserMember = details.isMember
                    isChannelManager = details.isChannelManager
                    getViewModel().updateChatAccess(
                        details.chatType,
                        details.isChannelManager
                    )
                    updateComposerAccess()
                }
            } catch (e: Exception) {

                Log.d("ChannelDebug", "refreshForumAccess: EXCEPTION chatId=$chatId")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(PushEvent("HIDE_MAIN_ACTION_BAR"))
        // The id comes from the arguments, the same source onPause reads, so the two calls act on
        // the same chat.
        val activeChatId = arguments?.getString("chat_id")?.toIntOrNull() ?: 0
        if (activeChatId > 0) {
            ActiveChatTracker.startViewing(activeChatId)
            SignalRWebSocket.instance(requireContext()).setSignalPosition(
                SignalRSetPosition(1, activeChatId)
            )
            clearChatNotification(activeChatId)
        }
    }

    private fun clearChatNotification(forChatId: Int = chatId) {
        if (forChatId <= 0) return
        try {
            // Notifications for a chat use the chat id as their id. Failures are ignored so that
            // resuming never crashes.
            NotificationManagerCompat.from(requireContext()).cancel(forChatId)
        } catch (_: Exception) { }
    }

    override fun onPause() {
        super.onPause()
        // This undoes the position set in onResume.
        SignalRWebSocket.instance(requireContext()).setSignalPosition(
            SignalRSetPosition(0, 0)
        )
        val activeChatId = arguments?.getString("chat_id")?.toIntOrNull() ?: 0
        // Stop only if the tracker still points at this chat, so a chat that started viewing in
        // the meantime is not cleared.
        if (activeChatId > 0 && ActiveChatTracker.isViewing(activeChatId)) {
            ActiveChatTracker.stopViewing()
        }
    }

}
