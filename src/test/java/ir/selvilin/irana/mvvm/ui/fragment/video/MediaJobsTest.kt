/*
 * Robolectric tests that drive LmsTestKit through four media tiles: a video streamed from the file
 * server, then liked and downloaded; an audio file played through MediaPlaybackService that pauses
 * and resumes around a phone call; an online gallery that fills its pager and thumbnail list from
 * an API; and an epub whose download fails. Each test builds its own kit and copies it into the
 * kit field, so stop() closes it after the test even when an assertion fails. The tests poll with
 * kit.wait until a backend call or UI state appears. They then assert on the requests the kit
 * recorded, on shadowed system services and on shared preferences.
 */
package ir.selvilin.irana.mvvm.ui.fragment.video

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.adapter.onlineGallery.OnlineGalleryAdp
import ir.selvilin.irana.controller.service.MediaPlaybackService
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsTestKit
import ir.selvilin.irana.mvvm.ui.fragment.musicplayer.MusicPlayerFragment
import ir.selvilin.irana.mvvm.ui.fragment.onlinegallery.OnlineGalleryFragment
import ir.selvilin.irana.mvvm.ui.view.engagement.EngagementBarView
import ir.selvilin.irana.view.activity.EpubReaderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MediaJobsTest {
    /**
     * Nullable because each test creates its own kit with different tile arguments; if a test
     * fails before assigning it, the field stays null and stop() skips the close.
     */
    private var kit: LmsTestKit? = null

    @After
    fun stop() {
        kit?.close()
    }

    @Test
    fun aVideoPlaysFromTheFileServerAndIsLikedAndDownloaded() {
        // The third argument is the tile's JSON payload, a video whose url and fileName both name
        // clip.mp4. The later assertions expect that name as the path under api/download/get/.
        val kit = LmsTestKit("Clip", "ExFile", "{\"type\":\"video\",\"url\":\"clip.mp4\",\"fileName\":\"clip.mp4\"}").also { kit = it }
        val video = kit.screen<VideoFragment>()
        // The player's request for the file on the server is the sign that playback started.
        kit.wait("the player's request") { kit.calls("GET api/download/get/clip.mp4").isNotEmpty() }
        // the engagement bar stays away while its module's licence probe refuses
        kit.wait("the engagement probe") { kit.calls("GET api/modules/engagement/ping").isNotEmpty() }
        // Gives the screen more time after the probe, so a bar added late would be in the view
        // tree before the null check.
        HomeTestKit.settle(500)
        // kit.find searches the fragment's view tree for an EngagementBarView; null means no bar
        // was added.
        assertNull(kit.find(video.requireView()) { it is EngagementBarView })
        val like = video.requireView().findViewById<View>(R.id.imv_social_unlike_video)
        // The click is sent only once the button is actually shown.
        kit.wait("the like button") { like.isShown }
        like.performClick()
        // The like is checked on the backend: the likes entry for this tile's key must contain the
        // current user, kit.me.
        kit.wait("the like") { kit.lms.likes["tile:90"]?.contains(kit.me) == true }
        // The video-reading permission is granted in the shadow application before the download
        // tap.
        shadowOf(kit.main.application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        video.requireView().findViewById<View>(R.id.imv_social_download).performClick()
        val dm = shadowOf(kit.main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        kit.wait("the download") { dm.requestCount > 0 }
        // The first request may sit at id 0 or 1, so both are tried. Its URI must end with the
        // same file-server path the player requested.
        assertTrue(shadowOf(dm.getRequest(0) ?: dm.getRequest(1)).uri.toString().endsWith("api/download/get/clip.mp4"))
    }

    @Test
    fun musicPlaysThroughTheServicePausesForACallAndCloses() {
        // The File tile's payload is a JSON array of files; here it holds a single audio/wav
        // entry, which opens the music player under the musicPlayerTag fragment tag.
        val kit = LmsTestKit("Talk", "File", "[{\"filename\":\"talk.wav\",\"contenttype\":\"audio/wav\"}]").also { kit = it }
        val app = shadowOf(kit.main.application)
        kit.wait("the player") { kit.main.supportFragmentManager.findFragmentByTag("musicPlayerTag") is MusicPlayerFragment }
        // Polls nextStartedService until the app has started another service. Each call consumes
        // one intent, so successive calls return start, pause and resume in the order the app sent
        // them.
        fun service(): Intent {
            var next: Intent? = null
            kit.wait("a service intent") { app.nextStartedService?.also { next = it } != null }
            return next!!
        }
        val start = service()
        // The url extra is the backend's base URL followed by the download path of talk.wav.
        assertEquals(kit.backend.baseUrl() + "api/download/get/talk.wav", start.getStringExtra("url"))
        // the system starts the service the app asked for
        val controller = Robolectric.buildService(MediaPlaybackService::class.java, start).create().startCommand(0, 1)
        // isRunning is a static flag on the service, set once it has been created and started.
        assertTrue(MediaPlaybackService.isRunning)
        // The service has gone foreground with its own notification id.
        assertEquals(MediaPlaybackService.NOTIFICATION_ID, shadowOf(controller.get()).lastForegroundNotificationId)

        val telephony = shadowOf(kit.main.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // A ringing call must make the app send a service intent whose action ends in PAUSE.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        assertTrue(service().action!!.endsWith("PAUSE"))
        // back from the call, playback resumes at the position kept for this file
        kit.main.getSharedPreferences("MusicProgress", Context.MODE_PRIVATE).edit()
            .putLong(start.getStringExtra("url"), 42_000L).commit()
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        val resume = service()
        assertTrue(resume.action!!.endsWith("RESUME"))
        // getLongExtra defaults to 0, so a missing position would fail this check rather than
        // match the 42000 stored under this url.
        assertEquals(42_000L, resume.getLongExtra("position", 0))

        kit.main.findViewById<View>(R.id.imv_close_audio_player).performClick()
        // The stop is matched by the component class name of the next stopped service.
        kit.wait("the stop") { app.nextStoppedService?.component?.className == MediaPlaybackService::class.java.name }
        kit.wait("the player closed") { kit.main.supportFragmentManager.findFragmentByTag("musicPlayerTag")?.isAdded != true }
        // Closing the player must remove the last_music_url key from music_player_state.
        assertFalse(kit.main.getSharedPreferences("music_player_state", Context.MODE_PRIVATE).contains("last_music_url"))
    }

    @Test
    fun theOnlineGalleryShowsTheApisImagesInItsPagerAndThumbnails() {
        // The TemplateGallery payload gives the API path, the HTTP method and the element name
        // that holds each image.
        val kit = LmsTestKit("Campus", "TemplateGallery", "{\"apiUrl\":\"api/SampleGallery/campus\",\"method\":\"GET\",\"imageElementName\":\"image\"}").also { kit = it }
        val gallery = kit.screen<OnlineGalleryFragment>()
        val expected = listOf("kotlin.png", "android.png", "reading.png")
        // The pager adapter's list must equal the three image names in this order.
        kit.wait("the pager's images") { gallery.mainGalleryAdapter.differ.currentList == expected }
        val thumbs = gallery.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rc_gallery_images)
        // The thumbnail list must hold the same names in the same order as the pager.
        assertEquals(expected, (thumbs.adapter as OnlineGalleryAdp).differ.currentList)
        // Exactly one request to the gallery API, so the pager and the thumbnails are filled from
        // one fetch.
        assertEquals(1, kit.calls("GET api/SampleGallery/campus").size)
    }

    @Test
    fun aBookWhoseDownloadFailedIsNotOpened() {
        val kit = LmsTestKit("Book", "File", "[{\"filename\":\"book.epub\",\"contenttype\":\"application/epub+zip\"}]").also { kit = it }
        val dm = shadowOf(kit.main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        kit.wait("the download") { dm.requestCount > 0 }
        // Takes the first download id between 0 and 3 that has a request; first throws if none of
        // them has one.
        val id = (0L..3L).first { dm.getRequest(it) != null }
        // The failed status is set before the broadcast, so a receiver that queries the download
        // sees the failure.
        shadowOf(dm.getRequest(id)).status = DownloadManager.STATUS_FAILED
        // Sends the completion broadcast for that id, as DownloadManager would.
        kit.main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        HomeTestKit.settle(300)
        val app = shadowOf(kit.main.application)
        // Drains every started activity; none of them may be the epub reader.
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.component?.className == EpubReaderActivity::class.java.name })
        // The error toast must be the latest toast shown.
        assertEquals("خطا در پردازش کتاب.", ShadowToast.getTextOfLatestToast())
    }
}
