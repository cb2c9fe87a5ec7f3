/*
 * Callback that the dialog's host implements to learn when the rating dialog closes.
 */
package ir.selvilin.irana.mvvm.ui.fragment.rate

interface RateBottomRel {
    fun dialogClose()

}
