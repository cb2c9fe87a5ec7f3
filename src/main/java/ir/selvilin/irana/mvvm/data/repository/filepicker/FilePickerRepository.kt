/*
 * Copies what the system pickers return into the app cache so later code gets a plain File.
 * copyToCache uses file uris in place. Otherwise it reads the display name, uniqueFile finds a
 * free name in the picked_files folder, the content is streamed there, and pickTypeOf classifies
 * it unless the caller passed a type.
 */
package ir.selvilin.irana.mvvm.data.repository.filepicker

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickType
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import java.io.File

/**
 * Turns what the system pickers hand back (content or file uris) into plain files the upload
 * code can read: each pick is copied into the app cache under its display name.
 */
class FilePickerRepository {

    /**
     * Creates the cache subfolder on first use, and every copied pick is written here.
     */
    fun pickedFolder(context: Context): File =
        File(context.cacheDir, PICKED_FOLDER).apply { if (!exists()) mkdirs() }

    /**
     * Returns null when the uri cannot be opened.
     */
    fun copyToCache(context: Context, uri: Uri, pickType: FilePickType?): FilePickerData? {
        val resolver = context.contentResolver
        if (uri.scheme == "file") {
            // A file uri is used in place and not copied, and a missing path or file gives null.
            val file = File(uri.path ?: return null)
            return if (file.exists()) FilePickerData(file, pickType ?: pickTypeOf(resolver.getType(uri), file.name)) else null
        }
        // Only the last path part of the display name is kept, and a blank, "." or ".." name falls
        // back to a timestamped name, so the copy cannot leave the picked folder.
        val name = displayName(context, uri)?.substringAfterLast('/')
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?: "picked_${System.currentTimeMillis()}"
        val target = uniqueFile(pickedFolder(context), name)
        return try {
            val input = resolver.openInputStream(uri) ?: return null
            input.use { src -> target.outputStream().use { src.copyTo(it) } }
            FilePickerData(target, pickType ?: pickTypeOf(resolver.getType(uri), target.name))
        } catch (e: Exception) {
            // Removes any partly written copy so a failed pick leaves no file behind.
            target.delete()
            null
        }
    }

    private fun displayName(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        } catch (_: Exception) {
            // A failed query falls through to the uri's last path segment.
            null
        } ?: uri.lastPathSegment?.substringAfterLast('/')
    }

    /** A second pick with the same name gets "(1)", "(2)" … before its extension. */
    private fun uniqueFile(folder: File, name: String): File {
        var file = File(folder, name)
        var i = 1
        while (file.exists()) {
            // For example, report.pdf becomes report(1).pdf and then report(2).pdf, while a name
            // without a dot just gets the suffix.
            file = File(folder, "${name.substringBeforeLast('.')}($i)" +
                (if (name.contains('.')) ".${name.substringAfterLast('.')}" else ""))
            i++
        }
        return file
    }

    fun pickTypeOf(mime: String?, name: String): FilePickType {
        val type = mime ?: ""
        val ext = name.substringAfterLast('.', "").lowercase()
        return when {
            // Branches are tried in order and each one matches on the MIME prefix or the
            // extension, so a video/ MIME with a .jpg name is still IMAGE_FILE; anything unmatched
            // is DOCUMENT_FILE.
            type.startsWith("image/") || ext in listOf("jpg", "jpeg", "png", "gif", "webp", "bmp") -> FilePickType.IMAGE_FILE
            type.startsWith("video/") || ext in listOf("mp4", "mkv", "webm", "mov", "avi", "3gp") -> FilePickType.VIDEO_FILE
            type.startsWith("audio/") || ext in listOf("mp3", "m4a", "wav", "aac", "ogg", "amr") -> FilePickType.VOICE_FILE
            else -> FilePickType.DOCUMENT_FILE
        }
    }

    companion object {
        const val PICKED_FOLDER = "picked_files"
    }
}
