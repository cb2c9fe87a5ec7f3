/*
 * Opens the flashcard runner screen from either a tile or an LMS lesson. Both paths run the same
 * steps in order: choose a display title, put it in the main toolbar and the AppSchema header, set
 * the view model's page id, add a history tile, then push a FlashcardRunnerFragment while keeping
 * the current fragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

/**
 * ناوبری از کاشی یا درس LMS به صفحهٔ [FlashcardRunnerFragment].
 */
object FlashcardRunnerNavigator {

    fun openFromTile(
        mainViewModel: MainViewModel,
        deckId: Int,
        tileTitle: String?,
        sourceTileId: Int,
    ) {
        // A null or blank title falls back to a fixed string, so the header and the history entry
        // never get an empty title.
        val displayTitle = tileTitle?.takeIf { it.isNotBlank() } ?: "\u0641\u0644\u0634\u200c\u06a9\u0627\u0631\u062a"
        mainViewModel.mainActivityBinding?.toolbarMain?.tvMainHeaderTitle?.text = displayTitle
        AppSchema.instance.setHeaderTitle(displayTitle)
        mainViewModel.pageId = sourceTileId.toString()
        MApp.dataParser.pageHistory?.add(createTileForHistory(displayTitle, sourceTileId))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            FlashcardRunnerFragment.newInstance(
                deckId = deckId,
                lmsContentId = null,
                tileTitle = displayTitle,
            ),
        )
    }

    /**
     * Unlike openFromTile, the lesson's content id serves as the page id and the history id and is
     * also passed to the fragment as lmsContentId.
     */
    fun openFromLmsLesson(
        mainViewModel: MainViewModel,
        deckId: Int,
        lmsContentId: Int,
        title: String?,
    ) {
        val displayTitle = title?.takeIf { it.isNotBlank() } ?: "\u0641\u0644\u0634\u200c\u06a9\u0627\u0631\u062a"
        mainViewModel.mainActivityBinding?.toolbarMain?.tvMainHeaderTitle?.text = displayTitle
        AppSchema.instance.setHeaderTitle(displayTitle)
        mainViewModel.pageId = lmsContentId.toString()
        MApp.dataParser.pageHistory?.add(createTileForHistory(displayTitle, lmsContentId))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            FlashcardRunnerFragment.newInstance(
                deckId = deckId,
                lmsContentId = lmsContentId,
                tileTitle = displayTitle,
            ),
        )
    }
}
