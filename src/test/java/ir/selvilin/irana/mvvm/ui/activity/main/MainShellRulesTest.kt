/*
 * Robolectric tests of MainActivity's edge rules: how toolbar settings shape the bar, how intents
 * with nothing to open are handled, and the limits of the two search paths. Each test calls
 * start(), which builds a backend through HomeTestKit, writes the given settings into that
 * backend's app settings, and only then starts the shell, so the activity reads them at start-up.
 * The backend is kept in a field so that stop() can shut it down after the test.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.deliver
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit.tag
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.settle
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import standin.ShellAppData
import standin.StandInBackend

/** The rules the shell's jobs rest on: toolbar settings, intents without a target, the search's limits. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainShellRulesTest {
    /**
     * Stays null until start() runs, so the safe call in stop() does not throw when a test fails
     * before it gets there.
     */
    private var backend: StandInBackend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    private fun start(vararg settings: Pair<String, Any>): MainActivity {
        val b = HomeTestKit.backend().also { backend = it }
        // Boolean values are stored as JSON booleans and everything else as strings; for example,
        // "barColor" to "transparent" becomes the string "transparent".
        settings.forEach { (k, v) -> if (v is Boolean) ShellAppData.setting(b).addProperty(k, v) else ShellAppData.setting(b).addProperty(k, v.toString()) }
        return ShellTestKit.start(b)
    }

    @Test
    fun aTransparentBarDropsTheBarSpaceOnPagesAndHiddenIconsStayHidden() {
        val a = start("barColor" to "transparent", "showBookIcon" to false, "showSearchIcon" to true)
        val bar = a.binding.toolbarMain

        // A transparent bar is drawn as translucent black (#33000000, alpha 0x33) rather than
        // fully clear.
        assertEquals(Color.parseColor("#33000000"), (bar.rlToolbarBack.background as ColorDrawable).color)
        // On the home page the space under the action bar is dropped.
        assertEquals(View.GONE, a.binding.vActionbarSpace.visibility)
        // The notification badge stays hidden because shNotifIcon is not set.
        assertFalse(bar.flNotificationBadge.isShown || bar.tvNotificationCount.isShown)
        HomeTestKit.open(a, "Courses", "Kotlin basics")
        // With showBookIcon false, the bookmark container stays gone even on a course page, where
        // MainShellTest shows it visible.
        assertEquals(View.GONE, bar.flBookmarkContainer.visibility)
        bar.imvMainSearch.performClick()
        settle(1000)
        // Once the search screen is open, the space under the bar comes back.
        assertEquals(View.VISIBLE, a.binding.vActionbarSpace.visibility)

        // Pure red counts as dark, while mid grey (128,128,128) does not.
        assertTrue(a.isColorDark(Color.RED))
        assertFalse(a.isColorDark(Color.rgb(128, 128, 128)))
    }

    @Test
    fun intentsWithoutAUsableTargetLeaveTheScreenAsItIs() {
        val a = start()
        val unknown = Intent(Intent.ACTION_VIEW, Uri.parse("selvilin://tileid/999"))
        deliver(a, unknown)
        // The activity clears the link's data even when there is no page to open, and the home
        // page stays.
        assertNull(unknown.data)
        assertTrue(tag(a).contains("HomeFragment"))

        val noRoom = Intent(a, MainActivity::class.java).putExtra("tag", "call").putExtra("senderId", "1002")
        deliver(a, noRoom)
        // Drains every started activity until none are left; none of them may be the call screen
        // when the intent has no roomName.
        assertTrue(generateSequence { shadowOf(a).nextStartedActivity }.none { it.component?.className == WebRTCCallActivity::class.java.name })
        // The tag extra is left on the intent.
        assertEquals("call", noRoom.getStringExtra("tag"))
        // A chatMessage whose senderId is the non-numeric "x" leaves the home page in place.
        deliver(a, Intent(a, MainActivity::class.java).putExtra("tag", "chatMessage").putExtra("senderId", "x"))
        assertTrue(tag(a).contains("HomeFragment"))

        val calendar = Intent(a, MainActivity::class.java).putExtra("open_user_calendar", true)
        deliver(a, calendar)
        // The calendar flag is removed from the intent once it has been handled.
        assertFalse(calendar.hasExtra("open_user_calendar"))
        // The ticket id is sent here as an Int with only the tag, while MainShellTest sends it as
        // a String with extra_open_app_ticket; both reach GET api/AppTicket/<id>.
        deliver(a, Intent(a, MainActivity::class.java).putExtra("tag", "AppTicket").putExtra("extra_app_ticket_id", 58))
        assertTrue(backend!!.log.contains("GET api/AppTicket/58"))
    }

    @Test
    fun searchNeedsAKeywordAndTheSearchBoxClosesBackToTheToolbar() {
        val a = start("showSearchIcon" to true, "showMessageIcon" to true)
        val bar = a.binding.toolbarMain

        // A long press opens the inline search box and hides the messenger icon.
        bar.imvMainSearch.performLongClick()
        assertEquals(View.GONE, bar.imvMainMessenger.visibility)
        a.binding.etSearch.setText("no such tile")
        settle(1500)
        // A keyword with no match leaves the result list empty.
        assertEquals(0, a.binding.rcAppSearch.adapter!!.itemCount)
        a.binding.ivSearchBack.performClick()
        // The back arrow hides the search card and brings the messenger icon back.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(a.binding.cardViewSearch, bar.imvMainMessenger).map { it.visibility })
        // Closing the box also clears the typed keyword.
        assertEquals("", a.binding.etSearch.text.toString())

        // A short press opens the full search screen instead, with an empty keyword box.
        bar.imvMainSearch.performClick()
        settle(1500)
        val screen = HomeTestKit.current(a)!!.requireView()
        val categories = screen.findViewById<RecyclerView>(R.id.rc_template_search)
        waitFor("the search categories") { categories.childCount == 2 }
        assertEquals("", screen.findViewById<EditText>(R.id.et_template_search).text.toString())
        // With no keyword, tapping a category only shows a "Search" toast and stays on
        // TemplateSearchFragment.
        categories.getChildAt(1).performClick()
        settle(1000)
        assertEquals("Search", ShadowToast.getTextOfLatestToast())
        assertTrue(tag(a).contains("TemplateSearchFragment"))
    }
}
