/*
 * Keeps the files picked on the picker screen in selectedFiles. Uris are copied to cache on the IO
 * dispatcher and merged in, and single files can be removed or the whole list cleared.
 */
package ir.selvilin.irana.mvvm.ui.fragment.filepicker

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.mvvm.data.repository.filepicker.FilePickerRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the files picked so far on the picker screen. Uris are copied into the cache off the main
 * thread; with [multiSelect] off a new pick replaces the list.
 */
class FilePickerViewModel(
    private val appContext: Application,
    val filePickerRepository: FilePickerRepository
) : BaseViewModel(appContext) {

    var multiSelect = true
    val selectedFiles = MutableLiveData<List<FilePickerData>>(emptyList())

    fun addUris(uris: List<Uri>, pickType: FilePickType?) = viewModelScope.launch {
        val picked = withContext(Dispatchers.IO) {
            uris.mapNotNull { filePickerRepository.copyToCache(appContext, it, pickType) }
        }
        if (picked.isEmpty()) return@launch
        addFiles(picked)
    }

    fun addFiles(picked: List<FilePickerData>) {
        // With multi-select the current list is extended, skipping picks equal to one already
        // present; otherwise it starts empty and keeps only the last pick, e.g. picking [a, b]
        // leaves [b].
        val list = if (multiSelect) selectedFiles.value.orEmpty().toMutableList() else mutableListOf()
        picked.forEach { if (!list.contains(it)) list.add(it) }
        selectedFiles.value = if (multiSelect) list else list.takeLast(1)
    }

    fun removeFile(file: FilePickerData) {
        // Removes every entry equal to the file, not only the first.
        selectedFiles.value = selectedFiles.value.orEmpty().filter { it != file }
    }

    fun clear() {
        selectedFiles.value = emptyList()
    }
}
