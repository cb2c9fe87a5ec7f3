/*
 * Turns locally stored tiles into the screen model used to lay out a page: each page becomes rows
 * of cells whose pixel sizes come from each tile's percent width and the display width.
 * initConvertTiles is the main path. It reads a page's tiles through the DAO, asks tileStatus
 * whether each tile needs a prerequisite or payment or was already clicked, packs tiles into rows,
 * pulls one level of children through getChild, and then evens out heights with setHeightInRow.
 * readyShortcutTiles and insertTileFilesToDB rewrite the tile table in the background before pages
 * are built. The display width is cached in AppSchema.instance and shared by every sizing step.
 */
package ir.selvilin.irana.mvvm.appUtils

import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.WindowManager

import com.google.gson.Gson
import com.google.gson.JsonObject

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.AppDetails
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.LogTiles
import ir.selvilin.irana.model.Notification
import ir.selvilin.irana.model.PageAdapterModel
import ir.selvilin.irana.model.RowAdapterModel
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.TileChecker
import ir.selvilin.irana.model.TileCheckerType
import ir.selvilin.irana.model.TileDetails
import ir.selvilin.irana.model.Transactions
import ir.selvilin.irana.model.dao.AppDetailsDao
import ir.selvilin.irana.model.dao.FullTilesDao
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.formBuilder.FormBuilderData
import ir.selvilin.irana.model.formBuilder.FormElementData
import ir.selvilin.irana.model.formBuilder.FormFieldData
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileDao
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.local.KeyValueObject
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.Utils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Returns the screen width in pixels and stores it in AppSchema.instance.displayWidth; a cached
 * 0.0 means not measured yet, so only the first call reads DisplayMetrics and every later call
 * reuses that value, even if the display changes. The converters call it before turning percent
 * widths into pixels.
 */
fun getDisplayWidth(): Double {
    if (AppSchema.instance.displayWidth == 0.0) {
        val displayMetrics = DisplayMetrics()
        val windowManager =
            MApp.applicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        AppSchema.instance.displayWidth = displayMetrics.widthPixels.toDouble()
    }

    return AppSchema.instance.displayWidth
}

/**
 * Reads the display metrics fresh on every call, unlike getDisplayWidth, and returns an Int height
 * in pixels.
 */
fun getDisplayHeight(mainViewModel: MainViewModel? = null): Int {
    val displayMetrics = DisplayMetrics()
    val windowManager = MApp.applicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(displayMetrics)

    // The toolbar is only measured when a view model is passed and its bar is transparent; in that
    // case mainActivityBinding must already be set, or the !! throws.
    if (mainViewModel != null) {
        if (mainViewModel.toolbarColor.value == Color.TRANSPARENT) {
            return displayMetrics.heightPixels - -(mainViewModel.mainActivityBinding!!.toolbarMain.root.height)
        }
    }

    return displayMetrics.heightPixels
}

/**
 * Same measurement as getDisplayWidth, but it neither reads nor fills the AppSchema cache and it
 * returns an Int.
 */
fun getTheDisplayWidth(): Int {
    val displayMetrics = DisplayMetrics()
    val windowManager =
        MApp.applicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(displayMetrics)

    return displayMetrics.widthPixels
}

/**
 * Uses the stored settings only when their id is non-zero; null details, null settings or an id of
 * 0 all give a new default Settings object.
 */
fun getSetting(details: AppDetails?): Settings {
    var setting = Settings()
    details?.settings?.let {
        if (it.id != 0) {
            setting = it
        }
    }

    return setting
}

/**
 * Any exception, including MApp.database being null, yields an empty list rather than an error.
 */
fun getTilesByParentId(parentId: Int): List<FullTiles> {
    var items: List<FullTiles> = listOf()

    try {
        val database = MApp.database!!
        items = database.fullTilesDao.findByParentId(parentId)
    } catch (_: Exception) { }

    return items
}

/**
 * Unlike getTilesByParentId, this and the next three lookups let DAO or null-database exceptions
 * reach the caller, so MApp.database must be initialised first.
 */
fun getTileLogs(): List<LogTiles> {
    val database = MApp.database!!
    return database.logDao.findAll()
}

fun getTransaction(): List<Transactions>{
    val database = MApp.database!!
    return database.appDao.findAllTransaction()
}

/**
 * tileStatus calls this with a tile's preReqId and with the prerequisite's parentId, and
 * initConvertTiles calls it with the page id.
 */
fun getTileById(id: Int): FullTiles? {
    val database = MApp.database!!
    return database.fullTilesDao.get(id)
}

fun getCount(): Int {
    val database = MApp.database!!
    return database.fullTilesDao.Count()
}

