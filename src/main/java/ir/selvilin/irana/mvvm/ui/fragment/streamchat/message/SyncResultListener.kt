/*
 * Handles the result of joining or syncing a chat as a plain Boolean callback bound to one
 * StreamChatMessageFragment. It hides the sync progress bar in both outcomes. On success it
 * confirms the join and unlocks the composer, and on failure it shows an error toast.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.view.View
import android.widget.Toast
import ir.selvilin.irana.mvvm.other.enums.ForumType

/**
 * Callback after joining or syncing the chat
 */
class SyncResultListener(
    private val fragment: StreamChatMessageFragment
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.progressBarSyncing.visibility = View.GONE

        if (success)
        {
            // ForumType.isChannelChat picks the noun for the success message, so channel chats and
            // all other chat types get different wording.
            val groupWord: String = if (ForumType.isChannelChat(fragment.chatType))
                "کانال"
            else
                "گروه"
            Toast.makeText(
                fragment.requireContext(),
                "شما با موفقیت به $groupWord پیوستید",
                Toast.LENGTH_SHORT
            ).show()

            fragment.apply {
                // Membership is set before updateComposerAccess is called, so the refresh runs
                // with the flag already true.
                isUserMember = true
                updateComposerAccess()
            }
        }
        else
        {
            // On failure, membership and composer access are left unchanged.
            Toast.makeText(
                fragment.requireContext(),
                "خطا در دریافت اطلاعات گروه از سرور",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
