/*
 * Opens SurveyFragment as a sheet as soon as the event is constructed, passing it the clicked tile
 * under the "itemEvent" argument key.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.os.Bundle
import ir.selvilin.irana.mvvm.ui.fragment.survey.SurveyFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class SurveyClickEvent(interFace: ClickEventInterFace) :
    BaseClickEvents(interFace) {
    init {
        val sheetFragment = SurveyFragment()
        val bundle = Bundle()
        bundle.putSerializable("itemEvent", tile)
        sheetFragment.arguments = bundle
        sheetFragment.show(fragmentManager, "")
    }
}
