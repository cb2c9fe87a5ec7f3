package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.adapter.AppSearchAdapter
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.utils.FilePathConfig
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.mvvm.appUtils.readyShortcutTiles
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.ProfileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationListFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.StreamChatFragment
import ir.selvilin.irana.mvvm.util.showMessageDialog
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.PrivacyFragment
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(),
    BaseFragment.FragmentNavigation , BaseBottomDialogFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    private var frgManager: FragmentManager? = null
    private var bottomMenu: ProfileBottomFragment? = null
    private var fingerPrintManager: FingerprintManagerCompat? = null

    @Inject
    lateinit var productDao: ProductDao

    private var savedInstanceState: Bundle? = null
    private var token: String? = null
    private val appSearchAdapter: AppSearchAdapter = AppSearchAdapter()
    private var profilePhoto: String = ""
    val shopFragmentTagList: List<String> = ArrayList()

    companion object {
        // This throws a NullPointerException if called while instance is null.
        fun getInstance(): MainActivity = instance!!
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

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        mainViewModel.setMainActivityBinding(binding)
        setContentView(binding.getRoot())
        this.savedInstanceState = savedInstanceState

        MApp.applicationContext().globalData

        // Below API 23 fingerPrintManager stays null, so its users must allow for that.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            fingerPrintManager = FingerprintManagerCompat.from( this )
        }


        // The controller is set before the observers and click handlers that push fragments
        // through fragNavController.
        mainViewModel.setFragNavController(supportFragmentManager, R.id.container)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        mainViewModel.getBaseProfile_2()
        mainViewModel.getBaseSettings_2()
        mainViewModel.getBaseProfileSettings_2()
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

        setupChatNavigationObserver()
        loadApp()
        readyShortcutTiles(true)
        MApp.appUtils().initSendLogWorker(0, LogType.Action, LogPosition.LoadApp)
        getZipWorkerData()
    }

    private fun observeChangeBaseUrl() {
        mainViewModel.getChangedBaseUrl_2().observe(this) {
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
            if (it.securitySetting) mainViewModel.isSecurityActive_2()
        }
    }

    private fun observeSecurityActivitation() {
        mainViewModel.isSecurityActive().observe(this) {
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

}
