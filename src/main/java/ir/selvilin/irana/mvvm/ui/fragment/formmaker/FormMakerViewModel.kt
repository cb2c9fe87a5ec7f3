/*
 * Holds the state and network work behind a dynamic form screen: loading the form definition with
 * existing values, collecting field values, uploading picked files and attachments, submitting,
 * and managing the user's saved records. Field values live in maps keyed by field name, which
 * views fill through the setters, and stringValuesMap flattens the value map into the string map
 * that sendFormFields sends. File fields upload one per sendFormFieldFile call, with videos under
 * the size limit compressed first, and each server file name is written back into the value map.
 * Each network call runs in viewModelScope, checks connectivity first and reports Loading, Success
 * or Error through its own LiveData or callback. getProfileAdditionalForm stores the
 * profile-additional structure in the key-value table, and getFormData reads it back.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.app.Application
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.controller.utils.getFileTypeFromName
import ir.selvilin.irana.model.enums.FileTypeEnum
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadTempFolderPath
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.ItemValue
import ir.selvilin.irana.mvvm.data.models.local.profile.ProfileAdditional
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.FormDataResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordDetail
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordItem
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.SaveFormDataResponse
import ir.selvilin.irana.mvvm.data.repository.formmaker.FormMakerRepository
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.other.enums.ProcessStatus
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickType
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormElement
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.SelectInputElement
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.videoCompressor.VideoCompress
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

@HiltViewModel
class FormMakerViewModel @Inject constructor(
    app: Application,
    formMakerRepository: FormMakerRepository
) : BaseViewModel(
    app,
    formMakerRepository
) {
    /**
     * The same repository instance is also handed to BaseViewModel; every network and key-value
     * call in this class goes through this property.
     */
    var formMakerRepository: FormMakerRepository = formMakerRepository


    /**
     * formId and groupId address every form, upload and record request; getFormData and
     * sendFormFields read groupId from here, not from a parameter.
     */
    var formId = 0
    var groupId = 0
    /**
     * Sent with each attachment upload in sendFormAttachFiles.
     */
    var attachId = 0

    /**
     * Only the value 1 is tested here: sendFormFields then passes useMyRecords = true to the
     * repository.
     */
    var formMode: Int = 0
    var readOnlyExisting = false

    var formDataResponse = MutableLiveData<Resource<FormDataResponse>>()

    /**
     * Main value store, keyed by field name. File fields hold the local file name, then "loading"
     * during upload, then the server file name or "failed". A city's linked field holds a province
     * id.
     */
    var fieldNameValue: MutableMap<String, Any> = HashMap()
    /**
     * File fields waiting to be uploaded. A successful upload removes the entry; a null entry is
     * dropped on the next sendFormFieldFile call.
     */
    var fieldFileValue: MutableMap<String, FilePickerData?> = HashMap()
    /**
     * Display text for select fields, kept apart from the ids stored in fieldNameValue.
     */
    var fieldSelectValue: MutableMap<String, String> = HashMap()

    /**
     * sendFormFieldFile looks entries up under "<fieldName>_prevFileName", so callers of
     * setFieldPrevFileName must pass that suffixed key.
     */
    var fieldFilePrevFileNameValue: MutableMap<String, String> = HashMap()

    /** Server file name of each field whose picked file finished uploading. */
    var fieldUploadedFileName: MutableMap<String, String> = HashMap()

    /**
     * Element objects and their views keyed by field name; notifyCascadeLookups walks the element
     * map.
     */
    var formElements: MutableMap<String, FormElement> = HashMap()
    var formElementViews: MutableMap<String, View> = HashMap()

    var formElementValidationMap: MutableMap<String, FormElement> = HashMap()
    var fieldNameValueErrors: MutableMap<String, Boolean> = HashMap()

    var attachFilePickerList = MutableLiveData<List<FilePickerData>>()

    var allFormFields: List<FormMakerFieldData> = ArrayList()
    var currentPage = 1
    var maxPage = 1

    var isMultiSend = true
    var isEditable = true
    var formSuccessMessage = ""
    var formSuccessTitle = ""
    var formSubmitBtnText = ""
    var formSubmitBtnColor = ""
    var formSubmitBtnTextColor = "#FFFFFF"

    /**
     * Repeater rows keyed by their parent repeater's key. Each row is a
     * `Map<field_path, value>`; all rows are sent as `_repeaters`.
     */
    var repeaterRows: MutableMap<String, MutableList<MutableMap<String, String>>> = linkedMapOf()

    // My-records list
    var myRecordsResponse = MutableLiveData<Resource<List<MyRecordItem>>>()

    /**
     * The Pair carries the field name and a state word: "loading", "success" or "failed".
     */
    var sendFormFileStatus = MutableLiveData<Resource<Pair<String, String>>>()
    var sendFormAttachStatus = MutableLiveData<Resource<FilePickerData>>()
    var sendFormFieldsResponse = MutableLiveData<Resource<SaveFormDataResponse>>()

    /**
     * Compression state per field. A missing entry means compression never started for that field;
     * compressFile replaces the entry with a new LiveData on every call.
     */
    var compressFileStatus = mutableMapOf<String, MutableLiveData<ProcessStatus>>()
    /**
     * compressFileStatus and compressFileCompleteTrigger are only written by compressFile here;
     * the rest is set through CompressFileListener, which gets this view model and the field name.
     */
    var compressFileCompleteTrigger = MutableLiveData<String>()
    var formEnable = true

    /**
     * Progress LiveData per field name; FieldUploadProgressCallback gets this view model and the
     * field name for each file upload.
     */
    var uploadingProgress = mutableMapOf<String, MutableLiveData<Int>>()
    var compressProgress = mutableMapOf<String, MutableLiveData<Float>>()

    val citySearchSelectList: MutableLiveData<Resource<List<ItemValue>>> = MutableLiveData()

    // Size in KB below which video files are compressed before upload
    var compressMaxFileSizeAllowed = 40000L

    /** Profile-additional form structure, cached locally in the key-value table. */
    var profileAdditionalLocalFormStructure: FormMakerData? = null
    var profileAdditionalKeyValue: KeyValueData? = null
    var profileAdditionalStructure = MutableLiveData<Resource<Boolean>>()
    var allowDraft: Boolean = false
    /**
     * Holds the isDraft flag of the latest sendFormFields call, so whoever handles
     * sendFormFieldsResponse can tell a draft save from a final submit.
     */
    var pendingIsDraft: Boolean = false

    /**
     * relTextCallApi only posts to a LiveData already registered here under the field name; if
     * none is registered, its result is dropped.
     */
    var relTextElement:MutableMap<String, MutableLiveData<Resource<JsonElement>>> = mutableMapOf()


    /**
     * Returns with nothing posted if there is no connection or no profile-additional record id.
     * Otherwise it reads the stored profile info, takes profileFormId from its JSON, and fetches
     * that form with group 0.
     */
    fun getProfileAdditionalForm() : Job = viewModelScope.launch {
        if (!hasInternetConnection()) {
            return@launch
        }


        if (formMakerRepository.getProfileAdditionalRecordId()==null) return@launch

        profileAdditionalStructure.postValue(Resource.Loading())
        profileAdditionalKeyValue = formMakerRepository.getProfileAdditionalInfo()
        val gson = Gson()
        // valueData must be the JSON of ProfileAdditional, and profileFormId must parse as an Int,
        // or the coroutine fails here, outside the try block.
        val profileAdditional  = gson.fromJson(profileAdditionalKeyValue!!.valueData,ProfileAdditional::class.java)
        val profileFormId = profileAdditional.profileFormId.toInt()
        val response = formMakerRepository.getProfileAdditionalForm(profileFormId,0)

        if (!response.isSuccessful) {

            profileAdditionalStructure.postValue(
                Resource.Error("", null, ErrorType.SERVER_ERROR)
            )
            return@launch
        }

        try {
            val body = response.body() ?: return@launch

            // Only formMakerData is cached, not the whole response; getFormData reads it back into
            // profileAdditionalLocalFormStructure.
            val localFormMakerData = KeyValueData(
                0,
                KeyValueTable.PROFILE_ADDITIONAL_STRUCTURE.value,
                Gson().toJson(body.formMakerData)
            )

            formMakerRepository.upsertKeyValueData(localFormMakerData)

            profileAdditionalStructure.postValue(Resource.Success(true))
        } catch (e: Exception) {
            profileAdditionalStructure.postValue(
                Resource.Error("", null, ErrorType.SERVER_ERROR)
            )
        }

    }


    /**
     * Posts Loading, then either a network error or the outcome of the fetch. Reading the cached
     * profile structure first means it is set before any observer sees Success.
     */
    fun getFormData(formId: Int) = viewModelScope.launch {
        formDataResponse.postValue(Resource.Loading())
        if (!hasInternetConnection()) {
            formDataResponse.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
            return@launch
        }
        try {
            val existingKeyValueData = formMakerRepository.getProfileAdditionalFormValues(
                KeyValueTable.PROFILE_ADDITIONAL_STRUCTURE.value
            )
            if (existingKeyValueData != null) {
                profileAdditionalLocalFormStructure = Gson().fromJson(
                    existingKeyValueData.valueData,
                    FormMakerData::class.java
                )
            }
            // Uses the groupId property, not the formId argument's counterpart; set groupId before
            // calling.
            val response = formMakerRepository.getFormElementsWithData(formId, groupId)
            formDataResponse.postValue(handleFormDataResponse(response))
        } catch (e: Exception) {
            Log.e(
                "FormMaker",
                "FormElementsWithData parse/network failed formId=$formId groupId=$groupId: ${e.message}",
                e
            )
            formDataResponse.postValue(
                Resource.Error(e.message ?: "", null, ErrorType.SERVER_ERROR)
            )
        }
    }



    /**
     * A successful status with a null body is still an Error; the message comes from
     * BaseViewModel.getMessage.
     */
    private fun handleFormDataResponse(response: Response<FormDataResponse>): Resource<FormDataResponse> {
        if (response.isSuccessful && response.body() != null) {
            return Resource.Success(response.body()!!)
        }
        return Resource.Error(getMessage(response), null, ErrorType.SERVER_ERROR)
    }

    fun addToFormElementMap(fieldName: String, formElement: FormElement) {
        formElements[fieldName] = formElement
    }

    /**
     * Notify all [SelectInputElement]s that their cascade parent may have changed.
     */
    fun notifyCascadeLookups() {
        // Each SelectInputElement re-checks its cascade parent itself; other element types are
        // skipped.
        formElements.values.forEach { element ->
            if (element is SelectInputElement) {
                element.onCascadeParentMaybeChanged()
            }
        }
    }

    fun addToFormElementViewMap(fieldName: String, formElementView: View) {
        formElementViews[fieldName] = formElementView
    }

    fun setFieldValue(fieldName: String, fieldValue: Any) {
        fieldNameValue[fieldName] = fieldValue
    }

    /**
     * The cast is unchecked: with erased T it does not fail here, but a caller who asks for the
     * wrong type gets a ClassCastException where the value is used. A missing key returns null.
     */
    fun <T> getFieldValue(fieldName: String): T? {
        return if (fieldNameValue.containsKey(fieldName)) {
            fieldNameValue[fieldName] as T
        } else null
    }

    /**
     * A non-null file also puts its local name into fieldNameValue, so the field counts as filled
     * before upload. A null file leaves fieldNameValue as it was.
     */
    fun setFieldFile(fieldName: String, fieldFile: FilePickerData?) {
        fieldFileValue[fieldName] = fieldFile
        if (fieldFile != null) {
            this.fieldNameValue[fieldName] = (fieldFile.file.name)
        }
    }

    fun getFieldFile(fieldName: String): FilePickerData? {
        return if (fieldFileValue.containsKey(fieldName)) {
            fieldFileValue[fieldName]
        } else null
    }

    fun setFieldPrevFileName(fieldName: String, prevFileName: String) {
        fieldFilePrevFileNameValue[fieldName] = prevFileName

    }

    /**
     * Clears both the pending file and the field's value; fieldUploadedFileName and the
     * previous-name entry are left as they are.
     */
    fun removeFieldFile(fieldName: String) {
        fieldFileValue.remove(fieldName)
        fieldNameValue.remove(fieldName)
    }

    fun setSelectFieldValue(fieldName: String, value: String) {
        fieldSelectValue[fieldName] = value
    }

    /**
     * A missing key yields an empty string, never null.
     */
    fun getSelectFieldValue(fieldName: String): String {
        return if (fieldSelectValue.containsKey(fieldName)) {
            fieldSelectValue[fieldName].toString()
        } else ""
    }

    fun removeSelectFieldValue(fieldName: String) {
        if (fieldSelectValue.containsKey(fieldName)) fieldSelectValue.remove(fieldName)
    }


    /**
     * Cancels any running VideoCompress task before starting, so only one compression runs at a
     * time. The output goes to the download temp folder under the original file name.
     */
    private fun compressFile(fieldName: String, filePickerData: FilePickerData) =
        viewModelScope.launch {
            compressFileStatus[fieldName] = MutableLiveData()
            compressFileStatus[fieldName]?.postValue(ProcessStatus.LOADING)

            val inputFileUri = filePickerData.file.path
            val outputFilePath =
                "${getDownloadTempFolderPath().path}${File.separator}${filePickerData.file.name}"

            VideoCompress.cancelTask()
            VideoCompress.compressVideoMedium(
                inputFileUri,
                outputFilePath,
                CompressFileListener(this@FormMakerViewModel, fieldName, outputFilePath)
            )


        }


    /**
     * Handles one pending file per call, so callers repeat it until fieldFileValue is empty. The
     * result is posted through sendFormFileStatus with the field name, so observers know which
     * field it was for.
     */
    fun sendFormFieldFile() = viewModelScope.launch {

        if (!hasInternetConnection()) {
            sendFormFileStatus.postValue(
                Resource.Error(
                    "عدم برقراری ارتباط بااینترنت",
                    null,
                    ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }

        if (fieldFileValue.isEmpty()) return@launch

        // Takes the key at the last position of the map's current iteration order.
        val fieldName = fieldFileValue.keys.toList()[fieldFileValue.size - 1]
        var prevFileName: String? = ""
        if (fieldFilePrevFileNameValue.containsKey("${fieldName}_prevFileName")) {
            prevFileName = fieldFilePrevFileNameValue["${fieldName}_prevFileName"]
        }

        val fieldValueFile = fieldFileValue[fieldName]

        sendFormFileStatus.postValue(
            Resource.Loading(
                "در حال ارسال فایل ها ...",
                Pair(fieldName, "loading")
            )
        )

        val fileType = if (fieldValueFile != null) getFileTypeFromName(
            fieldValueFile.file.name
        ) else FileTypeEnum.NOTHING

        // Videos under the size limit are compressed first; upload waits until compression completes
        if (fileType == FileTypeEnum.VIDEO || fieldValueFile?.filePickType == FilePickType.VIDEO_FILE) {
            val file = fieldValueFile?.file!!
            if (file.length() / 1024 < compressMaxFileSizeAllowed) {
                // Any state other than COMPLETE, including a missing entry, starts a compression
                // and returns without uploading; a later call passes this point once the status is
                // COMPLETE.
                if (compressFileStatus[fieldName] == null) {
                    compressFile(fieldName, fieldFileValue[fieldName]!!)
                    return@launch
                }
                if (compressFileStatus[fieldName]?.value != ProcessStatus.COMPLETE) {
                    compressFile(fieldName, fieldFileValue[fieldName]!!)
                    return@launch
                }
            }
        }

        if (fieldValueFile == null) {
            fieldFileValue.remove(fieldName)
            return@launch
        }

        // This placeholder marks the upload as in progress; stringValuesMap would send it as is if
        // the form were submitted now.
        fieldNameValue[fieldName] = "loading"

        val response = formMakerRepository.sendFormFieldFile(
            file = fieldValueFile.file,
            fieldName = fieldName,
            prevFileName = prevFileName ?: "",
            FieldUploadProgressCallback(this@FormMakerViewModel, fieldName)
        )

        // On success the field leaves the pending map and its value becomes the server file name,
        // also kept in fieldUploadedFileName. On failure the entry stays pending and the value
        // becomes "failed".
        if (response.isSuccessful) {
            fieldFileValue.remove(fieldName)
            fieldNameValue[fieldName] = response.body()!!.file.serverFileName
            fieldUploadedFileName[fieldName] = response.body()!!.file.serverFileName
            sendFormFileStatus.postValue(Resource.Success(Pair(fieldName, "success")))
        } else {
            fieldNameValue[fieldName] = "failed"
            sendFormFileStatus.postValue(
                Resource.Error(
                    "خطا در ارسال داده ها",
                    Pair(fieldName, "failed"),
                    ErrorType.SERVER_ERROR
                )
            )
        }

    }


    /**
     * Sends only the head of attachFilePickerList per call; on success it posts the list without
     * that item, so repeated calls work through the list in order.
     */
    fun sendFormAttachFiles() = viewModelScope.launch {
        if (!hasInternetConnection()) {
            sendFormAttachStatus.postValue(
                Resource.Error(
                    "خطا در ارسال داده ها",
                    null,
                    ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }

        sendFormAttachStatus.postValue(Resource.Loading())

        // attachFilePickerList must already hold a value; an empty list returns with Loading as
        // the last posted state.
        if (attachFilePickerList.value!!.isEmpty()) return@launch

        // The sent item is removed by equality from a copy of the list, so the LiveData gets a new
        // list object.
        val filePickerData = attachFilePickerList.value!![0]

        val response = formMakerRepository.sendFormAttachFile(
            filePickerData,
            attachId,
            EmptyUploadCallback()
        )

        if (response.isSuccessful) {

            val tempList = ArrayList<FilePickerData>()
            tempList.addAll(attachFilePickerList.value!!)
            tempList.remove(filePickerData)

            attachFilePickerList.postValue(tempList)
            sendFormAttachStatus.postValue(Resource.Success(filePickerData))
        } else {
            sendFormAttachStatus.postValue(
                Resource.Error(
                    "خطا در ارسال داده ها",
                    null,
                    ErrorType.SERVER_ERROR
                )
            )
        }

    }


    /**
     * Submit the form. [isDraft] = true sets wire `status=0` (draft),
     * false sets `status=1` (final). Repeater rows are sent as `_repeaters`
     * in the `{key:[{field_path:value}]}` shape.
     */
    fun sendFormFields(formMapData: Map<String, String>, isDraft: Boolean = false) = viewModelScope.launch {
        if (!hasInternetConnection()) {
            sendFormFieldsResponse.postValue(
                Resource.Error(
                    "",
                    null,
                    ErrorType.NETWORK_ERROR
                )
            )
            return@launch
        }

        pendingIsDraft = isDraft
        sendFormFieldsResponse.postValue(Resource.Loading())

        val mutableFormMapData = formMapData.toMutableMap()
        // Set after copying the caller's map, so it replaces any "status" the caller passed.
        mutableFormMapData["status"] = if (isDraft) "0" else "1"

        // Attach `_repeaters` whenever any repeater rows exist.
        if (repeaterRows.isNotEmpty()) {
            // Example: repeaterRows {"r1": [{"a":"x"}, {"a":"y"}]} becomes _repeaters =
            // {"r1":[{"a":"x"},{"a":"y"}]}. Parent keys keep the insertion order of the linked
            // map.
            val reposJson = JsonObject()
            for ((parentKey, rows) in repeaterRows) {
                val arr = JsonArray()
                rows.forEach { row ->
                    val rowObj = JsonObject()
                    for ((fp, v) in row) rowObj.addProperty(fp, v)
                    arr.add(rowObj)
                }
                reposJson.add(parentKey, arr)
            }
            mutableFormMapData["_repeaters"] = reposJson.toString()
        }

        val sendingMode =
                formMode == 1

        val response = formMakerRepository.sendFormFields(
            formId = formId,
            groupId = groupId,
            formMapData = mutableFormMapData,
            useMyRecords = sendingMode
        )

        sendFormFieldsResponse.postValue(handleSendFormFieldsResponse(response))
    }


    /**
     * Loads the user's records of this form.
     */
    fun loadMyRecords() = viewModelScope.launch {
        // Previews are filled in before Success is posted, so observers get the enriched list at
        // once.
        myRecordsResponse.postValue(Resource.Loading())
        if (!hasInternetConnection()) {
            myRecordsResponse.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
            return@launch
        }
        val response = formMakerRepository.myRecordsList(formId)
        // A successful response with no listData counts as a server error.
        if (response.isSuccessful && response.body()?.listData != null) {
            val listData = response.body()!!.listData!!
            val list = listData.items.toMutableList()
            enrichMissingPreviews(list)
            myRecordsResponse.postValue(Resource.Success(list))
        } else {
            myRecordsResponse.postValue(Resource.Error("", null, ErrorType.SERVER_ERROR))
        }
    }

    /**
     * Server list omits preview; fill it from (MyRecords/Get) with the record's value
     * of the first form field.
     */
    private suspend fun enrichMissingPreviews(items: List<MyRecordItem>) {
        // Runs one myRecordsGet request per item without a preview, one after another, and writes
        // preview on the items themselves.
        val missing = items.filter { it.preview.isNullOrBlank() }
        if (missing.isEmpty()) return
        // Picks the first field by numeric name, with non-numeric names after all numeric ones and
        // ties broken by text. Example: "12", "3", "abc" sort to "3", "12", "abc", so "3" is used.
        // No named fields means no enrichment.
        val firstFieldId = allFormFields.asSequence()
            .filter { it.fieldName.isNotBlank() }
            .sortedWith(
                compareBy<FormMakerFieldData>(
                    { it.fieldName.toIntOrNull() ?: Int.MAX_VALUE },
                    { it.fieldName }
                )
            )
            .firstOrNull()?.fieldName ?: return
        for (item in missing) {
            try {
                val resp = formMakerRepository.myRecordsGet(formId, item.groupId)
                val raw = resp.body()?.record
                    ?.values
                    ?.firstOrNull { it.elementId.toString() == firstFieldId }
                    ?.value
                    ?.trim()
                    .orEmpty()
                if (raw.isEmpty()) continue
                // "true"/"1" and "false"/"0" (case-insensitive for the words) become fixed labels.
                // Longer text is cut: a 100-character value becomes its first 80 characters plus
                // "…".
                item.preview = when {
                    raw.equals("true", true) || raw == "1" -> "بله"
                    raw.equals("false", true) || raw == "0" -> "خیر"
                    raw.length > 80 -> raw.take(80) + "…"
                    else -> raw
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * onResult gets null when offline or on an HTTP failure; otherwise it gets the body's record,
     * which may itself be null.
     */
    fun loadMyRecordDetail(groupId: Int, onResult: (MyRecordDetail?) -> Unit) = viewModelScope.launch {
        if (!hasInternetConnection()) {
            onResult(null)
            return@launch
        }
        val resp = formMakerRepository.myRecordsGet(formId, groupId)
        if (resp.isSuccessful) {
            onResult(resp.body()?.record)
        } else {
            onResult(null)
        }
    }

    /**
     * Deletes a remote record.
     *
     * HTTP success alone is not enough: a numeric `result` counts as success only when it is 1,
     * a string `result` fails when it is `-1`, `0` or `-403`. A missing, null or non-primitive
     * `result` counts as success.
     */
    fun deleteMyRecord(groupId: Int, onDone: (Boolean) -> Unit) = viewModelScope.launch {
        if (!hasInternetConnection()) {
            onDone(false)
            return@launch
        }
        try {
            val resp = formMakerRepository.myRecordsDelete(formId, groupId)
            // Both the HTTP status and the body's result field must pass; an exception reports
            // false, like a failed request.
            onDone(resp.isSuccessful && isMyRecordsDeleteSuccess(resp.body()))
        } catch (e: Exception) {
            Log.e("FormMaker", "MyRecords/Delete failed groupId=$groupId: ${e.message}", e)
            onDone(false)
        }
    }

    /**
     * Examples: {"result":1} and {} succeed, {"result":2} and {"result":"-403"} fail,
     * {"result":"ok"} succeeds.
     */
    private fun isMyRecordsDeleteSuccess(body: JsonObject?): Boolean {
        if (body == null || !body.has("result")) return true
        val el = body.get("result") ?: return true
        if (el.isJsonNull) return true
        if (!el.isJsonPrimitive) return true
        val p = el.asJsonPrimitive
        return if (p.isNumber) {
            p.asInt == 1
        } else {
            val s = p.asString.trim()
            s != "-1" && s != "0" && s != "-403"
        }
    }

    /**
     * Converts each value with toString, so file fields may carry "loading" or "failed"
     * placeholders; the result is what sendFormFields takes as formMapData.
     */
    fun stringValuesMap(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        fieldNameValue.forEach { (fieldName, fieldValue) ->
            map[fieldName] = fieldValue.toString()
        }
        return map
    }


    /**
     * Any non-success status or empty body gives an Error with no message.
     */
    private fun handleSendFormFieldsResponse(response: Response<SaveFormDataResponse>):
            Resource<SaveFormDataResponse> {
        if (response.isSuccessful && response.body() != null) {
            return Resource.Success(response.body()!!)
        }
        return Resource.Error("", null, ErrorType.SERVER_ERROR)
    }

    fun cancelCompressTask() {
        VideoCompress.cancelTask()
    }

    /**
     * The result goes only to the LiveData registered in relTextElement under fieldName.
     */
    fun relTextCallApi(url:String,fieldName: String) = viewModelScope.launch {
        relTextElement[fieldName]?.postValue(Resource.Loading())
        if (!hasInternetConnection()) {
            relTextElement[fieldName]?.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
            return@launch
        }

        val response = formMakerRepository.relTextCallApi(url)
        relTextElement[fieldName]?.postValue(handleRelTextApi(response))
        handleRelTextApi(response)
    }

    private fun handleRelTextApi(response: Response<JsonElement>): Resource<JsonElement> {
        if (response.isSuccessful && response.body() != null) {
            return Resource.Success(response.body()!! )
        }
        return Resource.Error("", null, ErrorType.SERVER_ERROR)
    }


    /**
     * The body may be a JSON array or a string that holds array JSON; both parse into ItemValue
     * items. A null body posts an empty list.
     */
    fun citySearchQuery(fieldId: String) = viewModelScope.launch {
        citySearchSelectList.postValue(Resource.Loading())

        if (!hasInternetConnection()) {
            citySearchSelectList.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
            return@launch
        }

        val response = formMakerRepository.citySearchQuery(fieldId)
        if (response.isSuccessful) {

            var list :List<ItemValue>? = arrayListOf()
            if (response.body() != null) {
                list = if (response.body()!!.isJsonArray()) {
                    Gson().fromJson(response.body()!!.asJsonArray, Array<ItemValue>::class.java).toList()
                }else {
                    Gson().fromJson(response.body()!!.asString, Array<ItemValue>::class.java).toList()
                }
            }
            if (list != null) {
                citySearchSelectList.postValue(Resource.Success(list))
            }

        } else {
            citySearchSelectList.postValue(Resource.Error("", null, ErrorType.SERVER_ERROR))
        }

    }

    /**
     * For city fields whose linked province field has no value yet, looks the city up via
     * CityInfo and fills in the province id and the province/city display names.
     */
    suspend fun resolveProvinceParentsForCities(fields: List<FormMakerFieldData>) {
        if (!hasInternetConnection()) return
        fields.filter { it.inputtype == FormInputTypes.SELECT_CITY.value }.forEach { cityField ->
            val cityFieldName = cityField.fieldName
            val cityId = fieldNameValue[cityFieldName]?.toString()?.toIntOrNull()
                ?: cityField.value.toIntOrNull() ?: return@forEach
            val linkedField = cityField.linkedField?.takeIf { it.isNotBlank() } ?: return@forEach
            val existingParentId = fieldNameValue[linkedField]?.toString() ?: ""
            // A linked field that already has a value is never overwritten, so user choices win
            // over looked-up ones.
            if (existingParentId.isNotEmpty()) return@forEach

            try {
                val resp = formMakerRepository.getCityInfo(cityId)
                if (resp.isSuccessful && resp.body() != null) {
                    if (!resp.body()!!.isJsonObject) return@forEach
                    val obj = resp.body()!!.asJsonObject
                    // A provinceId that is missing or not above zero leaves both fields unchanged.
                    // Otherwise the id goes into the value map and the names into fieldSelectValue
                    // for display.
                    val provinceId = obj.get("provinceId")?.asInt ?: 0
                    if (provinceId > 0) {
                        fieldNameValue[linkedField] = provinceId.toString()
                        val provinceName = obj.get("province")?.asString ?: ""
                        val cityName = obj.get("city")?.asString ?: ""
                        if (provinceName.isNotEmpty()) setSelectFieldValue(linkedField, provinceName)
                        if (cityName.isNotEmpty()) setSelectFieldValue(cityFieldName, cityName)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }


}
