/*
 * Drives ticket creation. ensureRecipients loads the recipient units and decides whether a unit
 * picker is needed. addFiles and removeFile edit the attachment list. submit checks the title,
 * uploads each attachment in order to collect file ids, and then sends the create request. busy,
 * error and created are LiveData results; error and created are cleared only through consumeError
 * and consumeCreated.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketCreateRequest
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketDetail
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketRecipient
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingResult
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class TicketingCreateViewModel @Inject constructor(
    private val repository: TicketingRepository,
) : ViewModel() {

    private val _units = MutableLiveData<List<AppTicketRecipient>>(emptyList())
    val units: LiveData<List<AppTicketRecipient>> = _units

    private val _showPicker = MutableLiveData(false)
    val showPicker: LiveData<Boolean> = _showPicker

    private val _attachments = MutableLiveData<List<FilePickerData>>(emptyList())
    val attachments: LiveData<List<FilePickerData>> = _attachments

    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy

    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    private val _created = MutableLiveData<AppTicketDetail?>(null)
    val created: LiveData<AppTicketDetail?> = _created

    /** When exactly one unit is available, picker can be hidden. */
    var autoSelectSingle: Int? = null
        /**
         * Only ensureRecipients writes this. It holds the sole unit's id, or null when there are
         * zero or several units, and submit falls back to it when no unit is passed.
         */
        private set

    /**
     * Set only after a successful load, so a failed fetch is retried on the next call.
     */
    private var loadedRecipients = false

    fun ensureRecipients() {
        if (loadedRecipients) return
        viewModelScope.launch {
            when (val res = repository.recipients()) {
                is TicketingResult.Ok -> {
                    loadedRecipients = true
                    _units.value = res.data.units
                    // The picker is shown only when the server allows it and there is more than
                    // one unit. With one unit it stays hidden even if showPicker is true.
                    _showPicker.value = res.data.showPicker && res.data.units.size > 1
                    autoSelectSingle = res.data.units.singleOrNull()?.id
                }
                is TicketingResult.Err -> _error.value = res.message
            }
        }
    }

    fun addFiles(files: List<FilePickerData>) {
        // Copies the current list so observers receive a new list instance.
        val list = (_attachments.value ?: emptyList()).toMutableList()
        for (f in files) {
            // Enforces the cap. With 4 files attached and 3 picked, only the first new file is
            // kept and the rest are dropped without an error.
            if (list.size >= TicketingConsts.MAX_ATTACHMENTS) break
            // An oversized file is skipped with an error message, and the loop goes on to the
            // remaining files.
            if (f.file.length() > TicketingConsts.MAX_FILE_BYTES) {
                _error.value = "حجم فایل نباید بیشتر از ۳۰ مگابایت باشد"
                continue
            }
            list.add(f)
        }
        _attachments.value = list
    }

    fun removeFile(index: Int) {
        val list = (_attachments.value ?: emptyList()).toMutableList()
        // An out-of-range index changes nothing and posts no update.
        if (index in list.indices) {
            list.removeAt(index)
            _attachments.value = list
        }
    }

    fun submit(title: String, body: String, unitId: Int?, sourceTileId: Int?) {
        val t = title.trim()
        if (t.isEmpty()) {
            _error.value = "عنوان الزامی است"
            return
        }
        val current = _busy.value
        // Ignores repeat taps while a submission is running.
        if (current == true) return
        viewModelScope.launch {
            _busy.value = true
            val fileIds = mutableListOf<Int>()
            // Uploads run one at a time. The first failure aborts the whole submission, so create
            // is never called.
            for (f in _attachments.value ?: emptyList()) {
                when (val up = repository.uploadFile(f.file)) {
                    is TicketingResult.Ok -> fileIds.add(up.data.fileId)
                    is TicketingResult.Err -> {
                        _busy.value = false
                        _error.value = up.message
                        return@launch
                    }
                }
            }
            // An explicit unit wins. Otherwise the sole loaded unit is used, if there is one.
            val resolvedUnit = unitId ?: autoSelectSingle
            // Non-positive ids and an empty id list are sent as null. For example, unitId 0 gives
            // recipientAccessGroupId null.
            val req = AppTicketCreateRequest(
                title = t,
                body = body.trim(),
                recipientAccessGroupId = resolvedUnit?.takeIf { it > 0 },
                sourceTileId = sourceTileId?.takeIf { it > 0 },
                fileIds = fileIds.takeIf { it.isNotEmpty() },
            )
            when (val res = repository.create(req)) {
                is TicketingResult.Ok -> _created.value = res.data
                is TicketingResult.Err -> _error.value = res.message
            }
            // Runs after both create outcomes. The upload-failure path clears busy itself before
            // returning.
            _busy.value = false
        }
    }

    /**
     * LiveData redelivers its latest value to new observers, so these reset calls stop an error or
     * result from being handled twice.
     */
    fun consumeError() { _error.value = null }
    fun consumeCreated() { _created.value = null }
}
