/*
 * Gives view models one access point to the local database, HTTP APIs and the chat and socket
 * services. Local reads and writes go through the DAOs on the inherited db. Network calls go
 * either through the global RetrofitInstance.api or the injected appOnAPI, while chat creation and
 * leaving go through ChatPlatformClient and some actions are pushed over the SignalR socket. Chat
 * sync first turns pending or deleted local chat entries into platform calls, then wraps the
 * outcome in Response.success with result "1" so callers read the body rather than the HTTP
 * status. Purchases move from a PENDING BuyTileModel row to SUCCESS, or the row is deleted, while
 * server checks can also store a receipt in key-value data.
 */
package ir.selvilin.irana.mvvm.data.repository.main

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import android.util.Log
import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.BookmarkTiles
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.models.db.events.AppEvents
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult
import ir.selvilin.irana.mvvm.data.models.local.discusscomment.GroupChatIDs
import ir.selvilin.irana.mvvm.data.models.local.enums.ApiMethod
import ir.selvilin.irana.mvvm.data.models.local.masterchat.GroupChatEventData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.ChatCreationResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.ChatDeletionResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.ChatListCreationResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.ChatListData
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.DeliveryChatMessageResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.GroupChatCreationResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.SaveFormDataResponse
import ir.selvilin.irana.mvvm.data.models.requests.chat.SendChatMessage
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.mvvm.data.repository.chat.ChatPlatformClient
import ir.selvilin.irana.mvvm.other.enums.BuyTileStatus
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationItem
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Both dependencies are injected, and db is handed to BaseRepository, which exposes it to every
 * method here. Methods that call RetrofitInstance.api skip the injected appOnAPI, so swapping
 * appOnAPI does not change what those methods call.
 */
class MainRepository @Inject constructor(db: AppDatabase, val appOnAPI: AppOnAPI) : BaseRepository(db) {

     /**
      * The getter calls the DAO on every access instead of caching, so observers should keep the
      * LiveData they got rather than read the property again.
      */
     val profileData: LiveData<Profile>
          get() = db.profileDao.getLiveProfileData()

     val liveDrawerData: LiveData<List<Drawer>>
          get() = db.appDao.getLiveDrawersData()


     /**
      * Both values are sent as text/plain request bodies, the form the getDeviceId endpoint takes
      * as parameters.
      */
     suspend fun getDeviceId(appId: String, mobile: String) : Response<BaseResponses> {
          val appId2 = RequestBody.create("text/plain".toMediaTypeOrNull(), appId)
          val mobile2 = RequestBody.create("text/plain".toMediaTypeOrNull(), mobile)

          return RetrofitInstance.api.getDeviceId(appId2, mobile2)
     }

     fun getTileInfo(serverId: Int) = db.fullTilesDao.getTileInfo(serverId)

     /**
      * Like profileData, this property re-queries the DAO each time it is read.
      */
     val allUnreadMessageCount: LiveData<Int>
          get() = db.mChatDao.getAllUnreadChatMessage()

     suspend fun insertChatMessages(chatMessages: List<MChatMessage>, appUserId: Int) {
          db.mChatDao.insertListChatMessages(chatMessages, appUserId)
     }

     /**
      * liked is the state before the tap, so the stored flag becomes its inverse and the count
      * moves the other way, clamped at zero. For example, liked=true with likeCount 0 gives -1,
      * which is stored as 0. The local row is updated before the network call, so if that call
      * throws, the local change stays in place.
      */
     suspend fun setLike(id: Int, liked: Boolean) {
          val tile = db.fullTilesDao.getTile(id)

          val iL = !liked
          tile.apply {
               this.liked = iL
               if (liked) {
                    this.likeCount -= 1
               } else {
                    this.likeCount += 1
               }
               if (likeCount < 0)
                    likeCount = 0
          }

          db.fullTilesDao.updateTileInfo(tile)

          // The server receives the previous state in bIsLiked, not the new flag written to the
          // tile.
          val serverId2 = RequestBody.create("text/plain".toMediaTypeOrNull(), id.toString())
          val bIsLiked = RequestBody.create("text/plain".toMediaTypeOrNull(), liked.toString())

          RetrofitInstance.api.setLike(serverId2, bIsLiked)
     }

