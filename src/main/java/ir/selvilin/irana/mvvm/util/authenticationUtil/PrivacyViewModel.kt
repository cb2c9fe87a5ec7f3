/*
 * Reads and writes the app's lock settings through PrivacyRepository, with each call in its own
 * viewModelScope coroutine. The coroutines end when the ViewModel is cleared. Reads put their
 * results into two LiveData fields that the UI observes. Writes return only a Job.
 */
package ir.selvilin.irana.mvvm.util.authenticationUtil

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.PrivacyRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PrivacyViewModel(
    app: Application,
    private val repository: PrivacyRepository
) : BaseViewModel(app, repository) {

    val authenticationStatus = MutableLiveData<KeyValueData>()
    val lastExitTime = MutableLiveData<AppEvents>()

    /**
     * Assigns value directly, which works because viewModelScope dispatches on the main thread.
     */
    fun getAuthenticationStatus(): Job = viewModelScope.launch {
        authenticationStatus.value = repository.getAuthenticationStatus()
    }

    /**
     * Refreshes no LiveData, so call getAuthenticationStatus afterwards to observe the change.
     */
    fun activateAuthentication(
        boolean: Boolean,
        lockValue: String
    ): Job = viewModelScope.launch {
        repository.activateAuthentication(boolean, lockValue)
    }

    fun setLockTime(instant: LockedTimeType): Job = viewModelScope.launch {
        repository.setLockTime(instant)
    }

    fun activateFingerPrint(
        bool: Boolean
    ): Job = viewModelScope.launch {
        repository.activateFingerPrint(bool)
    }

    fun getLastExitTime(): Job = viewModelScope.launch {
        lastExitTime.value = repository.getLastExitTime()
    }
}
