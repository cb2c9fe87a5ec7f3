package ir.selvilin.irana.mvvm.ui.fragment.home

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.enums.ExFileTypeEnum
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.appUtils.totalOrderTemplate
import ir.selvilin.irana.mvvm.data.models.constants.PORTRAIT
import ir.selvilin.irana.mvvm.data.models.db.template.PositionMode
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateProcessedData
import ir.selvilin.irana.mvvm.data.models.db.template.ThemeEventData
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.MD5HashGenerator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Launches the coroutine that builds and stores the processed data of a template tree.
class TemplateProcess(private val homeViewModel: HomeViewModel) {

    /**
     * Builds a tree of parent tile, then main tiles that share a row up to 100 percent width, then
     * one tile per template, one item per template row, and one child per row element. It stores
     * the result only when it changed. Any exception outside the per-child try ends the run with
     * nothing written.
     */
    fun totalTemplateDataProcess(
        templateProcessedData: TemplateProcessedData,
        serverId: Int,
        themeEventData: ThemeEventData,
        parentTileTitle: String,
        templateNoDataCover: String,
        event: String
    ): Job = homeViewModel.viewModelScope.launch {
        with(homeViewModel) {
            val parentTile = TileAdapterModel()
            parentTile.title = parentTileTitle
            val childTile = ArrayList<TileAdapterModel>()
            try {
                var mainTile = TileAdapterModel()
                mainTile.title = parentTileTitle
                // Width (in percent) already used by the current main tile
                var usedWidth = 0

                // Order templates ===============
                val templates = mutableListOf<JsonObject>()
                homeRepository.getTemplateRawDataList(templateProcessedData.id).forEach {
                    validateJson(it.data, Array<JsonObject>::class.java)?.let { it1 ->
                        templates.addAll(
                            it1.toList()
                        )
                    }
                }
                // With no raw data rows, one entry is built for the alternative template so the
                // ordering and the loop below still find every key they read. It gets Id 0 and
                // page and group index 1.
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
                val templatesSorted = totalOrderTemplate(themeEventData, templates)

                // Add template, template-row, all-childes
                templatesSorted.forEach { json ->
                    val templateId = json["templateId"].asInt
                    val templateKey = json["templateKey"].asString
                    val templatePageIndex = json["templatePageIndex"].asInt
                    val groupTemplateIndex = json["groupTemplateIndex"].asInt

                    val template = homeRepository.getTemplateById(templateId)
                    val templateRows = homeRepository.getTemplateRows(templateId)
                    // Depends only on serverId, so every template in this run gets the same value.
                    val previousTemplateId = homeRepository.getPrevTemplateIdFromTile(serverId)

                    // image tile =======================
                    val tileWidth: Int =
                        (MApp.appUtils().displayWidth * template.width / 100).toInt()
                    val templateTile = TileAdapterModel()
                    templateTile.title = parentTileTitle
                    templateTile.tileImageWidth = tileWidth
                    // Linear
                    if (PositionMode.valueOf(template.positionMode) == PositionMode.Linear)
                        // A height of 0 is the Linear marker. Absolute templates take their height
                        // as a percent of the display width, not the height.
                        templateTile.tileImageHeight = 0
                    else // Absolute
                        templateTile.tileImageHeight =
                            (MApp.appUtils().displayWidth * template.height / 100).toInt()
                    if (json.has("Id")) templateTile.id = json["Id"].asInt
                    templateTile.coverUrl = template.bg

                    // item tile ========================
                    templateRows.forEach { templateRow ->
                        val item = TileAdapterModel()
                        item.title = parentTileTitle
                        if (json.has("Id")) item.id = json["Id"].asInt

                        homeRepository.getRowChildesById(templateRow.rowId).forEach { templateChild ->
                            val child = TileAdapterModel()
                            child.title = if (!templateChild.title.isNullOrEmpty())
                                parentTileTitle + "/" + templateChild.title
                            else
                                parentTileTitle
                            child.event = templateChild.event
                            if (json.has("Id")) child.id = json["Id"].asInt
                            // The "Template" event keeps the page index and any other event keeps
                            // the group index.
                            child.comments = if (event == "Template") templatePageIndex else groupTemplateIndex

                            // Fill the child's value from the template api or from the json data
                            if (!templateChild.name.isNullOrEmpty()) {
                                // A name containing "{" is resolved as a template expression.
                                // Otherwise it is read as a key of the entry's json. The resolved
                                // value wins, then a non-empty json field, then the existing
                                // value, with null turned into "".
                                val apiValue = if (templateChild.name.contains("{"))
                                    MApp.appUtils().createTemplateApi(
                                        templateChild.name, 0, Gson().toJson(json),
                                        baseProfile.value, true
                                    )
                                else
                                    ""
                                if (!apiValue.isNullOrEmpty() && apiValue != "") {
                                    templateChild.value = apiValue
                                } else if (json.has(templateChild.name)) {
                                    if (!json[templateChild.name].asString.isNullOrEmpty()) {
                                        templateChild.value = json[templateChild.name].asString
                                    } else if (templateChild.value.isNullOrEmpty()) {
                                        templateChild.value = ""
                                    }
                                } else if (templateChild.value.isNullOrEmpty()) {
                                    templateChild.value = ""
                                }
                            }

                            try {
                                if (child.event != "Disabled") {
                                    val eventData = MApp.appUtils().replaceJsonValuesInString(
                                        templateChild.eventData,
                                        Gson().fromJson(json.toString(), JsonObject::class.java)
                                    )
                                    // Skip ExFile children whose placeholders could not be filled
                                    if (templateChild.event == "ExFile" &&
                                        templateChild.eventData.contains("{") &&
                                        (eventData == templateChild.eventData || eventData.isEmpty())
                                    ) return@forEach
                                    // Reached only after the ExFile check above. A skipped ExFile
                                    // child never reaches item.childs.
                                    child.eventData = eventData

                                    // Parses the unfilled eventData, so priceEl and pkEl are read
                                    // as written in the template. Each one names either a template
                                    // expression or a json key.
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
                                        // Both values are needed to mark a purchasable child. A
                                        // non-numeric key or price throws, and the per-child catch
                                        // then skips the remaining event handling. The child is
                                        // still added with the fields set so far.
                                        if (!productKey.isNullOrEmpty() && !price.isNullOrEmpty()) {
                                            child.serverId = productKey.toInt()
                                            child.price = price.toLong()
                                            child.tags = "buyTemplate_$templateKey"
                                        }
                                    }

                                    // A second replacement pass uses the stored result of the
                                    // previous template, so values from that result can fill
                                    // placeholders the entry's json left open.
                                    if (AppSchema.getInstance().templateAdapterResult.containsKey(previousTemplateId)) {
                                        val adapterResult = Gson().fromJson(
                                            AppSchema.getInstance().templateAdapterResult[previousTemplateId],
                                            JsonObject::class.java
                                        )
                                        child.eventData = MApp.appUtils().replaceJsonValuesInString(
                                            child.eventData, adapterResult, true
                                        )
                                    }

                                    // ExFile eventData is rewritten into one json shape. Plain
                                    // text is taken as a file name, made into a full url and typed
                                    // by getExFileType. A json object supplies fileName and
                                    // optional formId, valueEls, type and title. Videos always get
                                    // PORTRAIT orientation.
                                    if (child.event == "ExFile") {
                                        val exFile = JsonObject()
                                        val exFileJson = validateJson(child.eventData, JsonObject::class.java)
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
                                            // In the json form the fileName is stored as given,
                                            // without getFullUrl. A missing fileName throws, which
                                            // leaves eventData in its replaced text form.
                                            exFile.addProperty("url", exFileJson["fileName"].asString)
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

                                    // The whole entry json is kept on the row element, which is
                                    // serialized into child.description below.
                                    if (child.event == "PainSendRequest") {
                                        templateChild.templateData = json.toString()
                                    }
                                    if (child.event == "Fragment") {
                                        // The title is replaced by a template expression resolved
                                        // against this entry's json.
                                        child.title = MApp.appUtils().replaceJsonValuesInString(
                                            "{2758}",
                                            Gson().fromJson(json.toString(), JsonObject::class.java)
                                        )
                                    }
                                    if (child.event == "Simple") {
                                        templateChild.templateData = json.toString()
                                        if (validateJson(child.eventData, JsonObject::class.java) == null) {
                                            // eventData that is not json is taken as the target
                                            // server id. Non-numeric text throws and is caught by
                                            // the per-child try.
                                            child.serverId = child.eventData.toInt()
                                        }
                                        val fullTiles = homeRepository.getFullTiles(child.serverId)
                                        fullTiles?.let { child.beforeVideo = it.beforeVideo }
                                    }
                                } else {
                                    // Disabled children always get server id 0.
                                    child.serverId = 0
                                }
                            } catch (e: Exception) {
                            }

                            // Scale the child's size and margins to the tile width
                            if (templateChild.width > 0) {
                                // Percent to pixels, for example 25 * 540 / 100 = 135. Integer
                                // division truncates. Height also scales by width, so proportions
                                // hold whatever the tile height is.
                                templateChild.width = templateChild.width * tileWidth / 100
                            }
                            if (templateChild.height > 0) {
                                templateChild.height = templateChild.height * tileWidth / 100
                            }
                            // Margins are scaled even when they are 0 or negative, unlike width
                            // and height.
                            templateChild.marginLeft = templateChild.marginLeft * tileWidth / 100
                            templateChild.marginTop = templateChild.marginTop * tileWidth / 100
                            templateChild.serverId = serverId
                            templateChild.keyReference = templateKey
                            // Serialized after scaling, so the description holds pixel values and
                            // the server id and key of this run.
                            child.description = Gson().toJson(templateChild).toString()
                            item.childs!!.add(child)
                        }
                        templateTile.childs!!.add(item)
                    }
                    // The MD5 of the serialized children acts as a content fingerprint of the
                    // tile.
                    templateTile.tags = MD5HashGenerator.generate(xGson.toJson(templateTile.childs))
                    templateTile.description = Gson().toJson(template).toString()

                    // Put the template in the current main tile while it still fits, otherwise start a new one
                    if (usedWidth <= 96 && template.width + usedWidth <= 100) {
                        if (json.has("Id")) mainTile.id = json["Id"].asInt
                        mainTile.childs!!.add(templateTile)
                        usedWidth = template.width + usedWidth
                    } else {
                        childTile.add(mainTile)
                        mainTile = TileAdapterModel()
                        mainTile.title = parentTileTitle
                        // A new main tile takes its id from the template that opens it.
                        if (json.has("Id")) mainTile.id = json["Id"].asInt
                        mainTile.childs!!.add(templateTile)
                        usedWidth = template.width
                    }
                }

                // The last main tile is added here, because the loop adds a main tile only when
                // the next template overflows it. With no templates it stays empty and is not
                // added.
                if (mainTile.childs!!.size > 0) {
                    mainTile.tags = MD5HashGenerator.generate(xGson.toJson(mainTile.childs))
                    childTile.add(mainTile)
                }
                parentTile.childs = childTile

                // build/update tableData
                val newTemplateProcessData = TemplateProcessedData()
                // This json is both what gets stored and what is compared with the stored row.
                val processedData = xGson.toJson(parentTile)!!
                newTemplateProcessData.processedData = processedData
                newTemplateProcessData.groupTemplateIdentity = themeEventData.groupTemplateIdentity
                val oldTemplateProcessData = homeRepository.getTemplateProcessedDataById(templateProcessedData.id)
                // Writes when no row exists, when the json differs, or when the refresh flag for
                // this group is set.
                val mustUpdate = oldTemplateProcessData?.let {
                    !(it.processedData == processedData &&
                            templatePageMustBeRefresh[themeEventData.groupTemplateIdentity] != true)
                } ?: true
                if (mustUpdate) {
                    homeRepository.upsertTemplateProcessedData(newTemplateProcessData)
                }
            } catch (e: Exception) {
            }
        }
    }
}
