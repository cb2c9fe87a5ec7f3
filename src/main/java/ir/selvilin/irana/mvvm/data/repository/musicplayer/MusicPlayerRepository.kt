/*
 * Music-player data access that combines Room DAOs from the shared AppDatabase, SignalR socket
 * calls and a Retrofit API. Tile and external-file info are read from the DAOs, and getExFileInfo
 * returns LiveData so observers see rows that insertExFileInfoData writes later. Likes on tiles
 * change the stored row first and then go to the server. Likes on external files are sent over
 * SignalR first, then the stored counts are changed on the IO dispatcher.
 */
package ir.selvilin.irana.mvvm.data.repository.musicplayer

import android.content.Context

import androidx.lifecycle.LiveData

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class MusicPlayerRepository(
    val db: AppDatabase
) {
    fun getTileInfo(serverId: Int) = db.getFullTilesDao().getTileInfo(serverId)
    suspend fun getTile(serverId: Int) = db.getFullTilesDao().getTile(serverId)

    fun invokeGetExFileInfo(data: SignalRExFileData) {
        SignalRWebSocket.instance(MApp.applicationContext()).invokeMethod(SignalMethods.GET_EX_FILE_INFO.value, data)
    }

    fun getExFileInfo(link: String): LiveData<ExFileInfo?> {
        return db.getExFileInfoDao().findFileInfo(link)
    }

    fun insertExFileInfoData(exFileInfo: ExFileInfo) {
        db.getExFileInfoDao().insertOrUpdate(exFileInfo)
    }

    // Toggles the like locally, then reports the new state to the server.
    suspend fun setLike(id: Int, liked: Boolean) {
        val tile = db.getFullTilesDao().getTile(id)
        // liked is the state before the toggle: liked=true with likeCount=5 stores liked=false and
        // likeCount=4.
        tile.liked = !liked
        tile.likeCount = if (liked) tile.likeCount - 1 else tile.likeCount + 1
        if (tile.likeCount < 0)
            tile.likeCount = 0
        db.getFullTilesDao().updateTileInfo(tile)

        // Both values go as text/plain parts, and the flag sent is the new state just stored, not
        // the argument.
        val tileId: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), id.toString())
        val isLike: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), tile.liked.toString())
        RetrofitInstance.api.setLike(tileId, isLike)
    }

    suspend fun setExLike(link: String): Unit?{
        val model = SignalRExFileData()
        model.id = 0
        model.link = link
        model.title = ""
        // The socket call is made without waiting for a reply, before the local row changes.
        SignalRWebSocket
            .instance(MApp.applicationContext())
            .invokeMethod(SignalMethods.LIKE_EX_FILE_BY_LINK.value, model)

        // Returns null when no row is stored for the link.
        return withContext(Dispatchers.IO) {
            val currentFile = db.getExFileInfoDao().getExFileInfoByLink(link)
            currentFile?.let {
                var likeCount = it.likeCount
                // Throws NullPointerException if isLiked or likeCount is null; isLiked=true with
                // likeCount=0 gives -1, clamped to 0.
                likeCount = if (it.isLiked!!) likeCount!! - 1 else likeCount!! + 1
                if (likeCount < 0)
                    likeCount = 0

                val isLiked = !it.isLiked!!

                // commentCount and viewedCount are written back unchanged.
                db.getExFileInfoDao()
                    .updateExFileInfoByLink(
                        commentCount = it.commentCount!!,
                        viewedCount = it.viewedCount!!,
                        likeCount = likeCount,
                        isLiked = isLiked,
                        link = link
                    )
            }
        }
    }

    suspend fun getSettings() = db.getAppDao().getSettings()

    fun executeShareLink(context: Context, shareTxt: String) {
        MApp.appUtils().shareLink(context, shareTxt)
    }
}
