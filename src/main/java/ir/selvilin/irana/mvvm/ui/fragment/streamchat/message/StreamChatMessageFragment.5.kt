package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StreamChatMessageFragment : Fragment(), ChatMessageClickListener, SwipeActionsListener {

    var chatType: Int = 0

    // ─── Clear History Dialog ───────────────────────────────────────────
    private fun showClearHistoryDialog() {
        // Only chat types 1 and 7 offer clearing the history for both sides
        val canClearForBoth = chatType == 1 || chatType == 7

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
        // An absent profile and an appUserId of 0 are both treated as having no sender id, so no
        // call is started without a real id.
        if (senderId.isNullOrEmpty() || senderId == "0") {
            Toast.makeText(requireContext(), "خطا: شناسه شما یافت نشد!", Toast.LENGTH_SHORT).show()
            return
        }

        val cachedPeer = viewModel.otherUser.value
        // A cached peer with id 0 or below is treated as not cached.
        if (cachedPeer != null && cachedPeer.id > 0) {
            launchCallActivity(senderId, cachedPeer, isVoiceCall)
        } else {
            // The peer isn't cached yet, so load it in the background first
            viewLifecycleOwner.lifecycleScope.launch {
                // peer() runs on the IO dispatcher, and the result comes back on the main thread
                // for the Toast or startActivity.
                val peerMember = withContext(Dispatchers.IO) { peer() }
                if (peerMember != null && peerMember.id > 0) {
                    launchCallActivity(senderId, peerMember, isVoiceCall)
                } else {
                    Toast.makeText(requireContext(), "اطلاعات کاربر برای تماس در دسترس نیست.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun launchCallActivity(senderId: String, userToCall: MChatMember, isVoiceCall: Boolean) {
        val intent = Intent(requireContext(), WebRTCCallActivity::class.java).apply {
            putExtra("senderId", senderId)
            putExtra("receiverId", userToCall.id.toString())
            // trim drops the joining space when one name part is empty, e.g. "" and "Ali" gives
            // "Ali".
            putExtra("fullName", "${userToCall.firstName} ${userToCall.lastName}".trim())
            // A missing picture is sent as an empty string.
            putExtra("pic", userToCall.pic ?: "")
            putExtra("isVoiceCall", isVoiceCall)
        }
        // Runs before startActivity, so it happens before the call screen opens.
        SignalRWebSocket.lockConnection()
        requireContext().startActivity(intent)
    }

}