fun convertTilesToPageAdp(tiles: List<FullTiles>, parentTile: TileAdapterModel): PageAdapterModel {
    // Called only so that the cached display width is filled; its result is not used here.
    getDisplayWidth()
    // The page carries only the parent's background image and before video, with an empty row
    // list.
    val page = PageAdapterModel()
    page.backgroundImage = parentTile.backgroundImage
    page.beforeVideo = parentTile.beforeVideo
    page.rows = arrayListOf()

    return page
}

/**
 * Runs on a GlobalScope IO coroutine and rewrites every tile whose event is "Shortcut" in place.
 * Non-empty eventData names a target server id, either as the extraData of a KeyValueObject JSON
 * or as a bare integer. If a tile with that server id exists, the shortcut takes on the target's
 * event, price and prerequisite; otherwise it becomes "Simple" or "Disabled" depending on whether
 * the target has children. Shortcuts with empty eventData always become "Disabled". The function
 * returns at once, before any row is written.
 */
fun readyShortcutTiles(reload: Boolean = false) {
    GlobalScope.launch(Dispatchers.IO) {
        val database = MApp.database!!
        val fullTilesDao = database.fullTilesDao
        val tiles = fullTilesDao.getTilesByEvent("Shortcut")
        for (fullTile in tiles) {
            var serverTile: FullTiles? = null

            if (fullTile.eventData.isNotEmpty()) {
                var appKeyValue: KeyValueObject? = null
                try {
                    // Gson cannot read a bare number such as "42" as an object, so that throws,
                    // the catch leaves appKeyValue null, and the plain-integer branch below
                    // handles it.
                    appKeyValue = Gson().fromJson(
                        fullTile.eventData,
                        KeyValueObject::class.java
                    )
                } catch (_: Exception) { }

                if (appKeyValue != null) {
                    // Example: extraData "42" gives serverId 42; a non-numeric extraData or
                    // eventData gives -1, which then matches no target tile.
                    fullTile.serverId = appKeyValue.extraData.toIntOrNull() ?: -1
                } else {
                    fullTile.serverId = fullTile.eventData.toIntOrNull() ?: -1
                }

                withContext(Dispatchers.IO) {
                    // When several tiles share the server id, only the first one returned is used
                    // as the target.
                    val serverTileRes = fullTilesDao.getTilesByServerId(fullTile.serverId.toString())
                    if (serverTileRes.isNotEmpty()) {
                        serverTile = serverTileRes[0]
                    }
                }

                // The target was found by this same serverId, so the first assignment leaves it
                // unchanged.
                if (serverTile != null) {
                    fullTile.serverId = serverTile!!.serverId
                    fullTile.event = serverTile!!.event
                    // A JSON eventData is kept so its KeyValueObject payload survives; a bare id
                    // is replaced by the target's own eventData.
                    if (appKeyValue == null) {
                        fullTile.eventData = serverTile!!.eventData
                    }
                    fullTile.preReqId = serverTile!!.preReqId
                    fullTile.price = serverTile!!.price
                    fullTile.priceActive = serverTile!!.priceActive
                    fullTile.beforeVideo = serverTile!!.beforeVideo

                    // A shortcut keeps its own background image when it has one and only falls
                    // back to the target's image.
                    if (fullTile.backgroundImage.isNullOrEmpty()) {
                        fullTile.backgroundImage = serverTile!!.backgroundImage
                    }

                    fullTile.description = "Shortcut"
                    fullTile.tags = serverTile!!.tags
                    withContext(Dispatchers.IO) {
                        // The shortcut row (by its local id) takes the target's state set above.
                        fullTilesDao.updateTileInfo(fullTile)
                    }
                } else {
                    var childList: ArrayList<FullTiles> = arrayListOf()
                    withContext(Dispatchers.IO) {
                        childList.addAll(fullTilesDao.getTilesByServerParentId(fullTile.serverId.toString()))
                    }

                    // Example: serverId 17 with no tile whose server parent id is "17" becomes
                    // "Disabled"; serverId 0 always becomes "Simple", even with no children.
                    fullTile.event = if (fullTile.serverId != 0 && childList.isEmpty()) "Disabled" else "Simple"
                    fullTile.description = "Shortcut"
                    // Clearing preReqId and price makes tileStatus treat the shortcut as neither
                    // locked behind a prerequisite nor paid.
                    fullTile.preReqId = 0
                    fullTile.price = 0
                    withContext(Dispatchers.IO) {
                        fullTilesDao.updateTileInfo(fullTile)
                    }
                }
            } else {
                // With no target to resolve, the shortcut is disabled and freed of any
                // prerequisite or price before it is written back.
                fullTile.event = "Disabled"
                fullTile.preReqId = 0
                fullTile.price = 0
                withContext(Dispatchers.IO) {
                    fullTilesDao.updateTileInfo(fullTile)
                }
            }
        }

        // The reload event is posted only after every shortcut has been written, so listeners
        // rebuild the page from the updated rows.
        if(reload){
            EventBus.getDefault().post(LoadAppEvent("reloadPage"))
        }
    }
}

