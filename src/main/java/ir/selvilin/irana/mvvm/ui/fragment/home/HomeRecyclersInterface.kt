/*
 * Defines the properties a home row implementation must expose; each is var, so implementers
 * supply both a getter and a setter.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.content.Context
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

interface HomeRecyclersInterface {
    var context: Context
    var parentView: RelativeLayout
    var middleParentView: RelativeLayout
    var footerParentView: RelativeLayout
    var rowData: TileAdapterModel
    var mainViewModel: MainViewModel
    var viewModel: HomeViewModel
    var lifecycleOwner: LifecycleOwner
    var childFragmentManager: FragmentManager
    /**
     * This is the only nullable member and is typed Any, so callers must check and cast it.
     */
    var dataInjection: Any?
}
