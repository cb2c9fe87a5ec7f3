/*
 * The main activity's view model: it keeps state that the whole activity needs and serves
 * repository data to the activity and its fragments. That state includes the fragment navigation
 * controller, the SignalR connection, the profile, the toolbar color, the notification count and
 * the current page id. Most methods launch a coroutine in viewModelScope, call MainRepository,
 * StreamChatRepository or MainShopRepository, and post the result into a MutableLiveData. Network
 * actions such as sendRequest and createMobileChat post Resource states and check connectivity
 * first. Purchases finish through paymentResultEvent: a non-null event runs
 * finalizePendingPurchase, which verifies the stored pending purchase and then branches on its
 * key.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import android.app.Application
import android.graphics.Color
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.databinding.ActivityMainBinding
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.KeyData
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.model.signalr.SignalRSetPosition
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult
import ir.selvilin.irana.mvvm.data.models.local.eventdata.RequestEventData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.ChatCreationResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.GroupChatCreationResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.PrivateChatCreationData
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import ir.selvilin.irana.mvvm.data.repository.main.MainRepository
import ir.selvilin.irana.mvvm.data.repository.shop.MainShopRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.Utils
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavController
import ir.selvilin.irana.v2.data.model.remote.response.base.BaseResponse
import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.model.BookmarkTiles
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.IOException
import java.util.HashMap

/**
 * Hilt injects the three repositories and the SavedStateHandle. mainRepository is also passed to
 * BaseViewModel, so this class and its base work on the same repository instance.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    app: Application,
    val mainRepository: MainRepository,
    val streamChatRepository: StreamChatRepository,
    val mainShopRepository: MainShopRepository,
    val state: SavedStateHandle
) : BaseViewModel(app, mainRepository) {
    /**
     * Starts as false. setSignalRConnectionStatus uses postValue, so it can report status from any
     * thread.
     */
    var signalRConnectionStatus = MutableLiveData(false)
    var fragNavController: FragNavController? = null
    /**
     * Passed to connectToHub in reCreateSignalR. It stays 0 until something assigns it.
     */
    var serverDeviceId = 0
    var musicObserver: Observer<FullTiles>? = null
    var extraDataChatEntry: MChatEntry? = null
    var lastRunMusicId = 0
    var mainActivityBinding: ActivityMainBinding? = null
    var roomName: String? = null
    var profileData = MutableLiveData<Profile>()
    var appSearchRes = MutableLiveData<List<FullTiles>>()
    var accessGroups = MutableLiveData<List<AccessGroups>>()

    /**
     * Snapshot of SignalRWebSocket.signalQueueData, taken in reCreateSignalR before the old socket
     * instance is destroyed.
     */
    var invokeQueue: List<KeyData> = mutableListOf()
    /**
     * Snapshot of the socket's last position, taken with invokeQueue. Until then it holds (0, 0).
     */
    var signalRLastPosition = SignalRSetPosition(0, 0)

    var lastRunMusicUrl = ""

    /**
     * Receives sendRequest's results: Loading, then Success with a message, or Error with an empty
     * message and a NETWORK_ERROR or SERVER_ERROR type.
     */
    var sendRequestStatus = MutableLiveData<Resource<String>>()
    val createChat = MutableLiveData<Resource<ChatCreationResponse>>()
    val createPrivateChat = MutableLiveData<Resource<PrivateChatCreationData>>()
    val createGroupChat = MutableLiveData<Resource<GroupChatCreationResponse>>()
    val navigateToChat = MutableLiveData<ChatNavigationInfo>()

    /**
     * Only this class writes the count. Callers see it through the read-only
     * unreadNotificationCount.
     */
    private val _unreadNotificationCount = MutableLiveData(0)
    val unreadNotificationCount: LiveData<Int> = _unreadNotificationCount

    /**
     * Nullable so the observer in init can reset it. A null value is ignored by that observer.
     */
    val paymentResultEvent = MutableLiveData<GenericEvent?>()

    /**
     * observeForever has no lifecycle owner, so this observer stays attached for the view model's
     * whole life. Each non-null event starts finalizePendingPurchase and then posts null, so the
     * same event is not handled a second time.
     */
    init {
        paymentResultEvent.observeForever { event ->
            if (event != null) {
                finalizePendingPurchase()
                paymentResultEvent.postValue(null)
            }
        }
    }

    fun setSignalRConnectionStatus(status: Boolean) {
        signalRConnectionStatus.postValue(status)
    }

    /**
     * Each call builds a new controller and replaces any earlier one. fragNavController stays null
     * until this has been called.
     */
    fun setFragNavController(fragmentManager: FragmentManager, containerId: Int) {
        fragNavController = FragNavController(fragmentManager, containerId)
    }

    /** Loads the stored profile into profileData. */
    @JvmName("loadProfileData")
    fun getProfileData() = viewModelScope.launch {
        // Posts only when the repository returns a profile. A null result leaves the previous
        // value in place.
        mainRepository.getBaseProfile()?.let { profileData.postValue(it) }
    }

    /**
     * Returns the repository's own LiveData, which is separate from the profileData field filled
     * by getProfileData.
     */
    fun profileLiveData(): LiveData<Profile> {
        return mainRepository.profileData
    }

    fun getLiveDrawerData(): LiveData<List<Drawer>> {
        return mainRepository.liveDrawerData
    }

    /**
     * Stays null until getBarColor posts a color.
     */
    val toolbarColor = MutableLiveData<Int?>()

    var activeFragmentName = MutableLiveData("")

    /**
     * Reads barColor from the stored setting. A value starting with "#" is parsed, for example
     * "#FF0000" becomes 0xFFFF0000. A value containing "transpare" posts Color.TRANSPARENT.
     * Anything else, including null or empty, posts nothing. A malformed value such as "#12" makes
     * parseColor throw; the error is logged and the previous color stays.
     */
    fun getBarColor() = viewModelScope.launch {
        try {
            val colorCode = mainRepository.getSetting()?.barColor

            if (!colorCode.isNullOrEmpty() && colorCode.startsWith("#")) {
                val parsedInt = Color.parseColor(colorCode)
                toolbarColor.postValue(parsedInt)
            } else if (colorCode?.contains("transpare") == true) {
                toolbarColor.postValue(Color.TRANSPARENT)
            }
        } catch (e: Exception) {
            Log.e("ColorDebug", "Error in getBarColor", e)
        }
    }

    /**
     * Copies the queue and last position from the current SignalRWebSocket before destroyInstance,
     * so the values come from the instance being replaced. It then builds a new instance bound to
     * this view model and connects it with a token made from the mobile number, the app key and
     * serverDeviceId.
     */
    fun reCreateSignalR() {
        invokeQueue = SignalRWebSocket.signalQueueData
        signalRLastPosition = SignalRWebSocket.signalRLastPosition
        SignalRWebSocket.destroyInstance()
        SignalRWebSocket.instance(getApp(), this).connectToHub(
            Utils.getInstance().getuserToken(
                MApp.appUtils().getMobile(app),
                MApp.dataParser.getAppKey()
            ),
            serverDeviceId
        )
    }

    /** The stored tile with this server id as a click model, or null when it is not stored. */
    suspend fun getTileById(serverId: Int): TileAdapterModel? {
        val fullTile = mainRepository.getTileById(serverId) ?: return null
        // Copies only the listed fields. Every other TileAdapterModel property keeps its default.
        return TileAdapterModel().apply {
            this.serverId = fullTile.serverId
            title = fullTile.title
            event = fullTile.event
            eventData = fullTile.eventData
            price = fullTile.price
            beforeVideo = fullTile.beforeVideo
            backgroundImage = fullTile.backgroundImage
            preReqId = fullTile.preReqId
            bgCoverUrl = fullTile.bgCoverUrl
        }
    }

    /**
     * For the page the home fragment shows (pageId): showIcon is whether the settings show the
     * bookmark star, bookmark the stored bookmark of that page (null when it is not bookmarked).
     */
    suspend fun loadBookmarkState(
        bookmark: Ref.ObjectRef<BookmarkTiles>,
        fragment: HomeFragment,
        showIcon: Ref.BooleanRef
    ) {
        // The results are written into the Ref elements instead of being returned. showIcon is
        // true only when settings exist and showBookIcon is true.
        showIcon.element = mainRepository.getBaseSettings()?.showBookIcon == true
        // The page id comes from the pageId field. The default "0" looks up page 0, and a
        // non-numeric id such as "abc" gives null without a query.
        bookmark.element = pageId.toIntOrNull()?.let { mainRepository.getBookmarkTile(it) }
    }

    /** The bookmark the server sync stored for the page the home fragment shows, or null. */
    suspend fun loadServerBookmark(templateBookmark: Ref.ObjectRef<Any?>, fragment: HomeFragment) {
        // Uses the same pageId lookup as loadBookmarkState and writes the result into the Ref.
        templateBookmark.element = pageId.toIntOrNull()?.let { mainRepository.getBookmarkTile(it) }
    }

    fun getTileInfo(serverId: Int): LiveData<FullTiles> {
        return mainRepository.getTileInfo(serverId)
    }

    fun setLike(id: Int, liked: Boolean) = viewModelScope.launch {
        mainRepository.setLike(id, liked)
    }

    fun sendRequest(requestEventData: RequestEventData) = viewModelScope.launch {
        // With no connection, it posts a NETWORK_ERROR and returns before any Loading state.
        if (!hasInternetConnection()) {
            sendRequestStatus.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
            return@launch
        }
        sendRequestStatus.postValue(Resource.Loading())
        val response: Response<JsonObject>
        // The request key combines the address with the resolved parameter values
        var reqId = requestEventData.apiAddress
        val data = HashMap<String, String>()
        for (dataInput in requestEventData.data) {
            data[dataInput.key] =
                MApp.appUtils().createTemplateApi(dataInput.value ?: "", 0, "", baseProfile.value as Profile)
            // Example: apiAddress "api/x" with key "id" resolving to "5" gives reqId "api/x_id=5".
            // The key order follows the order of requestEventData.data.
            reqId += "_" + dataInput.key + "=" + data[dataInput.key]
        }
        // A stored result whose apiAddress equals reqId means this exact request was sent before.
        // In that case it posts Success with a fixed message and never calls the server.
        val dynamicApiResult = mainRepository.checkApiResult(reqId)
        if (dynamicApiResult != null && dynamicApiResult.apiAddress == reqId) {
            sendRequestStatus.postValue(Resource.Success("شما قبلا درخواست ارسال کرده اید."))
        } else {
            // Only IOException is caught here and reported as a network error.
            response = try {
                mainRepository.sendRequest(requestEventData.apiAddress, requestEventData.apiMethod, data)
            } catch (e: IOException) {
                sendRequestStatus.postValue(Resource.Error("", null, ErrorType.NETWORK_ERROR))
                return@launch
            }
            if (response.isSuccessful) {
                val body = response.body()
                val baseResponseResult =
                    if (body != null) validateJson(body.toString(), BaseResponse::class.java) else null
                if (baseResponseResult != null) {
                    // A result of "-1" counts as a rejection, and the server's msg becomes the
                    // Error message.
                    if (baseResponseResult.result != "-1") {
                        // Only isSingle requests store their body under reqId, so only they are
                        // blocked by the duplicate check above when repeated.
                        if (requestEventData.isSingle) {
                            val dataResult = DynamicApiResult()
                            dataResult.apiAddress = reqId
                            dataResult.result = Gson().toJson(response.body()!!)
                            mainRepository.insertToApiResult(dataResult)
                        }
                        sendRequestStatus.postValue(Resource.Success(requestEventData.msg))
                    } else {
                        sendRequestStatus.postValue(
                            Resource.Error(
                                baseResponseResult.msg.toString(),
                                null,
                                ErrorType.SERVER_ERROR
                            )
                        )
                    }
                } else {
                    sendRequestStatus.postValue(Resource.Error("", null, ErrorType.SERVER_ERROR))
                }
            } else {
                sendRequestStatus.postValue(Resource.Error("", null, ErrorType.SERVER_ERROR))
            }
        }
    }

    fun createMobileChat(createMobileData: String, tile: TileAdapterModel) =
        viewModelScope.launch {
            // Loading is posted before the connectivity check, so observers see Loading followed
            // by an Error when offline.
            createChat.postValue(Resource.Loading())
            if (!hasInternetConnection()) {
                createChat.postValue(
                    Resource.Error(
                        getApp().getString(R.string.network_error),
                        null,
                        ErrorType.NETWORK_ERROR
                    )
                )
                return@launch
            }

            try {
                // Gson returns null for empty input, which is handled next. Malformed JSON throws
                // and is caught at the end.
                val jsonObject = Gson().fromJson(createMobileData, JsonObject::class.java)
                if (jsonObject == null) {
                    createChat.postValue(
                        Resource.Error(
                            getApp().getString(R.string.loading_data),
                            null,
                            ErrorType.NETWORK_ERROR
                        )
                    )
                    return@launch
                }

                if (jsonObject.has("mobile")) {
                    var mobile = jsonObject["mobile"].asString

                    // A "ref_" value is resolved through replaceJsonValuesInString. If "ref_"
                    // remains, or the result is empty, the data is treated as not ready.
                    if (mobile.contains("ref_")) {
                        mobile = MApp.appUtils().replaceJsonValuesInString(
                            mobile,
                            null,
                            false
                        )
                        if (mobile.contains("ref_") || mobile.isEmpty()) {
                            createChat.postValue(
                                Resource.Error(
                                    getApp().getString(R.string.loading_data),
                                    null,
                                    ErrorType.NETWORK_ERROR
                                )
                            )
                            return@launch
                        }
                    }

                    // The repository response is mapped by handleChatCreationResponse, which
                    // attaches the tile to a successful body.
                    val response = mainRepository.createMobileChat(mobile)
                    createChat.postValue(handleChatCreationResponse(response, tile))
                } else {
                    createChat.postValue(
                        Resource.Error(
                            getApp().getString(R.string.loading_data),
                            null,
                            ErrorType.NETWORK_ERROR
                        )
                    )
                }
            } catch (e: Exception) {
                // Malformed event data or a failed request ends the loading state with an error
                createChat.postValue(
                    Resource.Error(
                        getApp().getString(R.string.network_error),
                        null,
                        ErrorType.NETWORK_ERROR
                    )
                )
            }
        }

    fun getUnreadMessageCount(): LiveData<Int> {
        return mainRepository.allUnreadMessageCount
    }

    fun refreshChatInboxFromServer() {
        // Runs refreshChatInbox on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            refreshChatInbox()
        }
    }

    fun fetchUnreadNotificationCount() {
        // With no connection it returns without changing the count. A Success result posts
        // unreadCount, which may be null. An Error resets the count to 0.
        if (!hasInternetConnection()) return
        viewModelScope.launch {
            when (val result = mainRepository.getUnreadNotificationCount()) {
                is Resource.Success -> _unreadNotificationCount.postValue(result.data?.unreadCount)
                is Resource.Error -> _unreadNotificationCount.postValue(0)
                is Resource.Loading -> {}
            }
        }
    }


    private fun handleChatCreationResponse(
        response: Response<ChatCreationResponse>,
        tile: TileAdapterModel? = null
    ): Resource<ChatCreationResponse> {
        // result is compared as a string, so "1", "2" and "10" pass while "0" and "-1" fail. On
        // success the body's tileData is set so observers know which tile started the chat.
        return if (response.isSuccessful && response.body()?.result!! >= "1") {
            response.body()!!.tileData = tile
            Resource.Success(response.body()!!)
        } else {
            Resource.Error(getMessage(response), null, ErrorType.SERVER_ERROR)
        }
    }

    /**
     * Gives a drawer item the same click handling a tile gets. It copies four fields into a
     * TileAdapterModel and passes it to EventClickClass with this view model. An unknown id does
     * nothing.
     */
    fun throwDrawerItemSelectToTileClick(serverId: Int) = viewModelScope.launch {
        mainRepository.findTileById(serverId)?.let {
            val tile = TileAdapterModel()
            tile.serverId = it.serverId
            tile.event = it.event
            tile.eventData = it.eventData
            tile.title = it.title
            EventClickClass.create(tile,this@MainViewModel)
        }
    }

    fun insertChatEntry(mChatEntry: MChatEntry) = viewModelScope.launch {
        mainRepository.insertChatEntry(mChatEntry)
    }

    var userChatId = MutableLiveData<MChatMember?>()
    fun getChatUserId(id: Int) = viewModelScope.launch {
        userChatId.postValue(mainRepository.getChatUserId(id))
    }

    var memberId = MutableLiveData<MChatMember?>()
    fun getMemberId(id: String) = viewModelScope.launch {
        memberId.postValue(mainRepository.getMemberId(id))
    }

    /**
     * Runs synchronously. It returns the "mobile" value, resolving "ref_" references, or null when
     * the JSON lacks the key, is empty or is malformed. Unlike createMobileChat, it returns the
     * value even if "ref_" is still present.
     */
    fun getTileEventData(eventData: String): String? {
        var mobile: String? = null
        try {
            val jsonObject = Gson().fromJson(eventData, JsonObject::class.java)
            if (jsonObject != null && jsonObject.has("mobile")) {
                mobile = jsonObject["mobile"].asString
                if (mobile.contains("ref_")) mobile = MApp.appUtils().replaceJsonValuesInString(
                    mobile,
                    null,
                    false
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mobile
    }

    fun insertMChatMember(mChatMember: MChatMember) = viewModelScope.launch {
        mainRepository.insertMChatMember(mChatMember)
    }

    fun updateChatEntryRow(userId: Int, newId: Int) = viewModelScope.launch {
        mainRepository.updateChatEntryRow(userId, newId)
    }

    fun updatePendingChatMessages(userId: Int, newId: Int) = viewModelScope.launch {
        mainRepository.updatePendingChatMessages(userId, newId)
    }

    /**
     * Filled by getMinChatEntryId with the repository's smallest chat entry id.
     */
    var minChatId = MutableLiveData<Int>()
    fun getMinChatEntryId() =
        viewModelScope.launch {
            minChatId.postValue(mainRepository.getMinChatEntryId())
        }

    fun clearSplashAppEvent(appEventName: String) = viewModelScope.launch {
        mainRepository.clearSplashAppEvent(appEventName)
    }

    var groupChatId = MutableLiveData<MChatEntry?>()
    fun getGroupChatIdChatEntry(cId: String) =
        viewModelScope.launch {
            groupChatId.postValue(mainRepository.getGroupChatIdChatEntry(cId))
        }

    val mobileChatMember = MutableLiveData<MChatMember?>()
    fun mobileMemberExistanceCheck(mobile: String) =
        viewModelScope.launch {
            mobileChatMember.postValue(mainRepository.mobileMemberExistanceCheck(mobile))
        }

    fun deletePendingRemovedChats(ids: List<Int>) = viewModelScope.launch {
        mainRepository.deletePendingRemovedChats(ids)
    }

    fun setLockTime(appEvents: AppEvents) = viewModelScope.launch {
        mainRepository.setLockTime(appEvents)
    }

    val authenticationStatus = MutableLiveData<KeyValueData?>()

    fun loadAuthenticationStatus() = viewModelScope.launch {
        // viewModelScope runs on the main dispatcher, so setValue is allowed inside this
        // coroutine.
        authenticationStatus.setValue(mainRepository.getAuthenticationStatus())
    }

    val lastExitTime = MutableLiveData<AppEvents?>()

    fun loadLastExitTime() = viewModelScope.launch {
        lastExitTime.setValue(mainRepository.getLastExitTime())
    }

    val isSecurityActive = MutableLiveData<KeyValueData?>()

    fun loadSecurityActive() = viewModelScope.launch {
        isSecurityActive.setValue(mainRepository.isSecurityActive())
    }

    fun filterSearch(search: String) = viewModelScope.launch {
        // Replaces appSearchRes with the repository's matches for the search text.
        appSearchRes.setValue(mainRepository.filterSearch(search))
    }

    val changedBaseUrl = MutableLiveData<KeyValueData?>()

    /**
     * Returns the repository's LiveData directly. The changedBaseUrl field above is a separate
     * holder.
     */
    fun changedBaseUrlFromRepository(): LiveData<KeyValueData?> {
        return mainRepository.getChangedBaseUrl()
    }


    /**
     * mode defaults to "add" and is passed to the shop repository unchanged.
     */
    fun addProductsToCart(productId:Int , mode : String = "add") = viewModelScope.launch {
        mainShopRepository.addProductsToCart(productId, mode)
    }

    fun loadAccessGroups() = viewModelScope.launch {
        accessGroups.setValue(mainRepository.getAccessGroups())
    }

    fun exFileSendLogForm(exFileEventData: JsonObject) = viewModelScope.launch {
        sendExFileLogFormRequest(exFileEventData)
    }


    fun handleStreamMessageUpdate(updatedMessage: ChatMessageItem) {
        viewModelScope.launch {
            streamChatRepository.updateMessage(updatedMessage)
        }
    }

    /**
     * Both calls run in one coroutine, so flushOutbox finishes before sendPendingMessages starts.
     */
    fun syncPendingStreamMessages() {
        viewModelScope.launch {
            streamChatRepository.flushOutbox()
            streamChatRepository.sendPendingMessages()

        }
    }

    fun markAllNotificationsAsReadOnServer() {
        // The local count drops to 0 at once, before the server call. The call's result is neither
        // awaited nor used to restore the count.
        _unreadNotificationCount.postValue(0)
        viewModelScope.launch {
            mainRepository.markAllNotificationsAsRead()
        }
    }

    fun incrementUnreadNotificationCount() {
        viewModelScope.launch {
            // Reads value on the main dispatcher. A postValue still pending from another call is
            // not yet visible in this read.
            val current = _unreadNotificationCount.value ?: 0
            _unreadNotificationCount.value = current + 1
        }
    }

    fun confirmLmsEnrollmentForWallet(presentationId: String) = viewModelScope.launch {
        confirmLmsEnrollmentRequest(presentationId)
    }

    fun notifyLmsEnrollmentSuccess(presentationId: String) {
        // Posts to the same purchaseSuccessEvent that the LMS branch of finalizePendingPurchase
        // uses.
        _purchaseSuccessEvent.postValue(presentationId)
    }

    fun completeFormPaidSubmission(pendingId: Int, successMessage: String? = null) = viewModelScope.launch {
        completeFormPaidSubmissionRequest(pendingId, successMessage)
    }


    /**
     * Internal so other code in the module can post to it. clearFormPaymentCompleteEvent sets it
     * back to null after a message is consumed.
     */
    internal val _formPaymentCompleteEvent = MutableLiveData<String>()
    val formPaymentCompleteEvent: LiveData<String> = _formPaymentCompleteEvent

    fun clearFormPaymentCompleteEvent() {
        _formPaymentCompleteEvent.value = null
    }

    fun finalizePendingPurchase() = viewModelScope.launch {
        // Returns when no pending purchase is stored. The atu value, or an empty string when it is
        // null, is the id used for verification and for later deletion.
        val pending = mainRepository.getPendingPurchase() ?: return@launch

        // 1) تأیید از سرور
        val isVerified = mainRepository.verifyPurchaseStatusFromServer(pending.atu ?: "")
        // When verification fails, the pending record is kept and no event is posted.
        if (!isVerified) {
            Log.e("Purchase_Finalize", "Verification failed for: ${pending.atu}")
            return@launch
        }

        // A null keyData falls through to the tile branch under the key "buyTile".
        val key = pending.keyData ?: "buyTile"

        // 2) ثبت‌نام فرم پولی پس از موفقیت درگاه
        if (key.startsWith("FORM_PENDING_")) {
            val pendingIdStr = key.removePrefix("FORM_PENDING_")
            // Example: "FORM_PENDING_42" gives 42. For "FORM_PENDING_x" it falls back to valueData
            // parsed as an int, and then to 0.
            val pendingId = pendingIdStr.toIntOrNull() ?: (pending.valueData?.toIntOrNull() ?: 0)

            // On failure the pending record stays for the next finalization, and no success is
            // posted. A failed request comes back as an error response rather than a throw.
            try {
                if (!mainRepository.completePaidSubmission(pendingId).isSuccessful) return@launch
            } catch (e: Exception) {
                Log.w("FormPay", "Bank return Completer failed: ${e.message}")
                return@launch
            }

            // The pending record is deleted only after the paid submission has succeeded.
            mainRepository.deletePendingPurchase(pending.atu ?: "")

            // پیام موفقیت را برای فرگمنت ببر
            val ctx = getApplication<Application>().applicationContext
            // A blank stored message becomes null, and then "" is posted. The stored message is
            // cleared right away so it is used only once.
            val successMsg = MSharePk.getString(ctx, "pendingFormPaymentSuccessMsg", "")
                .takeIf { !it.isNullOrBlank() }

            MSharePk.putString(ctx, "pendingFormPaymentSuccessMsg", "")
            _formPaymentCompleteEvent.postValue(successMsg ?: "")

            Log.d("FormPay", "Form pending finalized: $pendingId")
            return@launch
        }

        // 3) مسیر LMS
        if (key.startsWith("LMS_COURSE_")) {
            // Example: "LMS_COURSE_17" gives fileId "17". replace removes every occurrence of the
            // text, not only the prefix.
            val fileId = key.replace("LMS_COURSE_", "")
            val confirmResponse = mainRepository.confirmLmsEnrollment(fileId)
            // When confirmation fails, the pending record stays and nothing is posted.
            if (confirmResponse.isSuccessful) {
                mainRepository.savePurchaseReceipt(key, fileId)
                _purchaseSuccessEvent.postValue(fileId)

                // پاک کردن رکورد موقت
                mainRepository.deletePendingPurchase(pending.atu ?: "")
                Log.d("LMS_Finalize", "LMS Enrollment confirmed for: $fileId")
            }
            return@launch
        }

        // 4) مسیر خرید تایل/فایل
        val tileId = pending.valueData?.toIntOrNull() ?: 0
        val tileFromDb = mainRepository.getTileById(tileId) ?: return@launch

        val tileModel = TileAdapterModel().apply {
            serverId = tileFromDb.serverId
            title = tileFromDb.title
            price = tileFromDb.price
            event = tileFromDb.event
            eventData = tileFromDb.eventData
            tags = tileFromDb.tags
        }

        // The pending record is marked successful, not deleted. The receipt is stored under the
        // key with the tile's server id, and then the tile's event runs through EventClickClass as
        // if it had been clicked.
        mainRepository.updatePendingPurchaseToSuccess(pending.atu ?: "")
        mainRepository.savePurchaseReceipt(key, tileModel.serverId.toString())
        EventClickClass.create(tileModel, this@MainViewModel)
    }

    fun insertPendingPurchase(buyTileModel: BuyTileModel) {
        viewModelScope.launch {
            mainRepository.insertPendingPurchase(buyTileModel)
        }
    }

    fun markMessageAsRead(messageId: Int) {
        viewModelScope.launch {
            try {
                mainRepository.markMessageAsRead(messageId)
            } catch (e: Exception) {
                Log.e("MarkAsRead_Debug", "MainViewModel: API call EXCEPTION.", e)
            }
        }
    }

    suspend fun verifyPurchase(tileId: String): AppOnAPI.TilePurchaseStatusResponse? {
        // Suspends and returns the server's status directly; there is no LiveData result.
        return mainRepository.checkPurchaseFromServer(tileId)
    }

    fun deductWallet(tileId: String) {
        // Runs on the IO dispatcher. Exceptions are only printed, and no result is posted.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                mainRepository.deductWallet(tileId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Receives the LMS file id or presentation id of a completed enrollment.
     */
    internal val _purchaseSuccessEvent = MutableLiveData<String>()
    val purchaseSuccessEvent: LiveData<String> = _purchaseSuccessEvent

    /**
     * Read by loadBookmarkState and loadServerBookmark. It must be a numeric string for their
     * bookmark lookup to run.
     */
    var pageId = "0"
    var onBackPressToggle = MutableLiveData(false)
    var showUpdateDialog = true

    val shopTagFragment = listOf(
        "ShopCategoryFragment",
        "ShopSubCategoryFragment",
        "ShopProductsFragment",
        "ShopProductDetailsFragment",
        "ShopCartFragment"
    )
    /**
     * The repository's Flow turned into LiveData, collected while the LiveData has active
     * observers.
     */
    var getCartSize = mainShopRepository.getCartSize.asLiveData()
}
