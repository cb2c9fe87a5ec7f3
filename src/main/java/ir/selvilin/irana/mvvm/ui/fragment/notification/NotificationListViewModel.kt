/*
 * Keeps the paged message list, a loading flag and a one-shot error as LiveData for the fragment.
 * Each load captures nextPage, fetches it and appends only ids not already shown. It then advances
 * nextPage and, from the page size, decides isLastPage. The init block starts the first load as
 * soon as the view model is created.
 */
package ir.selvilin.irana.mvvm.ui.fragment.notification

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.mvvm.data.repository.main.MainRepository
import ir.selvilin.irana.mvvm.util.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The user's server messages (api/ClientApi/GetUserMessages), loaded page by page (page numbers
 * start at 1). A page shorter than PAGE_SIZE ends the list. Marking as read updates the server and
 * the rows already shown.
 */
@HiltViewModel
class NotificationListViewModel @Inject constructor(
    app: Application,
    private val mainRepository: MainRepository
) : AndroidViewModel(app) {

    private val _notifications = MutableLiveData<List<NotificationItem>>(emptyList())
    val notifications: LiveData<List<NotificationItem>> = _notifications

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /** One-shot error text; the fragment clears it after showing it. */
    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    /**
     * This is the page number to request next. It advances only after a successful page.
     */
    private var nextPage = 1
    /**
     * Holds the running load, so that a refresh can cancel it.
     */
    private var loadJob: Job? = null
    var isLastPage = false
        private set

    init {
        loadFirstPage()
    }

    fun loadFirstPage() {
        nextPage = 1
        isLastPage = false
        loadNextPage(replace = true)
    }

    fun loadNextPage(replace: Boolean = false) {
        // Plain page requests are dropped while a load runs or after the last page. A replace call
        // from loadFirstPage always goes through.
        if (!replace && (_isLoading.value == true || isLastPage)) return
        loadJob?.cancel()
        _isLoading.value = true
        val page = nextPage
        loadJob = viewModelScope.launch {
            val result = mainRepository.getNotificationList(page, PAGE_SIZE)
            // If this job was cancelled by a newer load while the request ran, this throws. The
            // stale page then never overwrites the newer list or clears its loading flag.
            ensureActive()
            when (result) {
                is Resource.Success -> {
                    val items = result.data.orEmpty()
                    val current = if (replace) emptyList() else _notifications.value.orEmpty()
                    // Ids already shown are skipped. A row that moved onto the next server page
                    // appears only once.
                    val known = current.map { it.id }.toHashSet()
                    _notifications.value = current + items.filter { it.id !in known }
                    // With a PAGE_SIZE of 20, a page of 13 ends the list. A page of exactly 20
                    // allows one more request, which may come back empty.
                    isLastPage = items.size < PAGE_SIZE
                    nextPage = page + 1
                }
                is Resource.Error -> _error.value = result.message
                else -> Unit
            }
            // The flag is cleared after both success and error.
            _isLoading.value = false
        }
    }

    /**
     * Marks one message as read. The row turns read at once; the server call follows and a failure
     * is only reported.
     */
    fun markMessageAsRead(item: NotificationItem, onDone: () -> Unit = {}) {
        if (item.isRead) return
        // This update happens before the server call, so a failed call leaves the row shown as
        // read.
        _notifications.value = _notifications.value.orEmpty().map {
            if (it.id == item.id) it.copy(isRead = true) else it
        }
        viewModelScope.launch {
            try {
                mainRepository.markMessageAsRead(item.id)
            } catch (e: Exception) {
                _error.value = e.message
            }
            // onDone runs whether or not the server call failed.
            onDone()
        }
    }

    fun markAllAsRead(onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            val ok = mainRepository.markAllNotificationsAsRead()
            if (ok) {
                // The rows change only when the server reports success. Either way the caller gets
                // the outcome through onDone.
                _notifications.value = _notifications.value.orEmpty().map { it.copy(isRead = true) }
            }
            onDone(ok)
        }
    }

    fun errorShown() {
        _error.value = null
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
