/*
 * Starts a flash card runner when constructed, handing the whole click event to
 * launchFlashcardRunnerFromTile.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class FlashCardEventClick(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {
    init {
        launchFlashcardRunnerFromTile(this)
    }
}
