/*
 * Shows one image URL full-screen in a dialog, with optional save-to-gallery, share and an
 * engagement bar. newInstance packs the options into the arguments Bundle, and onCreate unpacks
 * them into fields. onViewCreated binds the views, starts a background HTTP probe whose only
 * output is log lines, and hands the URL to Glide for display in the PhotoView. Save and share
 * each load the URL again as a Bitmap through Glide. Save writes it to MediaStore after a
 * permission check; share writes a JPEG into the cache directory, sends it through a FileProvider
 * URI, and falls back to sharing the URL as text. The isSaving flag and the shared progress bar
 * keep the two actions from overlapping.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.view.engagement.EngagementBarView
import ir.selvilin.irana.mvvm.util.EngagementTargetResolver
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlin.concurrent.thread

/**
 * Fields are filled from the arguments Bundle in onCreate, so an instance created without
 * newInstance keeps the field defaults below: no download, no share, and no engagement bar because
 * both ids are 0.
 */
class FullScreenImageDialogFragment : DialogFragment() {


    /**
     * These keys are shared by newInstance (write) and onCreate (read); renaming a key on only one
     * side makes onCreate fall back to its defaults silently.
     */
    companion object {
        private const val ARG_IMAGE_URL       = "image_url"
        private const val ARG_ALLOW_DOWNLOAD  = "allow_download"
        private const val ARG_ALLOW_SHARE     = "allow_share"
        private const val ARG_CHANNEL_TILE_ID = "channel_tile_id"
        private const val ARG_EVENT_DATA      = "event_data"
        private const val ARG_FILE_ID         = "file_id"
        private const val ARG_ALLOW_LIKE      = "allow_like"
        private const val ARG_ALLOW_COMMENT   = "allow_comment"
        private const val ARG_ALLOW_VIEW_COUNT = "allow_view_count"

        const val TAG = "ImageTileDebug"

        /**
         * The defaults here differ from onCreate's fallbacks. For example, newInstance("u") stores
         * allowDownload=true, so the save button is visible, while a Bundle missing that key reads
         * false. The share button stays hidden unless allowShare=true is passed.
         */
        @JvmStatic
        fun newInstance(
            imageUrl: String,
            allowDownload: Boolean = true,
            allowShare: Boolean = false,
            channelTileId: Int = 0,
            eventData: String? = null,
            fileId: Int = 0,
            allowLike: Boolean = true,
            allowComment: Boolean = true,
            allowViewCount: Boolean = true
        ) = FullScreenImageDialogFragment().apply {
            // Options are kept in arguments rather than passed straight into fields because the
            // fragment framework restores arguments when it recreates the fragment.
            arguments = Bundle().apply {
                putString(ARG_IMAGE_URL, imageUrl)
                putBoolean(ARG_ALLOW_DOWNLOAD, allowDownload)
                putBoolean(ARG_ALLOW_SHARE, allowShare)
                putInt(ARG_CHANNEL_TILE_ID, channelTileId)
                // eventData may be null; putString accepts null and getString in onCreate then
                // returns null.
                putString(ARG_EVENT_DATA, eventData)
                putInt(ARG_FILE_ID, fileId)
                putBoolean(ARG_ALLOW_LIKE, allowLike)
                putBoolean(ARG_ALLOW_COMMENT, allowComment)
                putBoolean(ARG_ALLOW_VIEW_COUNT, allowViewCount)
            }
        }
    }

    private var imageUrl: String? = null
    private var allowDownload: Boolean = false
    private var allowShare: Boolean = false
    private var channelTileId: Int = 0
    private var eventData: String? = null
    private var fileId: Int = 0
    private var allowLike: Boolean = true
    private var allowComment: Boolean = true
    private var allowViewCount: Boolean = true