     /**
      * The socket call goes out first, and then the stored row is toggled on the IO dispatcher.
      * Nothing changes locally when no row exists for the link. A stored row must have non-null
      * isLiked, likeCount, commentCount and viewedCount, or the !! operators throw.
      */
     suspend fun setExLike(link: String) {
          SignalRWebSocket.instance(MApp.applicationContext()).invokeMethod(SignalMethods.SET_EX_FILE_LIKE.value, link)

          withContext(Dispatchers.IO) {
               val exInfo = db.exFileInfoDao.getExFileInfoByLink(link)

               if (exInfo != null) {
                    var likeCount = exInfo.likeCount
                    val isLiked = exInfo.isLiked!!

                    // A liked row with 3 likes becomes 2 and unliked. An unliked row with 3
                    // becomes 4 and liked.
                    likeCount = if (isLiked) {
                         exInfo.likeCount!! - 1
                    } else {
                         exInfo.likeCount!! + 1
                    }
                    likeCount = if (likeCount < 0)
                         0
                    else
                         likeCount

                    db.exFileInfoDao.updateExFileInfoByLink(exInfo.commentCount!!, exInfo.viewedCount!!, likeCount, !isLiked, link)
               }
          }
     }

     /**
      * The choice is an exact string compare with ApiMethod.POST.value, so any other value,
      * including a different case, is sent as GET.
      */
     suspend fun sendRequest(
          apiAddress: String,
          method: String,
          mapData: Map<String, String>
     ): Response<JsonObject> {

          return if (method == ApiMethod.POST.value) {
               RetrofitInstance.api.sendDynamicPostApi(apiAddress, mapData)
          } else {
               RetrofitInstance.api.sendDynamicGetApi(apiAddress, mapData)
          }
     }

     suspend fun createMobileChat(mobile: String): Response<ChatCreationResponse> {
          val mobileCreate = RequestBody.create("text/plain".toMediaTypeOrNull(), mobile)
          return RetrofitInstance.api.createMobileChat(mobileCreate)
     }

     suspend fun insertToApiResult(apiResult: DynamicApiResult) {
          db.templateBuilderDao.insertResult(apiResult)
     }

     suspend fun checkApiResult(apiAddress: String) =
          db.templateBuilderDao.getTemplateResultById(apiAddress)


     suspend fun getGroupChatId(groupChatId: String) : GroupChatIDs? {
          return db.mChatDao.getGroupChatId(groupChatId)
     }

     suspend fun insertGroupChatId(groupChatIds: GroupChatIDs) {
          db.mChatDao.insertGroupChatId(groupChatIds)
     }

     /**
      * Turns the platform's group id into a Retrofit-style result. A null or non-positive id gives
      * chat id 0 with result "-1". Both branches are Response.success, so failure shows only in
      * result.
      */
     suspend fun createGroupChat(eventData: GroupChatEventData): Response<ChatCreationResponse> {
          val serverResponse = ChatPlatformClient.createGroup(eventData)
          return if (serverResponse != null && serverResponse > 0) {
               val response = ChatCreationResponse(serverResponse)
               response.result = "1"
               Response.success(response)

          } else {
               val response = ChatCreationResponse(0)
               response.result = "-1"
               Response.success(response)
          }
     }

     // group chat creation with GroupChatCreationResponse
     suspend fun createMGroupChat(eventData: GroupChatEventData): Response<GroupChatCreationResponse> {
          // Same mapping as createGroupChat, but it builds a GroupChatCreationResponse.
          val serverResponse = ChatPlatformClient.createGroup(eventData)
          return if (serverResponse != null && serverResponse > 0) {
               val response = GroupChatCreationResponse(serverResponse)
               response.result = "1"
               Response.success(response)
          } else {
               val response = GroupChatCreationResponse(0)
               response.result = "-1"
               Response.success(response)
          }
     }

     suspend fun getLocalMessages(): List<MChatMessage> {
          return db.mChatDao.getLocalMessages()
     }

     /**
      * The messages are sent over the socket with no result or acknowledgement returned here, so
      * delivery is handled elsewhere, for example by updateDeliveryMessages.
      */
     fun sendMessage(sendChatMessage: List<SendChatMessage>) {
          SignalRWebSocket.instance(MApp.applicationContext())
               .invokeMethod("SendChatMessage", sendChatMessage)
     }

