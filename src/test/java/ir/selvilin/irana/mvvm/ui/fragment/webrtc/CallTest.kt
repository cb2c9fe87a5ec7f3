/*
 * Robolectric tests of the call flow. A call placed from an RTC_Call tile reports how many of the
 * callee's devices were found, loads the meeting page once answered, and when ended sends a rating
 * to the room. Incoming calls rung from the backend are answered or rejected, and the ringtone
 * player chooses between the ringing and waiting tones. Robolectric records the activities an app
 * starts but does not launch them, so callScreen takes the WebRTCCallActivity intent and builds
 * the activity itself. The numbers 7, 1, 2 and 6 are room statuses held by CallRoutes, which the
 * tests both set and read.
 */
package ir.selvilin.irana.mvvm.ui.fragment.webrtc

import android.Manifest
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.RatingBar
import android.widget.TextView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeTestKit
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.SingletonRingtonePlayer
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.ShellTestKit
import ir.selvilin.irana.mvvm.ui.fragment.rate.RateBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.MINA
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatTestKit.Companion.REZA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.CallRoutes

/** Job 4: a call placed from a call row of the side menu (the callee's devices found), and one that rings from the app hub. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CallTest {
    private val kit = ChatTestKit()
    private val calls get() = kit.backend.module(CallRoutes::class.java)

    @After
    fun close() = kit.close()

    /** The call screen the app asked for (for this room; none: a call it places), started. */
    private fun callScreen(room: String? = null): WebRTCCallActivity {
        var intent: Intent? = null
        // Consumes started activities until one is a WebRTCCallActivity whose roomName extra
        // equals room. Intents that do not match are dropped. With room null, only an intent
        // without a roomName extra matches. The elvis keeps a match found on an earlier poll.
        ChatTestKit.until { intent = shadowOf(MApp.applicationContext()).nextStartedActivity?.takeIf { it.component?.className == WebRTCCallActivity::class.java.name && it.getStringExtra("roomName") == room } ?: intent; intent != null }
        // unlocked, Robolectric's keyguard calls back the null dismiss callback the screen passes
        shadowOf(MApp.applicationContext().getSystemService(android.app.KeyguardManager::class.java)).setKeyguardLocked(true)
        // setup() runs the activity through create, start and resume with that intent.
        return Robolectric.buildActivity(WebRTCCallActivity::class.java, intent).setup().get()
    }

    private fun status(a: WebRTCCallActivity) = a.findViewById<TextView>(R.id.tvCallStatus).text.toString()

    /**
     * The last URL loaded into the call WebView; it is null until the meeting page loads.
     */
    private fun loaded(a: WebRTCCallActivity) = shadowOf(a.findViewById<WebView>(R.id.wvRtcCallContainer)).lastLoadedUrl

    @Test
    fun anAnsweredCallOpensTheMeetingPageAndItsEndAsksForARating() {
        // Microphone and camera permissions are granted in the shadow application before the call.
        shadowOf(MApp.applicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // The payload carries the callee's id and name; the name appears later in the meeting URL
        // as Reza+Karimi.
        kit.tile(903, "Call Reza", "RTC_Call", """{"id":$REZA,"firstName":"Reza","lastName":"Karimi","pic":""}""")
        kit.startAndTap("Call Reza")
        val call = callScreen()
        ChatTestKit.until { calls.rooms.values.any { it.receiverId == REZA } }
        // single() also checks that exactly one room exists.
        val room = calls.rooms.values.single()
        // the room's answer shows how many of the callee's devices were found: Reza's phone is not connected
        ChatTestKit.until("the devices found", { status(call) }) { status(call).startsWith("0 ") }

        // Status 7 from the receiver must turn the status text into the ringing string.
        calls.receiverSays(room.name, 7)
        ChatTestKit.until("the ringing", { status(call) }) { status(call) == call.getString(R.string.ringing) }
        // Status 1 means answered; the screen then loads the meeting page.
        calls.receiverSays(room.name, 1)
        ChatTestKit.until { loaded(call) != null }
        // The URL ends with the room name, then type=call2call, video and audio both 1, and the
        // callee's name form-encoded with + for the space.
        assertTrue(loaded(call)!!.endsWith("${room.name}?type=call2call&video=1&audio=1&name=Reza+Karimi"))

        call.findViewById<View>(R.id.flCallEnd).performClick()
        // Ending the call must set the room to status 6 and show RateBottomFragment with its view.
        ChatTestKit.until { room.status == 6 && call.supportFragmentManager.findFragmentByTag("RateBottomFragment")?.view != null }
        val rate = (call.supportFragmentManager.findFragmentByTag("RateBottomFragment") as RateBottomFragment).requireView()
        rate.findViewById<RatingBar>(R.id.rbRateStar).rating = 4f
        rate.findViewById<TextView>(R.id.edRateCommentTxt).text = "Clear sound"
        rate.findViewById<View>(R.id.btnSendRate).performClick()
        ChatTestKit.until { room.vote != null }
        // The 4-star rating reaches the room as the string "4".
        assertEquals("4", room.vote)
        assertEquals("Clear sound", room.voteComment)
    }

    @Test
    fun aCallFindsTheCalleesConnectedDevices() {
        shadowOf(MApp.applicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Ali's two phones are connected to the app hub
        val ali = kit.backend.module(standin.LoginRoutes::class.java).register("09120000002", "Ali", "Navabi")
        // The hub URL carries Ali's encrypted mobile number as a URL-encoded token.
        val hub = kit.backend.baseUrl() + "AppuserHub?token=" + java.net.URLEncoder.encode(standin.Crypto.encrypt(ali.mobile), "UTF-8")
        // Two real WebSocket clients with a listener that does nothing, standing for two connected
        // phones.
        val phones = List(2) { okhttp3.OkHttpClient().newWebSocket(okhttp3.Request.Builder().url(hub).build(), object : okhttp3.WebSocketListener() {}) }
        // Waits until the hub counts both connections for Ali's mobile before the call is placed.
        ChatTestKit.until { kit.backend.hub("AppuserHub").connections.count { it.mobile == ali.mobile } == 2 }
        kit.tile(904, "Call Ali", "RTC_Call", """{"id":${ali.appUserId},"firstName":"Ali","lastName":"Navabi","pic":""}""")
        kit.startAndTap("Call Ali")
        val call = callScreen()
        // The status text must start with the count 2.
        ChatTestKit.until("the devices found", { status(call) }) { status(call).startsWith("2 ") }
        // Closes both sockets with the normal closure code 1000.
        phones.forEach { it.close(1000, null) }
    }

    @Test
    fun anIncomingCallRingsAndIsAnsweredOrRejected() {
        shadowOf(MApp.applicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // Starts the app without tapping a tile; the call comes from the backend.
        kit.launch()
        val answered = calls.ring(MINA, "Mina Rahimi", ShellTestKit.MOBILE, true)
        val first = callScreen(answered.name)
        // the app tells the server the call reached the device
        ChatTestKit.until { answered.status == 7 }
        assertEquals("Mina Rahimi", first.findViewById<TextView>(R.id.tvCallBy).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.llRejectAcceptCnt).visibility)
        first.findViewById<View>(R.id.flCallAccept).performClick()
        ChatTestKit.until { answered.status == 1 && loaded(first) != null }
        // This answered incoming call loads the page with video=0, while the placed call used
        // video=1.
        assertTrue(loaded(first)!!.contains("${answered.name}?type=call2call&video=0"))

        // This ring passes false as its last argument, where the answered one passed true.
        val rejected = calls.ring(REZA, "Reza Karimi", ShellTestKit.MOBILE, false)
        val second = callScreen(rejected.name)
        ChatTestKit.until { rejected.status == 7 }
        second.findViewById<View>(R.id.flCallReject).performClick()
        // Rejecting must set status 2 and finish the call screen.
        ChatTestKit.until("the rejection", { rejected.status }) { rejected.status == 2 }
        assertTrue(second.isFinishing)
    }

    @Test
    fun anIncomingCallRingsWithTheRingingToneAndAPlacedCallWaitsWithTheWaitingTone() {
        val app = MApp.applicationContext()
        // the name Robolectric's player gives a raw resource it plays
        val tone = { id: Int -> DataSource.toDataSource("android.resource://${app.packageName}/$id") }
        var playing: DataSource? = null
        // Records every data source the shadow player is given and reports a 2000 ms duration with
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { playing = it; ShadowMediaPlayer.MediaInfo(2000, 0) }
        // The same shared player instance plays both tones.
        val player = SingletonRingtonePlayer.instance(app)
        player.playRinging()
        ChatTestKit.until("the ringing tone") { player.isPlaying() }
        assertEquals(tone(R.raw.call_ringing), playing)
        player.playWaiting()
        // Switching to the waiting tone must replace the data source with call_waiting.
        ChatTestKit.until("the waiting tone") { playing == tone(R.raw.call_waiting) }
        // Stops the shared player at the end of the test.
        player.stop()
    }
}
