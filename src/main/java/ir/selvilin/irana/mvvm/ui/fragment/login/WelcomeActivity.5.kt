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
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.Update
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.data.models.constants.REMAIN
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.settings.SettingsExtraData
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.SuspensionActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.selvilin.irana.mvvm.util.update.AppUpdateCoordinator
import ir.hamsaa.persiandatepicker.Listener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Hilt's entry-point annotation lets injected members reach this activity. The implemented
 * interfaces let spinners, the date picker, child fragments and the authentication sheet call back
 * into it.
 */
@AndroidEntryPoint
class WelcomeActivity :
    AppCompatActivity(),
    AdapterView.OnItemSelectedListener, Listener, BaseFragment.FragmentNavigation,
    AuthenticationBottomFragment.AuthenticateStatesCallBack {

    private var apiSuccess = false
    /**
     * Mirrors whether the latest loginInfo emission was non-null. checkSplashType reads it to
     * decide whether to call startMain before the splash animation is scheduled.
     */
    private var isLogin = false
    /**
     * Keeps getAuthenticationStatus_2 to a single request per activity instance, however many
     * non-null loginInfo values arrive.
     */
    private var once = false
    /**
     * Filled only when the settings carry a non-empty profileAdditional string; otherwise the
     * earlier value stays.
     */
    private var profileAdditional: ProfileAdditional? = null
    /**
     * Delay in milliseconds before the welcome motion transition starts; checkSplashType sets it
     * to 2000.
     */
    private var splashDuration = 0
    /**
     * While this is false, a null loginInfo emission runs checkSplashAndPlay.
     */
    private var videoComplete = false
    private var isSuspended = false
    /**
     * Assigned only when the payload contains forceLocal, so a payload without it keeps the
     * previous value.
     */
    private var forceLocal = false

    private var profile: Profile? = null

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
        viewModel.getSetting_2()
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

    private val mainMotionTransitionListener: MotionLayout.TransitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(motionLayout: MotionLayout, i: Int, i1: Int) {
        }

        override fun onTransitionChange(motionLayout: MotionLayout, i: Int, i1: Int, v1: Float) {
        }

        override fun onTransitionCompleted(motionLayout: MotionLayout, i: Int) {
            // Only reaching the end state swaps the splash container for the content; completing
            // at any other state leaves both views as they are.
            if (i == motionLayout.endState) {
                binding.llcSplashContainer.visibility = View.INVISIBLE
                binding.clContent.visibility = View.VISIBLE
            }
        }

        override fun onTransitionTrigger(motionLayout: MotionLayout, i: Int, b: Boolean, v1: Float) {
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
                    viewModel.getAuthenticationStatus_2()
                    once = true

                }
            } else {
                isLogin = false
                if (!videoComplete) checkSplashAndPlay()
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
}
