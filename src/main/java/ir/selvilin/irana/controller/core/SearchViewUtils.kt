package ir.selvilin.irana.controller.core

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * The main toolbar's search box.
 */
object SearchViewUtils {

    /**
     * Closes the search box: its text is cleared, the keyboard hidden and the toolbar's messenger
     * icon shown again when the settings show it.
     */
    @JvmStatic
    fun handleToolBar(
        context: Context,
        searchContainer: View,
        searchText: EditText,
        messengerIcon: View?,
        showMessageIcon: Boolean
    ) {
        searchText.setText("")
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchText.windowToken, 0)
        searchContainer.visibility = View.GONE
        messengerIcon?.visibility = if (showMessageIcon) View.VISIBLE else View.GONE
    }
}
