/*
 * Drives the login screen's final steps: it watches the view model's Google-login,
 * code-confirmation and additional-profile-form results and reacts to each state with views,
 * animations and toasts. Both login paths end in checkIntroAndProfileAdditionalAndGetSyncData,
 * which stores the user id, purchases, names and settings from the response, locks the code entry
 * and then starts data sync. The two profile-form observers chain together: a successful send
 * stores the record id and requests the form, and a successful form fetch stores its structure and
 * requests sync. On an error, each form observer posts its failure runnable one second later.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.painandgain.painInsertPainProfile
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.ui.base.BaseActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.CustomToastBuilder
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.authenticationUtil.AuthenticationBottomFragment
import ir.hamsaa.persiandatepicker.Listener

/**
 * Activity that handles item selection, date-picker callbacks, fragment navigation and
 * authentication callbacks as well as the login flow below.
 */
@AndroidEntryPoint
class WelcomeActivity : BaseActivity() , AdapterView.OnItemSelectedListener,
    Listener, BaseFragment.FragmentNavigation ,AuthenticationBottomFragment.AuthenticateStatesCallBack {

    /**
     * When non-null and its profileFormId is not "0", the login handler writes the user id into
     * profileAdditionalMapData under its profileElId.
     */
    var profileAdditional : ProfileAdditional? = null
    /**
     * Picks which panel fades out on a successful Google login: rlRegister when false,
     * rlLoginInnerFirst when true.
     */
    private var register: Boolean = false
    lateinit var profileAdditionalMapData : MutableMap<String, String>
    /**
     * Filled from the login response, and becomes 0 when the response carries none.
     */
    private var profileAdditionalId : Int? = 0
    /**
     * Posted one second after sendAdditionalProfileFormResponse reports an error.
     */
    private var  sendAdditionalProfileFormFailureRunnable : Runnable? = null
    /**
     * Posted one second after additionalProfileFormValues reports an error.
     */
    private var  getAdditionalProfileFormValuesFailureRunnable : Runnable? = null

    /**
     * Shared success path for both the Google login and the SMS code login. The user id is set
     * first because the profile update further down reads it back through viewModel.appUserId.
     */
    private fun checkIntroAndProfileAdditionalAndGetSyncData(loginCodeResponse: Resource<LoginCodeResponse>) {
        binding.tvSmsResendWaiting.visibility = View.GONE
        viewModel.setAppUserId(loginCodeResponse.data?.userId)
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

        viewModel.updateProfileInfo(fName, lName)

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
                    Handler().removeCallbacks(sendAdditionalProfileFormFailureRunnable)
                    // Runs the failure runnable after 1000 ms.
                    Handler().postDelayed(sendAdditionalProfileFormFailureRunnable, 1000)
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
                    Handler().removeCallbacks(getAdditionalProfileFormValuesFailureRunnable)
                    Handler().postDelayed(getAdditionalProfileFormValuesFailureRunnable, 1000)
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

}
