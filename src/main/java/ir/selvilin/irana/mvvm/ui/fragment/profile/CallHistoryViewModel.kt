/*
 * Connects the call-history screen to CallHistoryRepository: reads come back as LiveData, and
 * inserts and deletes run as coroutines that are started and not awaited.
 */
package ir.selvilin.irana.mvvm.ui.fragment.profile

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory
import ir.selvilin.irana.mvvm.data.repository.profile.CallHistoryRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CallHistoryViewModel(
    app: Application,
    val repository: CallHistoryRepository) : BaseViewModel(app) {
    fun getAll(): LiveData<List<CallHistory>> = repository.getAll()

    /**
     * Launched in a new scope on the main dispatcher rather than viewModelScope, so clearing the
     * view model does not cancel it.
     */
    fun deleteCallHistory(callHistory: CallHistory) = CoroutineScope(Dispatchers.Main).launch {
        repository.deleteCallHistory(callHistory)
    }

    fun insertCallHistory(callHistory: CallHistory) = viewModelScope.launch {
        repository.insertToCallHistory(callHistory)
    }
}
