package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Reads per-field settings from a field's `specialty` JSON:
 *  - location : {"requiredAccuracyM":100,"defaultZoom":15}
 *  - voice    : {"maxDurationSec":120,"maxSizeMb":10}
 *  - signature: {"penColor":"#111111","bgColor":"#FFFFFF"}
 *  - input mask: {"mask":"(999) 999-9999"}
 *
 * Null/blank/invalid specialty → per-field default. All functions are side-effect free.
 */
object FormSpecialtyConfig {

    /**
     * Returns null for null, blank or malformed input, and for JSON that is not an object.
     */
    fun parse(specialty: String?): JsonObject? {
        if (specialty.isNullOrBlank()) return null
        return try {
            // asJsonObject throws for arrays and primitives such as "5"; the catch turns that into
            // null.
            JsonParser().parse(specialty).asJsonObject
        } catch (e: Exception) {
            null // invalid JSON → default
        }
    }

    /** Required location accuracy in meters. Default 100. */
    fun requiredAccuracyM(specialty: String?, default: Int = 100): Int {
        val o = parse(specialty) ?: return default
        return try {
            // asInt throws for text, objects or an explicit null, which the catch turns into the
            // default; numbers truncate, so 50.7 gives 50, and 0 gives the default.
            val v = o.get("requiredAccuracyM")?.asInt ?: default
            if (v > 0) v else default
        } catch (e: Exception) { default }
    }

    /** Default map zoom (1..20). Default 15. */
    fun defaultZoom(specialty: String?, default: Int = 15): Int {
        val o = parse(specialty) ?: return default
        return try {
            val v = o.get("defaultZoom")?.asInt ?: default
            // Out-of-range values are not clamped: 25 falls back to the default, not 20.
            if (v in 1..20) v else default
        } catch (e: Exception) { default }
    }

    /** Max recording duration (seconds). Default 120. */
    fun maxDurationSec(specialty: String?, default: Int = 120): Int {
        val o = parse(specialty) ?: return default
        return try {
            val v = o.get("maxDurationSec")?.asInt ?: default
            if (v > 0) v else default
        } catch (e: Exception) { default }
    }

    /** Max file size (MB). Default 10. */
    fun maxSizeMb(specialty: String?, default: Int = 10): Int {
        val o = parse(specialty) ?: return default
        return try {
            val v = o.get("maxSizeMb")?.asInt ?: default
            if (v > 0) v else default
        } catch (e: Exception) { default }
    }

    /** Signature pen color. Default black. */
    fun penColor(specialty: String?, default: String = "#111111"): String {
        val o = parse(specialty) ?: return default
        return try {
            // Any non-blank text is accepted; it is not checked to be a valid color.
            val v = o.get("penColor")?.asString?.trim().orEmpty()
            if (v.isNotEmpty()) v else default
        } catch (e: Exception) { default }
    }

    /** Signature canvas background color. Default white. */
    fun bgColor(specialty: String?, default: String = "#FFFFFF"): String {
        val o = parse(specialty) ?: return default
        return try {
            val v = o.get("bgColor")?.asString?.trim().orEmpty()
            if (v.isNotEmpty()) v else default
        } catch (e: Exception) { default }
    }

    /**
     * Input mask from the 'mask' key, falling back to 'inputMask'. Empty if missing/invalid
     * (= no mask).
     */
    fun mask(specialty: String?): String {
        val o = parse(specialty) ?: return ""
        return try {
            val v = o.get("mask")?.asString?.trim().orEmpty()
            // A non-string "mask" throws and returns "" without trying inputMask; only a blank or
            // missing one falls back.
            if (v.isNotEmpty()) v else (o.get("inputMask")?.asString?.trim().orEmpty())
        } catch (e: Exception) { "" }
    }
}
