/*
 * Reads an exam paper id from the tile's eventData and opens ExamRunner for it, passing the tile's
 * title and its server id as the parent tile. If the id is missing or not positive, it shows a
 * long toast and goes no further.
 */
@file:JvmName("ExamEventClickKt")

package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.widget.Toast
import ir.selvilin.irana.mvvm.ui.fragment.examrunner.ExamRunnerNavigator
import ir.selvilin.irana.mvvm.util.exam.ExamPaperIdParser

/**
 * باز کردن صفحهٔ ExamRunner؛ شناسهٔ آزمون از eventData تایل خوانده می‌شود.
 */
fun launchExamRunnerFromTile(clickEvent: BaseClickEvents) {
    val paperId = ExamPaperIdParser.parsePaperId(clickEvent.tile.eventData)
    // A null result or a value such as 0 or -3 stops here, before any navigation happens.
    if (paperId == null || paperId <= 0) {
        Toast.makeText(clickEvent.context, "شناسه آزمون نامعتبر است", Toast.LENGTH_LONG).show()
        return
    }
    val parentTileId = clickEvent.tile.serverId
    ExamRunnerNavigator.openFromTile(
        clickEvent.mainViewModel,
        paperId,
        clickEvent.tile.title,
        parentTileId
    )
}
