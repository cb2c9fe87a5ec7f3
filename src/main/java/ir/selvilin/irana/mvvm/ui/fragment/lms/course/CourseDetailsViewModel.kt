/*
 * Loads one course's details, access flag and purchase info, and performs free enrollment, all
 * through the injected repository, publishing each outcome to its own LiveData. Each operation
 * launches in viewModelScope and reports results with postValue. The loading flags and the Loading
 * state are set synchronously with value before the launch, so callers must invoke these methods
 * on the main thread. fetchCourseDetails records the id that retry later reuses for both the
 * details load and the access check. Failures are mapped to LmsUiState.Error through
 * networkErrorState, which adds a VPN hint.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.course

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsUiState
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseDetailsResponse
import ir.selvilin.irana.mvvm.util.network.VpnUtils
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class CourseDetailsViewModel @Inject constructor(
    private val repository: CourseDetailsRepository
) : ViewModel() {
    /**
     * Set to null after any failed or unsuccessful details load, so observers see a cleared value
     * rather than stale data.
     */
    val detailsLiveData = MutableLiveData<CourseDetailsResponse?>()
    val loading = MutableLiveData<Boolean>()
    val accessLiveData = MutableLiveData<Boolean?>()
    val purchaseInfoLiveData = MutableLiveData<AppOnAPI.PurchaseInfoResponse?>()

    /**
     * First is success, second is the message shown to the user; on an exception the exception's
     * message is used when present.
     */
    val enrollResultLiveData = MutableLiveData<Pair<Boolean, String>>()

    val enrollLoading = MutableLiveData<Boolean>()
    val uiState = MutableLiveData<LmsUiState>(LmsUiState.Idle)
    /**
     * 0 means no details load has happened yet, and retry does nothing in that case.
     */
    private var lastPresentationId: Int = 0


    fun checkCourseAccess(presentationId: Int) {
        viewModelScope.launch {
            try {
                // Any exception, including a network failure, is reported as no access (false)
                // rather than leaving the value unset.
                val allowed = repository.checkLmsAccessFromServer(presentationId)
                accessLiveData.postValue(allowed)
            } catch (_: Exception) {
                accessLiveData.postValue(false)
            }
        }
    }

    fun enrollFree(presentationId: Int) {
        enrollLoading.value = true
        viewModelScope.launch {
            try {
                val ok = repository.confirmEnrollment(presentationId)
                if (ok) {
                    // A successful enrollment also sets access to true, so the screen can unlock
                    // without a fresh access check.
                    accessLiveData.postValue(true)
                    enrollResultLiveData.postValue(true to "ثبت‌نام رایگان با موفقیت انجام شد")
                } else {
                    enrollResultLiveData.postValue(false to "ثبت‌نام رایگان ناموفق بود")
                }
            } catch (e: Exception) {
                enrollResultLiveData.postValue(false to (e.message ?: "خطا در ثبت‌نام"))
            } finally {
                enrollLoading.postValue(false)
            }
        }
    }


    fun fetchPurchaseInfo(presentationId: Int) {
        loading.value = true
        viewModelScope.launch {
            try {
                val response = repository.getPurchaseInfo(presentationId)
                if (response.isSuccessful) {
                    purchaseInfoLiveData.postValue(response.body())
                } else {
                    purchaseInfoLiveData.postValue(null)
                    // Only a 408 timeout raises a network error state; other unsuccessful codes
                    // just post null and leave uiState untouched.
                    if (response.code() == 408) {
                        uiState.postValue(networkErrorState(server = false))
                    }
                }
            } catch (_: Exception) {
                purchaseInfoLiveData.postValue(null)
                uiState.postValue(networkErrorState(server = false))
            } finally {
                loading.postValue(false)
            }
        }
    }



    fun fetchCourseDetails(courseInstructorId: Int) {
        lastPresentationId = courseInstructorId
        loading.value = true
        uiState.value = LmsUiState.Loading
        viewModelScope.launch {
            try {
                val resp = repository.getCourseDetails(courseInstructorId)
                val body = resp.body()
                // Success requires result == 1 and non-null data. For example, an HTTP 200 with
                // result 0 falls to the next branch, which shows the body's msg if it is not
                // blank.
                if (resp.isSuccessful && body?.result == 1 && body.data != null) {
                    detailsLiveData.postValue(body)
                    uiState.postValue(LmsUiState.Success)
                } else if (resp.isSuccessful && body != null) {
                    detailsLiveData.postValue(null)
                    uiState.postValue(
                        LmsUiState.Error(
                            body.msg?.takeIf { it.isNotBlank() }
                                ?: "خطا در دریافت اطلاعات. دوباره تلاش کنید.",
                            vpnLikely = false
                        )
                    )
                } else if (resp.code() == 408) {
                    detailsLiveData.postValue(null)
                    // A 408 is treated as a connection problem (server = false), so it always gets
                    // the connection/VPN message.
                    uiState.postValue(networkErrorState(server = false))
                } else {
                    detailsLiveData.postValue(null)
                    // Other HTTP failures use server = true, which gives the generic retry message
                    // unless a VPN is detected.
                    uiState.postValue(networkErrorState(server = true))
                }
            } catch (_: Exception) {
                detailsLiveData.postValue(null)
                uiState.postValue(networkErrorState(server = false))
            } finally {
                loading.postValue(false)
            }
        }
    }

    /** Retries last presentation id load */
    fun retry() {
        // Re-runs both the details load and the access check, so a recovered connection refreshes
        // both.
        val pid = lastPresentationId
        if (pid != 0) {
            fetchCourseDetails(pid)
            checkCourseAccess(pid) // بررسی کن دسترسی واقعی هست یا نه
        }
    }


    private fun networkErrorState(server: Boolean): LmsUiState.Error {
        // If VPN detection throws, it counts as no VPN, so building the error state never fails
        // here.
        val vpn = try { VpnUtils.isVpnActive(MApp.applicationContext()) } catch (_: Exception) { false }
        // Only server errors with no VPN get the generic message. For example, server = true with
        // vpn = true still gets the message asking to turn the VPN off.
        val msg = if (server && !vpn) {
            "خطا در دریافت اطلاعات. دوباره تلاش کنید."
        } else {
            "اتصال به سرور برقرار نشد. " +
                    "اگر VPN روشن است آن را خاموش کنید و دوباره تلاش کنید."
        }
        return LmsUiState.Error(msg, vpnLikely = vpn)
    }
}
