/*
 * Supplies CreationExtras for a ViewModel. An explicit producer wins. Otherwise the owner's
 * default extras are used if it provides them, else empty extras. The owner is only resolved when
 * this is invoked.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer
    (private val extrasProducer: (() -> CreationExtras)?,
     private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras
            else CreationExtras.Empty
        }
}
