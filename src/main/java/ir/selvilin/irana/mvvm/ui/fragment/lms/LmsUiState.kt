/*
 * A closed set of screen states; only Error carries data, a message plus a vpnLikely flag that
 * defaults to false.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms

sealed class LmsUiState {
    object Idle : LmsUiState()
    object Loading : LmsUiState()
    data class Error(val message: String, val vpnLikely: Boolean = false) : LmsUiState()
    object Success : LmsUiState()
    object Empty : LmsUiState()
}
