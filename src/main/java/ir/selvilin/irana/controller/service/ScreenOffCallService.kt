package ir.selvilin.irana.controller.service

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.view.WindowManager
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity

class ScreenOffCallService:Service() {

    val TAG = "logsss"

    var windowManager: WindowManager? = null
    var powerManager: PowerManager? = null
    var params: WindowManager.LayoutParams? = null
    var keyguardManager : KeyguardManager? = null



    override fun onBind(intent: Intent): IBinder? {
        return null
    }




    override fun onCreate() {
            super.onCreate()
    }

    @SuppressLint("WrongConstant")
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        try {
            val intent = Intent(baseContext, WebRTCCallActivity::class.java)
            if (Build.VERSION.SDK_INT >= 26) {
                intent.addFlags(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                )
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            SignalRWebSocket.apply {
                lockConnection()
            }
            baseContext.startActivity(intent)
        } catch (e: Exception) {

        }
        return super.onStartCommand(intent, flags, startId)
    }
}
