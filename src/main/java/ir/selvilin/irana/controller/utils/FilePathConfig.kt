package ir.selvilin.irana.controller.utils

import android.content.Context
import ir.selvilin.irana.mvvm.data.models.constants.convertImage
import ir.selvilin.irana.mvvm.data.models.constants.getAppFolderApp
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadAppFolderPath
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadAudioFolderPath
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadDocFolderPath
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadTempFolderPath
import java.io.File

/**
 * The app's folders under the public Downloads folder (see AppFoldersConstants) and the OBB folder
 * the base data is unpacked into.
 */
object FilePathConfig {

    /**
     * Creates the folders that downloads and conversions write into, when missing.
     */
    fun configPaths(context: Context) {
        listOf(
            getAppFolderApp(),
            getDownloadAppFolderPath(),
            getDownloadDocFolderPath(),
            getDownloadTempFolderPath(),
            getDownloadAudioFolderPath(),
            convertImage(),
            File(context.obbDir.toString() + "/CpData/")
        ).forEach { dir ->
            try {
                if (!dir.exists()) dir.mkdirs()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Empties the temp folder (files compressed or copied for an upload).
     */
    fun clearTempFolderFile() {
        try {
            getDownloadTempFolderPath().listFiles()?.forEach { it.deleteRecursively() }
        } catch (_: Exception) {
        }
    }
}