/**
 * Loads the base tiles of an unpacked base-data zip: each CpData/<name>_BaseData.txt holds a JSON
 * array of FullTiles, inserted as it stands; the file is deleted once stored.
 */
suspend fun insertBaseDataToDB(fullTilesDao: FullTilesDao) {
    val dataDir = File(MApp.applicationContext().obbDir.toString() + "/CpData/")
    val baseFiles = dataDir.listFiles()?.filter { it.name.endsWith("_BaseData.txt") } ?: return
    withContext(Dispatchers.IO) {
        baseFiles.forEach {
            val tiles = Gson().fromJson(it.readText(), Array<FullTiles>::class.java).toList()
            fullTilesDao.insertTiles(tiles)
            it.delete()
        }
    }
}

/**
 * Imports tile JSON files from the CpData folder under the app's OBB directory, skipping names
 * ending in "_BaseData.txt". Each file must hold a JSON array of FullTiles. Only tiles with
 * publishAndroid true are inserted, and a file is deleted only after it parses and inserts without
 * error, so a failing file stays for a later run.
 */
suspend fun insertTileFilesToDB() {
    try {
        val filesPath = File(MApp.applicationContext().obbDir.toString() + "/CpData/")
        val database = MApp.database!!
        val fullTilesDao = database.fullTilesDao
        val files = (filesPath.listFiles())?.filter { !it.name.endsWith("_BaseData.txt") }
        // listFiles returns null when the path is not a directory, which this check also covers.
        // With nothing to insert the flag is cleared too, so the home page is not kept waiting.
        if(!filesPath.isDirectory || files.isNullOrEmpty()){
            AppSchema.instance.insertTileFilesToDB = false
            return
        }

        files.forEach {
            // readText sits outside the inner try, so a read error jumps to the outer catch and
            // the remaining files are not processed in this run.
            val resultTilesData = it.readText()
            try {
                withContext(Dispatchers.IO) {
                    // The `== true` test drops tiles whose publishAndroid is false or null.
                    val list = Gson().fromJson(resultTilesData, Array<FullTiles>::class.java).toList()
                    val tilesMoreImageList = list.filter {
                        tile -> tile.publishAndroid == true
                    }
                    if (tilesMoreImageList.isNotEmpty()) {
                        fullTilesDao.insertTiles(tilesMoreImageList)
                    }
                }

                it.delete()
            } catch (e: Exception) { }
        }

        // The flag is cleared on both the normal and the failing path once the file loop has
        // started.
        AppSchema.instance.insertTileFilesToDB = false
    } catch (e: Exception){
        AppSchema.instance.insertTileFilesToDB = false
    }
}

/**
 * Decides a tile's lock state in a fixed order: prerequisite first, then price, then click
 * history. With preReqId > 0 the result is NeedReq, with a message naming the prerequisite and its
 * parent. It becomes Free once the prerequisite's server id appears in the logs, and Clicked if
 * the tile itself is in the logs too. Price is never checked on this path. A priced tile without a
 * prerequisite is NeedPayment even if it was clicked. A free tile is Clicked only when logged;
 * otherwise TileChecker's default type is returned.
 */
fun tileStatus(item: FullTiles = FullTiles(), logs: List<LogTiles>): TileChecker {
    var tileChecker = TileChecker()

    if (item.preReqId > 0) {
        tileChecker.type = TileCheckerType.NeedReq
        tileChecker.perReqId = item.preReqId
        tileChecker.msg = MApp.currentContext().getString(R.string.PreReq)
        // Example: preReqId 7, where tile 7 is titled A and its parent tile is titled B, gives the
        // PreReq string, then " A", then the parent suffix with B.
        val tilePre = getTileById(item.preReqId)
        tileChecker.msg += " " + (tilePre?.title ?: "")
        if (tilePre != null && tilePre.parentId > 0) {
            val tilePPre = getTileById(tilePre.parentId)
            tileChecker.msg += "  در " + (tilePPre?.title ?: "")
        }

        if (tilePre != null && isClicked(logs, tilePre)) {
            tileChecker.type = TileCheckerType.Free
            if (isClicked(logs, item)) {
                tileChecker.type = TileCheckerType.Clicked
                return tileChecker
            }
        }

        return tileChecker
    } else {
        if (item.price > 0) {
            // checkPrice tests the same price > 0 condition, so inside this branch the result is
            // always NeedPayment.
            if (checkPrice(item)) {
                tileChecker.type = TileCheckerType.NeedPayment
                return tileChecker
            }
        } else if (isClicked(logs, item)) {
            tileChecker.type = TileCheckerType.Clicked
        }
    }

    return tileChecker
}

