/*
 * Calls the given producer and casts the result to ViewModelStoreOwner; a result of any other type
 * throws ClassCastException.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(
    private val ownerProducer: () -> Any
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
