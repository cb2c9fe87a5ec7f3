/*
 * Declares the app's Retrofit HTTP contract: each suspend method maps one server endpoint to a
 * request shape (multipart parts, URL-encoded fields, a JSON body, path and query values) and to a
 * response type. Callers get an implementation from a Retrofit instance and call these methods
 * from coroutines. Most methods return Response<T>, so an error status arrives as a Response whose
 * isSuccessful is false rather than as an exception. The data classes nested at the end set the
 * JSON keys for the social, meeting, LMS, commerce and notification calls. Methods that take @Url
 * send to whatever address the caller passes instead of a fixed path.
 */
package ir.selvilin.irana.mvvm.data.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.model.eventDataModels.Post
import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.local.receipt.RequestInvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.shop.Factors
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatAckDeliveryRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationByKeyDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationDetailDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationListResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatConversationSettingPayload
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatCreateDirectRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatCreateDirectResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatCreateGroupRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatCreateGroupResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatDeliveryUpdateDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatJoinConversationResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMemberDto
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMemberSearchRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMemberSearchResponse
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMessageSyncRequest
import ir.selvilin.irana.mvvm.data.models.remote.chat.ChatMessageSyncResponse
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanListResponse
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanMineResponse
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementAddCommentResponse
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementCommentCreateRequest
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementCommentsData
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementEnvelope
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementLikeToggleRequest
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementLikeToggleResult
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementResolveRequest
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementResolveResult
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementStateData
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementViewRequest
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementViewResult
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamApiMessageResponse
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptAnswersSaveRequest
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptDto
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptResultDto
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptStartRequest
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardDeckBundleDto
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardDueResponse
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardProgressSyncRequest
import ir.selvilin.irana.mvvm.data.models.remote.flashcard.FlashcardProgressSyncResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.models.remote.response.base.GeneralBaseResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.buytile.CheckDiscountRes
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.ChatCreationResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.chat.ChatDeletionResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.ChunkAckResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.ChunkCompleteRequest
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.ChunkInitRequest
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.ChunkInitResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.fileupload.FileUploadResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.FormDataResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordGetResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordsListResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.SaveFormDataResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.searchselect.SearchSelectResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.address.ShopAddressProvince
import ir.selvilin.irana.mvvm.data.models.remote.response.webrtc.CallRequestResponse
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreAddressDto
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreAddressUpsertRequest
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreApiResponse
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCartPutBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCartView
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCategoryItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCheckoutBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCheckoutResponse
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderDetail
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderListItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductDetail
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductListData
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreReturnRequestBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreReviewSaveBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreShipQuote
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketCloseRequest
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketCreateRequest
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketDetailResponse
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketListQuery
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketListResponse
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketRecipientsResponse
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketReplyRequest
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.OccasionDto
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.UserCalendarListResponse
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.UserCalendarMutationResponse
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.UserCalendarRangeRequest
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.UserCalendarSaveRequest
import ir.selvilin.irana.mvvm.data.models.remote.usercalendar.UserCalendarSimpleResponse
import ir.selvilin.irana.mvvm.data.models.requests.buytile.CheckDiscountRequest
import ir.selvilin.irana.mvvm.ui.fragment.TemplateSearchCategoryResponse
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstituteInstructorsResponse
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseDetailsResponse
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseResponse
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.InstructorProfileResponse
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContentResponse
import ir.selvilin.irana.mvvm.ui.fragment.login.GlobalDataResponse
import ir.selvilin.irana.mvvm.ui.fragment.login.GlobalSyncBaseResponse
import ir.selvilin.irana.mvvm.ui.fragment.login.LoginCodeResponse
import ir.selvilin.irana.mvvm.ui.fragment.login.LoginResponse
import ir.selvilin.irana.mvvm.ui.fragment.login.SyncBaseResponse
import ir.selvilin.irana.mvvm.ui.fragment.notification.NotificationItem
import ir.selvilin.irana.mvvm.ui.fragment.shop.factors.FactorDetailsResponse
import ir.selvilin.irana.mvvm.ui.fragment.social.story.StoryAvatar
import ir.selvilin.irana.mvvm.ui.fragment.survey.VoteResponse
import ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents.PwaTileDetailsDto
import ir.selvilin.irana.v2.data.model.db.comment.Comment
import ir.selvilin.irana.v2.data.model.remote.response.base.BaseResponse
import ir.selvilin.irana.v2.data.model.remote.response.comment.CommentsResponse
import ir.selvilin.irana.v2.data.model.remote.response.comment.MediaFileResponse

import java.io.Serializable
import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * No method has a body; Retrofit's proxy builds each request from the annotations alone. The
 * string inside an annotation, not the Kotlin parameter name, is what the server receives:
 * getDeviceId, for example, sends fieldId as the part appId and keyword as the part mobile.
 * Renaming a Kotlin parameter is harmless, but editing an annotation string changes the wire
 * format.
 */
interface AppOnAPI {

    @Multipart
    @POST("api/Login")
    suspend fun confirmLogin(
        @Part("vCode") verifyCode: RequestBody,
        @Part("fname") firstName: RequestBody,
        @Part("lname") lastName: RequestBody,
        @PartMap additionalFormData: Map<String, @JvmSuppressWildcards RequestBody>
    ): Response<LoginCodeResponse>

    /**
     * Second overload of the same POST, adding a birthDate part. Kotlin chooses between the two
     * overloads by the arguments at the call site. Both hit api/Login, and only this one can carry
     * birthDate.
     */
    @Multipart
    @POST("api/Login")
    suspend fun confirmLogin(
        @Part("vCode") verifyCode: RequestBody,
        @Part("fname") firstName: RequestBody,
        @Part("lname") lastName: RequestBody,
        @Part("birthDate") birthDate: RequestBody,
        @PartMap additionalFormData: Map<String, @JvmSuppressWildcards RequestBody>
    ): Response<LoginCodeResponse>

    /**
     * GET on the same api/Login path that confirmLogin POSTs to; only the HTTP method separates
     * the two calls. It takes no parameters.
     */
    @GET("api/Login")
    suspend fun login(): Response<LoginResponse>

    @POST("api/Logout")
    suspend fun logout(): Response<BaseResponses>

    /**
     * As with the other Response-returning calls, an error status such as 401 comes back as a
     * Response to inspect and does not throw.
     */
    @GET("api/Session/Validate")
    suspend fun validateSession(): Response<BaseResponses>

    @GET("api/GmailLogin")
    suspend fun gmailLogin(): Response<LoginResponse>

    /**
     * URL-encoded registration that includes birthDate. idToken and googleClientId default to
     * empty strings. Retrofit drops a field only when its value is null, so omitting these
     * arguments still sends idToken= and googleClientId= with empty values.
     */
    @FormUrlEncoded
    @POST("api/GmailLogin")
    suspend fun gmailLoginRegister(
        @Field("fname") firstName: String,
        @Field("lname") lastName: String,
        @Field("birthDate") birthDate: String,
        @Field("idToken") idToken: String = "",
        @Field("googleClientId") googleClientId: String = ""
    ): Response<LoginCodeResponse>

    /**
     * Overload without birthDate. For a call with three positional strings, Kotlin prefers the
     * candidate that leaves fewer defaults unused, so gmailLoginRegister(a, b, c) binds here with
     * c as idToken. Pass birthDate by name to reach the other overload.
     */
    @FormUrlEncoded
    @POST("api/GmailLogin")
    suspend fun gmailLoginRegister(
        @Field("fname") firstName: String,
        @Field("lname") lastName: String,
        @Field("idToken") idToken: String = "",
        @Field("googleClientId") googleClientId: String = ""
    ): Response<LoginCodeResponse>

