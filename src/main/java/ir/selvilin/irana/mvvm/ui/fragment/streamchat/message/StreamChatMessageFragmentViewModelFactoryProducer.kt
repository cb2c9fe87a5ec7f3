package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Factory lookup for the fragment's view models:
 *   1. If the resolved owner is a [HasDefaultViewModelProviderFactory], use its factory.
 *   2. Otherwise fall back to [Fragment.getDefaultViewModelProviderFactory].
 */
internal class StreamChatMessageFragmentViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // This forces the lazy owner, so invoke only once that owner can be resolved.
        val owner = ownerDelegate.value
        // An owner that exposes no default factory falls back to this fragment's own default
        // factory.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
