/*
 * Runs one audio or video call screen. Intent extras decide the side: a room name means an
 * incoming call, and no room name means this side places the call. After the permission callback,
 * the caller requests a room, while the callee either gets accept/reject buttons or answers at
 * once. Answering, or an RTC_CALL_ACCEPT event, loads a meeting page built from the room name into
 * the WebView; page callbacks and EventBus events then drive the status text, the rate dialog and
 * closing. The SignalR connection is locked from onCreate to onDestroy, and EventBus delivery is
 * limited to the span between onStart and onStop.
 */
package ir.selvilin.irana.mvvm.ui.activity

import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.databinding.DataBindingUtil

import com.google.gson.Gson

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.SingletonRingtonePlayer
import ir.selvilin.irana.databinding.ActivityWebRtcCallBinding
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.WebViewEvent
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.local.webrtc.WebRTCCallData
import ir.selvilin.irana.mvvm.data.repository.webrtc.WebRTCRepository
import ir.selvilin.irana.mvvm.other.enums.CallStatus
import ir.selvilin.irana.mvvm.other.enums.RateDialogType
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.rate.RateBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.rate.RateBottomRel
import ir.selvilin.irana.mvvm.ui.fragment.webrtc.WebRTCViewModel
import ir.selvilin.irana.mvvm.util.Constants
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.permission.checkRecordAndAudioAndCameraPermission

import java.net.URLEncoder
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Nearly every method reads bindng and viewModel, so nothing here may run before onCreate assigns
 * them.
 */
class WebRTCCallActivity : BaseActivity() {

    lateinit var bindng: ActivityWebRtcCallBinding
    lateinit var viewModel: WebRTCViewModel

    /**
     * Repeating stamp timer from setTimer; it exists only for incoming calls and is cancelled in
     * onDestroy.
     */
    var timer: CountDownTimer? = null
    /**
     * Single-shot timer that ends an unanswered call; each callEndAfterSeconds call replaces it,
     * and answering, ringing or ending cancels it.
     */
    var callEndTimer: CountDownTimer? = null

    var showControlUI = false
    /**
     * For the caller this stays null until observeRoomName stores the room from the server;
     * callEnd sends nothing while it is null.
     */
    var roomName: String? = null
    var roomId: String? = null
    /**
     * True only when the intent carried no room name, meaning this side placed the call.
     */
    var isSender = false
    var fullName: String = "..."
    var senderId: String = ""
    var receiverId: String = ""
    var pic: String = ""
    var endCallDate: String = ""
    var endCallTime: String = ""
    var showAcceptReject = false
    var isVoiceCall = false
    /**
     * Set once either side answers or the page reports a connection; callEnd then shows the rate
     * dialog instead of closing, and the flag is folded into the end response.
     */
    var callConnect = false
    /**
     * Set by callEnd; when true, RTC_END_CALL closes without rating and RTC_CALL_REJECT is
     * ignored.
     */
    var isEndFromUser = false
    /**
     * Guard so the rate dialog opens once even when callEnd, the page and RTC_END_CALL all try to
     * show it.
     */
    var isShowingRate = false

    /**
     * Guard that lets initWebView configure and load the page only once.
     */
    var webViewLoading = false
    var loadPageFinish = false

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The volume keys adjust the music stream while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC

        bindng = DataBindingUtil.setContentView(this, R.layout.activity_web_rtc_call)
        setContentView(bindng.root)

        // Paired with unlockConnection in onDestroy, so the hub stays locked for exactly this
        // screen's lifetime.
        SignalRWebSocket.lockConnection()

        viewModel = BaseViewModelFactory(
            MApp.applicationContext(),
            WebRTCRepository(MApp.database!!)
        ).create(WebRTCViewModel::class.java)

