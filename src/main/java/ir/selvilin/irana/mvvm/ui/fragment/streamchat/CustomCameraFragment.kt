/*
 * A full-screen CameraX capture screen: a tap on the shutter saves a JPEG to the cache directory,
 * and holding it for half a second (when video is allowed) records an SD MP4 with audio for at
 * most 60 seconds. Each finished capture swaps the live camera for a preview, using Glide for
 * images and ExoPlayer for videos. Confirming publishes the uri and type as a fragment result
 * under RESULT_KEY and posts ON_BACK_PRESS on EventBus; retrying clears the capture and restores
 * the camera. startCamera must finish binding before a photo or recording can start.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import ir.selvilin.irana.R
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus

class CustomCameraFragment : Fragment() {
    private lateinit var videoProgressBar: ProgressBar
    private lateinit var previewContainer: FrameLayout
    private lateinit var imagePreviewView: ImageView
    private lateinit var videoPreviewView: PlayerView
    private lateinit var confirmationButtons: LinearLayout
    private lateinit var llConfirm: View
    private lateinit var sendButton: ImageButton
    private lateinit var retryButton: ImageButton
    private lateinit var llRetry: View
    private var player: ExoPlayer? = null
    private lateinit var previewView: PreviewView
    private lateinit var shutterButton: ImageButton
    private lateinit var closeButton: ImageButton
    private lateinit var flashButton: ImageButton
    private lateinit var gridButton: ImageButton
    private lateinit var flipCameraButton: ImageButton
    private lateinit var topControls: View
    private lateinit var captureHint: TextView
    private lateinit var gridOverlay: View

    private var imageCapture: ImageCapture? = null
    private lateinit var videoCapture: VideoCapture<Recorder>
    private var activeRecording: Recording? = null
    private var camera: Camera? = null

    private lateinit var cameraExecutor: ExecutorService
    private var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * Milliseconds a finger must stay on the shutter before recording starts; releasing earlier
     * takes a photo instead.
     */
    private val longPressDuration = 500L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by startRecording before the recorder starts and cleared by stopRecording; the touch
     * handler reads it to choose between stopping a video and taking a photo.
     */
    private var isRecording = false
    private var longPressRunnable: Runnable? = null
    /**
     * Read from arguments in onCreate; false disables long-press recording and hides the capture
     * hint.
     */
    private var allowVideo = true
    private var recordingTimer: CountDownTimer? = null

    /**
     * Cycles AUTO, ON, OFF; it is passed to ImageCapture for photos, and during video only ON
     * lights the torch.
     */
    private var flashMode = ImageCapture.FLASH_MODE_AUTO
    private var gridEnabled = false

    /**
     * Set by showPreview and cleared by hidePreview; mediaType is "image" or "video", and
     * confirmAndReturn does nothing while mediaUri is null.
     */
    private var mediaUri: Uri? = null
    private var mediaType: String? = null

    /**
     * Only Finalize is handled; it arrives once a recording ends, whether from release of the
     * shutter, the 60-second timer or a recorder error.
     */
    private val videoRecordEventConsumer = Consumer<VideoRecordEvent> { event ->
        if (event is VideoRecordEvent.Finalize) {
            // Called again here so the UI and torch reset even when the recorder ended on its own;
            // a repeat call finds activeRecording already null.
            stopRecording()
            // A failed recording, or one ending after the fragment is detached, never opens the
            // preview; the toast and hint are shown only for an error while still attached.
            if (event.hasError() || !isAdded) {
                if (event.hasError() && isAdded) {
                    Toast.makeText(context, "خطا در ضبط ویدیو", Toast.LENGTH_SHORT).show()
                    if (allowVideo) captureHint.visibility = View.VISIBLE
                }
                return@Consumer
            }
            showPreview(event.outputResults.outputUri, "video")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true both when arguments are absent and when the key is missing.
        allowVideo = arguments?.getBoolean(ARG_ALLOW_VIDEO, true) ?: true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        previewView = view.findViewById(R.id.camera_preview_view)
        shutterButton = view.findViewById(R.id.button_shutter)
        closeButton = view.findViewById(R.id.button_close_camera)
        flashButton = view.findViewById(R.id.button_flash)
        gridButton = view.findViewById(R.id.button_grid)
        flipCameraButton = view.findViewById(R.id.button_flip_camera)
        topControls = view.findViewById(R.id.top_controls)
        captureHint = view.findViewById(R.id.tv_capture_hint)
        gridOverlay = view.findViewById(R.id.grid_overlay)
        videoProgressBar = view.findViewById(R.id.video_progress_bar)
        previewContainer = view.findViewById(R.id.preview_container)
        imagePreviewView = view.findViewById(R.id.image_preview_view)
        videoPreviewView = view.findViewById(R.id.video_preview_view)
        confirmationButtons = view.findViewById(R.id.confirmation_buttons)
        sendButton = view.findViewById(R.id.button_send)
        retryButton = view.findViewById(R.id.button_retry)
        llConfirm = view.findViewById(R.id.ll_confirm)
        llRetry = view.findViewById(R.id.ll_retry)
        // The hint and the 0.55 grid alpha match the initial allowVideo and gridEnabled = false;
        // toggleGrid uses the same dimmed value.
        captureHint.visibility = if (allowVideo) View.VISIBLE else View.GONE
        gridButton.alpha = 0.55f
        updateFlashIcon()

        cameraExecutor = Executors.newSingleThreadExecutor()
        // Binding is asynchronous, so imageCapture stays null and shutter taps do nothing until
        // the provider listener has run.
        startCamera()
        setupClickListeners()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupClickListeners() {
        closeButton.setOnClickListener {
            EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
        }
        sendButton.setOnClickListener {
            confirmAndReturn()
        }
        llConfirm.setOnClickListener {
            confirmAndReturn()
        }
        retryButton.setOnClickListener {
            hidePreview()
        }
        llRetry.setOnClickListener {
            hidePreview()
        }
        flashButton.setOnClickListener {
            cycleFlashMode()
        }
        gridButton.setOnClickListener {
            toggleGrid()
        }
        flipCameraButton.setOnClickListener {
            // Toggles between the default back and front cameras and rebinds through startCamera,
            // which rebuilds every use case with the current flashMode.
            cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                CameraSelector.DEFAULT_FRONT_CAMERA
            } else {
                CameraSelector.DEFAULT_BACK_CAMERA
            }
            startCamera()
        }

        // Holding the shutter starts video recording; a short tap takes a photo.
        shutterButton.setOnTouchListener { _, event ->
            when (event.action) {
                // Schedules startRecording after longPressDuration; returning true consumes the
                // gesture so the matching UP or CANCEL also reaches this listener.
                MotionEvent.ACTION_DOWN -> {
                    if (allowVideo) {
                        longPressRunnable = Runnable { startRecording() }
                        handler.postDelayed(longPressRunnable!!, longPressDuration)
                    }
                    true
                }
                // Cancels a pending long press first. For example, lifting at 300 ms removes the
                // runnable while isRecording is false, so takePhoto runs; lifting at 800 ms stops
                // the recording, and Finalize later opens the preview. A CANCEL without recording
                // does nothing.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    longPressRunnable?.let { handler.removeCallbacks(it) }
                    if (isRecording) {
                        stopRecording()
                    } else if (event.action == MotionEvent.ACTION_UP) {
                        takePhoto()
                    }
                    true
                }
                else -> false
            }
        }

        // Tied to viewLifecycleOwner so it is removed with the view; while a preview is visible,
        // back discards it and returns to the live camera instead of closing.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (previewContainer.visibility == View.VISIBLE) {
                        hidePreview()
                    } else {
                        EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
                    }
                }
            }
        )
    }

    private fun confirmAndReturn() {
        val uri = mediaUri ?: return
        // The uri travels as a string under "uri", with the media type under "type".
        setFragmentResult(
            RESULT_KEY,
            bundleOf(
                "uri" to uri.toString(),
                "type" to mediaType
            )
        )
        EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
    }

    private fun cycleFlashMode() {
        // Example: AUTO becomes ON, ON becomes OFF, and OFF or any other value becomes AUTO.
        flashMode = when (flashMode) {
            ImageCapture.FLASH_MODE_AUTO -> ImageCapture.FLASH_MODE_ON
            ImageCapture.FLASH_MODE_ON -> ImageCapture.FLASH_MODE_OFF
            else -> ImageCapture.FLASH_MODE_AUTO
        }
        // Pushes the new mode into the bound ImageCapture and re-checks the torch, so a change
        // made mid-recording takes effect at once.
        imageCapture?.flashMode = flashMode
        applyTorchForVideo()
        updateFlashIcon()
    }

    private fun updateFlashIcon() {
        val resId = when (flashMode) {
            ImageCapture.FLASH_MODE_ON -> R.drawable.ic_flash_on
            ImageCapture.FLASH_MODE_OFF -> R.drawable.ic_flash_off
            else -> R.drawable.ic_flash_auto
        }
        flashButton.setImageResource(resId)
    }

    private fun applyTorchForVideo() {
        // The torch is lit only for ON while recording; ON while idle gives false. Exceptions from
        // cameraControl are caught and ignored.
        val shouldUseTorch = flashMode == ImageCapture.FLASH_MODE_ON && isRecording
        try {
            camera?.cameraControl?.enableTorch(shouldUseTorch)
        } catch (_: Exception) {
        }
    }

    private fun toggleGrid() {
        gridEnabled = !gridEnabled
        gridOverlay.visibility = if (gridEnabled) View.VISIBLE else View.GONE
        gridButton.alpha = if (gridEnabled) 1f else 0.55f
    }

    /**
     * The listener runs on the main executor because it touches views and binds to this fragment's
     * lifecycle; each call builds a new Preview, ImageCapture and VideoCapture.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }

            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setFlashMode(flashMode)
                .build()

            // SD quality at a 1.2 Mbit/s target: a full 60-second clip is about 1,200,000 × 60 / 8
            // = 9 MB of video before audio.
            val recorder =
                Recorder.Builder()
                    .setQualitySelector(QualitySelector.from(Quality.SD))
                    .setTargetVideoEncodingBitRate(1_200_000)
                    .build()
            videoCapture = VideoCapture.withOutput(recorder)

            try {
                // Previous use cases are unbound first so rebinding after a camera flip does not
                // conflict with the earlier binding.
                cameraProvider.unbindAll()
                val hasBack = cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
                val hasFront = cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
                // The flip button shows only when both a back and a front camera exist.
                flipCameraButton.visibility = if (hasBack && hasFront) View.VISIBLE else View.GONE

                // Bound to the fragment lifecycle rather than the view's; the returned Camera is
                // kept for torch control. On failure a toast appears and camera keeps its previous
                // value.
                camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCapture,
                    videoCapture
                )
            } catch (exc: Exception) {
                Toast.makeText(context, "خطا در راه\u200cاندازی دوربین", Toast.LENGTH_SHORT).show()
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun takePhoto() {
        val imageCapture = imageCapture ?: return
        // A timestamped name in the cache directory gives each photo its own file.
        val photoFile = File(requireContext().cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    if (isAdded) {
                        Toast.makeText(context, "خطا در گرفتن عکس", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Results arriving after the fragment is detached are dropped; savedUri is
                    // preferred, with the file's uri as fallback.
                    if (!isAdded) return
                    val savedUri = output.savedUri ?: Uri.fromFile(photoFile)
                    showPreview(savedUri, "image")
                }
            }
        )
    }

    private fun startRecording() {
        // Guards against starting twice from repeated long presses. Flag, UI, torch and timer are
        // set before the recorder starts, so applyTorchForVideo already sees isRecording true.
        if (!allowVideo || activeRecording != null || isRecording) return
        isRecording = true
        videoProgressBar.visibility = View.VISIBLE
        captureHint.visibility = View.GONE
        applyTorchForVideo()
        startTimer()

        val videoFile = File(requireContext().cacheDir, "video_${System.currentTimeMillis()}.mp4")
        val fileOutputOptions = FileOutputOptions.Builder(videoFile).build()

        // Events are delivered on the main thread to videoRecordEventConsumer; CameraX records
        // audio only when the RECORD_AUDIO permission is granted.
        activeRecording =
            videoCapture.output
                .prepareRecording(requireContext(), fileOutputOptions)
                .withAudioEnabled()
                .start(
                    ContextCompat.getMainExecutor(requireContext()),
                    videoRecordEventConsumer
                )
    }

    private fun stopRecording() {
        // stop() finalizes asynchronously, so the Finalize event later calls this method again;
        // the torch is switched off whatever the flash mode.
        activeRecording?.stop()
        activeRecording = null
        isRecording = false
        recordingTimer?.cancel()

        videoProgressBar.visibility = View.GONE
        // Resets the bar so the next recording starts from zero.
        videoProgressBar.progress = 0
        try {
            camera?.cameraControl?.enableTorch(false)
        } catch (_: Exception) {
        }
    }

    /**
     * Stores the pending result, then hides every live-camera control before showing the matching
     * image or video view.
     */
    private fun showPreview(uri: Uri, type: String) {
        mediaUri = uri
        mediaType = type

        previewView.visibility = View.GONE
        shutterButton.visibility = View.GONE
        topControls.visibility = View.GONE
        captureHint.visibility = View.GONE
        gridOverlay.visibility = View.GONE
        previewContainer.visibility = View.VISIBLE
        confirmationButtons.visibility = View.VISIBLE

        if (type == "image") {
            imagePreviewView.visibility = View.VISIBLE
            videoPreviewView.visibility = View.GONE
            Glide.with(this).load(uri).into(imagePreviewView)
        } else {
            imagePreviewView.visibility = View.GONE
            videoPreviewView.visibility = View.VISIBLE
            initializePlayer(uri)
        }
    }

    /**
     * Reverses showPreview and releases the player; the grid returns only if it was enabled, and
     * the hint only when video is allowed. Clearing the pending media makes a later confirm a
     * no-op.
     */
    private fun hidePreview() {
        previewContainer.visibility = View.GONE
        confirmationButtons.visibility = View.GONE
        releasePlayer()

        previewView.visibility = View.VISIBLE
        shutterButton.visibility = View.VISIBLE
        topControls.visibility = View.VISIBLE
        if (allowVideo) captureHint.visibility = View.VISIBLE
        gridOverlay.visibility = if (gridEnabled) View.VISIBLE else View.GONE

        mediaUri = null
        mediaType = null
    }

    private fun initializePlayer(uri: Uri) {
        // Hides controller buttons that exist in the player layout before creating a player that
        // starts playing as soon as it is prepared.
        hideUnwantedControllerButtons()
        player = ExoPlayer.Builder(requireContext()).build()
        videoPreviewView.player = player
        player?.setMediaItem(MediaItem.fromUri(uri))
        player?.prepare()
        player?.playWhenReady = true
    }

    private fun hideUnwantedControllerButtons() {
        // IDs absent from the player's layout yield null and are skipped by the safe call.
        listOf(
            R.id.imv_social_unlike_video,
            R.id.imv_social_share,
            R.id.imv_comment_video,
            R.id.imv_view_number_video,
            R.id.exo_rotate,
            R.id.tv_player_like_count,
            R.id.tv_social_comment_count,
            R.id.tv_view_count_txt
        ).forEach { id ->
            videoPreviewView.findViewById<View?>(id)?.visibility = View.GONE
        }
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    private fun startTimer() {
        recordingTimer?.cancel()
        // Counts down 60 seconds in 100 ms ticks; progress is elapsed time / 100, running from 0
        // to 600. Example: with 45,000 ms left, (60000 − 45000) / 100 = 150.
        recordingTimer = object : CountDownTimer(60000, 100) {
            override fun onTick(millisUntilFinished: Long) {
                val progress = ((60000 - millisUntilFinished) / 100).toInt()
                videoProgressBar.progress = progress
            }

            override fun onFinish() {
                // Caps clips at 60 seconds by stopping the recording if it is still active.
                if (isRecording) stopRecording()
            }
        }.start()
    }

    override fun onPause() {
        super.onPause()
        // Playback follows the fragment lifecycle; without a preview the player is null and
        // nothing happens.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.play()
    }

    /**
     * Cancels the pending long press and the timer so their callbacks cannot reach views that are
     * now destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
        cameraExecutor.shutdown()
        longPressRunnable?.let { handler.removeCallbacks(it) }
        recordingTimer?.cancel()
    }

    companion object {
        /**
         * Callers listen for the "uri" and "type" bundle under this key.
         */
        const val RESULT_KEY = "camera_result"
        const val ARG_ALLOW_VIDEO = "allow_video"

        @JvmStatic
        fun newInstance(allowVideo: Boolean = true): CustomCameraFragment {
            return CustomCameraFragment().apply {
                arguments = bundleOf(ARG_ALLOW_VIDEO to allowVideo)
            }
        }
    }
}
