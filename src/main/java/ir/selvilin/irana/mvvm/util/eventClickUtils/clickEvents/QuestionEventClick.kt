/*
 * Construction alone triggers the action: the new handler passes itself to
 * launchExamRunnerFromTile.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class QuestionEventClick(clickEventInterFace: ClickEventInterFace) :
	BaseClickEvents(clickEventInterFace) {

	init {
		launchExamRunnerFromTile(this)
	}
}
