/*
 * Runs when a file tile is clicked: it parses the tile's event data as a JSON array of file
 * records, keeps the first record and picks a handler by its content type. Video pushes a
 * VideoFragment and records page history. Audio builds a URL from ApiService.getFile() and the
 * file name and hands it to loadMusicDetail. Any other type goes to
 * HomeFragment.handleFileTileClick when that fragment is current, and otherwise to an ACTION_VIEW
 * intent on the record's url. Every failure is logged with its cause chain and swallowed, so a bad
 * tile does nothing visible.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.mvvm.data.models.constants.AUDIO_EXTENSION
import ir.selvilin.irana.mvvm.data.models.constants.VIDEOS_EXTENSION
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

/**
 * All the work starts from the constructor, so creating an instance is the click action itself.
 */
class FileEventClick(clickEventInterFace: ClickEventInterFace) : BaseClickEvents(clickEventInterFace) {

    companion object {
        const val TAG = "FileTileDebug"

        fun logParsedFields(where: String, data: FileEventData) {
            Log.d(
                TAG,
                "$where parsed fields: " +
                    "fileName='${data.fileName}' contentType='${data.contentType}' extension='${data.extension}' " +
                    "size=${data.size} width=${data.width} height=${data.height} " +
                    "url='${data.url}' orientation='${data.orientation}' fileSource=${data.fileSource} " +
                    "allowShare=${data.allowShare} allowLike=${data.allowLike} allowComment=${data.allowComment} " +
                    "allowViewCount=${data.allowViewCount}"
            )
        }

        // Logs the cause chain, at most 8 levels deep
        fun logRootCauses(throwable: Throwable?) {
            var t: Throwable? = throwable
            var depth = 0
            // The depth cap keeps the output bounded even when the cause chain is very long or
            // loops back on itself.
            while (t != null && depth < 8) {
                Log.e(TAG, "cause[$depth]=${t.javaClass.name}: ${t.message}")
                t = t.cause
                depth++
            }
        }
    }

    /**
     * The base class initialises first, so tile, mainViewModel and the other inherited members are
     * already set when runFileClick reads them.
     */
    init {
        runFileClick()
    }

