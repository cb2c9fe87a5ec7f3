/*
 * Declares the Retrofit endpoints the app calls. Each method turns its arguments into one HTTP
 * request and returns an unexecuted Call, whose body is parsed into a Gson JsonObject or
 * JsonArray, a MediaFileResponse or a String. Requests take three shapes: form-encoded fields,
 * multipart parts built from RequestBody and MultipartBody.Part values, and bodies sent with
 * caller-supplied header maps. Fixed paths resolve against the base URL the Retrofit instance was
 * built with, while @Url methods take their address on each call. Nothing is sent until the caller
 * executes or enqueues the returned Call.
 */
package ir.selvilin.irana.controller.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import ir.selvilin.irana.mvvm.data.models.local.profile.User
import ir.selvilin.irana.v2.data.model.remote.response.comment.MediaFileResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {

    /**
     * Sends id plus every map entry as fields of one url-encoded body, so an entry keyed "id"
     * would add a second id pair. Retrofit throws when the request is built if the map holds a
     * null key or value.
     */
    @FormUrlEncoded
    @POST("api/SaveFormData")
    fun saveFormData(@Field("id") formId: Int,
                     @FieldMap filedMap: Map<String, String>): Call<JsonObject>

    /**
     * Same field layout as saveFormData, posted to the update path.
     */
    @FormUrlEncoded
    @POST("api/UpdateFormData")
    fun updateFormData(@Field("id") requestId: Int,
                       @FieldMap filedMap: Map<String, String>): Call<JsonObject>

    @FormUrlEncoded
    @POST("api/DeleteFormData")
    fun deleteFormData(@Field("id") requestId: Int): Call<JsonObject>

    /**
     * Retrofit sends one ids pair per list element, so [3, 7] becomes ids=3&ids=7, and an empty
     * list sends no ids field at all.
     */
    @FormUrlEncoded
    @POST("api/DeleteListFormData")
    fun deleteListFormData(@Field("ids") requestId: ArrayList<Int>): Call<JsonObject>

    @Multipart
    @POST("api/AttachForm")
    fun uploadFormAttachFile(@Part("id") attachId: RequestBody,
                             @Part file: MultipartBody.Part): Call<MediaFileResponse>


    @Multipart
    @POST("api/AddComment")
    fun addComment(@Part("id") commentId: RequestBody,
                   @Part("comment") comment: RequestBody): Call<JsonObject>

    /**
     * The single id value still travels as a multipart form-data part, not as a query parameter.
     */
    @Multipart
    @POST("api/GetComments")
    fun getComments(@Part("id") commentId: RequestBody): Call<JsonObject>


    /**
     * The query string is fixed in the path, so every call carries callOpt=true. This overload and
     * the one below share the name call and differ only by the body argument.
     */
    @GET("newservice/RequestCode?&callOpt=true")
    fun call(@HeaderMap headers: Map<String, String>): Call<JsonObject>

    /**
     * data is URL-encoded into the query string, and each header map entry becomes a request
     * header.
     */
    @GET("Newservice/Request")
    fun getData(@HeaderMap headers: Map<String, String>,
                @Query("data") data: String): Call<JsonObject>

    /**
     * The JsonObject is written as the request body by the converter configured on the Retrofit
     * instance.
     */
    @POST("api/Call")
    fun call(@HeaderMap headers: Map<String, String>,
             @Body body: JsonObject): Call<JsonObject>

    @POST("api/NewData")
    fun getNewData(@HeaderMap headers: Map<String, String>,
             @Body body: JsonObject): Call<JsonObject>

    @POST("api/RequestCheck")
    fun requestCheck(@HeaderMap headers: Map<String, String>,
                     @Body body: JsonObject): Call<JsonObject>

    /**
     * Both requestfile overloads post to the same path. This one adds fixed JSON content headers
     * to the caller's map and sends data only in the query.
     */
    @POST("newservice/request")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun requestfile(@HeaderMap headers: Map<String, String>, @Query("data") data: String): Call<JsonObject>

    @Multipart
    @POST("newservice/request")
    fun requestfile(@HeaderMap headers: Map<String, String>, @Query("data") data: String, @Part  avatar: MultipartBody.Part?): Call<JsonObject>

    /**
     * requestCode and login are identical GETs on api/Login that differ only by name, and
     * sendVerifyCode posts multipart to the same path.
     */
    @GET("api/Login")
    fun requestCode(@HeaderMap headers: Map<String, String>): Call<JsonObject>

    /**
     * The User object is serialized as the request body by the configured converter.
     */
    @POST("newservice/submitcode_2")
    fun register(@HeaderMap headers: Map<String, String>, @Body user: User): Call<JsonObject>

    @GET("api/Login")
    fun login(@HeaderMap headers: Map<String, String>): Call<JsonObject>

    /**
     * Like register but sent to api/SendRegister, with the JSON content headers fixed on the
     * method.
     */
    @POST("api/SendRegister")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun sendRegister(@HeaderMap headers: Map<String, String>, @Body user: User): Call<JsonObject>

    /**
     * Each value goes as its own text part, and all four must be non-null RequestBody values.
     */
    @Multipart
    @POST("api/Login")
    fun sendVerifyCode(@HeaderMap headers: Map<String, String>,
                       @Part("vCode") verifyCode: RequestBody,
                       @Part("fname") firstName: RequestBody,
                       @Part("lname") lastName: RequestBody,
                       @Part("birthDate") birthDate: RequestBody): Call<JsonObject>


    /**
     * Retrofit skips a null avatar, so the three text fields still go out. editProfileNoImage
     * sends the same three with no avatar parameter at all.
     */
    @Multipart
    @POST("api/editProfile")
    fun editProfile(@Part("firstname") firstName: RequestBody,
                    @Part("lastname") lastName: RequestBody,
                    @Part("bio") bio: RequestBody,
                    @Part  avatar: MultipartBody.Part?): Call<JsonObject>

    @Multipart
    @POST("api/editProfile")
    fun editProfileNoImage(@Part("firstname") firstName: RequestBody,
                           @Part("lastname") lastName: RequestBody,
                           @Part("bio") bio: RequestBody): Call<JsonObject>

    /**
     * formId replaces {formId} in the path, and Retrofit URL-encodes the value first.
     */
    @POST("api/ReportMaker/GetFormFileName/{formId}")
    fun getFormFileName(@Path("formId") formId: Int): Call<String>

    @Multipart
    @POST("api/setLog")
    fun sendLog(@Part("type") type: RequestBody,
                @Part("position") position: RequestBody,
                @Part("tileId") tileId: RequestBody): Call<JsonObject>

    /**
     * The forumid part is filled from the parameter named tileId, because the server sees the part
     * name, not the Kotlin name.
     */
    @Multipart
    @POST("api/AddForumDtl")
    fun addForumDetails(@HeaderMap headers: Map<String, String>,
                        @Part("text") text: RequestBody,
                        @Part("forumid") tileId: RequestBody,
                        @Part("lastid") lastId: RequestBody,
                        @Part("reply") reply: RequestBody): Call<JsonObject>

    /**
     * Sends the same parts as addForumDetails plus data to an address given on each call. A
     * relative url resolves against the base URL, and an absolute one replaces it.
     */
    @Multipart
    @POST
    fun addForumDetailsDynamic(@HeaderMap headers: Map<String, String>,
                        @Url() url: String,
                        @Part("text") text: RequestBody,
                        @Part("forumid") tileId: RequestBody,
                        @Part("lastid") lastId: RequestBody,
                        @Part("reply") reply: RequestBody,
                        @Part("data") queryParams: RequestBody): Call<JsonObject>

    @Multipart
    @POST("api/GetForums")
    fun getForums(@HeaderMap headers: Map<String, String>,
                  @Part("id") id: RequestBody,
                  @Part("lastid") lastId: RequestBody): Call<JsonObject>

    @Multipart
    @POST("api/SetBookmark")
    fun setBookMark(@Part("bookmarkid") bookmarkId: RequestBody,
                    @Part("bookstate") bookState: RequestBody): Call<JsonObject>

    @Multipart
    @POST("api/GetExam")
    fun getExam(@Part("examid") examId: RequestBody): Call<JsonObject>

    @Multipart
    @POST("api/SetLike")
    fun setLike(@Part("id") id: RequestBody,
                @Part("liked") liked: RequestBody): Call<JsonObject>

    @Multipart
    @POST("api/ContentStudied")
    fun setLog(@Part("id") id: RequestBody): Call<JsonObject>

    /**
     * uploadFile, sendFeedBack and sendFeedBackByAttach all post to api/AddFeedback with different
     * parts: this one sends a file and id, and the others send text and tileid, with or without
     * files.
     */
    @Multipart
    @POST("api/AddFeedback")
    fun uploadFile(@Part file: MultipartBody.Part?,
                   @Part("id") attachId: RequestBody,
                   ): Call<JsonObject>

    @Multipart
    @POST("api/BuyContent")
    fun buyContent(@Part("id") tileId: RequestBody,
                   ): Call<JsonObject>

    /**
     * sendAnswersDynamicUrl sends these same two parts plus data to an address given on each call.
     */
    @Multipart
    @POST("api/AddAnswer")
    fun sendAnswers(@Part("answers") answers: RequestBody,
                    @Part("appuserexamid") examId: RequestBody,): Call<JsonObject>


    // @Url -> the full request address is supplied at call time
    @GET
    fun getPainData(@Url url: String): Call<JsonArray>

    /**
     * Performs the same per-call GET as getPainData but parses a JsonObject instead of a
     * JsonArray, while getTemplateDataGet also parses a JsonArray.
     */
    @GET
    fun getDynamicApi(@Url url: String): Call<JsonObject>

    @GET
    fun getTemplateDataGet(@Url url: String): Call<JsonArray>

    /**
     * This POST has no body parameter, only the caller's headers and the address given on each
     * call.
     */
    @POST
    fun getTemplateDataPost(@HeaderMap headers: Map<String, String>,
                            @Url url: String): Call<JsonObject>

    /**
     * Sends the same parts as uploadFile in a different order, with the file required and the
     * address given on each call.
     */
    @Multipart
    @POST()
    fun uploadFileDynamicUrl(@Url url: String,
                             @Part file: MultipartBody.Part,
                             @Part("id") attachId: RequestBody): Call<JsonObject>

    @Multipart
    @POST()
    fun sendAnswersDynamicUrl(@Url url: String,
                              @Part("answers") answers: RequestBody,
                              @Part("appuserexamid") examId: RequestBody,
                              @Part("data") queryParams: RequestBody): Call<JsonObject>

    /**
     * Sends the same parts as sendFeedBack plus data to an address given on each call.
     */
    @Multipart
    @POST()
    fun sendFeedBackDynamicUrl(@Url url: String,
                              @Part("text") feedBackText: RequestBody,
                              @Part("tileid") tileId: RequestBody ,
                              @Part("data") queryParams: RequestBody): Call<JsonObject>

    /**
     * Sends six version and device values, each as its own text part, along with the caller's
     * headers.
     */
    @Multipart
    @POST("api/sync")
    fun getSyncData(@HeaderMap headers: Map<String, String>,
                    @Part("DbVersion") dbVersion: RequestBody,
                    @Part("AppVersion") appVersion: RequestBody,
                    @Part("AndroidVersion") androidVersion: RequestBody,
                    @Part("DeviceModel") deviceModel: RequestBody,
                    @Part("DeviceId") deviceId: RequestBody,
                    @Part("AccessId") accessId: RequestBody): Call<JsonObject>
    @Multipart
    @POST("api/Firebase")
    fun sendFireBaseId(@Part("firebaseid") fireBaseId: RequestBody ): Call<JsonObject>

    @Multipart
    @POST("api/SetRate")
    fun setRate(@Part("tileId") tileId: RequestBody,
                @Part("comment") comment: RequestBody,
                @Part("rate") rate: RequestBody): Call<JsonObject>

    @Multipart
    @POST("api/AddFeedback")
    fun sendFeedBack(@Part("text") feedBackText: RequestBody,
                     @Part("tileid") tileId: RequestBody): Call<JsonObject>

    /**
     * Each list element becomes its own part, and an empty list adds none, leaving only text and
     * tileid.
     */
    @Multipart
    @POST("api/AddFeedback")
    fun sendFeedBackByAttach(@Part("text") feedBackText: RequestBody,
                     @Part("tileid") tileId: RequestBody,
                     @Part files: List<MultipartBody.Part>): Call<JsonObject>
}
