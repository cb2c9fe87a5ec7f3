/*
 * Turns phone call states into music-player commands posted on the default EventBus. Each
 * broadcast builds a new listener, unregisters the one kept in the companion object, then
 * registers the new one for call-state changes, so at most one listener from this receiver stays
 * registered at a time. Ringing and off-hook post a pause event, and idle posts a play event.
 */
package ir.selvilin.irana.controller.reciver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import ir.selvilin.irana.model.eventBus.LoadAppEvent

import org.greenrobot.eventbus.EventBus

class InComingCallReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Kept in the companion because each broadcast may reach a new receiver instance; without
         * it, every broadcast would stack another live listener.
         */
        private var activeListener: AppOnPhoneListener? = null
    }

    private lateinit var phoneListener: AppOnPhoneListener
    override fun onReceive(context: Context, intent: Intent) {
        try {
            phoneListener = AppOnPhoneListener()
            val telephony =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // LISTEN_NONE unregisters the previous listener before it is replaced.
            activeListener?.let { telephony.listen(it, PhoneStateListener.LISTEN_NONE) }
            activeListener = phoneListener
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (_: Exception) {
        }
    }

    class AppOnPhoneListener : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            super.onCallStateChanged(state, phoneNumber)

            when (state) {

                TelephonyManager.CALL_STATE_RINGING -> {
                    EventBus.getDefault().post(LoadAppEvent("PAUSE_MUSIC_PLAYER"))
                }

                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    EventBus.getDefault().post(LoadAppEvent("PAUSE_MUSIC_PLAYER"))
                }

                TelephonyManager.CALL_STATE_IDLE -> {
                    EventBus.getDefault().post(LoadAppEvent("PLAY_MUSIC_PLAYER"))
                }
            }
        }
    }
}
