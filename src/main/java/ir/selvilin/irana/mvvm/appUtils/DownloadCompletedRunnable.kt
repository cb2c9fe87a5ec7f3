/*
 * Wraps one downloadCompleted call, with its arguments fixed at construction, as a Runnable.
 */
package ir.selvilin.irana.mvvm.appUtils

class DownloadCompletedRunnable(
    private val fileName: String,
    private val folder: String,
    private val accessId: Int
) : Runnable {
    override fun run() {
        downloadCompleted(fileName, folder, accessId)
    }
}
