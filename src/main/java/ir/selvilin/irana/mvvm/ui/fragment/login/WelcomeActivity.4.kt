/*
 * Runs the welcome and login screen: splash video, settings-driven button styling, Google sign-in,
 * automatic SMS code reading and login-code confirmation. Data moves through chained observers. A
 * global sync result either goes to getGlobalSyncData or, on failure, sets apiFail and requests
 * settings. Settings then set the colour, privacy link and Google client, and request either the
 * additional profile form or the login info. A loaded form is stored and also leads to the login
 * info. The fields apiFail, barColor, profileAdditional and profileAdditionalFormData carry state
 * between these observers and the code submission.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.activity.result.ActivityResultLauncher
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.gson.Gson
import com.google.gson.JsonNull
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.extention.dip2px
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.constants.BIRTH_DATE
import ir.selvilin.irana.mvvm.data.models.constants.FAMILY
import ir.selvilin.irana.mvvm.data.models.constants.NAME
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.settings.SettingsExtraData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.hamsaa.persiandatepicker.Listener
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The activity is itself the listener for spinner selection, the date picker, fragment navigation
 * and the authentication bottom sheet, so those components call back into this class directly.
 */
@AndroidEntryPoint
class WelcomeActivity : Hilt_WelcomeActivity(),
    AdapterView.OnItemSelectedListener,

    Listener,
    BaseFragment.FragmentNavigation,
    AuthenticationBottomFragment.AuthenticateStatesCallBack {

    /**
     * Posts the two failure runnables with a one-second delay; each post is preceded by
     * removeCallbacks, so at most one copy of a runnable is pending.
     */
    private var mHandler: Handler

    /**
     * Set true when global sync fails or returns JsonNull, and false on a successful sync; the
     * settings observers only schedule a settings retry while it is true.
     */
    private var apiFail = false

    /**
     * Initialised only through initGoogleSignInClient, which observeSetting calls when the
     * settings extra data enables gmailLogin.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Launched by googleSignIn with the client's sign-in intent.
     */
    private val googleSignInLauncher: ActivityResultLauncher<Intent>

    private var settingFailureRunnable: Runnable

    private var additionalProfileFailureRunnable: Runnable

    /**
     * Taken from the settings' privacyPolicyUrl; an empty or null value hides tvPrivacyPolicy.
     */
    private var privacyUrl: String? = null

    /**
     * Becomes true when the splash video reaches its end, before checkSplashType runs again.
     */
    private var videoComplete = false

    /**
     * Used as the last path segment of an android.resource URI, so it must be a raw resource id in
     * this package.
     */
    private var videoId: Int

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
        viewModel.googleSignInStatus = Resource.Loading()
        googleSignInLauncher.launch(signInIntent)

    }

    /**
     * Request code that onActivityResult compares against to recognise the SMS consent result.
     */
    private val SMS_CONSENT_REQUEST: Int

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
                            viewModel.getLastExitTime_2()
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
            viewModel.splashEvent = AppEvents(
                0,
                "APP_EVENT_SHOW_SPLASH",
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            )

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
     * Written by both settings observers and read only by setStyles.
     */
    private var barColor: String? = null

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
                        shape.cornerRadius = dip2px(70f).toFloat()
                        shape.setStroke(dip2px(2f), parsedColor)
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

    /**
     * Must be assigned before setAutomaticCodeSend runs, because that method hides the keyboard
     * through it.
     */
    private lateinit var imm: InputMethodManager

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
                    RequestBody.create(MediaType.parse("text/plain"), etCode.text?.toString()?.trim()!!)
                val pin2 = RequestBody.create(
                    MediaType.parse("text/plain"),

                    MSharePk.getString(this@WelcomeActivity, NAME, "")!!
                )
                val pin3 = RequestBody.create(
                    MediaType.parse("text/plain"),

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
                        MediaType.parse("text/plain"),
                        birthDate
                    )
                } else {
                    null
                }

                val profileFormData = mutableMapOf<String, RequestBody>()

                // Extra profile fields are attached only when the form has loaded and the profile
                // shows it inline (profileShowType 1). Each value is sent through toString().
                if (profileAdditionalFormData != null && profileAdditional != null && profileAdditional?.profileShowType == 1) {
                    val map = FormMakerFragment.mapValues

                    map?.forEach {
                        val key = it.key
                        val value = it.value
                        val values = RequestBody.create(
                            MediaType.parse("text/plain"),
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
                        viewModel.getLoginInfo_2()
                    }
                } else {
                    viewModel.getLoginInfo_2()
                }
            } else {
                if (apiFail) {
                    mHandler.removeCallbacks(settingFailureRunnable)
                    mHandler.postDelayed(settingFailureRunnable, 1000)
                }
            }
        }
        viewModel.liveSettings.observe(this) {
            if (it != null) {
                barColor = it.barColor

                if (profileAdditional != null) {
                    if (profileAdditional?.profileFormId != "0") {
                        viewModel.getProfileAdditionalForm(profileAdditional?.profileFormId!!.toInt())
                    } else {
                        viewModel.getLoginInfo_2()
                    }
                } else {
                    viewModel.getLoginInfo_2()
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
     * When non-null, its form id decides between loading the additional form and going straight to
     * the login info.
     */
    private var profileAdditional: ProfileAdditional? = null

    /**
     * Set after a successful form load; while null, no form values are added to the login-code
     * request.
     */
    private var profileAdditionalFormData: FormMakerData? = null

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

                    viewModel.getLoginInfo_2()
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
                    viewModel.getSetting_2()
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
                            viewModel.getSetting_2()
                        }
                    }
                }

                else -> {
                    return@observe
                }
            }
        }
    }

}
