/*
 * Loads a lesson's contents from the repository, drops items whose module is not licensed, and
 * publishes the title, downloadability, content list, UI state and error text through LiveData.
 * Each public call starts its own coroutine in viewModelScope and reports back with postValue.
 * lastLessonId lets retry repeat the last load. progressJobs holds one pending progress send per
 * content id. Flashcard loads merge the server's cards with locally stored statuses, and meeting
 * loads report either the details or the failing content id.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import dagger.hilt.android.lifecycle.HiltViewModel
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashcardProgress
import ir.selvilin.irana.mvvm.data.repository.FlashcardProgressRepository
import ir.selvilin.irana.mvvm.data.repository.licensing.ModuleLicenseProbe
import ir.selvilin.irana.mvvm.data.repository.videoconference.VideoConferenceRepository
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsUiState
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LmsFlashcardResponse
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.lms.LmsLessonContentNormalizer
import ir.selvilin.irana.mvvm.util.network.VpnUtils
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@HiltViewModel
class LessonViewModel @Inject constructor(
    private val repository: LessonRepository,
    private val videoConferenceRepository: VideoConferenceRepository,
    private val flashcardProgressRepository: FlashcardProgressRepository
) : ViewModel() {

    /**
     * Set to null on any load failure; a successful load posts the filtered list.
     */
    val contentLiveData = MutableLiveData<List<LessonContent>?>()
    val loading = MutableLiveData(false)
    val lessonTitle = MutableLiveData("")
    val isDownloadable = MutableLiveData(false)

    /** فلش‌کارت: contentId → داده دریافتی از API */
    val flashcardLiveData = MutableLiveData<Pair<Int, LmsFlashcardResponse>>()

    /**
     * Paired with the content id so the observer knows which item the meeting belongs to.
     */
    val meetingLiveData = MutableLiveData<Pair<Int, AppOnAPI.vMeeting>>()
    /**
     * Carries the content id whose meeting lookup returned null or threw.
     */
    val meetingFetchFailedLiveData = MutableLiveData<Int>()
    /** پیام خطای بارگذاری محتوا */
    val errorLiveData = MutableLiveData<String?>()
    /** خطای ثبت پیشرفت — جدا از خطای بارگذاری محتوا */
    val progressErrorLiveData = MutableLiveData<String?>()

    /** Pending debounced progress sends, one per content id. */
    private val progressJobs = HashMap<Int, Job>()

    /** آخرین lessonId برای Retry */
    private var lastLessonId: Int = 0

    val uiState = MutableLiveData<LmsUiState>(LmsUiState.Idle)

    /**
     * Uses setValue for loading and Loading, so it must be called on the main thread; the
     * coroutine then reports through postValue.
     */
    fun fetchLessonContent(lessonId: Int) {
        lastLessonId = lessonId
        loading.value = true
        uiState.value = LmsUiState.Loading

        viewModelScope.launch {
            try {
                when (val res = repository.getLessonContent(lessonId)) {
                    is Resource.Success -> {
                        val response = res.data
                        val lesson = response?.data

                        // Falls back to the default title when the lesson or its title is missing.
                        lessonTitle.postValue(lesson?.lessonTitle ?: "بدون عنوان")
                        // Only an explicit true enables downloading; a null lesson or flag gives
                        // false.
                        isDownloadable.postValue(lesson?.isDownloadable == true)

                        // نرمال‌سازی محتواها سمت کلاینت
                        val normalizedContents = LmsLessonContentNormalizer.normalizeContents(lesson?.contents)
                        val filteredContents = filterLicensedContents(normalizedContents)

                        contentLiveData.postValue(filteredContents)
                        // A null or empty list after filtering gives Empty; for example, three
                        // normalized items that are all unlicensed leave an empty list.
                        uiState.postValue(if (filteredContents.isNullOrEmpty()) LmsUiState.Empty else LmsUiState.Success)
                        errorLiveData.postValue(null)
                    }
                    is Resource.Error -> {
                        contentLiveData.postValue(null)
                        errorLiveData.postValue(res.message)
                        // A non-network error can still show the connection message if a VPN is
                        // detected in networkErrorState.
                        uiState.postValue(networkErrorState(res.errorType == ErrorType.NETWORK_ERROR))
                    }
                    // The repository answers only Success or Error.
                    is Resource.Loading -> Unit
                }
            } catch (e: Exception) {
                contentLiveData.postValue(null)
                errorLiveData.postValue(e.message ?: "خطای ناشناخته")
                // Any thrown exception is treated as a network hint.
                uiState.postValue(networkErrorState(true))
            } finally {
                // Runs on success, error and exception alike, so the spinner always stops.
                loading.postValue(false)
            }
        }
    }

    /** حذف محتواهایی که مجوز ماژول مربوطه را ندارند. */
    private suspend fun filterLicensedContents(contents: List<LessonContent>?): List<LessonContent>? {
        // Null or empty input is returned unchanged without any license check.
        if (contents.isNullOrEmpty()) return contents
        return contents.filter { ModuleLicenseProbe.isLmsAuxContentLicensed(it.type) }
    }

    /** تلاش مجدد برای بارگذاری آخرین درس */
    fun retry() {
        // Zero means no lesson was ever requested, so retry before the first fetch does nothing.
        if (lastLessonId != 0) fetchLessonContent(lastLessonId)
    }

    /**
     * ساخت وضعیت خطا بر اساس خطای شبکه یا روشن بودن VPN.
     */
    private fun networkErrorState(isNetworkHint: Boolean): LmsUiState.Error {
        // A failing VPN check counts as no VPN rather than aborting the error report.
        val isVpn = try { VpnUtils.isVpnActive(MApp.applicationContext()) } catch (_: Exception) { false }
        val msg = if (isNetworkHint || isVpn) {
            "اتصال به سرور برقرار نشد. اگر VPN روشن است آن را خاموش کنید و دوباره تلاش کنید."
        } else {
            "خطا در دریافت اطلاعات. دوباره تلاش کنید."
        }
        // The VPN flag is passed separately so the UI can react to it even when the message is the
        // generic one.
        return LmsUiState.Error(msg, isVpn)
    }

    /**
     * Example: calls for content 5 with 40 and then, 100 ms later, 60 cancel the first job during
     * its wait, so only 60 is sent, about 300 ms after the second call.
     */
    fun updateLessonProgress(contentId: Int, percentage: Int) {
        // Only a pending send for the same content is cancelled before its 300 ms wait ends, so
        // rapid calls for one item collapse into one request carrying its last percentage, while
        // items reported together each reach the server.
        progressJobs[contentId]?.cancel()
        progressJobs[contentId] = viewModelScope.launch {
            // Cancellation during this delay ends the job before any request is made, so
            // superseded updates of the same item never reach the repository.
            delay(300) // debounce
            try {
                val res = repository.updateLessonProgress(contentId, percentage)
                // The repository turns a cancellation into an Error, so a superseded send ends here.
                ensureActive()
                if (res is Resource.Error) {
                    // A missing message falls back to the default progress error text.
                    progressErrorLiveData.postValue(res.message ?: "خطا در ثبت پیشرفت درس")
                } else {
                    // Any non-Error result clears an earlier progress error.
                    progressErrorLiveData.postValue(null)
                }
            } catch (e: Exception) {
                // Rethrown so a cancelled job ends as cancelled instead of posting an error.
                if (e is CancellationException) throw e
                Log.e("LessonVM", "خطای غیرمنتظره در ویومدل: ${e.message}")
                progressErrorLiveData.postValue(e.message ?: "خطا در ثبت پیشرفت درس")
            }
        }
    }

    fun fetchFlashcardData(contentId: Int, flashCardId: Int) {
        viewModelScope.launch {
            try {
                when (val res = repository.getLmsFlashcardData(flashCardId)) {
                    is Resource.Success -> {
                        // A null payload ends the coroutine without posting anything.
                        val card = res.data ?: return@launch
                        // Reads the stored statuses for this content once, then matches each card
                        // by an id built from the content id and the card's index.
                        val progressList = flashcardProgressRepository.getProgressForContentSync(contentId)
                        card.cards.forEachIndexed { index, item ->
                            val cardId = FlashcardProgress.lmsCardId(contentId, index)
                            // Cards with no stored record get status 0.
                            item.localStatus = progressList.find { it.cardId == cardId }?.status ?: 0
                        }
                        flashcardLiveData.postValue(contentId to card)
                    }
                    is Resource.Error -> {
                        // Errors are only logged; observers receive no update.
                        Log.e("LMS_FLASHCARD", "خطا در دریافت فلش‌کارت: ${res.message}")
                    }
                    is Resource.Loading -> Unit
                }
            } catch (e: Exception) {
                Log.e("LMS_FLASHCARD", "خطای شبکه در فلش‌کارت: ${e.message}")
            }
        }
    }

    fun markFlashcardStatus(contentId: Int, cardIndex: Int, status: Int) {
        // Builds the id the same way as fetchFlashcardData, so a later fetch restores this status
        // onto the card at the same index.
        val cardId = FlashcardProgress.lmsCardId(contentId, cardIndex)
        flashcardProgressRepository.setStatus(cardId, contentId, status)
    }

    fun fetchMeetingDetails(contentId: Int, meetingId: Int) {
        viewModelScope.launch {
            try {
                val vConf = videoConferenceRepository.getMeetingDetails(meetingId)
                // A null result is handled like an exception: both post the content id to
                // meetingFetchFailedLiveData.
                if (vConf != null) {
                    meetingLiveData.postValue(contentId to vConf)
                } else {
                    Log.e("LMS_MEETING", "خطا در دریافت جلسه: meetingId=$meetingId")
                    meetingFetchFailedLiveData.postValue(contentId)
                }
            } catch (e: Exception) {
                Log.e("LMS_MEETING", "خطای شبکه در جلسه: ${e.message}")
                meetingFetchFailedLiveData.postValue(contentId)
            }
        }
    }
}
