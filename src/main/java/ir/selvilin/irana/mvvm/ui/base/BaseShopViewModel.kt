package ir.selvilin.irana.mvvm.ui.base

import android.app.Application
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Base of the shop screens' ViewModels. */
@HiltViewModel
open class BaseShopViewModel @Inject constructor(
    app: Application,
    val baseShopRepository: BaseShopRepository
) : BaseViewModel(app, baseShopRepository)