    @Multipart
    @POST("api/GetDevice")
    suspend fun getDeviceId(
        @Part("appId") fieldId: RequestBody,
        @Part("mobile") keyword: RequestBody
    ): Response<BaseResponses>

    /**
     * Sends six multipart text parts that describe the client. The part names are case-sensitive
     * and capitalised exactly as written (DbVersion, AccessId and so on). Each RequestBody carries
     * its own content type into its part.
     */
    @Multipart
    @POST("api/sync")
    suspend fun getSyncData(
        @Part("DbVersion") dbVersion: RequestBody,
        @Part("AppVersion") appVersion: RequestBody,
        @Part("AndroidVersion") androidVersion: RequestBody,
        @Part("DeviceModel") deviceModel: RequestBody,
        @Part("DeviceId") deviceID: RequestBody,
        @Part("AccessId") accessId: RequestBody
    ): Response<SyncBaseResponse>

    /**
     * Each map entry becomes one form field, percent-encoded by Retrofit. The three notification
     * calls and installed below share this exact request shape and differ only in path.
     */
    @FormUrlEncoded
    @POST("api/ClickNotification")
    suspend fun clickNotification(@FieldMap filedMap: Map<String, String>): Response<BaseResponses>

    /**
     * Same form-map shape as clickNotification. The map decides every field sent; no field is
     * fixed here.
     */
    @FormUrlEncoded
    @POST("api/installed")
    suspend fun installed(@FieldMap filedMap: Map<String, String>): Response<BaseResponses>

    @FormUrlEncoded
    @POST("api/ReceiveNotification")
    suspend fun receiveNotification(@FieldMap filedMap: Map<String, String>): Response<BaseResponses>

    @FormUrlEncoded
    @POST("api/IgnoreNotification")
    suspend fun ignoreNotification(@FieldMap filedMap: Map<String, String>): Response<BaseResponses>

    /**
     * formId is sent as the field id, ahead of the map's fields. If the map also holds an id key,
     * the form body carries two id values, so keep id out of the map.
     */
    @FormUrlEncoded
    @POST("api/SaveFormData")
    suspend fun saveFormData(
        @Field("id") formId: kotlin.Int,
        @FieldMap filedMap: Map<String, String>
    ): Response<SaveFormDataResponse>

    /**
     * Posts to the same path as saveFormData but adds a groupId field. It parses the reply as
     * FormDataResponse instead of SaveFormDataResponse, so the two calls cannot share response
     * handling.
     */
    @FormUrlEncoded
    @POST("api/SaveFormData")
    suspend fun updateFormData(
        @Field("id") formId: kotlin.Int,
        @Field("groupId") groupId: kotlin.Int,
        @FieldMap filedMap: Map<String, String>
    ): Response<FormDataResponse>

    /**
     * The defaults are non-null Ints, so the query string always carries status, page and
     * pageSize. A call giving only formId = 7 requests formId=7&status=-1&page=1&pageSize=30.
     */
    @GET("api/MyRecords/List")
    suspend fun myRecordsList(
        @Query("formId") formId: kotlin.Int,
        @Query("status") status: kotlin.Int = -1,
        @Query("page") page: kotlin.Int = 1,
        @Query("pageSize") pageSize: kotlin.Int = 30
    ): Response<MyRecordsListResponse>

    /**
     * formId and groupId together select one record; both are always sent as query parameters.
     */
    @GET("api/MyRecords/Get")
    suspend fun myRecordsGet(
        @Query("formId") formId: kotlin.Int,
        @Query("groupId") groupId: kotlin.Int
    ): Response<MyRecordGetResponse>

    /**
     * Unlike saveFormData, the form key is sent as the field formId rather than id, and the rest
     * comes from the map.
     */
    @FormUrlEncoded
    @POST("api/MyRecords/Save")
    suspend fun myRecordsSave(
        @Field("formId") formId: kotlin.Int,
        @FieldMap filedMap: Map<String, String>
    ): Response<SaveFormDataResponse>

    /**
     * The reply is left as a raw JsonObject, so callers read its fields by name themselves.
     */
    @FormUrlEncoded
    @POST("api/MyRecords/Delete")
    suspend fun myRecordsDelete(
        @Field("formId") formId: kotlin.Int,
        @Field("groupId") groupId: kotlin.Int
    ): Response<JsonObject>

    /**
     * The body is a bare JSON array that parses straight into the list; no envelope object wraps
     * it.
     */
    @GET("api/Calendar/GetOccasions/{appId}")
    suspend fun getCalendarOccasions(@Path("appId") appId: kotlin.Int): Response<List<OccasionDto>>