     suspend fun findTileById(serverId: Int) = db.fullTilesDao.getTile(serverId)

     /** The stored bookmark of a tile, or null when it is not bookmarked. */
     suspend fun getBookmarkTile(serverId: Int): BookmarkTiles? = db.fullTilesDao.getBookmarkTile(serverId)

     suspend fun getSetting() = db.appDao.getSettings()

     suspend fun updateDeliveryMessages(deliveryChatMessageResponse: List<DeliveryChatMessageResponse>) {
          db.mChatDao.updateDeliveryMessages(deliveryChatMessageResponse)
     }

     suspend fun insertChatEntry(mChatEntry: MChatEntry) {
          db.mChatDao.insertChatEntry(mChatEntry)
     }

     suspend fun getChatUserId(id: Int) = db.mChatDao.getChatUserId(id)

     suspend fun getMemberId(id: String) = db.mChatDao.getMemberById(id)

     suspend fun insertMChatMember(mChatMember: MChatMember) {
          db.mChatDao.insertMChatMemberTr(mChatMember)
     }


    /**
     * Each pending entry is handled in turn. Its chat user is looked up by the entry id, and
     * entries with no user or with a chat type other than the two below are skipped. Only chat ids
     * above zero are collected. The response always carries result "1", even when the list is
     * empty.
     */
    suspend fun sendPendingChatEntries(): Response<ChatListCreationResponse> {
        val result: ArrayList<ChatListData> = arrayListOf()
        db.mChatDao.getAllPendingChatEntries().toMutableList().map { it ->
            when (it.chatType) {
                ForumType.PRIVATE.value -> {
                    // Inside this let, it is the chat user returned by the DAO, not the pending
                    // entry, so it.id is that user's id.
                    db.mChatDao.getChatUserId(it.id)?.let {
                        ChatPlatformClient.createDirect(it.id)?.let { chatId ->
                            if (chatId > 0) {
                                result.add(
                                    ChatListData(appuserId = it.id, chatId = chatId)
                                )
                            }
                        }

                    }
                }
                ForumType.PRIVATE_MOBILE.value -> {
                    // this chat is created with mobile number
                    db.mChatDao.getChatUserId(it.id)?.let {
                        "09${it.id}".let { mobile ->
                            ChatPlatformClient.createDirect(mobile = mobile)?.let { chatId ->
                                if (chatId > 0) {
                                    result.add(
                                        ChatListData(mobile = mobile, chatId = chatId)
                                    )
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        }

        return ChatListCreationResponse(result).apply {
            this.result = "1"
        }.run { Response.success(this) }
    }

    /**
     * Entries with positive ids exist on the server and are left through deleteChatEntry. Per the
     * note below, ids of zero or less exist only locally, so they are just removed from the
     * database. The local removal runs first, so it happens even if a later leave call throws.
     */
    suspend fun sendDeletedChatEntries(): Response<ChatDeletionResponse> {
        val deletedEntries = db.mChatDao.getAllDeletedChatEntries().toMutableList()

        val successIds = mutableListOf<Int>()
        val failIds = mutableListOf<Int>()

        deletedEntries.map {
            if (it.id > 0) {
                successIds.add(it.id)
            } else {
                // the id of mChatEntry which is not on the server
                failIds.add(it.id)
            }
        }


        deletePendingRemovedChats(failIds)
        return deleteChatEntry(successIds)
    }


     suspend fun getAllPendingChatEntries() = db.mChatDao.getAllPendingChatEntries()

     suspend fun updateChatEntryRow(userId: Int, newId: Int) = db.mChatDao.updateChatEntryRow(userId, newId)

     suspend fun updatePendingChatMessages(userId: Int, newId: Int) {
          db.mChatDao.updatePendingChatMessages(userId, newId)
     }

     suspend fun getMinChatEntryId() = db.mChatDao.getSmallestChatEntryId()

     suspend fun getGroupChatIdChatEntry(cId: String) = db.mChatDao.getGroupChatIdChatEntry(cId)

     suspend fun mobileMemberExistanceCheck(mobile: String) = db.mChatDao.mobileMemberExistanceCheck(mobile)

     suspend fun clearSplashAppEvent(eventName: String) = db.appEventsDao.clearAppEventTable(eventName)

     suspend fun deletePendingRemovedChats (ids: List<Int>) = db.mChatDao.deletePendingRemoveChat(ids)

     /**
      * Leave calls run one after another. Only the ids whose leave returned true are reported,
      * while the result stays "1" whatever the outcome.
      */
     suspend fun deleteChatEntry(ids: List<Int>): Response<ChatDeletionResponse> {
          val successIds = mutableListOf<Int>()

          ids.forEach { id ->
               val left = ChatPlatformClient.leave(id)
               if (left) {
                    successIds.add(id)
               }
          }

          return ChatDeletionResponse(successIds)
               .apply {
                    this.result = "1"
               }.run {
                    Response.success(this)
               }
     }


     // Todo : we could implement the advanced filter and sorting and search here in the data layer.
     suspend fun filterSearch(search: String) = db.fullTilesDao.filter("%$search%")



     suspend fun setLockTime(appEvents: AppEvents) = db.appEventsDao.insertEventTr(appEvents)

     /**
      * getAuthenticationStatus and isSecurityActive read the same key, and getLastExitTime reads
      * the app event stored under that same name.
      */
     suspend fun getAuthenticationStatus() = db.keyValueDataDao.getKeyValueData("authenticate_setting")

     suspend fun getLastExitTime() = db.appEventsDao.getAppEvent("authenticate_setting")

     suspend fun isSecurityActive() = db.keyValueDataDao.getKeyValueData("authenticate_setting")

     /**
      * This is not a suspend function because it returns LiveData, which the DAO updates when the
      * CHANGE_BASE_URL value changes.
      */
     fun getChangedBaseUrl() = db.keyValueDataDao.getLiveKeyValueData("CHANGE_BASE_URL")

     suspend fun getAccessGroups() = db.accessGroupsDao.getAccessGroups()

     suspend fun sendLogForm(formId: Int, formMapData: Map<String, String>) {
          appOnAPI.saveFormData(
               formId,
               formMapData
          )
     }


    /**
     * Filters buy rows by the PENDING status value. Returns null when there is none.
     */
    suspend fun getPendingPurchase(): BuyTileModel? {
        return db.buyTileDao.getPendingPurchase(BuyTileStatus.PENDING.value)
    }

    /**
     * Changes the status of the existing row matched by atu. Compare the overload below, which
     * inserts a new row instead.
     */
    suspend fun updatePendingPurchaseToSuccess(atu: String) {
        db.buyTileDao.updateBuyTile(atu, BuyTileStatus.SUCCESS.value)
    }

    suspend fun confirmLmsEnrollment(presentationId: String): Response<JsonObject> {
        val json = JsonObject().apply {
            addProperty("presentationId", presentationId)
        }
        return appOnAPI.confirmLmsEnrollment(json)
    }

    suspend fun completePaidSubmission(
        pendingId: Int,
        invoiceId: Int = 0
    ): Response<SaveFormDataResponse> {
        return appOnAPI.completePaidSubmission(pendingId, invoiceId)
    }

    /**
     * Reads and deletes on the IO dispatcher. When no row matches atu, nothing is deleted.
     */
    suspend fun deletePendingPurchase(atu: String) = withContext(Dispatchers.IO) {
        val model = db.buyTileDao.getBuyTile(atu)
        model?.let {
            db.buyTileDao.delete(it)
        }
    }

    /**
     * The response is discarded, and exceptions reach the caller.
     */
    suspend fun deductWallet(tileId: String) {
        appOnAPI.deductFromWallet(tileId)
    }

    /**
     * Asks the server whether the tile has been purchased.
     * Returns null when the request fails or throws.
     */
    suspend fun checkPurchaseFromServer(tileId: String): AppOnAPI.TilePurchaseStatusResponse? {
        return try {
            val response = appOnAPI.checkTilePurchaseStatus(tileId)
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // a confirmed purchase is stored locally
                if (body.isPurchased) {
                    // savePurchaseReceipt runs inside the try, so a database failure here also
                    // makes the whole call return null.
                    savePurchaseReceipt("buyTile", tileId)
                }
                body
            } else null
        } catch (e: Exception) {
            null
        }
    }

    suspend fun updatePendingPurchaseToSuccess(purchasedTile: TileAdapterModel, atu: String) {
        // SUCCESS record for the verified tile, tagged "buyTile" when the tile has no tags
        val tags = if (!purchasedTile.tags.isNullOrEmpty()) purchasedTile.tags!! else "buyTile"
        // A new row is written with the SUCCESS status, id 0, the tile's serverId as text and atu.
        // Any PENDING row for the same atu is left as it is.
        val model = BuyTileModel(
            0,
            tags,
            purchasedTile.serverId.toString(),
            BuyTileStatus.SUCCESS.value,
            atu
        )
        db.buyTileDao.insertData(model)
    }

    suspend fun savePurchaseReceipt(key: String, value: String) {
        Log.d("LmsDebug", "save key: $key save value: $value") // todo : remove this line after lms is completed
        // The pair is upserted into key-value storage, the same storage read by
        // getAuthenticationStatus.
        val data = KeyValueData(keyData = key, valueData = value)
        db.keyValueDataDao.upsertKeyValueData(data)
    }

    suspend fun insertPendingPurchase(buyTileModel: BuyTileModel) {
        db.buyTileDao.insertData(buyTileModel)
    }

    //TODO refactoring remap rial to this function
    suspend fun verifyPurchaseStatusFromServer(authority : String): Boolean {
        return try {
            // An empty authority returns false without a network call.
            if (authority.isEmpty()) return false

            val response = appOnAPI.verifyPaymentStatus(authority)

            if (response.isSuccessful && response.body() != null) {
                // If the body has no isSuccess member, Gson's get returns null and asBoolean
                // throws. The catch below turns that into false.
                response.body()!!.get("isSuccess").asBoolean
            } else {
                false
            }

        } catch (e: Exception) {
            false
        }
    }

     /**
      * Unlike the notification methods, this one does not catch failures, so network exceptions
      * reach the caller.
      */
     suspend fun markMessageAsRead(messageId: Int): Response<JsonObject> {
         val request = AppOnAPI.MarkAsReadRequest(messageId)
         return appOnAPI.markMessageAsRead(request)
     }

     // ==================== Notification Methods ====================

     /**
      * لیست اعلان‌ها
      */
     suspend fun getNotificationList(
         page: Int,
         pageSize: Int = 20
     ): Resource<List<NotificationItem>> {
         // pageSize defaults to 20. A successful response with an empty body still becomes Success
         // with null data. HTTP errors map to SERVER_ERROR with the status code in the message,
         // and thrown exceptions map to NETWORK_ERROR.
         return try {
             val request = AppOnAPI.NotificationRequest(page, pageSize)
             val response = appOnAPI.getNotificationList(request)
             if (response.isSuccessful) {
                 Resource.Success(response.body())
             } else {
                 Resource.Error("خطا در دریافت لیست: ${response.code()}",null, ErrorType.SERVER_ERROR)

             }
         } catch (ex: Exception) {
             Resource.Error("خطای شبکه: ${ex.message}",null, ErrorType.NETWORK_ERROR)
         }
     }

     /**
      * دریافت تعداد اعلان‌های خوانده نشده
      */
     suspend fun getUnreadNotificationCount(): Resource<AppOnAPI.UnreadCountResponse> {
         // An empty JSON object is sent as the body. Success also needs a non-null body, otherwise
         // this returns the SERVER_ERROR branch with the status code.
         return try {
             val emptyBody = JsonObject()
             val response = appOnAPI.getUnreadNotificationCount(emptyBody)
             if (response.isSuccessful && response.body() != null) {

                 Resource.Success(response.body()!!)
             } else {
                 Resource.Error("خطا در دریافت شمارنده: ${response.code()}", null, ErrorType.SERVER_ERROR)

             }
         } catch (ex: Exception) {

             Resource.Error("خطای شبکه: ${ex.message}", null, ErrorType.NETWORK_ERROR)

         }
     }

     /**
      * علامت‌گذاری تمام اعلان‌ها به عنوان خوانده شده
      */
     suspend fun markAllNotificationsAsRead(): Boolean {
         // Only the HTTP status is used, and the body is ignored. Any exception yields false.
         return try {
             val emptyBody = JsonObject()
             val response = appOnAPI.markAllAsRead(emptyBody)
             response.isSuccessful
         } catch (ex: Exception) {
             false
         }
     }

}
