package ir.selvilin.irana.v2.ui.bmr

import android.app.Application
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel

/** ViewModel of the BMR screen (painandgain builds), built by BaseViewModelFactory. */
class BmrViewModel(app: Application, val repository: BmrRepository) : BaseViewModel(app, repository)
