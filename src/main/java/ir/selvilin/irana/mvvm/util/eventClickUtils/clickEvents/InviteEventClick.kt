/*
 * Shows an InvitationBottomSheetFragment for the clicked tile on construction, using the handler's
 * fragment manager and an empty fragment tag.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import ir.selvilin.irana.mvvm.ui.fragment.invitation.InvitationBottomSheetFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class InviteEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {

    init {
        InvitationBottomSheetFragment(tile).show(fragmentManager, "")
    }
}