    /**
     * These lateinit views are assigned in onViewCreated; touching them earlier, for example from
     * a callback that fires before the view exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var photoView: PhotoView
    private lateinit var progressBar: ProgressBar
    private lateinit var saveButton: AppCompatImageView
    /**
     * This field is nullable, so every use goes through a safe call; if the layout has no such id,
     * the share button is neither shown nor wired.
     */
    private var shareButton: AppCompatImageView? = null
    /**
     * One flag guards both save and share, so only one bitmap load and write is in flight at a
     * time. It is reset in the finally block of each onResourceReady, in onLoadFailed and in
     * onLoadCleared.
     */
    private var isSaving = false

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * This holds the action to run once the image permissions are granted; the launcher callback
     * clears it after every result, granted or not.
     */
    private var pendingPermissionAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which happens after onCreate, so it sits
        // here.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        arguments?.let {
            imageUrl = it.getString(ARG_IMAGE_URL)
            allowDownload = it.getBoolean(ARG_ALLOW_DOWNLOAD, false)
            allowShare = it.getBoolean(ARG_ALLOW_SHARE, false)
            channelTileId = it.getInt(ARG_CHANNEL_TILE_ID, 0)
            eventData = it.getString(ARG_EVENT_DATA)
            fileId = it.getInt(ARG_FILE_ID, 0)
            allowLike = it.getBoolean(ARG_ALLOW_LIKE, true)
            allowComment = it.getBoolean(ARG_ALLOW_COMMENT, true)
            allowViewCount = it.getBoolean(ARG_ALLOW_VIEW_COUNT, true)
        }
        Log.d(TAG, "onCreate imageUrl='$imageUrl' allowDownload=$allowDownload allowShare=$allowShare")

        // The Activity Result API requires registration before the fragment is started, which is
        // why the launcher is created in onCreate and not on click.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { _ ->
            if(PermissionManager.hasPermissions(requireContext(), PermissionManager.imagePermissions)){
                pendingPermissionAction?.invoke()
            }else{
                Toast.makeText(requireContext(), "برای ذخیره عکس، اجازه دسترسی به تصاویر ضروری است.", Toast.LENGTH_LONG).show()
            }
            // The pending action is cleared on both paths so a later, unrelated permission result
            // cannot replay an old save.
            pendingPermissionAction = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = run {
        Log.d(TAG, "onCreateView inflate view_show_image_dialog")
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        inflater.inflate(R.layout.view_show_image_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        photoView = view.findViewById(R.id.imvShowDialogImage)
        progressBar = view.findViewById(R.id.progress_bar_full_screen)
        val closeButton = view.findViewById<AppCompatImageView>(R.id.imvCloseDialog)
        saveButton = view.findViewById(R.id.imvSaveImage)
        shareButton = view.findViewById(R.id.imvShareImage)
        Log.d(TAG, "onViewCreated photoView=$photoView progressBar=$progressBar saveBtn=$saveButton shareBtn=$shareButton")

        saveButton.visibility = if (allowDownload) View.VISIBLE else View.GONE
        shareButton?.visibility = if (allowShare) View.VISIBLE else View.GONE

        // Reachability probe that logs SSL / DNS / timeout failures
        // which Glide's RequestListener does not capture.
        probeHttpHeadAsync(imageUrl)

        // loadImage must come after progressBar and photoView are assigned, since it touches both.
        loadImage()

        closeButton.setOnClickListener { dismiss() }
        saveButton.setOnClickListener { handleSaveClick() }
        shareButton?.setOnClickListener { handleShareClick() }

        setupEngagementBar(view)
    }

    private fun setupEngagementBar(root: View) {
        val bar = root.findViewById<EngagementBarView>(R.id.engagement_bar_image) ?: return
        // For example, channelTileId=0 with fileId=5 still binds the bar, while 0 and 0 leave it
        // unbound. Both ids are widened to Long in the config below, with channelType fixed at 1.
        if (channelTileId <= 0 && fileId <= 0) return // skip when no id is available
        bar.attach(this)
        bar.bind(
            EngagementTargetResolver.buildConfig(
                eventName = "Image",
                eventData = eventData,
                fileId = fileId.toLong(),
                channelId = channelTileId.toLong(),
                channelType = 1,
                allowLike = allowLike,
                allowComment = allowComment,
                allowViewCount = allowViewCount
            )
        )
    }

    /**
     * Fire-and-forget probe that issues a GET for the image URL on a
     * background thread and logs the response status, headers and the
     * first bytes of the body (or a snippet of the error body).
     */
    private fun probeHttpHeadAsync(urlStr: String?) {
        if (urlStr.isNullOrBlank()) {
            Log.w(TAG, "probeHttp: url is blank — skip")
            return
        }
        // The probe runs on a plain thread because network I/O on the main thread throws
        // NetworkOnMainThreadException. The thread is not tied to the fragment lifecycle and runs
        // to its end even after dismiss.
        thread(name = "ImageTileProbe") {
            var conn: HttpURLConnection? = null
            try {
                Log.d(TAG, "probeHttp: START url='$urlStr'")
                conn = URL(urlStr).openConnection() as HttpURLConnection
                // HttpURLConnection follows redirects only within the same protocol; conn.url in
                // the log below shows the URL after any redirects it did follow.
                conn.instanceFollowRedirects = true
                // Connect and read timeouts are 15 s each, so a stalled server ends in the
                // SocketTimeoutException branch instead of blocking forever.
                conn.connectTimeout = 15_000
                conn.readTimeout = 15_000
                conn.requestMethod = "GET"
                conn.setRequestProperty("Accept", "image/*,*/*")
                conn.doInput = true
                // Reading responseCode sends the request. A 4xx or 5xx answer does not throw here,
                // which is why the error body is read separately from errorStream.
                val code = conn.responseCode
                val contentType = conn.contentType
                // contentLengthLong is -1 when the server sends no length.
                val contentLength = conn.contentLengthLong
                Log.d(
                    TAG,
                    "probeHttp: response code=$code msg=${conn.responseMessage} " +
                            "contentType=$contentType contentLength=$contentLength finalUrl=${conn.url}"
                )
                if (code in 200..299) {
                    // read just a few bytes to confirm the body is readable
                    conn.inputStream.use { input ->
                        val buf = ByteArray(16)
                        // read returns -1 at end of stream, and coerceAtLeast(0) turns that into
                        // take(0), which logs an empty string.
                        val read = input.read(buf).coerceAtLeast(0)
                        // For Byte arguments, Java's %x formats the unsigned value, so byte -1
                        // prints as "ff". A full read gives 16 space-separated pairs.
                        val hex = buf.take(read).joinToString(" ") { String.format("%02x", it) }
                        Log.d(TAG, "probeHttp: body firstBytes=$hex")
                    }
                } else {
                    // errorStream is null when there is no error body. The text is read in full
                    // and then cut to 500 characters, and any read failure yields null instead of
                    // ending the probe.
                    val errBody = try {
                        conn.errorStream?.bufferedReader()?.use { it.readText().take(500) }
                    } catch (_: Exception) {
                        null
                    }
                    Log.e(TAG, "probeHttp: non-2xx body(snippet)=$errBody")
                }
            } catch (ssle: SSLException) {
                Log.e(TAG, "probeHttp: SSLException — ${ssle.message}", ssle)
            } catch (uhe: UnknownHostException) {
                Log.e(TAG, "probeHttp: UnknownHostException — ${uhe.message}", uhe)
            } catch (ste: SocketTimeoutException) {
                Log.e(TAG, "probeHttp: SocketTimeoutException — ${ste.message}", ste)
            } catch (e: Exception) {
                Log.e(TAG, "probeHttp: FAILED — ${e.javaClass.simpleName}: ${e.message}", e)
            } finally {
                try { conn?.disconnect() } catch (_: Exception) {}
                Log.d(TAG, "probeHttp: END")
            }
        }
    }

    private fun loadImage() {
        val url = imageUrl
        Log.d(TAG, "Glide.load START url='$url' fragmentAdded=$isAdded isDetached=$isDetached")
        // A null or blank URL starts no request; the spinner is hidden so it does not spin forever
        // over an empty view.
        if (url.isNullOrBlank()) {
            Log.e(TAG, "Glide.load ABORT — imageUrl is null/blank")
            progressBar.visibility = View.GONE
            return
        }
        progressBar.visibility = View.VISIBLE
        try {
            // Glide.with(this) ties the request to this fragment's lifecycle, so Glide pauses or
            // clears it as the fragment stops or is destroyed.
            Glide.with(this)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.e(
                            TAG,
                            "Glide.onLoadFailed model=$model isFirst=$isFirstResource " +
                                    "msg=${e?.message}"
                        )
                        e?.logRootCauses(TAG)
                        // logRootCauses walks nested causes, while this loop logs only the
                        // top-level causes with their stack traces.
                        e?.causes?.forEachIndexed { i, t ->
                            Log.e(TAG, "Glide cause[$i]=${t?.javaClass?.simpleName}: ${t?.message}", t)
                        }
                        progressBar.visibility = View.GONE
                        // Returning false lets Glide keep its normal failure handling on the
                        // target instead of treating the event as consumed.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.d(
                            TAG,
                            "Glide.onResourceReady ok dataSource=$dataSource " +
                                    "size=${resource?.intrinsicWidth}x${resource?.intrinsicHeight} " +
                                    "model=$model"
                        )
                        progressBar.visibility = View.GONE
                        // Returning false lets Glide go on to set the drawable into photoView;
                        // returning true would leave the view empty.
                        return false
                    }
                })
                .into(photoView)
            Log.d(TAG, "Glide.into(photoView) submitted")
        } catch (e: Exception) {
            Log.e(TAG, "Glide.load threw before submit", e)
            progressBar.visibility = View.GONE
        }
    }

    private fun handleSaveClick() {
        if (isSaving) return
        val permissions = PermissionManager.imagePermissions
        // With permission already held, the save starts at once; otherwise it is parked in
        // pendingPermissionAction and started from the launcher callback.
        if (PermissionManager.hasPermissions(requireContext(), permissions)) {
            saveImageToGallery()
        } else {
            pendingPermissionAction = { saveImageToGallery() }
            PermissionManager.requestPermissions(requestPermissionLauncher, permissions)
        }
    }

    private fun handleShareClick() {
        if (isSaving) return
        // The flag is set before the load starts, so taps on save or share while the Bitmap loads
        // return at their first line.
        isSaving = true
        progressBar.visibility = View.VISIBLE

        // This decodes a separate Bitmap from the URL rather than reading the Drawable already
        // shown in photoView.
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    try {
                        val cacheDir = requireContext().cacheDir
                        // Each share writes a new timestamped file in cacheDir, and nothing in
                        // this class deletes it.
                        val file = File(cacheDir, "share_${System.currentTimeMillis()}.jpg")
                        FileOutputStream(file).use { out ->
                            resource.compress(Bitmap.CompressFormat.JPEG, 92, out)
                        }
                        // The authority must match a FileProvider declared with a path covering
                        // cacheDir. If it does not, getUriForFile throws, the catch below logs it,
                        // and the URL is shared as text instead.
                        val authority = "${requireContext().applicationContext.packageName}.provider"
                        val uri = FileProvider.getUriForFile(requireContext(), authority, file)
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "image/jpeg"
                            putExtra(Intent.EXTRA_STREAM, uri)
                            // The read grant lets the chosen receiving app open the content URI,
                            // which it could not read otherwise.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        startActivity(Intent.createChooser(intent, getString(R.string.share)))
                    } catch (e: Exception) {
                        Log.e(TAG, "share failed", e)
                        shareUrlAsText()
                    } finally {
                        // The flag and spinner are reset in finally so that a failed share still
                        // leaves both buttons usable.
                        isSaving = false
                        progressBar.visibility = View.GONE
                    }
                }
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    isSaving = false
                    progressBar.visibility = View.GONE
                    // A failed Bitmap load still offers a share, falling back to the URL as plain
                    // text.
                    shareUrlAsText()
                }
                // Glide calls onLoadCleared when it clears the target, for example on lifecycle
                // teardown; resetting here keeps the flag from staying stuck at true.
                override fun onLoadCleared(placeholder: Drawable?) {
                    isSaving = false
                    progressBar.visibility = View.GONE
                }
            })
    }

    /** Fall back: share URL as text */
    private fun shareUrlAsText() {
        // Any exception from building or starting the chooser ends in a short toast instead of
        // propagating.
        try {
            val urlIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                // imageUrl can be null here, in which case EXTRA_TEXT is null.
                putExtra(Intent.EXTRA_TEXT, imageUrl)
            }
            startActivity(Intent.createChooser(urlIntent, getString(R.string.share)))
        } catch (ee: Exception) {
            Log.e(TAG, "share URL fallback failed", ee)
            Toast.makeText(context, "خطا در اشتراک‌گذاری.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This is reached either directly from handleSaveClick or later from the permission callback.
     * Unlike share, it also disables the save button for the duration.
     */
    private fun saveImageToGallery() {
        isSaving = true
        saveButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
        Glide.with(this).asBitmap().load(imageUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    // insertImage returns the new image's URI as a string, or null when the insert
                    // fails; the null case is handled below.
                    val saved = MediaStore.Images.Media.insertImage(
                        requireActivity().contentResolver,
                        resource,
                        "Image_${System.currentTimeMillis()}",
                        "Image from App"
                    )
                    if (saved != null) {
                        Toast.makeText(context, "عکس با موفقیت ذخیره شد.", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, "خطا در ذخیره عکس.", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "saveImageToGallery failed", e)
                    Toast.makeText(context, "خطا در ذخیره عکس.", Toast.LENGTH_SHORT).show()
                } finally {
                    // The flag, button and spinner are restored in finally, so success, a null
                    // result and an exception all leave save usable again.
                    isSaving = false
                    saveButton.isEnabled = true
                    progressBar.visibility = View.GONE
                }
            }
            override fun onLoadFailed(errorDrawable: Drawable?) {
                isSaving = false
                saveButton.isEnabled = true
                progressBar.visibility = View.GONE
                Toast.makeText(context, "خطا در ذخیره عکس.", Toast.LENGTH_SHORT).show()
            }
            // Cleared by Glide before delivering a Bitmap: state is restored without a toast,
            // since no save was attempted.
            override fun onLoadCleared(placeholder: Drawable?) {
                isSaving = false
                saveButton.isEnabled = true
                progressBar.visibility = View.GONE
            }
        })
    }
}
