/*
 * Backs the profile screen. It resolves the additional-profile record id from the local key-value
 * store or the server, downloads the additional-profile form, caches its structure and filled
 * values as JSON through the repository, and submits edited forms, reporting progress through
 * LiveData. profileAdditionalRecordId is state shared between calls: getProfileAdditionalInfo sets
 * it and getProfileAdditionalForm sends it, so until the former has run the form is requested with
 * record id 0. The rest are thin loaders and writers for access groups, score, authentication
 * status, settings and lock time.
 */
package ir.selvilin.irana.mvvm.ui.fragment.profile

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.type.MapType
import com.fasterxml.jackson.databind.type.TypeFactory
import com.google.gson.Gson

import ir.selvilin.irana.R
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.FormDataResponse
import ir.selvilin.irana.mvvm.data.repository.profile.ProfileRepository
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource

import kotlinx.coroutines.launch

class ProfileViewModel constructor(
        app: Application,
        var profileRepository: ProfileRepository
) : BaseViewModel(app, profileRepository) {

    /**
     * Stays 0 until getProfileAdditionalInfo resolves a stored or server id, and is reset to 0
     * when offline or on any failure there.
     */
    var profileAdditionalRecordId: Int = 0
    var profileAdditionalLoading: MutableLiveData<Resource<BaseResponses>> = MutableLiveData()
    var profileAdditional = MutableLiveData<ProfileAdditional>()
    /**
     * Maps field name to its last non-empty value; each load replaces the whole map rather than
     * merging into it.
     */
    var profileAdditionalLastFormData: HashMap<String, String> = HashMap()
    val sendAdditionalProfileFormResponse = MutableLiveData<Resource<FormDataResponse>>()

    val additionalProfileFormStructure = MutableLiveData<KeyValueData>()

    /**
     * No connection, a thrown exception, an unsuccessful response or a null body all end silently,
     * so observers get neither a value nor an error.
     */
    fun getProfileAdditionalForm(formId: Int) = viewModelScope.launch {
        if (!hasInternetConnection()) return@launch
        val response = try {
            profileRepository.getProfileAdditionalForm(formId, profileAdditionalRecordId)
        } catch (e: Exception) {
            return@launch
        }
        if(!response.isSuccessful)return@launch
        val responseBody = response.body()?:return@launch

        val gson = Gson()
        // The structure is serialized with Gson, while the values map below is serialized with
        // Jackson; both end up as JSON strings in separate key-value rows.
        val jsonFormStructure = gson.toJson(responseBody.formMakerData)
        val keyValue = KeyValueData(
            keyData = KeyValueTable.PROFILE_ADDITIONAL_STRUCTURE.value,
            valueData = jsonFormStructure
        )
        profileRepository.upsertKeyValueData(keyValue)

        val profileInfoFormData = responseBody.formMakerData.data
        val formDataList = HashMap<String, String>()
        // Null or empty values are dropped, and a repeated field name keeps its last value; e.g.
        // fields a="1", b="", a="2" give {a=2}.
        profileInfoFormData.forEach {
            if(!it.value.isNullOrEmpty())formDataList[it.fieldName] = it.value!!
        }
        profileAdditionalLastFormData = formDataList

        val jsonFormData = ObjectMapper().writeValueAsString(formDataList)
        val keyValueFormData = KeyValueData(
            keyData = KeyValueTable.PROFILE_ADDITIONAL_DATA.value,
            valueData = jsonFormData
        )
        profileRepository.upsertKeyValueData(keyValueFormData)

        // Posted last, after both upsert calls, and it carries the structure row rather than the
        // values.
        additionalProfileFormStructure.postValue(keyValue)
    }

    /**
     * A usable stored id (non-zero) skips the network completely; otherwise the server is asked
     * and the answer is cached for next time.
     */
    fun getProfileAdditionalInfo() = viewModelScope.launch {
        val savedProfileRecordId = profileRepository.getProfileAdditionalRecordId()
        // A missing row, a non-numeric value or "0" all give 0; e.g. "abc" -> null -> 0, which
        // takes the server branch.
        val recordId = savedProfileRecordId?.valueData?.toIntOrNull() ?: 0
        if (recordId == 0) {
            // No stored record id yet: ask the server for it
            profileAdditionalLoading.postValue(Resource.Loading())
            if (!hasInternetConnection()) {
                // Offline leaves the id at 0, yet Success is still posted below.
                profileAdditionalRecordId = 0
            } else {
                try {
                    val profileAllInfoResponses = profileRepository.getProfileAdditional()
                    val responses = if (profileAllInfoResponses.isSuccessful) profileAllInfoResponses.body() else null
                    // A non-numeric or missing result becomes 0, and that 0 is still stored, so
                    // the next call queries the server again.
                    val recordIdResponse = responses?.result?.toIntOrNull() ?: 0
                    profileAdditionalRecordId = recordIdResponse
                    val profileRecordIdKeyValue = KeyValueData(
                            valueData = recordIdResponse.toString(),
                            keyData = KeyValueTable.PROFILE_ADDITIONAL_FORM_RECORD_ID.value
                    )
                    // Calls this ViewModel's own upsertKeyValueData, which launches a separate
                    // coroutine, so the write is not awaited before the reads that follow.
                    upsertKeyValueData(profileRecordIdKeyValue)

                    // Only a positive id loads the cached form values and profile details; 0 from
                    // the server stops here.
                    if (recordIdResponse > 0) {
                        val lastProfileData = profileRepository.getProfileAdditionalFormData()

                        if (lastProfileData != null) {
                            val typeFactory: TypeFactory = TypeFactory.defaultInstance()
                            // Built so Jackson returns a HashMap of String to String instead of an
                            // untyped map.
                            val mapType: MapType = typeFactory.constructMapType(
                                    HashMap::class.java, String::class.java,
                                    String::class.java
                            )
                            profileAdditionalLastFormData = ObjectMapper().readValue<HashMap<String, String>>(
                                    lastProfileData.valueData,
                                    mapType
                            )
                        }
                        val profileInformation = profileRepository.getProfileAdditionalInfo()
                        if (profileInformation != null) {
                            profileAdditional.postValue(Gson().fromJson(profileInformation.valueData, ProfileAdditional::class.java))
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including a JSON parse failure, lands here; the id drops to 0
                    // but values already assigned above are kept.
                    profileAdditionalRecordId = 0
                }
            }
            // Loading and Success are posted only on this server branch; the cached branch below
            // posts neither.
            profileAdditionalLoading.postValue(Resource.Success())
        }else{
            profileAdditionalRecordId = recordId
            val lastProfileData = profileRepository.getProfileAdditionalFormData()
            if (lastProfileData != null) {
                val typeFactory: TypeFactory = TypeFactory.defaultInstance()
                val mapType: MapType = typeFactory.constructMapType(
                    HashMap::class.java, String::class.java,
                    String::class.java
                )
                profileAdditionalLastFormData = ObjectMapper().readValue<HashMap<String, String>>(
                    lastProfileData.valueData,
                    mapType
                )
            }

            // Profile details are decoded with Gson from the stored JSON; a missing row posts
            // nothing.
            val profileInformation = profileRepository.getProfileAdditionalInfo()
            if (profileInformation != null) {
                profileAdditional.postValue(Gson().fromJson(profileInformation.valueData, ProfileAdditional::class.java))
            }
        }
    }

    /**
     * A missing row posts nothing, leaving any earlier structure in place.
     */
    fun getProfileAdditionalFormStructure(keyData: String) = viewModelScope.launch {
        val structure = profileRepository.getProfileAdditionalFormStructure(keyData)
        structure?.let {
            additionalProfileFormStructure.postValue(it)
        }
    }

    /**
     * Needs a numeric, non-zero profileFormId; otherwise it returns before any LiveData update.
     */
    fun sendProfileAdditionalForm(
        profileAdditional: ProfileAdditional,
        groupId: Int,
        formMapData: Map<String, String>,
        appUserId: Int? = 0
    ) = viewModelScope.launch {
        val profileFormObject = profileAdditional.profileFormId
        val profileFormElId = profileAdditional.profileElId

        val formId = profileFormObject.toIntOrNull() ?: 0
        if (formId == 0) return@launch

        val newFormData = HashMap<String, String>()

        // The profile element field carries the app user id
        formMapData.entries.forEach {
            if(it.key == profileFormElId){
                newFormData[it.key] = appUserId.toString()
            }else{
                newFormData[it.key] = it.value
            }
        }

        // Posted only after the form id check, so a bad form id leaves observers in their previous
        // state.
        sendAdditionalProfileFormResponse.postValue(Resource.Loading())

        if (!hasInternetConnection()) {
            sendAdditionalProfileFormResponse.postValue(
                Resource.Error(
                    app.getString(R.string.network_error),
                    errorType = ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }

        // Any exception during the send is reported the same way as having no connection.
        val response = try {
            profileRepository.sendProfileAdditionalForm(formId, groupId, newFormData)
        } catch (e: Exception) {
            sendAdditionalProfileFormResponse.postValue(
                Resource.Error(
                    app.getString(R.string.network_error),
                    errorType = ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }
        // Success wraps the body; a non-2xx response is turned into a message by getMessage and
        // tagged SERVER_ERROR.
        if (response.isSuccessful) {
            sendAdditionalProfileFormResponse.postValue(
                Resource.Success(
                    response.body()!!
                )
            )
        } else {
            sendAdditionalProfileFormResponse.postValue(
                Resource.Error(
                    getMessage(response),
                    errorType = ErrorType.SERVER_ERROR
                )
            )
        }

    }

    /**
     * Fire-and-forget: callers get a Job and nothing is posted when the write finishes.
     */
    fun upsertKeyValueData(keyValueData: KeyValueData) = viewModelScope.launch {
        profileRepository.upsertKeyValueData(keyValueData)
    }

    fun upsertProfileSettings(profileSettings: ProfileSettings) = viewModelScope.launch {
        profileRepository.upsertProfileSettings(profileSettings)
    }

    var accessGroup: MutableLiveData<AccessGroups> = MutableLiveData()

    var accessGroupsList: MutableLiveData<List<AccessGroups>> = MutableLiveData()

    fun getAccessGroups() = viewModelScope.launch {
        // Assigns value directly instead of posting, relying on viewModelScope resuming on the
        // main thread after the repository call.
        accessGroupsList.value = profileRepository.getAccessGroups()
    }

    fun getSelectedAccessGroup() = viewModelScope.launch {
        accessGroup.value = profileRepository.getSelectedAccess()
    }

    var profile: MutableLiveData<Profile> = MutableLiveData()

    fun getProfile() = viewModelScope.launch {
        profile.value = profileRepository.getScore()
    }

    val authenticationStatus = MutableLiveData<KeyValueData>()

    fun getAuthenticationStatus() = viewModelScope.launch {
        authenticationStatus.value = profileRepository.getAuthenticationStatus()
    }

    /**
     * Only forwards the lock time type to the repository; nothing is observed here.
     */
    fun setLockTime(instant: LockedTimeType) = viewModelScope.launch {
        profileRepository.setLockTime(instant)
    }
}
