/*
 * Receives Firebase Cloud Messaging pushes and picks a handler from the "tag" data field, or from
 * the notification tag when the data map is empty. Chat messages are checked against the local
 * database, stored, and acknowledged through a WorkManager job. They raise a notification only
 * when the SignalR socket is offline and the chat is not muted. Call-related tags become EventBus
 * ActionEvents and stop the ringing UI, while order, ticket, reminder, user-event and generic
 * pushes build notifications with ids derived from the payload. Shared fields such as
 * notificationManager, notificationHelper and builder are assigned at the start of
 * onMessageReceived, so helpers like publishNotification depend on a message having been received
 * first.
 */
package ir.selvilin.irana.controller.service.notification

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.CountDownTimer
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject

import dagger.hilt.android.AndroidEntryPoint

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.AcknowledgeWorker
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.SingletonRingtonePlayer
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.appUtils.SessionRevokedHelper
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory
import ir.selvilin.irana.mvvm.data.models.local.webrtc.WebRTCCallData
import ir.selvilin.irana.mvvm.data.repository.chat.ChatListRepository
import ir.selvilin.irana.mvvm.data.repository.chat.ChatServerFileKey
import ir.selvilin.irana.mvvm.data.repository.chat.ProactiveChatSyncer
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.other.enums.CallStatus
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingConsts
import ir.selvilin.irana.mvvm.util.CalendarEvent
import ir.selvilin.irana.mvvm.util.Constants
import ir.selvilin.irana.mvvm.util.permission.checkDexterPermission

import javax.inject.Inject

