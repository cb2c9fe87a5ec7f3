package ir.selvilin.irana.controller.core

import android.content.Context
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the bottom sheets that open screens on the main FragNav stack; the host activity is
 * their FragmentNavigation.
 */
open class BaseBottomDialogFragment : BottomSheetDialogFragment() {

    var mFragmentNavigation: FragmentNavigation? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentNavigation) {
            mFragmentNavigation = context
        }
    }

    /** Navigation the host activity offers its bottom sheets. */
    interface FragmentNavigation {
        fun dialogPushFragment(fragment: Fragment)
        fun dialogPushFragmentSaveCurrent(fragment: Fragment)
        fun dialogPopFragment()
    }
}
