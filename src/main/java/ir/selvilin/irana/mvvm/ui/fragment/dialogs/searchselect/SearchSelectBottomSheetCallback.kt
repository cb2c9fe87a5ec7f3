/*
 * Dismisses the search-select sheet once its behavior reports the collapsed state; with the
 * dialog's peek height set to 0, collapsing means the sheet was dragged out of view.
 */
package ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SearchSelectBottomSheetCallback(private val dialog: SearchSelectDialog) :
    BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED)
            dialog.dismiss()
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
