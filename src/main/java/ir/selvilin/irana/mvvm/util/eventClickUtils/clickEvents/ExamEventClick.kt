/*
 * Opens the exam runner for a tapped tile by handing itself to launchExamRunnerFromTile during
 * construction.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class ExamEventClick(clickEventInterFace: ClickEventInterFace) :
    BaseClickEvents(clickEventInterFace) {
    init {
        launchExamRunnerFromTile(this)
    }
}
