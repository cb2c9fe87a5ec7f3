/*
 * Shows the profile screen of the drawer: the user's name, score and picture, plus entries for
 * editing the profile, choosing an access group, call history, the video-call icon toggle,
 * security settings and sign-out. The view model loads the profile, access groups and
 * authentication status into LiveData that the observers here render. The shared settings LiveData
 * in mainViewModel carries the video-call toggle, and every change to it is written back through
 * upsertProfileSettings. EventBus carries navigation requests out and profile reload events in;
 * the fragment is subscribed only between onStart and onStop.
 */
package ir.selvilin.irana.view.fragment.content.drawer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.controller.utils.setSelectedAccess
import ir.selvilin.irana.databinding.LayoutNewProfileBinding
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.enums.painandgain.Gender
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.appUtils.SessionRevokedHelper
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.repository.profile.ProfileRepository
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.login.WelcomeActivity
import ir.selvilin.irana.mvvm.ui.fragment.profile.ProfileViewModel
import ir.selvilin.irana.mvvm.util.Reformating
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.PrivacyFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileFragment : BaseFragment(), AuthenticationBottomFragment.AuthenticateStatesCallBack, BaseFragment.CustomLifeCycles {

    lateinit var viewModel: ProfileViewModel
    lateinit var binding: LayoutNewProfileBinding
    private var imageFile: File? = null
    private var prevAccess: Int = 0
    private var picUrl = "pic"
    private var fromUser: Boolean = false

    private var gender: Gender = Gender.MALE
    private var maleAccessId = 1148
    private var femaleAccessId = 1149
    private var lastChosenLockType: LockedTimeType = LockedTimeType.Instant

    companion object {
        /**
         * Held statically and set only by newInstance, so newInstance must run before the view is
         * created; otherwise initUI and onResume throw on the uninitialised property.
         */
        lateinit var profile: Profile
        fun newInstance(profileDetails: Profile): ProfileFragment {
            val bundle = Bundle()
            profile = profileDetails
            val fragment = ProfileFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Calls the factory directly, so every view creation gets a new ProfileViewModel whose
        // repository wraps MApp.database, which must already be non-null.
        viewModel = BaseViewModelFactory(MApp.applicationContext(), ProfileRepository(MApp.database!!)).create(ProfileViewModel::class.java)
        binding = LayoutNewProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Queues an Action log entry for the Profile position each time the view is created.
        MApp.appUtils().initSendLogWorker(0, LogType.Action, LogPosition.Profile)
        initUI()
        observeProfile()
        observeSelectedAccessGroup()
        observeProfileSettings()
        observeAuthenticationStatus()
        // Tapping the security row only requests the authentication status;
        // observeAuthenticationStatus decides whether to ask for authentication first.
        binding.llAuthenticateContainer.setOnClickListener {
            viewModel.getAuthenticationStatus()
        }
    }

    private fun observeAuthenticationStatus() {
        viewModel.authenticationStatus.observe(viewLifecycleOwner) {
            // Null or empty data, a locked state and a parse failure are the only branches; every
            // path except a locked state opens the settings directly.
            if (it?.valueData?.isEmpty() == false) {
                try {
                    val authenticationLockData = Gson().fromJson(it.valueData, AuthenticationLockData::class.java)
                    if (authenticationLockData.isLocked) {
                        // The bottom sheet reports back through this fragment's callback, so a
                        // successful check arrives at authenticateSuccess and opens the settings
                        // there.
                        val bottomSheetAuthenticationFragment = AuthenticationBottomFragment(authenticationLockData, this, true)
                        bottomSheetAuthenticationFragment.show(childFragmentManager, "")
                    } else openSecuritySettings()
                } catch (_: Exception) {
                    openSecuritySettings()
                }
            } else {
                openSecuritySettings()
            }
        }
    }

    private fun openSecuritySettings() {
        MApp.appUtils().setHeaderTitle(getString(R.string.show_authentication_setting))
        // Adds a history tile with the same title as the header, so the page history stays in step
        // with the pushed PrivacyFragment.
        MApp.dataParser.pageHistory!!.add(createTileForHistory(getString(R.string.show_authentication_setting)))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(PrivacyFragment())
    }

    private fun initUI() {
        binding.apply {
            val profileSetting = mainViewModel.baseProfileSettings.value
            // Dims call history only when the saved icon setting is off and the extra settings
            // report no video call; disableVideoCallConnectivity below then hides the row in that
            // case anyway.
            if (profileSetting != null && !profileSetting.showVideoCallIcon) {
                val videoCallVisibility = mainViewModel.settingsExtraData
                if (videoCallVisibility != null) {
                    if (!videoCallVisibility.videoCall) {
                        enableCallHistory(false)
                    }
                }
            }
            // Applied only when settingsExtraData and its videoCall value are present; with
            // neither, the rows keep their layout visibility.
            mainViewModel.settingsExtraData?.videoCall?.let { disableVideoCallConnectivity(it) }
            val baseSetting = mainViewModel.baseSettings.value
            // Runs after the video-call step, so a hidden message icon overrides it: videoCall
            // true with showMessageIcon false still ends with history hidden.
            if (baseSetting?.showMessageIcon == false) {
                lineHistory.visibility = View.GONE
                llHistoryBtnContainer.visibility = View.GONE
            }

            // baseSettings must hold a value here, since the non-null assertion throws otherwise;
            // the toggle row appears only when both message icon and video call are enabled.
            if (mainViewModel.baseSettings.value!!.showMessageIcon && mainViewModel.settingsExtraData?.videoCall == true) {
                llShowVideoCallBtnContainer.visibility = View.VISIBLE
                lineSecurity.visibility = View.VISIBLE
                swShowVideoCallSetting.isChecked = mainViewModel.baseProfileSettings.value!!.showVideoCallIcon
                swShowVideoCallSetting.setOnCheckedChangeListener { _, isChecked ->
                    mainViewModel.baseProfileSettings.value?.also { profileSetting ->
                        profileSetting.showVideoCallIcon = isChecked
                        mainViewModel.baseProfileSettings.postValue(profileSetting)
                    }
                }
                llShowVideoCallBtnContainer.setOnClickListener {
                    videoCallSettingClick()
                }
            } else {
                llShowVideoCallBtnContainer.visibility = View.GONE
                lineSecurity.visibility = View.GONE
            }

            llEditBtnContainer.setOnClickListener {
                EventBus.getDefault().post(PushEvent("EditProfile"))
            }
            llSignOutContainer.setOnClickListener {
                logout()
            }

            llGroupBtnContainer.setOnClickListener {
                EventBus.getDefault().post(Event("GROUP_PROFILE", ""))
            }

            llHistoryBtnContainer.setOnClickListener {
                EventBus.getDefault().post(Event("CALL_HISTORY_PROFILE", ""))
            }
            // The literal "pic" acts as the no-picture marker; a null pic maps to it so the check
            // below skips loading.
            picUrl = profile.pic ?: "pic"

            if (picUrl != "pic" && !picUrl.isNullOrEmpty()) {
                imvProfilePic.loadImage(
                    context = requireActivity(),
                    resource = MApp.appUtils().createPicProfileRand(picUrl),
                    completableAction = { imvProfileAvatar?.visibility = View.GONE }
                )
            }
        }
    }

    /**
     * Despite the name, true shows the history row, the toggle row and the separator, and false
     * hides all three.
     */
    private fun disableVideoCallConnectivity(videoCall: Boolean) {
        binding.apply {
            if (videoCall) {
                llHistoryBtnContainer.visibility = View.VISIBLE
                llShowVideoCallBtnContainer.visibility = View.VISIBLE
                lineSecurity.visibility = View.VISIBLE
            } else if (videoCall == false) {
                llHistoryBtnContainer.visibility = View.GONE
                llShowVideoCallBtnContainer.visibility = View.GONE
                lineSecurity.visibility = View.GONE
            }
        }
    }

    private fun videoCallSettingClick() {
        val data = mainViewModel.baseProfileSettings.value
        if (data != null) {
            // Flips the value and syncs the switch; the switch's own listener then sees the same
            // value and posts the object again.
            data.showVideoCallIcon = !data.showVideoCallIcon
            binding.swShowVideoCallSetting.isChecked = data.showVideoCallIcon
            mainViewModel.baseProfileSettings.postValue(data)
        }
    }

    /**
     * Fades the history row to full or 30% opacity over 200 ms; clickability changes only when the
     * animation ends, so the row keeps its old state during the fade.
     */
    private fun enableCallHistory(isEnable: Boolean) {
        binding.apply {
            if (isEnable) {
                llHistoryBtnContainer.animate().alpha(1f).apply {
                    duration = 200
                    withEndAction {
                        llHistoryBtnContainer.apply {
                            isClickable = true
                            isFocusable = true
                        }
                    }
                }
            } else {
                llHistoryBtnContainer.animate().alpha(0.3f).apply {
                    duration = 200
                    withEndAction {
                        llHistoryBtnContainer.apply {
                            isClickable = false
                            isFocusable = false
                        }
                    }
                }
            }
        }
    }

    private fun observeProfileSettings() {
        // Every non-null emission is saved through upsertProfileSettings, including the one
        // delivered when observation starts.
        mainViewModel.baseProfileSettings.observe(viewLifecycleOwner) { data ->
            if (data != null) {
                // The history dimming follows the toggle only when video calls are available;
                // otherwise the row keeps what initUI gave it.
                if (mainViewModel.settingsExtraData?.videoCall == true)
                    enableCallHistory(data.showVideoCallIcon)
                viewModel.upsertProfileSettings(data)
            }
        }
    }

    private fun observeSelectedAccessGroup() {
        // The request is sent before observing, so the first emission delivered after it carries
        // the selected group.
        viewModel.getSelectedAccessGroup()
        viewModel.accessGroup.observe(viewLifecycleOwner, { groups ->
            // The group shown now is the one restored if a switch to another group fails.
            groups?.let { prevAccess = it.accessId }
            if (groups != null && (groups.title.isNotEmpty() || groups.title != "")) {
                // Shows the group title in brackets after the group label, e.g. a group titled
                // "Sales" gives "<label> (Sales)".
                binding.txtGroup.text = "${getString(R.string.profile_group)} (${groups.title})"
            }

            // Requested from inside the group observer, so the group list is fetched again on each
            // access-group emission.
            viewModel.getAccessGroups()
            viewModel.accessGroupsList.observe(viewLifecycleOwner) {
                it?.let { groupList ->
                    if (groupList.isEmpty())
                        // The group row is hidden only for an empty list; a null list leaves it as
                        // it is.
                        binding.llGroupBtnContainer.visibility = View.GONE
                }
            }

        })
    }

    private fun observeProfile() {
        viewModel.getProfile()
        viewModel.profile.observe(viewLifecycleOwner) {
            binding.apply {
                // score must be non-null, since the assertion throws otherwise; the display name
                // is first and last name joined by a space.
                tvProfileScore.text = Reformating.convertScore(it.score!!.toLong())
                tvProfileDisplayName.text = "${it.fname} ${it.lname}"
            }
        }
    }

    override fun onCustomResume(savedInstanceState: Bundle?) {
        // Refreshes the selected group when the base class reports a resume, so a change made in
        // the group screen shows on return.
        viewModel.getSelectedAccessGroup()
    }

    override fun onCustomCreate() {
    }

    override fun onCustomPause() {
    }

    override fun onResume() {
        // Re-reads the shared profile's pic on every resume, loading whatever that object holds at
        // the time.
        picUrl = profile.pic ?: "pic"
        if (picUrl != "pic" && !picUrl.isNullOrEmpty()) {
            binding.imvProfilePic.loadImage(
                context = requireActivity(),
                resource = MApp.appUtils().createPicProfileRand(picUrl),
                completableAction = { binding.imvProfileAvatar?.visibility = View.GONE }
            )
        }

        // The picture load is issued before the superclass resume runs.
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadAppEvent(loadAppEvent: LoadAppEvent) {
        val message = loadAppEvent.message
        val contents = loadAppEvent.contents
        // Loads name and picture from a JSON Profile in the event contents; the static profile is
        // not updated here.
        if (message == "initProfileDetails")
            loadProfileImage(Gson().fromJson(contents, Profile::class.java))
        else if (message == "INIT_PROFILE_ACCESS_LIST") {

            //restore prev access
            setSelectedAccess(prevAccess)
            val handler = Handler()
            handler.postDelayed({
            }, 200)

        }
    }

    private fun loadProfileImage(profileObj: Profile?) {
        if (profileObj != null) {
            binding.tvProfileDisplayName.text = "${profileObj.fname} ${profileObj.lname}"
            // Only a missing or empty pic skips loading; unlike initUI, the "pic" marker is not
            // checked here.
            if (!profileObj.pic.isNullOrEmpty())
                binding.imvProfilePic.loadImage(
                    context = requireActivity(),
                    resource = MApp.appUtils().createPicProfileRand(profileObj.pic!!),
                    completableAction = { binding.imvProfileAvatar?.visibility = View.GONE }
                )
        }
    }

    override fun onStart() {
        super.onStart()

        // Registration here pairs with unregistering in onStop, so loadAppEvent receives events
        // only while the fragment is started.
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(PushEvent("HIDE_MAIN_ACTION_BAR"))
        EventBus.getDefault().post(PushEvent("HIDE_CHAT_ACTION_BAR"))
    }

    override fun onStop() {
        super.onStop()

        // Looks one entry back in the navigation stack: if it is the chat message screen, the chat
        // action bar returns, otherwise the main one.
        if (mainViewModel.fragNavController?.findPrevFragmentName(1)?.contains("MChatMessageFragment") == true) {
            EventBus.getDefault().post(PushEvent("SHOW_CHAT_ACTION_BAR"))
        } else {
            EventBus.getDefault().post(PushEvent("SHOW_MAIN_ACTION_BAR"))
        }

        EventBus.getDefault().unregister(this)
    }

    private fun logout() {
        // Asks for confirmation first; only the positive button's action below runs the sign-out.
        showMessage(requireActivity(),
                null,
                getString(R.string.exit_from_account_question),
                getString(R.string.ok),
                getString(R.string.no),
                {
                    // The server-side logout runs first, and local data is wiped only inside its
                    // completion block.
                    SessionRevokedHelper.logoutOnServerThenLocal(requireActivity()) {
                        GlobalScope.launch(Dispatchers.Main) {
                            // Both Room databases are cleared on the IO dispatcher; the coroutine
                            // waits for that before clearing preferences on the main thread.
                            withContext(Dispatchers.IO) {
                                MApp.database!!.clearAllTables()
                                MApp.pgDatabase!!.clearAllTables()
                            }
                            MSharePk.clearAll(requireActivity())
                            // Resets the page id to "0" before the activity is finished and the
                            // welcome screen is started.
                            mainViewModel.pageId = "0"

                            requireActivity().finish()
                            requireActivity().startActivity(Intent(activity, WelcomeActivity::class.java))
                        }
                    }
                })

    }

    /**
     * Reached from the authentication bottom sheet after a locked state is unlocked, giving the
     * same result as an unlocked status.
     */
    override fun authenticateSuccess() {
        openSecuritySettings()
    }
}
