package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.social.profile.ProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StickerPickerFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener, SwipeActionsListener {

    private var chatId: Int = -1
    private lateinit var chatMessageAdapter: ChatMessageAdapter
    internal lateinit var tvMemberName: TextView

    private lateinit var tvChatStatus: TextView
    private lateinit var ivMemberAvatar: ImageView
    private var chatType: Int = -1
    private var chatName: String = ""
    private var typingUsers: List<String> = listOf()

    // آخرین وضعیت شناخته‌شده برای بازساخت متن نرمال وقتی همه نوشتن تمام شد
    private var lastIsOnline: Boolean = false
    private var lastLastOnlineAt: String? = null

    // ✅ Emoji/Sticker panel
    private lateinit var emojiStickerPanelContainer: View
    private lateinit var buttonEmoji: ImageButton
    private lateinit var editTextMessageInput: EditText
    private var isEmojiStickerPanelOpen: Boolean = false


    private fun updateTypingIndicator() {
        if (typingUsers.isEmpty()) {
            // اگر کسی تایپ نمی‌کند، وضعیت آنلاین/لاست‌سین را نشان بده
            updateChatStatusText(lastIsOnline, lastLastOnlineAt)
        } else {
            // Private chats show no names, since only the peer can be typing.
            tvChatStatus.text =
                if (ForumType.isPrivateChat(chatType)) "در حال تایپ..."
                else typingUsers.joinToString(", ") + " در حال تایپ..."
            tvChatStatus.visibility = View.VISIBLE
        }
    }

    // ✅ ارسال تایپینگ با تأخیر کم (throttle)
    private var typingTickCount = 0
    private fun sendTypingThrottled() {
        // A chatId of -1 (the default) or 0 means no chat is set, so typing is never sent.
        if (chatId <= 0) return
        // Debounce: each call bumps the counter, and a delayed callback sends only if no newer
        // call came after it. Keystrokes at 0, 500 and 900 ms give ticks 1, 2 and 3, so only tick
        // 3 sends, at 2400 ms.
        val nowTick = ++typingTickCount
        // بعد از 1.5 ثانیه، اگر تایپ جدیدی ثبت نشده بود، وضعیت تایپ ارسال می‌شود
        Handler(Looper.getMainLooper()).postDelayed({
            if (nowTick == typingTickCount) {
                SignalRManager.sendTypingStatus(chatId)
            }
        }, 1500)
    }

    /** چت خصوصی: نام، آواتار و وضعیت طرف مقابل را در هدر نشان می‌دهد. */
    private fun applyPrivatePeerHeader(otherUser: MChatMember?) {
        if (otherUser != null) {
            // trim drops the separating space when one or both name parts are empty.
            val fullName = "${otherUser.firstName} ${otherUser.lastName}".trim()
            if (fullName.isNotBlank()) {
                tvMemberName.text = fullName
            } else if (chatName.isNotBlank()) {
                tvMemberName.text = chatName
            }
            if (!otherUser.pic.isNullOrEmpty()) {
                val url = ApiService.appFiles + otherUser.pic
                Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.ic_avatar_filled_grey)
                    .error(R.drawable.ic_avatar_filled_grey)
                    .into(ivMemberAvatar)
            } else {
                ivMemberAvatar.setImageResource(R.drawable.ic_avatar_filled_grey)
            }
            ivMemberAvatar.setOnClickListener {
                // The profile opens only when the social module setting is on; otherwise the
                // avatar tap does nothing.
                if (mainViewModel.getSettingsExtraData()?.socialModule == true) {
                    MApp.dataParser.pageHistory!!.add(createTileForHistory(tvMemberName.text.toString()))
                    val pFragment = ProfileFragment.newInstance(otherUser.id)
                    (activity as? MainActivity)?.mainViewModel?.fragNavController?.pushFragmentSaveCurrent(pFragment)
                }
            }
            // A missing online flag counts as offline.
            updateChatStatusText(otherUser.isOnline ?: false, otherUser.lastOnlineAt)
        } else {
            // Falls back to the chat name, then to whatever the header already shows. The
            // deleted-user label itself is not kept as a real name, so that case also resets the
            // avatar and removes its click.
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
        // getString needs an attached fragment; when detached, nothing is updated or remembered.
        if (!isAdded) return

        // Saved before rendering so updateTypingIndicator can restore this text once the typing
        // list empties.
        lastIsOnline = isOnline
        lastLastOnlineAt = lastOnlineAt

        if (isOnline) {
            tvChatStatus.text = getString(R.string.is_online)
            tvChatStatus.visibility = View.VISIBLE
        } else {
            // منطقی برای نمایش "last seen" ساده
            if (!lastOnlineAt.isNullOrEmpty()) {
                try {
                    // Timestamps are read as UTC, and Locale.US keeps digit parsing independent of
                    // the device language. Text after the seconds field is not required to match,
                    // so a trailing fraction or zone still parses.
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
                    val lastOnlineDate = sdf.parse(lastOnlineAt)!!
                    val nowMillis = System.currentTimeMillis()
                    val diffMillis = nowMillis - lastOnlineDate.time
                    // Whole minutes, truncated. A timestamp in the future gives a negative value
                    // and falls into the "recently" branch.
                    val diffMinutes = diffMillis / (1000 * 60)

                    // Under 1 minute, recently; under 60, minutes; under 1440, hours.
                    val statusText = when {
                        diffMinutes < 1 -> getString(R.string.last_seen_recently)
                        diffMinutes < 60 -> "$diffMinutes ${getString(R.string.minutes_ago)}"
                        diffMinutes < 24 * 60 -> {
                            // Truncated, so 150 minutes shows 2 hours.
                            val hours = diffMinutes / 60
                            "$hours ${getString(R.string.hours_ago)}"
                        }
                        // From 24 up to 48 hours shows "yesterday". Beyond that, the first 10
                        // characters (the yyyy-MM-dd part) are shown as they are.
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
        // Back closes the emoji panel first, then cancels a pending reply, and only then is passed
        // on as a global back event.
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

    /**
     * The keyboard is hidden and focus cleared so the keyboard and panel are not shown at the same
     * time.
     */
    private fun showEmojiStickerPanel() {
        // بستن کیبورد
        hideSoftKeyboard()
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

    private fun ensureStickerPickerAttached() {
        val tag = "StickerPickerFragment"
        val existing = childFragmentManager.findFragmentByTag(tag)
        // Only one picker is ever added. It is looked up by tag, so reopening the panel reuses it.
        if (existing != null) return

        // Committed immediately so the container already holds the picker when it becomes visible.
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
        val position = viewHolder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            val item = chatMessageAdapter.currentList[position]
            viewModel.startReply(item)
        }
        // Rebinding the row moves the swiped item back into place; swiping never removes it from
        // the list.
        chatMessageAdapter.notifyItemChanged(position)
    }

    override fun onMessageSwipedRight(viewHolder: RecyclerView.ViewHolder) {
        val position = viewHolder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            val item = chatMessageAdapter.currentList[position]
            showDeleteConfirmationDialog(item)
        }
        chatMessageAdapter.notifyItemChanged(position)
    }

}
