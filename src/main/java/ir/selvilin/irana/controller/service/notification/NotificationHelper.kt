/*
 * Builds NotificationCompat.Builder objects for each kind of notification (simple, chat message,
 * chat summary, incoming call, missed call, reminder, group summary and rich push) and returns
 * them unposted, so the caller picks the id and posts them. Each builder method sets up its own
 * PendingIntents. Each one either opens an activity or sends a broadcast to NotificationReceiver,
 * with an action string and extras for the receiver to read. The only state kept between calls is
 * imageNotifTarget: sendMissCallNotification sets it, and loadImage then uses it to put the
 * caller's photo into that notification's custom layout. sendRichNotification instead fetches its
 * image synchronously, so it blocks its calling thread during the download.
 */
package ir.selvilin.irana.controller.service.notification

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.NotificationTarget
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessageAndMember
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatFragment
import ir.selvilin.irana.mvvm.util.permission.checkDexterPermission

/**
 * Wraps the given context, so the helper itself serves as the Context for intents, builders and
 * resources; base is also kept as a property and read directly for colors and strings.
 */
class NotificationHelper(val base: Context) : ContextWrapper(base) {

    /**
     * Holds the Glide target for the latest missed-call notification. It stays null until
     * sendMissCallNotification runs, and each such call replaces it, so loadImage only ever
     * updates the most recent one.
     */
    var imageNotifTarget: NotificationTarget? = null

    /**=====================================================================================
        INFO:-    SEND SIMPLE  Notification
    ======================================================================================*/
    @SuppressLint("RemoteViewLayout")
    fun sendSimpleNotification(
        channelId: String,
        title: String,
        body: String,
        activityName: Class<*> = MainActivity::class.java,
        priority: Int,
        group: String
    ): NotificationCompat.Builder {
        // Carries no extras, so tapping just opens activityName, which is MainActivity by default.
        val intent = Intent(this, activityName)
        // Request code 267 with the same target class is used by several builders here. Extras are
        // not compared when PendingIntents are matched, and FLAG_UPDATE_CURRENT is absent here, so
        // this builder reuses whatever extras the existing one holds.
        val pendingIntent = PendingIntent.getActivity(
            this,
            267,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // setGroupSummary(false) makes this a child inside group rather than the group's summary;
        // auto-cancel removes it once tapped.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId)
                .setPriority(priority)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setGroup(group)
                .setGroupSummary(false)
                .setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_notif_app)
        // The accent color is read from R.color.transparent through base.
        builder.color = ContextCompat.getColor(base,R.color.transparent)
        return builder
    }

