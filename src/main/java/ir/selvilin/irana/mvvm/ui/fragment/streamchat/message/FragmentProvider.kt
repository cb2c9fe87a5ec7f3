/*
 * Wraps a fragment in a function that always returns that same instance.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke() = fragment
}
