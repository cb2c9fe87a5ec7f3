package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.res.Configuration
import android.os.Handler
import android.view.MotionEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.v2.ui.feedback.FeedbackFragment
import ir.selvilin.irana.view.fragment.content.drawer.ProfileFragment
import org.joda.time.DateTime

@AndroidEntryPoint
class MainActivity : AppCompatActivity(), BaseFragment.FragmentNavigation, BaseBottomDialogFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    lateinit var profileDetails: Profile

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
                        mainViewModel.setPageId("0")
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

    private var authDialog: AuthenticationBottomFragment? = null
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
                                mainViewModel.getLastExitTime()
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
        // Each call adds another observer on lastExitTime, and each one that fires shows its own
        // dialog and replaces authDialog.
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

    companion object {
        private var instance: MainActivity? = null
        fun getInstance(): MainActivity {
            // Throws NullPointerException while instance is null.
            return instance!!
        }
    }


}