    /**=====================================================================================
           INFO:-    SEND CHAT MESSAGE  Notification
    ======================================================================================*/
    @SuppressLint("UnspecifiedImmutableFlag")
    fun sendChatMessageNotification(
        channelId: String,
        group: String,
        priority: Int,
        chatEntry: MChatEntry,
        message: MChatMessageAndMember
    ): NotificationCompat.Builder {

        // The full-screen intent sends this SHOW_CHAT broadcast with the chat entry as an extra;
        // it does not open an activity.
        val fullScreenIntent = Intent(this, NotificationReceiver::class.java).apply {
            action = "SHOW_CHAT"
            putExtra("chatEntry", chatEntry)
        }

        // The chat id is the request code, so each chat has its own broadcast PendingIntent.
        // FLAG_UPDATE_CURRENT makes a later notification for the same chat replace the chatEntry
        // extra.
        val io = chatEntry.id

        val fullScreenPendingIntent = PendingIntent.getBroadcast(
            applicationContext,
            io,
            fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        // Collects one display line per part of the message content; each line becomes a row of
        // the inbox style below.
        val messageList = ArrayList<String>()

        // The content is split on the "<<->>" marker, so a message with several parts yields
        // several lines; content without the marker yields one line.
        message.content.split("<<->>").forEach {
            var str = it

            // A part that validateJson does not turn into a JsonElement is treated as plain text
            // in the last branch.
            val jsonElement = MApp.appUtils().validateJson(it, JsonElement::class.java)
            if (jsonElement != null) {
                if (jsonElement.isJsonObject) {
                    val jsonObject = jsonElement as JsonObject
                    // Defaults to 0 when the object has no contentType key; that 0 is then
                    // compared with the MessageType values like any parsed value.
                    var contentType = 0

                    if (jsonObject.has("contentType")) {
                        // Parses the JSON text of the value, so a bare number such as 3 gives 3.
                        contentType = Integer.parseInt(jsonObject["contentType"].toString())
                    }
                    // Handle different content types
                    when {
                        contentType == MessageType.FILE.value -> {
                            // Chat types 0 and 2 put the sender's lastName before each label;
                            // every other chat type shows only the Persian label. Example:
                            // lastName "R" in chat type 2 gives "  R :فایل ".
                            val prefix = if (chatEntry.chatType != 2 && chatEntry.chatType != 0) {
                                "فایل"
                            } else {
                                "  " + message.lastName + " :" + "فایل "
                            }
                            messageList.add(prefix)
                        }
                        contentType == MessageType.AUDIO.value -> {
                            val prefix = if (chatEntry.chatType != 2 && chatEntry.chatType != 0) {
                                "فایل صوتی"
                            } else {
                                " " + message.lastName + " :" + "فایل صوتی "
                            }
                            messageList.add(prefix)
                        }
                        contentType == MessageType.VIDEO.value -> {
                            val prefix = if (chatEntry.chatType != 2 && chatEntry.chatType != 0) {
                                "ویدئو"
                            } else {
                                message.lastName + " :" + "ویدئو "
                            }
                            messageList.add(prefix)
                        }
                        contentType == MessageType.PHOTO.value -> {
                            val prefix = if (chatEntry.chatType != 2 && chatEntry.chatType != 0) {
                                "عکس"
                            } else {
                                message.lastName + " : " + "عکس "
                            }
                            messageList.add(prefix)
                        }
                        else -> {
                            // Any other contentType keeps the raw part text, JSON included, with
                            // the sender prefix in chat types 0 and 2.
                            if (chatEntry.chatType == 2 || chatEntry.chatType == 0) str =
                                message.lastName + " :" + str
                            messageList.add(str)
                        }
                    }
                } else {
                    // A valid JSON value that is not an object, such as an array or a primitive,
                    // is shown as its original text under the same prefix rule.
                    if(chatEntry.chatType == 2 || chatEntry.chatType == 0 || chatEntry.chatType == 0){
                        str  =  message.lastName+" :"+str
                    }
                    messageList.add(str)
                }
            } else {
                // Plain text such as "hello" from lastName "R" becomes "R :hello" in chat type 0
                // or 2, and stays "hello" in any other chat type.
                if(chatEntry.chatType == 2 || chatEntry.chatType == 0 ){
                    str  =  message.lastName+" :"+str
                }
                messageList.add(str)
            }


        }


        // The summary shows message.count, not the number of lines gathered above, so the two can
        // differ when the content has more or fewer parts than the count.
        val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.setSummaryText("${message.count} پیام جدید ")
        for (i in messageList) inboxStyle.addLine(i)

        // Sound is off. The full-screen intent is set with its high-priority flag, so where the
        // system allows it the SHOW_CHAT broadcast can fire without a tap. No separate content
        // intent is set.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId).apply {
                setSmallIcon(R.drawable.ic_notif_app)
                    .setContentTitle(message.title)
                    .setContentText("${message.count} پیام جدید ")
                    .setPriority(priority)
                    .setSound(null)
                    .setFullScreenIntent(fullScreenPendingIntent, true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setGroup(group)
                    .setAutoCancel(true)
                    .setStyle(inboxStyle)
            }
        // API 24 and up get an explicit vibration pattern; API 23 and below request the platform
        // default vibration instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) builder.setVibrate(longArrayOf(500)) else builder.setDefaults(
            Notification.DEFAULT_VIBRATE
        )
        return builder
    }

