package ir.selvilin.irana.mvvm.other.enums

/**
 * State of a long-running step (e.g. a file upload of a form field).
 */
enum class ProcessStatus {
    LOADING, COMPLETE
}
