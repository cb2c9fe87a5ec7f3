package ir.selvilin.irana.mvvm.util.zip

/** Progress of one ZipManager job; called on the worker thread. */
interface IZipCallback {
    fun onStart()
    fun onProgress(percentDone: Int)
    fun onFinish(success: Boolean)
}
