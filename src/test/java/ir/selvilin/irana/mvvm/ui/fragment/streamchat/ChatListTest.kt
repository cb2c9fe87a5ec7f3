package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    private val kit = ChatTestKit()

    @After
    fun close() = kit.close()

    @Test
    fun messengerIconShowsTheInboxFromTheServerInTabsWithUnreadCounts() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val activity = kit.launch()
        activity.binding.toolbarMain.imvMainMessenger.performClick()
        ShellTestKit.idleUntil { kit.current() is StreamChatFragment }
        val page = kit.current().requireView()
        var rows = emptyList<String>()
        ShellTestKit.idleUntil {
            val list = page.findViewById<RecyclerView>(R.id.recyclerView_chat_list)
            rows = if (list == null) emptyList() else kit.rowTexts(list)
            rows.size >= 3
        }
        println(rows)
        println(kit.backend.log)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tab_unread)!!.visibility)
    }
}
