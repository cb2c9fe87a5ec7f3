/*
 * Callback that closes the given MainActivity through finish when invoked.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

private class ObserveChangeBaseUrlFinishAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
