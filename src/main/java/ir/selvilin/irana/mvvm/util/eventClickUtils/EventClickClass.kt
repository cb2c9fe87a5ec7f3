/*
 * Handles a click on a tile: it runs shared checks and bookkeeping, then passes the tile to the
 * handler class that matches its event name. create loads the profile on IO and blocks repeat
 * clicks for 800 ms with a flag on the AppSchema instance. It then calls createTemplateApi and
 * copies a key/value pair from the event data into templateReferenceData. For a priced tile it
 * asks the view model whether the tile is bought and falls back to local receipts in
 * keyValueDataDao when that answer is null; an unbought tile usually ends at BuyClickEvent. Last,
 * it logs the click locally and remotely and wraps the tile, the current MainActivity and
 * templateChildes in a ClickEventImp for the chosen handler.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils

import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.LogTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.applyCommerceOffers
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.appUtils.readyShortcutTiles
import ir.selvilin.irana.mvvm.data.models.constants.CUSTOM_PAYMENT
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.local.KeyValue
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerEventData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.BaseClickEvents
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.BuyClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ClipboardEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.CustomPaymentClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.DialEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.DirectCallEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ExFileEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ExLinkEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ExamEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FeedbackEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FileEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FilterEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FlashCardEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FormBuilderEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FormEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.FragmentEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.GalleryEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.GroupChatEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.GroupEventsClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ImageClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.InviteEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.InvokeChatEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.LinkEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.LmsEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.MainEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.MapDirectionClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.MeetingEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.MobileChatEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.NativeFormEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.OnlineGalleryClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.PainSendRequestEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.PrivateChatEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.QrCodeEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.RateEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.RequestEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ReservationEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.RtcCallEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ShopEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ShortcutClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.SimpleClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.StreamEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.SubscriptionEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.SurveyClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.TicketingEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.ToastClickEvent
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.UserCalendarEventClick
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.VideoEventClick
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds no fields of its own; all state it reads or changes lives in the AppSchema singleton, the
 * database DAOs and the tile model passed in.
 */
object EventClickClass {

