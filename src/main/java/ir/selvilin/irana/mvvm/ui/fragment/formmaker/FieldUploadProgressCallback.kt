/*
 * Forwards one field's upload progress percentages into the view model's uploadingProgress entry
 * for fieldName, skipping it when absent; completion is ignored.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.controller.myclasses.UploadRequestBody

internal class FieldUploadProgressCallback(
    private val viewModel: FormMakerViewModel,
    private val fieldName: String
) : UploadRequestBody.UploadCallback {
    override fun onProgressUpdate(percentage: Int) {
        (viewModel.uploadingProgress[fieldName])
            ?.postValue(percentage)
    }

    override fun onUploadComplete() {

    }
}
