/*
 * Data-class implementation of HomeElementInterface that bundles what a home element is built
 * from: context, parent container, row data, both view models, lifecycle owner and child fragment
 * manager, with dataInjection defaulting to null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

data class HomeElementImp(
    override var context: Context,
    override var parentView: FrameLayout,
    override var rowData: TileAdapterModel,
    override var mainViewModel : MainViewModel,
    override var viewModel: HomeViewModel,
    override var lifecycleOwner: LifecycleOwner,
    override var childFragmentManager: FragmentManager,
    override var dataInjection : Any? = null
): HomeElementInterface
