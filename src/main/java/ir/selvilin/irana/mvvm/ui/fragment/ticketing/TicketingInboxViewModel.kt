/*
 * Holds the state of a paged, filterable and searchable ticket inbox and exposes it as LiveData.
 * load(true) starts again from the first page and increments a generation counter. load(false)
 * fetches the next page and appends it. refresh, setFilter and the debounced setKeyword all end in
 * load(true). Each request reads the selected filter chip's status and the current keyword.
 * Responses from requests that a later reset made stale are dropped, errors stay in error until
 * consumeError clears them, and auth failures also set needsLogin.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketListItem
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingResult
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class TicketingInboxViewModel @Inject constructor(
    private val repository: TicketingRepository,
) : ViewModel() {

    private val _items = MutableLiveData<List<AppTicketListItem>>(emptyList())
    val items: LiveData<List<AppTicketListItem>> = _items

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _refreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean> = _refreshing

    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    private val _needsLogin = MutableLiveData(false)
    val needsLogin: LiveData<Boolean> = _needsLogin

    /**
     * Filter ids map to statuses through TicketingUi.filterChips, and an id with no matching chip
     * sends a null status.
     */
    private val _selectedFilter = MutableLiveData("all")
    val selectedFilter: LiveData<String> = _selectedFilter

    private var page = 1
    private var total = 0
    private var keyword: String? = null
    private var loadingMore = false
    private var searchJob: Job? = null
    /**
     * Incremented on every reset. Each request remembers the value at launch, so only responses to
     * the latest reset are applied.
     */
    private var generation = 0

    fun load(reset: Boolean = true) {
        if (reset) {
            page = 1
            total = 0
            generation++
            loadingMore = false
        } else {
            if (loadingMore) return
            val size = _items.value?.size ?: 0
            // Paging stops once the list holds total items. A total of 0 means no page has
            // succeeded yet, so paging is still allowed. With 40 items and a total of 40, the call
            // returns.
            if (size >= total && total > 0) return
            page++
        }

        val gen = generation
        viewModelScope.launch {
            // The full loading indicator appears only when nothing is shown yet; otherwise the
            // current list stays visible.
            if (reset && _items.value.isNullOrEmpty()) _loading.value = true
            if (!reset) loadingMore = true

            val status = TicketingUi.filterChips.firstOrNull { it.id == _selectedFilter.value }?.status
            val result = repository.listMine(page, TicketingConsts.PAGE_SIZE, status, keyword)
            // A response started before a newer reset belongs to an older list and is dropped.
            if (gen != generation) return@launch
            when (result) {
                is TicketingResult.Ok -> {
                    total = result.data.total
                    _needsLogin.value = false
                    val next = if (reset) result.data.items else _items.value.orEmpty() + result.data.items
                    _items.value = next
                }
                is TicketingResult.Err -> {
                    // Undoes the page increment so the next load(false) retries the same page. A
                    // failed page 3 goes back to 2, and the page never drops below 1.
                    if (reset) page = 1 else page = (page - 1).coerceAtLeast(1)
                    if (result.isAuthError()) _needsLogin.value = true
                    _error.value = result.message
                }
            }
            // These flags are cleared after both outcomes, but not when a stale response returns
            // early.
            _loading.value = false
            _refreshing.value = false
            loadingMore = false
        }
    }

    fun refresh() {
        _refreshing.value = true
        load(true)
    }

    fun setFilter(id: String) {
        if (_selectedFilter.value == id) return
        _selectedFilter.value = id
        load(true)
    }

    fun setKeyword(text: String) {
        searchJob?.cancel()
        // Debounce typing before reloading
        searchJob = viewModelScope.launch {
            // Each keystroke cancels the pending job, so a reload happens only after 400 ms
            // without typing. Blank text becomes null, and an unchanged keyword does not reload.
            delay(400)
            val next = text.trim().takeIf { it.isNotEmpty() }
            if (keyword == next) return@launch
            keyword = next
            load(true)
        }
    }

    fun consumeError() {
        _error.value = null
    }

    // Auth failures are recognised by code -1 and the server's message text
    private fun TicketingResult.Err.isAuthError() =
        code == -1 && (message.contains("تایید") || message.contains("کاربر یافت نشد"))
}
