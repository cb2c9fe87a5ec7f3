package ir.selvilin.irana.mvvm.ui.fragment.filepicker

import java.io.File

/**
 * One picked file. A data class, so two picks of the same file with the same kind are equal and a
 * list of attachments skips the second one.
 */
data class FilePickerData(
    var file: File,
    var filePickType: FilePickType = FilePickType.DOCUMENT_FILE
)