fun checkPrice(item: FullTiles): Boolean {
    return item.price > 0
}

/**
 * Linear scan that compares each log's tileId with the tile's serverId, not its local id; a page
 * build therefore costs roughly tiles times logs comparisons.
 */
fun isClicked(logs: List<LogTiles>, item: FullTiles): Boolean {
    for (log in logs) {
        if (log.tileId == item.serverId) {
            return true
        }
    }
    return false
}

fun getAppDetails(): AppDetails? {
    var details: AppDetails? = null
    // Builds the details on the IO dispatcher and waits for them, so they are ready on return.
    runBlocking(Dispatchers.IO) {
        val db = MApp.database!!
        val dao = db.appDao
        val dao_profile = db.profileDao

        // The four loads start together on IO and are all awaited before AppDetails is built, so
        // they run in parallel instead of one after another.
        val getProfileData = async(Dispatchers.IO) { loadProfile(dao_profile) }
        val getSettingData = async(Dispatchers.IO) { loadSettings(dao) }
        val getNotificationsData = async(Dispatchers.IO) { loadNotifications(dao) }
        val getDrawersData = async(Dispatchers.IO) { loadDrawers(dao) }

        val settings: Settings = getSettingData.await()
        val notifications = getNotificationsData.await()
        val profiles = getProfileData.await()
        val drawers = getDrawersData.await()

        // The profile's score is passed as its own constructor argument as well as inside the
        // profile.
        details = AppDetails(notifications, drawers, settings, profiles, profiles?.score)
    }

    return  details
}

/**
 * Maps one FullTiles to a TileAdapterModel with the same field rules as the per-cell code in
 * initConvertTiles; the logs and settings are read on IO before it returns.
 */
fun fullTileToTAM(CurrentTile: FullTiles): TileAdapterModel {
    val screenWidth = getDisplayWidth()
    val tAM_ = TileAdapterModel()
    runBlocking(Dispatchers.IO) {
        val logsTiles = withContext(Dispatchers.IO) { getTileLogs() }

        val database = MApp.database!!
        val dao = database.appDao

        val details = getAppDetails()

        var setting: Settings = getSetting(details)

        val tileStatus = tileStatus(CurrentTile, logsTiles)

        tAM_.serverId = CurrentTile.serverId
        tAM_.parentId = CurrentTile.parentId
        tAM_.order = CurrentTile.order
        tAM_.title = CurrentTile.title
        tAM_.description = CurrentTile.description
        tAM_.coverUrl = CurrentTile.coverUrl
        tAM_.coverJson = CurrentTile.coverJson

        tAM_.tileImageHeight = CurrentTile.tileImageHeight
        var scale = 0.00

        try {
            scale = CurrentTile.percentWidth.toDouble()
        }catch (_: Exception){ }

        // Example: percentWidth "50" on a 1080 px screen gives 540 px; a 1000x600 source image is
        // then scaled to (540/1000)*600 = 324 px high.
        if (scale > 0) {
            tAM_.tileImageWidth = (scale * screenWidth / 100).toInt()
            tAM_.tileImageHeight = ((tAM_.tileImageWidth.toDouble() / CurrentTile.tileImageWidth) * CurrentTile.tileImageHeight).toInt()
        }

        tAM_.percentWidth = scale.toInt()

        tAM_.backgroundImage = CurrentTile.backgroundImage
        tAM_.beforeVideo = CurrentTile.beforeVideo
        tAM_.barColor = CurrentTile.barColor
        tAM_.toolbarFontColor = CurrentTile.barFontColor
        tAM_.priceActive = CurrentTile.priceActive

        tAM_.event = CurrentTile.event
        tAM_.eventData = CurrentTile.eventData
        tAM_.preReqId = CurrentTile.preReqId
        tAM_.isLiked = CurrentTile.liked
        tAM_.comments = CurrentTile.comments
        tAM_.likeCount = CurrentTile.likeCount
        tAM_.share = CurrentTile.share
        tAM_.cmCount = CurrentTile.cmCount
        tAM_.viewCount = CurrentTile.viewCount

        // Price survives only for NeedPayment, preReqId only for NeedReq (where the status message
        // replaces the description), and clicked is true only for Clicked.
        if (tileStatus.type != TileCheckerType.NeedPayment) {
            tAM_.price = 0
        } else {
            tAM_.price = CurrentTile.price
        }
        if (tileStatus.type != TileCheckerType.NeedReq) {
            tAM_.preReqId = 0
        } else {
            tAM_.description = tileStatus.msg
        }
        if (tileStatus.type != TileCheckerType.Clicked) {
            tAM_.clicked = false
        } else {
            tAM_.clicked = true
        }

        // Children are loaded one level deep, since isLoadMoreImages is false.
        tAM_.childs = getChild(CurrentTile.serverId, false, logsTiles, tAM_)
    }

    return tAM_
}

