/*
 * Relays one field's video-compression callbacks into the view model's per-field maps, keyed by
 * fieldName: progress percentages while running, then a COMPLETE status and a fieldName trigger on
 * success or failure.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.other.enums.ProcessStatus
import ir.selvilin.irana.mvvm.util.videoCompressor.VideoCompress

import java.io.File

internal class CompressFileListener(
    private val viewModel: FormMakerViewModel,
    private val fieldName: String,
    private val descPath: String
) : VideoCompress.CompressListener{
    override fun onStart() {

    }
    override fun onSuccess() {
        (viewModel.fieldFileValue[fieldName])?.let {
            // Only success swaps the field's file for the compressed output at descPath; a field
            // absent from the map is skipped.
            it.file = File(descPath)
        }
        (viewModel.compressFileStatus[fieldName])?.let {
            it.postValue(ProcessStatus.COMPLETE)
        }
        viewModel.compressFileCompleteTrigger.postValue(fieldName)
    }

    override fun onFail() {
        (viewModel.compressFileStatus[fieldName])?.let {
            it.postValue(ProcessStatus.COMPLETE)
        }
        viewModel.compressFileCompleteTrigger.postValue(fieldName)
    }

    override fun onProgress(percent: Float) {
        (viewModel.compressProgress[fieldName])
            ?.postValue(percent)
    }
}
