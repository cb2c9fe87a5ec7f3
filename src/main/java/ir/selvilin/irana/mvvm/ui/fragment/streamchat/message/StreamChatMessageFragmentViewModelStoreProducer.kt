/*
 * Reads the owner's view-model store on each call, so the lazy owner is resolved only when a store
 * is first requested.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStore] of the lazily resolved owner.
 */
internal class StreamChatMessageFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
