/*
 * Collects Context-bound helpers for views, intents, formatting and local caches, and chiefly a
 * template engine that turns an API address with {placeholders} into a concrete string.
 * createTemplateApi first applies fixed tokens (mobile, app id, ids, dates, profile fields), then
 * relative-day and weekday dates, then {ref_...} lookups, then values from the event JSON or from
 * a cached previous template result, and finally {ref_...} again. The helpers
 * resolveDotPlaceholders, getNestedJsonValue, resolveRefPlaceholders,
 * mergeProfileIntoPlaceholderJson and replaceJsonValuesInString do the JSON lookups. Shared state
 * sits in the AppSchema singleton (template results, reference data, search keyword, cached
 * display size) and in MSharePk, which caches the mobile number. Server calls go through
 * RetrofitInstance or coroutines launched in GlobalScope, UI requests go out as EventBus events,
 * and database work is passed to the mvvm.appUtils functions.
 */
package ir.selvilin.irana.controller.extention

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.work.Data

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.load.model.LazyHeaders
import com.downloader.PRDownloader
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.MSharePk
import ir.selvilin.irana.controller.utils.currentDate
import ir.selvilin.irana.controller.utils.getFileNameFormUrl
import ir.selvilin.irana.controller.utils.getNextPersianDateGregorianByWeekDay
import ir.selvilin.irana.controller.utils.getPersianDateGregorianByWeekDay
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.BookmarkTiles
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.FavTiles
import ir.selvilin.irana.model.LogPosition
import ir.selvilin.irana.model.LogTiles
import ir.selvilin.irana.model.LogType
import ir.selvilin.irana.model.Status
import ir.selvilin.irana.model.dao.FullTilesDao
import ir.selvilin.irana.model.dao.RouletteItemDao
import ir.selvilin.irana.model.dao.TemplateBuilderDao
import ir.selvilin.irana.model.enums.ExFileTypeEnum
import ir.selvilin.irana.model.enums.FileTypeEnum
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.model.painandgain.PainApiData
import ir.selvilin.irana.model.roll.RouletteItem
import ir.selvilin.irana.mvvm.appUtils.LoadAppUtilsUpdateDbProcessTask
import ir.selvilin.irana.mvvm.appUtils.clearAllAppTables
import ir.selvilin.irana.mvvm.appUtils.clearTileData
import ir.selvilin.irana.mvvm.appUtils.deleteRouletteItems
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.appUtils.insertBaseDataToDB
import ir.selvilin.irana.mvvm.appUtils.insertTileFiles
import ir.selvilin.irana.mvvm.appUtils.loadAppDataTail
import ir.selvilin.irana.mvvm.appUtils.replaceSettings
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.constants.SHOW_MOBILE_SETTING
import ir.selvilin.irana.mvvm.data.models.constants.SHOW_WIFI_SETTING
import ir.selvilin.irana.mvvm.data.models.constants.resolveIranSansAssetPath
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.other.enums.FileSizeType
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.Utils

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URI
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Calendar
import java.util.HashMap

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

import kotlin.jvm.internal.Ref
import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The held context supplies getUriFromFile, the display size, the obbDir cache paths and the
 * mobile lookup inside createTemplateApi; several methods take their own Context argument instead.
 */
class AppUtils(val context: Context) {

      /**
       * Makes the container visible and starts playback; hideLoading only pauses, so a later
       * showLoading resumes from the paused frame.
       */
      fun showLoading(view: View, animation: LottieAnimationView){
        LottieAnimationView(context)
        animation?.also {
            view?.visibility=View.VISIBLE
            it.playAnimation()
        }
    }

    /**
     * Both arguments are nullable so callers can pass views that may not exist on a given screen.
     */
    fun hideLoading(view: View?, anim: LottieAnimationView?){
        view?.visibility=View.GONE
        anim?.pauseAnimation()

    }

