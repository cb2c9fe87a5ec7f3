package ir.selvilin.irana.controller.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.FileProvider
import ir.selvilin.irana.R
import ir.selvilin.irana.model.enums.FileTypeEnum
import java.io.File
import java.io.FileOutputStream

/**
 * The file name at the end of a URL, without its query: ".../get/a%20b.pdf?x=1" gives "a%20b.pdf".
 */
fun getFileNameFormUrl(url: String?): String =
    url.orEmpty().substringBefore('?').substringBefore('#').substringAfterLast('/')

/**
 * Deletes the files in dir, keeping keepFile (e.g. the APK just downloaded).
 */
fun deleteAllFilesInFileDir(dir: File?, keepFile: File? = null) {
    dir?.listFiles()?.forEach { file ->
        if (file.isFile && file.absolutePath != keepFile?.absolutePath) file.delete()
    }
}

/**
 * The kind of a file judged by its extension (case-insensitive); NOTHING when unknown.
 */
fun getFileTypeFromName(name: String): FileTypeEnum {
    return when (name.substringAfterLast('.', "").lowercase()) {
        "jpg", "jpeg" -> FileTypeEnum.JPG
        "png" -> FileTypeEnum.PNG
        "json" -> FileTypeEnum.JSON
        "pdf" -> FileTypeEnum.PDF
        "mp4", "mkv", "3gp", "mpg", "mpeg", "mpe", "avi", "mov", "webm" -> FileTypeEnum.VIDEO
        else -> FileTypeEnum.NOTHING
    }
}

/**
 * Saves the image an ImageView shows to the app's cache and returns a shareable content URI of it,
 * or null when the view holds no bitmap.
 */
fun getUriFromImageView(context: Context, imageView: ImageView, fileName: String? = null): Uri? {
    val bitmap = (imageView.drawable as? BitmapDrawable)?.bitmap ?: return null
    return try {
        val dir = File(context.cacheDir, "images").apply { mkdirs() }
        val name = if (fileName.isNullOrBlank()) "share_image.png" else "${fileName.substringBeforeLast('.')}.png"
        val file = File(dir, name)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    } catch (e: Exception) {
        null
    }
}

/**
 * Opens a stored PDF in a PDF viewer app through the app's FileProvider.
 */
fun openPdfIntentAction(path: String, context: Context) {
    val file = File(path)
    if (!file.exists()) return
    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, "application/pdf")
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, file.name, Toast.LENGTH_SHORT).show()
    }
}
