/*
 * Wraps an owner-producing function and calls it again on every invoke, without caching the
 * result.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner):
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
