/*
 * Serves form screens from two sources: the local key-value table, reached through getDb(), and
 * the remote endpoints exposed by RetrofitInstance. Most methods are thin pass-throughs that
 * return the raw Retrofit Response, so callers must check its success and body themselves. The
 * three upload methods build the same request shape: text parts, plus a multipart "file" part
 * whose file name is URL-encoded and whose body reports progress through the given callback.
 * Saving adds an optional group id to the field map and then picks between two save endpoints. No
 * state is held here beyond the injected database.
 */
package ir.selvilin.irana.mvvm.data.repository.formmaker

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.FileUploadResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.FormDataResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordGetResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordsListResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.SaveFormDataResponse
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.mvvm.other.enums.KeyValueTable
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.v2.data.model.remote.response.comment.MediaFileResponse

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Response

class FormMakerRepository @Inject constructor(db: AppDatabase) : BaseRepository(db) {
    /**
     * Reads the row stored under the PROFILE_ADDITIONAL_INFO key; the result is nullable, so
     * callers must handle a missing row.
     */
    suspend fun getProfileAdditionalInfo(): KeyValueData? {
        return getDb().getKeyValueDataDao()
            .getKeyValueData(KeyValueTable.PROFILE_ADDITIONAL_INFO.value)
    }

    // get forms data and elements
    suspend fun getProfileAdditionalForm(formId: Int, groupId: Int): Response<FormDataResponse> {
        // Calls the same endpoint, with the same arguments, as getFormElementsWithData.
        return RetrofitInstance.api.getFormElementsWithData(formId, groupId)
    }

    // get profile additional saved values
    suspend fun getProfileAdditionalFormValues(keyData: String): KeyValueData? {
        // Unlike the sibling getters, the caller supplies the raw key string instead of a
        // KeyValueTable value.
        return getDb().getKeyValueDataDao().getKeyValueData(keyData)
    }

    // get profile additional form record Id
    suspend fun getProfileAdditionalRecordId(): KeyValueData? {
        return getDb().getKeyValueDataDao()
            .getKeyValueData(KeyValueTable.PROFILE_ADDITIONAL_FORM_RECORD_ID.value)
    }

    // get profile additional form structure
    suspend fun getProfileAdditionalFormStructure(): KeyValueData? {
        return getDb().getKeyValueDataDao()
            .getKeyValueData(KeyValueTable.PROFILE_ADDITIONAL_STRUCTURE.value)
    }

    suspend fun upsertKeyValueData(keyValueData: KeyValueData) {
        // This is the only method in this class that writes to the key-value table.
        getDb().getKeyValueDataDao().upsertKeyValueData(keyValueData)
    }

    // get forms data and elements
    suspend fun getFormData(formId: String): Response<FormDataResponse> {
        // The form id is sent as a text/plain request body, not as the Int arguments the other
        // form calls take.
        val reqBodyFormId = formId.toRequestBody("text/plain".toMediaTypeOrNull())
        return RetrofitInstance.api.getFormElements(reqBodyFormId)
    }

    suspend fun getFormElementsWithData(formId: Int, groupId: Int): Response<FormDataResponse> {
        return RetrofitInstance.api.getFormElementsWithData(formId, groupId)
    }

    suspend fun getFormElementsWithDataJson(
        formId: Int,
        groupId: Int,
    ): Response<JsonElement> {
        // Returns untyped JSON, so the caller parses the same data that getFormElementsWithData
        // would map to FormDataResponse.
        return RetrofitInstance.api.getFormElementsWithDataJson(formId, groupId)
    }

    // upload a file for a form field
    suspend fun sendFormFieldFile(
        file: File,
        fieldName: String,
        prevFileName: String? = "",
        uploadCallback: UploadRequestBody.UploadCallback
    ): Response<FileUploadResponse> {
        // For example, field "avatar" and file "pic.jpg" give "FormFileData_avatar_pic.jpg".
        val fileName = "FormFileData_${fieldName}_${file.name}"
        // A null previous name becomes an empty string, so this part is always sent.
        val data = prevFileName.orEmpty().toRequestBody("text/plain".toMediaTypeOrNull())
        val fieldReq = fileName.toRequestBody("text/plain".toMediaTypeOrNull())
        val body = UploadRequestBody(file, "multipart/form-data", uploadCallback)
        // URLEncoder turns spaces into "+" and escapes other reserved characters, so "my pic.jpg"
        // is sent as "my+pic.jpg".
        val multipartBody = MultipartBody.Part.createFormData(
            "file",
            URLEncoder.encode(fileName, "utf-8"),
            body
        )
        // This goes through uploadApi, not the general api client.
        return RetrofitInstance.uploadApi.uploadFormFieldFile(fieldReq, data, multipartBody)
    }