   /**
    * The token comes from the given view, so the view must be attached to the window that owns the
    * keyboard; a detached view has no token and the keyboard stays.
    */
   fun hideKeyboard(context: Context, view: View) {
        val imm = (context.getSystemService(Activity.INPUT_METHOD_SERVICE)) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

       /**
        * Gson maps the whole object onto Status; fields absent from the JSON keep the defaults
        * Gson gives them.
        */
       fun getStatus(jsonObject: JsonObject): Status {
        var status = Gson().fromJson(jsonObject, Status::class.java)

        return status ;
        
    }

   fun isShow(isShow:Boolean,view:View){
        if (isShow){
            view.visibility=View.VISIBLE
        }else{
            view.visibility=View.GONE
        }
    }

      /**
       * The preference value wins; only when it is empty does AppSchema's number get used, and
       * that number is written back so later calls read it from preferences.
       */
      fun getMobile(context: Context):String{
        var mobile=  MSharePk.getString(context, "mobileNumber" ,"")!!
       if (mobile.isEmpty()){
           mobile = AppSchema.getInstance().mobile
           MSharePk.putString(context, "mobileNumber", AppSchema.getInstance().mobile);
       }
        return mobile
    }

    /**
     * Overwrites the value getMobile reads first, so the AppSchema fallback is no longer used
     * after this call.
     */
    fun saveMobile(context: Context, mobile:String){
        MSharePk.putString(context, "mobileNumber", mobile)
    }

       /**
        * Only a destroyed Activity counts as invalid; application, service and live activity
        * contexts all return true.
        */
       fun checkContextIsValid(context : Context):Boolean{

        return if (context is Activity &&context.isDestroyed) false else true
    }

    // Sets up the default socket factory of HttpsURLConnection with the platform's certificate checks
    fun certificate() {

        var sc: SSLContext? = null
        try {
            sc = SSLContext.getInstance("TLS")
            sc.init(null, null, SecureRandom())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }

        // This replaces the process-wide default factory, so it affects every later
        // HttpsURLConnection; loadJsonFileFromUrl calls it before each download.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc!!.socketFactory);
    }

    /**
     * Steps run in a fixed order because later steps see the output of earlier ones. For
     * "api/{appid}/list/{id}?from={day-2}" with serverId 7, {appid} and {id} become the app id and
     * "7", and {day-2} becomes the ISO date-time of two days ago. JSON-driven placeholders come
     * last, so a value that comes from JSON is never rescanned for the fixed tokens; the only
     * later pass is resolveRefPlaceholders, which touches just {ref_...}.
     */
    fun createTemplateApi(templateApiAddress: String, serverId: Int = 0, eventData: String = "", profile: Profile? = null, clearNotFounded: Boolean = false, parentId: Int = 0): String {
        var templateApiAddress = templateApiAddress
        // This lookup feeds only the token; the {mobile} replacement below does its own lookup
        // through the application context.
        var mobile = getMobile(context)


        // The token is the mobile number encrypted with the app key, and it is computed even when
        // the address has no {token}.
        val token = Utils.getInstance().encrypt(
            MApp.dataParser.appKey, mobile)

        if (templateApiAddress.contains("{mobile}"))
            templateApiAddress = templateApiAddress.replace("{mobile}", getMobile(MApp.applicationContext()))
        if (templateApiAddress.contains("{appid}"))
            templateApiAddress = templateApiAddress.replace("{appid}", AppSchema.getInstance().appId)
        if (templateApiAddress.contains("{id}"))
            templateApiAddress = templateApiAddress.replace("{id}", serverId.toString())
        
        // Handle URL-encoded {id} placeholders
        if (templateApiAddress.contains("%7Bid%7D"))
            templateApiAddress = templateApiAddress.replace("%7Bid%7D", serverId.toString())
        
        // Handle {id_encoded} placeholder - explicitly encode the ID
        if (templateApiAddress.contains("{id_encoded}")) {
            // For an integer id the encoded text is the same digits, e.g. 42 gives "42", so this
            // matches plain {id}.
            val encodedId = android.net.Uri.encode(serverId.toString())
            templateApiAddress = templateApiAddress.replace("{id_encoded}", encodedId)
        }
        
        if (templateApiAddress.contains("{parentid}"))
            templateApiAddress = templateApiAddress.replace("{parentid}", parentId.toString())
        if (templateApiAddress.contains("{currentDate}"))
            templateApiAddress = templateApiAddress.replace("{currentDate}", currentDate())
        if (templateApiAddress.contains("{pCurrentDate}"))
            templateApiAddress = templateApiAddress.replace("{pCurrentDate}", persianCurrentDate())
        if (templateApiAddress.contains("{currenttime}"))
            templateApiAddress = templateApiAddress.replace("{currenttime}", currentDate("HH:mm:ss"))
        if (templateApiAddress.contains("{deviceid}"))
            templateApiAddress = templateApiAddress.replace("{deviceid}", Utils.getInstance().deviceID)
        if (templateApiAddress.contains("{token}"))
            templateApiAddress = templateApiAddress.replace("{token}", token)

        // With an empty keyword the {keyword} placeholder is left in place, where clearNotFounded
        // can later strip it.
        if (templateApiAddress.contains("{keyword}")) {
            val templateSearchKeyWord = AppSchema.getInstance().templateSearchKeyWord
            if (!templateSearchKeyWord.isNullOrEmpty())
                templateApiAddress = templateApiAddress.replace("{keyword}", templateSearchKeyWord)
        }

        if (templateApiAddress.contains("{profilepic}")) {
            val pic = profile?.pic
            val fileName = if (!pic.isNullOrEmpty()) {
                URI(pic!!).path.split("/").last()
            } else ""
            templateApiAddress = templateApiAddress.replace("{profilepic}", fileName)
        }

        if (templateApiAddress.contains("{fname}")) {
            val fname = profile?.fname ?: ""
            templateApiAddress = templateApiAddress.replace("{fname}", fname)
        }

        if (templateApiAddress.contains("{lname}")) {
            val lname = profile?.lname ?: ""
            templateApiAddress = templateApiAddress.replace("{lname}", lname)
        }

        // A missing profile or user id yields "0", not an empty string.
        if (templateApiAddress.contains("{appuserid}")) {
            templateApiAddress = templateApiAddress.replace("{appuserid}", (profile?.appUserId ?: 0).toString())
        }

        // The full name is trimmed, so a profile with only a first name "Sara" gives "Sara" and no
        // trailing space.
        if (templateApiAddress.contains("{user.profile.")) {
            val fname = profile?.fname ?: ""
            val lname = profile?.lname ?: ""
            templateApiAddress = templateApiAddress
                .replace("{user.profile.name}", "$fname $lname".trim())
                .replace("{user.profile.firstName}", fname)
                .replace("{user.profile.lastName}", lname)
        }

        // {day+N} and {day-N} shift today's DAY_OF_YEAR; Calendar is lenient by default, so the
        // value rolls across years: Dec 30 with {day+5} gives Jan 4 of the next year.
        if (templateApiAddress.isNotEmpty()) {
            val regDayNumberPatternStr = "\\{day([+-])(\\d+)\\}"
            templateApiAddress = regDayNumberPatternStr.toRegex().replace(templateApiAddress) { matchResult ->
                val signStr = matchResult.groupValues[1]
                val numberStr = matchResult.groupValues[2]

                val date = Calendar.getInstance().let { calendar ->
                    calendar[Calendar.DAY_OF_YEAR] =
                        calendar[Calendar.DAY_OF_YEAR] + if (signStr == "+") numberStr.toInt() else -(numberStr.toInt())
                    return@let calendar
                }

                date.isoDateTimeString()
            }

            // Same shift as {day±N}, but the result is the date from getPersianCompleteDate with
            // "-" separators, passed through formatPersianNumber.
            val regPDayNumberPatternStr = "\\{pDay([+-])(\\d+)\\}"
            templateApiAddress = regPDayNumberPatternStr.toRegex().replace(templateApiAddress) { matchResult ->
                val signStr = matchResult.groupValues[1]
                val numberStr = matchResult.groupValues[2]

                val date = Calendar.getInstance().let { calendar ->
                    calendar[Calendar.DAY_OF_YEAR] =
                        calendar[Calendar.DAY_OF_YEAR] + if (signStr == "+") numberStr.toInt() else -(numberStr.toInt())
                    return@let calendar
                }

                PersianNumberFormat.formatPersianNumber(date.getPersianCompleteDate("-"))
            }
        }

        // Each token maps to one weekday name; the tokens starting with an extra "n" use
        // getNextPersianDateGregorianByWeekDay for the same day.
        if (templateApiAddress.contains("{psnb}")) templateApiAddress = templateApiAddress.replace("{psnb}", getPersianDateGregorianByWeekDay("Sat"))
        if (templateApiAddress.contains("{npsnb}")) templateApiAddress = templateApiAddress.replace("{npsnb}", getNextPersianDateGregorianByWeekDay("Sat"))
        if (templateApiAddress.contains("{pysnb}")) templateApiAddress = templateApiAddress.replace("{pysnb}", getPersianDateGregorianByWeekDay("Sun"))
        if (templateApiAddress.contains("{npysnb}")) templateApiAddress = templateApiAddress.replace("{npysnb}", getNextPersianDateGregorianByWeekDay("Sun"))
        if (templateApiAddress.contains("{pdsnb}")) templateApiAddress = templateApiAddress.replace("{pdsnb}", getPersianDateGregorianByWeekDay("Mon"))
        if (templateApiAddress.contains("{npdsnb}")) templateApiAddress = templateApiAddress.replace("{npdsnb}", getNextPersianDateGregorianByWeekDay("Mon"))
        if (templateApiAddress.contains("{pssnb}")) templateApiAddress = templateApiAddress.replace("{pssnb}", getPersianDateGregorianByWeekDay("Tue"))
        if (templateApiAddress.contains("{npssnb}")) templateApiAddress = templateApiAddress.replace("{npssnb}", getNextPersianDateGregorianByWeekDay("Tue"))
        if (templateApiAddress.contains("{pcsnb}")) templateApiAddress = templateApiAddress.replace("{pcsnb}", getPersianDateGregorianByWeekDay("Wed"))
        if (templateApiAddress.contains("{npcsnb}")) templateApiAddress = templateApiAddress.replace("{npcsnb}", getNextPersianDateGregorianByWeekDay("Wed"))
        if (templateApiAddress.contains("{ppsnb}")) templateApiAddress = templateApiAddress.replace("{ppsnb}", getPersianDateGregorianByWeekDay("Thu"))
        if (templateApiAddress.contains("{nppsnb}")) templateApiAddress = templateApiAddress.replace("{nppsnb}", getNextPersianDateGregorianByWeekDay("Thu"))
        if (templateApiAddress.contains("{pjom}")) templateApiAddress = templateApiAddress.replace("{pjom}", getPersianDateGregorianByWeekDay("Fri"))
        if (templateApiAddress.contains("{npjom}")) templateApiAddress = templateApiAddress.replace("{npjom}", getNextPersianDateGregorianByWeekDay("Fri"))

        // References are resolved before the JSON steps and again after them, because a JSON value
        // inserted later may itself contain {ref_...}.
        templateApiAddress = this.resolveRefPlaceholders(templateApiAddress)

        // Blank or malformed event data becomes null, and the profile-only JSON built next is used
        // alone.
        val eventDataJson: JsonObject? = try {
            if (eventData.isNotBlank()) Gson().fromJson(eventData, JsonObject::class.java) else null
        } catch (ex: Exception) { null }

        try {
            // The event data is merged with the profile so {user.profile.name} style paths always
            // have values, even without event data.
            val templateData = mergeProfileIntoPlaceholderJson(eventDataJson, profile)
            // When PrevTemplate names a cached result in templateAdapterResult, that result,
            // merged with the profile, replaces the event data as the value source; without a
            // cached entry the event data is used as usual.
            if (eventDataJson != null && eventDataJson.has("PrevTemplate")) {
                val prevTemplateId = eventDataJson.get("PrevTemplate").asInt
                if (AppSchema.getInstance().templateAdapterResult.containsKey(prevTemplateId)) {
                    val prevRaw = AppSchema.getInstance().templateAdapterResult[prevTemplateId]
                    val prevJson = mergeProfileIntoPlaceholderJson(
                        Gson().fromJson(prevRaw, JsonObject::class.java), profile)
                    // First dot-separated keys ({member.street}, {address.city}) from the nested JSON
                    templateApiAddress = resolveDotPlaceholders(templateApiAddress, prevJson)
                    // Then plain keys and {prev_key} placeholders
                    templateApiAddress = replaceJsonValuesInString(templateApiAddress, prevJson, isPrev = true, clearNotFounded = clearNotFounded)
                } else {
                    templateApiAddress = resolveDotPlaceholders(templateApiAddress, templateData)
                    templateApiAddress = replaceJsonValuesInString(templateApiAddress, templateData, clearNotFounded = clearNotFounded)
                }
            } else {
                templateApiAddress = resolveDotPlaceholders(templateApiAddress, templateData)
                templateApiAddress = replaceJsonValuesInString(templateApiAddress, templateData, clearNotFounded = clearNotFounded)
            }
            templateApiAddress = this.resolveRefPlaceholders(templateApiAddress)
        } catch (ex: Exception) {
            val templateData = mergeProfileIntoPlaceholderJson(null, profile)
            templateApiAddress = resolveDotPlaceholders(templateApiAddress, templateData)
            templateApiAddress = replaceJsonValuesInString(templateApiAddress, templateData, clearNotFounded = clearNotFounded)
            templateApiAddress = this.resolveRefPlaceholders(templateApiAddress)
        }

        return templateApiAddress
    }

    /**
     * Resolve dot-separated keys in placeholders: {member.name}, {address.city}, {profile.first_name}, etc.
     * Replaces them with values from root and nested JSON.
     */
    private fun resolveDotPlaceholders(source: String, jsonObj: JsonObject?): String {
        // Returns at once when there is no JSON or the text cannot hold a dotted placeholder.
        if (jsonObj == null || !source.contains("{") || !source.contains(".")) return source
        val regex = Regex("\\{([^{}]+)\\}")
        var result = source
        regex.findAll(source).forEach { match ->
            val key = match.groupValues[1]
            // ref_ keys are left for resolveRefPlaceholders and additional_ keys are skipped;
            // unresolved paths stay untouched for replaceJsonValuesInString. {address.city} with
            // {"address":{"city":"Rasht"}} becomes "Rasht".
            if (key.contains(".") && !key.startsWith("ref_") && !key.startsWith("additional_")) {
                val value = getNestedJsonValue(jsonObj, key)
                if (value != null) result = result.replace(match.value, value)
            }
        }
        return result
    }

    /**
     * Walks one object per dot segment and returns null when a segment is missing or the path
     * passes through a non-object. A JSON null yields "", a string yields its text without quotes,
     * and an object or array yields its JSON text.
     */
    private fun getNestedJsonValue(root: JsonObject, path: String): String? {
        return try {
            var current: JsonElement = root
            for (segment in path.split(".")) {
                if (!current.isJsonObject || !current.asJsonObject.has(segment)) return null
                current = current.asJsonObject.get(segment)
            }
            when {
                current.isJsonNull -> ""
                current.isJsonPrimitive -> {
                    val p = current.asJsonPrimitive
                    when {
                        p.isString -> p.asString
                        p.isNumber -> p.asNumber.toString()
                        p.isBoolean -> p.asBoolean.toString()
                        else -> p.toString()
                    }
                }
                else -> current.toString()
            }
        } catch (e: Exception) { null }
    }

    /**
     * Resolve {ref_initialNodeId_path} from reference data.
     * Supports paths like form.status, user.profile.name when templateReferenceData contains JSON structure.
     */
    fun resolveRefPlaceholders(source: String): String {
        if (!source.contains("{ref_")) return source
        var result = source
        val regex = Regex("\\{ref_([^{}]+)\\}")
        regex.findAll(source).forEach { match ->
            val inner = match.groupValues[1]
            // The id is cut at the first underscore only, so "ref_12_form.status" gives node "12"
            // and path "form.status", and any later underscores stay in the path. An underscore at
            // the start or end skips the match.
            val underscoreIdx = inner.indexOf('_')
            if (underscoreIdx <= 0 || underscoreIdx >= inner.length - 1) return@forEach
            val nodeId = inner.substring(0, underscoreIdx)
            val path = inner.substring(underscoreIdx + 1)
            // An unknown node id leaves the placeholder as it is.
            val refDataStr = AppSchema.getInstance().templateReferenceData[nodeId] ?: return@forEach
            try {
                // Dotted paths use the Gson walk and plain keys use org.json; unparsable reference
                // data or a missing key leaves the placeholder unchanged.
                val resolvedValue = if (path.contains(".")) {
                    val refJson = Gson().fromJson(refDataStr, JsonObject::class.java) ?: return@forEach
                    getNestedJsonValue(refJson, path)
                } else {
                    var refJson: JSONObject? = null
                    try { refJson = JSONObject(refDataStr) } catch (e: Exception) {}
                    if (refJson?.has(path) == true) refJson.get(path).toString() else null
                }
                if (resolvedValue != null) {
                    result = result.replace(match.value, resolvedValue)
                }
            } catch (e: Exception) { }
        }
        return result
    }

    /**
     * Works on a deep copy, so the caller's event JSON is not modified, and ensures user.profile
     * carries name, firstName and lastName. Values already present in the event data win; for
     * example, an existing user.profile.name "X" is kept even if the profile says otherwise.
     */
    private fun mergeProfileIntoPlaceholderJson(eventDataJson: JsonObject?, profile: Profile?): JsonObject {
        val res = eventDataJson?.deepCopy() ?: JsonObject()
        val fname = profile?.fname ?: ""
        val lname = profile?.lname ?: ""
        val full = "$fname $lname".trim()
        val profileVals = JsonObject().apply {
            addProperty("name", full)
            addProperty("firstName", fname)
            addProperty("lastName", lname)
        }
        // The user object is copied again so adding profile fields does not touch the copy held
        // under res until it is set back.
        val existingUser = if (res.has("user") && res.get("user").isJsonObject) res.getAsJsonObject("user").deepCopy() else JsonObject()
        if (existingUser.has("profile") && existingUser.get("profile").isJsonObject) {
            val ep = existingUser.getAsJsonObject("profile")
            if (!ep.has("name")) ep.addProperty("name", profileVals.get("name").asString)
            if (!ep.has("firstName")) ep.addProperty("firstName", fname)
            if (!ep.has("lastName")) ep.addProperty("lastName", lname)
        } else {
            existingUser.add("profile", profileVals)
        }
        res.add("user", existingUser)
        return res
    }

    /**
     * Runs three stages: dotted keys are walked through nested objects, then top-level keys fill
     * {key} and {prev_key}, then {ref_...} placeholders are read from templateReferenceData. An
     * exception in the first two stages restores the original text and skips the ref stage;
     * clearNotFounded then removes whatever placeholders remain.
     */
    fun replaceJsonValuesInString(source: String, jsonObj: JsonObject? = null, isPrev: Boolean = false, clearNotFounded: Boolean = false): String {
        var data = source
        var isJsonCorrect = true
        try {
            if (jsonObj != null) {
                // The greedy pattern only checks that some "{...}" exists; the actual keys are
                // found by splitting on "{".
                if (Regex("\\{(.+)\\}").containsMatchIn(data)) {
                    val lstToReplace = data.split("{")
                    val replaces = HashMap<String, String>()
                    lstToReplace.forEach { _str ->
                        if (_str.contains("}") && !_str.contains("ref_")) {
                            // The key is the chunk text up to its first "}", so the chunk
                            // "member.name}/x" gives the key "member.name".
                            val key = _str.substring(0, _str.indexOf("}"))
                            val value = _str.substring(_str.indexOf("}") + 1, _str.length)
                            replaces[value] = value
                            if (key.contains(".")) {
                                val keys = key.split(".")
                                var json = JSONObject(jsonObj.toString())
                                var orginal = "{"
                                keys.forEachIndexed { index, _key ->
                                    orginal = if (index < keys.size) {
                                        "$orginal$_key."
                                    } else {
                                        "$orginal$_key}"
                                    }

                                    // Each segment holding an object moves the walk into that
                                    // object; a segment with a non-object value sets the
                                    // replacement, and a missing segment maps the placeholder to
                                    // "".
                                    if (json.has(_key)) {
                                        var o = validateJson(
                                            json.get(_key).toString(),
                                            JsonObject::class.java
                                        )
                                        if (o != null) {
                                            json = JSONObject(o.toString())
                                        } else {
                                            val v_ = json.get(_key).toString()
                                            replaces["{$key}"] = v_
                                        }

                                    } else {
                                        replaces["{$key}"] = ""
                                    }
                                }

                            } else {
                                // Plain keys map to themselves here and are filled by the
                                // top-level pass below.
                                replaces["{$key}"] = "{$key}"
                            }
                        } else {
                            replaces[_str] = _str
                        }
                    }
                    // Entries are either identity mappings or distinct placeholders, so the
                    // HashMap's unordered iteration does not change the result.
                    replaces.forEach { (key, value) ->
                        data = data.replace(key, value)
                    }
                }

                // Only top-level keys are used here. Quotes are stripped for {key}, so
                // {"tags":["a","b"]} gives "[a,b]", while {prev_tags} keeps the raw JSON text
                // ["a","b"].
                val json = JSONObject(jsonObj.toString())
                for (key: String in json.keys()) {
                    if (data.contains("{$key}")) {
                        var value = json[key].toString()
                        // Strip quotes if present
                        if (value.contains("\"")) {
                            value = value.replace("\"", "")
                        }
                        data = data.replace("{$key}", value)
                    }
                    if (data.contains("{prev_$key}")) {
                        val value = json[key].toString()
                        data = data.replace("{prev_$key}", value)
                    }
                }
            }
        }catch (_ex: Exception) {
            // Any JSON error here returns to the untouched source, and the flag below keeps the
            // ref stage from running on it.
            data = source
            isJsonCorrect = false
        }

        if(isJsonCorrect) {
            // Each "{ref_" chunk is cut at its first "}", and its node and path are the first two
            // underscore pieces: "{ref_7_status}" reads key "status" from node "7". A missing key
            // yields "", and each chunk has its own try, so a bad reference leaves only its own
            // placeholder.
            if(data.contains("ref_")) {
                data.split("{ref_").forEach { item ->
                    try {
                        if (item.isNotEmpty()) {
                            val key = item.split("}")[0]
                            if (key.contains("_")) {
                                val nodeId = key.split("_")[0]
                                var path = key.split("_")[1]
                                val inputData = AppSchema.getInstance().templateReferenceData[nodeId]
                                if (path.contains(".")) {
                                    val paths = path.split(".")
                                    var json = JSONObject(inputData)
                                    paths.forEach { _key ->
                                        if (json.has(_key)) {
                                            var o = validateJson(
                                                json.get(_key).toString(),
                                                JsonObject::class.java
                                            )
                                            if (o != null) json = JSONObject(o.toString())
                                            else path = json.get(_key).toString()
                                        } else path = ""
                                    }
                                    // After a dotted walk, path holds the last primitive value
                                    // found, or "" when a segment was missing; trim applies to the
                                    // whole result string.
                                    data = data.replace("{ref_$key}", path).trim()
                                } else {
                                    if (JSONObject(inputData).has(path)) {
                                        val str = JSONObject(inputData).get(path).toString()
                                        if (str.isNotEmpty()) data =
                                            data.replace("{ref_$key}", str)
                                                .trim() else data = data.replace("{ref_$key}", "")
                                    } else data = data.replace("{ref_$key}", "")
                                }
                            }
                        }
                    } catch (ex: Exception) {

                    }

                }
            }
        }

        // With clearNotFounded each placeholder left unresolved is removed on its own, so the text
        // between placeholders stays. For example, "a{x}b{y}c" becomes "abc".
        return if( clearNotFounded) {
            data.replace(Regex("\\{[^{}]*\\}"), "")
        } else data
    }

    fun getTextLink(source: String):Pair<String, String>{
        var ressult = Pair("", "")
        val regLink = Regex("\\[link:.*\\]")
        if (regLink.containsMatchIn(source)) {
            val _tpPrp = source.split("[link:")
            if(_tpPrp.size >= 2) {
                val _tp = _tpPrp[1].split("]")
                if(_tp.isNotEmpty()) {
                    val link = _tp[0]
                    if(link.contains("http")) {
                        ressult = Pair(source.replace(regLink, "-"), link)
                    }
                }
            }
        }

        return ressult
    }

     /**
      * Uses the same greedy marker pattern as getTextLink, replacing everything from "[link:" to
      * the last "]" with the given text.
      */
     fun setTextLink(source: String, replacment: String):String {
        val ressult = Pair("", "")
        val regLink = Regex("\\[link:.*\\]")
        return regLink.replace(source, replacment)
    }

    fun getUriFromFile(path: String): Uri {
        var urii: Uri? = null

        urii = if (Build.VERSION.SDK_INT < 24) {
            Uri.fromFile(File(path))

        } else {
            FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider",
                File(path)
            )

        }

        return urii!!

    }

