/*
 * Each fetch sets loading on the calling thread, then runs the request in viewModelScope and posts
 * the outcome. Loading is cleared in finally whether the call succeeded, was refused or threw. The
 * profile and the instructor list each keep a private mutable holder behind a read-only LiveData.
 * Loading is one MutableLiveData shared by both fetches.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.InstructorProfileData
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Loads an instructor's profile, or the instructors of an institute, for the LMS instructor
 * screens. Only result == 1 with data counts as success; every failure posts null.
 */
@HiltViewModel
class InstructorViewModel @Inject constructor(
    private val repository: InstructorRepository
) : ViewModel() {

    private val _profileLiveData = MutableLiveData<InstructorProfileData?>()
    val profileLiveData: LiveData<InstructorProfileData?> get() = _profileLiveData

    private val _instructorsLiveData = MutableLiveData<List<InstructorItemModel>?>()
    val instructorsLiveData: LiveData<List<InstructorItemModel>?> get() = _instructorsLiveData

    val loading = MutableLiveData(false)

    fun fetchInstructorProfile(uuid: String) {
        // Setting value rather than posting it means the fetch has to be called on the main
        // thread.
        loading.value = true
        viewModelScope.launch {
            try {
                val response = repository.getInstructorProfile(uuid)
                val body = response.body()
                // A null body or a result other than 1 posts null even when the HTTP call
                // succeeded.
                _profileLiveData.postValue(
                    if (response.isSuccessful && body?.result == 1) body.data else null
                )
            } catch (_: Exception) {
                // Exceptions, such as network errors, post null just like a refused response.
                _profileLiveData.postValue(null)
            } finally {
                loading.postValue(false)
            }
        }
    }

    /** An institute id of zero or less asks for every institute's instructors. */
    fun fetchInstituteInstructors(instituteId: Int) {
        loading.value = true
        viewModelScope.launch {
            try {
                // takeIf turns an id of zero or less into null before it reaches the repository.
                val response = repository.getInstituteInstructors(instituteId.takeIf { it > 0 })
                val body = response.body()
                // A successful answer with null data posts an empty list, so observers can tell
                // "no instructors" (empty) from failure (null).
                _instructorsLiveData.postValue(
                    if (response.isSuccessful && body?.result == 1) body.data.orEmpty() else null
                )
            } catch (_: Exception) {
                _instructorsLiveData.postValue(null)
            } finally {
                loading.postValue(false)
            }
        }
    }
}
