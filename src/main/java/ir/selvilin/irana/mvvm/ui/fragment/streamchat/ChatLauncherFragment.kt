/*
 * Resolves the conversation with one peer on the IO dispatcher and then replaces itself with the
 * message page. resolveChat gets the chat id from ChatPlatformClient.createDirect. It then records
 * the chat entry, the peer as a member and the current user as a member through the local chat
 * DAO. Back on the main thread, the launcher pops itself from the activity's navigation
 * controller. On success it pushes StreamChatMessageFragment, with the forum type chosen by
 * whether a mobile number was given. Any failure along the way yields null, which shows a toast
 * and pops back.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MembersInChat
import ir.selvilin.irana.mvvm.data.repository.chat.ChatPlatformClient
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens the private chat with one user (from a tile, a chat notification or a web page): finds
 * or creates the conversation (api/chat/conversations/direct) and then shows it in place of this
 * page. [ARG_USER_ID] is the user's app id; mobile chat tiles give the mobile number instead.
 */
class ChatLauncherFragment : Fragment() {

    companion object {
        private const val ARG_USER_ID = "user_id"
        private const val ARG_USER_NAME = "user_name"
        private const val ARG_MOBILE = "mobile"

        /**
         * Exposed as a static method for Java callers.
         */
        @JvmStatic
        fun newInstance(userId: Int, userName: String, mobile: String? = null) = ChatLauncherFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_USER_ID, userId)
                putString(ARG_USER_NAME, userName)
                putString(ARG_MOBILE, mobile)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat_launcher, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userId = arguments?.getInt(ARG_USER_ID) ?: 0
        val userName = arguments?.getString(ARG_USER_NAME).orEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            // A non-null mobile argument, even an empty one, selects the mobile path here and when
            // choosing the forum type below.
            val chatId = withContext(Dispatchers.IO) { resolveChat(userId, userName, arguments?.getString(ARG_MOBILE)) }
            // If the host is not MainActivity or it has no navigation controller, the result is
            // dropped and this page stays.
            val activity = activity as? MainActivity ?: return@launch
            val navController = activity.mainViewModel.fragNavController ?: return@launch
            if (chatId == null) {
                Toast.makeText(requireContext(), R.string.chat_open_failed, Toast.LENGTH_SHORT).show()
                // On failure the launcher only removes itself, so the user returns to the previous
                // page.
                navController.popFragment()
                return@launch
            }
            // The launcher is popped before the push so it does not remain in the back stack under
            // the chat.
            navController.popFragment()
            navController.pushFragmentSaveCurrent(
                StreamChatMessageFragment.newInstance(chatId.toString(), userName, if (arguments?.getString(ARG_MOBILE) != null) ForumType.PRIVATE_MOBILE.value else ForumType.PRIVATE.value, null)
            )
        }
    }

    /** The chat id with [userId] (or [mobile]), stored locally with the user as its member; null on failure. */
    private suspend fun resolveChat(userId: Int, userName: String, mobile: String?): Int? {
        // Either a positive user id or a mobile number is required; a mobile number with userId 0
        // is accepted.
        if (userId <= 0 && mobile == null) return null
        // Without a local database nothing is created remotely either.
        val dao = MApp.database?.getMChatDao() ?: return null
        val chatType = if (mobile != null) ForumType.PRIVATE_MOBILE.value else ForumType.PRIVATE.value
        // An exception from the remote call and a null result both end as null.
        val chatId = try {
            ChatPlatformClient.createDirect(peerAppUserId = userId, mobile = mobile)
        } catch (e: Exception) {
            null
        } ?: return null
        // A new entry is written only when the chat is missing, so an existing chat keeps its
        // stored title and fields.
        if (dao.getChatEntryById(chatId) == null) {
            dao.upsertChatEntry(MChatEntry(id = chatId, title = userName, chatType = chatType))
        }
        // Read before the member writes; a value of 0 or below skips linking the current user.
        val myId = dao.getProfileAppUserId()
        // Peer member rows are written only for app-user chats. On the mobile path there is no
        // member record for the peer.
        if (chatType == ForumType.PRIVATE.value) {
            // A name "A B C" splits into first name "A" and last name "B C". A single word gives
            // an empty last name, and a blank name gives an empty first name.
            val parts = userName.trim().split(' ', limit = 2)
            // The lookup uses the id as a string, while the new row is built with the Int id.
            if (dao.getMemberById(userId.toString()) == null) {
                dao.insertChatMember(
                    MChatMember(id = userId, firstName = parts.first(), lastName = parts.getOrElse(1) { "" }, mChatId = chatId)
                )
            }
            // The chat link is written on every call, whether or not the member row was new.
            dao.insertToMemberChat(MembersInChat(chatId = chatId, memberId = userId))
        }
        if (myId > 0) dao.insertToMemberChat(MembersInChat(chatId = chatId, memberId = myId))
        return chatId
    }
}
