/*
 * Runs the welcome screen's first-run data setup. It downloads a main data archive and an image
 * archive with PRDownloader into the app's OBB directory, unzips them with the app key into CpData
 * and LCIData, and passes the extracted main data to a background database update. Each stage
 * reports through callbacks. A missing or empty archive sends control back to the download step
 * with force set, so the file is fetched again. Progress text goes to whichever of the two login
 * panels is visible. When setup ends, startIntro either shows the intro fragment or goes straight
 * to callBack, which records the login and opens the main screen.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.content.BroadcastReceiver
import android.os.Handler
import android.os.Looper
import android.view.View.VISIBLE
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.downloader.request.DownloadRequest
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.model.LoginInfo
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.DownTimer
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.zip.IZipCallback
import ir.selvilin.irana.mvvm.util.zip.ZipManager
import ir.selvilin.irana.view.fragment.authentication.IntroFragment
import ir.hamsaa.persiandatepicker.Listener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class WelcomeActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, Listener, BaseFragment.FragmentNavigation,
    AuthenticationBottomFragment.AuthenticateStatesCallBack {

    /**
     * Kept so the main archive's onError handler can cancel this same request; the request is also
     * tagged "downloadSyncZipReq" so it can be cancelled by tag elsewhere.
     */
    private var downloadSyncZipReq: DownloadRequest? = null
    /**
     * Image-archive counterpart of downloadSyncZipReq, tagged "downloadImgZipReq".
     */
    private var downloadImgZipReq: DownloadRequest? = null
    private lateinit var downTimer: DownTimer
    private lateinit var imm: InputMethodManager
    /**
     * While this is false, image download progress is never written to the screen, so it cannot
     * overwrite the main archive's status text.
     */
    internal var zipDownloadCompleted = false
    private var smsBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Set to "downloading" each time getImageZip starts.
     */
    internal var zipImageDownloadingStatus: String? = ""

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered, so the failure is
        // swallowed. destroyTimer nulls the field after unregistering, so this call skips a
        // receiver already removed there.
        try {
            smsBroadcastReceiver?.let { unregisterReceiver(it) }
        }catch (e: java.lang.Exception){

        }
    }

    private fun destroyTimer() {
        try {
            smsBroadcastReceiver?.let {
                unregisterReceiver(it)
                smsBroadcastReceiver = null
            }
        } catch (e: Exception) {
            // Ignore if not registered
        }
        // The running countdown is stopped first. Its settings are then restored so a later start
        // begins from the full span, and the resend waiting label is blanked to match.
        downTimer.pause()
        downTimer.cancel()
        downTimer.totalTime = 90000
        downTimer.intervalTime = 1000
        binding.tvSmsResendWaiting.text = ""
    }

    /**
     * Replaces whatever is in the code field with the given code and makes the submit button
     * clickable again.
     */
    private fun setCode(code: String) {
        with(binding) {
            etCode.text?.clear()
            etCode.setText(code)
            btnLoginSubmitCode.isClickable = true
        }
    }

    // downloads the image archive; unzipping follows in imageDownloadComplete
    fun getImageZip(fileName: String = "", folder: String = "", force: Boolean = false) {
        // Keeps the screen on during download and unzip; startIntro clears this flag on the main
        // looper.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        zipImageDownloadingStatus = "downloading"
        // Example: fileName "base_3.zip" gives nameImg "base_3", the local archive
        // obbDir/base_3_img.zip and a download URL ending in
        // api/download/GetBaseData/base_3_img.zip.
        val nameImg = fileName.replace(".zip", "")
        val zipFile = MApp.applicationContext().obbDir.toString() + "/" + nameImg + "_img.zip"
        val outputDir = MApp.applicationContext().obbDir.toString() + "/LCIData/"
        val outFolder = File(outputDir)
        // The extraction folder is wiped on every call so no files from an earlier unzip remain.
        // mkdir then recreates it as a single level under obbDir.
        outFolder.deleteRecursively()
        // force deletes the archive itself, which makes the download branch below run.
        if (force) {
            File(zipFile).deleteRecursively()
        }
        if (!outFolder.exists()) {
            outFolder.mkdir()
        }
        try {
            MApp.appUtils().certificate()
            // If an archive larger than one byte is already on disk, the method calls itself again
            // with force set. That call deletes the archive, so the image archive is always
            // fetched fresh.
            if (File(zipFile).isFile && File(zipFile).length().toInt() > 1) {
                if (File(zipFile).isFile) {
                    getImageZip(fileName, folder, true)
                } else if (File(zipFile).length().toInt() >= 1) {
                    imageDownloadComplete(fileName, folder)
                }
            } else {
                val request = PRDownloader.download(
                    ApiService.baseUrl + "api/download/GetBaseData/" + nameImg + "_img.zip",
                    MApp.applicationContext().obbDir.toString(),
                    nameImg + "_img.zip"
                )
                    .setTag("downloadImgZipReq")
                    .build()
                downloadImgZipReq = request
                request
                    .setOnStartOrResumeListener { }
                    .setOnPauseListener { }
                    .setOnCancelListener { }
                    .setOnProgressListener(object : OnProgressListener {
                        override fun onProgress(progress: Progress) {
                            // Both sizes must be positive, which also keeps the division from
                            // hitting zero. Example: 512 of 2048 bytes gives 51200 / 2048 = 25
                            // percent, and integer division truncates any remainder.
                            if (progress.currentBytes > 0 && progress.totalBytes > 0) {
                                val progressPercent: Long = progress.currentBytes * 100 / progress.totalBytes
                                if (zipDownloadCompleted) {
                                    if (binding.rlLoginInnerSec.visibility == VISIBLE) {
                                        binding.tvDataSyncState.text =
                                            resources.getString(R.string.receiving_patch_data) + " " + progressPercent + "%"
                                    }
                                    if (binding.rlGoogleAccountLogin.visibility == VISIBLE) {
                                        binding.tvDataSync.text =
                                            resources.getString(R.string.receiving_patch_data) + " " + progressPercent + "%"
                                    }
                                }
                            }
                        }
                    })
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            // Completion is handled on the main looper after a 2000 ms delay by
                            // ImageZipCompleteRunnable, which receives this activity and the
                            // original fileName and folder.
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed(
                                ImageZipCompleteRunnable(
                                    this@WelcomeActivity,
                                    fileName,
                                    folder
                                ),
                                2000
                            )
                        }

                        override fun onError(error: Error?) {
                            // The request is cancelled first. A dialog then shows a Persian title
                            // and message carrying the server's error text, or a fixed fallback
                            // when the error or its message is null.
                            downloadImgZipReq?.cancel()
                            showDownloadErrorDialog("خطا در دریافت فایل\u200cها", "خطای دانلود فایل تصاویر (کد ۷): " + (error?.serverErrorMessage ?: "ارتباط با سرور برقرار نشد."))
                        }
                    })
            }
        } catch (e: Exception) {
            // Any exception from preparing or starting the request only resets the home-data
            // loading flag; no dialog is shown.
            AppSchema.getInstance().setLoadingHomeData(false)
        }
    }

    /**
     * Unzips the image archive into LCIData with the app key and reports through
     * ImageUnzipCallback. A zero-length archive, or no file at that path, cancels any request
     * tagged downloadImgZipReq and restarts getImageZip with force.
     */
    fun imageDownloadComplete(fileName: String, folder: String) {
        val nameImg = fileName.replace(".zip", "")
        val zipFile = MApp.applicationContext().obbDir.toString() + "/" + nameImg + "_img.zip"
        val outputDir = MApp.applicationContext().obbDir.toString() + "/LCIData/"

        if (File(zipFile).isFile) {
            if (File(zipFile).length().toInt() != 0 && File(zipFile).name.endsWith(".zip")){
                ZipManager.unzip(zipFile, outputDir, MApp.dataParser.appKey, ImageUnzipCallback(outputDir, this))
            } else {
                PRDownloader.cancel("downloadImgZipReq")
                getImageZip(fileName, folder, true)
            }
        } else {
            PRDownloader.cancel("downloadImgZipReq")
            getImageZip(fileName, folder, true)
        }
    }

    internal fun startIntro() {
        val handler = Handler(Looper.getMainLooper())
        // Posting to the main looper makes the flag change run on the UI thread, whichever thread
        // calls startIntro.
        handler.post(kotlinx.coroutines.Runnable {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        })
        // When there are intro entries, the intro container is shown and IntroFragment is added
        // under the tag "introFragment"; callBack is not reached from this method in that case.
        if (MApp.dataParser.introList.isNotEmpty()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post(kotlinx.coroutines.Runnable {
                binding.introContainer.visibility = VISIBLE
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = IntroFragment.newInstance()
                transaction.add(R.id.intro_container, fragment, "introFragment")
                transaction.commit()
            })
        } else {
            callBack()
        }
    }

    /**
     * Main-archive counterpart of getImageZip: it shows the receiving_data text in the visible
     * panel, downloads into obbDir, and hands completion to ZipCompleteRunnable.
     */
    fun getZip(fileName: String = "", folder: String = "", force: Boolean = false) {
        if (binding.rlLoginInnerSec.visibility == VISIBLE) {
            binding.tvDataSyncState.text = resources.getString(R.string.receiving_data)
        }
        if (binding.rlGoogleAccountLogin.visibility == VISIBLE) {
            binding.tvDataSync.text = resources.getString(R.string.receiving_data)
        }
        var nameSmall = fileName.replace(".zip", "")
        // When fileName is empty, the name comes from the last entry that listFiles returns for
        // obbDir, e.g. "base_3.zip" becomes "base_3". An empty directory leaves nameSmall empty.
        if (fileName.isEmpty()) {
            val file = File(MApp.applicationContext().obbDir.toString() + "/")
            val directoryList = file.listFiles()!!
            if (directoryList.isNotEmpty()) {
                val fileObj = directoryList[directoryList.size - 1]
                nameSmall = fileObj.name.replace(".zip", "")
            }
        }
        // Example: nameSmall "base_3" is requested as GetBaseData/base_3_Small.zip but saved
        // locally as obbDir/base_3.zip, which is the path downloadCompleted reads back.
        val zipFile = MApp.applicationContext().obbDir.toString() + "/" + nameSmall + ".zip"
        val outputDir = MApp.applicationContext().obbDir.toString() + "/CpData/"
        val outFolder = File(outputDir)
        outFolder.deleteRecursively()
        if (force) {
            File(zipFile).deleteRecursively()
        }
        if (!outFolder.exists()) {
            outFolder.mkdir()
        }
        try {
            MApp.appUtils().certificate()
            // As in getImageZip, an existing archive over one byte triggers a re-call with force,
            // which deletes it, so the main data is always downloaded again.
            if (File(zipFile).isFile && File(zipFile).length().toInt() > 1) {
                if (File(zipFile).isFile) {
                    getZip(fileName, folder, true)
                } else if (File(zipFile).length().toInt() >= 1) {
                    downloadCompleted(fileName, folder)
                }
            } else {
                val request = PRDownloader.download(
                    ApiService.baseUrl + "api/download/GetBaseData/" + nameSmall + "_Small.zip",
                    MApp.applicationContext().obbDir.toString(),
                    "$nameSmall.zip"
                )
                    .setTag("downloadSyncZipReq")
                    .build()
                downloadSyncZipReq = request
                request
                    .setOnStartOrResumeListener { }
                    .setOnPauseListener { }
                    .setOnCancelListener { }
                    .setOnProgressListener { progress ->
                        // total size may be unknown (0 or negative) until the server reports it
                        if (progress.totalBytes > 0) {
                            // Example: 300 of 1200 bytes gives 30000 / 1200 = 25, shown after the
                            // receiving_data text.
                            val progressPercent: Long = progress.currentBytes * 100 / progress.totalBytes
                            with(binding) {
                                if (rlLoginInnerSec.visibility == VISIBLE) {
                                    tvDataSyncState.text = resources.getString(R.string.receiving_data) + " " + progressPercent + "%"
                                }
                                if (rlGoogleAccountLogin.visibility == VISIBLE) {
                                    tvDataSync.text = resources.getString(R.string.receiving_data) + " " + progressPercent + "%"
                                }
                            }
                        }
                    }
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            val handler = Handler(Looper.getMainLooper())
                            // The same 2000 ms main-looper delay as the image download, here
                            // running ZipCompleteRunnable.
                            handler.postDelayed(
                                ZipCompleteRunnable(this@WelcomeActivity, fileName, folder),
                                2000
                            )
                        }

                        override fun onError(error: Error?) {
                            // The same dialog pattern as the image download, with a message
                            // specific to the main archive.
                            downloadSyncZipReq?.cancel()
                            showDownloadErrorDialog("خطا در دریافت فایل\u200cها", "خطای دانلود فایل اصلی (کد ۵): " + (error?.serverErrorMessage ?: "ارتباط با سرور برقرار نشد."))
                        }
                    })
            }
        } catch (e: Exception) {
            AppSchema.getInstance().setLoadingHomeData(false)
        }
    }

    /**
     * Checks the downloaded main archive and decides whether to unzip it, fall back to sync data,
     * or download it again.
     */
    internal fun downloadCompleted(fileName: String, folder: String) {
        val nameSmall = fileName.replace(".zip", "")
        val zipFile = MApp.applicationContext().obbDir.toString() + "/" + nameSmall + ".zip"
        val outputDir = MApp.applicationContext().obbDir.toString() + "/CpData/"
        // Example: fileName "base_3.zip" gives obbDir/CpData/base_3_BaseData.txt, because only the
        // text before the first underscore is kept. A name with no underscore is kept whole.
        val filePath = outputDir + nameSmall.split('_')[0] + "_BaseData.txt"

        if (File(zipFile).isFile) {
            when {
                File(zipFile).length().toInt() != 0 && File(zipFile).name.endsWith(".zip") -> {
                    // Only a non-empty file is unzipped, with MApp.dataParser.appKey passed to
                    // ZipManager. Progress and start callbacks are ignored.
                    ZipManager.unzip(zipFile, outputDir, MApp.dataParser.appKey, object : IZipCallback {
                        override fun onProgress(percentDone: Int) {
                        }

                        override fun onStart() {
                        }

                        override fun onFinish(isZipValid: Boolean) {
                            // A valid archive goes to updateDbProcess with success and failure
                            // handlers bound to this activity. An invalid one only shows an
                            // extraction error dialog, so the database is not touched.
                            if (isZipValid) {
                                updateDbProcess(
                                    filePath, outputDir, fileName, folder, DownloadCompletedSuccess(this@WelcomeActivity), DownloadCompletedFailure(this@WelcomeActivity))
                            } else {
                                showDownloadErrorDialog("خطا در آماده\u200cسازی", "خطای استخراج فایل اصلی (کد ۶): فایل دریافتی قابل پردازش نیست. ممکن است ناقص دانلود شده باشد.")
                            }
                        }
                    })
                }
                else -> {
                    // A zero-length archive cancels any request still tagged downloadSyncZipReq
                    // and asks the view model for sync data instead of downloading again.
                    PRDownloader.cancel("downloadSyncZipReq")
                    viewModel.getSyncData()
                }
            }
        } else {
            // With no file at the path, the main archive is downloaded again with force.
            getZip(fileName, folder, true)
        }
    }

    private fun updateDbProcess(detailsAddress: String, extractPath: String, fileName: String, folder: String, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        val file = File(extractPath)
        val database = MApp.database!!
        val fullTilesDao = database.getFullTilesDao()
        // DbUpdateBlock runs on Dispatchers.IO in GlobalScope, so the work is not cancelled when
        // this activity is destroyed. It receives the extraction folder, the full-tiles DAO and
        // both result handlers.
        GlobalScope.launch(Dispatchers.IO, block = DbUpdateBlock(file, onFailure, fullTilesDao, this@WelcomeActivity, onSuccess))
    }

    private fun callBack() {
        // runOnUiThread is used because this may be reached from non-UI callbacks, and view
        // updates must happen on the main thread.
        runOnUiThread {
            with(binding) {
                if (rlLoginInnerSec.visibility == VISIBLE) {
                    tvDataSyncState.text = resources.getString(R.string.ready_to_enter)
                }
                if (rlGoogleAccountLogin.visibility == VISIBLE) {
                    tvDataSync.text = resources.getString(R.string.ready_to_enter)
                }
                // Stores the phone number typed into the login field as a LoginInfo with id 0 and
                // status "registered". The keyboard is then hidden and the main activity started.
                viewModel.insertLoginInfo(
                    LoginInfo(0, etPhoneNumberInput.text.toString(), "registered")
                )
                imm.hideSoftInputFromWindow(clContainerLogin.windowToken, 0)
                startMainActivity()
            }
        }
    }
}