        // When extras exist, missing keys fall back to an empty name, ids of "0" and a null room,
        // so the "..." default name survives only without extras.
        intent.extras?.let {
            fullName = it.getString("fullName", "")
            senderId = it.getString("senderId", "0")
            receiverId = it.getString("receiverId", "0")
            roomName = it.getString("roomName", null)
            roomId = it.getString("roomId", null)
            // Prefers "pic", then "profilePic", then an empty string.
            pic = it.getString("pic") ?: it.getString("profilePic", "")
            endCallDate = it.getString("endCallDate", "")
            endCallTime = it.getString("endCallTime", "")
            showAcceptReject = it.getBoolean("SHOW_ACCEPT_REJECT", false)
            isVoiceCall = it.getBoolean("isVoiceCall", false)
        }

        // A callee opened straight into the call, without accept/reject, silences the ringtone and
        // removes the call notification here; failures are ignored.
        if (!roomName.isNullOrEmpty() && !showAcceptReject) {
            try {
                SingletonRingtonePlayer.instance(this).stop()
                val ringtoneManager =
                    this.getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
                ringtoneManager?.cancel(Constants.CALL_NOTIF_ID)
            } catch (_: Exception) {
            }
        }

        // A room name in the intent marks an incoming call, which starts the stamp timer;
        // otherwise this side is the caller.
        if (!roomName.isNullOrEmpty()) {
            setTimer()
        } else {
            isSender = true
        }

        turnScreenOnAndKeyguardOff(this)
        checkPermission()

        // Accept sends ANSWER_CALL over the hub when it is connected and otherwise through the
        // view model, cancels the unanswered timer and loads the page; with a null room only the
        // labels change.
        bindng.flCallAccept.setOnClickListener {
            SingletonRingtonePlayer.instance(this).stop()
            bindng.tvCallBy.text = fullName
            bindng.tvCallStatus.text = getString(R.string.tryConnectCall)
            hideNativePreCallControls()
            callConnect = true
            roomName?.let { room ->
                if (SignalRWebSocket.instance(applicationContext).isConnected) {
                    SignalRWebSocket.instance(applicationContext)
                        .invokeMethod(SignalMethods.ANSWER_CALL.value, room)
                } else {
                    viewModel.sendCallResponse(false, false, room)
                }
                callEndTimer?.cancel()
                initWebView()
            }
        }

        // Reject on an unanswered incoming call traces to sendCallResponse(true, false, room),
        // because endCall, callConnect and isSender are all false.
        bindng.flCallReject.setOnClickListener {
            callEnd(false)
        }

        bindng.flCallEnd.setOnClickListener {
            callEnd(true)
        }

