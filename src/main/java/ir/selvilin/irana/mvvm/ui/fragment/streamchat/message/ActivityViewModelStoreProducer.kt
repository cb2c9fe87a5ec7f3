/*
 * Supplies the host activity's view model store, so view models fetched with it outlive the
 * fragment and are shared with the activity.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
