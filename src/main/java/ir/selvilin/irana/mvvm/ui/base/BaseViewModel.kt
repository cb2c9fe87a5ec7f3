package ir.selvilin.irana.mvvm.ui.base

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.db.profile.ProfileSettings
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.settings.SettingsExtraData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.mvvm.util.network.NetworkConnectionLiveData
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Shared state of every screen's ViewModel: the stored settings, profile and profile settings
 * (loaded on request from Room), the network state, and the helpers that turn server answers into
 * messages. A ViewModel built without a repository reads Room through the app's database.
 */
@HiltViewModel
open class BaseViewModel @Inject constructor(
    val app: Application,
    private val baseRepo: BaseRepository? = null
) : AndroidViewModel(app) {

    val baseSettings = MutableLiveData<Settings>()
    val baseProfile = MutableLiveData<Profile>()
    val baseProfileSettings = MutableLiveData<ProfileSettings>()

    /** The settings' extraData JSON, parsed when the settings load; null until then. */
    var settingsExtraData: SettingsExtraData? = null

    /** The toolbar colour code of the stored settings, e.g. "#1BC5BD"; null until they load. */
    var baseBarColor: String? = null

    val networkConnection: LiveData<Boolean> by lazy { NetworkConnectionLiveData(app) }

    @JvmName("application")
    fun getApp(): Application = app

    private fun repository(): BaseRepository? = baseRepo ?: MApp.database?.let { BaseRepository(it) }

    open fun loadBaseSettings(): Job = viewModelScope.launch {
        val settings = repository()?.getBaseSettings() ?: return@launch
        settingsExtraData = try {
            Gson().fromJson(settings.extraData ?: "{}", SettingsExtraData::class.java)
        } catch (e: Exception) {
            null
        }
        baseBarColor = settings.barColor
        baseSettings.postValue(settings)
    }

    fun loadBaseProfile(): Job = viewModelScope.launch {
        repository()?.getBaseProfile()?.let { baseProfile.postValue(it) }
    }

    fun loadBaseProfileSettings(): Job = viewModelScope.launch {
        repository()?.getBaseProfileSetting()?.let { baseProfileSettings.postValue(it) }
    }

    @JvmName("baseSettingsLiveData")
    fun getBaseSettings(): LiveData<Settings> = baseSettings

    @JvmName("baseBarColorValue")
    fun getBaseBarColor(): String? = baseBarColor

    /** True for a "#RRGGBB" or "#AARRGGBB" code that Color.parseColor accepts. */
    fun colorValidation(color: String): Boolean {
        return try {
            Color.parseColor(color)
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    fun hasInternetConnection(): Boolean {
        val connectivityManager =
            getApplication<Application>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Parses json into clazz; null when it is not valid JSON of that shape. */
    fun <T> validateJson(json: String?, clazz: Class<T>): T? {
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The message the server put in a failed answer ("msg" or "message" of the JSON error body,
     * or of the body itself), else the HTTP message, else the generic server-problem text.
     */
    fun getMessage(response: Response<*>): String {
        val raw = try {
            response.errorBody()?.string() ?: Gson().toJson(response.body())
        } catch (e: Exception) {
            null
        }
        val json = validateJson(raw, JsonObject::class.java)
        val message = listOf("msg", "message").firstNotNullOfOrNull { key ->
            json?.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
        }
        return message ?: response.message().takeIf { it.isNotBlank() }
        ?: app.getString(R.string.server_problem)
    }
}