        // Both sides start the unanswered-call timer; a callee that never answers is ended after
        // CALL_WAITING_TIME.
        callEndAfterSeconds(Constants.CALL_WAITING_TIME)
    }

    private fun showOutgoingCancelButton() {
        bindng.llRejectAcceptCnt.visibility = View.GONE
        bindng.flCallEnd.visibility = View.VISIBLE
    }

    private fun hideNativePreCallControls() {
        bindng.flCallEnd.visibility = View.GONE
        bindng.llRejectAcceptCnt.visibility = View.GONE
    }

    private fun setTimer() {
        timer?.cancel()
        // Runs for 7,200,000 ms (two hours) and ticks every 4000 ms, about 1800 ticks, each
        // upserting an AppEvents row with id 0, senderId and the current epoch millis as text.
        timer = object : CountDownTimer(7200000, 4000) {
            override fun onTick(millisUntilFinished: Long) {
                viewModel.upsertAppEvent(AppEvents(0, senderId, Date().time.toString()))
            }

            override fun onFinish() {
                timer?.cancel()
            }
        }
        // Started here: the stamps keep a repeated push for this caller from ringing again while
        // this screen is open (presentIncomingCall drops pushes within 5 s of the last stamp).
        timer?.start()
    }

    /**
     * Ends the call from this side: the END_CALL hub call is best-effort, but the view-model
     * response is always sent when a room exists.
     */
    fun callEnd(endCall: Boolean = false) {
        isEndFromUser = true
        callEndTimer?.cancel()
        roomName?.let { room ->
            try {
                if (SignalRWebSocket.instance(applicationContext).isConnected) {
                    SignalRWebSocket.instance(applicationContext)
                        .invokeMethod(SignalMethods.END_CALL.value, room)
                }
            } catch (_: Exception) {
            }
            // The second flag is false only for a callee ending an unanswered call, e.g. reject
            // gives false, while a caller cancelling gives true through isSender.
            viewModel.sendCallResponse(true, endCall || callConnect || isSender, room)
        }

        if (callConnect) {
            showRateDialog()
        } else {
            closeActivity()
        }
    }

    /**
     * Destroys the WebView and empties the root view before rating, so call media stops; the
     * activity finishes only when the dialog reports dialogClose.
     */
    private fun showRateDialog() {
        if (isShowingRate) return
        isShowingRate = true
        bindng.wvRtcCallContainer.destroy()
        bindng.rlRTCRootView.removeAllViews()

        RateBottomFragment.instance(
            object : RateBottomRel {
                override fun dialogClose() {
                    closeActivity()
                }
            },
            RateDialogType.CALL_RATE,
            roomName!!,
            getString(R.string.call_rate_title)
        ).show(supportFragmentManager, "RateBottomFragment")
    }

    // Ends the call once the delay passes without the call being answered
    private fun callEndAfterSeconds(delay: Long) {
        callEndTimer?.cancel()
        // Using the delay as both length and interval makes onTick irrelevant; only onFinish acts.
        callEndTimer = object : CountDownTimer(delay, delay) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // A BUSY status still passes this check, so after observeCallStatus restarts the
                // timer with CALL_BUSY_TIME, a busy call closes when that delay ends.
                if (viewModel.callStatus.value != CallStatus.ANSWER && !callConnect) {
                    if (MApp.appUtils().checkContextIsValid(this@WebRTCCallActivity)) {
                        callEnd(true)
                    }
                }
            }
        }.start()
    }

    /**
     * Appends the room and query to the meet base URL, with video=0 for voice calls and audio
     * always 1; the name is form-encoded, so "A B" becomes name=A+B.
     */
    private fun getMiroTalkUrl(room: String): String {
        val videoParam = if (isVoiceCall) "0" else "1"
        val encodedName = URLEncoder.encode(fullName, "UTF-8")
        return "${ApiService.getMeetUrl()}$room?type=call2call&video=$videoParam&audio=1&name=$encodedName"
    }

    private fun initWebView() {
        // The ringtone stops before the guard, so repeated calls still silence it even when the
        // page is already loading.
        SingletonRingtonePlayer.instance(this).stop()
        bindng.apply {
            if (webViewLoading) return

            webViewLoading = true
            tvCallStatus.text = getString(R.string.connecting)
            llCallStatusCnt.visibility = View.GONE
            hideNativePreCallControls()
            wvRtcCallContainer.visibility = View.VISIBLE
            wvRtcCallContainer.requestFocus()

            // JavaScript and DOM storage let the meeting page run, autoplay without a gesture lets
            // call audio start untapped, and LOAD_NO_CACHE fetches the page fresh each time.
            wvRtcCallContainer.settings.javaScriptEnabled = true
            wvRtcCallContainer.settings.domStorageEnabled = true
            wvRtcCallContainer.settings.allowFileAccess = false
            wvRtcCallContainer.settings.allowFileAccessFromFileURLs = false
            wvRtcCallContainer.settings.allowUniversalAccessFromFileURLs = false
            wvRtcCallContainer.settings.allowContentAccess = true
            wvRtcCallContainer.settings.javaScriptCanOpenWindowsAutomatically = true
            wvRtcCallContainer.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            wvRtcCallContainer.settings.mediaPlaybackRequiresUserGesture = false
            wvRtcCallContainer.settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            wvRtcCallContainer.settings.userAgentString =
                "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.230 Mobile Safari/537.36"

            wvRtcCallContainer.webViewClient = object : WebViewClient() {
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    handler?.cancel()
                    super.onReceivedSslError(view, handler, error)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    loadPageFinish = true
                }
            }

            wvRtcCallContainer.webChromeClient = object : WebChromeClient() {
                // Grants only camera, microphone and protected media requests
                override fun onPermissionRequest(request: PermissionRequest?) {
                    request?.let {
                        // For example, a request for video, audio and MIDI grants only video and
                        // audio, while a request holding none of the three is denied outright.
                        val allowedResources = it.resources.filter { resource ->
                            resource == PermissionRequest.RESOURCE_VIDEO_CAPTURE ||
                                    resource == PermissionRequest.RESOURCE_AUDIO_CAPTURE ||
                                    resource == PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID
                        }.toTypedArray()

                        if (allowedResources.isNotEmpty()) {
                            it.grant(allowedResources)
                        } else {
                            it.deny()
                        }
                    }
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    consoleMessage?.message()
                    // Returning true marks every console message as handled.
                    return true
                }

                override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
                    super.onConsoleMessage(message, lineNumber, sourceID)
                }

                override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                    super.onShowCustomView(view, callback)
                }

                override fun onHideCustomView() {
                    super.onHideCustomView()
                }
            }

            // roomName must be set by this point; a null here throws.
            val url = getMiroTalkUrl(roomName!!)
            // The bridge is added before loadUrl so the first loaded page can already call
            // window.AndroidCallBridge.
            wvRtcCallContainer.addJavascriptInterface(CallAppInterface(), "AndroidCallBridge")
            wvRtcCallContainer.loadUrl(url)
        }
    }

    /**
     * The page invokes these methods off the UI thread, so each one posts its work with
     * runOnUiThread before touching views or call state.
     */
    inner class CallAppInterface {
        @JavascriptInterface
        fun onMiroTalkLoaded() {
            runOnUiThread {
                bindng.tvCallStatus.text = "اتاق آماده است..."
            }
        }

        @JavascriptInterface
        fun onCallDisconnected() {
            runOnUiThread {
                isEndFromUser = true
                callEnd(true)
            }
        }
    }

    /**
     * Registered only for the caller. ANSWER and REJECT fall to the empty branch because the event
     * handlers act on them.
     */
    private fun observeCallStatus() {
        bindng.apply {
            viewModel.callStatus.observe(this@WebRTCCallActivity) { status ->
                when (status) {
                    CallStatus.PENDING -> {
                        tvCallStatus.text = getString(R.string.tryConnectCall)
                    }

                    CallStatus.RINGING -> {
                        // Ringing proves the callee was reached, so the unanswered-call timer
                        // stops and the call can ring indefinitely.
                        callEndTimer?.cancel()
                        tvCallStatus.text = getString(R.string.ringing)
                    }

                    CallStatus.BUSY -> {
                        tvCallStatus.text = getString(R.string.callConnectionFailed)
                        callEndAfterSeconds(Constants.CALL_BUSY_TIME)
                        SingletonRingtonePlayer.instance(this@WebRTCCallActivity).playBusy()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Handles the caller's room request. A server busy status, an error result and any exception
     * all become BUSY, which plays the busy tone and ends after CALL_BUSY_TIME.
     */
    private fun observeRoomName() {
        bindng.apply {
            viewModel.room.observe(this@WebRTCCallActivity) { response ->
                when (response) {
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        try {
                            response.data?.let { res ->
                                if (res.callRequestData.status == CallStatus.BUSY.value) {
                                    viewModel.callStatus.postValue(CallStatus.BUSY)
                                } else {
                                    // The stored room is what later END_CALL calls and the page
                                    // URL use.
                                    roomName = res.callRequestData.roomName
                                    roomId = res.callRequestData.roomId

                                    // An empty room name or one containing "!" means the call cannot be placed
                                    if (roomName.isNullOrEmpty() || roomName!!.contains("!")) {
                                        viewModel.callStatus.postValue(CallStatus.BUSY)
                                        return@observe
                                    }

                                    res.callRequestData.fullName?.let { fullName = it }
                                    res.callRequestData.profilePic?.let { pic = it }

                                    tvCallBy.text = fullName
                                    // Shows the device count before the label, e.g. "2" followed
                                    // by the devicesFound string.
                                    tvCallStatus.text = "${res.callRequestData.deviceNumbers} ${
                                        getString(R.string.devicesFound)
                                    }"
                                }
                            }
                        } catch (_: Exception) {
                            viewModel.callStatus.postValue(CallStatus.BUSY)
                        }
                    }

                    is Resource.Error -> {
                        viewModel.callStatus.postValue(CallStatus.BUSY)
                    }
                }
            }
        }
    }

    /**
     * All call setup runs inside the permission callback; any exception there closes the screen.
     */
    private fun checkPermission() {
        bindng.apply {
            checkRecordAndAudioAndCameraPermission(
                this@WebRTCCallActivity,
                {
                    try {
                        if (isSender) {
                            SingletonRingtonePlayer.instance(this@WebRTCCallActivity).playWaiting()
                            observeCallStatus()
                            showOutgoingCancelButton()
                        }

                        tvCallBy.text = fullName
                        tvCallStatus.text = getString(R.string.tryConnectCall)

                        if (!showAcceptReject) {
                            if (isSender) {
                                try {
                                    SingletonRingtonePlayer.instance(this@WebRTCCallActivity).playWaiting()
                                } catch (_: Exception) {
                                }
                                observeRoomName()
                                // A receiverId that is not numeric throws here and is caught
                                // below, which closes the screen; the default "0" requests room 0.
                                viewModel.getRoom(receiverId.toInt(), isVoiceCall)
                            } else {
                                // With showAcceptReject false, the callee answers without a tap.
                                SingletonRingtonePlayer.instance(this@WebRTCCallActivity).stop()
                                hideNativePreCallControls()
                                // Answered as the accept button answers: this screen locks the hub,
                                // so a hub that is down stays down and the view model sends it.
                                callConnect = true
                                roomName?.let {
                                    if (SignalRWebSocket.instance(applicationContext).isConnected) {
                                        SignalRWebSocket.instance(applicationContext)
                                            .invokeMethod(SignalMethods.ANSWER_CALL.value, it)
                                    } else {
                                        viewModel.sendCallResponse(false, false, it)
                                    }
                                    callEndTimer?.cancel()
                                }
                                initWebView()
                            }
                        } else {
                            // The callee must choose, so accept/reject replaces the end button.
                            flCallEnd.visibility = View.GONE
                            llRejectAcceptCnt.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        closeActivity()
                    }
                })
        }
    }

    /**
     * From O_MR1 the activity methods replace the window flags, and only that branch keeps the
     * screen on; from O the keyguard is dismissed through KeyguardManager instead of a flag.
     */
    private fun turnScreenOnAndKeyguardOff(context: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            setTurnScreenOn(true)
            setShowWhenLocked(true)

        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(context, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }

    }

    /**
     * Undoes only part of the setup: it clears keep-on and turn-on from O_MR1, and only
     * show-when-locked before that.
     */
    private fun turnScreenOffAndKeyguardOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setTurnScreenOn(false)

        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    /**
     * Parses the event contents as WebRTCCallData and closes only when the room matches, so a
     * missed call for another room leaves this call open; missing contents close at once.
     */
    private fun endCallIfRoomNameValid(event: ActionEvent, rn: String) {
        event.contents?.let {
            val data = Gson().fromJson(it, WebRTCCallData::class.java)
            if (data.roomName == rn) {
                closeActivity()
            }
        } ?: run {
            closeActivity()
        }
    }

    /**
     * Many paths call this, so the state checks keep finish from running twice; the LoadAppEvent
     * is still posted on every call.
     */
    private fun closeActivity() {
        EventBus.getDefault().post(LoadAppEvent("DO_NOT_SHOW_LOCK", ""))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isFinishing && !isDestroyed) {
                finish()
            }
        } else {
            if (!isFinishing) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared in onPause through clearReferences, and only if the field still points at this
        // activity.
        MApp.applicationContext().currentActivity = this
    }

    override fun onStart() {
        super.onStart()
        // Subscribers here receive events only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        clearReferences()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases, in order, the ringtone, the hub lock and the stamp timer, then tears down the
        // WebView; failures during teardown are only printed.
        SingletonRingtonePlayer.instance(this).stop()
        SignalRWebSocket.unlockConnection()
        timer?.cancel()

        try {
            bindng.wvRtcCallContainer.apply {
                stopLoading()
                // Loading a blank page first stops the call page before the view is detached and
                // destroyed.
                loadUrl("about:blank")
                (parent as? ViewGroup)?.removeView(this)
                removeAllViews()
                destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
        turnScreenOffAndKeyguardOn()
        callEndTimer?.cancel()
    }

    private fun clearReferences() {
        val currActivity = MApp.applicationContext().currentActivity
        if (this == currActivity)
            MApp.applicationContext().currentActivity = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun webViewEventSubscribe(event: WebViewEvent) {
        when (event.message) {

            "WEB_VIEW_RTC_CONNECTED" -> {
                bindng.apply {
                    llCallStatusCnt.visibility = View.GONE
                    hideNativePreCallControls()
                    wvRtcCallContainer.visibility = View.VISIBLE
                    callConnect = true
                }
            }

            "WEB_VIEW_RTC_WEB_CLOSE" -> {
                isEndFromUser = true
                callEnd(true)
            }

            "WEB_VIEW_RTC_SHOW_WEB_VIEW" -> {
                bindng.wvRtcCallContainer.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun actionEventSubscribe(event: ActionEvent) {
        when (event.message.toString()) {

            "RTC_CALL_DELIVERY" -> {
                // Posting RINGING makes the caller's observer cancel the unanswered timer; the
                // waiting tone plays only before the call connects.
                viewModel.callStatus.postValue(CallStatus.RINGING)
                bindng.tvCallStatus.text = "در حال زنگ خوردن..."
                if (!callConnect) {
                    SingletonRingtonePlayer.instance(this).playWaiting()
                }
            }

            "RTC_END_CALL" -> {
                SingletonRingtonePlayer.instance(this).stop()

                roomName?.let { room ->
                    if (callConnect && !isEndFromUser) {
                        showRateDialog()
                    } else {
                        closeActivity()
                    }
                } ?: closeActivity()
            }

            "RTC_MISS_CALL" -> {
                roomName?.let { room ->
                    endCallIfRoomNameValid(event, room)
                } ?: closeActivity()
            }

            "RTC_CALL_ACCEPT" -> {
                SingletonRingtonePlayer.instance(this).stop()
                callEndTimer?.cancel()
                callConnect = true

                // The ANSWER check avoids re-posting the same status, and webViewLoading keeps
                // repeated accepts from reloading the page.
                if (viewModel.callStatus.value != CallStatus.ANSWER) {
                    viewModel.callStatus.postValue(CallStatus.ANSWER)
                }

                bindng.apply {
                    tvCallStatus.text = "متصل شد. در حال ورود به اتاق..."
                    llCallStatusCnt.visibility = View.GONE
                    hideNativePreCallControls()
                    wvRtcCallContainer.visibility = View.VISIBLE
                }

                if (!webViewLoading) {
                    initWebView()
                }
            }

            "RTC_CALL_REJECT" -> {
                SingletonRingtonePlayer.instance(this).stop()

                // A reject closes the screen only before any answer, load, user end or rating, so
                // a late reject after connecting is ignored.
                if (!webViewLoading && !callConnect && viewModel.callStatus.value != CallStatus.REJECT && !isEndFromUser && !isShowingRate) {
                    viewModel.callStatus.postValue(CallStatus.REJECT)
                    closeActivity()
                }
            }
        }
    }
}
