/*
 * Describes an LMS action whose fields are mapped from PascalCase JSON keys, and parses it from
 * raw event text.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class LmsActionData(
    @SerializedName("ActionType")    val actionType: String? = null,
    @SerializedName("TargetId")      val targetId: JsonElement? = null,
    @SerializedName("CourseId")      val courseId: Int? = null,
    @SerializedName("InstructorId")  val instructorId: Int? = null,
    @SerializedName("InstructorUuid") val instructorUuid: String? = null,
    @SerializedName("InstituteId")   val instituteId: Int? = null
) {
    companion object {
        private const val TAG = "LmsTileDebug"

        /**
         * Returns null for null or blank input and for JSON that Gson rejects, logging each case.
         * The input is trimmed before parsing.
         */
        fun parse(raw: String?): LmsActionData? {
            if (raw.isNullOrBlank()) {
                Log.d(TAG, "parse: eventData is null or blank")
                return null
            }
            return try {
                Gson().fromJson(raw.trim(), LmsActionData::class.java)
                    .also { Log.d(TAG, "parse: success for raw length=${raw.length}") }
            } catch (e: Exception) {
                Log.e(TAG, "parse: JSON error — raw=[$raw]", e)
                null
            }
        }
    }
}
