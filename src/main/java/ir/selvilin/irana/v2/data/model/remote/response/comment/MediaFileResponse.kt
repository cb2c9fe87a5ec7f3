package ir.selvilin.irana.v2.data.model.remote.response.comment

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.uploadfile.FileUploadData
import ir.selvilin.irana.v2.data.model.remote.response.base.BaseResponse

/**
 * Reply of a media upload: the stored file ("data").
 */
class MediaFileResponse(
    @SerializedName("data")
    val file: FileUploadData? = null
) : BaseResponse()
