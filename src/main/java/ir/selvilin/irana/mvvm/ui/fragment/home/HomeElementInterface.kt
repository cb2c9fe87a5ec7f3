/*
 * Lists the inputs HomeElementFactory hands to each element it builds; every property is mutable,
 * so any holder of the instance can replace one, such as rowData.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

interface HomeElementInterface {
    var context: Context
    var parentView: FrameLayout
    var rowData: TileAdapterModel
    var mainViewModel : MainViewModel
    var viewModel: HomeViewModel
    var lifecycleOwner: LifecycleOwner
    var childFragmentManager: FragmentManager
    /**
     * Untyped extra payload, so any use beyond Any needs a cast.
     */
    var dataInjection : Any?
}
