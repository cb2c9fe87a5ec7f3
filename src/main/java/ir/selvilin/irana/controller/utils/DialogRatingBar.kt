/*
 * Builds a rating dialog in code each time showDialog runs. It holds the dialog that is open so
 * that dismiss can close it later.
 */
package ir.selvilin.irana.controller.utils

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import ir.selvilin.irana.R

/**
 * A dialog asking for a star rating and a comment on a tile; onSend gets the comment and stars.
 */
class DialogRatingBar(
    private val context: Context,
    private val title: String,
    private val onSend: (comment: String, rate: Float) -> Unit
) {

    private var dialog: AlertDialog? = null

    fun showDialog() {
        // With stepSize 1 only whole stars can be picked. If the user sends without touching the
        // bar, onSend gets 0.
        val ratingBar = RatingBar(context).apply {
            numStars = 5
            stepSize = 1f
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        val comment = EditText(context).apply { setHint(R.string.rate_comment_hint) }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The 16 dp padding is converted to pixels. At density 2.0 it becomes 32 px. The
            // bottom gets no padding.
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, 0)
            addView(ratingBar)
            addView(comment)
        }
        // Each call builds a new dialog and replaces the stored one. The cancel button has no
        // listener and only closes the dialog.
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(content)
            .setPositiveButton(R.string.rate_send) { _, _ ->
                onSend(comment.text.toString(), ratingBar.rating)
            }
            .setNegativeButton(R.string.rate_cancel, null)
            .show()
    }

    /**
     * This does nothing if showDialog has never run.
     */
    fun dismiss() {
        dialog?.dismiss()
    }
}
