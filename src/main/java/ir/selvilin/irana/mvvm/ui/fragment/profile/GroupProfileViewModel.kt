/*
 * Loads the selected access group and the profile from GroupRepository into two LiveData fields
 * for observers to read.
 */
package ir.selvilin.irana.mvvm.ui.fragment.profile

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.repository.profile.GroupRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupProfileViewModel(
    app: Application,
    val repository: GroupRepository) : BaseViewModel(app) {
    var accessGroup:MutableLiveData<AccessGroups> = MutableLiveData()
    var profile:MutableLiveData<Profile> = MutableLiveData()
    var accessGroupsList: MutableLiveData<List<AccessGroups>> = MutableLiveData()

    /** The stored access groups (with their isSelected flags), read off the main thread. */
    fun getAccessGroups() = viewModelScope.launch {
        accessGroupsList.value = withContext(Dispatchers.IO) { repository.getAccessGroups() }
    }

    /**
     * viewModelScope runs on the main dispatcher, so assigning .value is allowed here, and
     * clearing the view model cancels the load.
     */
    fun getSelectedAccessGroup() = viewModelScope.launch {
        accessGroup.value = withContext(Dispatchers.IO) { repository.getSelectedAccess() }
    }
    fun getProfile_2() = viewModelScope.launch {
        // Fills profile with whatever getScore returns.
        profile.value = withContext(Dispatchers.IO) { repository.getScore() }
    }
}
