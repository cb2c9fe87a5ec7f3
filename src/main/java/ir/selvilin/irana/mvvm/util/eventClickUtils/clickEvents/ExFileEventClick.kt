/*
 * Handles a tap on a tile whose eventData is a JSON object describing an external file, and does
 * all of its work in init, so constructing the object performs the click. It logs the parsed
 * object through the view model and then branches on "type". The "video" branch builds a
 * FileEventData, rewrites the tile as a "File" event, records page history and pushes
 * VideoFragment. The "pdf" branch and unknown types rewrite the tile the same way and send it back
 * through EventClickClass.create, while "audio" goes to loadMusicDetail.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.controller.utils.getFileNameFormUrl
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.model.eventDataModels.FileSource
import ir.selvilin.irana.mvvm.data.models.constants.PDF_EXTENSION
import ir.selvilin.irana.mvvm.data.models.constants.PORTRAIT
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.video.VideoFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

/**
 * Kotlin runs the BaseClickEvents initializer first, so tile, mainViewModel and templateChildes
 * are already set when this init runs.
 */
class ExFileEventClick(clickEventInterFace: ClickEventInterFace) :
    BaseClickEvents(clickEventInterFace) {
    init {

        // Any exception aborts the click and is logged. For example, a missing "url" or "type" key
        // makes get() return null and the following access throw.
        try {
            val eventData = tile.eventData
            // A null eventData makes fromJson return null, and text that is not a JSON object
            // throws; both end in the catch below.
            val jsonObject = Gson().fromJson(eventData, JsonObject::class.java)
            val url = jsonObject.get("url").asString
            // The log call runs before "type" is read, so a payload that has a url but no type is
            // still logged before the exception aborts the click.
            mainViewModel.exFileSendLogForm(jsonObject)
            val type = jsonObject.get("type").asString
            // Matching is exact and case-sensitive, so a value such as "Video" or "PDF" falls into
            // the else branch.
            when (type) {
                "video" -> {
                    val orientation =
                        if (jsonObject.has("orientation")) jsonObject.get("orientation").asString else PORTRAIT
                    val fileName =
                        if (jsonObject.has("fileName")) jsonObject.get("fileName").asString else getFileNameFormUrl(
                            url
                        )
                    // Numbers are read as strings and then parsed, so both "1024" and 1024 give
                    // 1024, but "1.5" throws NumberFormatException and cancels the whole click.
                    val size = if (jsonObject.has("size")) jsonObject.get("size").asString.toInt() else 0
                    val width =
                        if (jsonObject.has("width")) jsonObject.get("width").asString.toInt() else 0
                    val height = if (jsonObject.has("height")) jsonObject.get("height").asString.toInt() else 0
                    val extension = if (jsonObject.has("extension")) jsonObject.get("extension").asString else ".mp4"
                    val contentType =
                        if (jsonObject.has("contentType")) jsonObject.get("contentType").asString else "ContentType:video/mp4"
                    // Absent permission flags default to true, so a bare payload allows sharing,
                    // liking, commenting and view counts.
                    val allowShare =if (jsonObject.has("allowShare")) jsonObject.get("allowShare").asBoolean else true
                    val allowLike =if (jsonObject.has("allowLike")) jsonObject.get("allowLike").asBoolean else true
                    val allowComment =if (jsonObject.has("allowComment")) jsonObject.get("allowComment").asBoolean else true
                    val allowViewCount =if (jsonObject.has("allowViewCount")) jsonObject.get("allowViewCount").asBoolean else true
                    // Arguments are positional and must follow the FileEventData constructor
                    // order; the first is fixed at 0 and the source is always EXTERNAL here.
                    val fileEventModel = FileEventData(
                        0,
                        fileName,
                        size,
                        width,
                        height,
                        extension,
                        allowShare,
                        allowLike,
                        allowComment,
                        allowViewCount,
                        contentType,
                        url,
                        orientation,
                        FileSource.EXTERNAL
                    )
                    // VideoFragment gets eventData as a JSON array with one element, the same
                    // shape the other branches build as text.
                    val jsonArray = JsonArray()
                    jsonArray.add(Gson().toJsonTree(fileEventModel))

                    setHeaderTitle(tile.title)
                    // The page id and history entry are set before the fragment is pushed; if
                    // pageHistory is null the !! throws and the catch ends the click.
                    mainViewModel.pageId = tile.serverId.toString()
                    MApp.dataParser.pageHistory!!.add(
                        createTileForHistory(
                            tile.title,
                            tile.serverId
                        )
                    )
                    // The tile object itself is changed, so any later reader of this tile sees a
                    // "File" event instead of the original external data.
                    tile.event = "File"
                    tile.eventData = jsonArray.toString()

                    val bundle = Bundle()
                    bundle.putSerializable("tileData", tile)
                    // The url is passed on its own as well as inside the serialized tile.
                    bundle.putString("videoUrl", url)

                    val videoFragmentF = VideoFragment()
                    videoFragmentF.arguments = bundle
                    // When fragNavController is null, no screen opens, but the header, page id and
                    // history have already been updated.
                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(videoFragmentF)
                }
                "pdf" -> {
                    val list = ArrayList<String>()

                    val allowShare =if (jsonObject.has("allowShare")) jsonObject.get("allowShare").asBoolean else true
                    val allowLike =if (jsonObject.has("allowLike")) jsonObject.get("allowLike").asBoolean else true
                    val allowComment =if (jsonObject.has("allowComment")) jsonObject.get("allowComment").asBoolean else true
                    val allowViewCount =if (jsonObject.has("allowViewCount")) jsonObject.get("allowViewCount").asBoolean else true

                    // Only the file name is taken from the url; size, width and height are zero
                    // and the optional video fields are not read.
                    list.add(
                        Gson().toJson(
                            FileEventData(
                                0,
                                getFileNameFormUrl(
                                    url
                                ),
                                0,
                                0,
                                0,
                                "",
                                allowShare,
                                allowLike,
                                allowComment,
                                allowViewCount,
                                PDF_EXTENSION
                            )
                        )
                    )
                    tile.event = "File"
                    // ArrayList.toString wraps its elements in brackets joined by ", ", so one
                    // JSON object string {"a":1} becomes the array text [{"a":1}].
                    tile.eventData = list.toString()
                    // The tap itself shut clicks for 800 ms, which would drop this second dispatch.
                    AppSchema.getInstance().clickDisable = false
                    // The rewritten tile is dispatched again, now with event "File" and the array
                    // payload.
                    EventClickClass.create(
                        tile,
                        mainViewModel,
                        templateChildes
                    )
                }
                "audio" ->
                    loadMusicDetail(tile,templateChildes,url)
                else -> {
                    // Same as the pdf branch, except that the last constructor argument is an
                    // empty string instead of PDF_EXTENSION.
                    val list = ArrayList<String>()
                    val allowShare =if (jsonObject.has("allowShare")) jsonObject.get("allowShare").asBoolean else true
                    val allowLike =if (jsonObject.has("allowLike")) jsonObject.get("allowLike").asBoolean else true
                    val allowComment =if (jsonObject.has("allowComment")) jsonObject.get("allowComment").asBoolean else true
                    val allowViewCount =if (jsonObject.has("allowViewCount")) jsonObject.get("allowViewCount").asBoolean else true

                    list.add(
                        Gson().toJson(
                            FileEventData(
                                0,
                                getFileNameFormUrl(
                                    url
                                ),
                                0,
                                0,
                                0,
                                "",
                                allowShare,
                                allowLike,
                                allowComment,
                                allowViewCount,
                                ""
                            )
                        )
                    )
                    tile.event = "File"
                    tile.eventData = list.toString()
                    // Re-enabled for the same reason as in the pdf branch, so the second dispatch
                    // is not dropped.
                    AppSchema.getInstance().clickDisable = false
                    EventClickClass.create(
                        tile,
                        mainViewModel,
                        templateChildes
                    )
                }
            }
        } catch (e: Exception) {
            // Malformed event data is logged and ignored
            Log.e("ExFileEventClick", "Invalid external file event data", e)
        }
    }
}
