/*
 * Returns the lazy owner's ViewModelStore, forcing the owner on the first call and reading its
 * store again on each later call.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
