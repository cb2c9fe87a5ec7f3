package ir.selvilin.irana.mvvm.data.models.local.uploadfile

/**
 * An uploaded file: the name the server stored it under, its id and where it lies on the device.
 */
data class FileUploadData(
    var serverFileName: String = "",
    var id: Int = 0,
    var localPath: String = ""
)
