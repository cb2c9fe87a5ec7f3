/*
 * Holds the state of a month calendar screen as LiveData and rebuilds it from the repository
 * whenever the anchored month, the calendar system or the saved events change. Most navigation
 * calls end in refreshMonth. It recomputes the month header and range, replaces the single running
 * range observer, and starts a sync whose result sets the offline hint. Each list the observer
 * emits becomes the month's events and is filtered to the selected day for the agenda, so
 * selectDay only has to refilter. initArgs performs the first refresh and decides whether
 * occasions are loaded and exposed.
 */
package ir.selvilin.irana.mvvm.ui.fragment.usercalendar

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.OccasionDto
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarRepository

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class UserCalendarViewModel @Inject constructor(
    private val repository: UserCalendarRepository
) : ViewModel() {

    /**
     * Starts from the repository's stored preference; wherever it is read below, a null value
     * counts as true.
     */
    private val _useJalali = MutableLiveData(repository.useJalali())
    val useJalali: LiveData<Boolean> = _useJalali

    /**
     * Any instant inside the displayed month, not necessarily its first day; the month range,
     * header and cells are all derived from it.
     */
    private val _anchorMillis = MutableLiveData(System.currentTimeMillis())
    val anchorMillis: LiveData<Long> = _anchorMillis

    /**
     * Every assignment normalizes the selected day to the start of its day.
     */
    private val _selectedDayMillis = MutableLiveData(UserCalendarDateHelper.startOfDayMillis(System.currentTimeMillis()))
    val selectedDayMillis: LiveData<Long> = _selectedDayMillis

    private val _monthEvents = MutableLiveData<List<UserCalendarEventEntity>>(emptyList())
    val monthEvents: LiveData<List<UserCalendarEventEntity>> = _monthEvents

    private val _agendaEvents = MutableLiveData<List<UserCalendarEventEntity>>(emptyList())
    val agendaEvents: LiveData<List<UserCalendarEventEntity>> = _agendaEvents

    private val _monthHeader = MutableLiveData("")
    val monthHeader: LiveData<String> = _monthHeader

    private val _agendaHeader = MutableLiveData("")
    val agendaHeader: LiveData<String> = _agendaHeader

    private val _offlineHint = MutableLiveData<String?>(null)
    val offlineHint: LiveData<String?> = _offlineHint

    private val _syncToDevice = MutableLiveData(repository.syncToDeviceEnabled())
    val syncToDevice: LiveData<Boolean> = _syncToDevice

    private val _occasions = MutableLiveData<List<OccasionDto>>(emptyList())
    val occasions: LiveData<List<OccasionDto>> = _occasions

    /**
     * Kept so refreshMonth can cancel the previous month's observer before starting a new one.
     */
    private var observeJob: Job? = null
    /**
     * Set only by initArgs; while false, occasionDayKeys returns an empty set even if occasions
     * were loaded.
     */
    private var showOccasions: Boolean = false

    fun initArgs(showOccasions: Boolean) {
        this.showOccasions = showOccasions
        refreshMonth()
        if (showOccasions) {
            viewModelScope.launch {
                _occasions.value = repository.loadOccasions()
            }
        }
    }

    fun toggleJalali() {
        // The preference is persisted before the LiveData changes, and refreshMonth then redraws
        // the month in the new system.
        val next = !(_useJalali.value ?: true)
        repository.setUseJalali(next)
        _useJalali.value = next
        refreshMonth()
    }

    fun goToday() {
        val now = System.currentTimeMillis()
        _anchorMillis.value = now
        _selectedDayMillis.value = UserCalendarDateHelper.startOfDayMillis(now)
        refreshMonth()
    }

    /**
     * Moves the anchor by delta months in the active calendar system, for example -1 for the
     * previous month; the selected day stays unchanged.
     */
    fun shiftMonth(delta: Int) {
        val jalali = _useJalali.value ?: true
        val next = UserCalendarDateHelper.shiftMonth(_anchorMillis.value ?: System.currentTimeMillis(), delta, jalali)
        _anchorMillis.value = next
        refreshMonth()
    }

    /**
     * Refilters only the cached month events; it neither queries the repository nor moves the
     * anchor.
     */
    fun selectDay(dayMillis: Long) {
        _selectedDayMillis.value = UserCalendarDateHelper.startOfDayMillis(dayMillis)
        updateAgendaFromMonth()
    }

    fun refreshMonth() {
        val jalali = _useJalali.value ?: true
        val anchor = _anchorMillis.value ?: System.currentTimeMillis()
        _monthHeader.value = UserCalendarDateHelper.formatHeader(anchor, jalali)
        val (start, end) = UserCalendarDateHelper.monthRangeMillis(anchor, jalali)
        // Only one month observer is kept alive at a time
        observeJob?.cancel()
        // Each emission from the range flow replaces the month list and then refilters the agenda
        // for the selected day.
        observeJob = viewModelScope.launch {
            repository.observeRange(start, end).collectLatest { list ->
                _monthEvents.value = list
                updateAgendaFromMonth()
            }
        }
        // The next refresh does not cancel this sync; a false result shows the offline hint and
        // true clears it.
        viewModelScope.launch {
            val online = repository.syncRange(start, end)
            _offlineHint.value = if (!online) "آفلاین — ذخیره محلی" else null
        }
    }

    private fun updateAgendaFromMonth() {
        val jalali = _useJalali.value ?: true
        // With no selected day, the agenda is left as it was.
        val selected = _selectedDayMillis.value ?: return
        _agendaHeader.value = UserCalendarDateHelper.formatDayLabel(selected, jalali)
        val dayStart = UserCalendarDateHelper.startOfDayMillis(selected)
        val dayEnd = UserCalendarDateHelper.endOfDayMillis(selected)
        // The range includes both ends, and events are matched only by start time, so one that
        // began the previous day is not listed.
        _agendaEvents.value = (_monthEvents.value ?: emptyList()).filter {
            it.startAtMillis in dayStart..dayEnd
        }
    }

    fun setSyncToDevice(enabled: Boolean) {
        repository.setSyncToDevice(enabled)
        _syncToDevice.value = enabled
    }

    fun isSyncToDeviceEnabled(): Boolean = repository.syncToDeviceEnabled()

    /**
     * Moves the selection and the anchor to the saved event's start and fills the month at once
     * from a one-off query. refreshMonth then restarts observation and sync for that month.
     */
    suspend fun saveEvent(entity: UserCalendarEventEntity, isNew: Boolean): UserCalendarEventEntity {
        val saved = repository.upsertLocal(entity, isNew)
        _selectedDayMillis.value = UserCalendarDateHelper.startOfDayMillis(saved.startAtMillis)
        _anchorMillis.value = saved.startAtMillis
        val jalali = _useJalali.value ?: true
        val (start, end) = UserCalendarDateHelper.monthRangeMillis(saved.startAtMillis, jalali)
        _monthHeader.value = UserCalendarDateHelper.formatHeader(saved.startAtMillis, jalali)
        _monthEvents.value = repository.listRange(start, end)
        updateAgendaFromMonth()
        refreshMonth()
        return saved
    }

    suspend fun deleteEvent(localId: Long) {
        repository.deleteLocal(localId)
        refreshMonth()
    }

    suspend fun getEvent(localId: Long): UserCalendarEventEntity? = repository.getByLocalId(localId)

    fun monthCells(): List<Long?> {
        val jalali = _useJalali.value ?: true
        val anchor = _anchorMillis.value ?: System.currentTimeMillis()
        return UserCalendarDateHelper.buildMonthCells(anchor, jalali)
    }

    /**
     * Several events on one day collapse to a single key.
     */
    fun daysWithEvents(): Set<String> {
        val list = _monthEvents.value ?: emptyList()
        return list.map { UserCalendarDateHelper.dayKey(it.startAtMillis) }.toSet()
    }

    fun occasionDayKeys(): Set<String> {
        if (!showOccasions) return emptySet()
        val list = _occasions.value ?: emptyList()
        // Takes the first ten characters of date, falling back to eventDate only when date is
        // null; occasions with neither are dropped.
        return list.mapNotNull { occ ->
            occ.date?.take(10) ?: occ.eventDate?.take(10)
        }.toSet()
    }
}
