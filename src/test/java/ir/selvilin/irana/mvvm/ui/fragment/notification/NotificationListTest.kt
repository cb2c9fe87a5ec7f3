package ir.selvilin.irana.mvvm.ui.fragment.notification

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.MOBILE
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import standin.NoticeRoutes

/** Job 6: the message inbox behind the toolbar bell. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotificationListTest {
    /**
     * Each test instance gets its own kit, and close() releases it after every test.
     */
    private val kit = ChatTestKit()

    @After
    fun close() = kit.close()

    private fun inbox() = kit.backend.module(NoticeRoutes::class.java).inbox(MOBILE)

    @Test
    fun theBellListsTheMessagesAndReadingThemLowersTheUnreadCount() {
        val activity = kit.launch()
        val badge = activity.binding.toolbarMain.tvNotificationCount!!
        activity.binding.toolbarMain.imvMainNotification!!.performClick()
        ChatTestKit.until { kit.current() is NotificationListFragment }
        val page = kit.current().requireView()
        val list = page.findViewById<RecyclerView>(R.id.rvNotifications)
        // The list fills asynchronously, so the rows are read only once three are bound.
        ChatTestKit.until { kit.rowTexts(list).size == 3 }
        // Each row text is cut at the first " | ", and only the title before it is compared, in
        // the order shown.
        assertEquals(listOf("Exam timetable", "Library hours", "Welcome"), kit.rowTexts(list).map { it.substringBefore(" | ") })

        // Tapping child 1, the second shown row, is expected to mark inbox()[1] as read on the
        // server, as the assertion below checks.
        list.getChildAt(1).performClick()
        // The server count and the badge text must both reach 1 in the same poll, so a lag in
        // either one keeps the wait going.
        ChatTestKit.until { NoticeRoutes.unread(inbox()) == 1 && badge.text.toString() == "1" }
        assertTrue(inbox()[1].get("isRead").asBoolean)

        page.findViewById<View>(R.id.btnMarkAllRead).performClick()
        // Once everything is read, the badge only has to stop being VISIBLE; it may be gone or
        // invisible.
        ChatTestKit.until { NoticeRoutes.unread(inbox()) == 0 && badge.visibility != View.VISIBLE }
        // With nothing unread, the mark-all button is expected to be disabled.
        assertFalse(page.findViewById<View>(R.id.btnMarkAllRead).isEnabled)
    }
}
