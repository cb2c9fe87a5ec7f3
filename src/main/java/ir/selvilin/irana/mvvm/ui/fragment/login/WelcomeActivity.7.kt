/*
 * Runs a login and registration screen where the user enters a mobile number or signs in with a
 * Google account, then the view model performs the login. The activity observes the login result
 * and moves to either a registration form or a verification-code panel. Every successful login
 * starts a 45-second resend countdown and the SMS listeners. Verification codes arrive as EventBus
 * events while the activity is started, and only the first one is applied. Access groups from the
 * response are stored and offered in a spinner when there is more than one. The observer, timer
 * and event handler share the register flag, accessGroups, downTimer and the handler runnables.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.databinding.ActivityLoginMotionBinding
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.models.local.KeyValue
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerEventData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment
import ir.selvilin.irana.mvvm.util.DownTimer
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.hamsaa.persiandatepicker.Listener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Of the listener roles declared here, only the spinner's item-selected callback is wired up in
 * the code shown, and that happens in setUpRegisterView.
 */
@AndroidEntryPoint
class WelcomeActivity : BaseActivity<ActivityLoginMotionBinding>(),
    AdapterView.OnItemSelectedListener,
    Listener,
    BaseFragment.FragmentNavigation,
    AuthenticationBottomFragment.AuthenticateStatesCallBack {

    /**
     * setUpRegisterView builds the extra profile form only when this is non-null, its
     * profileFormId is not "0" and its profileShowType is 1.
     */
    var profileAdditional: ProfileAdditional? = null
    /**
     * The form definition handed to FormMakerFragment. Its data list is replaced in place by a
     * copy without file inputs, so it shrinks on the first registration view.
     */
    private var profileAdditionalFormData: FormMakerData? = null

    /**
     * Set to false when the login result is 1 (registration form) and to true when it is 2 (code
     * entry).
     */
    private var register = false
    /**
     * A new timer is created on every successful login. Reading this before the first success
     * throws, because the property is lateinit.
     */
    lateinit var downTimer: DownTimer
    /**
     * Filled from a success response whenever its group list is non-empty, and again in
     * setUpRegisterView when that list has more than one entry.
     */
    private var accessGroups: List<AccessGroups?>? = null
    /**
     * The error branch of observeLoginResponse uses this handler and both runnables, so they must
     * be assigned before any Error response is observed.
     */
    private lateinit var mHandler: Handler
    private lateinit var netMessageRunnable: Runnable
    private lateinit var messageRunnable: Runnable

    /**
     * Turns all six code digits and their underlines black, undoing the green that setSuccessCode
     * applies.
     */
    private fun setCodeNormal() {
        binding.tvCode1.setTextColor(ContextCompat.getColor(this, R.color.color_black))
        binding.tvCode2.setTextColor(ContextCompat.getColor(this, R.color.color_black))
        binding.tvCode3.setTextColor(ContextCompat.getColor(this, R.color.color_black))
        binding.tvCode4.setTextColor(ContextCompat.getColor(this, R.color.color_black))
        binding.tvCode5.setTextColor(ContextCompat.getColor(this, R.color.color_black))
        binding.tvCode6.setTextColor(ContextCompat.getColor(this, R.color.color_black))
        binding.view1.setBackgroundColor(ContextCompat.getColor(this, R.color.color_black))
        binding.view2.setBackgroundColor(ContextCompat.getColor(this, R.color.color_black))
        binding.view3.setBackgroundColor(ContextCompat.getColor(this, R.color.color_black))
        binding.view4.setBackgroundColor(ContextCompat.getColor(this, R.color.color_black))
        binding.view5.setBackgroundColor(ContextCompat.getColor(this, R.color.color_black))
        binding.view6.setBackgroundColor(ContextCompat.getColor(this, R.color.color_black))
    }

    /**
     * Colours all six code digits and their underlines green.
     */
    private fun setSuccessCode() {
        binding.tvCode1.setTextColor(ContextCompat.getColor(this, R.color.green_600))
        binding.tvCode2.setTextColor(ContextCompat.getColor(this, R.color.green_600))
        binding.tvCode3.setTextColor(ContextCompat.getColor(this, R.color.green_600))
        binding.tvCode4.setTextColor(ContextCompat.getColor(this, R.color.green_600))
        binding.tvCode5.setTextColor(ContextCompat.getColor(this, R.color.green_600))
        binding.tvCode6.setTextColor(ContextCompat.getColor(this, R.color.green_600))
        binding.view1.setBackgroundColor(ContextCompat.getColor(this, R.color.green_600))
        binding.view2.setBackgroundColor(ContextCompat.getColor(this, R.color.green_600))
        binding.view3.setBackgroundColor(ContextCompat.getColor(this, R.color.green_600))
        binding.view4.setBackgroundColor(ContextCompat.getColor(this, R.color.green_600))
        binding.view5.setBackgroundColor(ContextCompat.getColor(this, R.color.green_600))
        binding.view6.setBackgroundColor(ContextCompat.getColor(this, R.color.green_600))
    }


    /**
     * Returns true only when every one of the six digit views has text. For example, five filled
     * boxes give false.
     */
    private fun codeIsThere(): Boolean {
        return (binding.tvCode1.getText().length > 0 && binding.tvCode2.getText().length > 0
                && binding.tvCode3.getText().length > 0 && binding.tvCode4.getText().length > 0
                && binding.tvCode5.getText().length > 0 && binding.tvCode6.getText().length > 0)
    }

    /**
     * Reacts to the three Resource states of the login LiveData. Loading locks the inputs, Success
     * routes by the numeric result, and Error restores the buttons and schedules a message.
     */
    private fun observeLoginResponse() {
        viewModel.login.observe(this) { response ->
            if (response is Resource.Loading<*>) {
                // The continue button fades out while the SMS progress bar appears. Its click is
                // disabled only once the fade ends.
                binding.btnLoginContinue.animate().alpha(0f).setDuration(500L).withStartAction {
                    binding.llLoginGoogle.isClickable = false
                    binding.btnLoginContinue.visibility = View.GONE
                    binding.pbSmsWaiting.visibility = View.VISIBLE
                    binding.pbSmsWaiting.alpha = 1f
                }.withEndAction {
                    binding.btnLoginContinue.isClickable = false
                }
                // This is set outside the animation callbacks, so the Google row is blocked at
                // once even before the start action runs.
                binding.llLoginGoogle.isClickable = false
            } else if (response is Resource.Success<*>) {
                binding.llLoginGoogle.isClickable = true
                // The countdown and SMS listeners start on every success, whichever result code
                // follows.
                runTimer()
                val result: String? =
                    if (response.data != null) response.data!!.result else null
                val accessGroupsList =
                    if (response.data != null) response.data!!.accessGroups else null
                // A success must carry data with a non-null accessGroups list. Otherwise this
                // assertion throws.
                accessGroupsList!!
                // An empty list leaves the earlier accessGroups value and the stored groups
                // unchanged.
                if (accessGroupsList.isNotEmpty()) {
                    accessGroups = accessGroupsList
                    viewModel.deleteAndInsertAccessGroups(accessGroupsList)
                }
                // The result must be a numeric string. "1" opens registration and "2" opens code
                // entry; any other number only runs the timer and the group handling above.
                when (Integer.parseInt(result!!)) {
                    1 -> {// register is false
                        register = false
                        binding.rlLoginInnerFirst.animate().alpha(0f).setDuration(500)
                            .withEndAction {
                                binding.rlLoginInnerFirst.visibility = View.GONE
                                binding.rlRegister.visibility = View.VISIBLE
                                // On the Google path the edit link is relabelled and the name
                                // fields are filled from the Google profile, with null names
                                // becoming empty text.
                                if (viewModel.gmail != null) {
                                    binding.tvRegisterEditMobileNumber.text =
                                        getString(R.string.change_google_account)
                                    binding.etRegisterName.setText(viewModel.gFirstName ?: "")
                                    binding.etRegisterFamily.setText(viewModel.gLastName ?: "")
                                }
                                binding.rlRegister.animate().alpha(1f).setDuration(500)
                                    .withEndAction {
                                        // Pan mode keeps the keyboard from resizing the
                                        // registration layout while the user types.
                                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                                        // Shows the Google account when one is set, otherwise the
                                        // typed phone number.
                                        binding.tvRegisterMobileNumber.text =
                                            viewModel.gmail
                                                ?: binding.etPhoneNumberInput.text.toString()
                                        hideIcon()
                                    }
                            }
                        // This runs straight away, not after the fade, so the spinner and extra
                        // form are ready before the register view becomes visible.
                        setUpRegisterView(accessGroupsList)
                    }
                    2 -> {// register is true
                        register = true
                        // An already registered Google user goes through gmailLoginRegister. A
                        // non-null return leaves the observer early and skips the code panel.
                        if (viewModel.gmail != null) {
                            val token = getString(R.string.default_web_client_id)
                            if (viewModel.gmailLoginRegister(
                                    "",
                                    "",
                                    null,
                                    viewModel.gToken ?: "",
                                    token
                                ) != null
                            ) return@observe
                        }
                        binding.rlLoginInnerFirst.animate().alpha(0f).setDuration(500)
                            .withEndAction {
                                binding.rlLoginInnerFirst.visibility = View.GONE
                                binding.tvMobileNumber.text =
                                    binding.etPhoneNumberInput.text.toString()
                                binding.rlLoginInnerSec.visibility = View.VISIBLE
                                binding.rlLoginInnerSec.animate().alpha(1f).setDuration(500)
                                    .withEndAction {
                                        // If every digit was filled during the animations, for
                                        // example by an SMS, and no submission is running, the
                                        // code is sent without a tap.
                                        if (codeIsThere() && !viewModel.isSubmitting) {
                                            setAutomaticCodeSend()
                                        }
                                    }
                            }
                    }
                }
            } else if (response is Resource.Error<*>) {
                // After an error the continue button and Google card fade back in, and they become
                // clickable only when their animations end.
                binding.btnLoginContinue.animate().alpha(1f).setDuration(500)
                    .withEndAction {
                        binding.btnLoginContinue.isClickable = true
                        binding.pbSmsWaiting.animate().alpha(0f).setDuration(500).withEndAction {
                            binding.pbSmsWaiting.visibility = View.GONE
                            binding.btnLoginContinue.visibility = View.VISIBLE
                        }
                    }
                binding.cvBtnGoogleLogin.animate().alpha(1f).setDuration(500)
                    .withEndAction {
                        binding.llLoginGoogle.isClickable = true
                    }
                // Removing callbacks before posting means repeated server errors leave one pending
                // message, shown one second later with the text stored in viewModel.errorMsg.
                when (response.getErrorType()) {
                    ErrorType.SERVER_ERROR -> {
                        viewModel.errorMsg =
                            response.message ?: getString(R.string.send_error)
                        mHandler.removeCallbacks(messageRunnable)
                        mHandler.postDelayed(messageRunnable, 1000)
                    }
                    // Network errors post the network message runnable after one second.
                    ErrorType.NETWORK_ERROR -> {
                        mHandler.removeCallbacks(messageRunnable)
                        mHandler.postDelayed(netMessageRunnable, 1000)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Sets up the optional additional-profile form and the access-group spinner for the
     * registration view.
     */
    private fun setUpRegisterView(accessList: List<AccessGroups?>?) {
        val names: MutableList<String?> = ArrayList()
        val profileAdditional = profileAdditional
        if (profileAdditional != null) {
            if (profileAdditional.profileFormId != "0" && profileAdditional.profileShowType == 1) {
                profileAdditionalFormData?.let {
                    val inputData: MutableList<FormMakerFieldData> = ArrayList()
                    // File inputs are left out of the registration form.
                    for (fieldData in it.data) {
                        if (fieldData.inputtype != FormInputTypes.FILE.value) inputData.add(
                            fieldData
                        )
                    }
                    it.data = inputData
                    val eventData = FormMakerEventData()
                    val ignoreEls: MutableList<Int?> = ArrayList()
                    // The profile element is ignored by the form. A non-numeric id such as "abc"
                    // becomes 0.
                    ignoreEls.add(profileAdditional.profileElId.toIntOrNull() ?: 0)
                    ignoreEls.addAll(profileAdditional.ignoreElementIds)
                    eventData.ignoreEls = ignoreEls
                    // The profile element is also given an empty starting value.
                    eventData.valueEls =
                        listOf(KeyValue(profileAdditional.profileElId, ""))

                    // replace, rather than add, keeps a repeated call from stacking two forms in
                    // the container.
                    supportFragmentManager.beginTransaction().replace(
                        R.id.flAdditionalProfileCnt,
                        FormMakerFragment.newInstance(
                            eventData,
                            null,
                            it,
                            true
                        ),
                        "additionalProfileFormFragment"
                    ).commit()
                }
            }
        }
        // The spinner is offered only for two or more groups. A single group leaves names empty,
        // so the container is hidden.
        if (accessList != null && accessList.isNotEmpty()) {
            if (accessList.size > 1) {
                accessGroups = accessList
                for (group in accessList) {
                    // A null entry in the list throws here.
                    names.add(group!!.title)
                }
            }
        }
        if (names.isNotEmpty()) {
            val accessSpinnerAdapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
            accessSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.accessSpinner.adapter = accessSpinnerAdapter
            binding.accessSpinner.onItemSelectedListener = this@WelcomeActivity
        } else binding.flSpinnerContainer.visibility = View.GONE
    }

    /**
     * Accepts text of at least 11 characters that starts with "09". For example, "0912345678" has
     * 10 characters and is rejected with a dialog.
     */
    private fun validateMobileNumber(): Boolean {
        val isValid: Boolean = binding.etPhoneNumberInput.text!!.length >= 11
                && binding.etPhoneNumberInput.text!!.length != 0
                && binding.etPhoneNumberInput.text!!.startsWith("09")
        if (!isValid) {
            val res = getString(R.string.mobile_error)

            val yes = getString(R.string.yes)
            // The dialog carries only the error text and a yes button.
            showMessage(
                this,
                null,
                res,
                yes,
                null,
                null
            )
        }
        return isValid
    }


     /**
      * Saves the number in AppSchema and shared preferences and clears any earlier code before
      * logging in again, so a resend starts from empty digit boxes.
      */
     fun requestCodeMsg() {
        AppSchema.getInstance().mobile = binding.etPhoneNumberInput.text.toString()
        MSharePk.putString(this, "mobileNumber", binding.etPhoneNumberInput.text.toString())
        binding.etCode.text?.clear()
        loginUser()
    }

     fun loginUser() {
        // Schedules a RequestCode action log with the log worker before asking the view model to
        // log in.
        MApp.appUtils().initSendLogWorker(0, LogType.Action, LogPosition.RequestCode)
        viewModel.login()
    }

    /**
     * Google counterpart of loginUser, with the same log entry.
     */
    private fun gmailLoginUser() {
        MApp.appUtils().initSendLogWorker(0, LogType.Action, LogPosition.RequestCode)
        viewModel.gmailLogin()
    }

    override fun onStart() {
        super.onStart()
        // EventBus delivers events to this activity only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    // Called on the main thread when an Event is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Event) {
        val eventPosition = event.message
        val content = event.contents
        if (eventPosition == "SET_REGISTER_CODE") {
            val code: String = java.lang.String.valueOf(content)
            // Only the first code is applied. The flag is then set so later SET_REGISTER_CODE
            // events are ignored until it is reset.
            if (viewModel.isMessageReceived().getValue() == false) {
                setCode(code)
                viewModel.isMessageReceived().postValue(true)
            }
        } else if (eventPosition == "IntroEnds") {
            // The end of the intro hands control to callBack.
            callBack()
        }
    }

    /**
     * Setting up the timer that started at sending code
     */
    private fun runTimer() {
        // The SMS consent flow and the receiver are started so an incoming code can reach onEvent.
        startSmsUserConsent()
        registerSmsReceiver()
        // Each call builds a fresh timer. Its listener is attached just after start, and its first
        // tick is expected about one second later.
        downTimer = DownTimer()
        // 45 second countdown before the code can be resent
        downTimer.setTotalTime((45 * 1000).toLong())
        downTimer.setIntervalTime(1000)
        downTimer.start()
        downTimer.setTimerLiener(object : DownTimer.TimeListener {
            override fun onFinish() {
                try {
                    downTimer.cancel()
                    // When the countdown ends, the submit frame appears and the resend label
                    // becomes a clickable grey button.
                    binding.flBtnLoginSubmitCode.visibility = View.VISIBLE
                    binding.tvSmsResendWaiting.isClickable = true
                    binding.tvSmsResendWaiting.background =
                        ContextCompat.getDrawable(
                            this@WelcomeActivity,
                            R.drawable.curve_greyback_stroke
                        )
                    binding.tvSmsResendWaiting.text = getString(R.string.resend_active_code)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onInterval(remainTime: Long) {
                try {
                    // During the countdown the resend label is transparent and cannot be clicked.
                    binding.tvSmsResendWaiting.background =
                        ContextCompat.getDrawable(this@WelcomeActivity, R.drawable.transparent)
                    binding.tvSmsResendWaiting.isClickable = false
                    // Whole seconds remaining, truncated. For example, 30500 ms shows as "30".
                    val second: String = java.lang.String.valueOf(remainTime / 1000)
                    binding.tvSmsResendWaiting.text =
                        getString(R.string.resend_after) + second + " " + getString(R.string.second) + " "
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