/**
 * Builds a page from the tiles whose parentId equals page. The background comes from the parent
 * tile when page > 0, and otherwise from settings.firstPageBgImg with no before video. Tiles are
 * taken in DAO order and packed into rows by the whole-number part of their percent widths, up to
 * 13 cells a row. A row closes once it reaches 96 percent or the tiles run out. Each cell gets a
 * pixel size, its status-based price, prerequisite and clicked flags, and one level of children.
 */
fun initConvertTiles(settings: Settings, page: Int, logs: List<LogTiles>): PageAdapterModel {
    val database = MApp.database!!
    val dao = database.fullTilesDao
    val pageTiles = dao.findByParentId(page)
    val screenWidth = getDisplayWidth()
    val tilePage = PageAdapterModel()
    val parentTile = getTileById(page)
    if (page > 0 && parentTile != null) {
        if (!parentTile.backgroundImage.isNullOrEmpty()) {
            tilePage.backgroundImage = parentTile.backgroundImage
        }
        if (!parentTile.beforeVideo.isNullOrEmpty()) {
            tilePage.beforeVideo = parentTile.beforeVideo
        }
    } else {
        if (!settings.firstPageBgImg.isNullOrEmpty()) {
            tilePage.backgroundImage = settings.firstPageBgImg
        }

        tilePage.beforeVideo = ""
    }

    val rows = arrayListOf<RowAdapterModel>()

    // Starts at one row per tile and is replaced by an estimate from the total percent width.
    var rowCount = pageTiles.size
    try {
        val sumP = pageTiles.sumOf {
            it.percentWidth.toDouble()
        }

        // Double.toString always contains a dot, so the count is the whole part plus one. Example:
        // widths summing to 250 give "2.5" and 3 rows; a sum of 200 gives "2.0" and also 3 rows.
        val avgP =(sumP.div(100)).toString()
                if( avgP.split(".").count() > 1){
                    rowCount = avgP.toDouble().toInt() + 1
                }else{
                    rowCount = avgP.toDouble().toInt()
                }
    }catch (e: Exception){}

    if(rowCount == 0){
        rowCount = pageTiles.size
    }

    if (rowCount > 0) {
        var index = 0
        for (i in 0..<rowCount) {

            try {
                // Caps a row at 13 cells, however small their percent widths are.
                val maxCell = 13
                val row = RowAdapterModel()
                val cells = arrayListOf<TileAdapterModel>()
                // Once every tile is used, the remaining row iterations do nothing.
                if (pageTiles.size <= index) {
                    continue
                }
                var sumWidth = 0f
                for (j in 0..<maxCell) {
                    // When the tiles run out mid-row, the partial row is stored as built, without
                    // the reversal, width padding or height averaging used for full rows.
                    if (pageTiles.size <= index) {
                        row.items = cells
                        rows.add(row)
                        break
                    }
                    val fullTile = pageTiles[index]

                    // tileStatus may call getTileById for prerequisite tiles, so each cell can
                    // cost extra database reads.
                    val tileStatus = tileStatus(fullTile, logs)

                    val tAM_ = TileAdapterModel()
                    tAM_.id = fullTile.id
                    tAM_.serverId = fullTile.serverId
                    tAM_.parentId = fullTile.parentId
                    tAM_.order = fullTile.order
                    tAM_.title = fullTile.title
                    tAM_.description = fullTile.description
                    tAM_.tags = fullTile.tags
                    tAM_.coverUrl = fullTile.coverUrl
                    tAM_.coverJson = fullTile.coverJson

                    tAM_.tileImageHeight = fullTile.tileImageHeight
                    var scale = 0.00

                    // A non-numeric percent leaves scale at 0, so the cell keeps the source height
                    // and adds nothing to the row width.
                    try {
                        scale = fullTile.percentWidth.toDouble()
                    }catch (_: Exception){ }

                    if (scale > 0) {
                        tAM_.tileImageWidth = (scale * screenWidth / 100).toInt()
                        // Example: 33 percent of 1080 px is 356 px; a 712x400 source gives a ratio
                        // of 0.5 and a height of 200 px.
                        var scaleRatio = tAM_.tileImageWidth / fullTile.tileImageWidth.toDouble()
                        if (fullTile.event == "ScrollHorizontal" || row.items.isEmpty()) {
                                tAM_.tileImageHeight = (scaleRatio * fullTile.tileImageHeight).toInt()
                        } else {
                            tAM_.tileImageHeight = row.items[0].tileImageHeight
                        }
                    }

                    tAM_.percentWidth = scale.toInt()

                    tAM_.backgroundImage = fullTile.backgroundImage
                    tAM_.beforeVideo = fullTile.beforeVideo
                    tAM_.barColor = fullTile.barColor
                    tAM_.toolbarFontColor = fullTile.barFontColor
                    tAM_.priceActive = fullTile.priceActive

                    tAM_.event = fullTile.event
                    tAM_.eventData = fullTile.eventData
                    tAM_.preReqId = fullTile.preReqId
                    tAM_.isLiked = fullTile.liked
                    tAM_.comments = fullTile.comments
                    tAM_.likeCount = fullTile.likeCount
                    tAM_.cmCount = fullTile.cmCount
                    tAM_.viewCount = fullTile.viewCount
                    tAM_.share = fullTile.share

                    // Same rules as in fullTileToTAM: price is kept only for NeedPayment, preReqId
                    // only for NeedReq (with the message as the description), and clicked only for
                    // Clicked.
                    if (tileStatus.type != TileCheckerType.NeedPayment) {
                        tAM_.price = 0
                    } else {
                        tAM_.price = fullTile.price
                    }
                    if (tileStatus.type != TileCheckerType.NeedReq) {
                        tAM_.preReqId = 0
                    } else {
                        tAM_.description = tileStatus.msg
                    }
                    if (tileStatus.type != TileCheckerType.Clicked) {
                        tAM_.clicked = false
                    } else {
                        tAM_.clicked = true
                    }

                    // Template tiles get no children. A FixFooter's children are put in a
                    // temporary row only to level their heights; row_ holds the same objects as
                    // tAM_.childs, so the change is visible through tAM_.childs.
                    if(tAM_.event != "Template"){
                        tAM_.childs = getChild(fullTile.serverId, false, logs, tAM_)
                        if(tAM_.event == "FixFooter"){
                            var row_ = RowAdapterModel()
                            tAM_.childs?.let { row_.items.addAll(it) }
                            setHeightInRow(row_)
                        }
                    }

                    // Requires AppSchema.instance.formBuilderData to hold the form JSON and the
                    // tile's eventData to hold FormElementData JSON.
                    if(tAM_.event == "FormElement"){
                        checkFormElement(currentTile = tAM_, parentTile = parentTile)
                    }

                    cells.add(tAM_)

                    // Only the whole part of the percent counts toward the row total, so 33.9 adds
                    // 33.
                    sumWidth += if (scale > 0) {
                        (scale.toInt()).toFloat()
                    } else {
                        0f
                    }

                    index++
                    if (sumWidth >= 96) {
                        // The reversal runs before the sizing loop, so cells[0] is now the last
                        // tile added and the row's items end up in the reverse of DAO order.
                        cells.reverse()

                        if (sumWidth < 99) {
                            val scale = (99 - sumWidth) / cells.size

                            for (sizeIndex in cells.indices) {
                                val aimTile = pageTiles.find { it.serverId == cells[sizeIndex].serverId }
                                val theScale = cells[sizeIndex].percentWidth.toDouble() + scale
                                cells[sizeIndex].tileImageWidth = ((theScale * screenWidth / 100).toInt())
                                if (aimTile != null) {
                                    val firstScale =
                                        cells[sizeIndex].tileImageWidth.toDouble() / aimTile.tileImageWidth
                                }
                                if (sizeIndex > 0) {
                                    // Every other cell takes cells[0]'s height, giving the row a
                                    // shared height before any averaging.
                                    cells[sizeIndex].tileImageHeight  = cells[0].tileImageHeight
                                }
                            }
                        }

                        row.items = cells
                        // A row with one cell keeps its own height; two or more are averaged by
                        // setHeightInRow.
                        if(row.items.size >= 2){
                            setHeightInRow(row,)
                        }
                        rows.add(row)
                        break
                    }
                    if (j == maxCell - 1) {
                        row.items = cells
                        rows.add(row)
                    }
                }
                continue
            } catch (_: Exception) { }

            // Skip the tile that could not be converted
            if (index < pageTiles.size) {
                index++
            }
        }
    }

    tilePage.rows = rows

    return tilePage
}

