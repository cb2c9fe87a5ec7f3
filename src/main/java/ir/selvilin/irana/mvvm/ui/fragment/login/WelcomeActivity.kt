/*
 * Runs the welcome and login screen and keeps the screen's state in fields. A Google sign-in
 * result comes back through an activity-result launcher: on success the sign-in task goes to
 * WelcomeViewModel, and on failure the view model gets an error status and a warning toast
 * appears. When the main MotionLayout transition completes, checkLanguages observes the view
 * model's language and group list. Depending on its size, it fades in either the language chooser
 * or the first login panel. Error dialogs are built in advance as Runnables around showMessage, so
 * they can be posted on the Handler fields or run directly.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.View.VISIBLE
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.downloader.request.DownloadRequest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.controller.utils.painandgain.painCheckBmi
import ir.selvilin.irana.controller.utils.painandgain.painInsertPainProfile
import ir.selvilin.irana.databinding.ActivityLoginMotionBinding
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.AppVersionEntity
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.LoginInfo
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.painandgain.DataType
import ir.selvilin.irana.model.painandgain.PainApiData
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.appUtils.versionCode
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.constants.BIRTH_DATE
import ir.selvilin.irana.mvvm.data.models.constants.FAMILY
import ir.selvilin.irana.mvvm.data.models.constants.NAME
import ir.selvilin.irana.mvvm.data.models.constants.REMAIN
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.settings.SettingsExtraData
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows
import ir.selvilin.irana.mvvm.data.models.local.KeyValue
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerEventData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.SuspensionActivity
import ir.selvilin.irana.mvvm.ui.activity.UpdateActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.BaseActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.DownTimer
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import ir.selvilin.irana.mvvm.util.showMessageDialog
import ir.selvilin.irana.mvvm.util.update.AppUpdateCoordinator
import ir.selvilin.irana.mvvm.util.zip.IZipCallback
import ir.selvilin.irana.mvvm.util.zip.ZipManager
import ir.selvilin.irana.view.fragment.authentication.IntroFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Hilt makes this activity an injection point, which lets the viewModels() delegates below get
 * Hilt-provided view models.
 */
