/*
 * Tests the survey sheet and the invitation sheet, each opened from a home tile that is added to
 * the backend before launch. The tile's event names the sheet and its event data carries the
 * survey id or the invitation options. After each action, the test waits until the backend's
 * notice routes record the vote or the invite.
 */
package ir.selvilin.irana.mvvm.ui.fragment.survey

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.invitation.InvitationBottomSheetFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import standin.NoticeRoutes

/** Job 8: the survey sheet and the invitation sheet, opened from their home-page tiles. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SurveyAndInvitationTest {
    private val kit = ChatTestKit()
    /**
     * A getter, so the notice routes are looked up again in the backend on each access.
     */
    private val notices get() = kit.backend.module(NoticeRoutes::class.java)

    @After
    fun close() = kit.close()

    @Test
    fun aVoteIsCountedOnceAndLocksTheSurvey() {
        // The tile must exist before launch because the app's sync brings it. Its data "70" is the
        // survey id that the backend votes and the local survey row use below.
        kit.tile(904, "Trip survey", "Surveys", "70")
        kit.startAndTap("Trip survey")
        // Waits until the sheet's answer list has two bound rows. `rowTexts` lays the list out on
        // each poll.
        ChatTestKit.until("the answers") { kit.shown(SurveyFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rvSurveyAnswers)?.let { kit.rowTexts(it).size == 2 } == true }
        val sheet = kit.shown(SurveyFragment::class.java)!!.requireView()
        val answers = sheet.findViewById<RecyclerView>(R.id.rvSurveyAnswers)
        assertEquals("Which day suits the class trip?", sheet.findViewById<TextView>(R.id.tvQuestionTitle).text.toString())

        answers.getChildAt(1).performClick()
        // Waits until the backend records 72 for this user's mobile under survey 70.
        ChatTestKit.until("the counted vote") { notices.votes[70]?.get(ShellTestKit.MOBILE) == 72 }
        ChatTestKit.until("the results") { kit.rowTexts(answers).all { it.contains("%") } }
        // percents in Persian digits: 3 + 0 and 1 + 1 of 5 votes
        assertEquals(listOf("Thursday | ۶۰%", "Friday | ۴۰%"), kit.rowTexts(answers))
        // the survey is done: another tap sends nothing
        answers.getChildAt(0).performClick()
        // Gives the second tap time to send anything before checking that the vote map still has
        // only the first vote.
        HomeTestKit.settle(500)
        assertEquals(mapOf(ShellTestKit.MOBILE to 72), notices.votes[70])
        // The local survey row is marked done once the vote is counted.
        assertTrue(HomeTestKit.db { MApp.database!!.surveyDao.getSurveyId(70) }!!.isDone)
    }

    @Test
    fun anInvitationGoesToANewMobileButNotToAMember() {
        kit.tile(905, "Invite friends", "Invitation", """{"hasMobileInvite":true}""")
        kit.startAndTap("Invite friends")
        ChatTestKit.until("the invitation sheet") { kit.shown(InvitationBottomSheetFragment::class.java) != null }
        val sheet = kit.shown(InvitationBottomSheetFragment::class.java)!!.requireView()
        // The invite-by-code button shows the mobile entry field.
        sheet.findViewById<View>(R.id.btnCodeInvite).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.llInviteMobileView).visibility)

        // The signed-in user's own mobile belongs to a member, so sending is refused with the
        // toast and nothing is recorded.
        sheet.findViewById<EditText>(R.id.etInviteMobile).setText(ShellTestKit.MOBILE)
        sheet.findViewById<View>(R.id.btnSendInvite).performClick()
        ChatTestKit.until("the refusal") { ShadowToast.getTextOfLatestToast() == "این کاربر عضو است" }
        sheet.findViewById<EditText>(R.id.etInviteMobile).setText("09121112233")
        sheet.findViewById<View>(R.id.btnSendInvite).performClick()
        // A new number is accepted and the sheet closes. The backend's invited list then holds
        // only that number, without the refused one.
        ChatTestKit.until("the sent invitation") { kit.shown(InvitationBottomSheetFragment::class.java) == null }
        assertEquals(listOf("09121112233"), notices.invited)
    }
}
