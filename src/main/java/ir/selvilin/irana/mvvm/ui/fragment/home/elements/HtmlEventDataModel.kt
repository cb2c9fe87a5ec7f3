package ir.selvilin.irana.mvvm.ui.fragment.home.elements

/**
 * HTML content with a fullscreen flag; both fields may be null.
 */
data class HtmlEventDataModel(
    val htmlContent: String?,
    val isFullscreen: Boolean?
)
