/*
 * Returns the ViewModelStore of the owner, resolving ownerDelegate the first time it is invoked.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>):
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
