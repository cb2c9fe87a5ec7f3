/*
 * Holds one home row's Context, three RelativeLayout containers, TileAdapterModel, both view
 * models, LifecycleOwner, child FragmentManager and optional extra value as mutable properties.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.content.Context
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

/**
 * Positional arguments and the generated componentN functions follow this constructor order,
 * middleParentView before parentView, not the interface's order.
 */
data class HomeRecyclersImp(
        override var context: Context,
        override var middleParentView: RelativeLayout,
        override var parentView: RelativeLayout,
        override var footerParentView: RelativeLayout,
        override var rowData: TileAdapterModel,
        override var mainViewModel: MainViewModel,
        override var viewModel: HomeViewModel,
        override var lifecycleOwner: LifecycleOwner,
        override var childFragmentManager: FragmentManager,
        override var dataInjection: Any? = null
): HomeRecyclersInterface