    /**
     * Returns at once: the work runs in a GlobalScope coroutine on Main and nothing reports back
     * to the caller. UI steps (toasts, Handler, dialogs) stay on the main thread, and database and
     * network calls move to IO. templateChildes is passed unchanged into every ClickEventImp built
     * below.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun create(
        tileAdapterModel: TileAdapterModel,
        mainViewModel: MainViewModel,
        templateChildes: TemplateChildes? = null,
    ) {
        // This runs before the coroutine starts, so create throws straight away if there is no
        // current activity or it is not a MainActivity.
        val myActivty = MApp.applicationContext().currentActivity!! as MainActivity
        // Declared as a var because it is filled inside the withContext block and read after it;
        // the default Profile() is replaced by whatever getProfile returns.
        var profileData: Profile? = Profile()
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // The profile is read before the throttle check, so even a click that is then
                // rejected costs one database read.
                profileData = MApp.database!!.profileDao.getProfile()
            }
            // جلوگیری از کلیک‌های پی‌درپی به مدت ۸۰۰ میلی‌ثانیه
            if (AppSchema.getInstance().clickDisable) {
                // The flag is global, so for the 800 ms window a click on any tile is dropped here
                // and none of the later steps run.
                return@launch
            } else {
                AppSchema.getInstance().clickDisable = true
                // The no-argument Handler uses the current thread's Looper, which is the main
                // looper because the coroutine runs on Dispatchers.Main. The flag clears 800 ms
                // later however the click ends, including early returns below.
                Handler().postDelayed({ AppSchema.getInstance().clickDisable = false }, 800)
            }
            val tId = tileAdapterModel.serverId
            val tPId = tileAdapterModel.parentId
            // These locals hold the values as they were at click time; the dispatch at the end
            // reads tileAdapterModel again, so later changes to event or eventData do affect it.
            val data = tileAdapterModel.eventData
            val evName = tileAdapterModel.event

            // The result is used twice below: it decides whether Shortcut tiles refresh, and it is
            // the JSON source when an unbought NativeForm is turned into a purchase form.
            val apiResult = MApp.appUtils().createTemplateApi(data, tId, "", profileData, parentId = tPId)

            // ============================================================
            // استخراج دیتای ارجاعی تمپلیت از EventData
            // ============================================================
            try {
                // Gson returns null for null or empty input, and the null check covers that; JSON
                // that is not an object throws and goes to the catch block.
                val jsonObj: JsonObject? = Gson().fromJson(data, JsonObject::class.java)
                if (jsonObj != null && jsonObj.has("key") && jsonObj.has("value")) {
                    // asString throws on a key that is not a primitive, which also sends control
                    // to the KeyValue fallback.
                    val key = jsonObj.get("key").asString
                    val valElement = jsonObj.get("value")
                    // Example: {"key":"color","value":"red"} stores "red",
                    // {"key":"k","value":{"a":1}} stores the text {"a":1}, and a null or JSON-null
                    // value stores an empty string.
                    val value = if (valElement != null && !valElement.isJsonNull) {
                        if (valElement.isJsonPrimitive) valElement.asString else valElement.toString()
                    } else {
                        ""
                    }
                    if (!key.isNullOrBlank()) {
                        // An entry with the same key from an earlier click is overwritten, so the
                        // map keeps the latest value for each key.
                        AppSchema.getInstance().templateReferenceData[key] = value
                    }
                }
            } catch (e: Exception) {
                // در صورت خطا، تلاش برای خواندن به صورت KeyValue
                try {
                    // Any error here is swallowed, so event data that is not JSON leaves
                    // templateReferenceData unchanged and the click goes on.
                    val kv: KeyValue? = Gson().fromJson(data, KeyValue::class.java)
                    if (kv != null && kv.key.isNotBlank()) {
                        AppSchema.getInstance().templateReferenceData[kv.key] = kv.value
                    }
                } catch (ex: Exception) { /* Ignore non-json formats */ }
            }
            // ============================================================

            if (evName == "Shortcut" && apiResult != "0")
                // Runs only when the event is Shortcut and createTemplateApi returned something
                // other than "0".
                readyShortcutTiles()
            if (tileAdapterModel.preReqId > 0) {
                Toast.makeText(myActivty, tileAdapterModel.description, Toast.LENGTH_LONG).show()
                // A tile with a positive preReqId shows its description as a long toast and stops
                // here, before the purchase check, logging and dispatch.
                return@launch
            }
            // The purchase check applies only to tiles with a positive price; free tiles go
            // straight to logging and dispatch.
            if (tileAdapterModel.price > 0) {
                // ================= بخش چک خرید و اعتبارسنجی =================
                Log.d("TileClickDebug", "---------------------------------")
                Log.d(
                    "TileClickDebug",
                    "کاربر روی تایل کلیک کرد. آیدی تایل: ${tileAdapterModel.serverId} | قیمت تایل: ${tileAdapterModel.price}"
                )
                Log.d("TileClickDebug", "در حال استعلام وضعیت خرید از سرور...")

                // درخواست به سرور جهت چک کردن وضعیت خرید تایل
                val verifyResult = withContext(Dispatchers.IO) {
                    // A null result is handled as a failed lookup and sends control to the offline
                    // receipt branch below.
                    mainViewModel.verifyPurchase(tileAdapterModel.serverId.toString())
                }

                if (verifyResult != null) {
                    if (verifyResult.isPurchased) {
                        // Code 1 opens content. Code 2 opens content and also sends a wallet
                        // deduction. Any other code with isPurchased true matches no branch and
                        // also opens content.
                        when (verifyResult.statusCode) {
                            1 -> {
                                Log.d(
                                    "TileClickDebug",
                                    "وضعیت ۱: خرید تایید و قبلاً کسر شده. باز کردن محتوا..."
                                )
                                // باز کردن محتوا (Fall-through به ادامه کد بیرونی)
                            }

                            2 -> {
                                Log.d(
                                    "TileClickDebug",
                                    "وضعیت ۲: خریده شده اما کسر نشده. باز کردن محتوا..."
                                )
                                // جوابگویی به عدم کسر اعتبار (وضعیت ۲) توسط اندروید
                                GlobalScope.launch(Dispatchers.IO) {
                                    // This deduction runs in its own coroutine and is not awaited,
                                    // so content opens whether or not it succeeds; a failure only
                                    // writes an error log.
                                    try {
                                        mainViewModel.deductWallet(tileAdapterModel.serverId.toString())
                                        Log.d(
                                            "TileClickDebug",
                                            "درخواست کسر وجه با موفقیت به سرور ارسال شد."
                                        )
                                    } catch (e: Exception) {
                                        Log.e(
                                            "TileClickDebug",
                                            "خطا در ارسال درخواست کسر وجه: ${e.message}"
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // وضعیت ۰ - خریداری نشده یا منقضی شده
                        Log.d(
                            "TileClickDebug",
                            "وضعیت ۰: خریداری نشده یا منقضی. هدایت به دیالوگ خرید..."
                        )
                        // حذف تایل از لیست خریدها در دیتابیس
                        withContext(Dispatchers.IO) {
                            val dao = MApp.database!!.keyValueDataDao
                            // Deletes the local receipts under the same keys the offline branch
                            // reads: "buyTile" and, when tags contain "buyTemplate", the full tags
                            // string. After this, a server answer of not bought also removes
                            // offline access.
                            dao.deleteKeyValueData("buyTile", tileAdapterModel.serverId.toString())
                            tileAdapterModel.tags?.let { tagDB ->
                                if (tagDB.contains("buyTemplate")) {
                                    dao.deleteKeyValueData(tagDB, tileAdapterModel.serverId.toString())
                                }
                            }
                        }
                        // Offers and the plan suggestion are set on the same model object that is
                        // wrapped in ClickEventImp next, so the buy handler gets them.
                        tileAdapterModel.applyCommerceOffers(verifyResult.offers)
                        tileAdapterModel.suggestPlanPurchase = verifyResult.suggestPlanPurchase

                        // نمایش دیالوگ خرید
                        if (tileAdapterModel.event != "NativeForm") {
                            // This rewrite changes the shared model, so the next click on the same
                            // model takes the NativeForm path instead of the buy dialog.
                            if (tileAdapterModel.event == "NativeFormSubmit") tileAdapterModel.event =
                                "NativeForm"
                            val clickImp: ClickEventInterFace = ClickEventImp(
                                myActivty,
                                mainViewModel,
                                tileAdapterModel,
                                myActivty.supportFragmentManager,
                                templateChildes
                            )
                            BuyClickEvent(clickImp)
                            return@launch
                        } else {
                            // An unbought NativeForm skips the buy dialog. The API result is
                            // parsed, flagged with isPurchaseForm, written back into eventData,
                            // and later reaches NativeFormEventClick through the dispatch.
                            val nativeForm = Gson().fromJson(
                                apiResult,
                                FormMakerEventData::class.java
                            )
                            nativeForm.isPurchaseForm = true
                            val event = Gson().toJson(nativeForm)
                            tileAdapterModel.eventData = event
                        }
                    }
                } else {
                    // خطای شبکه در استعلام (مثلاً آفلاین بودن کاربر)
                    // اگر اینترنت قطع است، اگر Receipt داشته باشیم باز می‌شود
                    var hasReceipt: KeyValueData? = null
                    // Lookup order: when tags contain "buyTemplate", the row keyed by the tags
                    // string is read first. The "buyTile" row is read only when tags are null or
                    // empty, so a tagged tile with no tagged row stays without a receipt.
                    withContext(Dispatchers.IO) {
                        val keyValueDB = MApp.database!!.keyValueDataDao
                        tileAdapterModel.tags?.let { tagDB ->
                            if (tagDB.contains("buyTemplate")) {
                                hasReceipt = keyValueDB.getKeyValueData(tagDB, tileAdapterModel.serverId.toString())
                            }
                        }
                        if (hasReceipt == null && tileAdapterModel.tags.isNullOrEmpty()) {
                            hasReceipt = keyValueDB.getKeyValueData("buyTile", tileAdapterModel.serverId.toString())
                        }
                    }

                    if (hasReceipt == null) {
                        Log.d(
                            "TileClickDebug",
                            "خطای شبکه و بدون رسید محلی. دیالوگ خرید..."
                        )
                        // Passing null clears or defaults the commerce offers, because the server
                        // sent no offers in this branch.
                        tileAdapterModel.applyCommerceOffers(null)
                        // In this branch a NativeForm without a receipt skips the buy dialog and
                        // goes on to the dispatch with its eventData unchanged, so it is not
                        // marked as a purchase form.
                        if (tileAdapterModel.event != "NativeForm") {
                            if (tileAdapterModel.event == "NativeFormSubmit") tileAdapterModel.event =
                                "NativeForm"
                            val clickImp: ClickEventInterFace = ClickEventImp(
                                myActivty,
                                mainViewModel,
                                tileAdapterModel,
                                myActivty.supportFragmentManager,
                                templateChildes
                            )
                            BuyClickEvent(clickImp)
                            return@launch
                        }
                    } else {
                        // A local receipt lets the tile open while the server cannot be reached.
                        Log.d(
                            "TileClickDebug",
                            "خطای شبکه؛ رسید محلی موجود است. باز کردن محتوا..."
                        )
                    }
                }
                // ====================================================================
            }

            // بررسی وجود فلگ و اگر وجود ندارد (false است)
            if (!tileAdapterModel.clicked) {

                // A local click log is written only while clicked is false; this method never sets
                // clicked.
                val tileLog = LogTiles()
                tileLog.tileId = tileAdapterModel.serverId
                tileLog.type = "click"

                // ذخیره کردن یا آپدیت در دیتابیس
                GlobalScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        // insertAndUpdate runs in a separate coroutine that is not awaited, so the
                        // handler below can start before the log row is saved.
                        MApp.database!!.logDao.insertAndUpdate(tileLog)
                    }
                }
            }
            if (tileAdapterModel.event != "Disabled") {
                val retrofit = MApp.appUtils()
                // The remote log is sent for every event except Disabled, including Back, Html and
                // unknown names.
                retrofit.setLogs(tileAdapterModel.serverId.toString())
            }
            // Built after the purchase section, so it carries any changed event, eventData, offers
            // and plan suggestion.
            val clickImp: ClickEventInterFace =
                ClickEventImp(
                    myActivty,
                    mainViewModel,
                    tileAdapterModel,
                    myActivty.supportFragmentManager,
                    templateChildes
                )
            Log.d("LmsTileDebug", "Tile clicked with EventName: [${tileAdapterModel.event}], EventData: [${tileAdapterModel.eventData}]")
            // Each branch builds a handler with clickImp and discards the instance. Matching is
            // exact and case-sensitive, and any name not listed here goes to BaseClickEvents.
            when (tileAdapterModel.event) {
                "Simple" -> SimpleClickEvent(clickImp)
                "Shortcut" -> ShortcutClickEvent(clickImp)
                "Fragment" -> FragmentEventClick(clickImp)
                "FormBuilder" -> FormBuilderEventClick(clickImp)
                "Rate" -> RateEventClick(clickImp)
                "ClipBoard" -> ClipboardEventClick(clickImp)
                "Image" -> ImageClickEvent(clickImp)
                "Reservation" -> ReservationEventClick(clickImp)
                "UserCalendar" -> UserCalendarEventClick(clickImp)
                "Ticketing" -> TicketingEventClick(clickImp)
                "Lms" -> {
                    Log.d("LmsTileDebug", "Lms event branch triggered — tileId=${tileAdapterModel.serverId}, title=${tileAdapterModel.title}")
                    // Lms tiles log their id and title first, then go to LmsEventClick like the
                    // other events.
                    LmsEventClick(clickImp)
                }
                "Subscription" -> SubscriptionEventClick(clickImp)
                "File" -> FileEventClick(clickImp)
                "Video" -> VideoEventClick(clickImp)
                "ExFile" -> ExFileEventClick(clickImp)
                "Practice", "Question", "Exam", "OnlineExams", "OnlineExam" -> ExamEventClick(
                    clickImp
                )
                "FlashCard" -> FlashCardEventClick(clickImp)
                "Meeting" -> MeetingEventClick(clickImp)
                "DirectCall" -> DirectCallEventClick(clickImp)
                "QRCode" -> QrCodeEventClick(clickImp)
                "Toast" -> ToastClickEvent(clickImp)
                "MapDirection" -> MapDirectionClickEvent(clickImp)
                "ExLink" -> ExLinkEventClick(clickImp)
                "Link" -> LinkEventClick(clickImp)
                "Html" -> {
                    // --- بخش دیباگ LMS ---
                    Log.d("LMS_HTML_DEBUG", "=== کلیک روی تایل HTML مسدود شد ===")
                    // Html tiles only log their id, title and raw event data; no handler is built,
                    // so the click opens nothing.
                    Log.d("LMS_HTML_DEBUG", "Tile ID: ${tileAdapterModel.serverId} | Title: ${tileAdapterModel.title}")
                    Log.d("LMS_HTML_DEBUG", "Raw EventData: ${tileAdapterModel.eventData}")
                }
                "Gallery" -> GalleryEventClick(clickImp)
                "Feedback" -> FeedbackEventClick(clickImp)
                "Stream" -> StreamEventClick(clickImp)
                "Back" -> EventBus.getDefault()
                    .post(PushEvent(ON_BACK_PRESS))
                "Dial" -> DialEventClick(clickImp)
                "Forum" -> FormEventClick(clickImp)
                "Disabled" -> {
                }
                "Invitation" -> InviteEventClick(clickImp)
                "Request" -> RequestEventClick(clickImp)
                "PainSendRequest" -> PainSendRequestEventClick(clickImp)
                "TemplateGallery" -> OnlineGalleryClickEvent(clickImp)
                "Surveys" -> SurveyClickEvent(clickImp)
                "ChatMobile" -> MobileChatEventClick(clickImp)
                "GroupChat" -> GroupChatEventClick(clickImp)
                "Chat" -> PrivateChatEventClick(clickImp)
                "GroupEvent" -> GroupEventsClickEvent(clickImp)
                "InvokeChat" -> InvokeChatEventClick(clickImp)
                "NativeForm", "FeedbackForm" -> NativeFormEventClick(clickImp)
                "RTC_Call" -> RtcCallEventClick(clickImp)
                "mail" -> MainEventClick(clickImp)
                // Matched against the value of the imported constant, so the tile's event must
                // equal it exactly.
                CUSTOM_PAYMENT -> CustomPaymentClickEvent(clickImp)
                "Shop",
                "Store" -> ShopEventClick(clickImp)
                "Filter" -> FilterEventClick(clickImp)
                else -> BaseClickEvents(clickImp)
            }
        }
    }

    /**
     * A Hilt entry point in the singleton component that exposes ProductDao to code that gets
     * dependencies through entry points instead of injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface LogsContentProviderEntryPoint {
        fun productDao(): ProductDao
    }
}
