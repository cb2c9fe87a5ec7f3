/*
 * Always returns the same fragment it was built with.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import androidx.fragment.app.Fragment

class ViewModelFragmentProducer(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment = fragment
}
