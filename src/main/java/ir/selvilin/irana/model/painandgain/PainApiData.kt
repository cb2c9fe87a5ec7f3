package ir.selvilin.irana.model.painandgain

/**
 * One reference-data download: the API (a template address), the user's mobile and the list kind.
 */
data class PainApiData(
    var apiAddress: String = "",
    var mobile: String = "",
    var apiDataType: DataType? = null
)
