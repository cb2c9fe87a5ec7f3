/*
 * Pauses and resumes music playback around phone calls by turning telephony call-state changes
 * into LoadAppEvent posts on the default EventBus. One shared InComingCallListener holds the
 * TelephonyManager and the listener it registers. registerPhoneListener must run before
 * unregisterPhoneListener, because both lateinit fields are set only there.
 */
package ir.selvilin.irana.controller.service

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import org.greenrobot.eventbus.EventBus

class InComingCallListener {

    private lateinit var telephonyManager: TelephonyManager
    private lateinit var phoneListener: AppOnPhoneListener

    companion object {
        private var inComingCallListener: InComingCallListener? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun instance(): InComingCallListener {
            if (inComingCallListener != null)
                return inComingCallListener!!
            else {
                inComingCallListener = InComingCallListener()
                return inComingCallListener!!
            }
        }
    }

    // ثبت گوش‌دهنده تماس تلفنی
    fun registerPhoneListener(context: Context) {
        // Each call stores a new listener, so a later unregister stops only the most recently
        // registered one.
        phoneListener = AppOnPhoneListener()
        telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    // لغو ثبت گوش‌دهنده تماس تلفنی
    fun unregisterPhoneListener() {
        try {
            // The catch also absorbs the uninitialized-property error raised when unregister runs
            // before any registration.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
        } catch (e: Exception) {
            // خطا در صورت وجود مشکل
        }
    }

    class AppOnPhoneListener : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            super.onCallStateChanged(state, phoneNumber)
            // Offhook and ringing both pause, idle resumes, and any other state value posts
            // nothing.
            when (state) {
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    // تماس در حال برقراری
                    EventBus.getDefault().post(LoadAppEvent("PAUSE_MUSIC_PLAYER"))

                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    // تماس دریافتی
                    EventBus.getDefault().post(LoadAppEvent("PAUSE_MUSIC_PLAYER"))
                }
                TelephonyManager.CALL_STATE_IDLE -> {
                    // تماسی نیست
                    EventBus.getDefault().post(LoadAppEvent("PLAY_MUSIC_PLAYER"))
                }
            }
        }
    }
}