    suspend fun sendFormAttachFile(
        filePickerData: FilePickerData,
        attachId: Int,
        uploadCallback: UploadRequestBody.UploadCallback
    ): Response<MediaFileResponse> {
        // The prefix differs from the field upload's, and no field name is embedded.
        val fileName = "FormAttachFileData_${filePickerData.file.name}"
        // The attach id is sent as decimal text; 42 becomes "42".
        val dataId = attachId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val body = UploadRequestBody(filePickerData.file, "multipart/form-data", uploadCallback)
        val multipartBody = MultipartBody.Part.createFormData(
            "file",
            URLEncoder.encode(fileName, "utf-8"),
            body
        )
        return RetrofitInstance.uploadApi.uploadFormAttachFile(dataId, multipartBody)
    }

    /**
     * URLEncoder.encode with a charset name declares UnsupportedEncodingException. This function
     * is not suspend: it returns a Retrofit Call that does nothing until the caller executes or
     * enqueues it.
     */
    @Throws(UnsupportedEncodingException::class)
    fun sendFormAttachFileWorker(
        file: File,
        attachId: Int,
        uploadCallback: UploadRequestBody.UploadCallback
    ): Call<MediaFileResponse> {
        val fileName = "FormAttachFileData_${file.name}"
        val dataId = attachId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val body = UploadRequestBody(file, "multipart/form-data", uploadCallback)
        val multipartBody = MultipartBody.Part.createFormData(
            "file",
            URLEncoder.encode(fileName, "utf-8"),
            body
        )
        // This uses uploadApiInterface, a different client from the one the suspend upload uses.
        return RetrofitInstance.uploadApiInterface
            .uploadFormAttachFile(dataId, multipartBody)
    }

    suspend fun sendFormFields(
        formId: Int,
        groupId: Int,
        formMapData: Map<String, String>,
        useMyRecords: Boolean = false,
    ): Response<SaveFormDataResponse> {
        var mapData = formMapData
        // The group id is added only when it is positive; groupId 7 adds "groupId" = "7",
        // replacing any existing key. The copy leaves the caller's map untouched, and 0 or a
        // negative value sends the map unchanged.
        if (groupId > 0) {
            val mutableMapData = formMapData.toMutableMap()
            mutableMapData["groupId"] = groupId.toString()
            mapData = mutableMapData
        }
        // The flag picks the my-records save endpoint; otherwise the plain form save endpoint is
        // used.
        return if (useMyRecords) {
            RetrofitInstance.api.myRecordsSave(formId, mapData)
        } else {
            RetrofitInstance.api.saveFormData(formId, mapData)
        }
    }

    @Suppress("unused")
    suspend fun myRecordsList(
        formId: Int,
        status: Int = -1,
        page: Int = 1,
    ): Response<MyRecordsListResponse> {
        // The defaults status -1 and page 1 are passed through unchanged.
        return RetrofitInstance.api.myRecordsList(formId, status, page)
    }

    @Suppress("unused")
    suspend fun myRecordsGet(
        formId: Int,
        groupId: Int,
    ): Response<MyRecordGetResponse> {
        return RetrofitInstance.api.myRecordsGet(formId, groupId)
    }

    @Suppress("unused")
    suspend fun myRecordsDelete(
        formId: Int,
        groupId: Int,
    ): Response<JsonObject> {
        return RetrofitInstance.api.myRecordsDelete(formId, groupId)
    }

    suspend fun completePaidSubmission(
        pendingId: Int,
        invoiceId: Int = 0,
    ): Response<SaveFormDataResponse> {
        // invoiceId defaults to 0 and is forwarded as is.
        return RetrofitInstance.api.completePaidSubmission(pendingId, invoiceId)
    }

    // fetch related data from the given url
    suspend fun relTextCallApi(url: String): Response<JsonElement> {
        // The URL is passed through unchanged.
        return RetrofitInstance.api.relTextCallApi(url)
    }

    // search select data of a form field
    suspend fun citySearchQuery(fieldId: String): Response<JsonElement> {
        // toInt throws NumberFormatException for non-numeric input such as "12a", before any
        // request is made.
        return RetrofitInstance.api.searchSelectData(fieldId.toInt())
    }

    suspend fun getCityInfo(cityId: Int): Response<JsonElement> {
        // The city id is forwarded directly, and the raw JSON response is returned.
        return RetrofitInstance.api.getCityInfo(cityId)
    }
}
