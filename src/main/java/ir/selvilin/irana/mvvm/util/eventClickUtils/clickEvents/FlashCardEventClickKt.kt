/*
 * Opens the flash card runner for the deck id parsed from the clicked tile's event data, passing
 * the tile's title and server id as the source. A missing, zero or negative id shows a long toast
 * and opens nothing.
 */
@file:JvmName("FlashCardEventClickKt")

package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.widget.Toast

import ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner.FlashcardRunnerNavigator
import ir.selvilin.irana.mvvm.util.flashcard.FlashcardDeckIdParser

fun launchFlashcardRunnerFromTile(clickEvent: BaseClickEvents) {
    val deckId = FlashcardDeckIdParser.parseDeckId(clickEvent.tile.eventData)
    // A null result and a non-positive id both take the same toast-and-return path.
    if (deckId == null || deckId <= 0) {
        Toast.makeText(clickEvent.context, "شناسه دسته فلش‌کارت نامعتبر است", Toast.LENGTH_LONG).show()
        return
    }
    FlashcardRunnerNavigator.openFromTile(
        mainViewModel = clickEvent.mainViewModel,
        deckId = deckId,
        tileTitle = clickEvent.tile.title,
        sourceTileId = clickEvent.tile.serverId,
    )
}
