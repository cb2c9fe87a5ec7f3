/*
 * Gives the home screen's view models one place to read and write local tables and to call remote
 * endpoints for rates, dynamic forms, flash cards, roulette, templates, bought tiles and charts.
 * Most methods forward straight to a DAO reached through db, inherited from BaseRepository, or to
 * the shared RetrofitInstance.api. Only getTileListByStatus uses the injected api, and it wraps
 * that call in safeApiCall so it yields a Resource. Template responses are cached by API address:
 * insertApiResult stores a result only when it differs from the stored copy, and the LiveData
 * getters let observers see those writes. For bought tiles, getTileListByStatus sends the stored
 * atu values to the server, and updateTileList writes the returned statuses back row by row.
 */
package ir.selvilin.irana.mvvm.data.repository.home

import androidx.lifecycle.LiveData
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteImages
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteQuestionAndImages
import ir.selvilin.irana.mvvm.data.models.db.roulette.RouletteQuestionsTb
import ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateProcessedData
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRawData
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows
import ir.selvilin.irana.mvvm.data.models.local.rate.Rate
import ir.selvilin.irana.mvvm.data.models.local.roulette.RouletteData
import ir.selvilin.irana.mvvm.data.models.remote.response.base.GeneralBaseResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.SaveFormDataResponse
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart.Chart
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.network.safeApiCall
import retrofit2.Response
import javax.inject.Inject

/**
 * db is handed to BaseRepository, which exposes it to every method below, while api is kept as a
 * property.
 */
