package ir.selvilin.irana.controller.extention

import android.util.Log

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.airbnb.lottie.LottieAnimationView
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.JsonObject

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.service.GetPainDataWorker
import ir.selvilin.irana.controller.service.SendLogWorker
import ir.selvilin.irana.controller.service.UploadWorker
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogTiles
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.dao.RouletteItemDao
import ir.selvilin.irana.model.painandgain.PainApiData
import ir.selvilin.irana.model.roll.RouletteItem
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private val networkConstraints: Constraints
    get() = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

/**
 * Queues the upload of one usage log (api/setLog) through SendLogWorker, as LOG_DATA JSON.
 */
fun AppUtils.sendLogWorkerTask(tileId: Int, logType: LogType, logPosition: LogPosition) {
    val logTile = LogTiles(type = logType.name, tileId = tileId, logPosition = logPosition.ordinal)
    val request = OneTimeWorkRequest.Builder(SendLogWorker::class.java)
        .setInputData(Data.Builder().putString("LOG_DATA", Gson().toJson(logTile)).build())
        .setConstraints(networkConstraints)
        .build()
    WorkManager.getInstance(context).enqueue(request)
}

/**
 * Queues the upload of a tile's click log (api/setLog) through UploadWorker, as LOG_DATA JSON.
 */
fun AppUtils.sendLogTileTask(logTile: LogTiles) {
    val request = OneTimeWorkRequest.Builder(UploadWorker::class.java)
        .setInputData(Data.Builder().putString("LOG_DATA", Gson().toJson(logTile)).build())
        .setConstraints(networkConstraints)
        .build()
    WorkManager.getInstance(context).enqueue(request)
}

/**
 * Queues one pain-and-gain reference-data download; GetPainDataWorker reads "profile" and
 * "GET_PAIN_API_DATA".
 */
fun AppUtils.painDataWorkerTask(painApiData: PainApiData, profile: Profile?) {
    val request = OneTimeWorkRequest.Builder(GetPainDataWorker::class.java)
        .setInputData(
            Data.Builder()
                .putString("profile", Gson().toJson(profile))
                .putString("GET_PAIN_API_DATA", Gson().toJson(painApiData))
                .build()
        )
        .setConstraints(networkConstraints)
        .build()
    WorkManager.getInstance(context).enqueue(request)
}

/** Marks the stored tile as liked (count up) before the server call. */
suspend fun setLikeTask(id: String) = updateTileLike(id, true)

/** Marks the stored tile as not liked (count down, never below 0) before the server call. */
suspend fun setUnLikeTask(id: String) = updateTileLike(id, false)

private suspend fun updateTileLike(id: String, liked: Boolean) = withContext(Dispatchers.IO) {
    val dao = MApp.database?.fullTilesDao ?: return@withContext
    val tile = dao.getTile(id.toInt()) ?: return@withContext
    if (tile.liked == liked) return@withContext
    tile.liked = liked
    tile.likeCount = if (liked) tile.likeCount + 1 else maxOf(tile.likeCount - 1, 0)
    dao.updateTileInfo(tile)
}

/** Logs the answer of api/ContentStudied. */
class SetLogCallback : LogCallback("setLog")

/** Logs the answer of api/SetLike (liked = true). */
class SetLikeCallback : LogCallback("setLike")

/** Logs the answer of api/SetLike (liked = false). */
class SetUnLikeCallback : LogCallback("setUnLike")

open class LogCallback(private val name: String) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        Log.d("AppUtils", "$name: ${response.code()}")
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        Log.d("AppUtils", "$name failed: ${t.message}")
    }
}

/** Copies into [rtItem] one value row (not yet selected) of the roulette [serverId], at random. */
fun randomRouletteTask(rtItem: RouletteItem, rouletteItemDao: RouletteItemDao, serverId: Int) {
    val picked = rouletteItemDao.getRouletteItems(serverId)
        .filter { it.item && !it.selected }
        .randomOrNull() ?: return
    rtItem.id = picked.id
    rtItem.item = picked.item
    rtItem.selected = picked.selected
    rtItem.title = picked.title
    rtItem.value = picked.value
    rtItem.parentId = picked.parentId
}

/** Adds to [rtItems] the value rows of the roulette [id], in random order. */
fun randomRouletteItemsTask(rouletteItemDao: RouletteItemDao, id: Int, rtItems: ArrayList<RouletteItem>) {
    rtItems.addAll(rouletteItemDao.getRouletteItems(id).filter { it.item }.shuffled())
}

/** Marks the roulette row [id] as selected. */
fun selectRouletteItemTask(rouletteItemDao: RouletteItemDao, id: Int) {
    rouletteItemDao.setRouletteItemSelected(id)
}

/**
 * Download end of a Lottie JSON file saved as <obbDir>/jf/<fileNameUrl>: shows it in [lottieView]
 * (when given) and hands the path to [loadCompleted].
 */
fun loadJsonFileListener(
    lottieView: LottieAnimationView?,
    loadCompleted: ((filePath: String) -> Unit)?,
    appUtils: AppUtils,
    fileNameUrl: String,
    shimmer: ShimmerFrameLayout?
): OnDownloadListener = object : OnDownloadListener {
    override fun onDownloadComplete() {
        val filePath = appUtils.context.obbDir.toString() + "/jf/" + fileNameUrl
        if (lottieView != null) appUtils.loadJsonLottieToView(filePath, lottieView, shimmer)
        loadCompleted?.invoke(filePath)
    }

    override fun onError(error: Error?) {
        Log.d("AppUtils", "loadJsonFile $fileNameUrl failed")
    }
}
