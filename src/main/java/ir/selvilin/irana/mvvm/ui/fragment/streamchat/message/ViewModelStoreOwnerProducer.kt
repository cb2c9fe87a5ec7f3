/*
 * Wraps an owner-producing function in a class; each call runs that function again, so no owner is
 * cached.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
