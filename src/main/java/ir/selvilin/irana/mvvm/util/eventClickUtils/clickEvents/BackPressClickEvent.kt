/*
 * Declares a back-press click event that adds nothing to BaseClickEvents.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class BackPressClickEvent(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {

}
