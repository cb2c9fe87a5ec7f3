package ir.selvilin.irana.mvvm.ui.base

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions

/**
 * Base of the screens pushed on the main FragNav stack. It hands each screen the activity's
 * MainViewModel and the activity as its FragmentNavigation.
 */
@AndroidEntryPoint(Fragment::class)
open class BaseFragment : Hilt_BaseFragment() {

    lateinit var mainViewModel: MainViewModel
    lateinit var mFragmentNavigation: FragmentNavigation

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentNavigation) {
            mFragmentNavigation = context
        }
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    /** Navigation the host activity offers its fragments. */
    interface FragmentNavigation {
        fun pushFragmentSaveCurrent(
            fragment: Fragment,
            transactionOptions: FragNavTransactionOptions? = null,
            customTag: String? = null
        )

        fun pushFragment(fragment: Fragment)
        fun popFragment(transactionOptions: FragNavTransactionOptions? = null)
        fun setActiveFragmentName()
        fun getCurrentFragment(): Fragment?
        fun getCurrentFragmentName(): String
    }

    /** A screen that handles the back key itself; true when it consumed the press. */
    interface CommonFunctions {
        fun customOnBackPress(): Boolean
    }

    /**
     * Called by the FragNav stack: onCustomCreate when the screen is first shown, onCustomPause
     * when another screen covers it, onCustomResume when it shows again.
     */
    interface CustomLifeCycles {
        fun onCustomCreate()
        fun onCustomResume(savedInstanceState: Bundle?)
        fun onCustomPause()
    }
}
