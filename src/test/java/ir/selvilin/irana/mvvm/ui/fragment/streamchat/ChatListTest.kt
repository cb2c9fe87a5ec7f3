package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.data.signalr.StreamChatEvent
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.ME
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.MINA
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.REZA
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.find
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs.ChatListTabFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        // the private chat's messages are the newest
        assertEquals(mapOf("Reza Karimi" to "2", "Study group" to "1", "School news" to "1"),
            all.associate { it.substringBefore(" | ") to it.substringAfterLast(" | ") })
        assertEquals("It starts at five.", all[0].split(" | ")[1])

        list.requireView().findViewById<android.view.View>(R.id.tab_group).performClick()
        ChatTestKit.until { kit.layout(list.requireView()); tabRows(list, "GROUP").isNotEmpty() }
        assertEquals(listOf("Study group"), tabRows(list, "GROUP").map { it.substringBefore(" | ") })

        // a message that arrives over the hub moves its chat up and counts as unread
        list.requireView().findViewById<android.view.View>(R.id.tab_all).performClick()
        val tehran = { java.time.LocalTime.now(java.time.ZoneId.of("Asia/Tehran")).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")) }
        val sent = tehran()
        kit.chat.say(MINA, kit.chat.byKey("news")!!.id, "Exam rooms are posted.")
        ChatTestKit.until { tabRows(list, "ALL").firstOrNull()?.startsWith("School news") == true }
        assertEquals("School news | Exam rooms are posted.", tabRows(list, "ALL")[0].substringBeforeLast(" | ").substringBeforeLast(" | "))
        assertEquals("2", tabRows(list, "ALL")[0].substringAfterLast(" | "))
        // its time as the server wrote it, which the app reads as Tehran time
        val time = tabRows(list, "ALL")[0].split(" | ")[2]
        assertTrue(time, time in setOf(sent, tehran()))
    }

    /** Job 3: a forum tile opens its group by key; a non-member sees only the join button until joining. */
    @Test
    fun aForumTileOpensTheGroupAndJoiningLetsTheUserWrite() {
        kit.tile(906, "Book club", "Forum", "book-club")
        kit.startAndTap("Book club")
        ChatTestKit.until("the group page") { (kit.current() as? StreamChatMessageFragment)?.view != null }
        val page = kit.current() as StreamChatMessageFragment
        val join = page.find<android.view.View>(R.id.button_join_group)
        val composer = page.find<android.view.View>(R.id.linearLayout_message_input_area)
        ChatTestKit.until("the join button") { join.visibility == android.view.View.VISIBLE }
        assertEquals(listOf(android.view.View.VISIBLE, android.view.View.GONE), listOf(join.visibility, composer.visibility))

        join.performClick()
        val club = kit.chat.byKey("book-club")!!
        ChatTestKit.until("the membership") { club.members.contains(ME) && composer.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.GONE, join.visibility)
        kit.awaitRow(page, "This month we read a short novel.")
        kit.send(page, "Count me in")
        ChatTestKit.until("the message in the group") { club.messages.any { it.content == "Count me in" && it.senderId == ME } }
    }

    /** A mobile chat tile opens the private chat with the user of that mobile number. */
    @Test
    fun aMobileChatTileOpensThePrivateChatWithThatNumber() {
        kit.tile(907, "Ask Reza", "ChatMobile", "{\"mobile\":\"09120000101\"}")
        kit.startAndTap("Ask Reza")
        ChatTestKit.until("the chat page") { (kit.current() as? StreamChatMessageFragment)?.view != null }
        kit.awaitRow(kit.current() as StreamChatMessageFragment, "It starts at five.")
    }

    /** Hub events that arrive together, before the main thread takes them, each reach the open chat. */
    @Test
    fun hubEventsArrivingTogetherAllReachTheOpenChat() {
        kit.launch()
        val page = kit.openChat("Study group")
        val group = kit.chat.byKey("study-group")!!
        val received = mutableListOf<String?>()
        val observer = androidx.lifecycle.Observer<StreamChatEvent> { (it as? StreamChatEvent.MessageReceived)?.let { e -> received += e.message.content } }
        SignalRManager.chatEvent.observeForever(observer)
        kit.chat.say(REZA, group.id, "First")
        kit.chat.say(MINA, group.id, "Second")
        kit.chat.typing(REZA, group.id)
        kit.chat.typing(MINA, group.id)
        Thread.sleep(2000) // the main thread is busy meanwhile
        val status = { page.find<android.widget.TextView>(R.id.tvChatStatus).text.toString() }
        ChatTestKit.until("both members typing", status) { "Reza" in status() && "Mina" in status() }
        SignalRManager.chatEvent.removeObserver(observer)
        assertEquals(listOf("First", "Second"), received)
    }
}
