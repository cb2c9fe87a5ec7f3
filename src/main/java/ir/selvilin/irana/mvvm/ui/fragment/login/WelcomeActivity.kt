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

import android.content.BroadcastReceiver
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.downloader.request.DownloadRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.ActivityLoginMotionBinding
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerViewModel
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.DownTimer
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.util.PersianCalendar

/**
 * Hilt makes this activity an injection point, which lets the viewModels() delegates below get
 * Hilt-provided view models.
 */
@AndroidEntryPoint
class WelcomeActivity : AppCompatActivity(),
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
    private var accessGroups: MutableList<AccessGroups> = ArrayList()
    private var wakeLock: PowerManager.WakeLock? = null
    private var fileName: String = ""
    private var once: Boolean = false
    internal var zipImageDownloadingStatus: String = "complete"
    internal var zipDownloadCompleted: Boolean = false
    var downTimer: DownTimer = DownTimer()
    private var loadingLayout: LinearLayout? = null
    private var radioItems: HashMap<Int, View> = HashMap()
    private var isSuspended: Boolean = true
    private var isLogin: Boolean = false
    private var register: Boolean = false
    private var barColor: String? = null
    private var birthDate: String? = null
    private var imm: InputMethodManager? = null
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
            viewModel.googleSignInStatus = Resource.Error("", errorType = ErrorType.SERVER_ERROR)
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
        viewModel.languageAndGroups.observe(this) { languageAndGroups ->
            if (languageAndGroups != null && languageAndGroups.size > 1) {
                // A ViewPropertyAnimator starts by itself on the next frame, so no start() call is
                // needed. The fade goes from the view's current alpha to fully opaque over 500 ms.
                binding.rlLanguageCnt.animate().alpha(1f).setDuration(500L)
            } else {
                binding.rlLoginInnerFirst.animate().alpha(1f).setDuration(500L)
            }
        }
    }
}
