/*
 * Handles broadcasts from notification actions, choosing a branch by the intent's action string. A
 * chat tap opens MainActivity and later posts an InvokeChat event with the entry as JSON. The call
 * actions start the call service, accept a call (over the SignalR socket when connected, else
 * through the REST api), open the call screen, or reject with a busy tone. A reminder action adds
 * a calendar event when permission allows and posts a notification. Each onReceive first refreshes
 * the notificationManager and notificationHelper fields, which the branches then use with !!.
 */
package ir.selvilin.irana.controller.service.notification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.google.gson.Gson

import ir.selvilin.irana.controller.service.ScreenOffCallService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.SingletonRingtonePlayer
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.util.CalendarEvent
import ir.selvilin.irana.mvvm.util.Constants
import ir.selvilin.irana.mvvm.util.permission.checkReadAndWriteCalenderPermission

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class NotificationReceiver : BroadcastReceiver() {


    /**
     * Set at the start of every onReceive, before any branch runs, so the non-null assertions
     * below hold; null until the first broadcast.
     */
    var notificationManager: NotificationManager? = null
    var notificationHelper: NotificationHelper? = null
    override fun onReceive(context: Context, intent: Intent?) {
        intent?.action
        intent?.extras

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationHelper = NotificationHelper(context)

        // The manager and helper are set up even for a null intent; an action matching no branch
        // falls through the when and does nothing.
        if (intent == null) return

        when (intent.action) {
            "SHOW_CHAT" -> {

                // Forwarded as read; if the extra is missing, null is put into the launch intent
                // and Gson turns it into the JSON text null.
                val chatEntry = intent.getParcelableExtra<MChatEntry>("chatEntry")
                val launchIntent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("chatEntry", chatEntry)

                }
                context.startActivity(launchIntent)
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                // Give MainActivity time to start before asking it to open the chat
                Handler(Looper.getMainLooper()).postDelayed({
                    // The event carries the chat entry as a JSON string rather than the Parcelable
                    // object.
                    EventBus.getDefault().post(Event("InvokeChat", Gson().toJson(chatEntry)))
                }, 500)
            }

            "CALL" -> {
                // From API 26 the service is started in the foreground; otherwise it is started
                // as a plain service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val serviceIntent = Intent(context, ScreenOffCallService::class.java)
                    serviceIntent.action = "ACTION_START_SERVICE_CALL"
                    // A service started this way must call startForeground shortly after it
                    // starts, or the system stops it.
                    context.startForegroundService(serviceIntent)
                } else {
                    val serviceIntent = Intent(context, ScreenOffCallService::class.java)
                    serviceIntent.action = "ACTION_START_SERVICE_CALL"
                    context.startService(serviceIntent)
                }

            }

            "ACCEPT" -> {
                // Other audio is halted first: the music player is told to close and the shared
                // ringtone is silenced.
                EventBus.getDefault().post(LoadAppEvent("CLOSE_MUSIC_PLAYER"))
                SingletonRingtonePlayer.instance(context).stop()
                // Every extra here is asserted non-null, so a broadcast missing any of them throws
                // before the notification is cancelled or anything is sent.
                val roomName = intent.getStringExtra("roomName")!!
                val roomId = intent.getStringExtra("roomId")!!
                val senderId = intent.getStringExtra("senderId")!!
                val receiverId = intent.getStringExtra("receiverId")!!
                val fullName = intent.getStringExtra("fullName")!!
                val imageUrl = intent.getStringExtra("pic")!!

                notificationManager!!.cancel(Constants.CALL_NOTIF_ID)
                val launchIntent = Intent(context, MainActivity::class.java).apply {
                    // SINGLE_TOP lets a MainActivity already at the top of the stack receive this
                    // intent through onNewIntent instead of a new instance.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    SignalRWebSocket.lockConnection()
                    putExtra("tag", "call")
                    putExtra("roomName", roomName)
                    putExtra("roomId", roomId)
                    putExtra("senderId", senderId)
                    putExtra("receiverId", receiverId)
                    putExtra("fullName", fullName)
                    putExtra("pic", imageUrl)
                    // False because the call is already accepted; the CLICK branch passes true.
                    putExtra("SHOW_ACCEPT_REJECT", false)
                    putExtra("isVoiceCall", intent.getBooleanExtra("isVoiceCall", false))
                }

                // Answers over the live socket when possible; otherwise the REST request runs on
                // the IO dispatcher so the main thread is not blocked, and any exception it throws
                // is dropped.
                if (SignalRWebSocket.instance(context).isConnected) {
                    SignalRWebSocket.instance(context).invokeMethod(SignalMethods.ANSWER_CALL.value, roomName)
                } else {
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            val changeState = RetrofitInstance.api.sendCallResponse(false,false,roomName)
                        } catch (e: Exception) {
                        }
                    }
                }
                context.startActivity(launchIntent)
            }
            "CLICK" -> {

                EventBus.getDefault().post(LoadAppEvent("CLOSE_MUSIC_PLAYER"))
                val roomName = intent.getStringExtra("roomName")!!
                val senderId = intent.getStringExtra("senderId")!!
                val receiverId = intent.getStringExtra("receiverId")!!
                val fullName = intent.getStringExtra("fullName")!!
                // This branch reads the image from profilePic, while ACCEPT reads it from pic.
                val imageUrl = intent.getStringExtra("profilePic")!!

                notificationManager!!.cancel(Constants.CALL_NOTIF_ID)
                // Opens the call screen with the accept and reject controls shown, leaving the
                // choice to the user.
                val launchIntent = Intent(context, WebRTCCallActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("roomName", roomName)
                    putExtra("senderId", senderId)
                    putExtra("receiverId", receiverId)
                    putExtra("fullName", fullName)
                    putExtra("profilePic", imageUrl)
                    putExtra("SHOW_ACCEPT_REJECT", true)
                    putExtra("isVoiceCall", intent.getBooleanExtra("isVoiceCall", false))
                }
                SignalRWebSocket.lockConnection()
                context.startActivity(launchIntent)
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }
            "REJECT" -> {
                // Asserted non-null; a missing room name throws before the ringtone is stopped.
                val roomName = intent.getStringExtra("roomName")!!
                SingletonRingtonePlayer.instance(context).stop()
                // Counterpart of the CLOSE_MUSIC_PLAYER event that ACCEPT and CLICK post.
                EventBus.getDefault().post(LoadAppEvent("PLAY_MUSIC_PLAYER"))

                GlobalScope.launch(Dispatchers.IO) {

                    try {
                        // Only the first flag differs from ACCEPT's fallback: true here, false
                        // there, with the second flag false in both.
                        val changeState = RetrofitInstance.api.sendCallResponse(true,false,roomName)
                    } catch (e: Exception) {
                    }
                }
                notificationManager!!.cancel(Constants.CALL_NOTIF_ID)
                // The busy tone starts after the ringtone was stopped at the top of this branch.
                SingletonRingtonePlayer.instance(context).playBusy()
            }
            "ACCEPT_REMINDER" -> {

                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                val title = intent.getStringExtra("title")!!
                val description = intent.getStringExtra("description")!!
                val date = intent.getStringExtra("date")!!
                val time = intent.getStringExtra("time")!!

                // Each part is parsed with toInt, so a non-numeric part, or fewer than three date
                // parts or two time parts, throws inside the permission callback. The same date
                // and time values fill both the start and the end arguments.
                val dateS = date.split("/")
                val timeS = time.split(":")
                // On grant, the calendar event is added and a reminder notification shows the
                // description, date and time; on denial, the reminder notification is cancelled
                // and a simple one is posted. Both paths use REMINDER_NOTIF_ID, so the newer
                // notification replaces the older.
                context.checkReadAndWriteCalenderPermission(onPermissionGranted = {
                    CalendarEvent.addEventToCalendar(
                        context,
                        title,
                        description,
                        "",
                        dateS[2].toInt(),
                        dateS[0].toInt(),
                        dateS[1].toInt(),
                        dateS[2].toInt(),
                        dateS[0].toInt(),
                        dateS[1].toInt() ,
                        timeS[0].toInt(),
                        timeS[1].toInt(),
                        timeS[0].toInt(),
                        timeS[1].toInt(),
                        false,
                        ""
                    )
                    val notificationBuilder = notificationHelper!!.sendReminderNotification("reminder_channel_id", "\u062b\u0628\u062a \u0631\u0648\u06cc\u062f\u0627\u062f \u062f\u0631 \u062a\u0642\u0648\u06cc\u0645",description, date, time, MainActivity::class.java, 0, "default_group_id")
                    notificationManager!!.notify(Constants.REMINDER_NOTIF_ID, notificationBuilder.build())
                }, onPermissionDenied = {
                    notificationManager!!.cancel(Constants.REMINDER_NOTIF_ID)
                    val notificationBuilder = notificationHelper!!.sendSimpleNotification("reminder_channel_id", "\u062b\u0628\u062a \u0631\u0648\u06cc\u062f\u0627\u062f \u062f\u0631 \u062a\u0642\u0648\u06cc\u0645","\u06a9\u0646\u0633\u0644 \u06a9\u0631\u062f\u06cc \u06a9\u0647", MainActivity::class.java, 0, "default_group_id")
                    notificationManager!!.notify(Constants.REMINDER_NOTIF_ID, notificationBuilder.build())
                })
            }
        }
    }
}
