package ir.selvilin.irana.mvvm.ui.fragment.filepicker

/**
 * Which sources the bottom picker offers, and whether more than one file may be taken.
 */
data class FilePickerConfigs(
    var camera: Boolean = true,
    var photo: Boolean = true,
    var file: Boolean = true,
    var video: Boolean = true,
    var voice: Boolean = true,
    var doucuments: Boolean = true,
    var multiSelect: Boolean = true
)
