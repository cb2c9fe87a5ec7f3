/*
 * Connects the online gallery to the local database, the dynamic Retrofit API, the SignalR socket
 * and the app's share helpers. Reads return LiveData from the DAOs, so the UI sees every later
 * database write. Like toggles change the local row first, or alongside a socket call, so the
 * screen updates without waiting for the server. Cached API results keyed by address are written
 * only when their content changes.
 */
package ir.selvilin.irana.mvvm.data.repository.onlinegallery

import android.content.Context
import android.widget.ImageView

import androidx.lifecycle.LiveData

import com.google.gson.JsonElement

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.controller.utils.getUriFromImageView
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.Response

class OnlineGalleryRepository(private val db: AppDatabase) {

    /**
     * Only the exact strings "GET" and "POST" send a request; any other value, including lowercase
     * ones, returns null without calling the API.
     */
    suspend fun getOnlineGalleryData(url: String, method: String): Response<JsonElement>? {
        return when (method) {
            "GET" -> {
                RetrofitInstance.api.getDynamicFormData(url)
            }

            "POST" -> {
                RetrofitInstance.api.postDynamicFormData(url)
            }

            else -> {
                null
            }
        }
    }

    suspend fun getSettings(): Settings? = db.appDao.getSettings()


    fun executeShareLink(context: Context, shareTxt: String) {
        MApp.appUtils().shareLink(context, shareTxt)
    }

    @Throws(IOException::class)
    fun executeShareImage(
        context: Context,
        imageView: ImageView,
        fileName: String? = null,
        shareTxt: String,
    ) {
        // When no URI can be obtained from the image view, the method returns without sharing
        // anything.
        val uri = getUriFromImageView(
            context,
            imageView,
            fileName
        )
        if (uri != null) {
            MApp.appUtils().shareImage(
                context,
                shareTxt,
                uri
            )
        }
    }


    /**
     * The socket call is fire-and-forget, and no result is returned to the caller.
     */
    fun invokeGetExFileInfo(data: SignalRExFileData) {
        SignalRWebSocket
            .instance(MApp.applicationContext())
            .invokeMethod(SignalMethods.GET_EX_FILE_INFO.value, data)
    }

    fun insertExFileInfoData(exFileInfo: ExFileInfo) {
        db.exFileInfoDao.insertOrUpdate(exFileInfo)
    }

    fun getTileInfo(serverId: Int): LiveData<FullTiles> {
        return db.fullTilesDao.getTileInfo(serverId)
    }

    fun getExFileInfo(link: String): LiveData<ExFileInfo?> {
        return db.exFileInfoDao.findFileInfo(link)
    }

    /**
     * For example, a tile with liked=true and likeCount=5 becomes likeCount=4 and liked=false, and
     * the server receives "false".
     */
    suspend fun setLike(id: Int) {
        //local
        val item = db.fullTilesDao.getTile(id)
        item.likeCount = if (item.liked) {
            item.likeCount - 1
        } else {
            item.likeCount + 1
        }
        // Clamping keeps the count non-negative if a liked tile already has a stored count of 0.
        if (item.likeCount < 0) {
            item.likeCount = 0
        }

        // The flip comes after the count change because the count branch reads the old liked
        // state.
        item.liked = !item.liked
        db.fullTilesDao.updateTileInfo(item)

        //server
        val ids = RequestBody.create("text/plain".toMediaTypeOrNull(), id.toString())
        // Both parts go as text/plain bodies: the id as a decimal string and the new state as
        // "true" or "false".
        val isLike = RequestBody.create("text/plain".toMediaTypeOrNull(), item.liked.toString())
        RetrofitInstance.api.setLike(ids, isLike)
    }


    suspend fun setExLike(link: String) {

        // Only the link identifies the file here, so the id and title are sent as 0 and an empty
        // string.
        val data = SignalRExFileData()
        data.id = 0
        data.link = link
        data.title = ""

        SignalRWebSocket
            .instance(MApp.applicationContext())
            .invokeMethod(SignalMethods.LIKE_EX_FILE_BY_LINK.value, data)


        withContext(Dispatchers.IO) {

            //local
            val item = db.exFileInfoDao.getExFileInfoByLink(link)

            // If there is no local row, only the socket call takes effect. Otherwise isLiked,
            // likeCount, commentCount and viewedCount must all be non-null, or the assertions
            // throw.
            if (item != null) {
                var likeCount = item.likeCount
                likeCount = if (item.isLiked!!) {
                    item.likeCount!! - 1
                } else {
                    item.likeCount!! + 1
                }

                if (likeCount < 0) {
                    likeCount = 0
                }

                val isLiked = !item.isLiked!!

                // The comment and view counts are written back unchanged, and only the like fields
                // change.
                db.exFileInfoDao.updateExFileInfoByLink(
                    item.commentCount!!,
                    item.viewedCount!!,
                    likeCount,
                    isLiked,
                    link
                )
            }
        }
    }

    suspend fun insertApiResualt(apiRes: DynamicApiResult) {
        val dbItem = db.templateBuilderDao.getTemplateResultById(apiRes.apiAddress)
        // A write happens only when no row exists for the address or the stored result differs, so
        // identical responses cause no database write.
        if (dbItem != null) {
            if (dbItem.result == apiRes.result) {
                //no change
            } else {
                db.templateBuilderDao.insertResult(apiRes)
            }
        } else {
            db.templateBuilderDao.insertResult(apiRes)
        }
    }


    /**
     * This uses the same apiAddress key that insertApiResualt stores results under.
     */
    fun getGalleryMediaRes(apiAddress: String): LiveData<DynamicApiResult> {
        return db.templateBuilderDao.getLiveTemplateResultById(apiAddress.toString())
    }


}
