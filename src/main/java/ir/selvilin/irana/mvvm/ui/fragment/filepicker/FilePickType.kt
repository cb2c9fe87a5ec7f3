package ir.selvilin.irana.mvvm.ui.fragment.filepicker

/**
 * The kind of file the user picked; it decides the preview a form field shows and whether a
 * video is compressed before upload.
 */
enum class FilePickType {
    IMAGE_FILE,
    VIDEO_FILE,
    VOICE_FILE,
    DOCUMENT_FILE
}