    @Multipart
    @POST("api/UploadFile")
    suspend fun uploadFormFieldFile(
        @Part("fileTitle") fileTitle: RequestBody,
        @Part("preFileSaveName") prevFileSaveName: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<FileUploadResponse>

    /**
     * attachId travels as the multipart text part id, next to the file part.
     */
    @Multipart
    @POST("api/AttachForm")
    suspend fun uploadFormAttachFile(
        @Part("id") attachId: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<MediaFileResponse>

    /**
     * Same path as uploadFormFieldFile, but it has no preFileSaveName part and returns
     * MediaFileResponse.
     */
    @Multipart
    @POST("api/UploadFile")
    suspend fun uploadFile(
        @Part("fileTitle") fileTitle: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<MediaFileResponse>

    /**
     * Opens a chunked upload with a JSON body. The chunk, complete and abort calls below are all
     * keyed by an uploadId string and this call takes none, so it has to come first.
     */
    @POST("api/UploadFile/init")
    suspend fun uploadChunkInit(@Body body: ChunkInitRequest): Response<ChunkInitResponse>

    /**
     * Each chunk is sent as the raw request body, not as multipart. uploadId and index travel in
     * the query string, so every chunk request names its upload and its position.
     */
    @POST("api/UploadFile/chunk")
    suspend fun uploadChunk(
        @Query("uploadId") uploadId: String,
        @Query("index") index: Int,
        @Body chunk: RequestBody
    ): Response<ChunkAckResponse>

    /**
     * Closes a chunked upload. It returns the same FileUploadResponse type as uploadFormFieldFile,
     * so both upload paths can feed the same downstream handling.
     */
    @POST("api/UploadFile/complete")
    suspend fun uploadChunkComplete(@Body body: ChunkCompleteRequest): Response<FileUploadResponse>

    /**
     * A DELETE whose uploadId is a path segment. Retrofit percent-encodes path values, so an id
     * containing / is sent as %2F and cannot split the path.
     */
    @DELETE("api/UploadFile/abort/{uploadId}")
    suspend fun uploadChunkAbort(@Path("uploadId") uploadId: String): Response<BaseResponses>

    /**
     * The response type is the nested TilePurchaseStatusResponse. tileId is sent as a query string
     * even though other tile calls use form fields.
     */
    @GET("api/ApanTiles/CheckPurchaseStatus")
    suspend fun checkTilePurchaseStatus(
        @Query("tileId") tileId: String
    ): Response<TilePurchaseStatusResponse>

    /**
     * Returns the v2 BaseResponse imported from a different package than the BaseResponses that
     * most older endpoints here use; the two types are not interchangeable.
     */
    @FormUrlEncoded
    @POST("api/ApanTiles/DeductFromWallet")
    suspend fun deductFromWallet(
        @Field("tileId") tileId: String
    ): Response<BaseResponse>

    /**
     * The parts are a String and an Int rather than RequestBody. Retrofit passes such values
     * through the configured request-body converter, so each part's bytes depend on that converter
     * and not on plain toString.
     */
    @Multipart
    @POST("api/CallVote")
    suspend fun setCallRate(
        @Part("comment") comment: String,
        @Part("roomName") roomName: String,
        @Part("voteType") voteType: Int
    ): Response<BaseResponses>

    /**
     * Retrofit writes Boolean fields with toString. When isVoiceCall is omitted, the request still
     * sends isVoiceCall=false.
     */
    @FormUrlEncoded
    @POST("api/CallRequest")
    suspend fun sendCallRequest(
        @Field("receiverId") receiverId: kotlin.Int,
        @Field("isVoiceCall") isVoiceCall: Boolean = false
    ): Response<CallRequestResponse>

    /**
     * isReject and isEndCall are both always sent as true or false, together with the room name
     * that identifies the call.
     */
    @FormUrlEncoded
    @POST("api/CallResponse")
    suspend fun sendCallResponse(
        @Field("isReject") isReject: Boolean,
        @Field("isEndCall") isEndCall: Boolean,
        @Field("roomName") roomName: String
    ): Response<BaseResponses>

    @FormUrlEncoded
    @POST("api/CallDelivery")
    suspend fun sendCallDelivery(@Field("roomName") roomName: String): Response<BaseResponses>

    /**
     * The Kotlin name mobile maps to the part destinationMobile.
     */
    @Multipart
    @POST("api/Invite")
    suspend fun sendInvitationMessage(@Part("destinationMobile") mobile: RequestBody): Response<BaseResponses>

    /**
     * Three multipart text parts. rate is a RequestBody, so the caller chooses its text form.
     */
    @Multipart
    @POST("api/SetRate")
    suspend fun setRate(
        @Part("tileId") tileId: RequestBody,
        @Part("comment") comment: RequestBody,
        @Part("rate") rate: RequestBody
    ): Response<BaseResponses>

    @GET("api/GetProfileAdditional")
    suspend fun getProfileAdditional(): Response<BaseResponses>

    /**
     * id and liked are caller-built RequestBody parts, and the reply stays a raw JsonObject.
     */
    @Multipart
    @POST("api/SetLike")
    suspend fun setLike(
        @Part("id") id: RequestBody,
        @Part("liked") liked: RequestBody
    ): Response<JsonObject>

    @GET("api/GlobalData")
    suspend fun getGlobalData(): Response<GlobalDataResponse>

    /**
     * These commerce calls take no parameters and return their own typed responses.
     */
    @GET("api/CommercePlan")
    suspend fun commercePlanList(): Response<CommercePlanListResponse>

    @GET("api/CommercePlan/Mine")
    suspend fun commercePlanMine(): Response<CommercePlanMineResponse>

    /**
     * The Kotlin parameter id fills the {presentationId} path segment.
     */
    @GET("api/Lms/Course/GetCourseDetails/{presentationId}")
    suspend fun getCourseDetails(
        @Path("presentationId") id: kotlin.Int
    ): Response<CourseDetailsResponse>

    /**
     * This is the only path here that starts with a slash. Retrofit resolves it against the host
     * root instead of appending it to the base URL's path, so it reaches the same place as the
     * other paths only when the base URL has no path of its own.
     */
    @GET("/api/Lms/Course/GetPurchaseInfo/{presentationId}")
    suspend fun getPurchaseInfo(
        @Path("presentationId") presentationId: kotlin.Int
    ): Response<PurchaseInfoResponse>

    /**
     * The JsonObject body is serialized as-is, so the caller decides every key the server
     * receives.
     */
    @POST("api/Lms/Course/ConfirmEnrollment")
    suspend fun confirmLmsEnrollment(
        @Body body: JsonObject
    ): Response<JsonObject>

    /**
     * This call takes presentationId as a String, while the neighbouring course calls take an Int.
     */
    @GET("api/Lms/Course/CheckAccess/{presentationId}")
    suspend fun checkLmsAccess(
        @Path("presentationId") presentationId: String
    ): Response<JsonObject>

    @GET("api/Lms/Lesson/GetLessonContent/{lessonId}")
    suspend fun getLessonContent(
        @Path("lessonId") lessonId: kotlin.Int
    ): Response<LessonContentResponse>

    /**
     * The body is the nested LmsCoursesRequest, whose keys are PascalCase (InstituteId, TagId,
     * CourseId, Keyword).
     */
    @POST("api/Lms/Course/GetCoursesWithStatus")
    suspend fun getLmsCourses(
        @Body request: LmsCoursesRequest
    ): Response<CourseResponse>

    /**
     * Sends the nested vUpdateProgressRequest as JSON with the keys contentId and percentage.
     */
    @POST("api/Lms/Lesson/UpdateProgress")
    suspend fun updateLessonProgress(
        @Body request: vUpdateProgressRequest
    ): Response<BaseResponse>

    @GET("api/Lms/Instructor/GetInstituteInstructors")
    suspend fun getInstituteInstructors(
        @Query("instituteId") instituteId: kotlin.Int?
    ): Response<InstituteInstructorsResponse>

    @GET("api/Lms/Instructor/GetInstructorProfile/{userId}")
    suspend fun getInstructorProfile(@Path("userId") userId: String): Response<InstructorProfileResponse>


    /**
     * The VideoConferenceApi calls return the same vMeetingListResponse and vMeeting types as the
     * api/meeting calls further down, so both sets share parsing.
     */
    @POST("api/VideoConferenceApi/GetMyMeetings")
    suspend fun getMyMeetings(@Body pagination: vPagination): Response<vMeetingListResponse>

    @POST("api/VideoConferenceApi/GetMyInvitations")
    suspend fun getMyInvitations(@Body pagination: vPagination): Response<vMeetingListResponse>

    @GET("api/VideoConferenceApi/GetMeetingById/{id}")
    suspend fun getMeetingById(@Path("id") meetingId: Int): Response<vMeeting>

    /**
     * members is an ArrayList<Int> part. Retrofit hands it to the configured converter to become
     * the part body, while title is a RequestBody the caller builds.
     */
    @Multipart
    @POST("api/CreateChat")
    suspend fun createChat(
        @Part("title") title: RequestBody,
        @Part("members") members: ArrayList<Int>
    ): Response<ChatCreationResponse>

    /**
     * The Kotlin parameter is named title, but it is sent as the part mobile.
     */
    @Multipart
    @POST("api/CreateMobileChat")
    suspend fun createMobileChat(@Part("mobile") title: RequestBody): Response<ChatCreationResponse>

    /**
     * The body is a plain JSON array of ints, not an object.
     */
    @POST("api/RemoveMemberChat")
    suspend fun deleteChatBox(@Body chatList: List<Int>): Response<ChatDeletionResponse>

    /**
     * The chat conversation calls wrap their payloads in PlatformApiResponse, unlike the older
     * CreateChat calls above.
     */
    @POST("api/chat/conversations/direct")
    suspend fun createChatDirect(@Body body: ChatCreateDirectRequest): Response<PlatformApiResponse<ChatCreateDirectResponse>>

    @POST("api/chat/conversations/group")
    suspend fun createChatGroup(@Body body: ChatCreateGroupRequest): Response<PlatformApiResponse<ChatCreateGroupResponse>>

    /**
     * Paged by an opaque cursor rather than a page number. A null cursor is dropped from the query
     * string, so the first call sends only pageSize=50 by default.
     */
    @GET("api/chat/conversations")
    suspend fun listChatConversations(
        @Query("cursor") cursor: String? = null,
        @Query("pageSize") pageSize: Int = 50
    ): Response<PlatformApiResponse<ChatConversationListResponse>>

    @GET("api/chat/conversations/{id}")
    suspend fun getChatConversation(@Path("id") conversationId: Int): Response<PlatformApiResponse<ChatConversationDetailDto>>

    /**
     * The key is a path segment; Retrofit percent-encodes reserved characters in it.
     */
    @GET("api/chat/conversations/by-key/{key}")
    suspend fun getChatConversationByKey(@Path("key") key: String): Response<PlatformApiResponse<ChatConversationByKeyDto>>

    @GET("api/chat/conversations/{id}/members")
    suspend fun getChatConversationMembers(@Path("id") conversationId: Int): Response<PlatformApiResponse<List<ChatMemberDto>>>

    @POST("api/chat/conversations/{id}/join")
    suspend fun joinChatConversation(@Path("id") conversationId: Int): Response<PlatformApiResponse<ChatJoinConversationResponse>>

    /**
     * The wrapped payload is a Boolean rather than a DTO.
     */
    @POST("api/chat/conversations/{id}/leave")
    suspend fun leaveChatConversation(@Path("id") conversationId: Int): Response<PlatformApiResponse<kotlin.Boolean>>

    /**
     * Combines the conversation id from the path with a JSON body describing the sync request.
     */
    @POST("api/chat/conversations/{id}/messages/sync")
    suspend fun syncChatMessages(
        @Path("id") conversationId: Int,
        @Body body: ChatMessageSyncRequest
    ): Response<PlatformApiResponse<ChatMessageSyncResponse>>

    /**
     * Returns a list of delivery updates inside the PlatformApiResponse wrapper.
     */
    @POST("api/chat/conversations/{id}/messages/ack-delivery")
    suspend fun ackChatDelivery(
        @Path("id") conversationId: Int,
        @Body body: ChatAckDeliveryRequest
    ): Response<PlatformApiResponse<List<ChatDeliveryUpdateDto>>>

    /**
     * Sends and gets back the same ChatConversationSettingPayload type, so a caller can compare
     * the echoed setting with what it sent.
     */
    @POST("api/chat/conversations/{id}/settings/auto-download")
    suspend fun setChatAutoDownload(
        @Path("id") conversationId: Int,
        @Body body: ChatConversationSettingPayload
    ): Response<PlatformApiResponse<ChatConversationSettingPayload>>

    /**
     * Uses the same payload type as setChatAutoDownload; only the path chooses which setting
     * changes.
     */
    @POST("api/chat/conversations/{id}/settings/muted")
    suspend fun setChatMuted(
        @Path("id") conversationId: Int,
        @Body body: ChatConversationSettingPayload
    ): Response<PlatformApiResponse<ChatConversationSettingPayload>>

    @POST("api/chat/members/search")
    suspend fun searchChatMembers(@Body body: ChatMemberSearchRequest): Response<PlatformApiResponse<ChatMemberSearchResponse>>

    /**
     * Posts to a caller-supplied URL with no body or parameters. A relative url is resolved
     * against the base URL, and an absolute one replaces it.
     */
    @POST
    suspend fun getRoomData(@Url url: String): Response<BaseResponses>

    /**
     * Four multipart text parts. The Kotlin names fieldId and keyword are sent as formId and
     * query.
     */
    @Multipart
    @POST("api/SearchFormData")
    suspend fun searchSelectData(
        @Part("formId") fieldId: RequestBody,
        @Part("query") keyword: RequestBody,
        @Part("filterElementId") filterElementId: RequestBody,
        @Part("filterValue") filterValue: RequestBody
    ): Response<SearchSelectResponse>

    /**
     * Shares the name searchSelectData with the multipart call above. The overloads differ by
     * argument type (Int here, RequestBody there), so the argument decides which endpoint is hit.
     */
    @GET("api/Province/GetCitiesList")
    suspend fun searchSelectData(@Query("id") fieldId: kotlin.Int): Response<JsonElement>

    @GET("api/Province/GetProvinces")
    suspend fun getProvinces(): Response<List<ShopAddressProvince>>

    /**
     * Leaves the reply as an untyped JsonElement, like the cities list above.
     */
    @GET("api/Province/GetCitieInfo")
    suspend fun getCityInfo(@Query("id") cityId: kotlin.Int): Response<JsonElement>

    /**
     * Multipart request with a single formId part.
     */
    @Multipart
    @POST("api/FormElements")
    suspend fun getFormElements(
        @Part("formId") formId: RequestBody
    ): Response<FormDataResponse>

    /**
     * The query names are lowercase formid and appid. last and withData are always sent, as false
     * when omitted.
     */
    @GET("api/FormData")
    suspend fun getFormData(
        @Query("formid") formId: kotlin.Int,
        @Query("appid") appId: kotlin.Int,
        @Query("last") last: kotlin.Boolean = false,
        @Query("withData") withData: kotlin.Boolean = false
    ): Response<JsonElement>

    /**
     * Identical to getFormData except that page is required and sent on every call.
     */
    @GET("api/FormData")
    suspend fun getFormDataWithPage(
        @Query("formid") formId: kotlin.Int,
        @Query("appid") appId: kotlin.Int,
        @Query("page") page: kotlin.Int,
        @Query("last") last: kotlin.Boolean = false,
        @Query("withData") withData: kotlin.Boolean = false
    ): Response<JsonElement>

    @FormUrlEncoded
    @POST("api/FormElementsWithData")
    suspend fun getFormElementsWithData(
        @Field("formId") formId: kotlin.Int,
        @Field("groupId") groupId: kotlin.Int
    ): Response<FormDataResponse>

    /**
     * Posts to the same api/FormElements path as getFormElements, but as a URL-encoded form with a
     * groupId, and it keeps the reply as raw JSON.
     */
    @FormUrlEncoded
    @POST("api/FormElements")
    suspend fun getFormElementsWithDataJson(
        @Field("formId") formId: kotlin.Int,
        @Field("groupId") groupId: kotlin.Int
    ): Response<JsonElement>

    /**
     * The Int part goes through the configured request-body converter, as in setCallRate.
     */
    @Multipart
    @POST("api/GetFormValueByGroupId")
    suspend fun getFormValue(@Part("id") formId: kotlin.Int): Response<JsonElement>

    /**
     * Sends a GET to the URL exactly as the caller gives it. The next three methods differ only in
     * HTTP method or in the type the body is parsed into.
     */
    @GET
    suspend fun getDynamicFormData(@Url url: String): Response<JsonElement>

    @POST
    suspend fun postDynamicFormData(@Url url: String): Response<JsonElement>

    /**
     * Same shape as getDynamicFormData; the reply is parsed as a JsonElement.
     */
    @GET
    suspend fun relTextCallApi(@Url url: String): Response<JsonElement>

    @GET
    suspend fun getWorldClock(@Url url: String): Response<JsonObject>

    /**
     * Both values are required query parameters. The body is a JSON array of PwaTileDetailsDto.
     */
    @GET("api/pwa/GetTileDetails")
    suspend fun getPwaTileDetails(
        @Query("id") id: Int,
        @Query("accessId") accessId: Int
    ): Response<List<PwaTileDetailsDto>>

    /**
     * The Kotlin name commentId is sent as the part id.
     */
    @Multipart
    @POST("api/GetComments")
    suspend fun getComments(
        @Part("id") commentId: RequestBody
    ): Response<CommentsResponse>

    /**
     * Returns the same CommentsResponse type as getComments.
     */
    @Multipart
    @POST("api/AddComment")
    suspend fun addComment(
        @Part("id") commentId: RequestBody,
        @Part("comment") comment: RequestBody
    ): Response<CommentsResponse>

    /**
     * The part name is lowercase examid, and the reply stays a raw JsonObject.
     */
    @Multipart
    @POST("api/GetExam")
    suspend fun getExam(
        @Part("examid") examId: RequestBody
    ): Response<JsonObject>

    /**
     * tileId goes in the query string and the reply stays untyped.
     */
    @GET("api/FlashCard/GetFlashCardData")
    suspend fun getFlashCardData(
        @Query("tileId") tileId: Int
    ): Response<JsonElement>

    @GET("api/FlashCard/GetFlashCardDataForLMS/{flashCardId}")
    suspend fun getLmsFlashcardsRaw(
        @Path("flashCardId") flashCardId: Int
    ): Response<JsonObject>

    /**
     * The flashcard deck calls take the deck id as a path segment and return typed DTOs.
     */
    @GET("api/flashcard/decks/{id}/bundle")
    suspend fun flashcardGetDeckBundle(@Path("id") deckId: Int): Response<FlashcardDeckBundleDto>

    /**
     * box and practice are dropped from the query when null, so a call with only deckId sends no
     * query string.
     */
    @GET("api/flashcard/decks/{id}/due")
    suspend fun flashcardGetDueItems(
        @Path("id") deckId: Int,
        @Query("box") box: Int? = null,
        @Query("practice") practice: kotlin.Boolean? = null
    ): Response<FlashcardDueResponse>

    /**
     * Uploads progress as a JSON body and gets back a typed sync response.
     */
    @POST("api/flashcard/progress/sync")
    suspend fun flashcardSyncProgress(@Body body: FlashcardProgressSyncRequest): Response<FlashcardProgressSyncResponse>

    /**
     * The caller-built JsonObject body is sent as-is, and the result stays a JsonElement inside
     * GeneralBaseResponse.
     */
    @POST("api/Roulette")
    suspend fun checkRouletteAnswers(@Body body: JsonObject): Response<GeneralBaseResponse<JsonElement>>

    @Multipart
    @POST("api/ExternalFileComment")
    suspend fun getExternalFileComment(
        @Part("fileId") fileId: RequestBody
    ): Response<CommentsResponse>

    /**
     * The Kotlin name id is sent as fileId.
     */
    @Multipart
    @POST("api/AddExFileComment")
    suspend fun addExFileComment(
        @Part("fileId") id: RequestBody,
        @Part("text") text: RequestBody
    ): Response<CommentsResponse>

    /**
     * The part name is link, and it is the only value sent.
     */
    @Multipart
    @POST("api/SetExFileLike")
    suspend fun setExFileLike(
        @Part("link") link: RequestBody
    ): Response<BaseResponses>

    /**
     * The body is requested as a String, so the converter stack must be able to produce one.
     */
    @GET
    suspend fun dynamicGetApiAsString(
        @Url path: String
    ): Response<String>

    /**
     * Each map entry is appended to the caller's URL as a query parameter. Retrofit keeps any
     * query already present in the url and adds the map's entries to it.
     */
    @GET
    suspend fun sendDynamicGetApi(
        @Url path: String, @QueryMap queryData: Map<String, String>
    ): Response<JsonObject>

    /**
     * URL-encoded POST to a caller-supplied URL, with every form field taken from the map.
     */
    @FormUrlEncoded
    @POST
    suspend fun sendDynamicPostApi(
        @Url path: String,
        @FieldMap filedMap: Map<String, String>
    ): Response<JsonObject>

    /**
     * The request body is CheckDiscountRequest, sent as JSON.
     */
    @POST("api/CheckDiscountCode")
    suspend fun checkDiscountCode(@Body checkDiscountRequest: CheckDiscountRequest): Response<CheckDiscountRes>

    /**
     * The GeneralBaseResponse wraps a list of strings.
     */
    @GET("api/CreateInvoice/GetPurchasedItems")
    suspend fun getPurchasedItems(): Response<GeneralBaseResponse<List<String>>>

    /**
     * Unlike the rest of the interface, this returns the parsed body directly instead of
     * Response<T>. A non-2xx status therefore surfaces as a thrown retrofit2.HttpException that
     * the caller must catch.
     */
    @POST("api/CheckAtus")
    suspend fun getBoughtTile(@Body list: List<String>): GeneralBaseResponse<List<BuyTileModel>>

    @POST("api/setProfileSettings")
    suspend fun sendProfileSettings(@Body setSettingsModel: ProfileSettings): Response<BaseResponses>

    @POST("api/CreateInvoice")
    suspend fun createInvoice(@Body requestInvoiceDetail: RequestInvoiceDetail): Response<InvoiceResDetailResponse>

    /**
     * The default JsonObject() serializes to {}, so the POST always carries an empty JSON object
     * rather than no body.
     */
    @POST("api/AppMessage/GetUnreadCount")
    suspend fun getUnreadNotificationCount(@Body emptyBody: JsonObject = JsonObject()): Response<UnreadCountResponse>

    // ✅ API لیست نوتیفیکیشن‌های کاربر
    @POST("api/ClientApi/GetUserMessages")
    suspend fun getNotificationList(@Body request: NotificationRequest): Response<List<NotificationItem>>

    /**
     * MarkAsReadRequest is sent with the key MessageId.
     */
    @POST("api/AppMessage/MarkMessageAsRead")
    suspend fun markMessageAsRead(@Body request: MarkAsReadRequest): Response<JsonObject>

    // ✅ نشان‌گذاری همه پیام‌ها به عنوان خوانده‌شده
    @POST("api/AppMessage/MarkAllAsRead")
    suspend fun markAllAsRead(@Body emptyBody: JsonObject = JsonObject()): Response<JsonObject>

    /**
     * The path value fills {id} despite the space before the parenthesis, which Kotlin allows.
     */
    @GET("api/UserInvoice/GetInvoiceDetails/{id}")
    suspend fun getInvoiceDetails(@Path ("id") invoiceId: Int): Response<FactorDetailsResponse>

    /**
     * page and pageSize are both required. The reply parses into the nested FactorsResponse.
     */
    @GET("api/UserInvoice/GetMyInvoices")
    suspend fun getMyInvoices(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Response<FactorsResponse>

    /**
     * Reply wrapper whose only key is data, a list of invoices.
     */
    data class FactorsResponse(
        val data: List<Factors>
    )

    @GET("api/SearchSettingApi")
    suspend fun searchSettingApi(
    ): Response<TemplateSearchCategoryResponse>

    /**
     * The query name is lowercase voteid.
     */
    @GET("api/Vote")
    suspend fun getVote(
        @Query("voteid") voteId:Int
    ): Response<VoteResponse>

    /**
     * Returns the same VoteResponse type as getVote, so the updated vote can replace the one
     * shown.
     */
    @FormUrlEncoded
    @POST("api/Vote/select")
    suspend fun selectVote(
        @Field("id") answerId: Int
    ): Response<VoteResponse>

    /**
     * authority is a query parameter, and the reply stays a raw JsonObject.
     */
    @GET("api/CreateInvoice/VerifyPaymentStatus")
    suspend fun verifyPaymentStatus(@Query("authority") authority: String): Response<JsonObject>

    @GET()
    suspend fun getTemplateDataGet(
        @Url path: String,
        @Query("page") page: Int
    ): Response<JsonElement>

    /**
     * Every entry in templateHeaderMap is added as a request header. encoded = true stops Retrofit
     * from percent-encoding filterData, so the caller must pass a value that is already
     * URL-encoded.
     */
    @GET()
    suspend fun getTemplateDataGetByFilterForm(
        @HeaderMap templateHeaderMap: MutableMap<String, String>,
        @Url path: String,
        @Query("page") page: Int,
        @Query(value = "filterData", encoded = true) filterData: String
    ): Response<JsonElement>


    @GET("api/GlobalSync")
    suspend fun globalSyncApi(): Response<GlobalSyncBaseResponse>


    /**
     * The social calls send their request objects as JSON. Several (this one, getUserExplore)
     * return a bare JSON array of Post.
     */
    @POST("api/SocialPostApi/GetPosts")
    suspend fun getPosts(@Body pagination: vPagination): Response<List<Post>>

    /**
     * The reply carries the new like count and whether the post is now liked.
     */
    @POST("api/SocialPostApi/ToggleLikePost")
    suspend fun toggleLikePost(@Body request: vLikePostRequest): Response<vToggleLikeResult>

    /**
     * The reply is a bare JSON array of Comment.
     */
    @POST("api/SocialPostApi/GetPostComments")
    suspend fun getPostComments(@Body request: vGetSocialCommentsRequest): Response<List<Comment>>

    @POST("api/SocialPostApi/AddPostComment")
    suspend fun addPostComment(@Body request: vAddSocialCommentRequest): Response<BaseResponse>

    @POST("api/SocialPostApi/DeleteComment")
    suspend fun deleteComment(@Body request: DeleteCommentRequest): Response<BaseResponse>

    @POST("api/SocialPostApi/DeletePost")
    suspend fun deletePost(@Body request: vDeletePostRequest): Response<BaseResponse>

    /**
     * Multipart post creation. UserId and Caption are text parts, and every element of files is
     * added as its own part.
     */
    @Multipart
    @POST("api/SocialPostApi/AddPost")
    suspend fun addPost(
        @Part("UserId") userId: RequestBody,
        @Part("Caption") caption: RequestBody,
        @Part files: List<MultipartBody.Part>
    ): Response<BaseResponse>

    @POST("api/SocialPostApi/GetProfileData")
    suspend fun getProfileData(@Body request: vGetUserProfile): Response<vProfileDataResult>

    @GET("api/SocialPostApi/GetStories")
    suspend fun getStories(): Response<List<StoryAvatar>>

    /**
     * The body uses the key UserId with a capital U.
     */
    @POST("api/SocialPostApi/GetUserStories")
    suspend fun getUserStories(@Body request: vGetUserStories): Response<UserProfileStories>

    /**
     * Sends a single file part alongside UserId.
     */
    @Multipart
    @POST("api/SocialPostApi/AddStory")
    suspend fun addStory(
        @Part("UserId") userId: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<BaseResponse>

    /**
     * Pivot-based paging: the request names a PivotId and PageSize, and the reply carries posts
     * plus pivot_page.
     */
    @POST("api/SocialPostApi/GetPostsByPivot")
    suspend fun getPostsByPivot(@Body pivotRequest: vGetPostsByPivot): Response<vGetPostsByPivotResult>

    @POST("api/SocialPostApi/EditPost")
    suspend fun editPost(@Body request: vEditPostRequest): Response<BaseResponse>

    /**
     * vPaginationId adds an id to the pagenum and pagesize keys.
     */
    @POST("api/SocialPostApi/GetUserGridPosts")
    suspend fun getUserGridPosts(@Body pagination: vPaginationId): Response<List<vUserGridPost>>

    @POST("api/SocialPostApi/DeleteStory")
    suspend fun deleteStory(@Body request: DeleteStoryRequest): Response<BaseResponse>

    /**
     * Same pivot paging as getPostsByPivot, limited to one user through UserId.
     */
    @POST("api/SocialPostApi/GetUserPostsByPivot")
    suspend fun getUserPostsByPivot(@Body pivotRequest: vGetUserPostsByPivot): Response<vGetPostsByPivotResult>

    @POST("api/SocialPostApi/GetUserExplore")
    suspend fun getUserExplore(@Body pagination: vPagination): Response<List<Post>>

    @POST("api/SocialPostApi/GetExploreGridPosts")
    suspend fun getExploreGridPosts(@Body pagination: vPagination): Response<List<vUserGridPost>>

    @POST("api/SocialPostApi/GetPostsByUser")
    suspend fun getPostsByUser(@Body pagination: vPaginationId): Response<List<Post>>

    /**
     * Newer meeting paths returning the same types as the VideoConferenceApi calls above.
     */
    @POST("api/meeting/my")
    suspend fun meetingMy(@Body pagination: vPagination): Response<vMeetingListResponse>

    @POST("api/meeting/invitations")
    suspend fun meetingInvitations(@Body pagination: vPagination): Response<vMeetingListResponse>

    @GET("api/meeting/sessions/{id}")
    suspend fun meetingSession(@Path("id") id: Int): Response<vMeeting>

    /**
     * Returns vMeetingLaunchResponse. Its launchUrl is non-null in Kotlin, and the expiry and room
     * slug are nullable.
     */
    @GET("api/meeting/launch/{id}")
    suspend fun meetingLaunch(@Path("id") id: Int): Response<vMeetingLaunchResponse>

    /**
     * One request type covers both creating and editing a meeting, depending on whether
     * vSaveMeetingRequest.id is filled.
     */
    @POST("api/meeting/save")
    suspend fun saveMeeting(@Body meetingData: vSaveMeetingRequest): Response<BaseResponse>

    @POST("api/meeting/delete")
    suspend fun deleteMeeting(@Body request: vDeleteMeetingRequest): Response<BaseResponse>

    // ─────────────────────────────────────────────────────────────
    // Comment / Like / View engine — /api/engagement
    // ─────────────────────────────────────────────────────────────

    @POST("api/engagement/resolve")
    suspend fun engagementResolve(
        @Body body: EngagementResolveRequest
    ): Response<EngagementEnvelope<EngagementResolveResult>>

    /**
     * Each engagement reply is wrapped in EngagementEnvelope with a typed payload.
     */
    @POST("api/engagement/like/toggle")
    suspend fun engagementToggleLike(
        @Body body: EngagementLikeToggleRequest
    ): Response<EngagementEnvelope<EngagementLikeToggleResult>>

    @POST("api/engagement/view")
    suspend fun engagementRecordView(
        @Body body: EngagementViewRequest
    ): Response<EngagementEnvelope<EngagementViewResult>>

    /**
     * The encoded target list is sent as the query parameter targets. Retrofit still
     * percent-encodes it, so characters such as +, / and = arrive escaped.
     */
    @GET("api/engagement/state")
    suspend fun engagementState(
        @Query("targets") targetsBase64: String
    ): Response<EngagementEnvelope<EngagementStateData>>

    /**
     * All four values are required. targetId is a Long, while the other ids in this interface are
     * Int.
     */
    @GET("api/engagement/comments")
    suspend fun engagementGetComments(
        @Query("targetType") targetType: Int,
        @Query("targetId") targetId: Long,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Response<EngagementEnvelope<EngagementCommentsData>>

    /**
     * The comment is sent as a JSON body, and the reply is typed as EngagementAddCommentResponse.
     */
    @POST("api/engagement/comments")
    suspend fun engagementAddComment(
        @Body body: EngagementCommentCreateRequest
    ): Response<EngagementEnvelope<EngagementAddCommentResponse>>

    /**
     * With an Any payload, Gson produces generic values (maps, lists, Double, String, Boolean),
     * not a typed object.
     */
    @GET("api/modules/engagement/ping")
    suspend fun engagementPing(): Response<EngagementEnvelope<Any>>

    /**
     * The JSON keys are PascalCase. CourseId defaults to 0 and Keyword to null.
     */
    data class LmsCoursesRequest(
        @SerializedName("InstituteId") val instituteId: Int,
        @SerializedName("TagId") val tagId: Int,
        @SerializedName("CourseId") val courseId: Int = 0,
        @SerializedName("Keyword") val keyword: String? = null
    )

    /**
     * invoiceId defaults to 0 and is sent even when the caller omits it.
     */
    @FormUrlEncoded
    @POST("api/Forms/CompletePaidSubmission")
    suspend fun completePaidSubmission(
        @Field("pendingId") pendingId: Int,
        @Field("invoiceId") invoiceId: Int = 0
    ): Response<SaveFormDataResponse>

    // ─── Ticketing ───────────────────────────────────────────────────────────
    @GET("api/AppTicket/recipients")
    suspend fun appTicketRecipients(): Response<AppTicketRecipientsResponse>

    /**
     * The ticket calls take the ticket id as a path segment, and most of them return the full
     * ticket detail.
     */
    @GET("api/AppTicket/{id}")
    suspend fun appTicketGet(@Path("id") id: Int): Response<AppTicketDetailResponse>

    @POST("api/AppTicket/mine")
    suspend fun appTicketMine(@Body body: AppTicketListQuery): Response<AppTicketListResponse>

    @POST("api/AppTicket/create")
    suspend fun appTicketCreate(@Body body: AppTicketCreateRequest): Response<AppTicketDetailResponse>

    /**
     * The reply is the updated ticket detail.
     */
    @POST("api/AppTicket/{id}/reply")
    suspend fun appTicketReply(
        @Path("id") id: Int,
        @Body body: AppTicketReplyRequest
    ): Response<AppTicketDetailResponse>

    /**
     * Closing returns the same AppTicketDetailResponse type as reply and get.
     */
    @POST("api/AppTicket/{id}/close")
    suspend fun appTicketClose(
        @Path("id") id: Int,
        @Body body: AppTicketCloseRequest
    ): Response<AppTicketDetailResponse>

    // ─── User calendar ───────────────────────────────────────────────────────
    @POST("api/UserCalendar/List")
    suspend fun userCalendarList(@Body body: UserCalendarRangeRequest): Response<UserCalendarListResponse>

    /**
     * Save and Update take the same UserCalendarSaveRequest body.
     */
    @POST("api/UserCalendar/Save")
    suspend fun userCalendarSave(@Body body: UserCalendarSaveRequest): Response<UserCalendarMutationResponse>

    @POST("api/UserCalendar/Update")
    suspend fun userCalendarUpdate(@Body body: UserCalendarSaveRequest): Response<UserCalendarMutationResponse>

    /**
     * The bare Int is the whole request body, serialized by the configured converter and not
     * wrapped in an object. The Delete, Complete and Cancel calls below send their ids the same
     * way.
     */
    @POST("api/UserCalendar/Get")
    suspend fun userCalendarGet(@Body id: Int): Response<UserCalendarMutationResponse>

    @POST("api/UserCalendar/Delete")
    suspend fun userCalendarDelete(@Body id: Int): Response<UserCalendarSimpleResponse>

    @POST("api/UserCalendar/Complete")
    suspend fun userCalendarComplete(@Body id: Int): Response<UserCalendarSimpleResponse>

    @POST("api/UserCalendar/Cancel")
    suspend fun userCalendarCancel(@Body id: Int): Response<UserCalendarSimpleResponse>

    // ─── Exam player ─────────────────────────────────────────────────────────
    @POST("api/exam/attempts/start")
    suspend fun examAttemptStart(@Body body: ExamAttemptStartRequest): Response<ExamAttemptDto>

    /**
     * The exam attempt calls take the attempt id as a path segment and return typed DTOs.
     */
    @GET("api/exam/attempts/{id}")
    suspend fun examAttemptGet(@Path("id") attemptId: Int): Response<ExamAttemptDto>

    /**
     * A PUT that sends the answers as JSON and gets back a message response.
     */
    @PUT("api/exam/attempts/{id}/answers")
    suspend fun examAttemptSaveAnswers(
        @Path("id") attemptId: Int,
        @Body body: ExamAttemptAnswersSaveRequest
    ): Response<ExamApiMessageResponse>

    /**
     * Submit and the result call below return the same ExamAttemptResultDto type.
     */
    @POST("api/exam/attempts/{id}/submit")
    suspend fun examAttemptSubmit(@Path("id") attemptId: Int): Response<ExamAttemptResultDto>

    @GET("api/exam/attempts/{id}/result")
    suspend fun examAttemptGetResult(@Path("id") attemptId: Int): Response<ExamAttemptResultDto>

    // ─── Meta / Modules ──────────────────────────────────────────────────────
    @GET("api/modules/{moduleKey}/ping")
    suspend fun modulePing(@Path("moduleKey") moduleKey: String): Response<ModulePingResponse>

    // ─── Store ───────────────────────────────────────────────────────────────
    @GET("api/Store/catalog/categories")
    suspend fun storeCategories(@Query("parentId") parentId: Int? = null): Response<StoreApiResponse<List<StoreCategoryItem>>>

    /**
     * A null categoryId, q or sort is left out of the query, so only pagenum and pagesize are
     * always sent. The lowercase names match the pagenum and pagesize keys of vPagination.
     */
    @GET("api/Store/catalog/products")
    suspend fun storeProducts(
        @Query("categoryId") categoryId: Int?,
        @Query("q") q: String?,
        @Query("pagenum") pageNum: Int,
        @Query("pagesize") pageSize: Int,
        @Query("sort") sort: String? = null
    ): Response<StoreApiResponse<StoreProductListData>>

    @GET("api/Store/catalog/products/{id}")
    suspend fun storeProduct(@Path("id") id: Int): Response<StoreApiResponse<StoreProductDetail>>

    @GET("api/Store/cart")
    suspend fun storeCart(): Response<StoreApiResponse<StoreCartView>>

    /**
     * The PUT replaces or edits the cart and returns the resulting StoreCartView, the same type
     * storeCart reads.
     */
    @PUT("api/Store/cart")
    suspend fun storePutCart(@Body body: StoreCartPutBody): Response<StoreApiResponse<StoreCartView>>

    /**
     * The quote returns a StoreCartView rather than a separate quote type.
     */
    @POST("api/Store/checkout/quote")
    suspend fun storeCheckoutQuote(@Body body: StoreCheckoutBody): Response<StoreApiResponse<StoreCartView>>

    @GET("api/Store/addresses")
    suspend fun storeAddresses(): Response<StoreApiResponse<List<StoreAddressDto>>>

    /**
     * One POST both creates and updates an address, depending on StoreAddressUpsertRequest.
     */
    @POST("api/Store/addresses")
    suspend fun storeUpsertAddress(@Body body: StoreAddressUpsertRequest): Response<StoreApiResponse<StoreAddressDto>>

    /**
     * The payload type is Any?, so any data in the reply arrives as generic Gson values or null.
     */
    @DELETE("api/Store/addresses/{id}")
    suspend fun storeDeleteAddress(@Path("id") id: Int): Response<StoreApiResponse<Any?>>

    /**
     * A null addressId is dropped from the query string.
     */
    @GET("api/Store/shipping/methods")
    suspend fun storeShippingMethods(@Query("addressId") addressId: Int?): Response<StoreApiResponse<List<StoreShipQuote>>>

    /**
     * The caller supplies an Idempotency-Key header with every confirm. This reply is not wrapped
     * in StoreApiResponse, unlike the other store calls.
     */
    @POST("api/Store/checkout/confirm")
    suspend fun storeCheckoutConfirm(
        @Header("Idempotency-Key") idempotencyKey: String,
        @Body body: StoreCheckoutBody
    ): Response<StoreCheckoutResponse>

    @GET("api/Store/orders")
    suspend fun storeOrders(): Response<StoreApiResponse<List<StoreOrderListItem>>>

    @GET("api/Store/orders/{id}")
    suspend fun storeOrder(@Path("id") id: Int): Response<StoreApiResponse<StoreOrderDetail>>

    /**
     * As with storeDeleteAddress, the payload is untyped.
     */
    @POST("api/Store/returns")
    suspend fun storeCreateReturn(@Body body: StoreReturnRequestBody): Response<StoreApiResponse<Any?>>

    @POST("api/Store/reviews")
    suspend fun storeCreateReview(@Body body: StoreReviewSaveBody): Response<StoreApiResponse<Any?>>

    /**
     * Envelope read by getPurchaseInfo: result, msg and an optional data block.
     */
    data class PurchaseInfoResponse(
        @SerializedName("result") val result: Int,
        @SerializedName("msg") val msg: String?,
        @SerializedName("data") val data: PurchaseInfoData?
    )

    /**
     * Each key accepts a camelCase or PascalCase spelling when read, and is written in camelCase.
     * Every constructor parameter has a default, so Kotlin generates a no-argument constructor
     * that Gson uses, and missing keys keep their declared defaults. Serializable lets offers pass
     * through Java serialization.
     */
    data class CommerceOfferDto(
        @SerializedName(value = "variantId", alternate = ["VariantId"]) val variantId: Int = 0,
        @SerializedName(value = "kind", alternate = ["Kind"]) val kind: Int = 0,
        @SerializedName(value = "title", alternate = ["Title"]) val title: String? = null,
        @SerializedName(value = "price", alternate = ["Price"]) val price: Long = 0L,
        @SerializedName(value = "durationDays", alternate = ["DurationDays"]) val durationDays: Int? = null,
        @SerializedName(value = "endsOn", alternate = ["EndsOn"]) val endsOn: String? = null,
        @SerializedName(value = "isDefault", alternate = ["IsDefault"]) val isDefault: Boolean = false
    ) : Serializable

    /**
     * Not every parameter has a default, so Gson builds this class without running the Kotlin
     * constructor. A missing key becomes null, 0 or false, whatever the declared default or
     * non-null type says.
     */
    data class PurchaseInfoData(
        @SerializedName("presentationId") val presentationId: Int,
        @SerializedName("title") val title: String?,
        @SerializedName("price") val price: Long,
        @SerializedName("discountPrice") val discountPrice: Long,
        @SerializedName("payableAmount") val payableAmount: Long,
        @SerializedName("itemType") val itemType: Int,
        @SerializedName("isFree") val isFree: Boolean? = null,
        @SerializedName("offers") val offers: List<CommerceOfferDto>? = null,
        @SerializedName(value = "suggestPlanPurchase", alternate = ["SuggestPlanPurchase"]) val suggestPlanPurchase: Boolean = false
    )

    data class vGetSocialCommentsRequest(
        val postId: Int,
        val page: Int,
        val pageSize: Int
    )

    data class vAddSocialCommentRequest(
        val postId: Int,
        val text: String
    )

    data class DeleteCommentRequest(
        val commentId: Int
    )

    data class vLikePostRequest(
        val postId: Int
    )

    /**
     * Both lists are nullable, and every meeting list call parses into this one type. Callers read
     * whichever list the reply contains.
     */
    data class vMeetingListResponse(
        val meetings: List<vMeeting>?,
        val invitations: List<vMeeting>?,
        val totalCount: Int
    )

    /**
     * Only launchUrl is declared non-null.
     */
    data class vMeetingLaunchResponse(
        @SerializedName("launchUrl") val launchUrl: String,
        @SerializedName("expiresAt") val expiresAt: String?,
        @SerializedName("roomSlug") val roomSlug: String?
    )

    data class vToggleLikeResult(
        val newLikeCount: Int,
        val isLiked: Boolean
    )

    /**
     * The key names pagenum and pagesize are lowercase, and id is added to the plain pagination
     * object.
     */
    data class vPaginationId(
        val id: Int,
        val pagenum: Int,
        val pagesize: Int
    )

    /**
     * Shared paging body for the social feeds and the meeting lists.
     */
    data class vPagination(
        val pagenum: Int,
        val pagesize: Int
    )

    data class vDeletePostRequest(val postId: Int)

    data class DeleteStoryRequest(val storyUrl: String)

    /**
     * The property UserId is written with a capital U, so that is also the JSON key.
     */
    data class vGetUserProfile(val UserId: Int)

    data class vProfileStat(val key: String?, val value: String?)

    data class vGetUserStories(
        val UserId: Int
    )

    /**
     * The keys are PascalCase (PivotId, PageSize) because they come straight from the property
     * names.
     */
    data class vGetPostsByPivot(
        val PivotId: Int,
        val PageSize: Int
    )
    data class vGetUserPostsByPivot(
        val UserId: Int,
        val PivotId: Int,
        val PageSize: Int
    )

    /**
     * pivot_page is the literal JSON key for the page value the reply returns.
     */
    data class vGetPostsByPivotResult(
        val posts: List<Post>,
        val pivot_page: Int
    )

    /**
     * postId picks the post, and newCaption replaces its caption.
     */
    data class vEditPostRequest(
        val postId: Int,
        val newCaption: String
    )

    data class vUserGridPost(
        val postId: Int,
        val thumbnailUrl: String?
    )

    data class vUpdateProgressRequest(
        @SerializedName("contentId") val contentId: Int,
        @SerializedName("percentage") val percentage: Int
    )

    /**
     * isCurrentUser is a var with a default. Because other parameters have no defaults, Gson
     * creates instances without the constructor, and a missing key still leaves false.
     */
    data class vProfileDataResult(
        @SerializedName("userId") val userId: Int,
        @SerializedName("username") val username: String?,
        @SerializedName("avatarUrl") val avatarUrl: String?,
        @SerializedName("bio") val bio: String?,
        @SerializedName("isCurrentUser") var isCurrentUser: Boolean = false,
        @SerializedName("postCount") val postCount: Int,
        @SerializedName("storyCount") val storyCount: Int,
        @SerializedName("score") val score: Int,
    )

    /**
     * The keys are PascalCase only, with no alternates, so a camelCase reply would leave these
     * fields at their JVM defaults.
     */
    data class vMeeting(
        @SerializedName("Id") val id: Int,
        @SerializedName("Title") val title: String,
        @SerializedName("MeetingId") val meetingId: String,
        @SerializedName("StartTime") val startTime: String?,
        @SerializedName("EndTime") val endTime: String?,
        @SerializedName("Description") val description: String?,
        @SerializedName("IsPublic") val isPublic: Boolean,
        @SerializedName("MeetingLink") val meetingLink: String?,
        @SerializedName("CreatorName") val creatorName: String?,
        @SerializedName("AttendeeCount") val attendeeCount: Int?
    )

    /**
     * With Gson's default settings, a null id is left out of the serialized JSON, and description
     * is too when null.
     */
    data class vSaveMeetingRequest(
        val id: Int? = null,
        val title: String,
        val description: String?,
        val startTime: String,
        val endTime: String,
        val isPublic: Boolean,
        val attendeeType: Int,
        val attendees: List<vAttendee>
    )

    /**
     * A value and text pair for each attendee.
     */
    data class vAttendee(
        val value: String,
        val text: String
    )

    data class vDeleteMeetingRequest(val id: Int)

    /**
     * Every parameter has a default, so missing keys keep 0 or null. Each key also accepts a
     * PascalCase spelling.
     */
    data class ModulePingResponse(
        @SerializedName(value = "result", alternate = ["Result"]) val result: Int = 0,
        @SerializedName(value = "module", alternate = ["Module"]) val module: String? = null,
        @SerializedName(value = "message", alternate = ["Message"]) val message: String? = null
    )

    /**
     * Only the optional fields have defaults, so Gson bypasses the constructor here too.
     * suggestPlanPurchase accepts either capitalisation.
     */
    data class TilePurchaseStatusResponse(
        @SerializedName("isPurchased") val isPurchased: kotlin.Boolean,
        @SerializedName("isDeducted") val isDeducted: kotlin.Boolean,
        @SerializedName("statusCode") val statusCode: kotlin.Int,
        @SerializedName("message") val message: String? = null,
        @SerializedName("ownedForever") val ownedForever: kotlin.Boolean? = null,
        @SerializedName("accessUntil") val accessUntil: String? = null,
        @SerializedName("offers") val offers: List<CommerceOfferDto>? = null,
        @SerializedName(value = "suggestPlanPurchase", alternate = ["SuggestPlanPurchase"]) val suggestPlanPurchase: Boolean = false
    )

    /**
     * status is a String, not the Int result code that other envelopes use.
     */
    data class UnreadCountResponse(
        @SerializedName("status") val status: String,
        @SerializedName("unreadCount") val unreadCount: kotlin.Int
    )

    /**
     * Paging body for the user message list, with camelCase keys pageNumber and pageSize.
     */
    data class NotificationRequest(
        @SerializedName("pageNumber") val pageNumber: kotlin.Int,
        @SerializedName("pageSize") val pageSize: kotlin.Int
    )

    /**
     * MessageId is capitalised on the wire even though the property is camelCase.
     */
    data class MarkAsReadRequest(
        @SerializedName("MessageId") val messageId: kotlin.Int
    )

}
