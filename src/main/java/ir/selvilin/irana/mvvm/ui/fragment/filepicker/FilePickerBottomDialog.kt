/*
 * Offers picking sources as rows of a bottom sheet and returns the picked files to the caller's
 * listener. Gallery, video, audio and file rows launch the system content picker with a MIME
 * filter, for one or many files per configs. The camera row photographs into a cache file exposed
 * through a FileProvider uri. Content picks are copied on the IO dispatcher, tagged with the pick
 * type recorded at launch, then sent, and the sheet is dismissed.
 */
package ir.selvilin.irana.mvvm.ui.fragment.filepicker

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.repository.filepicker.FilePickerRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bottom sheet offering the sources [FilePickerConfigs] enables. A pick is copied into the app
 * cache, handed to [FilePickerRel] and the sheet closes.
 */
class FilePickerBottomDialog : BottomSheetDialogFragment() {

    interface FilePickerRel {
        fun sendSelectedFiles(fileList: List<FilePickerData>)
    }

    /**
     * Set only by newInstance; the default enables every source with multi-select on.
     */
    private var configs = FilePickerConfigs()
    private var filePickerRel: FilePickerRel? = null
    private val repository = FilePickerRepository()
    /**
     * Recorded by openContent and read when the copy runs; null for the generic file row.
     */
    private var pendingPickType: FilePickType? = null
    /**
     * The file the camera was asked to write to; kept across the launch because TakePicture only
     * reports success.
     */
    private var cameraOutput: File? = null

    /**
     * Launchers are registered as property initializers, during construction, because
     * activity-result registration must happen before the fragment is created.
     */
    private val singleContentLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) deliver(listOf(uri))
        }

    private val multipleContentLauncher =
        registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
            if (!uris.isNullOrEmpty()) deliver(uris)
        }

    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            val out = cameraOutput
            // A cancelled or failed capture leaves the sheet open with nothing sent.
            if (saved == true && out != null && out.exists()) {
                filePickerRel?.sendSelectedFiles(listOf(FilePickerData(out, FilePickType.IMAGE_FILE)))
                dismiss()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates has lost its caller's listener and configs, so it closes
        // rather than offer sources whose picks would go nowhere.
        if (filePickerRel == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.partial_bottom_file_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindSource(view, R.id.ll_attach_camera, configs.camera) { openCamera() }
        bindSource(view, R.id.ll_attach_type_image, configs.photo) {
            openContent(FilePickType.IMAGE_FILE, "image/*")
        }
        bindSource(view, R.id.ll_attach_type_video, configs.video) {
            openContent(FilePickType.VIDEO_FILE, "video/*")
        }
        bindSource(view, R.id.ll_attach_type_voice, configs.voice) {
            openContent(FilePickType.VOICE_FILE, "audio/*")
        }
        // "file" takes any type; "documents" narrows to document types.
        bindSource(view, R.id.ll_attach_type_file, configs.file || configs.doucuments) {
            openContent(null, if (configs.file) "*/*" else "application/*")
        }
    }

    /**
     * A missing row is skipped; a disabled row is hidden but keeps its listener.
     */
    private fun bindSource(root: View, id: Int, enabled: Boolean, onClick: () -> Unit) {
        val row = root.findViewById<View>(id) ?: return
        row.visibility = if (enabled) View.VISIBLE else View.GONE
        row.setOnClickListener { onClick() }
    }

    private fun openContent(pickType: FilePickType?, mime: String) {
        pendingPickType = pickType
        if (configs.multiSelect) multipleContentLauncher.launch(mime) else singleContentLauncher.launch(mime)
    }

    private fun openCamera() {
        try {
            // The timestamped name keeps each capture in a new file inside the repository's
            // picked-files folder.
            val out = File(repository.pickedFolder(requireContext()), "camera_${System.currentTimeMillis()}.jpg")
            cameraOutput = out
            // getUriForFile throws when no provider with this authority covers the file; the catch
            // then clears cameraOutput and no camera opens.
            val target: Uri = FileProvider.getUriForFile(
                requireContext(), "${requireContext().packageName}.provider", out
            )
            cameraLauncher.launch(target)
        } catch (e: Exception) {
            cameraOutput = null
        }
    }

    private fun deliver(uris: List<Uri>) {
        // The application context is taken up front so the copy does not depend on the fragment
        // staying attached while it runs.
        val context = requireContext().applicationContext
        lifecycleScope.launch {
            val picked = withContext(Dispatchers.IO) {
                // Uris the repository cannot copy yield null and are dropped; if none survive, the
                // listener is not called but the sheet still closes.
                uris.mapNotNull { repository.copyToCache(context, it, pendingPickType) }
            }
            if (picked.isNotEmpty()) filePickerRel?.sendSelectedFiles(picked)
            // isAdded guards against dismissing after the fragment was removed while copying.
            if (isAdded) dismiss()
        }
    }

    companion object {
        fun newInstance(configs: FilePickerConfigs, filePickerRel: FilePickerRel): FilePickerBottomDialog {
            return FilePickerBottomDialog().apply {
                this.configs = configs
                this.filePickerRel = filePickerRel
                arguments = Bundle()
            }
        }
    }
}
