package ir.selvilin.irana.mvvm.appUtils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.data.models.db.template.ThemeEventData
import ir.selvilin.irana.mvvm.util.checkLocalAndFullUrl as localOrFullUrl

/**
 * The file-server URL of a stored file name; a URL or a local/content path is returned as it is.
 * For example "a.jpg" gives "{base}/api/download/get/a.jpg".
 */
fun getFullUrl(name: String?): String {
    val value = name.orEmpty()
    if (value.isEmpty()) return value
    return if (value.startsWith("http") || value.startsWith("content") || value.startsWith("file") || value.startsWith("/")) {
        value
    } else {
        ApiService.getFile() + value
    }
}

/**
 * An image address as Glide can load it: a bare file name becomes its file-server URL, a local
 * copy under obbDir/LCIData wins (see String.checkLocalAndFullUrl).
 */
fun checkImgUrl(url: String?): String = url.orEmpty().localOrFullUrl()

fun checkLocalAndFullUrl(url: String): String = url.localOrFullUrl()

@JvmName("checkLocalAndFullUrlOf")
fun String.checkLocalAndFullUrl(): String = localOrFullUrl()

/**
 * Whether a URL points at the app's own backend (then it gets the app's auth headers).
 */
fun isBaseUrl(url: String?): Boolean {
    val host = Uri.parse(url.orEmpty()).host ?: return false
    return host.equals(Uri.parse(ApiService.getBaseUrl()).host, ignoreCase = true) ||
        host.equals(Uri.parse(ApiService.getAppBaseUrls()).host, ignoreCase = true)
}

/**
 * Opens a link that is not a web page (tel:, mailto:, sms:, geo:, intent: or an app's own scheme)
 * with the app that handles it. Returns false for http(s) links, or when nothing can open it.
 */
fun tryOpenSpecialUri(context: Context, uriText: String?): Boolean {
    val text = uriText.orEmpty().trim()
    if (text.isEmpty()) return false
    val uri = Uri.parse(text)
    val scheme = uri.scheme?.lowercase() ?: return false
    if (scheme == "http" || scheme == "https") return false
    return try {
        val intent = if (scheme == "intent") {
            Intent.parseUri(text, Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            }
        } else {
            Intent(Intent.ACTION_VIEW, uri)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: Exception) {
        false
    }
}

/**
 * The icon of a file kind for the form file fields and ticket attachments, by extension.
 */
fun getFormFileIcon(extension: String?): Int {
    return when (extension.orEmpty().lowercase()) {
        "jpg", "jpeg", "png", "gif", "webp", "bmp" -> R.drawable.ic_outline_image_vector
        "mp4", "mkv", "3gp", "avi", "mov", "webm" -> R.drawable.ic_outline_videocam_vector
        "mp3", "aac", "wav", "m4a", "ogg", "amr" -> R.drawable.ic_audio_vector
        "" -> R.drawable.ic_attach_file
        else -> R.drawable.ic_file_vector
    }
}

@JvmName("getFormFileIconOfExtension")
fun String.getFormFileIcon(): Int = getFormFileIcon(this)

/**
 * Orders a template's items by the value of their orderEl field: numerically when both values are
 * numbers, otherwise as text; isDesc reverses the order.
 */
fun orderTemplate(orderEl: String, isDesc: Boolean, items: Array<JsonObject>): Array<JsonObject> {
    val comparator = Comparator<JsonObject> { a, b -> compareOrderValues(orderValue(a, orderEl), orderValue(b, orderEl)) }
    val sorted = items.sortedWith(comparator)
    return (if (isDesc) sorted.reversed() else sorted).toTypedArray()
}

/**
 * Orders the templates of a page (or of a template group) by page, then by their place in the
 * group; the group's orderEl/isDesc then order them further by that field when given.
 */
fun totalOrderTemplate(themeEventData: ThemeEventData, templates: List<JsonObject>): List<JsonObject> {
    val byPlace = templates.sortedWith(
        compareBy<JsonObject>({ it.get("templatePageIndex")?.asInt ?: 0 }, { it.get("groupTemplateIndex")?.asInt ?: 0 })
    )
    if (themeEventData.orderEl.isEmpty()) return byPlace
    return orderTemplate(themeEventData.orderEl, themeEventData.isDesc, byPlace.toTypedArray()).toList()
}

private fun orderValue(item: JsonObject, orderEl: String): String? {
    val element = item.get(orderEl) ?: return null
    return if (element.isJsonPrimitive) element.asString else element.toString()
}

private fun compareOrderValues(a: String?, b: String?): Int {
    if (a == null || b == null) return compareValues(a, b)
    val na = a.toDoubleOrNull()
    val nb = b.toDoubleOrNull()
    return if (na != null && nb != null) na.compareTo(nb) else a.compareTo(b)
}
