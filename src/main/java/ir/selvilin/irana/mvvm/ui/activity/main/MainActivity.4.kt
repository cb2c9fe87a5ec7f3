package ir.selvilin.irana.mvvm.ui.activity.main

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.SearchViewUtils
import ir.selvilin.irana.controller.utils.GetDataManager
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.AppDetails
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.painandgain.Exercise
import ir.selvilin.irana.model.painandgain.Food
import ir.selvilin.irana.model.painandgain.FoodUnit
import ir.selvilin.irana.mvvm.appUtils.appForceLogOut
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import ir.selvilin.irana.mvvm.util.update.AppUpdateCoordinator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

@AndroidEntryPoint
class MainActivity
    : BaseActivity(), BaseFragment.FragmentNavigation,
    BaseBottomDialogFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    private var lastMessengerUnreadCount = 0
    lateinit var profileDetails: Profile
    private var savedInstanceState: Bundle? = null
    private var videoCanClose = false
    private var searchRunnable: Runnable? = null
    private val searchHandler = Handler(Looper.getMainLooper())

    companion object {
        private var instance: MainActivity? = null

        fun getInstance(): MainActivity {
            return instance!!
        }
    }

    private fun loadApp(){
        GlobalScope.async(Dispatchers.Main) {
            val appDao = MApp.database!!.appDao
            val profileDao = MApp.database!!.profileDao

            var dbSettings: Settings? = null
            var profileDb: Profile? = null
            var appRow: List<Class<*>>? = null
            var appList: List<Any>? = null

            withContext(Dispatchers.IO) {
                dbSettings = appDao.settings
                profileDb = profileDao.profileDetails.firstOrNull()
            }

            // 🗑️ حالت ۱: اگر کل بانک اطلاعاتی کاربر خالی شده یا مخرب است → اخراج کاربر
            if (dbSettings == null || profileDb == null) {
try {
                    android.widget.Toast.makeText(
                        this@MainActivity,
                        "اطلاعات حساب شما کامل نیست، لطفاً دوباره وارد شوید.",
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                    appForceLogOut(this@MainActivity, WelcomeActivity())
                } catch (e: Exception) {
                    Log.e("ForceLogOut", "Error during force logout: ${e.message}")
                }
                return@async // ← متوقف شدن اجرای اتیس معلول برای جلوگیری از کرش سنگین
            }

            withContext(Dispatchers.IO) {
                // Load app_row
                appRow = appDao.appRow

                // 🛡️ فایروال امنیتی: جلوگیری از کرش یا مرگ using null!! اگر دیتابیس تمیز باشد یا والد وجود نداشته باشد
                appList = if (!appRow.isNullOrEmpty() && appRow!![0] != null) {
                    appDao.getAppList((appRow)!![0])
                } else {
                    emptyList<Any>()
                }
            }

            val appDetails = AppDetails(appRow, appList, dbSettings, profileDb, profileDb!!.score)
            setAppDetails(appDetails)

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
            listOf(HomeFragment.newInstance(mainViewModel.baseSettings.value!!))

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
        mainViewModel.unreadMessageCount.observe(this) { count ->
            lastMessengerUnreadCount = count ?: 0
            applyMessengerUnreadBadge(animate = lastMessengerUnreadCount > 0)
        }
    }

}