@AndroidEntryPoint(BaseActivity::class)
class WelcomeActivity : Hilt_WelcomeActivity(),
    AdapterView.OnItemSelectedListener, Listener, BaseFragment.FragmentNavigation,
    AuthenticationBottomFragment.AuthenticateStatesCallBack {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * normally the main thread, so Runnables posted through it run on the UI thread.
     */
    private var mHandler: Handler = Handler()
    private var fingerHandler: Handler = Handler()
    private var doubleBackToExitPressedOnce: Boolean = false

    lateinit var binding: ActivityLoginMotionBinding
    internal val viewModel: WelcomeViewModel by viewModels()
    private val formViewModel: FormMakerViewModel by viewModels()
    private var calendar: PersianCalendar = PersianCalendar()
    private var accessGroups: List<AccessGroups> = emptyList()
    private var wakeLock: PowerManager.WakeLock? = null
    private var fileName: String = ""
    private var once: Boolean = false
    internal var zipImageDownloadingStatus: String = "complete"
    internal var zipDownloadCompleted: Boolean = false
    var downTimer: DownTimer = DownTimer()
    private var radioItems: HashMap<Int, View> = HashMap()
    private var isSuspended: Boolean = false
    private var isLogin: Boolean = false
    private var register: Boolean = false
    private var barColor: String? = null
    private var birthDate: String? = null
    private lateinit var imm: InputMethodManager
    private var downloadImgZipReq: DownloadRequest? = null
    private var downloadSyncZipReq: DownloadRequest? = null
    private var imageDownloadRetry: Int = 0
    private var settingGetRetry: Int = 0
    private var apiSuccess: Boolean = false
    private var apiFail: Boolean = false
    private var launchExtras: Bundle? = null
    internal var forceLocal: Boolean = true
    private var passCode: String = ""
    var fingerPrintManager: FingerprintManagerCompat? = null
    private var profile: Profile = Profile()
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private var privacyUrl: String? = null
    private val SMS_CONSENT_REQUEST = 200
    private var smsBroadcastReceiver: BroadcastReceiver? = null
    private var profileAdditionalFormData: FormMakerData? = null
    internal var profileAdditional: ProfileAdditional? = null
    internal var profileAdditionalMapData: MutableMap<String, String> = HashMap()
    private var profileAdditionalId: Int? = 0
    private var splashDuration: Int = 0
    private var videoComplete: Boolean = false
    var videoId: Int = 0

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, and a property
     * initializer runs during construction, which meets that rule.
     */
    private val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val intent = result.data
        // The returned Task is built from the result intent and is already complete, so
        // isSuccessful can be read at once without waiting for a listener.
        val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
        // The Google button is shown again and its spinner hidden before branching, so the screen
        // recovers from the wait whether sign-in succeeded or failed.
        binding.llLoginGoogle.visibility = View.VISIBLE
        binding.pbGoogleLoginWaiting.visibility = View.GONE
        if (task.isSuccessful) {
            // A second Task is built from the same intent, and the view model receives that Task
            // rather than an unwrapped account.
            val account = GoogleSignIn.getSignedInAccountFromIntent(intent)
            viewModel.handleSignInResult(account)
        } else {
            // Status code 10 is a developer/configuration error rather than a connection problem
            val message = getString(
                if ((task.exception is ApiException) && ((task.exception as ApiException).statusCode == 10)
                ) R.string.auth_error_unknown
                else R.string.connection_error
            )
            // Every failure is recorded as SERVER_ERROR with an empty message, even when the toast
            // text says it was a connection problem.
            viewModel.setGoogleSignInStatus(Resource.Error("", errorType = ErrorType.SERVER_ERROR))
            // The toast attaches to clContainerLogin and tints both its text and icon white over
            // the warning style.
            CustomToastBuilder.Builder()
                .setParentView(binding.clContainerLogin)
                .setToastState(CustomToastBuilder.ToastState.WARNING)
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setIconCustomTint(R.color.white)
                .setText(message)
                .show(this)
        }
    }

    /**
     * Of the four callbacks, only completion does anything here; the other three are intentionally
     * empty.
     */
    val mainMotionTransitionListener: MotionLayout.TransitionListener =
        object : MotionLayout.TransitionListener {

            // This runs for every completed transition, so each completion calls checkLanguages
            // again and adds one more observer tied to this activity's lifecycle.
            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {
                // Only reaching the end state swaps the splash container for the content;
                // completing at any other state leaves both views as they are.
                if (p0 != null && p1 == p0.endState) {
                    binding.llcSplashContainer.visibility = View.INVISIBLE
                    binding.clContent.visibility = View.VISIBLE
                }
                checkLanguages()
            }

            override fun onTransitionChange(p0: MotionLayout?, p1: Int, p2: Int, p3: Float) {
            }

            override fun onTransitionStarted(p0: MotionLayout?, p1: Int, p2: Int) {
            }

            override fun onTransitionTrigger(
                p0: MotionLayout?,
                p1: Int,
                p2: Boolean,
                p3: Float
            ) {
            }
        }

    /**
     * All four callbacks are empty, so attaching this listener has no effect on the logo
     * animation.
     */
    val logoMotionTransitionListner: MotionLayout.TransitionListener =
        object : MotionLayout.TransitionListener {

            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {
            }

            override fun onTransitionChange(p0: MotionLayout?, p1: Int, p2: Int, p3: Float) {
            }

            override fun onTransitionStarted(p0: MotionLayout?, p1: Int, p2: Int) {
            }

            override fun onTransitionTrigger(
                p0: MotionLayout?,
                p1: Int,
                p2: Boolean,
                p3: Float
            ) {
            }
        }

    /**
     * Both dialog buttons get empty callbacks, so pressing either one only closes the dialog and
     * does not retry anything.
     */
    private var netMessageRunnable: Runnable = Runnable {
        showMessage(
            this@WelcomeActivity,
            null,
            getString(R.string.internet_error),
            getString(R.string.try_again),
            getString(R.string.diconfirm),
            { },
            { },
        )
    }

    /**
     * This shows the same internet-error dialog as netMessageRunnable, with the same texts and
     * empty callbacks.
     */
    private var internetConnectionMessageRunnable: Runnable = Runnable {
        showMessage(
            this@WelcomeActivity,
            null,
            getString(R.string.internet_error),
            getString(R.string.try_again),
            getString(R.string.diconfirm),
            { },
            { },
        )
    }

    /**
     * Inside a Runnable lambda, a bare this refers to WelcomeActivity, because Kotlin lambdas have
     * no receiver of their own; it is the same context as this@WelcomeActivity.
     */
    private var settingFailureRunnable: Runnable = Runnable {
        showMessage(
            this,
            null,
            getString(R.string.failed_receive_data),
            getString(R.string.try_again),
            getString(R.string.diconfirm),
            { },
            { },
        )
    }

    /**
     * This shows the same failed-to-receive-data dialog as settingFailureRunnable.
     */
    private var additionalProfileFailureRunnable: Runnable = Runnable {
        showMessage(
            this,
            null,
            getString(R.string.failed_receive_data),
            getString(R.string.try_again),
            getString(R.string.diconfirm),
            { },
            { },
        )
    }

    /**
     * Null is passed where the other dialogs pass the diconfirm label, so this dialog gets no text
     * for that button.
     */
    private var sendAdditionalProfileFormFailureRunnable: Runnable = Runnable {
        showMessage(
            this@WelcomeActivity,
            null,
            getString(R.string.submit_failed),
            getString(R.string.try_again),
            null,
            { },
            { },
        )
    }

    /**
     * This shows the same submit-failed dialog as sendAdditionalProfileFormFailureRunnable.
     */
    private var getAdditionalProfileFormValuesFailureRunnable: Runnable = Runnable {
        showMessage(
            this@WelcomeActivity,
            null,
            getString(R.string.submit_failed),
            getString(R.string.try_again),
            null,
            { },
            { },
        )
    }

    /**
     * viewModel.errorMsg is read when the Runnable runs, not when it is created, so the dialog
     * shows whatever message the view model holds at that moment.
     */
    private var messageRunnable: Runnable = Runnable {
        showMessage(
            this@WelcomeActivity,
            null,
            viewModel.errorMsg,
            getString(R.string.try_again),
            getString(R.string.diconfirm),
            { },
            { },
        )
    }

    /**
     * An empty body, so posting or running it has no effect.
     */
    private var fingerRunnable: Runnable = Runnable {
    }

    /**
     * This picks which panel to reveal from the observed list. For example, a list of two entries
     * fades in rlLanguageCnt, while a list of one entry, an empty list, or null fades in
     * rlLoginInnerFirst. It re-evaluates every time the LiveData emits.
     */
    private fun checkLanguages() {
        viewModel.getLanguageAndGroups().observe(this) { languageAndGroups ->
            if (languageAndGroups != null && languageAndGroups.size > 1) {
                // A ViewPropertyAnimator starts by itself on the next frame, so no start() call is
                // needed. The fade goes from the view's current alpha to fully opaque over 500 ms.
                binding.rlLanguageCnt.animate().alpha(1f).setDuration(500L)
            } else {
                binding.rlLoginInnerFirst.animate().alpha(1f).setDuration(500L)
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    /*
     * Handles the back button for a login screen made of stacked views, and pauses or resumes a splash
     * video or the main welcome motion with the activity lifecycle. Back press checks which section is
     * visible, in order. On the code-entry section it fades back to the phone-entry section. On
     * registration or data sync it asks before finishing. On a fully expanded password motion it
     * rewinds it. Otherwise exiting needs two presses within two seconds.
     */

    override fun onBackPressed() {
        // first find out which page is we in.
        if (binding.rlLoginInnerSec.visibility == View.VISIBLE && binding.btnLoginSubmitCode.visibility == View.VISIBLE) { // we are in code fragment
            // Resets the received-message state and stops the countdown before the code-entry view
            // fades out.
            viewModel.isMessageReceived.postValue(false)
            destroyTimer()

            binding.rlLoginInnerSec.animate().alpha(0.0f).apply {
                duration = 500
                // hide code frg
                withEndAction {
                    // Runs only after the 500 ms fade-out, so the fields are cleared and the
                    // section is gone before the first section fades in over another 500 ms, one
                    // second in total.
                    binding.etCode.text?.clear()
                    codeFieldsClear()
                    binding.rlLoginInnerSec.visibility = View.GONE
                    binding.rlLoginInnerFirst.animate().alpha(1.0f).apply {
                        duration = 500
                        // Makes the first section visible and re-enables the continue button as
                        // the fade-in starts.
                        withStartAction {
                            binding.pbSmsWaiting.visibility = View.GONE
                            binding.rlLoginInnerFirst.visibility = View.VISIBLE
                            binding.btnLoginContinue.visibility = View.VISIBLE
                            binding.flLoginContinue.visibility = View.VISIBLE
                            binding.btnLoginContinue.alpha = 1f
                            binding.btnLoginContinue.isClickable = true
                            setStyles()
                        }
                    }
                }
            }

        } else if (binding.rlRegister.visibility == View.VISIBLE) {
            // This branch and the data-sync branch show the same dialog, and only its positive
            // action finishes the activity.
            showMessage(this@WelcomeActivity,
                    null,
                    getString(R.string.exit_from_signin),
                    getString(R.string.register_later),
                    getString(R.string.cancel),
                    { finish() })

        } else if (binding.rlLoginInnerSec.visibility == View.VISIBLE && binding.tvDataSyncState.visibility == View.VISIBLE && binding.introContainer.visibility != View.VISIBLE) {


            showMessage(this@WelcomeActivity,
                    null,
                    getString(R.string.exit_from_signin),
                    getString(R.string.register_later),
                    getString(R.string.cancel),
                    { finish() })


        } else if (binding.passView.root.visibility == View.VISIBLE && (binding.passView.root as MotionLayout).progress == 1f) {

            (binding.passView.root as MotionLayout).transitionToStart()

        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            this.doubleBackToExitPressedOnce = true
            Toast.makeText(this, getString(R.string.exit_again), Toast.LENGTH_SHORT).show()
            // Clears the flag 2000 ms later, so a second press at 2.5 s shows the toast again
            // instead of exiting.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    override fun onPause() {
        // The video is suspended before super.onPause here, and resumed only after super.onResume
        // below.
        if (videoId != 0)
            binding.splashVideo?.suspend()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (videoId != 0)
            binding.splashVideo?.resume()
        else if (apiSuccess) {
            // Runs only when there is no video and apiSuccess is set; it replays the main welcome
            // transition to its end.
            binding.llContainer.setTransition(R.id.main_welcome_motion)
            binding.llContainer.setTransitionListener(mainMotionTransitionListener)
            binding.llContainer.transitionToEnd()
        }
        // Runs on every resume, so this activity is set as current again after any other screen.
        MApp.applicationContext().currentActivity = this
    }

    // ---------------------------------------------------------------------------------------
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
    /*
     * Login screen that also acts as the Persian date picker listener, the fragment navigation host
     * and the receiver of authentication bottom-sheet callbacks.
     */

    private lateinit var loadingLayout: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captures the launch extras before any other setup.
        launchExtras = intent.extras
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_login_motion)

        setContentView(binding.root)

        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Gives the ViewModel a localized text to use when a send fails.
        viewModel.errorMsg = getString(R.string.send_error)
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
                viewModel.isMessageReceived.postValue(false)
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
                viewModel.isMessageReceived.postValue(false)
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
                if (viewModel.isSubmitting) return@setOnClickListener
                imm.hideSoftInputFromWindow(binding.clContainerLogin.windowToken, 0)
                if (codeIsThere()) {
                    loadingLayout.visibility = View.VISIBLE

                    // The non-null assertion requires the code field to have text; the value is
                    // trimmed before sending.
                    val code = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        etCode.text?.toString()?.trim()!!
                    )

                    // Name and family come from shared preferences with an empty default, so empty
                    // values are still sent as parts.
                    val firstName = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        MSharePk.getString(this@WelcomeActivity, NAME, "")!!
                    )

                    val lastName = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        MSharePk.getString(this@WelcomeActivity, FAMILY, "")!!
                    )

                    // The birth date part is added only when a non-empty value is stored;
                    // otherwise null is passed to the ViewModel.
                    var birthDate: RequestBody? = null
                    val temp = MSharePk.getString(this@WelcomeActivity, BIRTH_DATE, "")
                    if (!temp.isNullOrEmpty()) {
                        birthDate = RequestBody.create(
                            "text/plain".toMediaTypeOrNull(),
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
                                            "text/plain".toMediaTypeOrNull(), value.toString()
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

                // Any edit to the code resets the code fields to their normal style, and each
                // typed digit is shown in its own box (codeIsThere reads the boxes).
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    setCodeNormal()
                    listOf(tvCode1, tvCode2, tvCode3, tvCode4, tvCode5, tvCode6).forEachIndexed { index, tvCode ->
                        tvCode.text = charSequence?.getOrNull(index)?.toString() ?: ""
                    }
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
        if (!::mGoogleSignInClient.isInitialized) observeGoogleSingInStatus()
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
            if (task.isSuccessful) {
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

    // ---------------------------------------------------------------------------------------
    /*
     * Runs the welcome and login screen: splash video, settings-driven button styling, Google sign-in,
     * automatic SMS code reading and login-code confirmation. Data moves through chained observers. A
     * global sync result either goes to getGlobalSyncData or, on failure, sets apiFail and requests
     * settings. Settings then set the colour, privacy link and Google client, and request either the
     * additional profile form or the login info. A loaded form is stored and also leads to the login
     * info. The fields apiFail, barColor, profileAdditional and profileAdditionalFormData carry state
     * between these observers and the code submission.
     */
    /*
     * The activity is itself the listener for spinner selection, the date picker, fragment navigation
     * and the authentication bottom sheet, so those components call back into this class directly.
     */










    /**
     * Observing with the activity as owner ties the subscription to the activity's lifecycle; null
     * emissions are skipped by the let.
     */
    fun observeGoogleSignOut() {
        viewModel.googleSignOutCompleted.observe(this) { status ->
            status?.let {
                if (it is Resource.Success) {

                }
            }
        }
    }

    /**
     * Reads mGoogleSignInClient, so it must run after the settings have enabled Gmail login;
     * otherwise the lateinit access throws. The status is set to Loading before the launch.
     */
    fun googleSignIn() {

        val signInIntent = mGoogleSignInClient.signInIntent
        viewModel.setGoogleSignInStatus(Resource.Loading())
        googleSignInLauncher.launch(signInIntent)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result other than RESULT_OK, such as the user declining
        // consent, is ignored.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Get SMS message content
                val message = data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)

                // A missing EXTRA_SMS_MESSAGE extra yields null, and then no parsing happens.
                message?.let {
                    parseOtpFromMessage(it)
                }
            }
        }
    }

    /**
     * Loading hides the Google button, shows the progress bar and makes the continue button
     * unclickable. Success and Error both restore these views. Only a Success carrying data copies
     * the account fields into the view model and starts gmailLoginUser.
     */
    private fun observeGoogleSingInStatus() {
        viewModel.googleSingInStatus.observe(this) {
            when (it) {
                is Resource.Loading -> {
                    binding.llLoginGoogle.visibility = View.GONE
                    binding.pbGoogleLoginWaiting.visibility = View.VISIBLE
                    binding.btnLoginContinue.isClickable = false
                }

                is Resource.Success -> {
                    binding.llLoginGoogle.visibility = View.VISIBLE
                    binding.pbGoogleLoginWaiting.visibility = View.GONE
                    binding.btnLoginContinue.isClickable = true

                    val data = it.data

                    if (data != null) {
                        viewModel.gmail = data.email
                        viewModel.gFirstName = data.givenName
                        viewModel.gLastName = data.familyName
                        viewModel.gDisplayName = data.displayName
                        viewModel.gToken = data.idToken
                        viewModel.gmailProfileImageUrl = data.photoUrl?.toString()

                        // The email is saved as the mobile identifier in both AppSchema and shared
                        // preferences under "mobileNumber"; a null email is stored as an empty
                        // string.
                        AppSchema.instance.mobile = data.email ?: ""

                        MSharePk.putString(this, "mobileNumber", data.email ?: "")
                        gmailLoginUser()
                    }
                }

                is Resource.Error -> {
                    binding.llLoginGoogle.visibility = View.VISIBLE
                    binding.pbGoogleLoginWaiting.visibility = View.GONE
                    binding.btnLoginContinue.isClickable = true
                }

                else -> {
                    // Handle other states if needed
                }
            }
        }
    }

    /**
     * Reads a JSON lock record. An Instant lock shows the authentication sheet at once. Other lock
     * types first fetch the last exit time. An unlocked record, an empty value or a parse failure
     * all continue to the splash flow.
     */
    private fun observeAthentiationStatus() {
        viewModel.authenticationStatus.observe(this) {
            if (it != null && it.valueData.isNullOrEmpty().not()) {
                try {
                    val authenticationLockData = Gson().fromJson(it.valueData, AuthenticationLockData::class.java)

                    if (authenticationLockData != null && authenticationLockData.isLocked) {
                        if (authenticationLockData.lockedTimeType == LockedTimeType.Instant) {
                            // Passing this activity as the callback lets the sheet report its
                            // outcome through AuthenticateStatesCallBack.
                            AuthenticationBottomFragment(authenticationLockData, this).show(
                                supportFragmentManager, ""
                            )
                        } else {
                            // The lock type's value and the parsed record are handed to
                            // observeLastExitTime along with the request for the last exit time.
                            viewModel.loadLastExitTime()
                            observeLastExitTime(authenticationLockData.lockedTimeType.value, authenticationLockData)
                        }
                    } else {
                        checkSplashAndPlay()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    checkSplashAndPlay()
                }
            } else {
                checkSplashAndPlay()
            }
        }
    }

    /**
     * The start action runs as the 300 ms fade-in begins: it swaps the splash frame out for the
     * content, then lets checkSplashType decide what comes next.
     */
    private fun checkSplashAndPlay() {
        binding.llContainer.animate().alpha(1f).setDuration(300).withStartAction {
            binding.llContainer.visibility = View.VISIBLE
            binding.flSplash.visibility = View.GONE
            checkSplashType()
        }
    }

    /**
     * The video setup happens in the end action of a 100 ms fade. That action records a splash
     * event, shows the splash frame, hides the content and starts the video built from packageName
     * and videoId.
     */
    private fun playSplash() {
        binding.flSplash.animate().alpha(1f).setDuration(100).withStartAction {
        }.withEndAction {

            // EVENT : APP_EVENT_SHOW_SPLASH
            viewModel.setSplashEvent(AppEvents(
                0,
                "APP_EVENT_SHOW_SPLASH",
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            ))

            binding.flSplash.visibility = View.VISIBLE
            binding.llContainer.visibility = View.GONE

            val videoPath = "android.resource://" + packageName + "/" + videoId
            binding.splashVideo.setVideoURI(Uri.parse(videoPath))
            binding.splashVideo.start()

            // Block screenshots while the splash video plays
            binding.splashVideo.setOnPreparedListener {
                // FLAG_SECURE is set once the video is prepared and cleared in the completion
                // listener, so a video that never completes leaves the window secure.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }

            binding.splashVideo.setOnCompletionListener {
                videoComplete = true
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                checkSplashType()
            }
        }
    }


    /**
     * Only a non-empty hex string that starts with "#" and does not contain "trans" is applied.
     * The same drawable is used as the outlined background for the continue, submit, skip and
     * register controls, and the chosen colour also goes to their text and the phone input stroke.
     */
    internal fun setStyles() {
        binding.apply {
            barColor?.let {
                if (it.isNotEmpty() && !it.contains(
                        "trans"
                    ) && it.startsWith("#")
                ) {
                    try {
                        // Color.parseColor throws IllegalArgumentException for malformed strings
                        // such as "#12"; the catch below then logs the error and leaves the
                        // current styles in place.
                        var parsedColor = Color.parseColor(it)

                        // Check if the color is light using the luminance formula
                        val r = Color.red(parsedColor)
                        val g = Color.green(parsedColor)
                        val b = Color.blue(parsedColor)
                        // Integer weighted sum on a 0..255 scale. For example, #FFFFFF gives
                        // (255*299+255*587+255*114)/1000 = 255, which is above 225 and is
                        // replaced. #808080 gives 128 and is kept.
                        val luminance = (r * 299 + g * 587 + b * 114) / 1000

                        // If the color is too light, replace it with a default color
                        if (luminance > 225) { // Threshold for light colors
                            parsedColor =
                                Color.parseColor("#11d4c4") // Example replacement color
                        }


                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        // A 70 dp radius on typical button heights rounds the ends fully; the
                        // stroke width is 2 dp, converted to pixels.
                        shape.cornerRadius = dip2px(this@WelcomeActivity, 70f).toFloat()
                        shape.setStroke(dip2px(this@WelcomeActivity, 2f), parsedColor)
                        shape.setColor(Color.TRANSPARENT)

                        flLoginContinue.background = shape
                        btnLoginContinue.setTextColor(parsedColor)

                        flBtnLoginSubmitCode.background = shape
                        btnLoginSubmitCode.setTextColor(parsedColor)

                        btnRegisterContinue.setTextColor(parsedColor)

                        btnSkipToApp.background = shape
                        btnSkipToApp.setTextColor(parsedColor)

                        llRegisterContinue.background = shape

                        clEtPhoneInput.setStrokeColor(parsedColor)

                    } catch (e: Exception) {
                        // Handle potential parsing errors
                        Log.e("DebugColor", "Error parsing color: ${e.message}")
                    }
                }
            }
        }
    }


    internal fun setAutomaticCodeSend() {

        binding.apply {

            // These guards prevent a second submission while one is in flight, and prevent a send
            // while the code section is hidden or still fading in.
            if (viewModel.isSubmitting) return

            if (rlLoginInnerSec.alpha < 1f || rlLoginInnerSec.visibility != View.VISIBLE) return

            imm.hideSoftInputFromWindow(
                clContainerLogin.windowToken, 0
            )

            setStyles()

            // Every part is sent as a text/plain body. The name and family come from shared
            // preferences, defaulting to empty strings.
            if (codeIsThere()) {
                val pin1 =
                    RequestBody.create("text/plain".toMediaTypeOrNull(), etCode.text?.toString()?.trim()!!)
                val pin2 = RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),

                    MSharePk.getString(this@WelcomeActivity, NAME, "")!!
                )
                val pin3 = RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),

                    MSharePk.getString(this@WelcomeActivity, FAMILY, "")!!
                )
                val birthDate = MSharePk.getString(
                    this@WelcomeActivity,
                    BIRTH_DATE,
                    ""
                )
                // An empty or missing saved birth date is passed as null instead of an empty body.
                val pin4 = if (birthDate.isNullOrEmpty().not()) {
                    RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        birthDate
                    )
                } else {
                    null
                }

                val profileFormData = mutableMapOf<String, RequestBody>()

                // Extra profile fields are attached only when the form has loaded and the profile
                // shows it inline (profileShowType 1). Each value is sent through toString().
                if (profileAdditionalFormData != null && profileAdditional != null && profileAdditional?.profileShowType == 1) {
                    val map = FormMakerFragment.getMapValues()

                    map?.forEach {
                        val key = it.key
                        val value = it.value
                        val values = RequestBody.create(
                            "text/plain".toMediaTypeOrNull(),
                            value.toString()
                        )
                        profileFormData[key] = values
                    }
                }

                viewModel.confirmLoginCode(
                    pin1,
                    pin2,
                    pin3,
                    pin4,
                    profileFormData
                )
                // Styles are applied again after the request is queued, as well as before the code
                // check.
                setStyles()
            }
        }
    }

    /**
     * The setting and liveSettings sources both update the colour and pick the next request. A
     * profileFormId other than "0" loads that form by its numeric id; otherwise the login info is
     * requested. Only the setting source also handles Google sign-in and the privacy link. A null
     * emission retries after one second when apiFail is set.
     */
    private fun observeSetting() {
        viewModel.setting.observe(this) { settings ->
            if (settings != null) {
                if (settings.extraData.isNullOrEmpty().not()) {
                    // If validateJson returns null, the extra data is skipped and Google sign-in
                    // stays uninitialised.
                    MApp.appUtils().validateJson(
                        settings.extraData.orEmpty(), SettingsExtraData::class.java
                    )?.let { settingsExtraData ->
                        if (settingsExtraData.gmailLogin) initGoogleSignInClient()
                    }
                }

                Gson().toJson(settings)

                privacyUrl = settings.privacyPolicyUrl
                if (privacyUrl.isNullOrEmpty().not()) {
                    binding.tvPrivacyPolicy?.visibility = View.VISIBLE
                } else {
                    binding.tvPrivacyPolicy?.visibility = View.GONE
                }

                barColor = settings.barColor

                if (profileAdditional != null) {
                    if (profileAdditional?.profileFormId != "0") {
                        viewModel.getProfileAdditionalForm(profileAdditional?.profileFormId!!.toInt())
                    } else {
                        viewModel.loadLoginInfo()
                    }
                } else {
                    viewModel.loadLoginInfo()
                }
            } else {
                if (apiFail) {
                    mHandler.removeCallbacks(settingFailureRunnable)
                    mHandler.postDelayed(settingFailureRunnable, 1000)
                }
            }
        }
        viewModel.getLiveSettings().observe(this) {
            if (it != null) {
                barColor = it.barColor

                if (profileAdditional != null) {
                    if (profileAdditional?.profileFormId != "0") {
                        viewModel.getProfileAdditionalForm(profileAdditional?.profileFormId!!.toInt())
                    } else {
                        viewModel.loadLoginInfo()
                    }
                } else {
                    viewModel.loadLoginInfo()
                }
            } else {
                if (apiFail) {
                    mHandler.removeCallbacks(settingFailureRunnable)
                    mHandler.postDelayed(settingFailureRunnable, 1000)
                }
            }
        }
    }



    /**
     * An error retries after one second through additionalProfileFailureRunnable. A success caches
     * the form structure as JSON under PROFILE_ADDITIONAL_STRUCTURE and then requests the login
     * info, even when the payload is null. Loading and other states are ignored.
     */
    private fun observeProfileAdditional() {
        viewModel.additionalProfileFormData.observe(this) {
            when (it) {
                is Resource.Error -> {
                    mHandler.removeCallbacks(additionalProfileFailureRunnable)
                    mHandler.postDelayed(additionalProfileFailureRunnable, 1000)
                }

                is Resource.Loading -> {
                    return@observe
                }

                is Resource.Success -> {
                    val data = it.data

                    if (data != null) {
                        profileAdditionalFormData = data.formMakerData

                        val keyValueData = KeyValueData()
                        keyValueData.keyData = KeyValueTable.PROFILE_ADDITIONAL_STRUCTURE.value
                        keyValueData.valueData = Gson().toJson(data.formMakerData)
                        viewModel.upsertKeyValueData(keyValueData)
                    }

                    viewModel.loadLoginInfo()
                }

                else -> {
                    return@observe
                }
            }
        }
    }

    /**
     * Failure and a JsonNull payload take the same path: apiFail is set and settings are fetched
     * instead. A success whose data or jsonData is null clears apiFail and triggers nothing
     * further.
     */
    private fun observeGlobalSync() {
        viewModel.globalSync.observe(this) {
            when (it) {
                is Resource.Error -> {
                    apiFail = true
                    viewModel.loadSetting()
                }

                is Resource.Loading -> {
                    return@observe
                }

                is Resource.Success -> {
                    apiFail = false
                    val data = it.data
                    if (data != null && data.jsonData != null) {
                        if (data.jsonData !is JsonNull) {
                            getGlobalSyncData(data.jsonData)
                        } else {
                            apiFail = true
                            viewModel.loadSetting()
                        }
                    }
                }

                else -> {
                    return@observe
                }
            }
        }
    }


    // ---------------------------------------------------------------------------------------
    /*
     * Runs a welcome screen that reacts to login state and server sync payloads, then writes account
     * data from the server into local storage. observeLoginInfo watches stored login info: when it is
     * present, it asks for authentication status once; when it is absent, it starts the splash flow.
     * observeSyncDataRes watches the sync resource. Loading fades out the submit button. Success hands
     * the payload to getSyncData, which checks fileName and folder, starts the access-group job and
     * starts both zip downloads. Any failure shows a dialog whose actions recreate or finish the
     * activity. getGlobalSyncData parses a separate payload to send suspended users away and to
     * replace the stored profile, settings, drawers and templates through the view model.
     */
    /*
     * Hilt's entry-point annotation lets injected members reach this activity. The implemented
     * interfaces let spinners, the date picker, child fragments and the authentication sheet call back
     * into it.
     */



    /**
     * Only isSuspended, suspendMessage, template, forceLocal, rows and childes are checked with
     * has(). Every other field is read directly, so a missing one makes its accessor throw and
     * stops processing at that field.
     */
    private fun getGlobalSyncData(data: JsonElement) {
        val jsonObject = Gson().fromJson(data, JsonObject::class.java)
        if (jsonObject.has("isSuspended")) {
            var suspendMessage = ""
            if (jsonObject.has("suspendMessage")) suspendMessage = jsonObject["suspendMessage"].asString
            isSuspended = jsonObject["isSuspended"].asBoolean
            // finish() does not leave this method, so a suspended account still has the rest of
            // the payload parsed and stored.
            if (isSuspended) {
                val intent = Intent(this, SuspensionActivity::class.java)
                intent.putExtra("suspendMessage", suspendMessage)
                startActivity(intent)
                finish()
            }
        }

        val update = Gson().fromJson(jsonObject["update"], Update::class.java)
        // Gson returns null when "update" is absent, and the non-null assertion then throws before
        // anything below runs.
        AppUpdateCoordinator.onServerUpdateDetected(update!!)

        val remainingLong = jsonObject["remaining"].asLong
        MSharePk.putLong(MApp.applicationContext(), REMAIN, remainingLong)

        val picJson = jsonObject["pic"].asString
        val pic = MApp.appUtils().setAvatarPicUrl(picJson)

        val fname = jsonObject["fname"].asString
        val lname = jsonObject["lname"].asString
        // The score arrives as a string and is converted with toInt. A value such as "12.5" or ""
        // throws NumberFormatException.
        val scoreStr = jsonObject["score"].asString
        val appuserId = jsonObject["appuserId"].asInt
        val deviceId = jsonObject["deviceId"].asInt
        val score = scoreStr.toInt()
        profile = Profile(fname, lname, pic, score, "0", appuserId, deviceId)


        //USER PROFILE data >>>  USER NAME AND POINT
        AppSchema.getInstance().userProfile = profile

        viewModel.insertAndUpdate(profile!!)

        // The settings object is rebuilt from the JSON text of "setting". Its profileAdditional
        // and extraData members are themselves JSON strings.
        val settingsList = Gson().fromJson(jsonObject["setting"].toString(), Settings::class.java)
        // The raw string is stored under the additional-info key, and a record-id entry is written
        // as "0" next to it.
        if (settingsList.profileAdditional != null && settingsList.profileAdditional!!.isNotEmpty()) {
            profileAdditional = Gson().fromJson(settingsList.profileAdditional!!, ProfileAdditional::class.java)
            val keyValueData = KeyValueData()
            keyValueData.keyData = KeyValueTable.PROFILE_ADDITIONAL_INFO.value
            keyValueData.valueData = settingsList.profileAdditional!!
            viewModel.upsertKeyValueData(keyValueData)
            viewModel.upsertKeyValueData(
                    KeyValueData(0, KeyValueTable.PROFILE_ADDITIONAL_FORM_RECORD_ID.value, "0"))
        }

        // A missing or empty extraData is replaced by a default JSON string with every feature
        // flag false. Google sign-in is initialised only in the else branch, when the server's own
        // extraData parses and has gmailLogin set.
        if (settingsList.extraData == null || settingsList.extraData!!.isEmpty()) {
            settingsList.extraData = "{\"yearEl\":\"year\",\"monthEl\":\"month\",\"dayEl\":\"day\",\"hoursEl\":\"hours\",\"minutesEl\":\"minutes\",\"secondsEl\":\"seconds\",\"millisEl\":\"millis\",\"worldClockApi:\":\"https://script.googleusercontent.com/macros/echo?user_content_key=USER_CONTENT_KEY&lib=LIBRARY_ID\",\"plusView\":0,\"plusLike\":0,\"voiceCall\":false,\"videoCall\":false,\"payWallet\":false,\"payBank\":false,\"payQrCode\":false,\"gmailLogin\":false,\"securitySetting\":false,\"chatModule\":false}"

        } else {
            val extraDataJson = MApp.appUtils().validateJson(
                    settingsList.extraData ?: "",
                    SettingsExtraData::class.java)
            // When validateJson yields null, nothing is initialised and the raw string is still
            // saved with the settings.
            extraDataJson?.let { extraData ->
                if (extraData.gmailLogin) {
                    // Google Login initialized
                    initGoogleSignInClient()
                }
            }
        }

        // Falls back to the localized score label when the server sends no coin name.
        if (settingsList.coinName == null || settingsList.coinName!!.isEmpty()) {
            settingsList.coinName = getString(R.string.score)
        }
        viewModel.deleteAndInsertSettings(settingsList)
        // The settings reload is requested only after the replace request has been issued.
        viewModel.loadSetting()
        AppSchema.getInstance().dbVersion = jsonObject["updateTips"].asString
        // The "menus" array replaces the stored drawers. If the key is absent, toString gives
        // "null" and Gson returns null, so toList throws.
        val drawers = Gson().fromJson(jsonObject["menus"].toString(), Array<Drawer>::class.java).toList()
        viewModel.deleteAndInsertDrawers(drawers)
        //templates
        var templateList: List<Template> = ArrayList()
        // When "template" is absent, the empty list is still passed on, so the replace call runs
        // with no templates. Rows behave the same way.
        if (jsonObject.has("template")) {
            templateList = Gson().fromJson(jsonObject["template"].asJsonArray, Array<Template>::class.java).toList()
        }
        // Check for forceLocal flag
        if (jsonObject.has("forceLocal")) {
            forceLocal = jsonObject["forceLocal"].asBoolean
        }
        viewModel.deleteAndUpdateTemplates(templateList)
        //templateRows
        var templateRowsList: List<TemplateRows> = ArrayList()
        if (jsonObject.has("rows")) {
            templateRowsList = Gson().fromJson(jsonObject["rows"].asJsonArray, Array<TemplateRows>::class.java).toList()
        }
        viewModel.deleteAndUpdateTemplateRows(templateRowsList)
        //templateChildes
        var templateChildesList: List<TemplateChildes> = java.util.ArrayList()
        // Unlike templates and rows, child records are replaced only when "childes" is present;
        // otherwise the stored ones are left as they are.
        if (jsonObject.has("childes")) {
            templateChildesList = Gson().fromJson(jsonObject["childes"].asJsonArray, Array<TemplateChildes>::class.java).toList()
            viewModel.deleteAndUpdateTemplateChildes(templateChildesList)
        }
    }

    /**
     * Logged-in users get startMain, but the splash animation is still scheduled afterwards.
     * Exceptions are printed and swallowed.
     */
    private fun checkSplashType() {
        val binding = this.binding
        try {
            if (isLogin) {
                startMain()
            }
            binding.splashVideo.visibility = View.GONE
            splashDuration = 2000
            // The no-argument Handler posts to the calling thread's looper. The listener is
            // attached before transitionToEnd so that completion is not missed.
            Handler().postDelayed({
                binding.llContainer.setTransition(R.id.main_welcome_motion)
                binding.llContainer.setTransitionListener(mainMotionTransitionListener)
                binding.llContainer.transitionToEnd()
            }, splashDuration.toLong())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // region observeLoginInfo
    private fun observeLoginInfo() {
        // The activity is the lifecycle owner, so emissions stop when it is destroyed. Styles are
        // reapplied on every emission.
        viewModel.loginInfo.observe(this) { loginInfo ->
            setStyles()
            apiSuccess = true
            if (loginInfo != null) {
                isLogin = true
                if (!once) {
                    viewModel.loadAuthenticationStatus()
                    once = true

                }
            } else {
                isLogin = false
                // Both settings observers request the login info, so it arrives more than once;
                // like the authentication check above, the splash starts only for the first one
                // (a second start would restart the welcome transition and lose its completion).
                if (!videoComplete && !once) {
                    once = true
                    checkSplashAndPlay()
                }
            }
        }
    }
    // endregion

    // region codeFieldsClear
    private fun codeFieldsClear() {
        // Empties all six code-entry fields.
        val binding = this.binding
        // Clear code fields
        binding.tvCode1.setText("")
        binding.tvCode2.setText("")
        binding.tvCode3.setText("")
        binding.tvCode4.setText("")
        binding.tvCode5.setText("")
        binding.tvCode6.setText("")
    }
    // endregion

    // region observeSyncDataRes
    private fun observeSyncDataRes() {
        // The activity reference is captured so the dialog lambdas can call recreate or finish.
        val binding = this.binding
        val activity = this
        viewModel.sync.observe(this) { syncStatus ->

            // STATE 1 :  LOADING
            if (syncStatus is Resource.Loading) {
                // Hide submit button
                if (viewModel.gmail == null) {
                    // After a 100 ms fade the container becomes GONE, so it no longer takes layout
                    // space.
                    binding.flBtnLoginSubmitCode.animate().alpha(0f)
                            .setDuration(100)
                            .withEndAction {
                                binding.flBtnLoginSubmitCode.visibility = View.GONE
                            }

                }
            }


            // STATE 2 : SUCCESS
            else if (syncStatus is Resource.Success) {
                val jsonData: JsonElement? = syncStatus.data?.jsonData

                if (jsonData != null && jsonData.isJsonObject) {
                    val jsonObject = jsonData.asJsonObject
                    // first is true only when getSyncData validated the payload and started the
                    // downloads; second carries the error text otherwise.
                    val (first, second) = getSyncData(jsonObject)
                    if (first) {

                        // Hide submit button and show sync state
                        if (viewModel.gmail == null) {
                            // Clicks are disabled as the 500 ms fade starts, so the button cannot
                            // be pressed again while it fades. Its end action then fades in the
                            // sync-state label.
                            binding.btnLoginSubmitCode.animate().alpha(0f).setDuration(500)
                                    .withStartAction {
                                        binding.btnLoginSubmitCode.isClickable = false
                                    }
                                    .withEndAction {
                                        binding.btnLoginSubmitCode.visibility = View.GONE
                                        binding.tvDataSyncState.animate().alpha(1f)
                                                .setDuration(500)
                                                .withStartAction {
                                                    binding.tvDataSyncState.visibility = View.VISIBLE
                                                }
                                    }
                        }
                    } else {
                        // Show error message
                        showMessage(this,
                                "\u062e\u0637\u0627 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a",
                                second,
                                "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f",
                                "\u062e\u0631\u0648\u062c",
                                { activity.recreate() },
                                { activity.finish() })
                    }
                } else {
                    // Payload is null or not JSON object
                    showMessage(this,
                            "\u062e\u0637\u0627 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a",
                            "\u062e\u0637\u0627\u06cc \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc (\u06a9\u062f \u06f4): \u067e\u0627\u0633\u062e \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc \u0627\u0632 \u0633\u0631\u0648\u0631 \u062e\u0627\u0644\u06cc \u06cc\u0627 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.",
                            "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f",
                            "\u062e\u0631\u0648\u062c",
                            { activity.recreate() },
                            { activity.finish() })
                }
            }

            // STATE 3 : ERROR
            else if (syncStatus is Resource.Error) {
                // Falls back to the internet error text when the resource has no message, and
                // offers recreate as the only action.
                showMessage(this,
                        null,
                        syncStatus.message ?: getString(R.string.internet_error),
                        getString(R.string.try_again),
                        null,
                        { activity.recreate() })
            }
        }
    } // endregion

    /**
     * Returns at the first failed check, logging the message under "SyncError" and returning it.
     * Parsing errors in the try block, such as a non-numeric accessId, become (false, text plus
     * e.message).
     */
    private fun getSyncData(dataToGo: JsonObject): Pair<Boolean, String> {
        // Helper to safely access JSON
        fun getSafeString(o: JsonObject, key: String): String? {
            // Covers both a missing key and a JSON null. A non-primitive value makes asString
            // throw, and the outer catch handles that.
            return if (o.has(key) && !o[key].isJsonNull) o[key].asString else null
        }

        try {
            // Validate mandatory fields
            val fileName = getSafeString(dataToGo, "fileName")
            val folder = getSafeString(dataToGo, "folder")
            if (fileName == null || fileName.isEmpty()) {
                Log.e("SyncError", "\u062e\u0637\u0627\u06cc \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc (\u06a9\u062f \u06f1): \u0641\u06cc\u0644\u062f 'fileName' \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.")
                return Pair(false, "\u062e\u0637\u0627\u06cc \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc (\u06a9\u062f \u06f1): \u0641\u06cc\u0644\u062f 'fileName' \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.")
            }
            if (folder == null || folder.isEmpty()) {
                Log.e("SyncError", "\u062e\u0637\u0627\u06cc \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc (\u06a9\u062f \u06f2): \u0641\u06cc\u0644\u062f 'folder' \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.")
                return Pair(false, "\u062e\u0637\u0627\u06cc \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc (\u06a9\u062f \u06f2): \u0641\u06cc\u0644\u062f 'folder' \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.")
            }

            // Access groups
            var accessId = 0
            // The id arrives as a string, so "7" becomes 7; it stays 0 when the key is absent.
            if (dataToGo.has("accessId")) accessId = dataToGo["accessId"].asString.toInt()
            var accessGroups: List<AccessGroups?> = ArrayList()
            if (dataToGo.has("access")) accessGroups = Gson().fromJson(dataToGo["access"].asJsonArray, Array<AccessGroups>::class.java).toList()
            // GlobalScope is not tied to this activity, so the job can outlive it. Exceptions
            // inside the job are not caught by the surrounding try.
            GlobalScope.launch(Dispatchers.IO) {
                syncAccessJob(accessGroups,
                        accessId)
            }


            //--------------------------------- DOWNLOAD FILE ZIP-----------------------------------------------------------------------------//

            getZip(fileName, folder)

            // Both downloads use the same fileName and folder; the image archive is requested
            // after the main one.
            getImageZip(fileName, folder)


            //--------------------------------------------------------------------------------------------------------------------------------//
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMessage = "\u062e\u0637\u0627\u06cc \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc (\u06a9\u062f \u06f3): \u0645\u0634\u06a9\u0644\u06cc \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc \u0631\u062e \u062f\u0627\u062f. " + e.message
            Log.e("SyncError", errorMessage)
            return Pair(false, errorMessage)
        }
        return Pair(true, "\u0645\u0648\u0641\u0642")
    }

    // ---------------------------------------------------------------------------------------
    /*
     * Drives the login screen's final steps: it watches the view model's Google-login,
     * code-confirmation and additional-profile-form results and reacts to each state with views,
     * animations and toasts. Both login paths end in checkIntroAndProfileAdditionalAndGetSyncData,
     * which stores the user id, purchases, names and settings from the response, locks the code entry
     * and then starts data sync. The two profile-form observers chain together: a successful send
     * stores the record id and requests the form, and a successful form fetch stores its structure and
     * requests sync. On an error, each form observer posts its failure runnable one second later.
     */
    /*
     * Activity that handles item selection, date-picker callbacks, fragment navigation and
     * authentication callbacks as well as the login flow below.
     */


    /**
     * Shared success path for both the Google login and the SMS code login. The user id is set
     * first because the profile update further down reads it back through viewModel.appUserId.
     */
    private fun checkIntroAndProfileAdditionalAndGetSyncData(loginCodeResponse: Resource<LoginCodeResponse>) {
        binding.tvSmsResendWaiting.visibility = View.GONE
        viewModel.appUserId = loginCodeResponse.data?.userId
        val fName = loginCodeResponse.data?.fName
        val lName = loginCodeResponse.data?.lName
        // A missing id falls back to 0, not null.
        profileAdditionalId = loginCodeResponse.data?.profileAdditionalId ?: 0

        // Each purchase in successInvoiceList is written to the database one at a time. Nothing is
        // written when the list is null.
        if (loginCodeResponse.data?.successInvoiceList!=null){
            for (buyTileModel in loginCodeResponse.data?.successInvoiceList!!){
                viewModel.insertBuyTileToDB(buyTileModel)
            }
        }

        // Runs only when appUserId is non-null. The map entry is written only if the key already
        // exists, so no new keys are added here.
        viewModel.appUserId?.toInt()?.let{
            if(profileAdditional!=null && profileAdditionalMapData.containsKey(profileAdditional!!.profileElId) && profileAdditional!!.profileFormId != "0")
                profileAdditionalMapData[profileAdditional!!.profileElId] = viewModel.appUserId.toString()
            viewModel.updateProfile(it)
        }

        viewModel.updateProfileInfo(fName.orEmpty(), lName.orEmpty())

        // A response without settings still stores a default ProfileSettings, so some settings row
        // is always written.
        val profileSettings = loginCodeResponse.data?.profileSettings ?: ProfileSettings()
        viewModel.insertProfileSettings(profileSettings)

        setSuccessCode()

        // Blocks the code area and the edit-number link once login has succeeded, so the verified
        // number cannot be changed.
        binding.llCodeView.isClickable=false
        binding.tvEditMobileNumber.isClickable=false

        // Pain-profile creation only happens when the package name contains "painandgain". The
        // birth date is passed only when desc parses as a JSON object holding birthDate. Any other
        // case calls the no-argument version.
        if(packageName.contains("painandgain")){
            val desc=loginCodeResponse.data?.desc
            if (desc!!.isNotEmpty()){
                val o=viewModel.validateJson(loginCodeResponse.data?.desc!!, JsonObject::class.java)
                if(o!=null){
                    if (o.has("birthDate")){
                        // Calling toString on a JSON string element returns it with its
                        // surrounding quotes, for example "x" with quotes, and the replace below
                        // turns that into plain x.
                        val birthDate= o["birthDate"].toString()
                        painInsertPainProfile(birthDate.replace("\"",""))
                    }else{
                        painInsertPainProfile()
                    }
                }else
                    painInsertPainProfile()
            }else{
                painInsertPainProfile()
            }
        }

        val introList = loginCodeResponse.data?.intro

        // Sync is requested before the intro list is stored. An empty or null intro list leaves
        // the parser's existing list as it is.
        viewModel.getSyncData()

        if (!introList.isNullOrEmpty())
            MApp.dataParser.setIntroList(introList)
    }

    /**
     * Updates the register button and spinner for each gmailLoginRegistering state. On result "1"
     * it cross-fades to the Google account panel and completes login. Any other result or an error
     * shows a warning toast.
     */
    private fun observeGmailLoginRegistering() {
        viewModel.gmailLoginRegistering.observe(this, Observer {
            binding.btnRegisterContinue.visibility = View.VISIBLE
            // Resets to the idle state first, so only the Loading branch has to switch to the
            // spinner.
            binding.loadingRegisterSubmit.visibility = View.GONE
            when(it){
                is Resource.Loading ->{
                    binding.btnRegisterContinue.visibility = View.GONE
                    binding.loadingRegisterSubmit.visibility = View.VISIBLE
                }
                is Resource.Success ->{
                    binding.btnRegisterContinue.visibility = View.VISIBLE
                    binding.loadingRegisterSubmit.visibility = View.GONE


                    it.data?.let {res->
                        if (res.result == "1"){

                            if (!register) {
                                // Fades the register panel out over 500 ms. Only after that does
                                // the account panel fade in over another 500 ms, so the full
                                // switch takes about one second.
                                val rlAnimate = binding.rlRegister.animate().alpha(0.0F)
                                rlAnimate.duration = 500
                                rlAnimate.withEndAction {
                                    binding.rlRegister.visibility = View.GONE
                                    val rlGoogleAccountLoginAnimate =
                                        binding.rlGoogleAccountLogin.animate().alpha(1.0F)
                                    rlGoogleAccountLoginAnimate.duration = 500
                                    // The start action makes the panel visible before its alpha
                                    // rises, so the fade-in can be seen.
                                    rlGoogleAccountLoginAnimate.withStartAction {
                                        binding.rlGoogleAccountLogin.visibility = View.VISIBLE
                                        MApp.appUtils()
                                        // An empty URL is passed when no profile image is known.
                                        // The image view is made visible only through the success
                                        // callback.
                                        binding.ivGoogleAccountUserImage.loadImage(
                                            this,
                                            viewModel.gmailProfileImageUrl ?: "",
                                            null,
                                            binding.ivGoogleAccountUserImage,
                                            { binding.ivGoogleAccountUserImage.visibility = View.VISIBLE },
                                        )
                                        binding.tvGoogleAccountName.text = viewModel.gmail
                                    }.withEndAction {
                                    }
                                }
                            } else {
                                // Same cross-fade as above, but it hides the first login panel
                                // instead of the register panel.
                                val rlAnimate = binding.rlLoginInnerFirst.animate().alpha(0.0F)
                                rlAnimate.duration = 500
                                rlAnimate.withEndAction {
                                    binding.rlLoginInnerFirst.visibility = View.GONE

                                    val rlGoogleAccountLoginAnimate =
                                        binding.rlGoogleAccountLogin.animate().alpha(1.0F)
                                    rlGoogleAccountLoginAnimate.duration = 500
                                    rlGoogleAccountLoginAnimate.withStartAction {
                                        binding.rlGoogleAccountLogin.visibility = View.VISIBLE
                                        MApp.appUtils()
                                        binding.ivGoogleAccountUserImage.loadImage(
                                            this,
                                            viewModel.gmailProfileImageUrl ?: "",
                                            null,
                                            binding.ivGoogleAccountUserImage,
                                            { binding.ivGoogleAccountUserImage.visibility = View.VISIBLE },
                                        )
                                        binding.tvGoogleAccountName.text = viewModel.gmail
                                    }.withEndAction {
                                    }
                                }
                            }
                            // Runs right away and does not wait for the animations to finish.
                            checkIntroAndProfileAdditionalAndGetSyncData(it)
                        } else {
                            // The server's message is shown if present, otherwise the network
                            // error string.
                            CustomToastBuilder.Builder()
                                .setParentView(binding.rlRegister)
                                .setToastState(CustomToastBuilder.ToastState.WARNING)
                                .setTextColor(ContextCompat.getColor(this, R.color.white))
                                .setIconCustomTint(R.color.white)
                                .setText(it.message ?: getString(R.string.network_error))
                                .show(this)
                        }

                    }
                }
                is Resource.Error ->{
                    CustomToastBuilder.Builder()
                        .setParentView(binding.rlRegister)
                        .setToastState(CustomToastBuilder.ToastState.WARNING)
                        .setTextColor(ContextCompat.getColor(this, R.color.white))
                        .setIconCustomTint(R.color.white)
                        .setText(it.message ?: getString(R.string.network_error))
                        .show(this)
                }
            }

        })
    }

    /**
     * Switches the code-submit button and spinner by animation and decides whether the entered
     * code was accepted.
     */
    private fun observeCodeConfirmResponse() {
        viewModel.submitCode.observe(this, Observer { it ->
            when(it){
                is Resource.Loading -> {
                    // Locks the code view and the edit-number link while the request is in flight.
                    // They are unlocked again on failure.
                    binding.llCodeView.isClickable=false
                    binding.tvEditMobileNumber.isClickable=false
                    val animateLoading = binding.btnLoginSubmitCode.animate().alpha(0.0F)
                    animateLoading.duration = 300
                    // The button is swapped for the spinner only after it has faded out over 300
                    // ms.
                    animateLoading.withEndAction {
                        setStyles()
                        binding.btnLoginSubmitCode.visibility = View.GONE
                        binding.loadingCodeSubmit.visibility = View.VISIBLE
                    }
                }
                is Resource.Success -> {
                    // Stops the resend timer on any successful response, including a rejected
                    // code.
                    destroyTimer()
                    // This is a lexicographic string comparison: "1", "2" and "10" count as
                    // accepted, while "0", "" and "-1" do not, because '-' sorts before '1'.
                    if (it.data?.result != null && it.data!!.result!!.compareTo("1") >= 0){
                        checkIntroAndProfileAdditionalAndGetSyncData(it)
                    }else{
                        // On a rejected code, the inputs are unlocked, the button fades back in
                        // and the digits are marked red.
                        loadingLayout.visibility = View.GONE
                        binding.llCodeView.isClickable=true
                        binding.tvEditMobileNumber.isClickable=true
                        val animateLoading= binding.btnLoginSubmitCode.animate().alpha(1.0F)
                        animateLoading.duration = 300
                        animateLoading.withEndAction {
                            setStyles()
                            binding.btnLoginSubmitCode.visibility=View.VISIBLE
                            binding.loadingCodeSubmit.visibility=View.GONE
                        }
                        setCodeError()
                    }
                }
                is Resource.Error -> {
                    // Shows a long toast with the error message, or a fixed fallback text when
                    // there is no message.
                    Toast.makeText(this, "خطا رخ داد: ${it.message ?: "نامشخص"}", Toast.LENGTH_LONG).show()
                    loadingLayout.visibility = View.GONE
                    binding.llCodeView.isClickable=true
                    binding.tvEditMobileNumber.isClickable=true
                    val animateLoading = binding.btnLoginSubmitCode.animate().alpha(1.0F)
                    animateLoading.duration = 300
                    animateLoading.withEndAction {
                        setStyles()
                        binding.btnLoginSubmitCode.visibility = View.VISIBLE
                        binding.loadingCodeSubmit.visibility = View.GONE
                    }
                    // Only server errors mark the digits red. Other errors just restore the
                    // button.
                    if (it.errorType == ErrorType.SERVER_ERROR) {
                        setCodeError()
                    }
                }
            }
        })
    }

    /**
     * Handles the result of sending the additional profile form. Loading does nothing.
     */
    private fun observeSendAdditionalProfileForm() {
        viewModel.sendAdditionalProfileFormResponse.observe(this, Observer { it1 ->

            when (it1) {
                is Resource.Error -> {
                    mHandler.removeCallbacks(sendAdditionalProfileFormFailureRunnable)
                    // Runs the failure runnable after 1000 ms.
                    mHandler.postDelayed(sendAdditionalProfileFormFailureRunnable, 1000)
                }
                is Resource.Loading -> {

                }
                is Resource.Success -> {
                    // Stores the returned result as the form's record id, using the
                    // PROFILE_ADDITIONAL_FORM_RECORD_ID key.
                    it1.data?.let {
                        viewModel.upsertKeyValueData(
                            KeyValueData(
                                0,
                                KeyValueTable.PROFILE_ADDITIONAL_FORM_RECORD_ID.value,
                                it.result!!
                            )
                        )
                    }
                    // Next it requests the form by its numeric id. The result arrives at
                    // additionalProfileFormValues, which is handled below.
                    viewModel.getProfileAdditionalFormByData(
                        profileAdditional!!.profileFormId.toInt(),
                        0
                    )
                }
            }
        })
    }

    /**
     * Second step of the form chain: stores the form structure and then starts data sync.
     */
    private fun observeGetAdditionalProfileFormValues() {
        viewModel.additionalProfileFormValues.observe(this, Observer { it1 ->
            when (it1) {
                is Resource.Error -> {
                    mHandler.removeCallbacks(getAdditionalProfileFormValuesFailureRunnable)
                    mHandler.postDelayed(getAdditionalProfileFormValuesFailureRunnable, 1000)
                }
                is Resource.Loading -> {

                }
                is Resource.Success -> {
                    it1.data?.let {
                        // formMakerData is saved as a JSON string under
                        // PROFILE_ADDITIONAL_STRUCTURE.
                        viewModel.upsertKeyValueData(
                            KeyValueData(
                                0,
                                KeyValueTable.PROFILE_ADDITIONAL_STRUCTURE.value,
                                Gson().toJson(it.formMakerData)
                            )
                        )
                    }
                    // Sync is requested on every success, even when data is null.
                    viewModel.getSyncData()
                }
            }
        })
    }

    /**
     * Turns all six code digits and their six underline views red to mark a wrong code.
     */
    private fun setCodeError() {
        binding.tvCode1.setTextColor(ContextCompat.getColor(this, R.color.red_600))
        binding.tvCode2.setTextColor(ContextCompat.getColor(this, R.color.red_600))
        binding.tvCode3.setTextColor(ContextCompat.getColor(this, R.color.red_600))
        binding.tvCode4.setTextColor(ContextCompat.getColor(this, R.color.red_600))
        binding.tvCode5.setTextColor(ContextCompat.getColor(this, R.color.red_600))
        binding.tvCode6.setTextColor(ContextCompat.getColor(this, R.color.red_600))
        binding.view1.setBackgroundColor(ContextCompat.getColor(this, R.color.red_600))
        binding.view2.setBackgroundColor(ContextCompat.getColor(this, R.color.red_600))
        binding.view3.setBackgroundColor(ContextCompat.getColor(this, R.color.red_600))
        binding.view4.setBackgroundColor(ContextCompat.getColor(this, R.color.red_600))
        binding.view5.setBackgroundColor(ContextCompat.getColor(this, R.color.red_600))
        binding.view6.setBackgroundColor(ContextCompat.getColor(this, R.color.red_600))
    }


    // ---------------------------------------------------------------------------------------
    /*
     * Runs a login and registration screen where the user enters a mobile number or signs in with a
     * Google account, then the view model performs the login. The activity observes the login result
     * and moves to either a registration form or a verification-code panel. Every successful login
     * starts a 45-second resend countdown and the SMS listeners. Verification codes arrive as EventBus
     * events while the activity is started, and only the first one is applied. Access groups from the
     * response are stored and offered in a spinner when there is more than one. The observer, timer
     * and event handler share the register flag, accessGroups, downTimer and the handler runnables.
     */
    /*
     * Of the listener roles declared here, only the spinner's item-selected callback is wired up in
     * the code shown, and that happens in setUpRegisterView.
     */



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
                when (response.errorType) {
                    ErrorType.SERVER_ERROR -> {
                        viewModel.errorMsg =
                            response.message ?: getString(R.string.send_error)
                        mHandler.removeCallbacks(messageRunnable)
                        mHandler.postDelayed(messageRunnable, 1000)
                    }
                    // Network errors post the network message runnable after one second.
                    ErrorType.NETWORK_ERROR -> {
                        mHandler.removeCallbacks(netMessageRunnable)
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
    private fun setUpRegisterView(accessList: List<AccessGroups>?) {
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
                    val ignoreEls: MutableList<Any?> = ArrayList()
                    // The profile element is ignored by the form. A non-numeric id such as "abc"
                    // becomes 0.
                    ignoreEls.add(profileAdditional.profileElId.toIntOrNull() ?: 0)
                    ignoreEls.addAll(profileAdditional.ignoreElementIds)
                    eventData.IgnoreEls = ignoreEls
                    // The profile element is also given an empty starting value.
                    eventData.valueEls =
                        mutableListOf(KeyValue(profileAdditional.profileElId, ""))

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
            if (viewModel.isMessageReceived.getValue() == false) {
                setCode(code)
                viewModel.isMessageReceived.postValue(true)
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
        destroyTimer()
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

    // ---------------------------------------------------------------------------------------
    /*
     * Runs the welcome screen's first-run data setup. It downloads a main data archive and an image
     * archive with PRDownloader into the app's OBB directory, unzips them with the app key into CpData
     * and LCIData, and passes the extracted main data to a background database update. Each stage
     * reports through callbacks. A missing or empty archive sends control back to the download step
     * with force set, so the file is fetched again. Progress text goes to whichever of the two login
     * panels is visible. When setup ends, startIntro either shows the intro fragment or goes straight
     * to callBack, which records the login and opens the main screen.
     */


    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered, so the failure is
        // swallowed. destroyTimer nulls the field after unregistering, so this call skips a
        // receiver already removed there.
        try {
            smsBroadcastReceiver?.let { unregisterReceiver(it) }
        }catch (e: java.lang.Exception){

        }
    }

    private fun destroyTimer() {
        try {
            smsBroadcastReceiver?.let {
                unregisterReceiver(it)
                smsBroadcastReceiver = null
            }
        } catch (e: Exception) {
            // Ignore if not registered
        }
        // The running countdown is stopped first. Its settings are then restored so a later start
        // begins from the full span, and the resend waiting label is blanked to match.
        downTimer.pause()
        downTimer.cancel()
        downTimer.totalTime = 90000
        downTimer.intervalTime = 1000
        binding.tvSmsResendWaiting.text = ""
    }

    /**
     * Replaces whatever is in the code field with the given code and makes the submit button
     * clickable again.
     */
    private fun setCode(code: String) {
        with(binding) {
            etCode.text?.clear()
            etCode.setText(code)
            btnLoginSubmitCode.isClickable = true
        }
    }

    // downloads the image archive; unzipping follows in imageDownloadComplete
    fun getImageZip(fileName: String = "", folder: String = "", force: Boolean = false) {
        // Keeps the screen on during download and unzip; startIntro clears this flag on the main
        // looper.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        zipImageDownloadingStatus = "downloading"
        // Example: fileName "base_3.zip" gives nameImg "base_3", the local archive
        // obbDir/base_3_img.zip and a download URL ending in
        // api/download/GetBaseData/base_3_img.zip.
        val nameImg = fileName.replace(".zip", "")
        val zipFile = MApp.applicationContext().obbDir.toString() + "/" + nameImg + "_img.zip"
        val outputDir = MApp.applicationContext().obbDir.toString() + "/LCIData/"
        val outFolder = File(outputDir)
        // The extraction folder is wiped on every call so no files from an earlier unzip remain.
        // mkdir then recreates it as a single level under obbDir.
        outFolder.deleteRecursively()
        // force deletes the archive itself, which makes the download branch below run.
        if (force) {
            File(zipFile).deleteRecursively()
        }
        if (!outFolder.exists()) {
            outFolder.mkdir()
        }
        try {
            MApp.appUtils().certificate()
            // If an archive larger than one byte is already on disk, the method calls itself again
            // with force set. That call deletes the archive, so the image archive is always
            // fetched fresh.
            if (File(zipFile).isFile && File(zipFile).length().toInt() > 1) {
                if (File(zipFile).isFile) {
                    getImageZip(fileName, folder, true)
                } else if (File(zipFile).length().toInt() >= 1) {
                    imageDownloadComplete(fileName, folder)
                }
            } else {
                val request = PRDownloader.download(
                    ApiService.baseUrl + "api/download/GetBaseData/" + nameImg + "_img.zip",
                    MApp.applicationContext().obbDir.toString(),
                    nameImg + "_img.zip"
                )
                    .setTag("downloadImgZipReq")
                    .build()
                downloadImgZipReq = request
                request
                    .setOnStartOrResumeListener { }
                    .setOnPauseListener { }
                    .setOnCancelListener { }
                    .setOnProgressListener(object : OnProgressListener {
                        override fun onProgress(progress: Progress) {
                            // Both sizes must be positive, which also keeps the division from
                            // hitting zero. Example: 512 of 2048 bytes gives 51200 / 2048 = 25
                            // percent, and integer division truncates any remainder.
                            if (progress.currentBytes > 0 && progress.totalBytes > 0) {
                                val progressPercent: Long = progress.currentBytes * 100 / progress.totalBytes
                                if (zipDownloadCompleted) {
                                    if (binding.rlLoginInnerSec.visibility == VISIBLE) {
                                        binding.tvDataSyncState.text =
                                            resources.getString(R.string.receiving_patch_data) + " " + progressPercent + "%"
                                    }
                                    if (binding.rlGoogleAccountLogin.visibility == VISIBLE) {
                                        binding.tvDataSync.text =
                                            resources.getString(R.string.receiving_patch_data) + " " + progressPercent + "%"
                                    }
                                }
                            }
                        }
                    })
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            // Completion is handled on the main looper after a 2000 ms delay by
                            // ImageZipCompleteRunnable, which receives this activity and the
                            // original fileName and folder.
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed(
                                ImageZipCompleteRunnable(
                                    this@WelcomeActivity,
                                    fileName,
                                    folder
                                ),
                                2000
                            )
                        }

                        override fun onError(error: Error?) {
                            // The request is cancelled first. A dialog then shows a Persian title
                            // and message carrying the server's error text, or a fixed fallback
                            // when the error or its message is null.
                            downloadImgZipReq?.cancel()
                            showDownloadErrorDialog("خطا در دریافت فایل\u200cها", "خطای دانلود فایل تصاویر (کد ۷): " + (error?.serverErrorMessage ?: "ارتباط با سرور برقرار نشد."))
                        }
                    })
            }
        } catch (e: Exception) {
            // Any exception from preparing or starting the request only resets the home-data
            // loading flag; no dialog is shown.
            AppSchema.getInstance().setLoadingHomeData(false)
        }
    }

    /**
     * Unzips the image archive into LCIData with the app key and reports through
     * ImageUnzipCallback. A zero-length archive, or no file at that path, cancels any request
     * tagged downloadImgZipReq and restarts getImageZip with force.
     */
    fun imageDownloadComplete(fileName: String, folder: String) {
        val nameImg = fileName.replace(".zip", "")
        val zipFile = MApp.applicationContext().obbDir.toString() + "/" + nameImg + "_img.zip"
        val outputDir = MApp.applicationContext().obbDir.toString() + "/LCIData/"

        if (File(zipFile).isFile) {
            if (File(zipFile).length().toInt() != 0 && File(zipFile).name.endsWith(".zip")){
                ZipManager.unzip(zipFile, outputDir, MApp.dataParser.appKey, ImageUnzipCallback(outputDir, this))
            } else {
                PRDownloader.cancel("downloadImgZipReq")
                getImageZip(fileName, folder, true)
            }
        } else {
            PRDownloader.cancel("downloadImgZipReq")
            getImageZip(fileName, folder, true)
        }
    }

    internal fun startIntro() {
        val handler = Handler(Looper.getMainLooper())
        // Posting to the main looper makes the flag change run on the UI thread, whichever thread
        // calls startIntro.
        handler.post(kotlinx.coroutines.Runnable {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        })
        // When there are intro entries, the intro container is shown and IntroFragment is added
        // under the tag "introFragment"; callBack is not reached from this method in that case.
        if (MApp.dataParser.introList.isNotEmpty()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post(kotlinx.coroutines.Runnable {
                binding.introContainer.visibility = VISIBLE
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = IntroFragment.newInstance()
                transaction.add(R.id.intro_container, fragment, "introFragment")
                transaction.commit()
            })
        } else {
            callBack()
        }
    }

    /**
     * Main-archive counterpart of getImageZip: it shows the receiving_data text in the visible
     * panel, downloads into obbDir, and hands completion to ZipCompleteRunnable.
     */
    fun getZip(fileName: String = "", folder: String = "", force: Boolean = false) {
        if (binding.rlLoginInnerSec.visibility == VISIBLE) {
            binding.tvDataSyncState.text = resources.getString(R.string.receiving_data)
        }
        if (binding.rlGoogleAccountLogin.visibility == VISIBLE) {
            binding.tvDataSync.text = resources.getString(R.string.receiving_data)
        }
        var nameSmall = fileName.replace(".zip", "")
        // When fileName is empty, the name comes from the last entry that listFiles returns for
        // obbDir, e.g. "base_3.zip" becomes "base_3". An empty directory leaves nameSmall empty.
        if (fileName.isEmpty()) {
            val file = File(MApp.applicationContext().obbDir.toString() + "/")
            val directoryList = file.listFiles()!!
            if (directoryList.isNotEmpty()) {
                val fileObj = directoryList[directoryList.size - 1]
                nameSmall = fileObj.name.replace(".zip", "")
            }
        }
        // Example: nameSmall "base_3" is requested as GetBaseData/base_3_Small.zip but saved
        // locally as obbDir/base_3.zip, which is the path downloadCompleted reads back.
        val zipFile = MApp.applicationContext().obbDir.toString() + "/" + nameSmall + ".zip"
        val outputDir = MApp.applicationContext().obbDir.toString() + "/CpData/"
        val outFolder = File(outputDir)
        outFolder.deleteRecursively()
        if (force) {
            File(zipFile).deleteRecursively()
        }
        if (!outFolder.exists()) {
            outFolder.mkdir()
        }
        try {
            MApp.appUtils().certificate()
            // As in getImageZip, an existing archive over one byte triggers a re-call with force,
            // which deletes it, so the main data is always downloaded again.
            if (File(zipFile).isFile && File(zipFile).length().toInt() > 1) {
                if (File(zipFile).isFile) {
                    getZip(fileName, folder, true)
                } else if (File(zipFile).length().toInt() >= 1) {
                    downloadCompleted(fileName, folder)
                }
            } else {
                val request = PRDownloader.download(
                    ApiService.baseUrl + "api/download/GetBaseData/" + nameSmall + "_Small.zip",
                    MApp.applicationContext().obbDir.toString(),
                    "$nameSmall.zip"
                )
                    .setTag("downloadSyncZipReq")
                    .build()
                downloadSyncZipReq = request
                request
                    .setOnStartOrResumeListener { }
                    .setOnPauseListener { }
                    .setOnCancelListener { }
                    .setOnProgressListener { progress ->
                        // total size may be unknown (0 or negative) until the server reports it
                        if (progress.totalBytes > 0) {
                            // Example: 300 of 1200 bytes gives 30000 / 1200 = 25, shown after the
                            // receiving_data text.
                            val progressPercent: Long = progress.currentBytes * 100 / progress.totalBytes
                            with(binding) {
                                if (rlLoginInnerSec.visibility == VISIBLE) {
                                    tvDataSyncState.text = resources.getString(R.string.receiving_data) + " " + progressPercent + "%"
                                }
                                if (rlGoogleAccountLogin.visibility == VISIBLE) {
                                    tvDataSync.text = resources.getString(R.string.receiving_data) + " " + progressPercent + "%"
                                }
                            }
                        }
                    }
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            val handler = Handler(Looper.getMainLooper())
                            // The same 2000 ms main-looper delay as the image download, here
                            // running ZipCompleteRunnable.
                            handler.postDelayed(
                                ZipCompleteRunnable(this@WelcomeActivity, fileName, folder),
                                2000
                            )
                        }

                        override fun onError(error: Error?) {
                            // The same dialog pattern as the image download, with a message
                            // specific to the main archive.
                            downloadSyncZipReq?.cancel()
                            showDownloadErrorDialog("خطا در دریافت فایل\u200cها", "خطای دانلود فایل اصلی (کد ۵): " + (error?.serverErrorMessage ?: "ارتباط با سرور برقرار نشد."))
                        }
                    })
            }
        } catch (e: Exception) {
            AppSchema.getInstance().setLoadingHomeData(false)
        }
    }

    /**
     * Checks the downloaded main archive and decides whether to unzip it, fall back to sync data,
     * or download it again.
     */
    internal fun downloadCompleted(fileName: String, folder: String) {
        val nameSmall = fileName.replace(".zip", "")
        val zipFile = MApp.applicationContext().obbDir.toString() + "/" + nameSmall + ".zip"
        val outputDir = MApp.applicationContext().obbDir.toString() + "/CpData/"
        // Example: fileName "base_3.zip" gives obbDir/CpData/base_3_BaseData.txt, because only the
        // text before the first underscore is kept. A name with no underscore is kept whole.
        val filePath = outputDir + nameSmall.split('_')[0] + "_BaseData.txt"

        if (File(zipFile).isFile) {
            when {
                File(zipFile).length().toInt() != 0 && File(zipFile).name.endsWith(".zip") -> {
                    // Only a non-empty file is unzipped, with MApp.dataParser.appKey passed to
                    // ZipManager. Progress and start callbacks are ignored.
                    ZipManager.unzip(zipFile, outputDir, MApp.dataParser.appKey, object : IZipCallback {
                        override fun onProgress(percentDone: Int) {
                        }

                        override fun onStart() {
                        }

                        override fun onFinish(isZipValid: Boolean) {
                            // A valid archive goes to updateDbProcess with success and failure
                            // handlers bound to this activity. An invalid one only shows an
                            // extraction error dialog, so the database is not touched.
                            if (isZipValid) {
                                updateDbProcess(
                                    filePath, outputDir, fileName, folder, DownloadCompletedSuccess(this@WelcomeActivity), DownloadCompletedFailure(this@WelcomeActivity))
                            } else {
                                showDownloadErrorDialog("خطا در آماده\u200cسازی", "خطای استخراج فایل اصلی (کد ۶): فایل دریافتی قابل پردازش نیست. ممکن است ناقص دانلود شده باشد.")
                            }
                        }
                    })
                }
                else -> {
                    // A zero-length archive cancels any request still tagged downloadSyncZipReq
                    // and asks the view model for sync data instead of downloading again.
                    PRDownloader.cancel("downloadSyncZipReq")
                    viewModel.getSyncData()
                }
            }
        } else {
            // With no file at the path, the main archive is downloaded again with force.
            getZip(fileName, folder, true)
        }
    }

    private fun updateDbProcess(detailsAddress: String, extractPath: String, fileName: String, folder: String, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        val file = File(extractPath)
        val database = MApp.database!!
        val fullTilesDao = database.getFullTilesDao()
        // DbUpdateBlock runs on Dispatchers.IO in GlobalScope, so the work is not cancelled when
        // this activity is destroyed. It receives the extraction folder, the full-tiles DAO and
        // both result handlers.
        GlobalScope.launch(Dispatchers.IO, block = DbUpdateBlock(file, onFailure, fullTilesDao, this@WelcomeActivity, onSuccess))
    }

    private fun callBack() {
        // runOnUiThread is used because this may be reached from non-UI callbacks, and view
        // updates must happen on the main thread.
        runOnUiThread {
            with(binding) {
                if (rlLoginInnerSec.visibility == VISIBLE) {
                    tvDataSyncState.text = resources.getString(R.string.ready_to_enter)
                }
                if (rlGoogleAccountLogin.visibility == VISIBLE) {
                    tvDataSync.text = resources.getString(R.string.ready_to_enter)
                }
                // Stores the phone number typed into the login field as a LoginInfo with id 0 and
                // status "registered". The keyboard is then hidden and the main activity started.
                viewModel.insertLoginInfo(
                    LoginInfo(0, etPhoneNumberInput.text.toString(), "registered")
                )
                imm.hideSoftInputFromWindow(clContainerLogin.windowToken, 0)
                startMainActivity()
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    /*
     * Runs the welcome and registration screen. Sign-up validates the name, family and birthday
     * fields, saves them to shared preferences, and then either hands off to the view model's
     * Google-account registration or fades to the code-entry panel. The activity also offers app
     * updates, decides whether to show the authentication sheet from the last exit time, receives
     * one-time codes through SMS user consent, and opens MainActivity with the original launch extras.
     * Its fragment-navigation callbacks are empty, so nothing is pushed onto a stack here.
     */

    /**
     * Stores the login flag under "hasLogin" plus versionName, so each new versionName starts
     * without the flag. It then saves the version code in an entity with fixed id 1.
     * MApp.packageInfo must be set before this runs, because the !! throws otherwise.
     */
    private fun startMainActivity() {
        MSharePk.putBoolean(
            this, "hasLogin" + MApp.packageInfo!!.versionName, true
        )
        val appVersionEntity = AppVersionEntity()
        appVersionEntity.id = 1
        appVersionEntity.appVersion = MApp.packageInfo!!.versionCode.toString()
        viewModel.insertAppVersion(appVersionEntity)
        startMain()
    }

    private fun startMain() {
        // The guard skips the launch once the activity is finishing, so a second call cannot open
        // MainActivity again.
        if (!isFinishing) {
            MApp.appUtils().initSendLogWorker(
                0, LogType.Open, LogPosition.Main
            )
            // The open-log and data workers are queued before MainActivity starts.
            runGetDataWorkers()
            val intent = Intent(this, MainActivity::class.java)
            if (launchExtras != null) {
                intent.putExtras(launchExtras!!)
            }
            startActivity(intent)
            // Finishing removes the welcome screen, so Back from MainActivity does not return
            // here.
            finish()
        }
    }

    /**
     * Checks run in a fixed order: name, family, birthday, access group. Only after all pass are
     * the fields saved, followed by either the Google path or the panel switch. Each failed check
     * shows one message and stops.
     */
    private fun registerValidate() {
        binding.apply {
            if (this.etRegisterName.text!!.isEmpty()) {
                showMessage(
                    this@WelcomeActivity, title = null, content = getString(R.string.error_name), positiveTxt = getString(
                        R.string.yes
                    ), negativeTxt = null, positiveCallBack = null
                )
                return
            }
            if (this.etRegisterFamily.text!!.isEmpty()) {
                showMessage(
                    this@WelcomeActivity, title = null, content = getString(R.string.error_family), positiveTxt = getString(
                        R.string.yes
                    ), negativeTxt = null, positiveCallBack = null
                )
                return
            }

            // The placeholder text in the field means no date was picked. The check blocks only
            // when packageName contains strApp. In other packages the placeholder text itself is
            // saved as BIRTH_DATE below.
            if (binding.etRegisterBirthdayDate.text == getString(R.string.title_birth_date)) {
                val currentPackage: String = this@WelcomeActivity.packageName
                val strApp = "painandgain"
                if (currentPackage.contains(strApp)) {
                    showMessage(
                        this@WelcomeActivity, title = null, content = getString(R.string.error_birthDate), positiveTxt = getString(
                            R.string.yes
                        ), negativeTxt = null, positiveCallBack = null
                    )
                    return
                }
            }

            // For example, three groups use the spinner's selected title and one group uses
            // accessGroups[0].title.
            if (accessGroups.isNotEmpty() && accessGroups.size > 1) {
                viewModel.checkAccessGroup(accessGroups, binding.accessSpinner.selectedItem.toString())
            } else if (accessGroups.size == 1) {
                viewModel.checkAccessGroup(accessGroups, accessGroups[0].title)
            }

            // Name and family are trimmed before saving. The birthday text is stored exactly as
            // displayed.
            MSharePk.putString(
                this@WelcomeActivity, NAME, this.etRegisterName.text.toString().trim()
            )

            MSharePk.putString(
                this@WelcomeActivity, FAMILY, this.etRegisterFamily.text.toString().trim()
            )

            MSharePk.putString(
                this@WelcomeActivity, BIRTH_DATE, this@WelcomeActivity.binding.etRegisterBirthdayDate.text.toString()
            )

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            // The Google path reads the values back from preferences, using empty-string defaults.
            // A non-null result from gmailLoginRegister returns early, so the code panel is never
            // shown.
            if (viewModel.gmail != null) {
                if (viewModel.gmailLoginRegister(
                        MSharePk.getString(
                            this@WelcomeActivity, NAME, ""
                        ) ?: "",
                        MSharePk.getString(
                            this@WelcomeActivity, FAMILY, ""
                        ) ?: "",
                        MSharePk.getString(
                            this@WelcomeActivity, BIRTH_DATE, ""
                        ),
                        viewModel.gToken ?: "",
                        getString(R.string.default_web_client_id)
                    ) != null
                ) return
            }

            // The first panel fades out over 500 ms. Its end action swaps the panels, copies the
            // phone number into tvMobileNumber and fades the second panel in over 500 ms.
            rlLoginInnerFirst.animate().alpha(0F)
                .setDuration(500)
                .withStartAction { }
                .withEndAction {
                    showIcon()
                    rlLoginInnerFirst.visibility = View.GONE
                    loadingRegisterSubmit.visibility = View.GONE
                    btnRegisterContinue.visibility = View.VISIBLE
                    rlLoginInnerSec.visibility = View.VISIBLE
                    tvMobileNumber.text = this.etPhoneNumberInput.text.toString()
                    rlLoginInnerSec.animate().alpha(1F)
                        .setDuration(500)
                        .withEndAction {
                            // A code that already has six characters, for example one filled in
                            // from the SMS consent flow during the fade, is sent automatically
                            // unless a submit is in progress.
                            if (binding.etCode.text.toString().length == 6 && !viewModel.isSubmitting) {
                                setAutomaticCodeSend()
                            }
                        }
                }
        }
    }

    /**
     * Left empty because registerValidate reads spinner.selectedItem directly at submit time.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onDateSelected(persianCalendar: PersianCalendar?) {
        // A null calendar is ignored. Month and day are zero-padded, so year 1375, month 3, day 9
        // becomes "1375/03/09".
        persianCalendar?.let {
            calendar = it
            val month = if (persianCalendar.persianMonth.toString().length == 1) {
                "0${persianCalendar.persianMonth}"
            } else {
                persianCalendar.persianMonth.toString()
            }
            val day = if (persianCalendar.persianDay.toString().length == 1) {
                "0${persianCalendar.persianDay}"
            } else {
                persianCalendar.persianDay.toString()
            }
            birthDate = "${persianCalendar.persianYear}/$month/$day"
            binding.etRegisterBirthdayDate.setText("$birthDate")
        }
    }

    private fun checkAppUpgrade(updateData: Update) {
        // Nothing happens when no appUpdate schema is loaded, or when the offered versionCode is
        // not greater than the installed one (equal also returns).
        if (AppSchema.instance.appUpdate == null) return
        if (updateData.versionCode <= versionCode) return
        // A forced update opens UpdateActivity immediately. Otherwise a dialog asks first, and
        // only its confirm action opens the same screen. In both cases the welcome screen stays
        // open.
        if (updateData.forceUpgrade) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR)
            val intent = Intent(this@WelcomeActivity, UpdateActivity::class.java)
            intent.putExtra("updateData", updateData)
            startActivity(intent)
        } else {
            showMessage(this@WelcomeActivity,
                title = null,
                content = getString(R.string.update_permission_msg),
                positiveTxt = getString(R.string.ok),
                negativeTxt = getString(R.string.no),
                positiveCallBack = {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR)
                    startActivity(
                        Intent(this@WelcomeActivity, UpdateActivity::class.java).putExtra(
                            "updateData", updateData
                        )
                    )
                })
        }
    }

    /**
     * Runs only when packageName contains strApp. The BMI check and profile insert always run in
     * that case. The three data workers (food categories, serving units, exercise categories) are
     * queued only on API 26 and above, each with the user's mobile number and profile.
     */
    private fun runGetDataWorkers() {
        val currentPackage: String = this@WelcomeActivity.packageName
        val strApp = "painandgain"
        if (currentPackage.contains(strApp)) {
            painCheckBmi()
            painInsertPainProfile()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MApp.appUtils().initGetPainDataWorker(
                    PainApiData(
                        ApiService.baseUrl + "Api/Flow/MapProcess/103?withData=false",
                        MApp.appUtils().getMobile(this@WelcomeActivity),
                        DataType.FOOD_CATEGORY
                    ), profile
                )

                MApp.appUtils().initGetPainDataWorker(
                    PainApiData(
                        ApiService.baseUrl + "Api/Flow/MapProcess/105?withData=false",
                        MApp.appUtils().getMobile(this@WelcomeActivity),
                        DataType.SERVING_UNIT
                    ), profile
                )

                MApp.appUtils().initGetPainDataWorker(
                    PainApiData(
                        ApiService.baseUrl + "Api/Flow/MapProcess/102?withData=false",
                        MApp.appUtils().getMobile(this@WelcomeActivity),
                        DataType.EXERCISE_CATEGORY
                    ), profile
                )
            }
        }
    }

    /**
     * The navigation callbacks report an empty name and no current fragment, and they ignore push
     * and pop requests.
     */
    override fun getCurrentFragmentName(): String {
        return ""
    }

    override fun pushFragment(fragment: Fragment) {
    }

    override fun pushFragmentSaveCurrent(
        fragment: Fragment, transactionOptions: FragNavTransactionOptions?, customTag: String?
    ) {
    }

    override fun popFragment(transactionOptions: FragNavTransactionOptions?) {
    }

    override fun getCurrentFragment(): Fragment? {
        return null
    }

    override fun setActiveFragmentName() {
    }

    override fun onDismissed() {
    }

    /**
     * Plays the current llContainer transition back to its start state.
     */
    private fun showIcon() {
        binding.llContainer.transitionToStart()
    }

    private fun hideIcon() {
        // The main listener is removed first so it never receives the logo transition's events.
        // The logo transition is then set, its listener attached, and the transition played to its
        // end.
        binding.llContainer.removeTransitionListener(mainMotionTransitionListener)
        binding.llContainer.setTransition(R.id.logo_welcome_motion)
        binding.llContainer.setTransitionListener(logoMotionTransitionListner)
        binding.llContainer.transitionToEnd()
    }

    /**
     * target is in milliseconds. With target 60000, an exit 30000 ms ago skips authentication
     * while one 90000 ms ago shows the sheet. A missing or empty record also shows the sheet.
     * eventData must hold numeric millis, because toLong throws otherwise. The observer is tied to
     * this activity, so every new emission runs the decision again.
     */
    fun observeLastExitTime(target: Long, data: AuthenticationLockData) {
        viewModel.lastExitTime.observe(this) {
            if (it == null || it.eventData.isNullOrEmpty()) {
                AuthenticationBottomFragment(data, this).show(supportFragmentManager, "")
                return@observe
            }
            if (DateTime.now().millis - it.eventData.toLong() < target) {
                checkSplashAndPlay()
            } else {
                AuthenticationBottomFragment(data, this).show(supportFragmentManager, "")
            }
        }
    }

    /**
     * A successful authentication continues the same way as a recent exit.
     */
    override fun authenticateSuccess() {
        checkSplashAndPlay()
    }

    /**
     * Wrapped in runOnUiThread, so it can be called from a background thread. The sync status
     * texts are hidden before the dialog offers retry or exit.
     */
    internal fun showDownloadErrorDialog(
        title: String, message: String
    ) {
        runOnUiThread {
            binding.tvDataSyncState.visibility = View.GONE
            binding.tvDataSync.visibility = View.GONE
            showMessage(
                context = this@WelcomeActivity,
                title = title,
                content = message,
                positiveTxt = "تلاش مجدد",
                negativeTxt = "خروج",
                positiveCallBack = { retryDownloadAction(this@WelcomeActivity) },
                negativeCallBack = { exitDownloadAction(this@WelcomeActivity) })
        }
    }

    private fun startSmsUserConsent() {
        val client = SmsRetriever.getClient(this)

        // A null sender accepts a message from any sender. The empty listeners mean that a failure
        // to start is silent. The message itself arrives through the receiver set up in
        // registerSmsReceiver.
        val task = client.startSmsUserConsent(null)
        task.addOnSuccessListener { }
            .addOnFailureListener { }
    }

    private fun registerSmsReceiver() {
        smsBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                    val extras = intent.extras
                    // The cast throws when the status extra is absent. Only SUCCESS is handled,
                    // and every other status code is ignored.
                    val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                    when (smsRetrieverStatus.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            val consentIntent =
                                extras?.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            if (consentIntent != null) {
                                try {
                                    // The consent screen's result comes back tagged with
                                    // SMS_CONSENT_REQUEST. A launch failure is only printed.
                                    startActivityForResult(consentIntent, SMS_CONSENT_REQUEST)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }

        // SEND_PERMISSION limits senders to holders of that permission. On API 33 and above the
        // receiver is also registered with an explicit exported flag, which newer API levels
        // expect for broadcasts from other apps.
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
        }
    }

    private fun parseOtpFromMessage(message: String) {
        // Finds the first run of six digits, and group(0) is the whole match. "Code: 123456."
        // gives "123456", and "12345678" gives its first six digits. No match leaves the code
        // unchanged.
        val matcher = Pattern.compile("(\\d{6})").matcher(message)
        if (matcher.find()) {
            val code: String? = matcher.group(0)
            if (!code.isNullOrEmpty()) {
                setCode(code)
            }
        }
    }
}
