/*
 * Drives three user flows through ChatTestKit and checks what reaches the backend's CommentRoutes
 * module: a rating sent from the rating sheet, a comment posted on a video tile, and a call
 * started again from the profile's call history. Tiles are registered on the kit before the app is
 * started and the first one tapped. Each step then waits on a labelled condition through
 * ChatTestKit.until.
 */
package ir.selvilin.irana.mvvm.ui.fragment.comment

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.profile.CallHistoryFragment
import ir.selvilin.irana.mvvm.ui.fragment.rate.RateBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.find
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.CommentRoutes

/** Job 8: a tile's rating sent over the app hub, comments on a video, and the call history from the drawer profile. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentRateAndCallHistoryTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own kit, which
     * close() ends afterwards.
     */
    private val kit = ChatTestKit()

    @After
    fun close() = kit.close()

    @Test
    fun aRatingACommentAndACallFromTheHistoryReachTheServer() {
        // Sets up three tiles: a Rate tile naming tile 71 in its event data, a Rate tile with
        // empty event data, and video tile 90.
        kit.tile(71, "Rate this", "Rate", """{"tileId":"71"}""")
        kit.tile(72, "Rate us", "Rate", "")
        kit.tile(90, "Clip", "ExFile", """{"type":"video","url":"clip.mp4","fileName":"clip.mp4"}""")
        val a = kit.startAndTap("Rate this")
        val server = kit.backend.module(CommentRoutes::class.java)

        // the rating sheet: stars and a comment go over the hub, its answer closes the sheet
        ChatTestKit.until("the rating sheet") { kit.shown(RateBottomFragment::class.java) != null }
        // Four stars and a comment are set on the sheet currently shown, then its send button is
        // clicked.
        kit.shown(RateBottomFragment::class.java)!!.apply {
            find<RatingBar>(R.id.rbRateStar).rating = 4f
            find<EditText>(R.id.edRateCommentTxt).setText("Useful")
        }.find<View>(R.id.btnSendRate).performClick()
        // Ratings are kept per mobile number and then per tile id, so tile 71's entry appears once
        // the hub message has been handled.
        ChatTestKit.until("the rating") { server.ratings[ShellTestKit.MOBILE]?.get("71") != null }
        assertEquals(4f, server.ratings[ShellTestKit.MOBILE]!!["71"]!!.get("rateValue").asFloat)
        ChatTestKit.until("the sheet closed") { kit.shown(RateBottomFragment::class.java) == null }
        // a rating tile without event data opens the sheet too
        HomeTestKit.tap(a, "Rate us")
        // Empty event data still opens the sheet. It is dismissed and the closing is awaited, so
        // the next tap starts with no sheet shown.
        ChatTestKit.until("the sheet of the tile without data") { kit.shown(RateBottomFragment::class.java) != null }
        kit.shown(RateBottomFragment::class.java)!!.dismiss()
        ChatTestKit.until("that sheet closed") { kit.shown(RateBottomFragment::class.java) == null }

        // the video's comment button opens its comments; a new comment is sent and listed
        HomeTestKit.tap(a, "Clip")
        var button: View? = null
        // The button is looked up again on each poll because the video screen is built after the
        // tap. It must also be enabled before a click counts.
        ChatTestKit.until("the comment button") { button = a.findViewById(R.id.imv_comment_video); button?.isEnabled == true }
        button!!.performClick()
        ChatTestKit.until("the comments page") { kit.shown(CommentFragment::class.java) != null }
        val page = kit.shown(CommentFragment::class.java)!!.apply { find<EditText>(R.id.et_comment_type).setText("Nice clip") }
        page.find<View>(R.id.btn_send_comment).performClick()
        ChatTestKit.until("the listed comment") { kit.rowTexts(page.find<RecyclerView>(R.id.rc_comment_list)).any { "Nice clip" in it } }
        // Comments are stored under the key tile:90, built from the tile id, and exactly one must
        // be there.
        assertEquals("Nice clip", server.comments["tile:90"]!!.single().get("comment").asString)

        // the drawer profile's history row lists past calls; a row calls the user again
        HomeTestKit.db { MApp.database!!.getCallHistoryDao().insertCallHistory(CallHistory(fullName = "Reza Karimi", userId = ChatTestKit.REZA)) }
        // The database already holds one inserted history row, so the list has exactly one known
        // entry.
        ShellTestKit.drawer(a, "Profile")
        a.findViewById<View>(R.id.ll_history_btn_container).performClick()
        var list: RecyclerView? = null
        // list is reassigned on each poll because the history fragment and its RecyclerView exist
        // only after the click.
        ChatTestKit.until("the call history") { list = kit.shown(CallHistoryFragment::class.java)?.view?.findViewById(R.id.recyclerCallHistory); list?.let { kit.rowTexts(it).size == 1 } == true }
        list!!.getChildAt(0).performClick()
        // The call is detected as WebRTCCallActivity being the next activity started on the
        // application.
        ChatTestKit.until("the call") { shadowOf(MApp.applicationContext()).nextStartedActivity?.component?.className == WebRTCCallActivity::class.java.name }
        // Placing the call adds a history row, so the list grows from one to two.
        ChatTestKit.until("the new history row") { kit.rowTexts(list!!).size == 2 }
    }
}
