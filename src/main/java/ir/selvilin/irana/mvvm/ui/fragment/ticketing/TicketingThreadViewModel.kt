/*
 * Holds the state for one support-ticket thread screen and runs the ticket calls on the repository
 * from viewModelScope. load stores the ticket id that reply and close later send. Attachments
 * gathered with addFiles and removeFile are uploaded one by one in reply, and their returned ids
 * go with the reply text. reply and close share the busy flag, so a new call is dropped while
 * either is running. Every failure lands in error until consumeError clears it.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketDetail
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketReplyRequest
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingResult
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class TicketingThreadViewModel @Inject constructor(
    private val repository: TicketingRepository
) : ViewModel() {

    /**
     * Stays 0 until load runs, so reply or close called before load send 0.
     */
    private var ticketId: Int = 0

    private val _detail = MutableLiveData<AppTicketDetail?>(null)
    val detail: LiveData<AppTicketDetail?> = _detail

    private val _attachments = MutableLiveData<List<FilePickerData>>(emptyList())
    val attachments: LiveData<List<FilePickerData>> = _attachments

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy

    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    /**
     * Passing showLoading false refreshes without raising loading, but loading is still set back
     * to false when the call ends.
     */
    fun load(id: Int, showLoading: Boolean = true) {
        ticketId = id
        viewModelScope.launch {
            if (showLoading) _loading.value = true
            when (val r = repository.getDetail(id)) {
                is TicketingResult.Ok -> _detail.value = r.data
                is TicketingResult.Err -> _error.value = r.message
            }
            _loading.value = false
        }
    }

    fun addFiles(files: List<FilePickerData>) {
        // Edits a copy and assigns it back, so observers get a new list.
        val current = _attachments.value.orEmpty().toMutableList()
        for (f in files) {
            // At most 5 attachments, each no larger than 30 MB
            if (current.size >= TicketingConsts.MAX_ATTACHMENTS) break
            // An oversized file sets the error but is skipped, and the remaining files are still
            // checked. For example, with 4 already attached and 3 picked, one is added and the
            // loop stops at the limit.
            if (f.file.length() > TicketingConsts.MAX_FILE_BYTES) {
                _error.value = "حجم فایل نباید بیشتر از ۳۰ مگابایت باشد"
                continue
            }
            current.add(f)
        }
        _attachments.value = current
    }

    fun removeFile(index: Int) {
        val current = _attachments.value.orEmpty().toMutableList()
        // An index out of range is ignored and the list is left as it is.
        if (index in current.indices) {
            current.removeAt(index)
            _attachments.value = current
        }
    }

    fun reply(body: String) {
        val text = body.trim()
        val files = _attachments.value.orEmpty()
        if (text.isEmpty() && files.isEmpty()) {
            _error.value = "متن پاسخ یا پیوست الزامی است"
            return
        }
        // Checked after validation, so an empty reply still reports its error while another call
        // is running.
        if (_busy.value == true) return

        viewModelScope.launch {
            _busy.value = true
            val fileIds = mutableListOf<Int>()
            // The first upload failure ends the whole reply. Ids already uploaded are dropped, and
            // the attachment list is kept for a retry.
            for (picked in files) {
                when (val up = repository.uploadFile(picked.file)) {
                    is TicketingResult.Ok -> fileIds.add(up.data.fileId)
                    is TicketingResult.Err -> {
                        _busy.value = false
                        _error.value = up.message
                        return@launch
                    }
                }
            }
            val req = AppTicketReplyRequest(
                body = text,
                fileIds = fileIds.ifEmpty { null }
            )
            when (val r = repository.reply(ticketId, req)) {
                is TicketingResult.Ok -> {
                    _detail.value = r.data
                    // Attachments are cleared only when the reply succeeds.
                    _attachments.value = emptyList()
                }
                is TicketingResult.Err -> _error.value = r.message
            }
            _busy.value = false
        }
    }

    fun close(note: String?) {
        if (_busy.value == true) return
        viewModelScope.launch {
            _busy.value = true
            // A blank note becomes null: "  " trims to "" and is dropped.
            val clean = note?.trim().takeIf { !it.isNullOrEmpty() }
            when (val r = repository.close(ticketId, clean)) {
                is TicketingResult.Ok -> _detail.value = r.data
                is TicketingResult.Err -> _error.value = r.message
            }
            _busy.value = false
        }
    }

    /**
     * Resets error to null so a message already shown is not shown again.
     */
    fun consumeError() { _error.value = null }
}
