package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.GsonBuilder
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.controller.utils.openPdfIntentAction
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.eventBus.SignalREvent
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.appUtils.appForceLogOut
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.appUtils.SessionRevokedHelper
import ir.selvilin.irana.mvvm.data.models.constants.POP_FRAGMENT
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import ir.selvilin.irana.mvvm.ui.fragment.profile.EditProfileFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// EventBus handlers for push, loading and SignalR events, plus the logout dialog.
@AndroidEntryPoint
class MainActivity : HiltBaseActivity(), BaseFragment.FragmentNavigation,
                     BaseBottomDialogFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    private var bottomMenu: ProfileBottomFragment? = null

    private var frgManager: FragmentManager? = null
    lateinit var profileDetails: Profile


    private var settings: Settings? = null

    private var verifyLock = false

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
            pushEvent.message == "forceLogOut" -> appForceLogOut(this, WelcomeActivity())
            pushEvent.message == "SET_HEADER_TITLE" -> binding.toolbarMain.tvMainHeaderTitle.text = pushEvent.contents
            pushEvent.message == "SHOW_MESSENGER_ICON" -> binding.toolbarMain.llMessangerBadge.visibility = View.VISIBLE
            pushEvent.message == "HIDE_MESSENGER_ICON" -> binding.toolbarMain.llMessangerBadge.visibility = View.GONE
            pushEvent.message == "SET_SOFT_INPUT_ADJUST_NOTHING" -> window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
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
            appEvent.message == "GET_BASE_SETTINGS" -> mainViewModel.getBaseSettings_2()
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
        // The empty second lambda makes "no" only close the dialog. WelcomeActivity is started and
        // this activity finished only when logoutOnServerThenLocal calls back.
        showMessage(this,
                null,
                getString(R.string.exit_from_account_question),
                getString(R.string.ok),
                getString(R.string.no),
                {
                    SessionRevokedHelper.logoutOnServerThenLocal(this@MainActivity) {
                        startActivity(Intent(this@MainActivity, WelcomeActivity::class.java))
                        finish()
                    }
                },
                {})
    }

}