/**
 * Gives all counted items in a row the same height: the integer average over items that are not
 * ScrollHorizontal and have percentWidth > 0. ScrollHorizontal items keep their own height.
 * Example: heights 300 and 325 become 312 each.
 */
fun setHeightInRow(row: RowAdapterModel,) {
    var count = 0
    var sumHeight = 0

    row.items.forEach {
        if (it.event != "ScrollHorizontal" && it.percentWidth > 0) {
            sumHeight += it.tileImageHeight
            count++
        }
    }

    // Fallback when no item has a positive percent: average the positive heights of items that are
    // not ScrollHorizontal instead, and return unchanged if there are none.
    if (count<=0){
            val tiles = row.items.filter { it.event != "ScrollHorizontal" && it.tileImageHeight > 0}
            if (tiles.isEmpty()){ return }

            var sumSize = 0

            tiles.forEach { sumSize += it.tileImageHeight }

            val height = sumSize / tiles.size
            row.items.forEach {
                if(it.event != "ScrollHorizontal" && it.tileImageHeight > 0){
                    it.tileImageHeight = height
                }
            }

        return
    }

    val height = sumHeight / count
    row.items.forEach {
        if (it.event != "ScrollHorizontal" && it.percentWidth > 0) {
            it.tileImageHeight = height
        }
    }
}

