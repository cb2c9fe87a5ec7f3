/*
 * Provides two entry points that open ExamRunnerFragment for a paper. Each resolves a display
 * title, sets it on the toolbar and the AppSchema header, sets the main pageId and appends a
 * history tile. Only after that does it push the fragment. They differ in their ids: the tile path
 * passes no lmsContentId and uses sourceTileId, while the lesson path uses lmsContentId as both
 * lmsContentId and sourceTileId.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

/**
 * ناوبری یکپارچه برای ورود به صفحهٔ آزمون.
 */
object ExamRunnerNavigator {

    fun openFromTile(
        mainViewModel: MainViewModel,
        paperId: Int,
        tileTitle: String?,
        sourceTileId: Int
    ) {
        // A null or blank tile title falls back to the default exam label, and that label is used
        // everywhere below.
        val title = tileTitle?.takeIf { it.isNotBlank() } ?: "آزمون"
        mainViewModel.mainActivityBinding?.toolbarMain?.tvMainHeaderTitle?.text = title
        AppSchema.getInstance().headerTitle = title
        mainViewModel.pageId = sourceTileId.toString()
        // The history entry carries the same title and id given to the fragment, so going back can
        // restore the header.
        MApp.dataParser.pageHistory?.add(createTileForHistory(title, sourceTileId))

        // The toolbar is optional here; if fragNavController is null, the state above still
        // changes but no fragment opens.
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            ExamRunnerFragment.newInstance(
                paperId = paperId,
                lmsContentId = null,
                tileTitle = title,
                sourceTileId = sourceTileId
            )
        )
    }

    fun openFromLmsLesson(
        mainViewModel: MainViewModel,
        paperId: Int,
        lmsContentId: Int,
        title: String?
    ) {
        // Resolves the title the same way as openFromTile, so both entry points show the same
        // fallback.
        val resolvedTitle = title?.takeIf { it.isNotBlank() } ?: "آزمون"
        mainViewModel.mainActivityBinding?.toolbarMain?.tvMainHeaderTitle?.text = resolvedTitle
        AppSchema.getInstance().headerTitle = resolvedTitle
        // For lessons, the page id and history tile id come from the LMS content id, not from a
        // tile.
        mainViewModel.pageId = lmsContentId.toString()
        MApp.dataParser.pageHistory?.add(createTileForHistory(resolvedTitle, lmsContentId))

        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            ExamRunnerFragment.newInstance(
                paperId = paperId,
                lmsContentId = lmsContentId,
                tileTitle = resolvedTitle,
                sourceTileId = lmsContentId
            )
        )
    }
}
