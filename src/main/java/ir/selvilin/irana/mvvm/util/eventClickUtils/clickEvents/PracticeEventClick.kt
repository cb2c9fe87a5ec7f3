/*
 * All work happens at construction: this handler is passed straight to launchExamRunnerFromTile.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class PracticeEventClick(
	eventInterFace: ClickEventInterFace
) : BaseClickEvents(
	eventInterFace
) {

	init {
		launchExamRunnerFromTile(this)
	}
}