class HomeRepository @Inject constructor(
    db: AppDatabase,
    val api: AppOnAPI
) : BaseRepository(db) {

    fun getRateInfo(rateId: String): LiveData<Rate> = db.rateDao.getRate(rateId)

    /**
     * The match is exact and case-sensitive, so "get", "PUT" or an empty string returns null, and
     * callers must treat null as an unsupported method rather than a failed request.
     */
    suspend fun getDynamicFormData(url: String, method: String): Response<JsonElement>? {
        return when (method) {
            "GET" -> RetrofitInstance.api.getDynamicFormData(url)
            "POST" -> RetrofitInstance.api.postDynamicFormData(url)
            else -> null
        }
    }

    suspend fun getFlashCardData(tileId: Int): Response<JsonElement> {
        return RetrofitInstance.api.getFlashCardData(tileId)
    }

    /**
     * formId defaults to 0, and the request always sends last = false and withData = false.
     */
    suspend fun getFormInfo(
        formId: Int = 0,
        appId: Int,
        tileId: Int = 0
    ): Response<JsonElement> {
        return RetrofitInstance.api.getFormData(
            formId,
            appId,
            last = false,
            withData = false
        )
    }

    /**
     * Same request as getFormInfo with a page number added, again with last and withData fixed to
     * false.
     */
    suspend fun getFormInfoWithPage(
        formId: Int = 0,
        appId: Int,
        page: Int
    ): Response<JsonElement> {
        return RetrofitInstance.api.getFormDataWithPage(
            formId,
            appId,
            page,
            last = false,
            withData = false,
        )
    }

    suspend fun insertRouletteQuestions(rouletteQuestions: List<RouletteQuestionsTb>) {
        db.rouletteDao.insertDeleteRouletteQuestions(rouletteQuestions)
    }

    suspend fun insertRouletteImages(rouletteImages: List<RouletteImages>) {
        db.rouletteDao.insertDeleteQuestionImages(rouletteImages)
    }

    suspend fun getRouletteQuestionAndImages(tileId: Int): List<RouletteQuestionAndImages> {
        return db.rouletteDao.getRouletteQuestionAndImages(tileId)
    }

    /**
     * Marks the given image as selected by passing its url, tile id, question id and row id, with
     * true as the final argument.
     */
    suspend fun updateSelectedRouletteImage(rouletteImage: RouletteImages) {
        db.rouletteDao.updateSelectedRouletteImage(
            rouletteImage.imageUrl,
            rouletteImage.tileId,
            rouletteImage.questionId,
            rouletteImage.id,
            true
        )
    }

    /**
     * Builds a two-entry form payload whose keys are the element names carried by rouletteData.
     * One key gets the user id and the other gets the chosen image url. If both element names are
     * equal, the image url overwrites the user id because HashMap keeps one value per key.
     */
    suspend fun sendRouletteSelectedItem(
        rouletteData: RouletteData,
        rouletteImage: RouletteImages
    ): Response<SaveFormDataResponse> {
        val profile = db.profileDao.getProfile()
        val formData = HashMap<String, String>()
        // A profile without appUserId sends an empty string instead of leaving the field out.
        formData[rouletteData.appUserFormElement] = profile.appUserId?.toString() ?: ""
        formData[rouletteData.imageFormElement] = rouletteImage.imageUrl

        return RetrofitInstance.api.saveFormData(
            rouletteData.formId,
            formData
        )
    }

    /**
     * The cache row is looked up by apiAddress converted to a string. If the stored result equals
     * the new result by ==, nothing is written. If it differs, or no row exists yet, insertResult
     * runs. For example, a re-fetched page with an identical body causes no write, so observers of
     * the LiveData getters are not touched by this method.
     */
    suspend fun insertApiResult(apiRes: DynamicApiResult) {
        var prevRes = db.templateBuilderDao.getTemplateResultById(apiRes.apiAddress.toString())
        if (prevRes != null) {
            if (prevRes.result == apiRes.result) {
                return
            } else {
                db.templateBuilderDao.insertResult(apiRes)
            }
        } else {
            db.templateBuilderDao.insertResult(apiRes)
        }
    }

    /**
     * The tile id is used as the api-address key, so slider media shares the same result rows as
     * getLiveTemplateResultById.
     */
    fun getSliderMedia(tileId: String): LiveData<DynamicApiResult> {
        return db.templateBuilderDao.getLiveTemplateResultById(tileId)
    }

    fun getLiveTemplateResultById(apiAddress: String): LiveData<DynamicApiResult> {
        return db.templateBuilderDao.getLiveTemplateResultById(apiAddress)
    }

    /**
     * The address is wrapped in % on both sides, so as a LIKE pattern "news" matches any id
     * containing it. cPage is passed through unchanged.
     */
    fun getLiveTemplateResultLikeId(apiAddress: String, cPage: Int): LiveData<List<String>> {
        return db.templateBuilderDao.getLiveTemplateResultLikeId("%" + apiAddress + "%", cPage)
    }

    /**
     * With a filter map, Jackson serializes it to JSON, so {"city":"x"} becomes the string
     * {"city":"x"}. That same string is sent as the filterData header and as a request argument.
     * With no map, the plain paged GET is used.
     */
    suspend fun callTemplateApi(
        url: String,
        pageIndex: Int,
        headersMap: Map<String, String>? = null
    ): Response<JsonElement>? {
        return if (headersMap != null) {
            val filter = ObjectMapper().writeValueAsString(headersMap)
            val headers = mutableMapOf("filterData" to filter)
            RetrofitInstance.api.getTemplateDataGetByFilterForm(headers, url, pageIndex, filter)
        } else {
            RetrofitInstance.api.getTemplateDataGet(url, pageIndex)
        }
    }


    /**
     * Reads the PrevTemplate integer from the tile's eventData JSON and falls back to 0 in every
     * failure case. These cases are: no tile, a null eventData (Gson returns null), a body that is
     * not an object, a missing key, or a value asInt cannot read. For example, {"PrevTemplate":12}
     * gives 12, while {"PrevTemplate":"abc"} throws inside asInt, is caught, and leaves 0.
     */
    suspend fun getPrevTemplateIdFromTile(serverId: Int): Int {
        var prevTemplateId = 0
        val tile = db.fullTilesDao.getFullTiles(serverId)
        tile?.let {
            try {
                val jsonObject =
                    Gson().fromJson(tile.eventData, JsonObject::class.java)
                if (jsonObject != null &&
                    jsonObject.isJsonObject
                ) {
                    if (jsonObject.has("PrevTemplate")) {
                        val pTemplateId = jsonObject.get("PrevTemplate")
                            .asInt
                        prevTemplateId = pTemplateId
                    }
                }
            } catch (e: Exception) {
                // malformed event data keeps the default id
            }
        }
        return prevTemplateId
    }

    suspend fun getTemplateResult(apiAddress: String): DynamicApiResult? {
        return db.templateBuilderDao.getTemplateResultById(apiAddress)
    }

    suspend fun getTemplateRows(templateId: Int): List<TemplateRows> {
        return db.templateBuilderDao.getTemplateRows(templateId)
    }

    suspend fun getTemplateById(templateId: Int): Template? {
        return db.templateBuilderDao.getTemplateById(templateId)
    }

    suspend fun getTemplateResultById(id: String): DynamicApiResult? {
        return db.templateBuilderDao.getTemplateResultById(id)
    }

    suspend fun insertTemplateResult(templateResult: DynamicApiResult) {
        db.templateBuilderDao.insertResult(templateResult)
    }

    suspend fun getRowChildesById(rowId: Int): List<TemplateChildes> {
        return db.templateBuilderDao.getTemplateChildes(rowId)
    }

    suspend fun getFullTiles(serverId: Int): FullTiles? {
        return db.fullTilesDao.getFullTiles(serverId)
    }

    suspend fun callTextLinkApi(apiLink: String): Response<String>? {
        return RetrofitInstance.api.dynamicGetApiAsString(apiLink)
    }

    /**
     * This overload reads templateBuilderDao by name and passes a missing page through as null,
     * unlike the Int overload below.
     */
    suspend fun getTemplateLastPage(name: String): Int? {
        return db.templateBuilderDao.getTemplateLastPage(name)
    }

    /**
     * Same % wrapping as getLiveTemplateResultLikeId, but as a one-shot suspend read instead of
     * LiveData.
     */
    suspend fun getTemplateResultLikeId(name: String, page: Int): List<String> {
        return db.templateBuilderDao.getTemplateResultLikeId("%" + name + "%", page)
    }

    suspend fun deleteEmptyTemplatePage(apiAddress: String, pageIndex: Int) {
        db.templateBuilderDao.deleteEmptyTemplatePage(apiAddress, pageIndex)
    }


    // Standard Template
    suspend fun upsertTemplateRawData(templateRawData: TemplateRawData) {
        db.templateDao.upsertNewTemplateRawData(templateRawData)
    }

    fun getTemplateRawLiveData(templateProcessedId: Int): LiveData<List<TemplateRawData>> {
        return db.templateDao.getLiveTemplateRawData(templateProcessedId)
    }

    suspend fun upsertTemplateProcessedData(templateProcessedData: TemplateProcessedData) {
        db.templateDao.upsertTemplateProcessedData(templateProcessedData)
    }

    suspend fun getTemplateProcessedDataById(templateProcessedId: Int): TemplateProcessedData? {
        return db.templateDao.getTemplateProcessDataById(templateProcessedId)
    }

    fun getTemplateProcessedLiveData(groupTemplateIdentity: String): LiveData<TemplateProcessedData> {
        return db.templateDao.getLiveTemplateProcessedData(groupTemplateIdentity)
    }

    suspend fun checkTemplateProcessedDataExist(groupTemplateIdentity: String): TemplateProcessedData? {
        return db.templateDao.checkIfTemplateProcessedDataExist(groupTemplateIdentity)
    }

    /**
     * page defaults to 0, and the lookup is scoped by both the API address and the processed-data
     * id.
     */
    suspend fun getTemplateRawDataByPage(
        templateApi: String,
        templateProcessedDataId: Int,
        page: Int = 0
    ): TemplateRawData? {
        return db.templateDao.getTemplateRawDataByPage(templateApi, templateProcessedDataId, page)
    }

    suspend fun getTemplateRawDataList(templateProcessedDataId: Int): List<TemplateRawData> {
        return db.templateDao.getTemplateRawDataList(templateProcessedDataId)
    }

    /**
     * When the DAO finds no last page, 2 is returned instead of null, so callers always receive a
     * number.
     */
    suspend fun getTemplateLastPage(templateProcessedId: Int): Int {
        return db.templateDao.getTemplateLastPage(
            templateProcessedId
        ) ?: 2
    }

    suspend fun loadNewData(templateRawData: TemplateRawData) {
        db.templateDao.loadNewData(templateRawData)
    }

    /**
     * The erase is limited to rows matching both templateApi and templateProcessedId; pageIndex is
     * passed to the DAO as the boundary.
     */
    suspend fun eraseTemplateRawDataFromAfterThisPage(
        templateApi: String,
        templateProcessedId: Int,
        pageIndex: Int
    ) {
        db.templateDao.eraseTemplateRawDataFromAfterThisPage(templateApi, templateProcessedId, pageIndex)
    }

    suspend fun eraseTemplateProcessData(
        groupTemplateIdentity: String,
        templateProcessDataId: Int
    ) {
        db.templateDao.eraseTemplateProcessData(groupTemplateIdentity, templateProcessDataId)
    }

    // GET PENDING or FAILED TILE STATUS
    suspend fun getPendingOrFailedBuyTileStatus(): List<String> {
        // Collects the atu of each row the DAO returns. Rows whose atu is null are dropped, so the
        // list may be shorter than the rows read, or empty.
        val atuList = ArrayList<String>()
        val pendingTileList = db.buyTileDao.getTileListByStatus()
        pendingTileList.forEach {
            it.atu?.let { atu -> atuList.add(atu) }
        }
        return atuList
    }

    /**
     * The local atu read happens inside the block given to safeApiCall, just before getBoughtTile.
     * An empty atu list is still sent to the server.
     */
    suspend fun getTileListByStatus(): Resource<GeneralBaseResponse<List<BuyTileModel>>>? = safeApiCall {
        val atuList = getPendingOrFailedBuyTileStatus()
        api.getBoughtTile(atuList)
    }

    /**
     * Each returned item with an atu updates the matching local row to the status from the server.
     * Items without an atu are skipped.
     */
    suspend fun updateTileList(data: List<BuyTileModel>) {
        data.forEach {
            it.atu?.let { atu ->
                db.buyTileDao.updateBuyTile(atu, it.status)
            }
        }
    }

    // ------------------ Chart ----------------
    suspend fun callChartApi(url: String): Response<JsonElement> {
        // Chart data is fetched through the same GET endpoint that getDynamicFormData uses for
        // "GET".
        return RetrofitInstance.api.getDynamicFormData(url)
    }

    suspend fun upsertChartData(chart: Chart) {
        db.chartDao.upsertChartData(chart)
    }

    suspend fun deleteChartData(chart: Chart) {
        db.chartDao.deleteChartData(chart)
    }

    /**
     * Returns null when no chart row has this id.
     */
    suspend fun getChartData(id: Int ) : Chart? {
        return db.chartDao.getChartDataById(id)
    }

    /**
     * The LiveData value type is nullable, so observers must handle a missing chart row.
     */
    fun getLiveChartData(id: Int): LiveData<Chart?> {
        return db.chartDao.getLiveChartDataById(id)
    }

    suspend fun getAllTemplateTiles(): List<FullTiles>? {
        // Selects tiles by the literal type string "Template", so the match depends on that exact
        // spelling in the stored rows.
        return db.fullTilesDao.getFullTilesByType("Template")
    }

}
