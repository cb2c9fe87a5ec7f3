package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.util.Log
import android.widget.Toast
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.data.repository.chat.ChatPlatformClient
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * کلیک روی تایل نوع فرم: eventData به‌عنوان کلید گروه به [ChatPlatformClient.detailsByKey] داده می‌شود
 * و در صورت یافتن گروه، صفحه پیام‌های آن ([StreamChatMessageFragment]) باز می‌شود.
 */
class FormEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {

    /**
     * Construction itself performs the click: the group opens only when checkChatModule() returns
     * true, so creating the object is enough to start navigation.
     */
    init {
        if (checkChatModule()) openGroup()
    }

    private fun openGroup() {
        // A null eventData becomes "", so the check below rejects both null and empty keys, though
        // a whitespace-only key still passes.
        val key = tile.eventData.orEmpty()
        if (key.isEmpty()) {
            Toast.makeText(context, "اطلاعات گروه معتبر نیست!", Toast.LENGTH_SHORT).show()
            return
        }
        // The coroutine runs on Main so the toasts and fragment navigation happen on the UI
        // thread, while database and network lookups switch to IO through withContext.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // در صورت نبود پایگاه داده یا خطا، شناسه کاربر صفر در نظر گرفته می‌شود
                val userId = withContext(Dispatchers.IO) {
                    try {
                        // Any null along this chain, whether the database, the DAO or the stored
                        // id, yields 0, as does an exception.
                        MApp.database?.mChatDao?.getProfileAppUserId()?.toInt() ?: 0
                    } catch (e: Exception) { 0 }
                }
                // This waits for userId because detailsByKey needs it along with the key.
                val details = withContext(Dispatchers.IO) {
                    ChatPlatformClient.detailsByKey(key, userId)
                }
                // A null result means no group matched the key, so the coroutine ends without
                // navigating.
                if (details == null) {
                    Toast.makeText(context, "گروه مورد نظر یافت نشد.", Toast.LENGTH_LONG).show()
                    return@launch
                }
                Log.d(
                    "CHAT_DEBUG",
                    "FormEventClick: chatId=${details.chatId} title=${details.title} " +
                        "chatType=${details.chatType} isMember=${details.isMember}"
                )
                setHeaderTitle(details.title)
                mainViewModel.pageId = details.chatId.toString()
                // The !! throws NullPointerException when pageHistory is null, and the outer catch
                // turns that into an error toast.
                MApp.dataParser.pageHistory!!.add(
                    createTileForHistory(details.title ?: "گروه بدون نام", details.chatId)
                )
                val f = StreamChatMessageFragment.newInstance(
                    details.chatId.toString(),
                    details.title ?: "گروه بدون نام",
                    details.chatType,
                    details.chatPic
                )
                // The membership flag is added to the bundle after newInstance; if arguments is
                // null, the flag is silently dropped.
                f.arguments?.putBoolean("arg_is_member", details.isMember)
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(f)
            } catch (e: Exception) {
                Log.e("CHAT_DEBUG", "FormEventClick: Exception", e)
                Toast.makeText(context, "خطای برنامه: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
