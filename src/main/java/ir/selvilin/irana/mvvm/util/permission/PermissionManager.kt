package ir.selvilin.irana.mvvm.util.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

/**
 * The runtime permissions each feature needs on the running Android version, and the checks and
 * requests around them.
 */
object PermissionManager {

    /** Saving a picture to the gallery. */
    @JvmStatic
    val imagePermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    @JvmStatic
    val recordAudioPermission: Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)

    @JvmStatic
    val recordVideoPermissions: Array<String> =
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** Picking pictures, videos, audio and documents from the device. */
    @JvmStatic
    @get:JvmName("allFilePickerPermissionsValue")
    val allFilePickerPermissions: Array<String>
        get() = getAllFilePickerPermissions()

    @JvmStatic
    fun getAllFilePickerPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    /** Downloading a file into shared storage; none are needed from Android 10 on. */
    @JvmStatic
    fun getFileDownloadPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            emptyArray()
        }

    /** Reading a downloaded EPUB book from shared storage. */
    @JvmStatic
    fun getEpubStoragePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            emptyArray()
        }

    /** True when every permission is granted (an empty list counts as granted). */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    @JvmStatic
    @JvmName("hasPermissionsVararg")
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        hasPermissions(context, arrayOf(*permissions))

    @JvmStatic
    fun requestPermissions(
        launcher: ActivityResultLauncher<Array<String>>,
        permissions: Array<String>
    ) {
        launcher.launch(permissions)
    }
}
