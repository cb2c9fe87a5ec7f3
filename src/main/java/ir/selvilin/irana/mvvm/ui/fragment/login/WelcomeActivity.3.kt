/*
 * Drives the phone-number login flow: the user enters an 11-digit mobile number, confirms it in a
 * dialog and requests an SMS code. The code is then submitted with the stored name, family,
 * optional birth date and any extra profile-form values, each sent as a plain-text request body.
 * onCreate wires click and text listeners on the data-bound layout and registers observers on
 * WelcomeViewModel for login, settings, sync and profile results. The shared profileAdditional and
 * profileAdditionalFormData fields decide whether FormMakerFragment values are checked and sent.
 * Google sign-in is set up separately by initGoogleSignInClient, which starts a sign-out and then
 * attaches the sign-in button listener.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.databinding.DataBindingUtil
import com.downloader.request.DownloadRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.databinding.ActivityLoginMotionBinding
import ir.selvilin.irana.mvvm.data.models.constants.BIRTH_DATE
import ir.selvilin.irana.mvvm.data.models.constants.FAMILY
import ir.selvilin.irana.mvvm.data.models.constants.NAME
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.showMessageDialog
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Login screen that also acts as the Persian date picker listener, the fragment navigation host
 * and the receiver of authentication bottom-sheet callbacks.
 */