    /**
     * ACTION_DIAL only fills in the number without calling, and NEW_TASK lets a non-Activity
     * context start it.
     */
    fun openDialer(context: Context, tel: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("tel:$tel")
        context.startActivity(intent)
    }

    /**
     * SENDTO with a mailto: URI limits the chooser to mail apps; subject and body start empty.
     */
    fun openMailSendTo(context: Context, mail: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$mail"))
        intent.apply {
            putExtra(Intent.EXTRA_SUBJECT, "")
            putExtra(Intent.EXTRA_TEXT, "")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(Intent.createChooser(intent, "ارسال از طریق : "))
    }

    /**
     * The id must parse as an Int, or toInt throws before any log is sent. The click is logged
     * both through sendLogTileTask and by posting the id as text/plain to setLog.
     */
    fun setLogs(id: String) {

        val dataSaveDao =
            arrayOf(kotlin.Pair("LOG_TITLE", ""), kotlin.Pair("LOG_TITLE", ""))
        val dataLog = Data.Builder().run {
            dataSaveDao.forEach {
                put(it.first, it.second)
            }
            build()
        }
        var logTile = LogTiles()
        logTile.run {
            tileId = id.toInt()
            type = "click"
        }
        GlobalScope.launch(Dispatchers.Main) { sendLogTileTask( logTile = logTile) }

        val idRequest = RequestBody.create("text/plain".toMediaTypeOrNull(), id)


        val apiInterface = RetrofitInstance.apiInterface

        apiInterface.setLog(idRequest).enqueue(SetLogCallback())


    }

    /**
     * The like goes to the local task and to the server, with "true" as the flag; setUnLike uses
     * the same endpoint with "false".
     */
    fun setLike(id: String) {

        try {
            GlobalScope.launch(Dispatchers.Main) { setLikeTask( id = id) }
        } catch (ex: Exception) {}

        val apiInterface = RetrofitInstance.apiInterface
        val idRequest = RequestBody.create("text/plain".toMediaTypeOrNull(), id)
        val isLike = RequestBody.create("text/plain".toMediaTypeOrNull(), "true")


        apiInterface.setLike(idRequest, isLike).enqueue(SetLikeCallback())


    }

    fun setUnLike(id: String) {

        try {
            GlobalScope.launch(Dispatchers.Main) { setUnLikeTask( id = id) }
        } catch (ex: Exception) {}

        val apiInterface = RetrofitInstance.apiInterface
        val idRequest = RequestBody.create("text/plain".toMediaTypeOrNull(), id)
        val isUnLike = RequestBody.create("text/plain".toMediaTypeOrNull(), "false")


        apiInterface.setLike(idRequest, isUnLike).enqueue(SetUnLikeCallback())


    }

    /**
     * A network that is still connecting counts as available; no active network gives false.
     */
    fun isNetworkAvailable(context : Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    fun openUrlInChrome(context: Context, url: String) {
        // Try handling special URIs first
        if (tryOpenSpecialUri(context, url)) return

        val normalized = url.trim()
        val lower = normalized.lowercase()
        val isHttp = lower.startsWith("http://") || lower.startsWith("https://")
        if (!isHttp) {
            try {
                val action = if (lower.startsWith("tel:") || lower.startsWith("mailto:")) Intent.ACTION_VIEW else Intent.ACTION_VIEW
                val i = Intent(action, Uri.parse(normalized)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                context.startActivity(i)
            } catch (_: Exception) {}
            return
        }

        try {
            val chromePackage = "googlechrome://navigate?url=" + normalized
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(chromePackage)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        // Chrome not available, open with any handler instead
        catch (ex: ActivityNotFoundException) {
            try {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(normalized)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                context.startActivity(i)
            } catch (_: Exception) {}
        }
        catch (_: Exception) {
            // Best-effort: no action if no handler
        }
    }

    fun getDataFromString(obj: String, name: String):String {
        val datas = obj.split(",")
        var returnValue = ""
        datas.forEach {
            val _dt = it.split(":")
            if(_dt[0].trim() == name) {
                if(_dt.size == 2)
                    returnValue = _dt[1].trim()
            }
        }

        return returnValue
    }

    /**
     * 3_725_000 ms gives 1 h, 2 min and 5 s, so the result is "01:02:05"; more than 99 hours
     * widens the first field.
     */
    fun getTimeString(millis: Long): String {
        val buffer = StringBuffer()

        val hours = millis / (60 * 60 * 1000)
        val minutes = (millis - hours * 60 * 60 * 1000) / (60 * 1000)
        val seconds =
            (millis - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000


        buffer.append(String.format("%02d", hours)).append(":")
        buffer.append(String.format("%02d", minutes)).append(":")
        buffer.append(String.format("%02d", seconds))

        return buffer.toString()
    }

    /**
     * Shares the link as plain text through a chooser.
     */
    fun shareLink(context: Context, link: String) {
       val  share_intent =  Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, link)
        }

        context.startActivity(
            Intent.createChooser(share_intent,"اشتراک گذاری با :")
        )


    }

    /**
     * bmpUri should be a URI the receiving app can open, such as one from getUriFromFile.
     */
    fun shareImage(context: Context, shareText: String, bmpUri: Uri){
        val share_intent =  Intent().apply {
            action = Intent.ACTION_SEND

            putExtra(Intent.EXTRA_TEXT,shareText)
            putExtra(Intent.EXTRA_STREAM,bmpUri)
            type = "image/*"
        }

        context.startActivity(
            Intent.createChooser(share_intent,"اشتراک گذاری با :")
        )
    }

    fun getSizeOfFile(size: Int, type:FileSizeType = FileSizeType.KB):String{
        return if (type==FileSizeType.KB){
            // KB switches to MB from 1_024_000 bytes. For example, 500_000 gives "500 KB" and 1_500_000
            // gives "1 MB", using integer division.
            val s = size / 1000
            return if (size >= 1024000 )
            "${size / 1024000} MB"
            else
                "$s KB"
        }else if(type==FileSizeType.MB){
            // Sizes below 1_024_000 fall back to KB here, so 800_000 gives "800 KB"; any other
            // enum value yields "".
            val s = size / 1024000
            return if (s<= 0)
                "${size / 1000} KB"
            else
                "$s MB"
        }else ""
    }

    /**
     * Only posts an event; an EventBus subscriber opens the settings screen.
     */
    fun openWifiSetting(){
        EventBus.getDefault().post(Event(SHOW_WIFI_SETTING))
    }

    fun openMobileDataSetting(){
        EventBus.getDefault().post(Event(SHOW_MOBILE_SETTING))
    }

    /**
     * AppSchema caches the width, with 0.0 meaning not measured, so only the first call reads the
     * default display.
     */
    fun getDisplayWidth(): Double{
        if (AppSchema.getInstance().displayWidth == 0.0){
            val metrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            AppSchema.getInstance().displayWidth = metrics.widthPixels.toDouble()
        }
        return AppSchema.getInstance().displayWidth
    }

    /**
     * Cached the same way as the width, in its own AppSchema field.
     */
    fun getDisplayHeight(): Double {
        if (AppSchema.getInstance().displayHeight == 0.0){
            val metrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            AppSchema.getInstance().displayHeight = metrics.heightPixels.toDouble()
        }
        return AppSchema.getInstance().displayHeight
    }

     /**
      * The font name is turned into an asset path by resolveIranSansAssetPath before loading.
      */
     fun setFont(context: Context, view: TextView, font: String) {
        view.typeface = Typeface.createFromAsset(context.assets,resolveIranSansAssetPath(font))
    }

     /**
      * The result is the same RouletteItem object passed to randomRouletteTask, so the caller gets
      * whatever that task writes into it during the IO block.
      */
     suspend fun getRandomRoulette(serverId: Int): RouletteItem {
        val rouletteItemDao = MApp.database!!.getRouletteItemDao()
        var rtItem = RouletteItem()

        withContext(Dispatchers.IO) {
            randomRouletteTask(rtItem, rouletteItemDao, serverId)
        }

        return rtItem
    }

     /**
      * The list is filled by randomRouletteItemsTask on the IO dispatcher and returned after that
      * block completes.
      */
     suspend fun getRandomRouletteItems(id: Int): ArrayList<RouletteItem> {
        val rouletteItemDao = MApp.database!!.getRouletteItemDao()
        var rtItems = arrayListOf<RouletteItem>()

        withContext(Dispatchers.IO) {
            randomRouletteItemsTask(rouletteItemDao, id, rtItems)
        }
        return rtItems
    }

     suspend fun setSelectedRouletteItem(id: Int) {
        val rouletteItemDao = MApp.database!!.getRouletteItemDao()
        withContext(Dispatchers.IO) {
            selectRouletteItemTask(rouletteItemDao, id)
        }
    }

     /**
      * Substring checks are case-sensitive and run in order, so "a.jpg.png" gives JPG, "x.PNG"
      * falls to the default, and every unknown name counts as JPG.
      */
     fun getFileType(fileName: String): FileTypeEnum {
        return if (fileName.contains(".jpg") || fileName.contains(".jpeg"))
            FileTypeEnum.JPG
        else if (fileName.contains(".png"))
            FileTypeEnum.PNG
        else if (fileName.contains(".json"))
            FileTypeEnum.JSON
        else if (fileName.contains(".pdf"))
            FileTypeEnum.PDF
        else
            FileTypeEnum.JPG
    }
     /**
      * Audio and video checks lower-case the name first, the PDF check does not, so "doc.PDF" maps
      * to NOTHING.
      */
     fun getExFileType(fileName: String) = if (fileName.lowercase().run { contains(".mp3") || contains(".aac") || contains(".wav") })
       ExFileTypeEnum.AUDIO
    else if (fileName.lowercase().run { contains(".mp4") || contains(".mkv") || contains(".3gp") || contains(".mpg") || contains(".mpeg") || contains(".mpe") || contains(".avi") })
        ExFileTypeEnum.VIDEO
    else if (fileName.contains(".pdf"))
        ExFileTypeEnum.PDF
    else
        ExFileTypeEnum.NOTHING

     fun saveImageFileToLocal(fileName: String) {
     }
     /**
      * Cached images live under obbDir/gf/ by the file name taken from the URL; an empty string
      * means not cached.
      */
     fun checkLocalCacheImage(fileUrl: String): String {
        val fileName = getFileNameFormUrl(fileUrl)
        val file = File(context.obbDir.toString() + "/gf/" + fileName)
        var filePath = ""
        if (file.exists()) {
            filePath = file.path
        }
        return filePath
    }
     /**
      * JSON files are cached under obbDir/jf/ by the given name. A missing file is downloaded and
      * loadJsonFileListener handles completion, while a cached file is loaded into the view and
      * reported to loadCompleted right away, on the calling thread.
      */
     fun loadJsonFileFromUrl(fileNameUrl: String, loadCompleted: ((filePath: String) -> Unit)? = null, lottieView: LottieAnimationView? = null,
                                       shimmer: ShimmerFrameLayout? = null) {
        val fullUrl = getFullUrl(fileNameUrl)

        val file = File(context.obbDir.toString() + "/jf/" + fileNameUrl)
        if (!file.exists()) {
            certificate()
            PRDownloader.download(fullUrl, context.obbDir.toString() + "/jf", fileNameUrl)
                .build()
                .setOnCancelListener { }
                .setOnPauseListener {}
                .setOnProgressListener {}
                .setOnStartOrResumeListener {}
                .start(loadJsonFileListener(lottieView, loadCompleted, this, fileNameUrl, shimmer))
        } else {
            if (lottieView != null) {
                loadJsonLottieToView(context.obbDir.toString() + "/jf/" + fileNameUrl, lottieView, shimmer)
            }
            if(loadCompleted != null) {
                loadCompleted(context.obbDir.toString() + "/jf/" + fileNameUrl)
            }
        }
    }

     /**
      * Image references in the composition are looked up under "images/" in assets. Parsing runs
      * as a Lottie task, and the composition is set only in its success listener.
      */
     fun loadJsonLottieToView(filePath: String, lottieView: LottieAnimationView, shimmer: ShimmerFrameLayout?) {
        val file = File(filePath)
        if (file.exists()) {
            lottieView.apply {
                setImageAssetsFolder("images/")
            }

            LottieCompositionFactory.fromJsonInputStream(BufferedInputStream(FileInputStream(file), 1024), null)
                .addListener {
                    // The shimmer is hidden once parsing finishes. A missing file leaves it
                    // visible.
                    if (shimmer != null) shimmer.visibility = View.GONE
                    lottieView.setComposition(it)
                }
                .addFailureListener { if (shimmer != null) shimmer.visibility = View.GONE }
        }
    }
     /**
      * Adds a random "?v=" value so image loaders see a new URL and skip their cached copy, e.g.
      * "a.jpg" becomes "a.jpg?v=40213".
      */
     fun setAvatarPicUrl(pic: String): String {
        return pic + "?v=" + Random.nextInt(21654, 54897465)
    }

     /**
      * Posts an event; the subscriber reloads the drawer's profile details.
      */
     fun setDrawerProfileDetails() {
        EventBus.getDefault().post(LoadAppEvent("initProfileDetails"))
    }


     /**
      * The coroutine runs in GlobalScope, so it is not cancelled when the calling screen closes.
      */
     fun initSendLogWorker(tileId: Int, logType: LogType, logPosition: LogPosition, logDesc: String = "") {
        GlobalScope.launch(Dispatchers.IO) { sendLogWorkerTask(tileId, logType, logPosition) }
    }

     fun setHeaderTitle(title: String = "") {
        EventBus.getDefault().post(PushEvent("SET_HEADER_TITLE", title))
    }

     /**
      * Like initSendLogWorker, runs in GlobalScope on the IO dispatcher.
      */
     fun initGetPainDataWorker(painApiData: PainApiData, profile: Profile? = null) {
        GlobalScope.launch(Dispatchers.IO) { painDataWorkerTask(painApiData, profile) }
    }

    /**
     * Returns null for malformed text or a shape clazz cannot take; replaceJsonValuesInString uses
     * this to tell nested objects from plain values.
     */
    fun <T> validateJson(text: String = "", clazz: Class<out T>): T? {
        try {
            return Gson().fromJson(text, clazz)
        } catch (_ex: Exception) {
        }
        return null
    }

    /**
     * Builds the JSON headers for Glide requests, with the same encrypted mobile token that
     * createTemplateApi puts in {token}.
     */
    @Throws(Exception::class)
    fun getHeader(): LazyHeaders{
        val token = Utils.getInstance().encrypt(
            MApp.dataParser.appKey
            , AppUtils(MApp.applicationContext()).getMobile(MApp.applicationContext()))
        val header = LazyHeaders.Builder().addHeader("Accept", "application/json")
            .addHeader("Content-Type","application/json")
        header.addHeader("deviceId", Utils.getInstance().deviceID)
        header.addHeader("appId", AppSchema.getInstance().appId)
        header.addHeader("token", token)
        return header.build()
    }

     /**
      * Returns the URL unchanged, unlike setAvatarPicUrl.
      */
     fun createPicProfileRand(url: String): String {
        return url
    }

    /**
     * The reified type gives a Class without passing one, e.g. objectOf<Status>() for
     * validateJson.
     */
    internal inline fun <reified T : Any> objectOf(): Class<T> = T::class.java

    // ---- Home-data sync steps (loadAppData in mvvm/appUtils) ----

    suspend fun saveSettings(settings: Settings) = replaceSettings(settings)

    /**
     * Writes the rest of a sync reply: favourites, bookmarks, bought tiles, the access groups with
     * the selected one, prices, prerequisites and the side menu.
     */
    suspend fun syncAppData(
        favs: ArrayList<FavTiles>,
        bookmarks: ArrayList<BookmarkTiles>,
        buyTiles: List<KeyValueData>,
        jsonData: JsonObject,
        accessGroups: List<AccessGroups>,
        accessId: Int,
        menus: List<Drawer>,
        score: String?
    ) {
        // loadAppDataTail takes mutable Ref holders; values it writes into them are not read back
        // here.
        val groups = Ref.ObjectRef<List<AccessGroups>>().apply { element = accessGroups }
        val selectedAccessId = Ref.IntRef().apply { element = accessId }
        loadAppDataTail(favs, bookmarks, buyTiles, jsonData, groups, selectedAccessId, menus, score)
    }

    /**
     * First step of applying a new base-data zip: the old tiles and cached template results go,
     * and the base tiles of the zip (CpData/<name>_BaseData.txt) come in.
     */
    suspend fun updateDbTables(fullTilesDao: FullTilesDao, templateBuilderDao: TemplateBuilderDao) {
        // Clearing runs first so the inserted base tiles do not mix with rows from the previous
        // data.
        clearTileData(fullTilesDao, templateBuilderDao)
        insertBaseDataToDB(fullTilesDao)
    }

    /** Second step: the zip's other tile files. */
    suspend fun updateDbStep2() = insertTileFiles()

    /** Third step: the children of the flash-card tiles, fresh from the server. */
    suspend fun updateDbStep3() = LoadAppUtilsUpdateDbProcessTask().run()

    /**
     * Delegates to deleteRouletteItems with the given DAO.
     */
    fun prepareRouletteItems(dao: RouletteItemDao) = deleteRouletteItems(dao)

    /** Empties the local database; a failure is ignored so the logout still goes on. */
    fun tryClearLocalSession() {
        try {
            clearAllAppTables()
        } catch (_: Exception) {
        }
    }

    /** The page of the user's calendar of events, opened from the "EventsDrawer" menu item. */
    val eventsCalendarURL: String
        get() = ApiService.getBaseUrl() + "Calendar/Events"
}
