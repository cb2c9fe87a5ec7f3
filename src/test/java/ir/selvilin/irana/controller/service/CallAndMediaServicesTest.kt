package ir.selvilin.irana.controller.service

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.telephony.TelephonyManager

import com.google.gson.JsonSyntaxException

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.RemoteCrashHandler
import ir.selvilin.irana.controller.reciver.InComingCallReceiver
import ir.selvilin.irana.controller.service.BackgroundTestKit.Companion.waitUntil
import ir.selvilin.irana.controller.utils.SingletonRingtonePlayer
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

import standin.Reply

import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Jobs 6 to 9: a phone call pauses the music player, the crash handler reports, the screen-off
 * call service and the video download-and-encrypt service, and the call tones.
 */
@RunWith(RobolectricTestRunner::class)
class CallAndMediaServicesTest {

    private lateinit var kit: BackgroundTestKit

    @Before
    fun setUp() {
        kit = BackgroundTestKit()
    }

    @After
    fun tearDown() {
        kit.close()
    }

    private fun musicEvents() = kit.events.filterIsInstance<LoadAppEvent>().map { it.message }
        .filter { it == "PAUSE_MUSIC_PLAYER" || it == "PLAY_MUSIC_PLAYER" }

    @Test
    fun aRingingPhonePausesTheMusicAndItPlaysAgainWhenIdle() {
        // MainActivity registers the listener on create and drops it on destroy.
        InComingCallListener.instance().registerPhoneListener(kit.app)
        val telephony = shadowOf(kit.app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        waitUntil("music events") { musicEvents().size >= 2 }
        assertEquals(listOf("PAUSE_MUSIC_PLAYER", "PLAY_MUSIC_PLAYER"), musicEvents().takeLast(2))
        InComingCallListener.instance().unregisterPhoneListener()
    }

    @Test
    fun thePhoneStateBroadcastAlsoPausesTheMusic() {
        val telephony = shadowOf(kit.app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        InComingCallReceiver().onReceive(kit.app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        waitUntil("pause") { musicEvents().lastOrNull() == "PAUSE_MUSIC_PLAYER" }
    }

    /** Routes the crash-log host to the stand-in, as a proxy would. */
    private fun <T> viaStandIn(block: () -> T): T {
        val previous = ProxySelector.getDefault()
        val port = URI(kit.backend.baseUrl()).port
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.host == "crashlogs.example") listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("localhost", port)))
                else listOf(Proxy.NO_PROXY)

            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        try {
            return block()
        } finally {
            ProxySelector.setDefault(previous)
        }
    }

    @Test
    fun aNonFatalReportIsPostedToTheLogServer() {
        viaStandIn {
            RemoteCrashHandler.reportNonFatal(IllegalStateException("bad answer"))
            waitUntil("report posted") { kit.backend.log.any { it.startsWith("POST") && it.contains("appcrashlogs/log_crashes.php") } }
        }
    }

    @Test
    fun aJsonParseCrashIsReportedWithoutKillingTheProcess() {
        var passedOn = false
        val handler = RemoteCrashHandler { _, _ -> passedOn = true }
        viaStandIn {
            handler.uncaughtException(Thread.currentThread(), JsonSyntaxException("Expected BEGIN_OBJECT"))
        }
        assertTrue(kit.backend.log.any { it.contains("appcrashlogs/log_crashes.php") })
        assertFalse(passedOn)

        viaStandIn { handler.uncaughtException(Thread.currentThread(), IllegalStateException("fatal")) }
        assertTrue(passedOn)
    }

    @Test
    fun screenOffCallServiceGoesForegroundAndOpensTheCallScreen() {
        val controller = Robolectric.buildService(
            ScreenOffCallService::class.java,
            Intent(kit.app, ScreenOffCallService::class.java).setAction("ACTION_START_SERVICE_CALL")
        ).create().startCommand(0, 1)

        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        assertEquals(WebRTCCallActivity::class.java.name, shadowOf(kit.app).nextStartedActivity.component!!.className)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun videoIsDownloadedAndStoredEncryptedOnce() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        assertNotNull(kit.app.obbDir)
        val video = ByteArray(300_000) { (it % 251).toByte() }
        kit.backend.get("api/download/get/{name}") { Reply.bytes("video/mp4", video) }

        Robolectric.buildService(
            VideoDownloadAndEncryptService::class.java,
            Intent().putExtra("videoUrl", kit.backend.baseUrl() + "api/download/get/lesson.mp4").putExtra("videoTitle", "lesson.mp4")
        ).create().startCommand(0, 1)

        val stored = File(MApp.applicationContext().obbDir, "CCMe/lesson.mp4")
        waitUntil("file written") { stored.length() == video.size.toLong() }
        val key = SecretKeySpec(MApp.dataParser.getAppKey().toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(ByteArray(16))) }
        val plain = cipher.doFinal(stored.readBytes())
        assertArrayEquals(video, plain)
        assertFalse(stored.readBytes().contentEquals(video))
    }

    @Test
    fun callTonesRingWaitAndSignalBusy() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(2000, 0) }
        val player = SingletonRingtonePlayer.instance(kit.app)

        player.playRinging()
        waitUntil("ringing") { player.isPlaying() }
        player.stop()
        waitUntil("stopped") { !player.isPlaying() }

        player.playWaiting()
        waitUntil("waiting tone") { player.isPlaying() }

        player.playBusy()
        waitUntil("busy tone") { player.isPlaying() }
        player.stop()
        waitUntil("silent") { !player.isPlaying() }
    }
}
