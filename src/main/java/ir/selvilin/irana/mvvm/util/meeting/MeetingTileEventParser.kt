/*
 * Turns raw JSON text from a tile event into a meeting action or a direct-call action, and returns
 * null instead of throwing for blank, malformed or unrecognized input. Both entry points trim the
 * text and parse it into a JsonObject. They then read fields through shared private helpers, each
 * of which takes a camelCase key and a PascalCase alternative. Optional fields that are missing
 * fall back to defaults, while a missing required field rejects the whole action.
 */
package ir.selvilin.irana.mvvm.util.meeting

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object MeetingTileEventParser {

    /**
     * MY_MEETINGS reads only allowCreate, which defaults to true. JOIN_ROOM reads meetingId and
     * roomSlug, and either of them may come back null.
     */
    fun parseMeetingAction(raw: String?): MeetingTileAction? {
        if (raw.isNullOrBlank()) return null
        return try {
            val parsed = JsonParser.parseString(raw.trim()).asJsonObject
            val type = readActionType(parsed) ?: return null
            when (type) {
                MeetingTileActionType.MY_MEETINGS -> MeetingTileAction(
                    actionType = type,
                    allowCreate = readBoolean(parsed, "allowCreate", "AllowCreate", true)
                )

                MeetingTileActionType.MY_INVITATIONS -> MeetingTileAction(actionType = type)

                MeetingTileActionType.JOIN_ROOM -> {
                    MeetingTileAction(
                        actionType = type,
                        meetingId = readInt(parsed, "meetingId", "MeetingId"),
                        roomSlug = readString(parsed, "roomSlug", "RoomSlug")
                    )
                }
            }
        } catch (_: Exception) {
            // Any exception from parsing or from reading a field ends the parse with null rather
            // than a partial action.
            null
        }
    }

    fun parseDirectCallAction(raw: String?): DirectCallTileAction? {
        if (raw.isNullOrBlank()) return null
        return try {
            val parsed = JsonParser.parseString(raw.trim()).asJsonObject
            val targetType =
                readString(parsed, "targetType", "TargetType")?.takeIf { it == "appUserId" || it == "mobile" }
                    ?: return null
            val targetValue = readString(parsed, "targetValue", "TargetValue") ?: return null
            DirectCallTileAction(
                targetType = targetType,
                targetValue = targetValue,
                video = readBoolean(parsed, "video", "Video", true),
                audio = readBoolean(parsed, "audio", "Audio", true)
            )
        } catch (_: Exception) {
            null
        }
    }

    private fun readActionType(parsed: JsonObject): MeetingTileActionType? {
        val value = readString(parsed, "actionType", "ActionType") ?: return null
        // The match is case-sensitive, so "join_room" gives null.
        return when (value.trim()) {
            "MY_MEETINGS" -> MeetingTileActionType.MY_MEETINGS
            "MY_INVITATIONS" -> MeetingTileActionType.MY_INVITATIONS
            "JOIN_ROOM" -> MeetingTileActionType.JOIN_ROOM
            else -> null
        }
    }

    // Returns the first present key's trimmed value that is not empty
    private fun readString(parsed: JsonObject, vararg keys: String): String? {
        for (key in keys) {
            if (parsed.has(key) && !parsed[key].isJsonNull) {
                // For {"actionType":" ","ActionType":"JOIN_ROOM"}, the first value is blank after
                // trimming, so the loop moves on and returns "JOIN_ROOM".
                val value = parsed[key].asString.trim()
                if (value.isNotEmpty()) return value
            }
        }
        return null
    }

    private fun readInt(parsed: JsonObject, vararg keys: String): Int? {
        // Only the first present non-null key is tried. For {"meetingId":"abc","MeetingId":5} the
        // result is null, and MeetingId is never read.
        val key = keys.firstOrNull { parsed.has(it) && !parsed[it].isJsonNull } ?: return null
        return try {
            // A number such as 12 gives 12. A value of zero or less gives null.
            parsed[key].asInt.takeIf { it > 0 }
        } catch (_: Exception) {
            // A string " 42 " makes asInt throw, and this fallback trims it to 42. If asString
            // also throws, for example on an object, the caller's catch returns null.
            parsed[key].asString.trim().toIntOrNull()?.takeIf { it > 0 }
        }
    }

    /**
     * key2 is used only when key1 is absent or JSON null; there is no blank-string fallback here.
     */
    private fun readBoolean(parsed: JsonObject, key1: String, key2: String, def: Boolean): Boolean {
        return when {
            parsed.has(key1) && !parsed[key1].isJsonNull -> parsed[key1].asBoolean
            parsed.has(key2) && !parsed[key2].isJsonNull -> parsed[key2].asBoolean
            else -> def
        }
    }
}
