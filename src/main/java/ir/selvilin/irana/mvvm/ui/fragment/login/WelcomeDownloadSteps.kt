/*
 * The steps of the welcome screen's base-data setup that run outside the activity's own methods:
 * the delayed completion runnables of the two archive downloads, the image-archive unzip callback,
 * the database update that loads the unpacked main archive into Room, its success and failure
 * handlers, the retry and exit actions of the download error dialog and the access-group job of
 * api/sync.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.dao.FullTilesDao
import ir.selvilin.irana.mvvm.appUtils.insertTileFilesToDB
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.zip.IZipCallback
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs two seconds after the image archive has been downloaded and hands it to the unzip step.
 */
internal class ImageZipCompleteRunnable(
    private val activity: WelcomeActivity,
    private val fileName: String,
    private val folder: String
) : Runnable {
    override fun run() {
        activity.imageDownloadComplete(fileName, folder)
    }
}

/**
 * Runs two seconds after the main archive has been downloaded. From now on the image archive's
 * progress may be shown, since it no longer overwrites the main archive's status text.
 */
internal class ZipCompleteRunnable(
    private val activity: WelcomeActivity,
    private val fileName: String,
    private val folder: String
) : Runnable {
    override fun run() {
        activity.zipDownloadCompleted = true
        activity.downloadCompleted(fileName, folder)
    }
}

/**
 * Reports the end of the image archive's unzip into outputDir (LCIData). A valid archive marks the
 * image download complete; when the main data is already in place and the user is only waiting
 * for the images (the skip button is shown), the intro starts. An invalid archive shows the
 * download error dialog.
 */
internal class ImageUnzipCallback(
    private val outputDir: String,
    private val activity: WelcomeActivity
) : IZipCallback {

    override fun onStart() {
    }

    override fun onProgress(percentDone: Int) {
    }

    override fun onFinish(isZipValid: Boolean) {
        Handler(Looper.getMainLooper()).post {
            if (isZipValid && File(outputDir).isDirectory) {
                activity.zipImageDownloadingStatus = "complete"
                if (activity.binding.btnSkipToApp.visibility == View.VISIBLE) {
                    activity.startIntro()
                }
            } else {
                activity.showDownloadErrorDialog(
                    "خطا در آماده\u200cسازی",
                    "خطای استخراج فایل تصاویر (کد ۸): فایل دریافتی قابل پردازش نیست. ممکن است ناقص دانلود شده باشد."
                )
            }
        }
    }
}

/**
 * Called on the main thread once the main archive is loaded into Room. With the image archive
 * still downloading, the user may wait for it or skip it with btnSkipToApp; otherwise the intro
 * starts at once.
 */
internal class DownloadCompletedSuccess(private val activity: WelcomeActivity) : () -> Unit {
    override fun invoke() {
        if (activity.zipImageDownloadingStatus == "downloading") {
            activity.binding.btnSkipToApp.visibility = View.VISIBLE
        } else {
            activity.startIntro()
        }
    }
}

/**
 * Called on the main thread when the main archive could not be loaded into Room.
 */
internal class DownloadCompletedFailure(private val activity: WelcomeActivity) : (String) -> Unit {
    override fun invoke(message: String) {
        activity.showDownloadErrorDialog("خطا در آماده\u200cسازی", message)
    }
}

/**
 * The database step of the main archive, run on Dispatchers.IO. The unpacked folder must hold the
 * `<name>_BaseData.txt` file, a JSON array of FullTiles that replaces the stored tiles; any other
 * tile file in the folder is added by insertTileFilesToDB. On success the server's data version is
 * stored (so the next api/sync sees it), the folder is removed and onSuccess runs on the main
 * thread; any failure goes to onFailure with its reason.
 */
internal fun DbUpdateBlock(
    extractDir: File,
    onFailure: (String) -> Unit,
    fullTilesDao: FullTilesDao,
    activity: WelcomeActivity,
    onSuccess: () -> Unit
): suspend CoroutineScope.() -> Unit = {
    try {
        withContext(Dispatchers.Main) {
            with(activity.binding) {
                if (rlLoginInnerSec.visibility == View.VISIBLE) {
                    tvDataSyncState.text = activity.getString(R.string.insert_data)
                }
                if (rlGoogleAccountLogin.visibility == View.VISIBLE) {
                    tvDataSync.text = activity.getString(R.string.insert_data)
                }
            }
        }
        val baseData = extractDir.listFiles()?.firstOrNull { it.name.endsWith("_BaseData.txt") }
        if (baseData == null) {
            withContext(Dispatchers.Main) {
                onFailure("خطای بارگذاری اطلاعات (کد ۹): فایل اطلاعات پایه در بسته دریافتی نیست.")
            }
        } else {
            val tiles = Gson().fromJson(baseData.readText(), Array<FullTiles>::class.java).toList()
            fullTilesDao.deleteAll()
            fullTilesDao.insertTiles(tiles)
            baseData.delete()
            insertTileFilesToDB()
            MSharePk.putString(
                MApp.applicationContext(),
                AppSchema.instance.serverDbVersion,
                AppSchema.instance.dbVersion
            )
            extractDir.deleteRecursively()
            withContext(Dispatchers.Main) { onSuccess() }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            onFailure("خطای بارگذاری اطلاعات (کد ۱۰): " + e.message)
        }
    }
}

/**
 * Retry of the download error dialog: the sync status text is shown again and api/sync is asked
 * once more, which starts both archive downloads over.
 */
internal fun retryDownloadAction(activity: WelcomeActivity) {
    with(activity.binding) {
        if (rlLoginInnerSec.visibility == View.VISIBLE) tvDataSyncState.visibility = View.VISIBLE
        if (rlGoogleAccountLogin.visibility == View.VISIBLE) tvDataSync.visibility = View.VISIBLE
        btnSkipToApp.visibility = View.GONE
    }
    activity.viewModel.getSyncData()
}

/**
 * Exit of the download error dialog: the welcome screen is closed.
 */
internal fun exitDownloadAction(activity: WelcomeActivity) {
    activity.finish()
}

/**
 * Stores the access groups sent by api/sync, marking the group with the server's accessId as the
 * selected one, so getCheckedAccessGroup finds it for the next sync.
 */
internal suspend fun syncAccessJob(accessGroups: List<AccessGroups?>, accessId: Int) {
    val groups = accessGroups.filterNotNull()
    if (groups.isEmpty()) return
    groups.forEach { group -> group.selected = if (group.accessId == accessId) 1 else 0 }
    MApp.database!!.getAccessGroupsDao().insertAndCheckAccessGroup(groups)
}
