/*
 * Holds an event name and its payload as raw Gson JSON objects; eventData has no default, so
 * callers must pass it, even if only as null.
 */
package ir.selvilin.irana.model.eventDataModels

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FragmentEventData(
        @SerializedName("EventName") var frgName : String? = "",
        @SerializedName("EventData") var eventData : List<JsonObject>? ) : Serializable