import kotlin.random.Random

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * Hilt generates Hilt_NotifService as a subclass of FirebaseMessagingService, and that generated
 * base is what fills the injected db field before callbacks run.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class NotifService : Hilt_NotifService() {

    companion object {
        /**
         * Set as the action of the chat notification's intent, so MainActivity can tell a chat tap
         * apart from other launches.
         */
        const val ACTION_OPEN_STREAM_CHAT = "ir.selvilin.irana.OPEN_STREAM_CHAT"
    }

    var checkCall: Boolean = true


    /**
     * Assigned at the start of every onMessageReceived call; helpers that touch these before any
     * message arrives throw an UninitializedPropertyAccessException, which publishNotification and
     * stopIncomingCallUi swallow.
     */
    lateinit var notificationManagerCompat: NotificationManagerCompat
    lateinit var notificationManager: NotificationManager
    var timer: CountDownTimer? = null
    /**
     * Overwritten by each branch that shows a notification, so it only ever holds the builder of
     * the most recent message.
     */
    lateinit var builder: NotificationCompat.Builder
    /**
     * Set only in the generic branch on API levels above M; otherwise it keeps whatever value an
     * earlier message left.
     */
    var builderSummery: NotificationCompat.Builder? = null
    lateinit var body: String
    lateinit var id: String
    lateinit var json: JsonObject
    var notificationHelper: NotificationHelper? = null
    var list_message: ArrayList<String> = ArrayList()
    var image: String? = null
    var title: String? = null
    var mediaPlayer: MediaPlayer? = null
    var mainViewModel: MainViewModel? = null
    var tag: String? = null
    /**
     * Injected by Hilt, but the chatMessage branch reassigns it from MApp.getDatabase() before
     * use.
     */
    @Inject
    lateinit var db: AppDatabase
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }


    /**
     * Blocks the calling thread on the package-level suspend function of the same name; any
     * exception yields 0, which callers treat as "user unknown".
     */
    private fun currentAppUserIdOrZero(): Int = try {
        runBlocking { ir.selvilin.irana.controller.service.notification.currentAppUserIdOrZero() }
    } catch (_: Exception) {
        0
    }

    /**
     * A null or non-numeric sender gives false, and an unknown current user (0) also gives false,
     * so missing profile data never hides a message. Example: sender "42" with current user 42
     * gives true.
     */
    private fun isOwnChatSender(rawSenderId: String?): Boolean {
        val senderId = rawSenderId?.toIntOrNull() ?: return false
        val myUserId = currentAppUserIdOrZero()
        return myUserId != 0 && senderId == myUserId
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // These must be set before the when below, because the branches and the publish and stop
        // helpers all read them.
        notificationManagerCompat = NotificationManagerCompat.from(this)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationHelper = NotificationHelper(baseContext)

        // Every push is handed to sendReceivedNotification on the IO dispatcher whatever its tag;
        // failures there are ignored and do not affect the handling below.
        remoteMessage.data?.let {
            GlobalScope.launch(Dispatchers.IO) {
                try { sendReceivedNotification(it) } catch (_: Exception) { }
            }
        }

        // Example: a data-only push {tag=call} gives "call"; a push with an empty data map falls
        // back to the notification's tag, and a missing tag reaches the else branch.
        tag = if (remoteMessage.data?.isNotEmpty() == true)
            remoteMessage.data["tag"]
        else
            remoteMessage.notification?.tag

        // Building this log line calls currentAppUserIdOrZero, which blocks on a database read.
        Log.d(
            "ChatNotif",
            "onMessageReceived tag=$tag hasNotificationPayload=${remoteMessage.notification != null} " +
                "from=${remoteMessage.from} data=${remoteMessage.data} myUserId=${currentAppUserIdOrZero()}"
        )

        when (tag) {
            "chatMessage" -> {
                // Uses the application-wide database instance; the !! throws if MApp has not
                // created it yet.
                db = MApp.getDatabase()!!
                val data = remoteMessage.data
                // Missing or non-numeric ids become 0, and the check below then drops the message.
                val messageId      = data["messageId"]?.toIntOrNull() ?: 0
                val chatId         = data["chatId"]?.toIntOrNull() ?: 0
                val body           = data["message"] ?: ""
                val senderId       = data["senderId"]?.toIntOrNull() ?: 0
                val sendDate       = data["sendDate"] ?: DateTime.now().toString()
                val messageType    = data["messageType"]?.toIntOrNull() ?: 0
                val senderName     = data["title"] ?: "پیام جدید"

                // All three ids are needed to store the row and to key the notification, so any
                // zero ends handling before anything is stored or acknowledged.
                if (messageId == 0 || chatId == 0 || senderId == 0) {
                    Log.d("ChatNotif", "chatMessage DROP incomplete messageId=$messageId chatId=$chatId senderId=$senderId")
                    return
                }

                // The profile read blocks this thread, and any failure counts as "unknown user"
                // (0), which routes to the fallback check below.
                val cachedAppUserId = try { runBlocking { db.profileDao.getProfile().appUserId } } catch (_: Exception) { 0 }
                if (cachedAppUserId != null && cachedAppUserId != 0 && senderId == cachedAppUserId) {
                    Log.d("ChatNotif", "chatMessage SKIP own message senderId=$senderId myUserId=$cachedAppUserId")
                    return
                }

                if (cachedAppUserId == 0) {
                    // Use the local DB as a fallback guard for self-originated
                    // messages when the profile is not available yet.
                    val isOwnByLocalKey = try {
                        // A stored row for this messageId with a non-empty localKey is treated as
                        // this device's own message, so the push is ignored.
                        runBlocking {
                            val existing = db.streamChatDao().getMessageById(messageId)
                            !existing?.localKey.isNullOrEmpty()
                        }
                    } catch (_: Exception) {
                        false
                    }

                    if (isOwnByLocalKey) {
                        Log.d("ChatNotif", "chatMessage SKIP own echo (profile missing) messageId=$messageId")
                        return
                    }

                    // Handling continues, so with no profile and no local row, a message the user
                    // sent can still be stored and shown.
                    Log.w("ChatNotif", "chatMessage myUserId=0 — self-guard unavailable senderId=$senderId")
                }

                // Runs concurrently with the acknowledgement and notification steps below, which
                // do not wait for the insert to finish.
                GlobalScope.launch(Dispatchers.IO) {
                    val exists = db.streamChatDao().getMessageById(messageId)
                    // If the message is already stored, the insert is skipped, but a sync for the
                    // chat is still scheduled.
                    if (exists != null) {
                        ProactiveChatSyncer.scheduleSyncForChat(chatId)
                        return@launch
                    }

                    // Media types other than 5 and 6 store a local caption instead of the server
                    // text. Example: type 2 stores localCaptionForType(2), falling back to the
                    // pushed text when that caption is empty; type 0, 5 or 6 keeps the text as
                    // received.
                    val normalizedBody =
                        if (messageType > 0 && messageType != 5 && messageType != 6) {
                            ChatServerFileKey.localCaptionForType(messageType).ifEmpty { body }
                        } else {
                            body
                        }

                    // Stored as already delivered, since this device has now received it.
                    val chatMessage = MChatMessage(
                        messageId,
                        chatId,
                        normalizedBody,
                        senderId,
                        sendDate,
                        messageType = messageType,
                        sendStatus = "delivered",
                    )
                    db.streamChatDao().insertChatMessage(chatMessage)
                    // Updates the chat list entry before scheduling the sync, so the list reflects
                    // the new message even if the sync is delayed.
                    ChatListRepository.getInstance(db.mChatDao).syncChatEntryForMessage(chatMessage)
                    ProactiveChatSyncer.scheduleSyncForChat(chatId)
                }

                // The acknowledgement is queued for every message that passed the checks above,
                // including duplicates and ones that end up muted or not shown. It waits for a
                // connected network before running.
                val ackData = Data.Builder()
                    .putStringArray("KEY_MESSAGE_IDS", arrayOf(messageId.toString()))
                    .putInt("KEY_CONVERSATION_ID", chatId)
                    .build()
                val ackConstraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val ackRequest = OneTimeWorkRequest.Builder(AcknowledgeWorker::class.java)
                    .setInputData(ackData)
                    .setConstraints(ackConstraints)
                    .build()
                WorkManager.getInstance(applicationContext).enqueue(ackRequest)

                // If the socket instance cannot be obtained, the socket counts as offline and the
                // notification is shown.
                val socketConnected = try {
                    SignalRWebSocket.instance(this).isConnected
                } catch (_: Exception) { false }

                // When the socket is online no notification is posted, but the row and the
                // acknowledgement were already handled above.
                if (socketConnected) {
                    Log.d("ChatNotif", "chatMessage SKIP SignalR online chatId=$chatId senderId=$senderId")
                    return
                }

                // A chat is muted if the push says so ("true" in any letter case, under either
                // key) or if its local chat entry is marked muted; a failed lookup counts as not
                // muted.
                val muteFromPush = data["isMuted"].equals("true", true) ||
                    data["silent"].equals("true", true)
                val muteFromLocalDb = try {
                    runBlocking { db.mChatDao.getChatEntryById(chatId)?.isMuted == true }
                } catch (_: Exception) {
                    false
                }
                val shouldSuppressForMuted = muteFromPush || muteFromLocalDb
                if (shouldSuppressForMuted) {
                    Log.d("ChatNotif", "chatMessage SILENT muted chatId=$chatId fromPush=$muteFromPush local=$muteFromLocalDb")
                    return
                }

                Log.d("ChatNotif", "chatMessage SHOW notification chatId=$chatId senderId=$senderId myUserId=$cachedAppUserId")
                // Only the sender is passed; chatId is used as the PendingIntent request code, not
                // as an extra.
                val intent = Intent(this, MainActivity::class.java).apply {
                    action                    = ACTION_OPEN_STREAM_CHAT
                    putExtra("tag",           "chatMessage")
                    putExtra("senderId",      senderId.toString())
                    putExtra("senderName",    senderName)
                }

                // The stack adds the activity's declared parents. Using chatId as the request code
                // keeps one PendingIntent per chat, and FLAG_UPDATE_CURRENT refreshes its extras
                // with each new message.
                val stackBuilder = TaskStackBuilder.create(this)
                stackBuilder.addNextIntentWithParentStack(intent)
                val pendingIntent = stackBuilder.getPendingIntent(
                    chatId,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // Types 1–4 and 6 show a fixed label; type 5 and unknown types show the pushed
                // text, not normalizedBody.
                val notifBody = when (messageType) {
                    1    -> "📷 عکس"
                    2    -> "🎤 پیام صوتی"
                    3    -> "🎥 فیلم"
                    4    -> "📎 فایل"
                    6    -> "😊 استیکر"
                    else -> body
                }

                val notification = NotificationCompat.Builder(this, "CHAT_GROUP_ID")
                    .setSmallIcon(R.drawable.ic_notif_app)
                    .setContentTitle(senderName)
                    .setContentText(notifBody)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build()

                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Using chatId as the notification id (tag "chatMessage") makes a newer message
                    // in the same chat replace the older one. Without the permission nothing is shown and no error
                    // is raised.
                    notificationManagerCompat.notify("chatMessage", chatId, notification)
                }
            }
            "MissCall" -> {
                // Ringing is stopped even when the push has no roomName; the miss-call event is
                // posted only when a room is given.
                stopIncomingCallUi()
                val roomName = remoteMessage.data["roomName"]
                if (roomName != null) {
                    val data = WebRTCCallData().apply { this.roomName = roomName }
                    EventBus.getDefault().post(
                        ActionEvent("RTC_MISS_CALL", Gson().toJson(data))
                    )
                }
            }
            "ResponseStatus" -> {
                // Pushes without conrout_Status are ignored; a non-numeric status throws from
                // toInt() inside onMessageReceived.
                remoteMessage.data["conrout_Status"]?.let { rawStatus ->
                    val callStatus = CallStatus.findByValue(rawStatus.toInt())
                    val roomName = remoteMessage.data["roomName"]
                    val senderId = remoteMessage.data["senderId"]
                    val receiverId = remoteMessage.data["receiverId"]

                    // ANSWER and RINGING only post events. REJECT, RESPONSE_BY_ANOTHER, END_CALL
                    // and MISS_CALL also stop the ringing UI, and any other value is ignored.
                    when (callStatus) {
                        CallStatus.ANSWER -> {
                            EventBus.getDefault().post(ActionEvent("RTC_CALL_ACCEPT"))
                        }
                        CallStatus.RINGING -> {
                            EventBus.getDefault().post(ActionEvent("RTC_CALL_DELIVERY"))
                        }
                        CallStatus.REJECT,
                        CallStatus.RESPONSE_BY_ANOTHER -> {
                            EventBus.getDefault().post(ActionEvent("RTC_CALL_REJECT"))
                            stopIncomingCallUi()
                        }
                        CallStatus.END_CALL -> {
                            val data = WebRTCCallData().apply {
                                this.roomName = remoteMessage.data["roomName"].orEmpty()
                            }
                            EventBus.getDefault().post(
                                ActionEvent("RTC_END_CALL", Gson().toJson(data))
                            )
                            stopIncomingCallUi()
                        }
                        CallStatus.MISS_CALL -> {
                            stopIncomingCallUi()
                            // The event is posted even with no roomName (as an empty string), but
                            // the missed-call notification below needs a real room.
                            val data = WebRTCCallData().apply { this.roomName = roomName.orEmpty() }
                            EventBus.getDefault().post(
                                ActionEvent("RTC_MISS_CALL", Gson().toJson(data))
                            )
                            roomName?.let { room ->
                                GlobalScope.launch {
                                    showMissedCallNotification(room)
                                }
                            }
                        }
                        else -> Unit
                    }
                }
            }
            "call" -> {
                // Launched without a dispatcher, so handleCallMessage starts on
                // Dispatchers.Default.
                GlobalScope.launch {
                    handleCallMessage(remoteMessage)
                }
            }
            "EndCall" -> {
                // String templates turn a missing key into the text "null" rather than a null
                // value.
                val roomName = "${remoteMessage.data["roomName"]}"
                val fullName = "${remoteMessage.data["fullName"]}"
                val profilePic = "${remoteMessage.data["profilePic"]}"
                val senderId = "${remoteMessage.data["senderId"]}"
                val receiverId = "${remoteMessage.data["receiverId"]}"

                val data = WebRTCCallData(
                    fullName = fullName,
                    profilePic = profilePic,
                    senderId = senderId,
                    receiverId = receiverId,
                    roomName = roomName
                )

                EventBus.getDefault().post(ActionEvent("RTC_END_CALL", Gson().toJson(data)))
                stopIncomingCallUi()
                mediaPlayer?.release()
            }
            "StoreOrder" -> {
                // Title and body fall back from the data map to the notification payload to a
                // fixed text; body also tries the "body" key after "message".
                val title = remoteMessage.data["title"] ?: remoteMessage.notification?.title ?: "سفارش"
                val body = remoteMessage.data["message"]
                    ?: remoteMessage.data["body"]
                    ?: remoteMessage.notification?.body
                    ?: "وضعیت سفارش شما تغییر کرد"
                val orderId = remoteMessage.data["orderId"]?.toIntOrNull() ?: 0

                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("tag", "StoreOrder")
                    putExtra("orderId", orderId)
                }

                // The helper's builder is then given its own content intent below, which replaces
                // any intent the helper set.
                builder = notificationHelper!!.sendSimpleNotification(
                    "default_channel_id_v2",
                    title,
                    body,
                    MainActivity::class.java,
                    1,
                    "default_group_id"
                )

                // Example: orderId 1234 gives request code 94234 and notification id 94334; orders
                // whose ids differ by a multiple of 1000 share both, so the later one replaces the
                // earlier.
                val requestCode = 94000 + (orderId % 1000)
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                builder
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)

                publishNotification(94100 + (orderId % 1000), builder)
            }
            "AppTicket" -> {
                val title = remoteMessage.data["title"]
                    ?: remoteMessage.notification?.title
                    ?: "پشتیبانی"
                val body = remoteMessage.data["message"]
                    ?: remoteMessage.data["body"]
                    ?: remoteMessage.notification?.body
                    ?: "پاسخ جدیدی برای تیکت شما ثبت شد"
                // A missing or non-numeric ticketId becomes 0 and still opens the ticket screen
                // with id 0.
                val ticketId = remoteMessage.data["ticketId"]?.toIntOrNull() ?: 0

                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("tag", "AppTicket")
                    putExtra("extra_open_app_ticket", true)
                    putExtra("extra_app_ticket_id", ticketId)
                }

                builder = notificationHelper!!.sendSimpleNotification(
                    "app_ticket_channel_id",
                    title,
                    body,
                    MainActivity::class.java,
                    1,
                    "default_group_id"
                )

                // Example: ticketId 12345 gives request code 93345 and notification id 92000 +
                // 345 = 92345.
                val requestCode = 93000 + (ticketId % 1000)
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                builder
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)

                // Pushes for the same ticket reuse one notification slot, so a newer reply
                // replaces the older one.
                publishNotification(TicketingConsts.NOTIF_BASE_ID + (ticketId % 1000), builder)
            }
            "Reminder" -> {
                // Expects date as three "/"-separated numbers and time as two ":"-separated
                // numbers. The same values fill both the start and the end arguments, in the order
                // third, first, second date part, then hour and minute.
                val title = "${remoteMessage.data["title"]}"
                val message = "${remoteMessage.data["message"]}"
                val date = "${remoteMessage.data["date"]}"
                val dataList = date.split("/")
                val time = "${remoteMessage.data["time"]}"
                val timeList = time.split(":")

                builder = notificationHelper!!.sendReminderNotification(
                    "reminder_channel_id",
                    "ثبت رویداد در تقویم",
                    message,
                    date,
                    time,
                    MainActivity::class.java,
                    0,
                    "default_group_id"
                )

                // The calendar entry is written only when checkDexterPermission returns an empty
                // list for both calendar permissions; the notification is posted either way.
                if (checkDexterPermission(
                        baseContext, mutableListOf(
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                        )
                    ).isEmpty()
                ) {
                    CalendarEvent.addEventToCalendar(
                        baseContext,
                        title,
                        message,
                        "",
                        dataList[2].toInt(),
                        dataList[0].toInt(),
                        dataList[1].toInt(),
                        dataList[2].toInt(),
                        dataList[0].toInt(),
                        dataList[1].toInt(),
                        timeList[0].toInt(),
                        timeList[1].toInt(),
                        timeList[0].toInt(),
                        timeList[1].toInt(),
                        false,
                        ""
                    )
                }
                // A fixed id, so each new reminder replaces the previous one.
                publishNotification(Constants.REMINDER_NOTIF_ID, builder)
            }
            "forceLogout", "SESSION_REVOKED" -> {
                // Both tags trigger the same background logout.
                SessionRevokedHelper.forceLogoutFromBackground(applicationContext)
            }
            "UserEvent" -> {
                val title = remoteMessage.data["title"]
                    ?: remoteMessage.notification?.title
                    ?: "یادآوری تقویم"
                val body = remoteMessage.data["message"]
                    ?: remoteMessage.data["body"]
                    ?: remoteMessage.notification?.body
                    ?: "رویداد شما"

                // The id is taken from "eventId", then from "id", and defaults to 0.
                val eventId = remoteMessage.data["eventId"]?.toIntOrNull()
                    ?: remoteMessage.data["id"]?.toIntOrNull()
                    ?: 0

                // The local calendar update runs on IO alongside posting the notification, with no
                // ordering between the two.
                GlobalScope.launch(Dispatchers.IO) {
                    applyUserCalendarEvent(
                        id = eventId,
                        service = this@NotifService
                    )
                }

                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

                    putExtra("open_user_calendar", true)
                    putExtra("user_calendar_server_id", eventId)
                }

                builder = notificationHelper!!.sendSimpleNotification(
                    "reminder_channel_id",
                    title,
                    body,
                    MainActivity::class.java,
                    1,
                    "default_group_id"
                )

                // Example: eventId 1234 gives request code 91234 and notification id 326 + 34 =
                // 360; for non-negative ids the notification id stays within 326..375.
                val requestCode = 91000 + (eventId % 1000)
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                builder
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)

                publishNotification(326 + (eventId % 50), builder)
            }

            "deleteTables" -> {
                // Runs off the message thread; nothing is shown to the user.
                GlobalScope.launch(Dispatchers.IO) {
                    clearLocalData()
                }
            }
            "IsInstalled" -> {
                GlobalScope.launch(Dispatchers.IO) {
                    try { reportInstalled(remoteMessage) } catch (_: Exception) { }
                }
            }
            "messageDeleted" -> {
                // Only the message id must be positive; a missing chatId is passed on as 0.
                val mid      = remoteMessage.data["messageId"]?.toIntOrNull() ?: 0
                val chatId   = remoteMessage.data["chatId"]?.toIntOrNull()    ?: 0
                if (mid <= 0) {
                    Log.d("ChatNotif", "messageDeleted DROP incomplete messageId=$mid chatId=$chatId")
                    return
                }
                GlobalScope.launch(Dispatchers.IO) {
                    applyMessageDeleted(mid, chatId)
                }
            }
            else -> {
                val data = remoteMessage.data

                // Own messages are skipped only when both the sender id and the current user id
                // are known.
                if (isOwnChatSender(data["senderId"])) {
                    Log.d("ChatNotif", "generic branch SKIP own message senderId=${data["senderId"]}")
                    return
                }
                Log.d("ChatNotif", "generic branch SHOW tag=$tag senderId=${data["senderId"]} chatId=${data["chatId"]}")
                val title = data["title"] ?: "اطلاع رسانی"
                val msg   = data["body"]  ?: "شما یک پیام جدید دارید."

                // The custom_ fields are passed to sendRichNotification unchanged, and any of them
                // may be null.
                val photoUrl      = data["custom_image_url"]
                val clickAction   = data["custom_click_action"]
                val btn1Title     = data["custom_btn1_title"]
                val btn1Link      = data["custom_btn1_link"]
                val btn2Title     = data["custom_btn2_title"]
                val btn2Link      = data["custom_btn2_link"]
                val msgType       = data["custom_message_type"]
                val msgId         = data["custom_message_id"]

                builder = notificationHelper!!.sendRichNotification(
                    "default_channel_id_v2",
                    title,
                    msg,
                    0,
                    "default_group_id",
                    photoUrl,
                    clickAction,
                    btn1Title,
                    btn1Link,
                    btn2Title,
                    btn2Link,
                    msgType,
                    msgId
                )

                // The group summary is built only on API levels above M (Android N and later),
                // with an empty list of lines.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    builderSummery = notificationHelper!!.sendSummaryNotification(
                        "default_channel_id_v2",
                        MainActivity::class.java,
                        0,
                        "default_group_id",
                        emptyList()
                    )
                }

                // A random id keeps generic notifications from replacing each other and keeps them
                // above the 94xxx order ids, the 326–375 event ids and the summary id 1.
                val id = Random.nextInt(1000000, Int.MAX_VALUE)
                publishNotification(id, builder, builderSummery)

                // The badge event is posted only while the app has a tracked current activity.
                if (MApp.applicationContext().currentActivity != null)
                    EventBus.getDefault().post(LoadAppEvent("INCREMENT_BADGE"))
            }
        }
    }


    /**
     * Runs the package-level checkByWorldClock on Dispatchers.Default, passing this service along.
     */
    internal fun checkByWorldClock(remoteMessage: RemoteMessage) {
        GlobalScope.launch {
            ir.selvilin.irana.controller.service.notification.checkByWorldClock(remoteMessage, this@NotifService)
        }
    }


    /**
     * Pauses the music player, then returns without showing anything if the call screen is already
     * in front or if that check throws. A connected socket also suppresses the push-based call UI.
     */
    internal fun sendCallNotification(remoteMessage: RemoteMessage) {
        try {
            EventBus.getDefault().post(LoadAppEvent("PAUSE_MUSIC_PLAYER"))
            val currentActivity = MApp.applicationContext().currentActivity
            if (currentActivity != null && currentActivity is WebRTCCallActivity) {
                return
            }
        } catch (_: Exception) {
            return
        }

        try {
            val isOnline = try {
                SignalRWebSocket.instance(this).isConnected
            } catch (_: Exception) { false }
            if (isOnline) return

            // Missing keys become the text "null" here, so two pushes lacking a roomName from the
            // same sender count as the same room.
            val roomName = "${remoteMessage.data["roomName"]}"
            val roomId = "${remoteMessage.data["roomId"]}"
            val fullName = "${remoteMessage.data["fullName"]}"
            val profilePic = "${remoteMessage.data["profilePic"]}"
            val senderId = "${remoteMessage.data["senderId"]}"
            val receiverId = "${remoteMessage.data["receiverId"]}"
            val isVoiceCall = remoteMessage.data["isVoiceCall"]?.toBoolean() == true

            // Avoid duplicate call notifications for same room per sender.
            val existingRoom =
                AppSchema.instance.callRoomNames.containsKey(senderId) &&
                    AppSchema.instance.callRoomNames[senderId] == roomName
            if (existingRoom) return
            // The room is recorded before the UI is shown, so a repeated push for the same room
            // from this sender returns early; nothing here clears the entry.
            AppSchema.instance.callRoomNames[senderId] = roomName

            // The delivery report and the incoming-call UI are launched independently, with no
            // ordering between them.
            GlobalScope.launch(Dispatchers.IO) {
                try { notifyCallDelivery(roomName) } catch (_: Exception) { }
            }

            GlobalScope.launch {
                presentIncomingCall(
                    senderId,
                    fullName,
                    profilePic,
                    receiverId,
                    roomName,
                    roomId,
                    isVoiceCall
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Each step has its own try, so a failure to cancel the notification (for example an
     * unassigned manager) still lets the ringtone stop.
     */
    internal fun stopIncomingCallUi() {
        try {
            notificationManager.cancel(Constants.CALL_NOTIF_ID)
        } catch (_: Exception) {
        }
        try {
            SingletonRingtonePlayer.instance(baseContext).stop()
        } catch (_: Exception) {
        }
    }


    /**
     * Checks the notification permission before each entry and leaves the whole loop on the first
     * denial. The summary is re-posted under id 1 after every entry.
     */
    private fun publishMultiNotification(
        notifList: Map<Int, NotificationCompat.Builder>,
        builderSummery: NotificationCompat.Builder? = null
    ) {
        notifList.forEach {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            val notificationId = it.key

            notificationManagerCompat.notify(
                notificationId,
                it.value.build()
            )

            if (builderSummery != null) {
                notificationManager.notify(
                    1,
                    builderSummery.build()
                )
            }
        }
    }

    /**
     * Posts with no permission check and swallows any exception. The summary always uses id 1, so
     * each new summary replaces the last one.
     */
    internal fun publishNotification(
        id: Int,
        builder: NotificationCompat.Builder,
        builderSummery: NotificationCompat.Builder? = null
    ) {
        try {
            notificationManager.notify(id, builder.build())
            if (builderSummery != null) {
                notificationManager.notify(1, builderSummery.build())
            }
        } catch (_: Exception) {
        }
    }


    /**
     * Runs the package-level insert on the IO dispatcher without waiting for it to finish.
     */
    internal fun insertToCallHistoryTable(callHistory: CallHistory) {
        GlobalScope.launch(Dispatchers.IO) {
            ir.selvilin.irana.controller.service.notification.insertToCallHistoryTable(callHistory)
        }
    }

    /**
     * Runs the package-level row update on the IO dispatcher; callers get no result or error back.
     */
    internal fun updateCallHistoryTable(status: Int, date: String, time: String, roomName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            updateCallHistoryRow(status, date, time, roomName)
        }
    }


}
