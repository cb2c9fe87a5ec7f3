/*
 * Holds app-wide constants in a companion object, so they are read as Constants.NAME without an
 * instance. They cover notification channel and group IDs with display names, notification IDs,
 * service action strings, call timings, the paging start, upload size limits, chunk settings, and
 * preference file and key names. No value is computed at runtime beyond constant arithmetic.
 */
package ir.selvilin.irana.mvvm.util

class Constants {
    companion object {
        const val RESULT_ONE = "1"
        const val KEY_SOURCE_CONTEXT = "source_context"
        const val GPS_CODE = 236
        const val REMINDER_CHANNEL_ID = "reminder_channel_id"
        const val REMINDER_CHANNEL_NAME = "Reminder Channel"
        /**
         * The notification IDs for call (324), reminder (325) and chat (326) stay distinct,
         * because posting with an ID already in use replaces the shown notification.
         */
        const val REMINDER_NOTIF_ID = 325

        const val AUTHENTICATE_SETTING = "authenticate_setting"

        const val SHARED_PREFS_FILENAME = "biometric_prefs"

        // Media Channel
        const val MEDIA_CHANNEL_ID = "media_id"
        const val MEDIA_CHANNEL_NAME = "Media Channel"

        // Chat Group

        const val CHAT_GROUP_ID = "CHAT_GROUP_ID"
        const val PRIVATE_CHAT_GROUP_ID = "PRIVATE_CHAT_GROUP_ID"
        const val CHAT_GROUP_NAME = "CHAT_GROUP"
        const val PRIVATE_CHAT_GROUP_NAME = "PRIVATE_CHAT_GROUP_NAME"

        // Call Channel
        const val CALL_CHANNEL_ID = "call_channel_id"
        const val CALL_CHANNEL_NAME = "Call Channel"
        const val CALL_NOTIF_ID = 324

        // Chat Channel
        const val CHAT_CHANNEL_ID = "chat_channel_id"
        const val CHAT_CHANNEL_NAME = "Chat Channel"
        const val CHAT_NOTIF_ID = 326

        // App Ticket Channel
        const val APP_TICKET_CHANNEL_ID = "app_ticket_channel_id"
        const val APP_TICKET_CHANNEL_NAME = "پشتیبانی"


        // Default Channel
        const val DEFAULT_CHANNEL_ID = "default_channel_id"
        const val DEFAULT_CHANNEL_ID_V2 = "default_channel_id_v2"
        const val DEFAULT_CHANNEL_NAME = "Default Channel"

        // Default Group
        const val DEFAULT_GROUP_ID = "default_group_id"
        const val DEFAULT_GROUP_NAME = "Default Group"

        const val ACTION_START_SERVICE_CALL = "ACTION_START_SERVICE_CALL"
        const val ACTION_STOP_SERVICE_CALL = "ACTION_STOP_SERVICE_CALL"

        // Chat Channel Private
        const val CHAT_PRIVATE_ID = "CHAT_GROUP_ID"
        const val CHAT_PRIVATE_NAME = "Private Chats"


        /**
         * Call timings are in milliseconds: 40,000 is 40 seconds and 4,000 is 4 seconds.
         */
        const val CALL_WAITING_TIME = 40_000L        // 40 ثانیه
        const val CALL_BUSY_TIME    =  4_000L        // 4 seconds
        /**
         * This is an Int rather than a Long, unlike the two call timings above.
         */
        const val CALL_NOTIFICATION_EXPIRED_TIME    =  40_000 // 40 ثانیه

        const val CIPHERTEXT_WRAPPER = "ciphertext_wrapper"

        // Starting page index for Paging
        const val STARTING_PAGE_INDEX = 1
        // محدودیت فایل‌ها (نمونه: 30 مگابایت)
        const val MAX_FILE_SIZE = 30 * 1024 * 1024L // حدود 30 مگابایت

        // Thresholds and Size
        const val CHUNK_UPLOAD_THRESHOLD = 512 * 1024L // Files over 512KB use chunks
        const val CHUNK_SIZE_BYTES = 256 * 1024 // 256 kilobytes per chunk

        // Retry & parallelism
        const val CHUNK_MAX_ATTEMPTS = 3
        const val CHUNK_PARALLELISM = 2

        // Music player state preferences
        const val PREFS_MUSIC_STATE = "music_player_state"
        const val KEY_LAST_SHARE_LINK = "last_share_link"
        const val KEY_LAST_MUSIC_URL = "last_music_url"
        const val KEY_LAST_POSITION = "last_position"
        const val KEY_LAST_SPEED = "last_speed"
        const val KEY_MANUALLY_CLOSED = "manually_closed"
        const val KEY_WAS_PLAYING = "was_playing"

        const val KEY_LAST_TILE_ID = "last_tile_id"
        const val KEY_LAST_AUDIO_NAME = "last_audio_name"
    }
}
