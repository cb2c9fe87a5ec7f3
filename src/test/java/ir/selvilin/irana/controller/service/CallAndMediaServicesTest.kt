/*
 * Tests the services behind phone calls and media, each with a fresh BackgroundTestKit. A ringing
 * or off-hook phone, driven through the shadow TelephonyManager, must produce pause and play music
 * events. Crash reports reach the backend through a temporary ProxySelector. The call and video
 * services are driven through Robolectric service controllers, and the ringtone player through a
 * MediaPlayer shadow that gives every source a length. Tests that replace process-wide state, such
 * as the proxy selector or the default uncaught-exception handler, put it back in finally.
 */
package ir.selvilin.irana.controller.service

import android.content.*
import android.os.Looper
import android.telephony.TelephonyManager
import com.google.gson.JsonSyntaxException
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.RemoteCrashHandler
import ir.selvilin.irana.controller.reciver.InComingCallReceiver
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.controller.service.notification.NotificationReceiver
import ir.selvilin.irana.controller.utils.SingletonRingtonePlayer
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.*
import java.net.*
import javax.crypto.Cipher
import javax.crypto.spec.*
import java.time.Duration

/** Jobs 6-9: a phone call pauses the music, crash reports, the call and video services, the call tones. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CallAndMediaServicesTest {
    private lateinit var kit: BackgroundTestKit

    @Before
    fun start() {
        kit = BackgroundTestKit()
    }

    @After
    fun close() = kit.close()

    /**
     * The music events in posting order, with only the messages that end in _MUSIC_PLAYER kept.
     */
    private fun music() = kit.events.filterIsInstance<LoadAppEvent>().map { it.message }.filter { it.endsWith("_MUSIC_PLAYER") }

    @Test
    fun aRingingPhonePausesTheMusicUntilIdle() {
        val telephony = shadowOf(kit.app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        InComingCallListener.instance().registerPhoneListener(kit.app) // as MainActivity does on create
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        // takeLast(2) ignores any music events posted earlier, so only the last pause followed by
        // play is checked.
        waitUntil("pause, play") { music().takeLast(2) == listOf("PAUSE_MUSIC_PLAYER", "PLAY_MUSIC_PLAYER") }
        InComingCallListener.instance().unregisterPhoneListener()
        // Counting here lets the second half look only at events posted after the listener was
        // unregistered.
        val before = music().size

        // Calling the receiver directly is the path the system would take for a phone-state
        // broadcast; the later off-hook state must pause the music again.
        InComingCallReceiver().onReceive(kit.app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) // the manifest's PHONE_STATE receiver
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        waitUntil("paused again") { music().drop(before).lastOrNull() == "PAUSE_MUSIC_PLAYER" }
    }

    @Test
    fun crashesAndNonFatalsAreReportedAndOnlyJsonParseCrashesSpareTheProcess() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is RemoteCrashHandler) // set by the app on start
        val port = URI(kit.backend.baseUrl()).port
        val previous = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Only requests to the host crashlogs.example go through an HTTP proxy at the
            // backend's port, so the backend receives the crash uploads. Every other URI connects
            // directly.
            override fun select(uri: URI) = listOf(if (uri.host == "crashlogs.example") Proxy(Proxy.Type.HTTP, InetSocketAddress("localhost", port)) else Proxy.NO_PROXY)
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        try {
            // Everything from " LOG" on is cut off, so each report is compared by its kind alone.
            val reports = { kit.routes.crashReports.map { it.substringBefore(" LOG") } }
            RemoteCrashHandler.reportNonFatal(IllegalStateException("bad answer"))
            waitUntil("non-fatal") { reports() == listOf("NON-FATAL") }
            var passedOn = 0
            // The handler is given a delegate that counts each crash it passes on.
            val handler = RemoteCrashHandler { _, _ -> passedOn++ }
            // A JSON parse error on a thread other than the main one is reported but not passed
            // on, so the count stays 0.
            handler.uncaughtException(Thread("api"), JsonSyntaxException("Expected BEGIN_OBJECT"))
            assertEquals(0, passedOn)
            // on the main thread its looper has stopped, so even a parse crash is passed on
            handler.uncaughtException(Thread.currentThread(), JsonSyntaxException("Expected BEGIN_OBJECT"))
            assertEquals(1, passedOn)
            handler.uncaughtException(Thread.currentThread(), IllegalStateException("fatal"))
            assertEquals(2, passedOn)
            // Four reports: the one non-fatal, then one CRASH for each of the three
            // uncaughtException calls, including the parse error that was not passed on.
            assertEquals(listOf("NON-FATAL", "CRASH", "CRASH", "CRASH"), reports())
        } finally {
            ProxySelector.setDefault(previous)
        }
    }

    @Test
    fun theCallActionStartsTheScreenOffServiceInTheForegroundAndItOpensTheCallScreen() {
        NotificationReceiver().onReceive(kit.app, Intent("CALL"))
        // Takes the intent that the receiver's start call recorded, so the service can be built
        // from it.
        val start = shadowOf(kit.app).nextStartedService
        assertEquals(ScreenOffCallService::class.java.name, start.component!!.className)

        // The service is built from the same intent and onStartCommand is run once with startId 1;
        // it must go to the foreground with the call notification, open the call screen and stop
        // itself.
        val service = Robolectric.buildService(ScreenOffCallService::class.java, start).create().startCommand(0, 1).get()
        assertEquals(ScreenOffCallService.CALL_SERVICE_NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        assertEquals(WebRTCCallActivity::class.java.name, shadowOf(kit.app).nextStartedActivity.component!!.className)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aVideoIsDownloadedAndStoredEncryptedOnce() {
        val url = kit.backend.baseUrl() + "api/download/get/courses.png"
        // The same bytes are fetched directly first, so the stored file can be compared with them
        // after decryption.
        val video = URL(url).readBytes()
        Robolectric.buildService(VideoDownloadAndEncryptService::class.java, Intent().putExtra("videoUrl", url).putExtra("videoTitle", "lesson.mp4"))
            .create().startCommand(0, 1)

        val stored = File(kit.app.obbDir, "CCMe/lesson.mp4")
        // Waits until the stored length equals the download's length; AES-CTR without padding
        // keeps the length unchanged.
        waitUntil("stored") { stored.length() == video.size.toLong() }
        val key = SecretKeySpec(MApp.dataParser.getAppKey().toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(ByteArray(16))) }
        // CTR decryption uses the same keystream XOR as encryption, so getting the original bytes
        // back shows the file was encrypted in one pass with this key and counter start.
        assertArrayEquals(video, cipher.doFinal(stored.readBytes())) // one AES-CTR pass with the app key
    }

    @Test
    fun ringingAndWaitingTonesLoopUntilStoppedAndTheBusyTonePlays() {
        // Every media source reports a length of 2000 ms, so a tone that does not loop would end
        // within the next step.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val player = SingletonRingtonePlayer.instance(kit.app)
        for (tone in listOf(player::playRinging, player::playWaiting)) {
            tone()
            waitUntil("playing") { player.isPlaying() }
            // Advances the looper by 5 s, more than twice the 2000 ms length, so a tone still
            // playing afterwards must be looping.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertTrue(player.isPlaying())
            player.stop()
            waitUntil("stopped") { !player.isPlaying() }
        }
        player.playBusy()
        waitUntil("busy") { player.isPlaying() }
        player.stop()
    }

    @Test
    fun neitherAStickyRestartNorAMissingVideoCrashesTheApp() {
        val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Records uncaught exceptions from any thread instead of letting them end the test
        // process.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val service = Robolectric.buildService(VideoDownloadAndEncryptService::class.java).create().get()
            // A null intent is what the system passes when it restarts a sticky service.
            service.onStartCommand(null, 0, 1) // the system restarts the sticky service after killing its process
            val url = kit.backend.baseUrl() + "api/download/get/missing.mp4"
            service.onStartCommand(Intent().putExtra("videoUrl", url).putExtra("videoTitle", "missing.mp4"), 0, 2)
            waitUntil("the request") { kit.backend.log.contains("GET api/download/get/missing.mp4") }
            // Waiting for the request shows the download started; the extra half second gives its
            // thread time to throw, if it would.
            Thread.sleep(500)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
