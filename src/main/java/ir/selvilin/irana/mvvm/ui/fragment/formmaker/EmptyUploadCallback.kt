package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.controller.myclasses.UploadRequestBody

/** Upload callback that ignores progress and completion. */
internal class EmptyUploadCallback : UploadRequestBody.UploadCallback {
    /**
     * Both callbacks are no-ops, so progress and completion go unreported.
     */
    override fun onProgressUpdate(percentage: Int) {}
    override fun onUploadComplete() {}
}