fun setWidthInRow(row: RowAdapterModel) {
    val screenWidth = getDisplayWidth()
    row.items.forEach {
        it.tileImageWidth
    }
}

/**
 * Builds the child cells of the tile whose children have parentId equal to pageId; callers pass a
 * server id here. A database failure returns an empty list, and a child that throws or has no
 * usable size is left out. With isLoadMoreImages true it recurses through the whole subtree;
 * otherwise it loads a single level.
 */
fun getChild(
    pageId: Int,
    isLoadMoreImages: Boolean,
    logs: List<LogTiles>,
    parent: TileAdapterModel
): ArrayList<TileAdapterModel> {
    val screenWidth = getDisplayWidth()
    val childes = arrayListOf<TileAdapterModel>()

    val database = MApp.database!!
    val dao = database.fullTilesDao
    var childTiles: List<FullTiles>
    try {
        childTiles = dao.findByParentId(pageId)
    } catch (e: Exception) {
        return childes
    }

    childTiles.forEach imageF@{
        try {
            var equalChildScaleForParent: Double
            val tileStatus = tileStatus(it, logs)
            val tAM_ = TileAdapterModel()

            // Whitespace is trimmed, and any unparsable value, such as an empty string, counts as
            // 0.
            var scale = it.percentWidth.trim().toDoubleOrNull() ?: 0.00

            // Example: percent "25" on a 1080 px screen gives 270 px; an 800x400 source image then
            // becomes 135 px high.
            if (scale > 0 && it.tileImageWidth > 0) {
                tAM_.tileImageWidth = ((scale * screenWidth / 100).toInt())
                tAM_.tileImageHeight = ((tAM_.tileImageWidth.toDouble() / it.tileImageWidth) * it.tileImageHeight).toInt()
            } else if (it.tileImageWidth <= 0 || it.tileImageHeight <= 0) {
                return@imageF
            } else {
                tAM_.tileImageWidth = it.tileImageWidth
                tAM_.tileImageHeight = it.tileImageHeight
                // Width relative to a 1080px wide reference screen
                equalChildScaleForParent = (tAM_.tileImageWidth * 100.0) / 1080.0
                scale = equalChildScaleForParent
            }

            if (tAM_.tileImageWidth <= 0 || tAM_.tileImageHeight <= 0) {
                return@imageF
            }

            tAM_.serverId = it.serverId
            tAM_.parentId = it.parentId
            tAM_.order = it.order
            tAM_.title = it.title
            tAM_.description = it.description
            tAM_.coverUrl = it.coverUrl
            tAM_.coverJson = it.coverJson
            // Truncated and kept at least 1: 49.9 becomes 49, and 0.4 becomes 1.
            tAM_.percentWidth = scale.toInt().coerceAtLeast(1)
            tAM_.backgroundImage = it.backgroundImage
            tAM_.beforeVideo = it.beforeVideo
            tAM_.barColor = it.barColor
            tAM_.toolbarFontColor = it.barFontColor
            tAM_.price = it.price
            tAM_.priceActive = it.priceActive

            tAM_.event = it.event
            tAM_.preReqId = it.preReqId

            tAM_.isLiked = it.liked
            tAM_.comments = it.comments
            tAM_.likeCount = it.likeCount
            tAM_.share = it.share
            tAM_.cmCount = it.cmCount
            tAM_.viewCount = it.viewCount
            tAM_.eventData = it.eventData

            if (tileStatus.type != TileCheckerType.NeedPayment) {
                tAM_.price = 0
            } else {
                tAM_.price = it.price
            }
            if (tileStatus.type != TileCheckerType.NeedReq) {
                tAM_.preReqId = 0
            } else {
                tAM_.description = tileStatus.msg
            }

            if (isLoadMoreImages) {
                tAM_.childs = getChild(it.serverId, isLoadMoreImages, logs, tAM_)
            }

            childes.add(tAM_)
        } catch (_: Exception) { }
    }

    return childes
}

/**
 * Registers a FormElement tile with the current form. For a single-send form, the tile's value is
 * saved as a temporary field value and then read back on an IO coroutine, and eventData is
 * rewritten with the stored result. That rewrite can land after the page has been returned. For a
 * multi-send form, the field is inserted or updated directly. In both cases the field name is
 * added to AppSchema.instance.formFields.
 */
