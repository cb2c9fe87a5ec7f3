/*
 * Bridges app data and UI for the main screen: it opens a locally stored tile from an incoming
 * intent, stores a BMI entry and refreshes that day's BMR, and sends profile details to the
 * server. Database work runs on the IO dispatcher or in the caller's suspend context, and UI work
 * returns to the main thread. Shared state lives in MApp's databases and in AppSchema.instance.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.MApp.Companion.appUtils
import ir.selvilin.irana.controller.adapter.AppSearchAdapter
import ir.selvilin.irana.controller.adapter.MainDrawerAdapter
import ir.selvilin.irana.controller.api.ApiInterface
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.core.SearchViewUtils
import ir.selvilin.irana.controller.service.InComingCallListener
import ir.selvilin.irana.controller.service.MediaPlaybackService
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.DialogRatingBar
import ir.selvilin.irana.controller.utils.FilePathConfig
import ir.selvilin.irana.controller.utils.GetDataManager
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.controller.utils.differCurrentPersianDatePerYear
import ir.selvilin.irana.controller.utils.openPdfIntentAction
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.databinding.ActivityMainBinding
import ir.selvilin.irana.model.AppDetails
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.enums.painandgain.Gender
import ir.selvilin.irana.model.eventBus.DrawerEvent
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PainEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.eventBus.SignalREvent
import ir.selvilin.irana.model.painandgain.Bmi
import ir.selvilin.irana.model.painandgain.Exercise
import ir.selvilin.irana.model.painandgain.Food
import ir.selvilin.irana.model.painandgain.FoodUnit
import ir.selvilin.irana.model.painandgain.PainProfile
import ir.selvilin.irana.model.painandgain.StudentProfile
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.model.signalr.SignalRPositions
import ir.selvilin.irana.model.signalr.SignalRSetPosition
import ir.selvilin.irana.mvvm.appUtils.SessionRevokedHelper
import ir.selvilin.irana.mvvm.appUtils.appForceLogOut
import ir.selvilin.irana.mvvm.appUtils.loadAppData
import ir.selvilin.irana.mvvm.appUtils.readyShortcutTiles
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.constants.HIDE_BOOK_ICON
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.data.models.constants.PDF_EXTENSION
import ir.selvilin.irana.mvvm.data.models.constants.POP_FRAGMENT
import ir.selvilin.irana.mvvm.data.models.constants.SHOW_BOOK_ICON
import ir.selvilin.irana.mvvm.data.models.constants.VIDEO_FROM_SIGNALR
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.BaseActivity
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import ir.selvilin.irana.mvvm.ui.fragment.musicplayer.MusicPlayerFragment
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListFragment
import ir.selvilin.irana.mvvm.ui.fragment.editprofile.EditProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.profile.CallHistoryFragment
import ir.selvilin.irana.mvvm.ui.fragment.profile.GroupProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment
import ir.selvilin.irana.mvvm.ui.fragment.store.StoreCatalogFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatLauncherFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxFragment
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.StatusBarUtil
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.PrivacyFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import ir.selvilin.irana.mvvm.util.network.VpnUtils
import ir.selvilin.irana.mvvm.util.permission.checkCameraPermission
import ir.selvilin.irana.mvvm.util.showMessageDialog
import ir.selvilin.irana.mvvm.util.update.AppUpdateCoordinator
import ir.selvilin.irana.v2.ui.feedback.FeedbackFragment
import ir.selvilin.irana.view.fragment.content.PdfRenderFragment
import ir.selvilin.irana.view.fragment.content.QrCodeFragment
import ir.selvilin.irana.view.fragment.content.drawer.ProfileFragment
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity(), BaseFragment.FragmentNavigation,
    BaseBottomDialogFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    companion object {
        var instance: MainActivity? = null
            @JvmName("instanceOrNull") get
            private set

        /**
         * Throws NullPointerException while instance is null; it is set in onResume.
         */
        @JvmStatic
        fun getInstance(): MainActivity = instance!!
    }

    /**
     * Looks up the tile on the caller's dispatcher, then switches to Main for the click handling
     * or the toast. A null id is looked up as 0, which matches no tile.
     */
    suspend fun openTileFromIntent(targetTileId: Int?, intent: Intent) {
        val fulltile: FullTiles? = MApp.database!!.fullTilesDao.get(targetTileId ?: 0)
        withContext(Dispatchers.Main) {
            if (fulltile != null) {
                EventClickClass.create(
                    TileAdapterModel().apply {
                        serverId = fulltile.serverId
                        title = fulltile.title
                        event = fulltile.event
                        eventData = fulltile.eventData
                        price = fulltile.price
                        beforeVideo = fulltile.beforeVideo
                        backgroundImage = fulltile.backgroundImage
                        preReqId = fulltile.preReqId
                        bgCoverUrl = fulltile.bgCoverUrl
                    }, mainViewModel
                )
                // Clears the intent's data once the tile is opened, so a later read of this intent
                // finds no target.
                intent.data = null
            } else {
                // Shown when no tile with that id is stored locally.
                Toast.makeText(
                    this@MainActivity,
                    "صفحه ی مورد نظر در اپلیکیشن یافت نشد.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    fun insertBmiLocal(bmi: Bmi) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // insert new BMI
                val dao = MApp.pgDatabase!!.bmiDao
                dao.insertBmi(bmi)

                // Reads back the BMI row for today's date, not the inserted object. If the
                // inserted entry has another date and none exists for today, no BMR row is
                // updated.
                dao.getBmiByDate(persianCurrentDate())
                    ?.let { bmi ->
                        // calculate and update Bmr for today
                        val newBmr = calculateCalories(bmi)
                        MApp.pgDatabase!!.bmrDao.updateBmrByBmiId(newBmr, bmi.id)
                    }
            }
        }
    }

    fun insertProfileForm() {
        var painProfile: PainProfile? = null
        var gender = ""
        lifecycleScope.launch {
            // Reads the profile off the main thread. Without a profile, gender stays empty and
            // birth date is sent empty.
            withContext(Dispatchers.IO) {
                painProfile = (MApp.pgDatabase!!.painProfileDao.getPainProfile())

                if (painProfile != null)
                    // Any stored value other than MALE, including null, gets the second label.
                    gender = if (painProfile?.gender == Gender.MALE.value) "مرد" else "خانم"
            }

            // Runs after the IO block finishes, back on the launch scope's dispatcher.
            val parameters: MutableMap<String, String> = HashMap()
            parameters["Gender"] = gender
            parameters["BirthDate"] = painProfile?.birthDate ?: ""
            parameters["MobileNumber"] = MApp.appUtils().getMobile(this@MainActivity)
            parameters["FullName"] = "${profileDetails.fname} ${profileDetails.lname}"

            // The request is enqueued asynchronously, so this coroutine ends before any response
            // arrives.
            RetrofitInstance.apiInterface.saveFormData(
                1287,
                parameters).enqueue(
                object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        response.body()?.let { MApp.appUtils().getStatus(it) }?.let {
                            // Only a successful response whose result is at least 1 updates the
                            // shared profile id. For example, a result of 5 stores 5, and a result
                            // of 0 changes nothing.
                            if (response.isSuccessful && it.result!! >= 1) {
                                AppSchema.instance.painProfileId = it.result!!
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    }
                }
            )
        }
    }

    lateinit var binding: ActivityMainBinding
    lateinit var videoBottomSheet: BottomSheetBehavior<View>
    private lateinit var beforeVideoFrgTrans: FragmentTransaction

    var fingerPrintManager: FingerprintManagerCompat? = null
    lateinit var appDetails: AppDetails
    lateinit var profileDetails: Profile
    private var settings: Settings? = null

    private var frgManager: FragmentManager? = null
    var authDialog: AuthenticationBottomFragment? = null
    private var ratingDialog: DialogRatingBar? = null
    private var bottomMenu: ProfileBottomFragment? = null

    private var savedInstanceState: Bundle? = null
    val mainViewModel: MainViewModel by viewModels()

    private var token: String = ""
    @Inject
    lateinit var productDao: ProductDao
    private val appSearchAdapter = AppSearchAdapter(clickListener = {
        EventClickClass.create(it, mainViewModel)
    })

    private val drawerAdapter = MainDrawerAdapter(clickListener = {
        onDrawerItemClicked(it)
    })

    private val mHandler = Handler(Looper.getMainLooper())

    private val searchHandler = Handler(Looper.getMainLooper())
    /**
     * Null or empty search text is passed as "", so clearing the field resets the filter instead
     * of searching for the text "null".
     */
    private var searchRunnable = Runnable {
        if (binding.etSearch.text.isNullOrEmpty()) {
            mainViewModel.filterSearch("")
        } else {
            mainViewModel.filterSearch(binding.etSearch.text.toString())
        }
    }

    private var drawerList: List<Drawer> = ArrayList()
    private var profilePhoto: String = ""
    private var toolBarColor: String = ""
    var passCode: String = ""
    private var lastMessengerUnreadCount = 0
    private var beforeVideoTag = "before_video_frag"
    private var musicPlayerTag = "musicPlayerTag"

    private var mediaPlayer: MediaPlayer? = null

    private var videoCanClose: Boolean = false
    private var doubleBackToExitPressedOnce: Boolean = false
    private var verifyLock: Boolean = false


    private val shopFragmentTagList = mutableListOf(
        "ShopCategoryFragment",
        "ShopSubCategoryFragment",
        "ShopProductsFragment",
        "ShopFilterBottomSheetFragment",
        "ShopSearchBottomSheetFragment",
        "ShopProductDetailsFragment",

        "LmsFragment",
        "CourseFragment",
        "LessonFragment",
        "VideoFragment"
    )



private fun handleIntent(intent: Intent?) {
    val extras = intent?.extras

    val data = intent?.data

    // With neither extras nor a URI there is nothing to route, so push and deep-link handling is
    // skipped entirely.
    if (extras == null && data == null) return

    val pushTag = extras?.getString("tag")

    // Only the call, chat and rich-notification tags are matched here. "AppTicket" and
    // "StoreOrder" fall through to the separate checks below.
    when(pushTag) {
        "richNotification" -> {

            val messageId = extras?.getString("messageId")

            val messageIdInt = messageId?.toIntOrNull()
            // A missing, non-numeric or 0 messageId is ignored. The extras are removed only after
            // a valid id was marked read.
            if (messageIdInt != null && messageIdInt != 0) {

                mainViewModel.markMessageAsRead(messageIdInt)

                intent?.removeExtra("tag")
                intent?.removeExtra("messageId")
            }
        }
        "chatMessage" -> {
            val senderIdStr = extras?.getString("senderId")
            // A missing or non-numeric senderId becomes 0, and 0 means no chat navigation.
            val senderId = senderIdStr?.toIntOrNull() ?: 0
            val senderName = extras?.getString("senderName")

            if (senderId != 0) {
                mainViewModel.navigateToChat.value = ChatNavigationInfo(senderId, senderName)
            }
        }
        "call" -> {
            val roomName = extras?.getString("roomName")
            val roomId = extras?.getString("roomId")
            val senderId = extras?.getString("senderId")
            val receiverId = extras?.getString("receiverId")
            val fullName = extras?.getString("fullName")
            val pic = extras?.getString("pic")
            val accept = extras?.getBoolean("SHOW_ACCEPT_REJECT", false) ?: false
            val voiceCall = extras?.getBoolean("isVoiceCall", false) ?: false

            // Without a room name no call screen is started, and the "tag" extra stays on the
            // intent.
            if (!roomName.isNullOrEmpty()) {
                val callActivity = Intent(this@MainActivity, WebRTCCallActivity::class.java)
                callActivity.putExtra("roomName", roomName)
                callActivity.putExtra("roomId", roomId)
                callActivity.putExtra("senderId", senderId)
                callActivity.putExtra("receiverId", receiverId)
                callActivity.putExtra("fullName", fullName)
                callActivity.putExtra("pic", pic)
                callActivity.putExtra("SHOW_ACCEPT_REJECT", accept)
                callActivity.putExtra("isVoiceCall", voiceCall)
                // Called before the call screen is started.
                SignalRWebSocket.lockConnection()

                startActivity(callActivity)
                // Only "tag" is removed, so a later pass over the same intent skips this branch
                // but still sees the other call extras.
                intent?.removeExtra("tag")
            }
        }
    }

    if (extras != null) {
        if (extras.getBoolean("open_user_calendar", false)){

            lifecycleScope.launch {

                // The push runs 400 ms later. If fragNavController is still null by then, nothing
                // is pushed.
                delay(400)

                try {
                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                        UserCalendarFragment.newInstance()
                    )

                } catch (e: Exception) {

                }
            }
            // Removed immediately, before the delayed push runs, so handling the intent again does
            // not open the calendar twice.
            intent?.removeExtra("open_user_calendar")
        }
    }

    // A ticket push is recognised either by the boolean extra or by the "AppTicket" tag.
    val isAppTicketPush = extras?.getBoolean("extra_open_app_ticket", false) == true
            || pushTag == "AppTicket"

    if (isAppTicketPush) {

        // The ticket id may arrive either as an int or as a string extra
        val ticketIdInt = extras?.getInt("extra_app_ticket_id", 0) ?: 0
        val ticketIdStr = extras?.getString("extra_app_ticket_id")?.toIntOrNull()
            ?: extras?.getString("ticketId")?.toIntOrNull()
            ?: 0

        // A positive int extra wins. Otherwise the string forms are used, for example "57" under
        // either key gives 57. Bundle.getInt returns its default 0 when the value is stored as a
        // String, so the int read alone would miss string ids.
        val ticketId = if (ticketIdInt > 0) ticketIdInt else ticketIdStr

        lifecycleScope.launch {
            delay(400)
            try {
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    TicketingInboxFragment.newInstance(
                        tileTitle = "پشتیبانی",
                        openTicketId = ticketId
                    )
                )
            } catch (e: Exception) {
            }
        }

        intent?.removeExtra("extra_open_app_ticket")
        intent?.removeExtra("extra_app_ticket_id")
        intent?.removeExtra("tag")
    }


    if (pushTag == "StoreOrder") {

        val orderIdInt = extras?.getInt("orderId", 0) ?: 0
        val orderIdStr = extras?.getString("orderId")?.toIntOrNull() ?: 0

        // Same int-then-string rule as the ticket id. If neither form is a positive number,
        // orderId is 0.
        val orderId = if (orderIdInt > 0) orderIdInt else orderIdStr

        lifecycleScope.launch {
            delay(400)
            try {
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    StoreCatalogFragment.newInstance("فروشگاه", 0, orderId)
                )
            } catch (e: Exception) {
            }
        }

        intent?.removeExtra("tag")
        intent?.removeExtra("orderId")
    }

    // Deep link of the form selvilin://tileid/<id>
    if (data != null && data.scheme == "selvilin" && data.host == "tileid") {
        val tileId = data.lastPathSegment?.toIntOrNull()

        if (tileId != null) {
            // The tile lookup runs on IO, while the click dispatch and the intent update must run
            // on Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val tile = mainViewModel.getTileById(tileId)
                withContext(Dispatchers.Main) {
                    if (tile != null) {
                        EventClickClass.create(tile, mainViewModel)
                    }
                    // The URI is cleared whether or not a tile was found.
                    intent?.data = null
                }
            }
        }
    }
}
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Intents delivered to the running instance go through the same routing.
        handleIntent(intent)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The fragment navigator's stack is stored in the same bundle as the activity state.
        mainViewModel.fragNavController?.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reconfigure file paths once request 1000 completes successfully
        if (resultCode == RESULT_OK && requestCode == 1000) {
            FilePathConfig.configPaths(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("PAYMENT_DEBUG", "onCreate Intent Data: ${intent?.data}")
        if (intent?.extras != null) {
            for (key in intent.extras!!.keySet()) {
                Log.d("PAYMENT_DEBUG", "onCreate Bundle Extra: $key -> ${intent.extras!!.get(key)}")
            }
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        mainViewModel.mainActivityBinding = binding
        setContentView(binding.getRoot())
        this.savedInstanceState = savedInstanceState

        MApp.applicationContext().getGlobalData()

        // Below API 23 fingerPrintManager stays null, so its users must allow for that.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            fingerPrintManager = FingerprintManagerCompat.from( this )
        }


        // The controller is set before the observers and click handlers that push fragments
        // through fragNavController.
        mainViewModel.setFragNavController(supportFragmentManager, R.id.container)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        mainViewModel.loadBaseProfile()
        mainViewModel.loadBaseSettings()
        mainViewModel.loadBaseProfileSettings()
        mainViewModel.getBarColor()

        getStatusBarHeight()
        observeBarColor()
        observeProfileData()
        observeSignalStatus()
        observeSendRequestStatus()
        observeUnReadMessage()
        observeUnreadNotificationCount()
        observeAppSerachRes()
        AppSchema.getInstance().setActivityContext(this)
        observeAthentiationStatus()
        observeSecurityActivitation()
        observeChangeBaseUrl()
        AppSchema.getInstance().setActivityContext(this)

        // Both positions start at 0 on every onCreate, including after reCreate.
        AppSchema.getInstance().CURRENT_POSITION = 0
        AppSchema.getInstance().PREV_POSITION = 0

        profilePhoto = MSharePk.getString(this, "Pic", "")!!


        // The token arrives asynchronously; setFireBaseId runs only on success, and after a
        // failure token stays null.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                token = task.result
                setFireBaseId()
            }
        }

        binding.toolbarMain.imvMainDrawer.setOnClickListener {
            // Each click builds a new sheet, and bottomMenu holds only the latest one.
            bottomMenu = ProfileBottomFragment(mainViewModel).also {
                it.show(supportFragmentManager, "")
            }
        }

        binding.toolbarMain.imvMainMessenger.setOnClickListener {
            // Comparing with true lets a null controller, fragment or tag fall through to the
            // push; only a visible StreamChatFragment stops it.
            if (mainViewModel.fragNavController?.currentFrag?.tag?.contains("StreamChatFragment") == true)
                return@setOnClickListener

            binding.toolbarMain.ivMessengerNotif?.visibility = android.view.View.GONE
            setHeaderTitle(getString(R.string.chatEntryTitle))
            // The history tile is added before the push, so the header title, page history and
            // fragment stack move together.
            MApp.dataParser.pageHistory!!.add(
                createTileForHistory(
                    getString(R.string.chatEntryTitle)
                )
            )
            mainViewModel.fragNavController?.pushFragmentSaveCurrent(StreamChatFragment())
            setActionBarState()
        }

        binding.toolbarMain.imvMainSocial?.setOnClickListener {

            if (!(mainViewModel.fragNavController?.currentFrag?.tag!!.contains("MainSocialFragment"))) {
                setHeaderTitle(getString(R.string.social_network))
                MApp.dataParser.pageHistory!!.add(
                    createTileForHistory(
                        getString(R.string.social_network)
                    )
                )
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(MainSocialFragment())
                setActionBarState()
            }
        }

        binding.toolbarMain.imvMainNotification?.setOnClickListener {

            // Comparing with false means nothing is pushed when the controller, current fragment
            // or its tag is null, and also when NotificationListFragment is already showing.
            if (mainViewModel.fragNavController?.currentFrag?.tag?.contains("NotificationListFragment") == false) {
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(NotificationListFragment())
            }
        }

        videoBottomSheet = BottomSheetBehavior.from(binding.bottomSheetVideo)

        frgManager = supportFragmentManager

        // Pauses the music player while a phone call rings; unregistered in onDestroy.
        InComingCallListener.instance().registerPhoneListener(this)

        setupChatNavigationObserver()
        loadApp()
        readyShortcutTiles(true)
        MApp.appUtils().initSendLogWorker(0, LogType.Action, LogPosition.LoadApp)
        getZipWorkerData()
    }

    private fun observeChangeBaseUrl() {
        mainViewModel.changedBaseUrlFromRepository().observe(this) {
            // Acts only on a non-empty URL that differs from ApiService.baseUrl; the dialog's one
            // action finishes the activity, so the new URL is not applied to the running screen.
            if (!it?.valueData.isNullOrEmpty() && it?.valueData != ApiService.baseUrl) {
                ApiService.notificationBaseUrl = it?.valueData
                showMessageDialog(
                    this, getString(R.string.attention),
                    getString(R.string.baseApiChanged), getString(R.string.exit),
                    null, { finish() }, null)
            }
            // A null result resets notificationBaseUrl to an empty string, while an empty or
            // unchanged value leaves it as it was.
            if (it == null) {
                ApiService.notificationBaseUrl = ""
            }
        }
    }

    private fun observeAppSerachRes() {
        mainViewModel.appSearchRes.observe(this) {
            appSearchAdapter.differ.submitList(it)
        }
    }

    /**
     * A null settingsExtraData, or securitySetting being false, skips the security check entirely.
     */
    private fun observeSecuritySetting() {
        mainViewModel.settingsExtraData?.let {
            if (it.securitySetting) mainViewModel.loadSecurityActive()
        }
    }

    private fun observeSecurityActivitation() {
        mainViewModel.isSecurityActive.observe(this) {
            // With no stored lock data, or an empty value, the user is sent to PrivacyFragment to
            // set it up.
            if (it == null || it.valueData.isNullOrEmpty()) {
                setHeaderTitle(getString(R.string.show_authentication_setting))
                MApp.dataParser.pageHistory!!.add(
                    createTileForHistory(
                        getString(R.string.show_authentication_setting)
                    )
                )
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(PrivacyFragment())
                setActionBarState()
            } else {
                // The stored value is JSON for AuthenticationLockData; when isLocked is true
                // nothing is pushed and the current page stays.
                val authentication: AuthenticationLockData =
                    Gson().fromJson(it.valueData, AuthenticationLockData::class.java)
                if (!authentication.isLocked) {
                    setHeaderTitle(getString(R.string.show_authentication_setting))
                    MApp.dataParser.pageHistory!!.add(
                        createTileForHistory(
                            getString(R.string.show_authentication_setting)
                        )
                    )
                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(PrivacyFragment())
                    setActionBarState()
                }
            }
        }
    }



    /**
     * Restarting with the same intent delivers its data and extras to the new instance again.
     */
    fun reCreate() {
        finish()
        startActivity(intent)
    }

    private fun loadApp(){
        lifecycleScope.launch(Dispatchers.Main) {
            val appDao = MApp.database!!.appDao
            val profileDao = MApp.database!!.profileDao

            var dbSettings: Settings? = null
            var profileDb: Profile? = null
            var appRow: List<*>? = null
            var appList: List<*>? = null

            withContext(Dispatchers.IO) {
                dbSettings = appDao.getSettings()
                profileDb = profileDao.findAll().firstOrNull()
            }

            // 🗑️ حالت ۱: اگر کل بانک اطلاعاتی کاربر خالی شده یا مخرب است → اخراج کاربر
            if (dbSettings == null || profileDb == null) {
try {
                    android.widget.Toast.makeText(
                        this@MainActivity,
                        "اطلاعات حساب شما کامل نیست، لطفاً دوباره وارد شوید.",
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                    appForceLogOut(this@MainActivity, WelcomeActivity::class.java)
                } catch (e: Exception) {
                    Log.e("ForceLogOut", "Error during force logout: ${e.message}")
                }
                return@launch // ← متوقف شدن اجرای اتیس معلول برای جلوگیری از کرش سنگین
            }

            withContext(Dispatchers.IO) {
                // Load the notifications and drawer rows
                appRow = appDao.getNotifications()
                appList = appDao.getDrawers()
            }

            val appDetails = AppDetails(appRow, appList, dbSettings, profileDb, profileDb!!.score)
            this@MainActivity.appDetails = appDetails

            // Initialize app with data
            initData(
                appDetails,
                profileDb!!,
                dbSettings!!,
                savedInstanceState
            )

            // Get profile info if needed
            if (packageName.contains("painandgain")) {
                getProfileFormInfo()
            }

            initSignalR()
            checkVpnAndShowDialog()

            AppUpdateCoordinator.onAppReady(this@MainActivity)


            mainViewModel.refreshChatInboxFromServer()

        }
    }

    private fun initData(
        appDetails: AppDetails,
        profile: Profile,
        settings: Settings,
        savedInstanceState: Bundle?
    ) {

        this.settings = settings
        initActionBar(settings)

        AppSchema.instance.setToolbarBackground(settings.barColor.toString())
        AppSchema.instance.setThemeBackground(settings.barColor.toString())

        binding.toolbarMain.tvMainHeaderTitle.setTextColor(
            Color.parseColor(
                if (settings.toolbarFontColor.isNullOrEmpty() || !settings.toolbarFontColor!!.contains(
                        "#"
                    )
                ) "#444444" else settings.toolbarFontColor
            )
        )

        val rootFragment =
            listOf(HomeFragment.newInstance(settings))

        (mainViewModel.fragNavController)?.setRootFragments(rootFragment)

        (mainViewModel.fragNavController)?.setDefaultTransactionOptions(
            FragNavTransactionOptions.newBuilder().customAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
            ).build()
        )

        profileDetails = profile

        (mainViewModel.fragNavController)?.initialize(AppSchema.instance.indexHome, savedInstanceState)

        videoBottomSheet.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED && videoCanClose) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    videoBottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
                    videoBottomSheet.peekHeight = 0
                    destroyVideo()
                    binding.bottomSheetVideo.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                videoCanClose = slideOffset <= -0.5f
                if (slideOffset <= -1f) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    videoBottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
                    videoBottomSheet.peekHeight = 0
                    destroyVideo()
                    binding.bottomSheetVideo.visibility = View.GONE
                }
            }

        })

        binding.toolbarMain.imvMainBook.setOnClickListener {
            setBookmarkState(this, true)
        }

        binding.toolbarMain.imvMainBookBorder.setOnClickListener {
            setBookmarkState(this, false)
        }

        binding.toolbarMain.imvMainSearch.setOnClickListener {
            MApp.dataParser.pageHistory!!.add(createTileForHistory(getString(R.string.search)))
            (mainViewModel.fragNavController)?.pushFragmentSaveCurrent(TemplateSearchFragment())
            setActionBarState()
        }

        // The inline search: a long press on the search icon opens the search box, whose text
        // filters the stored tiles (searchRunnable, 600 ms after the last change) into the list
        // under it; the back arrow closes it.
        binding.rcAppSearch.adapter = appSearchAdapter
        binding.toolbarMain.imvMainSearch.setOnLongClickListener {
            binding.cardViewSearch.visibility = View.VISIBLE
            binding.toolbarMain.imvMainMessenger.visibility = View.GONE
            binding.etSearch.requestFocus()
            true
        }

        binding.ivSearchBack.setOnClickListener {
            SearchViewUtils.handleToolBar(
                this.applicationContext, binding.cardViewSearch, binding.etSearch,
                binding.toolbarMain.imvMainMessenger, settings.showMessageIcon
            )
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Debounce: restart the pending search on every change
                searchRunnable?.let {
                    searchHandler.removeCallbacks(it)
                    searchHandler.postDelayed(it, 600)// ms
                }
            }

            override fun afterTextChanged(s: Editable) {
                emptyList<Any>()
                MApp.appUtils().initSendLogWorker(0, LogType.Action, LogPosition.Search, s.toString())
            }
        })

        observeSecuritySetting()
        checkInternetConnection()
        handleIntent(intent)
        setActionBarState()

    }

    fun checkInternetConnection() {
        binding.imgCheckInternet.setBackgroundResource(R.drawable.dots_animation)
        val frameAnimation = binding.imgCheckInternet.background as AnimationDrawable

        mainViewModel.networkConnection.observe(this) { isConnected ->
            binding.frameCheckInternet.visibility = View.GONE
            shopFragmentTagList.forEach { fragmentTagListOfShop ->
                mainViewModel.fragNavController?.currentFrag?.let {
                    if (it.tag!!.contains(fragmentTagListOfShop)) {
                        binding.frameCheckInternet.visibility =
                            if (isConnected) View.GONE else View.VISIBLE
                        frameAnimation.start()
                    }
                }
            }
        }
    }

    private fun getZipWorkerData() {
        if (packageName.contains("painandgain")) {
            GetDataManager(this, Food()).getData(1271)
            GetDataManager(this, FoodUnit()).getData(1276)
            GetDataManager(this, Exercise()).getData(1284)
            AppSchema.instance.getZipDataStatus[Food().toString()] = "RUNNING"
            AppSchema.instance.getZipDataStatus[FoodUnit().toString()] = "RUNNING"
            AppSchema.instance.getZipDataStatus[Exercise().toString()] = "RUNNING"
            EventBus.getDefault().post(GenericEvent("reloadData"))
        }
    }

    private fun observeUnReadMessage() {
        mainViewModel.getUnreadMessageCount().observe(this) { count ->
            lastMessengerUnreadCount = count ?: 0
            applyMessengerUnreadBadge(animate = lastMessengerUnreadCount > 0)
        }
    }

    private fun applyMessengerUnreadBadge(animate: Boolean = false) {
        val navController = mainViewModel.fragNavController
        val isInMessengerTab =
            navController?.getCurrentFrag()?.tag?.contains("StreamChatFragment") == true
        val iconVisible = binding.toolbarMain.imvMainMessenger.visibility == View.VISIBLE
        // The badge needs all three: the messenger icon shown, the current fragment's tag not
        // containing "StreamChatFragment", and a positive count.
        val shouldShow = iconVisible && !isInMessengerTab && lastMessengerUnreadCount > 0
        if (shouldShow) {
            if (animate) {
                YoYo.with(Techniques.Bounce)
                    .duration(500)
                    .playOn(binding.toolbarMain.imvMainMessenger)
            }
            binding.toolbarMain.tvMessengerCount?.visibility = View.VISIBLE
            binding.toolbarMain.tvMessengerCount?.text = lastMessengerUnreadCount.toString()
        } else {
            binding.toolbarMain.tvMessengerCount?.visibility = View.GONE
        }
    }

    // Function to observe unread notification count
    private fun observeUnreadNotificationCount() {
        mainViewModel.unreadNotificationCount.observe(this) { count ->

            val flBadge = binding.toolbarMain.flNotificationBadge

            // The count shows only while the badge container is visible. A null count is treated
            // as zero, and every positive emission bounces the icon again.
            if (flBadge?.visibility == View.VISIBLE) {

                if (count != null && count > 0) {

                    binding.toolbarMain.imvMainNotification?.let { imvMainNotification ->
                        YoYo.with(Techniques.Bounce).duration(500).playOn(imvMainNotification)
                    }
                    binding.toolbarMain.tvNotificationCount?.visibility = View.VISIBLE
                    binding.toolbarMain.tvNotificationCount?.text = count.toString()
                } else {
                    binding.toolbarMain.tvNotificationCount?.visibility = View.GONE
                }
            } else {
                binding.toolbarMain.tvNotificationCount?.visibility = View.GONE
            }
        }
    }

    private fun observeBarColor() {
        mainViewModel.toolbarColor.observe(this) { color ->
            updateToolbarStyle()
        }
    }

    /**
     * Uses the luma weights 0.299, 0.587 and 0.114. Pure red (255,0,0) gives darkness 1 - 0.299 =
     * 0.701, so it counts as dark and gets white icons. Mid gray 128 gives about 0.498, so it
     * counts as light and gets black.
     */
    fun isColorDark(color: Int): Boolean {
        val darkness =
            1 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) /
                    255
        return darkness >= 0.5
    }

    private fun observeProfileData() {
        mainViewModel.profileData.observe(this) { profile ->
        }
    }

    private fun updateToolbarStyle() {
        // A color pushed by the ViewModel takes priority over the one in the app settings.
        val colorFromViewModel = mainViewModel.toolbarColor.value

        if (colorFromViewModel != null) {
            applyToolbarStyles(colorFromViewModel)
        } else {
            val defaultColor = appDetails.settings?.barColor
            // This is a substring match, so any bar color containing "transpare" is treated as
            // transparent. An empty value, or one without a leading "#", applies no style at all.
            if (defaultColor?.contains("transpare") == true) {
                applyToolbarStyles(Color.TRANSPARENT)
            } else if (!defaultColor.isNullOrEmpty() && defaultColor.startsWith("#"))
                try {
                    applyToolbarStyles(Color.parseColor(defaultColor))
                } catch (e: Exception) {
                    // Reached only when a "#" value fails to parse, for example "#12".
                    applyToolbarStyles(Color.parseColor("#6200EE"))// رنگ پیش‌فرض خطا
                }

        }
    }

    private fun applyToolbarStyles(color: Int) {
        // The settings font color is read from appDetails, so styling is skipped until it is
        // assigned.
        if (!::appDetails.isInitialized) return
        // بررسی و تنظیم رنگ فونت
        val toolbarFontColor = appDetails.settings?.toolbarFontColor
        if (!toolbarFontColor.isNullOrEmpty() && toolbarFontColor.startsWith("#")) {
            try {
                // The font color is parsed before any view changes. A bad value therefore jumps to
                // the automatic styles without leaving the toolbar half styled.
                val parsedFontColor = Color.parseColor(toolbarFontColor)
                if (color == Color.TRANSPARENT) {
                    // اعمال شفافیت بدون تغییر رنگ
                    binding.toolbarMain.rlToolbarBack.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.glass_shadow
                        )
                    )
                    StatusBarUtil.setColor(this, Color.parseColor("#000000"), 20)
                } else {
                    // Masking with 0xFFFFFF drops the alpha byte, so 0x80FF0000 is stored as
                    // "#FF0000".
                    toolBarColor = String.format("#%06X", 0xFFFFFF and color)
                    binding.toolbarMain.rlToolbarBack.setBackgroundColor(color)
                    StatusBarUtil.setColor(this, color, 20)
                }
                binding.toolbarMain.tvMainHeaderTitle.setTextColor(parsedFontColor)
                listOf(
                    binding.toolbarMain.imvMainDrawer,
                    binding.toolbarMain.imvMainMessenger,
                    binding.toolbarMain.imvMainSocial,
                    binding.toolbarMain.imvMainNotification,
                    binding.toolbarMain.imvMainSearch,
                    binding.toolbarMain.imvMainBookBorder
                ).forEach { it?.setColorFilter(parsedFontColor) }
            } catch (e: Exception) {
                applyAutomaticStyles(color)
            }
        } else {
            applyAutomaticStyles(color)
        }
    }

    private fun applyAutomaticStyles(color: Int) {
        if (color == Color.TRANSPARENT) {
            binding.toolbarMain.rlToolbarBack.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.glass_shadow
                )
            )
            StatusBarUtil.setColor(this, Color.parseColor("#000000"), 20)
            // Icons and title fall back to #444444 on the glass background unless the settings
            // font color parses.
            var iconAndTextColor = Color.parseColor("#444444")
            val appSettingsFontColor = appDetails.settings?.toolbarFontColor
            if (!appSettingsFontColor.isNullOrEmpty() && appSettingsFontColor.startsWith("#"))
                try {
                    iconAndTextColor = Color.parseColor(appSettingsFontColor)
                } catch (e: Exception) {
                }
            binding.toolbarMain.tvMainHeaderTitle.setTextColor(iconAndTextColor)
            listOf(
                binding.toolbarMain.imvMainDrawer,
                binding.toolbarMain.imvMainMessenger,
                binding.toolbarMain.imvMainSocial,
                binding.toolbarMain.imvMainNotification,
                binding.toolbarMain.imvMainSearch,
                binding.toolbarMain.imvMainBookBorder
            ).forEach { it?.setColorFilter(iconAndTextColor) }
        } else {
            toolBarColor = String.format("#%06X", 0xFFFFFF and color)
            binding.toolbarMain.rlToolbarBack.setBackgroundColor(color)
            StatusBarUtil.setColor(this, color, 20)
            val iconAndTextColor: Int = if (isColorDark(color)) {
                Color.WHITE
            } else {
                Color.BLACK
            }
            binding.toolbarMain.tvMainHeaderTitle.setTextColor(iconAndTextColor)
            listOf(
                binding.toolbarMain.imvMainDrawer,
                binding.toolbarMain.imvMainMessenger,
                binding.toolbarMain.imvMainSocial,
                binding.toolbarMain.imvMainNotification,
                binding.toolbarMain.imvMainSearch,
                binding.toolbarMain.imvMainBookBorder,
            ).forEach { it?.setColorFilter(iconAndTextColor) }
        }
    }

    private fun observeSignalStatus() {
        mainViewModel.signalRConnectionStatus.observe(this) { status ->
            try {
                // The loading indicators show only while disconnected, and only when the settings
                // enable signal status. Any exception here is swallowed, so a failed update leaves
                // the views as they were.
                if (status) {
                    binding.toolbarMain.pvSignalLoading.visibility = View.GONE
                    findViewById<ProgressBar>(R.id.pvLoadingSignal)?.visibility = View.GONE
                } else {
                    binding.toolbarMain.pvSignalLoading.visibility =
                        if (appDetails.settings != null && appDetails.settings!!.showSignalStatus) View.VISIBLE else View.GONE
                    findViewById<ProgressBar>(R.id.pvLoadingSignal)?.visibility =
                        if (appDetails.settings != null && appDetails.settings!!.showSignalStatus) View.VISIBLE else View.GONE
                }
            } catch (_: Exception) {

            }
        }
    }


    private fun observeSendRequestStatus() {
        mainViewModel.sendRequestStatus.observe(this) { resource ->
            binding.apply {
                // Success and Error both hide the loading view before the toast. A network error
                // always shows the fixed network string, and an empty server message falls back to
                // server_problem.
                when (resource) {
                    is Resource.Success -> {
                        MApp.appUtils().hideLoading(
                            mainLoadingView.root, mainLoadingView.animLoading
                        )
                        Toast.makeText(this@MainActivity, resource.data, Toast.LENGTH_LONG).show()
                    }

                    is Resource.Error -> {
                        MApp.appUtils().hideLoading(
                            mainLoadingView.root, mainLoadingView.animLoading
                        )
                        if (resource.errorType == ErrorType.NETWORK_ERROR)
                            Toast.makeText(
                                this@MainActivity,
                                getString(R.string.network_error),
                                Toast.LENGTH_LONG
                            ).show()
                        else
                            Toast.makeText(
                                this@MainActivity,
                                if (resource.message.isNullOrEmpty()) getString(R.string.server_problem)
                                else resource.message,
                                Toast.LENGTH_LONG
                            ).show()
                    }

                    is Resource.Loading -> {
                        MApp.appUtils().showLoading(
                            mainLoadingView.root, mainLoadingView.animLoading,
                        )
                    }
                }
            }


        }
    }

    private fun initSignalR() {
        // Requires a non-null profile. A missing server device id becomes 0. The id is set before
        // SignalR is recreated so the new connection uses it.
        val serverDeviceId = appDetails.profile!!.serverDeviceId ?: 0
        mainViewModel.serverDeviceId = serverDeviceId

        mainViewModel.reCreateSignalR()
    }

    // VPN
    private fun checkVpnAndShowDialog() {
        val prefs = getSharedPreferences("vpn_prefs", MODE_PRIVATE)
        val hasShownDialog = prefs.getBoolean("vpn_dialog_shown", false)
        if (hasShownDialog){
            return
        }
        // The shown flag is written only when a VPN is active. A launch without a VPN therefore
        // does not use up the one-time warning.
        if (!VpnUtils.isVpnActive(this)) {
            return
        }
        // The flag is saved before the dialog appears, so the warning shows at most once while
        // these preferences persist.
        prefs.edit().putBoolean("vpn_dialog_shown", true).apply()
        VpnUtils.showVpnWarningDialog(context = this)
    }

    private fun getStatusBarHeight() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Falls back to 0 when the platform has no status_bar_height dimension.
        val statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        AppSchema.getInstance().setStatusBarHeight(statusBarHeight)
    }

    // Check App Upgrade
    private fun checkAppUpgrade() {
        AppUpdateCoordinator.checkPendingUpgrade(
            activity = this,
            allowOptionalPrompt = mainViewModel.showUpdateDialog,
            onOptionalPromptConsumed = { mainViewModel.showUpdateDialog = false }
        )
    }

    // Initialize ActionBar visibility
    private fun initActionBar(settings: Settings) {
        // Toolbar colors are applied before icon visibility. The unread badge is refreshed last
        // because it reads the messenger icon's visibility set here.
        updateToolbarStyle()
        binding.toolbarMain.imvMainMessenger.visibility =
            if (settings.showMessageIcon) View.VISIBLE else View.GONE
        binding.toolbarMain.flNotificationBadge?.visibility =
            if (settings.shNotifIcon) View.VISIBLE else View.GONE
        // The bookmark container is only ever hidden here, never made visible again.
        if (!settings.showBookIcon) {
            binding.toolbarMain.flBookmarkContainer.visibility = View.GONE
        }

        binding.toolbarMain.imvMainSearch.visibility =
            if (settings.showSearchIcon) View.VISIBLE else View.GONE
        binding.toolbarMain.imvMainSocial!!.visibility =
            if (settings.showSocialIcon) View.VISIBLE else View.GONE
        applyMessengerUnreadBadge()
    }

    suspend fun filterTiles(query: String): List<FullTiles> {
        // The query is lowercased and wrapped in % for a LIKE substring match: "Map" becomes
        // "%map%".
        val q = query.lowercase()
        var list: List<FullTiles> = emptyList()
        try {
            val fullTilesDao = MApp.database!!.getFullTilesDao()
            list = fullTilesDao.filter("%$q%")

            for (tile in list) {
            }
        } catch (e: Exception) {
            // On failure the error is printed and an empty list is returned if the query itself
            // threw.
            e.printStackTrace()
        }
        return list
    }

    private fun destroyVideo() {
        // The event is posted whether or not a video fragment is found.
        EventBus.getDefault().post(LoadAppEvent("PLAY_VIDEO"))
        // Remove the video fragment
        val frg = frgManager!!.findFragmentByTag(beforeVideoTag)
        val transaction = frgManager!!.beginTransaction()
        // Removal only happens when the tag resolves to a VideoFragment; its player is stopped
        // before the fragment is removed.
        if (frg != null && frg is VideoFragment) {
            frg.stopPlayer()
            transaction.remove(frg)
            transaction.commit()
        }

    }

    // Tag of the fragment currently shown by the navigation controller, or "" if none
    private fun navFragmentTag(): String {
        val currentFragmentTag =
            mainViewModel.fragNavController?.currentFrag

        return currentFragmentTag?.tag ?: ""
    }

    // Flip the back-press toggle flag so its observers are notified
    private fun toggleBackPressFlag() {
        // A null value counts as false; postValue delivers the change to observers asynchronously.
        val current = mainViewModel.onBackPressToggle.value ?: false
        mainViewModel.onBackPressToggle.postValue(!current)
    }

    // Removes the last page from the history and points pageId at the page now on top
    private fun popPageHistoryEntry(): FullTiles? {
        // Returns null when there is no history or it is empty. With history ids [5, 12], 12 is
        // removed and pageId becomes "5"; removing the only entry sets pageId to "0".
        val history = MApp.dataParser.pageHistory ?: return null
        if (history.isEmpty()) return null
        val removed = history.removeAt(history.lastIndex)
        mainViewModel.pageId = history.lastOrNull()?.serverId?.toString() ?: "0"
        return removed
    }

    // Shows the title of the page now on top of the history, or the app title
    private fun updateTitleAfterHistoryPop(removed: FullTiles) {
        // Falls back to the app title when the history is empty, or when pageId is 0 and the
        // removed page had no title; otherwise the top entry's title is shown.
        val history = MApp.dataParser.pageHistory
        val tiles = history?.lastOrNull()
        if (history.isNullOrEmpty()) {
            setHeaderTitle(getString(R.string.app_title))
            return
        }
        // A non-numeric pageId counts as 0.
        val pageId = mainViewModel.pageId.toIntOrNull() ?: 0
        if (pageId == 0 && removed.title.isNullOrEmpty()) {
            setHeaderTitle(getString(R.string.app_title))
            return
        }
        if (tiles != null) setHeaderTitle(tiles.title)
    }

    /**
     * Back presses are handled in a fixed order: expanded video sheet, social sub-tab, chat
     * launcher over stream chat, the fragment's own handler, a non-home previous fragment, web
     * page, page history, then the exit prompt. An early return skips the home broadcast and
     * action bar update at the end, while a caught exception does not.
     */
    override fun onBackPressed() {
        try {
            // An expanded video sheet is collapsed and the video closed first
            if (videoBottomSheet.state == BottomSheetBehavior.STATE_EXPANDED) {
                videoBottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
                GlobalScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                    }
                    destroyVideo()
                    binding.bottomSheetVideo.visibility = View.GONE
                }
                return
            }

            bottomMenu?.dismiss()

            val tag = navFragmentTag()

            val currentFragment =
                mainViewModel.fragNavController?.currentFrag

            // Handle social feed tab navigation before falling through to main back logic.
            if (currentFragment is MainSocialFragment && !currentFragment.isAtSocialHomeTab()) {
                currentFragment.navigateToSocialHomeTab()
                return
            }

            // Leaving a chat launcher opened from a stream chat drops both pages
            if (currentFragment is ChatLauncherFragment) {
                val previousFragName = mainViewModel.fragNavController?.findPrevFragmentName(2)
                if (previousFragName != null && previousFragName.contains("StreamChatFragment")) {
                    val previousTitle = MApp.dataParser.pageHistory?.lastOrNull()?.title
                    // Two fragments are popped here, and the two history removals below keep the
                    // page history in step with the fragment stack.
                    mainViewModel.fragNavController?.popFragments(2)
                    val historyLog = MApp.dataParser.pageHistory?.joinToString("\n") {
                        "${it.serverId} ${it.title}"
                    }
                    MApp.dataParser.pageHistory?.removeLastOrNull()
                    MApp.dataParser.pageHistory?.removeLastOrNull()
                    val lastEntry = MApp.dataParser.pageHistory?.lastOrNull()
                    setHeaderTitle(lastEntry?.title ?: getString(R.string.app_title))
                    setActionBarState()
                    updateToolbarStyle()
                    return
                }
            }

            // A fragment that consumes the back press stops all further handling.
            if (currentFragment is BaseFragment.CommonFunctions && currentFragment.customOnBackPress()) {
                return
            }

            if (currentFragment is BaseFragment.CommonFunctions) {
                val previousFragName = mainViewModel.fragNavController?.findPrevFragmentName(2)
                if (previousFragName != null) {
                    val lastEntry = MApp.dataParser.pageHistory?.lastOrNull()
                    val Id = lastEntry?.serverId
                    // Entries with serverId -1 or a null serverId skip this shortcut and fall
                    // through to the web or history handling below.
                    if (!previousFragName.contains("HomeFragment") && Id != null && Id != -1) {
                        toggleBackPressFlag()
                        mainViewModel.fragNavController?.popFragment()
                        return
                    }
                }
            }

            if (tag.contains("WebFragment")) {
                // While the web fragment reports it can go back, nothing is popped here.
                if (currentFragment is WebFragment && currentFragment.canGoBack) return
                AppSchema.instance.contentWebView?.clearHistory()
                val removed = popPageHistoryEntry() ?: FullTiles()
                toggleBackPressFlag()
                mainViewModel.fragNavController?.popFragment()
                updateTitleAfterHistoryPop(removed)
            } else {
                val isHomeAsRoot =
                    mainViewModel.fragNavController?.isRootFragment ?: true
                if ((MApp.dataParser.pageHistory?.size ?: 0) >= 1 && !isHomeAsRoot) {
                    if (MApp.dataParser.pageHistory.isNullOrEmpty()) {
                        mainViewModel.baseSettings.value?.let {
                            mainViewModel.fragNavController?.pushFragment(HomeFragment.newInstance(it))
                        }
                    } else {
                        val removed = popPageHistoryEntry() ?: FullTiles()
                        toggleBackPressFlag()
                        mainViewModel.fragNavController?.popFragment()

                        updateTitleAfterHistoryPop(removed)

                        val pageId = mainViewModel.pageId.toIntOrNull() ?: 0
                        if (pageId == 0 && packageName.contains("painandgain")) {
                            EventBus.getDefault().post(LoadAppEvent("reloadPage"))
                        }
                    }
                } else {
                    // The player is released on every press that reaches the exit prompt, not only
                    // on the exiting one.
                    mediaPlayer?.let {
                        it.reset()
                        it.release()
                    }
                    mediaPlayer = null
                    // The first press shows a toast and arms the flag for 2000 ms; a second press
                    // inside that window records the lock time and exits.
                    if (doubleBackToExitPressedOnce) {
                        setLockTime()
                        super.onBackPressed()
                        return
                    }

                    doubleBackToExitPressedOnce = true
                    Toast.makeText(this, getString(R.string.exit_again), Toast.LENGTH_SHORT).show()

                    Handler().postDelayed({
                        doubleBackToExitPressedOnce = false
                    }, 2000)
                }
            }
            if (navFragmentTag().contains("HomeFragment")) {
                val pageId = mainViewModel.pageId.toIntOrNull() ?: 0
                SignalRWebSocket.instance(MApp.applicationContext())
                    .setSignalPosition(SignalRSetPosition(SignalRPositions.HOME.value, pageId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (navFragmentTag().contains("HomeFragment")) {
            EventBus.getDefault().post(
                LoadAppEvent(
                    "LOAD_PAGE_BROADCAST",
                    mainViewModel.pageId
                )
            )
        }
        setActionBarState()
    }

    private fun logPageHistory(logTag: String, message: String) {
        val historyLog = MApp.dataParser.pageHistory?.joinToString("\n") {
            "${it.serverId} ${it.title}"
        }
    }

    private fun setLockTime() {
        val event = AppEvents()
        event.eventName = "authenticate_setting"
        // Lock time is stored as epoch milliseconds in string form under "authenticate_setting".
        val currentTimeMillis = DateTime.now().millis.toString()
        event.eventData = currentTimeMillis
        mainViewModel.setLockTime(event)
    }

    private fun setFireBaseId() {
        val apiInterface: ApiInterface = RetrofitInstance.apiInterface
        val body = RequestBody.create("text/plain".toMediaTypeOrNull(), token)
        apiInterface.sendFireBaseId(body).enqueue(FireBaseIdCallback())
    }


    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        // When this activity is already current but has no settings, it relaunches itself with the
        // same intent.
        if (MApp.applicationContext().currentActivity == this && settings == null) {
            finish()
            startActivity(intent)

        }
        // verifyLock is set in onPause, so the authentication status is checked on every resume
        // after the first pause.
        if (verifyLock)
            mainViewModel.loadAuthenticationStatus()
        // Assigned after the check above, so that check sees the reference left from before this
        // resume.
        MApp.applicationContext().currentActivity = this

        if (!SignalRWebSocket.isConnectionLocked) {
            SignalRWebSocket.instance(MApp.applicationContext()).reconnect(true)
        }
        // Registration here is paired with unregister in onPause; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this)
        if (AppSchema.instance.loadingHomeData) {
            AppSchema.instance.loadingHomeData = false
        }
        loadAppData()
        mainViewModel.fetchUnreadNotificationCount()
        mainViewModel.finalizePendingPurchase()
        // getInstance throws until onResume has run at least once.
        instance = this
        // The music player is restored 500 ms after resume.
        binding.root.postDelayed({
            restoreMusicPlayerIfNeeded()
        }, 500)

        super.onResume()
    }

    override fun onPause() {
        // onPause records the lock time and closes the SignalR connection; onResume reconnects
        // unless the connection is locked.
        clearReferences()
        super.onPause()
        setLockTime()
        authDialog?.dismiss()
        verifyLock = true
        SignalRWebSocket.instance(MApp.applicationContext()).destroyConnection()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        clearReferences()
        MApp.appUtils().initSendLogWorker(
            0,
            LogType.Close,
            LogPosition.Main
        )
        SignalRWebSocket.instance(MApp.applicationContext()).destroyConnection()
        InComingCallListener.instance().unregisterPhoneListener()
        super.onDestroy()
    }

    /**
     * Clears the application's current activity reference if it points to this activity.
     */
    private fun clearReferences() {
        val currActivity: Activity? = MApp.applicationContext().currentActivity
        // Only clears the reference when it still points here, so a newer activity's reference is
        // kept.
        if (this == currActivity) MApp.applicationContext().currentActivity = null
    }

    private inner class FireBaseIdCallback : Callback<JsonObject> {

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            // do nothing
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            // do nothing
        }
    }

    fun setActionBarState() {

        applyMessengerUnreadBadge()
        val currentFragment = navFragmentTag()

        // Transparent or unset bar colors hide the action bar space on the listed screens
        if (appDetails.settings!!.barColor.isNullOrEmpty() || appDetails.settings!!.barColor!!.contains("trans")) {
            // Tags match by substring, so "Bmr" also covers any tag containing it, BmrFragment
            // included.
            if (currentFragment.contains("HomeFragment") ||
                currentFragment.contains("VideoFragment") ||
                currentFragment.contains("StreamChatMessageFragment") ||
                currentFragment.contains("FilePicker") ||
                currentFragment.contains("LiveStreamFragment") ||
                currentFragment.contains("BmiFragment") ||
                currentFragment.contains("BmrFragment") ||
                currentFragment.contains("ProgramFragment") ||
                currentFragment.contains("ManagementFragment") ||
                currentFragment.contains("ConsultationFragment") ||
                currentFragment.contains("StudentProfileFragment") ||
                currentFragment.contains("DietFragment") ||
                currentFragment.contains("ExerciseFragment") ||
                currentFragment.contains("RequestsFragment") ||
                currentFragment.contains("StudentsFragment") ||
                currentFragment.contains("Bmr")
            )
                binding.vActionbarSpace.visibility = View.GONE
            else
                binding.vActionbarSpace.visibility = View.VISIBLE
        } else
            binding.vActionbarSpace.visibility = View.VISIBLE
    }

    private fun runBeforeVideo(tile: TileAdapterModel) {
        binding.bottomSheetVideo.visibility = View.VISIBLE
        videoBottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        // The IO work finishes before the peek height is set and the player starts, both back on
        // the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                delay(300)
            }
            // Example: a 2340 px display with an 80 px status bar gives a 2260 px peek height.
            videoBottomSheet.peekHeight =
                MApp.appUtils().getDisplayHeight().toInt() - AppSchema.instance.statusBarHeight
            initVideoPlayer(tile)
        }
    }

    private fun initVideoPlayer(itemEvent: TileAdapterModel) {
        closeMusicPlayer()
        val args = Bundle()
        args.putSerializable("tileData", itemEvent)
        args.putString("videoUrl", itemEvent.beforeVideo)
        args.putBoolean("showBar", false)
        args.putBoolean("showRotate", false)
        args.putBoolean("beforeVideoMode", true)
        val fragment = VideoFragment()
        fragment.arguments = args

        // Throws if frgManager is null; the fragment replaces whatever holds the media container.
        beforeVideoFrgTrans = frgManager!!.beginTransaction()
        beforeVideoFrgTrans!!.replace(
            R.id.fl_main_media_container,
            fragment,
            beforeVideoTag
        )
        beforeVideoFrgTrans!!.commit()
        beforeVideoFrgTrans!!.isEmpty

    }

    /**
     * Runs on the main thread; messages other than "PAIN_CALCULATE_CALORIE" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun painEvent(painEvent: PainEvent) {
        val message = painEvent.message
        val dataModel = painEvent.dataModel
        when (message) {

            "PAIN_CALCULATE_CALORIE" -> {
                GlobalScope.launch(Dispatchers.IO) {
                    // let, not ?.let, so the block also runs on a null result; the null check
                    // skips the insert when the database, dao or last row is absent.
                    MApp.pgDatabase?.bmiDao?.getLastBmi().let {
                        if (it != null) {
                            insertBmiLocal(it)
                        }
                    }
                }
            }
        }
    }

    suspend fun calculateCalories(bmi: Bmi): String {
        val json =
            MApp.database?.keyValueDataDao?.getKeyValueData(KeyValueTable.PROFILE_ADDITIONAL_DATA.value)
        val gender = Gson().fromJson(json?.valueData, JsonObject::class.java)
        // A value of 5119 under key "11237" selects the male formula and any other value the
        // female one; missing profile data or a missing key falls back to the male formula.
        if (gender != null && gender.has("11237"))
            if (gender.get("11237").asInt == 5119) return getMenColories(bmi)
            else return getFemaleColories(bmi)
        else
            return getMenColories(bmi)
    }

    /**
     * Example: weight 70, height 175, age 30 gives 66.47 + 962.5 + 875.525 - 202.65 = 1701.845,
     * returned as "1701".
     */
    private fun getMenColories(bmi: Bmi): String {
        val r1 = 66.47f + (13.75f * bmi.weight.toFloat())
        val r2 = 5.003 * bmi.height.toFloat()
        val r3 = 6.755f * differCurrentPersianDatePerYear(bmi.birthDate, "/")
        // r2 is a Double, so the sum is a Double; toInt truncates toward zero rather than
        // rounding.
        return (r1 + r2 - r3).toInt().toString()
    }

    /**
     * Example: weight 60, height 165, age 30 gives 655.1 + 573.78 + 305.25 - 140.28 = 1393.85,
     * returned as "1393".
     */
    private fun getFemaleColories(bmi: Bmi): String {
        val r1 = 655.1f + (9.563f * bmi.weight.toFloat())
        val r2 = 1.85 * bmi.height.toFloat()
        val r3 = 4.676f * differCurrentPersianDatePerYear(bmi.birthDate, "/")
        return (r1 + r2 - r3).toInt().toString()
    }

    /**
     * Returns true when no extra data exists or chatModule is on. When it is off: no fragment
     * shows a toast and returns false, any fragment other than StreamChatMessageFragment returns
     * true, and StreamChatMessageFragment shows a toast and returns false.
     */
    private fun checkChatModule(fragment: Fragment? = null): Boolean {
        val extraData = mainViewModel.settingsExtraData
        if (extraData != null)
            if (!extraData.chatModule) {
                if (fragment == null)
                    CustomToastBuilder.Builder()
                        .setParentView(binding.flRoot)
                        .setToastState(CustomToastBuilder.ToastState.TOAST)
                        .setTextColor(
                            ContextCompat.getColor(
                                this@MainActivity,
                                R.color.white
                            )
                        )
                        .setIconCustomTint(R.color.white)
                        .setText(getString(R.string.not_activate))
                        .show(this@MainActivity)
                else if (fragment.javaClass.name != StreamChatMessageFragment::class.java.name) {
                    return true
                } else {
                    CustomToastBuilder.Builder()
                        .setParentView(binding.flRoot)
                        .setToastState(CustomToastBuilder.ToastState.TOAST)
                        .setTextColor(
                            ContextCompat.getColor(
                                this@MainActivity,
                                R.color.white
                            )
                        )
                        .setIconCustomTint(R.color.white)
                        .setText(getString(R.string.not_activate))
                        .show(this@MainActivity)

                }
                return false
            }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        val message = event.message
        val contents = event.contents
        when (message) {
            PDF_EXTENSION -> {
                val item = event.item as TileAdapterModel
                setHeaderTitle(item.title)
                mainViewModel.pageId = item.serverId.toString()
                // A null title is stored as an empty string in the page history.
                MApp.dataParser.pageHistory?.add(createTileForHistory(item.title ?: "", item.serverId))
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    PdfRenderFragment.newInstance(
                        item,
                        item.title
                    )
                )
            }
            // A video the app hub asks to show (showVideo): opened the way a video tile opens.
            VIDEO_FROM_SIGNALR -> {
                val item = event.item as TileAdapterModel
                item.event = "Video"
                EventClickClass.create(item, mainViewModel)
            }
            // The drawer profile's access-group row.
            "GROUP_PROFILE" -> {
                setHeaderTitle(getString(R.string.profile_group))
                MApp.dataParser.pageHistory?.add(createTileForHistory(getString(R.string.profile_group)))
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(GroupProfileFragment.newInstance())
            }
            // The drawer profile's call-history row.
            "CALL_HISTORY_PROFILE" -> {
                setHeaderTitle(getString(R.string.profile_call_history))
                MApp.dataParser.pageHistory?.add(createTileForHistory(getString(R.string.profile_call_history)))
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    CallHistoryFragment.newInstance(supportFragmentManager)
                )
            }
            // HomeFragment reports whether the page it shows can be bookmarked: contents "fill"
            // marks a page already bookmarked. The star stays hidden where settings hide it.
            HIDE_BOOK_ICON -> binding.toolbarMain.flBookmarkContainer.visibility = View.GONE
            SHOW_BOOK_ICON -> {
                if (settings?.showBookIcon == true) {
                    val bookmarked = contents == "fill"
                    binding.toolbarMain.flBookmarkContainer.visibility = View.VISIBLE
                    binding.toolbarMain.imvMainBook.visibility = if (bookmarked) View.GONE else View.VISIBLE
                    binding.toolbarMain.imvMainBookBorder.visibility = if (bookmarked) View.VISIBLE else View.GONE
                    binding.toolbarMain.ivMainBookMark.setImageResource(
                        if (bookmarked) R.drawable.ic_star_on else R.drawable.ic_star_off
                    )
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushEvent(pushEvent: PushEvent) {
        // Handlers run on the main thread because of ThreadMode.MAIN, so views can be touched
        // directly. The first matching message wins, and unknown messages are ignored.
        when {
            pushEvent.message == "HIDE_HAMBURGER_MENU" -> {
                binding.toolbarMain.imvMainDrawer.visibility = View.INVISIBLE
            }
            pushEvent.message == "SHOW_HAMBURGER_MENU" -> {
                binding.toolbarMain.imvMainDrawer.visibility = View.VISIBLE
            }
            pushEvent.message == "EditProfile" -> {
                // The history entry is added before the fragment is pushed. pageHistory and
                // frgManager must be non-null here, or `!!` throws.
                MApp.dataParser.pageHistory!!.add(createTileForHistory(getString(R.string.profile_edit_profile)))
                setHeaderTitle(getString(R.string.profile_edit_profile))
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                        EditProfileFragment.newInstance(profileDetails, frgManager!!))
            }
            pushEvent.message == POP_FRAGMENT -> { mainViewModel.fragNavController?.popFragment() }
            pushEvent.message == ON_BACK_PRESS -> {
                // The back press runs first, then the profile bottom sheet last shown by
                // OPEN_DRAWER is dismissed, if there is one.
                onBackPressed()
                bottomMenu?.dismiss()
            }
            pushEvent.message == "showMessage" -> showMessage(this,
                                                              null,
                                                              pushEvent.contents!!,
                                                              getString(R.string.yes),
                                                              null,
                                                              null)
            // WelcomeActivity is started without finishing this activity, so it stays on the back
            // stack.
            pushEvent.message == "splash" -> startActivity(Intent(this, WelcomeActivity::class.java))
            pushEvent.message == "forceLogOut" -> appForceLogOut(this, WelcomeActivity::class.java)
            pushEvent.message == "SET_HEADER_TITLE" -> binding.toolbarMain.tvMainHeaderTitle.text = pushEvent.contents
            pushEvent.message == "SHOW_MESSENGER_ICON" -> binding.toolbarMain.llMessangerBadge.visibility = View.VISIBLE
            pushEvent.message == "HIDE_MESSENGER_ICON" -> binding.toolbarMain.llMessangerBadge.visibility = View.GONE
            pushEvent.message == "SET_SOFT_INPUT_ADJUST_NOTHING" -> window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            pushEvent.message == "SET_SOFT_INPUT_ADJUST_PAN" -> window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            pushEvent.message == "HIDE_MAIN_ACTION_BAR" -> {
                Log.d("testheader", "hide action bar in mainactivity called")
                binding.toolbarMain.toolbar.visibility = View.GONE
                binding.vActionbarSpace.visibility = View.GONE
            }
            pushEvent.message == "SHOW_MAIN_ACTION_BAR" -> {
                binding.toolbarMain.chatToolbar.visibility = View.GONE
                binding.toolbarMain.toolbar.visibility = View.VISIBLE
                setActionBarState()
            }
            pushEvent.message == "HIDE_CHAT_ACTION_BAR" -> {
                binding.toolbarMain.toolbar.visibility = View.VISIBLE
                binding.toolbarMain.chatToolbar.visibility = View.GONE
                binding.vActionbarSpace.visibility = View.GONE
            }
            pushEvent.message == "SHOW_CHAT_ACTION_BAR" -> {
                binding.toolbarMain.toolbar.visibility = View.GONE
                binding.vActionbarSpace.visibility = View.GONE
                binding.toolbarMain.chatToolbar.visibility = View.VISIBLE
            }
            pushEvent.message == "OPEN_DRAWER" -> {
                // Each OPEN_DRAWER builds a new sheet and keeps only the latest reference, so
                // ON_BACK_PRESS dismisses only that one.
                bottomMenu = ProfileBottomFragment(mainViewModel)
                bottomMenu!!.show(supportFragmentManager,"")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadAppEvent(appEvent: LoadAppEvent) {
        when {
            appEvent.message == "INCREMENT_BADGE" -> {
                mainViewModel.incrementUnreadNotificationCount()
            }
            appEvent.message == SignalMethods.RECEIVE_MESSAGE.value ->
            {
                // If imvMainMessenger is null, the safe call yields null, which never equals
                // VISIBLE, so nothing is animated.
                if (binding.toolbarMain.imvMainMessenger?.visibility == View.VISIBLE) {
                    val fragmentCurrent = mainViewModel.fragNavController?.currentFrag
                    // A null tag makes contains() yield null, not false, so the bounce is skipped.
                    // It is also skipped when there is no current fragment.
                    if (fragmentCurrent != null && fragmentCurrent.tag?.contains("StreamChatFragment") == false) {
                        YoYo.with(Techniques.Bounce).duration(500)
                                .playOn(binding.toolbarMain.imvMainMessenger)
                        binding.toolbarMain.ivMessengerNotif?.visibility = View.VISIBLE
                    }
                }
            }
            appEvent.message == "closeApp" -> {
                finish()
            }
            appEvent.message == "LANDSCAPE_MODE" ->
                requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                //screen_orientation_sensor_landscape
            appEvent.message == "PORTRAIT_MODE" ->
                requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                //screen_orientation_sensor_portrait
            appEvent.message == "initProfileDetails" -> {
             }
            appEvent.message == "getZipData" -> {
                getZipWorkerData()
            }
            appEvent.message == "checkUpgrade" -> {
                checkAppUpgrade()
            }
            appEvent.message == "openPdfIntent" -> if (appEvent.contents.isNullOrEmpty()) {
            } else {
                openPdfIntentAction(appEvent.contents, this)
            }
            appEvent.message == "SIGNAL_CONNECTED" -> binding.toolbarMain.pvSignalLoading.visibility = View.GONE
            // The indicator shows only when settings exist and showSignalStatus is exactly true.
            // Null settings or a null flag keep it hidden, as in onSignalREvent.
            appEvent.message == "SIGNAL_DISCONNECTED" -> binding.toolbarMain.pvSignalLoading.visibility = if (appDetails.settings?.showSignalStatus != true) View.GONE else View.VISIBLE
            appEvent.message == "CLOSE_MUSIC_PLAYER" -> closeMusicPlayer()
            appEvent.message == "HIDE_HEADER_FULL_SCREEN" -> {
                binding.toolbarMain.root.visibility = View.GONE
                // The cast throws ClassCastException unless rlMaster's params are
                // MarginLayoutParams. Zeroed margins let content fill the space of the hidden
                // toolbar. Reassigning the params makes the layout change apply.
                val params = binding.rlMaster.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                binding.rlMaster.layoutParams = params
            }
            appEvent.message == "SHOW_HEADER" -> {
                // This pins plain portrait, not sensor portrait, while restoring the toolbar.
                requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//screen_orientation_portrait
                binding.toolbarMain.root.visibility = View.VISIBLE
            }
            // Two back presses run before the URL opens. contents must be non-null, or `!!` throws
            // after both pops have already happened.
            appEvent.message == "BACK_AND_PAYMENT" -> {
                onBackPressed()
                onBackPressed()
                MApp.appUtils().openUrlInChrome(MApp.applicationContext(), appEvent.contents!!)
            }
            appEvent.message == "OPEN_BANK_PAYMENT" -> {
                MApp.appUtils().openUrlInChrome(MApp.applicationContext(), appEvent.contents!!)
            }
            appEvent.message == "SET_HEADER_ADD_HISTORY" -> {
                // Only fields marked @Expose are read from the JSON. A null contents makes
                // fromJson return null, and reading title then throws.
                val fullTiles = GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create().fromJson(appEvent.contents, TileAdapterModel::class.java)
                setHeaderTitle(fullTiles.title)
                // pageId holds serverId in string form, for example 42 becomes "42".
                mainViewModel.pageId = fullTiles.serverId.toString()
                MApp.dataParser.pageHistory!!.add(createTileForHistory(fullTiles.title, fullTiles.serverId))
            }
            appEvent.message == "PLAY_BEFORE_VIDEO" -> {
                val fullTiles = GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create().fromJson(appEvent.contents, TileAdapterModel::class.java)
                runBeforeVideo(fullTiles)
            }
            appEvent.message == "GET_BASE_SETTINGS" -> mainViewModel.loadBaseSettings()
            // Clearing verifyLock is the only change; nothing is redrawn here.
            appEvent.message == "DO_NOT_SHOW_LOCK" -> verifyLock = false
            appEvent.message == "TRANSPARENT_ACTIONBAR" -> setActionBarState()
            
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignalREvent(signalREvent: SignalREvent) {
        when {
            signalREvent.message == "SIGNAL_CONNECTED" -> binding.toolbarMain.pvSignalLoading.visibility = View.GONE
            // Same visibility rule as the LoadAppEvent branch: visible only when showSignalStatus
            // is true.
            signalREvent.message == "SIGNAL_DISCONNECTED" -> binding.toolbarMain.pvSignalLoading.visibility =
                if (appDetails.settings?.showSignalStatus == true) View.VISIBLE else View.GONE
        }
    }

    // Asks for confirmation, then revokes the session on the server and locally
    private fun logout() {
        // The empty second lambda makes "no" only close the dialog. Once logoutOnServerThenLocal
        // calls back, the local session is cleared and WelcomeActivity replaces this activity.
        showMessage(this,
                null,
                getString(R.string.exit_from_account_question),
                getString(R.string.ok),
                getString(R.string.no),
                {
                    SessionRevokedHelper.logoutOnServerThenLocal(this@MainActivity) {
                        appForceLogOut(this@MainActivity, WelcomeActivity::class.java)
                    }
                },
                {})
    }

    /*
 * #########################################################
 * * drawer events
 * #########################################################
 * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrawerEvent(drawerEvent: DrawerEvent) {
        val message = drawerEvent.message
        val dataModel = drawerEvent.dataModel
        when (message) {
            "Simple" -> {
                val drawer = dataModel as Drawer
                drawer.event!!.toString()
                val eventData = drawer.eventData!!.toString()
                // eventData must hold a decimal integer, or toInt throws NumberFormatException.
                mainViewModel.throwDrawerItemSelectToTileClick(eventData.toInt())
            }

            "Fragment" -> {
                val drawer = dataModel as Drawer
                drawer.event!!.toString()
                when (drawer.eventData!!.toString()) {
                    "Profile" -> {
                        val pageHistory = MApp.dataParser.pageHistory
                        pageHistory!!.add(
                            createTileForHistory(drawer.title!!)
                        )
                        setHeaderTitle(drawer.title!!)
                        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                            ProfileFragment.newInstance(profileDetails)
                        )
                    }

                    "Home" -> {
                        // pageId "0" marks the home page, which buildMainMusicSourceContext then
                        // records as tile 0.
                        mainViewModel.pageId = "0"
                        val pageHistory = MApp.dataParser.pageHistory
                        // History and the navigation stack are emptied together so that neither
                        // keeps entries the other has dropped.
                        pageHistory!!.clear()
                        mainViewModel.fragNavController?.clearStack()
                        setActionBarState()
                        setHeaderTitle(getString(R.string.app_name))
                        setActionBarState()
                    }

                    "Feedback" -> {
                        val model = TileAdapterModel()
                        val pageHistory = MApp.dataParser.pageHistory
                        pageHistory!!.add(
                            createTileForHistory(drawer.title!!)
                        )
                        setHeaderTitle(drawer.title!!)
                        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                            FeedbackFragment.newInstance(model)
                        )
                    }

                    // Rates the app itself (no tile id) through the rating dialog and api/SetRate.
                    "Rate" -> showRateDialog(TileAdapterModel().apply { title = drawer.title ?: "" })

                    else -> Toast.makeText(
                        MApp.applicationContext(),
                        getString(R.string.will_be_available),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            "Exit" -> finish()

            "Link" -> {
                val drawer = dataModel as Drawer
                val utils = MApp.appUtils()
                // eventData is overwritten with the built value, so both the special-link check
                // and WebFragment receive the expanded form.
                drawer.eventData = utils.createTemplateApi(
                    drawer.eventData!!,
                    drawer.id!!,
                    "",
                    mainViewModel.baseProfile.value
                )
                // special links are handled outside the in-app browser
                if (tryOpenSpecialUri(this, drawer.eventData))
                    // A handled special link leaves the page history, header and fragment stack
                    // untouched.
                    return

                val pageHistory = MApp.dataParser.pageHistory
                pageHistory!!.add(
                    createTileForHistory(drawer.title!!)
                )
                setHeaderTitle(drawer.title!!)
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    WebFragment.newInstance(TileAdapterModel(drawer.eventData.toString()))
                )
            }

            "editProfile" -> {
                val pageHistory = MApp.dataParser.pageHistory
                pageHistory!!.add(
                    createTileForHistory("ویرایش پروفایل")
                )
                setHeaderTitle("ویرایش پروفایل")
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    EditProfileFragment.newInstance(profileDetails, frgManager!!)
                )
            }

            "security settings" -> {
                val drawer = dataModel as Drawer
                val pageHistory = MApp.dataParser.pageHistory
                pageHistory!!.add(
                    createTileForHistory(drawer.title!!)
                )
                setHeaderTitle(drawer.title!!)
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(PrivacyFragment())
            }

            "signOut" -> logout()

            else -> {}
        }

        // restore the toolbar when coming back from the stream chat screen
        Handler().postDelayed({
            // This runs 20 ms after every event handled above, Exit and unknown messages included.
            val fragNavController = mainViewModel.fragNavController
            if (fragNavController != null) {
                val prevName = fragNavController.findPrevFragmentName(2)
                if (prevName != null && prevName.contains("StreamChatMessageFragment")) {
                    binding.toolbarMain.root.visibility = View.VISIBLE
                    setActionBarState()
                }
            }
        }, 20L)
    }

    /*
 * #########################################################
 * * rating dialog
 * #########################################################
 * */
    private fun showRateDialog(itemEvent: TileAdapterModel) {
        // a positive id in eventData takes precedence over the tile's server id
        val serverId =
            if (itemEvent.eventData.isNotEmpty() && itemEvent.eventData.toInt() > 0)
                // With eventData "7" the rating goes to 7. With "", "0" or "-3" it goes to
                // serverId. Non-numeric text throws NumberFormatException before the dialog is
                // built.
                itemEvent.eventData.toInt()
            else itemEvent.serverId

        ratingDialog = DialogRatingBar(this, itemEvent.title) { comment, rate ->
            try {
                val apiInterface = RetrofitInstance.apiInterface
                // The three plain-text parts are the id, the comment and the rate, in that order.
                val body = RequestBody.create("text/plain".toMediaTypeOrNull(), serverId.toString())
                val body1 = RequestBody.create("text/plain".toMediaTypeOrNull(), comment)
                val body2 = RequestBody.create("text/plain".toMediaTypeOrNull(), rate.toString())
                apiInterface.setRate(body, body1, body2)
                    .enqueue(object : Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        }

                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        }
                    })
            } catch (e: Exception) {
            }
        }
        ratingDialog!!.showDialog()
    }

    /*
 * #########################################################
 * * music player
 * #########################################################
 * */
    private fun restoreMusicPlayerIfNeeded() {
        try {
            val prefs = getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
            // The default is true, so with no saved state nothing is restored.
            val manuallyClosed = prefs.getBoolean("manually_closed", true)
            val lastMusicUrl = prefs.getString("last_music_url", "") ?: ""
            val lastAudioName = prefs.getString("last_audio_name", "") ?: ""
            val lastTileId = prefs.getInt("last_tile_id", 0)
            // Restores only when the user did not close the player, a URL was saved, and no player
            // fragment is already attached under musicPlayerTag.
            if (!manuallyClosed && lastMusicUrl.isNotEmpty()
                && frgManager?.findFragmentByTag(musicPlayerTag) == null
            ) {
                val model = TileAdapterModel()
                model.serverId = lastTileId
                model.title = lastAudioName
                // Set before loadMusicDetail so the restored player opens without starting
                // playback.
                MusicPlayerFragment.shouldAutoPlay = false
                loadMusicDetail(model, null, lastMusicUrl)
            }
        } catch (e: Exception) {
            Log.e("restoreMusicPlayer", "error", e)
        }
    }

    private fun loadMusicDetail(
        item: TileAdapterModel,
        templateChildes: TemplateChildes? = null,
        url: String
    ) {
        // Every load resets the saved state: position 0, speed 1.0, not playing and not manually
        // closed. A restore therefore also loses the earlier position and speed.
        val prefs = getSharedPreferences("music_player_state", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("last_music_url", url)
        editor.putString("last_audio_name", item.title)
        editor.putInt("last_tile_id", item.serverId)
        editor.putString("last_share_link", item.share)
        editor.putBoolean("was_playing", false)
        editor.putBoolean("manually_closed", false)
        editor.putLong("last_position", 0L)
        editor.putFloat("last_speed", 1.0f)
        editor.apply()

        // The running player is stopped before its fragment is replaced, so two players never
        // sound at once.
        val fragment = frgManager!!.findFragmentByTag(musicPlayerTag)
        if (fragment is MusicPlayerFragment)
            fragment.stopMusicPlayer()

        // a stored source context is reused, otherwise one is built from the current screen
        MusicPlayerFragment.sourceContextJson =
            prefs.getString("source_context", null) ?: buildMainMusicSourceContext()
        // When both the stored value and the built context are null, putString(null) removes the
        // key, so the next load tries building it again.
        prefs.edit().putString("source_context", MusicPlayerFragment.sourceContextJson).apply()

        val transaction = frgManager!!.beginTransaction()
        transaction.replace(
            R.id.fl_music_player_cnt,
            MusicPlayerFragment.instance(item, templateChildes, url),
            musicPlayerTag
        )
        // Allows the replace after the activity state is saved; in that case the change may be
        // missing when the state is restored.
        transaction.commitAllowingStateLoss()
    }

    private fun buildMainMusicSourceContext(): String? {
        val currentFrag = mainViewModel.fragNavController?.currentFrag
        if (currentFrag is LessonFragment) {
            // getInt returns 0 when the key is absent, so a lesson without an id falls through to
            // the tile context.
            val lessonId = currentFrag.arguments?.getInt("lessonId") ?: 0
            val title = currentFrag.arguments?.getString("title")
            if (lessonId != 0) {
                val json = JsonObject()
                json.addProperty("type", "LMS_LESSON")
                json.addProperty("lessonId", lessonId)
                if (title != null)
                    json.addProperty("title", title)
                return json.toString()
            }
        }

        // pageId "12" gives {"type":"TILE","tileId":12}. A non-numeric pageId gives null.
        val tileId = mainViewModel.pageId.toIntOrNull()
        if (tileId != null) {
            val json = JsonObject()
            json.addProperty("type", "TILE")
            json.addProperty("tileId", tileId)
            return json.toString()
        }
        return null
    }

    /**
     * If a fragment under the tag is not a MusicPlayerFragment, nothing is stopped or removed.
     * With no fragment at all, the playback service is stopped directly.
     */
    private fun closeMusicPlayer() {
        val fragment = frgManager!!.findFragmentByTag(musicPlayerTag)
        val transaction = frgManager!!.beginTransaction()
        if (fragment != null) {
            if (fragment is MusicPlayerFragment) {
                fragment.stopMusicPlayer()
                transaction.remove(fragment)
                transaction.commit()
            }
        } else {
            MediaPlaybackService.stop(this)
        }
    }

    /*
 * #########################################################
 * * camera permission for qr code
 * #########################################################
 * */
    private fun checkPermission(tileId: String) {
        checkCameraPermission({
            try {
                // pageId changes before toInt runs below. A non-numeric tileId throws there, so
                // the catch skips the history entry and the push, but pageId keeps the new value.
                mainViewModel.pageId = tileId
                val pageHistory = MApp.dataParser.pageHistory
                pageHistory!!.add(
                    createTileForHistory("", tileId.toInt())
                )
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    QrCodeFragment.newInstance(tileId)
                )
            } catch (e: Exception) {
            }
        })
    }

    private fun getProfileFormInfo() {
        val idInfo = HashMap<String, String>()
        idInfo["Value_1287"] = appUtils().getMobile(this)

                RetrofitInstance.apiInterface.getPainData("http://appserver.example/Api/Flow/mapProcess/249").enqueue(object :
                    Callback<JsonArray>{
                    override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                        if (response.isSuccessful){
                            val gson = Gson()
                            // A successful response is assumed to carry a body, and only the first
                            // entry is used.
                            val result = gson.fromJson(response.body()!!.asJsonArray, Array<StudentProfile>::class.java).toList()
                            // An empty list or a missing first id leads to an insert. Otherwise
                            // the first row's id is reused.
                            if(result.isEmpty() || result[0].id.isNullOrEmpty()){
                                insertProfileForm()
                            }else{
                                // updateProfileForm reads painProfileId, so it must be stored
                                // before that call. A non-numeric id makes toInt throw.
                                AppSchema.instance.painProfileId = result[0].id!!.toInt()
                                updateProfileForm()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonArray>, t: Throwable) {

                    }

                })
    }

    private fun updateProfileForm() {
        val idInfo = HashMap<String, String>()
        idInfo["FullName"] = "${profileDetails.fname} ${profileDetails.lname}"

        RetrofitInstance.apiInterface.updateFormData(AppSchema.instance.painProfileId, idInfo).enqueue(object : Callback<JsonObject>{
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            }

        })
    }

    /**
     * A null or empty title shows app_title and leaves AppSchema.headerTitle unchanged.
     * runOnUiThread lets this be called from background threads.
     */
    fun setHeaderTitle(title: String? = "") {
        runOnUiThread {
            if (title.isNullOrEmpty()) {
                binding.toolbarMain.tvMainHeaderTitle.text = getString(R.string.app_title)
            } else {
                binding.toolbarMain.tvMainHeaderTitle.text = title
                AppSchema.instance.headerTitle = title
            }
        }
    }

    /**
     * Every finish also removes the task, so the app leaves the recent-tasks list.
     */
    override fun finish() {
        super.finishAndRemoveTask()
    }


    private fun setupChatNavigationObserver() {
        mainViewModel.navigateToChat.observe(this) { chatInfo ->
            chatInfo?.let {
                // If the controller, current fragment or its tag is null, the comparison is null
                // rather than false, so StreamChatFragment is not pushed and only
                // ChatLauncherFragment is added.
                if (mainViewModel.fragNavController?.currentFrag?.tag?.contains("StreamChatFragment") == false) {
                    setHeaderTitle(getString(R.string.chatEntryTitle))
                    MApp.dataParser.pageHistory!!.add(createTileForHistory(getString(R.string.chatEntryTitle)))
                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                        StreamChatFragment()
                    )
                }
                // ChatLauncherFragment is always pushed, either on top of the StreamChatFragment
                // pushed just above or on top of the StreamChatFragment already showing.
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    ChatLauncherFragment.newInstance(
                        it.userId,
                        it.userName ?: "گفتگو"
                    )
                )
                // Clearing the value stops a later observer from replaying this navigation. The
                // let block skips the null this emits.
                mainViewModel.navigateToChat.value = null
            }
        }
    }

    //Fragment NavController
    override fun pushFragmentSaveCurrent(
        fragment: Fragment,
        transactionOptions: FragNavTransactionOptions?,
        customTag: String?
    ) {
        // When checkChatModule returns false, the push is dropped.
        if (!checkChatModule(fragment)) return
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(fragment, transactionOptions)
    }
    override fun pushFragment(fragment: Fragment) {
        mainViewModel.fragNavController?.pushFragment(fragment)
    }
    override fun popFragment(transactionOptions: FragNavTransactionOptions?) {
        mainViewModel.fragNavController?.popFragment(transactionOptions)
    }
    /**
     * An empty stack recreates the activity and publishes no name. postValue lets this run off the
     * main thread.
     */
    override fun setActiveFragmentName() {
        if (mainViewModel.fragNavController?.isFragmentStacksEmpty() == true) {
            recreate()
            return
        }
        mainViewModel.fragNavController?.currentFrag?.tag?.let {
            mainViewModel.activeFragmentName.postValue(it)
        }
    }
    override fun getCurrentFragment() = mainViewModel.fragNavController?.currentFrag
    /**
     * After an empty stack triggers recreate, an empty name is returned. A null fragment or tag
     * also yields an empty string.
     */
    override fun getCurrentFragmentName(): String {
        if (mainViewModel.fragNavController?.isFragmentStacksEmpty()==true){
            recreate()
            return ""
        }
        return mainViewModel.fragNavController?.currentFrag?.tag.orEmpty()
    }

    //Fragment NavController
    override fun dialogPushFragment(fragment: Fragment) {
        mainViewModel.fragNavController?.pushFragment(fragment)
    }
    override fun dialogPushFragmentSaveCurrent(fragment: Fragment) {
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(fragment)
    }
    override fun dialogPopFragment() {
        mainViewModel.fragNavController?.popFragment()
    }


    private fun painSendRequest(coachMobile: String) {
        val mobile = HashMap<String, String>()
        mobile["Coach"] = coachMobile
        mobile["Participant"] = appUtils().getMobile(this)
        mobile["DateOfRequest"] = persianCurrentDate()
        mobile["FullName"] = "${profileDetails.fname} ${profileDetails.lname}"
        RetrofitInstance.apiInterface.saveFormData(1303, mobile).enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // The loading view is hidden before any result is shown, on success and on failure
                // alike.
                appUtils().hideLoading(
                    binding.mainLoadingView.root,
                    binding.mainLoadingView.animLoading
                )
                if (response.isSuccessful) {
                    val result = appUtils().getStatus(response.body()!!)
                    // Only a positive result counts as success and shows the server message. Zero
                    // or less shows the generic failure dialog, as do an HTTP error and a network
                    // failure.
                    if (result.result!! > 0) {
                        Toast.makeText(
                            this@MainActivity,
                            result.msg,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        showMessage(
                            this@MainActivity,
                            null,
                            resources.getString(R.string.process_unsuccessful),
                            getString(R.string.yes),
                            null
                        )
                    }
                } else {
                    showMessage(
                        this@MainActivity,
                        null,
                        resources.getString(R.string.process_unsuccessful),
                        getString(R.string.yes),
                        null
                    )
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                appUtils().hideLoading(
                    binding.mainLoadingView.root,
                    binding.mainLoadingView.animLoading
                )
                showMessage(
                    this@MainActivity,
                    null,
                    resources.getString(R.string.process_unsuccessful),
                    getString(R.string.yes),
                    null
                )
            }
        })
    }

    private fun setBookmarkState(context: Context, bookState: Boolean) {
        // The icon changes at once on the main thread, without waiting for the server.
        GlobalScope.launch(Dispatchers.Main) {
            if (bookState) {
                binding.toolbarMain.ivMainBookMark.setImageResource(R.drawable.ic_star_on)
            } else {
                binding.toolbarMain.ivMainBookMark.setImageResource(R.drawable.ic_star_off)
            }
        }
        // Building the multipart bodies runs on IO. enqueue then sends the call asynchronously.
        GlobalScope.launch(Dispatchers.IO) {
            val instance = RetrofitInstance.apiInterface
            val key = RequestBody.create("text/plain".toMediaTypeOrNull(), mainViewModel.pageId)
            val star = RequestBody.create("text/plain".toMediaTypeOrNull(), (!bookState).toString())
            instance.setBookMark(key, star).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                }
            })
        }
    }

    private fun onDrawerItemClicked(data: Drawer) {

        // Both fields are asserted non-null; a drawer item without them throws.
        val event = data.event!!.toString()
        val eventData = data.eventData!!.toString()
        when (event) {
            "Simple" -> {
                // Throws NumberFormatException if eventData is not an integer.
                val pageId = eventData.toInt()
                mainViewModel.throwDrawerItemSelectToTileClick(pageId)
            }

            "Link" -> {

                // eventData is replaced with the templated URL, so later uses of this item see the
                // rewritten value.
                data.eventData = MApp.appUtils().createTemplateApi(
                    data.eventData!!,
                    data.id!!,
                    "",
                    mainViewModel.baseProfile.value
                )

                // When the rewritten URI is handled here, no history entry or web page is pushed.
                if (tryOpenSpecialUri(this@MainActivity, data.eventData))
                    return

                MApp.dataParser.pageHistory!!.add(createTileForHistory(data.title!!))
                setHeaderTitle(data.title)
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    WebFragment.newInstance(
                        TileAdapterModel("${data.eventData}")
                    )
                )
            }
            "Fragment" -> {
                when (eventData) {
                    "Profile" -> {
                        // Requires profileDetails to be assigned first, or lateinit access throws.
                        MApp.dataParser.pageHistory!!.add(createTileForHistory(data.title!!))
                        setHeaderTitle(data.title)
                        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                            ProfileFragment.newInstance(profileDetails)
                        )
                    }

                    "Home" -> {
                        // Home resets to page "0" and empties both the page history and the
                        // fragment stack, keeping them in step.
                        mainViewModel.pageId = "0"
                        //reset back stack
                        MApp.dataParser.pageHistory!!.clear()
                        mainViewModel.fragNavController?.clearStack()
                        setActionBarState()
                        setHeaderTitle(getString(R.string.app_name))
                        setActionBarState()
                    }

                    "Feedback" -> {
                        val tileAdapterModel = TileAdapterModel()
                        MApp.dataParser.pageHistory!!.add(createTileForHistory(data.title!!))
                        setHeaderTitle(data.title)
                        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                            FeedbackFragment.newInstance(tileAdapterModel)
                        )
                    }
                    else -> {
                        (Toast.makeText(
                            MApp.applicationContext(),
                            getString(R.string.will_be_available),
                            Toast.LENGTH_LONG
                        )).show()
                    }
                }
            }
            "Exit" -> {
                this.finish()
            }
        }
        // Runs 20 ms later on the main looper, so the check reads the navigation stack after this
        // click's push or clear; the toolbar is re-shown when the fragment two back is a
        // StreamChatMessageFragment.
        Handler().postDelayed({
            if (mainViewModel?.fragNavController?.findPrevFragmentName(2)
                    ?.contains("StreamChatMessageFragment") == true
            ) {
                binding.toolbarMain.root.isVisible = true
                setActionBarState()
            }

        }, 20)
    }

    override fun authenticateSuccess() {

    }

    private fun observeAthentiationStatus() {
        mainViewModel.authenticationStatus.observe(this) { authData ->
            if (authData != null) {
                if (!authData.valueData.isNullOrEmpty()) {
                    // Malformed lock JSON is only logged, so the app stays unlocked.
                    try {
                        val jsonData: AuthenticationLockData? = Gson().fromJson(
                            authData.valueData,
                            AuthenticationLockData::class.java
                        )

                        // Only an explicit isLocked of true locks; null JSON or false does
                        // nothing.
                        if (jsonData?.isLocked == true) {
                            if (jsonData.lockedTimeType == LockedTimeType.Instant) {
                                authDialog = AuthenticationBottomFragment(jsonData, this)
                                authDialog?.show(this.supportFragmentManager, "")

                            } else {
                                mainViewModel.loadLastExitTime()
                                // For non-instant lock types, value is the minimum milliseconds
                                // since the last exit before locking again.
                                observeLastExitTime(jsonData.lockedTimeType.value, jsonData)
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    // Shows the lock dialog when no exit time is stored or when at least `target` ms have passed since it
    fun observeLastExitTime(
        target: Long, authData: AuthenticationLockData
    ) {
        // Each call replaces the earlier observer on lastExitTime, so only one observer shows the
        // dialog and replaces authDialog.
        mainViewModel.lastExitTime.removeObservers(this)
        mainViewModel.lastExitTime.observe(this, Observer {
            if (it?.eventData.isNullOrEmpty()) {
                authDialog = AuthenticationBottomFragment(authData, this)
                authDialog?.show(this.supportFragmentManager, "")
            } else {

                val currentTime = DateTime.now().millis
                // Example: stored exit 1000, now 61000, target 60000 gives difference 60000, so
                // the dialog shows; a non-numeric stored value throws here, outside any catch.
                val difference =
                    currentTime - it.eventData.toLong()
                if (difference >= target) {
                    authDialog = AuthenticationBottomFragment(authData, this)
                    authDialog?.show(this.supportFragmentManager, "")
                }

            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val currentFragment = mainViewModel.fragNavController?.currentFrag?.tag
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

}
