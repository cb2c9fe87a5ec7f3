package ir.selvilin.irana.mvvm.data.models.constants

/**
 * Markers looked for in a file tile's contentType (e.g. "application/pdf", "image/png",
 * "application/epub+zip", "video/mp4", "audio/mpeg"); PDF_EXTENSION and EPUB_EXTENSION also name
 * the file kind in events and download dialogs.
 */
const val PDF_EXTENSION = "pdf"
const val IMAGE_EXTENSION = "image"
const val EPUB_EXTENSION = "epub"
const val VIDEOS_EXTENSION = "video"
const val AUDIO_EXTENSION = "audio"

/** Event name of a video tile pushed by the app hub. */
const val VIDEO_FROM_SIGNALR = "VIDEO_FROM_SIGNALR"
