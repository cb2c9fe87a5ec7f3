/*
 * Turns JSON item lists from a template service into nested TileAdapterModel trees and stores them
 * as JSON for the home screen. newTemplateDataProcess handles one page. It stamps each item with
 * its template id, key, page and group indexes, and builds one tile per item from the stored
 * template's rows and row children. It then packs those tiles into rows by percentage width and
 * saves the result as TemplateRawData or holds it back. totalTemplateDataProcess later reads every
 * saved page of the same TemplateProcessedData, finds each item's template through the stamped
 * fields, rebuilds the whole tree in one sorted pass and stores it as TemplateProcessedData. Both
 * methods change the row-child objects they fetch before serializing them into each child tile's
 * description.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.enums.ExFileTypeEnum
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.appUtils.orderTemplate
import ir.selvilin.irana.mvvm.appUtils.totalOrderTemplate
import ir.selvilin.irana.mvvm.data.models.constants.PORTRAIT
import ir.selvilin.irana.mvvm.data.models.db.template.PositionMode
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateProcessedData
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRawData
import ir.selvilin.irana.mvvm.data.models.db.template.ThemeEventData
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.schema.TemplateServiceStatus
import ir.selvilin.irana.mvvm.util.MD5HashGenerator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds no state of its own. Every repository lookup, serializer, validateJson call, profile value
 * and LiveData map used below comes from homeViewModel through with(homeViewModel), so both
 * methods read and write the view model's maps directly.
 */
class TemplateProcess(private val homeViewModel: HomeViewModel) {

