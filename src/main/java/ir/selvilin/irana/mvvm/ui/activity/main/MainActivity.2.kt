package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.controller.adapter.AppSearchAdapter
import ir.selvilin.irana.controller.adapter.MainDrawerAdapter
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.DialogRatingBar
import ir.selvilin.irana.databinding.ActivityMainBinding
import ir.selvilin.irana.model.AppDetails
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.ui.activity.WebRTCCallActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.store.StoreCatalogFragment
import ir.selvilin.irana.mvvm.ui.fragment.ticketing.TicketingInboxFragment
import ir.selvilin.irana.mvvm.ui.fragment.usercalendar.UserCalendarFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Host activity that receives push and deep-link intents and turns them into navigation. It also
 * acts as the navigation and authentication callback for its fragments.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), BaseFragment.FragmentNavigation, BaseBottomDialogFragment.FragmentNavigation,
    AuthenticationBottomFragment.AuthenticateStatesCallBack {


    companion object {

        private var instance: MainActivity? = null
        fun getInstance() = instance!!
    }

    lateinit var binding: ActivityMainBinding
    lateinit var videoBottomSheet: BottomSheetBehavior<View>
    private lateinit var beforeVideoFrgTrans: FragmentTransaction

    var fingerPrintManager: FingerprintManagerCompat? = null
    lateinit var appDetails: AppDetails
    private var profileDetails: Profile? = null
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
                        title = "پشتیبانی",
                        ticketId = ticketId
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

}
