/*
 * Runs the welcome and registration screen. Sign-up validates the name, family and birthday
 * fields, saves them to shared preferences, and then either hands off to the view model's
 * Google-account registration or fades to the code-entry panel. The activity also offers app
 * updates, decides whether to show the authentication sheet from the last exit time, receives
 * one-time codes through SMS user consent, and opens MainActivity with the original launch extras.
 * Its fragment-navigation callbacks are empty, so nothing is pushed onto a stack here.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.utils.painandgain.painCheckBmi
import ir.selvilin.irana.controller.utils.painandgain.painInsertPainProfile
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.AppVersionEntity
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.model.painandgain.DataType
import ir.selvilin.irana.model.painandgain.PainApiData
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.appUtils.versionCode
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.constants.BIRTH_DATE
import ir.selvilin.irana.mvvm.data.models.constants.FAMILY
import ir.selvilin.irana.mvvm.data.models.constants.NAME
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.UpdateActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import java.util.regex.Pattern
import org.joda.time.DateTime

@AndroidEntryPoint
class WelcomeActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, Listener,
    BaseFragment.FragmentNavigation, AuthenticationBottomFragment.AuthenticateStatesCallBack {
    /**
     * Persian date as year/MM/dd, built in onDateSelected and shown in the birthday field.
     */
    private var birthDate: String? = null
    /**
     * Copied onto the MainActivity intent in startMain, but only when it is non-null.
     */
    private var launchExtras: Bundle? = null
    /**
     * Created in registerSmsReceiver and kept here so the registered instance can be referenced
     * later.
     */
    private var smsBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Read in registerValidate: with several groups the spinner choice is checked, with one group
     * its title is checked, and with none no check runs.
     */
    private var accessGroups: List<AccessGroups>
    private var calendar: PersianCalendar? = null
    /**
     * Passed unchanged to every data worker in runGetDataWorkers, and may still be null at that
     * point.
     */
    private var profile: Profile? = null
    /**
     * Request code for the SMS consent intent, so its result can be told apart from other activity
     * results.
     */
    private val SMS_CONSENT_REQUEST: Int
    private val mainMotionTransitionListener: MotionLayout.TransitionListener
    /**
     * Used by hideIcon, which swaps it in place of mainMotionTransitionListener.
     */
    private val logoMotionTransitionListner: MotionLayout.TransitionListener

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
                    this@WelcomeActivity, title = null, message = getString(R.string.error_name), confirmText = getString(
                        R.string.yes
                    ), cancelText = null, confirmAction = null
                )
                return
            }
            if (this.etRegisterFamily.text!!.isEmpty()) {
                showMessage(
                    this@WelcomeActivity, title = null, message = getString(R.string.error_family), confirmText = getString(
                        R.string.yes
                    ), cancelText = null, confirmAction = null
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
                        this@WelcomeActivity, title = null, message = getString(R.string.error_birthDate), confirmText = getString(
                            R.string.yes
                        ), cancelText = null, confirmAction = null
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
                message = getString(R.string.update_permission_msg),
                confirmText = getString(R.string.ok),
                cancelText = getString(R.string.no),
                confirmAction = {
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
                        "http://api.example/Api/Flow/MapProcess/103?withData=false",
                        MApp.appUtils().getMobile(this@WelcomeActivity),
                        DataType.FOOD_CATEGORY
                    ), profile
                )

                MApp.appUtils().initGetPainDataWorker(
                    PainApiData(
                        "http://api.example/Api/Flow/MapProcess/105?withData=false",
                        MApp.appUtils().getMobile(this@WelcomeActivity),
                        DataType.SERVING_UNIT
                    ), profile
                )

                MApp.appUtils().initGetPainDataWorker(
                    PainApiData(
                        "http://api.example/Api/Flow/MapProcess/102?withData=false",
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
        viewModel.getLastExitTime().observe(this) {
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
                message = message,
                confirmText = "تلاش مجدد",
                cancelText = "خروج",
                confirmAction = { retryDownloadAction(this@WelcomeActivity) },
                cancelAction = { exitDownloadAction(this@WelcomeActivity) })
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