    /**
     * process Template: builds the tile tree of one template page from its items,
     * rows and row children and stores it as raw template data.
     */
    suspend fun newTemplateDataProcess(
        templateProcessedData: TemplateProcessedData,
        serverId: Int,
        themeEventData: ThemeEventData,
        templateApi: String,
        templateId: Int,
        templateKey: String,
        templateChildes: Array<JsonObject>,
        parentTileTitle: String = "",
        templateNoDataCover: String,
        groupTemplateIndex: Int,
        pageIndex: Int,
        event: String
    ) {
        // Inside this block, homeRepository, xGson, baseProfile, validateJson and the status maps
        // all resolve to members of homeViewModel.
        with(homeViewModel) {
            // tile is the page root. Its childs become the list of packed rows built below, and it
            // is the object serialized into processedData.
            val tile = TileAdapterModel()
            tile.title = parentTileTitle
            val list = ArrayList<TileAdapterModel>()
            try {
                // rowTile collects item tiles until the next one would overflow the width. It is
                // then pushed to list and replaced by a fresh row with the same title.
                var rowTile = TileAdapterModel()
                rowTile.title = parentTileTitle
                var template: Template? = Template()
                // A null template skips all building below, so for that api nothing is stored and
                // neither Success nor Failure is posted.
                template = homeRepository.getTemplateById(templateId)
                val templateRows = homeRepository.getTemplateRows(templateId)
                // preTempId is the key of an adapter result in AppSchema. When that result is
                // present, it is applied in a second placeholder pass to each child's event data.
                val preTempId = homeRepository.getPrevTemplateIdFromTile(serverId)
                // width (in percent) already used by the current row
                var rowWidth = 0

                // These four fields travel with each item into TemplateRawData.data.
                // totalTemplateDataProcess reads templateId, templateKey, templatePageIndex and
                // groupTemplateIndex back from them to find each item's template and indexes. They
                // are added before ordering, so the items handed to orderTemplate already carry
                // them.
                for (templateChild in templateChildes) {
                    templateChild.addProperty("templateId", templateId)
                    templateChild.addProperty("templateKey", templateKey)
                    templateChild.addProperty("templatePageIndex", pageIndex)
                    templateChild.addProperty("groupTemplateIndex", groupTemplateIndex)
                }

                if (template != null) {
                    try {
                        // For a GroupTemplate event, the ordering field and direction come from
                        // the group entry at groupTemplateIndex. An index outside
                        // groupTemplateData throws, and the inner catch reports it as Failure.
                        val orderEl = if (event == "GroupTemplate") {
                            themeEventData.groupTemplateData[groupTemplateIndex].orderEl
                        } else {
                            themeEventData.orderEl
                        }
                        val isDesc = if (event == "GroupTemplate") {
                            themeEventData.groupTemplateData[groupTemplateIndex].isDesc
                        } else {
                            themeEventData.isDesc
                        }
                        var templateChilds = templateChildes
                        // With a null or empty orderEl, the items keep the order they arrived in.
                        if (!orderEl.isNullOrEmpty()) {
                            templateChilds = orderTemplate(orderEl, isDesc, templateChilds)
                        }

                        for (entry in templateChilds) {
                            // Tile width is template.width percent of the display width, truncated
                            // to an integer. For a 1080 px display and a width of 50, this gives
                            // 540. The value depends only on the template, so every item of this
                            // page gets the same width.
                            val tileWidth = (MApp.appUtils().getDisplayWidth() * template.width / 100.0).toInt()

                            /**
                             * show in each row
                             */
                            val templateESub = TileAdapterModel()
                            templateESub.title = parentTileTitle
                            templateESub.tileImageWidth = tileWidth
                            // Only non-Linear positioning gets a fixed height, and it is also
                            // taken from the display width. A height of 30 on a 1080 px display
                            // gives 324, while Linear tiles get 0.
                            if (PositionMode.Companion.valueOf(template.positionMode) != PositionMode.Linear) {
                                templateESub.tileImageHeight =
                                    (MApp.appUtils().getDisplayWidth() * template.height / 100.0).toInt()
                            } else {
                                templateESub.tileImageHeight = 0
                            }

                            // When present, the item's Id is copied onto the item tile, each row
                            // tile and each child, so every level built from one item reports the
                            // same id.
                            if (entry.has("Id")) {
                                templateESub.id = entry["Id"].asInt
                            }
                            // The template background becomes the cover of every item tile on this
                            // page.
                            templateESub.coverUrl = template.bg

                            // Each template row becomes a row tile, so every item repeats all rows
                            // of the template, filled with its own values.
                            for (row in templateRows) {
                                val rowTemplate = TileAdapterModel()
                                rowTemplate.title = parentTileTitle
                                if (entry.has("Id")) {
                                    rowTemplate.id = entry["Id"].asInt
                                }
                                // Row children are fetched again for every item and row. The
                                // fields set on them below (value, templateData, sizes, serverId,
                                // keyReference) end up in this child's description string.
                                val rowChildes = homeRepository.getRowChildesById(row.rowId)
                                for (childes in rowChildes) {
                                    val childTile = TileAdapterModel()
                                    // A child with its own title extends the parent path. For
                                    // example, parent Home and child title Price give Home/Price.
                                    childTile.title = if (!childes.title.isNullOrEmpty()) {
                                        parentTileTitle + "/" + childes.title
                                    } else {
                                        parentTileTitle
                                    }
                                    childTile.event = childes.event
                                    if (entry.has("Id")) {
                                        childTile.id = entry["Id"].asInt
                                    }
                                    // comments carries the page index for a Template event and the
                                    // group index for any other event.
                                    childTile.comments = if (event == "Template") pageIndex else groupTemplateIndex

                                    val childName = childes.name
                                    if (!childName.isNullOrEmpty()) {
                                        // A name containing braces is a pattern filled from the
                                        // item JSON and the base profile. A plain name is treated
                                        // as the name of an item field.
                                        val childApi = if (childName.contains("{")) {
                                            MApp.appUtils().createTemplateApi(
                                                childName,
                                                0,
                                                Gson().toJson(entry),
                                                baseProfile.value,
                                                true
                                            )
                                        } else {
                                            ""
                                        }
                                        // Resolution order: a non-empty built value wins, then a
                                        // non-empty string field of the item, then the row child's
                                        // existing value, with null turned into an empty string.
                                        if (!childApi.isNullOrEmpty() && childApi != "") {
                                            childes.value = childApi
                                        } else if (!entry.has(childName)) {
                                            if (childes.value.isNullOrEmpty()) {
                                                childes.value = ""
                                            }
                                        } else {
                                            try {
                                                // asString throws for a JSON object, array or null
                                                // field. The catch then sets the value to an empty
                                                // string, dropping any value the row child already
                                                // had.
                                                if (!entry[childName].asString.isNullOrEmpty()) {
                                                    childes.value = entry[childName].asString
                                                } else if (childes.value.isNullOrEmpty()) {
                                                    childes.value = ""
                                                }
                                            } catch (e: Exception) {
                                                childes.value = ""
                                            }
                                        }
                                    }

                                    try {
                                        // Disabled children skip all event handling and get
                                        // serverId 0 in the else branch. They are still scaled and
                                        // added to the row.
                                        if (childTile.event != "Disabled") {
                                            // Placeholders in the template's event data are
                                            // replaced with values from a copy of the item, which
                                            // is parsed again from the item's string form.
                                            val eventData = MApp.appUtils().replaceJsonValuesInString(
                                                childes.eventData,
                                                Gson().fromJson(entry.toString(), JsonObject::class.java)
                                            )
                                            // an ExFile child whose placeholders could not be filled is skipped
                                            if (childes.event == "ExFile" && childes.eventData.contains("{") &&
                                                (eventData == childes.eventData || eventData.isEmpty())
                                            ) {
                                                // continue skips the add at the end of this loop, so
                                                // the unfilled ExFile child is left out of the row
                                                // entirely, and the next row child is processed.
                                                continue
                                            }
                                            childTile.eventData = eventData

                                            // The price and product key rules are read from the
                                            // template's raw event data, not from the replaced
                                            // string already stored on the tile.
                                            val eventJson = validateJson(childes.eventData, JsonObject::class.java)
                                            if (eventJson != null) {
                                                // priceEl is either a braces pattern built into a
                                                // value or the name of an item field. If the field
                                                // is absent or priceEl is missing, the price is
                                                // empty.
                                                val price = when {
                                                    !eventJson.has("priceEl") -> ""
                                                    eventJson["priceEl"].asString.contains("{") ->
                                                        MApp.appUtils().createTemplateApi(
                                                            eventJson["priceEl"].asString,
                                                            0,
                                                            Gson().toJson(entry),
                                                            baseProfile.value,
                                                            true
                                                        )
                                                    entry.has(eventJson["priceEl"].asString) ->
                                                        entry[eventJson["priceEl"].asString].asString
                                                    else -> ""
                                                }
                                                // pkEl is resolved the same three ways as priceEl.
                                                val pk = when {
                                                    !eventJson.has("pkEl") -> ""
                                                    eventJson["pkEl"].asString.contains("{") ->
                                                        MApp.appUtils().createTemplateApi(
                                                            eventJson["pkEl"].asString,
                                                            0,
                                                            Gson().toJson(entry),
                                                            baseProfile.value,
                                                            true
                                                        )
                                                    entry.has(eventJson["pkEl"].asString) ->
                                                        entry[eventJson["pkEl"].asString].asString
                                                    else -> ""
                                                }
                                                // The child is marked purchasable only when both
                                                // values are present. priceEl Price and pkEl Pid on
                                                // an item {"Price":"25000","Pid":"7"} give serverId
                                                // 7, price 25000 and tags buyTemplate_ followed by
                                                // the template key. A non-numeric value throws into
                                                // the catch below and skips the rest of the event
                                                // handling for this child.
                                                if (!pk.isNullOrEmpty() && !price.isNullOrEmpty()) {
                                                    childTile.serverId = pk.toInt()
                                                    childTile.price = price.toLong()
                                                    childTile.tags = "buyTemplate_$templateKey"
                                                }
                                            }

                                            // If the view model holds an adapter result for the
                                            // previous template of this tile, its values are
                                            // substituted into the already replaced event data.
                                            // This second pass is called with the extra true
                                            // argument.
                                            if (AppSchema.getInstance().templateAdapterResult.containsKey(preTempId)) {
                                                val adapterResult = Gson().fromJson(
                                                    AppSchema.getInstance().templateAdapterResult[preTempId],
                                                    JsonObject::class.java
                                                )
                                                childTile.eventData = MApp.appUtils().replaceJsonValuesInString(
                                                    childTile.eventData,
                                                    adapterResult,
                                                    true
                                                )
                                            }

                                            // An ExFile child's event data is rewritten into a
                                            // small JSON object with url, type and, for video, a
                                            // portrait orientation. This object replaces the event
                                            // data on the tile.
                                            if (childTile.event == "ExFile") {
                                                val fileJson = JsonObject()
                                                // When the event data is a JSON object, fileName is
                                                // required. A missing fileName throws before the
                                                // rewrite, so the child keeps the event data
                                                // produced by the passes above.
                                                val exFileJson = validateJson(childTile.eventData, JsonObject::class.java)
                                                if (exFileJson != null) {
                                                    if (exFileJson.has("formId")) {
                                                        fileJson.addProperty("formId", exFileJson["formId"].asInt)
                                                    }
                                                    if (exFileJson.has("valueEls")) {
                                                        // valueEls is stored as a serialized string inside
                                                        // the new object, not as a nested JSON element.
                                                        fileJson.addProperty("valueEls", Gson().toJson(exFileJson["valueEls"]))
                                                    }
                                                    fileJson.addProperty("url", exFileJson["fileName"].asString)
                                                    fileJson.addProperty(
                                                        "type",
                                                        MApp.appUtils().getExFileType(exFileJson["fileName"].asString).value
                                                    )
                                                    if (exFileJson.has("title")) {
                                                        fileJson.addProperty("title", exFileJson["title"].asString)
                                                    }
                                                    if (MApp.appUtils().getExFileType(exFileJson["fileName"].asString).value ==
                                                        ExFileTypeEnum.VIDEO.value
                                                    ) {
                                                        fileJson.addProperty("orientation", PORTRAIT)
                                                    }
                                                } else {
                                                    // Event data that is not a JSON object is taken as a
                                                    // file reference. It is expanded with getFullUrl,
                                                    // and its type is detected from that same original
                                                    // string.
                                                    fileJson.addProperty("url", getFullUrl(childTile.eventData))
                                                    fileJson.addProperty(
                                                        "type",
                                                        MApp.appUtils().getExFileType(childTile.eventData).value
                                                    )
                                                    if (MApp.appUtils().getExFileType(childTile.eventData).value ==
                                                        ExFileTypeEnum.VIDEO.value
                                                    ) {
                                                        fileJson.addProperty("orientation", PORTRAIT)
                                                    }
                                                }
                                                childTile.eventData = fileJson.toString()
                                            }

                                            // For PainSendRequest and Simple children, the whole
                                            // item JSON is stored on the row child, so it travels
                                            // inside the child's description.
                                            if (childTile.event == "PainSendRequest") {
                                                childes.templateData = entry.toString()
                                            }
                                            // A Fragment child's title is replaced by a fixed
                                            // placeholder filled from the item, which discards the
                                            // path title built above.
                                            if (childTile.event == "Fragment") {
                                                childTile.title = MApp.appUtils().replaceJsonValuesInString(
                                                    "{2758}",
                                                    Gson().fromJson(entry.toString(), JsonObject::class.java)
                                                )
                                            }
                                            // A Simple child whose event data is not a JSON object
                                            // must hold a plain integer server id. Otherwise toInt
                                            // throws, and the beforeVideo lookup is skipped.
                                            if (childTile.event == "Simple") {
                                                childes.templateData = entry.toString()
                                                if (validateJson(childTile.eventData, JsonObject::class.java) == null) {
                                                    childTile.serverId = childTile.eventData.toInt()
                                                }
                                                // The full tile stored under that server id, if
                                                // there is one, supplies beforeVideo. For a JSON
                                                // event data, the lookup uses whatever serverId the
                                                // child already has.
                                                val fullTiles = homeRepository.getFullTiles(childTile.serverId)
                                                if (fullTiles != null) {
                                                    childTile.beforeVideo = fullTiles.beforeVideo
                                                }
                                            }
                                        } else {
                                            childTile.serverId = 0
                                        }
                                    } catch (e: Exception) {
                                        // the child is still added with the event data prepared so far
                                    }

                                    // child sizes and margins are percentages of the tile width
                                    if (childes.width > 0) {
                                        // With a 540 px tile, a child width of 50 becomes 270 and
                                        // a marginLeft of 10 becomes 54. Widths and heights of 0
                                        // or less are kept as they are, while margins are always
                                        // scaled.
                                        childes.width = childes.width * tileWidth / 100
                                    }
                                    if (childes.height > 0) {
                                        childes.height = childes.height * tileWidth / 100
                                    }
                                    childes.marginLeft = childes.marginLeft * tileWidth / 100
                                    childes.marginTop = childes.marginTop * tileWidth / 100
                                    // serverId and keyReference tie the serialized child back to
                                    // the tile and template key it was built for.
                                    childes.serverId = serverId
                                    childes.keyReference = templateKey
                                    // description is the serialized row child after all the
                                    // changes above, so it holds the scaled geometry, the resolved
                                    // value and any stored item JSON.
                                    childTile.description = Gson().toJson(childes).toString()
                                    // childs is asserted non-null here, so a TileAdapterModel
                                    // created without a child list would throw into the outer
                                    // catch.
                                    rowTemplate.childs!!.add(childTile)
                                }
                                templateESub.childs!!.add(rowTemplate)
                            }

                            // tags is an MD5 of the item's serialized children, so two builds with
                            // the same content produce the same hash.
                            templateESub.tags = MD5HashGenerator.generate(xGson.toJson(templateESub.childs))
                            // The stored template itself is serialized into the item tile's
                            // description.
                            templateESub.description = Gson().toJson(template).toString()
                            // An item joins the current row while the row has used at most 96
                            // percent and the sum stays within 100. With width 33, the row fills
                            // 0, 33, 66, 99, and the fourth item starts a new row. With width 50,
                            // two items fit, and the third starts a new row.
                            if (rowWidth <= 96 && template.width + rowWidth <= 100) {
                                if (entry.has("Id")) {
                                    // The row id is overwritten on each add, so it ends up as the
                                    // Id of the last item placed in the row.
                                    rowTile.id = entry["Id"].asInt
                                }
                                rowTile.childs!!.add(templateESub)
                                rowWidth += template.width
                            } else {
                                // The full row is flushed before a new row is started with this
                                // item, so rowWidth restarts at this template's width.
                                list.add(rowTile)
                                rowTile = TileAdapterModel()
                                rowTile.title = parentTileTitle
                                if (entry.has("Id")) {
                                    rowTile.id = entry["Id"].asInt
                                }
                                rowTile.childs!!.add(templateESub)
                                rowWidth = template.width
                            }
                        }

                        // The last row is pushed only if it received an item, so an empty item
                        // list produces a root with no rows.
                        if (rowTile.childs!!.size > 0) {
                            list.add(rowTile)
                        }
                        tile.childs = list

                        val templateRawData = TemplateRawData()
                        // data is the string form of the list, which is a JSON array of the
                        // ordered, stamped items. totalTemplateDataProcess parses it back as
                        // Array<JsonObject>.
                        val data = templateChilds.asList().toString()
                        // processedData is the whole page tree serialized with the view model's
                        // xGson. It is compared below with what is already stored.
                        val processedData: String? = xGson.toJson(tile)
                        templateRawData.data = data
                        templateRawData.processedData = processedData!!
                        templateRawData.api = templateApi
                        templateRawData.page = pageIndex
                        templateRawData.pageKey = "page"
                        templateRawData.templateProcessDataId = templateProcessedData.id

                        // The stored row for the same api, processed data id and page decides
                        // whether the new page is written now, held back or dropped.
                        val savedRawData = homeRepository.getTemplateRawDataByPage(
                            templateApi,
                            templateProcessedData.id,
                            pageIndex
                        )
                        // Success is posted once building has worked, before the storage decision
                        // below runs.
                        loadTemplateState[templateApi]?.postValue(TemplateServiceStatus.Success)
                        if (savedRawData != null) {
                            // A refresh flag set for this group identity forces the new page to be
                            // written, whatever its content.
                            if (templatePageMustBeRefresh[themeEventData.groupTemplateIdentity] == true) {
                                homeRepository.upsertTemplateRawData(templateRawData)
                            } else if (!savedRawData.processedData.isNullOrEmpty()) {
                                // Changed content for a Template event is held in
                                // reserveNewTemplateData and announced through templateHasNewData
                                // instead of being written. For other events it is written at
                                // once.
                                if (savedRawData.processedData != processedData) {
                                    if (event == "Template") {
                                        // the shown page is kept until the new data is requested
                                        reserveNewTemplateData[templateApi] = templateRawData
                                        templateHasNewData[templateApi]?.postValue(true)
                                    } else {
                                        homeRepository.upsertTemplateRawData(templateRawData)
                                    }
                                } else if (templateProcessedData.processedData.isNullOrEmpty()) {
                                    homeRepository.upsertTemplateRawData(templateRawData)
                                }
                            } else {
                                // A stored row without processed data is overwritten with the new
                                // page.
                                homeRepository.upsertTemplateRawData(templateRawData)
                            }
                        } else {
                            // When no row is stored for this page, the new one is inserted.
                            homeRepository.upsertTemplateRawData(templateRawData)
                        }
                    } catch (e: Exception) {
                        // Any failure while building or storing posts Failure for this api,
                        // including a bad number, a missing field or a bad group index.
                        loadTemplateState[templateApi]?.postValue(TemplateServiceStatus.Failure)
                    }
                }
            } catch (e: Exception) {
                // Failures before the template check, such as repository lookups, also post
                // Failure for this api.
                loadTemplateState[templateApi]?.postValue(TemplateServiceStatus.Failure)
            }
        }
    }


