/*
 * Ends a download by passing its paths, names and access id unchanged to updateDbProcess.
 */
package ir.selvilin.irana.mvvm.appUtils

fun finishDownloadProcess(
    detailsAddress: String,
    extractPath: String,
    fileName: String,
    folder: String,
    accessId: Int
) {
    updateDbProcess(detailsAddress, extractPath, fileName, folder, accessId)
}
