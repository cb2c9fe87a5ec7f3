package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.MINA
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs.ChatListTabFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Job 1: the chat list, opened from the toolbar's messenger icon. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ChatListTest {
    private val kit = ChatTestKit()

    @After
    fun close() = kit.close()

    /** The rows of the tab page of this type ("ALL", "GROUP"...). */
    private fun tabRows(list: StreamChatFragment, tab: String): List<String> {
        val page = list.childFragmentManager.fragments.filterIsInstance<ChatListTabFragment>()
            .firstOrNull { it.arguments?.getString("tab_type") == tab }?.view ?: return emptyList()
        return kit.rowTexts(page.findViewById<RecyclerView>(R.id.recyclerView_chat_list))
    }

    @Test
    fun messengerIconShowsTheInboxFromTheServerInTabsWithUnreadCounts() {
        val activity = kit.launch()
        activity.binding.toolbarMain.imvMainMessenger.performClick()
        ChatTestKit.until { kit.current() is StreamChatFragment }
        val list = kit.current() as StreamChatFragment
        ChatTestKit.until { kit.layout(list.requireView()); tabRows(list, "ALL").size >= 3 }

        val all = tabRows(list, "ALL")
        // newest first; the last text, the time and the unread count of each chat the user is in
        assertEquals(listOf("Reza Karimi", "Study group", "School news"), all.map { it.substringBefore(" | ") })
        assertEquals(listOf("2", "1", "1"), all.map { it.substringAfterLast(" | ") })
        assertEquals("It starts at five.", all[0].split(" | ")[1])

        list.requireView().findViewById<android.view.View>(R.id.tab_group).performClick()
        ChatTestKit.until { kit.layout(list.requireView()); tabRows(list, "GROUP").isNotEmpty() }
        assertEquals(listOf("Study group"), tabRows(list, "GROUP").map { it.substringBefore(" | ") })

        // a message that arrives over the hub moves its chat up and counts as unread
        list.requireView().findViewById<android.view.View>(R.id.tab_all).performClick()
        kit.chat.say(MINA, kit.chat.byKey("news")!!.id, "Exam rooms are posted.")
        ChatTestKit.until { tabRows(list, "ALL").firstOrNull()?.startsWith("School news") == true }
        assertEquals("School news | Exam rooms are posted.", tabRows(list, "ALL")[0].substringBeforeLast(" | ").substringBeforeLast(" | "))
        assertEquals("2", tabRows(list, "ALL")[0].substringAfterLast(" | "))
    }
}
