/*
 * Starts the back camera once the camera provider is ready, binding a preview and a frame analyzer
 * to the view's lifecycle. Frames are decoded on a single background thread. The first success
 * sets handled and posts the text to the main thread, where the camera is released and the text is
 * shown and acted on. onDestroyView unbinds the camera and stops the thread.
 */
package ir.selvilin.irana.view.fragment.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FrgQrcodeBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A "QRCode" tile: the camera looks for a QR code; the first one read is shown, and an address
 * in it is opened (an app link by the app, a web address in a web page).
 */
class QrCodeFragment : BaseFragment() {

    lateinit var binding: FrgQrcodeBinding
    private lateinit var analysisExecutor: ExecutorService
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set on the analyzer thread when a code is decoded, so later frames are ignored; reset for
     * each new view.
     */
    private var handled = false

    companion object {
        fun newInstance(tileId: String): QrCodeFragment {
            return QrCodeFragment().apply {
                arguments = Bundle().apply { putString("tileId", tileId) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FrgQrcodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analysisExecutor = Executors.newSingleThreadExecutor()
        handled = false
        val providerFuture = ProcessCameraProvider.getInstance(requireContext())
        providerFuture.addListener({
            cameraProvider = providerFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.pvQrCodeCamera.surfaceProvider)
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            analysis.setAnalyzer(analysisExecutor) { image -> analyze(image) }
            try {
                // Clears use cases from any earlier binding before binding these two.
                cameraProvider?.unbindAll()
                cameraProvider?.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun analyze(image: ImageProxy) {
        try {
            // The finally block closes every frame, including skipped and undecoded ones; CameraX
            // sends the next frame only after the current one is closed.
            if (handled) return
            val text = decode(image) ?: return
            handled = true
            binding.root.post { onQrCodeRead(text) }
        } finally {
            image.close()
        }
    }

    /**
     * Reads a QR code from the luminance (Y) plane of a camera frame, or null when none is found.
     */
    private fun decode(image: ImageProxy): String? {
        val plane = image.planes[0]
        val buffer = plane.buffer
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        // The row stride is given as the data width because rows may be padded: a 640-wide frame
        // with a stride of 768 is read as 768-wide rows cropped to the first 640 columns.
        val source = PlanarYUVLuminanceSource(
            data, plane.rowStride, image.height, 0, 0, image.width, image.height, false
        )
        val reader = MultiFormatReader()
        reader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: Exception) {
            null
        }
    }

    fun onQrCodeRead(text: String) {
        if (!::binding.isInitialized) return
        binding.tvQrCodeResult.text = text
        // The camera is stopped after the first read, so scanning does not resume on this view.
        cameraProvider?.unbindAll()
        // An address the app handles itself comes first. Otherwise only http and https texts open
        // a web page, with a history entry added before it, and any other text is just shown.
        if (tryOpenSpecialUri(requireContext(), text)) return
        if (text.startsWith("http://") || text.startsWith("https://")) {
            MApp.dataParser.pageHistory?.add(createTileForHistory(text))
            mainViewModel.fragNavController?.pushFragmentSaveCurrent(WebFragment.newInstance(TileAdapterModel(text)))
        }
    }

    override fun onDestroyView() {
        cameraProvider?.unbindAll()
        // The executor is created only in onViewCreated, so it is shut down only if that ran.
        if (::analysisExecutor.isInitialized) analysisExecutor.shutdown()
        super.onDestroyView()
    }
}
