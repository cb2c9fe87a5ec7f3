package ir.selvilin.irana.mvvm.ui.activity.main

import android.app.Activity
import android.media.MediaPlayer
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiInterface
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.service.InComingCallListener
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.signalr.SignalRPositions
import ir.selvilin.irana.model.signalr.SignalRSetPosition
import ir.selvilin.irana.mvvm.appUtils.loadAppData
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatLauncherFragment
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), BaseFragment.FragmentNavigation,
        BaseBottomDialogFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    private var authDialog: AuthenticationBottomFragment? = null
    private var frgManager: FragmentManager? = null
    private var settings: Settings? = null
    private var verifyLock = false
    private var token: String? = null
    private var mediaPlayer: MediaPlayer? = null

    private var bottomMenu: ProfileBottomFragment? = null

    // Tag of the video fragment that is removed when the video is closed
    private var beforeVideoTag: String = ""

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
        val body = RequestBody.create(MediaType.parse("text/plain"), token)
        apiInterface.sendFireBaseId(body).enqueue(FireBaseIdCallback())
    }

    private var doubleBackToExitPressedOnce: Boolean = false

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
            mainViewModel.getAuthenticationStatus_2()
        // Assigned after the check above, so that check sees the reference left from before this
        // resume.
        MApp.applicationContext().currentActivity = this

        if (!SignalRWebSocket.isConnectionLocked()) {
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

    private inner class FireBaseIdCallback : Callback<Void> {

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            // do nothing
        }

        override fun onFailure(call: Call<Void>, t: Throwable) {
            // do nothing
        }
    }

    companion object {
        private var instance: MainActivity? = null
        fun getInstance(): MainActivity {
            return instance!!
        }
    }
}
