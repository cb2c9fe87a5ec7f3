/*
 * Holds subscription screen state as LiveData: the public plan list, the user's own plan, separate
 * loading and refreshing flags, and an error message. load fetches both from
 * CommercePlanRepository in one coroutine and publishes the results, and consumeError clears the
 * error once it has been shown.
 */
package ir.selvilin.irana.mvvm.ui.fragment.subscription

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanMine
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanPublic
import ir.selvilin.irana.mvvm.data.repository.commerce.CommercePlanRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SubscriptionViewModel @Inject constructor(
    private val repository: CommercePlanRepository
) : ViewModel() {

    private val _plans = MutableLiveData<List<CommercePlanPublic>>(emptyList())
    val plans: LiveData<List<CommercePlanPublic>> = _plans

    private val _mine = MutableLiveData<CommercePlanMine?>()
    val mine: LiveData<CommercePlanMine?> = _mine

    private val _loading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> = _loading

    private val _refreshing = MutableLiveData<Boolean>(false)
    val refreshing: LiveData<Boolean> = _refreshing

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    /**
     * refresh only selects which flag goes up; both are cleared at the end. mine() runs after
     * list() finishes, and a failed list() keeps the previous plans and sets the error, while a
     * failed mine() is ignored.
     */
    fun load(refresh: Boolean = false) {
        if (refresh) _refreshing.value = true else _loading.value = true
        viewModelScope.launch {
            val plansRes = repository.list()
            val mineRes = repository.mine()
            plansRes.onSuccess { _plans.value = it }
                .onFailure { _error.value = it.message }
            mineRes.onSuccess { _mine.value = it }
            _loading.value = false
            _refreshing.value = false
        }
    }

    /**
     * LiveData redelivers its last value to new observers, so clearing the error keeps a shown
     * message from appearing again when the view re-observes.
     */
    fun consumeError() {
        _error.value = null
    }
}
