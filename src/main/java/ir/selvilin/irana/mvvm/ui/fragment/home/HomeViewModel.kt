package ir.selvilin.irana.mvvm.ui.fragment.home

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.PageAdapterModel
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.getTileLogs
import ir.selvilin.irana.mvvm.appUtils.initConvertTiles
import ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateProcessedData
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRawData
import ir.selvilin.irana.mvvm.data.models.db.template.ThemeEventData
import ir.selvilin.irana.mvvm.data.models.local.rate.Rate
import ir.selvilin.irana.mvvm.data.repository.home.HomeRepository
import ir.selvilin.irana.mvvm.schema.TemplateServiceStatus
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart.Chart
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.Resource
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of one home page: the page's rows (read from the stored tiles), the template tiles it
 * shows with their load state, api text responses and the image views kept for the pixel swap.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    app: Application,
    val homeRepository: HomeRepository,
    @Named("XGson") val xGson: Gson
) : BaseViewModel(app, homeRepository) {

    lateinit var mainViewModel: MainViewModel
    var pageId = 0
    var fragmentName: String? = ""
    var firstLoad = false
    var observesEnable = true
    var reloadPageOnResume = false

    // The page built from the stored tiles whose parent is pageId
    val pageData = MutableLiveData<PageAdapterModel>()

    // Template tiles shown on this page, by server id
    val pageTemplates = LinkedHashMap<Int, TileAdapterModel>()
    // Setting a trigger to true makes its template element load its data again
    val templateRefreshTrigger = HashMap<Int, MutableLiveData<Boolean>>()
    // Filters chosen for a template tile, sent as filterData with its api call
    val templateFilters = HashMap<Int, Map<String, String>>()
    val loadTemplateState = HashMap<String, MutableLiveData<TemplateServiceStatus>>()
    val templateHasNewData = HashMap<String, MutableLiveData<Boolean>>()
    val templatePageMustBeRefresh = HashMap<String, Boolean>()
    val reserveNewTemplateData = HashMap<String, TemplateRawData>()

    // Text answers of api links, by api address
    val stringApiResponse = HashMap<String, MutableLiveData<String>>()
    val pauseAllVideos = MutableLiveData<Boolean>()

    private val viewObjects = LinkedHashMap<String, TileAdapterModel>()

    /**
     * Builds the page from the stored tiles on IO and posts it; HomeFragment draws it in initFrg.
     */
    fun loadPageData() = viewModelScope.launch(Dispatchers.IO) {
        val settings = homeRepository.getBaseSettings() ?: HomeFragment.settings ?: return@launch
        val page = initConvertTiles(settings, pageId, getTileLogs())
        pageData.postValue(page)
    }

    fun getRateInfo(tileId: Any): LiveData<Rate> = homeRepository.getRateInfo(tileId.toString())

    fun saveViewObject(key: String, tileAdapterModel: TileAdapterModel) {
        viewObjects[key] = tileAdapterModel
    }

    fun removeViewObject(key: String) {
        viewObjects.remove(key)
    }

    /**
     * Views saved under "page<pageId>_...", or null when the page saved none.
     */
    fun getViewObjectsByPageId(pageId: String): List<TileAdapterModel>? {
        val list = viewObjects.filterKeys { it.startsWith("page${pageId}_") }.values.toList()
        return list.ifEmpty { null }
    }

    /**
     * Sends the atu of every pending or failed tile purchase and stores the statuses the server
     * returns.
     */
    fun checkBuyTileStatus() = viewModelScope.launch(Dispatchers.IO) {
        val result = homeRepository.getTileListByStatus()
        if (result is Resource.Success) {
            result.data?.data?.let { homeRepository.updateTileList(it) }
        }
    }

    /**
     * Requests a slider api and stores its answer under the api address, where getSliderLiveData
     * reads it.
     */
    fun getDynamicFormData(imgEl: String, api: String?, method: String?) = viewModelScope.launch(Dispatchers.IO) {
        if (api.isNullOrEmpty()) return@launch
        try {
            val response = homeRepository.getDynamicFormData(api, method ?: "GET")
            val body = response?.body()
            if (response != null && response.isSuccessful && body != null) {
                val dynamicApiResult = DynamicApiResult()
                dynamicApiResult.apiAddress = api
                dynamicApiResult.result = body.toString()
                homeRepository.insertApiResult(dynamicApiResult)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSliderLiveData(api: String): LiveData<DynamicApiResult> =
        homeRepository.getLiveTemplateResultById(api)

    /**
     * Calls an api whose answer is shown as text and posts the answer under the api address.
     */
    fun callTextLinkApi(apiLink: String) = viewModelScope.launch(Dispatchers.IO) {
        val liveData = withContext(Dispatchers.Main) { stringApiResponse.getOrPut(apiLink) { MutableLiveData() } }
        try {
            val response = homeRepository.callTextLinkApi(apiLink)
            if (response != null && response.isSuccessful) {
                liveData.postValue(response.body() ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun signalPauseAllVideos() {
        pauseAllVideos.value = true
    }

    // ------------------ Chart ----------------

    fun getLiveChartData(id: Int): LiveData<Chart?> = homeRepository.getLiveChartData(id)

    /**
     * Calls the chart's api and stores its answer with the chart; an answer that fails keeps the
     * stored one.
     */
    fun loadChartData(chart: Chart) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val response = homeRepository.callChartApi(chart.api)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                chart.apiRes = body.toString()
                homeRepository.upsertChartData(chart)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ------------------ Templates ----------------

    /**
     * Registers a template tile of this page and returns the trigger its element observes.
     */
    fun registerTemplate(tile: TileAdapterModel): MutableLiveData<Boolean> {
        pageTemplates[tile.serverId] = tile
        return templateRefreshTrigger.getOrPut(tile.serverId) { MutableLiveData() }
    }

    fun onResumeReCreatePageTemplates() {
        templateRefreshTrigger.values.forEach { it.value = true }
    }

    fun onResumeReCreateTemplateByTargetId(targetTileId: Int, targetFilters: Map<String, String>) {
        templateFilters[targetTileId] = targetFilters
        templateRefreshTrigger[targetTileId]?.value = true
    }

    /**
     * Reloads the templates whose event data names the reference key, e.g. a date picker key.
     */
    fun reCreateTemplatesByRefKey(key: String) {
        pageTemplates.values.filter { it.eventData.contains(key) }.forEach {
            templateRefreshTrigger[it.serverId]?.value = true
        }
    }

    /**
     * Stores the pages that came in changed while an older copy was shown, then rebuilds the tree.
     */
    fun applyReservedTemplateData(tile: TileAdapterModel, themeEventData: ThemeEventData) =
        viewModelScope.launch(Dispatchers.IO) {
            val templateProcessedData =
                homeRepository.checkTemplateProcessedDataExist(themeEventData.groupTemplateIdentity) ?: return@launch
            reserveNewTemplateData.values.filter { it.templateProcessDataId == templateProcessedData.id }.forEach {
                homeRepository.upsertTemplateRawData(it)
                reserveNewTemplateData.remove(it.api)
            }
            TemplateProcess(this@HomeViewModel).totalTemplateDataProcess(
                templateProcessedData, tile.serverId, themeEventData, tile.title, themeEventData.noDataCover, tile.event
            )
        }

    fun getTemplateProcessedLiveData(groupTemplateIdentity: String): LiveData<TemplateProcessedData> =
        homeRepository.getTemplateProcessedLiveData(groupTemplateIdentity)

    /**
     * Calls the api of the template (or of each template of a group), turns every answer into raw
     * template pages with TemplateProcess and then builds the whole tree into the processed data
     * of groupTemplateIdentity, which the element observes.
     */
    fun loadTemplateData(
        tile: TileAdapterModel,
        themeEventData: ThemeEventData,
        pageIndex: Int = 1
    ) = viewModelScope.launch(Dispatchers.IO) {
        val identity = themeEventData.groupTemplateIdentity
        var templateProcessedData = homeRepository.checkTemplateProcessedDataExist(identity)
        if (templateProcessedData == null) {
            val newData = TemplateProcessedData()
            newData.groupTemplateIdentity = identity
            homeRepository.upsertTemplateProcessedData(newData)
            templateProcessedData = homeRepository.checkTemplateProcessedDataExist(identity) ?: return@launch
        }
        val templateProcess = TemplateProcess(this@HomeViewModel)
        val sources = if (tile.event == "GroupTemplate") {
            themeEventData.groupTemplateData.map { Triple(it.api, it.templateId, it.templateKey) }
        } else {
            listOf(Triple(themeEventData.api, themeEventData.templateId, themeEventData.templateKey))
        }
        sources.forEachIndexed { index, (api, templateId, templateKey) ->
            val templateApi = MApp.appUtils().createTemplateApi(
                api, tile.serverId, "", baseProfile.value, parentId = tile.parentId
            )
            val state = withContext(Dispatchers.Main) {
                templateHasNewData.getOrPut(templateApi) { MutableLiveData() }
                loadTemplateState.getOrPut(templateApi) { MutableLiveData() }
            }
            state.postValue(TemplateServiceStatus.Loading)
            try {
                val response = homeRepository.callTemplateApi(templateApi, pageIndex, templateFilters[tile.serverId])
                val body = response?.body()
                if (response != null && response.isSuccessful && body != null) {
                    val templateChildes = validateJson(body.toString(), Array<JsonObject>::class.java) ?: arrayOf()
                    templateProcess.newTemplateDataProcess(
                        templateProcessedData, tile.serverId, themeEventData, templateApi, templateId,
                        templateKey, templateChildes, tile.title, themeEventData.noDataCover, index,
                        pageIndex, tile.event
                    )
                } else {
                    state.postValue(TemplateServiceStatus.Failure)
                }
            } catch (e: Exception) {
                state.postValue(TemplateServiceStatus.Failure)
            }
        }
        templateProcess.totalTemplateDataProcess(
            templateProcessedData, tile.serverId, themeEventData, tile.title, themeEventData.noDataCover, tile.event
        ).join()
        // A forced refresh lasts for this load only
        templatePageMustBeRefresh.remove(identity)
    }
}
