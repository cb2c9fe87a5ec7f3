package ir.selvilin.irana.mvvm.ui.fragment.video

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.repository.video.VideoRepository
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Exposes video actions (likes, file info, sharing and downloading) to the UI. It delegates
 * storage and network work to the repository, and builds share text and intents from the stored
 * settings.
 */
class VideoViewModel(app: Application, val videoRepository: VideoRepository) : BaseViewModel(app) {

    /**
     * Holds file info for the UI. Nothing in this class reads or writes it.
     */
    var exFileInfo: ExFileInfo? = null
    /**
     * Filled by loadBaseSettings through postValue, so observers get the settings asynchronously.
     */
    var settingsInfo: MutableLiveData<Settings> = MutableLiveData()

    /**
     * The repository call runs on the IO dispatcher inside viewModelScope, so it is cancelled if
     * the ViewModel is cleared before it finishes.
     */
    fun setLike(id: Int) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            videoRepository.setLike(id)
        }
    }

    fun invokeGetExFileInfo(data: SignalRExFileData) {
        videoRepository.invokeGetExFileInfo(data)
    }

    fun getFileInfo(link: String) = videoRepository.getFileInfo(link)

    fun insertExFileInfoData(exFileInfo: ExFileInfo) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            videoRepository.insertExFileInfoData(exFileInfo)
        }
    }

    /**
     * Uses postValue rather than setValue, so the settings can be delivered whatever thread the
     * coroutine resumes on.
     */
    override fun loadBaseSettings(): Job = viewModelScope.launch {
        val baseSettings = videoRepository.getSettings()
        settingsInfo.postValue(baseSettings)
    }

    fun executeShareLink(context: Context, shareLink: String) = viewModelScope.launch {
        val settings = videoRepository.getSettings()
        // If no settings are stored, nothing is shared at all, not even the bare link.
        if (settings != null) {
            var finalShareText = ""
            // The comparison ignores case, so a stored text of "NULL" or "Undefined" is treated as
            // absent.
            if (settings.shareText != null && settings.shareText?.lowercase() != "null" && settings.shareText?.lowercase() != "undefined") {
                finalShareText += "${settings.shareText}"
            }
            // Any shareType other than 0, 1 or 2 adds no link. For example, text "Watch" with type
            // 0 and link "L" gives "Watch\nL".
            when (settings.shareType) {
                0 -> finalShareText += "\n${shareLink}"
                1 -> finalShareText += "\n${ApiService.getBaseUrl()}api/download/GetLastVersion/${AppSchema.instance.appId}"
                2 -> finalShareText += "\n${settings.shareLink}"
            }
            // This removes every remaining "null" or "undefined" substring anywhere in the text,
            // including inside the appended link.
            finalShareText = finalShareText
                .replace("null", "")
                .replace("undefined", "")
            videoRepository.executeShareLink(context, finalShareText)
        }
    }

    fun executeShareContent(ctx: Context, uri: Uri?) {
        if (uri != null) videoRepository.executeShareContent(ctx, uri)
    }

    // Function برای Share فایل ویدئو
    fun shareVideoFile(context: Context, videoUrl: String, title: String?) {
        Toast.makeText(context, "در حال آماده‌سازی ویدئو برای اشتراک‌گذاری...", Toast.LENGTH_SHORT).show()
        // A fixed cache name is used, so each share replaces the file downloaded by the previous
        // share.
        val fileName = "video_to_share.mp4"
        val videoFile = File(context.cacheDir, fileName)
        val dirPath = context.cacheDir.path
        val downloadTask = PRDownloader.download(videoUrl, dirPath, fileName).build()

        downloadTask.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                // دانلود موفق
                viewModelScope.launch {
                    try {
                        val authority = "${context.packageName}.provider"
                        // This throws if no FileProvider with this authority covers the cache
                        // directory. The catch below turns that into a toast.
                        val fileUri: Uri = FileProvider.getUriForFile(context, authority, videoFile)

                        // گرفتن تنظیمات برای متن پیش‌فرض
                        val settings = videoRepository.getSettings()
                        var shareText = ""
                        if(title != null && title.isNotBlank()) shareText += "$title\n"

                        // Unlike executeShareLink, this check is for "null" appearing anywhere in
                        // the settings text, not for an exact match.
                        if (settings != null && settings.shareText != null && settings.shareText?.lowercase()?.contains("null") == false) {
                            shareText += "${settings.shareText}"
                        }
                        // Trimming drops the trailing newline when only a title was added. For
                        // example, "Clip\n" becomes "Clip".
                        shareText = shareText.trim()

                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "video/mp4"
                            putExtra(Intent.EXTRA_STREAM, fileUri)
                            putExtra(Intent.EXTRA_TEXT, shareText)
                            // Lets the receiving app read the content URI without access to this
                            // app's cache.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        val chooserTitle = "اشتراک‌گذاری ویدئو از طریق..."
                        val chooserIntent = Intent.createChooser(shareIntent, chooserTitle)
                        context.startActivity(chooserIntent)
                    } catch (e: Exception) {
                        Toast.makeText(context, "خطا در اشتراک‌گذاری فایل.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            override fun onError(error: com.downloader.Error?) {
                viewModelScope.launch { Toast.makeText(context, "خطا در دانلود ویدئو.", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    // Function برای دانلود فایل ویدئو
    fun downloadVideoFile(context: Context, videoUrl: String, title: String?) {
        // A blank URL returns silently, without showing a toast.
        if (videoUrl.isBlank()) return
        try {
            val uri = Uri.parse(videoUrl)
            // ساخت نام فایل معقول از URL
            val fileName = videoUrl.substringBefore('#').substringBefore('?').substringAfterLast('/').takeIf { it.isNotBlank() } ?: "video_${System.currentTimeMillis()}.mp4"

            val request = DownloadManager.Request(uri).apply {
                setTitle(title ?: fileName)
                setDescription("در حال دانلود ویدئو...")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The file is saved to the public Downloads directory, and progress appears in a
                // system notification.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
            }
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // DownloadManager performs the transfer in the system service. This method only
            // enqueues it and does not track completion.
            downloadManager.enqueue(request)
            Toast.makeText(context, "دانلود \"$fileName\" آغاز شد...", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(context, "خطا در شروع دانلود ویدئو.", Toast.LENGTH_SHORT).show()
        }
    }
}
