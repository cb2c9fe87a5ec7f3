/*
 * Builds File locations for the app's version, document, image, temp and audio folders, mostly
 * under public Downloads, with OBB paths under the context's obbDir and epub files under
 * app-specific Documents. Only getEpubFolderPath creates a directory, while the others just build
 * File objects without touching disk.
 */
package ir.selvilin.irana.mvvm.data.models.constants

import android.os.Environment
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.schema.AppSchema
import java.io.File

/**
 * Read from AppSchema once when these top-level properties initialize, and the folder values below
 * are built from it then, so reassigning APP_FOLDER later leaves them unchanged.
 */
var APP_FOLDER = AppSchema.instance.appFolder
/**
 * Functions read this var at call time, so reassigning it redirects both getDownloadAppFolderPath
 * overloads.
 */
var VERSION_APP_FOLDER = "$APP_FOLDER/Version/"
val CONVERT_IMAGE = "$APP_FOLDER/Image/"
val DOWNLOAD_DOC = "$APP_FOLDER/Doc/"
val TEMP_FOLDER = "$APP_FOLDER/Temp/"
val AUDIO_FOLDER = "$APP_FOLDER/Audio/"

/**
 * Appended to obbDir, not to APP_FOLDER.
 */
val OBB_VERSION_APP = "/Version/"

/**
 * The Downloads path and APP_FOLDER are concatenated with no separator inserted, so any slash
 * between them must come from APP_FOLDER.
 */
fun getAppFolderApp() = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${APP_FOLDER}")

fun getDownloadAppFolderPath() =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${VERSION_APP_FOLDER}")

/**
 * With APP_FOLDER "/App" and name "a.apk", this gives <Downloads>/App/Version/a.apk.
 */
fun getDownloadAppFolderPath(name: String) =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${VERSION_APP_FOLDER}${name}")

fun getDownloadAppVersionObbFolderPath() =
    File("${MApp.applicationContext().obbDir}$OBB_VERSION_APP")

fun getDownloadAppVersionObbFolderPath(name: String) =
    File("${MApp.applicationContext().obbDir}$OBB_VERSION_APP${name}")

fun getDownloadDocFolderPath(name: String) =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${DOWNLOAD_DOC}${name}")

// مسیر فایل epub در فولدر Documents اپ
fun getEpubFolderPath(name: String): File {
    val context = MApp.applicationContext()
    // mkdirs runs only when the folder is missing, and its result is not checked.
    val appDir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Epub")
    if (!appDir.exists()) {
        appDir.mkdirs()
    }
    return File(appDir, name)
}

fun getDownloadImageFolderPath(name: String) =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${CONVERT_IMAGE}$name")


fun getDownloadTempFolderPath(name: String) =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${TEMP_FOLDER}$name")

fun getDownloadDocFolderPath() =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${DOWNLOAD_DOC}")

fun getDownloadAudioFolderFile(name: String) =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}$AUDIO_FOLDER$name")

fun getDownloadAudioFolderPath() =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${AUDIO_FOLDER}")

/**
 * Unlike the other helpers, this returns the path String rather than a File.
 */
fun getDownloadAudioFolderPath(name: String): String =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${AUDIO_FOLDER}${name}").path


fun getDownloadImageFolderPath() =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${CONVERT_IMAGE}")

fun getDownloadTempFolderPath() =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${TEMP_FOLDER}")


fun convertImage() =
    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${CONVERT_IMAGE}")

/**
 * The OBB folder new app versions are downloaded into.
 */
val downloadAppVersionObbFolderPath: File
    /**
     * Renames the JVM getter, which would otherwise be getDownloadAppVersionObbFolderPath() and
     * clash with the function of that name.
     */
    @JvmName("downloadAppVersionObbFolderPathValue")
    get() = getDownloadAppVersionObbFolderPath()