    // Launches the coroutine that builds and stores the processed data of a template tree.
    fun totalTemplateDataProcess(
        templateProcessedData: TemplateProcessedData,
        serverId: Int,
        themeEventData: ThemeEventData,
        parentTileTitle: String,
        templateNoDataCover: String,
        event: String
    ): Job = homeViewModel.viewModelScope.launch {
        // The whole build runs in the view model scope, and any exception is swallowed by the
        // outer catch. A failure therefore leaves the stored processed data unchanged and posts no
        // status.
        with(homeViewModel) {
            // parentTile is the root of the combined tree, and childTile collects its main tiles.
            val parentTile = TileAdapterModel()
            parentTile.title = parentTileTitle
            val childTile = ArrayList<TileAdapterModel>()
            try {
                // mainTile gathers template tiles side by side until their widths exceed the
                // limit, just like rowTile in newTemplateDataProcess.
                var mainTile = TileAdapterModel()
                mainTile.title = parentTileTitle
                // Width (in percent) already used by the current main tile
                var usedWidth = 0

                // Order templates ===============
                val templates = mutableListOf<JsonObject>()
                // Every saved page of this processed data contributes its items. Data that does
                // not parse as a JSON array of objects is skipped.
                homeRepository.getTemplateRawDataList(templateProcessedData.id).forEach {
                    validateJson(it.data, Array<JsonObject>::class.java)?.let { it1 ->
                        templates.addAll(
                            it1.toList()
                        )
                    }
                }
                // When no saved page yields items, one synthetic item pointing at the alternative
                // template is added, with Id 0 and page and group index 1. If that template is not
                // stored either, the list stays empty.
                if (templates.isEmpty() && themeEventData.alternativeTemplateId != 0) {
                    val defaultTemplate = homeRepository.getTemplateById(themeEventData.alternativeTemplateId)
                    defaultTemplate?.let {
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("Id", 0)
                        jsonObject.addProperty("templateId", themeEventData.alternativeTemplateId)
                        jsonObject.addProperty("templateKey", themeEventData.templateKey)
                        jsonObject.addProperty("templatePageIndex", 1)
                        jsonObject.addProperty("groupTemplateIndex", 1)
                        templates.add(jsonObject)
                    }
                }
                // totalTemplateDataProcess's single ordering step is totalOrderTemplate, driven by
                // the theme event data, and it covers items from all pages together.
                val templatesSorted = totalOrderTemplate(themeEventData, templates)

                // Add template, template-row, all-childes
                templatesSorted.forEach { json ->
                    val templateId = json["templateId"].asInt
                    // These fields are the ones stamped by newTemplateDataProcess. A missing field
                    // makes asInt or asString throw, and the outer catch then abandons the whole
                    // build with nothing stored.
                    val templateKey = json["templateKey"].asString
                    val templatePageIndex = json["templatePageIndex"].asInt
                    val groupTemplateIndex = json["groupTemplateIndex"].asInt

                    // An entry whose template is not stored is left out, as in newTemplateDataProcess
                    val template = homeRepository.getTemplateById(templateId) ?: return@forEach
                    val templateRows = homeRepository.getTemplateRows(templateId)
                    // The previous template id depends only on serverId, yet it is looked up again
                    // for every item.
                    val previousTemplateId = homeRepository.getPrevTemplateIdFromTile(serverId)

                    // image tile =======================
                    val tileWidth: Int =
                        (MApp.appUtils().getDisplayWidth() * template.width / 100).toInt()
                    // Each item becomes one template tile that is template.width percent of the
                    // display width. The height is set only for non-Linear positioning and is also
                    // measured against the display width.
                    val templateTile = TileAdapterModel()
                    templateTile.title = parentTileTitle
                    templateTile.tileImageWidth = tileWidth
                    // Linear
                    if (PositionMode.valueOf(template.positionMode) == PositionMode.Linear)
                        templateTile.tileImageHeight = 0
                    else // Absolute
                        templateTile.tileImageHeight =
                            (MApp.appUtils().getDisplayWidth() * template.height / 100).toInt()
                    // The item Id, when present, is repeated on the template tile, each row item
                    // and each child.
                    if (json.has("Id")) templateTile.id = json["Id"].asInt
                    templateTile.coverUrl = template.bg

                    // item tile ========================
                    templateRows.forEach { templateRow ->
                        val item = TileAdapterModel()
                        item.title = parentTileTitle
                        if (json.has("Id")) item.id = json["Id"].asInt

                        // Children are fetched for every item and row and changed in place before
                        // being serialized into the child's description.
                        homeRepository.getRowChildesById(templateRow.rowId).forEach { templateChild ->
                            val child = TileAdapterModel()
                            child.title = if (!templateChild.title.isNullOrEmpty())
                                parentTileTitle + "/" + templateChild.title
                            else
                                parentTileTitle
                            child.event = templateChild.event
                            if (json.has("Id")) child.id = json["Id"].asInt
                            // comments carries the page index for a Template event and the group
                            // index otherwise.
                            child.comments = if (event == "Template") templatePageIndex else groupTemplateIndex

                            // Fill the child's value from the template api or from the json data
                            if (!templateChild.name.isNullOrEmpty()) {
                                val apiValue = if (templateChild.name.contains("{"))
                                    MApp.appUtils().createTemplateApi(
                                        templateChild.name, 0, Gson().toJson(json),
                                        baseProfile.value, true
                                    )
                                else
                                    ""
                                // Value resolution matches newTemplateDataProcess, except when
                                // reading the item field throws. Here the existing value is kept,
                                // and only null becomes an empty string.
                                if (!apiValue.isNullOrEmpty() && apiValue != "") {
                                    templateChild.value = apiValue
                                } else if (json.has(templateChild.name)) {
                                    try {
                                        if (!json[templateChild.name].asString.isNullOrEmpty()) {
                                            templateChild.value = json[templateChild.name].asString
                                        } else if (templateChild.value.isNullOrEmpty()) {
                                            templateChild.value = ""
                                        }
                                    } catch (e: Exception) {
                                        if (templateChild.value.isNullOrEmpty()) templateChild.value = ""
                                    }
                                } else if (templateChild.value.isNullOrEmpty()) {
                                    templateChild.value = ""
                                }
                            }

                            try {
                                if (child.event != "Disabled") {
                                    // Placeholders are replaced from a copy of the item. If an
                                    // ExFile child's braces pattern cannot be filled, the
                                    // return@forEach below ends only this child's lambda, leaving
                                    // it out of the item while the next child is processed.
                                    val eventData = MApp.appUtils().replaceJsonValuesInString(
                                        templateChild.eventData,
                                        Gson().fromJson(json.toString(), JsonObject::class.java)
                                    )
                                    // Skip ExFile children whose placeholders could not be filled
                                    if (templateChild.event == "ExFile" &&
                                        templateChild.eventData.contains("{") &&
                                        (eventData == templateChild.eventData || eventData.isEmpty())
                                    ) return@forEach
                                    child.eventData = eventData

                                    // As above, priceEl and pkEl come from the template's raw
                                    // event data, each resolved from a braces pattern or an item
                                    // field name.
                                    val eventJson = validateJson(templateChild.eventData, JsonObject::class.java)
                                    if (eventJson != null) {
                                        val price = if (eventJson.has("priceEl")) {
                                            if (eventJson["priceEl"].asString.contains("{"))
                                                MApp.appUtils().createTemplateApi(
                                                    eventJson["priceEl"].asString, 0, Gson().toJson(json),
                                                    baseProfile.value, true
                                                )
                                            else if (json.has(eventJson["priceEl"].asString))
                                                json[eventJson["priceEl"].asString].asString
                                            else
                                                ""
                                        } else ""
                                        val productKey = if (eventJson.has("pkEl")) {
                                            if (eventJson["pkEl"].asString.contains("{"))
                                                MApp.appUtils().createTemplateApi(
                                                    eventJson["pkEl"].asString, 0, Gson().toJson(json),
                                                    baseProfile.value, true
                                                )
                                            else if (json.has(eventJson["pkEl"].asString))
                                                json[eventJson["pkEl"].asString].asString
                                            else
                                                ""
                                        } else ""
                                        // Both values must be present. A non-numeric product key
                                        // or price throws into the empty catch and skips the rest
                                        // of the event handling for this child.
                                        if (!productKey.isNullOrEmpty() && !price.isNullOrEmpty()) {
                                            child.serverId = productKey.toInt()
                                            child.price = price.toLong()
                                            child.tags = "buyTemplate_$templateKey"
                                        }
                                    }

                                    // A stored adapter result for the previous template is applied
                                    // as a second placeholder pass over the child's event data.
                                    if (AppSchema.getInstance().templateAdapterResult.containsKey(previousTemplateId)) {
                                        val adapterResult = Gson().fromJson(
                                            AppSchema.getInstance().templateAdapterResult[previousTemplateId],
                                            JsonObject::class.java
                                        )
                                        child.eventData = MApp.appUtils().replaceJsonValuesInString(
                                            child.eventData, adapterResult, true
                                        )
                                    }

                                    if (child.event == "ExFile") {
                                        val exFile = JsonObject()
                                        val exFileJson = validateJson(child.eventData, JsonObject::class.java)
                                        // Event data that is not a JSON object is treated as a
                                        // file reference. Both its url and its type are derived
                                        // from that string.
                                        if (exFileJson == null) {
                                            exFile.addProperty("url", getFullUrl(child.eventData))
                                            exFile.addProperty(
                                                "type",
                                                MApp.appUtils().getExFileType(child.eventData).value
                                            )
                                            if (MApp.appUtils().getExFileType(child.eventData).value ==
                                                ExFileTypeEnum.VIDEO.value
                                            ) {
                                                exFile.addProperty("orientation", PORTRAIT)
                                            }
                                        } else {
                                            if (exFileJson.has("formId")) {
                                                exFile.addProperty("formId", exFileJson["formId"].asInt)
                                            }
                                            if (exFileJson.has("valueEls")) {
                                                exFile.addProperty("valueEls", Gson().toJson(exFileJson["valueEls"]))
                                            }
                                            // A JSON event data without fileName throws here, so
                                            // the child keeps its unwrapped event data.
                                            exFile.addProperty("url", exFileJson["fileName"].asString)
                                            // Unlike newTemplateDataProcess, an explicit type
                                            // field in the event data is used as is, and the type
                                            // is detected from fileName only when that field is
                                            // absent. The video check still uses the detected
                                            // type.
                                            val type = if (!exFileJson.has("type"))
                                                MApp.appUtils().getExFileType(exFileJson["fileName"].asString).value
                                            else
                                                exFileJson["type"].asString
                                            exFile.addProperty("type", type)
                                            if (exFileJson.has("title")) {
                                                exFile.addProperty("title", exFileJson["title"].asString)
                                            }
                                            if (MApp.appUtils().getExFileType(exFileJson["fileName"].asString).value ==
                                                ExFileTypeEnum.VIDEO.value
                                            ) {
                                                exFile.addProperty("orientation", PORTRAIT)
                                            }
                                        }
                                        child.eventData = exFile.toString()
                                    }

                                    // The item JSON is stored on the row child for PainSendRequest
                                    // and Simple children, so it is serialized into the
                                    // description.
                                    if (child.event == "PainSendRequest") {
                                        templateChild.templateData = json.toString()
                                    }
                                    // A Fragment child's title becomes a fixed placeholder filled
                                    // from the item, replacing the path title.
                                    if (child.event == "Fragment") {
                                        child.title = MApp.appUtils().replaceJsonValuesInString(
                                            "{2758}",
                                            Gson().fromJson(json.toString(), JsonObject::class.java)
                                        )
                                    }
                                    // A Simple child with non-JSON event data must hold an integer
                                    // server id. Its full tile, if stored, supplies beforeVideo.
                                    if (child.event == "Simple") {
                                        templateChild.templateData = json.toString()
                                        if (validateJson(child.eventData, JsonObject::class.java) == null) {
                                            child.serverId = child.eventData.toInt()
                                        }
                                        val fullTiles = homeRepository.getFullTiles(child.serverId)
                                        fullTiles?.let { child.beforeVideo = it.beforeVideo }
                                    }
                                } else {
                                    // Disabled children skip event handling and get serverId 0,
                                    // but are still scaled and added.
                                    child.serverId = 0
                                }
                            } catch (e: Exception) {
                            }

                            // Scale the child's size and margins to the tile width
                            if (templateChild.width > 0) {
                                // Sizes are percentages of the tile width. On a 540 px tile, a
                                // width of 20 becomes 108, while non-positive widths and heights
                                // stay as they are.
                                templateChild.width = templateChild.width * tileWidth / 100
                            }
                            if (templateChild.height > 0) {
                                templateChild.height = templateChild.height * tileWidth / 100
                            }
                            templateChild.marginLeft = templateChild.marginLeft * tileWidth / 100
                            templateChild.marginTop = templateChild.marginTop * tileWidth / 100
                            // serverId and keyReference tie the serialized child to this tile and
                            // template key.
                            templateChild.serverId = serverId
                            templateChild.keyReference = templateKey
                            child.description = Gson().toJson(templateChild).toString()
                            item.childs!!.add(child)
                        }
                        templateTile.childs!!.add(item)
                    }
                    // tags is an MD5 of the serialized children, so identical content yields the
                    // same hash. description holds the serialized template.
                    templateTile.tags = MD5HashGenerator.generate(xGson.toJson(templateTile.childs))
                    templateTile.description = Gson().toJson(template).toString()

                    // Put the template in the current main tile while it still fits, otherwise start a new one
                    if (usedWidth <= 96 && template.width + usedWidth <= 100) {
                        // The main tile id is overwritten on each add, so it ends as the Id of the
                        // last item placed in it.
                        if (json.has("Id")) mainTile.id = json["Id"].asInt
                        mainTile.childs!!.add(templateTile)
                        // usedWidth grows by each template's width, and templates here can differ
                        // per item. With widths 50 then 60, the second does not fit (110 > 100)
                        // and starts a new main tile.
                        usedWidth = template.width + usedWidth
                    } else {
                        // The full main tile is flushed, and a new one starts with this template,
                        // so usedWidth restarts at its width.
                        childTile.add(mainTile)
                        mainTile = TileAdapterModel()
                        mainTile.title = parentTileTitle
                        if (json.has("Id")) mainTile.id = json["Id"].asInt
                        mainTile.childs!!.add(templateTile)
                        usedWidth = template.width
                    }
                }

                // The last main tile receives an MD5 tag of its children and is pushed only if it
                // received a template. Tiles pushed inside the loop are added as they are.
                if (mainTile.childs!!.size > 0) {
                    mainTile.tags = MD5HashGenerator.generate(xGson.toJson(mainTile.childs))
                    childTile.add(mainTile)
                }
                parentTile.childs = childTile

                // build/update tableData
                val newTemplateProcessData = TemplateProcessedData()
                // The whole tree is serialized once. This string is both stored and compared with
                // the existing record.
                val processedData = xGson.toJson(parentTile)!!
                newTemplateProcessData.processedData = processedData
                newTemplateProcessData.groupTemplateIdentity = themeEventData.groupTemplateIdentity
                // The stored record with the same id is compared with the new JSON, so unchanged
                // content does not trigger a write.
                val oldTemplateProcessData = homeRepository.getTemplateProcessedDataById(templateProcessedData.id)
                // mustUpdate is true when nothing is stored, when the JSON differs, or when the
                // refresh flag for this group identity is set. Identical content without the flag
                // is not rewritten.
                val mustUpdate = oldTemplateProcessData?.let {
                    !(it.processedData == processedData &&
                            templatePageMustBeRefresh[themeEventData.groupTemplateIdentity] != true)
                } ?: true
                if (mustUpdate) {
                    // The upserted record is a new TemplateProcessedData that carries only the new
                    // processed JSON and the group identity.
                    homeRepository.upsertTemplateProcessedData(newTemplateProcessData)
                }
            } catch (e: Exception) {
            }
        }
    }
}
