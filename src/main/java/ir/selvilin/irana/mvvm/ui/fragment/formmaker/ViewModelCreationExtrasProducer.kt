/*
 * Supplies CreationExtras for a view model lookup. It tries the caller's producer first, then the
 * owner's default extras when the owner has a default factory, and finally CreationExtras.Empty;
 * the lazy owner is only forced when the producer is absent or returns null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
