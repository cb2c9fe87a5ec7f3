/*
 * Runs the flashcard screen through LmsTestKit for four decks, checking ratings, syncing and
 * speech. Ratings go in batches to api/flashcard/progress/sync. Ratings the server has not taken
 * stay in an outbox in the app's database, and reopening a deck sends them before the deck bundle
 * is read. The backend's card entries expose the Leitner box each card holds after a sync. Speech
 * runs on Robolectric's shadow TextToSpeech, made ready by hand.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import android.app.AlertDialog
import android.content.DialogInterface
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsTestKit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FlashcardRunnerTest {
    private var kit: LmsTestKit? = null

    @After
    fun stop() {
        kit?.close()
    }

    /**
     * Reads every pending rating from the database. The DAO call suspends, so it runs in
     * runBlocking inside HomeTestKit's database helper.
     */
    private fun outbox() = HomeTestKit.db { runBlocking { MApp.database!!.flashcardProgressOutboxDao().getAll() } }

    /**
     * Returns the Leitner box the backend holds for the user's card, or null when it holds no
     * entry.
     */
    private fun box(kit: LmsTestKit, item: Int) = kit.lms.cards[kit.me]?.get(item)?.get("leitnerBox")?.asInt

    @Test
    fun dueCardsAreRatedAndTheRatingsSynced() {
        val kit = LmsTestKit("Words", "FlashCard", "{\"deckId\":401}").also { kit = it }
        val root = kit.screen<FlashcardRunnerFragment>().requireView()
        kit.wait("the first due card") { kit.text("val") != null }
        // Opening the deck fetched its bundle exactly once.
        assertEquals(1, kit.calls("GET api/flashcard/decks/401/bundle").size)
        for (id in listOf(R.id.btnAgain, R.id.btnHard, R.id.btnEasy)) {
            root.findViewById<View>(id).performClick()
            // A short settle after each rating lets the screen move to the next card before the
            // next button is pressed.
            HomeTestKit.settle(100)
        }
        kit.wait("the sync") { kit.lms.syncs.isNotEmpty() }
        // Again, Hard and Easy travel as outcomes 0, 1 and 3 in one batch
        val items = kit.lms.syncs.single().getAsJsonArray("items").map { it.asJsonObject }
        assertEquals(listOf(4011, 4012, 4013), items.map { it.get("itemId").asInt })
        assertEquals(listOf(0, 1, 3), items.map { it.get("outcome").asInt })
        // After the sync, the backend holds boxes 1, 2 and 2 for the three cards.
        assertEquals(listOf(1, 2, 2), listOf(4011, 4012, 4013).map { box(kit, it) })
        // An empty outbox shows that ratings the server accepted are removed locally.
        kit.wait("an empty outbox") { outbox().isEmpty() }
    }

    @Test
    fun ratingsLeftUnsentStayInTheOutboxUntilTheServerTakesThem() {
        // syncDown makes the backend refuse syncs, so the rating cannot leave the device.
        val kit = LmsTestKit("Words", "FlashCard", "{\"deckId\":401}") { syncDown = true }.also { kit = it }
        val root = kit.screen<FlashcardRunnerFragment>().requireView()
        kit.wait("the first due card") { kit.text("val") != null }
        root.findViewById<View>(R.id.btnGood).performClick()
        // leaving at once, before the batch's wait is over, keeps the rating
        kit.main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The Good rating stays in the outbox as outcome 2 for card 4011.
        kit.wait("the outbox") { outbox().map { it.itemId to it.outcome } == listOf(4011 to 2) }
        // A sync was attempted and failed, which is why the rating is still waiting.
        assertTrue(kit.calls("POST api/flashcard/progress/sync").isNotEmpty())

        // the server is back: opening the deck sends the outbox before the bundle is read
        kit.lms.syncDown = false
        kit.wait("the home page") { HomeTestKit.tiles(kit.main).isNotEmpty() }
        HomeTestKit.tap(kit.main, "Words")
        val log = kit.backend.log
        kit.wait("the synced rating, then the bundle") {
            // Before reopening, the failed sync came after the first bundle read. This condition
            // therefore passes only once a new bundle read follows the newest sync.
            box(kit, 4011) == 2 && outbox().isEmpty() &&
                log.lastIndexOf("POST api/flashcard/progress/sync") < log.lastIndexOf("GET api/flashcard/decks/401/bundle")
        }
    }

    @Test
    fun aSimpleDeckSendsLearnedAndWrongAsStatuses() {
        val kit = LmsTestKit("Colours", "FlashCard", "{\"deckId\":402}").also { kit = it }
        val root = kit.screen<FlashcardRunnerFragment>().requireView()
        kit.wait("the first card") { kit.text("red") != null }
        // A simple deck has correct and wrong buttons instead of graded ratings.
        root.findViewById<View>(R.id.btn_correct).performClick()
        HomeTestKit.settle(100)
        root.findViewById<View>(R.id.btn_wrong).performClick()
        kit.wait("the sync") { kit.lms.syncs.isNotEmpty() }
        val items = kit.lms.syncs.single().getAsJsonArray("items").map { it.asJsonObject }
        // Correct is sent as simple status 1 with outcome 1, and wrong as status 2 with outcome 0.
        assertEquals(listOf(1 to 1, 2 to 0), items.map { it.get("simpleStatus").asInt to it.get("outcome").asInt })
    }

    @Test
    fun theSpeakerReadsTheFaceWordByWordAndFollowsTheFaceShown() {
        val kit = LmsTestKit("Fruits", "FlashCard", "{\"deckId\":403}").also { kit = it }
        val root = kit.screen<FlashcardRunnerFragment>().requireView()
        kit.wait("the first card") { kit.text("apple") != null }
        val speaker = root.findViewById<View>(R.id.fab_flash_play_sound)
        // the device's speech engine is ready and speaks English
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // US English is declared available and the init listener is told it succeeded, so the
        // screen treats speech as ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        speaker.performClick()
        // The spoken text is the front's word and its description joined by a space.
        assertEquals("apple a red fruit", shadowOf(tts).lastSpokenText)

        // the back of these cards has no speaker; the next card opens on its front, which has one
        val card = root.findViewById<View>(R.id.rl_flash_card_cnt)
        // A down followed by an up on the card counts as a tap and turns it to its back.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        kit.wait("the back") { kit.text("seeb") != null }
        assertEquals(View.GONE, speaker.visibility)
        root.findViewById<View>(R.id.fl_flash_next_btn).performClick()
        kit.wait("the next card") { kit.text("pear") != null }
        // The next card opens on its front, so the speaker is visible again.
        assertEquals(View.VISIBLE, speaker.visibility)
    }
}
