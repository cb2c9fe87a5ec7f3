/*
 * Opens a file attached to a tile, or leads toward downloading it when no local copy exists. The
 * tile's event data is parsed as a JSON array of FileEventData, and the first entry's file name
 * gives both the local path and the remote URL. The type string then picks the handler: PDFs go
 * out as an EventBus event, images go to the system viewer or a full-screen dialog, EPUBs open the
 * in-app reader, and any other type is opened with ACTION_VIEW. Missing files pass through
 * showDownloadDialogIfNeeded, which checks connectivity first.
 */
package ir.selvilin.irana.mvvm.appUtils

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.mvvm.data.models.constants.EPUB_EXTENSION
import ir.selvilin.irana.mvvm.data.models.constants.PDF_EXTENSION
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadDocFolderPath
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadImageFolderPath
import ir.selvilin.irana.mvvm.data.models.constants.getEpubFolderPath
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FileEventClick
import ir.selvilin.irana.view.activity.EpubReaderActivity

import java.io.File

import org.greenrobot.eventbus.EventBus

fun openOrDownloadFile(context: Context, item: TileAdapterModel, type: String) {
    val raw = item.eventData
    Log.d(
        "FileTileDebug",
        "openOrDownloadFile START type='" + type + "' tileId=" + item.serverId + " raw='" + raw + "'"
    )
    Log.d("FileTileDebug", "openOrDownloadFile ApiService.getFile()='" + ApiService.file + "'")
    // A JSON null gives an empty list, but malformed JSON is logged with its root causes and
    // rethrown to the caller.
    val list = try {
        Gson().fromJson(raw, Array<FileEventData>::class.java)?.toList() ?: emptyList()
    } catch (e: Exception) {
        Log.e("FileTileDebug", "openOrDownloadFile Gson FAILED", e)
        FileEventClick.logRootCauses(e)
        throw e
    }

    if (list.isEmpty()) {
        Log.e("FileTileDebug", "openOrDownloadFile abort: empty parse")
        return
    }

    // Only the first entry is used; any further entries in the array are ignored.
    val data = list[0]
    FileEventClick.logParsedFields("openOrDownloadFile", data)

    val filePath = data.fileName
    // The base and the file name are joined with no separator added, so any slash has to come from
    // ApiService.file.
    val path = "${ApiService.file}$filePath"
    Log.d("FileTileDebug", "openOrDownloadFile downloadUrl='$path' fileName='$filePath'")

    MApp.applicationContext().configFilePath()

    when {
        // Matching is exact and case-sensitive: a type of "pdf" in lower case skips this branch
        // and reaches the else branch, where it is used as a MIME type.
        type == "Pdf" -> {
            val downloadDocFolderPath = getDownloadDocFolderPath(filePath).toString()
            val exists = File(downloadDocFolderPath).exists()
            Log.d(
                "FileTileDebug",
                "openOrDownloadFile PDF localPath='$downloadDocFolderPath' exists=$exists"
            )
            if (exists) {
                // A local PDF is not opened here; the event hands the tile to whichever EventBus
                // subscriber handles PDF_EXTENSION.
                EventBus.getDefault().post(Event(PDF_EXTENSION, item))
            } else {
                showDownloadDialogIfNeeded(context, filePath, type, item)
            }
        }

        type == "Image" -> {
            val downloadImageFolderPath = getDownloadImageFolderPath(filePath).toString()
            val exists = File(downloadImageFolderPath).exists()
            Log.d(
                "FileTileDebug",
                "openOrDownloadFile IMAGE localPath='$downloadImageFolderPath' exists=$exists"
            )
            if (exists) {
                val file = File(downloadImageFolderPath)
                // The authority is the package name plus ".provider" and must match the app's
                // declared FileProvider; the read-permission flag lets the viewing app open the
                // content URI.
                val uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    file
                )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "image/*")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                context.startActivity(intent)
            } else {
                (context as? FragmentActivity)?.let { activity ->
                    Log.d(
                        "FileTileDebug",
                        "openOrDownloadFile IMAGE → FullScreenImageDialogFragment url='$path'"
                    )
                    // A FragmentActivity context shows the image straight from the remote URL, so
                    // only other contexts reach the download prompt through the elvis fallback.
                    FullScreenImageDialogFragment
                        .newInstance(
                            path,
                            true,
                            true
                        )
                        .show(activity.supportFragmentManager, "ImageTileDebug")
                } ?: showDownloadDialogIfNeeded(context, filePath, type, item)
            }
        }

        type == EPUB_EXTENSION -> {
            val epubFolderPath = getEpubFolderPath(filePath).toString()
            val exists = File(epubFolderPath).exists()
            Log.d("FileTileDebug", "openOrDownloadFile EPUB localPath='$epubFolderPath' exists=$exists")
            if (exists) {
                val file = File(epubFolderPath)
                // The reader finds its file through this AppSchema field, so the field is set
                // before the activity starts.
                AppSchema.getInstance().epubFile = file.path
                val callEpubReader = Intent(context, EpubReaderActivity::class.java)
                callEpubReader.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(callEpubReader)
            } else {
                showDownloadDialogIfNeeded(context, filePath, type, item)
            }
        }

        else -> {
            val downloadDocFolderPath = getDownloadDocFolderPath(filePath).toString()
            val exists = File(downloadDocFolderPath).exists()
            Log.d(
                "FileTileDebug",
                "openOrDownloadFile OTHER mime/type='$type' localPath='$downloadDocFolderPath' exists=$exists"
            )
            if (exists) {
                val file = File(downloadDocFolderPath)
                val uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    file
                )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, type)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                // If no app handles this MIME type, the local copy is deleted, so the next tap
                // goes back to the download prompt.
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Log.e("FileTileDebug", "openOrDownloadFile OTHER startActivity failed", e)
                    FileEventClick.logRootCauses(e)
                    e.printStackTrace()
                    file.delete()
                }
            } else {
                showDownloadDialogIfNeeded(context, filePath, type, item)
            }
        }
    }
}

/**
 * Builds the same remote URL as openOrDownloadFile. With a network it passes the URL, file name,
 * type and tile to showDownloadDialog; offline it posts a "showMessage" PushEvent with the
 * internet error string.
 */
private fun showDownloadDialogIfNeeded(
    context: Context,
    filePath: String,
    type: String,
    item: TileAdapterModel
) {
    val hasNetwork = MApp.appUtils().isNetworkAvailable(context)
    val path = "${ApiService.file}$filePath"
    Log.d(
        "FileTileDebug",
        "showDownloadDialogIfNeeded network=" + hasNetwork + " url='" + path + "' type='" + type + "' fileName='" + filePath + "'"
    )
    if (hasNetwork) {
        showDownloadDialog(context, path, filePath, type, item)
    } else {
        Log.w("FileTileDebug", "showDownloadDialogIfNeeded: no network")
        EventBus.getDefault().post(
            PushEvent("showMessage", context.getString(R.string.internet_error))
        )
    }
}
