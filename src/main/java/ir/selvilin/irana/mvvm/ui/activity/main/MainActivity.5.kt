package ir.selvilin.irana.mvvm.ui.activity.main

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.BaseBottomDialogFragment
import ir.selvilin.irana.databinding.ActivityMainBinding
import ir.selvilin.irana.model.AppDetails
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.StatusBarUtil
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.network.VpnUtils
import ir.selvilin.irana.mvvm.util.update.AppUpdateCoordinator

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), BaseFragment.FragmentNavigation,
    BaseBottomDialogFragment.FragmentNavigation,
    AuthenticationBottomFragment.AuthenticateStatesCallBack {

    lateinit var binding: ActivityMainBinding

    val mainViewModel: MainViewModel by viewModels()
    lateinit var appDetails: AppDetails
    private var settings: Settings? = null
    private var toolBarColor: String? = null
    private var lastMessengerUnreadCount = 0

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
        mainViewModel.profileData_2.observe(this) { profile ->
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
        mainViewModel.setServerDeviceId(serverDeviceId)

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
            showUpdateDialog = mainViewModel.showUpdateDialog,
            onDialogConsumed = { mainViewModel.showUpdateDialog = false }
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

    companion object {
        private var instance: MainActivity? = null

        @JvmStatic
        fun getInstance(): MainActivity {
            // Throws NullPointerException when no instance is stored.
            return instance!!
        }
    }
}
