/*
 * Builds a plain alert dialog from string arguments, with an OK button that only closes it.
 */
package ir.selvilin.irana.v2.ui.program

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Shows one diet or exercise program: its "title", "date" and "description" arguments.
 */
class ProgramShowDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString("title").orEmpty()
        val date = arguments?.getString("date").orEmpty()
        // A missing bundle or key yields an empty string; an empty date is left out, otherwise the
        // message is the date, a blank line, then the description.
        val description = arguments?.getString("description").orEmpty()
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(if (date.isEmpty()) description else "$date\n\n$description")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
