/*
 * Connects a gallery screen to its repository. Queries pass straight through, while writes and
 * network calls run in viewModelScope coroutines. Fetched gallery data is not returned to the
 * caller. It is stored as a DynamicApiResult keyed by the request URL, which the screen reads back
 * through repository queries, and its image list is posted to the gallery LiveData. Both share
 * paths read settings from the repository to build the message text. Image sharing also writes the
 * displayed bitmap to a cache file and hands it out through a FileProvider URI.
 */
package ir.selvilin.irana.mvvm.ui.fragment.onlinegallery

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonArray

import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult
import ir.selvilin.irana.mvvm.data.repository.onlinegallery.OnlineGalleryRepository
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnlineGalleryViewModel(app: Application, private val repository: OnlineGalleryRepository) : BaseViewModel(app) {
    val gallery = MutableLiveData<List<String>>()
    fun getGalleryMedia(apiAddress: String) = repository.getGalleryMediaRes(apiAddress)

    /**
     * Returns at once when offline. Only a successful response with a non-null body is stored and
     * its images posted to [gallery]; every other outcome is dropped without a signal to the
     * caller.
     */
    fun getGalleryData(url: String, elementName: String, method: String, serverId: Int) =
        viewModelScope.launch {
            if (!hasInternetConnection())
                return@launch

            val result = repository.getOnlineGalleryData(url, method)

            result?.let { response ->
                if (response.isSuccessful) {
                    response.body()?.let { responseData ->
                        val dataList = ArrayList<String>()
                        val m = DynamicApiResult()
                        m.apiAddress = url
                        // A JSON array is stored in its serialized form. A JSON primitive goes
                        // through asString, and any other element is stored in its serialized form.
                        if (responseData is JsonArray) {
                            m.result = responseData.toString()
                            // Each object carrying elementName as a string gives one image, in array order.
                            responseData.forEach { element ->
                                if (element.isJsonObject && element.asJsonObject.get(elementName)?.isJsonPrimitive == true)
                                    dataList.add(element.asJsonObject.get(elementName).asString)
                            }
                        } else
                            m.result = if (responseData.isJsonPrimitive) responseData.asString else responseData.toString()
                        repository.insertApiResualt(m)
                        gallery.postValue(dataList)
                    }
                }
            }

        }

    fun invokeGetExFileInfo(data: SignalRExFileData) = repository.invokeGetExFileInfo(data)
    fun insertExFileInfoData(exFileInfo: ExFileInfo) =
        viewModelScope.launch {
            // Runs the insert on the IO dispatcher so the write happens off the main thread.
            withContext(Dispatchers.IO) {
                repository.insertExFileInfoData(exFileInfo)
            }
        }

    fun getExFileInfo(link: String) = repository.getExFileInfo(link)
    fun getTileInfo(serverId: Int) = repository.getTileInfo(serverId)

    fun setLike(id: Int) = viewModelScope.launch { repository.setLike(id) }
    fun setExLike(link: String) = viewModelScope.launch { repository.setExLike(link) }

    fun executeShareLink(context: Context, shareLink: String) = viewModelScope.launch {
        // If the repository has no settings, nothing is shared. Example: shareText "Hi", shareType
        // 0 and shareLink "x" give "Hi\nx". A shareType other than 0, 1 or 2 adds no link.
        var links = ""
        repository.getSettings()?.let { settings ->
            if (!settings.shareText.isNullOrEmpty() && settings.shareText?.lowercase() != "null" && settings.shareText?.lowercase() != "undefined")
                links += "${settings.shareText}"

            when (settings.shareType) {
                0 -> links += "\n$shareLink"
                1 /*آپدیت*/ -> links += "\n${ApiService.getFile()}/api/download/GetLastVersion/${AppSchema.instance.appId}"
                2 -> links += "\n${settings.shareLink}"
            }
            repository.executeShareLink(context, links)
        }
    }

    fun shareImage(
        context: Context,
        imageView: ImageView,
        imageUrl: String? = null,
        title: String? = null
    ) = viewModelScope.launch {
        try {
            // With no drawable, nothing is shared. A drawable that is not a BitmapDrawable fails
            // the cast below, and the outer catch ends the share silently.
            if (imageView.drawable == null) return@launch

            val bitmap = (imageView.drawable as BitmapDrawable).bitmap

            // Uses a fixed file name, so each share overwrites the image from the previous one.
            val cachePath = File(context.cacheDir, "image_to_share.png")

            val stream = FileOutputStream(cachePath)

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()

            val contentUri: Uri =
                FileProvider.getUriForFile(context, context.packageName + ".provider", cachePath)
            val settings = repository.getSettings()
            try {
                var links = ""

                if (!title.isNullOrBlank())
                    links += "$title\n"

                settings?.let {
                    // Drops shareText that contains "null" anywhere. Example: title "Sunset" and
                    // shareText "Visit us" give "Sunset\nVisit us".
                    if (!it.shareText.isNullOrEmpty() && !it.shareText?.lowercase()?.contains("null")!!)
                        links += it.shareText
                }

                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/png"
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                shareIntent.putExtra(Intent.EXTRA_TEXT, links.trim())
                // Lets the receiving app read the content URI without its own file access.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val intent = Intent.createChooser(shareIntent, "اشتراک‌گذاری تصویر از طریق...")
                context.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "اشتراک‌گذاری تصویر ممکن نیست", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {

        }
    }
}
