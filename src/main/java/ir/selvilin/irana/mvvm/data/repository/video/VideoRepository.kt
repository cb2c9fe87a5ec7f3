/*
 * Connects the local ExFileInfo table, the SignalR socket and Android sharing for a single file
 * item. setLike first sends the like to the server, then, on the IO dispatcher, toggles the stored
 * like flag and count and posts an event. File info is requested over the socket and observed
 * through LiveData keyed by link. insertExFileInfoData writes records directly. Sharing goes
 * either through the app utilities or through an ACTION_SEND chooser.
 */
package ir.selvilin.irana.mvvm.data.repository.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.eventBus.ActionEvent
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class VideoRepository(val db: AppDatabase)
{

    /**
     * The socket call is made before the local record is read, so the server is told even when no
     * local row exists for id.
     */
    suspend fun setLike(id: Int) {
        SignalRWebSocket.instance(MApp.applicationContext()).invokeMethod(
            SignalMethods.SET_EX_FILE_LIKE.value,
            id
        )
        withContext(Dispatchers.IO) {
            val exFileinfo = db.getExFileInfoDao().getExFileInfoById(id)
            if(exFileinfo != null){
                // the stored record is updated; the posted event carries the record as it was read
                val count = if (exFileinfo.isLiked!!) exFileinfo.likeCount!!-1 else exFileinfo.likeCount!!+1
                // Clamps the count at zero, e.g. isLiked true with likeCount 0 gives -1, stored as
                // 0.
                val likeCount = if(count < 0) 0 else count
                val isLiked = !exFileinfo.isLiked!!

                // Comment and view counts are written back unchanged; each of these fields is
                // dereferenced with !!, so a null one throws before the update.
                db.getExFileInfoDao().updateExFileInfo(
                    exFileinfo.tileId!!,
                    exFileinfo.commentCount!!,
                    exFileinfo.viewedCount!!,
                    likeCount,
                    isLiked
                )
                val gson = Gson()
                // Subscribers must match the literal action string "ACTION_EVENT_EX_SET_LIKE".
                EventBus.getDefault().post(
                    ActionEvent(
                        "ACTION_EVENT_EX_SET_LIKE",
                        gson.toJson(exFileinfo)
                    )
                )
            }
        }
    }
    fun invokeGetExFileInfo(data: SignalRExFileData) {
        SignalRWebSocket.instance(MApp.applicationContext()).invokeMethod(
            SignalMethods.GET_EX_FILE_INFO.value,
            data
        )
    }
    /**
     * Observers are keyed by link rather than id.
     */
    fun getFileInfo(link: String): LiveData<ExFileInfo?> = db.getExFileInfoDao().findFileInfo(link)

    fun insertExFileInfoData(exFileInfo: ExFileInfo)
    {
        db.getExFileInfoDao().insertOrUpdate(exFileInfo)
    }

    suspend fun getSettings(): Settings? = db.getAppDao().getSettings()
    fun executeShareLink(context: Context,shareTxt:String){
        MApp.appUtils().shareLink(context,shareTxt)

    }
    fun executeShareContent(ctx: Context,uri: Uri) {
        val shareIntent = Intent() // prepare the file for share

        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        // The receiving app is granted read access to uri, and the MIME type is fixed to PDF
        // whatever the content.
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        shareIntent.type = "application/pdf"
        ctx.startActivity(Intent.createChooser(shareIntent, ""))

    }

}
