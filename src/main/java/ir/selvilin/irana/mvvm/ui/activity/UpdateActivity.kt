/*
 * Shows the change log for an app update, downloads the APK on a background thread, checks its
 * size and SHA-256, and hands it to ApkInstaller for a session install. onCreate reads the Update
 * extra and either starts the flow at once (forced upgrade) or waits for the download button.
 * startUpdateFlow checks the install permission first; if it is missing, the user is sent to
 * settings and onResume retries. downloadAndInstall either reuses a verified cached file or
 * downloads a new one, then calls beginInstall. Install results come back as sticky EventBus
 * ApkInstallEvents. The flags installInProgress and pendingDownloadAfterPermission, plus the
 * shared runningDownload thread, decide how back, retry and cleanup behave.
 */
package ir.selvilin.irana.mvvm.ui.activity

import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.deleteAllFilesInFileDir
import ir.selvilin.irana.controller.utils.getFileNameFormUrl
import ir.selvilin.irana.databinding.FrgNewUpdateBinding
import ir.selvilin.irana.databinding.ViewTxtFrgUpdateBinding
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.mvvm.data.models.constants.downloadAppVersionObbFolderPath
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadAppVersionObbFolderPath
import ir.selvilin.irana.mvvm.extentions.setHtmlText
import ir.selvilin.irana.mvvm.util.showMessageDialog
import ir.selvilin.irana.mvvm.util.update.ApkInstallEvent
import ir.selvilin.irana.mvvm.util.update.ApkInstaller
import ir.selvilin.irana.mvvm.util.update.ApkIntegrityStore
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.DigestInputStream
import java.security.MessageDigest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateActivity : BaseActivity() {

    /**
     * The default instance is only kept when the "updateData" extra is not an Update, and in that
     * case onCreate finishes the activity.
     */
    var updateDetails: Update = Update()
    lateinit var binding: FrgNewUpdateBinding
    /**
     * The download thread of this instance; onDestroy and a non-forced back press interrupt it,
     * and the copy loop then throws InterruptedException and deletes the partial file.
     */
    private var downloadThread: Thread? = null
    /**
     * Set just before installSession is called and cleared on success, failure or an exception.
     * While it is true, back closes the task, and the download's finally block leaves the progress
     * bar shown.
     */
    private var installInProgress = false
    /**
     * Set when the unknown-sources dialog opens, so that coming back from system settings with
     * permission granted restarts the flow once in onResume.
     */
    private var pendingDownloadAfterPermission = false

    companion object {
        /**
         * Lives in the companion, so it outlives a recreated activity; each new download joins the
         * thread started before it, so writes to the same target file do not overlap.
         */
        private var runningDownload: Thread? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen awake so a long download is not cut short by the device sleeping.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = DataBindingUtil.setContentView(this, R.layout.frg_new_update)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Without a valid Update extra there is nothing to show or download, so the code falls
        // through to finish().
        val serializableExtra = intent.getSerializableExtra("updateData")
        if (serializableExtra is Update) {
            updateDetails = serializableExtra
            MApp.appUtils()
                .initSendLogWorker(0, LogType.Action, LogPosition.Update, "")
            binding.btnUpdateDownloadCancel.setOnClickListener { onBackPressed() }
            if (updateDetails.changeLog.isNotEmpty()) {
                val lines = updateDetails.changeLog
                // Items are separated by the check mark. For example "✔Fix A✔Fix B" splits into
                // "", "Fix A" and "Fix B", and the empty first part is skipped, giving two rows; a
                // log with no mark shows no rows.
                if (lines.contains("✔")) {
                    lines.split("✔").forEach { if (it.isNotEmpty()) addLogView(it) }
                }
            } else {
                binding.tvChangesTitleLog.text = getString(R.string.downloading)
            }
            // A forced upgrade hides the buttons and starts right away. Otherwise the button
            // disables itself on tap, and only a failure or cancel enables it again, which blocks
            // repeated taps.
            if (updateDetails.forceUpgrade) {
                binding.llButtonContainer?.visibility = View.GONE
                binding.imvDownloadIcon?.visibility = View.GONE
                binding.imvAppIcon.alpha = 1.0f
                startUpdateFlow()
            } else {
                binding.imvDownloadIcon?.visibility = View.VISIBLE
                binding.imvAppIcon.alpha = 0.0f
                binding.btnDownloadUpdate.setOnClickListener {
                    binding.btnDownloadUpdate.isEnabled = false
                    binding.btnDownloadUpdate.alpha = 0.5f
                    binding.imvDownloadIcon?.visibility = View.GONE
                    binding.imvAppIcon.alpha = 1.0f
                    startUpdateFlow()
                }
                binding.btnUpdateDownloadCancel.setOnClickListener { onBackPressed() }
            }
            return
        }
        finish()
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Picks up an install result posted while the activity was stopped, and removes it so it
        // is not handled a second time.
        EventBus.getDefault().getStickyEvent(ApkInstallEvent::class.java)?.let { event ->
            EventBus.getDefault().removeStickyEvent(event)
            onApkInstallEvent(event)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    override fun onDestroy() {
        downloadThread?.interrupt()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (pendingDownloadAfterPermission && hasInstallPermission()) {
            pendingDownloadAfterPermission = false
            startUpdateFlow()
        }
    }

    override fun onBackPressed() {
        // During a forced upgrade or an active install, back closes this activity and all
        // activities below it in the task, instead of returning to them.
        if (updateDetails.forceUpgrade || installInProgress) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR)
            ActivityCompat.finishAffinity(this)
        } else {
            downloadThread?.interrupt()
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApkInstallEvent(event: ApkInstallEvent) {
        when (event.status) {
            // The system is showing its own install confirmation, so installInProgress stays true.
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                setStatus(getString(R.string.update_waiting_system))
            }
            PackageInstaller.STATUS_SUCCESS -> {
                installInProgress = false
                setStatus(getString(R.string.update_install_success))
            }
            // Every explicit failure code resets the UI so the user can retry, then explains the
            // failure in a dialog.
            PackageInstaller.STATUS_FAILURE,
            PackageInstaller.STATUS_FAILURE_ABORTED,
            PackageInstaller.STATUS_FAILURE_BLOCKED,
            PackageInstaller.STATUS_FAILURE_CONFLICT,
            PackageInstaller.STATUS_FAILURE_INCOMPATIBLE,
            PackageInstaller.STATUS_FAILURE_INVALID,
            PackageInstaller.STATUS_FAILURE_STORAGE -> {
                installInProgress = false
                MApp.appUtils().isShow(false, binding.pbUpdate)
                binding.btnDownloadUpdate.isEnabled = true
                binding.btnDownloadUpdate.alpha = 1.0f
                setStatus(getString(R.string.update_install_failed))
                showBlockedOrFailedDialog(event.message)
            }
            else -> {
                // Any other negative status is treated as a failure; unknown non-negative statuses
                // are ignored.
                if (event.status < 0) {
                    installInProgress = false
                    MApp.appUtils().isShow(false, binding.pbUpdate)
                    binding.btnDownloadUpdate.isEnabled = true
                    binding.btnDownloadUpdate.alpha = 1.0f
                    setStatus(getString(R.string.update_install_failed))
                    showBlockedOrFailedDialog(event.message)
                }
            }
        }
    }

    private fun startUpdateFlow() {
        if (!hasInstallPermission()) {
            promptUnknownSources()
            return
        }
        downloadAndInstall()
    }

    private fun hasInstallPermission(): Boolean {
        // canRequestPackageInstalls exists only from API 26, so earlier versions are treated as
        // allowed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    private fun promptUnknownSources() {
        // Set before the dialog opens, so onResume resumes the flow after the settings screen.
        pendingDownloadAfterPermission = true
        showMessageDialog(
            this,
            getString(R.string.update_unknown_sources_title),
            getString(R.string.update_unknown_sources_msg),
            getString(R.string.update_open_settings),
            getString(R.string.diconfirm),
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:$packageName")
                        )
                    )
                }
            },
            {
                // Cancelling clears the retry flag. A forced upgrade has no way to continue, so it
                // finishes instead.
                pendingDownloadAfterPermission = false
                if (!updateDetails.forceUpgrade) {
                    binding.btnDownloadUpdate.isEnabled = true
                    binding.btnDownloadUpdate.alpha = 1.0f
                } else {
                    finish()
                }
            }
        )
    }

    /**
     * An app-private folder, created on first use.
     */
    private fun updatesDir(): File = File(filesDir, "updates").apply { if (!exists()) mkdirs() }

    private fun apkFile(): File {
        // Names the file after the last part of the URL, falling back to "update.apk" when that is
        // blank.
        val name = getFileNameFormUrl(updateDetails.apkUrl).ifBlank { "update.apk" }
        return File(updatesDir(), name)
    }

    /**
     * Prefers the hash from the server. Otherwise it uses the record saved after an earlier
     * verified download, but only if it has the same versionCode and URL. An empty string means no
     * hash is known.
     */
    private fun expectedSha(): String {
        val fromMsg = updateDetails.apkSha256.trim()
        if (fromMsg.isNotEmpty()) return fromMsg
        val stored = ApkIntegrityStore.load(this, updateDetails.versionCode)
        if (stored != null && stored.url == updateDetails.apkUrl) return stored.sha256
        return ""
    }

    /**
     * Works like expectedSha: the server size comes first, then a matching stored record; 0 means
     * the size is unknown.
     */
    private fun expectedSize(): Long {
        if (updateDetails.apkSize > 0L) return updateDetails.apkSize
        val stored = ApkIntegrityStore.load(this, updateDetails.versionCode)
        if (stored != null && stored.url == updateDetails.apkUrl) return stored.size
        return 0L
    }

    private fun downloadAndInstall() {
        val target = apkFile()
        val sha = expectedSha()
        val size = expectedSize()
        // A cached file is reused only if it passes verifyOrReason (null means it passed) and a
        // hash is known; without a hash it is downloaded again.
        if (target.exists() && ApkInstaller.verifyOrReason(target, sha.ifBlank { null }, size) == null &&
            sha.isNotEmpty()
        ) {
            beginInstall(target)
            return
        }
        // Removes a stale or unverifiable file together with its stored record, so neither can be
        // matched again.
        if (target.exists()) {
            target.delete()
            ApkIntegrityStore.clear(this, updateDetails.versionCode)
        }
        MApp.appUtils().certificate()
        MApp.appUtils().isShow(true, binding.pbUpdate)
        setStatus(getString(R.string.downloading))

        // Read before runningDownload is replaced below, so the new thread can wait for the old
        // one.
        val previous = runningDownload
        downloadThread = Thread {
            try {
                // Blocks until the earlier download finishes, so two threads never write the
                // target file at the same time.
                previous?.join()
                val url = URL(updateDetails.apkUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 30_000
                connection.readTimeout = 300_000
                connection.instanceFollowRedirects = true
                connection.connect()

                val responseCode = connection.responseCode
                // A missing or non-positive Content-Length becomes 0, and progress updates are
                // then skipped.
                val contentLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connection.contentLengthLong
                } else {
                    connection.contentLength.toLong()
                }.takeIf { it > 0 } ?: 0L

                if (responseCode != HttpURLConnection.HTTP_OK) {
                    runOnUiThread { downLoadFailed() }
                    connection.disconnect()
                    return@Thread
                }

                val digest = MessageDigest.getInstance("SHA-256")
                var downloaded = 0L
                connection.inputStream.use { rawIn ->
                    DigestInputStream(rawIn, digest).use { input ->
                        FileOutputStream(target).use { output ->
                            val buffer = ByteArray(8192)
                            var bytesRead: Int
                            while (input.read(buffer).also { bytesRead = it } != -1) {
                                // Checked once per 8 KB chunk, which lets a cancel stop the copy
                                // between reads.
                                if (Thread.currentThread().isInterrupted) throw InterruptedException()
                                output.write(buffer, 0, bytesRead)
                                downloaded += bytesRead
                                if (contentLength > 0) {
                                    // Example: 4,194,304 of 8,388,608 bytes gives 50.
                                    val progress = (downloaded * 100L / contentLength).toInt()
                                    runOnUiThread { binding.pbUpdate.progress = progress }
                                }
                            }
                            output.flush()
                        }
                    }
                }
                connection.disconnect()

                // The hash comes from the DigestInputStream that wrapped the copy, as lowercase
                // hex, so the file is not read a second time.
                val actualSha = digest.digest().joinToString("") { "%02x".format(it) }
                // The downloaded file is checked against the server apkSize first, then
                // Content-Length, and 0 when neither is known. Stored records are not used here
                // because the file is new.
                val expectedLen = updateDetails.apkSize.takeIf { it > 0L }
                    ?: contentLength.takeIf { it > 0L } ?: 0L
                val expectedShaValue = updateDetails.apkSha256.trim()

                val failure = ApkInstaller.verifyOrReason(
                    target,
                    expectedShaValue.ifBlank { null },
                    expectedLen
                )
                if (failure != null) {
                    target.delete()
                    runOnUiThread {
                        setStatus(getString(R.string.update_integrity_failed))
                        downLoadFailed()
                    }
                    return@Thread
                }

                // When the server sent no hash, this comparison is skipped, and the computed hash
                // is only saved for later reuse.
                if (expectedShaValue.isNotEmpty() && !actualSha.equals(expectedShaValue, ignoreCase = true)) {
                    target.delete()
                    runOnUiThread {
                        setStatus(getString(R.string.update_integrity_failed))
                        downLoadFailed()
                    }
                    return@Thread
                }

                // Saves this record so that a later run can verify the cached file through
                // expectedSha and expectedSize.
                ApkIntegrityStore.save(this, updateDetails.versionCode, updateDetails.apkUrl, actualSha, target.length())
                runOnUiThread {
                    // The thread can finish after the activity is gone, so UI work is skipped in
                    // that case.
                    if (isDestroyed) return@runOnUiThread
                    MApp.appUtils().initSendLogWorker(0, LogType.Action, LogPosition.UpdateDownloaded, "")
                    deleteAllFilesInFileDir(
                        downloadAppVersionObbFolderPath,
                        getDownloadAppVersionObbFolderPath(getFileNameFormUrl(updateDetails.apkUrl))
                    )
                    beginInstall(target)
                }
            } catch (e: InterruptedException) {
                target.delete()
                runOnUiThread {
                    MApp.appUtils().isShow(false, binding.pbUpdate)
                    binding.btnDownloadUpdate.isEnabled = true
                    binding.btnDownloadUpdate.alpha = 1.0f
                }
            } catch (e: Exception) {
                target.delete()
                runOnUiThread { downLoadFailed() }
            } finally {
                // This also runs after a success. The beginInstall runnable was posted earlier on
                // the same main looper, so installInProgress is already true and the progress bar
                // stays visible, unless beginInstall had to prompt for permission.
                runOnUiThread {
                    if (!installInProgress) {
                        MApp.appUtils().isShow(false, binding.pbUpdate)
                        if (!updateDetails.forceUpgrade) {
                            binding.btnDownloadUpdate.isEnabled = true
                            binding.btnDownloadUpdate.alpha = 1.0f
                        }
                    }
                }
            }
        }.also { runningDownload = it; it.start() }
    }

    private fun beginInstall(apk: File) {
        // Checked again because permission can be revoked while the download runs.
        if (!hasInstallPermission()) {
            promptUnknownSources()
            return
        }
        installInProgress = true
        setStatus(getString(R.string.update_installing))
        MApp.appUtils().isShow(true, binding.pbUpdate)
        // The session install gives no byte progress here, so the bar switches to indeterminate.
        binding.pbUpdate.isIndeterminate = true
        try {
            ApkInstaller.installSession(applicationContext, apk)
        } catch (e: Exception) {
            installInProgress = false
            binding.pbUpdate.isIndeterminate = false
            MApp.appUtils().isShow(false, binding.pbUpdate)
            setStatus(getString(R.string.update_install_failed))
            showBlockedOrFailedDialog(e.message)
        }
    }

    private fun showBlockedOrFailedDialog(detail: String?) {
        // The generic message comes first, and any detail is added after a blank line.
        val message = buildString {
            append(getString(R.string.update_blocked_msg))
            if (!detail.isNullOrBlank()) {
                append("\n\n")
                append(detail)
            }
        }
        showMessageDialog(
            this,
            getString(R.string.update_blocked_title),
            message,
            getString(R.string.try_again),
            getString(R.string.diconfirm),
            {
                // Clears the indeterminate mode set by beginInstall before the flow starts again.
                binding.pbUpdate.isIndeterminate = false
                startUpdateFlow()
            },
            {
                // Dismissing during a forced upgrade closes the task, because the old version must
                // not be used.
                if (updateDetails.forceUpgrade) {
                    ActivityCompat.finishAffinity(this)
                }
            }
        )
    }

    private fun setStatus(text: String) {
        binding.tvInstallStatus?.visibility = View.VISIBLE
        binding.tvInstallStatus?.text = text
    }

    private fun downLoadFailed() {
        // Called from posted runnables that may run after the activity is destroyed.
        if (isDestroyed) return
        MApp.appUtils().isShow(false, binding.pbUpdate)
        binding.btnDownloadUpdate.isEnabled = true
        binding.btnDownloadUpdate.alpha = 1.0f
        showMessageDialog(
            this,
            "",
            getString(R.string.server_connection_problem),
            getString(R.string.try_again),
            getString(R.string.diconfirm),
            { startUpdateFlow() },
            { if (!updateDetails.forceUpgrade) finish() }
        )
    }

    private fun addLogView(title: String) {
        // Inflated with the parent so layout params are resolved, but not attached to it; the row
        // is added to llChangeLogCnt instead.
        val viewBinding = ViewTxtFrgUpdateBinding.inflate(
            LayoutInflater.from(this),
            binding.rlUpdateParentView,
            false
        )
        // Newlines become <br/> because the text is rendered as HTML, where plain newlines
        // collapse.
        viewBinding.tvChaneLog.setHtmlText(title.replace("\n", "<br/>"))
        binding.llChangeLogCnt.addView(viewBinding.root)
        binding.llChangeLogCnt.requestLayout()
    }
}