@AndroidEntryPoint
class WelcomeActivity : BaseActivity(),
    AdapterView.OnItemSelectedListener, ir.hamsaa.persiandatepicker.Listener,
    BaseFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {

    /**
     * Activity-scoped ViewModel obtained through Hilt; it keeps its state across configuration
     * changes, so observers registered in onCreate get its latest values again.
     */
    private val viewModel: WelcomeViewModel by viewModels()
    private lateinit var imm: InputMethodManager
    lateinit var binding: ActivityLoginMotionBinding
    private lateinit var loadingLayout: LinearLayout
    private var launchExtras: Bundle? = null
    private var fingerPrintManager: FingerprintManagerCompat? = null
    /**
     * Passed to the date picker as its initial date; while null, the picker chooses its own
     * starting date.
     */
    private var calendar: PersianCalendar? = null
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Stays null until loaded; a tap on the privacy link while it is null shows a toast instead of
     * opening anything.
     */
    private var privacyUrl: String? = null
    /**
     * When profileShowType is 1 and form data is present, the form's values are checked on
     * register and sent with the code confirmation.
     */
    internal var profileAdditional: ProfileAdditional? = null
    private var profileAdditionalFormData: FormMakerData? = null
    /**
     * Snapshot of the form values, taken when the register button is pressed.
     */
    internal var profileAdditionalMapData: Map<String, String>? = null

    /**
     * Pending download, cancelled when the user skips straight into the app.
     */
    private var downloadImgZipReq: DownloadRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captures the launch extras before any other setup.
        launchExtras = intent.extras
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_login_motion)

        setContentView(binding.root)

        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Gives the ViewModel a localized text to use when a send fails.
        viewModel.setErrorMsg(getString(R.string.send_error))
        // The fingerprint manager is only obtained on API 23 and above; on older devices it stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            fingerPrintManager = FingerprintManagerCompat.from(this)

        // Starts the global sync, whose result is handled by observeGlobalSync.
        viewModel.globalSync()

        //request notification permission for android 13 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) getNotificationPermission()

        //observe from main viewModel
        observeLoginResponse()
        observeSetting()
        observeCodeConfirmResponse()
        observeSendAdditionalProfileForm()
        observeGetAdditionalProfileFormValues()
        observeSyncDataRes()
        observeLoginInfo()
        observeGlobalSync()
        observeProfileAdditional()
        observeGmailLoginRegistering()
        observeAthentiationStatus()

        binding.apply {
            // Clears the typed number, which also hides both status icons because the length is no
            // longer 11.
            ivWrongPhoneNumber.setOnClickListener { etPhoneNumberInput?.text?.clear() }
            ivCheckPhoneNumber.setOnClickListener { requestCodeMsg() }
            // Resend: the label shows the sending state and the message-received flag is reset
            // before loginUser runs again, so the waiting state starts over.
            tvSmsResendWaiting.setOnClickListener {
                tvSmsResendWaiting.text = getString(R.string.sending)
                viewModel.isMessageReceived().postValue(false)
                loginUser()
            }
            etPhoneNumberInput.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    // The check runs only when the text is exactly 11 characters; typing the 11th
                    // digit triggers it, while 10 or 12 characters hide both icons.
                    if (charSequence != null && charSequence.length == 11) {
                        imm.hideSoftInputFromWindow(binding.clContainerLogin.windowToken, 0)
                        if (validateMobileNumber()) {
                            imm.hideSoftInputFromWindow(binding.clContainerLogin.windowToken, 0)
                            // Asks the user to confirm the number; confirming requests the code,
                            // and choosing edit does nothing, so the number stays in the field for
                            // changes.
                            showMessageDialog(
                                this@WelcomeActivity,
                                "",
                                getString(R.string.mobile_is_right_question_p1) + " " + charSequence + " " + getString(
                                    R.string.mobile_is_right_question_p2
                                ),
                                getString(R.string.confirm),
                                getString(R.string.edit),
                                {
                                    ivWrongPhoneNumber.visibility = View.GONE
                                    ivCheckPhoneNumber.visibility = View.VISIBLE
                                    requestCodeMsg()
                                },
                                {}
                            )
                        } else {
                            // An invalid 11-digit number shows the wrong icon, and tapping that
                            // icon clears the input.
                            ivWrongPhoneNumber.visibility = View.VISIBLE
                            ivCheckPhoneNumber.visibility = View.GONE
                        }
                    } else {
                        ivWrongPhoneNumber.visibility = View.GONE
                        ivCheckPhoneNumber.visibility = View.GONE
                    }
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {}
            })
            // The birth date row is shown and made clickable only when the package name contains
            // this substring.
            if (packageName.contains("painandgain")) {
                llBirthDateCnt.visibility = View.VISIBLE
                llBirthDateCnt.setOnClickListener {
                    // The picker is limited to Persian calendar years 1300 through 1400 and
                    // reports the chosen date to this activity as its Listener.
                    val picker: ir.hamsaa.persiandatepicker.PersianDatePickerDialog =
                        ir.hamsaa.persiandatepicker.PersianDatePickerDialog(this@WelcomeActivity)
                            .setInitDate(calendar, true)
                            .setTodayButtonVisible(true)
                            .setShowInBottomSheet(true)
                            .setMinYear(1300)
                            .setMaxYear(1400)
                            .setListener(this@WelcomeActivity)
                    picker.show()
                }
            }

            // Going back to edit the number stops the timer and resets the received flag. The code
            // section then fades out over 500 ms, the code fields are cleared, and the number
            // section fades back in.
            tvEditMobileNumber.setOnClickListener {
                destroyTimer()
                viewModel.isMessageReceived().postValue(false)
                // Nothing happens unless the code section is currently shown.
                if (rlLoginInnerSec.visibility == View.VISIBLE) {
                    rlLoginInnerSec.animate().alpha(0f).setDuration(500).withEndAction {
                        etCode.text?.clear()
                        codeFieldsClear()
                        rlLoginInnerSec.visibility = View.GONE
                        rlLoginInnerFirst.visibility = View.VISIBLE
                        // The start action restores the continue button before the fade-in runs,
                        // so the button is visible and clickable during the animation.
                        rlLoginInnerFirst.animate().alpha(1f).setDuration(500).withStartAction {
                            flLoginContinue.visibility = View.VISIBLE
                            btnLoginContinue.visibility = View.VISIBLE
                            btnLoginContinue.alpha = 1f
                            btnLoginContinue.isClickable = true
                            pbSmsWaiting.visibility = View.GONE
                            setStyles()
                        }
                    }
                }
            }

            // Cancels any pending download before leaving for the intro.
            btnSkipToApp.setOnClickListener {
                downloadImgZipReq?.cancel()
                startIntro()
            }

            btnSkipToApp.setOnClickListener {
                downloadImgZipReq?.cancel()
                startIntro()
            }

            // The code is requested only after the number passes validation.
            btnLoginContinue.setOnClickListener {
                if (validateMobileNumber()) {
                    imm.hideSoftInputFromWindow(binding.clContainerLogin.windowToken, 0)
                    requestCodeMsg()
                }
            }

            // Disables the edit-number link, then blocks registration when the profile form is in
            // use (type 1) and returns no values.
            btnRegisterContinue.setOnClickListener {
                tvRegisterEditMobileNumber.isClickable = false
                var valid = true
                if (profileAdditional != null && profileAdditionalFormData != null && profileAdditional!!.profileShowType == 1) {
                    profileAdditionalMapData = FormMakerFragment.getMapValues()
                    valid = FormMakerFragment.getMapValues().isNotEmpty()
                }
                if (valid) {

                    imm.hideSoftInputFromWindow(binding.clContainerLogin.windowToken, 0)
                    registerValidate()


                }
            }
            //register confirm button
            btnLoginSubmitCode.setOnClickListener {
                // Ignores taps while a confirmation is already being submitted, so the code is not
                // sent twice.
                if (viewModel.isSubmitting()) return@setOnClickListener
                imm.hideSoftInputFromWindow(binding.clContainerLogin.windowToken, 0)
                if (codeIsThere()) {
                    loadingLayout.visibility = View.VISIBLE

                    // The non-null assertion requires the code field to have text; the value is
                    // trimmed before sending.
                    val code = RequestBody.create(
                        MediaType.parse("text/plain"),
                        etCode.text?.toString()?.trim()!!
                    )

                    // Name and family come from shared preferences with an empty default, so empty
                    // values are still sent as parts.
                    val firstName = RequestBody.create(
                        MediaType.parse("text/plain"),
                        MSharePk.getString(this@WelcomeActivity, NAME, "")!!
                    )

                    val lastName = RequestBody.create(
                        MediaType.parse("text/plain"),
                        MSharePk.getString(this@WelcomeActivity, FAMILY, "")!!
                    )

                    // The birth date part is added only when a non-empty value is stored;
                    // otherwise null is passed to the ViewModel.
                    var birthDate: RequestBody? = null
                    val temp = MSharePk.getString(this@WelcomeActivity, BIRTH_DATE, "")
                    if (!temp.isNullOrEmpty()) {
                        birthDate = RequestBody.create(
                            MediaType.parse("text/plain"),
                            temp
                        )
                    }

                    // Each form entry becomes its own text part under the field's key; for
                    // example, a map with two keys yields two extra parts.
                    val additionalData = mutableMapOf<String, RequestBody>()
                    if (profileAdditionalFormData != null && profileAdditional != null) {
                        if (profileAdditional!!.profileShowType == 1) {
                            val map =
                                FormMakerFragment.getMapValues()
                            if (map != null) {
                                for ((key, value) in map) {
                                    val requestBody =
                                        RequestBody.create(
                                            MediaType.parse("text/plain"), value.toString()
                                        )
                                    additionalData[key] = requestBody
                                }
                            }
                        }
                    }
                    // All parts are handed to the ViewModel, whose result is handled by
                    // observeCodeConfirmResponse.
                    viewModel.confirmLoginCode(code, firstName, lastName, birthDate, additionalData)
                }
            }

            etCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                // Any edit to the code resets the code fields to their normal style.
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    setCodeNormal()
                }

                override fun afterTextChanged(editable: Editable?) {}
            })

            // Tapping the code boxes moves focus to the code input and toggles the soft keyboard
            // so the user can type into it.
            llCodeView.setOnClickListener {
                setCodeNormal()
                etCode.requestFocus()
                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.toggleSoftInputFromWindow(etCode.applicationWindowToken, InputMethodManager.SHOW_IMPLICIT, 1)
            }

            tvPrivacyPolicy?.setOnClickListener {
                privacyUrl?.let { privacyUrl ->
                    try {
                        var url = privacyUrl
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "https://$url"
                        val openURL =
                            Intent(Intent.ACTION_VIEW)
                        openURL.data = Uri.parse(url)
                        startActivity(openURL)
                    } catch (e: Exception) {
                        Toast.makeText(
                            this@WelcomeActivity,
                            "مرورگری برای باز کردن لینک پیدا نشد",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } ?: run {
                    //show toast link is not ready
                    Toast.makeText(
                        this@WelcomeActivity,
                        "لینک هنوز بارگذاری نشده است",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }
        // Assigned at the end of onCreate; the submit listener uses it only on a later tap, after
        // this assignment has run.
        loadingLayout = findViewById(R.id.ll_loading_confirm)
    }

    /**
     * Requests the notification permission on API 33 and above using request code 5214; any
     * exception from the request is swallowed.
     */
    private fun getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    5214
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Shows the Google button and starts observing sign-in status, then builds options that ask
     * for an ID token for the web client id and for the user's email.
     */
    private fun initGoogleSignInClient() {
        binding.cvBtnGoogleLogin.visibility = View.VISIBLE
        observeGoogleSingInStatus()
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // Starts a sign-out of any cached account, then attaches the sign-out observer and
        // prepares the button.
        googleSignOut()
        observeGoogleSignOut()
        prepareSignInButton()
    }

    /**
     * Returns early while a sign-out is already Loading, so repeated calls do not stack. Otherwise
     * it sets Loading and reports Success or an Error of type SERVER_ERROR when the task
     * completes.
     */
    fun googleSignOut() {
        if (viewModel.googleSignOutCompleted.value is Resource.Loading) return
        viewModel.setGoogleSignOutStatus(Resource.Loading())
        mGoogleSignInClient.signOut().addOnCompleteListener { task ->
            if (task.isComplete || task.isSuccessful) {
                viewModel.setGoogleSignOutStatus(Resource.Success())
            } else {
                viewModel.setGoogleSignOutStatus(Resource.Error("", null, ErrorType.SERVER_ERROR))
            }
        }
    }

    /**
     * A tap starts Google sign-in only when there is a network connection; otherwise a white-text
     * warning toast appears over the login container.
     */
    fun prepareSignInButton() {
        binding.apply {
            llLoginGoogle.setOnClickListener {
                if (viewModel.hasInternetConnection())
                    googleSignIn()
                else
                    CustomToastBuilder.Builder()
                        .setParentView(clContainerLogin)
                        .setToastState(CustomToastBuilder.ToastState.WARNING)
                        .setTextColor(ContextCompat.getColor(this@WelcomeActivity, R.color.white))
                        .setIconCustomTint(R.color.white)
                        .setText(getString(R.string.network_error))
                        .show(this@WelcomeActivity)
            }
        }
    }
}
