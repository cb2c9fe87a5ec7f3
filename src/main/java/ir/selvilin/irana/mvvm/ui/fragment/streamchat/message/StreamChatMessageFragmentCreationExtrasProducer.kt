package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Uses the given extras producer when it yields extras, otherwise the owner's default
 * creation extras, otherwise [CreationExtras.Empty].
 */
internal class StreamChatMessageFragmentCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * Without an explicit producer the owner's defaults apply, and an owner without a default
     * factory gets empty extras.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
