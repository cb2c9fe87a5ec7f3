/*
 * Wraps the reply to a file upload, mapping the JSON "data" object to FileUploadData alongside the
 * shared base response fields.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.fileupload

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.uploadfile.FileUploadData
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class FileUploadResponse(@SerializedName("data") var file: FileUploadData) :
    BaseResponses()
