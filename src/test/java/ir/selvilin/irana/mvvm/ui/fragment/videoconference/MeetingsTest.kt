/*
 * A Robolectric test of the meeting tiles in the side menu, run through ChatTestKit. Opening
 * Invitations lists two meetings, and joining one opens a WebFragment and records that meeting's
 * MeetingId as launched. Opening My meetings lists only the meeting seeded as owned by the test
 * user, and choosing delete in its row's popup removes it from both the backend and the list. The
 * calls getter reads the CallRoutes module from the kit's backend each time it is used.
 */
package ir.selvilin.irana.mvvm.ui.fragment.videoconference

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.CallRoutes

/** Job 5: my meetings, my invitations and joining one, from the side menu's meeting rows. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MeetingsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh kit, and close() shuts
     * it down.
     */
    private val kit = ChatTestKit()
    private val calls get() = kit.backend.module(CallRoutes::class.java)

    @After
    fun close() = kit.close()

    /**
     * Waits until the current screen has an rvMeetings list with at least one row of text, then
     * returns that list.
     */
    private fun rows(): RecyclerView {
        ChatTestKit.until { kit.current().view?.findViewById<RecyclerView>(R.id.rvMeetings)?.let { kit.rowTexts(it).isNotEmpty() } == true }
        return kit.current().requireView().findViewById(R.id.rvMeetings)
    }

    @Test
    fun invitationsJoinThroughTheLaunchLinkAndOwnMeetingsCanBeDeleted() {
        kit.tile(901, "Invitations", "Meeting", """{"actionType":"MY_INVITATIONS"}""")
        kit.tile(902, "My meetings", "Meeting", """{"actionType":"MY_MEETINGS"}""")
        // Meeting 50 is seeded with owner ShellTestKit.MOBILE, so it appears under My meetings and
        // is not among the two invitations.
        calls.meetings[50] = JsonObject().apply {
            addProperty("Id", 50); addProperty("Title", "Team sync"); addProperty("MeetingId", "room-50")
            addProperty("IsPublic", false); addProperty("AttendeeCount", 3); addProperty("owner", ShellTestKit.MOBILE)
        }
        val activity = kit.startAndTap("Invitations")
        val invitations = rows()
        // Each row's text starts with the title followed by " | "; keeping the part before it and
        // comparing as a set ignores row order.
        assertEquals(setOf("Parents' evening", "Physics review"), kit.rowTexts(invitations).map { it.substringBefore(" | ") }.toSet())
        // Finds the row whose first text view reads Physics review.
        val physics = (0 until invitations.childCount).map { invitations.getChildAt(it) }.first { kit.texts(it)[0] == "Physics review" }
        physics.findViewById<View>(R.id.btnJoinMeeting).performClick()
        ChatTestKit.until { kit.current() is WebFragment }
        // The slug comes from the backend's own Physics review meeting, which this test did not
        // seed.
        val slug = calls.meetings.values.first { it["Title"].asString == "Physics review" }["MeetingId"].asString
        assertEquals(listOf(slug), calls.launched)

        // Two back presses leave the web page and the invitations list before My meetings is
        // tapped.
        ShellTestKit.back(activity)
        ShellTestKit.back(activity)
        HomeTestKit.tap(activity, "My meetings")
        val mine = rows()
        assertEquals(listOf("Team sync"), kit.rowTexts(mine).map { it.substringBefore(" | ") })
        mine.getChildAt(0).findViewById<View>(R.id.ivMenu).performClick()
        // The lambda re-reads the latest popup each time, so the wait sees the popup once it
        // appears.
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        ChatTestKit.until { popup()?.isShowing == true }
        // the options popup: edit, delete
        fun list(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val items = list(popup().contentView)!!
        // The list is laid out so its child views exist before item 1 is clicked.
        kit.layout(items)
        // Position 1 is the second option, delete.
        items.performItemClick(items.getChildAt(1), 1, 1L)
        // The delete must both remove meeting 50 from the backend and empty the list.
        ChatTestKit.until { calls.meetings[50] == null && kit.rowTexts(mine).isEmpty() }
    }
}
