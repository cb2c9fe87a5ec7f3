/*
 * Backs the welcome, login and splash screens: it runs login, Google-account registration, code
 * confirmation, sync and profile-form requests through WelcomeRepository, and stores the returned
 * data through the same repository. Each network action follows the same path. It posts
 * Resource.Loading to its own MutableLiveData, checks connectivity, calls the repository, and then
 * posts the Resource built by a matching handle...Response method. Work is launched in
 * viewModelScope, so it runs on the main dispatcher and is cancelled when the view model is
 * cleared. gmailLoginRegister and confirmLoginCode share the isSubmitting flag, so only one of the
 * two submissions can be pending at a time. Database writes are fire-and-forget launches, and
 * screens see results only through the LiveData fields or the LiveData the repository returns.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.JsonElement

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.utils.getCheckedAccessGroup
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.AppVersionEntity
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.LoginInfo
import ir.selvilin.irana.mvvm.data.models.db.LanguagesAndGroups
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.FormDataResponse
import ir.selvilin.irana.mvvm.data.repository.buytile.BuyTileRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.RequestBody

import retrofit2.Response

/**
 * The Application goes to BaseViewModel, and repos is internal to this module, so screens reach
 * WelcomeRepository only through the methods below and the coroutine files beside them.
 */
@HiltViewModel
class WelcomeViewModel @Inject constructor(
    app: Application,
    internal val repos: WelcomeRepository,
    val buyTileRepository: BuyTileRepository,
) : BaseViewModel(app) {

    /**
     * Holds the outcome of the last checkInternetConnection call. Because postValue is used,
     * observers receive the value only after the main thread delivers it.
     */
    val internetConnection = MutableLiveData<Boolean>()
    fun checkInternetConnection() {
        if (hasInternetConnection())
            internetConnection.postValue(true)
        else
            internetConnection.postValue(false)
    }

    /**
     * Written only through setGoogleSignOutStatus and read through googleSignOutCompleted.
     */
    private val _googleSignOutCompleted = MutableLiveData<Resource<Boolean>>()
    fun setGoogleSignOutStatus(isSignOut: Resource<Boolean>) {
        _googleSignOutCompleted.postValue(isSignOut)
    }

    /**
     * Declared as var, so assigning a new LiveData here would stop observers from seeing later
     * posts to _googleSignOutCompleted.
     */
    var googleSignOutCompleted: LiveData<Resource<Boolean>> = _googleSignOutCompleted

    val login: MutableLiveData<Resource<LoginResponse>> = MutableLiveData()
    /**
     * Posts Loading first, then one of two results. When offline it posts a NETWORK_ERROR with the
     * localized network_error text and sends no request. Otherwise it posts whatever
     * handleLoginResponse builds from the reply.
     */
    fun login() = viewModelScope.launch {
        login.postValue(Resource.Loading())
        if (!hasInternetConnection())
            login.postValue(
                Resource.Error(
                    getApp().getString(R.string.network_error),
                    errorType = ErrorType.NETWORK_ERROR
                )
            )
        else {
            try {
                val response = repos.login()
                login.postValue(handleLoginResponse(response))
            } catch (e: Exception) {
                login.postValue(
                    Resource.Error(
                        getApp().getString(R.string.server_error),
                        errorType = ErrorType.SERVER_ERROR
                    )
                )
            }
        }
    }

    fun gmailLogin() = viewModelScope.launch {
        // Marks the Google flow as Loading as well as the login flow. The outcome, however, is
        // posted only to login and never to googleSingInStatus.
        googleSingInStatus.postValue(Resource.Loading())
        login.postValue(Resource.Loading())
        if (!hasInternetConnection())
            login.postValue(
                Resource.Error(
                    getApp().getString(R.string.network_error),
                    errorType = ErrorType.NETWORK_ERROR
                )
            )
        else {
            try {
                val response = repos.gmailLogin()
                login.postValue(handleLoginResponse(response))
            } catch (e: Exception) {
                login.postValue(
                    Resource.Error(
                        getApp().getString(R.string.server_error),
                        errorType = ErrorType.SERVER_ERROR
                    )
                )
            }
        }
    }

    /**
     * Guards against duplicate requests while a submission is still in progress.
     */
    @Volatile
    var isSubmitting = false

    var signInButtonIsPressed = false
    
    val gmailLoginRegistering: MutableLiveData<Resource<LoginCodeResponse>> = MutableLiveData()

    fun gmailLoginRegister(
        firstName: String,
        lastName: String,
        birthDate: String? = null,
        idToken: String = "",
        googleClientId: String = ""
    ) = viewModelScope.launch {
        // viewModelScope dispatches on the main thread, so this check and the assignment below
        // both run before the first suspension point. A second call made while a request is
        // pending returns without posting anything.
        if (isSubmitting) return@launch
        isSubmitting = true
        gmailLoginRegistering.postValue(Resource.Loading())
        try {
            val response = repos.gmailLoginRegister(
                firstName = firstName,
                lastName = lastName,
                birthDate = birthDate,
                idToken = idToken,
                googleClientId = googleClientId
            )
            gmailLoginRegistering.postValue(handleCodeConfirmationResponse(response))
        } catch (e: Exception) {
            // Any exception from the request is posted as NETWORK_ERROR with the exception message
            // appended, including exceptions that have nothing to do with the network.
            gmailLoginRegistering.postValue(
                Resource.Error("خطای Exception: ${e.message}", errorType = ErrorType.NETWORK_ERROR)
            )
        } finally {
            // Cleared in finally so that a failed or cancelled request does not leave both
            // submission paths blocked.
            isSubmitting = false
        }
    }

    /**
     * Success requires three things: an HTTP 2xx, a non-null body, and a result that compares as
     * at least "1". The comparison is on strings, so "1", "2" and "10" pass, while "0" and "-1"
     * fail because '-' sorts before '1'. Every other case becomes SERVER_ERROR with the text from
     * getMessage(response).
     */
    private fun handleLoginResponse(response: Response<LoginResponse>): Resource<LoginResponse> {
        if (response.isSuccessful) {
            response.body()?.run {
                if (result!! >= "1") {
                    return Resource.Success(this)
                }
            }
        }

        return Resource.Error(getMessage(response), errorType = ErrorType.SERVER_ERROR)
    }

    /**
     * Replaces the stored access groups with the given list in a single repository call.
     */
    fun deleteAndInsertAccessGroups(accessGroups: List<AccessGroups>) =
        viewModelScope.launch { repos.deleteAndInsertAccessGroups(accessGroups) }

    fun insertLoginInfo(loginInfo: LoginInfo) = viewModelScope.launch {
        repos.insertLoginInfo(loginInfo)
    }

    val submitCode: MutableLiveData<Resource<LoginCodeResponse>> = MutableLiveData()
    fun confirmLoginCode(
        verifyCode: RequestBody,
        firstName: RequestBody,
        lastName: RequestBody,
        birthDate: RequestBody? = null, // تاریخ تولد - اختیاری
        additionalFormData: Map<String, RequestBody>
    ) = viewModelScope.launch {
        // Shares isSubmitting with gmailLoginRegister, so a pending Google registration also
        // blocks code confirmation, and the reverse.
        if (isSubmitting) return@launch
        isSubmitting = true
        submitCode.postValue(Resource.Loading())
        try {
            // The RequestBody values built by the caller, including the optional birthDate and the
            // additionalFormData map, are passed to the repository unchanged.
            val response =
                repos.confirmLoginCode(verifyCode, firstName, lastName, birthDate, additionalFormData)
            submitCode.postValue(handleCodeConfirmationResponse(response))
        } catch (e: Exception) {
            submitCode.postValue(
                Resource.Error("خطای Exception: ${e.message}", errorType = ErrorType.NETWORK_ERROR)
            )
        } finally {
            isSubmitting = false
        }
    }

    /**
     * Separates two kinds of failure, unlike handleLoginResponse. A 2xx reply whose result is
     * below "1" yields a logical-error message taken from the body, or "Unknown Error" when the
     * body or its message is null. A non-2xx reply yields the HTTP code and status message. For
     * example, a 200 with result "0" and message "x" produces the logical-error prefix followed by
     * x.
     */
    private fun handleCodeConfirmationResponse(response: Response<LoginCodeResponse>): Resource<LoginCodeResponse> {
        if (response.isSuccessful) {
            response.body()?.run {
                if (result!! >= "1") {
                    return Resource.Success(this)
                }
            }
            // اگر response.isSuccessful بود ولی شرط بالا برقرار نشد (مثلاً خطای منطقی سرور)
            return Resource.Error(
                "خطای منطقی سرور: ${response.body()?.message ?: "Unknown Error"}",
                errorType = ErrorType.SERVER_ERROR
            )
        }

        // لاگ کردن جزئیات خطا
        try {
            // An error body can be read only once; here it is consumed purely for logging. Any
            // failure while reading it is ignored, so the error Resource below is still returned.
            val errorBody = response.errorBody()?.string()
            Log.e("GmailLogin", "handleCodeConfirmationResponse: errorBody=$errorBody")
        } catch (e: Exception) { }

        return Resource.Error(
            "خطای سرور (کد ${response.code()}): ${response.message()}",
            errorType = ErrorType.SERVER_ERROR
        )
    }

    val sync: MutableLiveData<Resource<SyncBaseResponse>> = MutableLiveData()
    fun getSyncData() = viewModelScope.launch {
        sync.postValue(Resource.Loading())
        // The whole flow is wrapped in try, unlike login, so any exception becomes a SERVER_ERROR
        // carrying the localized server_error text.
        try {
            if (!hasInternetConnection()) {
                sync.postValue(
                    Resource.Error(
                        getApp().getString(R.string.network_error),
                        errorType = ErrorType.NETWORK_ERROR
                    )
                )
                return@launch
            }
            // When getCheckedAccessGroup returns null, a freshly constructed AccessGroups is used
            // instead, so the request is always sent.
            val checkedAccessGroup = getCheckedAccessGroup() ?: AccessGroups()
            val response = repos.getSyncData(checkedAccessGroup)
            sync.postValue(handleSyncResponse(response))
        } catch (e: Exception) {
            sync.postValue(
                Resource.Error(
                    getApp().getString(R.string.server_error),
                    errorType = ErrorType.SERVER_ERROR
                )
            )
        }
    }

    private fun handleSyncResponse(response: Response<SyncBaseResponse>): Resource<SyncBaseResponse> {
        if (response.isSuccessful) {
            // A null body or null result throws here. Inside getSyncData that exception is caught
            // and reported with the server_error text.
            if (response.body()?.result!! >= "1") {
                return Resource.Success(response.body()!!)
            }
        }
        return Resource.Error(getMessage(response), errorType = ErrorType.SERVER_ERROR)
    }

    val globalSync: MutableLiveData<Resource<GlobalSyncBaseResponse>> = MutableLiveData()
    /**
     * Follows the same flow as getSyncData but sends no access group. On an exception the error
     * carries an empty message, so observers must rely on errorType.
     */
    fun globalSync() = viewModelScope.launch {
        try {
            globalSync.postValue(Resource.Loading())
            if (!hasInternetConnection()) {
                globalSync.postValue(
                    Resource.Error(
                        getApp().getString(R.string.network_error),
                        errorType = ErrorType.NETWORK_ERROR
                    )
                )
                return@launch
            }
            val response = repos.globalSyncApi()
            globalSync.postValue(handleGlobalSyncResponse(response))
        } catch (e: Exception) {
            globalSync.postValue(Resource.Error("", errorType = ErrorType.SERVER_ERROR))
        }
    }

    private fun handleGlobalSyncResponse(response: Response<GlobalSyncBaseResponse>): Resource<GlobalSyncBaseResponse> {
        if (response.isSuccessful) {
            if (response.body()?.result!! >= "1") {
                return Resource.Success(response.body()!!)
            }
        }
        return Resource.Error(getMessage(response), errorType = ErrorType.SERVER_ERROR)
    }

    val additionalProfileFormData = MutableLiveData<Resource<FormDataResponse>>()
    fun getProfileAdditionalForm(formId: Int) = viewModelScope.launch {
        // Starts a request only when nothing has been recorded yet or the last request has
        // finished with Success or Error. While the value is Loading, repeat calls do nothing.
        if (additionalProfileFormData.value == null ||
            additionalProfileFormData.value!! is Resource.Success ||
            additionalProfileFormData.value!! is Resource.Error
        ) {
            additionalProfileFormData.value = Resource.Loading()
            if(!hasInternetConnection()) {
                // The offline case uses the localized network_error text, whereas
                // getProfileAdditionalForm's sibling getProfileAdditionalFormByData posts an empty
                // message.
                additionalProfileFormData.postValue(Resource.Error(errorType = ErrorType.NETWORK_ERROR, message = getApp().getString(R.string.network_error)))
                return@launch
            }
            try {
                val response = repos.getProfileAdditionalForm(formId)
                additionalProfileFormData.postValue(handleAdditionalProfileFormDataResponse(response))
            } catch (e: Exception) {
                additionalProfileFormData.postValue(Resource.Error(errorType = ErrorType.NETWORK_ERROR, message = getApp().getString(R.string.network_error)))
            }
        }
    }

    val additionalProfileFormValues = MutableLiveData<Resource<FormDataResponse>>()
    fun getProfileAdditionalFormByData(formId: Int, recordId: Int) = viewModelScope.launch {
        additionalProfileFormValues.postValue(Resource.Loading())
        if(!hasInternetConnection()) {
            additionalProfileFormValues.postValue(Resource.Error("", errorType = ErrorType.NETWORK_ERROR))
            return@launch
        }
        val response = try {
            repos.getProfileAdditionalFormValues(formId, recordId)
        } catch (e: Exception) {
            additionalProfileFormValues.postValue(Resource.Error("", errorType = ErrorType.NETWORK_ERROR))
            return@launch
        }
        // Any 2xx reply becomes Success with the body as it is, with no result check. A non-2xx
        // reply posts SERVER_ERROR with an empty message.
        if(response.isSuccessful) {
            additionalProfileFormValues.postValue(Resource.Success(response.body()!!))
        } else {
            additionalProfileFormValues.postValue(Resource.Error("", errorType = ErrorType.SERVER_ERROR))
        }
    }

    /**
     * Treats every 2xx reply as Success whatever the body contains. Only the HTTP status decides
     * the outcome.
     */
    private fun handleAdditionalProfileFormDataResponse(response: Response<FormDataResponse>): Resource<FormDataResponse> {
        if (response.isSuccessful) {
            return Resource.Success(response.body()!!)
        }
        return Resource.Error(getMessage(response), errorType = ErrorType.SERVER_ERROR)
    }

    val sendAdditionalProfileFormResponse = MutableLiveData<Resource<BaseResponses>>()
    fun sendProfileAdditionalForm(
        profileAdditional: ProfileAdditional,
        formId: Int,
        formMapData: Map<String, String>,
        appUserId: Int? = 0
    ) = viewModelScope.launch {
        // Hands the work to sendProfileAdditionalFormCoroutine with the form data. appUserId is 0
        // when the caller omits it.
        sendProfileAdditionalFormCoroutine(profileAdditional, formMapData.toMutableMap(), formId, appUserId)
    }

    fun upsertKeyValueData(keyValueData: KeyValueData) = viewModelScope.launch {
        repos.upsertKeyValueData(keyValueData)
    }

    fun insertAppVersion(appVersionEntity: AppVersionEntity) = viewModelScope.launch {
        repos.insertAppVersion(appVersionEntity)
    }

    fun checkAccessGroup(accessGroups: List<AccessGroups>, selectedAccess: String) =
        viewModelScope.launch {
            // Hands the full list and the selected key to checkAccessGroupCoroutine.
            checkAccessGroupCoroutine(accessGroups.toMutableList(), selectedAccess)
        }

    val appVersion: MutableLiveData<AppVersionEntity> = MutableLiveData()
    val loginInfo: MutableLiveData<LoginInfo> = MutableLiveData()
    fun loadLoginInfo() = viewModelScope.launch {
        // Posts whatever login info the repository has stored. loadSetting follows the same
        // read-and-post pattern for Settings.
        loginInfo.postValue(repos.getLoginInfo())
    }

    fun deleteAndUpdateTemplates(templates: List<Template>) =
        viewModelScope.launch { repos.deleteAndUpdateTemplates(templates) }

    fun deleteAndUpdateTemplateChildes(templateChildes: List<TemplateChildes>) =
        viewModelScope.launch { repos.deleteAndUpdateTemplateChildes(templateChildes) }

    fun deleteAndUpdateTemplateRows(templateRows: List<TemplateRows>) =
        viewModelScope.launch { repos.deleteAndUpdateTemplateRows(templateRows) }

    fun deleteAndInsertDrawers(drawers: List<Drawer>) =
        viewModelScope.launch { repos.deleteAndInsertDrawers(drawers) }

    fun deleteAndInsertSettings(setting: Settings) =
        viewModelScope.launch { repos.deleteAndInsertSettings(setting) }

    fun insertAndUpdate(profile: Profile) = viewModelScope.launch {
        repos.insertAndUpdate(profile)
    }

    val setting: MutableLiveData<Settings> = MutableLiveData()
    fun loadSetting() = viewModelScope.launch {
        setting.postValue(repos.getSetting())
    }

    fun getLiveSettings(): LiveData<Settings?> = repos.getLiveSettings()

    fun updateProfile(appuserid: Int) = viewModelScope.launch {
        repos.updateProfile(appuserid)
    }

    fun updateProfileInfo(fName: String = "", lName: String = "") =
        viewModelScope.launch { repos.updateProfileInfo(fName, lName) }

    fun insertProfileSettings(profileSettings: ProfileSettings) =
        viewModelScope.launch { repos.insertProfileSettings(profileSettings) }

    fun updateServerDeviceId(serverDeviceId: Int) =
        viewModelScope.launch { repos.updateServerDeviceId(serverDeviceId) }

    /**
     * Called directly rather than inside viewModelScope, so the repository call starts on the
     * caller's thread.
     */
    fun deleteAllTiles() {
        repos.deleteAllTiles()
    }

    val profile: MutableLiveData<Profile> = MutableLiveData()

    /* SPLASH */

    val isMessageReceived: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val splashAppEvent: MutableLiveData<AppEvents> =
        MutableLiveData()

    fun getSplashEvent(appEvents: AppEvents) = viewModelScope.launch {
        // Reads the stored event that matches appEvents and posts it to splashAppEvent.
        // setSplashEvent below writes one.
        splashAppEvent.postValue(repos.getSplashEvent(appEvents))
    }

    fun setSplashEvent(appEvents: AppEvents) = viewModelScope.launch {
        repos.setSplashEvent(appEvents)
    }

    val authenticationStatus: MutableLiveData<KeyValueData> =
        MutableLiveData()

    fun loadAuthenticationStatus() = viewModelScope.launch {
        // setValue is usable here because viewModelScope runs on the main thread. The value is set
        // as soon as the repository returns.
        authenticationStatus.setValue(repos.getAuthenticationStatus())
    }

    val lastExitTime: MutableLiveData<AppEvents> = MutableLiveData()
    fun loadLastExitTime() = viewModelScope.launch {
        // Uses the same main-thread setValue pattern as loadAuthenticationStatus.
        lastExitTime.setValue(repos.getLastExitTime())
    }

    var gmail: String? = null
    var errorMsg = ""
    var googleSingInStatus = MutableLiveData<Resource<GoogleSignInAccount>>()

    fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult(ApiException::class.java) returns the account when the task succeeded and
            // throws that ApiException when it failed. The catch below puts the exception's status
            // code into the error message.
            val account = completedTask.getResult(ApiException::class.java)
            googleSingInStatus.postValue(Resource.Success(account))

        } catch (e: ApiException) {
            googleSingInStatus.postValue(
                Resource.Error(
                    "Google Sign-In failed: ${e.statusCode}",
                    errorType = ErrorType.SERVER_ERROR
                )
            )
        }
    }

    fun setGoogleSignInStatus(signInStatus: Resource<GoogleSignInAccount>) {
        // Posts a caller-built status directly, without going through handleSignInResult.
        googleSingInStatus.postValue(signInStatus)
    }

    fun insertBuyTileToDB(model: BuyTileModel) = viewModelScope.launch {
        // Hands the model to insertBuyTileToDBCoroutine inside viewModelScope.
        insertBuyTileToDBCoroutine(model)
    }


    fun getLanguageAndGroups(): LiveData<List<LanguagesAndGroups>> {
        // Returns the repository's LiveData directly, so changes to the stored languages and
        // groups reach observers without another call.
        return repos.getLanguageAndGroups()
    }

    var appUserId: Int? = 0
    var gmailProfileImageUrl: String? = ""
    var gFirstName: String? = ""
    var gLastName: String? = ""
    var gDisplayName: String? = ""
    var gToken: String? = ""

    /**
     * Batch update all flash card contents from server
     */
    fun updateAllFlashCardsData() = viewModelScope.launch {
        // Ids are processed one after another. Any exception ends the whole loop and is only
        // printed, leaving earlier ids updated and later ones untouched.
        try {
            val flashCardIds = repos.getAllFlashCardIds()
            flashCardIds.forEach { tileId ->
                val response = repos.getFlashCardData(tileId)
                if (response.isSuccessful && response.body() != null) {
                    // The body is cast to JsonElement and parsed with Gson as an array of
                    // FullTiles. A body that is not a JSON array of that shape makes the cast or
                    // fromJson throw, which the outer catch handles.
                    val responseJson = response.body()!! as JsonElement
                    val gson = Gson()
                    val fullTiles = gson.fromJson(responseJson, Array<FullTiles>::class.java)
                    val response2 = fullTiles.toList()
                    
                    // The stored update for each tile is explicitly moved to Dispatchers.IO, and
                    // the loop waits for it before requesting the next id.
                    withContext(Dispatchers.IO) {
                        updateAllFlashCardsDataCoroutine(tileId, response2)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
