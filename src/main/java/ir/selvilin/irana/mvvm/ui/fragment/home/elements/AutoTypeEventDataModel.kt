/*
 * Gson target for the event data JSON; every field may be null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

data class AutoTypeEventDataModel(
    val text: String?,
    val animation: String?,
    val speed: Int?,
    val isFullscreen: Boolean?
)
