/*
 * Runs the exam screen through LmsTestKit, which opens a Quiz tile of type Exam for a given paper,
 * and checks the attempts and requests the LMS backend records. The first test answers four
 * questions, waits for the autosave, submits, and then reopens the exam to find the kept result.
 * The second lets a six-second countdown submit by itself. The third opens an expired paper and
 * expects a refusal. The kit is kept in a field so that stop() closes it even when a test fails.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsTestKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ExamRunnerTest {
    private var kit: LmsTestKit? = null

    @After
    fun stop() {
        kit?.close()
    }

    /**
     * Builds the kit for one paper. A given seconds value goes into the kit's per-paper seconds
     * map, and null leaves that map untouched; the kit is also stored for stop().
     */
    private fun open(paperId: Int, seconds: Long? = null) = LmsTestKit("Quiz", "Exam", "{\"paperId\":$paperId}") {
        seconds?.let { this.seconds[paperId] = it }
    }.also { kit = it }

    @Test
    fun anAttemptIsAnsweredAutosavedSubmittedAndItsResultKept() {
        val kit = open(301)
        val runner = kit.screen<ExamRunnerFragment>()
        val root = runner.requireView()
        // Questions are answered only after the running panel is shown.
        kit.wait("the first question") { root.findViewById<View>(R.id.panelRunning).isShown }
        fun next() = root.findViewById<View>(R.id.btnNext).performClick().also { HomeTestKit.settle(200) }
        // Only buttons currently shown match, so a label is taken from the question on screen
        // rather than from another page.
        fun option(label: String) = kit.find(root) { it is android.widget.CompoundButton && it.text == label && it.isShown }!!.performClick()
        option("val")
        next()
        // Both List and Set are chosen on the second question.
        option("List")
        option("Set")
        next()
        option("True")
        next()
        // The fourth answer is free text, which is left for review instead of being scored.
        root.findViewById<EditText>(R.id.etDescriptive).setText("It keeps nulls out")
        val attempt = kit.lms.attempts.values.single()
        // Waiting for four stored answers makes sure the typed text was saved too.
        kit.wait("the autosave") { attempt.answers.size == 4 }
        // one save after the last edit carries every answer
        assertEquals(1, kit.calls("PUT api/exam/attempts/${attempt.id}/answers").size)

        // Submit asks for confirmation first; the dialog's positive button then sends the attempt.
        root.findViewById<View>(R.id.btnSubmit).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        kit.wait("the result") { root.findViewById<View>(R.id.panelResult).isShown }
        // 2 + 3 + 1 of 10 points, the essay waiting for review
        assertTrue(root.findViewById<TextView>(R.id.tvResultScore).text.startsWith("۶"))
        // The badge text is compared literally, as the Persian string the screen shows.
        assertEquals("قبول", root.findViewById<TextView>(R.id.tvResultBadge).text.toString())
        assertTrue(root.findViewById<View>(R.id.tvPendingReview).isShown)

        // opening the exam again shows the submitted attempt's result instead of a new run
        root.findViewById<View>(R.id.btnResultBack).performClick()
        kit.wait("the home page") { HomeTestKit.tiles(kit.main).isNotEmpty() }
        HomeTestKit.tap(kit.main, "Quiz")
        val again = kit.screen<ExamRunnerFragment>()
        kit.wait("the kept result") { again.requireView().findViewById<View>(R.id.panelResult).isShown }
        // Still a single attempt, so reopening started no new one. The kept result is fetched from
        // the server.
        assertEquals(1, kit.lms.attempts.size)
        assertTrue(kit.calls("GET api/exam/attempts/${attempt.id}/result").isNotEmpty())
    }

    @Test
    fun theCountdownSubmitsTheAttemptWhenTimeRunsOut() {
        // With six seconds, the timer shows at most 00:06.
        val kit = open(301, seconds = 6)
        val root = kit.screen<ExamRunnerFragment>().requireView()
        kit.wait("the countdown") { root.findViewById<View>(R.id.panelRunning).isShown }
        // minutes and seconds in Persian digits
        assertTrue(root.findViewById<TextView>(R.id.tvTimer).text.matches(Regex("۰۰:۰[۰-۶]")))
        // Only the first question is answered before time runs out.
        kit.find(root) { it is android.widget.CompoundButton && it.text == "val" }!!.performClick()
        kit.wait("the automatic submit") { root.findViewById<View>(R.id.panelResult).isShown }
        val attempt = kit.lms.attempts.values.single()
        assertEquals(1, attempt.status)
        // The first question's 2 points make up the whole score, since nothing else was answered.
        assertEquals(2.0, attempt.result.get("score").asDouble, 0.0)
    }

    @Test
    fun anExpiredExamIsRefused() {
        val kit = open(302)
        val root = kit.screen<ExamRunnerFragment>().requireView()
        kit.wait("the refusal") { root.findViewById<View>(R.id.panelError).isShown }
        assertEquals("زمان این آزمون به پایان رسیده است.", root.findViewById<TextView>(R.id.tvError).text.toString())
        // The refused attempt is still recorded, with status 2, whereas the timed-out submit above
        // ended at 1.
        assertEquals(2, kit.lms.attempts.values.single().status)
    }
}