fun checkFormElement(currentTile: TileAdapterModel, parentTile: FullTiles?){
    val formBuilderData = Gson().fromJson(AppSchema.instance.formBuilderData, FormBuilderData::class.java)
    val formElementData = Gson().fromJson(currentTile.eventData, FormElementData::class.java)
    val database = MApp.database!!
    val formBuilderDao = database.formBuilderDao
    val formField = FormFieldData()

    formField.formId = formBuilderData.formId
    formField.fieldName = formElementData.fieldName
    formField.fieldValue = formElementData.fieldValue

    if(!formBuilderData.isMultiSend){
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.IO) {
                // ذخیره موقت مقادیر ارسالی در فیلد
                    formBuilderDao.updateTempFormElement(
                        formId = formField.formId,
                        fieldName = formField.fieldName,
                        tempFiledValue = formField.fieldValue
                    )
            }

            // This read runs after the withContext update has finished, so a non-empty temporary
            // value is the one just written. Example: if the tile's fieldValue was empty, the temp
            // value stays empty and the saved fieldValue is used instead.
            val fieldValue = formBuilderDao.getFormElement(formBuilderData.formId, formElementData.fieldName) ?: formField
            formElementData.fieldValue = if (fieldValue.tempFieldValue.isNullOrEmpty()){
                        fieldValue.fieldValue
                    } else {
                        fieldValue.tempFieldValue
                    }

            currentTile.eventData = Gson().toJson(formElementData)

        }
    }else{
        val formField2 = FormFieldData()
        formField2.formId = formBuilderData.formId
        formField2.fieldName = formElementData.fieldName
        formField2.fieldValue = formElementData.fieldValue

        GlobalScope.launch(Dispatchers.IO) {
            formBuilderDao.insertAndUpdateFormElement(formField2)
        }
    }

    // The contains check keeps the list free of repeated names when the same page is built again.
    if (!AppSchema.instance.formFields.contains(formElementData.fieldName)) {
        AppSchema.instance.formFields.add(formElementData.fieldName)
    }

}

/**
 * Returns the server ids in input order, keeping any duplicates.
 */
fun getTilesId(Tiles: List<FullTiles>): ArrayList<Int>  {
    var ids = arrayListOf<Int>()
        for (index in Tiles.indices) {
            ids.add(Tiles[index].serverId)
        }
    return ids
}

/**
 * Asks the server for the current page's child like data and returns at once; Retrofit delivers
 * the result to the callback later. The user token is built from the stored mobile number and the
 * app key, and the page id is placed in the method string.
 */
@Throws(Exception::class)
fun setTilesDetails(mainViewModel: MainViewModel){
    RetrofitInstance.apiInterface.getData(
        Utils.getInstance().getuserToken(MApp.appUtils().getMobile(MApp.applicationContext()), MApp.dataParser.appKey),
        Utils.getInstance().getMethode(MApp.dataParser.appKey, "get_child_likes&TileId=${mainViewModel.pageId}"))
        .enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // An HTTP error, an empty body or a network failure in onFailure all end without
                // any change or message.
                if (!response.isSuccessful || response.body() == null) {
                    return
                }

                try {
                    val status = MApp.appUtils().getStatus(response.body()!!).result
                    // Only a status result of 1 is treated as success; any other value leaves the
                    // details untouched.
                    if (status == 1) {
                        val LIST = Gson().fromJson(
                            response.body()!!.get("data").asJsonArray,
                            Array<TileDetails>::class.java
                        ).toList()

                        // The parsed list is passed to updateTileDetails on a Main GlobalScope
                        // coroutine rather than on the callback's thread.
                        GlobalScope.launch(Dispatchers.Main) {
                            MApp.database!!.tileDetailsDao.updateTileDetails(LIST)
                        }
                    }
                } catch (e: Exception) { }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) { }
        })
}

/**
 * Reads every stored TileDetails row and returns the last one whose serverId matches, or an empty
 * TileDetails when none does; each call loads the whole table.
 */
fun getTileDetails(serverId: Int): TileDetails{
    var details = TileDetails()
    val database = MApp.database!!
    details = database.tileDetailsDao.findAll().lastOrNull {
        it.serverId == serverId
    } ?: TileDetails()

    return details
}

private fun loadProfile(dao: ProfileDao): Profile? = dao.findAll().firstOrNull()

private fun loadSettings(dao: AppDetailsDao): Settings = dao.getSettings() ?: Settings()

private fun loadNotifications(dao: AppDetailsDao): List<Notification> = dao.getNotifications()

private fun loadDrawers(dao: AppDetailsDao): List<Drawer> = dao.getDrawers()