    private fun runFileClick() {
        val eventDataRaw = tile.eventData
        Log.d(
            TAG,
            "FileEventClick START tileId=${tile.serverId} title='${tile.title}' " +
                "eventDataNull=${eventDataRaw == null} eventDataLen=${eventDataRaw?.length ?: 0}"
        )
        Log.d(TAG, "FileEventClick raw eventData='$eventDataRaw'")
        Log.d(TAG, "FileEventClick ApiService.getFile()='${ApiService.getFile()}'")

        try {
            // A null or blank value stops here before Gson sees it, and the check also lets the
            // compiler treat eventDataRaw as non-null for trim.
            if (eventDataRaw.isNullOrBlank()) {
                Log.e(TAG, "FileEventClick abort: eventData is null/blank")
                return
            }
            val eventData = eventDataRaw.trim()
            Log.d(TAG, "FileEventClick shape startsWithArray=${eventData.startsWith("[")} startsWithObject=${eventData.startsWith("{")}")

            // Gson must get a JSON array here, and a single top-level object fails to parse; the
            // rethrown error ends in the outer catch, and a literal JSON null becomes an empty
            // list.
            val list = try {
                Gson().fromJson(eventData, Array<FileEventData>::class.java)?.toList() ?: emptyList()
            } catch (e: Exception) {
                Log.e(TAG, "FileEventClick Gson Array<FileEventData> FAILED", e)
                logRootCauses(e)
                throw e
            }
            Log.d(TAG, "FileEventClick parsedCount=${list.size}")
            if (list.isEmpty()) {
                Log.e(TAG, "FileEventClick abort: parsed array empty")
                return
            }
            // Only the first record drives the click, and any later records are ignored.
            val data = list[0]
            logParsedFields("FileEventClick", data)
            val contentType = data.contentType
            val filename = data.fileName
            // This only logs a URL. It uses data.url if that is non-blank, and otherwise the
            // getFile() prefix plus the file name, so url "" and fileName "a.mp4" logs getFile() +
            // "a.mp4".
            Log.d(
                TAG,
                "FileEventClick resolvedUrl='${data.url.ifBlank { "" }.ifBlank { if (filename.isNullOrBlank()) "" else ApiService.getFile() + filename }}'"
            )

            // Only an empty name aborts here, because this is not a blank check and a name made of
            // spaces passes.
            if (filename.isEmpty()) {
                Log.e(TAG, "FileEventClick abort: filename empty after parse")
                return
            }

            when {
                // Video is tested first, so a content type containing both markers takes the video
                // branch.
                contentType.contains(VIDEOS_EXTENSION) -> {
                    Log.d(TAG, "FileEventClick branch=VIDEO (contentType contains '$VIDEOS_EXTENSION')")
                    handleVideoPlayback()
                }
                contentType.contains(AUDIO_EXTENSION) -> {
                    Log.d(TAG, "FileEventClick branch=AUDIO (contentType contains '$AUDIO_EXTENSION')")
                    handleAudioPlayback(filename)
                }
                else -> {
                    Log.d(TAG, "FileEventClick branch=OTHER → HomeFragment.handleFileTileClick")
                    // If the current activity is not a MainActivity, everything here is null and
                    // the fallback's startActivity call does nothing.
                    val activity = MApp.applicationContext().currentActivity as? MainActivity
                    val currentFrag = activity?.mainViewModel?.fragNavController?.currentFrag
                    when {
                        currentFrag is HomeFragment -> {
                            Log.d(TAG, "FileEventClick currentFrag=HomeFragment direct")
                            currentFrag.handleFileTileClick(tile)
                        }
                        else -> {
                            // This reads the same currentFrag property a second time, so it gives
                            // the same result unless the controller changed in between.
                            val latestFrag = activity?.mainViewModel?.fragNavController?.currentFrag
                            Log.d(TAG, "FileEventClick currentFrag=${latestFrag?.javaClass?.name}")
                            if (latestFrag is HomeFragment) {
                                latestFrag.handleFileTileClick(tile)
                            } else {
                                try {
                                    val fileUrl = data.url
                                    Log.d(TAG, "FileEventClick fallback ACTION_VIEW url='$fileUrl' mime='$contentType'")
                                    val intent = Intent(Intent.ACTION_VIEW).apply {
                                        // The intent uses the raw data.url, not the getFile()
                                        // fallback, with the record's content type as the MIME
                                        // type; NEW_TASK lets it start outside an activity task.
                                        setDataAndType(Uri.parse(fileUrl), contentType)
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                                    activity?.startActivity(intent)
                                } catch (e: Exception) {
                                    // If no app can handle the URI or type, the failure is caught
                                    // and logged here instead of reaching the outer catch.
                                    Log.e(TAG, "FileEventClick fallback ACTION_VIEW failed", e)
                                    logRootCauses(e)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // This swallows every exception from parsing and dispatch, including the rethrown Gson
            // error, so the click fails silently apart from the log.
            Log.e(TAG, "FileEventClick OUTER catch — toast path may not show here", e)
            logRootCauses(e)
        }
    }

    /**
     * The page id and history are set before the fragment is pushed, and runBeforeVideo runs only
     * after the push, and only when beforeVideo is non-empty.
     */
    private fun handleVideoPlayback() {
        setHeaderTitle(tile.title)
        mainViewModel.pageId = tile.serverId.toString()
        // If createTileForHistory returns null or pageHistory is null, the history is left
        // unchanged.
        createTileForHistory(tile.title, tile.serverId)?.let { MApp.dataParser.pageHistory?.add(it) }

        val bundle = Bundle().apply {
            putSerializable("tileData", tile)
        }

        val videoFragment = VideoFragment().apply {
            arguments = bundle
        }
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(videoFragment)

        if (!tile.beforeVideo.isNullOrEmpty()) {
            runBeforeVideo(tile)
        }
    }

    private fun handleAudioPlayback(filename: String) {
        // The URL is the getFile() prefix with the file name appended directly, with no separator
        // added, and data.url is not used here.
        val fileUrl = ApiService.getFile() + filename
        Log.d(TAG, "FileEventClick handleAudioPlayback url='$fileUrl'")
        loadMusicDetail(tile, templateChildes, fileUrl)
    }
}
