/*
 * Serves the music player screen by passing calls through to MusicPlayerRepository, mostly inside
 * viewModelScope so coroutines end when the ViewModel is cleared. Tile data arrives either as
 * repository LiveData or through a one-shot fetch posted into tileInfo. Sharing reads settings and
 * assembles a message before the repository sends it.
 */
package ir.selvilin.irana.mvvm.ui.fragment.musicplayer

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.data.repository.musicplayer.MusicPlayerRepository
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicPlayerViewModel(app: Application, val repo: MusicPlayerRepository) : BaseViewModel(app) {
    var tileId = 0
    var musicUrl = ""
    var audioName = ""
    var tileInfo = MutableLiveData<FullTiles>()
    var exFileInfo: ExFileInfo? = null
    var shareLink: String? = null

    //repo
    fun getTileInfo(serverId: Int): LiveData<FullTiles> = repo.getTileInfo(serverId)

    /**
     * postValue lets the result be published from whatever thread the coroutine resumes on.
     */
    fun getTile(serverId: Int) = viewModelScope.launch { tileInfo.postValue(repo.getTile(serverId)) }

    fun invokeGetExFileInfo(data: SignalRExFileData) {
        repo.invokeGetExFileInfo(data)
    }

    fun getExFileInfo(link: String): LiveData<ExFileInfo?> = repo.getExFileInfo(link)

    fun setLike(id: Int, liked: Boolean) = viewModelScope.launch { repo.setLike(id, liked) }

    /**
     * The insert runs on the IO dispatcher, off the main thread.
     */
    fun insertExFileInfoData(exFileInfo: ExFileInfo) = viewModelScope.launch {
        withContext(Dispatchers.IO) { repo.insertExFileInfoData(exFileInfo) }
    }

    fun setExLike(link: String) = viewModelScope.launch { repo.setExLike(link) }

    /**
     * The shareLink parameter shadows the property of the same name, so only the argument is used
     * here.
     */
    fun executeShareLink(context: Context, shareLink: String): Job =
        viewModelScope.launch {
            val settings = repo.getSettings()
            var text = ""
            // Without settings nothing is shared at all.
            if (settings != null) {
                // Skips shareText when it is null or the literal text "null" or "undefined" in any
                // letter case.
                if (settings.shareText != null &&
                    settings.shareText?.lowercase(Locale.ROOT) != "null" &&
                    settings.shareText?.lowercase(Locale.ROOT) != "undefined"
                ) text += settings.shareText
                // For example, shareText "Listen" with type 0 and link "x" gives "Listen\nx"; any
                // other type adds no link.
                when (settings.shareType) {
                    0 -> text += "\n$shareLink"
                    1 -> text += "\n" + ApiService.getFile() + "/api/download/GetLastVersion/" + AppSchema.instance.appId //Latest version
                    2 -> text += "\n" + settings.shareLink //Custom link
                }
                repo.executeShareLink(context, text)
            }
        }
}
