/*
 * Opens a video page from a tile whose event data describes the video source and playback options.
 * Construction parses that payload and turns a relative key into a full address on the file
 * server. It then updates the header, page id and history, and pushes a VideoFragment whose
 * arguments carry the address and each option as a boolean. Exceptions are caught and logged
 * inside runVideoClick, so they never leave the constructor.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.os.Bundle
import android.util.Log
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.data.models.local.eventdata.VideoEventPayloadParser
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

class VideoEventClick(
    clickEventInterFace: ClickEventInterFace
) : BaseClickEvents(clickEventInterFace) {

    companion object {
        private const val TAG = "VideoTileDebug"
    }

    init {
        runVideoClick()
    }

    private fun runVideoClick() {
        try {
            val parsed = VideoEventPayloadParser.parse(tile.eventData)
            var videoUrl = parsed.resolvedKey()
            // A blank resolved key stops here, before any header, history or navigation change.
            if (videoUrl.isBlank()) {
                Log.w(TAG, "VideoEventClick abort: empty source")
                return
            }

            // Relative keys are resolved against the file server
            if (!videoUrl.contains("://") &&
                !videoUrl.startsWith("http") &&
                !videoUrl.startsWith("www.")
            ) {
                videoUrl = ApiService.file + videoUrl
            }

            setHeaderTitle(tile.title)
            mainViewModel.pageId = tile.serverId.toString()

            val history = createTileForHistory(tile.title, tile.serverId)
            // A null history entry or null pageHistory is skipped here instead of throwing, unlike
            // the ticketing and calendar events.
            if (history != null) {
                MApp.dataParser.pageHistory?.add(history)
            }

            val bundle = Bundle().apply {
                putSerializable("tileData", tile)
                putString("videoUrl", videoUrl)
                putBoolean("videoAutoPlay", parsed.autoplay)
                putBoolean("videoShowControls", parsed.controls)
                putBoolean("videoLoop", parsed.loop)
                putBoolean("videoMuted", parsed.muted)
                putBoolean("videoFullscreenOnPlay", parsed.fullscreenOnPlay)
                putBoolean("videoAllowDownload", parsed.allowDownload)
                putBoolean("videoAllowShare", parsed.allowShare)
            }
            mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                VideoFragment().apply { arguments = bundle }
            )
        } catch (e: Exception) {
            Log.e(TAG, "VideoEventClick failed", e)
        }
    }
}
