package ir.selvilin.irana.v2.ui.bmi

import android.app.Application
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel

/** ViewModel of the BMI screen (painandgain builds), built by BaseViewModelFactory. */
class BmiViewModel(app: Application, val repository: BmiRepository) : BaseViewModel(app, repository)
