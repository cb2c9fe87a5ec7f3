package ir.selvilin.irana.mvvm.ui.fragment.lms

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseModel
import ir.selvilin.irana.mvvm.util.network.VpnUtils
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@HiltViewModel
class LmsViewModel @Inject constructor(
    private val repository: LmsRepository
) : ViewModel() {

    val coursesLiveData = MutableLiveData<List<CourseModel>?>()
    val isLoading = MutableLiveData<Boolean>()

    /** Explicit UI state of the course list. */
    val uiState = MutableLiveData<LmsUiState>(LmsUiState.Idle)

    // ── Retry params ─────────────────────────────────────────────
    private var lastInstituteId: Int = 0
    private var lastTagId: Int = 0
    private var lastCourseId: Int = 0
    private var lastKeyword: String? = null
    private var fetchJob: Job? = null

    /**
     * Each call overwrites the retry parameters, so retry repeats only the latest request. Before
     * any fetch, retry requests all zeros and no keyword.
     */
    fun fetchCourses(
        instituteId: Int = 0,
        tagId: Int = 0,
        courseId: Int = 0,
        keyword: String? = null
    ) {
        // Store for retry
        lastInstituteId = instituteId
        lastTagId       = tagId
        lastCourseId    = courseId
        lastKeyword     = keyword

        // Both values are set synchronously so the loading state shows before the request starts.
        // setValue needs the main thread, so fetchCourses must be called from it.
        isLoading.value = true
        uiState.value   = LmsUiState.Loading

        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            try {
                val request = AppOnAPI.LmsCoursesRequest(instituteId, tagId, courseId, keyword)
                val response = repository.getCourses(request)

                // Success needs both a 2xx status and result == 1. A 200 with any other result
                // falls through to the server-error branch.
                if (response.isSuccessful && response.body()?.result == 1) {
                    // A null data field is treated as an empty list, so it yields Empty rather
                    // than Error.
                    val list = response.body()?.data ?: emptyList()
                    coursesLiveData.postValue(list)
                    uiState.postValue(
                        if (list.isEmpty()) LmsUiState.Empty else LmsUiState.Success
                    )
                } else if (response.code() == 408) {
                    // A 408 timeout is reported like a connection failure, not as a server error.
                    coursesLiveData.postValue(null)
                    uiState.postValue(networkErrorState())
                } else {
                    coursesLiveData.postValue(null)
                    uiState.postValue(networkErrorState(isServerError = true))
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                coursesLiveData.postValue(null)
                uiState.postValue(networkErrorState())
            } finally {
                // This runs on every path; a superseded request leaves isLoading to the newer one.
                if (isActive) isLoading.postValue(false)
            }
        }
    }

    /** Re-runs the last fetch with the same parameters. */
    fun retry() {
        fetchCourses(lastInstituteId, lastTagId, lastCourseId, lastKeyword)
    }

    /**
     * Builds an [LmsUiState.Error] with a contextual Persian message and whether VPN is active.
     * [isServerError] = true means the server answered with a failure other than a timeout;
     * the server message is shown only while no VPN is active.
     */
    private fun networkErrorState(isServerError: Boolean = false): LmsUiState.Error {
        // If the VPN check throws, the VPN is assumed to be off.
        val vpnActive = try { VpnUtils.isVpnActive(MApp.applicationContext()) } catch (_: Exception) { false }

        val message = when {
            // With a VPN on, even server errors get the connection message that advises turning
            // the VPN off.
            isServerError && !vpnActive -> "خطا در دریافت اطلاعات. دوباره تلاش کنید."
            else                        -> "اتصال به سرور برقرار نشد. اگر VPN روشن است آن را خاموش کنید و دوباره تلاش کنید."
        }

        return LmsUiState.Error(message = message, vpnLikely = vpnActive)
    }
}
