/*
 * Opens a tile's image in a full-screen dialog as soon as the handler is constructed. The init
 * block reads the tile's event data as JSON image options and picks an image key from those
 * options or from the tile's cover fields. It turns that key into a URL with getFullUrl and shows
 * FullScreenImageDialogFragment on the host activity's fragment manager. Each step is logged under
 * one tag, and any Exception is logged and swallowed.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.models.local.eventdata.ImageEventData
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class ImageClickEvent(clickEventsInterface: ClickEventInterFace) : BaseClickEvents(clickEventsInterface) {

    companion object {
        private const val TAG = "ImageTileDebug"
    }

    init {
        try {
            Log.d(TAG, "===== ImageClickEvent START =====")

            Log.d(TAG, "tile.serverId=${tile.serverId} title=${tile.title}")
            Log.d(TAG, "tile.event=${tile.event}")
            Log.d(TAG, "raw eventData=${tile.eventData}")
            Log.d(TAG, "tile.coverUrl=${tile.coverUrl}")
            Log.d(TAG, "tile.bgCoverUrl=${tile.bgCoverUrl}")
            Log.d(TAG, "ApiService.getFile() base=${ApiService.getFile()}")
            Log.d(TAG, "ApiService.getAppFiles()=${ApiService.getAppFiles()}")

            // Gson returns null for null or empty input, which falls back to default options.
            // Non-JSON text such as image.jpg makes Gson throw, and the whole string is then used
            // as the URL.
            val data = try {
                Gson().fromJson(tile.eventData, ImageEventData::class.java).also {
                    Log.d(TAG, "Gson parse OK → url='${it?.url}' allowDownload=${it?.allowDownload} allowShare=${it?.allowShare}")
                } ?: ImageEventData()
            } catch (e: Exception) {
                Log.e(TAG, "Gson parse FAILED — treating eventData as plain url string", e)
                ImageEventData(url = tile.eventData ?: "")
            }

            // The first non-blank source wins: the event-data url, then the cover, then the
            // background cover. For example, event data {} with a cover set uses the cover. An
            // empty result skips the dialog.
            val fileKeyOrUrl = when {
                !data.url.isNullOrBlank() -> { Log.d(TAG, "sourceKey=eventData.url"); data.url }
                !tile.coverUrl.isNullOrBlank() -> { Log.d(TAG, "sourceKey=tile.coverUrl (eventData.url empty)"); tile.coverUrl }
                !tile.bgCoverUrl.isNullOrBlank() -> { Log.d(TAG, "sourceKey=tile.bgCoverUrl (url+cover empty)"); tile.bgCoverUrl }
                else -> { Log.w(TAG, "No image key found in eventData/cover/bgCover — abort"); "" }
            }
            Log.d(TAG, "resolved fileKey/rawKey='$fileKeyOrUrl'")

            if (!fileKeyOrUrl.isNullOrBlank()) {
                val fileUrl = getFullUrl(fileKeyOrUrl)
                Log.d(TAG, "getFullUrl('$fileKeyOrUrl') → '$fileUrl'")
                Log.d(TAG, "url startsWith http=${fileUrl.startsWith("http", ignoreCase = true)} containsSlash=${fileUrl.contains('/')} length=${fileUrl.length}")

                // Prefers the app's tracked current activity over this handler's context. If the
                // chosen one is not a FragmentActivity, the cast yields null and no dialog is
                // shown.
                val activity = (MApp.applicationContext().currentActivity ?: context) as? FragmentActivity
                val fm = activity?.supportFragmentManager
                Log.d(TAG, "hostActivity=${activity?.javaClass?.simpleName} isFinishing=${activity?.isFinishing} isDestroyed=${activity?.isDestroyed}")

                if (fm != null) {
                    Log.d(TAG, "Showing FullScreenImageDialogFragment allowDownload=${data.allowDownload} allowShare=${data.allowShare}")
                    // The raw event data and server id travel alongside the parsed flags. The log
                    // tag doubles as the fragment tag.
                    FullScreenImageDialogFragment.newInstance(fileUrl, data.allowDownload, data.allowShare, tile.serverId, tile.eventData, data.fileId, data.allowLike, data.allowComment, data.allowViewCount)
                        .show(fm, TAG)
                } else {
                    Log.e(TAG, "supportFragmentManager is NULL — cannot show image dialog")
                }
            }

            Log.d(TAG, "===== ImageClickEvent END =====")
        } catch (e: Exception) {
            Log.e(TAG, "ImageClickEvent FATAL", e)
            e.printStackTrace()
        }
    }
}
