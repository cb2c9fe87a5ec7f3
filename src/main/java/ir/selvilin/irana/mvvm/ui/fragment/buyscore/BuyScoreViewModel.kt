package ir.selvilin.irana.mvvm.ui.fragment.buyscore

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.repository.buyscore.BuyScoreRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps the score product of the buy-score dialog in the shop database and serves the bar colour
 * of the stored settings.
 */
class BuyScoreViewModel(
    app: Application,
    val buyScoreRepository: BuyScoreRepository
) : BaseViewModel(app) {

    /** The settings' bar colour code, e.g. "#1BC5BD"; null until loadBarColor has read it. */
    val barColor = MutableLiveData<String?>()

    fun loadBarColor(): Job = viewModelScope.launch {
        barColor.postValue(buyScoreRepository.getSetting()?.barColor)
    }

    fun deleteScoreProducts(): Job = viewModelScope.launch {
        buyScoreRepository.deleteScoreProducts()
    }

    fun addScoreToProduct(scoreProduct: Product): Job = viewModelScope.launch {
        buyScoreRepository.addScoreToProduct(scoreProduct)
    }

    fun updateScoreProductCount(scoreProduct: Product): Job = viewModelScope.launch {
        buyScoreRepository.updateScoreProductCount(scoreProduct)
    }
}
