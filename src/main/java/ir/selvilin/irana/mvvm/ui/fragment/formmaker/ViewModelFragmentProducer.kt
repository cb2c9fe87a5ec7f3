/*
 * Producer that returns the same fragment it was built with on every call.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import androidx.fragment.app.Fragment

class ViewModelFragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
