package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import android.app.AlertDialog
import android.content.DialogInterface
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FlashcardRunnerTest {
    private var kit: LmsTestKit? = null

    @After
    fun stop() {
        kit?.close()
    }

    private fun outbox() = HomeTestKit.db { runBlocking { MApp.database!!.flashcardProgressOutboxDao().getAll() } }

    private fun box(kit: LmsTestKit, item: Int) = kit.lms.cards[kit.me]?.get(item)?.get("leitnerBox")?.asInt

    @Test
    fun dueCardsAreRatedAndTheRatingsSynced() {
        val kit = LmsTestKit("Words", "FlashCard", "{\"deckId\":401}").also { kit = it }
        val root = kit.screen<FlashcardRunnerFragment>().requireView()
        kit.wait("the first due card") { kit.text("val") != null }
        assertEquals(1, kit.calls("GET api/flashcard/decks/401/bundle").size)
        for (id in listOf(R.id.btnAgain, R.id.btnHard, R.id.btnEasy)) {
            root.findViewById<View>(id).performClick()
            HomeTestKit.settle(100)
        }
        kit.wait("the sync") { kit.lms.syncs.isNotEmpty() }
        // Again, Hard and Easy travel as outcomes 0, 1 and 3 in one batch
        val items = kit.lms.syncs.single().getAsJsonArray("items").map { it.asJsonObject }
        assertEquals(listOf(4011, 4012, 4013), items.map { it.get("itemId").asInt })
        assertEquals(listOf(0, 1, 3), items.map { it.get("outcome").asInt })
        assertEquals(listOf(1, 2, 2), listOf(4011, 4012, 4013).map { box(kit, it) })
        kit.wait("an empty outbox") { outbox().isEmpty() }
    }

    @Test
    fun ratingsLeftUnsentStayInTheOutboxUntilTheServerTakesThem() {
        val kit = LmsTestKit("Words", "FlashCard", "{\"deckId\":401}") { syncDown = true }.also { kit = it }
        val root = kit.screen<FlashcardRunnerFragment>().requireView()
        kit.wait("the first due card") { kit.text("val") != null }
        root.findViewById<View>(R.id.btnGood).performClick()
        // leaving at once, before the batch's wait is over, keeps the rating
        kit.main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        kit.wait("the outbox") { outbox().map { it.itemId to it.outcome } == listOf(4011 to 2) }
        assertTrue(kit.calls("POST api/flashcard/progress/sync").isNotEmpty())

        // the server is back: opening the deck sends the outbox before the bundle is read
        kit.lms.syncDown = false
        kit.wait("the home page") { HomeTestKit.tiles(kit.main).isNotEmpty() }
        HomeTestKit.tap(kit.main, "Words")
        val log = kit.backend.log
        kit.wait("the synced rating, then the bundle") {
            box(kit, 4011) == 2 && outbox().isEmpty() &&
                log.lastIndexOf("POST api/flashcard/progress/sync") < log.lastIndexOf("GET api/flashcard/decks/401/bundle")
        }
    }

    @Test
    fun aSimpleDeckSendsLearnedAndWrongAsStatuses() {
        val kit = LmsTestKit("Colours", "FlashCard", "{\"deckId\":402}").also { kit = it }
        val root = kit.screen<FlashcardRunnerFragment>().requireView()
        kit.wait("the first card") { kit.text("red") != null }
        root.findViewById<View>(R.id.btn_correct).performClick()
        HomeTestKit.settle(100)
        root.findViewById<View>(R.id.btn_wrong).performClick()
        kit.wait("the sync") { kit.lms.syncs.isNotEmpty() }
        val items = kit.lms.syncs.single().getAsJsonArray("items").map { it.asJsonObject }
        assertEquals(listOf(1 to 1, 2 to 0), items.map { it.get("simpleStatus").asInt to it.get("outcome").asInt })
    }
}