    /**=====================================================================================
           INFO:-    SEND CHAT SUMMARY  Notification
    ======================================================================================*/
    @SuppressLint("UnspecifiedImmutableFlag", "RemoteViewLayout")
    fun sendChatSummaryNotification(
        channelId: String,
        activityName: Class<*> = MainActivity::class.java,
        priority: Int,
        group: String,
        numberMessages: List<String>,
    ): NotificationCompat.Builder {
        // The PendingIntent below has its own code 268, so this extra is not lost to the code 267
        // one the other builders share.
        val intent = Intent(this, activityName)
            .apply {
                // Carries StreamChatFragment's fully qualified class name under
                // INTENT_ACTION_REDIRECT_FRAGMENT for the opened activity.
                this.putExtra(
                    "INTENT_ACTION_REDIRECT_FRAGMENT",
                    StreamChatFragment::class.java.name
                )
            }

        val pendingIntent = PendingIntent.getActivity(
            this,
            268,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // As the group summary, it stands for all children of group. Its inbox line and summary
        // text both show only the size of numberMessages: three entries give "3" followed by the
        // Persian for new messages. The list contents themselves are never shown.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notif_app)
                .setPriority(priority)
                .setContentText("")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setGroup(group)
                .setGroupSummary(true)
                .setStyle(
                    NotificationCompat.InboxStyle()
                        .addLine("${numberMessages.size} پیام جدید ")
                        .setSummaryText("${numberMessages.size} پیام جدید ")
                )

        return builder
    }

    /**=====================================================================================
        INFO:-    SEND WebRtc Notification
    ======================================================================================*/
    @SuppressLint("RemoteViewLayout")
    fun sendWebRTCNotification(
        channelId: String,
        fullName: String,
        imageUrl: String?,
        id: String,
        receiverId:String,
        roomName:String,
        roomId:String,

        activityName: Class<*> = MainActivity::class.java,
        priority: Int,
        isVoiceCall: Boolean =false
    ):NotificationCompat.Builder {

        // The helper itself is the Context for every intent and builder in this method.
        val context = this

        // The answer intent opens WebRTCCallActivity directly. The three flags start it in a new
        // task if needed; if an instance already exists in the task, the activities above it are
        // cleared and that instance is reused rather than a new one stacked.
        val openIntent = Intent(context, WebRTCCallActivity::class.java).apply {
            action = "ACTION_ANSWER_CALL"
            flags  = FLAG_ACTIVITY_CLEAR_TOP.or(FLAG_ACTIVITY_SINGLE_TOP).or(
                FLAG_ACTIVITY_NEW_TASK
            )
            putExtra("receiverId", receiverId)
            putExtra("roomName", roomName)
            putExtra("roomId", roomId)
            putExtra("fullName", fullName)
            putExtra("pic", imageUrl)
            putExtra("profilePic", imageUrl)
            putExtra("senderId", id)
            putExtra("isVoiceCall",isVoiceCall )
            // These two extras set this launch apart from the full-screen one below, which sets
            // SHOW_ACCEPT_REJECT to true and omits fromNotificationAccept.
            putExtra("SHOW_ACCEPT_REJECT", false)
            putExtra("fromNotificationAccept",true)
        }

        // Request codes 1001, 1002 and 1003 are fixed, so with FLAG_UPDATE_CURRENT a newer
        // incoming call overwrites the extras held by the older call's PendingIntents of the same
        // kind.
        val answerPendingIntent = PendingIntent.getActivity(
            applicationContext,
            1002, // requestCode
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        // Rejecting sends a broadcast to NotificationReceiver with action REJECT and the room
        // name; it never opens an activity.
        val rejectIntent = Intent(context, NotificationReceiver::class.java).apply {
            this.action = "REJECT"
            putExtra("roomName",roomName)
            putExtra("notificationChannel", 324)
        }
        // This PendingIntent serves three roles: the reject button below API 31, the decline
        // action of CallStyle on API 31 and up, and the delete intent. A dismissal that fires the
        // delete intent therefore sends REJECT as well.
        val rejectPendingIntent = PendingIntent.getBroadcast(
            applicationContext, 1003,
            rejectIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Create full screen intent with all data
        val fullScreenIntent = Intent(context, WebRTCCallActivity::class.java).apply {
            // Used both as the content intent and as the full-screen intent, so a tap and a
            // full-screen launch open the same screen with the same extras.
            this.action = "ACTION_INCOMING_CALL"
            flags  = FLAG_ACTIVITY_CLEAR_TOP.or(FLAG_ACTIVITY_SINGLE_TOP).or(
                FLAG_ACTIVITY_NEW_TASK
            )
            putExtra("roomName", roomName)
            putExtra("roomId",roomId)
            putExtra("senderId",id)
            putExtra("receiverId",receiverId)
            putExtra("fullName",fullName)
            putExtra("pic", imageUrl)
            putExtra("profilePic", imageUrl)

            // Call data
            this.putExtra("SHOW_ACCEPT_REJECT", true)

            this.putExtra("isVoiceCall",isVoiceCall )
        }

        val fullScreenPendingIntent = PendingIntent.getActivity(
            applicationContext, 1001,
            fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val inComingCallText = if(isVoiceCall) this.base.getString(R.string.inComingCallFrom) else this.base.getString(
            R.string.inComingCallFrom)
        // Being ongoing and not auto-cancelled, it stays until the app cancels it or
        // setTimeoutAfter removes it after 40000 ms (40 seconds). The vibration pattern waits 0
        // ms, vibrates 500 ms, pauses 200 ms and vibrates 500 ms again.
        val callBuilder=NotificationCompat.Builder(context,channelId)
            .setSmallIcon(R.drawable.ic_notif_app)
            .setContentTitle(inComingCallText)
            .setContentText(fullName)
            .setPriority(priority)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setAutoCancel(false)
            .setSound(null)
            .setContentIntent(fullScreenPendingIntent)
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .setDeleteIntent(rejectPendingIntent)
            .setTimeoutAfter(40000)
            .setVibrate(longArrayOf(0L, 500L, 200L, 500L))
        // CallStyle is applied only on API 31 (S) and above; older versions get two plain actions
        // instead, reject first and answer second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
            // A blank fullName becomes a single space, so the Person always gets a non-empty name
            // for the call style.
            val caller = Person.Builder()
                .setName(if(fullName.isBlank()) " " else fullName )
                .setImportant(true)
                .build()

            callBuilder.setStyle(
                NotificationCompat.CallStyle.forIncomingCall(caller, rejectPendingIntent, answerPendingIntent)
            )
        } else {
            // Fallback compatible with older devices
            callBuilder
                .addAction(
                    0,
                    this.base.getString(R.string.reject_call),
                    rejectPendingIntent
                )
                .addAction(
                    0,
                    this.base.getString(R.string.answer_call),
                    answerPendingIntent
                )
        }
       return callBuilder
    }

    /**=====================================================================================
        INFO:-    SEND MISS CALL Notification
    ======================================================================================*/
    @SuppressLint("RemoteViewLayout", "UnspecifiedImmutableFlag")
    fun sendMissCallNotification(
        channelId: String,
        fullName: String,
        imageUrl: String?,
        id:String,
        activityName: Class<*> = MainActivity::class.java,
        priority: Int
    ): NotificationCompat.Builder {

        val intent = Intent(
            this,
            activityName
        )
        val pendingIntent = PendingIntent.getActivity(
            this,
            267,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        // One RemoteViews instance is shared by the content view and the Glide target, so the name
        // set here and the image set later land in the same layout.
        val REMOTE_VIEW = RemoteViews(packageName, R.layout.layout_miss_call_notif)
        REMOTE_VIEW.setTextViewText(R.id.name_user_miss_call, fullName)

        // Unlike the incoming-call notification, this one plays the default notification sound and
        // is cancelled when tapped.
        val builder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notif_app)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(priority)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // API 24 and up use the layout as the collapsed custom view with an explicit vibration
        // pattern. API 23 and below use it as the expanded view and request default vibration. The
        // call chained after else belongs to the else branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) builder.setCustomContentView(REMOTE_VIEW)
            .setVibrate(longArrayOf(500)) else builder.setCustomBigContentView(
            REMOTE_VIEW
        )
            .setDefaults(Notification.DEFAULT_VIBRATE)

        // Glide's NotificationTarget redraws REMOTE_VIEW and re-posts this built notification
        // under the given id once the bitmap arrives. The caller must post the miss-call notification
        // with that id, or the image appears as a second notification. The target must exist before
        // loadImage runs, so this step has to stay ahead of the image branch below.
        imageNotifTarget = NotificationTarget(
            baseContext,
            R.id.img_user_miss_call,
            REMOTE_VIEW,
            builder.build(),
            id.toInt()
        )
        // With no image URL, the ic_user placeholder is set directly on the layout and no Glide
        // load starts, so nothing is re-posted.
        if (imageUrl == null || imageUrl == "") {
            REMOTE_VIEW.setImageViewResource(R.id.img_user_miss_call, R.drawable.ic_user)
        } else {
            // URLs starting with http are loaded as given; any other value, such as a relative
            // path, goes through getFullUrl first.
            if (imageUrl.startsWith("http"))
                loadImage(imageUrl) else loadImage(getFullUrl(imageUrl))
        }

        return builder
    }


    /**=====================================================================================
        INFO:-    SEND REMINDER  Notification
    ======================================================================================*/
    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("RemoteViewLayout", "UnspecifiedImmutableFlag")
    fun sendReminderNotification(
        channelId: String,
        title: String,
        descriptionReminder: String,
        date: String,
        time: String,
        activityName: Class<*> = MainActivity::class.java,
        priority: Int,
        group: String,
    ): NotificationCompat.Builder {
        // Request code 0 with FLAG_UPDATE_CURRENT: each new reminder replaces the title,
        // description, date and time held by the shared PendingIntent.
        val intent = Intent(
            this,
            NotificationReceiver::class.java
        ).apply {
            // NotificationReceiver gets ACCEPT_REMINDER with the reminder's title, description,
            // date and time as string extras.
            this.action = "ACCEPT_REMINDER"
            this.putExtra("title", title)
            this.putExtra("description", descriptionReminder)
            this.putExtra("date", date)
            this.putExtra("time", time)
        }

        // Serves as the content intent and, when calendar permission is missing, as the button
        // action too, so both send the same broadcast.
        val pendingIntent = PendingIntent.getBroadcast(
            applicationContext , 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // With no setAutoCancel, the reminder stays after a tap; it is also marked as its own
        // group's summary.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId)
                .setPriority(priority)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setGroup(group)
                .setGroupSummary(true)

        builder.setSmallIcon(R.drawable.ic_notif_app)
        builder.color = ContextCompat.getColor(base,R.color.transparent)
        // Checks READ_CALENDAR and WRITE_CALENDAR through checkDexterPermission with baseContext.
        val permissions = checkDexterPermission(
            baseContext,
            mutableListOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        )
        // An empty result shows the full description in a big text style. Otherwise the
        // description is not shown; instead the notification gets a Persian-labelled button to
        // register the event and a content text asking the user to confirm.
        if (permissions.isEmpty()) {
            builder.setStyle(
                NotificationCompat
                    .BigTextStyle()
                    .bigText(descriptionReminder)
            )
        } else builder.addAction(0, "ثبت رویداد", pendingIntent)
            .setContentText("برای ثبت رویداد لطفا تایید کنید")
        return builder
    }

    /**=====================================================================================
        INFO:-    SEND SUMMARY   Notification
    ======================================================================================*/
    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint(
        "RemoteViewLayout",
        "RtlHardcoded",
        "UnspecifiedImmutableFlag"
    )
    fun sendSummaryNotification(
        channelId: String,
        activityName: Class<*> = MainActivity::class.java,
        priority: Int,
        group: String,
        numberMessages: List<String>,
    ): NotificationCompat.Builder {
        // Opens activityName with no extras through the shared request code 267.
        val intent = Intent(
            this,
            activityName
        )
        val pendingIntent = PendingIntent.getActivity(
            this,
            267,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(
            this,
            channelId
        )
            .setSmallIcon(R.drawable.ic_notif_app)
            .setPriority(priority)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setGroup(group)
            .setGroupSummary(true)
        // The summary text counts the list: two items give "2 new message" and two inbox lines,
        // one per item.
        val inboxStyle = NotificationCompat.InboxStyle()
            .setSummaryText("${numberMessages.size} new message")
        for (item in numberMessages) inboxStyle.addLine(item)
        // An empty list leaves the notification with no style and no content text.
        if (numberMessages.isNotEmpty()) builder.setStyle(inboxStyle)
        return builder
    }

    /**
     * Loads url as a circle-cropped bitmap into imageNotifTarget, caching both the original and
     * the transformed data on disk; when the target is null, nothing happens.
     */
    fun loadImage(url: String) {
        // The request is tied to baseContext. The target then writes the bitmap into
        // img_user_miss_call and re-posts the notification it holds.
        imageNotifTarget?.apply {
            Glide.with(baseContext)
                .asBitmap()
                .load(url)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this)
        }
    }


    /**=====================================================================================
     *INFO ==============Send Rich Notification===============================================
     *=====================================================================================*/
    @SuppressLint("WrongConstant")
    fun sendRichNotification(
        channelId: String,
        title: String,
        body: String,
        priority: Int,
        group: String,
        imageUrl: String? ,
        clickAction: String? ,
        btn1Title: String? ,
        btn1Link: String? ,
        btn2Title: String? ,
        btn2Link: String? ,
        message_type: String?,
        messageId: String? ,
    ): NotificationCompat.Builder {

        // A null or empty clickAction opens MainActivity. Any other value is parsed with toUri
        // into an ACTION_VIEW intent, whether or not it starts with http, so the system picks
        // whichever app or browser handles that URI.
        val intent = if (clickAction.isNullOrEmpty()) {
            Intent(this, MainActivity::class.java)
        } else {
            if (clickAction.startsWith("http")) {
                // External URL
                Intent(Intent.ACTION_VIEW, clickAction.toUri())
            } else {
                // Deep link
                Intent(Intent.ACTION_VIEW, clickAction.toUri())
            }
        }

        // Both extras are added in every case, including when the intent points to an external
        // URL.
        intent.putExtra("tag", "richNotification")
        intent.putExtra("messageId", messageId)

        // Use messageId as request code, or the current time if it is missing or not a number
        val requestCode = try {
            // Example: messageId "42" gives 42. "abc" throws NumberFormatException, and null skips
            // toInt. Both fall back to the current time truncated to an Int, which can be
            // negative.
            messageId?.toInt() ?: System.currentTimeMillis().toInt()
        } catch (_: NumberFormatException) {
            System.currentTimeMillis().toInt()
        }

        val pendingIntent = PendingIntent.getActivity(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Tapping cancels the notification; the body appears both as content text and as big text.
        val builder = NotificationCompat.Builder(this, channelId)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(priority)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setGroup(group)
            .setAutoCancel(true)


        // Sound and vibration
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // The pattern waits 500 ms, vibrates 500 ms and then pauses 500 ms.
        builder.setVibrate(longArrayOf(500, 500, 500))

        // Small icon and color depend on the message type
        message_type.let {
            // Types "2", "5", "17", "26" and "27" get the audio icon with the important color.
            // "3", "25" and "29" get the bell icon with the announcement color, and "6" gets the
            // calendar icon with the event color. Any other value, null included, keeps the app
            // icon with no color.
            when (it) {
                "2","17" -> {
                    builder.setSmallIcon(R.drawable.ic_audio_vector)
                    builder.color = ContextCompat.getColor(base,R.color.notif_color_important)
                }
                "3","25" -> {
                    builder.setSmallIcon(R.drawable.ic_notifications)
                    builder.color = ContextCompat.getColor(base,R.color.notif_color_announcement)
                }

                "26" -> {
                    builder.setSmallIcon(R.drawable.ic_audio_vector)
                    builder.color = ContextCompat.getColor(base,R.color.notif_color_important)
                }

                "27" -> {
                    builder.setSmallIcon(R.drawable.ic_audio_vector)
                    builder.color = ContextCompat.getColor(base,R.color.notif_color_important)
                }

                "29" -> {
                    builder.setSmallIcon(R.drawable.ic_notifications)
                    builder.color = ContextCompat.getColor(base,R.color.notif_color_announcement)
                }
                "5" -> {
                    builder.setSmallIcon(R.drawable.ic_audio_vector)
                    builder.color = ContextCompat.getColor(base,R.color.notif_color_important)
                }
                "6" -> {
                    builder.setSmallIcon(R.drawable.ic_calendar)
                    builder.color = ContextCompat.getColor(base,R.color.notif_color_event)
                }

                else ->
                    builder.setSmallIcon(R.drawable.ic_notif_app)
            }
        }

        // First button
        if (!btn1Title.isNullOrEmpty() && !btn1Link.isNullOrEmpty()) {
            // Each button needs both a non-empty title and a non-empty link; the link becomes an
            // ACTION_VIEW intent in the same way as clickAction.
            val I1 = if (btn1Link.startsWith("http")) {
                // External URL
                Intent(Intent.ACTION_VIEW, btn1Link.toUri())
            } else {
                // Deep link
                Intent(Intent.ACTION_VIEW,btn1Link.toUri())
            }
            // The request code is the current time truncated to an Int, so the two buttons can get
            // the same code; their PendingIntents stay separate as long as their links differ.
            builder.addAction(
                0, btn1Title, PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), I1,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }

        // Second button
        if (!btn2Title.isNullOrEmpty() && !btn2Link.isNullOrEmpty()) {
            val I2 = if (btn2Link.startsWith("http")) {
                // External URL
                Intent(Intent.ACTION_VIEW, btn2Link.toUri())
            } else {
                // Deep link
                Intent(Intent.ACTION_VIEW,btn2Link.toUri())
            }
            builder.addAction(
                0, btn2Title, PendingIntent.getActivity(
                    this, System.currentTimeMillis().toInt(), I2,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }

        // Attach the image, if any
        if (!imageUrl.isNullOrEmpty()) {
            try {
                // The get below blocks with no timeout until the load ends, so this method must
                // run off the main thread. Any failure is caught, and the notification keeps its
                // big text style.
                val futureTarget = Glide.with(applicationContext)
                    .asBitmap()
                    .load(imageUrl)
                    .submit()

                val bitmap: Bitmap? = futureTarget.get() // Blocks until the image is downloaded

                if (bitmap != null) {
                    builder.setLargeIcon(bitmap)
                    // The picture replaces the big text style and serves as the large icon while
                    // collapsed. The null bigLargeIcon hides that icon when expanded, and body
                    // moves to the summary text.
                    builder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null as Bitmap?)
                            .setSummaryText(body)
                    )
                }

            } catch (e: Exception) {
                // Logs the failure under FCM_IMAGE_ERROR with a Persian message about the image
                // download; the builder is still returned, just without the picture.
                Log.e("FCM_IMAGE_ERROR", "خطا در دانلود تصویر نوتیفیکیشن: ${e.message}")
                e.printStackTrace()
            }
        }

        return builder
    }

}
