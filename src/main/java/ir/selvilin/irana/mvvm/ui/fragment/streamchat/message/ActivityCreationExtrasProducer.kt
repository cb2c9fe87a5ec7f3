/*
 * Yields view model creation extras from the given producer, falling back to the host activity's
 * defaults when the producer is absent or returns null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
