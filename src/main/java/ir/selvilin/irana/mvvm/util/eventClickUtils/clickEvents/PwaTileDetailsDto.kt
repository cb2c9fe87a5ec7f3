/*
 * Gson model for tile details.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Tile details response whose `eventData` may be JSON null, a string or any other JSON value.
 */
data class PwaTileDetailsDto(
	@SerializedName("id") val id: Int = 0,
	@SerializedName("eventData") val eventData: JsonElement? = null,
) {
	/**
	 * String primitives come back unquoted, so JSON "abc" gives abc. Numbers, objects and arrays
	 * come back as their JSON text, and an absent value or JSON null gives null.
	 */
	fun eventDataAsString(): String? {
		val el = eventData ?: return null
		if (el.isJsonNull) return null
		if (el.isJsonPrimitive && el.asJsonPrimitive.isString) return el.asString
		return el.toString()
	}
}
